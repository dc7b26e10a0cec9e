// Plain stand-in for the maker's module interface I_RoadShowInterface, written from the app's calls:
// only a return type of I_FrameworkInterface, which the app answers with null.
package gnnt.MEBS.InteractionInterfaces.zhyh;

public interface I_RoadShowInterface {
}

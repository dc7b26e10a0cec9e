// Plain stand-in for the maker's module interface I_TradeManagementInterface, written from the app's calls:
// only a return type of I_FrameworkInterface, which the app answers with null.
package gnnt.MEBS.InteractionInterfaces.zhyh;

public interface I_TradeManagementInterface {
}

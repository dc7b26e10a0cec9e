// Plain stand-in for the maker's module VO TradeManagerVO, written from the app's calls:
// only its two nested types are named, in I_FrameworkInterface signatures.
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class TradeManagerVO {

    /** Element type of I_FrameworkInterface.getMyMemberInfo(). */
    public interface IMemberInfo {
    }

    /** Element type of I_FrameworkInterface.getZongDouMarketList(Context). */
    public interface IMarketInfo {
    }
}

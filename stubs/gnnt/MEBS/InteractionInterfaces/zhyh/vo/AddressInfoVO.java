// Plain stand-in for the maker's module VO AddressInfoVO, written from the app's calls:
// only named in I_FrameworkInterface signatures, so it has no members.
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class AddressInfoVO {
}

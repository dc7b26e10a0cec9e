package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

// Plain stand-in for the maker's module VO IssueSubscribeVO, written from the app's calls:
// only named in I_FrameworkInterface signatures, so it has no members.
public class IssueSubscribeVO {
}

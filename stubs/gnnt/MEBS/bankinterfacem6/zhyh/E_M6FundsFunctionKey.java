// Plain stand-in for the maker's bank-funds module key E_M6FundsFunctionKey, written from the app's
// calls: which bank-funds screen M6FundsManagement opens (names spelled as the app uses them).
package gnnt.MEBS.bankinterfacem6.zhyh;

public enum E_M6FundsFunctionKey {
    /** 出入金: money in and out. */
    InOutMoney,
    /** 解签约: bank signing and unsigning. */
    Regest,
    /** 资金划转: fund transfer. */
    FundTransfer,
    /** 资金流水: fund flow. */
    FundFlow,
    /** 查询用户总资金: the user's balances. */
    UserToatlAsset,
    /** 修改资金密码: change the funds password. */
    ChangeFundPwd
}

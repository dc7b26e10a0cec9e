// Plain stand-in for the maker's bank-funds module interface I_FrameworkInterface, written from the
// app's calls: the host callback BankInterfaceActivity implements.
package gnnt.MEBS.bankinterfacem6.zhyh;

public interface I_FrameworkInterface {

    /**
     * Called when the bank server reports the session as no longer valid.
     */
    void loginInvalid(long errorCode, String errorMessage);
}

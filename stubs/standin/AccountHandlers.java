// Part of the stand-in exchange server (see StandInServer): account: log in and out, check user, firm info, password, system time, messages, bank list.
package standin;

class AccountHandlers {
    static void register(StandInServer s) {
    }
}

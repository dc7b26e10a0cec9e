// Part of the stand-in exchange server (see StandInServer): funds and bank: funds detail, funds flow, bank balance, in/out money, records.
package standin;

class FundsHandlers {
    static void register(StandInServer s) {
    }
}

// Part of the stand-in exchange server (see StandInServer): after trade (espot and, where the rules are the same, choose): contracts and their actions.
package standin;

class AfterTradeHandlers {
    static void register(StandInServer s) {
    }
}

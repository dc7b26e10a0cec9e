// Part of the stand-in exchange server (see StandInServer): choose mode only: the protocols of its order, contract and management screens that the shared handlers don't serve.
package standin;

class ChooseTradeHandlers {
    static void register(StandInServer s) {
    }
}

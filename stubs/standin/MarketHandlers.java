// Part of the stand-in exchange server (see StandInServer): the market (espot and, where the rules are the same, choose): entrust lists, properties, taking, stores, publishing, templates, entrust and bargain management.
package standin;

class MarketHandlers {
    static void register(StandInServer s) {
    }
}

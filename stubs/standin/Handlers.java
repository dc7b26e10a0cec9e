// Part of the stand-in exchange server (see StandInServer): each part of the app registers its protocols.
package standin;

class Handlers {
    static void registerAll(StandInServer s) {
        StartupHandlers.register(s);
        AccountHandlers.register(s);
        MarketHandlers.register(s);
        AfterTradeHandlers.register(s);
        FundsHandlers.register(s);
        ChooseHandlers.register(s);
        ChooseTradeHandlers.register(s);
        ReactHandlers.register(s);
        LauncherHandlers.register(s);
        NoticeHandlers.register(s);
    }
}

// Part of the stand-in exchange server (see StandInServer): the react trading module (react-frontend-trade, react-frontend-delivery, report-frontend).
package standin;

class ReactHandlers {
    static void register(StandInServer s) {
    }
}

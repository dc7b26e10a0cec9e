// Part of the stand-in exchange server (see StandInServer): start-up: address info, version, breeds and commodities, system info, the portal's trade list.
package standin;

class StartupHandlers {
    static void register(StandInServer s) {
    }
}

// Part of the stand-in exchange server (see StandInServer): each part of the app registers its protocols.
package standin;

class Handlers {
    static void registerAll(StandInServer s) {
    }
}

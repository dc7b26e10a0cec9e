// Part of the stand-in exchange server (see StandInServer): the react module's test launcher: framework login and trade login.
package standin;

class LauncherHandlers {
    static void register(StandInServer s) {
    }
}

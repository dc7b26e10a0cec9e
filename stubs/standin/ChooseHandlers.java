// Part of the stand-in exchange server (see StandInServer): choose mode only: quotations, bargains, deposits and the other choose-only protocols of its market screens.
package standin;

class ChooseHandlers {
    static void register(StandInServer s) {
    }
}

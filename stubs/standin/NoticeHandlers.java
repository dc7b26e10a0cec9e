// Part of the stand-in exchange server (see StandInServer): the notice module: notice list and detail pages.
package standin;

class NoticeHandlers {
    static void register(StandInServer s) {
    }
}

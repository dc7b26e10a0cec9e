/*
 * Robolectric tests drive the notice module through the app's screens: the portal's notice tab,
 * paging by load-more, the list cache kept by NoticeDBManager, the detail page and NoticeManager's
 * entry points. The helpers open the tab and treat the closing of the progress dialog as the sign
 * that a request was answered. They read titles straight from the list's BaseQuickAdapter. Each
 * test starts after NoticeManager.destroy(). The data StandInServer.state().data serves is edited
 * to make the notice request fail or to add a newer notice.
 */
package gnnt.MEBS.notice;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import gnnt.MEBS.espot.m6.AppTest;
import gnnt.MEBS.espot.m6.Config;
import gnnt.MEBS.espot.m6.Login;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.notice.bean.NoticeVO;
import gnnt.MEBS.notice.bean.response.NoticeResponseVO;
import gnnt.MEBS.notice.db.NoticeDBManager;
import gnnt.MEBS.notice.ui.NoticeDetailActivity;
import gnnt.MEBS.notice.ui.NoticeFragment;
import gnnt.MEBS.notice.ui.NoticeMainActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The notice list from the portal's notice tab, its cache, the detail page, the module's entry points. */
public class NoticeTest extends AppTest {
    /**
     * Title expected at row 0 of the first page. It is checked both in the adapter and in the
     * rendered row view.
     */
    private static final String NEWEST = "关于调整保证金比例的公告（第25号）";

    @Before
    public void freshDatabase() {
        // a new process opens the database anew
        NoticeManager.destroy();
    }

    /** Opens the portal's notice tab and waits for its list. */
    static RecyclerView noticeTab(LoadMainActivity main) throws Exception {
        // The radio button switches the portal to its notice page. Idling the main looper lets the
        // fragment transaction commit, so the fragment can then be found by the tag "notice".
        main.findViewById(R.id.rb_load_main_notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment notice = main.getSupportFragmentManager().findFragmentByTag("notice");
        RecyclerView list = (RecyclerView) notice.getView().findViewById(R.id.rv_notice);
        // The first page is requested as the fragment comes up, so the wait comes after the list
        // view is found and before it is returned.
        waitForReply();
        return list;
    }

    /** Waits until the list's request is answered (its progress dialog closes). */
    static void waitForReply() throws Exception {
        waitFor("the notice reply", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Before any dialog exists this is null, and null fails the instanceof check, so
                // having no dialog counts as answered.
                Dialog d = ShadowDialog.getLatestDialog();
                return !(d instanceof ProgressDialog && d.isShowing());
            }
        });
    }

    static BaseQuickAdapter adapter(RecyclerView list) {
        return (BaseQuickAdapter) list.getAdapter();
    }

    static String title(RecyclerView list, int row) {
        // Row is an adapter position: 0 is the top of the list. The cast holds only while the
        // adapter's items are NoticeResponseVO.NoticeInfo.
        return ((NoticeResponseVO.NoticeInfo) adapter(list).getItem(row)).getTitle();
    }

    static Callable<Boolean> cached(final Activity context, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null counts as not cached yet. The count must match exactly, so a cache holding
                // more or fewer rows keeps the wait going.
                return NoticeDBManager.getInstance(context).queryLatestNotice(100) != null
                        && NoticeDBManager.getInstance(context).queryLatestNotice(100).size() == count;
            }
        };
    }

    @Test
    public void listLoadsPagesAndIsCachedForTheNextOpen() throws Exception {
        ActivityController<LoadMainActivity> portal = Login.start();
        RecyclerView list = noticeTab(portal.get());
        // the newest page, of this market only
        assertEquals(20, adapter(list).getItemCount());
        // Only 20 of the server's notices come in the first page, so page size and ordering are
        // both checked here.
        assertEquals(NEWEST, title(list, 0));
        TextView firstRow = (TextView) list.getChildAt(0).findViewById(R.id.tv_notice_title);
        assertEquals(NEWEST, firstRow.getText().toString());
        // load more at the end: the 5 older ones, then no more
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        waitForReply();
        assertEquals(25, adapter(list).getItemCount());
        assertEquals("关于端午节休市安排的通知（第1号）", title(list, 24));

        // closing saves the list; the next open, with the notice server failing, shows the cache
        portal.pause().stop().destroy();
        // Polled rather than asserted at once, because the rows are written after the activity is
        // destroyed and need not be there when destroy returns.
        waitFor("the cache", cached(portal.get(), 25));
        // With the "notice" entry removed from the server data, the reopened tab's request fails.
        // Any rows shown must then come from the 25 cached ones, and only the first 20 are shown.
        StandInServer.state().data.remove("notice");
        list = noticeTab(Login.start().get());
        assertEquals(20, adapter(list).getItemCount());
        assertEquals(NEWEST, title(list, 0));
    }

    @Test
    public void anItemOpensItsDetailPage() throws Exception {
        LoadMainActivity main = Login.start().get();
        RecyclerView list = noticeTab(main);
        list.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the detail activity
        // is built by hand from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        assertEquals("详情", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // The detail page loads the configured detail base URL plus a path for the tapped first
        // row.
        assertEquals(Config.NOTICE_DETAIL_URL + "/3037/25.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void gotoNoticeShowsTheListRefreshesAndClearCacheEmptiesTheCache() throws Exception {
        LoadMainActivity main = Login.start().get();
        // The three Config values are what gotoNotice needs to reach the notice server and to pick
        // the market.
        NoticeVO vo = new NoticeVO();
        vo.setFrontMachineURL(Config.NOTICE_FRONT_URL);
        vo.setInformationURL(Config.NOTICE_DETAIL_URL);
        vo.setMarketId(Config.NOTICE_MARKET_ID);
        NoticeManager.getInstance().gotoNotice(main, vo);
        ActivityController<NoticeMainActivity> screen = Robolectric.buildActivity(NoticeMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        waitForReply();
        NoticeFragment fragment = (NoticeFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_notice);
        assertEquals(20, adapter(list).getItemCount());

        // a notice published since: a refresh puts it on top
        JsonObject added = StandInServer.state().data.getAsJsonObject("notice").getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
        added.addProperty("ID", "28");
        added.addProperty("TITLE", "关于新增交收仓库的公告");
        added.addProperty("TIME", "2024-06-01 08:00:00");
        // Appended at the end of the server array, yet expected at row 0. The order on screen
        // therefore does not follow the array order. The wait is for 20 + 1 rows.
        StandInServer.state().data.getAsJsonObject("notice").getAsJsonArray("notices").add(added);
        fragment.onRefresh();
        waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter(list).getItemCount() == 21;
            }
        });
        assertEquals("关于新增交收仓库的公告", title(list, 0));

        screen.pause().stop().destroy();
        // Closing this screen saves the 21 refreshed rows. clearCache must then leave
        // queryLatestNotice returning null rather than an empty list.
        waitFor("the cache", cached(main, 21));
        NoticeManager.getInstance().clearCache(main);
        assertNull(NoticeDBManager.getInstance(main).queryLatestNotice(100));
    }
}

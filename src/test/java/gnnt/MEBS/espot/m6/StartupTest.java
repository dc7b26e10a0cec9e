package gnnt.MEBS.espot.m6;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.WelcomeActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.Path;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up from WelcomeActivity to the portal. */
public class StartupTest extends AppTest {

    /** Launches the app in a fresh process; on its first run, agrees to the terms. */
    public static WelcomeActivity launchAndAgree() {
        MemoryData.destroyInstance();
        CMemoryData.destroyInstance();
        UserService.getInstance().destroy();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing() && terms.findViewById(R.id.btn_agree) != null) {
            terms.findViewById(R.id.btn_agree).performClick();
        }
        return welcome;
    }

    /** Starts the app as a user does the first time, up to the portal it opens. */
    public static ActivityController<LoadMainActivity> portal() throws Exception {
        WelcomeActivity welcome = launchAndAgree();
        Intent intent = waitForStart(welcome);
        assertEquals(LoadMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadMainActivity.class, intent).setup();
    }

    /** Waits (30 s at most: start-up is a chain of seven requests) for the activity the welcome screen starts. */
    static Intent waitForStart(WelcomeActivity welcome) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(welcome).peekNextStartedActivity() != null) {
                return shadowOf(welcome).getNextStartedActivity();
            }
        }
        throw new AssertionError("timed out waiting for an activity started by the welcome screen");
    }

    /** Waits for an alert dialog (not a progress one) other than the one given, and returns it. */
    static AlertDialog waitForDialog(final Dialog before) throws Exception {
        waitFor("a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps a button of the dialog (its handler runs on the main looper). */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static JsonObject espot() {
        return StandInServer.state().market("espot");
    }

    @Test
    public void firstStartAgreesToTermsAndReachesThePortalWithTheServersData() throws Exception {
        WelcomeActivity welcome = launchAndAgree();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.findViewById(R.id.btn_agree) != null && !terms.isShowing());
        waitForStart(welcome);
        List<String> breeds = new ArrayList<String>();
        for (BreedCommodityQueryRepVO.BreedInfo b : MemoryData.getInstance().getBreedList()) {
            breeds.add(b.getBreedName());
        }
        assertArrayEquals(new String[]{"聚丙烯", "聚乙烯", "电解铜"}, breeds.toArray());
        assertEquals("拉丝料", MemoryData.getInstance().getBreedInfo("1").getCommodityList().getCommodityInfoList().get(0).getCommodityName());
        assertEquals(2, CMemoryData.getInstance().getBreedList().size());
        assertEquals("2024-06-03", MemoryData.getInstance().getSystemInfo().getTradeDay());
        assertEquals(3, MemoryData.getInstance().getWarList().size());
        assertEquals(3, MemoryData.getInstance().getImageInfoList().size());

        // agreement is remembered: the next start shows no terms
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(terms, ShadowDialog.getLatestDialog());
        assertEquals(LoadMainActivity.class.getName(), waitForStart(again).getComponent().getClassName());
    }

    @Test
    public void cancellingTheTermsClosesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.btn_cancel).performClick();
        assertFalse(terms.isShowing());
        assertTrue(welcome.isFinishing());
        // not agreed: the terms show again on the next start
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertNotSame(terms, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailingStepOffersRetryAndExit() throws Exception {
        // the version file missing: retry/exit; exit closes the app
        JsonObject version = espot().remove("version").getAsJsonObject();
        WelcomeActivity welcome = launchAndAgree();
        AlertDialog dialog = waitForDialog(null);
        assertEquals(welcome.getString(R.string.get_version_error), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());

        // the choose server without system parameters: its message; retry once they are back goes on
        espot().add("version", version);
        JsonObject choose = StandInServer.state().market("choose");
        JsonObject info = choose.remove("sysinfo").getAsJsonObject();
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        dialog = waitForDialog(dialog);
        assertEquals("市场系统参数未设置", message(dialog));
        choose.add("sysinfo", info);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoadMainActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
    }

    @Test
    public void onlyAGreaterServerVersionOffersTheUpdate() throws Exception {
        // version 2 against the app's 1: the update is offered; "later" goes on
        JsonObject version = espot().getAsJsonObject("version");
        version.addProperty("versionNum", "2");
        version.addProperty("versionName", "1.1");
        WelcomeActivity welcome = launchAndAgree();
        AlertDialog dialog = waitForDialog(null);
        assertEquals(welcome.getString(R.string.update_form_info, "1.1"), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        waitForStart(welcome);

        // a forced update: "update" downloads the package, which is not signed like the app
        version.addProperty("forceUpdate", true);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        dialog = waitForDialog(dialog);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = waitForDialog(dialog);
        assertEquals(welcome.getString(R.string.install_error), message(dialog));
        File apk = new File(Path.getExternalStorageDirectory() + "/apks/espot-m6.apk");
        assertTrue(apk.length() > 0);
        assertTrue(shadowOf(welcome).peekNextStartedActivity() == null);
    }
}

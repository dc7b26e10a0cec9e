package gnnt.MEBS.espot.m6;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import gnnt.MEBS.reactm6.test.LauncherLogin;
import gnnt.MEBS.reactm6.test.activity.TestLoginActivity;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in server on 127.0.0.1, launches program A's launcher
 * (WelcomeActivity) or, with -Dprogram=B, the react module's test launcher, and builds each
 * activity the app starts, as a device would. It prints every screen it reaches and writes a PNG
 * of it (and of each dialog on it) under target/start/. It makes no choice for the user, except
 * that it agrees to the terms dialog of the first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {
    /** A screen counts as settled once the main looper had nothing to do for this long. */
    private static final long QUIET_MS = 3000;
    private static final long MAX_WAIT_MS = 30000;
    private final File mDir = new File("target/start");
    private int mShot;

    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        mDir.mkdirs();
        for (File old : mDir.listFiles()) {
            old.delete();
        }
        String launcher = "B".equals(System.getProperty("program"))
                ? "gnnt.MEBS.reactm6.test.activity.TestLoginActivity"
                : "gnnt.MEBS.espot.m6.activity.WelcomeActivity";
        System.out.println("stand-in server: " + System.getProperty("espot.server"));
        Activity activity = build(new Intent().setClassName("gnnt.MEBS.espot.m6", launcher));
        for (int screens = 0; activity != null && screens < 10; screens++) {
            Intent next = settle(activity);
            show(activity);
            View agree = next == null ? termsAgreeButton(activity) : null;
            if (agree != null) {
                System.out.println("  (agreeing to the terms)");
                agree.performClick();
            } else if (next == null && activity instanceof TestLoginActivity) {
                System.out.println("  (logging in as the stand-in server's framework user and trader)");
                LauncherLogin.frameLogin((TestLoginActivity) activity);
                LauncherLogin.tradeLogin((TestLoginActivity) activity, LauncherLogin.TRADER, LauncherLogin.TRADER_PASSWORD);
            } else {
                activity = next == null ? null : build(next);
            }
        }
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, while background work goes on;
     * returns the next activity started, if any.
     */
    private Intent settle(Activity activity) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        long quiet = start;
        long last = start;
        while (System.currentTimeMillis() - start < MAX_WAIT_MS) {
            long now = System.currentTimeMillis();
            if (!looper.isIdle()) {
                // work posted by a background thread (a reply, a loaded image ...)
                quiet = now;
            }
            looper.idleFor(Duration.ofMillis(now - last));
            last = now;
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (isBusy()) {
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > QUIET_MS) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A progress dialog on screen means a request is still out. */
    private static boolean isBusy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    private static View termsAgreeButton(Activity activity) {
        int id = activity.getResources().getIdentifier("btn_agree", "id", activity.getPackageName());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View agree = d.isShowing() ? d.findViewById(id) : null;
            if (agree != null) {
                return agree;
            }
        }
        return null;
    }

    /** Prints the screen's texts and the dialogs on it, and writes their PNGs. */
    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + name + ": " + texts);
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  png: " + write(activity.getWindow().getDecorView(), name));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                texts.setLength(0);
                collectTexts(d.getWindow().getDecorView(), texts);
                System.out.println("  dialog: " + texts);
                System.out.println("  png: " + write(d.getWindow().getDecorView(), name + "-dialog"));
            }
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG (laying it out at the screen's width first if it never was). */
    private File write(View view, String name) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // Nothing draws under Robolectric until here: a first frame starts the drawables'
        // transitions (images fading in), which end as time passes.
        view.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        File file = new File(mDir, String.format("%02d-%s.png", ++mShot, name));
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}

/*
 * Clicks through the portal's service page, the settings screens and the app's web pages.
 * servicePage starts the app logged out and opens ServiceActivity. The link test then opens each
 * entry in turn and checks the title and loaded URL of each page. The file-input test calls the
 * page's WebChromeClient onShowFileChooser directly, checks the intents the page starts, and sends
 * results back with receiveResult, once with storage permission granted and once denied. The
 * settings test and the publish wizard test follow their links to the screens and URLs they open.
 */
package gnnt.MEBS.espot.m6;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import gnnt.MEBS.espot.m6.activity.AboutUsActivity;
import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.MainActivity;
import gnnt.MEBS.espot.m6.activity.MarketTermActivity;
import gnnt.MEBS.espot.m6.activity.NormalWebViewActivity;
import gnnt.MEBS.espot.m6.activity.ServiceActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;
import gnnt.MEBS.espot.m6.activity.VersionInfoActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service page, settings, web pages. */
public class PagesTest extends AppTest {

    /** The service page opened from the portal's home tab. */
    static ServiceActivity servicePage() throws Exception {
        // The service entry sits on the portal's home tab, so no login is needed.
        LoadMainActivity portal = Login.start().get();
        portal.findViewById(R.id.tv_load_main_service).performClick();
        return next(portal, ServiceActivity.class);
    }

    @Test
    public void servicePageLinksOpenTheirWebPages() throws Exception {
        ServiceActivity service = servicePage();
        // Each row holds the view id to tap, the title the web page must show and the URL it must
        // load; two rows take their URLs from Config.
        Object[][] links = {{R.id.tv_trade_center, "交易简介中心", "http://www.spotmarket.example/profile/"},
                {R.id.tv_produce, "业务介绍", "http://www.spotmarket.example/mode/"},
                {R.id.tv_online, "在线开户", Config.ONLINE_URL},
                {R.id.tv_sign, "在线签约", Config.ONLINE_SIGN},
                {R.id.tv_contract, "联系我们", "http://www.spotmarket.example/contact/"}};
        for (Object[] link : links) {
            service.findViewById((Integer) link[0]).performClick();
            NormalWebViewActivity page = next(service, NormalWebViewActivity.class);
            assertTrue(AccountTest.shows(page.findViewById(R.id.titleBar), (String) link[1]));
            // getLastLoadedUrl checks the URL the page actually loaded, not just the intent that
            // started it.
            assertEquals(link[2], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        // The title bar's left button closes the service page.
        service.findViewById(R.id.title_left_button).performClick();
        assertTrue(service.isFinishing());
    }

    @Test
    public void settingsOpenAboutUsAndVersionInfo() throws Exception {
        LoadMainActivity portal = Login.start().get();
        portal.findViewById(R.id.rb_load_main_user).performClick();
        // Idling lets the user tab finish switching before the title bar's right button is tapped
        // to open settings.
        shadowOf(Looper.getMainLooper()).idle();
        portal.findViewById(R.id.title_right_button).performClick();
        SettingActivity settings = next(portal, SettingActivity.class);

        settings.findViewById(R.id.tv_setting_about_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("400-000-0000", AccountTest.text(about, R.id.tv_phone));
        assertEquals("service@example.com", AccountTest.text(about, R.id.tv_mail));
        about.findViewById(R.id.tv_user_protocol).performClick();
        // The user protocol opens as a separate activity whose data is PROTOCOL_URL, not as an
        // in-app web screen.
        assertEquals(Uri.parse(Config.PROTOCOL_URL), shadowOf(about).getNextStartedActivity().getData());

        settings.findViewById(R.id.tv_setting_version_info).performClick();
        VersionInfoActivity version = next(settings, VersionInfoActivity.class);
        assertEquals("现货交易", AccountTest.text(version, R.id.tv_app_name));
        assertEquals("1.0", AccountTest.text(version, R.id.tv_app_versionInfo));
    }

    @Test
    public void webPageFileInputGetsThePickedPictureOrNothingWithoutPermission() throws Exception {
        ServiceActivity service = servicePage();
        service.findViewById(R.id.tv_online).performClick();
        NormalWebViewActivity page = next(service, NormalWebViewActivity.class);
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // The one-slot array lets the lambda store its result. The callback maps null to an empty
        // array, so a file input answered with nothing shows length 0, while one never answered
        // stays null.
        final Uri[][] given = {null};
        ValueCallback<Uri[]> input = value -> given[0] = value == null ? new Uri[0] : value;

        // With read permission granted, the file input starts a chooser for a result at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        // The chooser's EXTRA_INTENT is itself an offer: its own EXTRA_INTENT picks images and its
        // first initial intent takes a photo.
        Intent offer = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", ((Intent) offer.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) offer.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        Uri picture = Uri.fromFile(new File(page.getCacheDir(), "a.png"));
        // An OK result whose data is a file URI must reach the file input as a one-element array
        // holding that same URI.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, given[0]);
        gnnt.MEBS.reactm6.activity.NormalWebViewActivity.getStartIntent(service, "合同", Config.ONLINE_URL);
        // The same path-less check runs on the reactm6 web page class and on the espot one.
        pickedWithoutAPathGoesAsPicked(next(service, gnnt.MEBS.reactm6.activity.NormalWebViewActivity.class));
        pickedWithoutAPathGoesAsPicked(page);

        // Denying the permission makes the next file input ask for it first instead of opening the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        given[0] = null;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(page).getNextStartedActivityForResult().intent.getAction());
        // A denied permission answer must end the pending file input with nothing and show the
        // no-photo-access toast.
        page.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // Length 0, not null, shows the callback was answered with null rather than never called.
        assertEquals(0, given[0].length);
        assertEquals("无访问相册权限", ShadowToast.getTextOfLatestToast());
    }

    /** A picked file that the media store gives no path for reaches the page's file input as picked. */
    private static void pickedWithoutAPathGoesAsPicked(Activity page) {
        WebView web = (WebView) page.findViewById(R.id.web_view);
        final Uri[][] given = {null};
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> given[0] = value, null);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://pictures.example/1");
        // An empty RoboCursor means the media store gives no file path for this content URI.
        shadowOf(page.getContentResolver()).setCursor(picked, new RoboCursor());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The URI goes to the file input as picked, with no conversion to a file path.
        assertArrayEquals(new Uri[] {picked}, given[0]);
    }

    @Test
    public void publishWizardTermsLinkShowsTheMarketTerms() throws Exception {
        // SessionTest.espotLoggedIn gives a spot market screen that already knows the user is
        // logged in.
        MainActivity main = SessionTest.espotLoggedIn().get();
        main.findViewById(R.id.rb_main_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.title_right_button).performClick();
        EntrustPublishActivity wizard = next(main, EntrustPublishActivity.class);
        // The terms link is on the wizard's third page (index 2), so the pager is moved there
        // first.
        wizard.mViewPager.setCurrentItem(2);
        wizard.findViewById(R.id.tv_read_term).performClick();
        MarketTermActivity terms = next(wizard, MarketTermActivity.class);
        // The terms URL is built from Config.SERVER_IP plus a fixed path.
        assertEquals(Config.SERVER_IP + "espot-frontend/terms.html",
                shadowOf((WebView) terms.findViewById(R.id.wv_market_term)).getLastLoadedUrl());
    }
}

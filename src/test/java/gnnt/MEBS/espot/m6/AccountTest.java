package gnnt.MEBS.espot.m6;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.espot.m6.activity.LoadMainActivity;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M7 log in / log out, M10 user centre. */
public class AccountTest extends AppTest {

    /** The portal (LoadMainActivity) on its user tab, as after the start. */
    static ActivityController<LoadMainActivity> portalOnUserTab() {
        UserService.getInstance().destroy();
        MemoryData.getInstance().setRunning(true);
        ActivityController<LoadMainActivity> portal = Robolectric.buildActivity(LoadMainActivity.class).setup();
        portal.get().findViewById(R.id.rb_load_main_user).performClick();
        shadowOfMain();
        return portal;
    }

    static void shadowOfMain() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Back on the portal from another screen. */
    static void back(ActivityController<LoadMainActivity> portal) {
        portal.pause().resume();
        shadowOfMain();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The session's state on the server, asked as the app asks it. */
    static long checkUser(User user) {
        CheckUserReqVO req = new CheckUserReqVO();
        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        return ((CheckUserRepVO) new HTTPCommunicate(Config.COMMUNICATE_URL).getResponseVO(req)).getResult().getRetCode();
    }

    @Test
    public void logInFromUserTabShowsFirmInfoThenLogOut() throws Exception {
        ActivityController<LoadMainActivity> portal = portalOnUserTab();
        LoadMainActivity a = portal.get();
        a.findViewById(R.id.tv_login).performClick();
        User user = Login.as(next(a, LoginActivity.class));
        back(portal);

        assertEquals("张明", text(a, R.id.tv_user_id));
        assertEquals("trader01", text(a, R.id.tv_user_trade_id));
        assertEquals("上海市浦东新区世纪大道100号", text(a, R.id.tv_user_address));
        assertEquals("13800138000", text(a, R.id.tv_user_telephone));
        assertEquals("F0001", user.getChooseUserInfo().getDealerID());
        assertEquals(0, checkUser(user));

        a.findViewById(R.id.tv_user_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("logoff", () -> checkUser(user) == -301100000101L);
        assertFalse(UserService.getInstance().isLogin());
        assertTrue(a.findViewById(R.id.tv_login).isShown());
    }
}

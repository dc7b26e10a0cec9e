/*
 * Collects the old, new and confirm passwords, checks them locally, and queues one change-password
 * request on the shared MemoryData task queue. The reply comes back later through onReceiveRep. On
 * success the screen sets RESULT_OK and closes. On failure it shows the server message and stays
 * open with the input kept, so the user can correct it and submit again.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.vo.request.ChangePasswordReqVO;
import gnnt.MEBS.espot.choose.vo.response.ChangePasswordRepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.DES;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 修改密码界面, opened by LoginActivity when the login reply asks for a new password. It ends with
 * RESULT_OK once the server took the new password; leaving it otherwise gives RESULT_CANCELED, and
 * LoginActivity then logs out.
 */
public class ChangePWDActivity extends BaseActivity {

    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;

    /**
     * One listener serves both the title-bar back button and the submit view, and tells them apart
     * by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_left_button) {
                // Going back closes without calling setResult, so the caller receives the default
                // canceled result.
                finish();
            } else if (id == R.id.tv_change_password) {
                changePassword();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        mEdtOldPassword = (EditText) findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) findViewById(R.id.edt_confirm_password);
        titleBar.setOnLeftButtonClickListener(onClickListener);
        findViewById(R.id.tv_change_password).setOnClickListener(onClickListener);
    }

    /**
     * Checks the input, then sends the old and new password DES-encoded as at login.
     */
    private void changePassword() {
        String oldPassword = mEdtOldPassword.getText().toString();
        String newPassword = mEdtNewPassword.getText().toString();
        // An empty old or new password stops here before anything is sent. The confirm field is
        // only compared for equality below, so an empty confirm against a non-empty new password
        // is reported as a mismatch.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.change_pwd_empty));
            return;
        }
        if (!newPassword.equals(mEdtConfirmPassword.getText().toString())) {
            showToast(getString(R.string.change_pwd_mismatch));
            return;
        }
        User user = UserService.getInstance().getUser();
        // Without a session user the request cannot carry a userID or sessionID. The screen closes
        // instead, again without setting a result.
        if (user == null) {
            finish();
            return;
        }
        ChangePasswordReqVO reqVO = new ChangePasswordReqVO();
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        // Both passwords go into the request only in DES-encoded form, using the default key.
        reqVO.setOldPassword(DES.encodeUseDefaultKey(oldPassword));
        reqVO.setNewPassword(DES.encodeUseDefaultKey(newPassword));
        // The task runs asynchronously, and its reply is delivered to onReceiveRep rather than
        // returned here.
        MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Replies of any other type are ignored.
        if (repVO instanceof ChangePasswordRepVO) {
            ChangePasswordRepVO.ChangePasswordResult result = ((ChangePasswordRepVO) repVO).getResult();
            // A retCode of zero or above counts as success; a negative code is a failure whose
            // retMessage is shown in a dialog.
            if (result.getRetCode() >= 0) {
                showToast(getString(R.string.change_pwd_success));
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.ensure), null, -1).show();
            }
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        // The request needs the logged-in user's ID and session.
        return true;
    }
}

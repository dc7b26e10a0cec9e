/*
 * Runs the login screen: it checks the typed username, password and image code, then sends a chain
 * of requests, each started from the reply to the one before. login() queues the login request.
 * onReceiveRep then handles each reply in turn: the login result, a user check, a first user-info
 * request, and a second user-info request that starts UserService. The shared mUser, filled from
 * the login reply, supplies the user ID and session ID for every later request and for logout(),
 * so none of those may run before a successful login reply. The listeners at the bottom keep each
 * clear button in step with its field's focus and text.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.vo.response.UserInfoRepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.util.DES;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.view.ValidateImageView;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.CheckUserReqVO;
import gnnt.MEBS.espot.m6.vo.request.LoginReqVO;
import gnnt.MEBS.espot.m6.vo.request.LogoffReqVO;
import gnnt.MEBS.espot.m6.vo.request.UserInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.CheckUserRepVO;
import gnnt.MEBS.espot.m6.vo.response.LoginRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

/**
 * 登录界面<br/>
 * 包括用户输入用户名密码等功能<br/>
 */
public class LoginActivity extends BaseActivity
{
    /**
     * 修改密码请求码
     */
    public static final int REQUEST_CHANGE_PASSWORD = 1;

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    /**
     * 用户名输入框
     */
    private EditText mEdtUsername;
    
    /**
     * 密码输入框
     */
    private EditText mEdtPassword;
    
    /**
     * 验证码
     */
    private EditText mEdtCodes;

    /**
     * 验证码图片
     */
    private ValidateImageView mValidateCodes;

    /**
     * 清空用户名按钮
     */
    private ImageButton mImgBtnClearUsername;

    /**
     * 清空密码按钮
     */
    private ImageButton mImgBtnClearPassword;

    /**
     * 清空验证码按钮
     */
    private ImageButton mImgBtnClearCode;

    /**
     * 登录按钮
     */
    private TextView mTvLogin;

    /**
     * 错误信息弹出Toast
     */
    private Toast mErrorToast;

    /**
     * 登录遮罩进度条
     */
    private ProgressDialog mProgressDialog;

    /**
     * 上次点击时间<br/>
     * 登录时间间隔<br/>
     */
    private long lastClickTime;

    /**
     * 共享配置工具
     */
    private SharedPreferenceUtils mShareUtils;

    /**
     * 用户信息
     */
    private User mUser;

    /**
     * 是否需要修改密码
     */
    private boolean isNeedChangePassword;

    /**
     * Loads the layout and creates the preferences helper before initView(), because initView()
     * reads the last saved username through it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mShareUtils = new SharedPreferenceUtils(mContext);

        initView();
    }

    /**
     * Hides the soft keyboard when the screen stops, so it doesn't stay open over the next screen.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // getCurrentFocus() is null when no view has focus, and only a focused view has a window
        // token to pass to hideSoftInputFromWindow.
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 初始化View<br/>
     */
    private void initView()
    {
        // Finds every view, pre-fills the username, wires all listeners, and builds the reusable
        // toast, the progress dialog and the username filter.
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        
        mEdtUsername = (EditText) findViewById(R.id.edt_login_username);
        mEdtPassword = (EditText) findViewById(R.id.edt_login_password);
        mEdtCodes = (EditText) findViewById(R.id.edt_login_codes);
        
        mImgBtnClearUsername = (ImageButton) findViewById(R.id.imgBtn_login_username_clear);
        mImgBtnClearPassword = (ImageButton) findViewById(R.id.imgBtn_login_password_clear);
        mImgBtnClearCode = (ImageButton) findViewById(R.id.imgBtn_login_code_clear);

        mValidateCodes = (ValidateImageView) findViewById(R.id.validate_login_codes);

        mTvLogin = (TextView) findViewById(R.id.tv_login);

        // The saved username is set before the text watcher is added at the next step, so
        // pre-filling it doesn't make the username clear button visible.
        String username = mShareUtils.getLastUsername();
        mEdtUsername.setText(username);
        // If a username was restored, focus moves straight to the password field so the user can
        // type the password first.
        if (!TextUtils.isEmpty(username))
            mEdtPassword.requestFocus();

        mEdtUsername.addTextChangedListener(onUsernameChangedListener);
        mEdtPassword.addTextChangedListener(onPasswordChangedListener);
        mEdtCodes.addTextChangedListener(onCodeChangedListener);

        mEdtUsername.setOnFocusChangeListener(onFocusChangeListener);
        mEdtPassword.setOnFocusChangeListener(onFocusChangeListener);
        mEdtCodes.setOnFocusChangeListener(onFocusChangeListener);
        
        // One click listener serves the code image, the login button, all three clear buttons and
        // the title bar's left button, and it tells them apart by view ID.
        mValidateCodes.setOnClickListener(onClickListener);
        mTvLogin.setOnClickListener(onClickListener);
        mImgBtnClearUsername.setOnClickListener(onClickListener);
        mImgBtnClearPassword.setOnClickListener(onClickListener);
        mImgBtnClearCode.setOnClickListener(onClickListener);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
        
        // A single Toast is reused: login() changes its text and shows it again, so repeated
        // errors replace the message instead of queueing new toasts.
        mErrorToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("登录中，请稍候...");
        // The dialog can't be cancelled, so the user can't act on the form while the request chain
        // runs; each failure branch in onReceiveRep dismisses it on its own path.
        mProgressDialog.setCancelable(false);
        
        // The filter drops a typed space from the username.
        mEdtUsername.setFilters(new InputFilter[]{new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // String.equals matches only when the source is a String that holds exactly one
                // space; any other insertion, such as pasted text with spaces inside, is returned
                // unchanged.
                if (" ".equals(source))
                    return "";
                return source;
            }
        }});
    }

    /**
     * Dispatches on the reply type in the order the chain sends them: login, then user check, then
     * user info from the choose package, then user info from the m6 package. A reply of any other
     * type, such as the one for a logoff request, matches no branch and is ignored.
     */
    @Override
    protected void onReceiveRep(RepVO repVO)
    {
        if (repVO instanceof LoginRepVO)
        {
            LoginRepVO repVO1 = (LoginRepVO) repVO;
            // The login counts as successful only when the return code is strictly positive; zero
            // and any negative code go to the error branch.
            if (repVO1.getResult().getRetCode() > 0)
            {
                LoginRepVO.LogonResult result = repVO1.getResult();
                isNeedChangePassword = result.isChangePassword();
                String randomKey = result.getRandomKey();
                String username = mEdtUsername.getText().toString();
                // The username and the server's random key are saved together, so the next login()
                // for the same username sends that key back.
                mShareUtils.setLastUsername(username);
                mShareUtils.setLoginRandomKey(username, randomKey);

                mUser = new User();
                mUser.setUserId(result.getUserID());
                // The positive login return code itself becomes the session ID, for example a
                // retCode of 52731 is stored as "52731".
                mUser.setSessionId(String.valueOf(result.getRetCode()));
                mUser.setModuleID(result.getModuleID());
                
                // The progress dialog stays up; the next request in the chain is sent from here.
                checkUserForChoose();
            }
            else
            {
                mProgressDialog.dismiss();
                //权限控制提示
                String retMessage = "";
                // One fixed return code is shown as a "no trading-system permission" message;
                // every other failure shows the server's own message.
                if(repVO1.getResult().getRetCode() == -102190010012L){
                    retMessage = "您没有交易系统权限";
                }else{
                    retMessage = repVO1.getResult().getRetMessage();
                }
                Dialog rDialog = DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle), retMessage,
                getString(R.string.ensure), null, -1);
                    rDialog.show();
                // A failed attempt clears the code field and draws a new image, so the next
                // attempt needs a fresh code.
                mEdtCodes.setText("");
                mValidateCodes.refreshValidateCodes();
            }
        }
        else if(repVO instanceof CheckUserRepVO){
            CheckUserRepVO vo = (CheckUserRepVO)repVO;
            // Unlike the login reply, this check accepts zero as success, and on success it asks
            // for the choose user info.
            if(vo.getResult().getRetCode() >= 0){
                requesChoosetUserInfo();
            }else{
                mProgressDialog.dismiss();
                //权限控制提示
                String retMessage = "";
                if(vo.getResult().getRetCode() == -102190010012L){
                    retMessage = "您没有交易系统权限";
                }else{
                    retMessage = vo.getResult().getRetMessage();
                }
                Dialog rDialog = DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle), retMessage,
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // A user check can only fail after the login succeeded, so
                                // pressing OK logs out the session that login opened.
                                logout();
                            }
                        }, -1);
                
                    rDialog.show();
                mEdtCodes.setText("");
                mValidateCodes.refreshValidateCodes();
            }
        }
        else if (repVO instanceof UserInfoRepVO)
        {
            UserInfoRepVO userInfoRepVO = (UserInfoRepVO) repVO;
            UserInfoRepVO.UserInfoResult userInfoResult = userInfoRepVO.getResult();
            UserInfoRepVO.UserInfoResultList list = userInfoRepVO.getResultList();
            // Zero or more counts as success; the margin list is stored only when the reply
            // carried one, so mUser may be left without it.
            if (userInfoResult.getRetCode() >= 0)
            {
                mUser.setChooseUserInfo(userInfoResult);
                if (list != null)
                {
                    mUser.setChooseMarginSettingList(list.getResultList());
                }
                // Next step in the chain: the m6 user info, handled in the last branch.
                requestUserInfo();
            }
            else
            {
                // On failure the user can retry the same request or cancel; the progress dialog is
                // dismissed only on the cancel path.
                Dialog errorDialog =
                        DialogTool.createConfirmDialog(
                            mContext,
                            getString(R.string.confirmDialogTitle),
                            userInfoResult.getRetMessage(),
                            getString(R.string.retry),
                            getString(R.string.cancel),
                            new DialogInterface.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    requesChoosetUserInfo();
                                }
                            },
                            new DialogInterface.OnClickListener()
                            {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    // Cancelling dismisses the progress dialog and ends the server
                                    // session opened by the login.
                                    mProgressDialog.dismiss();
                                    logout();
                                }
                            }, -1);
                errorDialog.show();
            }
        }
        else if (repVO instanceof gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO)
        {
            // This is the last reply in the chain, so the progress dialog is dismissed before the
            // result is checked; a retry brings it back through requestUserInfo().
            mProgressDialog.dismiss();

            gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO userInfoRepVO =
                    (gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO) repVO;
            gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.UserInfoResult userInfoResult = userInfoRepVO.getResult();
            gnnt.MEBS.espot.m6.vo.response.UserInfoRepVO.UserInfoResultList list = userInfoRepVO.getResultList();
            // Only a return code of exactly zero counts as success here, which is stricter than
            // the two earlier steps.
            if (userInfoResult.getRetCode() == 0)
            {
                mUser.setUserInfo(userInfoResult);
                if (list != null)
                {
                    mUser.setMarginSettingList(list.getResultList());
                }

                //启动后台服务
                UserService.getInstance().startService(mUser);

                // UserService has already started at this point, so both the success path and the
                // cancel path of this prompt must deal with a live session.
                if (isNeedChangePassword)
                {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                                                   getString(R.string.login_change_password_message),
                                                   getString(R.string.ensure), getString(R.string.cancel),
                                                   new DialogInterface.OnClickListener()
                                                   {
                                                       @Override
                                                       public void onClick(DialogInterface dialogInterface, int i)
                                                       {
                                                           Intent intent =
                                                                   new Intent(mContext, ChangePWDActivity.class);
                                                           // The answer comes back in onActivityResult under
                                                           // REQUEST_CHANGE_PASSWORD.
                                                           startActivityForResult(intent, REQUEST_CHANGE_PASSWORD);
                                                       }
                                                   }, new DialogInterface.OnClickListener()
                                                   {
                                                       @Override
                                                       public void onClick(DialogInterface dialog, int which)
                                                       {
                                                           //注销操作
                                                           logout();
                                                           // Declining the password change ends the session but
                                                           // keeps this screen open, with the username kept and
                                                           // the password and code cleared.
                                                           clearForm();
                                                       }
                                                   }, -1).show();
                }
                else
                {
                    // With no password change required, the activity closes right away.
                    finish();
                }
            }
            else
            {
                // Retry sends the m6 user-info request again; cancel logs out without clearing the
                // form.
                Dialog dialog =
                        DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                                                       userInfoResult.getRetMessage(), getString(R.string.retry),
                                                       getString(R.string.cancel),
                                                       new DialogInterface.OnClickListener()
                                                       {
                                                           @Override
                                                           public void onClick(DialogInterface dialogInterface, int i)
                                                           {
                                                               dialogInterface.dismiss();
                                                               requestUserInfo();
                                                           }
                                                       }, new DialogInterface.OnClickListener()
                                                       {
                                                           @Override
                                                           public void onClick(DialogInterface dialogInterface, int i)
                                                           {
                                                               dialogInterface.dismiss();
                                                               logout();
                                                           }
                                                       }, -1);
                dialog.show();
            }
        }
    }

    /**
     * Only a result of RESULT_OK from the password screen finishes login; any other result,
     * including the user pressing back there, is treated as a refusal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CHANGE_PASSWORD)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                finish();
            }
            else
            {
                // Ends the session and resets the password and code so the user must sign in
                // again.
                logout();
                clearForm();
            }
        }
    }

    /**
     * 清空表单
     */
    private void clearForm()
    {
        // The username is kept on purpose; the code image is redrawn so the cleared code can't
        // simply be typed in again.
        mEdtPassword.setText("");
        mEdtCodes.setText("");
        mValidateCodes.refreshValidateCodes();
    }

    /**
     * 登录<br/>
     * 对输入框内容做校验，根据校验结果提示具体错误信息<br/>
     * 当输入内容为空或者验证码错误时不执行登录操作<br/>
     */
    private void login()
    {
        // Checks run in order (username, password, code, then whether the code matches the image),
        // and the first failure focuses its field, shows the toast and returns before anything is
        // sent.
        String username = mEdtUsername.getText().toString();
        if (TextUtils.isEmpty(username))
        {
            mEdtUsername.requestFocus();
            mErrorToast.setText(R.string.login_username_empty);
            mErrorToast.show();
            return;
        }

        String password = mEdtPassword.getText().toString();
        if (TextUtils.isEmpty(password))
        {
            mEdtPassword.requestFocus();
            mErrorToast.setText(R.string.login_password_empty);
            mErrorToast.show();
            return;
        }

        String code = mEdtCodes.getText().toString();
        if (TextUtils.isEmpty(code))
        {
            mEdtCodes.requestFocus();
            mEdtCodes.setText("");
            mErrorToast.setText(R.string.login_validate_code_empty);
            mErrorToast.show();
            return;
        }

        // The image code is checked on the device by the view itself, so a wrong code never
        // reaches the server; the field is cleared for a new try.
        if (!mValidateCodes.validate(code))
        {
            mEdtCodes.requestFocus();
            mEdtCodes.setText("");
            mErrorToast.setText(R.string.login_validate_code_error);
            mErrorToast.show();
            return;
        }

        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        //显示遮罩
        mProgressDialog.show();

        // Sends the random key saved by the last successful login for this username.
        String randomKey = mShareUtils.getLoginRandomKey(username);
        LoginReqVO reqVO = new LoginReqVO();
        reqVO.setUserID(username);
        // The password is sent only after DES.encodeUseDefaultKey has encoded it.
        reqVO.setPassword(DES.encodeUseDefaultKey(password));
        reqVO.setRandomKey(randomKey);

        // The request is queued through MemoryData and its reply comes back through onReceiveRep.
        CommunicateTask communicateTask = new CommunicateTask(this, reqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    /**
     * 执行注销操作<br/>
     * 向服务器发送注销请求<br/>
     */
    private void logout()
    {
        // Needs mUser to be set, since it reads the user ID and session ID, so it must only be
        // called after a successful login reply. The activity stays open afterwards.
        LogoffReqVO logoffReqVO = new LogoffReqVO();
        logoffReqVO.setUserID(mUser.getUserId());
        logoffReqVO.setSessionID(mUser.getSessionId());

        CommunicateTask communicateTask = new CommunicateTask(this, logoffReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);

        // Stops the background service only if it reports a logged-in user, which covers logouts
        // that happen before startService was reached.
        if (UserService.getInstance().isLogin())
        {
            //停止后台服务
            UserService.getInstance().stopService();
        }
    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo()
    {
        // Shows the progress dialog only if it is hidden, so calls from the chain and from retries
        // never show it twice.
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
        UserInfoReqVO userInfoReqVO = new UserInfoReqVO();
        userInfoReqVO.setUserID(mUser.getUserId());
        userInfoReqVO.setSessionID(mUser.getSessionId());

        CommunicateTask communicateTask = new CommunicateTask(this, userInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    /**
     * 登录大宗 用户校验信息
     */
    public void checkUserForChoose(){
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
        // Unlike the other requests, this one also carries the module ID from the login reply, and
        // it is sent through ChooseCommunicateTask without setting a dialog type.
        CheckUserReqVO reqVO = new CheckUserReqVO();
        reqVO.setUserID(mUser.getUserId());
        reqVO.setSessionID(mUser.getSessionId());
        reqVO.setModuleID(mUser.getModuleID());
        
        ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, reqVO);
        MemoryData.getInstance().addTask(communicateTask);
    }
    
    /**
     * 登录大宗 获取用户信息
     */
    public void requesChoosetUserInfo(){
        if (!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }
        
        // This is the choose-package request, named in full because the m6 request of the same
        // simple name is imported.
        gnnt.MEBS.espot.choose.vo.request.UserInfoReqVO userInfoReqVO = 
                new gnnt.MEBS.espot.choose.vo.request.UserInfoReqVO();
        userInfoReqVO.setUserID(mUser.getUserId());
        userInfoReqVO.setSessionID(mUser.getSessionId());

        CommunicateTask communicateTask = new CommunicateTask(this, userInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }
    
    @Override
    public boolean isNeedUserLogin()
    {
        // Always false for this screen, which runs before any User or session exists.
        return false;
    }

    /**
     * 按钮点击事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int id = view.getId();
            if (id == R.id.tv_login)
            {
                //只响应距离上次响应超过一秒的点击
                long currentClickTime = System.currentTimeMillis();
                // For example, clicks at 5000 ms and 5600 ms: the second is 600 ms later and is
                // ignored. An ignored click doesn't update lastClickTime, so a third click at 6100
                // ms (1100 ms after the first) goes through.
                if (currentClickTime - lastClickTime < 1000)
                    return;
                lastClickTime = currentClickTime;

                login();
            }
            else if (id == R.id.validate_login_codes)
            {
                // Tapping the code image draws a new code.
                mValidateCodes.refreshValidateCodes();
            }
            else if (id == R.id.imgBtn_login_username_clear)
            {
                // Clearing a field fires its text watcher, which then hides the matching clear
                // button.
                mEdtUsername.setText("");
            }
            else if (id == R.id.imgBtn_login_password_clear)
            {
                mEdtPassword.setText("");
            }
            else if (id == R.id.imgBtn_login_code_clear)
            {
                mEdtCodes.setText("");
            } else if(view.getId() == R.id.title_left_button){
                LoginActivity.this.finish();
            }
        }
    };

    /**
     * 输入框焦点事件监听
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean isFocus)
        {
            // A clear button is shown only while its field has focus and holds text; losing focus
            // always hides it.
            if (view.getId() == R.id.edt_login_username)
            {
                if (isFocus && !TextUtils.isEmpty(mEdtUsername.getText().toString()))
                    mImgBtnClearUsername.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearUsername.setVisibility(View.INVISIBLE);
            }
            else if (view.getId() == R.id.edt_login_password)
            {
                if (isFocus && !TextUtils.isEmpty(mEdtPassword.getText().toString()))
                    mImgBtnClearPassword.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearPassword.setVisibility(View.INVISIBLE);
            }
            else if (view.getId() == R.id.edt_login_codes)
            {
                if (isFocus && !TextUtils.isEmpty(mEdtCodes.getText().toString()))
                    mImgBtnClearCode.setVisibility(View.VISIBLE);
                else
                    mImgBtnClearCode.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 用户名输入框内容改变监听
     */
    TextWatcher onUsernameChangedListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // This watcher looks only at the text, not the focus, so setting text on a field that
            // has no focus can still show its button.
            if (TextUtils.isEmpty(editable.toString()))
                mImgBtnClearUsername.setVisibility(View.INVISIBLE);
            else
                mImgBtnClearUsername.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 密码输入框内容改变监听
     */
    TextWatcher onPasswordChangedListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (TextUtils.isEmpty(editable.toString()))
                mImgBtnClearPassword.setVisibility(View.INVISIBLE);
            else
                mImgBtnClearPassword.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 验证码输入框内容改变监听
     */
    TextWatcher onCodeChangedListener = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (TextUtils.isEmpty(editable.toString()))
                mImgBtnClearCode.setVisibility(View.INVISIBLE);
            else
                mImgBtnClearCode.setVisibility(View.VISIBLE);
        }
    };
}

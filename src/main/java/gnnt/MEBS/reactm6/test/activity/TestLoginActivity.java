/*
 * Runs a two-stage test login on Android: a logon to a service picked from a URL list, with device
 * activation by code and a pin check, and then a login to a trade server. In the first stage,
 * request VOs go through TestCommunicateTask on new threads started by runTask. Replies come back
 * through postRepVOToUI onto the UI thread, where receiveResponse switches on the response type,
 * stores mSessionID, mUserID and mPinsCode, and shows or hides views. The second stage runs
 * getNum, tradeLoginGetEncryption and tradeLoginPost in order on a LoginThread with synchronous
 * HTTPCommunicate calls, and on success starts TestMainActivity. It depends on mUrl, mPinsCode and
 * mSessionID from the first stage and on mSecretList, which readSecret loads in the background.
 */
package gnnt.MEBS.reactm6.test.activity;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.espot.m6.util.MDEncrypt;
import gnnt.MEBS.espot.m6.util.ReadDeviceID;
import gnnt.MEBS.gnntUtil.log.ELogLevel;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.reactm6.R;
import gnnt.MEBS.reactm6.test.adapter.ServiceUrlAdapter;
import gnnt.MEBS.reactm6.test.task.TestCommunicateTask;
import gnnt.MEBS.reactm6.test.util.DES;
import gnnt.MEBS.reactm6.test.util.TradeLoginUtil;
import gnnt.MEBS.reactm6.test.vo.SecretVO;
import gnnt.MEBS.reactm6.test.vo.request.GetNumberRequestVO;
import gnnt.MEBS.reactm6.test.vo.request.TradeLoginGetEncryptionReqVO;
import gnnt.MEBS.reactm6.test.vo.request.UserLoginReqVO;
import gnnt.MEBS.reactm6.test.vo.request.ZyhActiveRequestVO;
import gnnt.MEBS.reactm6.test.vo.request.ZyhCheckPinsRequestVO;
import gnnt.MEBS.reactm6.test.vo.request.ZyhGetActiveCodeRequestVO;
import gnnt.MEBS.reactm6.test.vo.request.ZyhLogonRequestVO;
import gnnt.MEBS.reactm6.test.vo.request.ZyhLogoutRequestVO;
import gnnt.MEBS.reactm6.test.vo.response.GetNumberResponseVO;
import gnnt.MEBS.reactm6.test.vo.response.TradeLoginGetEncryptionRepVO;
import gnnt.MEBS.reactm6.test.vo.response.UserLoginRepVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhActiveResponseVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhCheckPinsResponseVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhGetActiveCodeResponseVO;
import gnnt.MEBS.reactm6.test.vo.response.ZyhLogonResponseVO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all login state in fields shared by the UI thread, the task threads and the LoginThread;
 * none of the fields are synchronized.
 */
public class TestLoginActivity extends BaseActivity {
    private static final String tag = "TestLoginActivity";

    private Button mBtnLogin;
    private ProgressDialog mProgressDialog;

    private Button mBtnTradeLogin;
    private EditText mEdtUser;
    private EditText mEdtPwd;
    private Spinner mSpnMarket;

    private ListView mLvServiceUrl;
    private ServiceUrlAdapter mAdapter;
    private String mUrl;

    private RadioGroup mRgType;
    private EditText mEdtName;
    private EditText mEdtPassword;

    private EditText mEdtCode;
    private Button mBtnGetCode;
    private Button mBtnActivate;
    private Button mBtnLogout;
    /**
     * Stays null until the readSecret thread has decoded and parsed the asset; getNum looks up the
     * entry for marketId in it.
     */
    private List<SecretVO> mSecretList;
    private String mSecret;
    /**
     * Set from the logon reply's positive return code, then replaced by the pin-check return code;
     * it is sent with activation, logout and the encryption request.
     */
    private long mSessionID;
    private String mUserID;
    /**
     * Comes from the logon reply or, for a device that is not yet activated, from the activation
     * reply; it is sent as the pin check value, the number request ID and SFSBM.
     */
    private String mPinsCode;
    private LinearLayout mLlTradeLogin;
    /**
     * Set by getNum: empty when the server returns no number, otherwise the MDEncrypt result; it
     * is sent as field A of the encryption request.
     */
    private String mFhdAnswer;
    /**
     * Holds the server's DLJMC value, Base64-decoded when it carries the "gnnt" prefix, and is
     * sent as IC in the trade login.
     */
    private String mDljmc;
    /**
     * Assigned only by the spinner listener (position 0 gives "2"), so it is null until the first
     * selection callback runs.
     */
    private String marketId;
    private String marketName;
    /**
     * Read from a system property with a built-in fallback; tradeLoginPost posts to it, and it is
     * passed on as COMMUNICATEURL1.
     */
    private String tradeUrl = System.getProperty("reactm6.test.trade", "http://172.18.1.121:8080/react-frontend-trade/mobileHttpServlet");
    /**
     * Used here only as the COMMUNICATEURL2 extra for TestMainActivity.
     */
    private String deliveryUrl = System.getProperty("reactm6.test.delivery", "http://203.0.113.10:6050/react-frontend-delivery/mobileHttpServlet");
    private SharedPreferences mSharedPreferences;
    private String mJfjmc;
    /**
     * The most recent trade-login thread; threadInterrupted reads its stop flag.
     */
    private LoginThread thread;

    /**
     * Builds the form, restores the last saved values from the "test_login" preferences, wires the
     * buttons to the first-stage and second-stage flows, and starts loading secrets in the
     * background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm6_activity_test_login);
        GnntLog.setLogLevel(ELogLevel.DEBUG);

        try {
            // Errors from initialising the shared HTTP memory data are only printed, so the screen
            // still opens if this fails.
            HttpCommunicateMemoryData.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on its own thread, so mSecretList may still be null if the trade login is started
        // right away.
        readSecret();

        //上次登录时账户信息
        mSharedPreferences = getSharedPreferences("test_login", MODE_PRIVATE);
        // With no stored value the default is 1, which checks the username button; any other
        // stored value checks the phone button.
        int loginType = mSharedPreferences.getInt("loginType", 1);
        String username = mSharedPreferences.getString("username", "");
        String password = mSharedPreferences.getString("password", "");
        String marketUserName = mSharedPreferences.getString("marketUserName", "");
        String marketPassword = mSharedPreferences.getString("marketPassword", "");

        mRgType = (RadioGroup) findViewById(R.id.rg_login_type);
        mEdtName = (EditText) findViewById(R.id.edt_name);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);

        mLvServiceUrl = (ListView) findViewById(R.id.list_service_url);
        mEdtCode = (EditText) findViewById(R.id.edt_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnActivate = (Button) findViewById(R.id.btn_activate);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mLlTradeLogin = (LinearLayout) findViewById(R.id.ll_trade_login);

        mBtnTradeLogin = (Button) findViewById(R.id.btn_login_trade);
        mEdtUser = (EditText) findViewById(R.id.edt_user);
        mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
        mSpnMarket = (Spinner) findViewById(R.id.spn_market);

        // The spinner has only one entry, so position 0 is the only case the listener has to map
        // to a market.
        List<String> list = new ArrayList<String>();
        list.add("测试环境-框架marketId:2-模拟市场");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list);
        mSpnMarket.setAdapter(adapter);
        mSpnMarket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    marketId = "2";
                    marketName = "模拟市场";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (loginType == 1) {
            mRgType.check(R.id.hq_rb_username);
        } else {
            mRgType.check(R.id.hq_rb_phone);
        }

        // The adapter's checked item supplies the service address that login reads into mUrl.
        mAdapter = new ServiceUrlAdapter();
        mLvServiceUrl.setAdapter(mAdapter);

        mEdtName.setText(username);
        mEdtPassword.setText(password);
        mEdtUser.setText(marketUserName);
        mEdtPwd.setText(marketPassword);

        mLvServiceUrl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as the service whose address the next login will use.
                mAdapter.setChecked(position);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivateCode();
            }
        });

        mBtnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });

        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends logout with the current session on a background thread while the activity
                // finishes at once; the reply is dropped because postRepVOToUI skips finishing
                // activities.
                logoutUser(mSessionID);
                finish();
            }
        });

        mBtnTradeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress dialog and starts the second-stage flow off the UI thread.
                loginFlowStartOpenThread();
            }
        });

        try {
            HttpCommunicateMemoryData.getInstance().init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole secret.txt asset, decodes it with DES.decode, and parses the result as a
     * JSON list of SecretVO on a background thread.
     */
    private void readSecret() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        InputStream in = getApplicationContext().getAssets().open("secret.txt");
                        if (in == null)
                            return;
                        // The buffer is sized from available(), so one read normally takes the
                        // whole asset and the loop ends when read returns -1.
                        byte[] buf = new byte[in.available()];
                        StringBuffer buffer = new StringBuffer();
                        while (in.read(buf) != -1) {
                            buffer.append(new String(buf));
                        }
                        in.close();

                        String secret = buffer.toString();
                        secret = DES.decode(secret);
                        mSecret = secret;
                        // mSecretList is parsed only when DES.decode returns non-null; otherwise
                        // it stays null.
                        if (mSecret != null) {
                            Gson gson = new Gson();
                            mSecretList = gson.fromJson(mSecret, new TypeToken<List<SecretVO>>() {
                            }.getType());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called on the UI thread by postRepVOToUI; dispatches on the concrete response type to move
     * the first stage forward: logon, then activation if needed, then the pin check.
     */
    public void receiveResponse(RepVO repVO) {
        if (repVO instanceof ZyhLogonResponseVO) {
            ZyhLogonResponseVO logonResponseVO = (ZyhLogonResponseVO) repVO;
            // A positive logon return code is taken as the session ID; zero or a negative value
            // shows the server message in a dialog.
            if (logonResponseVO.getResult().getRetCode() > 0) {
                mSessionID = logonResponseVO.getResult().getRetCode();
                mPinsCode = logonResponseVO.getResult().getPinsCode();
                mUserID = logonResponseVO.getResult().getUserID();

                // An empty pin code means the device is not activated, so the logon form is locked
                // and the code-entry controls appear; otherwise the pin check starts at once.
                if (TextUtils.isEmpty(mPinsCode)) {
                    //设备未激活，显示验证码激活界面
                    Toast.makeText(this, "请获取验证码激活", Toast.LENGTH_SHORT).show();
                    mEdtName.setEnabled(false);
                    mEdtPassword.setEnabled(false);
                    mRgType.setVisibility(View.GONE);
                    mBtnLogin.setVisibility(View.GONE);
                    mLvServiceUrl.setVisibility(View.GONE);

                    mEdtCode.setVisibility(View.VISIBLE);
                    mBtnGetCode.setVisibility(View.VISIBLE);
                    mBtnActivate.setVisibility(View.VISIBLE);
                } else {
                    checkPinsCode();
                }
            } else {
                DialogTool.createMessageDialog(this, "错误提示", logonResponseVO.getResult().getRetMessage(), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof ZyhGetActiveCodeResponseVO) {
            ZyhGetActiveCodeResponseVO getActiveCodeResponseVO = (ZyhGetActiveCodeResponseVO) repVO;
            // Requesting a code counts as success only when the return code is exactly 0.
            if (getActiveCodeResponseVO.getResult().getRetCode() == 0) {
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
            } else {
                DialogTool.createMessageDialog(this, "提示信息", getActiveCodeResponseVO.getResult().getRetMessage(), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof ZyhActiveResponseVO) {
            ZyhActiveResponseVO activeResponseVO = (ZyhActiveResponseVO) repVO;
            // On success, the pin code from the activation reply replaces the stored one and the
            // flow goes on to the same pin check used for activated devices.
            if (activeResponseVO.getResult().getRetCode() == 0) {
                mPinsCode = activeResponseVO.getResult().getPinCode();
                checkPinsCode();
            } else {
                DialogTool.createMessageDialog(this, "提示信息", activeResponseVO.getResult().getRetMessage(), "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clears the rejected code so a new one can be typed.
                                mEdtCode.setText("");
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof ZyhCheckPinsResponseVO) {
            ZyhCheckPinsResponseVO checkPinsResponseVO = (ZyhCheckPinsResponseVO) repVO;
            // Unlike logon, a return code of 0 is accepted here and becomes the session ID; for
            // example, retCode 0 gives mSessionID 0.
            if (checkPinsResponseVO.getResult().getRetCode() >= 0) {
                mSessionID = checkPinsResponseVO.getResult().getRetCode();
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                mEdtName.setEnabled(false);
                mEdtPassword.setEnabled(false);
                mRgType.setVisibility(View.GONE);
                mBtnLogin.setVisibility(View.GONE);
                mLvServiceUrl.setVisibility(View.GONE);
                mEdtCode.setVisibility(View.GONE);
                mBtnGetCode.setVisibility(View.GONE);
                mBtnActivate.setVisibility(View.GONE);
                // Only after a successful pin check do logout and the trade-login section become
                // visible.
                mBtnLogout.setVisibility(View.VISIBLE);
                mLlTradeLogin.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "验证PinsCode失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks that both fields are filled, saves the form values, and sends the logon request to
     * the selected service address.
     */
    private void login() {
        String name = mEdtName.getText().toString();
        String password = mEdtPassword.getText().toString();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            mEdtName.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            mEdtPassword.requestFocus();
            return;
        }

        // Type 1 means the username button is checked; any other selection sends type 2.
        int loginType = 1;
        if (mRgType.getCheckedRadioButtonId() == R.id.hq_rb_username) {
            loginType = 1;
        } else {
            loginType = 2;
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("loginType", loginType);
        editor.putString("username", name);
        editor.putString("password", password);
        // The values are written with commit before the request, so they are saved even if the
        // logon later fails.
        editor.commit();

        ZyhLogonRequestVO zyhLogonRequestVO = new ZyhLogonRequestVO();
        zyhLogonRequestVO.setUserID(name);
        zyhLogonRequestVO.setPassword(password);
        zyhLogonRequestVO.setLogonType(loginType);
        zyhLogonRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));
        // Every first-stage request uses market ID -2.
        zyhLogonRequestVO.setMarketID(-2);

        // mUrl is captured here once, and all later first-stage requests and getNum and
        // tradeLoginGetEncryption reuse it.
        mUrl = mAdapter.getChecked().address;
        runTask(new TestCommunicateTask(mUrl, this, zyhLogonRequestVO));
    }

    /**
     * Asks for an activation code for the user and session returned by logon; there is no local
     * check on these values.
     */
    private void getActivateCode() {
        ZyhGetActiveCodeRequestVO zyhGetActiveCodeRequestVO = new ZyhGetActiveCodeRequestVO();
        zyhGetActiveCodeRequestVO.setUserID(mUserID);
        zyhGetActiveCodeRequestVO.setMarketID(-2);
        zyhGetActiveCodeRequestVO.setSessionID(mSessionID);

        runTask(new TestCommunicateTask(mUrl, this, zyhGetActiveCodeRequestVO));
    }

    private void activate() {
        String activeCode = mEdtCode.getText().toString();
        // A code made only of whitespace counts as empty; the untrimmed text is what gets sent.
        if (activeCode == null || activeCode.trim().equals("")) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            mEdtCode.requestFocus();
            return;
        }

        ZyhActiveRequestVO zyhActiveRequestVO = new ZyhActiveRequestVO();
        zyhActiveRequestVO.setActiveCode(activeCode);
        zyhActiveRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));
        zyhActiveRequestVO.setMarketID(-2);
        zyhActiveRequestVO.setSessionID(mSessionID);
        zyhActiveRequestVO.setUserID(mUserID);

        runTask(new TestCommunicateTask(mUrl, this, zyhActiveRequestVO));
    }

    /**
     * Sends the pin code with this device's ID; the task's dialog type is set to 2, as for logout.
     */
    private void checkPinsCode() {
        ZyhCheckPinsRequestVO zyhCheckPinsRequestVO = new ZyhCheckPinsRequestVO();
        zyhCheckPinsRequestVO.setPinsCode(mPinsCode);
        zyhCheckPinsRequestVO.setDeviceID(ReadDeviceID.getReadDeviceID(this));

        TestCommunicateTask task = new TestCommunicateTask(mUrl, this, zyhCheckPinsRequestVO);
        task.setDialogType(2);
        runTask(task);
    }

    /**
     * Takes the session ID as a parameter and sends it to the current mUrl.
     */
    private void logoutUser(long sessionID) {
        ZyhLogoutRequestVO zyhLogoutRequestVO = new ZyhLogoutRequestVO();
        zyhLogoutRequestVO.setSessionID(sessionID);
        TestCommunicateTask task = new TestCommunicateTask(mUrl, this, zyhLogoutRequestVO);
        task.setDialogType(2);
        runTask(task);
    }

    /**
     * Each task runs on a new thread, so requests from fast repeated taps can overlap; results
     * come back through postRepVOToUI.
     */
    public void runTask(final Task task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }).start();
    }

    /**
     * Moves the reply onto the UI thread, since receiveResponse touches views; replies that arrive
     * after finish() has been called are dropped.
     */
    @Override
    public void postRepVOToUI(final RepVO repVO) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    receiveResponse(repVO);
            }
        });
    }

    /**
     * 登录交易系统功能开启 Thread
     */
    public void loginFlowStartOpenThread() {
        // The dialog is created once and reused. It cannot be cancelled, so it stays up until one
        // of the dismiss paths runs.
        if (mProgressDialog == null) {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("登录中，请稍候...");
                mProgressDialog.setCancelable(false);
            }
        }
        mProgressDialog.show();

        // Each tap starts a new LoginThread and replaces the stored reference, so
        // threadInterrupted only sees the latest thread's flag.
        thread = new LoginThread() {
            @Override
            public void run() {
                loginFlowStart();
            }
        };
        thread.start();
    }

    /**
     * Adds only a volatile stop flag to Thread, so another thread can read the flag's current
     * value.
     */
    private class LoginThread extends Thread {
        public LoginThread() {
        }

        private volatile boolean stop = false;

        public boolean isStop() {
            return stop;
        }

    }

    /**
     * True only when a thread exists and its stop flag is set; it is checked after each network
     * reply in the second stage to drop the rest of the flow.
     */
    private boolean threadInterrupted() {
        return thread != null && thread.isStop();
    }

    /**
     * Posts the dismiss to the UI thread because it is called from the LoginThread.
     */
    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the LoginThread. It returns true whenever getTradeServerUrlPost finishes without an
     * exception, even when the server refused the login. Any exception, including one thrown when
     * mSecretList is null or a key is too short, is logged and closes the dialog.
     */
    public boolean loginFlowStart() {
        try {
            getTradeServerUrlPost();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            GnntLog.e(tag, "交易登录error  " + e.getMessage());
        }
        return false;
    }

    /**
     * The order matters: the answer from getNum must be set before tradeLoginGetEncryption sends
     * it.
     */
    private void getTradeServerUrlPost() {
        /**
         * 获取答案
         */
        getNum();
        /**
         * 获取加密串
         */
        tradeLoginGetEncryption();
    }

    /**
     * Makes a blocking request to mUrl using the pin code as ID, then derives the answer from the
     * returned number type, the number and the secret pair for the current market.
     */
    private void getNum() {
        HTTPCommunicate httpCommunicate = new HTTPCommunicate(mUrl);
        // 获得请求报文
        GetNumberRequestVO getNumberRequestVO = new GetNumberRequestVO();
        getNumberRequestVO.setID(mPinsCode);
        // 获得响应报文
        GetNumberResponseVO getNumberResponseVO = (GetNumberResponseVO) httpCommunicate
                .getResponseVO(getNumberRequestVO);
        // A missing reply, result or number gives an empty answer rather than an error.
        if (getNumberResponseVO == null || getNumberResponseVO.getResult() == null
                || getNumberResponseVO.getResult().getNumber() == null) {
            mFhdAnswer = "";
        } else {
            int type = getNumberResponseVO.getResult().getNumberType();
            long number = getNumberResponseVO.getResult().getNumberN();

            // Scans the whole list, so the last entry matching marketId wins. If none matches,
            // mFhdAnswer keeps its previous value.
            SecretVO s = null;
            for (int i = 0; i < mSecretList.size(); i++) {
                SecretVO secretVO = mSecretList.get(i);
                if (secretVO != null && secretVO.getMarketID().equals(marketId)) {
                    s = secretVO;
                }
            }
            if (s != null)
                mFhdAnswer = MDEncrypt.getMDEncrypt(type, number, s.getA(), s.getB());
        }
    }

    /**
     * Makes a blocking request to mUrl for the login encryption string, sending the pin code,
     * session, market, the trimmed trade credentials and the answer from getNum.
     */
    private void tradeLoginGetEncryption() {

        HTTPCommunicate httpCommunicate = new HTTPCommunicate(mUrl);
        // 获得请求报文
        TradeLoginGetEncryptionReqVO tradeLoginGetEncryptionReqVO = new TradeLoginGetEncryptionReqVO();
        tradeLoginGetEncryptionReqVO.setSFSBM(mPinsCode);
        tradeLoginGetEncryptionReqVO.setSESSIONID(Long.toString(mSessionID)); // sessionId
        // The member field is always sent as "-1"; SCBH carries the selected market ID.
        tradeLoginGetEncryptionReqVO.setHYBH("-1");
        tradeLoginGetEncryptionReqVO.setSCBH(marketId);
        tradeLoginGetEncryptionReqVO.setJYZH(mEdtUser.getText().toString().trim());
        tradeLoginGetEncryptionReqVO.setJYMM(mEdtPwd.getText().toString().trim());
        tradeLoginGetEncryptionReqVO.setA(mFhdAnswer);
        // 获得响应报文
        TradeLoginGetEncryptionRepVO tradeloginGetEncryptionRepVO = (TradeLoginGetEncryptionRepVO) httpCommunicate
                .getResponseVO(tradeLoginGetEncryptionReqVO);

        // Leaves without touching the dialog if this thread was flagged to stop while the request
        // was in flight.
        if (threadInterrupted())
            return;
        // A null reply only closes the dialog; no message is shown.
        if (tradeloginGetEncryptionRepVO == null) {
            dismissProgressDialog();
            return;
        }
        // Only return code 0 continues to the trade login; any other code shows the server
        // message.
        if (tradeloginGetEncryptionRepVO.getResult().getRetcode() == 0) {
            mDljmc = tradeloginGetEncryptionRepVO.getResult().getDLJMC();
            // Strips the four-character prefix and swaps the first two characters before decoding;
            // for example, "gnntXYabc" gives key "XYabc", which becomes "YXabc". A key shorter
            // than two characters throws, and loginFlowStart catches it.
            if (mDljmc != null && mDljmc.startsWith("gnnt")) {
                String key = mDljmc.substring(4);
                // 交换前两个字符后再做 Base64 解码
                String secondChar = key.substring(1, 2);
                String firstChar = key.substring(0, 1);
                String rest = key.substring(2, key.length());
                String base64Str = secondChar + firstChar + rest;
                BASE64Decoder base64Decoder = new BASE64Decoder();
                try {
                    // If decoding throws IOException, mDljmc keeps the raw prefixed value and is
                    // sent as it is.
                    mDljmc = new String(base64Decoder.decodeBuffer(base64Str));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Continues on the same LoginThread, so the trade login runs only after a successful
            // encryption reply.
            tradeLoginPost();
        } else {
            GnntLog.e(tag, "获取加密串协议" + tradeloginGetEncryptionRepVO.getResult().getMessage());
            dismissProgressDialog();
            // The dialog is built inside runOnUiThread because this method runs on the
            // LoginThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogTool.createMessageDialog(TestLoginActivity.this, "提示信息", tradeloginGetEncryptionRepVO.getResult().getMessage(), "确定", null, -1).show();
                }
            });
        }
    }

    /**
     * Posts the trade login to tradeUrl, not the service address in mUrl, then shows the result on
     * the UI thread.
     */
    private void tradeLoginPost() {
        final HTTPCommunicate hTTPCommunicate = new HTTPCommunicate(tradeUrl);

        // The trade credentials are saved before the request, whatever its outcome.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("marketUserName", mEdtUser.getText().toString().trim());
        editor.putString("marketPassword", mEdtPwd.getText().toString().trim());
        editor.commit();

        // 获得请求报文
        UserLoginReqVO userLoginReqVO = new UserLoginReqVO();
        userLoginReqVO.setUserID(mEdtUser.getText().toString().trim());
        userLoginReqVO.setPassword(mEdtPwd.getText().toString().trim());
        userLoginReqVO.setIC(mDljmc);
        // The random key is derived from the market ID and the trimmed user name through
        // TradeLoginUtil.
        String randomKey = TradeLoginUtil.getRandomKey(getBaseContext(), marketId, mEdtUser.getText().toString()
                .trim());
        userLoginReqVO.setRandomKey(randomKey);
        // 获得响应报文
        final UserLoginRepVO rep = (UserLoginRepVO) hTTPCommunicate.getResponseVO(userLoginReqVO);

        // Checked after the blocking call so a stopped thread shows nothing.
        if (threadInterrupted())
            return;

        if (rep == null) {
            dismissProgressDialog();
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A positive return code means success and is passed on as the SESSIONID extra;
                // zero or a negative value shows the server message.
                if (rep.getResult().getRetcode() > 0) {
                    Toast.makeText(TestLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(TestLoginActivity.this, TestMainActivity.class);
                    intent.putExtra("MARKETID", marketId);
                    intent.putExtra("TRADERID", mEdtUser.getText().toString().trim());
                    intent.putExtra("SESSIONID", rep.getResult().getRetcode());
                    intent.putExtra("COMMUNICATEURL1", tradeUrl);
                    intent.putExtra("COMMUNICATEURL2", deliveryUrl);
                    startActivity(intent);
                } else {
                    DialogTool.createMessageDialog(TestLoginActivity.this, "提示信息", rep.getResult().getMessage(), "确定", null, -1).show();
                }
                // Closes the dialog after both outcomes, once the toast or message is shown.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Supplies this activity wherever the base type asks for one.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}

/*
 * Runs the app's launch screen. It requires a one-time terms agreement, then walks a fixed chain
 * of server calls before opening LoadMainActivity. After init, each step starts only when the
 * previous step's reply succeeds in onReceiveRep: communicate-URL info, then an app version check
 * on a background thread that reports back through mHandler, then the commodity and system-info
 * queries for MemoryData, then the same two queries for CMemoryData. A failing step shows a
 * retry-or-exit dialog whose retry re-sends only that step. A newer server version diverts into an
 * optional or forced APK download and install, and exit() tears down the shared singletons before
 * finishing.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.task.UpdateTask;
import gnnt.MEBS.espot.m6.util.SharedPreferenceUtils;
import gnnt.MEBS.espot.m6.vo.AppInfo;
import gnnt.MEBS.espot.m6.vo.request.BreedCommodityQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.CommunicateUrlInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.SystemInfoReqVO;
import gnnt.MEBS.espot.m6.vo.response.BreedCommodityQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.CommunicateUrlInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.SystemInfoRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.log.ELogLevel;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.Path;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Startup state lives in fields shared by the main thread, the version-check thread and the jump
 * timer. mAppInfo is written by the check thread and read later by the dialogs and the update
 * callback. mSavePath must be set by checkUpdate before any download runs.
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * Message codes sent from checkUpdate's worker thread to mHandler; each one selects one branch
     * of handleMessage.
     */
    private static final int APK_UPDATE = 1;
    private static final int APK_FORCE_UPDATE = 2;
    private static final int APK_NOT_UPDATE = 3;
    private static final int APK_NET_ERROR = 4;
    /**
     * HTML with two anchor tags. Html.fromHtml turns them into URLSpans, which getClickableHtml
     * then makes tappable inside the terms dialog.
     */
    private static final String TERMS_TEXT = "欢迎使用示例平台择期选价交易客户端！" +
            "我们非常重视您的隐私保护和个人信息保护。" +
            "在您使用示例平台择期选价交易客户端服务前，" +
            "请您认真阅读<a href='http://trade.example:2050/espot-frontend/agreement.html'>《用户协议》</a>和" +
            "<a href='http://trade.example:2050/espot-frontend/privacy.html'>《隐私政策》</a>，的全部条款。" +
            "点击“同意”，将视为您接受全部内容。";
    /**
     * Minimum time in milliseconds between init and opening LoadMainActivity, measured from
     * startTime.
     */
    private static final int JUMP_DELAY = 2000;
    private AppInfo mAppInfo;
    private String mSavePath;
    private Dialog mExitDialog;
    private ProgressDialog mUpdateProgressDialog;
    private Timer mJumpTimer;
    private TimerTask mJumpTask;
    /**
     * Set in init, after the terms are accepted, so time spent reading the terms dialog does not
     * count toward JUMP_DELAY.
     */
    private long startTime;
    SharedPreferenceUtils mSharedPreferenceUtils;
    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and handleMessage runs on the UI thread. That is where dialogs can be shown for results
     * computed on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case APK_UPDATE:
                    // Both update codes open the same dialog; the flag only changes what declining
                    // does.
                    showDialog(false);
                    break;
                case APK_FORCE_UPDATE:
                    showDialog(true);
                    break;
                // No update is needed, so the startup chain continues at the first commodity
                // query.
                case APK_NOT_UPDATE:
                    requestCommodityData();
                    break;
                case APK_NET_ERROR:
                    // Reached when getServerVersionCode returned null. Retry repeats the whole
                    // check, including reading the local version again.
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.get_version_error), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkUpdate();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    exit();
                                }
                            }, -1).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Path is initialized first because checkUpdate later builds the download directory from
        // Path.getExternalStorageDirectory().
        Path.init(this);
        GnntLog.setLogLevel(ELogLevel.ERROR);
        setContentView(R.layout.activity_welcome);
        mSharedPreferenceUtils = new SharedPreferenceUtils(this);
        // The agreement flag is persisted, so the terms dialog appears only until the user agrees
        // once; after that, onCreate goes straight to init.
        if (mSharedPreferenceUtils.getAgreeTerms()) {
            init();
        } else {
            showTermsDialog();
        }
    }

    private void showTermsDialog() {
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_market_terms, null);
        TextView tvTerms = contentView.findViewById(R.id.tv_terms);
        tvTerms.setText(getClickableHtml(Html.fromHtml(TERMS_TEXT)));
        // Without LinkMovementMethod the spans would be drawn, but taps on them would not reach
        // their onClick.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());

        // Not cancelable, so neither back nor an outside tap can dismiss it; the user must press
        // one of the two buttons.
        final Dialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setCancelable(false)
                .create();
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes without saving anything, so the dialog returns on the next
                // launch. init has not run, so there are no singletons to tear down.
                dialog.dismiss();
                finish();
            }
        });
        contentView.findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saves the agreement, then enters the same init path a returning user takes from
                // onCreate.
                mSharedPreferenceUtils.setAgreeTerms();
                init();
            }
        });
        dialog.show();
    }

    /**
     * Prepares shared singletons and starts the request chain; it runs once per launch, after the
     * terms are agreed.
     */
    private void init() {
        GnntImageLoader.getInstance().init(getApplicationContext());
        // Marks MemoryData as running; exit() later calls MemoryData.destroyInstance() to drop
        // this state.
        MemoryData.getInstance().setRunning(true);
        // Reference point for the JUMP_DELAY check in the final CMemoryData system-info reply.
        startTime = System.currentTimeMillis();
        try {
            // A failure here is only printed; startup continues with requestCommunicateUrl
            // regardless.
            HttpCommunicateMemoryData.getInstance().initWithAssetsName(mContext, "tradejiami.txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestCommunicateUrl();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the task and the timer stops a scheduled jump to LoadMainActivity from firing
        // after this activity is gone. The exit dialog is dismissed so its window does not outlive
        // the activity.
        super.onDestroy();
        if (mJumpTask != null) {
            mJumpTask.cancel();
        }
        if (mJumpTimer != null) {
            mJumpTimer.cancel();
        }
        if (mExitDialog != null) {
            mExitDialog.dismiss();
        }
    }

    /**
     * Dispatches each reply by its type and advances the chain. Communicate-URL info leads to
     * checkUpdate; the MemoryData commodity reply leads to its system-info query; that leads to
     * the CMemoryData commodity query, then its system-info query, then LoadMainActivity. The
     * choose package's reply classes share simple names with the m6 ones, so the second pair is
     * written fully qualified.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO instanceof CommunicateUrlInfoRepVO) {
            CommunicateUrlInfoRepVO communicateUrlInfoRepVO = (CommunicateUrlInfoRepVO) repVO;
            CommunicateUrlInfoRepVO.CommunicateUrlInfoResult result = communicateUrlInfoRepVO.getResult();
            // Any non-negative return code counts as success here. A negative code shows the
            // server's message with retry and exit buttons.
            if (result.getRetCode() >= 0) {
                MemoryData.getInstance().setCommunicateUrlInfo(result);
                // The result list is optional; when it is absent, the image info list is simply
                // left unset.
                if (communicateUrlInfoRepVO.getResultList() != null) {
                    MemoryData.getInstance().setImageInfoList(communicateUrlInfoRepVO.getResultList().getREC());
                }
                checkUpdate();
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Retry re-sends only this request, and nothing already stored in
                                // MemoryData is cleared.
                                requestCommunicateUrl();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof BreedCommodityQueryRepVO) {
            BreedCommodityQueryRepVO repVO1 = (BreedCommodityQueryRepVO) repVO;
            BreedCommodityQueryRepVO.BreedCommodityQueryResult result = repVO1.getResult();
            // Same non-negative success rule as the communicate-URL reply; the breed list goes
            // into MemoryData before system info is requested.
            if (result.getRetCode() >= 0) {
                BreedCommodityQueryRepVO.BreedCommodityQueryResultList resultList = repVO1.getResultList();
                MemoryData.getInstance().setBreedList(resultList.getBreedInfoList());
                requestSystemInfo();
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestCommodityData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof SystemInfoRepVO) {
            SystemInfoRepVO repVO1 = (SystemInfoRepVO) repVO;
            SystemInfoRepVO.SystemInfoResult result = repVO1.getResult();
            // Unlike the commodity replies, system info is accepted only when the code is exactly
            // 0, so a positive code also gets the retry dialog. Example: code 1 passes the
            // commodity check (1 >= 0) but fails here.
            if (result.getRetCode() == 0) {
                MemoryData.getInstance().setSystemInfo(result);
                // getResultList and the nested war list are dereferenced directly, so a successful
                // reply is expected to carry them.
                MemoryData.getInstance().setWarList(repVO1.getResultList().getWarList().getWarList());
                // The trade day is also stored in UserService.
                UserService.getInstance().setTradeDay(result.getTradeDay());
                // Starts the second pair of queries, this time through ChooseCommunicateTask,
                // filling CMemoryData.
                requestChooseCommodityData();
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestSystemInfo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, -1).show();
            }
        } else if(repVO instanceof gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO){
            gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO repVO1 = (gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO) repVO;
            gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO.BreedCommodityQueryResult result = repVO1.getResult();
            if (result.getRetCode() >= 0) {
                gnnt.MEBS.espot.choose.vo.response.BreedCommodityQueryRepVO.BreedCommodityQueryResultList resultList = repVO1.getResultList();
                // Stored in CMemoryData, separate from the MemoryData breed list set by the
                // earlier query.
                CMemoryData.getInstance().setBreedList(resultList.getBreedInfoList());
                requestChooseSystemInfo();
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestChooseCommodityData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, -1).show();
            }
        } else if (repVO instanceof gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO) {
            gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO repVO1 = (gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO) repVO;
            gnnt.MEBS.espot.choose.vo.response.SystemInfoRepVO.SystemInfoResult result = repVO1.getResult();
            if (result.getRetCode() == 0) {
                CMemoryData.getInstance().setSystemInfo(result);
                CMemoryData.getInstance().setWarList(repVO1.getResultList().getWarList().getWarList());
                // Final step of the chain. Example: with startTime at 0 and this reply at 1500 ms,
                // 1500 < 2000, so the jump is scheduled 2000 - 1500 = 500 ms later; a reply at
                // 2300 ms jumps at once.
                long currentTime = System.currentTimeMillis();
                // keep the welcome screen visible for at least JUMP_DELAY ms
                if (currentTime - startTime < JUMP_DELAY) {
                    mJumpTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread; onDestroy cancels it if the activity
                            // goes away first.
                            Intent intent = new Intent(mContext, LoadMainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    mJumpTimer = new Timer();
                    mJumpTimer.schedule(mJumpTask, JUMP_DELAY - (currentTime - startTime));
                } else {
                    Intent intent = new Intent(mContext, LoadMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else {
                DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                        result.getRetMessage(), getString(R.string.retry), getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestChooseSystemInfo();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exit();
                            }
                        }, -1).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Kept in mExitDialog so onDestroy can dismiss it. The cancel button has a null listener,
        // so only the ensure button acts, and it calls exit().
        mExitDialog = DialogTool.createConfirmDialog(mContext, mContext.getString(R.string.confirmDialogTitle),
                getString(R.string.exitMessage), getString(R.string.ensure), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exit();
                    }
                }, null, -1);
        // Cancelable, unlike the terms dialog, so back or an outside tap simply closes it and any
        // queued request carries on.
        mExitDialog.setCancelable(true);
        mExitDialog.show();
    }

    @Override
    public boolean isNeedUserLogin() {
        return false;
    }

    /**
     * Each request method builds a fresh request object, wraps it in a task bound to this activity
     * and queues it on MemoryData; the reply is handled in the matching branch of onReceiveRep.
     * The retry dialogs call these same methods, so calling one again just queues a new request.
     */
    private void requestCommunicateUrl() {
        CommunicateUrlInfoReqVO communicateUrlInfoReqVO = new CommunicateUrlInfoReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, communicateUrlInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    private void requestCommodityData() {
        BreedCommodityQueryReqVO breedCommodityQueryReqVO = new BreedCommodityQueryReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, breedCommodityQueryReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    private void requestSystemInfo() {
        SystemInfoReqVO systemInfoReqVO = new SystemInfoReqVO();
        CommunicateTask communicateTask = new CommunicateTask(this, systemInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    /**
     * The choose variants use ChooseCommunicateTask with the choose-package request classes, but
     * they still go through the MemoryData task queue.
     */
    private void requestChooseCommodityData() {
        gnnt.MEBS.espot.choose.vo.request.BreedCommodityQueryReqVO breedCommodityQueryReqVO = new gnnt.MEBS.espot.choose.vo.request.BreedCommodityQueryReqVO();
        ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, breedCommodityQueryReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    private void requestChooseSystemInfo() {
        gnnt.MEBS.espot.choose.vo.request.SystemInfoReqVO systemInfoReqVO = new gnnt.MEBS.espot.choose.vo.request.SystemInfoReqVO();
        ChooseCommunicateTask communicateTask = new ChooseCommunicateTask(this, systemInfoReqVO);
        communicateTask.setDialogType(2);
        MemoryData.getInstance().addTask(communicateTask);
    }

    /**
     * Every exit, decline and install path in this class ends here, except declining the terms:
     * there init never ran, so finish() alone is used.
     */
    private void exit() {
        GnntImageLoader.destroy();
        MemoryData.destroyInstance();
        UserService.getInstance().destroy();
        finish();
    }

    /**
     * mSavePath is set here on the main thread before the worker starts. sendUpdateTask and
     * onPostExecute both read it, so this must run before any download.
     */
    private void checkUpdate() {
        mSavePath = Path.getExternalStorageDirectory() + "/apks/";
        // Read on the main thread and captured as a final local for the worker.
        final int versionCode = getLocalVersionCode();
        // The network request runs on a plain thread because it cannot run on the main thread; its
        // only way back is through mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Null means the connection or read failed, or the JSON lacked the "android"
                // object.
                mAppInfo = getServerVersionCode();
                if (mAppInfo != null) {
                    // Compares integer version numbers, not version names. Example: local
                    // versionCode 12 and server versionNum "13" give 13 > 12, so an update is
                    // offered; "12" or lower continues startup.
                    if (StrConvertTool.strToInt(mAppInfo.getVersionNum(), 1) > versionCode) {
                        if (mAppInfo.isForceUpdate()) {
                            mHandler.sendEmptyMessage(APK_FORCE_UPDATE);
                        } else {
                            mHandler.sendEmptyMessage(APK_UPDATE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(APK_NOT_UPDATE);
                    }
                } else {
                    mHandler.sendEmptyMessage(APK_NET_ERROR);
                }
            }
        }).start();
    }

    /**
     * Returns 0 if the package lookup fails, so any server version number above 0 then counts as
     * newer.
     */
    private int getLocalVersionCode() {
        int localVersionCode = 0;
        try {
            localVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersionCode;
    }

    /**
     * The URL comes from MemoryData, and checkUpdate is reached only after the communicate-URL
     * info has been stored there. Reads the whole body in 1024-byte chunks, decodes it with the
     * platform default charset and parses it. Any I/O error returns null.
     */
    private AppInfo getServerVersionCode() {
        String result = null;
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(MemoryData.getInstance().getVersionInfoUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            bis = new BufferedInputStream(conn.getInputStream());
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            result = new String(baos.toByteArray());
            return parseJson(result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (baos != null) {
                    baos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Expects an object with an "android" child holding versionName, updatePath, versionNum (as a
     * string) and forceUpdate (a boolean). If "android" is missing, the result is null. If a later
     * key is missing, the AppInfo already created is returned with only the fields read before the
     * failure.
     */
    private AppInfo parseJson(String result) {
        AppInfo appInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject androidObject = jsonObject.getJSONObject("android");
            appInfo = new AppInfo();
            appInfo.setVersionName(androidObject.getString("versionName"));
            appInfo.setUpdatePath(androidObject.getString("updatePath"));
            appInfo.setVersionNum(androidObject.getString("versionNum"));
            appInfo.setForceUpdate(androidObject.getBoolean("forceUpdate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * In forced mode the decline button shows the update_next label but calls exit(), so the app
     * cannot go on without updating. In optional mode declining resumes startup at
     * requestCommodityData, the same step APK_NOT_UPDATE takes.
     */
    private void showDialog(boolean isForce) {
        if (isForce) {
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.update_force_info), mAppInfo.getVersionName(), getString(R.string.update_next)),
                    getString(R.string.ensure), getString(R.string.update_next), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendUpdateTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            exit();
                        }
                    }, -1).show();
        } else {
            DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                    String.format(getString(R.string.update_form_info), mAppInfo.getVersionName()),
                    getString(R.string.ensure), getString(R.string.update_next), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendUpdateTask();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestCommodityData();
                        }
                    }, -1).show();
        }
    }

    /**
     * Hands mSavePath and the update path to UpdateTask, which reports back through
     * mUpdateCallback. The retry buttons after a failed download call this again.
     */
    private void sendUpdateTask() {
        new UpdateTask(mSavePath, new mUpdateCallback()).execute(mAppInfo.getUpdatePath());
    }

    /**
     * Receives UpdateTask's lifecycle callbacks. It drives a 0–100 progress dialog, then shows
     * either the install step or the retry dialogs.
     */
    public class mUpdateCallback implements UpdateTask.UpdateCallback {
        @Override
        public void onPreExecute() {
            mUpdateProgressDialog = new ProgressDialog(mContext);
            mUpdateProgressDialog.setMessage(getString(R.string.downloading));
            mUpdateProgressDialog.setIndeterminate(false);
            // Not cancelable, so the download dialog cannot be dismissed partway; it closes only
            // in onPostExecute.
            mUpdateProgressDialog.setCancelable(false);
            mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mUpdateProgressDialog.setMax(100);
            mUpdateProgressDialog.setProgress(0);
            mUpdateProgressDialog.show();
        }

        @Override
        public void onProgressUpdate(int value) {
            // Ignores progress that arrives while the dialog is missing or already dismissed.
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.setProgress(value);
            }
        }

        @Override
        public void onPostExecute(Boolean result) {
            if (mUpdateProgressDialog != null && mUpdateProgressDialog.isShowing()) {
                mUpdateProgressDialog.dismiss();
            }
            if (result) {
                // The local file name is the last path segment of the update path. Example: an
                // update path ending in "files/app-13.apk" gives "app-13.apk" inside mSavePath. If
                // the path has no slash, lastIndexOf returns -1 and the whole string is used.
                String apkName = mAppInfo.getUpdatePath().substring(mAppInfo.getUpdatePath().lastIndexOf("/") + 1);
                File apkFile = new File(mSavePath, apkName);
                // Any refusal by openAPKFile (missing file, signature mismatch or no installer)
                // shows the same install_error message, and startup does not continue after it.
                if (!openAPKFile(apkFile.getAbsolutePath())) {
                    DialogTool.createMessageDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.install_error), getString(R.string.ensure), null, DialogInterface.BUTTON_POSITIVE).show();
                }
            } else {
                // Download failure keeps the same split as showDialog: forced updates offer only
                // retry or exit, while optional ones also allow continuing startup.
                if (mAppInfo.isForceUpdate()) {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.download_fail), getString(R.string.download_again), getString(R.string.exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    sendUpdateTask();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    exit();
                                }
                            }, -1).show();
                } else {
                    DialogTool.createConfirmDialog(mContext, getString(R.string.confirmDialogTitle),
                            getString(R.string.download_fail), getString(R.string.download_again), getString(R.string.update_next),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    sendUpdateTask();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    requestCommodityData();
                                }
                            }, -1).show();
                }
            }
        }
    }

    /**
     * Returns true only after launching an installer, and then calls exit() so this app shuts down
     * while the package installs. Each failed check returns false.
     */
    private boolean openAPKFile(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        try {
            File file = new File(filePath);
            if (!file.exists())
                return false;
            // Refuses an APK whose signing set differs from the running app's.
            if (!hasSameSignature(file))
                return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 24 a content URI from FileProvider is required instead of a file URI, and
            // the authority must match the provider declared for the app.
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "gnnt.MEBS.espot.m6.lygj.fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // Checking for resolvers first means a device with no installer returns false and gets
            // the install_error dialog instead of throwing ActivityNotFoundException.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                startActivity(intent);
                exit();
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false when either signature set cannot be read or is empty. It compares the sets, so
     * order and duplicates do not matter. Example: installed {A} and archive {A} match, while an
     * archive with {A, B} or {B} does not.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds a ClickableSpan over the same range, with the same flags, as the given URLSpan. The new
     * span draws without an underline and opens the URLSpan's address with an ACTION_VIEW intent.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            public void onClick(View view) {
                String url = urlSpan.getURL();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Copies the Spanned into a builder so spans can be added, then wraps each URLSpan found over
     * the full length. Returns the builder itself.
     */
    private CharSequence getClickableHtml(Spanned html) {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(html);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }
}

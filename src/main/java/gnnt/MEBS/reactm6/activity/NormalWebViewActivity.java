/*
 * Shows a URL in a WebView under a title bar, with both the URL and the title taken from Intent
 * extras that getStartIntent packs before starting the activity. Links open inside the same
 * WebView, and JavaScript and zoom are enabled. File inputs on the page go through the chrome
 * client, where the openFileChooser forms and onShowFileChooser store a pending callback and open
 * a system chooser that combines a content picker with a capture option. onActivityResult, matched
 * on request code 1, then turns the picked or photographed file into a Uri, delivers it to
 * whichever callback is waiting and clears that callback. uri2filePath converts content Uris to
 * file paths through MediaStore.
 */
package gnnt.MEBS.reactm6.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.reactm6.R;

import java.io.File;

/**普通的webView
 * 传入title就显示标题
 * 必须的参数：URL
 * */
public class NormalWebViewActivity extends FragmentActivity {
    private TitleBar mTitleBar;
    private WebView mWebView;
    private String mTitle,mUrl;

    /**
     * These keys are public and mutable, and getStartIntent and initView must use the same values
     * to pass the title and URL.
     */
    public static String INTENT_KEY_TITLE = "title", INTENT_KEY_URL  = "url";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_webview);

        initView();
    }

    private void initView(){
        // A launch without extras throws, so the activity is meant to be started through
        // getStartIntent. A bundle that lacks one of the keys leaves that field null.
        Bundle bundle = getIntent().getExtras();
        if (bundle!= null){
            mTitle = bundle.getString(INTENT_KEY_TITLE);
            mUrl = bundle.getString(INTENT_KEY_URL);
        } else {
            throw new IllegalArgumentException("请使用getStartIntent方法获取启动本页面的Intent");
        }

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mWebView = (WebView) findViewById(R.id.web_view);

        mTitleBar.setTitle(mTitle);
        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this WebView. Returning true keeps the system from
                // handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebChromeClient(mWebChromeClient);

        mWebView.loadUrl(mUrl);
    }

    /************************************** 文件上传 **************************************/
    private String mPhotoFilePath; // 相机的保存路径
    /**
     * mUploadMessage holds the single-Uri callback from openFileChooser, and mUploadMessageArray
     * holds the array callback from onShowFileChooser. Each is set to null once it has received a
     * value.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // These openFileChooser methods are not part of the public WebChromeClient API, so they
        // carry no @Override. The two-argument form forwards with an empty capture string.
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, "");
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            String mAcceptType = acceptType;
            if (mAcceptType == null || "".equals(mAcceptType))
                mAcceptType = "image/*";

            mUploadMessage = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mAcceptType);
            Intent chooserIntent = null;
            // The extra chooser entry depends on the accept type. "image/png" adds camera capture,
            // "video/mp4" adds video capture, and something like "application/pdf" adds nothing.
            if (mAcceptType.contains("image"))
                chooserIntent = createChooserIntent(createCameraIntent());
            else if (mAcceptType.contains("video"))
                chooserIntent = createChooserIntent(createCamcorderIntent());
            else
                chooserIntent = createChooserIntent();
            // The GET_CONTENT intent is the chooser's main target, and any capture intents appear
            // beside it as extra entries.
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
            // Request code 1 is the value onActivityResult checks before it delivers a file.
            startActivityForResult(Intent.createChooser(chooserIntent, "图片选择"), 1);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadMessageArray = filePathCallback;
            // The runtime permission is checked from API 23 on. Lower APIs open the picker
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//申请存储器访问权限
                requestReadStoragePermission();
            } else {
                accessStorage();
            }
            // Returning true tells the WebView that the chooser is handled and that the stored
            // callback will be answered later.
            return true;
        }
    };

    /**
     * If the permission is already granted, the picker opens at once. Otherwise the user's answer
     * arrives in onRequestPermissionsResult under request code 1.
     */
    private void requestReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            accessStorage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    private void accessStorage() {
        String type = "image/*";
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        Intent chooserIntent = null;
        if (type.contains("image")) {
            //选择照片进入时,加入原生相机拍摄
            chooserIntent = createChooserIntent(createCameraIntent());
        } else if (type.contains("video")) {
            chooserIntent = createChooserIntent(createCamcorderIntent());
        }
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        startActivityForResult(Intent.createChooser(chooserIntent, "选取图片"), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is examined. On a denial the pending array callback is
        // answered with null, so the page's file input is not left waiting.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            accessStorage();
        } else {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
            Toast.makeText(this, "无访问相册权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no arguments, EXTRA_INITIAL_INTENTS holds an empty array and the chooser shows only the
     * main intent.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        return chooserIntent;
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = getExternalCacheDir();
        // Each call builds a new file name from the current time in the external cache directory
        // and stores it in mPhotoFilePath. onActivityResult falls back to that file when the
        // result carries no Uri.
        mPhotoFilePath = externalDataDir.getAbsolutePath() +
                File.separator + System.currentTimeMillis() + "temp.png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // API 24 及以上需要通过 FileProvider 提供文件Uri
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                    this.getPackageName()+".fileprovider", new File(mPhotoFilePath)));
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPhotoFilePath)));
        }
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // In MediaStore, EXTRA_VIDEO_QUALITY 1 asks for high quality and 0 asks for low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            // When no callback is pending there is nothing to deliver, so the result is dropped.
            if (mUploadMessage == null && mUploadMessageArray == null) return;

            // A cancelled result or a result without data starts as null and then tries the camera
            // file.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            boolean canUse = true;
            if (result == null) {
                // If a photo was written to mPhotoFilePath, that file becomes the result. If no
                // such file exists, canUse is false and null is delivered.
                File cameraFile = new File(mPhotoFilePath == null ? "" : mPhotoFilePath);
                if (cameraFile.isFile() ) {
                    result = Uri.fromFile(cameraFile);
                } else {
                    canUse = false;
                }
            }

            if (canUse && result.toString().startsWith("content")) {
                String realFilePath = uri2filePath(result, this);
                if (realFilePath != null && realFilePath.length() > 0) {
                    result = Uri.fromFile(new File(realFilePath));
                }
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
            if (mUploadMessageArray != null) {
                // The array callback receives null rather than an array holding null when nothing
                // usable was chosen.
                if (result == null) {
                    mUploadMessageArray.onReceiveValue(null);
                } else {
                    mUploadMessageArray.onReceiveValue(new Uri[]{result});
                }
                mUploadMessageArray = null;

            }
        }
    }

    @SuppressLint("NewApi")
    public static String uri2filePath(Uri uri, Activity activity) {
        String filePath = "";
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(activity, uri)){
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                // 如果是document类型的uri,则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                if (split.length < 2) {
                    return filePath;
                }
                String id = split[1];
                String[] projection = { MediaStore.Images.Media.DATA};
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // 取出文件路径
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            String[] projection = { MediaStore.Images.Media.DATA};

            // A non-document URI is queried directly for its DATA column. filePath stays "" when
            // it gives no row or no such column.
            Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0) {
                filePath = cursor.getString(column_index);
            }
        }
        // An empty string means no path was found, which is the case the caller's length check
        // rejects.
        return filePath;
    }




    /** 使用该方法启动本页面,传入标题和URL*/
    public static void getStartIntent(Context context, @NonNull String title, @NonNull String url){
        // This method starts the activity itself and returns nothing, even though its name
        // suggests it returns an Intent.
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TITLE, title);
        bundle.putString(INTENT_KEY_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}

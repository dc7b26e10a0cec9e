/*
 * Shows a titled web page from the title and URL extras, with JavaScript and zoom enabled, and
 * serves the page's file inputs. When the page asks for a file, a WebChromeClient keeps the
 * WebView's callback and opens a system chooser that offers a gallery pick alongside a camera or
 * camcorder capture. onActivityResult later turns the returned or captured image into a file URI
 * and hands it to whichever callback is pending. On Android M and later the storage permission is
 * requested first, and its result either opens the chooser or answers the page with null.
 */
package gnnt.MEBS.espot.m6.activity;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;

import java.io.File;

public class NormalWebViewActivity extends FragmentActivity {
    /**
     * Extra keys shared by getStartIntent and initView; the screen fails to start without them.
     */
    public static String INTENT_KEY_TITLE = "title";
    public static String INTENT_KEY_URL = "url";

    private TitleBar mTitleBar;
    private WebView mWebView;
    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_webview);
        initView();
    }

    private void initView() {
        // A launch with no extras throws, so callers must use getStartIntent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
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
        // Returning true after loading the URL here keeps navigation inside the WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.loadUrl(mUrl);
    }

    /**
     * Pending upload callbacks: the single-Uri form serves the older openFileChooser entry points
     * and the array form serves onShowFileChooser. Each is cleared after it is answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (acceptType == null || "".equals(acceptType)) {
                acceptType = "image/*";
            }
            mUploadMessage = uploadMsg;
            Intent contentSelectionIntent = null;
            Intent contentSelectionIntent1 = null;
            Intent chooserIntent;
            contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(acceptType);

            if (acceptType.contains("image")) {
                contentSelectionIntent1 = createCameraIntent();
                chooserIntent = createChooserIntent(contentSelectionIntent1);
            } else if (acceptType.contains("video")) {
                contentSelectionIntent1 = createCamcorderIntent();
                chooserIntent = createChooserIntent(contentSelectionIntent1);
            } else {
                chooserIntent = createChooserIntent();
            }

            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            startActivityForResult(Intent.createChooser(chooserIntent, "图片选择"), 1);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadMessageArray = filePathCallback;
            // The runtime permission request happens from M on. Below M the picker opens straight
            // away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestReadStoragePermission();
            } else {
                accessStorage();
            }
            return true;
        }

        // Same flow as the two-argument variant; the capture argument is not used.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (acceptType == null || "".equals(acceptType)) {
                acceptType = "image/*";
            }
            mUploadMessage = uploadMsg;
            Intent contentSelectionIntent = null;
            Intent contentSelectionIntent1 = null;
            Intent chooserIntent;
            contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType(acceptType);

            if (acceptType.contains("image")) {
                contentSelectionIntent1 = createCameraIntent();
                chooserIntent = createChooserIntent(contentSelectionIntent1);
            } else if (acceptType.contains("video")) {
                contentSelectionIntent1 = createCamcorderIntent();
                chooserIntent = createChooserIntent(contentSelectionIntent1);
            } else {
                chooserIntent = createChooserIntent();
            }

            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            startActivityForResult(Intent.createChooser(chooserIntent, "图片选择"), 1);
        }
    };

    /**
     * Opens the chooser right away when READ_EXTERNAL_STORAGE is already granted; otherwise the
     * answer arrives in onRequestPermissionsResult with request code 1.
     */
    private void requestReadStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            accessStorage();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    private void accessStorage() {
        Intent contentSelectionIntent = null;
        Intent contentSelectionIntent1 = null;
        Intent chooserIntent;
        String type = "image/*";
        contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        if (type.contains("image")) {
            contentSelectionIntent1 = createCameraIntent();
            chooserIntent = createChooserIntent(contentSelectionIntent1);
        } else if (type.contains("video")) {
            contentSelectionIntent1 = createCamcorderIntent();
            chooserIntent = createChooserIntent(contentSelectionIntent1);
        } else {
            chooserIntent = null;
        }

        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        startActivityForResult(Intent.createChooser(chooserIntent, "选取图片"), 1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty grantResults array, as from a cancelled request, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //判断权限
            accessStorage();
        } else {
            // Answering null lets the WebView finish this file request so the page can ask again.
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
                mUploadMessageArray = null;
            }
            Toast.makeText(this, "无访问相册权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any intents passed become extra chooser entries through EXTRA_INITIAL_INTENTS; callers add
     * the main pick intent as EXTRA_INTENT afterwards.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "图片选择");
        return chooser;
    }

    /**
     * Path the camera intent writes to; onActivityResult reads it when the result carries no Uri.
     */
    private String mPhotoFilePath;

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call names a new file in the app's external cache from the current millisecond
        // count followed by "temp.png", and overwrites the path kept from any earlier call.
        mPhotoFilePath = getExternalCacheDir().getAbsolutePath() + File.separator +
                System.currentTimeMillis() + "temp.png";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider",
                    new File(mPhotoFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 设置图片保存的路径
        } else {
            Uri fileUri = Uri.fromFile(new File(mPhotoFilePath));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 设置图片保存的路径
        }
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        Intent camcorderIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks the camcorder for high-quality video.
        camcorderIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return camcorderIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            // Nothing is waiting, so the result is dropped.
            if (null == mUploadMessage && null == mUploadMessageArray) return;

            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            // 如果URI为空 判断是否照相【图片保存了本地路径】
            // 由于照相没有返回Uri 需要给上面的Intent赋一个Uri
            boolean resultEmpty = false;
            // The camera returns no Uri because it wrote to mPhotoFilePath, so an existing file at
            // that path is taken as the result. resultEmpty ends true whenever result is non-null,
            // and it gates the content-Uri conversion below.
            if (result == null) {
                File file = new File(mPhotoFilePath == null ? "" : mPhotoFilePath);
                if (file.isFile()) {
                    result = Uri.fromFile(file);
                    resultEmpty = true;
                }
            } else {
                resultEmpty = true;
            }

            // Content Uris are resolved to a file path through the media store and replaced by a
            // file Uri; an empty lookup leaves the content Uri as it is.
            if (resultEmpty && result.toString().startsWith("content")) {
                String path = uri2filePath(result, NormalWebViewActivity.this);
                if (path != null && path.length() > 0) {
                    result = Uri.fromFile(new File(path));
                }
            }

            // Only the pending callback is answered, and each one is cleared so the next request
            // starts fresh.
            if (null != mUploadMessage) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

            if (null != mUploadMessageArray) {
                // A null result answers with null rather than an array, ending the request with no
                // file.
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
    public static String uri2filePath(Uri uri, final Activity activity) {
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
            if (DocumentsContract.isDocumentUri(activity, uri)) {
                //如果是document类型的 uri, 则通过document id来进行处理
                //使用':'分割
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if (split.length < 2) {
                    return path;
                }
                String id = split[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};

                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                //获取内容提供者
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, selection, selectionArgs, null);
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } else {
            // Any other Uri is queried directly; a missing DATA column (index below zero) leaves
            // the result "".
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            }
        }
        return path;
    }


    /**
     * Starts the activity directly rather than returning an Intent, packing title and URL into the
     * extras that initView requires.
     */
    public static void getStartIntent(Context context, @NonNull String title, @NonNull String url) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TITLE, title);
        bundle.putString(INTENT_KEY_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}

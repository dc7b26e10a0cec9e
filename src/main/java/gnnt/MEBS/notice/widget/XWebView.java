/*
 * A WebView that shows a caller-supplied error view when a page fails. The attribute constructor
 * installs a client and turns on JavaScript, zoom, storage and other settings. The client clears a
 * shared loadError flag when a page starts and sets it on network errors or main-frame HTTP
 * errors. When the page finishes, it shows the error view if the flag is set or the title contains
 * "404 not found", and hides it otherwise. Links that carry isgnntappdownloadurl=true go to the
 * system as a view intent instead of loading inline.
 */
package gnnt.MEBS.notice.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWebView extends WebView {
    View mErrorView;
    private Context mContext;

    /**
     * This constructor sets no client and no settings, so error-view switching and the download
     * redirect apply only to views made through the attribute constructor.
     */
    public XWebView(Context context) {
        super(context);
        mContext = context;
        setBackgroundColor(0xffffff);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setWebViewClient(client);
        initWebViewSettings();
        this.setClickable(true);
    }

    private WebViewClient client = new WebViewClient() {
        // Shared by the callbacks of one page load: reset at start, set by any error callback,
        // read once at finish.
        boolean loadError = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 增加 [isgnntappdownloadurl=true] 格式的地址重定向到系统浏览器下载
            if ("true".equals(Uri.parse(url).getQueryParameter("isgnntappdownloadurl"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadError = true;
        }

        // An HTTP error response for the main frame marks the page as failed.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                loadError = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            loadError = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // getTitle can return null before a title is known, so it is replaced by "" and the
            // lower-case check below never sees null.
            String title = getTitle() == null ? "" : getTitle();
            // The title test ignores case, so a page titled "404 Not Found" counts as failed even
            // when no error callback fired.
            if (loadError || title.toLowerCase().contains("404 not found")) {
                // A null error view means setErrorView was not called; the flag is still tracked
                // but nothing is shown.
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.GONE);
                }
            }
        }
    };

    // 设置 WebView 参数
    private void initWebViewSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 允许 Javascript 自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 支持内容重新排版，缩小 WebView 时，根据单列可以缩小编排排列文字，使它能适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 支持 JS 定位
        webSettings.setGeolocationEnabled(true);
        // Long.MAX_VALUE puts no practical cap on the application cache size.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 隐藏内置缩放控制
        webSettings.setDisplayZoomControls(false);
    }

    /**
     * Set this before loading so that the first onPageFinished can toggle it. The view is only
     * shown or hidden here, never added to a layout.
     */
    public void setErrorView(View view) {
        this.mErrorView = view;
    }
}

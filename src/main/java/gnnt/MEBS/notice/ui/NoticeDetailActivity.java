/*
 * Shows one web page whose address arrives as the "url" intent extra, which the static getIntent
 * factory writes under the same four keys that onCreate reads back. onCreate binds the views, then
 * initListener sets up the chrome client, error view and navigation before initData starts the
 * load, so the first load's progress and errors are already handled. The toolbar back arrow and
 * the system back key both step back through the web view's history first, and close the activity
 * only when no history remains.
 */
package gnnt.MEBS.notice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.notice.MemoryData;
import gnnt.MEBS.notice.R;
import gnnt.MEBS.notice.widget.XWebView;

public class NoticeDetailActivity extends AppCompatActivity {

    Toolbar mToolbar;
    XWebView mWebView;
    ProgressBar mProgressBar;
    ImageView mIvShare;
    TextView mToolbarTitle;
    LinearLayout mErrorView;

    private String mUrl;
    private String mShareTitle;
    private String mShareDes;
    private String mShareImg;

    /**
     * Drives the progress bar from the page's load progress and turns page alert dialogs into
     * toasts.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hide the progress bar once loading is complete
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                // Any value below 100 shows the bar again, for example when a link is followed
                // after the previous page reached 100 and hid it.
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(final WebView webview, String url, final String message, final JsResult result) {
            // The toast and reload are posted to the UI thread. Confirming the result right away
            // lets the page script go on, and returning true stops the web view from showing its
            // own alert dialog.
            NoticeDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NoticeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    // After each alert, the current page is loaded again.
                    webview.reload();
                }
            });
            result.confirm();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_activity_notice_detail);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mWebView = (XWebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mErrorView = (LinearLayout) findViewById(R.id.error_view);
        mUrl = getIntent().getStringExtra("url");
        mShareTitle = getIntent().getStringExtra("title");
        mShareDes = getIntent().getStringExtra("des");
        mShareImg = getIntent().getStringExtra("img");
        initListener();
        initData();
    }

    public void initListener() {
        mToolbarTitle.setText("详情");
        mToolbar.setNavigationIcon(R.drawable.nt_btn_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
            }
        });
        // The share icon is shown only when the shared MemoryData flag is set.
        if (MemoryData.getInstance().isIsShare()) {
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mIvShare.setVisibility(View.GONE);
        }
        mWebView.setWebChromeClient(chromeClient);
        // Tapping the error view loads the address given at launch again, not the page last
        // navigated to, because mUrl is never changed.
        mWebView.setErrorView(mErrorView);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mUrl);
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initData() {
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()){
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds the launch intent. The keys must match those read in onCreate, and an extra left out
     * reads back as null there.
     */
    public static Intent getIntent(Context context, String url, String shareTitle, String shareDes, String shareImg) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", shareTitle);
        intent.putExtra("des", shareDes);
        intent.putExtra("img", shareImg);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

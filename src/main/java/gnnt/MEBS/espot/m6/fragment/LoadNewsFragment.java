/*
 * Shows a news page in a WebView with JavaScript and zoom turned on, keeping link navigation
 * inside the same view. After each page finishes loading, checkUrl shows a title-bar back button
 * only while the WebView has history, and that button steps back one page. Replies from the server
 * are ignored.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;

/**
 * Describe: 咨询动态
 */
public class LoadNewsFragment extends BaseFragment {

    public static final String TAG = LoadNewsFragment.class.getSimpleName();
    private WebView mWebView;

    private TitleBar mTitleBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_load, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebViewClient(mWebViewClient);
        // The start page is fixed here; every later page comes from links followed inside this
        // view.
        mWebView.loadUrl("http://www.spotmarket.example/news/");
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL here keeps the navigation in this WebView.
            view.loadUrl(url);
            return true;
        }

        //开始加载页面
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        //加载完页面后执行方法
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished load, so the back button tracks the WebView's history: it
            // appears once a link has been followed and is cleared when a finished load leaves no
            // history.
            checkUrl();
        }
    };

    private void checkUrl() {
        if (mWebView.canGoBack()) {
            mTitleBar.setLeftButton(R.drawable.ic_btn_back);
            mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the history may have changed since the
                    // button was set.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    }
                }
            });
        } else {
            mTitleBar.clearLeftButton();
        }
    }

    /**
     * 接受数据
     * @param repVO 传递过来的VO对象
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    public static LoadNewsFragment getInstance() {
        LoadNewsFragment fragment = new LoadNewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}

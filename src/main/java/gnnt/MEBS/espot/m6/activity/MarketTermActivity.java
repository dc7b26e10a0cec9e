/*
 * Shows the market's service-provision terms in a WebView, loading the URL held by MemoryData. A
 * cancelable progress dialog stays up until a page finishes loading, and the title bar's left
 * button closes the screen.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;

public class MarketTermActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private WebView mWebView;


    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_term);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mWebView = (WebView) findViewById(R.id.wv_market_term);

        mTitleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url = MemoryData.getInstance().getMarketServiceProvisionUrl();
        // Shown before loading starts and dismissed only in onPageFinished; the last argument lets
        // the user cancel it.
        mProgressDialog = ProgressDialog.show(this, null, "通讯中,请稍后...", false, true);
        // An empty URL falls back to a fixed default page.
        if (!"".equals(url)) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl("http://www.baidu.com");
        }
        mWebView.setWebViewClient(new WebViewClient() {
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps link clicks inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
        	}
            
            @Override
            public void onPageFinished(WebView view, String url) {

                mProgressDialog.dismiss();
            }

        });
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    public boolean isNeedUserLogin() {
        // Reports that this screen requires a logged-in user.
        return true;
    }
}

/*
 * Shows a server web page in a WebView under the title bar. initWidget finds the views and calls
 * initData, which subclasses override to pick their own title and address. load applies the web
 * settings and opens the page. The default page is the violation page, built from the stored user
 * id and vehicle VIN.
 */
package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

/**
 * 违章查询：the server's traffic-violation page for the current vehicle.
 */
public class HomeWZWebViewActivity extends BaseActivity {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private WebView mWebView;

	@Override
	public void initWidget() {
		setContentView(R.layout.home_webview);
		mBarView = findViewById(R.id.home_webview_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mWebView = (WebView) findViewById(R.id.home_webview_webview);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	/**
	 * Protected so that subclasses replace only the page; it runs after mWebView has been found.
	 */
	protected void initData() {
		load("违章查询", Urls.WEB_ULR + Urls.THIRDPARTY + PrefHelper.getUserId(this) + "/violation/"
				+ PrefHelper.getVehicleVin(this));
	}

	/** Shows the server page under this title; links open inside this screen. */
	protected void load(String title, String url) {
		mTitleView.setText(title);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Loading the link here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}

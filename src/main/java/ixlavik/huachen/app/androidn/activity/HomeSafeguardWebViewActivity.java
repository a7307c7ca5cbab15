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

/**
 * 服务守护：the server's service-safeguard page.
 */
public class HomeSafeguardWebViewActivity extends BaseActivity {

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

	private void initData() {
		mTitleView.setText("服务守护");
		String url = Urls.WEB_ULR + "page/safeguard";
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// Links open inside this screen.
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

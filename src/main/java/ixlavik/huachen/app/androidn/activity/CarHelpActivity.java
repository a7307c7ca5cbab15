/*
 * Shows a web page in a WebView with JavaScript enabled; the intent extra "type" picks the page
 * and the title, with 2 selecting the accessories shop and any other value the manual site.
 * Navigations within the page are handled by the client set in initData: they load in the same
 * view, except a URL containing "BackApp.html", which closes the screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.log.DLog;

public class CarHelpActivity extends BaseActivity {

	private WebView mWebView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;

	@Override
	public void initWidget() {
		setContentView(R.layout.car_help);
		mWebView = (WebView) findViewById(R.id.car_help_webview);
		mBackLayout = (LinearLayout) findViewById(R.id.car_help_back);
		mTitleView = (TextView) findViewById(R.id.car_help_title);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {

		// If the extra is missing, 0 is used, so the manual page loads.
		int type = getIntent().getIntExtra("type", 0);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		if (type == 2) {
			mTitleView.setText("电子配件");
			mWebView.loadUrl("http://shop.example/app/index.php?i=2&c=entry&do=list&m=wdl_shopping");
		} else {
			mTitleView.setText("电子说明书");
			mWebView.loadUrl("http://www.carmaker.example");
		}
		mWebView.setWebViewClient(new WebViewClient() {

			/**
			 * 获得url字符串,可以判断后拦截
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				DLog.e(url);
				// A page can close the screen by navigating to any URL that contains
				// "BackApp.html"; that URL is never loaded.
				if (url.contains("BackApp.html")) {
					finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true means the WebView does not load the URL itself, so every
				// navigation goes through the branch above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * 获得到结果
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

		});
	}

	/**
	 * The back layout is the only view given this listener here, so any click closes the screen.
	 */
	@Override
	public void widgetClick(View v) {
		finish();
	}

}

package ixlavik.huachen.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;

/**
 * Web page screen: shows the page whose address the caller passes. "type" names the extra that
 * holds the address: "1" jgpictureurl, "3" wxpictureurl, "4" pjtcpictureurl, any other value
 * bypictureurl. The title is the "titles" extra, else the page's own title.
 */
public class MyUtilPolicePictureActivity extends BaseActivity {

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
		String type = getIntent().getStringExtra("type");
		String url;
		if ("1".equals(type)) {
			url = getIntent().getStringExtra("jgpictureurl");
		} else if ("3".equals(type)) {
			url = getIntent().getStringExtra("wxpictureurl");
		} else if ("4".equals(type)) {
			url = getIntent().getStringExtra("pjtcpictureurl");
		} else {
			url = getIntent().getStringExtra("bypictureurl");
		}
		final String titles = getIntent().getStringExtra("titles");
		if (!TextUtils.isEmpty(titles)) {
			mTitleView.setText(titles);
		}

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(titles)) {
					mTitleView.setText(title);
				}
			}
		});
		// Links open inside this screen.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The tool addresses come from a server reply and may still be null.
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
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

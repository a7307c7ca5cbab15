/*
 * Shows a user agreement bundled as HTML in the app's assets, in a WebView with JavaScript and DOM
 * storage on. Links stay in the same WebView: when the hit-test result is null the URL is loaded
 * directly, otherwise the default handling applies. Tapping the back layout finishes the activity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;

public class ElectronicInstructionActivity2  extends BaseActivity{
    private LinearLayout mBackLayout;

    private WebView mWebView;

    @Override
    public void initWidget() {
        setContentView(R.layout.electonic_instruction2);

        mBackLayout=(LinearLayout) findViewById(R.id.car_help_back);
        mWebView = (WebView)findViewById(R.id.car_help_webview);

        final String webUrl="file:///android_asset/APP用户使用协议-20180713.html";
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url)
            {
                // Resets the cache mode to the default on every navigation.
                view.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);

                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                boolean result = false;
                // 如果hitTestResult为null，就说明url是重定向的
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    // 显示重定向页面的URL
                    view.loadUrl(url);
                    result = true;
                } else {
                    // The base WebViewClient returns false, so this WebView loads the URL itself.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });


        mWebView.loadUrl(webUrl);
        mBackLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}

/*
 * Opens a remote maintenance-booking page inside a WebView. initData builds a login payload from a
 * fixed app id and secret, the VIN from preferences, the current coordinates and odometer from the
 * application object, and a millisecond timestamp. It signs this with an MD5 digest, serializes it
 * to JSON and loads the page with that JSON as the args0 query parameter. JavaScript and DOM
 * storage are enabled before loading, and the WebView pauses and resumes along with the activity.
 */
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
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.MD5;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约保养 
 */
public class CarMaintainActivityWebActivity extends BaseActivity {
    private WebView mWebView;
    private TextView mTitleView;
    
    private LinearLayout mBackLayout;
    
    @Override
    public void initWidget() {
        // This reuses the electonic_instruction layout, whose ids carry the car_help prefix; the
        // back layout is the only view that gets a click listener.
        setContentView(R.layout.electonic_instruction);
        mWebView = (WebView)findViewById(R.id.car_help_webview);
        mBackLayout = (LinearLayout)findViewById(R.id.car_help_back);
        mBackLayout.setOnClickListener(this);
        mTitleView = (TextView)findViewById(R.id.car_help_title);
        initData();
       
    }

    private void initData() {
        mTitleView.setText("预约保养");
        String appid = "YOUR_APP_ID";
        String method = "Login";
        String vin = PrefHelper.getVehicleVin(this);
        String pwd = "YOUR_SIGN_SECRET";
        // Gives a 17-digit timestamp: four year digits, two each for month, day, hour, minute and
        // second, then three for milliseconds. The same value feeds the sign and the timestamp
        // field, so the two match.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
        String times = formatter.format(new Date());
        // Latitude then longitude, joined by a comma with no space.
        String Coordinate = SirunAppAplication.getInstance().getmLatitude()+","
                +SirunAppAplication.getInstance().getmLongitude();
        String Mile = SirunAppAplication.getInstance().getmVehicleStatusDomain().getOdometer();
        // The digest input is appid, method, timestamp, VIN and secret concatenated in that order
        // with no separators; changing the order or any part changes the sign.
        String sign = appid+method+times+vin+pwd;
        try {
            sign = MD5.md5Encode(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String,String> map = new HashMap<String,String>();
        map.put("app_id", appid);
        map.put("method", method);
        map.put("sign", sign);
        map.put("VIN", vin);
        map.put("Coordinate", Coordinate);
        map.put("Mile",Mile);
        map.put("timestamp",times);
        String jsonstr = CommonUtils.mapToJson(map);

        String mUrl = "http://order.service.example/yunwwz/api/thlogin.aspx?args0=" + jsonstr;
        
        WebSettings webSettings = mWebView.getSettings(); 
        // 设置与Js交互的权限 
        webSettings.setDefaultTextEncodingName("utf-8"); 
        // JavaScript and DOM storage are switched on before the first loadUrl, so they apply from
        // the first page onward.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置允许JS弹窗
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Resets the cache mode to LOAD_DEFAULT on every navigation that passes through
                // here.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                WebView.HitTestResult hit = view.getHitTestResult();

                // 如果是异常情况,重新加载
                if (!TextUtils.isEmpty(url) && hit == null) {
                    // Loading the URL in this same view and returning true marks the navigation as
                    // handled here.
                    view.loadUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
                
            }
        });
        // Called only after the settings and both clients are in place, so the first page is
        // loaded with them.
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void widgetClick(View v) {
        // Any click finishes the activity, because the back layout is the only view registered.
        finish();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Passing the lifecycle on lets the WebView pause and later resume its own work together
        // with the activity.
        mWebView.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}

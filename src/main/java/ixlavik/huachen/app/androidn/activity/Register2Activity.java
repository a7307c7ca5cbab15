/*
 * Runs the second registration step: the user enters a name, an ID card number and a VIN, and the
 * screen either verifies them with the server or skips ahead. When the name field loses focus, an
 * asynchronous server check runs and sets mIsNameExist, which reViewData reads later, together
 * with local format checks, before any identity request is sent. A successful verification or the
 * skip button starts Register3Activity with the entered values (or empty ones) and a usertype of
 * "user" or "demo". A receiver listening for "register_close" is registered in initData and
 * unregistered in onDestroy, so a later step can close this screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 注册第二步
 */

public class Register2Activity extends BaseActivity {

    private View mBarView;
    private LinearLayout mBackLayout; // backitem
    private TextView mTitleView; // title
    private TextView mNextView, mRegister2_next_skip; // next

    private EditText mNameText; // 姓名
    private EditText mNumText; // 身份证
    private EditText mVinText; // vin码

    private String mNameString;
    private String mNumString;
    private String mVinString;

    /**
     * Written only by handleCheckNameResultString and read by reViewData; it stays false until a
     * check returns result 1 with srresult 1, and it keeps its last value if a later check fails
     * or returns another status.
     */
    private boolean mIsNameExist;
    /**
     * Both are read from the starting intent's "phoneString" and "usertype" extras; only the phone
     * number is passed onward, since each exit path sets its own usertype.
     */
    private String mPhoneString,mUserType;

    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register2);

        mBarView = findViewById(R.id.register2_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);

        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mNextView = (TextView) findViewById(R.id.register2_next_view);


        mNameText = (EditText) findViewById(R.id.register2_name_text);
        mNumText = (EditText) findViewById(R.id.register2_num_text);
        mVinText = (EditText) findViewById(R.id.register2_vin_text);
        mRegister2_next_skip = (TextView) findViewById(R.id.register2_next_skip);

        // Checking on focus loss lets the server answer arrive before Next is usually pressed; an
        // empty field gets a prompt and no request is sent.
        mNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String nameString = mNameText.getText().toString();
                    if(TextUtils.isEmpty(nameString)){
                        Toast.makeText(Register2Activity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    }else{
                        checkNameRequest();
                    }
                    
                }
                
            }
        });
        mRegister2_next_skip.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mNextView.setOnClickListener(this);

        // initData registers the receiver that onDestroy unregisters, so it must run once for
        // every created instance.
        initData();
        
        mRegister2_next_skip.setVisibility(View.VISIBLE);
    }

    private void initData() {
        mTitleView.setText("欢迎注册");
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_close");
        // Register3Activity broadcasts "register_close" after a successful registration, which
        // finishes this screen too.
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        mPhoneString = intent.getStringExtra("phoneString");
        mUserType = intent.getStringExtra("usertype");

    }

    /**
     * 验证用户名是否存在
     */
    private void checkNameRequest() {
        String nameString = mNameText.getText().toString();
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            // Uri.encode percent-escapes the name, for example Chinese characters, so it fits in
            // one path segment; this call passes the relative path without the Urls.WEB_ULR prefix
            // used by the other requests.
            String url = "user/isrepetition/userName/" + Uri.encode(nameString);
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckNameResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    // A failed request only closes the dialog, so mIsNameExist keeps its previous
                    // value.
                    getmLoadingDialog().cancel();
                }
            });
        } else {
            Toast.makeText(Register2Activity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCheckNameResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // A "result" of 1 means the call succeeded; inside it, "srresult" 1 marks the name as
        // taken and any other value clears the flag.
        int status = (Integer) json.get("result");
        if (status == 1) {
            int result = (Integer) json.get("srresult");
            mIsNameExist = false;
            if (result == 1) {
                mIsNameExist = true;
                Toast.makeText(this, "此用户名已存在", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 验证姓名验证身份证号码
     */
    private void reViewData() {
        // The checks run in order and only the first failing one shows a message; the identity
        // request goes out only when every field passes and the network is up.
        mNameString = mNameText.getText().toString();
        mNumString = mNumText.getText().toString();
        mVinString = mVinText.getText().toString();
        // This uses the last focus-loss result; if that check is still in flight, the earlier
        // value decides.
        if (mIsNameExist) {
            Toast.makeText(Register2Activity.this, "用户名已存在", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mNameString)) {
            Toast.makeText(Register2Activity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
        }else if(!isLegalName(mNameString)){
            ToastUtil.showShort(getApplicationContext(), "姓名输入有误，请重新输入");
        } else if (TextUtils.isEmpty(mNumString)) {
            Toast.makeText(Register2Activity.this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
        } else if (!validateIDCardNumber(mNumString)) {
            Toast.makeText(Register2Activity.this, "身份证号输入有误，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mVinString)) {
            Toast.makeText(Register2Activity.this, "请输入vin码", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isNetworkConnection()) {
            checkIdentityRequest();
        } else {
            Toast.makeText(Register2Activity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证身份信息
     */
    private void checkIdentityRequest() {
        getmLoadingDialog().show();
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("name", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", mVinString);
        // The phone number comes from the previous step's intent and is sent along with the three
        // typed values.
        valueMap.put("phoneNum", mPhoneString);
        try {
            // The map is sent as a UTF-8 JSON body; the StringEntity constructor declares
            // UnsupportedEncodingException, which is only logged here.
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/idVerification",
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleCheckIdentityResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleCheckIdentityResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            // "srresult" holds JSON text that is parsed a second time to reach idVerifyResult and
            // failureReason.
            String reString = json.getString("srresult");
            JSONObject reJson = (JSONObject) JSON.parse(reString);
            if (reJson.getBoolean("idVerifyResult")) {
                Intent nextIntent = new Intent(Register2Activity.this, Register3Activity.class);
                nextIntent.putExtra("name", mNameString);
                nextIntent.putExtra("idCard", mNumString);
                nextIntent.putExtra("vin", mVinString);
                nextIntent.putExtra("phoneNum", mPhoneString);
                // The three image extras carry the fixed text "123", which Register3Activity
                // forwards unchanged as frontImgUrl, contraryImgUrl and personImgUrl.
                nextIntent.putExtra("front", "123");
                nextIntent.putExtra("contrary", "123");
                nextIntent.putExtra("person", "123");
                // Verified users continue as "user", so Register3Activity sends them to
                // user/register.
                nextIntent.putExtra("usertype", "user");
                
                startActivity(nextIntent); 
            } else {
                // When verification fails, the server's failureReason text is shown and the user
                // stays on this screen.
                Toast.makeText(this, reJson.getString("failureReason"), Toast.LENGTH_SHORT).show();
            }
        } else {
            String reString = json.getString("srresult");
            // For any status other than 1, srresult is shown directly as the message.
            Toast.makeText(this, reString, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {

        Intent nextIntent;
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.register2_next_view:
            reViewData();
            break;
        case R.id.register2_next_skip://直接跳过
            // Skipping bypasses every check above and moves on with empty name, ID and VIN and
            // usertype "demo"; with that usertype, Register3Activity registers a visitor through
            // user/registerVisitor.
            nextIntent = new Intent(Register2Activity.this, Register3Activity.class);
            nextIntent.putExtra("name", "");
            nextIntent.putExtra("idCard", "");
            nextIntent.putExtra("vin", "");
            nextIntent.putExtra("phoneNum", mPhoneString);
            nextIntent.putExtra("front", "123");
            nextIntent.putExtra("contrary", "123");
            nextIntent.putExtra("person", "123");
            nextIntent.putExtra("usertype", "demo");
            startActivity(nextIntent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Finishes this activity whenever "register_close" arrives while it is registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Register2Activity.this.finish();
        }
    };

    
    //判断身份证的正确性
    public static boolean validateIDCardNumber(String number) {
        // Because && binds tighter than ||, this accepts either exactly 15 digits or 17 digits
        // followed by a digit or x/X, and String.matches requires the whole string to match. For
        // example, "11010519491231002X" has 18 characters and passes, while a 16-digit string
        // fails both length tests.
        return number.length() == 15 && number.matches("^\\d{15}")
                || number.length() == 18 && number.matches("^\\d{17}[xX\\d]");
    }

    //判断姓名的正确性
    public static boolean isLegalName(String name) {
        // A name containing a middle dot (·) or a bullet (•) must be a run of CJK ideographs in
        // U+4E00–U+9FA5, exactly one such dot, then another run; any other name must be ideographs
        // only. For example, "张三" and "阿依·买买提" pass, but "Tom", "张三·" and a name with two dots
        // fail.
        boolean isLegal = true;
        if (name.contains("·") || name.contains("•")) {
            if (!name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                isLegal = false;
            }
        } else {
            if (!name.matches("^[\\u4e00-\\u9fa5]+$")) {
                isLegal = false;
            }
        }
        return isLegal;
    }
}

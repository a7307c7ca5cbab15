/*
 * Lets the signed-in user replace the account phone number in two steps: request an SMS code for a
 * new number, then submit that code to make the change. Clicks go through widgetClick to
 * getVerification or reviewData. Each of these posts through SirunHttpClient and, on success,
 * passes the reply body to its own handle...ResultString method. A MyCountTime kept in mCountTime
 * locks the code button and shows the seconds left; the result handlers and onDestroy cancel it.
 * When the server confirms the change, the new number is written to the in-memory user info and to
 * PrefHelper, and then the screen closes.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.CountDownTimer;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 *
 * the class used to modify phone number is use for android app
 *
 */
public class OwnInfoModifyPhoneActivity extends BaseActivity {

    private View mBarView;
    private LinearLayout mBackLayout; // actionbar退出按钮
    private TextView mTitleView;// actionbar标题
    private EditText mPhoneText;// 手机号输入框
    private EditText mVerifyText;// 验证码输入框
    private TextView mVerifyView;// 点击获取验证码按钮
    private TextView mCompleteView;// 点击完成按钮
    /**
     * Countdown for the latest code request. It is set in getVerification and used by
     * handleVerificationResultString to reset the button, so it stays null until the first request
     * is sent.
     */
    private MyCountTime mCountTime;


    @Override
    public void initWidget() {
        // The layout must be set before initView runs, because its findViewById calls search this
        // content view.
        setContentView(R.layout.own_info_modify_phone);
        initView();
    }

    private void initView() {
        mBarView = findViewById(R.id.car_verify_actionbar);
        // The back button and title are looked up inside the action bar view rather than in the
        // whole layout.
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mPhoneText = (EditText) findViewById(R.id.car_verify_phone_text);
        mVerifyText = (EditText) findViewById(R.id.car_verify_text);
        mVerifyView = (TextView) findViewById(R.id.car_verify_button);
        mCompleteView = (TextView) findViewById(R.id.car_verify_next_view);
        // This activity is passed as the click listener, and widgetClick below dispatches on these
        // three view ids.
        mBackLayout.setOnClickListener(this);
        mVerifyView.setOnClickListener(this);
        mCompleteView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTitleView.setText("修改手机号");
    }

    /**
     * the method used to get verification
     */
    private void getVerification() {
        // Checks run in order: empty, then a length of exactly 11 characters, then network, then
        // whether the number differs from the one in the app's user info. Any failure only shows a
        // toast and sends nothing; for example, a 10-character entry stops at the length check.
        String mPhoneString = mPhoneText.getText().toString();
        if (TextUtils.isEmpty(mPhoneString)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (mPhoneString.length() != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                if (CommonUtils.isNetworkConnection()) {
                    String phoneFlag = SirunAppAplication.getInstance()
                            .getmUserInfo().getPhoneNum();
                    // A number equal to the one already stored is refused with a toast instead of
                    // a request.
                    if (!mPhoneString.equals(phoneFlag)) {
                        getmLoadingDialog().show();
                        /**
                         * get verification code
                         * result: 1 means success
                         * srresult(if result is 1)
                         */
                        mVerifyView.setClickable(false);
                        // The button is disabled and a 60000 ms timer with 1000 ms ticks starts
                        // before the request, so a second tap cannot ask for another code while
                        // this one is pending. The final local copy lets onFailure cancel exactly
                        // this timer.
                        final MyCountTime myCount = new MyCountTime(60000, 1000);
                        mCountTime = myCount;
                        myCount.start();
                        // The entered number is appended as the last path segment after the
                        // sendCode prefix, and the result is passed to SirunHttpClient as a
                        // relative path.
                        String url = "user/sms/sendCode/5" + "/" + mPhoneString;
                        SirunHttpClient.post(url,
                                new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                        String resultString = new String(responseBody);
                                        handleVerificationResultString(resultString);
                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                                          String responseBody) {
                                        // On request failure, this sets the button label and
                                        // clickability directly, to the same values
                                        // MyCountTime.onFinish sets, so a new code can be
                                        // requested at once.
                                        getmLoadingDialog().cancel();
                                        myCount.cancel();
                                        mVerifyView.setText("获取验证码");
                                        mVerifyView.setClickable(true);
                                        Toast.makeText(OwnInfoModifyPhoneActivity.this, "获取验证码失败，请重试",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } else {
                        Toast.makeText(this, "手机号已注册", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(this, "请检查当前网络是否可用", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * the method used to handle verification code result
     * @param resultString
     * 		the result returned from the server
     */
    private void handleVerificationResultString(String resultString) {
        // The reply is nested. A top-level result of 1 means the call went through, and srresult
        // holds a second JSON string whose smsVerifyResult says whether the SMS was sent, with
        // failureReason text when it was not. Both failure paths cancel the countdown and call
        // onFinish directly so the button is usable again immediately.
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresultString = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresultString);
            boolean verifySuccess = srJson.getBoolean("smsVerifyResult");
            if (verifySuccess) {
                Toast.makeText(OwnInfoModifyPhoneActivity.this, "发送验证码成功", Toast.LENGTH_SHORT)
                        .show();
            } else {
                mCountTime.cancel();
                mCountTime.onFinish();
                Toast.makeText(OwnInfoModifyPhoneActivity.this,
                        srJson.getString("failureReason")
                        , Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            mCountTime.cancel();
            mCountTime.onFinish();
            Toast.makeText(OwnInfoModifyPhoneActivity.this, "发送验证码失败，请重试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * the method used to check and upload data
     */
    private void reviewData() {
        // Only emptiness is checked here; the 11-character rule and the same-number check apply
        // only when requesting a code.
        final String phoneString = mPhoneText.getText().toString();
        String verifyString = mVerifyText.getText().toString();
        if (TextUtils.isEmpty(phoneString)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verifyString)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (CommonUtils.isNetworkConnection()) {
                sendModifyPhoneRequest(phoneString, verifyString);
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    /**
     * the method used to make http request to modify phone number
     * @param phone
     * 		phone number to  modify
     * @param code
     * 		verification code
     */
    private void sendModifyPhoneRequest(final String phone,String code) {
        getmLoadingDialog().show();
        // The code travels as the JSON body {"verification": code}, built by
        // CommonUtils.mapToJson. The user id and the new number form the path, e.g. WEB_ULR +
        // user/42/change/phone/ followed by the number.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("verification", code);
        String userId = PrefHelper.getUserId(this);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/" + userId + "/change/phone/" + phone, new StringEntity(
                            CommonUtils.mapToJson(valueMap),
                            "UTF-8"),
                    "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            String resultString = new String(responseBody);
                            // phone is final so the callback can pass the requested number on, to
                            // be stored once the server accepts it.
                            handleCheckCodeResultString(resultString, phone);
                        }

                        @Override
                        public void onFailure(Throwable error,
                                              String responseBody) {
                            getmLoadingDialog().cancel();
                            Toast.makeText(OwnInfoModifyPhoneActivity.this,
                                    "修改失败，请重试！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // The StringEntity constructor raises this when the charset name is not supported;
            // here it is only logged.
            DLog.e(e.toString());
        }
    }

    /**
     * handle the result of http request
     * @param resultString
     * 		result returned from server
     * @param phoneString
     * 		new phone number
     */
    private void handleCheckCodeResultString(String resultString, String phoneString) {
        // When result is 1, srresult is read as a boolean. True means the number changed, so the
        // in-memory user info and the stored user name both take the new number before finish. In
        // every other case srresult is shown as text, and prefixing "" turns a missing value into
        // the text "null".
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            boolean verifySuccess = json.getBoolean("srresult");
            if (verifySuccess) {
                Toast.makeText(OwnInfoModifyPhoneActivity.this, "修改成功",
                        Toast.LENGTH_SHORT).show();
                SirunAppAplication.getInstance().getmUserInfo()
                        .setPhoneNum(phoneString);
                PrefHelper.setUserName(this, phoneString);
                finish();
            } else {
                Toast.makeText(OwnInfoModifyPhoneActivity.this,
                        "" + json.getString("srresult"), Toast.LENGTH_SHORT
                ).show();
            }
        } else {
            Toast.makeText(OwnInfoModifyPhoneActivity.this,
                    "" + json.getString("srresult"), Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.car_verify_button:
                // 获取验证码
                getVerification();
                break;
            case R.id.car_verify_next_view:
                // 提交个人信息
                reviewData();
                break;
            default:
                break;
        }
    }

    private void modifyIntent() {
        Intent modifyIntent = new Intent(getApplicationContext(), OwnSettingModifyPassActivity.class);
        startActivity(modifyIntent);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so its ticks stop writing to mVerifyView after the activity is
        // destroyed. The null check covers a screen closed before any code was requested.
        if (mCountTime != null) {
            mCountTime.cancel();
        }
        super.onDestroy();
    }

    /**
     * the inner class used to handle get verification action
     */
    class MyCountTime extends CountDownTimer {
        /**
         *
         * @param millisInFuture
         * 		the number of millis in the future from the call to {@link #start()}
         *   	until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval
         * 		the interval along the way to receive
         *   	{@link #onTick(long)} callbacks.
         */
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the button label and clickability. It runs when the timer ends and is also
         * called directly by handleVerificationResultString after a cancel.
         */
        @Override
        public void onFinish() {
            mVerifyView.setText("获取验证码");
            mVerifyView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as 59 and anything below 1000 ms
            // shows as 0.
            long countTime = millisUntilFinished / 1000;
            mVerifyView.setText(countTime + "秒");
        }

    }
}

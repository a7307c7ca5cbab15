/*
 * First step of adding a vehicle: confirms the registered phone with an SMS code before
 * OwnCarAddActivity is opened. The phone field is filled from the application's user info and
 * locked. The code button runs getVerification, which starts a 60-second MyCountTime countdown and
 * asks the server to send a code; handleVerificationResultString restores the button if sending
 * fails. The next view runs nextIntent and checkCodeRequest, and a confirmed code opens
 * OwnCarAddActivity with the phone as "phoneString" while this page stays open. The page closes
 * when the "add_vehicle_close" broadcast arrives, and onDestroy unregisters that receiver and
 * cancels any countdown.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.CountDownTimer;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import org.apache.http.Header;

/**
 * 已有车辆---车辆认证
 * @ClassName: OwnCarAddVerifyActivity
 */
public class OwnCarAddVerifyActivity extends BaseActivity {
    
    private View mBarView;
    private LinearLayout mBackLayout;
    private TextView mTitleView;
    
    
    private EditText mPhoneText;
    private EditText mVerifyText;
    private TextView mVerifyView;
    private TextView mNextView;
    /**
     * Latest countdown started by getVerification, which the result handler and onDestroy cancel
     * through this field. It is null until the first send request.
     */
    private MyCountTime mCountTime;
    
    @Override
    public void initWidget() {
        setContentView(R.layout.own_car_add_verify);
        initView();
    }
    /** 
     * @Title: initView 
     * @Description: 初始化视图
     * @return void
     */
    private void initView(){
       mBarView = findViewById(R.id.car_verify_actionbar);
       mBackLayout = (LinearLayout)mBarView.findViewById(R.id.actionbar_back);
       mTitleView = (TextView)mBarView.findViewById(R.id.actionbar_textview);
       
       mPhoneText = (EditText)findViewById(R.id.car_verify_phone_text);
       mVerifyText = (EditText)findViewById(R.id.car_verify_text);
       mVerifyView = (TextView)findViewById(R.id.car_verify_button);
       mNextView = (TextView)findViewById(R.id.car_verify_next_view);
       
       mBackLayout.setOnClickListener(this);
       mVerifyView.setOnClickListener(this);
       mNextView.setOnClickListener(this);
       
       
       initData();
    }
    /** 
     * @Title: initData 
     * @Description: 初始化数据
     * @return void
     */
    private void initData(){
        mTitleView.setText("新增车辆");
        // 注册广播，车辆添加成功时关闭本页面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_vehicle_close");
        registerReceiver(receiver, intentFilter);
        
        // Concatenation turns a null phone into the text "null". That text then fails the
        // 11-character check in getVerification.
        mPhoneText.setText(""+SirunAppAplication.getInstance().getmUserInfo().getPhoneNum());
        // Not focusable, so the number cannot be edited, though getVerification still compares it
        // with the stored one.
        mPhoneText.setFocusable(false);
    }
    /** 
     * @Title: getVerification 
     * @Description: 获取验证码
     * @return void
     */
    private void getVerification(){
        final String mPhoneString = mPhoneText.getText().toString();
        if(TextUtils.isEmpty(mPhoneString)){
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if(mPhoneString.length() != 11){
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else {
            String phoneFlags = SirunAppAplication.getInstance().getmUserInfo().getPhoneNum();
            if(!phoneFlags.equals(mPhoneString)){
                Toast.makeText(this, "请输入注册手机号："+phoneFlags, Toast.LENGTH_SHORT).show();
            }else if(CommonUtils.isNetworkConnection()){
                // The button is disabled before the request so repeated taps cannot start a second
                // timer. The countdown's onFinish re-enables it.
                getmLoadingDialog().show();
                mVerifyView.setClickable(false);
                // 60000 ms in total with 1000 ms ticks, so the label counts down about once per
                // second.
                final MyCountTime myCount = new MyCountTime(60000, 1000);
                // Kept so handleVerificationResultString, which runs later, can stop this timer.
                mCountTime = myCount;
                myCount.start();
                String requestUrl = "user/sms/sendCode/4/"+mPhoneString;
                SirunHttpClient.post(
                        requestUrl, 
                        new AsyncHttpResponseHandler() {
                            
                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                    String responseBody) {
                                String sendResultString = new String(responseBody);
                                handleVerificationResultString(sendResultString);
                            }
                            
                            @Override
                            public void onFailure(Throwable error, String responseBody) {
                                getmLoadingDialog().cancel();
                                // On transport failure, the timer is stopped and the button is
                                // restored here in the same way onFinish does it.
                                myCount.cancel();
                                mVerifyView.setText("获取验证码");
                                mVerifyView.setClickable(true);
                                Toast.makeText(OwnCarAddVerifyActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
            }else {
                Toast.makeText(this, "请检查当前网络是否可用", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /** 
     * @Title: handleVerificationResultString 
     * @Description: 处理获取验证码返回消息
     * @param resultString 
     * @return void
     */
    private void handleVerificationResultString(String resultString){
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject temObject = (JSONObject) JSON.parse(resultString);
        int result = (Integer) temObject.get("result");
        // The send counts as successful only when result is 1 and smsVerifyResult inside the
        // srresult string is true.
        if(result == 1){
            String srresult = temObject.getString("srresult");
            JSONObject temObject2 = (JSONObject) JSON.parse(srresult);
            boolean smsVerifyResult = temObject2.getBoolean("smsVerifyResult");
            if(smsVerifyResult){
                Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
            }else {
                // cancel stops the ticks, and the explicit onFinish call resets the label and
                // makes the button clickable again. The same pair runs when result is not 1.
                mCountTime.cancel();
                mCountTime.onFinish();
                Toast.makeText(this, "发送验证码失败", Toast.LENGTH_SHORT).show();
            }
        }else {
            mCountTime.cancel();
            mCountTime.onFinish();
            Toast.makeText(this, "发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
    /** 
     * @Title: nextIntent 
     * @Description: 下一步
     * @return void
     */
    private void nextIntent(){
        String phoneString = mPhoneText.getText().toString();
        String verifyString = mVerifyText.getText().toString();
        
        // Checks only that both fields are non-empty. Whether the code is correct is left to the
        // server.
        if(TextUtils.isEmpty(phoneString)){
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(verifyString)){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        }else {
            checkCodeRequest(phoneString, verifyString);
        }
    }
    class MyCountTime extends CountDownTimer {
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mVerifyView.setText("获取验证码");
            mVerifyView.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59400 ms left shows 59 followed by the seconds
            // suffix.
            long show = millisUntilFinished / 1000;
            mVerifyView.setText(show + "秒");
        }

    }
    /** 
     * @Title: checkCodeRequest 
     * @Description: 验证码校验请求
     * @return void
     */
    private void checkCodeRequest(final String phoneString, final String verifyString){
        if(CommonUtils.isNetworkConnection()){
            getmLoadingDialog().show();
            // Both phone and code go in the URL path. For example, code 1234 gives
            // "user/sms/verifyCode/4/" + phone + "/1234".
            String requestUrl = "user/sms/verifyCode/4/"+phoneString+"/"+verifyString;
            SirunHttpClient.post(
                    requestUrl, 
                    new AsyncHttpResponseHandler() {
                        
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                String responseBody) {
                            String checkRusultString = new String(responseBody);
                            handleCheckCodeResultString(checkRusultString, phoneString);
                        }
                        
                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            getmLoadingDialog().cancel();
                            Toast.makeText(OwnCarAddVerifyActivity.this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
    /** 
     * @Title: handleCheckCodeResultString 
     * @Description: 处理验证码校验请求返回消息
     * @param resultString 
     * @return void
     */
    private void handleCheckCodeResultString(String resultString, String phoneString){
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject temObject = (JSONObject) JSON.parse(resultString);
        int result = (Integer) temObject.get("result");
        if(result == 1){
            // Here srresult is read as a plain boolean, unlike the sendCode response, where it is
            // a JSON string.
            boolean srresult = temObject.getBoolean("srresult");
            if(srresult){
                // This page is not finished here. It stays beneath OwnCarAddActivity until that
                // page broadcasts "add_vehicle_close" after a successful add.
                Intent intent = new Intent(this, OwnCarAddActivity.class);
                intent.putExtra("phoneString", phoneString);
                startActivity(intent);
            }else {
                Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.car_verify_button:
            getVerification();
            break;
        case R.id.car_verify_next_view:
            nextIntent();
            break;

        default:
            break;
        }
    }
    /**
     * Created during field initialization, so it exists before initData registers it. Any
     * broadcast with the registered action finishes this page.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收到广播后，关闭页面
            finish();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData. The timer is also cancelled so its onTick and
        // onFinish stop updating views once the page is destroyed.
        unregisterReceiver(receiver);
        if(mCountTime != null){
            mCountTime.cancel();
        }
    }
}

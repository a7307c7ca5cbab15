/*
 * Drives a password reset screen through chained server calls. Pressing the verify button checks
 * that the phone number exists, then requests an SMS code and starts a 60-second countdown on that
 * button. Pressing confirm checks the code and both password fields, asks the server to verify the
 * code, and only then posts the new password. Each reply handler needs "result" to equal 1 before
 * it reads "srresult". The phone, code, new password and countdown are kept in fields between
 * steps, so later requests use values captured earlier in the flow.
 */
package ixlavik.huachen.app.androidn.activity;

import android.graphics.Paint;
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
import ixlavik.huachen.app.androidn.utils.CountDownTimer;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ForgetPassActivity extends BaseActivity {
	private View mBarView;
	private TextView mTitleView;
	private LinearLayout mBackLayout;
	
	private EditText mPhoneText;
	private EditText mVerfiyText;
	private EditText mPassText;
	private EditText mPass2Text;
	private TextView mCustomerView;
	private TextView mVerfiyView;
	private TextView mSureView;

	/**
	 * Sets the layout before initView runs, because every findViewById lookup there needs the
	 * inflated views.
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.sirun_forget_pass);
		initView();
	}
	
	private void initView() {
		mBarView = (View)findViewById(R.id.forget_pass_actionbar);
		// The back and title views are looked up inside the included action bar view rather than
		// in the whole window.
		mBackLayout = (LinearLayout)mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView)mBarView.findViewById(R.id.actionbar_textview);
		
		mPhoneText = (EditText)findViewById(R.id.forget_pass_phone_text);
		mVerfiyText = (EditText)findViewById(R.id.forget_pass_verify_text);
		mPassText = (EditText)findViewById(R.id.forget_pass_pass_text);
		mPass2Text = (EditText)findViewById(R.id.forget_pass_surepass_text);
		mCustomerView = (TextView)findViewById(R.id.forget_pass_customer_phone);
		mVerfiyView = (TextView)findViewById(R.id.forget_pass_verify_button);
		mSureView = (TextView)findViewById(R.id.forget_pass_sure);
		
		// The activity is the click listener for all four views, and each view's id is matched in
		// widgetClick.
		mBackLayout.setOnClickListener(this);
		mVerfiyView.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		mCustomerView.setOnClickListener(this);
		initData();
	}
	
	private void initData() {
		mTitleView.setText("找回密码");
		mCustomerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	}

	/**
	 * Holds the phone number for the SMS, verify and reset requests; getVerification and
	 * checkCodeRequest overwrite it.
	 */
	private String mPhoneString;
	/**
	 * Stays null until the first code request, which is why onDestroy checks it before cancelling.
	 */
	private MyCountTime myCount;
	/**
	 * Starts the code flow by asking the server whether the typed number is registered; the text
	 * goes into the URL path unchecked, and the 11-character check comes later in getVerification.
	 */
	private void checkPhoneRegister() {
		String mPhoneString=mPhoneText.getText().toString();
		if(CommonUtils.isNetworkConnection()){
			getmLoadingDialog().show();
			String url = "user/isexist/phone/"+mPhoneString;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseBody) {
					handleCheckRegisterResult(new String(responseBody));
				}
				
				@Override
				public void onFailure(Throwable error, String responseBody) {
					// On a network failure only the dialog closes; the button is still clickable
					// because no countdown has started yet.
					getmLoadingDialog().cancel();
				}
			});
		}else{
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleCheckRegisterResult(String resultString){
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject  resultObject =(JSONObject) JSON.parse(resultString);
		int status = (Integer) resultObject.get("result");
		// Only result 1 together with srresult 1 moves on to sending the code; both other branches
		// show the same not-found toast, where 1 is Toast.LENGTH_LONG.
		if (status == 1) {
			int registered = (Integer) resultObject.get("srresult");					
			if (registered==1) {				
				getVerification();
			}else {
				Toast.makeText(this, "该用户不存在！", 1).show();
			}			
		} else {				
			Toast.makeText(this, "该用户不存在！", 1).show();
		}
	}
	
	private void getVerification(){
		mPhoneString=mPhoneText.getText().toString();
		if(!TextUtils.isEmpty(mPhoneString)){
			// Only the length is checked, so any 11 characters pass, and the number is sent to the
			// server as typed.
			if (mPhoneString.length() != 11) {
				Toast.makeText(ForgetPassActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
			}else {
				if(CommonUtils.isNetworkConnection()){
					getmLoadingDialog().show();
					// The button is locked and the countdown (60000 ms total, 1000 ms ticks)
					// starts before the reply arrives. Each failure path must therefore cancel it
					// and restore the text and clickability, or the button stays locked for the
					// full minute.
					mVerfiyView.setClickable(false);
					myCount = new MyCountTime(60000, 1000);
					myCount.start();
					String url = "user/sms/sendCode/2/"+mPhoneString;
					SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,String responseBody) {
							handleVerificationResultString(new String(responseBody));
						}
						
						@Override
						public void onFailure(Throwable error, String responseBody) {	
							getmLoadingDialog().cancel();
							myCount.cancel();
							mVerfiyView.setText("获取验证码");
							mVerfiyView.setClickable(true);									
							Toast.makeText(ForgetPassActivity.this,"获取验证码失败，请重试",Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(this, "请检查当前网络是否可用", Toast.LENGTH_SHORT).show();
				}									
			}
		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleVerificationResultString(String resultString){
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject resultObject = (JSONObject)JSON.parse(resultString);
		int result = (Integer)resultObject.get("result");
		if(result == 1) {
			// Here "srresult" holds a nested JSON string and is parsed a second time; in the other
			// replies it is read directly as a number or boolean.
			JSONObject srresultObject = (JSONObject)JSON.parse(resultObject.getString("srresult"));
			boolean isSuccess = srresultObject.getBoolean("smsVerifyResult");
			if(isSuccess){
				Toast.makeText(ForgetPassActivity.this,"发送验证码成功",Toast.LENGTH_SHORT).show();
			}else{
				myCount.cancel();
				mVerfiyView.setText("获取验证码");
				mVerfiyView.setClickable(true);
				Toast.makeText(this, srresultObject.getString("failureReason"), 0).show();
			}
		} else {
			myCount.cancel();
			mVerfiyView.setText("获取验证码");
			mVerfiyView.setClickable(true);
			Toast.makeText(ForgetPassActivity.this,"发送验证码失败，请重试",Toast.LENGTH_SHORT).show();
		}
	}
	
	private String verifyString;
	/**
	 * Entry point for the confirm button: it captures the phone and code into fields that
	 * checkData puts in the verify URL and that sendModifyRequest uses for the reset URL.
	 */
	private void checkCodeRequest(){
		verifyString = mVerfiyText.getText().toString();
		mPhoneString = mPhoneText.getText().toString();
		if (TextUtils.isEmpty(mPhoneString)) {
			Toast.makeText(this, "请输入手机号", 0).show();
		} else if (TextUtils.isEmpty(verifyString)) {
			Toast.makeText(this, "请输入验证码", 0).show();
		}else {
			checkData();
		}
	}
	
	private void handleCheckCodeResultString(String resultString){
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject resultObject = (JSONObject)JSON.parse(resultString);
		int result = (Integer)resultObject.get("result");
		if(result == 1) {
			boolean isSuccess = resultObject.getBoolean("srresult");
			if(isSuccess){
				// Passes the password captured by checkData when confirm was pressed, not the
				// field's current text.
				sendModifyRequest(text2String);
			}else{
				Toast.makeText(ForgetPassActivity.this,"验证码校验失败，请重试",Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ForgetPassActivity.this,"验证码校验失败，请重试",Toast.LENGTH_SHORT).show();
		}
	}
	
	private String text2String;
	private String text3String;
	/**
	 * Rules run in order, and the first one that fails shows its toast and stops. Each password
	 * must be 8 to 12 characters, so "abcd1234" (8) passes and a 13-character entry is rejected.
	 * Only the length is checked, not the character types named in the toast.
	 */
	private void checkData() {
		text2String = mPassText.getText().toString();
		text3String = mPass2Text.getText().toString();
		if (TextUtils.isEmpty(text2String)) {
			Toast.makeText(this, "新密码不能为空", 0).show();
		} else if(text2String.length()<8||text2String.length()>12){
			Toast.makeText(this, "请输入8-12位数字或者字母不包含特殊字符", 0).show();
		}else if (TextUtils.isEmpty(text3String)) {
			Toast.makeText(this, "确认密码不能为空", 0).show();
		} else if(text3String.length()<8||text3String.length()>12) {
			Toast.makeText(this, "请输入8-12位数字或者字母不包含特殊字符", 0).show();
		} else if (!text2String.equals(text3String)) {
			Toast.makeText(this, "新密码和确认密码不一致", 0).show();
		} else {
			if(CommonUtils.isNetworkConnection()){
				getmLoadingDialog().show();
				// Phone and code are added as path segments of the verify request; the password is
				// sent only after this request succeeds.
				String url = "user/sms/verifyCode/2/"+mPhoneString+"/"+verifyString;
				SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,String responseBody) {
						handleCheckCodeResultString(new String(responseBody));
					}
					
					@Override
					public void onFailure(Throwable error, String responseBody) {	
						getmLoadingDialog().cancel();
						Toast.makeText(ForgetPassActivity.this,"验证码校验失败，请重试",Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Toast.makeText(this, R.string.network_error, 0).show();
			}
		}				
	}	
	
	/**
	 * Sends the password as a one-key JSON body in a UTF-8 entity. Unlike the other requests, this
	 * one builds its URL from Urls.WEB_ULR and passes the activity as context.
	 */
	private void sendModifyRequest(String text2String){
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("passWord", text2String);
		try {
			SirunHttpClient.post(ForgetPassActivity.this, Urls.WEB_ULR+"user/forgetPassword/"+mPhoneString, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseBody) {
					handleModifyResultString(new String(responseBody));							
				}					
					
				@Override
				public void onFailure(Throwable error, String responseBody) {
					Toast.makeText(ForgetPassActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();		
					getmLoadingDialog().cancel();
				}
			});
		} catch (UnsupportedEncodingException e) {
			// StringEntity declares this exception for the charset name; here it is only logged.
			DLog.e(e.toString());
		}
	}

	private void handleModifyResultString(String resultString){
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject resultObject = (JSONObject)JSON.parse(resultString);
		int result = (Integer)resultObject.get("result");
		if(result == 1) {
			boolean isSuccess = resultObject.getBoolean("srresult");
			if(isSuccess){
				Toast.makeText(ForgetPassActivity.this,"修改密码成功！",Toast.LENGTH_SHORT).show();		
				// The screen closes only when the reset succeeds; on any failure the form stays
				// filled so the user can retry.
				finish();
			}else{
				Toast.makeText(ForgetPassActivity.this,"修改密码失败，请重试！",Toast.LENGTH_SHORT).show();		
			}
		} else {
			Toast.makeText(ForgetPassActivity.this,"修改密码失败，请重试！",Toast.LENGTH_SHORT).show();		
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch(v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.forget_pass_customer_phone:
			// Starts a call to the fixed support number through CommonUtils.makeCall.
			CommonUtils.makeCall(this, "4001234567");
			break;
		case R.id.forget_pass_sure:
			checkCodeRequest();
			break;
		case R.id.forget_pass_verify_button:
			checkPhoneRegister();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish callbacks from updating the button after
		// the activity is destroyed.
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * An inner class, not a static one, so its callbacks can update the activity's verify button
	 * directly.
	 */
	class MyCountTime extends CountDownTimer {
		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			mVerfiyView.setText("获取验证码");
			mVerfiyView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59999 ms left shows as "59秒" and 999 ms
			// shows as "0秒", just before onFinish restores the label.
			long millisS = millisUntilFinished/1000;
			mVerfiyView.setText(millisS+"秒");
		}
	}
}

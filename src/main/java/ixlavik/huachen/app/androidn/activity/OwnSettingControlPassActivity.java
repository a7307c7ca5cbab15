/*
 * Lets a logged-in user change their 4-character control PIN after proving, by SMS code, that they
 * own the account's phone number. The verify button runs getVerification, which checks that the
 * typed number equals the stored user's number, locks the button behind a 60-second countdown and
 * requests a code. The next button runs nextIntent, which validates the inputs and chains three
 * steps: checkCodeRequest verifies the code, handleCheckCodeResultString sends the new PIN through
 * sendModifyRequest, and handleModifyResultString saves it locally and closes the screen. The PIN
 * fields and the countdown live in fields, because the asynchronous callbacks read them later. A
 * "register_close" broadcast also closes the screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class OwnSettingControlPassActivity extends BaseActivity {
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private View mBarView;
	private TextView mVerfiyView;
	private TextView mNextView;
	/**
	 * Holds the most recent countdown so the send-code result handler can stop it and re-enable
	 * the button early. It stays null until the first code request, which is why onDestroy checks
	 * it.
	 */
	private MyCountTime mCountTime;
	private EditText mPhoneText;
	private EditText mVerfiyText;
	// 控制密码、确认控制密码
	private EditText mEt_control_pass;
	private EditText mEt_control_confirmpass;
	// 是否已经阅读
	private boolean mIsRead = false;
	private ImageView mReadView;
	private TextView mProtocolView;
	// 获得所有输入过来的密码
	private String controlPass;
	private String confirmControlPass;

	// 收到关闭广播时结束当前页面
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_control_pass);
		mBarView = findViewById(R.id.register1_actionbar);
		mBackLayout = (LinearLayout) mBarView
				.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView
				.findViewById(R.id.actionbar_textview);

		mVerfiyView = (TextView) findViewById(R.id.register1_verify_button);
		mNextView = (TextView) findViewById(R.id.register1_next_view);
		mPhoneText = (EditText) findViewById(R.id.register1_phone_text);
		mVerfiyText = (EditText) findViewById(R.id.register1_verify_text);
		mReadView = (ImageView) findViewById(R.id.register1_agree_view);
		mProtocolView = (TextView) findViewById(R.id.register1_protocol_view);
		// 控制密码，确认控制密码
		mEt_control_pass = (EditText) findViewById(R.id.et_control_pass);
		mEt_control_confirmpass = (EditText) findViewById(R.id.et_control_confirmpass);
		
		
		mReadView.setOnClickListener(this);
		mVerfiyView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		mProtocolView.setOnClickListener(this);
		// Only shows a hint when the phone field loses focus and blocks nothing. The check counts
		// 11 characters and does not test for digits.
		mPhoneText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String phone = mPhoneText.getText().toString();

					if (TextUtils.isEmpty(phone)) {
						Toast.makeText(OwnSettingControlPassActivity.this,
								"请输入手机号", Toast.LENGTH_SHORT).show();
					} else if (phone.length() != 11) {
						Toast.makeText(OwnSettingControlPassActivity.this,
								"请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		// Runs last, after setContentView and the lookups, because it writes to mTitleView.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitleView.setText("修改安全码");
		// 注册关闭页面的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("register_close");
		registerReceiver(receiver, filter);
	}

	private void nextIntent() {
		// 从控件中获取手机号和验证码
		String phoneString = mPhoneText.getText().toString();
		String verifyString = mVerfiyText.getText().toString();

		// The typed number must match this value exactly by String.equals, so a number with a
		// stray space fails the check and triggers the "请使用…" toast.
		String phoneNum = SirunAppAplication.getInstance().getmUserInfo()
				.getPhoneNum();
		// Checks run in order: phone present, phone matches the account, code present, then the
		// PIN rules. The first failure shows a toast and stops, so no request is sent until all
		// checks pass.
		if (TextUtils.isEmpty(phoneString)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!phoneString.equals(phoneNum)) {
			Toast.makeText(this, "请使用" + phoneNum + "手机号验证！",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verifyString)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

		} else {
			// 获得所有输入过来的密码
			controlPass = mEt_control_pass.getText().toString();
			confirmControlPass = mEt_control_confirmpass.getText().toString();
			//对密码进行校验
			if (TextUtils.isEmpty(controlPass)) {
				Toast.makeText(this, "请输入控制密码", Toast.LENGTH_SHORT)
						.show();
			}else if (controlPass.length() != 4) {
				Toast.makeText(this, "PIN码长度为4位", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(confirmControlPass)) {
				Toast.makeText(this, "请确认控制密码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The confirmation field gets no length check of its own. Because it must equal a
				// value that is already exactly 4 characters, it is 4 characters too.
				if (controlPass.equals(confirmControlPass)) {
					checkCodeRequest(phoneString, verifyString);
				} else {
					Toast.makeText(this, "两次输如的控制码不一致",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 校验验证码
	 * 
	 * @param phoneString
	 * @param verifyString
	 */
	private void checkCodeRequest(String phoneString, String verifyString) {
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			// 发送校验验证码请求
			final String phone = phoneString;
			// The "3" path segment is the same one used by the send-code URL in getVerification,
			// so the two requests go to matching paths. Both input strings are appended as typed.
			String url = "user/sms/verifyCode/3/" + phoneString + "/"
					+ verifyString;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleCheckCodeResultString(new String(responseBody), phone);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					// The success path cancels the dialog inside the result handler, so the
					// failure path must cancel it here.
					getmLoadingDialog().cancel();
					Toast.makeText(OwnSettingControlPassActivity.this,
							"验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
				}

			});
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 解析验证码请求
	 * 
	 * @param resultString
	 */
	private void handleCheckCodeResultString(String resultString,
			String phoneString) {
		// The dialog is dismissed before parsing, so it is already gone even if the response fails
		// to parse.
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// "result" equal to 1 means the server accepted the request. Only then is "srresult" read,
		// here as a boolean.
		int result = (Integer) json.get("result");
		if (result == 1) { // 提交请求成功
			boolean srresult = json.getBoolean("srresult");
			if (srresult) { // 验证码校验成功
				// 发送修改控制密码（确认密码）的请求
				sendModifyRequest(confirmControlPass);
			} else { // 验证码校验失败
				Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else { // 提交校验码请求失败
			Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 处理点击阅读的点击事件
	 */
	private void handleRememberClick() {
		// Flips the flag and swaps between the plain and the focused icon.
		if (mIsRead) {
			mIsRead = false;
			mReadView.setBackgroundResource(R.mipmap.ic_login_remember);
		} else {
			mIsRead = true;
			mReadView
					.setBackgroundResource(R.mipmap.ic_login_remember_focus);
		}
	}

	/**
	 * 检查当前手机号是否已经注册
	 */
	private void checkPhoneRegister() {
		// 从EditText中获取当前输入的手机号
		String mPhoneString = mPhoneText.getText().toString();
		// 网络检查是否可用
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			String url = "user/isexist/phone/"
					+ mPhoneString;

			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleCheckRegisterResult(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();

				}

			});
		} else { // 网络不可用的情况
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 处理手机是否注册的结果
	 * 
	 * @param resultString
	 */
	private void handleCheckRegisterResult(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);

		JSONObject json = (JSONObject) JSON.parse(resultString);
		int status = (Integer) json.get("result");
		// In this response "srresult" is read as an int, and the value 1 means the number is
		// already registered.
		if (status == 1) { // 服务器返回数据成功
			int result = (Integer) json.get("srresult");
			if (result == 1) { // 已经注册过，提示直接登录
				Toast.makeText(this, "此手机号已注册，请直接登录",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * 进行验证码的获取操作
	 */
	private void getVerification() {
		// 从EditText中获取当前输入的手机号
		String mPhoneString = mPhoneText.getText().toString();
		String phoneNum = SirunAppAplication.getInstance().getmUserInfo()
				.getPhoneNum();
		// 检测当前手机号是否为空
		if (!TextUtils.isEmpty(mPhoneString)) {
			// 检测输入的手机号位数是否正确
			if (mPhoneString.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();

			} else {
				// 对比输入的手机号和登录手机号是否相同
				if (mPhoneString.equals(phoneNum)) {
					// 网络检查是否可用
					if (CommonUtils.isNetworkConnection()) { // 网络可用情况，发送验证码请求
						getmLoadingDialog().show();
						// The button is locked and the countdown started before the request goes
						// out, so repeated taps cannot send a second code. MyCountTime.onFinish
						// unlocks it again.
						mVerfiyView.setClickable(false);
						// 60秒倒计时，每秒刷新
						final MyCountTime myCount = new MyCountTime(60000, 1000);
						mCountTime = myCount;
						myCount.start();

						// 发送获取验证码请求
						String url = "user/sms/sendCode/3/"
								+ mPhoneString;
						SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody) {
								handleVerificationResultString(new String(
										responseBody));
							}

							@Override
							public void onFailure(Throwable error,
									String responseBody) {
								// Undoes the lock by hand, stopping the timer and restoring the
								// label and clickability, the same end state as onFinish.
								getmLoadingDialog().cancel();
								myCount.cancel();
								mVerfiyView.setText("获取验证码");
								mVerfiyView.setClickable(true);
								Toast.makeText(OwnSettingControlPassActivity.this,
										"获取验证码失败，请重试", Toast.LENGTH_SHORT)
										.show();
							}

						});
					} else { // 网络不可用情况，弹出Toast提示网络不可用
						Toast.makeText(this, "请检查当前网络是否可用",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(this, "请使用" + phoneNum + "手机号验证！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * 解析获取验证码的请求
	 * 
	 * @param resultString
	 */
	private void handleVerificationResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);

		JSONObject json = (JSONObject) JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1) { // 提交成功
			// Here "srresult" holds a JSON string that is parsed a second time. Its
			// "smsVerifyResult" and "failureReason" fields decide the outcome.
			JSONObject srJson = (JSONObject) JSON.parse(json
					.getString("srresult")); // 获取返回数据部分
			boolean isSuccess = srJson.getBoolean("smsVerifyResult"); // 获取提交结果
			if (isSuccess) { // 发送成功
				Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
			} else { // 发送失败
				String resultCode = srJson.getString("failureReason"); // 失败原因
				// onFinish is called directly after cancel so the button is restored at once
				// instead of after the remaining seconds. The server's failure reason is shown as
				// the toast.
				mCountTime.cancel();
				mCountTime.onFinish();
				Toast.makeText(this, resultCode, Toast.LENGTH_SHORT).show();
			}
		} else { // 提交验证码失败
			mCountTime.cancel();
			mCountTime.onFinish();
			Toast.makeText(this, "发送验证码失败，请重试", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void widgetClick(View v) {
		// Routes every click registered in initWidget, using the view's id.
		switch (v.getId()) {
		case R.id.actionbar_back: {
			// 简单返回上一页，使用finish即可
			finish();
			break;
		}
		case R.id.register1_agree_view: {
			handleRememberClick();
			break;
		}
		case R.id.register1_next_view: {
			nextIntent();
			break;
		}
		case R.id.register1_protocol_view: { // 电子协议
			Intent nextIntent = new Intent(this,
					ElectronicInstructionActivity2.class);

			startActivity(nextIntent);
			break;
		}

		case R.id.register1_verify_button: {
			getVerification();
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 发送修改的请求
	 * 
	 * @param pinNum 確認密碼
	 */
	private void sendModifyRequest(String pinNum) {
		getmLoadingDialog().show();
		// The body becomes the JSON object with the single key "pin". Unlike the other calls, this
		// one posts to a full URL built from Urls.WEB_ULR and the stored user id, and sets an
		// explicit UTF-8 JSON content type.
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("pin", pinNum); 
		String userId = PrefHelper.getUserId(this);
		try { 
			SirunHttpClient.post(this, Urls.WEB_ULR + "user/"
					+ userId + "/update", new StringEntity(
					CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleModifyResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error,
								String responseBody) {
							getmLoadingDialog().cancel();
							Toast.makeText(OwnSettingControlPassActivity.this,
									"修改失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// The StringEntity constructor declares this exception for its charset name, and it is
			// only logged here.
			DLog.e(e.toString());
		}
	}

	/**
	 * 处理修改密码的请求
	 * 
	 * @param resultString
	 */
	private void handleModifyResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1) { // 提交请求成功
			boolean srresult = json.getBoolean("srresult");
			if (srresult) { // 修改成功
				// The PIN is stored locally only after the server reports success, so the stored
				// PIN changes only together with the server.
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				// The status refresh authenticates with the stored PIN, which login saved.
				PrefHelper.setVehiclePin(this, confirmControlPass);
				this.finish();
			} else { // 修改失败
				Toast.makeText(this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		} else { // 提交请求失败
			Toast.makeText(this, "修改失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here pairs with registerReceiver in initData. Cancelling the timer stops
		// ticks from writing to the views after the screen is gone.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(receiver);
		if (mCountTime != null) {
			mCountTime.cancel();
		}
	}

	/**
	 * 时间计数器，用于管理获取验证码的倒计时
	 */
	class MyCountTime extends CountDownTimer {

		/**
		 * The arguments are the total duration and the tick interval in milliseconds.
		 * getVerification passes 60000 and 1000.
		 */
		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			mVerfiyView.setText("获取验证码");
			mVerfiyView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates. For example, 45300 ms left gives 45, and the label shows
			// "45秒".
			long countTime = millisUntilFinished / 1000;
			mVerfiyView.setText(countTime + "秒");

		}

	}

}

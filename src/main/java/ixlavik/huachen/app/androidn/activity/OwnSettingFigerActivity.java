/*
 * Turns on fingerprint sign-in for the current user. Tapping the status image opens a dialog that
 * listens for a fingerprint. Confirming after a match sends the device's combined id to the server
 * as the auth context. A second request then makes type 3 the default, after which the updated
 * user info is handed back to the application and the screen closes. The managers and device id
 * are set only once the application holds user info; until then a request is issued and
 * notificationUserInfo repeats the setup.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * <b>功能描述：</b>指纹认证开通<br>
 */
@TargetApi(Build.VERSION_CODES.M)
public class OwnSettingFigerActivity extends BaseActivity implements SirunAppAplication.NotificationUserInfoListener {

	/**
	 * 弹出窗口
	 */
	private KeyguardManager mKeyManager;
	/**
	 * Built anew on each tap of the status image and not cancelable, so its button is the only way
	 * to close it.
	 */
	private Dialog mModifyDialog;

	/**
	 * Stays null until user info is available; widgetClick relies on that to ignore taps on the
	 * status image before setup has run.
	 */
	private FingerprintManager manager;
	/**
	 * Replaced on every startListening call because a cancelled signal stays cancelled;
	 * stopListening sets it to null.
	 */
	CancellationSignal mCancellationSignal = new CancellationSignal();

	/**
	 * 控件变量
	 */
	private LinearLayout mBackLayout;
	/**
	 * Tapping it opens the check dialog; its background switches to the open icon after a
	 * fingerprint match.
	 */
	private ImageView mStatusView;
	/**
	 * This and mButView belong to the dialog and are assigned in showCheckDialog, so the
	 * authentication callback, which only runs after that, can use them.
	 */
	private TextView mStateView;
	/**
	 * Its text doubles as state: it reads the confirm label only after onAuthenticationSucceeded,
	 * and handleButtonClick checks for that label before sending anything.
	 */
	private TextView mButView;

	/**
	 * 数据变量
	 */
	private String mDeviceId;
	/**
	 * Updated in place by the response handlers and written back to the application only after the
	 * default-auth request succeeds.
	 */
	private UserInfo mUserInfo;

	/**
	 * (加载布局并初始化控件)
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_finger);
		initView();
	}

	/**
	 * (初始化控件及变量)<br>
	 */
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.setting_finger_back);
		mStatusView = (ImageView) findViewById(R.id.setting_finger_status);
		mBackLayout.setOnClickListener(this);
		mStatusView.setOnClickListener(this);
		// Registered so that notificationUserInfo can finish setup if user info is still loading.
		SirunAppAplication.getInstance().setNotificationUserInofListener(this);

		initData();
	}

	/**
	 * (初始化数据变量)
	 */
	private void initData() {
		mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
		if (mUserInfo != null) {
			// Read only when user info is present; otherwise manager stays null and the status
			// image does nothing.
			manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
			mKeyManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			GetDeviceId deviceId = new GetDeviceId(this);
			mDeviceId = deviceId.getCombinedId();
		}
		else {
			// The result arrives through notificationUserInfo, which calls this method again.
			SirunAppAplication.getInstance().getUserInfoRequest();
		}
	}

	/**
	 * 弹出指纹验证界面
	 */
	private void showCheckDialog() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.own_setting_finger_check, null);
		LinearLayout modifyContent = (LinearLayout) view.findViewById(R.id.figer_dialog_view);
		mStateView = (TextView) view.findViewById(R.id.setting_finger_check_state);
		mButView = (TextView) view.findViewById(R.id.setting_finger_check_button);
		mButView.setOnClickListener(this);

		mModifyDialog = new Dialog(this, R.style.finger_dialog);
		mModifyDialog.setCancelable(false);
		mModifyDialog.setContentView(modifyContent, new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mModifyDialog.show();
		// A null crypto object asks only for a fingerprint match, with no key unlocked.
		startListening(null);
	}

	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without the permission no listener starts, but the dialog stays open and its button
		// still closes it.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
			return;
		}
		mCancellationSignal = new CancellationSignal();
		// With a null handler the callbacks come on the main thread, so they can change views
		// directly.
		manager.authenticate(cryptoObject, mCancellationSignal, 0, mSelfCancelled, null);
	}

	public void stopListening() {
		// The null check makes repeated calls harmless.
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	/**
	 * 发送指纹认证上下文请求
	 */
	private void sendAutherContextRequest() {

		// Closed later by the failure callback, by a rejected response, or at the end of the
		// default-auth request.
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("autherContext", mDeviceId);

		String userId = PrefHelper.getUserId(OwnSettingFigerActivity.this);
		// Gives a path like user/<id>/auther/3, appended to the base address and posted with a
		// JSON body.
		String url = "user/" + userId + "/auther/3";
		try {
			SirunHttpClient.post(OwnSettingFigerActivity.this, Urls.WEB_ULR + url,
			        new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
			        new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					        handleAutherContextRequestString(new String(responseBody));
				        }

				        @Override
				        public void onFailure(Throwable error, String content) {
					        getmLoadingDialog().cancel();
				        }
			        });
		}
		catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	/**
	 * 处理指纹认证结果
	 * @param resultString
	 */
	private void handleAutherContextRequestString(String resultString) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Success needs result equal to 1 and a true srresult; every other outcome closes the
		// loading dialog and shows the failure toast.
		int stat = (Integer) json.get("result");
		if (stat == 1) {
			boolean resultBoolean = json.getBoolean("srresult");
			if (resultBoolean) {
				// Stored only in the local copy; it reaches the application only if the
				// default-auth request succeeds.
				mUserInfo.setGesturePwd(mDeviceId);
				// The loading dialog stays shown; the default-auth handler closes it.
				sendDefaultAuthTypeRequest();
			}
			else {
				getmLoadingDialog().cancel();
				Toast.makeText(OwnSettingFigerActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			getmLoadingDialog().cancel();
			Toast.makeText(OwnSettingFigerActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求设置默认验证方式
	 */
	private void sendDefaultAuthTypeRequest() {

		String userId = PrefHelper.getUserId(OwnSettingFigerActivity.this);
		String url = "user/" + userId + "/change/defaultAuth/3";

		// Posted through the relative-path overload with no body.
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				handleDefaultAuthResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getmLoadingDialog().cancel();
			}
		});
	}

	/**
	 * 处理设置默认认证类型
	 * @param resultString
	 */
	private void handleDefaultAuthResultString(String resultString) {
		DLog.e(resultString);
		// Closed first so every branch below ends with it hidden.
		getmLoadingDialog().cancel();
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int stat = (Integer) json.get("result");
		if (stat == 1) {
			boolean resultBoolean = json.getBoolean("srresult");
			if (resultBoolean) {
				Toast.makeText(OwnSettingFigerActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
				mUserInfo.setDefaultAuth(3);
				// Publishes the user info, including the device id set earlier, before finishing.
				SirunAppAplication.getInstance().setmUserInfo(mUserInfo);
				finish();
			}
			else {
				Toast.makeText(OwnSettingFigerActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(OwnSettingFigerActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * (Callback object for fingerprint authentication.)
	 */
	FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {

		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

		}

		@Override
		public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
			// Setting the button to the confirm label is what lets handleButtonClick go on to the
			// server.
			mStateView.setVisibility(View.VISIBLE);
			mStateView.setText("指纹匹配成功！");
			mStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
			mButView.setText("确定");
			mStatusView.setBackgroundResource(R.mipmap.ic_own_rail_open);
		}

		@Override
		public void onAuthenticationFailed() {
			// Listening stays active so the user can try again; the button text is unchanged, so
			// pressing it only closes the dialog.
			mStateView.setVisibility(View.VISIBLE);
			mStateView.setText("验证识别！请重新匹配");
			mStateView.setTextColor(getResources().getColor(R.color.coal_b16));
		}
	};

	/**
	 * 处理点击按钮
	 */
	private void handleButtonClick() {
		// Whatever the match state, the dialog closes and listening stops; only a prior match,
		// shown by the confirm label, sends the request.
		mModifyDialog.cancel();
		stopListening();
		if (mButView.getText().toString().equals("确定")) {
			sendAutherContextRequest();
		}
	}

	/*
	 * (非 Javadoc) <p>Title: widgetClick</p>
	 * 
	 * @param v
	 * 
	 * @see
	 * ixlavik.huachen.app.androidn.activity.BaseActivity#widgetClick(android
	 * .view.View)
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.setting_finger_back:
				finish();
				break;
			case R.id.setting_finger_status:
				if (manager != null) {
					showCheckDialog();
				}
				break;
			case R.id.setting_finger_check_button:
				handleButtonClick();
				break;
			default:
				break;
		}
	}

	@Override
	public void notificationUserInfo() {
		// initData reads the same value again, then sets up the managers and device id.
		mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
		initData();
	}
}

/*
 * Drives a lock-pattern screen whose behavior depends on the integer mode extra. Modes 1 and 3
 * create a pattern by drawing it twice; mode 2 checks the current pattern and then reopens this
 * screen in mode 3; mode 4 checks it and marks the gesture check as passed in the application. A
 * pattern becomes a string of cell indices, which is either compared with the user's stored
 * squared password or, after confirmation, sent to the server as the auth context. Mode 1 then
 * also makes type 2 the default auth. Setup waits for user info, and notificationUserInfo reruns
 * it when that arrives.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.star.lockpattern.util.ACache;
import ixlavik.star.lockpattern.util.LockPatternUtil;
import ixlavik.star.lockpattern.widget.LockPatternIndicator;
import ixlavik.star.lockpattern.widget.LockPatternView;
import ixlavik.star.lockpattern.widget.LockPatternView.Cell;
import ixlavik.star.lockpattern.widget.LockPatternView.DisplayMode;
import ixlavik.star.lockpattern.widget.LockPatternView.OnPatternListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * <b>功能描述：</b>手势新增<br>
 * 根据intent传来的参数(mode) 确定是新增，修改，验证操作<br>
 */
public class OwnSettingGestureActivity extends BaseActivity implements SirunAppAplication.NotificationUserInfoListener {

	/*
	 * 控件变量
	 */
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	/**
	 * Shows the first accepted drawing while the user confirms it; reset restores its default
	 * look.
	 */
	private LockPatternIndicator lockPatternIndicator;
	private LockPatternView lockPatternView;
	/**
	 * Visible only in the creating modes 1 and 3.
	 */
	private Button resetBtn;
	private TextView messageTv;

	/**
	 * DELAYTIME:设置错误时停留在错误状态的时间
	 */
	private static final long DELAYTIME = 600l;
	/**
	 * Null means no first drawing has been accepted yet. In the creating modes it holds the
	 * pattern the second drawing must equal; in modes 2 and 4 it only marks that a try was made,
	 * so every later drawing is verified again.
	 */
	private List<Cell> mChosenPattern = null;

	/**
	 * 数据变量
	 */
	private int mMode;
	private UserInfo mUserInfo;
	/**
	 * Receives the hashed pattern once a new one is confirmed.
	 */
	private ACache aCache;

	/**
	 * lockPatternView的认证监听回调
	 */
	private OnPatternListener patternListener = new OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancels any clear still pending from an error display so it cannot wipe the new
			// drawing.
			lockPatternView.removePostClearPatternRunnable();
			lockPatternView.setPattern(DisplayMode.DEFAULT);
		}

		@Override
		public void onPatternComplete(List<Cell> pattern) {
			// A first drawing needs at least 4 cells, and it is kept as a copy. For example, a
			// 3-cell first drawing gives LESSERROR and leaves this null, so the next drawing again
			// counts as the first.
			if (mChosenPattern == null && pattern.size() >= 4) {
				mChosenPattern = new ArrayList<Cell>(pattern);
				if (mMode == 2 || mMode == 4) {
					verfiySquaredPwd(pattern);
				}
				else {
					updateStatus(Status.CORRECT, pattern);
				}
				return;
			}
			else if (mChosenPattern == null && pattern.size() < 4) {
				updateStatus(Status.LESSERROR, pattern);
				return;
			}

			// In modes 2 and 4 each later drawing is verified against the stored password; in
			// other modes it must equal the first drawing, compared element by element in order.
			if (mChosenPattern != null) {
				if (mMode == 2 || mMode == 4) {
					verfiySquaredPwd(pattern);
				}
				else {
					if (mChosenPattern.equals(pattern)) {
						updateStatus(Status.CONFIRMCORRECT, pattern);
					}
					else {
						updateStatus(Status.CONFIRMERROR, pattern);
					}
				}
			}
		}
	};

	/*
	 * (非 Javadoc)
	 * <p>Title: initWidget</p>
	 * @see ixlavik.huachen.app.androidn.activity.BaseActivity#initWidget()
	 */
	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_create_gesture);
		initView();
	}

	/**
	 * (初始化控件布局)
	 */
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.gesture_back);
		mTitleView = (TextView) findViewById(R.id.gesture_title);
		lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		resetBtn = (Button) findViewById(R.id.resetBtn);
		messageTv = (TextView) findViewById(R.id.messageTv);
		mBackLayout.setOnClickListener(this);
		resetBtn.setOnClickListener(this);
		SirunAppAplication.getInstance().setNotificationUserInofListener(this);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
		if (mUserInfo != null) {
			mMode = getIntent().getIntExtra("mode", 0);
			if (mMode == 1 || mMode == 3) { // 新增
				resetBtn.setVisibility(View.VISIBLE);
				mTitleView.setText("新增手势密码");
			}
			else if (mMode == 2) { // 修改
				resetBtn.setVisibility(View.INVISIBLE);
				mTitleView.setText("修改手势密码");
			}
			else if (mMode == 4) { // 手势验证
				resetBtn.setVisibility(View.INVISIBLE);
				mTitleView.setText("手势密码验证");
			}
			// Assigned here, so saveChosenPattern depends on this method having run with user
			// info.
			aCache = ACache.get(OwnSettingGestureActivity.this);

			// The listener is attached only once user info exists, since verification and saving
			// read mUserInfo.
			this.lockPatternView.setOnPatternListener(this.patternListener);
		}
		else {
			// The reply comes through notificationUserInfo, which calls this method again.
			SirunAppAplication.getInstance().getUserInfoRequest();
		}
	}

	/**
	 * (修改或者验证手势密码)
	 */
	private void verfiySquaredPwd(List<Cell> pattern) {
		// Builds the same index string that setLockPatternSuccess sends: cells with indices 0, 1,
		// 2 and 5 give "0125".
		StringBuilder stringBuff = new StringBuilder();
		for (int i = 0; i < pattern.size(); i++) {
			Cell cell = pattern.get(i);
			stringBuff.append(cell.getIndex());
		}
		String contextString = stringBuff.toString();
		String squaredPwd = mUserInfo.getSquaredPwd();
		// The drawing must match the squared password held in user info exactly as a string.
		if (contextString.equals(squaredPwd)) {
			// The screen closes first; mode 2 then opens this activity in mode 3 to draw the new
			// pattern, and mode 4 records the passed check in the application.
			OwnSettingGestureActivity.this.finish();
			if (mMode == 2) {
				Intent intent = new Intent(OwnSettingGestureActivity.this, OwnSettingGestureActivity.class);
				intent.putExtra("mode", 3);
				startActivity(intent);
			}
			else if (mMode == 4) {
				SirunAppAplication.getInstance().setmIsGesture(true);
			}
		}
		else {
			// A miss shows the error display, cleared after DELAYTIME, and the user can draw
			// again.
			updateStatus(Status.FIRSTERROR, pattern);
		}

	}

	/**
	 * 更新状态
	 */
	private void updateStatus(Status status, List<Cell> pattern) {
		// Every status sets the message text and color from its enum fields before its own grid
		// handling.
		this.messageTv.setTextColor(getResources().getColor(status.colorId));
		this.messageTv.setText(status.strId);
		switch (status) {
			case DEFAULT:
				this.lockPatternView.setPattern(DisplayMode.DEFAULT);
				break;
			case CORRECT:
				// Copies the first drawing onto the indicator, then clears the grid for the
				// confirming drawing.
				updateLockPatternIndicator();
				this.lockPatternView.setPattern(DisplayMode.DEFAULT);
				break;
			case LESSERROR:
				this.lockPatternView.setPattern(DisplayMode.DEFAULT);
				break;
			case CONFIRMERROR:
				this.lockPatternView.setPattern(DisplayMode.ERROR);
				// The error stays shown for DELAYTIME, 600 ms, before the view clears it.
				this.lockPatternView.postClearPatternRunnable(DELAYTIME);
				break;
			case CONFIRMCORRECT:
				// The hash goes into the local cache before the server request, whatever that
				// request's outcome.
				saveChosenPattern(pattern);
				this.lockPatternView.setPattern(DisplayMode.DEFAULT);
				setLockPatternSuccess();
				break;
			case FIRSTERROR:
				this.lockPatternView.setPattern(DisplayMode.ERROR);
				this.lockPatternView.postClearPatternRunnable(DELAYTIME);
				break;
			default:
				break;
		}
	}

	/**
	 * 更新Indicator状态
	 */
	private void updateLockPatternIndicator() {
		if (mChosenPattern != null) {
			this.lockPatternIndicator.setIndicator(mChosenPattern);
		}
	}

	/**
	 * （设置手势密码成功）
	 */
	private void setLockPatternSuccess() {

		StringBuilder stringBuff = new StringBuilder();
		// At this point mChosenPattern equals the confirming drawing, so both give the same
		// string.
		for (int i = 0; i < mChosenPattern.size(); i++) {
			Cell cell = mChosenPattern.get(i);
			stringBuff.append(cell.getIndex());
		}
		String contextString = stringBuff.toString();
		sendAutherContextRequest(contextString);
	}

	/**
	 *存储返回图案
	 */
	private void saveChosenPattern(List<Cell> cells) {
		byte[] bytes = LockPatternUtil.patternToHash(cells);
		// Only the hash from the pattern utility is stored, under the GesturePassword key.
		aCache.put("GesturePassword", bytes);
	}

	/*
	 * (非 Javadoc) <p>Title: notificationUserInfo</p>
	 * 
	 * @see
	 * ixlavik.huachen.app.androidn.SirunAppAplication.NotificationUserInfoListener
	 * #notificationUserInfo()
	 */
	@Override
	public void notificationUserInfo() {
		mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
		initData();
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
			case R.id.gesture_back:
				finish();
				break;
			case R.id.resetBtn:
				// Clearing the first drawing makes the next one count as a new first drawing.
				mChosenPattern = null;
				lockPatternIndicator.setDefaultIndicator();
				// A null pattern is fine here because DEFAULT does not use it.
				updateStatus(Status.DEFAULT, null);
				lockPatternView.setPattern(DisplayMode.DEFAULT);
				break;
			default:
				break;
		}
	}

	/**
	 * 界面状态
	 */
	private enum Status {
		/**
		 * Each state pairs a message string resource with a text color resource; the error states
		 * use red.
		 */
		DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5), CORRECT(
		        R.string.create_gesture_correct,
		        R.color.grey_a5a5a5), LESSERROR(
		                R.string.create_gesture_less_error,
		                R.color.red_f4333c), CONFIRMERROR(R.string.create_gesture_confirm_error,
		                        R.color.red_f4333c), CONFIRMCORRECT(
		                                R.string.create_gesture_confirm_correct,
		                                R.color.grey_a5a5a5), FIRSTERROR(R.string.gesture_error,
		                                        R.color.red_f4333c);

		private Status(int strId, int colorId) {
			this.strId = strId;
			this.colorId = colorId;
		}

		private int strId;
		private int colorId;
	}

	/**
	 * 发送验证验证串请求
	 */
	private void sendAutherContextRequest(final String autherContext) {
		// Kept open until a handler closes it; in mode 1 it spans both requests.
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("autherContext", autherContext);

		String userId = PrefHelper.getUserId(OwnSettingGestureActivity.this);
		// Path like user/<id>/auther/2; the confirmed index string is sent in a JSON body as the
		// auth context.
		String url = "user/" + userId + "/auther/2";
		try {
			SirunHttpClient.post(OwnSettingGestureActivity.this, Urls.WEB_ULR + url,
			        new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
			        new AsyncHttpResponseHandler() {

				        @Override
				        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					        // autherContext is passed along so the handler can store it in user
					        // info on success.
					        handleAutherContextRequestString(new String(responseBody), autherContext);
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
	 * 处理请求手势验证串返回信息
	 * @param resultString
	 * @param autherContext
	 */
	private void handleAutherContextRequestString(String resultString, String autherContext) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int stat = (Integer) json.get("result");
		// Success needs result 1 and a true srresult; otherwise the loading dialog closes with the
		// failure toast.
		if (stat == 1) {
			boolean resultBoolean = json.getBoolean("srresult");
			if (resultBoolean) {
				// Kept in the local copy; once published, later verifications in modes 2 and 4
				// compare against it.
				mUserInfo.setSquaredPwd(autherContext);
				// Only mode 1 also changes the default auth; mode 3, reached from modify, and any
				// other mode publish the user info and close right away.
				if (mMode == 1) {

					sendDefaultAuthTypeRequest();
				}

				else {
					getmLoadingDialog().cancel();
					Toast.makeText(OwnSettingGestureActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
					SirunAppAplication.getInstance().setmUserInfo(mUserInfo);
					finish();
				}
			}
			else {
				getmLoadingDialog().cancel();
				Toast.makeText(OwnSettingGestureActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			getmLoadingDialog().cancel();
			Toast.makeText(OwnSettingGestureActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求设置默认验证方式
	 */
	private void sendDefaultAuthTypeRequest() {

		String userId = PrefHelper.getUserId(OwnSettingGestureActivity.this);
		String url = "user/" + userId + "/change/defaultAuth/2";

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
		// Closed first so each branch below ends with it hidden.
		getmLoadingDialog().cancel();
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int stat = (Integer) json.get("result");
		if (stat == 1) {
			boolean resultBoolean = json.getBoolean("srresult");
			if (resultBoolean) {
				Toast.makeText(OwnSettingGestureActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
				// The same type number 2 as in the auth request path; the user info is published
				// only after this succeeds.
				mUserInfo.setDefaultAuth(2);
				SirunAppAplication.getInstance().setmUserInfo(mUserInfo);
				finish();
			}
			else {
				Toast.makeText(OwnSettingGestureActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
		else {
			Toast.makeText(OwnSettingGestureActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

}

/*
 * Runs a single remote vehicle command, chosen from intent extras, and gates it behind the user's
 * default verification method: a gesture screen, a fingerprint scan or a four-digit PIN.
 * initWidget inflates the layout, binds the views, reads the extras into mControlType,
 * mExecuteType and mBarText, and wires the PIN boxes. The engine button in widgetClick and
 * handleControlClick choose the verification path. Each path ends in executeControl or
 * executeControlPin, which hand the stored code, label and secret to the SirunAppAplication
 * singleton. That singleton also drives the progress views registered with it in initView, and it
 * reports a finished gesture check back through a flag that onResume reads.
 */
package ixlavik.huachen.app.androidn.activity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen for one remote vehicle operation; it keeps the current operation in fields and leaves the
 * request and its progress updates to the application singleton.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ControlCarActivity2 extends BaseActivity implements EasyPermissions.PermissionCallbacks {
	private static final int APP_PERMISSION = 1000;// 应用权限

	private LinearLayout mServiceLayout;

	private LinearLayout mPinLayout;
	
	private RelativeLayout mBarLayout;
	private RelativeLayout mFingerLayout;
	
	private FrameLayout mCloseLayout;
	
	private TextView mStateView;

	private TextView mStatusView;
	
	private TextView mTimeView;
	
	private TextView mCloseView;

	private TextView mOpenView;
	
	private ImageView mClosePopView;

	private TextView mCancleView;

	private TextView mSureView;
	
	private EditText mPinText;
	
	private TextView mBarView;
	private ProgressBar mControlBar;
	private TextView mBarPercentView;
	private TextView mBarSureView;
	private TextView mFingerStateView;
	private TextView mFingerCancleView;

	private VehicleStatusDomain mStatusDomain;

	/**
	 * True when the caller wants the engine panel filled from mStatusDomain instead of going
	 * straight to PIN entry.
	 */
	private boolean mIsRefresh;

	/**
	 * Operation key from the "controltype" extra; initDataToView maps it to a label and code, and
	 * handlePinSure uses it to pick the PIN-only request.
	 */
	private String mControlType;

	private int mExecuteType;//控车操作类型

	/**
	 * PIN collected from either the grid view or the four single-digit boxes; it stays null until
	 * one of them reports a complete entry.
	 */
	private String strPin;

	/**
	 * Operation name shown in the progress text and passed with mExecuteType to setCurState.
	 */
	private String mBarText;
	private FingerprintManager manager;
	/**
	 * Recreated for each fingerprint session, because a cancelled signal stays cancelled and
	 * cannot start a new scan.
	 */
	private CancellationSignal mCancellationSignal;
	private FingerprintManager.AuthenticationCallback mSelfCancelled;
	private KeyguardManager mKeyManager;
	/**
	 * Set just before the gesture screen is launched so onResume can tell a return from that
	 * screen apart from any other resume.
	 */
	private boolean mIsOnResume;
	/**
	 * Device identifier sent in place of a typed secret after a successful fingerprint match.
	 */
	private String mDeviceId;

	private GridPasswordView mGpv_normal;
	private GifImageView mImg_circle_gif;


	/**
	 * Four one-digit PIN boxes; focus moves from one to the next as each is filled, and the fourth
	 * joins them into strPin.
	 */
	private EditText etPwdOne;
	private EditText etPwdTwo;
	private EditText etPwdThree;
	private EditText etPwdFour;
	private EditText etPwdText;


	/**
	 * 初始化控件
	 * 
	 */
	@Override
	public void initWidget() {
		// 设置根布局view
		setContentView(R.layout.control_car2);

		// initView ends by calling initData, so views are bound and extras read before setListener
		// attaches watchers to the PIN boxes.
		initView();
		setListener();

	}

	private void initView() {
		mServiceLayout = (LinearLayout) findViewById(R.id.control_service_layout);
		mPinLayout = (LinearLayout) findViewById(R.id.control_pin_layout);
		mBarLayout = (RelativeLayout) findViewById(R.id.control_service_bar_layout);
		mCloseLayout = (FrameLayout) findViewById(R.id.control_service_close_layout);

		mStateView = (TextView) findViewById(R.id.control_service_state);
		mStatusView = (TextView) findViewById(R.id.control_service_status);
		mTimeView = (TextView) findViewById(R.id.control_service_time);
		mCloseView = (TextView) findViewById(R.id.control_service_close);
		mOpenView = (TextView) findViewById(R.id.control_service_open);
		
		mClosePopView = (ImageView) findViewById(R.id.control_service_close_imageview);
		mCancleView = (TextView) findViewById(R.id.control_pin_canlce);
		mSureView = (TextView) findViewById(R.id.control_pin_sure);
		
		mPinText = (EditText) findViewById(R.id.control_pin_edit);
		
		mBarView = (TextView) findViewById(R.id.control_service_bar_state);
		mControlBar = (ProgressBar) findViewById(R.id.control_service_bar);
		mBarPercentView = (TextView) findViewById(R.id.control_service_bar_percent);
		mBarSureView = (TextView) findViewById(R.id.control_service_bar_sure);
		mFingerStateView = (TextView) findViewById(R.id.control_finger_check_state);
		mFingerCancleView = (TextView) findViewById(R.id.control_finger_check_button);
		mFingerLayout = (RelativeLayout) findViewById(R.id.control_finger_layout);

		//加载动画
		mImg_circle_gif = ((GifImageView) findViewById(R.id.loading_gifviewtest));

		etPwdOne = (EditText) findViewById(R.id.etPwdOne_setLockPwd);
		etPwdTwo = (EditText) findViewById(R.id.etPwdTwo_setLockPwd);
		etPwdThree = (EditText) findViewById(R.id.etPwdThree_setLockPwd);
		etPwdFour = (EditText) findViewById(R.id.etPwdFour_setLockPwd);
		etPwdText = (EditText) findViewById(R.id.etPwdText_setLockPwd);

		mGpv_normal = (GridPasswordView) findViewById(R.id.gpv_normal);

		mCloseView.setOnClickListener(this);
		mOpenView.setOnClickListener(this);
		mClosePopView.setOnClickListener(this);
		mCancleView.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		mBarSureView.setOnClickListener(this);
		mFingerCancleView.setOnClickListener(this);
		
		
		// Hands the progress widgets to the singleton, which updates them after the request is
		// sent from executeControl.
		SirunAppAplication.getInstance().setShowView(mBarView,
				mBarPercentView, mControlBar, mBarSureView ,mImg_circle_gif);

		//接受数据
		initData();

	}

	/**
	 * Reads the intent extras; when isRefresh is true, the "controlStatuDomain" extra must be
	 * present, because its engine state is read without a null check.
	 */
	private void initData() {
		mIsRefresh = getIntent().getBooleanExtra("isRefresh", false);
		mControlType = getIntent().getStringExtra("controltype");

		mStatusDomain = (VehicleStatusDomain) getIntent().getSerializableExtra(
				"controlStatuDomain");
		if (mIsRefresh) {// 获取当前车辆状态
			// An empty engine state leaves the text at stopped and does not change mExecuteType.
			if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {//若果为空，就默认为熄火状态
				mTimeView.setText("更新于：" + mStatusDomain.getEngineOnTimestamp());
				// Either "on" or "1" counts as running; any other non-empty value is shown as
				// stopped.
				if (mStatusDomain.getEngineOn().equals("on") || mStatusDomain.getEngineOn().equals("1")) {
					mStatusView.setText("启动");
					Log.e("xqm", "发动机状态启动");
					mExecuteType = 10006;//发动机关闭
					mOpenView.setText("关闭");
				} else {
					mStatusView.setText("熄火");
					Log.e("xqm", "发动机状态关闭");
					mExecuteType = 10005;//发动机开启
				}
			}else{
				mStatusView.setText("熄火");
			}
		} else {
			// Without a refresh, the PIN panel opens at once and the operation comes from the
			// control type.
			initDataToView();// 加载默认数据
		}
		// Input from the grid view only sets strPin once all digits are in, so a partial entry
		// leaves strPin unchanged.
		mGpv_normal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

			@Override
			public void onTextChanged(String psw) {
				Log.e("xqm", "ddd");
			}


			@Override
			public void onInputFinish(String psw) {
				Log.e("xqm", "eee");
				strPin = psw;
			}

		});

	}

	/**
	 * Hides the engine panel, shows PIN entry, and fills the state label, bar label and command
	 * code from mControlType, which must be non-null. For example, "windowsopen" gives mBarText
	 * "开车窗" and mExecuteType 10007. An unmatched key changes only the panel visibility.
	 */
	private void initDataToView() {
		mCloseLayout.setVisibility(View.GONE);
		mServiceLayout.setVisibility(View.GONE);
		mPinLayout.setVisibility(View.VISIBLE);
		if (mControlType.equals("centerlockclose")) {
			mStateView.setText("中控锁当前状态：");
			mBarText = "中控锁";
			mExecuteType = 10001;
		} else if (mControlType.equals("centerlockopen")) {
			mStateView.setText("中控锁当前状态：");
			mBarText = "中控锁";
			mExecuteType = 10000;
		} else if (mControlType.equals("controlmd")) {
			mStateView.setText("鸣笛当前状态：");
			mBarText = "鸣笛";
			mExecuteType = 10018;
		} else if (mControlType.equals("controlsd")) {
			mStateView.setText("中控锁当前状态：");
			mBarText = "闪灯";
			mExecuteType = 10019;
		} else if (mControlType.equals("windowsclose")) {
			mStateView.setText("中控锁当前状态：");
			mBarText = "关车窗";
			mExecuteType = 10008;
		} else if (mControlType.equals("windowsopen")) {
			mStateView.setText("中控锁当前状态：");
			mBarText = "开车窗";
			mExecuteType = 10007;
		} else if (mControlType.equals("sufforclose")) {
			mStateView.setText("天窗当前状态：");
			mBarText = "天窗";
			mExecuteType = 10010;
		} else if (mControlType.equals("sufforopen")) {
			mStateView.setText("天窗当前状态：");
			mBarText = "天窗";
			mExecuteType = 10009;
		} else if (mControlType.equals("engineopen")) {
			mStateView.setText("发动机当前状态：");
			mBarText = "开";
			mExecuteType = 10005;
		} else if (mControlType.equals("engineclose")) {
			mStateView.setText("发动机当前状态：");
			mBarText = "关";
			mExecuteType = 10006;
		} else if (mControlType.equals("acairopen")) {
			mStateView.setText("空调当前状态：");
			mBarText = "空调";
			mExecuteType = 10003;
		} else if (mControlType.equals("acairclose")) {
			mStateView.setText("空调当前状态：");
			mBarText = "空调";
			mExecuteType = 10004;
		} else if (mControlType.equals("openfrontdefrost")) {
			mStateView.setText("前除霜当前状态：");
			mBarText = "前除霜";
			mExecuteType = 10020;
		} else if (mControlType.equals("closefrontdefrost")) {
			mStateView.setText("前除霜当前状态：");
			mBarText = "前除霜";
			mExecuteType = 10021;
		} else if (mControlType.equals("openbackdefrost")) {
			mStateView.setText("后除霜当前状态：");
			mBarText = "后除霜";
			mExecuteType = 10022;
		} else if (mControlType.equals("closebackdefrost")) {
			mStateView.setText("后除霜当前状态：");
			mBarText = "后除霜";
			mExecuteType = 10023;
		} else if (mControlType.equals("openseatheating")) {
			mStateView.setText("座椅加热当前状态：");
			mBarText = "座椅加热";
			mExecuteType = 10024;
		}else if (mControlType.equals("closeseatheating")) {
			mStateView.setText("座椅加热当前状态：");
			mBarText = "座椅加热";
			mExecuteType = 10025;
		}else if(mControlType.equals("verfypin")){
			mStateView.setText("pin验证");
			mBarText="pin验证";
			mExecuteType=10025;
			SirunAppAplication.addActivityOne(this);
		}
	}

	/**
	 * Picks the verification path from the user's default auth value: 2 opens the gesture screen,
	 * 3 starts fingerprint, and any other value shows PIN entry with the keyboard forced open. The
	 * powerType argument is not read here.
	 */
	private void handleControlClick(int powerType) {
		mCloseLayout.setVisibility(View.GONE);
		mServiceLayout.setVisibility(View.GONE);
		UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
		if(userInfo.getDefaultAuth()==2){
			//手势
			mIsOnResume = true;
			Intent resetIntent = new Intent(this,OwnSettingGestureActivity.class);
			resetIntent.putExtra("mode", 4);//手势解锁
			startActivity(resetIntent);
		}else if(userInfo.getDefaultAuth()==3){
			//指纹
			if (Build.VERSION.SDK_INT >= 23) {
				requestLocationPermision();
			}else{
				mPinLayout.setVisibility(View.VISIBLE);
			}

		}else{
			//弹出pin
			// 获取InputMethodManager，并显示软件盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			mPinLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Cancels any running scan, builds a fresh signal and callback, shows the fingerprint panel,
	 * looks up the system services and device id, and only then starts listening. startListening
	 * needs manager and the new signal, so this order matters.
	 */
	private void showFigerDialog() {
		stopListening();
		initFingerParams();
		mFingerLayout.setVisibility(View.VISIBLE);

		manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		GetDeviceId getDeviceId = new GetDeviceId(this);
		mDeviceId = getDeviceId.getCombinedId();
		startListening(null);
	}

	/**
	 * After the gesture screen, a set gesture flag sends the stored gesture password with model 2
	 * and then clears the flag so it cannot fire twice. If the flag is unset but a gesture screen
	 * was launched, the engine panel is restored. mIsOnResume is always reset afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(SirunAppAplication.getInstance().ismIsGesture()){
			executeControl(SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd(),2);
			SirunAppAplication.getInstance().setmIsGesture(false);
		}else if(mIsOnResume){
			handlePinCancle();
		}
		mIsOnResume = false;
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending fingerprint scan so the callback cannot run after the activity is
		// gone.
		stopListening();
		super.onDestroy();
	}

	/**
	 * Returns to the engine panel by showing the service and close layouts and hiding both PIN and
	 * fingerprint panels.
	 */
	private void handlePinCancle() {
		mCloseLayout.setVisibility(View.VISIBLE);
		mServiceLayout.setVisibility(View.VISIBLE);
		mPinLayout.setVisibility(View.GONE);
		mFingerLayout.setVisibility(View.GONE);
	}
	


	/**
	 * Validates and sends the PIN: it hides the keyboard, rejects an empty strPin with a toast,
	 * and needs a network connection before clearing the four boxes and sending.
	 */
	private void handlePinSure() {
		mPinText.getText().toString();
		//定义输入法管理类的  实例
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		//关闭软键盘
		imm.hideSoftInputFromWindow(mGpv_normal.getWindowToken(), 0);
		if (TextUtils.isEmpty(strPin)) {
			Toast.makeText(this, "请输入操作码！", 0).show();
		} else {
			if (CommonUtils.isNetworkConnection()) {
				// Clearing the boxes leaves strPin intact; the watchers act only on non-empty
				// text, so these empty values do not move focus or rebuild the PIN.
				etPwdOne.setText("");
				etPwdTwo.setText("");
				etPwdThree.setText("");
				etPwdFour.setText("");
				// The PIN-check operation uses the PIN-only request; every other operation goes
				// through the general authenticate request.
				if(mControlType.equals("verfypin")){
					executeControlPin(strPin, 1);
				}else{
					executeControl(strPin, 1);
				}
			} else {
				Toast.makeText(this, R.string.network_error, 0).show();
			}
		}
	}
	
	/**
	 * Swaps the PIN or fingerprint panel for the progress bar and sends the request. Callers in
	 * this file pass model 1 for PIN, 2 for gesture and 3 for fingerprint, each with its matching
	 * secret.
	 */
	private void executeControl(String verifyText,int verifyModel) {
		mBarView.setText("正在执行操作："+mBarText);
		mPinLayout.setVisibility(View.GONE);
		mFingerLayout.setVisibility(View.GONE);
		mBarLayout.setVisibility(View.VISIBLE);

		// The label and code must be stored on the singleton before the request is sent, since its
		// progress handling reads the current state.
		SirunAppAplication.getInstance().setCurState(mBarText,mExecuteType);
		SirunAppAplication.getInstance().sendAuthenticateRequest(verifyModel,verifyText);
	}

	/**
	 * Same as executeControl but without rewriting the progress text, and it sends the PIN-only
	 * request.
	 */
	private void executeControlPin(String verifyText,int verifyModel) {
		mPinLayout.setVisibility(View.GONE);
		mFingerLayout.setVisibility(View.GONE);
		mBarLayout.setVisibility(View.VISIBLE);

		SirunAppAplication.getInstance().setCurState(mBarText,mExecuteType);
		SirunAppAplication.getInstance().sendAuthenticateRequestPin(verifyModel,verifyText);
	}

	/**
	 * Builds a new signal and callback for one scan; error and help events are ignored, so only a
	 * match or a failed match changes the view.
	 */
	private void initFingerParams() {
		// 取消指纹识别
		mCancellationSignal = new CancellationSignal();
		// 自包括的回调方法，创建指纹识别事件回调实例
		mSelfCancelled = new FingerprintManager.AuthenticationCallback() {

			/**
			 * 指纹识别出错
			 */
			@Override
			public void onAuthenticationError(int errorCode,
					CharSequence errString) {

			}

			/**
			 * 指纹识别出错，但是可以继续尝试的错误
			 */
			@Override
			public void onAuthenticationHelp(int helpMsgId,
					CharSequence helpString) {

			}

			/**
			 * 指纹识别成功
			 */
			@Override
			public void onAuthenticationSucceeded(
					FingerprintManager.AuthenticationResult result) {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("指纹匹配成功！");
				mFingerStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
				// Stops the scan before sending, so no further callbacks arrive for this session.
				stopListening();
				// The device id serves as the secret for the fingerprint model, 3.
				executeControl(mDeviceId,3);
				
			}

			/**
			 * 指纹匹配失败
			 */
			@Override
			public void onAuthenticationFailed() {
				// A failed match leaves the scan running, so the user can try again without
				// restarting it.
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("验证识别！请重新匹配");
				mFingerStateView.setTextColor(getResources().getColor(R.color.coal_b16));
			}
		};
	}
	
	/**
	 * 开启扫描
	 * @param cryptoObject
	 */
	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without the fingerprint permission only a toast is shown, and the panel stays visible
		// with no scan running.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this , "没有指纹识别权限" ,  Toast.LENGTH_SHORT).show();
		}else{
			// Flags 0; manager, mCancellationSignal and mSelfCancelled must already be set by
			// showFigerDialog.
			manager.authenticate(cryptoObject, mCancellationSignal , 0 , mSelfCancelled,null);
		}
	}
	
	/**
	 * 取消扫描
	 */
	public void stopListening() {
		// Nulling the field makes repeat calls harmless and makes sure the next session creates
		// its own signal.
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	
	}

	/**
	 * Dispatches every click registered in initView. Most buttons finish the activity, the confirm
	 * button runs handlePinSure, and the fingerprint cancel button stops the scan and returns to
	 * the engine panel.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.control_service_open:
			// The status text decides the direction and is then overwritten. "熄火" becomes "开启" and
			// takes the start branch (10005), and a second tap on "开启" takes it again. Any other
			// text, such as "启动", becomes "关闭" and takes the stop branch (10006).
			if (mStatusView.getText().toString().equals("熄火") || mStatusView.getText().toString().equals("开启")) {// 开启发动机
				mBarText = "发动机";
				mStatusView.setText("开启");
				mExecuteType = 10005;
					handleControlClick(2);
			}else{
				mBarText = "发动机";
				mStatusView.setText("关闭");
				mExecuteType = 10006;
					handleControlClick(1);
			}
			break;
		case R.id.control_service_close:
			finish();
			break;
		case R.id.control_service_bar_sure:
			finish();
			break;
		case R.id.control_service_close_imageview:
			finish();
			break;
		case R.id.control_pin_canlce:
			finish();
			break;
		case R.id.control_pin_sure:
			handlePinSure();
			break;
		case R.id.control_finger_check_button:
			stopListening();
			handlePinCancle();
			break;

		default:
			break;
		}
	}


	//适配6.0
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestLocationPermision() {
		String[] perms = {android.Manifest.permission.READ_PHONE_STATE};

		// Requests the phone-state permission if it is missing; otherwise it goes straight to the
		// fingerprint panel. On a grant, EasyPermissions runs this method again through the
		// annotation, and onPermissionsGranted also calls showFigerDialog.
		if (!EasyPermissions.hasPermissions(this, perms)) {

			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限",
					APP_PERMISSION, perms);
		} else {
			showFigerDialog();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Only one permission is requested, so a grant list of exactly one item under this request
		// code counts as success.
		if (requestCode == APP_PERMISSION && perms.size() == 1) {
			showFigerDialog();
		}else{
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes results to EasyPermissions, which calls back onPermissionsGranted or
		// onPermissionsDenied and runs the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}


	/**
	 * Chains the four PIN boxes: a filled box moves focus to the next, and the fourth box builds
	 * strPin.
	 */
	void setListener() {
		etPwdOne.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// Any non-empty text, including a paste of several characters, moves focus on
				// without trimming the content.
				if (etPwdOne.getText() != null
						&& etPwdOne.getText().toString().length() >= 1) {

					showSoftInputFromWindow(etPwdTwo);
				}

			}
		});

		etPwdTwo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				if (etPwdTwo.getText() != null
						&& etPwdTwo.getText().toString().length() >= 1) {

					showSoftInputFromWindow(etPwdThree);
				}


			}
		});

		etPwdThree.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				if (etPwdThree.getText() != null
						&& etPwdThree.getText().toString().length() >= 1) {

					showSoftInputFromWindow(etPwdFour);
				}

			}
		});

		etPwdFour.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Joins the boxes in order; for example "1", "2", "3" and "4" give strPin "1234".
				// Boxes filled out of order are joined as they stand.
				if (etPwdFour.getText() != null
						&& etPwdFour.getText().toString().length() >= 1) {
					// 设置隐藏文本框的密码值
					strPin = etPwdOne.getText().toString()
							+ etPwdTwo.getText().toString()
							+ etPwdThree.getText().toString()
							+ etPwdFour.getText().toString();

					Log.e("xqm", "pin");

				}
			}
		});


	}

	/**
	 * Makes the target box focusable, gives it focus and keeps the soft keyboard open while moving
	 * between boxes.
	 */
	private void showSoftInputFromWindow(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

}

/*
 * Runs one remote vehicle command screen. It reads the requested command from the launching
 * Intent, maps it to a progress label and a numeric execute code, and then asks the user to
 * authenticate before sending it. The auth method follows the user's default setting: a gesture
 * screen (2), a fingerprint prompt after a phone-state permission check (3), or a PIN typed into a
 * grid or four single-digit fields. Successful input ends in executeControl or executeControlPin,
 * which store the label and code in the application singleton and hand it the credential with a
 * type: 1 for PIN, 2 for gesture, 3 for fingerprint. Fields such as strPin, mBarText, mExecuteType
 * and mDeviceId carry state between click handlers, lifecycle callbacks and the fingerprint
 * callback.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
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
 * Targets API 23 so the fingerprint and CancellationSignal calls pass lint; handleControlClick
 * still checks SDK_INT before it takes the fingerprint path.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ControlCarSunroofActivity2 extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private EditText mPinText;
    private TextView mCloseView;
    private TextView mOpenView;
    private TextView mCancleView;
    private TextView mSureView;
    private TextView mStateView;
    private TextView mStatusView;
    private TextView mTimeView;
    private ImageView mClosePopView;
    private FrameLayout mCloseLayout;
    private LinearLayout mServiceLayout;
    private LinearLayout mPinLayout;
    private RelativeLayout mBarLayout;
    private TextView mBarView;
    private TextView mBarPercentView;
    private TextView mBarSureView;
    private ProgressBar mControlBar;
    private TextView mFingerStateView;
    private TextView mFingerCancleView;
    private RelativeLayout mFingerLayout;
    /**
     * The four single-digit fields are chained by the TextWatchers in setListener, which move
     * focus forward and build strPin; etPwdText is only looked up.
     */
    private EditText etPwdOne, etPwdTwo, etPwdThree, etPwdFour, etPwdText;

    private String mDeviceId;
    /**
     * Command key from the "controltype" extra, compared against fixed strings in initDataToView
     * and handlePinSure, so it must be non-null whenever isRefresh is false or a verify is
     * confirmed.
     */
    private String mControlType;
    /**
     * When true, the screen shows engine status from the passed domain object instead of mapping a
     * command type.
     */
    private boolean mIsRefresh;
    /**
     * Label shown after "正在执行操作：" in the progress panel and passed with mExecuteType to
     * setCurState.
     */
    private String mBarText;
    /**
     * Set just before the gesture screen is launched so the next onResume knows to restore the
     * engine panels; each onResume clears it.
     */
    private boolean mIsOnResume;
    private VehicleStatusDomain mStatusDomain;
    /**
     * Numeric command code, set in initDataToView or overridden by the engine buttons in
     * widgetClick; it stays 0 if neither assigns it.
     */
    private int mExecuteType;

    private FingerprintManager manager;
    /**
     * One signal per fingerprint session, created in initFingerParams; stopListening cancels it
     * and sets it to null, so null means no session is running.
     */
    private CancellationSignal mCancellationSignal;
    private KeyguardManager mKeyManager;
    private FingerprintManager.AuthenticationCallback mSelfCancelled;
    private GridPasswordView mGpv_normal;

    private static final int APP_PERMISSION = 1000;
    /**
     * PIN written either by the grid's onInputFinish or by the fourth digit field's watcher;
     * handlePinSure reads whichever wrote last.
     */
    private String strPin;
    private ImageView mImg_ac_bottom;
    private GifImageView mImg_circle_gif;


    /**
     * setListener must run after initView, because it attaches watchers to the digit fields that
     * initView looks up.
     */
    @Override
    public void initWidget() {
        setContentView(R.layout.control_sunroof);
        initView();
        setListener();
    }

    /**
     * 初始化控件
     */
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
        mImg_circle_gif = (GifImageView) findViewById(R.id.loading_gifviewtest);
        etPwdOne = (EditText) findViewById(R.id.etPwdOne_setLockPwd);
        etPwdTwo = (EditText) findViewById(R.id.etPwdTwo_setLockPwd);
        etPwdThree = (EditText) findViewById(R.id.etPwdThree_setLockPwd);
        etPwdFour = (EditText) findViewById(R.id.etPwdFour_setLockPwd);
        etPwdText = (EditText) findViewById(R.id.etPwdText_setLockPwd);
        mGpv_normal = (GridPasswordView) findViewById(R.id.gpv_normal);
        mImg_ac_bottom = (ImageView) findViewById(R.id.img_ac_bottom);
        mImg_ac_bottom.setOnClickListener(this);
        mCloseView.setOnClickListener(this);
        mOpenView.setOnClickListener(this);
        mClosePopView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);
        mSureView.setOnClickListener(this);
        mBarSureView.setOnClickListener(this);
        mFingerCancleView.setOnClickListener(this);
        // Passes the progress label, percent text, bar, confirm button and loading gif to the
        // application singleton, so code outside this activity can reach them.
        SirunAppAplication.getInstance().setShowView(mBarView, mBarPercentView, mControlBar, mBarSureView, mImg_circle_gif);
        // Runs last because initData writes into views that the lines above have just found.
        initData();
    }


    /**
     * 初始化参数
     */
    private void initData() {
        // When isRefresh is true, the controlStatuDomain extra must be present, because
        // getEngineOn is called on it without a null check.
        mIsRefresh = getIntent().getBooleanExtra("isRefresh", false);
        mControlType = getIntent().getStringExtra("controltype");
        mStatusDomain = (VehicleStatusDomain) getIntent().getSerializableExtra("controlStatuDomain");
        if (mIsRefresh) {
            if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
                mTimeView.setText("更新于：" + mStatusDomain.getEngineOnTimestamp());
                // Either "on" or "1" shows the engine as started. Any other value shows it closed,
                // and so does an empty or null value, since TextUtils.isEmpty accepts null.
                if (mStatusDomain.getEngineOn().equals("on") || mStatusDomain.getEngineOn().equals("1")) {
                    mStatusView.setText("启动");
                    Log.e("xqm", "发动机状态启动");
                } else {
                    mStatusView.setText("关闭");
                    Log.e("xqm", "发动机状态关闭");
                }
            } else {
                mStatusView.setText("关闭");
            }
        } else {
            initDataToView();
        }
        // Only completed grid input is kept: onTextChanged just logs, so a partial entry leaves
        // the previous strPin in place.
        mGpv_normal.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            // 密码改变
            public void onTextChanged(final String psw) {
                Log.e("xqm", "ddd");
            }

            // 输入完成
            public void onInputFinish(final String psw) {
                Log.e("xqm", "eee");
                strPin = psw;
            }
        });
    }

    /**
     * 初始化textview值
     */
    private void initDataToView() {
        // Starts with the engine buttons, the service panel and the PIN panel hidden;
        // handlePinCancle is what brings back the first two.
        mCloseLayout.setVisibility(View.GONE);
        mServiceLayout.setVisibility(View.GONE);
        mPinLayout.setVisibility(View.GONE);
        // Each known type sets a status prefix, a label and a code. For example, "windowsopen"
        // gives label "开车窗" and code 10007. An unknown type leaves mBarText null and mExecuteType
        // unchanged.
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
            mStateView.setText("闪灯当前状态：");
            mBarText = "闪灯";
            mExecuteType = 10019;
        } else if (mControlType.equals("windowsclose")) {
            mStateView.setText("车窗当前状态：");
            mBarText = "关车窗";
            mExecuteType = 10008;
        } else if (mControlType.equals("windowsopen")) {
            mStateView.setText("车窗当前状态：");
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
        } else if (mControlType.equals("acairopen")) {
            mStateView.setText("空调当前状态：");
            mBarText = "空调";
            mExecuteType = 10003;
        } else if (mControlType.equals("acairclose")) {
            mStateView.setText("空调当前状态：");
            mBarText = "空调";
            mExecuteType = 10004;
        } else if (mControlType.equals("openfrontdefrost")) {//前除霜
            mStateView.setText("前除霜当前状态：");
            mBarText = "前除霜";
            mExecuteType = 10020;
        } else if (mControlType.equals("closefrontdefrost")) {//前除霜
            mStateView.setText("前除霜当前状态：");
            mBarText = "前除霜";
            mExecuteType = 10021;
        } else if (mControlType.equals("openbackdefrost")) {//后除霜
            mStateView.setText("后除霜当前状态：");
            mBarText = "后除霜";
            mExecuteType = 10022;
        } else if (mControlType.equals("closebackdefrost")) {//后除霜
            mStateView.setText("后除霜当前状态：");
            mBarText = "后除霜";
            mExecuteType = 10023;
        } else if (mControlType.equals("openseatheating")) {
            mStateView.setText("座椅加热当前状态：");
            mBarText = "座椅加热";
            mExecuteType = 10024;
        } else if (mControlType.equals("closeseatheating")) {
            mStateView.setText("座椅加热当前状态：");
            mBarText = "座椅加热";
            mExecuteType = 10025;
        } else if (mControlType.equals("verfypin")) {//pin验证
            mStateView.setText("pin验证");
            mBarText = "pin验证";
            mExecuteType = 10025;
            // Only the PIN-verification type registers this activity through addActivityOne.
            SirunAppAplication.addActivityOne(this);
        }

    }

    /**
     * 跳转
     */
    private void handleControlClick(int type) {
        // Hides the engine controls and picks the auth UI from defaultAuth. A value of 2 launches
        // the gesture screen in mode 4. A value of 3 goes to the fingerprint path, through a
        // permission check on API 23 and up, or to the PIN panel below that. Any other value shows
        // the PIN panel with a forced keyboard.
        mCloseLayout.setVisibility(View.GONE);
        mServiceLayout.setVisibility(View.GONE);
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        if (userInfo.getDefaultAuth() == 2) {
            // Set before startActivity so onResume can tell, on return, that the gesture screen
            // was shown.
            mIsOnResume = true;
            Intent resetIntent = new Intent(this, OwnSettingGestureActivity.class);//手势界面
            resetIntent.putExtra("mode", 4);
            startActivity(resetIntent);
        } else if (userInfo.getDefaultAuth() == 3) {//手指密码
            // FingerprintManager exists only from API 23, so older devices fall back to the PIN
            // panel.
            if (Build.VERSION.SDK_INT >= 23) {
                requestLocationPermision();
            } else {
                mPinLayout.setVisibility(View.VISIBLE);
            }
        } else {//pin码
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            mPinLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示指纹认证dialog
     */
    private void showFigerDialog() {
        // Cancels any earlier session first, then builds a fresh signal and callback, since a
        // cancelled CancellationSignal cannot be reused. The combined device id fetched here
        // becomes the type-3 credential on a match, and startListening(null) authenticates without
        // a crypto object.
        stopListening();
        initFingerParams();
        mFingerLayout.setVisibility(View.VISIBLE);
        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        GetDeviceId getDeviceId = new GetDeviceId(this);
        mDeviceId = getDeviceId.getCombinedId();
        startListening(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the application's gesture flag is set, the stored squared password is sent as a
        // type-2 credential and the flag is cleared, so the same command is not sent again on a
        // later resume.
        if (SirunAppAplication.getInstance().ismIsGesture()) {
            executeControl(SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd(), 2);
            SirunAppAplication.getInstance().setmIsGesture(false);
        } else {
            // Coming back from the gesture screen without the flag restores the engine controls so
            // the user can try again.
            if (mIsOnResume) {
                handlePinCancle();
            }
        }
        mIsOnResume = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the sensor session before teardown so the callback cannot fire into a destroyed
        // activity.
        stopListening();
        super.onDestroy();
    }

    /**
     * 取消
     */
    private void handlePinCancle() {
        // Returns to the engine control panel and hides both auth panels. It does not cancel a
        // fingerprint session, so callers that may have one running call stopListening first.
        mCloseLayout.setVisibility(View.VISIBLE);
        mServiceLayout.setVisibility(View.VISIBLE);
        mPinLayout.setVisibility(View.GONE);
        mFingerLayout.setVisibility(View.GONE);
    }

    /**
     * 确认
     */
    private void handlePinSure() {
        mPinText.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the grid view's window token, whichever field held focus.
        imm.hideSoftInputFromWindow(mGpv_normal.getWindowToken(), 0); //强制隐藏键盘
        // An empty or null strPin stops here with a toast; the network check comes only after a
        // PIN exists.
        if (TextUtils.isEmpty(strPin)) {
            Toast.makeText(this, "请输入操作码！", Toast.LENGTH_SHORT).show();
        } else {
            if (CommonUtils.isNetworkConnection()) {
                //在这里清空数据
                etPwdOne.setText("");
                // Only the digit fields are cleared, and strPin keeps its value for the send
                // below. The emptied fields fail the length check in their watchers, so focus does
                // not move.
                etPwdTwo.setText("");
                etPwdThree.setText("");
                etPwdFour.setText("");
                // The "verfypin" type goes to the PIN-verification request; every other type sends
                // the vehicle command. Both use credential type 1.
                if (mControlType.equals("verfypin")) {
                    executeControlPin(strPin, 1);
                } else {//执行具体的车控
                    executeControl(strPin, 1);
                }

            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 执行具体的车控
     */
    private void executeControl(String verfiyText, int type) {
        // Shows the progress panel and stores the label and code in the singleton before sending,
        // so the request is paired with the current command. The type says what verfiyText holds:
        // 1 a PIN, 2 the gesture password, 3 the device id.
        mBarView.setText("正在执行操作：" + mBarText);
        mPinLayout.setVisibility(View.GONE);
        mFingerLayout.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        SirunAppAplication.getInstance().setCurState(mBarText, mExecuteType);
        SirunAppAplication.getInstance().sendAuthenticateRequest(type, verfiyText);
    }

    /**
     * 执行pin码验证
     */
    private void executeControlPin(String verfiyText, int type) {
        // Same flow as executeControl, but it leaves the progress text as it is and calls
        // sendAuthenticateRequestPin.
        mPinLayout.setVisibility(View.GONE);
        mFingerLayout.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        SirunAppAplication.getInstance().setCurState(mBarText, mExecuteType);
        SirunAppAplication.getInstance().sendAuthenticateRequestPin(type, verfiyText);
    }

    /**
     * 初始化指纹数据
     */
    private void initFingerParams() {
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
            // Errors and help messages are ignored, so the finger panel stays visible with no
            // message when the sensor reports one.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("指纹匹配成功！");
                mFingerStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
                // Stops the session before sending, so no later callback from this session can
                // trigger a second command.
                stopListening();
                executeControl(mDeviceId, 3);
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed match leaves the session running, so the user can simply try another
                // finger press.
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("验证识别！请重新匹配");
                mFingerStateView.setTextColor(getResources().getColor(R.color.coal_b16));
            }
        };
    }

    /**
     * Needs manager, mCancellationSignal and mSelfCancelled set beforehand, as showFigerDialog
     * does. Without USE_FINGERPRINT it only shows a toast; otherwise it authenticates with flags 0
     * and a null handler.
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
        } else {
            manager.authenticate(cryptoObject, mCancellationSignal, 0, mSelfCancelled, null);
        }
    }

    /**
     * Can be called repeatedly: after the first call the signal is null, so later calls do
     * nothing.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void widgetClick(View v) {
        // The close image, PIN cancel, progress confirm and bottom image all finish the activity.
        // The engine buttons set a command and start auth. The finger cancel button returns to the
        // engine panel.
        switch (v.getId()) {
            case R.id.control_service_close_imageview:
                finish();
                break;
            case R.id.control_service_close:
                // The engine buttons overwrite the label and code chosen in initDataToView: 10006
                // for close, 10005 for open.
                mBarText = "发动机";
                mStatusView.setText("关闭");
                mExecuteType = 10006;
                handleControlClick(1);
                break;
            case R.id.control_service_open:
                mBarText = "发动机";
                mStatusView.setText("开启");
                mExecuteType = 10005;
                handleControlClick(2);
                break;
            case R.id.control_pin_canlce:
                finish();
                break;
            case R.id.control_pin_sure:
                handlePinSure();
                break;
            case R.id.control_finger_check_button:
                // The sensor is cancelled first, because handlePinCancle only swaps the panels.
                stopListening();
                handlePinCancle();
                break;
            case R.id.control_service_bar_sure:
                finish();
                break;
            case R.id.img_ac_bottom:
                finish();
                break;
        }
    }


    /**
     * 动态申请手机权限
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        // The finger panel opens only once READ_PHONE_STATE is granted. Otherwise EasyPermissions
        // asks for it, and the answer comes back through onRequestPermissionsResult.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            //没有权限则申请
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限", APP_PERMISSION, perms);
        } else {//有权限展示验证
            showFigerDialog();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant for this request code with exactly one permission, the only one asked for, opens
        // the finger panel. Any other combination shows the settings hint.
        if (requestCode == APP_PERMISSION && perms.size() == 1) {
            showFigerDialog();
        } else {//没有权限
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial shows the same hint and leaves the engine panel hidden.
        ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 设置监听
     */
    void setListener() {
        // Chains the fields one to two to three to four: once a field holds a character, focus
        // moves to the next field. The fourth field's watcher builds strPin instead.
        etPwdOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdOne.getText() != null && etPwdOne.getText().toString().length() >= 1) {
                    showSoftInputFromWindow(etPwdTwo);
                }
            }
        });
        etPwdTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdTwo.getText() != null && etPwdTwo.getText().toString().length() >= 1) {
                    showSoftInputFromWindow(etPwdThree);
                }
            }
        });
        etPwdThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdThree.getText() != null && etPwdThree.getText().toString().length() >= 1) {
                    showSoftInputFromWindow(etPwdFour);
                }
            }
        });
        etPwdFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPwdFour.getText() != null && etPwdFour.getText().toString().length() >= 1) {
                    // Builds the PIN by joining the fields, so "1", "2", "3", "4" give "1234".
                    // Only the fourth field is length-checked, so an empty earlier field gives a
                    // shorter PIN.
                    strPin = etPwdOne.getText().toString() + etPwdTwo.getText().toString() + etPwdThree.getText().toString() + etPwdFour.getText().toString();
                    Log.e("xqm", "pin");
                }
            }
        });
    }

    /**
     * 显示软键盘
     */
    private void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable in both modes so requestFocus can move the caret there.
        // ALWAYS_VISIBLE then keeps the keyboard open while it moves.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}

/*
 * Runs one remote control action for a vehicle service and shows its progress. The
 * VehicleServiceDomain passed in the "status_domain" extra supplies a label and the current
 * status, and the open and close taps map its config code to an execute code. The user then
 * verifies with an operation code, the gesture screen or a fingerprint, depending on the user's
 * default auth setting. Each path ends in executeControl, which hides the input panels, shows the
 * progress bar and hands an auth type and verification text to SirunAppAplication, while the
 * "isRefresh" extra skips the panels and sends a refresh at once with the stored vehicle pin.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.hardware.fingerprint.FingerprintManager.AuthenticationCallback;
import android.hardware.fingerprint.FingerprintManager.AuthenticationResult;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 操作界面
 */
@TargetApi(Build.VERSION_CODES.M)
public class ControlCarActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {
    private final static int APP_PERMISSION = 1000;
    /* 开启 */
    private ImageView mOpenView;
    /* 关闭 */
    private ImageView mCloseView;
    /* 状态 */
    private TextView mStateView;
    /* 状态值 */
    private TextView mStatusView;
    /* 时间 */
    private TextView mTimeView;
    /* 车控服务布局 */
    private LinearLayout mServiceLayout;
    /* 密码布局 */
    private LinearLayout mPinLayout;
    /* 取消 */
    private TextView mCancleView;
    /* 确定 */
    private TextView mSureView;
    /* 密码输入 */
    private EditText mPinText;
    /* 关闭控件 */
    private ImageView mClosePopView;
    /* 操作弹出导航布局 */
    private RelativeLayout mBarLayout;
    /* 操作提示 */
    private TextView mBarView;
    /* 进度 */
    private ProgressBar mControlBar;
    /* 进度数字 */
    private TextView mBarPercentView;
    /* 进度确定 */
    private TextView mBarSureView;
    /* 指纹 */
    private FingerprintManager manager;
    /* 设备deviceID */
    private String mDeviceId;
    /* 指纹验证 */
    private CancellationSignal mCancellationSignal;
    /**
     * Created fresh by initFingerParams for each fingerprint session; on a successful match it
     * calls executeControl.
     */
    private AuthenticationCallback mSelfCancelled;
    /* 锁屏管理器 */
    private KeyguardManager mKeyManager;
    /**
     * Fingerprint panel. showFigerDialog shows it, and handlePinCancle and executeControl hide it.
     */
    private RelativeLayout mFingerLayout;
    /* 指纹状态显示 */
    private TextView mFingerStateView;
    private TextView mFingerCancleView;
    /* 传递过来的状态对象 */
    private VehicleServiceDomain mVehicleServiceDomain;
    /* 按钮类型 */
    private String mBarText;
    /**
     * Container of the close button. It is hidden along with the service panel while verifying or
     * executing, and handlePinCancle shows it again.
     */
    private FrameLayout mCloseLayout;
    /* 是否刷新用得 */
    private boolean mIsRefresh;
    /* 进入的类型 */
    private int mExecuteType;
    /* 输入完密码，跳转手势密码，状态恢复的input */
    private boolean mIsOnResume;

    @Override
    public void initWidget() {
        setContentView(R.layout.control_car);
        initView();
    }

    @Override
    public void widgetClick(View v) {
        // Open passes 2 and close passes 1 to handleControlClick. The fingerprint panel's cancel
        // button stops the sensor before the service panel is restored.
        switch (v.getId()) {
            case R.id.control_service_open:
                handleControlClick(2);
                break;
            case R.id.control_service_close:
                handleControlClick(1);
                break;
            case R.id.control_pin_canlce:
                handlePinCancle();
                break;
            case R.id.control_pin_sure:
                handlePinSure();
                break;
            case R.id.control_service_close_imageview:
                finish();
                break;
            case R.id.control_service_bar_sure:
                finish();
                break;
            case R.id.control_finger_check_button:
                stopListening();
                handlePinCancle();
                break;
            default:
                break;
        }
    }

    private void initView() {
        mServiceLayout = (LinearLayout) findViewById(R.id.control_service_layout);
        mPinLayout = (LinearLayout) findViewById(R.id.control_pin_layout);
        mBarLayout = (RelativeLayout) findViewById(R.id.control_service_bar_layout);
        mCloseLayout = (FrameLayout) findViewById(R.id.control_service_close_layout);
        mStateView = (TextView) findViewById(R.id.control_service_state);
        mStatusView = (TextView) findViewById(R.id.control_service_status);
        mTimeView = (TextView) findViewById(R.id.control_service_time);
        mCloseView = (ImageView) findViewById(R.id.control_service_close);
        mOpenView = (ImageView) findViewById(R.id.control_service_open);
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
        mCloseView.setOnClickListener(this);
        mOpenView.setOnClickListener(this);
        mClosePopView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);
        mSureView.setOnClickListener(this);
        mBarSureView.setOnClickListener(this);
        mFingerCancleView.setOnClickListener(this);
        // The progress views are registered with SirunAppAplication before initData, because
        // refresh mode calls executeControl from there straight away.
        SirunAppAplication.getInstance().setShowView(mBarView, mBarPercentView, mControlBar, mBarSureView);
        initData();
    }

    private void initData() {
        mVehicleServiceDomain = (VehicleServiceDomain) getIntent().getSerializableExtra("status_domain");
        mIsRefresh = getIntent().getBooleanExtra("isRefresh", false);
        // Refresh mode hides the service panel and close button and sends the request at once with
        // execute code 10013, so initDataToView is skipped.
        if (mIsRefresh) {
            mBarText = "刷新";
            mExecuteType = 10013;
            mCloseLayout.setVisibility(View.GONE);
            mServiceLayout.setVisibility(View.GONE);
            // Auth type 1 is used with the pin stored by PrefHelper.
            executeControl(PrefHelper.getVehiclePin(this), 1);
        } else {
            initDataToView();
        }

    }

    private void initDataToView() {
        // Config codes are compared as doubles with exact equality. A code that matches none of
        // the eight branches leaves the state label and mBarText unset.
        if (mVehicleServiceDomain.getServiceConfigCode() == 10006.0) {
            mStateView.setText("后备箱当前状态：");
            mBarText = "后备箱";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10007.0) {
            mStateView.setText("车窗当前状态：");
            mBarText = "车窗";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10008.0) {
            mStateView.setText("空调当前状态：");
            mBarText = "空调";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10009.0) {
            mStateView.setText("天窗当前状态：");
            mBarText = "天窗";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10010.0) {
            mStateView.setText("发动机当前状态：");
            mBarText = "发动机";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10004.0) {
            mStateView.setText("车锁当前状态：");
            mBarText = "车锁";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10005.0) {
            mStateView.setText("闪灯当前状态：");
            mBarText = "闪灯";
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10011.0) {
            mStateView.setText("鸣笛当前状态：");
            mBarText = "鸣笛";
        }
        // Only status 1 shows 开启; any other value shows 关闭.
        if (mVehicleServiceDomain.getServiceStatus() == 1) {
            mStatusView.setText("开启");
        } else {
            mStatusView.setText("关闭");
        }
        // A null or empty timestamp leaves just the 更新于： label.
        if (!TextUtils.isEmpty(mVehicleServiceDomain.getServiceTimestamp())) {
            mTimeView.setText("更新于：" + mVehicleServiceDomain.getServiceTimestamp());
        } else {
            mTimeView.setText("更新于：");
        }
    }

    /**
     * 点击控制处理
     */
    private void handleControlClick(int type) {
        // Maps the config code and the tapped button to an execute code. For example, config 10007
        // gives 10008 for close (1) and 10007 for open (2), and only the 10006 close case also
        // stores its code through setmCurControlConfig. Configs 10005 and 10011 ignore the button
        // and give 10019 and 10018, and an unmatched code keeps the earlier mExecuteType.
        if (mVehicleServiceDomain.getServiceConfigCode() == 10006.0) {
            if (type == 1) {
                mExecuteType = 10012;
                SirunAppAplication.getInstance().setmCurControlConfig(mExecuteType);
            } else {
                mExecuteType = 10011;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10007.0) {
            if (type == 1) {
                mExecuteType = 10008;
            } else {
                mExecuteType = 10007;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10008.0) {
            if (type == 1) {
                mExecuteType = 10004;
            } else {
                mExecuteType = 10003;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10009.0) {
            if (type == 1) {
                mExecuteType = 10010;
            } else {
                mExecuteType = 10009;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10010.0) {
            if (type == 1) {
                mExecuteType = 10006;
            } else {
                mExecuteType = 10005;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10004.0) {
            if (type == 1) {
                mExecuteType = 10001;
            } else {
                mExecuteType = 10000;
            }
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10005.0) {
            mExecuteType = 10019;
        } else if (mVehicleServiceDomain.getServiceConfigCode() == 10011.0) {
            mExecuteType = 10018;
        }
        // The service panel and close button are hidden before any verification UI appears.
        // handlePinCancle brings them back.
        mCloseLayout.setVisibility(View.GONE);
        mServiceLayout.setVisibility(View.GONE);
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        // Auth mode 2 opens the gesture screen in mode 4 and sets mIsOnResume so onResume can act
        // on return. Mode 3 uses a fingerprint on API 23 and above after the permission step, and
        // any other mode shows the operation-code panel.
        if (userInfo.getDefaultAuth() == 2) {
            mIsOnResume = true;
            Intent resetIntent = new Intent(this, OwnSettingGestureActivity.class);
            resetIntent.putExtra("mode", 4);
            startActivity(resetIntent);
        } else if (userInfo.getDefaultAuth() == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermision();
            } else {
                mPinLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mPinLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showFigerDialog() {
        // Any earlier session is cancelled first, so a repeat call still leaves a single
        // authentication running.
        stopListening();
        // This must run before startListening, which passes the new signal and callback to
        // authenticate.
        initFingerParams();
        mFingerLayout.setVisibility(View.VISIBLE);
        manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        GetDeviceId getDeviceId = new GetDeviceId(this);
        // The device id is read before listening because the success callback sends it as the
        // verification text.
        mDeviceId = getDeviceId.getCombinedId();
        startListening(null);
    }

    /**
     * 处理密码取消
     */
    private void handlePinCancle() {
        // Returns to the service panel and hides both verification panels. It is used by the pin
        // cancel button, the fingerprint cancel button and a return from the gesture screen.
        mCloseLayout.setVisibility(View.VISIBLE);
        mServiceLayout.setVisibility(View.VISIBLE);
        mPinLayout.setVisibility(View.GONE);
        mFingerLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application-level gesture flag means the gesture check passed. The squared password
        // is sent as auth type 2 and the flag is cleared so it runs once.
        if (SirunAppAplication.getInstance().ismIsGesture()) {
            executeControl(SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd(), 2);
            SirunAppAplication.getInstance().setmIsGesture(false);
        } else if (mIsOnResume) {
            handlePinCancle();
        }
        // Cleared on every resume, so only the first resume after launching the gesture screen is
        // handled.
        mIsOnResume = false;
    }

    @Override
    protected void onDestroy() {
        // Cancels any running fingerprint session so no callback reaches the destroyed activity.
        stopListening();
        super.onDestroy();
    }

    /**
     * 处理密码确定
     */
    private void handlePinSure() {
        String pinString = mPinText.getText().toString();
        // An empty code only shows a toast, and no network shows the network error. Otherwise the
        // code is sent as auth type 1.
        if (TextUtils.isEmpty(pinString)) {
            Toast.makeText(this, "请输入操作码！", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isNetworkConnection()) {
            executeControl(pinString, 1);
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 执行操作
     */
    private void executeControl(String verfiyText, int type) {
        // Uses mBarText from initDataToView, or "刷新" in refresh mode, to label the action in
        // progress.
        mBarView.setText("正在执行操作：" + mBarText);
        mPinLayout.setVisibility(View.GONE);
        mFingerLayout.setVisibility(View.GONE);
        mBarLayout.setVisibility(View.VISIBLE);
        // The label and execute code are set on the application object before the request is sent.
        SirunAppAplication.getInstance().setCurState(mBarText, mExecuteType);
        // The type is 1 for the operation code, 2 for the gesture password and 3 for the device id
        // after a fingerprint match.
        SirunAppAplication.getInstance().sendAuthenticateRequest(type, verfiyText);
    }

    /**
     * 指纹信号初始化
     */
    private void initFingerParams() {
        // A new signal is created for each session, because stopListening cancels the previous one
        // and sets it to null.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = new AuthenticationCallback() {
            // 错误
            @Override
            public void onAuthenticationError(int errorCode,
                                              CharSequence errString) {

            }

            // 提示
            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

            }

            // 指纹验证成功
            @Override
            public void onAuthenticationSucceeded(AuthenticationResult result) {
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("指纹匹配成功！");
                mFingerStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
                // The sensor is stopped before executing; executeControl then hides the
                // fingerprint panel.
                stopListening();
                executeControl(mDeviceId, 3);
            }

            // 指纹验证失败
            @Override
            public void onAuthenticationFailed() {
                // A failed match keeps the session running and only shows a retry message.
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("验证识别！请重新匹配");
                mFingerStateView.setTextColor(getResources().getColor(R.color.coal_b16));
            }
        };
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Without USE_FINGERPRINT only a toast is shown and no authentication starts.
        // showFigerDialog has to set manager and mCancellationSignal before this runs.
        if (ActivityCompat.checkSelfPermission(this, permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
        } else {
            manager.authenticate(cryptoObject, mCancellationSignal, 0, mSelfCancelled, null);
        }
    }

    public void stopListening() {
        // The null check makes repeated calls harmless, for example success followed by onDestroy.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    //动态获取READ_PHONE_STATE权限
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        // The fingerprint path is gated on READ_PHONE_STATE. If it is already granted,
        // showFigerDialog runs directly; otherwise EasyPermissions asks with request code
        // APP_PERMISSION.
        String[] perms = {permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限",
                    APP_PERMISSION, perms);
        } else {
            //有权限，执行相应的操作
            showFigerDialog();
        }
    }

    //用户权限处理,如果全部获取,则直接过.
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Proceeds only for APP_PERMISSION with exactly one granted permission, matching the
        // single permission requested; otherwise it shows the settings toast.
        if (requestCode == APP_PERMISSION && (perms.size() == 1)) {
            showFigerDialog();
        } else {
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");
        }
    }

    //请求权限失败
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows the same settings toast.
        ToastUtil.showShort(this, "您未开启权限，请在设置中开启权限。");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what leads to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}

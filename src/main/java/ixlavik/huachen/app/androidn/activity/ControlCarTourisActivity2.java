/*
 * Shows a service prompt with two close controls and one confirm control; closing ends the screen,
 * and confirming opens OwnCarAddVerifyActivity and ends this screen too. initWidget sets the
 * layout, then binds the three controls and registers this activity as their click listener;
 * widgetClick, overridden here, dispatches on the view id. Permissions go through EasyPermissions:
 * the system result is forwarded into the library, which calls back onPermissionsGranted or
 * onPermissionsDenied and can rerun the method annotated with the matching request code.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Only tells lint that the class uses API 23 calls; it does not stop the activity from being
 * started on older devices.
 */
@TargetApi(Build.VERSION_CODES.M)
public class ControlCarTourisActivity2 extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private LinearLayout mServiceLayout;
    private TextView mCancleView;
    private ImageView mClosePopView;
    private TextView mSureView;

    private EditText etPwdOne, etPwdTwo, etPwdThree, etPwdFour;

    private RelativeLayout mBarLayout;
    private TextView mBarPercentView;
    private TextView mBarSureView;
    private String mBarText;
    private TextView mBarView;
    private FrameLayout mCloseLayout;
    private TextView mCloseView;
    private TextView mFingerCancleView;
    private RelativeLayout mFingerLayout;
    private TextView mFingerStateView;
    private ImageView mImg_ac_bottom;
    private GifImageView mImg_circle_gif;
    private TextView mOpenView;
    private TextView mStateView;
    private TextView mStatusView;
    private TextView mTimeView;

    private ProgressBar mControlBar;

    private int mExecuteType;
    private String mControlType;

    private boolean mIsOnResume;

    private GridPasswordView mGpv_normal;
    private EditText mPinText;
    private LinearLayout mPinLayout;
    private String strPin;

    private static final int APP_PERMISSION = 1000;

    private VehicleStatusDomain mStatusDomain;
    private String mDeviceId;
    private boolean mIsRefresh;


    private EditText etPwdText;
    @Override
    public void initWidget() {
        // The layout has to be set before initView, because findViewById finds nothing until the
        // content view exists.
        setContentView(R.layout.control_touris);
        initView();
    }

    private void initView() {
        mServiceLayout = (LinearLayout) findViewById(R.id.control_service_layout);
        mCancleView = (TextView) findViewById(R.id.control_service_close);
        mClosePopView = (ImageView) findViewById(R.id.control_service_close_imageview);
        mSureView = (TextView) findViewById(R.id.control_service_open);
        mSureView.setOnClickListener(this);

        mClosePopView.setOnClickListener(this);
        mCancleView.setOnClickListener(this);

        initData();
    }

    private void initData() {


    }
    private KeyguardManager mKeyManager;

    @Override
    protected void onResume() {
        super.onResume();


    }

    private FingerprintManager manager;
    private FingerprintManager.AuthenticationCallback mSelfCancelled;
    private CancellationSignal mCancellationSignal;

    @Override
    public void widgetClick(View v) {
        // Each case compares against an id bound in initView; a view with any other id falls to
        // default and does nothing.
        switch (v.getId()) {
            case R.id.control_service_close:
                finish();
                break;
            case R.id.control_service_close_imageview:
                finish();
                break;
            case R.id.control_service_open:
                addIntent();
                break;
            default:
                break;
        }
    }

    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(ControlCarTourisActivity2.this, perms)) {

            EasyPermissions.requestPermissions(
                    this, "为了保证应用功能正常，需要定位权限", APP_PERMISSION, perms);
        }
    }

    //申请权限成功
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode != APP_PERMISSION || perms.size() != 1) {
            ToastUtil.showShort(ControlCarTourisActivity2.this, "您未开启权限，请在设置中开启权限。");
        }
    }

    //申请权限失败
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial shows the same toast asking the user to enable the permission in settings;
        // no retry is made here.
        ToastUtil.showShort(ControlCarTourisActivity2.this, "您未开启权限，请在设置中开启权限。");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions deliver the granted and denied callbacks and
        // rerun the @AfterPermissionGranted method; without this call those callbacks never fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    private void addIntent() {
        // Starts the verification screen and then finishes this one, so pressing back there does
        // not return to this prompt.
        Intent addIntent = new Intent(this, OwnCarAddVerifyActivity.class);
        startActivity(addIntent);
        finish();
    }

}

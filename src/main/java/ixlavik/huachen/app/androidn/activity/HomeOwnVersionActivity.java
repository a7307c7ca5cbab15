/*
 * Shows the "about us" screen, with one row that opens the feedback screen and one that checks for
 * a newer app version. A version check registers this activity as the application's version
 * listener and asks the application to send the request; the reply comes back through
 * notificationDataChange. A newer version brings up an update dialog, whose confirm button asks
 * for storage permission through EasyPermissions and then hands the download URL to UpdateManager.
 * The activity also declares listener interfaces for refresh, path refresh and location, each with
 * a setter that must be called before the matching send method.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VersionDomain;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.utils.UpdateManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 关于我们：意见反馈与版本更新
 */
public class HomeOwnVersionActivity extends FragmentActivity implements View.OnClickListener, SirunAppAplication.NotificationVersionListener,
        pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private RelativeLayout mOwn_backgive_layout, mOwn_version_layout;
    private LinearLayout mBackLayout, mLine_version;
    private View mBarView;
    private TextView mTitleView;
    private long mExitTime;
    private static final int APP_PERMISSION = 1000;//定位权限请求码
    private static final int APP_PERMISSION2 = 2000;//读写权限请求码
    private NotificationVisiableListener mVisiableListener;
    private NotificationRefreshListener mRefreshListener;
    private NotificationRefreshPathListener mRefresPathhListener;
    private static final int HOME = 0x00;
    private List<Fragment> mTabPagerList;
    private NotificationLocationListener mLocationListener;

    private VersionDomain mVersionDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_version);
        // Adds this activity to the application's activity collection right after the layout is
        // set.
        SirunAppAplication.addActivity(HomeOwnVersionActivity.this);
        initView();
    }

    @Override
    public void onClick(View v) {
        // All three ids get this activity as their click listener in initView, so these cases
        // cover every tap this screen handles.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.own_backgive_layout:
                backGiveIntent();
                break;
            case R.id.own_version_layout:
                getVersion();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：初始化View
     *
     * @return 无
     */
    public void initView() {
        mBarView = (View) findViewById(R.id.won_modify_pass_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mOwn_backgive_layout = (RelativeLayout) findViewById(R.id.own_backgive_layout);
        mOwn_version_layout = (RelativeLayout) findViewById(R.id.own_version_layout);
        mLine_version = (LinearLayout) findViewById(R.id.line_version);
        mBackLayout.setOnClickListener(this);
        mOwn_backgive_layout.setOnClickListener(this);
        mOwn_version_layout.setOnClickListener(this);
        // Must run after mTitleView is found, because initData sets its text.
        initData();
    };

    /**
     * 功能描述：要显示的数据
     */
    private void initData() {
        mTitleView.setText("关于我们");
    }

    /**
     * 功能描述：更新的请求
     */
    private void getVersion() {
        // The listener is set before the request is sent so the reply reaches
        // notificationDataChange on this activity.
        SirunAppAplication.getInstance().setNotificationVersionListener(this);
        SirunAppAplication.getInstance().sendAppVersionRequest();
    }

    /**
     * 功能描述：跳转 意见反馈 界面
     */
    private void backGiveIntent() {
        Intent modifyIntent = new Intent(getApplicationContext(),
                OwnFacebookActivity.class);
        startActivity(modifyIntent);
    }

    /**
     * <p>
     * 功能描述：弹出对话框，提示用户 升级版本
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        // Relies on mVersionDomain, which notificationDataChange assigns before it calls this
        // method.
        builder.setMessage(mVersionDomain.getDescription());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestReadWritePermision();//下载应用进行授权
            }
        });

        // An isForceRenew of 0 means an optional update, so only then is a cancel button added;
        // any other value leaves confirm as the only button.
        if (mVersionDomain.getIsForceRenew() == 0) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }

        // With back and outside taps blocked, a forced update dialog can only be left through
        // confirm, which starts the permission and download path.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void notificationDataChange(VersionDomain versionDomain) {
        this.mVersionDomain = versionDomain;
        // Dots are removed and the rest is read as one integer, so "1.3.2" gives 132 > 131 and
        // shows the dialog, while "1.3.1" gives 131 and shows the up-to-date toast; a version with
        // other non-digit characters makes parseInt throw NumberFormatException.
        int installVersion = 131;
        int remoteVersion = Integer.parseInt(versionDomain.getAppVersion()
                .replace(".", ""));
        if (installVersion < remoteVersion) {
            showUpdateDialog();//弹出对话框提示更新版本
        } else {
            ToastUtil.showShort(getApplicationContext(), "已是最新版本！");
        }
    }

    private void openBrowserUpdate() {
        UpdateManager update = new UpdateManager(HomeOwnVersionActivity.this);
        // The forced flag given to DownloadFile follows the same isForceRenew rule as the dialog's
        // cancel button.
        if (mVersionDomain.getIsForceRenew() == 0) {
            update.DownloadFile(mVersionDomain.getAppurl(), false);//非强制更新
        } else {
            update.DownloadFile(mVersionDomain.getAppurl(), true);//强制更新
        }
    }

    /**
     * 功能描述：权限请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted,
        // onPermissionsDenied and the @AfterPermissionGranted re-run of the request method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Android6.0 之后的权限动态管理（定位权限）
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // If both location permissions are already held, nothing happens here.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限",
                    APP_PERMISSION, perms);
        }
    }

    /**
     * Android6.0 之后的权限动态管理（读写权限）
     */
    @AfterPermissionGranted(APP_PERMISSION2)
    private void requestReadWritePermision() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // When permission is missing, the request is made and the download waits for the annotated
        // re-run after a full grant, which then takes the else branch; when both are already held,
        // the download starts at once.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要开启读写权限",
                    APP_PERMISSION2, perms);
        } else {
            openBrowserUpdate();
        }
    }

    /**
     * 功能描述：同意权限
     *
     * @param requestCode
     * @param perms
     *         无
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A size of 2 means both permissions in the request were granted; a partial grant, such as
        // write storage alone under APP_PERMISSION2, falls through to the toast asking the user to
        // enable the permission in settings.
        if (requestCode == APP_PERMISSION && perms.size() == 2) {
            DLog.e("开启了定位权限");
        } else if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
            DLog.e("开启了读写权限");
        } else if (requestCode == APP_PERMISSION2) {
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
        } else {
            ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
        }
    }

    /**
     * 功能描述：取消权限
     *
     * @param requestCode
     * @param perms
     *         无
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Toasts are chosen by request code alone, so any denial under a code gets that code's
        // settings hint.
        if (requestCode == APP_PERMISSION) {
            ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
        } else if (requestCode == APP_PERMISSION2) {
            ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public interface NotificationVisiableListener {
        void notificationVisiable();
    }

    /**
     * Calls the listener given to setNotificationLocationListener, which has to be registered
     * first.
     */
    public void setLocationTab() {
        mLocationListener.notificationLocation();
    }

    public interface NotificationLocationListener {
        void notificationLocation();
    }

    /**
     * 功能描述：刷新通知
     */
    public interface NotificationRefreshListener {
        void notificationRefresh();
    }

    /**
     * 功能描述：路径刷新通知
     */
    public interface NotificationRefreshPathListener {
        void notificationRefresh();
    }

    /**
     * 功能描述：通知刷新
     *
     * @return 无
     */
    public void sendRefreshRequest() {
        // Calls the listener given to setNotificationRefreshListener, which has to be registered
        // first.
        mRefreshListener.notificationRefresh();
    }

    /**
     * 功能描述：通知路径刷新
     *
     * @return 无
     */
    public void sendRefreshPathRequest() {
        // Calls the listener given to setNotificationRefreshPathListener; it reuses the method
        // name notificationRefresh but belongs to a separate interface.
        mRefresPathhListener.notificationRefresh();
    }

    /**
     * 功能描述：定位刷新
     *
     * @param onHomeAddressListener
     *         无
     */
    public void setNotificationLocationListener(NotificationLocationListener onHomeAddressListener) {
        this.mLocationListener = onHomeAddressListener;
    }

    public void setNotificationVisiableListener(NotificationVisiableListener onUserHeadListener) {
        this.mVisiableListener = onUserHeadListener;
    }

    public void setNotificationRefreshListener(NotificationRefreshListener onUserHeadListener) {
        this.mRefreshListener = onUserHeadListener;
    }

    public void setNotificationRefreshPathListener(NotificationRefreshPathListener onUserHeadListener) {
        this.mRefresPathhListener = onUserHeadListener;
    }
}

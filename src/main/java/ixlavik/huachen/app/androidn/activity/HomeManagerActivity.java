/*
 * Runs the app's main screen, where a bottom bar of tab layouts drives a pager of prebuilt
 * fragments; every tab click or page change goes through handleItemClick, which updates the tab
 * highlight and the page. On creation it asks for location permission and requests the latest app
 * version from the application object. That version reply can open an update dialog, whose confirm
 * button leads through a storage permission request to an in-app download. Fragments register the
 * nested listener interfaces through setters, so other code can reach them through this activity.
 * A broadcast with the quit action, or two back presses within two seconds, finishes the activity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VersionDomain;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;
import ixlavik.huachen.app.androidn.fragment.HomeServiceFragment;
import ixlavik.huachen.app.androidn.fragment.HomeVehicleStatusFragment;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.utils.UpdateManager;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeManagerActivity extends FragmentActivity implements
		View.OnClickListener, SirunAppAplication.NotificationVersionListener, EasyPermissions.PermissionCallbacks {

	private LinearLayout mHomeLayout;

	private LinearLayout mDriverLayout;

	private LinearLayout mCarLayout;

	private LinearLayout mControlLayout;

	private LinearLayout mOwnLayout;

	private CustomViewPager mCustomViewpager;

	private List<Fragment> mTabPagerList;

	/**
	 * Tab indices, passed by handleItemClick both to the tab highlight logic and to the pager as
	 * page positions.
	 */
	private static final int HOME = 0;

	private static final int DRIVER = 1;

	private static final int CAR = 2;

	private static final int CONTROL = 3;

	private static final int OWN = 4;

	private NotificationLocationListener mLocationListener;

	private NotificationVisiableListener mVisiableListener;

	private NotificationRefreshListener mRefreshListener;

	private NotificationRefreshPathListener mRefresPathhListener;

	private VersionDomain mVersionDomain;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always falls outside the two-second window.
	 */
	private long mExitTime;

	private static final int APP_PERMISSION =1000;

	private static final int APP_PERMISSION2=2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirun_home_manager);
		SirunAppAplication.addActivity(this);
		initView();
	}

	/**
	 * 初始化控件
	 *
	 */
	public void initView() {
		mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
		mDriverLayout = (LinearLayout) findViewById(R.id.home_driver_layout);
		mCarLayout = (LinearLayout) findViewById(R.id.home_car_layout);
		mControlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
		mOwnLayout = (LinearLayout) findViewById(R.id.home_own_layout);
		mCustomViewpager = (CustomViewPager) findViewById(R.id.home_manager_pager);
		// Swiping is turned off, so pages change only through the tab clicks below.
		mCustomViewpager.setPagingEnabled(false);
		mHomeLayout.setOnClickListener(this);
		mDriverLayout.setOnClickListener(this);
		mCarLayout.setOnClickListener(this);
		mControlLayout.setOnClickListener(this);
		mOwnLayout.setOnClickListener(this);
		// Must run after the pager and tab fields are assigned, because initData uses them.
		initData();
	}

	/**
	 * Finishes this activity when a broadcast with the quit action arrives; registered in initData
	 * and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * 初始化Fragment并监听点击事件
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("quit_app_close");
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(receiver, filter);
		mTabPagerList = new ArrayList<>();
		mTabPagerList.add(new HomeFirstPageFragment());
		mTabPagerList.add(new HomeVehicleStatusFragment());
		mTabPagerList.add(new HomeServiceFragment());
		mTabPagerList.add(new HomeOwnFragment());
		// The adapter reads mTabPagerList on demand, so the list must be filled before this call.
		mCustomViewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager())); 
		mCustomViewpager.addOnPageChangeListener(new MyOnPageChangeListener());
		mCustomViewpager.setCurrentItem(0);
		// A limit of 4 keeps every fragment in the list alive instead of destroying pages away
		// from the current one.
		mCustomViewpager.setOffscreenPageLimit(4);
		// Highlights the home tab to match page 0.
		handleItemClick(0);
		requestLocationPermision();
		getVersion();
	}

	/**
	 * 检查版本更新
	 */
	private void getVersion() {
		// The listener is set before the request so the reply reaches notificationDataChange on
		// this activity.
		SirunAppAplication.getInstance().setNotificationVersionListener(this);
		SirunAppAplication.getInstance().sendAppVersionRequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_car_layout:
			handleItemClick(CAR);
			break;
		case R.id.home_control_layout:
			handleItemClick(CONTROL);
			break;
		case R.id.home_driver_layout:
			handleItemClick(DRIVER);
			break;
		case R.id.home_layout:
			handleItemClick(HOME);
			break;
		case R.id.home_own_layout:
			handleItemClick(OWN);
			break;
		default:
			break;
		}
	}

	/**
	 * listener 处理版本更新和检查版本更新
	 */
	@Override
	public void notificationDataChange(VersionDomain versionDomain) {
		mVersionDomain = versionDomain;
		// The server version string has its dots removed and is parsed as an integer, then
		// compared with this fixed value; for example "1.3.2" becomes 132, which differs from 131,
		// so the dialog opens. A version with any other non-digit character makes parseInt throw
		// NumberFormatException.
		int versionCode1 = 131;
		int versionCode2 = Integer.parseInt(mVersionDomain.getAppVersion()
				.replace(".", ""));
		if (versionCode1 != versionCode2) {
			showUpdateDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied and, when all permissions for a code are granted, the method
		// annotated with that code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * When both location permissions are granted, EasyPermissions calls this method again; with
	 * the permissions now held, it does nothing.
	 */
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestLocationPermision(){
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION};
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限",
					APP_PERMISSION, perms);
		}
	}

	/**
	 * After the storage permissions are granted, EasyPermissions calls this method again, and the
	 * second run reaches the download branch.
	 */
	@AfterPermissionGranted(APP_PERMISSION2)
	private void requestReadWritePermision(){
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要开启读写权限",
					APP_PERMISSION2, perms);
		}else{
			// Reached only from the update dialog, so mVersionDomain has already been set by
			// notificationDataChange.
			openBrowserUpdate();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The size check of 2 separates a full grant from a partial one; when only one of the pair
		// is granted, the user gets the "permission not enabled" toast for that request code.
		if (requestCode == APP_PERMISSION && perms.size() == 2) {
			DLog.e("开启了定位权限");
		} else if (requestCode == APP_PERMISSION2 && perms.size() == 2) {
			DLog.e("开启了读写权限");
		} else {
			if (requestCode == APP_PERMISSION2) {
				ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
			} else {
				ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (requestCode == APP_PERMISSION) {
			ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
		} else if (requestCode == APP_PERMISSION2) {
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
		}
	}

	/**
	 * 应用内更新
	 */
	private void openBrowserUpdate() {
		UpdateManager updateManager = new UpdateManager(this);
		// A force-renew value of 0 passes false to the downloader, and any other value passes
		// true.
		if (mVersionDomain.getIsForceRenew() == 0) {
			updateManager.DownloadFile(mVersionDomain.getAppurl(), false);
		} else {
			updateManager.DownloadFile(mVersionDomain.getAppurl(), true);
		}
	}

	/**
	 * 弹出对话框提示强制或者非强制更新
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setMessage(mVersionDomain.getDescription());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				requestReadWritePermision();
			}
		});

		// The cancel button is added only when force renew is 0, so a forced update leaves confirm
		// as the only button.
		if (mVersionDomain.getIsForceRenew() == 0) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		// With cancel disabled, back presses and outside touches cannot close the dialog; only its
		// buttons can.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 点击切换各个界面
	 *
	 * @param position
	 */
	public void handleItemClick(int position) {
		// Each branch passes exactly one flag pattern to changeTabBg for the given index; the
		// pager then moves to the same index.
		if (position == HOME) {
			changeTabBg(true, false, false, false, false);
		} else if (position == DRIVER) {
			changeTabBg(false, true, false, false, false);
		} else if (position == CAR) {
			changeTabBg(false, false, true, false, false);
		} else if (position == CONTROL) {
			changeTabBg(false, false, false, true, true);
		} else if (position == OWN) {
			changeTabBg(false, false, false, false, true);
		}
		mCustomViewpager.setCurrentItem(position);
	}

	/**
	 * Sets the selected state of each of the five tab layouts from the matching flag, which lets
	 * their selector drawables show which tab is active.
	 */
	private void changeTabBg(boolean isHome, boolean isDriver, boolean isCar,
			boolean isControl, boolean isOwn) {
		mHomeLayout.setSelected(isHome);
		mDriverLayout.setSelected(isDriver);
		mCarLayout.setSelected(isCar);
		mControlLayout.setSelected(isControl);
		mOwnLayout.setSelected(isOwn);
	}

	/**
	 * 点击两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the recorded time shows the toast and restarts the
			// window; a second press within 2000 ms finishes the activity. For example, presses at
			// 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show the toast
			// twice. The back key is always consumed here.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * The matching fragment must have registered its listener through the setter first; otherwise
	 * this call throws NullPointerException. The same rule holds for the two refresh methods
	 * below.
	 */
	public void setLocationTab() {
		mLocationListener.notificationLocation();
	}

	public void sendRefreshRequest() {
		mRefreshListener.notificationRefresh();
	}
	
	public void sendRefreshPathRequest() {
		mRefresPathhListener.notificationRefresh();
	}

	public void setNotificationLocationListener(
			NotificationLocationListener listener) {
		this.mLocationListener = listener;
	}

	public void setNotificationVisiableListener(
			NotificationVisiableListener listener) {
		this.mVisiableListener = listener;
	}

	public void setNotificationRefreshListener(
			NotificationRefreshListener listener) {
		this.mRefreshListener = listener;
	}
	public void setNotificationRefreshPathListener(
			NotificationRefreshPathListener listener) {
		this.mRefresPathhListener = listener;
	}

	/**
	 * Implemented by fragments and registered through the setters above, so other code can trigger
	 * their work through this activity.
	 */
	public interface NotificationRefreshListener {
		public void notificationRefresh();
	}
	
	public interface NotificationRefreshPathListener {
		public void notificationRefresh();
	}

	public interface NotificationLocationListener {
		public void notificationLocation();
	}

	public interface NotificationVisiableListener {
		public void notificationVisiable();
	}

	/**
	 * 各个Fragment页面的适配器
	 *
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			// Serves the fragment instances built in initData instead of creating new ones, so the
			// page count equals the list size.
			return mTabPagerList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return mTabPagerList.get(arg0);
		}

	}

	/**
	 * viewpager滑动切换监听
	 *
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Routes every page selection through handleItemClick, so the tab highlight follows
			// the pager.
			handleItemClick(position);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
}

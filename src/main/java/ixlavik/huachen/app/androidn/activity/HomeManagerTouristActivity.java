/*
 * Hosts a five-tab home screen whose tab bar drives a non-swipeable ViewPager of four fragments,
 * while the first two tabs open a separate activity instead of switching pages. At startup
 * initData builds the pages, registers a "quit_app_close" receiver that closes the screen, asks
 * for location permission and requests the server's app version. When the version arrives through
 * notificationDataChange, an update dialog leads through a storage-permission request to a
 * download via UpdateManager. Fragments register callback listeners through the setters and later
 * trigger them through setLocationTab, sendRefreshRequest and sendRefreshPathRequest.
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
import ixlavik.huachen.app.androidn.fragment.HomeFirstTouristPageFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnTouristFragment;
import ixlavik.huachen.app.androidn.fragment.HomeServiceTourisFragment;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.utils.UpdateManager;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeManagerTouristActivity extends FragmentActivity implements View.OnClickListener,
        SirunAppAplication.NotificationVersionListener, EasyPermissions.PermissionCallbacks {
                                                                           
    private LinearLayout mHomeLayout; // 首页
    private LinearLayout mDriverLayout; // 司机
    private LinearLayout mCarLayout; // 车辆
    private LinearLayout mControlLayout; // 指挥
    private LinearLayout mOwnLayout; // 自己

    private CustomViewPager mCustomViewpager; // 内容区域
    /**
     * Tab indices shared by onClick, handleItemClick and the page listener; the pager list built
     * in initData holds four fragments, at positions 0 to 3.
     */
    private static final int HOME = 0;
    private static final int DRIVER = 1;
    private static final int CAR = 2;
    private static final int CONTROL = 3;
    private static final int OWN = 4;
    /**
     * Request codes that let the EasyPermissions callbacks tell the location request from the
     * storage request.
     */
    private static final int APP_PERMISSION = 1000;
    private static final int APP_PERMISSION2 = 2000;
    private List<Fragment> mTabPagerList;
    private VersionDomain mVersionDomain;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime;
    
    /**
     * Callbacks set by outside code through the setters below; each trigger method calls its
     * listener directly, with no null check.
     */
    private NotificationLocationListener mLocationListener;
    private NotificationVisiableListener mVisiableListener;
    private NotificationRefreshListener mRefreshListener;
    private NotificationRefreshPathListener mRefresPathhListener;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sirun_home_manager);
        SirunAppAplication.addActivity(this);
        initView();
    }

    public void initView() {
        mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
        mDriverLayout = (LinearLayout) findViewById(R.id.home_driver_layout);
        mCarLayout = (LinearLayout) findViewById(R.id.home_car_layout);
        mControlLayout = (LinearLayout) findViewById(R.id.home_control_layout);
        mOwnLayout = (LinearLayout) findViewById(R.id.home_own_layout);
        mCustomViewpager = (CustomViewPager) findViewById(R.id.home_manager_pager);
        mCustomViewpager.setPagingEnabled(false);
        
        mHomeLayout.setOnClickListener(this);
        mDriverLayout.setOnClickListener(this);
        mCarLayout.setOnClickListener(this);
        mControlLayout.setOnClickListener(this);
        mOwnLayout.setOnClickListener(this);
        initData();
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action finishes this activity; the receiver stays registered
        // until onDestroy.
        filter.addAction("quit_app_close");
        registerReceiver(receiver, filter);
        mTabPagerList = new ArrayList<Fragment>();
        mTabPagerList.add(new HomeFirstTouristPageFragment());
        mTabPagerList.add(new HomeFirstTouristPageFragment());
        mTabPagerList.add(new HomeServiceTourisFragment());
        mTabPagerList.add(new HomeOwnTouristFragment());
        // The adapter must be set before setCurrentItem and the page listener are of any use,
        // since they act on the adapter's pages.
        mCustomViewpager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
        mCustomViewpager.addOnPageChangeListener(new MyOnPageChangeListener());
        mCustomViewpager.setCurrentItem(0);
        // A limit of 4 is at least the page count minus one, so all four fragments stay created
        // while switching tabs.
        mCustomViewpager.setOffscreenPageLimit(4); //页数
        // Marks the home tab selected; setPagerPosition right after moves the pager to page 2, and
        // the page listener then selects the car tab.
        handleItemClick(0);
        requestLocationPermision();
        getVersion();
        setPagerPosition();
    }

    private void getVersion() {
    	// The listener is set before the request is sent, so the response is sure to reach
    	// notificationDataChange.
    	SirunAppAplication.getInstance().setNotificationVersionListener(this);
    	SirunAppAplication.getInstance().sendAppVersionRequest();
    }
    
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
    
	public void setPagerPosition(){
		// Moving from page 0 to page 2 fires onPageSelected, which calls handleItemClick(2) to
		// update the tab highlight.
		mCustomViewpager.setCurrentItem(2);
	}
	
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        // The home and driver tabs leave the pager and its highlight unchanged and open
        // ControlCarTourisActivity2 instead.
        case R.id.home_layout:
        	initTourist();
            break;
        case R.id.home_driver_layout:
        	initTourist();
            break;
        case R.id.home_car_layout:
        	handleItemClick(CAR);
            break;
        case R.id.home_control_layout:
        	handleItemClick(CONTROL);
            break;
        case R.id.home_own_layout:
        	handleItemClick(OWN);
            break;
        }
    }

    private void openBrowserUpdate() {
    	UpdateManager manager = new UpdateManager(this);
    	// A force flag of 0 passes false to DownloadFile; any other value passes true.
    	if(mVersionDomain.getIsForceRenew()==0){
    		manager.DownloadFile(mVersionDomain.getAppurl(),false);
		}else{
			manager.DownloadFile(mVersionDomain.getAppurl(),true);
		}
    }
    
    private void showUpdateDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("发现新版本");
    	builder.setMessage(mVersionDomain.getDescription());
    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
    	@Override
    	public void onClick(DialogInterface dialog, int which) {
    		dialog.cancel();
    		// The download starts only once storage permission is held: at once if already
    		// granted, otherwise after EasyPermissions re-runs the method on grant.
    		requestReadWritePermision();
    		}
    	});
    	// A nonzero force flag leaves out the cancel button, so confirming is the only way to
    	// close the dialog.
    	if(mVersionDomain.getIsForceRenew()==0){
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		    	@Override
		    	public void onClick(DialogInterface dialog, int which) {
		    		dialog.cancel();
		    		}
		    	});
		}
    	// Back presses and outside touches cannot dismiss the dialog.
    	builder.setCancelable(false);
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

	@Override
	public void notificationDataChange(VersionDomain data) {
		mVersionDomain = data;
		int versionCode = 131;
		// Dots are stripped before parsing, so "1.3.2" becomes 132, which differs from 131 and
		// opens the dialog; any unequal value, higher or lower, does so, and a string with other
		// non-digit characters makes parseInt throw NumberFormatException.
		int seriverCode = Integer.parseInt(data.getAppVersion().replace(".",""));
		if(versionCode != seriverCode){
			showUpdateDialog();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied and
		// re-invokes the matching @AfterPermissionGranted method once every permission in that
		// request is granted.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@AfterPermissionGranted(APP_PERMISSION)
	private void requestLocationPermision() {
		String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
		if (!EasyPermissions.hasPermissions(this, perms)) {
			// The rationale text is shown before the system prompt; when both location permissions
			// are already held, nothing happens.
			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要定位权限",APP_PERMISSION, perms);
		}
	}
	
	@AfterPermissionGranted(APP_PERMISSION2)
	private void requestReadWritePermision() {
		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, "为了保证应用功能正常，需要开启读写权限",APP_PERMISSION2, perms);
		} else {
			openBrowserUpdate();
		}
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A size of 2 means both permissions of the pair were granted; a partial grant falls
		// through to the toasts asking the user to enable the rest in settings.
		if(requestCode == APP_PERMISSION && perms.size()==2){
			DLog.e("开启了定位权限");
		}else if(requestCode == APP_PERMISSION2 && perms.size()==2){
			DLog.e("开启了读写权限");
		}else if(requestCode == APP_PERMISSION2){
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
		}else{
			ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if(requestCode == APP_PERMISSION){
			ToastUtil.showShort(this, "您未开启定位功能，请在设置中开启定位权限。");
		}else if(requestCode == APP_PERMISSION2){
			ToastUtil.showShort(this, "您未开启权限，请在设置中开启读写权限。");
		}
	}
	
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabPagerList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment from the shared list, so the pages are the same
            // instances created in initData.
            return mTabPagerList.get(position);
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the tab highlight in step with the page; handleItemClick's own setCurrentItem
            // targets the page already shown, so it does not fire this callback again.
            handleItemClick(arg0);
        }

    }

    public void handleItemClick(int position) {
        if (position == HOME) {
        	changeTabBg(true, false, false, false,false);
        } else if (position == DRIVER) {
        	changeTabBg(false, true, false, false,false);
        } else if (position == CAR) {
        	changeTabBg(false, false, true, false,false);
        } else if (position == CONTROL) {
        	// The control tab marks both the control and own layouts selected.
        	changeTabBg(false, false, false, true,true);
        } else if(position == OWN){
        	changeTabBg(false, false, false, false,true);
        }
        // Runs for every position, including values outside the tab constants, which change no
        // highlight.
        mCustomViewpager.setCurrentItem(position);
    }

    /**
     * 更改tab的选中状态
     */
    private void changeTabBg(boolean agree, boolean daiban, boolean circular,boolean own,boolean refresh) {
    	mHomeLayout.setSelected(agree);
    	mDriverLayout.setSelected(daiban);
        mCarLayout.setSelected(circular);
        mControlLayout.setSelected(own);
        mOwnLayout.setSelected(refresh);

    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms finish the activity; a slower second press shows the
			// toast again and resets the timer.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes the back key, so the default handling never finishes the
			// activity directly.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        // Pairs with registerReceiver in initData; the receiver is released only when the activity
        // is destroyed.
        unregisterReceiver(receiver);
    }
    
    public interface NotificationLocationListener{
    	public void notificationLocation();
    }
    
    public void setLocationTab() {
    	// Requires setNotificationLocationListener to have been called first, since the listener
    	// is dereferenced directly.
    	mLocationListener.notificationLocation();
    }
    
    public interface NotificationVisiableListener{
    	public void notificationVisiable();
    }
    
    public interface NotificationRefreshListener{
    	public void notificationRefresh();
    }
    
    public interface NotificationRefreshPathListener{
    	public void notificationRefresh();
    }
    
    public void sendRefreshRequest(){
    	// Requires setNotificationRefreshListener to have been called first, since the listener is
    	// dereferenced directly.
    	mRefreshListener.notificationRefresh();
    }
    
    public void sendRefreshPathRequest(){
    	// Requires setNotificationRefreshPathListener to have been called first, since the
    	// listener is dereferenced directly.
    	mRefresPathhListener.notificationRefresh();
    }
    
    public void setNotificationLocationListener(NotificationLocationListener listener){
    	this.mLocationListener = listener;
    }
    
    public void setNotificationVisiableListener(NotificationVisiableListener listener){
    	this.mVisiableListener = listener;
    }
    
    public void setNotificationRefreshListener(NotificationRefreshListener listener){
    	this.mRefreshListener = listener;
    }
    
    public void setNotificationRefreshPathListener(NotificationRefreshPathListener listener){
    	this.mRefresPathhListener = listener;
    }
    private void initTourist() {
		// Uses the application context, so the new activity starts from a context that outlives
		// this screen.
		Intent chartIntent = new Intent(getApplicationContext(), ControlCarTourisActivity2.class);
		startActivity(chartIntent);
	}
    
}

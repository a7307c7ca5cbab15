/*
 * Settings screen that lists the user's control options, navigation apps and authorised accounts,
 * and opens the related sub-screens. initWidget inflates the layout, and initView then finds the
 * views, registers this activity as their click listener and calls initData to build the three
 * list adapters. Taps are routed by view id in widgetClick, which starts other activities, places
 * a call or drives the quit dialog. The quit dialog's buttons share the same handler, so the
 * mDialog field links quitDialog to the cancel and confirm branches. onResume reloads the control
 * adapter's user info from the application object.
 */
package ixlavik.huachen.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnSettingControlAdapter;
import ixlavik.huachen.app.androidn.adapter.OwnSettingEditAdapter;
import ixlavik.huachen.app.androidn.adapter.OwnSettingNavAdapter;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.widget.CustomListView;

/**
 * 我的设置
 * 
 */
public class OwnSettingActivity extends BaseActivity {

	private LinearLayout mBackLayout;// 后退

	private CustomListView mControlListView;
	private OwnSettingControlAdapter mControlAdapter;

	private CustomListView mNavListView;
	private OwnSettingNavAdapter mNavAdapter;

	private CustomListView mEditListView;
	private OwnSettingEditAdapter mEditAdapter;

	private TextView mQuitView; // 退出
	private RelativeLayout mModifyLayout;// 修改密码
	private RelativeLayout mWifiLayout;// wifi设置
	private RelativeLayout mBookLayout; // 电子说明书
	private RelativeLayout mWzLayout;// 违章查询
	private RelativeLayout mHjacLayout;// 呼叫车管家
	private RelativeLayout mCxbzLayout;// 车辆保障
	private RelativeLayout mRailLayout;// 电子栅栏
	private RelativeLayout mThemeLayout;
	private TextView mAddView;// 新增授权账户
	private LinearLayout mNavLayout;
	private RelativeLayout mHczLayout;

	private Dialog mDialog;

	/**
	 * Whether fingerprint unlock can be offered; it is passed to the control adapter. It stays
	 * false below API 23 because isFinger is only called from API 23 on.
	 */
	private boolean mFinger;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting);
		// Views must be bound here before initData runs, because initData writes to mAddView,
		// mControlListView, mNavListView and mNavLayout.
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.own_setting_back);

		mControlListView = (CustomListView) findViewById(R.id.own_setting_control_listview);
		mNavListView = (CustomListView) findViewById(R.id.own_setting_nav_listview);
		mEditListView = (CustomListView) findViewById(R.id.own_setting_limit_listview);

		mQuitView = (TextView) findViewById(R.id.own_setting_quit_view);
		mModifyLayout = (RelativeLayout) findViewById(R.id.own_setting_modify_layout);
		mRailLayout = (RelativeLayout) findViewById(R.id.own_setting_rail_layout);
		mThemeLayout = (RelativeLayout) findViewById(R.id.own_setting_theme_layout);
		mAddView = (TextView) findViewById(R.id.own_setting_limit_add);
		mNavLayout = (LinearLayout) findViewById(R.id.own_setting_nav_layout);
		mWifiLayout = (RelativeLayout) findViewById(R.id.own_setting_wifi_layout);
		mBookLayout = (RelativeLayout) findViewById(R.id.own_setting_book_layout);
		mWzLayout = (RelativeLayout) findViewById(R.id.own_setting_wz_layout);
		mHjacLayout = (RelativeLayout) findViewById(R.id.own_setting_hjac_layout);
		mCxbzLayout = (RelativeLayout) findViewById(R.id.own_setting_cxbz_layout);
		mHczLayout = (RelativeLayout) findViewById(R.id.own_setting_hcz_layout);

		mAddView.setOnClickListener(this);
		mQuitView.setOnClickListener(this);
		mModifyLayout.setOnClickListener(this);
		mRailLayout.setOnClickListener(this);
		mThemeLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mWifiLayout.setOnClickListener(this);
		mBookLayout.setOnClickListener(this);
		mWzLayout.setOnClickListener(this);
		mHjacLayout.setOnClickListener(this);
		mCxbzLayout.setOnClickListener(this);
		mHczLayout.setOnClickListener(this);

		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the refresh until initData has built the adapter. Once it exists, it picks up user
		// info that may have changed while another screen was open.
		if (mControlAdapter != null) {
			mControlAdapter.setmUserInfo(SirunAppAplication.getInstance()
					.getmUserInfo());
			mControlAdapter.notifyDataSetChanged();
		}
	}

	private void initData() {
		// Underlines the add-account text so it reads as a link.
		mAddView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if (Build.VERSION.SDK_INT >= 23) {
			mFinger = isFinger();
		}
		DLog.e("mFinger" + mFinger);
		mControlAdapter = new OwnSettingControlAdapter(this, mFinger,getmLoadingDialog());
		mControlAdapter.setmUserInfo(SirunAppAplication.getInstance()
				.getmUserInfo());
		mControlListView.setAdapter(mControlAdapter);
		// The navigation section is shown only when getMapNames returns at least one entry. With
		// an empty result the whole section is hidden and mNavAdapter stays null.
		if (CommonUtils.getMapNames(this).size() > 0) {
			mNavAdapter = new OwnSettingNavAdapter(this);
			mNavListView.setAdapter(mNavAdapter);
		} else {
			mNavLayout.setVisibility(View.GONE);
		}
		mEditAdapter = new OwnSettingEditAdapter();
		mEditListView.setAdapter(mEditAdapter);
	}

	/**
	 * Returns true only when all four checks pass in order: the fingerprint permission is granted,
	 * hardware is present, a secure lock screen is set and at least one fingerprint is enrolled.
	 * Each failure except the lock-screen check shows a toast. A device with no secure lock screen
	 * fails without any message and returns false.
	 */
	@TargetApi(23)
	public boolean isFinger() {

		FingerprintManager mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		KeyguardManager mKeyManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(this, "没有指纹识别权限", Toast.LENGTH_SHORT).show();
		} else {
			DLog.e("有指纹权限");
			if (!mFingerprintManager.isHardwareDetected()) {
				// 判断是否有指纹模块
				Toast.makeText(this, "没有指纹识别模块", Toast.LENGTH_SHORT).show();
			} else {
				DLog.e("有指纹模块");
				if (!mKeyManager.isKeyguardSecure()) {
					// 判断手机是否开启锁屏密码
				} else {
					DLog.e("已开启锁屏密码");
					if (!mFingerprintManager.hasEnrolledFingerprints()) {
						// 判断手机是否录入指纹
						Toast.makeText(this, "没有录入指纹", Toast.LENGTH_SHORT).show();
					} else {
						DLog.e("已录入指纹");
						return true;
					}
				}
			}
		}
		return false;
	}

	private void modifyIntent() {
		Intent mIntent = new Intent(this, OwnSettingModifyPassActivity.class);
		startActivity(mIntent);
	}

	private void addAccountIntent() {
		Intent mIntent = new Intent(this,
				OwnSettingAddAccountActivity.class);
		startActivity(mIntent);
	}

	private void railIntent() {
		Intent mIntent = new Intent(this,
				OwnSettingRailActivity.class);
		startActivity(mIntent);
	}

	private void quitDialog() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The dialog_sure and dialog_cancle buttons get this activity as their click listener, so
		// their taps come back through widgetClick.
		View view = inflater.inflate(R.layout.sirun_dialog, null);
		LinearLayout dialogLayout = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
		TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
		TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);

		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		contentView.setText("确定要退出吗？");

		// Stored in a field so the cancel and confirm branches of widgetClick can close this
		// dialog later. A new dialog replaces the reference each time quit is tapped.
		mDialog = new Dialog(this, R.style.finger_dialog);
		mDialog.setCancelable(true);
		mDialog.setContentView(dialogLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mDialog.show();
	}

	private void quitApp() {
		// Sends the "quit_app_close" action so that any receiver registered for it can react to
		// the quit. The dialog is then cancelled before this screen finishes.
		Intent mIntent = new Intent("quit_app_close");
		sendBroadcast(mIntent);
		mDialog.cancel();
		finish();
	}

	private void wifiIntent() {
		Intent mIntent = new Intent(this, WifiSettingTempActivity.class);
		startActivity(mIntent);
	}

	private void wzFind() {
		Intent mIntent = new Intent(this, HomeWZWebViewActivity.class);
		startActivity(mIntent);
	}

	private void carCheck() {
		Intent mIntent = new Intent(this, CarHelpActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void widgetClick(View v) {
		// Dispatches on the id of the tapped view. Any id without a case falls through to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.own_setting_book_layout:
			// The own_setting_book_layout entry opens CarHelpActivity.
			carCheck();
			break;
		case R.id.own_setting_hjac_layout:
			// Calls the SIM id stored in PrefHelper for this device.
			CommonUtils.makeCall(OwnSettingActivity.this,
					PrefHelper.getSimId(OwnSettingActivity.this));
			break;
		case R.id.own_setting_wz_layout:
			wzFind();
			break;
		case R.id.own_setting_wifi_layout:
			wifiIntent();
			break;
		case R.id.own_setting_limit_add:
			addAccountIntent();
			break;
		case R.id.own_setting_rail_layout:
			railIntent();
			break;
		case R.id.dialog_sure:
			quitApp();
			break;
		case R.id.dialog_cancle:
			// mDialog is set only by quitDialog. This branch therefore relies on the dialog
			// buttons existing only after quitDialog has run.
			mDialog.cancel();
			break;
		case R.id.own_setting_back:
			finish();
			break;
		case R.id.own_setting_quit_view:
			quitDialog();
			break;
		case R.id.own_setting_modify_layout:
			modifyIntent();
			break;
		default:
			break;
		}
	}
}

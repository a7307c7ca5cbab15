/*
 * Shows the signed-in user's profile screen (nickname, avatar, car brand and plate) plus a grid of
 * shortcuts, and sends each tap to another screen, a toast or a dialog. The fragment registers
 * itself with the application object as the user-info listener when its view is built, and then
 * asks for user info on every resume. When the application calls back through
 * notificationUserInfo, the cached user and vehicle objects are copied into fields and initData
 * fills the views. The confirm dialog and the hot-line dialog share one Dialog field, and their
 * buttons route back into the same onClick as the fragment's own views.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnCarChangeActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.adapter.HomeHcOwnAdapter;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CircleImageView;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

public class HomeHcOwnFragment extends Fragment implements View.OnClickListener,
		SirunAppAplication.NotificationUserInfoListener {
	private HomeHcOwnAdapter mAdapter;
	private DisplayImageOptions mOptions;
	private CustomGridView mGridView;
	// 设置界面
	private ImageView mSettingView;
	// 头像提示信息
	private CircleImageView mPhotoView;
	private TextView mNameView;
	private RatingBar mRatingBar;
	private TextView mCustomeView;
	// 车辆信息
	private TextView mCarTypeView;
	private TextView mCarNumView;

	private LinearLayout mOwnLayout;// 个人信息
	private LinearLayout mOwnCarLayout;// 爱车点点
	private LinearLayout mHotLayout;

	/**
	 * Holds whichever dialog was shown last, either the clear-cache confirm or the hot-line
	 * chooser, because both builders assign it; onClick and callPhone cancel through this field.
	 */
	private Dialog mHotDialog;

	/**
	 * Stays null until the first notificationUserInfo callback; initData dereferences both this
	 * and mVehicleInfo, so it must not run before that callback.
	 */
	private UserInfo mUserInfo;
	private UserVehicleInfo mVehicleInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are not resolved
		// against the container.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_hc_own_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mGridView = (CustomGridView) view.findViewById(R.id.own_gridview);
		mSettingView = (ImageView) view.findViewById(R.id.own_setting_view);
		mPhotoView = (CircleImageView) view.findViewById(R.id.own_photo_view);
		mNameView = (TextView) view.findViewById(R.id.own_name_view);
		mRatingBar = (RatingBar) view.findViewById(R.id.own_ratingbar);
		mCustomeView = (TextView) view.findViewById(R.id.own_customer_view);
		mCarTypeView = (TextView) view.findViewById(R.id.own_car_type_view);
		mCarNumView = (TextView) view.findViewById(R.id.own_car_num_view);
		mOwnLayout = (LinearLayout) view.findViewById(R.id.own_info_layout);
		mOwnCarLayout = (LinearLayout) view.findViewById(R.id.own_car_layout);
		mHotLayout = (LinearLayout) view.findViewById(R.id.own_hot_line_layout);
		mOwnCarLayout.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		mOwnLayout.setOnClickListener(this);
		mHotLayout.setOnClickListener(this);
		// Registration happens while the view is built, which comes before onResume sends the
		// user-info request, so the reply already has a listener to reach.
		SirunAppAplication.getInstance().setNotificationUserInofListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {// 我的消息
					Intent messageIntent = new Intent(getActivity(), OwnMessageActivity.class);
					startActivity(messageIntent);
				} else if (position == 1) {
					// Position 1 opens no screen and only tells the user the feature is not open
					// yet.
					ToastUtil.showShort(getActivity(), "此功能暂缓开通，敬请期待。");
				} else if (position == 4) {// 系统设置
					ownSettingIntent();
				} else if (position == 5) {// 清除缓存
					showDialog("确定要清除缓存吗？");
				} else if (position == 2) {// 帮助
					Intent messageIntent = new Intent(getActivity(), OwnHelpActivity.class);
					startActivity(messageIntent);
				} else if (position == 3) {// 关于
					Intent messageIntent = new Intent(getActivity(), OwnAboutActivity.class);
					startActivity(messageIntent);
				}
			}
		});
	}

	/**
	 * Builds a two-button confirm dialog with the given prompt; only the clear-cache grid item
	 * calls it.
	 */
	private void showDialog(String prompt) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.sirun_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
		TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
		TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);
		// The fragment is the click listener, so these buttons arrive in onClick as dialog_sure
		// and dialog_cancle.
		sureView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		contentView.setText(prompt);
		// Replaces any earlier dialog reference, so later cancels act on this dialog only.
		mHotDialog = new Dialog(getActivity(), R.style.finger_dialog);
		mHotDialog.setCancelable(true);
		mHotDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mHotDialog.show();
	}

	/**
	 * Runs on every user-info callback, so the display options and the grid adapter are rebuilt
	 * each time rather than once.
	 */
	private void initData() {
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Null user or vehicle objects here would throw, since both are read without checks.
		mNameView.setText(mUserInfo.getNickName());
		mCarTypeView.setText(mVehicleInfo.getBrand());
		mCarNumView.setText(mVehicleInfo.getLicense());
		ImageLoader.getInstance().displayImage(mUserInfo.getHeadIcon(), mPhotoView, mOptions);
		mAdapter = new HomeHcOwnAdapter();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取用户信息
		SirunAppAplication.getInstance().getUserInfoRequest();
	}

	private void ownInfoIntent() {
		Intent ownInfoIntent = new Intent(getActivity(), OwnInfoActivity.class);
		startActivity(ownInfoIntent);
	}

	private void ownSettingIntent() {
		Intent ownSettingIntent = new Intent(getActivity(), OwnSettingActivity.class);
		startActivity(ownSettingIntent);
	}

	private void ownCarIntent() {
		// 爱车点点
		Intent ownCarIntent = new Intent(getActivity(), OwnCarChangeActivity.class);
		startActivity(ownCarIntent);
	}

	private void hotLineDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.own_hot_line_dialog, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.hot_line_layout);
		RelativeLayout mILayout = (RelativeLayout) view.findViewById(R.id.hot_line_icall_layout);
		RelativeLayout mBLayout = (RelativeLayout) view.findViewById(R.id.hot_line_bcall_layout);
		RelativeLayout mIEayout = (RelativeLayout) view.findViewById(R.id.hot_line_ecall_layout);
		mILayout.setOnClickListener(this);
		mBLayout.setOnClickListener(this);
		mIEayout.setOnClickListener(this);
		mHotDialog = new Dialog(getActivity(), R.style.finger_dialog);
		mHotDialog.setCancelable(true);
		mHotDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mHotDialog.show();
	}

	/**
	 * Closes the hot-line dialog, then dials the number chosen by type.
	 */
	private void callPhone(int type) {
		mHotDialog.cancel();
		if (type == 1) {
			CommonUtils.makeCall(getActivity(), "4000000001");
		} else if (type == 2) {
			CommonUtils.makeCall(getActivity(), "4000000002");
		} else {
			CommonUtils.makeCall(getActivity(), "4000000003");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hot_line_icall_layout:
			callPhone(1);
			break;
		case R.id.hot_line_bcall_layout:
			callPhone(2);
			break;
		case R.id.hot_line_ecall_layout:
			callPhone(3);
			break;
		// Confirming shows a success toast and closes the dialog; nothing else is done on this
		// branch.
		case R.id.dialog_sure:
			ToastUtil.showShort(getActivity(), "清除成功！");
			mHotDialog.cancel();
			break;
		case R.id.dialog_cancle:
			mHotDialog.cancel();
			break;
		case R.id.own_info_layout:
			ownInfoIntent();
			break;
		case R.id.own_car_layout:
			ownCarIntent();
			break;
		case R.id.own_setting_view:
			ownSettingIntent();
			break;
		case R.id.own_hot_line_layout:
			hotLineDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void notificationUserInfo() {
		// Both objects are read from the application's cache at callback time, so the screen shows
		// whatever the application last stored.
		mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
		mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		initData();
	}

}

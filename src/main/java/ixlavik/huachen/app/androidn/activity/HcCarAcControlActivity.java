/*
 * Shows a vehicle air-conditioning screen and turns taps into remote commands. onCreate and
 * onResume register the activity as the application's vehicle listener and take its shared
 * VehicleStatusDomain; onResume also requests a fresh status with a loading dialog. Each
 * notificationDataChange redraws the defrost, seat-heating and AC views through setDatatToView,
 * which also records the state strings that onClick reads to choose between an open and a close
 * command. Every command is sent by starting ControlCarActivity2 with a controltype extra and
 * isRefresh false; switching the AC on first passes through a temperature picker that stores the
 * chosen value in the application object.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusExtraDataDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.start.picker.SinglePicker;
import ixlavik.start.picker.common.LineConfig;
import ixlavik.start.picker.listeners.OnItemPickListener;

import java.util.Locale;

public class HcCarAcControlActivity extends Activity implements
		SirunAppAplication.NotificationVehicleListener, View.OnClickListener {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mTxt_ac_temperture2;
	private ImageView mImg_ac_jian;
	private ImageView mImg_ac_jia;
	private ImageView mImg_wind_type;
	private TextView mTxt_ac_control;
	/**
	 * "1" when the heater status reads Request or "1", otherwise "0"; written only by
	 * setDatatToView, so it stays null until the first status arrives, and onClick sends the close
	 * command only for "1".
	 */
	private String mAcStatusFlag;
	private ImageView mImg_front_defrost;
	/**
	 * "0" when the front defrost state is "invalid" or no extra data exists, "1" otherwise; null
	 * before the first status update.
	 */
	private String mFrontDefrost;
	private ImageView mImg_back_defrost;
	private String mBackDefrost;
	private ImageView mImg_seat_heating;
	/**
	 * "1" for any of the three seat heater levels, "0" otherwise; null before the first status
	 * update, which makes the seat buttons show an unknown-state toast.
	 */
	private String mSeatStatus;
	private ImageView mImg_carcolor_show;
	private Dialog mLoadingDialog;
	/**
	 * Shared object from the application singleton, not a private copy; it is re-read on every
	 * resume and notification.
	 */
	private VehicleStatusDomain mStatusDomain;
	private TextView mTxt_internal_tempture;
	private ImageView mImg_seat_heating2;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_car_ac_control);
		// Created once here and handed to sendVehicleStatusRequest on every onResume.
		mLoadingDialog = CommonUtils.createLoadingDialog(HcCarAcControlActivity.this, "请稍等.....");
		// Registered again in onResume so this screen becomes the listener again after another
		// screen has taken the slot.
		SirunAppAplication.getInstance().setNotificationVehicleListener(this);
		mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
		// initView runs initData at its end, so the title and car image are set before any status
		// arrives.
		initView();
	}

	private void initView() {
		mBarView = (View) findViewById(R.id.register1_actionbar);
		mBackLayout = (LinearLayout) mBarView
				.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView
				.findViewById(R.id.actionbar_textview);
		mTxt_ac_temperture2 = (TextView) findViewById(R.id.txt_ac_temperture2);
		mImg_ac_jian = (ImageView) findViewById(R.id.img_ac_jian);
		mImg_ac_jia = (ImageView) findViewById(R.id.img_ac_jia);
		mTxt_ac_control = (TextView) findViewById(R.id.txt_ac_control);
		mImg_front_defrost = (ImageView) findViewById(R.id.img_front_defrost);
		mImg_back_defrost = (ImageView) findViewById(R.id.img_back_defrost);
		mImg_seat_heating = (ImageView) findViewById(R.id.img_seat_heating);
		mImg_seat_heating2 = (ImageView) findViewById(R.id.img_seat_heating2);
		mTxt_internal_tempture = (TextView) findViewById(R.id.txt_internal_tempture);
		mImg_wind_type = (ImageView) findViewById(R.id.img_wind_type);
		mImg_carcolor_show = (ImageView) findViewById(R.id.img_carcolor_show);

		mImg_seat_heating2.setOnClickListener(this);
		mImg_seat_heating.setOnClickListener(this);
		mImg_back_defrost.setOnClickListener(this);
		mImg_front_defrost.setOnClickListener(this);
		mTxt_ac_control.setOnClickListener(this);
		mImg_ac_jian.setOnClickListener(this);
		mImg_ac_jia.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		// Called last so that every view it touches has already been looked up.
		initData();
	}

	private void initData() {
		mTitleView.setText("空调控制");
		// Picks the car picture: the first model uses a red or plain image by colour, any other
		// model uses a third image and hides both seat-heating buttons.
		boolean carColor = CommonUtils.carColor();
		boolean carModel = CommonUtils.carModelStyle();
		if (carModel == true) {
			if (carColor == true) {
				mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_car_ac_red);
			} else {
				if (mImg_carcolor_show != null) {
					mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_car_ac);
				}
			}
		} else {
			if (mImg_carcolor_show != null) {
				mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_fourzerotwo_ac);
				mImg_seat_heating.setVisibility(View.GONE);
				mImg_seat_heating2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:// 返回按钮
			finish();
			break;
		case R.id.img_ac_jia://空调温度加
			// The target temperature is kept only as whole degrees in this TextView and nothing is
			// sent; tapping at 31 shows 32, tapping at 32 shows a toast and leaves 32.
			String mAcTempertureAdd = mTxt_ac_temperture2.getText().toString();
			int addTem = Integer.parseInt(mAcTempertureAdd);
			if (addTem + 1 > 32) {
				ToastUtil.show(getApplicationContext(), "最高温度32℃", 2000);
				mTxt_ac_temperture2.setText("32");
			} else {
				mTxt_ac_temperture2.setText("" + (addTem + 1));
			}
			break;
		case R.id.img_ac_jian://空调温度减
			String mAcTempertureNow = mTxt_ac_temperture2.getText().toString();
			int ii = Integer.parseInt(mAcTempertureNow);
			// Mirror of the increase step with a floor of 18: at 19 a tap shows 18, at 18 a toast
			// and 18 again.
			if (ii - 1 < 18) {
				ToastUtil.show(getApplicationContext(), "最低温度18℃", 2000);
				mTxt_ac_temperture2.setText("18");
			} else {
				mTxt_ac_temperture2.setText("" + (ii - 1));
			}
			break;

		case R.id.img_back_defrost://后除霜
			if (CommonUtils.isNetworkConnection()) {
				// A null flag, before any status arrives, fails this test, so the close command is
				// chosen.
				if ("0".equals(mBackDefrost)) {
					Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
					controlIntent.putExtra("isRefresh", false);
					controlIntent.putExtra("controltype", "openbackdefrost");//打开后除霜
					startActivity(controlIntent);
				} else {
					Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
					controlIntent.putExtra("isRefresh", false);
					controlIntent.putExtra("controltype", "closebackdefrost");//关闭后除霜
					startActivity(controlIntent);
				}
			} else {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_front_defrost://前除霜
			if (CommonUtils.isNetworkConnection()) {
				// Same rule as the rear defrost: only "0" sends the open command, "1" or null
				// sends close.
				if ("0".equals(mFrontDefrost)) {
					Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
					controlIntent.putExtra("isRefresh", false);
					controlIntent.putExtra("controltype", "openfrontdefrost");//打开前除霜
					startActivity(controlIntent);
				} else {
					Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
					controlIntent.putExtra("isRefresh", false);
					controlIntent.putExtra("controltype", "closefrontdefrost");//关闭前除霜
					startActivity(controlIntent);
				}
			} else {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.img_seat_heating://座椅加热
			if (CommonUtils.isNetworkConnection()) {
				// Unlike defrost, a null seat state sends nothing and only shows a toast.
				if (mSeatStatus != null) {
					if (mSeatStatus.equals("0")) {
						Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
						controlIntent.putExtra("isRefresh", false);
						controlIntent.putExtra("controltype", "openseatheating");//打开座椅加热
						startActivity(controlIntent);
					} else {
						Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
						controlIntent.putExtra("isRefresh", false);
						controlIntent.putExtra("controltype", "closeseatheating");//关闭座椅加热
						startActivity(controlIntent);
					}
				} else {
					ToastUtil.showShort(getApplicationContext(), "状态未知");
				}
			} else {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		// Second seat button sending exactly the same commands as the first, so both toggle the
		// same state.
		case R.id.img_seat_heating2://座椅加热
			if (CommonUtils.isNetworkConnection()) {
				if (mSeatStatus != null) {
					if (mSeatStatus.equals("0")) {
						Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
						controlIntent.putExtra("isRefresh", false);
						controlIntent.putExtra("controltype", "openseatheating");
						startActivity(controlIntent);
					} else {
						Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
						controlIntent.putExtra("isRefresh", false);
						controlIntent.putExtra("controltype", "closeseatheating");
						startActivity(controlIntent);
					}
				} else {
					ToastUtil.showShort(getApplicationContext(), "状态未知");
				}
			} else {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.txt_ac_control://空调控制开关
			if (CommonUtils.isNetworkConnection()) {
				// When the AC is reported on, the close command goes out directly; when off or
				// unknown, the picker opens and the open command is sent only after a pick.
				if ("1".equals(mAcStatusFlag)) {//打开
					Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
					controlIntent.putExtra("isRefresh", false);
					controlIntent.putExtra("controltype", "acairclose");
					startActivity(controlIntent);
				} else {
					onConstellationPicker();//关闭
				}
			} else {
				Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void onConstellationPicker() {
		// Only decides the picker title language.
		boolean isChinese = Locale.getDefault().getDisplayLanguage().contains("中文");
		// The picked item is parsed as a temperature, so every locale gets the temperature list
		SinglePicker<String> picker = new SinglePicker<String>(this, new String[]{
				"18℃", "18.5", "19℃", "19.5℃", "20℃", "20.5℃", "21℃", "21.5℃", "22℃", "22.5℃", "23℃",
				"23.5℃", "24℃", "24.5℃", "25℃", "25.5℃", "26℃", "26.5℃", "27℃", "27.5℃", "28℃", "28.5℃", "29℃",
				"29.5℃", "30℃", "30.5℃", "31℃", "31.5℃", "32℃",});
		// Looping lets the wheel wrap from 32℃ back to 18℃.
		picker.setCanLoop(true);
		picker.setTopBackgroundColor(0xFFEEEEEE);
		picker.setTopHeight(50);
		picker.setTopLineColor(0xFF33B5E5);
		picker.setTopLineHeight(0);
		picker.setTitleText(isChinese ? "请选择" : "Please pick");
		picker.setTitleTextColor(0xFF999999);
		picker.setTitleTextSize(12);
		picker.setCancelTextColor(0xFF33B5E5);
		picker.setCancelTextSize(13);
		picker.setSubmitTextColor(0xFF33B5E5);
		picker.setSubmitTextSize(13);
		picker.setSelectedTextColor(0xFFFFFFFF);
		picker.setUnSelectedTextColor(0xFF999999);
		LineConfig config = new LineConfig();
		config.setColor(0xFFEE0000);//线颜色
		config.setAlpha(140);//线透明度
		config.setRatio((float) (1.0 / 8.0));//线比率
		config.setHeight(200);
		picker.setLineConfig(config);
		picker.setItemWidth(200);
		picker.setBackgroundColor(0xFFE1E1E1);
		// Index 14 is "25℃", the default pick.
		picker.setSelectedIndex(14);
		picker.setOnItemPickListener(new OnItemPickListener<String>() {
			@Override
			public void onItemPicked(int index, String item) {
				// Temperature in tenths of a degree, e.g. "25.5℃" -> 255
				int mTenCheng = 0;
				// Half-degree items have four characters before the unit: "18.5" gives 185 and
				// "25.5℃" gives 255; whole items take two digits times ten, so "20℃" gives 200.
				if (item.contains(".")) {
					mTenCheng = Integer.parseInt(item.substring(0, 4).replace(".", ""));
				} else {
					mTenCheng = Integer.parseInt(item.substring(0, 2)) * 10;
				}
				// With the 250 cut-off, 24.5℃ shows the cool-wind icon and 25℃ the warm-wind icon.
				if (mTenCheng < 250) {//打开凉风
					mImg_wind_type.setBackgroundResource(R.mipmap.ic_hc_car_coolwind);
				} else {
					mImg_wind_type.setBackgroundResource(R.mipmap.ic_hc_car_hotwind);
				}
				// Stored in the application object before ControlCarActivity2 starts, since the
				// intent carries no temperature extra.
				SirunAppAplication.getInstance().setmAcTemperture("" + mTenCheng);
				Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
				controlIntent.putExtra("isRefresh", false);
				controlIntent.putExtra("controltype", "acairopen");//打开空调风量
				startActivity(controlIntent);
			}
		});
		picker.show();
	}

	@Override
	public void notificationDataChange() {
		// Re-read on each notification so the redraw uses the application's latest status object.
		mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
		// For this one control config value the tailgate flag is cleared on the shared object, so
		// other readers of the status domain see it too.
		if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012.0) {
			mStatusDomain.getDoors().setTailgateOpen(false);
		}
		setDatatToView();
	}

	/**
	 * Redraws from mStatusDomain and sets the three state strings that onClick reads; it must run
	 * before taps can choose a close command correctly.
	 */
	private void setDatatToView() {
		if (mStatusDomain.getExtraData() != null) {
			// Any front defrost state other than "invalid" counts as on.
			if (mStatusDomain.getExtraData().getFrontDefrostState()
					.equals("invalid")) {
				mFrontDefrost = "0";
				mImg_front_defrost
						.setBackgroundResource(R.mipmap.ic_hc_car_qiandfclose);
			} else {
				mFrontDefrost = "1";
				mImg_front_defrost
						.setBackgroundResource(R.mipmap.ic_hc_car_qiandfopen);
			}
			if (mStatusDomain.getExtraData().getRearDefrostState()
					.equals("invalid")) {
				mBackDefrost = "0";
				mImg_back_defrost
						.setBackgroundResource(R.mipmap.ic_hc_hdfbl_close);
			} else {
				mBackDefrost = "1";
				mImg_back_defrost
						.setBackgroundResource(R.mipmap.ic_hc_hdfbl_open);
			}
		} else {
			mFrontDefrost = "0";
			mImg_front_defrost
					.setBackgroundResource(R.mipmap.ic_hc_car_qiandfclose);
			mBackDefrost = "0";
			mImg_back_defrost
					.setBackgroundResource(R.mipmap.ic_hc_hdfbl_close);
		}
		if (mStatusDomain.getExtraData() != null) {
			VehicleStatusExtraDataDomain vehicleExtraData = mStatusDomain
					.getExtraData();
			// heaterLow, heaterMid and heaterHigh count as on; any other value turns both seat
			// buttons off.
			if (vehicleExtraData.getSeatWarmingState().equals("heaterLow")
					|| vehicleExtraData.getSeatWarmingState().equals(
					"heaterMid")
					|| vehicleExtraData.getSeatWarmingState().equals(
					"heaterHigh")) {
				mSeatStatus = "1";
				mImg_seat_heating2
						.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_open);
				mImg_seat_heating
						.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_open);
			} else {
				mSeatStatus = "0";
				mImg_seat_heating
						.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_close);
				mImg_seat_heating2
						.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_close);
			}
		} else {
			mSeatStatus = "0";
			mImg_seat_heating
					.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_close);
			mImg_seat_heating2
					.setBackgroundResource(R.mipmap.ic_hc_car_zyjr_close);
		}

		// Only a heater status of "Request" or "1" marks the AC as on, shows the cool-wind icon
		// and fills in the inside temperature.
		if (mStatusDomain.getHeater() != null) {
			if (!TextUtils.isEmpty(mStatusDomain.getHeater().getStatus())) {
				if (mStatusDomain.getHeater().getStatus().equals("Request")
						|| mStatusDomain.getHeater().getStatus().equals("1")) {
					mImg_wind_type
							.setBackgroundResource(R.mipmap.ic_hc_car_coolwind);
					mAcStatusFlag = "1";
					mTxt_ac_control.setText("关闭空调");
					mImg_wind_type.setVisibility(View.VISIBLE);
					mTxt_internal_tempture.setText("车内温度："
							+ mStatusDomain.getInternalTemperature() + "℃");

				} else {
					mImg_wind_type
							.setBackgroundResource(R.mipmap.ic_hc_car_nullwind);
					mAcStatusFlag = "0";
					mTxt_ac_control.setText("开启空调");
					mTxt_internal_tempture.setText("车内温度：--℃");
				}
			} else {
				mImg_wind_type
						.setBackgroundResource(R.mipmap.ic_hc_car_nullwind);
				mAcStatusFlag = "0";
				mTxt_ac_control.setText("开启空调");
			}
		} else {
			mImg_wind_type.setBackgroundResource(R.mipmap.ic_hc_car_nullwind);
			mAcStatusFlag = "0";
			mTxt_ac_control.setText("开启空调");
		}
	}

	/**
	 * Re-registers the listener and asks for a new status each time the screen returns; the
	 * loading dialog is passed with the request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SirunAppAplication.getInstance().setNotificationVehicleListener(this);
		mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
		SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
	}

}

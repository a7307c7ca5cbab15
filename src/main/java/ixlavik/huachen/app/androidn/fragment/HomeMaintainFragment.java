/*
 * Shows the car's maintenance page: live engine readings, a six-digit odometer, the distance left
 * to the next 5000 service mark, and links to history, booking and nearby dealers. Vehicle status
 * comes from the application object. When the page becomes visible, a cached status is drawn at
 * once; when none is cached, the fragment registers as the vehicle listener, requests it, and
 * draws in notificationDataChange. Building the view also posts a maintenance-reminder request,
 * which shows the loading dialog created in onCreate and closes it on success or failure.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarHelpActivity;
import ixlavik.huachen.app.androidn.activity.CarMaintainActivityWebActivity;
import ixlavik.huachen.app.androidn.activity.CarMaintainHistoryActivity;
import ixlavik.huachen.app.androidn.adapter.CarMaintainAdapter;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CustomListView;

import org.apache.http.Header;

public class HomeMaintainFragment extends Fragment implements View.OnClickListener,
		SirunAppAplication.NotificationVehicleListener {
	private TextView mCurDateView;
	private CustomListView mListView;
	private TextView mCorrectView;// 立即修复
	// 里程
	private TextView mNum1View;
	private TextView mNum2View;
	private TextView mNum3View;
	private TextView mNum4View;
	private TextView mNum5View;
	private TextView mNum6View;
	private TextView mKmView;
	private TextView mTimeView;// 已用时长
	// 实时数据
	private TextView mEngineView;
	private TextView mOilView;
	private TextView mWaterView;
	private TextView mOil2View;
	// 保养
	private TextView mNextDateView;// 下次预约日期
	private TextView mCorrectNumView;// 已有几次报修记录
	private TextView mShopView;// 推荐附近的4S店
	private TextView mCorrectListView;// 报修信息
	private TextView mOrderView;// 马上预约
	private ImageView mHistoryView;// 历史信息
	private LinearLayout mBackLayout;
	private CarMaintainAdapter mAdapter;
	private Dialog mLoadingDialog;
	/**
	 * Snapshot of the application's cached vehicle status; null until the page is first made
	 * visible or the vehicle callback fires.
	 */
	private VehicleStatusDomain mVehicleStatusDomain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here because initView, reached from onCreateView, shows it through the reminder
		// request, so it must exist first.
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.car_maintain, null);
		initView(view);
		// Covers the case where setUserVisibleHint ran before the view existed and so skipped
		// drawing; now that the views are bound, the stored status is drawn.
		if (getUserVisibleHint() && mVehicleStatusDomain != null) {
			setDataToView();
		}
		return view;
	}

	private void initView(View view) {
		mCurDateView = (TextView) view.findViewById(R.id.car_maintain_cur_date);
		mListView = (CustomListView) view.findViewById(R.id.car_maintain_listview);
		mCorrectView = (TextView) view.findViewById(R.id.car_maintain_correct);
		mNum1View = (TextView) view.findViewById(R.id.car_maintain_num1);
		mNum2View = (TextView) view.findViewById(R.id.car_maintain_num2);
		mNum3View = (TextView) view.findViewById(R.id.car_maintain_num3);
		mNum4View = (TextView) view.findViewById(R.id.car_maintain_num4);
		mNum5View = (TextView) view.findViewById(R.id.car_maintain_num5);
		mNum6View = (TextView) view.findViewById(R.id.car_maintain_num6);
		mKmView = (TextView) view.findViewById(R.id.car_maintain_km);
		mTimeView = (TextView) view.findViewById(R.id.car_maintain_time);
		mEngineView = (TextView) view.findViewById(R.id.car_maintain_engine);
		mOilView = (TextView) view.findViewById(R.id.car_maintain_oil);
		mWaterView = (TextView) view.findViewById(R.id.car_maintain_water);
		mOil2View = (TextView) view.findViewById(R.id.car_maintain_oil2);
		mNextDateView = (TextView) view.findViewById(R.id.car_maintain_next_date);
		mCorrectNumView = (TextView) view.findViewById(R.id.car_maintain_correct_num);
		mShopView = (TextView) view.findViewById(R.id.car_maintain_shop);
		mCorrectListView = (TextView) view.findViewById(R.id.car_maintain_correct_list);
		mOrderView = (TextView) view.findViewById(R.id.car_maintain_correct_order);
		mHistoryView = (ImageView) view.findViewById(R.id.car_maintain_history);
		mHistoryView.setOnClickListener(this);
		mCorrectView.setOnClickListener(this);
		mShopView.setOnClickListener(this);
		mCorrectListView.setOnClickListener(this);
		mOrderView.setOnClickListener(this);
		// Because this runs from onCreateView, a reminder request is sent every time the view is
		// recreated.
		initData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			mVehicleStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
			if (mVehicleStatusDomain != null) {
				// getView is null before onCreateView, when the view fields are still unset, so
				// drawing waits for onCreateView.
				if (getView() != null) {
					setDataToView();
				}
			} else {
				// The listener is set before the request is sent so the reply lands in
				// notificationDataChange.
				SirunAppAplication.getInstance().setNotificationVehicleListener(
						this);
				SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
			}
		}
	}

	/**
	 * Each reading gets its unit suffix, and an empty or null value shows "--" with the unit
	 * instead.
	 */
	private void setDataToView() {
		mCurDateView.setText("累计至" + mVehicleStatusDomain.getTime() + ",您的爱车已行驶：");
		String engineSpeed = mVehicleStatusDomain.getEngineSpeed();
		if (!TextUtils.isEmpty(engineSpeed)) {
			mEngineView.setText(engineSpeed + "rpm");
		} else {
			mEngineView.setText("--rpm");
		}
		String oilString = mVehicleStatusDomain.getAverageFuelConsumption();
		if (!TextUtils.isEmpty(oilString)) {
			mOilView.setText(oilString + "L");
		} else {
			mOilView.setText("--L");
		}
		String waterString = mVehicleStatusDomain.getEngineCoolantTemperature();
		if (!TextUtils.isEmpty(waterString)) {
			mWaterView.setText(waterString + "℃");
		} else {
			mWaterView.setText("--℃");
		}
		String oilString2 = mVehicleStatusDomain.getFuelAmountLevel();
		if (!TextUtils.isEmpty(oilString2)) {
			mOil2View.setText(oilString2 + "%");
		} else {
			mOil2View.setText("--%");
		}

		// An empty odometer leaves the digit boxes and remaining-distance view unchanged; a
		// non-integer string makes Integer.parseInt throw.
		String allKm = mVehicleStatusDomain.getOdometer();
		if (!TextUtils.isEmpty(allKm)) {
			// The raw value is divided by 1000 with integer division, then padded with six zeros
			// so the last six characters are always digits. For example, "1234567" gives 1234,
			// then "0000001234", and the boxes read 0 0 1 2 3 4; values of 1000000 or more after
			// division show only their last six digits.
			int allKmInt = Integer.parseInt(allKm) / 1000;
			String allKmString = "000000"+allKmInt;
			mNum6View.setText(allKmString.substring(allKmString.length() - 1,
					allKmString.length()));
			mNum5View.setText(allKmString.substring(allKmString.length() - 2,
					allKmString.length() - 1));
			mNum4View.setText(allKmString.substring(allKmString.length() - 3,
					allKmString.length() - 2));
			mNum3View.setText(allKmString.substring(allKmString.length() - 4,
					allKmString.length() - 3));
			mNum2View.setText(allKmString.substring(allKmString.length() - 5,
					allKmString.length() - 4));
			mNum1View.setText(allKmString.substring(allKmString.length() - 6,
					allKmString.length() - 5));

			// Distance to the next multiple of 5000, for example 5000 - (1234 % 5000) = 3766; an
			// exact multiple such as 5000 gives 5000 rather than 0.
			int syKm = 5000 - (allKmInt % 5000);
			mKmView.setText(syKm + "");
		}
	}

	private void initData() {
		mAdapter = new CarMaintainAdapter();
		mListView.setAdapter(mAdapter);
		// 保养提醒
		sendMaintainRemindRequest();
	}

	/**
	 * 保养提醒
	 */
	private void sendMaintainRemindRequest() {
		// Both the success path (through handleMaintainRemindResultString) and the failure path
		// cancel this dialog.
		mLoadingDialog.show();
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
		String userId = PrefHelper.getUserId(getActivity());
		String vinString = PrefHelper.getVehicleVin(getActivity());
		// The path is built from the user id and VIN in preferences, for example
		// dms/{userId}/{vin}/maintainRemind; the headers are added to the shared client first.
		String url = "dms/" + userId + "/" + vinString
				+ "/maintainRemind";
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleMaintainRemindResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				mLoadingDialog.cancel();
			}
		});
	}

	/**
	 * 解析保养提醒字符串
	 * 
	 * @param resultString
	 */
	private void handleMaintainRemindResultString(String resultString) {
		mLoadingDialog.cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The response must be a JSON object whose "result" field is an integer; a missing field
		// or other type makes this cast throw.
		int resultInt = (Integer) json.get("result");
		if (resultInt == 1) {
			json.getString("srresult");
		}
	}

	/**
	 * Opens the booking web page only when a location is known and a vehicle status is cached;
	 * otherwise a toast explains which of the two is missing.
	 */
	private void maintain4SIntent() {
		if (TextUtils.isEmpty(SirunAppAplication.getInstance().getmLatitude())
				|| TextUtils.isEmpty(SirunAppAplication.getInstance()
						.getmLongitude())) {
			ToastUtil.showShort(getActivity(), "请开启定位权限");
		} else {
			// A coordinate of exactly "0.0" counts the same as a missing one, so it gets the same
			// location-permission prompt.
			if (SirunAppAplication.getInstance().getmLatitude().equals("0.0")
					|| SirunAppAplication.getInstance().getmLongitude()
							.equals("0.0")) {
				ToastUtil.showShort(getActivity(), "请开启定位权限");
			} else {
				if (SirunAppAplication.getInstance().getmVehicleStatusDomain() != null) {
					Intent webMainIntent = new Intent(getActivity(),
							CarMaintainActivityWebActivity.class);
					startActivity(webMainIntent);
				} else {
					ToastUtil.showShort(getActivity(), "获取车辆信息失败");
				}
			}
		}
	}

	private void historyIntent() {
		Intent historyIntent = new Intent(getActivity(),
				CarMaintainHistoryActivity.class);
		startActivity(historyIntent);
	}

	@Override
	public void onClick(View v) {
		// Only booking, history and nearby-shop ids are handled; other registered views, such as
		// the repair buttons, reach the default branch and do nothing.
		switch (v.getId()) {
		case R.id.car_maintain_correct_order:
			// 马上预约
			maintain4SIntent();
			break;
		case R.id.car_maintain_history:
			// 保养记录
			historyIntent();
			break;
		case R.id.car_maintain_shop:
			// 附近4S店
			Intent ownIntent = new Intent(getActivity(),
					CarHelpActivity.class);
			// The help screen gets type 2 as an extra, and this tap opens it in its nearby-shop
			// mode.
			ownIntent.putExtra("type", 2);
			startActivity(ownIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void notificationDataChange() {
		mVehicleStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
		setDataToView();
	}

}

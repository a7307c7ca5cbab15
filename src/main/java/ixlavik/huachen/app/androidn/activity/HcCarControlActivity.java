/*
 * Shows six vehicle readings (door lock, trunk, sunroof, windows, engine, air conditioning) as
 * colored text, plus a grid of control tiles, all built from the vehicle status cached by the
 * application singleton. On each resume the activity registers itself as the application's vehicle
 * listener. It then either renders the cached status or asks the application to fetch it, passing
 * the loading dialog. setDatatToView turns each reading into a 0/1 status field, and
 * handleNeedService copies those fields into VehicleServiceDomain entries for the grid adapter.
 * Tapping a tile or the refresh icon opens ControlCarActivity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.HomeControl2Adapter;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HcCarControlActivity extends Activity implements
		SirunAppAplication.NotificationVehicleListener, View.OnClickListener {

	/**
	 * 10004, 10010, 10007, 10008, 10009, 10006
	 */
	private double[] mServiceCode = { 10004, 10010, 10007, 10008, 10009, 10006 };

	private TextView mEngineView, mAirView, mSkyView, mTrunkView, mWindowView,
			mDoorView, mTitleView;
	private CustomGridView mGridView;
	private Dialog mLoadingDialog;
	private ImageView mRefreshView;
	private LinearLayout mBackLayout;
	private View mBarView;

	private VehicleStatusDomain mStatusDomain;
	private List<VehicleServiceDomain> mAllServiceDomains, mNeedServiceDomains;
	private HomeControl2Adapter mAdapter;

	/**
	 * Each field is 1 when that part is open or on and 0 otherwise. setDatatToView writes them and
	 * handleNeedService reads them.
	 */
	private int mDoorStatus, mTrunkStatus, mSkyStatus, mWindowStatus,
			mEngineStatus, mAirStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_hc_car_control);
		// The dialog is created once here and reused for every status request sent from onResume.
		mLoadingDialog = CommonUtils.createLoadingDialog(
				HcCarControlActivity.this, "请稍等.....");
		initView();
	}

	private void initView() {
		mEngineView = (TextView) findViewById(R.id.control_engine_status);
		mDoorView = (TextView) findViewById(R.id.control_door_status);
		mWindowView = (TextView) findViewById(R.id.control_window_status);
		mTrunkView = (TextView) findViewById(R.id.control_trunk_status);
		mSkyView = (TextView) findViewById(R.id.control_sky_status);
		mAirView = (TextView) findViewById(R.id.control_air_status);
		mGridView = (CustomGridView) findViewById(R.id.control_gridview);
		mRefreshView = (ImageView) findViewById(R.id.control_refresh_view);

		mBarView = (View) findViewById(R.id.register1_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);

		mBackLayout.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent controlIntent = new Intent(getApplicationContext(),
						ControlCarActivity.class);
				Bundle bundle = new Bundle();
				// Position indexes mNeedServiceDomains, the same list handed to the adapter, so
				// tile order and list order agree. The cast throws ClassCastException at runtime
				// unless VehicleServiceDomain implements Serializable.
				bundle.putSerializable("status_domain",
						(Serializable) mNeedServiceDomains.get(position));
				controlIntent.putExtras(bundle);
				// false marks a tile launch; the refresh icon in onClick sends true and no domain
				// extra.
				controlIntent.putExtra("isRefresh", false);
				startActivity(controlIntent);

			}
		});
		initData();
	}

	private void initData() {
		mTitleView.setText("控制");
		sendGetServiceRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registering on every resume makes this instance the one the application calls through
		// notificationDataChange.
		SirunAppAplication.getInstance().setNotificationVehicleListener(this);

		mStatusDomain = SirunAppAplication.getInstance()
				.getmVehicleStatusDomain();
		// With cached status the screen renders at once; otherwise nothing is drawn until
		// notificationDataChange supplies a non-null status.
		if (mStatusDomain != null) {
			setDatatToView();
		} else {
			SirunAppAplication.getInstance().sendVehicleStatusRequest(
					mLoadingDialog);
		}

	}

	/**
	 * 设置数据到界面
	 */
	private void setDatatToView() {
		// 车门
		if (mStatusDomain.getDoors() != null
				&& mStatusDomain.getDoors().isCarLock()) {
			// isCarLock true is shown as "open" with status 1. coal_b53 colors every open state in
			// this method and coal_b0 every closed one.
			mDoorView.setText("车锁 开启");
			mDoorView.setTextColor(getResources().getColor(R.color.coal_b53));
			mDoorStatus = 1;
		} else {
			mDoorView.setTextColor(getResources().getColor(R.color.coal_b0));
			mDoorView.setText("车锁 关闭");
			mDoorStatus = 0;
		}
		// 尾箱
		if (mStatusDomain.getDoors() != null) {
			// When doors are null the trunk falls through to closed with status 0, the same result
			// as an explicit false.
			if (mStatusDomain.getDoors().isTailgateOpen()) {
				mTrunkView.setText("后备箱 开启");
				mTrunkStatus = 1;
				mTrunkView
						.setTextColor(getResources().getColor(R.color.coal_b53));
			} else {
				mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
				mTrunkView.setText("后备箱 关闭");
				mTrunkStatus = 0;
			}
		} else {
			mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
			mTrunkView.setText("后备箱 关闭");
			mTrunkStatus = 0;
		}
		// 天窗
		if (!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())) {
			// Only the exact strings "true" or "1" count as open; "TRUE", "0", null or empty all
			// give closed and status 0. The engine and heater checks below follow the same rule.
			if (mStatusDomain.getSunroofOpen().equals("true")
					|| mStatusDomain.getSunroofOpen().equals("1")) {
				mSkyView.setText("天窗 开启");
				mSkyStatus = 1;
				mSkyView.setTextColor(getResources().getColor(R.color.coal_b53));
			} else {
				mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
				mSkyView.setText("天窗 关闭");
				mSkyStatus = 0;
			}
		} else {
			mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
			mSkyView.setText("天窗 关闭");
			mSkyStatus = 0;
		}
		// 车窗
		if (mStatusDomain.getWindows().getWindowStatus()) {
			// Unlike the string fields, the window reading is a boolean taken directly from
			// getWindowStatus.
			mWindowView.setText("车窗 开启");
			mWindowStatus = 1;
			mWindowView.setTextColor(getResources().getColor(R.color.coal_b53));
		} else {
			mWindowView.setText("车窗 关闭");
			mWindowStatus = 0;
			mWindowView.setTextColor(getResources().getColor(R.color.coal_b0));
		}
		// 发动机
		if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
			if (mStatusDomain.getEngineOn().equals("true")
					|| mStatusDomain.getEngineOn().equals("1")) {
				mEngineView.setText("发动机 开启");
				mEngineStatus = 1;
				mEngineView.setTextColor(getResources()
						.getColor(R.color.coal_b53));
			} else {
				mEngineView.setText("发动机 关闭");
				mEngineStatus = 0;
				mEngineView.setTextColor(getResources()
						.getColor(R.color.coal_b0));
			}
		} else {
			mEngineView.setText("发动机 关闭");
			mEngineStatus = 0;
			mEngineView.setTextColor(getResources().getColor(R.color.coal_b0));
		}
		// 空调
		if (mStatusDomain.getHeater() != null
				&& !TextUtils.isEmpty(mStatusDomain.getHeater().getStatus())) {
			// A null heater or an empty heater status is treated as off.
			if (mStatusDomain.getHeater().getStatus().equals("true")
					|| mStatusDomain.getHeater().getStatus().equals("1")) {
				mAirView.setText("空调 开启");
				mAirStatus = 1;
				mAirView.setTextColor(getResources().getColor(R.color.coal_b53));
			} else {
				mAirView.setText("空调 关闭");
				mAirStatus = 0;
				mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
			}
		} else {
			mAirView.setText("空调 关闭");
			mAirStatus = 0;
			mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
		}

		// This must stay last, because handleNeedService copies all six status fields set above.
		handleNeedService();

	}

	/**
	 * 获取所有的服务
	 */
	private void sendGetServiceRequest() {
		// Headers are attached to the shared client before posting. The path comes from stored
		// preferences, e.g. user "u1" and VIN "V1" give "vehicles/u1/V1/service".
		AddRequestHeader.addHeader(SirunHttpClient.getClient(),
				getApplicationContext());
		String userId = PrefHelper.getUserId(getApplicationContext());
		String vin = PrefHelper.getVehicleVin(getApplicationContext());
		String url = "vehicles/" + userId + "/" + vin + "/service";
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				String result = new String(responseBody);
				handleServiceRestltString(result);
			}

			// Failures are ignored, so mAllServiceDomains keeps its earlier value, null if no
			// request has succeeded.
			@Override
			public void onFailure(Throwable error, String content) {
			}
		});
	}

	/**
	 * 解析所有的服务
	 */
	private void handleServiceRestltString(String resultString) {
		DLog.e(resultString);
		// The response is unwrapped in stages: result must be the integer 1; srresult is a JSON
		// string whose data field is another JSON string holding serviceList. An empty value at
		// any stage stops parsing and leaves mAllServiceDomains unchanged.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int result = (Integer) json.get("result");
		String srresult = null;
		if (result == 1) {
			srresult = json.getString("srresult");
			if (!TextUtils.isEmpty(srresult)) {
				json = (JSONObject) JSON.parse(srresult);
				srresult = json.getString("data");
				if (!TextUtils.isEmpty(srresult)) {
					json = (JSONObject) JSON.parse(srresult);
					srresult = json.getString("serviceList");
					if (!TextUtils.isEmpty(srresult)) {
						mAllServiceDomains = JSONArray.parseArray(srresult,
								VehicleServiceDomain.class);
					}
				}
			}
		}

	}

	/**
	 * 处理需要的服务
	 */
	private void handleNeedService() {
		// Each call builds a fresh list and adapter, so the grid always reflects the latest status
		// fields.
		mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
		VehicleServiceDomain domain = new VehicleServiceDomain();
		domain.setServiceConfigCode(mServiceCode[5]);
		domain.setServiceStatus(mTrunkStatus);
		domain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());

		VehicleServiceDomain domain2 = new VehicleServiceDomain();
		domain2.setServiceConfigCode(mServiceCode[2]);
		domain2.setServiceStatus(mWindowStatus);
		domain2.setServiceTimestamp(mStatusDomain.getWindows()
				.getTimestamp());

		VehicleServiceDomain domain3 = new VehicleServiceDomain();
		domain3.setServiceConfigCode(mServiceCode[3]);
		domain3.setServiceStatus(mAirStatus);
		// The air conditioning timestamp is set only when heater data exists; otherwise the domain
		// keeps its default.
		if (mStatusDomain.getHeater() != null) {
			domain3.setServiceTimestamp(mStatusDomain.getHeater().getTimestamp());
		}

		VehicleServiceDomain domain4 = new VehicleServiceDomain();
		domain4.setServiceConfigCode(mServiceCode[4]);
		domain4.setServiceStatus(mSkyStatus);
		domain4.setServiceTimestamp(mStatusDomain.getSunroofOpenTimestamp());

		VehicleServiceDomain domain5 = new VehicleServiceDomain();
		domain5.setServiceConfigCode(mServiceCode[1]);
		domain5.setServiceStatus(mEngineStatus);
		domain5.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());

		VehicleServiceDomain domain6 = new VehicleServiceDomain();
		domain6.setServiceStatus(mDoorStatus);
		domain6.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());

		// The add order fixes tile positions: 0 trunk, 1 windows, 2 air conditioning, 3 sunroof, 4
		// engine.
		mNeedServiceDomains.add(domain);
		mNeedServiceDomains.add(domain2);
		mNeedServiceDomains.add(domain3);
		mNeedServiceDomains.add(domain4);
		mNeedServiceDomains.add(domain5);

		// The adapter receives both the tile list and the full status domain.
		mAdapter = new HomeControl2Adapter();
		mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
		mAdapter.setmStatusDomain(mStatusDomain);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void notificationDataChange() {
		mStatusDomain = SirunAppAplication.getInstance()
				.getmVehicleStatusDomain();
		if (mStatusDomain == null) {
			return;
		}
		// When the application's current control config is 10012 and door data exists, the
		// tailgate flag is cleared on the returned domain before rendering, so the trunk shows
		// closed with status 0.
		if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012
				&& mStatusDomain.getDoors() != null) {
			mStatusDomain.getDoors().setTailgateOpen(false);
		}
		setDatatToView();
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; refresh opens ControlCarActivity with isRefresh true and no
		// service domain.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.control_refresh_view:
			Intent controlIntent = new Intent(getApplicationContext(),
					ControlCarActivity.class);
			controlIntent.putExtra("isRefresh", true);
			startActivity(controlIntent);
			break;
		default:
			break;
		}
	}


}

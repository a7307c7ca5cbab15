/*
 * Loads nearby 4S shops with a JSON POST and shows them in a list, or shows the empty view if the
 * result is not 1 or the list is empty. mMaintainDomains is the shared state: every adapter
 * callback (expand, detail, booking, call, collect) indexes it by row position, so the list must
 * have loaded first. The loading dialog is shown before each request and cancelled at the start of
 * the success handler or in the failure handler. Car-position and user-info notifications start
 * the list request again.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.CarMaintain4SAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 4s店
 */
public class CarMaintain4SActivity extends BaseActivity implements
		CarMaintain4SAdapter.TextViewClickListener,
		SirunAppAplication.NotificationCarPositionListener,
		SirunAppAplication.NotificationUserInfoListener {

	private LinearLayout mBackLayout;
	@SuppressWarnings("unused")
	private CarPositionDomain mCarPositionDomain;
	private UserVehicleInfo mVehicleInfo;

	private ListView mListView;
	/**
	 * Created on the first successful load; later loads reuse it.
	 */
	private CarMaintain4SAdapter mAdapter;
	/**
	 * 界面数据
	 */
	private List<Maintain4SDomain> mMaintainDomains;
	/**
	 * 空视图
	 */
	private LinearLayout mEmptyLayout;

	@Override
	public void initWidget() {
		setContentView(R.layout.car_maintain_4s);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
		mEmptyLayout = (LinearLayout) findViewById(R.id.car_maintain_empty);
		mListView = (ListView) findViewById(R.id.car_maintain_listview);
		mBackLayout.setOnClickListener(this);
		send4SListRequest();
	}

	/**
	 * On the first call this creates the adapter and attaches it; later calls pass in the current
	 * list and call notifyDataSetChanged, so toggles done in place on the list are redrawn.
	 */
	private void initDataToView() {
		if (mAdapter == null) {
			mAdapter = new CarMaintain4SAdapter();
			mAdapter.setTextViewClickListener(this);
			mAdapter.setmMaintainDomains(mMaintainDomains);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setmMaintainDomains(mMaintainDomains);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.car_maintain_back:
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * 获取服务器数据
	 */
	private void send4SListRequest() {

		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// The request sends fixed lng, lat and brandSeries values; only vin comes from stored
		// preferences.
		valueMap.put("lng", "121.4912525870");
		valueMap.put("lat", "31.2350771949");
		valueMap.put("brandSeries", "M5");
		valueMap.put("vin", PrefHelper.getVehicleVin(this));

		try {
			// The user id goes into the path, giving Urls.WEB_ULR +
			// "dms/{userId}/searchNearbyShop", with the map sent as a UTF-8 JSON body.
			SirunHttpClient.post(this, Urls.WEB_ULR + "dms/"
					+ PrefHelper.getUserId(this) + "/searchNearbyShop",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handle4SListResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error,
								String responseBody) {
							getmLoadingDialog().cancel();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	/**
	 * 处理列表数据
	 * 
	 * @param resultString
	 */
	private void handle4SListResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The cast assumes "result" is an integer field; 1 means the call succeeded.
		int result = (Integer) json.get("result");

		if (result == 1) {

			// srresult holds a JSON string that is parsed again, and its "shops" field holds the
			// shop array.
			String srresult = json.getString("srresult");

			JSONObject reJson = (JSONObject) JSON.parse(srresult);
			String shops = reJson.getString("shops");
			mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
			// A null or empty shop list shows the empty view instead of the list, and the adapter
			// is left as it was.
			if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
				setViewVisable(View.VISIBLE, View.GONE);
				initDataToView();
			} else {
				setViewVisable(View.GONE, View.VISIBLE);
			}
		} else {
			setViewVisable(View.GONE, View.VISIBLE);
		}
	}

	/**
	 * 数据为空显示空
	 * 
	 * @param listview
	 * @param emptyview
	 */
	private void setViewVisable(int listview, int emptyview) {
		mListView.setVisibility(listview);
		mEmptyLayout.setVisibility(emptyview);
	}

	/**
	 * 添加保养
	 */
	private void addMaintainIntent(int position) {
		Intent addMaintainIntent = new Intent(this,
				CarMaintainAddActivity.class);
		// The shop id is sent as a string, e.g. md_id 7 becomes "7".
		addMaintainIntent.putExtra("shopid", mMaintainDomains.get(position).getMd_id() + "");
		startActivity(addMaintainIntent);
	}

	private void sendCorrectRequest(String url, final int type,
			final int position) {
		// With no network, only a toast is shown, and no dialog or request is started.
		if (CommonUtils.isNetworkConnection()) {

			getmLoadingDialog().show();

			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleCorrectResultString(new String(responseBody), type,
							position);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 处理收藏数据
	 * 
	 * @param resultString
	 */
	private void handleCorrectResultString(String resultString, int type,
			int positon) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		// A body containing this text is reported and never parsed as JSON.
		if (resultString.contains("服务器异常")) {
			ToastUtil.showShort(this, "服务器异常");
		} else {
			JSONObject json = (JSONObject) JSON.parse(resultString);
			int status = (Integer) json.get("result");
			// The shop's flag changes only when both result is 1 and srresult is true; any other
			// outcome shows a failure toast that depends on type and leaves the row as it was.
			if (status == 1) {
				boolean srresult = json.getBoolean("srresult");
				if (srresult) {
					Maintain4SDomain maintain4SDomain = mMaintainDomains
							.get(positon);
					if (type == 1) { // 收藏
						ToastUtil.showShort(this, "收藏成功");
						// Setting the flag to 1 makes the next correct() call for this row build a
						// cancelCollect URL.
						maintain4SDomain.setIsCollection(1);

					} else { // 取消收藏
						ToastUtil.showShort(this, "取消收藏成功");
						maintain4SDomain.setIsCollection(0);
					}
					initDataToView();
				} else {
					if (type == 1) { // 收藏
						ToastUtil.showShort(this, "收藏失败");
					} else { // 取消收藏
						ToastUtil.showShort(this, "取消收藏失败");

					}
				}

			} else {
				if (type == 1) { // 收藏
					ToastUtil.showShort(this, "收藏失败");
				} else { // 取消收藏
					ToastUtil.showShort(this, "取消收藏失败");

				}
			}
		}
	}

	/**
	 * 展开/收起
	 */
	@Override
	public void contorl(int position) {
		Maintain4SDomain maintain4SDomain = mMaintainDomains.get(position);
		// Any value other than 1 counts as closed, so the first toggle opens it.
		if (maintain4SDomain.getOpen() == 1) {
			maintain4SDomain.setOpen(0);
		} else {
			maintain4SDomain.setOpen(1);
		}
		initDataToView();
	}

	/**
	 * 详情
	 */
	@Override
	public void detail(int position) {
		Maintain4SDomain maintain4SDomainss = mMaintainDomains.get(position);
		Intent detailIntent = new Intent(this, HomeRankTemp2Activity.class);
		// md_location is split on a comma as "lon,lat": for "a,b", lat is "b" and lon is "a". A
		// location without a comma makes index 1 throw.
		detailIntent.putExtra("lat", maintain4SDomainss.getMd_location().split(",")[1] + "");
		detailIntent.putExtra("lon", maintain4SDomainss.getMd_location().split(",")[0] + "");
		detailIntent.putExtra("mdname", maintain4SDomainss.getMd_name() + "");
		detailIntent.putExtra("mdaddress", maintain4SDomainss.getMd_address() + "");
		detailIntent.putExtra("mdphone", maintain4SDomainss.getMd_phone() + "");
		detailIntent.putExtra("shopid", maintain4SDomainss.getMd_id() + "");
		startActivity(detailIntent);
	}

	/**
	 * 预约
	 */
	@Override
	public void order(int position) {
		addMaintainIntent(position);
	}

	/**
	 * 电话
	 */
	@Override
	public void mobile(int position) {
		// The number is fixed and the position is not used.
		CommonUtils.makeCall(this, "4000000000");
	}

	/**
	 * 收藏/取消收藏
	 */
	@Override
	public void correct(int position) {
		Maintain4SDomain domain = mMaintainDomains.get(position);
		String userId = PrefHelper.getUserId(this);
		String vin = PrefHelper.getVehicleVin(this);

		String url;
		int type;
		// isCollection 0 sends collect with type 1, and any other value sends cancelCollect with
		// type 2; e.g. user u, vin v, shop 7 gives "dms/u/v/collect/7".
		if (domain.getIsCollection() == 0) { // 收藏
			url = "dms/" + userId + "/" + vin + "/collect/" + domain.getMd_id();
			type = 1;
		} else {
			url = "dms/" + userId + "/" + vin + "/cancelCollect/"
					+ domain.getMd_id();
			type = 2;
		}
		sendCorrectRequest(url, type, position);
	}

	/**
	 * 车辆位置数据
	 */
	@Override
	public void notificationCarPositon(CarPositionDomain carPositionDomain) {
		mCarPositionDomain = carPositionDomain;
		// A null position, or a latitude or longitude equal to 0, counts as a failure, and the
		// list is not reloaded.
		if (carPositionDomain == null || carPositionDomain.getLatitude() == 0
				|| carPositionDomain.getLongitude() == 0) {
			ToastUtil.showShort(this, "获取车辆位置失败");
		} else {
			mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
			// With no vehicle info yet, this registers for the user-info callback and requests it;
			// notificationUserInfo then sends the list request.
			if (mVehicleInfo == null) {
				SirunAppAplication.getInstance()
						.setNotificationUserInofListener(this);
				SirunAppAplication.getInstance().getUserInfoRequest();
			} else {
				send4SListRequest();
			}
		}
	}

	/**
	 * 车辆信息
	 */
	@Override
	public void notificationUserInfo() {
		mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		send4SListRequest();
	}
}

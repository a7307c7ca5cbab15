/*
 * Shows the same shop list and row actions as the map-based list, but without location tracking.
 * onCreateView builds the views and posts a single search with fixed coordinates and a fixed
 * brandSeries value. The reply replaces mMaintainDomains and fills the adapter, and a failed
 * request shows the empty layout with a network toast. Row callbacks come back from the adapter by
 * position and read that shared list. Favourite replies update the row at the position captured
 * when the tap happened.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarMaintainAddActivity;
import ixlavik.huachen.app.androidn.activity.HomeRankTemp2Activity;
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

public class HomeOwnMyFourScFragment extends Fragment implements CarMaintain4SAdapter.TextViewClickListener,
		SirunAppAplication.NotificationCarPositionListener, SirunAppAplication.NotificationUserInfoListener,
		View.OnClickListener {

	private LinearLayout mBackLayout;
	private LinearLayout mEmptyLayout;
	private ListView mListView;
	private CarMaintain4SAdapter mAdapter;
	/**
	 * Current search result shared by the adapter and every row callback. A successful search
	 * replaces it with a new list object.
	 */
	private List<Maintain4SDomain> mMaintainDomains;
	private CarPositionDomain mCarPositionDomain;
	private UserVehicleInfo mVehicleInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The search is sent only here, after initView has bound the list and empty views that the
	 * reply handler needs.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_maintain_4s_two, null);
		initView(view);
		send4SListRequest();
		return view;
	}

	private void initView(View view) {
		mBackLayout = (LinearLayout) view.findViewById(R.id.car_maintain_back);
		mEmptyLayout = (LinearLayout) view.findViewById(R.id.car_maintain_empty);
		mListView = (ListView) view.findViewById(R.id.car_maintain_listview);
		
		mBackLayout.setOnClickListener(this);
		
	}
	
	/**
	 * Builds the adapter on first use. Later calls pass it the current list again before
	 * notifying, because each search assigns a new list object.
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
	
	/**
	 * Posts fixed coordinates, a fixed brandSeries and the saved VIN as JSON to the user's
	 * searchNearbyShop path, with no paging fields. A charset error from StringEntity is only
	 * logged, and no request goes out.
	 */
	private void send4SListRequest() {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("lng", "121.4912525870");
		valueMap.put("lat", "31.2350771949");
		valueMap.put("brandSeries", "M5");
		valueMap.put("vin", PrefHelper.getVehicleVin(getActivity()));
		try {
			SirunHttpClient.post(getActivity(), Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(getActivity()) + "/searchNearbyShop", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handle4SListResultString(new String(responseBody));

				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					setViewVisable(View.GONE, View.VISIBLE);
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}
	
	/**
	 * Success needs result 1. srresult is read as a string and parsed again for its shops array. A
	 * non-1 result, a null list or an empty list shows the empty layout.
	 */
	private void handle4SListResultString(String resultString) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			String srresult = json.getString("srresult");
			JSONObject json1 = (JSONObject) JSON.parse(srresult);
			String shops = json1.getString("shops");
			mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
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
	 * 设置显示
	 * @param listview
	 * @param emptyview
	 */
	private void setViewVisable(int listview, int emptyview) {
		mListView.setVisibility(listview);
		mEmptyLayout.setVisibility(emptyview);
	}
	
	private void addMaintainIntent(int position) {
		Intent addMaintainIntent = new Intent(getActivity(), CarMaintainAddActivity.class);
		addMaintainIntent.putExtra("shopid", mMaintainDomains.get(position).getMd_id() + "");
		startActivity(addMaintainIntent);	
	}
	
	/**
	 * When offline, only a network toast shows. The reply is applied to the position captured at
	 * tap time. A failed request shows the failure toast for the type: 1 for adding a favourite, 2
	 * for removing one.
	 */
	private void sendCorrectRequest(String url, final int type, final int position) {
		if (CommonUtils.isNetworkConnection()) {
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseBody) {
					handleCorrectResultString(new String(responseBody), type, position);				
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					if (type == 1) {
						ToastUtil.showShort(getActivity(), "收藏失败");
					} else {
						ToastUtil.showShort(getActivity(), "取消收藏失败");
					}
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Checks the raw body for the server-error text before any JSON parsing. The row flag changes
	 * only when result is 1 and srresult is true, and then the list redraws; every other case
	 * shows a failure toast by type.
	 */
	private void handleCorrectResultString(String resultString, int type, int positon) {
		DLog.e(resultString);
		if (resultString.contains("服务器异常")) {
			ToastUtil.showShort(getActivity(), "服务器异常");
		}else {
			JSONObject json = (JSONObject) JSON.parse(resultString);
			int status = (Integer) json.get("result");
			if (status == 1) {
				boolean correct = json.getBoolean("srresult");
				if (correct) {
					Maintain4SDomain maintain4SDomain = mMaintainDomains.get(positon);
					if (type == 1) {
						ToastUtil.showShort(getActivity(), "收藏成功");
						maintain4SDomain.setIsCollection(1);
					} else {
						ToastUtil.showShort(getActivity(), "取消收藏成功");
						maintain4SDomain.setIsCollection(0);
					}
					initDataToView();
					
				} else {
					if (type == 1) {
						ToastUtil.showShort(getActivity(), "收藏失败");		
					} else {
						ToastUtil.showShort(getActivity(), "取消收藏失败");		
					}
				}
			} else {
				if (type == 1) {
					ToastUtil.showShort(getActivity(), "收藏失败");		
				} else {
					ToastUtil.showShort(getActivity(), "取消收藏失败");		
				}
			}
		}
	}
	
	@Override
	public void contorl(int position) {
		Maintain4SDomain maintain4SDomain = mMaintainDomains.get(position);
		if (maintain4SDomain.getOpen() == 1) {
			maintain4SDomain.setOpen(0);
		} else {
			maintain4SDomain.setOpen(1);
		}
		initDataToView();
	}

	@Override
	public void detail(int position) {
		Maintain4SDomain maintain4SDomainss = mMaintainDomains.get(position);
		Intent detailIntent = new Intent(getActivity(), HomeRankTemp2Activity.class);
		detailIntent.putExtra("lat", maintain4SDomainss.getMd_location().split(",")[1] + "");
		detailIntent.putExtra("lon", maintain4SDomainss.getMd_location().split(",")[0] + "");
		detailIntent.putExtra("mdname", maintain4SDomainss.getMd_name() + "");
		detailIntent.putExtra("mdaddress", maintain4SDomainss.getMd_address() + "");
		detailIntent.putExtra("mdphone", maintain4SDomainss.getMd_phone() + "");
		detailIntent.putExtra("shopid", maintain4SDomainss.getMd_id() + "");
		startActivity(detailIntent);
	}

	@Override
	public void order(int position) {
		addMaintainIntent(position);	
	}

	@Override
	public void mobile(int position) {
		CommonUtils.makeCall(getActivity(), "4000000000");
	}

	@Override
	public void correct(int position) {
		Maintain4SDomain domain = mMaintainDomains.get(position);
		String userId = PrefHelper.getUserId(getActivity());
		String vin = PrefHelper.getVehicleVin(getActivity());
		String url;
		int type;
		if (domain.getIsCollection() == 0) {
			url = "dms/" + userId + "/" + vin + "/collect/" + domain.getMd_id();
			type = 1;
		} else {
			url = "dms/" + userId + "/" + vin + "/cancelCollect/" + domain.getMd_id();
			type = 2;
		}
		sendCorrectRequest(url, type, position);
	}
	@Override
	public void notificationCarPositon(CarPositionDomain carPositionDomain) {

		mCarPositionDomain = carPositionDomain;
		if (carPositionDomain != null && carPositionDomain.getLatitude() != 0 && carPositionDomain.getLongitude() != 0) {
			mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
			if (mVehicleInfo == null) {
				//请求个人信息接口获取 UserVehicleInfo 信息
				SirunAppAplication.getInstance().setNotificationUserInofListener(this);
				SirunAppAplication.getInstance().getUserInfoRequest();
			}
		} else {
			ToastUtil.showShort(getActivity(), "获取车辆位置失败");
		}
	}
	
	@Override
	public void notificationUserInfo() {
		mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		default:
			break;
		}
	}

}

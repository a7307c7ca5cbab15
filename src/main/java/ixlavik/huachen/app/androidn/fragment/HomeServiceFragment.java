/*
 * Drives the service tab of the home screen. It inflates a layout holding an AMap view, a rotating
 * ad banner and a grid of service tiles and buttons, and sends each click to an activity through
 * Intent extras. Two server calls feed it. The ad request is sent once per view creation and fills
 * the banner. The shop request is sent whenever the tab becomes visible and caches one 4S shop for
 * the one-key-to-shop tile. The map's my-location callback keeps mPersonLatLng current and copies
 * the coordinates into the application singleton; the oil-shop tile does nothing but toast until
 * that first fix arrives.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarServiceMaintainActivity;
import ixlavik.huachen.app.androidn.activity.HomeRankTemp2Activity;
import ixlavik.huachen.app.androidn.activity.HomeServiceJxsActivity;
import ixlavik.huachen.app.androidn.activity.HomeServiceSearchAddressActivity;
import ixlavik.huachen.app.androidn.activity.MyUtilPolicePictureActivity;
import ixlavik.huachen.app.androidn.activity.OwnFlowRenewActivity;
import ixlavik.huachen.app.androidn.bean.BannerBean;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.AdInfoDomain;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.Base64Al;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.JsonListUtil;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.BannerM;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Implements three listener interfaces so that car position pushes, every tile and button click,
 * and map location updates all arrive at the fragment itself.
 */
public class HomeServiceFragment extends Fragment implements
		SirunAppAplication.NotificationCarPositionListener,
		View.OnClickListener, AMap.OnMyLocationChangeListener {

	private RelativeLayout mRl_service_jxs;
	private RelativeLayout mRl_service_tch;
	private RelativeLayout mRl_service_jyz;
	private RelativeLayout mRl_service_onekeyshop;
	private RelativeLayout mRl_service_maintain;
	private RelativeLayout mRl_service_liuliang;
	private RelativeLayout mRl_service_oilshop;
	private RelativeLayout mRl_service_label;
	private RelativeLayout mRl_service_charts;
	private RelativeLayout mRl_service_action;
	private BannerM banner;
	/**
	 * Filled only by handleADInfoResultString; the banner click listener indexes into it, so slide
	 * positions match the order the ads arrived in.
	 */
	private List<BannerBean> bannerList;
	private MapView mMapView;
	/**
	 * Taken from mMapView on first use in initLocation and null before that.
	 */
	private AMap mAmap;
	private CarPositionDomain mCarPositionDomain;

	private Button mBtn_car_stop;
	private Button mBtn_jxs_search;
	private Button mBtn_car_addoil;
	private Button mBtn_car_maintain;
	private Button mBtn_flow_renew;
	/**
	 * Latest user position from onMyLocationChange; it is null until the first fix, and the
	 * oil-shop tile checks for that.
	 */
	private LatLng mPersonLatLng;
	/**
	 * Shop parsed from the last successful getMyShop response; it stays null until the tab has
	 * been shown and a response parsed, and while null the one-key-shop tile only shows a toast.
	 */
	private Maintain4SDomain mMaintainDomains;
	private static final String url1 = "http://upload-images.jianshu.io/upload_images/589909-d046f5ca2abbd31e.jpg?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240";
	private static final String url2="http://upload-images.jianshu.io/upload_images/589909-da8eaee55c62a4dd.JPG?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240";
	private static final String url3="http://upload-images.jianshu.io/upload_images/589909-88189759a24f42da.JPG?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240";
	private static final String url4="http://upload-images.jianshu.io/upload_images/589909-fad4a3da8703501c.jpg?imageMogr2/auto-orient/strip%7CimageView2/2/w/1240";
	private Dialog mLoadingDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLoadingDialog=CommonUtils.createLoadingDialog(getActivity(),"");

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.hc_home_service, null);
		mMapView = (MapView) view.findViewById(R.id.driver_car_map_view);
		// The MapView must receive the host's lifecycle calls, and onCreate has to run before
		// initView, because initLocation then calls getMap on it.
		mMapView.onCreate(savedInstanceState);

		// A fresh list per view creation keeps ads from an earlier view from being appended a
		// second time.
		bannerList = new ArrayList<BannerBean>(4);
		initView(view);
		// Asynchronous; the banner is filled later from the response handler, not here.
		sendAdInfoRequest();
		return view;
	}

	private void initView(View view) {

		mBtn_car_stop = (Button)view.findViewById(R.id.btn_car_stop);
		mBtn_jxs_search = (Button)view.findViewById(R.id.btn_jxs_search);
		mBtn_car_addoil = (Button)view.findViewById(R.id.btn_car_addoil);
		mBtn_car_maintain = (Button)view.findViewById(R.id.btn_car_maintain);
		mBtn_flow_renew = (Button)view.findViewById(R.id.btn_flow_renew);

		mRl_service_jxs = (RelativeLayout) view.findViewById(R.id.rl_service_jxs);
		mRl_service_tch = (RelativeLayout) view.findViewById(R.id.rl_service_tch);
		mRl_service_jyz = (RelativeLayout) view.findViewById(R.id.rl_service_jyz);
		mRl_service_onekeyshop = (RelativeLayout) view.findViewById(R.id.rl_service_onekeyshop);
		mRl_service_maintain = (RelativeLayout) view.findViewById(R.id.rl_service_maintain);
		mRl_service_liuliang = (RelativeLayout) view.findViewById(R.id.rl_service_liuliang);
		mRl_service_oilshop = (RelativeLayout) view.findViewById(R.id.rl_service_oilshop);
		mRl_service_label = (RelativeLayout) view.findViewById(R.id.rl_service_label);
		mRl_service_charts = (RelativeLayout) view.findViewById(R.id.rl_service_charts);
		mRl_service_action = (RelativeLayout) view.findViewById(R.id.rl_service_action);

		// Every tile and button uses this fragment as its listener, so onClick picks the action by
		// view id.
		mRl_service_action.setOnClickListener(this);
		mRl_service_charts.setOnClickListener(this);
		mRl_service_label.setOnClickListener(this);
		mRl_service_oilshop.setOnClickListener(this);
		mRl_service_liuliang.setOnClickListener(this);
		mRl_service_maintain.setOnClickListener(this);
		mRl_service_onekeyshop.setOnClickListener(this);
		mRl_service_jxs.setOnClickListener(this);
		mRl_service_tch.setOnClickListener(this);
		mRl_service_jyz.setOnClickListener(this);

		mBtn_flow_renew.setOnClickListener(this);
		mBtn_car_maintain.setOnClickListener(this);
		mBtn_car_addoil.setOnClickListener(this);
		mBtn_car_stop.setOnClickListener(this);
		mBtn_jxs_search.setOnClickListener(this);
		banner = (BannerM) view.findViewById(R.id.bm_banner);
		initData();
		initLocation();
	}

	private void initLocation() {
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.getUiSettings().setScaleControlsEnabled(true);
		mAmap.getUiSettings().setMyLocationButtonEnabled(false);
		// Turns on the location layer; together with the listener set next, this is what produces
		// the onMyLocationChange callbacks.
		mAmap.setMyLocationEnabled(true);
		mAmap.setOnMyLocationChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded so the map resumes rendering; onPause and onDestroyView forward the matching
		// calls.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The map is destroyed with the view, matching the onCreate call in onCreateView rather
		// than the fragment's own lifecycle.
		mMapView.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		HomeVehicleStatusFragment.removeKickCarStatusRun();
		if (isVisibleToUser) {
			// Refreshes the cached shop each time the tab becomes visible; this is the only caller
			// of sendMy4SListRequest in this class.
			sendMy4SListRequest();
		}
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// Several ids share a destination: btn_car_stop, btn_car_addoil, rl_service_jyz and
		// rl_service_tch all open HomeServiceSearchAddressActivity with the same carSearch extra,
		// both dealer controls open HomeServiceJxsActivity, and both maintain controls open
		// CarServiceMaintainActivity.
		switch (v.getId()) {

		case R.id.btn_car_addoil:
		{
			Intent carAddOilIntent = new Intent(getActivity(), HomeServiceSearchAddressActivity.class);
			carAddOilIntent.putExtra("carSearch", "");
			getActivity().startActivity(carAddOilIntent);
			break;
		}
		case R.id.btn_car_maintain:
		{
			Intent carMaintainIntent = new Intent(getActivity(), CarServiceMaintainActivity.class);
			getActivity().startActivity(carMaintainIntent);
			break;
		}

		case R.id.btn_car_stop:
		{
			Intent nextIntent = new Intent(getActivity(), HomeServiceSearchAddressActivity.class);
			nextIntent.putExtra("carSearch", "");
			getActivity().startActivity(nextIntent);
			break;
		}
		// Opens OwnFlowRenewActivity with no type extra, unlike the tiles below that pass type "0"
		// to "3".
		case R.id.btn_flow_renew:
		{
			Intent flowRenewIntent = new Intent(getActivity(), OwnFlowRenewActivity.class);
			getActivity().startActivity(flowRenewIntent);
			break;
		}

		case R.id.btn_jxs_search:
		{
			Intent jxsIntent = new Intent(getActivity(), HomeServiceJxsActivity.class);
			jxsIntent.putExtra("carSearch", "");
			getActivity().startActivity(jxsIntent);
			break;
		}
		case R.id.rl_service_action:
		{
			Intent actionIntent = new Intent(getActivity(), OwnFlowRenewActivity.class);
			actionIntent.putExtra("type", "3");
			getActivity().startActivity(actionIntent);
			break;
		}
		case R.id.rl_service_charts:
		{
			Intent chartIntent = new Intent(getActivity(), OwnFlowRenewActivity.class);
			chartIntent.putExtra("type", "2");

			getActivity().startActivity(chartIntent);
			break;
		}
		case R.id.rl_service_jxs:
		{
			Intent jxsIntents = new Intent(getActivity(), HomeServiceJxsActivity.class);
			jxsIntents.putExtra("carSearch", "");
			getActivity().startActivity(jxsIntents);
			break;
		}
		case R.id.rl_service_jyz:
		{
			Intent carAddOilIntents = new Intent(getActivity(), HomeServiceSearchAddressActivity.class);
			carAddOilIntents.putExtra("carSearch", "");
			getActivity().startActivity(carAddOilIntents);
			break;
		}
		case R.id.rl_service_label:
		{
			Intent flowRenewIntent2s = new Intent(getActivity(), OwnFlowRenewActivity.class);
			flowRenewIntent2s.putExtra("type", "1");
			getActivity().startActivity(flowRenewIntent2s);
			break;
		}
		case R.id.rl_service_liuliang:
		{
			Intent flowRenewIntent2 = new Intent(getActivity(), OwnFlowRenewActivity.class);
			flowRenewIntent2.putExtra("type", "0");
			getActivity().startActivity(flowRenewIntent2);
			break;
		}
		case R.id.rl_service_maintain:
		{
			Intent carMaintainIntent2 = new Intent(getActivity(), CarServiceMaintainActivity.class);
			getActivity().startActivity(carMaintainIntent2);
			break;
		}
		case R.id.rl_service_oilshop:
		{
			// Location comes only from onMyLocationChange; until the first fix the tile shows a
			// "locating, please try again later" toast and stops there.
			if (mPersonLatLng == null) {
				ToastUtil.showShort(getActivity(), "正在定位，请稍后再试");
				break;
			}
			String userPhone=PrefHelper.getUserName(getActivity());
			// Coordinates become decimal strings before encoding, so a latitude of 31.23 gives
			// "31.23".
			String lats=mPersonLatLng.latitude+"";
			String longs=mPersonLatLng.longitude+"";
			String parmsfour="";
			Log.e("",""+userPhone+" "+lats+"  "+longs+parmsfour);
			// the landing page expects every parameter Base64-encoded
			userPhone= Base64Al.encode(userPhone.getBytes());
			lats=""+Base64Al.encode(lats.getBytes());
			longs=""+Base64Al.encode(longs.getBytes());
			parmsfour=Base64Al.encode(parmsfour.getBytes());
			Log.e("",""+userPhone+" "+lats+"  "+longs+parmsfour);
			Intent byIntent = new Intent(getActivity(), MyUtilPolicePictureActivity.class);
			// param2 carries the longitude and param3 the latitude, the reverse of the order in
			// which the two values were built above.
			byIntent.putExtra("bypictureurl",  "https://service.example/svr/landing?param1="+userPhone+"&param2="+longs+"&param3="+lats+"&param4="+parmsfour+"");
			byIntent.putExtra("type", "5");
			startActivity(byIntent);
			break;
		}
		case R.id.rl_service_onekeyshop:
			// Depends on mMaintainDomains having been filled by an earlier request that a
			// visibility change triggered.
			sendMyFourShopToCar();
			break;
		case R.id.rl_service_tch:
		{
			Intent nextIntents = new Intent(getActivity(), HomeServiceSearchAddressActivity.class);
			nextIntents.putExtra("carSearch", "");
			getActivity().startActivity(nextIntents);
			break;
		}
		default:
			break;
		}
	}

	// 获取一键到店的、维修区、养护区4S店列表
	private void sendMy4SListRequest() {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("", PrefHelper.getVehicleVin(getActivity()));
		try {
			// The user id is part of the path and the JSON body carries the vehicle VIN.
			SirunHttpClient.post(getActivity(), Urls.WEB_ULR + ""
					+ PrefHelper.getUserId(getActivity()) + "/getMyShop",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							// Success only updates mMaintainDomains; nothing is shown to the user
							// at this point.
							handle4SListResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {

						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	// 处理4S店列表返回信息
	private void handle4SListResultString(String resultString) {
		DLog.e(resultString);
		// The response is an envelope: result equals 1 on success, and srresult holds a nested
		// JSON string that is parsed a second time.
		com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1) {
			String srresult = json.getString("srresult");
			com.alibaba.fastjson.JSONObject srresultObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(srresult);
			// The null check lets a missing srresult object yield a null shop string instead of a
			// dereference of null.
			String shops = srresultObject == null ? null : srresultObject.getString("shop");
			// Replaces the cached shop on each successful response, so the tile uses the most
			// recently received shop.
			mMaintainDomains = com.alibaba.fastjson.JSONObject.parseObject(shops, Maintain4SDomain.class);
			if (mMaintainDomains != null) {
			}
		}

	}
	private void sendAdInfoRequest() {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("type", "2");
		String strUserId="";
		// Each link of the chain is checked, so missing application or user info leaves the id
		// empty instead of throwing.
		if(SirunAppAplication.getInstance()!=null&&SirunAppAplication.getInstance().getmUserInfo()!=null&&SirunAppAplication.getInstance().getmUserInfo().getUserId()!=null){
			strUserId=SirunAppAplication.getInstance().getmUserInfo().getUserId();
		}
		try {
			SirunHttpClient.post(getActivity(), Urls.WEB_ULR + "message/"
							+ strUserId
							+ "/getADInfo",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							// A failed request never reaches here, which leaves the banner
							// unshown.
							handleADInfoResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {

						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	// 处理广告信息返回并显示轮播图
	private void handleADInfoResultString(String resultString) {
		DLog.e(resultString);
		com.alibaba.fastjson.JSONObject json = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1) {
			String srresult = json.getString("srresult");
			// An empty or absent srresult skips the banner entirely.
			if(srresult!=null&&!srresult.isEmpty()) {
				com.alibaba.fastjson.JSONObject srresultObject = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(srresult);
				String adJsonString = srresultObject.getString("data");
				// Each ad becomes a BannerBean with an empty title, its picture URL and its link
				// URL, appended in the order the server sent them.
				List<AdInfoDomain> ddsd = JsonListUtil.jsonToList(adJsonString,AdInfoDomain.class);
				if(ddsd!=null){
					for(int i=0;i<ddsd.size();i++){
						BannerBean banner1 = new BannerBean("", ddsd.get(i).getBannerPicUrl(), ddsd.get(i).getBannerHUrl());
						bannerList.add(banner1);
					}
					// The response can arrive after the fragment has been detached; isAdded guards
					// the getResources call below.
					if(banner!=null&&bannerList!=null&&bannerList.size()!=0&&isAdded()) {


						banner.setBannerBeanList(bannerList)
								.setDefaultImageResId(R.mipmap.default_image)
								.setIndexPosition(257)
								.setIndexColor(getResources().getColor(R.color.wihti))
								.setIntervalTime(10)
								.setOnItemClickListener(new BannerM.OnItemClickListener() {
									@Override
									public void onItemClick(int position) {
										Log.e("landptf", "position = " + position);
										Intent byIntent = new Intent(getActivity(), MyUtilPolicePictureActivity.class);
										// The position indexes bannerList, so a tap on the third
										// slide opens the link of the third ad.
										byIntent.putExtra("bypictureurl",  bannerList.get(position).getLinkUrl() + "");
										byIntent.putExtra("type", "6");
										startActivity(byIntent);
									}
								})
								.show();
					}
				}
			}
		}

	}
	private void sendMyFourShopToCar() {
		// Null until getMyShop has succeeded; the toast says that no 4S shop information is
		// available.
		if (mMaintainDomains == null) {
			ToastUtil.showShort(getActivity(), "暂无4S店信息");
			return;
		}
		Intent detailIntent = new Intent(getActivity(), HomeRankTemp2Activity.class);
		// md_location is expected as "longitude,latitude": for "121.47,31.23", index 1 gives lat
		// 31.23 and index 0 gives lon 121.47.
		detailIntent.putExtra("lat", ""+mMaintainDomains.getMd_location().split(",")[1]);
		detailIntent.putExtra("lon", ""+mMaintainDomains.getMd_location().split(",")[0]);
		detailIntent.putExtra("mdname", mMaintainDomains.getMd_name());
		detailIntent.putExtra("mdaddress", mMaintainDomains.getMd_address());
		detailIntent.putExtra("mdphone", mMaintainDomains.getMd_phone());
		detailIntent.putExtra("shopid", mMaintainDomains.getMd_id());
		startActivity(detailIntent);
	}

	@Override
	public void notificationCarPositon(CarPositionDomain carPositionDomain) {
		// Stores the latest position passed in by the application's notification callback.
		mCarPositionDomain = carPositionDomain;
	}

	@Override
	public void onMyLocationChange(Location location) {
		// location为变化后的位置
		if (location != null) {
			// Kept for the oil-shop tile, which reads it when tapped.
			mPersonLatLng = new LatLng(location.getLatitude(), location.getLongitude());
			Bundle bundle = location.getExtras();
			// Coordinates are shared app-wide as strings through the application singleton.
			SirunAppAplication.getInstance().setmLatitude(location.getLatitude() + "");  //当前纬度
			SirunAppAplication.getInstance().setmLongitude(location.getLongitude() + ""); //当前经度
			// AMap places the error code, error text and location type in the extras; here they
			// are only logged.
			if (bundle != null) {
				int errorCode = bundle.getInt("errorCode");
				String errorInfo = bundle
						.getString("errorInfo");
				// 定位类型，可能为GPS WIFI等
				int locationType = bundle
						.getInt("locationType");

				Log.e("amap", errorCode + "" + " errorInfo: "
						+ errorInfo + " locationType: "
						+ locationType);
			} else {
				Log.e("amap", "");
			}
		}
	}

}

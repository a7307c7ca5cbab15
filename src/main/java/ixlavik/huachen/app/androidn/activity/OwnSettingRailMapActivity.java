/*
 * Lets a vehicle owner draw a geofence on an AMap map and save it to the server, either as a new
 * fence or as an edit of an existing one. The fence is a circle (mode 1, centre from a map tap,
 * radius from the caller) or otherwise a polygon built from taps. onCreate binds views,
 * initLocation wires the map, geocoder and location client, and initData reads intent extras and
 * draws any stored fence. The application object reports the car position to
 * notificationCarPositon, and map taps update mLatitude/mLongitude or mLatLngs. The confirm button
 * runs reViewData, then sendSaveRailRequest, then handleSaveRailResultString.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.PositionDomain;
import ixlavik.huachen.app.androidn.domian.RailCycleDomain;
import ixlavik.huachen.app.androidn.domian.RailDomain;
import ixlavik.huachen.app.androidn.domian.SaveRailDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.MapUtil;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 车主添加时
 */
public class OwnSettingRailMapActivity extends Activity implements
		View.OnClickListener, AMapLocationListener, AMap.OnMapClickListener,
		GeocodeSearch.OnGeocodeSearchListener,
		SirunAppAplication.NotificationCarPositionListener,
		AMap.OnMarkerClickListener {

	private MapView mMapView;
	private AMap mAmap;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mSureView;
	private TextView mCicleView;
	private TextView mRadiiView;
	/**
	 * Polygon vertices in tap order. Only created in polygon mode by initData, so it stays null in
	 * circle mode.
	 */
	private List<LatLng> mLatLngs;
	/**
	 * Car position after conversion by MapUtil.transformFromWGSToGCJ; this is what the car marker
	 * is drawn at.
	 */
	private LatLng mCurLatLng;
	/**
	 * Car marker on the map. It is removed and re-added on each redraw, and onMarkerClick also
	 * assigns it.
	 */
	private Marker mMarker;
	// 车位置信息
	private CarPositionDomain mCarPositionDomain;
	// 选中点纬度
	private double mLatitude;
	// 选中点经度
	private double mLongitude;
	/**
	 * Shown when the save request starts and cancelled by either response path.
	 */
	private Dialog mLoadingDialog;

	// 模式，1：圆，否则：多边形
	private int mMode;

	// 选中的周期
	private String mCycleString;

	// 保存到服务器的参数
	private String mCycleString2;

	// 名称
	private String mNameString;
	/**
	 * Start and end times are never parsed here; they are copied as-is into the saved
	 * SaveRailDomain.
	 */
	private String mStartTimeString;
	private String mEndTimeString;
	// 半径
	private String mScopeString;

	// 类型，1：添加围栏，否则：修改围栏
	private int mType;
	/**
	 * The fence being edited, read from the "rail_domain" extra. It is only set when type is not
	 * 1, so it is null while adding.
	 */
	private RailDomain mRailDomain;
	/**
	 * Reverse geocoder whose results arrive in onRegeocodeSearched and update the centre label.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.own_setting_rail_map);
		mBackLayout = (LinearLayout) findViewById(R.id.rail_map_back);
		mTitleView = (TextView) findViewById(R.id.rail_map_title);
		mSureView = (TextView) findViewById(R.id.rail_map_sure);
		mMapView = (MapView) findViewById(R.id.rail_map);
		mCicleView = (TextView) findViewById(R.id.rail_map_circle_view);
		mRadiiView = (TextView) findViewById(R.id.rail_map_radius_view);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理

		mMapView.onCreate(savedInstanceState);
		mBackLayout.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		// initLocation must run before initData, because initData draws on mAmap and drawCircle
		// uses geocoderSearch, both of which are created in initLocation.
		initLocation();
		initData();
	}

	/**
	 * Gets the map, registers this activity for map tap, marker tap and geocode callbacks, then
	 * starts continuous high-accuracy location every 10000 ms with addresses requested.
	 */
	private void initLocation() {
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		mAmap.setOnMapClickListener(this);
		mAmap.setOnMarkerClickListener(this);
		mAmap.getUiSettings().setZoomControlsEnabled(false);
		mAmap.getUiSettings().setScaleControlsEnabled(true);// 显示地图比例尺控件
		// Assigns the locationClient field declared further down; onDestroy releases it.
		locationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位参数
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setInterval(10000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(false);
		locationClient.setLocationOption(mOption);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	/**
	 * Reads the fence parameters from the intent or the edited RailDomain, sets the title and
	 * labels for the mode, and draws the stored fence.
	 */
	private void initData() {
		mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
		// The listener is registered before the request is sent so that the reply can reach
		// notificationCarPositon.
		SirunAppAplication.getInstance().setNotificationCarPositionListener(
				this);
		SirunAppAplication.getInstance().sendCarPositionRequest();
		Intent intent = getIntent();
		// A missing extra gives 0, which takes the edit branch. Only type 2 later puts the fence
		// id into the save request.
		mType = intent.getIntExtra("type", 0);
		// 车主添加
		if (mType == 1) {
			mNameString = intent.getStringExtra("name");
			mStartTimeString = intent.getStringExtra("startTime");
			mEndTimeString = intent.getStringExtra("endTime");
			mMode = intent.getIntExtra("mode", 0);
			mCycleString2 = intent.getStringExtra("cycleString");
		} else {
			// Any type other than 1 relies on the "rail_domain" extra being present, since its
			// getters are called at once.
			mRailDomain = (RailDomain) intent.getSerializableExtra("rail_domain");
			mNameString = mRailDomain.getFenceName();
			mStartTimeString = mRailDomain.getFenceStartTimeVo();
			mEndTimeString = mRailDomain.getFenceStopTimeVo();
			mMode = mRailDomain.getFenceStyle();
			mCycleString2 = mRailDomain.getFenceCycleStr();
		}
		if (mMode == 1) {
			if (mType == 1) {
				// The radius is in kilometres as text. drawCircle multiplies it by 1000 to get
				// metres, so "1.5" becomes a 1500 m circle.
				mScopeString = intent.getStringExtra("scope");
			} else {
				mScopeString = mRailDomain.getFenceRadii() + "";
			}
			mTitleView.setText("围栏设置-半径模式");
			mCicleView.setText("圆心：");
			mRadiiView.setText("半径：" + mScopeString + "km");
			// Mode "1" draws the stored centre; when adding, mRailDomain is null, so nothing is
			// drawn until the first tap.
			drawCircle("1");
		} else {
			mLatLngs = new ArrayList<LatLng>();
			mTitleView.setText("围栏设置-多边形模式");
			mCicleView.setText("多边形：");
			mRadiiView.setVisibility(View.GONE);
			// Loads the stored vertices into mLatLngs so later taps extend the existing polygon
			// instead of starting over.
			drawFence();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Detaching the listener stops the application from delivering car positions to this
		// finished activity.
		SirunAppAplication.getInstance().setNotificationCarPositionListener(null);
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	private void reViewData() {

		// A centre counts as unset while latitude or longitude is exactly 0. A polygon needs at
		// least four points, so three taps (a triangle) are rejected.
		if (mMode == 1) {
			// 判断经纬度是否正确
			if (mLongitude == 0 || mLatitude == 0) {
				Toast.makeText(this, "请在地图上标位置", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// 判断是否已经标了完成的多边形
			if (mLatLngs == null || mLatLngs.size() < 4) {
				Toast.makeText(this, "请在地图上标位置", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (CommonUtils.isNetworkConnection()) {
			// 发送参数保存到服务器
			sendSaveRailRequest();
		} else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Builds the cycle string, fills a SaveRailDomain from the activity fields, serialises it with
	 * fastjson and posts it. Adding and editing use different endpoints.
	 */
	private void sendSaveRailRequest() {
		mLoadingDialog.show();
		// 车主添加
		if (mType == 1) {
			// 周期
			TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication
					.getInstance().getmCycleDomans();
			// Joins the cycle keys from the application's TreeMap in ascending order, so keys 3, 1
			// and 5 give "1,3,5," before the trailing comma is cut.
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap.entrySet()) {
				builder.append(entry.getKey());
				builder.append(",");
			}
			mCycleString = builder.toString();
			// Drops the final comma left by the loop.
			mCycleString = mCycleString.substring(0, mCycleString.length() - 1);
			DLog.e(mCycleString);
			Log.e("rail:", "qqqq" + mCycleString);
		} else {
			TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication
					.getInstance().getmCycleDomans();
			// When editing without a new selection, the fence's stored cycle value is kept.
			if (cycleMap != null && cycleMap.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap
						.entrySet()) {
					builder.append(entry.getKey());
					builder.append(",");
				}
				mCycleString = builder.toString();
				mCycleString = mCycleString.substring(0,
						mCycleString.length() - 1);
				DLog.e(mCycleString);
				Log.e("rail:", "wwww" + mCycleString);
			} else {
				mCycleString = mRailDomain.getFenceCycle();
			}
		}

		// The id is only sent when mType is 2; any other non-1 type posts without an id.
		SaveRailDomain railDomain = new SaveRailDomain();
		if (mType == 2) {
			railDomain.setId(mRailDomain.getId() + "");

		}
		Log.e("rail:", "sss" + mCycleString);
		// 设置周期
		railDomain.setFenceCycle(mCycleString);
		// 开始时间
		railDomain.setFenceStartTimeVo(mStartTimeString);
		// 结束时间
		railDomain.setFenceStopTimeVo(mEndTimeString);
		// 模式
		railDomain.setFenceStyle(mMode + "");
		// 半径
		railDomain.setFenceRadii(mScopeString);
		// 名称
		railDomain.setFenceName(mNameString);
		// mCycleString2 is the cycle text taken from the intent or the stored fence, sent
		// alongside the key list.
		railDomain.setFenceCycleStr(mCycleString2);
		// 圆心 或顶点集合
		if (mMode == 1) {
			PositionDomain positionDomain = new PositionDomain();
			positionDomain.setLatitude(mLatitude);
			positionDomain.setLongitude(mLongitude);
			// 圆心
			railDomain.setFenceCenter(positionDomain);
		} else {
			// Vertices are sent in the same order they were tapped or loaded.
			List<PositionDomain> positionDomains = new ArrayList<PositionDomain>();
			for (int i = 0; i < mLatLngs.size(); i++) {
				LatLng latLng = mLatLngs.get(i);
				// 顶点
				PositionDomain positionDomain = new PositionDomain();
				positionDomain.setLatitude(latLng.latitude);
				positionDomain.setLongitude(latLng.longitude);
				positionDomains.add(positionDomain);
			}
			// 顶点集合
			railDomain.setFencePolygons(positionDomains);
		}

		// 将对象转换为josn 字符串
		String jsonString = JSON.toJSONString(railDomain);
		DLog.e(jsonString);
		try {

			// url
			String userId = PrefHelper.getUserId(this);
			String vin = PrefHelper.getVehicleVin(this);
			// The add endpoint includes the vehicle VIN in its path; the update endpoint uses only
			// the user id.
			String url = "";
			if (mType == 1) {
				url = "fence/" + userId + "/" + vin + "/addFence";

			} else {
				url = "fence/" + userId + "/updateFence";
			}
			Log.e("rail:", "添加围栏传的参数：" + jsonString);
			// The StringEntity constructor with a charset declares UnsupportedEncodingException,
			// which is caught and only logged below.
			SirunHttpClient.post(this, Urls.WEB_ULR + url, new StringEntity(
					jsonString, "UTF-8"), "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleSaveRailResultString(new String(responseBody));

						}

						@Override
						public void onFailure(Throwable error,
								String responseBody) {
							if (mType == 1) {
								Toast.makeText(OwnSettingRailMapActivity.this,
										"添加失败，请重试", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(OwnSettingRailMapActivity.this,
										"修改失败，请重试", Toast.LENGTH_SHORT).show();
							}

							// The dialog is cancelled after the toast so the user can tap confirm
							// again.
							mLoadingDialog.cancel();

						}

					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}

	}

	/**
	 * 处理返回的json，提示保存结果
	 * 
	 * @param resultString
	 */
	private void handleSaveRailResultString(String resultString) {
		mLoadingDialog.cancel();
		DLog.e(resultString);

		// A save counts as successful only when "result" equals 1 and "srresult" is true; every
		// other combination shows the failure toast.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			boolean result = (boolean) json.getBoolean("srresult");
			if (result) {
				//发通知给周期界面，关掉界面
				Intent closerIntent = new Intent("add_rail_close");
				// The "add_rail_close" broadcast goes out before finish() so receivers can close
				// their own screens.
				sendBroadcast(closerIntent);
				if (mType == 1) {
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				}
				finish();
			} else {
				if (mType == 1) {
					Toast.makeText(this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (mType == 1) {
				Toast.makeText(this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Created in initLocation and released and nulled in onDestroy.
	 */
	private AMapLocationClient locationClient = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rail_map_back:
			finish();
			break;
		case R.id.rail_map_sure:
			reViewData();
			break;
		default:
			break;
		}

	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				// 可在其中解析amapLocation获取相应内容。
				String city = aMapLocation.getCity();
				DLog.e("city" + city + "getLatitude"
						+ aMapLocation.getLatitude() + "getLongitude"
						+ aMapLocation.getLongitude());
				// Location stops after the first successful fix. The fix is only logged; it is
				// never used to place the fence or the camera.
				locationClient.stopLocation();
			} else {
				// 定位失败
				DLog.e("location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}

	}

	/**
	 * 地图点击事件
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// 先清除之前的
		mAmap.clear();
		// 更新新的
		mLatitude = latLng.latitude;
		mLongitude = latLng.longitude;
		// The preceding clear() removes every overlay, including the car marker and earlier
		// shapes, so each branch redraws what it needs.
		if (mMode == 1) {
			drawCircle("2");
		} else {
			// Each tap adds a vertex; all vertices so far are redrawn as one polygon below.
			mLatLngs.add(new LatLng(mLatitude, mLongitude));
			// Places the car marker once notificationCarPositon has delivered a car position.
			if (mCarPositionDomain != null) {
				mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(),
						mCarPositionDomain.getLongitude());
				mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
				if (null != mMarker) {
					mMarker.remove();
				}
				mMarker = mAmap.addMarker(new MarkerOptions().title("")
						.position(mCurLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.mipmap.ic_driver_cur_car)));
			}

			// A polygon is drawn from the third point on; with one or two points only the car
			// marker is shown.
			if (mLatLngs.size() > 2) {
				PolygonOptions options = new PolygonOptions();
				options.addAll(mLatLngs);
				mAmap.addPolygon(options.strokeWidth(25)
						.strokeColor(Color.argb(50, 3, 125, 0))
						.fillColor(Color.argb(50, 55, 155, 74)));
			}
		}
	}

	/**
	 * Draws the circle overlay. "1" uses the stored fence centre from mRailDomain; any other value
	 * uses the tapped mLatitude/mLongitude and also redraws the car marker.
	 */
	private void drawCircle(String drawMode) {
		if (drawMode.equals("1")) {
			if (mRailDomain == null
					|| mRailDomain.getFenceCenter() == null
					|| mRailDomain.getFenceCenter().getLatitude() + "" == null
					|| mRailDomain.getFenceCenter().getLongitude() + "" == null) {
			} else {
				mAmap.clear();
				double latitude = mRailDomain.getFenceCenter().getLatitude();
				double longitude = mRailDomain.getFenceCenter().getLongitude();
				// Copying the stored centre into the fields lets an edit pass the non-zero check
				// in reViewData without a new tap.
				mLatitude = latitude;
				mLongitude = longitude;

				// 以设置的经纬度为中心放大地图
				float ff = mAmap.getCameraPosition().zoom;
				Log.e("rail", ff + "," + mAmap.getMaxZoomLevel() + ","
						+ mAmap.getMinZoomLevel());
				// Moves the camera to the centre while keeping the current zoom.
				mAmap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(latitude, longitude), ff));

				// Asks for an address within 200 m of the centre; the reply arrives asynchronously
				// in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
						latitude, longitude), 200, "autonavi");
				geocoderSearch.getFromLocationAsyn(query);

				DLog.e("mLatitude" + latitude + "mLongitude" + longitude);

				// The radius is converted from kilometres to metres, for example "2" becomes 2000
				// m.
				mAmap.addCircle(new CircleOptions()
						.center(new LatLng(latitude, longitude))
						.radius(Double.parseDouble(mScopeString) * 1000)
						.strokeColor(Color.argb(50, 3, 125, 0))
						.fillColor(Color.argb(50, 55, 155, 74)).strokeWidth(25));
			}
		} else {
			// 以设置的经纬度为中心放大地图
			float ff = mAmap.getCameraPosition().zoom;
			Log.e("rail", ff + "," + mAmap.getMaxZoomLevel() + ","
					+ mAmap.getMinZoomLevel());
			mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					mLatitude, mLongitude), ff));
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
					mLatitude, mLongitude), 200, "autonavi");
			geocoderSearch.getFromLocationAsyn(query);

			DLog.e("mLatitude" + mLatitude + "mLongitude" + mLongitude);

			mAmap.addCircle(new CircleOptions()
					.center(new LatLng(mLatitude, mLongitude))
					.radius(Double.parseDouble(mScopeString) * 1000)
					.strokeColor(Color.argb(50, 3, 125, 0))
					.fillColor(Color.argb(50, 55, 155, 74)).strokeWidth(25));

			// Redraws the car marker because the clear() in onMapClick removed it.
			if (mCarPositionDomain != null) {
				mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(),
						mCarPositionDomain.getLongitude());
				mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
				if (null != mMarker) {
					mMarker.remove();
				}
				mMarker = mAmap.addMarker(new MarkerOptions().title("")
						.position(mCurLatLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.mipmap.ic_driver_cur_car)));
			}

		}

	}

	/**
	 * Copies the stored polygon points into mLatLngs and draws them. Does nothing when adding or
	 * when the fence has no polygon list.
	 */
	private void drawFence() {
		if (mRailDomain == null || mRailDomain.getFencePolygons() == null) {
		} else {
			for (int i = 0; i < mRailDomain.getFencePolygons().size(); i++) {
				PositionDomain positionDomain = (PositionDomain) mRailDomain
						.getFencePolygons().get(i);
				LatLng latLng = new LatLng(positionDomain.getLatitude(),
						positionDomain.getLongitude());
				mLatLngs.add(latLng);
			}
			PolygonOptions options = new PolygonOptions();
			options.addAll(mLatLngs);
			mAmap.addPolygon(options.strokeWidth(25)
					.strokeColor(Color.argb(50, 3, 125, 0))
					.fillColor(Color.argb(50, 55, 155, 74)));
		}

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 表示逆地理编码成功
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The label is the district followed by the township.
				String addressName = result.getRegeocodeAddress().getDistrict()
						+ result.getRegeocodeAddress().getTownship();
				DLog.e("addressName" + addressName);
				mCicleView.setText("圆心：" + addressName);

			}
		}

	}

	@Override
	public void notificationCarPositon(CarPositionDomain carPositionDomain) {
		// Kept so that later redraws in onMapClick and drawCircle can place the car marker.
		mCarPositionDomain = carPositionDomain;
		Log.e("rail:","车位置："+mCarPositionDomain.getLatitude() + "," + mCarPositionDomain.getLongitude());
		// A coordinate printed exactly as "0.0" triggers a warning toast, but the camera and
		// marker are still updated.
		if ((mCarPositionDomain.getLatitude() + "").equals("0.0")
				|| (mCarPositionDomain.getLongitude() + "").equals("0.0")) {
			ToastUtil.showShort(getApplicationContext(), "没有爱车位置");
		}
		// 以设置的经纬度为中心放大地图
		mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				mCarPositionDomain.getLatitude(), mCarPositionDomain
						.getLongitude()), 11));
		// The camera above uses the raw coordinates at zoom 11, while the marker uses the
		// GCJ-converted position.
		mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(),
				mCarPositionDomain.getLongitude());
		mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
		if (null != mMarker) {
			mMarker.remove();
		}
		mMarker = mAmap.addMarker(new MarkerOptions().title("")
				.position(mCurLatLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.mipmap.ic_driver_cur_car)));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true tells AMap the tap is handled, so its default marker behaviour does not
		// run.
		mMarker = marker;
		return true;
	}

}

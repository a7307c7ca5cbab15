/*
 * Shows one service shop on an AMap map, with the user's own location, and can hand the route to
 * an installed third-party map app. When the "mdname" extra is "我的店", each location fix posts the
 * user's coordinates to the server, and the nearest shop in the reply fills the marker and text
 * views. Otherwise the coordinates and details passed in the intent are shown at once. Every
 * position goes through mCarPositionDomain and markCarPosition, which set mCurLatLng and mMarker.
 * The info window's navigation button then reads mCurLatLng and mPersonLatLng. Car positions
 * pushed by the application object reuse the same marker path.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Registers itself as the map's marker, info-window, touch and my-location listener, as the
 * geocode listener, and as a receiver of car-position, visibility and refresh notifications.
 */
public class HomeRankTemp2Activity extends Activity implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener,
        SirunAppAplication.NotificationCarPositionListener, AMap.OnMyLocationChangeListener,
        HomeManagerActivity.NotificationVisiableListener, HomeManagerActivity.NotificationRefreshListener,
        GeocodeSearch.OnGeocodeSearchListener {

    private MapView mMapView;
    private AMap mAmap;
    /**
     * Position behind the marker: the shop from the intent or the server, or a pushed car
     * position. getInfoWindow shows nothing while this is null.
     */
    private CarPositionDomain mCarPositionDomain;
    /**
     * Set only by markCarPosition. It is the camera centre on resume or visibility, and the
     * navigation destination in startNav.
     */
    private LatLng mCurLatLng;
    private LatLng mPerLatLng;
    private LinearLayout mBackLayout;
    private Marker mMarker;
    private Marker mCarMarker;
    private Dialog mLoadingDialog;
    //定位
    private AMapLocationClient locationClient = null;
    private Marker mLocationMarker;
    private MyLocationStyle myLocationStyle;
    /**
     * Last own-location fix from onMyLocationChange. startNav does nothing until it is set.
     */
    private LatLng mPersonLatLng;
    private TextView mCar_maintain_sendtocar, mCar_maintain_correct_order;
    private HomeManagerActivity managerActivity;
    private String addressName = "未知";
    private String cityName = "未知";
    private TextView mTxt_fourshop_name, mTxt_fourshop_address, mTxt_fourshop_phone;
    private String mLatitude;
    private String mLongitude;
    private String mCurLatitude;
    private String mCurLongitude;
    private String mEndAddress;
    private String mCurAddress;
    /**
     * Shop coordinates from the intent. initLocation parses them when not in "我的店" mode, and the
     * send-to-car button forwards them unchanged.
     */
    private String mLat = "", mLon = "";
    private String mMdName = "", mMdAddress = "", mMdPhone = "";
    private String mShopId;
    private GeocodeSearch geocodeSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_rank_temp2);
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        mMapView = (MapView) findViewById(R.id.driver_car_map_view);
        // The MapView must receive the activity lifecycle calls; onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initView();
        Intent intent = getIntent();
        // Extras must be read before initLocation, which calls equals on mMdName, so a missing
        // "mdname" extra throws there.
        mLon = intent.getStringExtra("lat");
        mLat = intent.getStringExtra("lon");
        mMdName = intent.getStringExtra("mdname");
        mMdAddress = intent.getStringExtra("mdaddress");
        mMdPhone = intent.getStringExtra("mdphone");
        mShopId = intent.getStringExtra("shopid");
        initLocation();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_message_back);
        mTxt_fourshop_name = (TextView) findViewById(R.id.txt_fourshop_name);
        mTxt_fourshop_address = (TextView) findViewById(R.id.txt_fourshop_address);
        mTxt_fourshop_phone = (TextView) findViewById(R.id.txt_fourshop_phone);
        mCar_maintain_sendtocar = (TextView) findViewById(R.id.car_maintain_sendtocar);
        mCar_maintain_correct_order = (TextView) findViewById(R.id.car_maintain_correct_order);
        mCar_maintain_correct_order.setOnClickListener(this);
        mCar_maintain_sendtocar.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
    }

    /**
     * 定位经纬度
     *
     * @param latitude
     * @param longitude
     */
    public void sendPOIRequest(String latitude, String longitude) {
        // Sends {"lat":...,"lon":...} as a UTF-8 JSON body to dms/<userId>/get4sehicle. A reply
        // goes to handlePOIResultString; a failure only logs and shows a toast. In "我的店" mode this
        // runs once per location fix.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("lat", latitude);
        valueMap.put("lon", longitude);
        Log.e("xqm:", "latitude:" + latitude + " longitude" + longitude);
        String useId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String jsonString = CommonUtils.mapToJson(valueMap);
        if (vin.isEmpty()) {
        }
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "dms/" + useId + "/get4sehicle",
                    new StringEntity(jsonString, "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handlePOIResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            DLog.e("get4sehicle failed: " + error);
                            ToastUtil.showShort(getApplicationContext(), "获取4S店信息失败");
                        }
                    });
        } catch (UnsupportedEncodingException e1) {
            DLog.e(e1.toString());
        }
    }

    /**
     * Expects a JSON object whose "result" is an integer; a missing or non-integer value makes the
     * cast throw. Only result 1 with a non-empty "srresult" string proceeds. That string is parsed
     * again as a CarPositionDomain whose shops entry carries location, distance, name and region.
     */
    private void handlePOIResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = ((int) json.get("result"));
        if (status == 1) {
            // 解析最近的4S店信息
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {

                CarPositionDomain tripDomain3 = JSON.parseObject(srresult, CarPositionDomain.class);
                if (tripDomain3 != null) {
                    mCarPositionDomain = new CarPositionDomain();
                    // md_location is read as "latitude,longitude": for "30.5,114.3", index 0 gives
                    // latitude 30.5 and index 1 gives longitude 114.3.
                    mCarPositionDomain.setLatitude(Double.parseDouble(tripDomain3.getShops().getMd_location().split(",")[0]));
                    mCarPositionDomain.setLongitude(Double.parseDouble(tripDomain3.getShops().getMd_location().split(",")[1]));
                    markCarPosition();
                    // Distance is divided by 1000 for the km label, so "2350" is shown as
                    // "(距离：2.35km)".
                    double distances = Double.parseDouble(tripDomain3.getShops().getDistance());
                    String stDistance = distances / 1000 + "";
                    mTxt_fourshop_name.setText(tripDomain3.getShops().getMd_name() + "(距离：" + stDistance + "km)");
                    mTxt_fourshop_address.setText(tripDomain3.getShops().getProvince() + tripDomain3.getShops().getCity());
                    mTxt_fourshop_phone.setText(tripDomain3.getShops().getMd_phone() + "");
                }

            }

        }
    }

    /**
     * 保留小数点后一位
     */
    public double oneAfterPoint(double d) {
        // Truncates toward zero instead of rounding: 0.75 gives 7.5, the integer part "7" gives
        // 0.7, and -0.75 gives -0.7.
        return Double.parseDouble(String.valueOf(d * 10).split("\\.")[0]) / 10.0;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Reuses an existing map if one is set, then wires every map listener to this activity
        // before location display starts.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mAmap.getUiSettings().setZoomControlsEnabled(true);
        // 设置指南针
        mAmap.getUiSettings().setCompassEnabled(true);
        // 设置比例尺
        mAmap.getUiSettings().setScaleControlsEnabled(true);
        //设置标注点击监听
        mAmap.setOnMarkerClickListener(this);
        //设置信息标注点击事件
        mAmap.setOnInfoWindowClickListener(this);
        //自定义信息标注样式
        mAmap.setInfoWindowAdapter(this);
        //地图触摸监听
        mAmap.setOnMapTouchListener(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);
        mLocationMarker = mAmap.addMarker(new MarkerOptions().anchor(0.1f, 0.1f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_persion)).period(50));
        // For "我的店", each fix triggers sendPOIRequest, which fills the shop fields later.
        // Otherwise the passed coordinates and shop details are shown at once; the fixes there
        // only give navigation its starting point.
        if (mMdName.equals("我的店")) {
            mAmap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        } else {
            mAmap.setMyLocationEnabled(true);
            mCarPositionDomain = new CarPositionDomain();
            // In this mode both coordinate extras must be present and numeric, or parseDouble
            // throws.
            mCarPositionDomain.setLatitude(Double.parseDouble(mLat));
            mCarPositionDomain.setLongitude(Double.parseDouble(mLon));
            markCarPosition();
            mTxt_fourshop_name.setText("" + mMdName);
            mTxt_fourshop_address.setText("" + mMdAddress);
            mTxt_fourshop_phone.setText("" + mMdPhone);
        }
        // 监听地图位置改变
        mAmap.setOnMyLocationChangeListener(this);
        myLocationStyle = new MyLocationStyle();
        // One location fix every 300000 ms (five minutes). In "我的店" mode that is also the rate of
        // server requests.
        myLocationStyle.interval(300000);
        mAmap.setMyLocationStyle(myLocationStyle);
        // Registers this activity to receive reverse-geocode results in onRegeocodeSearched.
        geocodeSearch = new GeocodeSearch(getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mAmap != null && myLocationStyle != null) {
            // onResume and onPause change the type on the same style object and apply it again, so
            // the last call decides the location display.
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(6));
        }
        // Recentres at zoom 13 when a marker position exists; markCarPosition itself uses zoom 11.
        if (mAmap != null && mCurLatLng != null) {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if (mAmap != null && myLocationStyle != null) {
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(1));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    } // 此方法必须重写

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker;
        // Returning false leaves the map its default marker-click behaviour: it shows the info
        // window (with the navigation button) and centres the marker. The clicked marker,
        // whichever it is, becomes mMarker.
        return false;
    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view here replaces the whole info window, so getInfoContents is not
        // consulted. Before the shop's position is in (the person marker tapped in "我的店"
        // mode), there is nothing to show or navigate to.
        if (mCarPositionDomain == null) {
            return null;
        }
        // A new view is inflated for every request. Its navigation button hides the window first,
        // then chooses a map app in checkMapApp.
        View view = getLayoutInflater().inflate(R.layout.driver_car_marker, null);
        TextView name = (TextView) view.findViewById(R.id.driver_car_marker_name);
        TextView time = (TextView) view.findViewById(R.id.driver_car_marker_time);
        TextView status = (TextView) view.findViewById(R.id.driver_car_marker_status);
        TextView speed = (TextView) view.findViewById(R.id.driver_car_marker_speed);
        LinearLayout navLayout = (LinearLayout) view.findViewById(R.id.driver_car_marker_nav_layout);
        // 跳转到导航
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAmap == null)
                    return;
                if (mMarker != null) {
                    if (mMarker.isInfoWindowShown()) {
                        mMarker.hideInfoWindow();
                    }
                    checkMapApp();
                }
            }
        });
        // Needs vehicle info on the application object; the brand is the window's title.
        name.setText(SirunAppAplication.getInstance().getmVehicleInfo().getBrand());
        time.setText(mCarPositionDomain.getTimestamp());
        // Any positive speed is shown as moving; zero or negative is shown as stationary.
        if (mCarPositionDomain.getSpeed() > 0) {
            status.setText("行驶中");
        } else {
            status.setText("静止");
        }
        speed.setText(mCarPositionDomain.getSpeed() + "km/h");
        return view;
    }

    /**
     * 调用第三方APP
     */
    private void checkMapApp() {
        // Starts navigation only with the installed app whose name equals the saved default map.
        // If the default is not installed, nothing happens and no toast is shown. The toast
        // appears only when no map app is found.
        List<String> mapList = CommonUtils.getMapNames(getApplicationContext());
        if (mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                if (PrefHelper.getDefultMap(getApplicationContext()).equals(mapList.get(i))) {
                    startNav(mapList.get(i));
                }
            }
        } else {
            // 若未安装任何地图软件，则提示用户安装地图软件
            ToastUtil.showShort(getApplicationContext(), "请安装第三方地图软件");
        }
    }

    /*第三方App导航*/
    private void startNav(String appName) {
        // Origin is the user's fix and destination is mCurLatLng, which markCarPosition must have
        // set. Both ends are labelled "地图选定位置". Only the three app names below are handled; any
        // other name does nothing.
        if (mPersonLatLng != null) {
            mLongitude = mCurLatLng.longitude + "";
            mLatitude = mCurLatLng.latitude + "";
            mEndAddress = "地图选定位置";
            mCurLongitude = mPersonLatLng.longitude + "";
            mCurLatitude = mPersonLatLng.latitude + "";
            mCurAddress = "地图选定位置";
            if (appName.equals("百度地图")) {
                try {
                    // Parses an intent: URI asking the Baidu app for a walking route between the
                    // two points in gcj02 coordinates. A malformed URI is only printed.
                    Intent intent = Intent
                            .getIntent("intent://map/direction?" + "origin=latlng:" + mCurLatitude + "," + mCurLongitude
                                    + "|name:" + mCurAddress + // 起点名称
                                    "&destination=latlng:" + mLatitude + "," + mLongitude + "|name:" + mEndAddress + // 终点名称
                                    "&mode=walking&" // 步行路线
                                    + "coord_type=gcj02&" + "src=com.example.maplisttest|MapListTest" + "#Intent;"
                                    + "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else if (appName.equals("高德地图")) {
                // The AMap route URI carries only the destination coordinates, not the origin.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://route?"
                        + "sourceApplication=" + "示例应用" + "&dlat=" + mLatitude + "&" + "dlon=" + mLongitude + "&dev=0" + "&t=4" + "&m=0" + "&showType=1"));
                intent.addCategory("android.intent.category.DEFAULT");
                startActivity(intent);
            } else if (appName.equals("腾讯地图")) {

                try {
                    // The Tencent route plan is a walking route with both names and both
                    // coordinate pairs.
                    String url = "qqmap://map/routeplan?type=walk" + "&from=" + mCurAddress + "&fromcoord=" + mCurLatitude + "," + mCurLongitude + "&to="
                            + mEndAddress + "&tocoord=" + mLatitude + "," + mLongitude + "&policy=0" + "&referer=" + "示例应用";

                    Intent intent = Intent.getIntent(url);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any map touch closes the info window of the last clicked or added marker.
        if (mAmap == null || mMarker == null) {
            return;
        }
        if (mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
        }
    }

    // 添加标注
    private void markCarPosition() {
        // A latitude or longitude of exactly 0 counts as no position, so a point on the equator or
        // the prime meridian is never marked.
        if (mCarPositionDomain == null
                || mCarPositionDomain.getLatitude() == 0
                || mCarPositionDomain.getLongitude() == 0) {
            return;
        }
        getAddress(new LatLonPoint(mCarPositionDomain.getLatitude(), mCarPositionDomain.getLongitude()));
        // 当有车辆位置信息变化时，设置地图中心为当前车辆位置
        mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(), mCarPositionDomain.getLongitude());
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(11));
        // Removes the previous marker so that only one position marker exists. It then becomes
        // mMarker, which the navigation button and touch handler use.
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        mCarMarker = mAmap.addMarker(new MarkerOptions().title("").position(mCurLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_car_two)));
        mMarker = mCarMarker;
    }


    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        // 标注车辆位置
        mCarPositionDomain = carPositionDomain;
        markCarPosition();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if (null != location) {
            // Stores the fix for navigation and publishes it as strings on the application object
            // before the "我的店" request goes out.
            mPersonLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Bundle bundle = location.getExtras();
            SirunAppAplication.getInstance().setmLatitude(location.getLatitude() + "");
            SirunAppAplication.getInstance().setmLongitude(location.getLongitude() + "");
            if (mMdName.equals("我的店")) {
                sendPOIRequest(location.getLatitude() + "", location.getLongitude() + "");
            }
            if (bundle != null) {
                // The extras are only logged; errorCode and locationType do not change the flow.
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
                int locationType = bundle.getInt("locationType");

                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo
                        + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }
        }
    }

    @Override
    public void notificationVisiable() {
        // 地图移动中心点在车辆位置
        if (mAmap != null && mCurLatLng != null) {
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    @Override
    public void notificationRefresh() {
        // Refresh only asks the application object to fetch the car position again, and that
        // position comes back through notificationCarPositon.
        SirunAppAplication.getInstance().sendCarPositionRequest();
    }

    // 根据经纬度构建逆地理编码查询
    public void getAddress(LatLonPoint latLonPoint) {
        Log.e("xqm:", "getAddress:" + latLonPoint);
        // Builds a reverse-geocode query for a 200 metre radius, in AMap ("autonavi") coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        String province = result.getRegeocodeAddress().getProvince();
        String city = result.getRegeocodeAddress().getCity();
        String district = result.getRegeocodeAddress().getDistrict();
        String address = result.getRegeocodeAddress().getFormatAddress();
        String cityCode = result.getRegeocodeAddress().getAdCode();
        // Code 1000 with a formatted address gives "<address>附近" and the province. Codes 27 and 32
        // give fixed error texts, and every other case gives "未知" for both fields.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress()
                        + "附近";
                cityName = result.getRegeocodeAddress().getProvince();
            } else {
                addressName = "未知";
                cityName = "未知";
            }
        } else if (rCode == 27) {
            addressName = "地址解析错误，请检查网络连接！";
            cityName = "未知";
        } else if (rCode == 32) {
            addressName = "key验证无效！";
            cityName = "未知";
        } else {
            addressName = "未知";
            cityName = "未知";
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onClick(View v) {
        // Correct-order opens CarMaintainAddActivity with the shop id; a missing id becomes the
        // string "null". Send-to-car passes the intent's shop details, coordinates and the loading
        // dialog to the application's own sendPOIRequest. Back finishes the activity.
        switch (v.getId()) {
            case R.id.car_maintain_correct_order:
                Intent detailIntent = new Intent(getApplicationContext(), CarMaintainAddActivity.class);
                detailIntent.putExtra("shopid", "" + mShopId);
                startActivity(detailIntent);
                break;
            case R.id.car_maintain_sendtocar:
                SirunAppAplication.getInstance().sendPOIRequest(mLoadingDialog, mMdName, mMdPhone, mMdAddress, "" + mLat, "" + mLon);
                break;
            case R.id.own_message_back:
                finish();
                break;
        }
    }

}

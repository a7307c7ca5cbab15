/*
 * Shows the car's last reported position on an AMap map and lets the user hand it to an external
 * navigation app. The application singleton pushes positions through notificationCarPositon, which
 * converts the coordinates, moves the camera and replaces the car marker. It also starts an
 * asynchronous reverse-geocode whose result fills the address and province text views. The refresh
 * button, notificationRefresh and initLocation all ask the singleton for a new position, and the
 * map's my-location layer copies the user's own fixes into the singleton as strings.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.MapUtil;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

/**
 * 寻车：：：页面
 */
public class HomeDriverCarFragment extends Fragment implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener,
        SirunAppAplication.NotificationCarPositionListener,
        AMap.OnMyLocationChangeListener, HomeManagerActivity.NotificationVisiableListener,
        HomeManagerActivity.NotificationRefreshListener, GeocodeSearch.OnGeocodeSearchListener{
    /**
     * Car position after conversion. It stays null until a report with non-zero latitude and
     * longitude arrives, and serves as both camera target and navigation destination.
     */
    private LatLng mCurLatLng;
    private CarPositionDomain mCarPositionDomain;
    /**
     * Marker for the car. It is replaced on each accepted position and read by the click, touch
     * and navigation paths to hide its info window.
     */
    private Marker mMarker;
    /**
     * Created once in initLocation; onMarkerClick compares taps against it so tapping it never
     * replaces mMarker.
     */
    private Marker mLocationMarker;
    private MapView mMapView;
    private AMap mAmap;
    private HomeManagerActivity managerActivity ;
    private LatLng mPersonLatLng ;
    private ImageView mImg_hcmap_refresh;
    private ImageView mRl_intent_map;
    private GeocodeSearch geocodeSearch;
    private TextView mTxt_address_name ;
    private TextView mTtxt_provice ;
    private MyLocationStyle myLocationStyle;
    private LatLng mPerLatLng;
    private String mCurLatitude;
    private String mCurLongitude;

    private String mLatitude;
    private String mLongitude;
    private String mEndAddress;
    private String mCurAddress;
    private AMapLocationClient locationClient = null;
    /**
     * Fallback text kept when reverse-geocoding fails or returns no address.
     */
    private String addressName = "未知";
    private String cityName = "未知";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity = new HomeManagerActivity();
        managerActivity.setNotificationVisiableListener(this);
        managerActivity.setNotificationRefreshListener(this);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_car, null);
        mMapView = (MapView)view.findViewById(R.id.driver_car_map_view);
        // MapView must receive the fragment's savedInstanceState here; onResume, onPause,
        // onSaveInstanceState and onDestroy forward the remaining lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        // Registered before initLocation sends its first position request, so the reply already
        // has a listener.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(this);
        initView(view);
        initLocation();
        return view;
    }

    private void initView(View view) {
        mTxt_address_name = (TextView) view.findViewById(R.id.txt_address_name);
        mTtxt_provice = (TextView) view.findViewById(R.id.txt_provice);
        mImg_hcmap_refresh = (ImageView) view.findViewById(R.id.img_hcmap_refresh);
        mRl_intent_map = (ImageView) view.findViewById(R.id.rl_intent_map);
        mImg_hcmap_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SirunAppAplication.getInstance().sendCarPositionRequest();
            }
        });
    }

    private void initLocation() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setScaleControlsEnabled(true);
        mAmap.setOnMarkerClickListener(this);
        mAmap.setOnInfoWindowClickListener(this);
        mAmap.setInfoWindowAdapter(this);
        mAmap.setOnMapTouchListener(this);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mLocationMarker = mAmap.addMarker(new MarkerOptions().anchor(0.1f, 0.1f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_persion)).period(50));
        mAmap.setMyLocationEnabled(true);
        mAmap.setOnMyLocationChangeListener(this);
        myLocationStyle = new MyLocationStyle();
        // The my-location layer refreshes every 3000 ms, and each fix is delivered to
        // onMyLocationChange.
        myLocationStyle.interval(3000);
        mAmap.setMyLocationStyle(myLocationStyle);
        // The geocoder must exist before the position request below, since markCarPosition calls
        // getAddress on it.
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        
        SirunAppAplication.getInstance().sendCarPositionRequest();
        mRl_intent_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs a car marker, which exists only after a valid position has been
                // marked.
                if(mAmap == null || mMarker == null){
                    return;
                }
                if(mMarker.isInfoWindowShown()){
                    mMarker.hideInfoWindow();
                }
                checkMapApp();
            }
        });
    }

    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The location style type is set to 6 while resumed and back to 1 in onPause.
        if(mAmap != null && myLocationStyle != null){
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(6));
        }
        if(mAmap != null){
            // Recenters on the car at zoom 16, closer than the 13 used when a new position first
            // arrives.
            if(mCurLatLng != null){
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same recentering as onResume, for when a pager makes this page visible; it is skipped
        // until both the map and a car position exist.
        if(isVisibleToUser){
            if(mAmap != null) {
                if (mCurLatLng != null) {
                    mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                    mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
                }
            }
        }
    }

    /**
     * 方法必须重写
     */
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if(mAmap != null && myLocationStyle != null){
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(1));
        }
    }

    /**
     * 方法必须重写
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers other than the person marker become the selected car marker. Returning true
        // marks the click as handled, so the map's default marker handling does not run.
        if (!marker.equals(mLocationMarker)) {
            mMarker = marker;
        }
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call and filled from the latest mCarPositionDomain, so
        // it shows the data current when the window opens.
        View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.driver_car_marker, null);
        TextView nameView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_name);
        TextView timeView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_time);
        TextView statusview = (TextView) infoWindow.findViewById(R.id.driver_car_marker_status);
        TextView speedView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_speed);
        LinearLayout navLayout = (LinearLayout)infoWindow.findViewById(R.id.driver_car_marker_nav_layout);
        // The navigation row inside the window hides the window before launching navigation, the
        // same as the map button in initLocation.
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAmap == null || mMarker == null){
                    return;
                }
                if(mMarker.isInfoWindowShown()){
                    mMarker.hideInfoWindow();
                }
                checkMapApp();
            }
        });
        nameView.setText(SirunAppAplication.getInstance().getmVehicleInfo().getBrand());
        timeView.setText(mCarPositionDomain.getTimestamp());
        // Speed above zero shows the moving status and zero or less the stationary one; for
        // example, 35 shows moving and "35km/h".
        if(mCarPositionDomain.getSpeed() >0){
            statusview.setText("行驶中");
        }else{
            statusview.setText("静止");
        }
        speedView.setText(mCarPositionDomain.getSpeed() + "km/h");
        return infoWindow;
    }
    /**
     * Compares each installed map app's name with the saved default and starts navigation for
     * every name equal to it. If apps exist but none matches, nothing happens; only an empty list
     * shows the install prompt.
     */
    private void checkMapApp(){
        List<String> mapList = CommonUtils.getMapNames(getActivity());
        if(mapList.size() > 0){
            for (int i = 0; i < mapList.size(); i++) {
                if(PrefHelper.getDefultMap(getActivity()).equals(mapList.get(i))){
                    startNav(mapList.get(i));
                }
            }
        }else{
            ToastUtil.showShort(getActivity(),"请安装第三方地图软件");
        }
    }
    
    /**
     * The destination comes from mCurLatLng, which is already converted. Only the name equal to
     * the AMap app's builds the route intent; any other name shows a download prompt.
     */
    private void startNav(String appName){
        mLongitude = mCurLatLng.longitude + "";
        mLatitude = mCurLatLng.latitude + "";
        mEndAddress = "地图选定位置";
        mCurAddress = "地图选定位置";
        if(appName.equals("高德地图")){
            // dlat and dlon carry the car's converted coordinate as the route destination.
            Intent intent = new Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("androidamap://route?" +
                            "sourceApplication="+"示例应用" +"&dlat=" + mLatitude + "&dlon=" + mLongitude
                            + "&dev=0&t=4"+ "&m=0&showType=1"));
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
        }else{
            ToastUtil.showShort(getActivity(),"请下载高德地图");
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map closes an open car info window.
        if(mAmap == null || mMarker == null){
            return;
        }
        if(mMarker.isInfoWindowShown()){
            mMarker.hideInfoWindow();
        }
    }

    private void markCarPosition() {
        // A latitude or longitude of exactly 0 is treated as no fix, so such a report leaves the
        // marker, camera and address unchanged.
        if (mCarPositionDomain != null && mCarPositionDomain.getLatitude() != 0 && mCarPositionDomain.getLongitude() != 0) {
            mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(), mCarPositionDomain.getLongitude());
            // Converted with MapUtil.transformFromWGSToGCJ before geocoding, camera and marker, so
            // all three use the same coordinate.
            mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
            getAddress(new LatLonPoint(mCurLatLng.latitude, mCurLatLng.longitude));
            //定位到指定位置
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
            // The old car marker is removed first so the previous car icon does not stay on the
            // map.
            if (mMarker != null){
                mMarker.remove();
            }
            mMarker = mAmap.addMarker(new MarkerOptions().title("").position(mCurLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_car)));
        }
    }

    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        // Stored before marking because getInfoWindow later reads it for time and speed.
        mCarPositionDomain = carPositionDomain;
        markCarPosition();
    }

    @Override
    public void onMyLocationChange(Location location) {
        if(location != null){
            // mPersonLatLng is kept locally; the singleton receives the same fix as decimal
            // strings.
            mPersonLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Bundle bundle = location.getExtras();
            SirunAppAplication.getInstance().setmLatitude(location.getLatitude() + "");
            SirunAppAplication.getInstance().setmLongitude(location.getLongitude() + "");
            // The extras carry the error code, message and location type and are only logged.
            if(bundle != null){
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                int locationType = bundle.getInt("locationType");
                Log.e("amap","定位信息， code: " + errorCode + " errorInfo: " + errorInfo
                        + " locationType: " + locationType );
            }else {
                Log.e("amap","定位信息， bundle is null ");
            }
        }
    }

    @Override
    public void notificationVisiable() {
        if(mAmap != null){
            if(mCurLatLng != null){
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        }
    }

    @Override
    public void notificationRefresh() {
        SirunAppAplication.getInstance().sendCarPositionRequest();
    }
    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        Log.e("xqm:","getAddress:" + latLonPoint);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // The result arrives later in onRegeocodeSearched, which updates the text views.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    // 逆地理编码回调
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is handled as success, while 27 and 32 get their own messages. Every branch sets
        // both names, so the two views are always overwritten.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress() + "";
                // The province fills the second view without a null check, unlike the formatted
                // address.
                cityName = result.getRegeocodeAddress().getProvince();
            } else {
                addressName = "未知";
                cityName ="未知";
            }

        } else if (rCode == 27) {
            addressName = "地址解析错误，请检查网络连接！";
            cityName ="未知";
        } else if (rCode == 32) {
            addressName = "key验证无效！";
            cityName ="未知";
        } else {
            addressName = "未知";
            cityName ="未知";
        }
        mTxt_address_name.setText(addressName);
        mTtxt_provice.setText(cityName);

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }
}

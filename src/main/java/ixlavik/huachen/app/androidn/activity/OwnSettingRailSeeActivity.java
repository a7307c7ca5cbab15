/*
 * Shows a saved geofence from the "rail_domain" intent extra on an AMap map, as a circle when the
 * fence style is 1 and as a polygon for any other style. onCreate wires the views, then
 * initLocation creates the map handle, the reverse geocoder and a continuous high-accuracy
 * location client, and only after that initData picks the mode and draws, because the drawing
 * methods use those objects. In circle mode the centre is reverse-geocoded asynchronously and
 * onRegeocodeSearched fills in the centre label later. The location callback recentres the camera
 * on the device at its first good fix and then stops updates, and the MapView lifecycle calls are
 * forwarded from the matching activity callbacks.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.domian.PositionDomain;
import ixlavik.huachen.app.androidn.domian.RailDomain;
import ixlavik.huachen.app.androidn.log.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 围栏查看：半径模式及多边形模式
 */
public class OwnSettingRailSeeActivity extends Activity implements View.OnClickListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener
{
    // 返回
    private LinearLayout mBackLayout;
    private TextView mTitleView;
    private MapView mMapView;
    //圆心
    private TextView mCicleView;
    //半径
    private TextView mRadiiView;
    private AMap mAmap;
    /**
     * Confirm button from the shared layout; initData hides it because this screen only views a
     * fence.
     */
    private TextView mSureView;
    //定位客户端
    private AMapLocationClient locationClient = null;
    /**
     * Fence being shown, read from the intent in initData; every draw method and label reads from
     * it.
     */
    private RailDomain mRailDomain;
    /**
     * Polygon vertices in fence order; created only in polygon mode, so it stays null for circle
     * fences.
     */
    private List<LatLng> mLatLngs;
    private GeocodeSearch geocoderSearch;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_setting_rail_map);
        // 返回
        mBackLayout = (LinearLayout) findViewById(R.id.rail_map_back);
        //标题
        mTitleView = (TextView) findViewById(R.id.rail_map_title);
        //地图
        mMapView = (MapView) findViewById(R.id.rail_map);
        //圆心
        mCicleView = (TextView) findViewById(R.id.rail_map_circle_view);
        //半径
        mRadiiView = (TextView) findViewById(R.id.rail_map_radius_view);
        //确定按钮
        mSureView = (TextView) findViewById(R.id.rail_map_sure);
        // The MapView gets its own onCreate with the saved state before initLocation calls getMap;
        // the lifecycle methods below forward to it in the same way.
        mMapView.onCreate(savedInstanceState);
        mBackLayout.setOnClickListener(this);
        // initLocation must run before initData: drawCircle and drawFence use mAmap,
        // geocoderSearch and locationClient, which are all created there.
        initLocation();
        initData();
    }

    private void initLocation()
    {
        // Keeps an existing map handle and fetches one from the MapView only when none is set.
        if (mAmap == null)
        {
            mAmap = mMapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        // Fixes are requested every 10 s (10 * 1000 ms) and keep coming until stopLocation is
        // called, here in onLocationChanged or drawCircle.
        mOption.setInterval(10 * 1000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置持续定位
        locationClient.setLocationOption(mOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        mAmap.getUiSettings().setScaleControlsEnabled(true);
    }

    private void initData()
    {
        mSureView.setVisibility(View.GONE);
        mRailDomain = (RailDomain) getIntent().getSerializableExtra("rail_domain");
        // Style 1 is the radius mode; every other value falls through to the polygon branch.
        if (mRailDomain.getFenceStyle() == 1)
        {
            mTitleView.setText("围栏设置-半径模式");
            mCicleView.setText("圆心：");
            // The radius is shown as stored, in km; drawCircle converts the same value to metres.
            mRadiiView.setText("半径：" + mRailDomain.getFenceRadii() + "km");
            drawCircle();
        }
        else
        {
            // The list is built only here, right before drawFence fills it.
            mLatLngs = new ArrayList<LatLng>();
            mTitleView.setText("围栏设置-多边形模式");
            mCicleView.setText("多边形：");
            mRadiiView.setVisibility(View.GONE);
            drawFence();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != locationClient)
        {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rail_map_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation)
    {
        if (aMapLocation != null)
        {
            // Error code 0 marks a usable fix; other codes are only logged and the client keeps
            // running at its 10 s interval.
            if (aMapLocation.getErrorCode() == 0)
            {
                String city = aMapLocation.getCity();
                DLog.e("city" + city + "getLatitude" + aMapLocation.getLatitude() + "getLongitude" + aMapLocation.getLongitude());
                // Zoom 11 matches the fence views; in polygon mode this is the only camera move,
                // because drawFence does not position the camera.
                mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 11));
                // Stopping after the first good fix means the camera jumps to the device once and
                // not on every 10 s update.
                locationClient.stopLocation();
            }
            else
            {
                DLog.e("location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 绘制多边形
     */
    private void drawFence()
    {
        // Each PositionDomain becomes a LatLng in list order, which fixes the polygon's edge
        // order; an empty list adds no vertices.
        for (int i = 0; i < mRailDomain.getFencePolygons().size(); i++)
        {
            PositionDomain positionDomain = (PositionDomain) mRailDomain.getFencePolygons().get(i);
            LatLng latLng = new LatLng(positionDomain.getLatitude(), positionDomain.getLongitude());
            mLatLngs.add(latLng);
        }
        PolygonOptions options = new PolygonOptions();
        options.addAll(mLatLngs);
        // An alpha of 50 out of 255 makes stroke and fill translucent so the map shows through;
        // the circle uses the same colours and width.
        mAmap.addPolygon(options.strokeWidth(25).strokeColor(Color.argb(50, 3, 125, 0)).fillColor(Color.argb(50, 55, 155, 74)));
    }

    /**
     * 绘制圆形
     */
    private void drawCircle()
    {
        double mLatitude = mRailDomain.getFenceCenter().getLatitude();
        double mLongitude = mRailDomain.getFenceCenter().getLongitude();
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 11));
        // Reverse-geocodes the centre within 200 m in AMap coordinates; the answer arrives later
        // in onRegeocodeSearched, so until then the label reads only 圆心：.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLatitude, mLongitude), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        DLog.e("mLatitude" + mLatitude + "mLongitude" + mLongitude);
        // CircleOptions.radius takes metres, so the km value is multiplied by 1000: a 2.5 km fence
        // gives a 2500 m circle.
        mAmap.addCircle(new CircleOptions().center(new LatLng(mLatitude, mLongitude)).radius(mRailDomain.getFenceRadii() * 1000).strokeColor(Color.argb(50, 3, 125, 0)).fillColor(Color.argb(50, 55, 155, 74)).strokeWidth(25));
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 11));
        // initLocation started the client just before initData ran, so in circle mode location is
        // stopped right after it was started.
        locationClient.stopLocation();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode)
    {
        // 1000 is the AMap search success code; any other code leaves the label as 圆心： with no
        // address.
        if (rCode == 1000)
        {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null)
            {
                // The non-null format address only gates the update; the label shows district and
                // township joined with no separator.
                String addressName = result.getRegeocodeAddress().getDistrict() + result.getRegeocodeAddress().getTownship();
                DLog.e("addressName" + addressName);
                mCicleView.setText("圆心：" + addressName);
            }
        }
    }

    /**
     * Forward geocoding is never requested in this activity, so this callback has nothing to do.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode)
    {

    }
}

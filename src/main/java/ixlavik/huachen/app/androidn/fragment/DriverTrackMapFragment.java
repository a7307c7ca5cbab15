/*
 * Draws the trip's route on an AMap map view in the map tab. The host activity, a
 * DriverTrackDetailManager, supplies the trip. initData turns the trip's points into LatLng
 * values, and setUpMap draws them and moves the camera. The lifecycle methods at the end pass
 * onResume, onPause, onSaveInstanceState and onDestroy on to the MapView.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain2;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class DriverTrackMapFragment extends Fragment  {

	private DriverTrackDetailManager mDeatilManager;
	
	private MapView mMapView;
	private AMap mAmap;
	
	private DriverTripDomain mTripDomain;
	private UBITripDomain mUbiTripDomain;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeatilManager = (DriverTrackDetailManager) getActivity();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.driver_track_map, null);
		initView(view);
		// The MapView receives the saved state here, after initView has already obtained the AMap
		// and drawn the route.
		mMapView.onCreate(savedInstanceState);
		return view;
	}

	private void initView(View view) {
		mMapView = (MapView) view.findViewById(R.id.driver_track_map_view);
		mAmap = null;
		initLocation();
		
		initData();
	
		
	}

	private void initLocation() {
		// The guard fetches the map object only while the field is null; initView clears it just
		// before this call.
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
	}

	private void initData() {
		final SirunAppAplication application = SirunAppAplication
				.getInstance();
		UserVehicleInfo vehicleInfo = application.getmVehicleInfo();
		// "T600" trips supply coordinate strings; other brands supply position objects.
		if (!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
			mUbiTripDomain = mDeatilManager.getmUbiTripDomain();
			List<LatLng> latLngList = new ArrayList<LatLng>();
			
			String[] gpsList = mUbiTripDomain.getGpsList();
			
			if (gpsList != null && gpsList.length > 0) {
				for (int i = 0; i < gpsList.length; i++) {
					String gpsAndLatitudeString = gpsList[i];
					// Each GPS string is split on a comma with longitude first, so "10.5,20.25"
					// becomes latitude 20.25 and longitude 10.5. Every entry must hold both parts
					// as numbers.
					String[] gpsAndLatitude = gpsAndLatitudeString.split(",");
					LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(gpsAndLatitude[1])
							, Double.parseDouble(gpsAndLatitude[0]));
					latLngList.add(convertToLatLng(latLonPoint));
				}
			}
			setUpMap(latLngList);
		} else {
			mTripDomain = mDeatilManager.getmTripDomain();			
			List<LatLng> latLngList = new ArrayList<LatLng>();
			List<DriverTripDomain2> positionList = mTripDomain.getPositionList();
			 LatLonPoint latLonPoint;
			 if (positionList != null && positionList.size() > 0) {
				for (int i = 0; i < positionList.size(); i++) {
					DriverTripDomain2 data2 = positionList.get(i);
					// Points with an empty or "0" latitude or longitude are skipped, so missing
					// fixes do not pull the line towards 0,0.
					if (!TextUtils.isEmpty(data2.getLatitude()) && !data2.getLatitude().equals("0") 
							&& !TextUtils.isEmpty(data2.getLongitude()) && !data2.getLongitude().equals("0")) {
						latLonPoint = new LatLonPoint(Double.parseDouble(data2.getLatitude()), Double.parseDouble(data2.getLongitude()));
						latLngList.add(convertToLatLng(latLonPoint));
					}
				}
			}
			
			setUpMap(latLngList);
			
		}
		
	}
	
	/**
	 * Copies latitude and longitude from the search-library point into the map-library type.
	 */
	public LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}
	
	public void setUpMap(List<LatLng> latLngList) {
		// A polyline needs at least two points. With a single point nothing is drawn, but the
		// camera still moves to it.
		if (latLngList.size()>1) {
			PolylineOptions polt = new PolylineOptions();
			for (int i = 0; i < latLngList.size(); i++) {
				polt.add(latLngList.get(i));
			}
			// Line width 20, geodesic segments, in the colour rgb(57, 154, 255).
			polt.width(20).geodesic(true)
			.color(Color.rgb(57, 154, 255));
			mAmap.addPolyline(polt);
		}
		// 没有轨迹点时不移动地图
		if (!latLngList.isEmpty()) {
			mAmap.moveCamera(CameraUpdateFactory.changeLatLng(latLngList.get(0)));
		}
		// Zoom level 13 is applied on every call, even when there are no points.
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
	}
	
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
	}
	
}

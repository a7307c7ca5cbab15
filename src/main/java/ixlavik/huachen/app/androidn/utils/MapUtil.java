/*
 * Converts map coordinates from WGS-84 to the GCJ-02 offset grid used by AMap, and converts
 * between AMap's two point types. transformFromWGSToGCJ first checks outOfChina. For points inside
 * that box, it evaluates transformLat and transformLon at the point's offset from latitude 35,
 * longitude 105. It then scales those results into degree shifts using the static ellipsoid values
 * and adds them to the input.
 */
package ixlavik.huachen.app.androidn.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class MapUtil {
	static double semiMajorAxis = 6378245;
	static double eccentricitySquared = 0.00669342162296594323;

	public static LatLng transformFromWGSToGCJ(LatLng wgLoc) {
		double dLat = 0;
		double dLon = 0;
		LatLng latlng;
		// A point outside the box is returned as a new LatLng with the same values; for example,
		// (40, 10) is returned unchanged because longitude 10 is below 72.004.
		if (outOfChina(wgLoc.latitude, wgLoc.longitude)) {
			latlng = new LatLng(wgLoc.latitude, wgLoc.longitude);
		} else {
			dLat = transformLat(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
			dLon = transformLon(wgLoc.longitude - 105.0, wgLoc.latitude - 35.0);
			double radLat = wgLoc.latitude / 180.0 * Math.PI;
			double magic = Math.sin(radLat);
			magic = 1 - eccentricitySquared * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// magic is 1 - e²·sin²(lat). Dividing by the meridian radius a(1-e²)/magic^1.5 turns
			// the latitude offset into degrees. For longitude, dividing by the parallel radius
			// a·cos(lat)/sqrt(magic) does the same.
			dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
			dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
			latlng = new LatLng(wgLoc.latitude + dLat, wgLoc.longitude + dLon);
		}
		return latlng;
	}

	public static double transformLat(double x, double y) {
		double lat = 0.1 * x * y + (-100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y) + Math.sqrt(x > 0 ? x : -x) * 0.2;
		lat = lat + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		lat = lat + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		lat = lat + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return lat;
	}

	public static double transformLon(double x, double y) {
		double lon = 0.1 * x * y + (300.0 + x + 2.0 * y + 0.1 * x * x) + Math.sqrt(x > 0 ? x : -x) * 0.1;
		lon = lon + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		lon = lon + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		lon = lon + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return lon;
	}

	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 
	 * 判断是否在中国境外
	 * 
	 */
	public static boolean outOfChina(double lat, double lon) {
		// This is a coarse rectangle, not a border test: any point inside it counts as in China.
		// Longitude is checked first, and the arguments are passed as lat, then lon.
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

}

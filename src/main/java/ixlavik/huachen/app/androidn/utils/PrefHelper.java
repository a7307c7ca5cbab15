/*
 * Persists login and vehicle settings in one private SharedPreferences file named sirun_project,
 * with a getter and setter for each key. Every call fetches the preferences through getPreference.
 * Getters fall back to an empty string or false when a key is absent. Setters write with commit
 * and ignore its returned success flag. AddRequestHeader reads the token through getTokenId.
 */
package ixlavik.huachen.app.androidn.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	/**
	 * Context.MODE_PRIVATE keeps the file readable only by this app. All accessors share the file,
	 * so key names must stay unique across methods.
	 */
	public static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences("sirun_project", Context.MODE_PRIVATE);
	}
	

	/**
	 * 获取 token_id
	 */
	public static String getTokenId(Context context) {
		// Returns "" rather than null when no token has been saved, which AddRequestHeader treats
		// as no header to add.
		return getPreference(context).getString("token_id", "");
	}

	/**
	 * 设置 token_id
	 */
	public static void setTokenId(Context context, String tokenId) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("token_id", tokenId);
		// commit saves to storage before returning, which can block the calling thread.
		editor.commit();
	}
	
	/**
	 * 获取 user_id
	 */
	public static String getUserId(Context context) {
		return getPreference(context).getString("user_id", "");
	}

	/**
	 * 设置 user_id
	 */
	public static void setUserId(Context context, String tokenId) {
		// The parameter is named tokenId, but its value is stored under user_id and read back by
		// getUserId.
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("user_id", tokenId);
		editor.commit();
	}
	
	/**
	 * 获取车辆vin码
	 */
	public static String getVehicleVin(Context context) {
		return getPreference(context).getString("vehicle_vin", "");
	}
	
	/**
	 * 设置车辆vin码
	 */
	public static void setVehicleVin(Context context, String vin) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("vehicle_vin", vin);
		editor.commit();
	}
	
	/**
	 * 获取 _remember
	 */
	public static boolean getIsRemember(Context context) {
		// Defaults to false when is_remember has never been written.
		return getPreference(context).getBoolean("is_remember", false);
	}

	/**
	 * 设置 _remember
	 */
	public static void setIsRemember(Context context, boolean isRemember) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putBoolean("is_remember", isRemember);
		editor.commit();
	}
	
	/**
	 * 获取用户姓名
	 */
	public static String getUserName(Context context) {
		return getPreference(context).getString("user_name", "");
	}
	
	/**
	 * 设置用户姓名
	 */
	public static void setUserName(Context context, String userName) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("user_name", userName);
		editor.commit();
	}
	
	
	/**
	 * 获取用户密码
	 */
	public static String getUserPass(Context context) {
		return getPreference(context).getString("user_pass", "");
	}
	
	/**
	 * 设置 用户密码
	 */
	public static void setUserPass(Context context, String userPass) {
		// The password is stored exactly as passed, with no transformation here.
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("user_pass", userPass);
		editor.commit();
	}
	
	
	/**
	 * 获取 默认地图
	 */
	public static String getDefultMap(Context context) {
		return getPreference(context).getString("default_map", "");
	}

	/**
	 * 设置 默认地图
	 */
	public static void setDefultMap(Context context, String mapName) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("default_map", mapName);
		editor.commit();
	}
	
	
	/**
	 * 获取车辆的pin码
	 */
	public static String getVehiclePin(Context context) {
		return getPreference(context).getString("vehicle_pin", "");
	}
	
	/**
	 * 设置车辆的pin码
	 */
	public static void setVehiclePin(Context context, String vin) {
		// The value is stored under vehicle_pin, separate from vehicle_vin, despite the parameter
		// name.
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("vehicle_pin", vin);
		editor.commit();
	}
	
	/**
	 * 获取车辆simID
	 */
	public static String getSimId(Context context) {
		return getPreference(context).getString("sim_Id", "");
	}
	
	/**
	 * 设置车辆simID
	 */
	public static void setSimId(Context context, String SimId) {
		SharedPreferences.Editor editor = getPreference(context).edit();
		editor.putString("sim_Id", SimId);
		editor.commit();
	}
}

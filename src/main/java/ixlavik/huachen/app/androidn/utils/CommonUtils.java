package ixlavik.huachen.app.androidn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;

public class CommonUtils {

	/** Least time between two accepted clicks, in milliseconds. */
	private static final int MIN_CLICK_DELAY_TIME = 1000;

	private static long lastClickTime;

	/**
	 * Whether the phone has a connected network.
	 */
	public static boolean isNetworkConnection() {
		ConnectivityManager manager = (ConnectivityManager) SirunAppAplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Turns the request values into a JSON object text; every value stays a JSON string.
	 */
	public static String mapToJson(Map<String, String> map) {
		JSONObject json = new JSONObject(true);
		for (Map.Entry<String, String> entry : map.entrySet()) {
			json.put(entry.getKey(), entry.getValue());
		}
		return json.toJSONString();
	}

	/**
	 * A loading dialog: a spinner with the message under it (no message line when it is empty).
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = DensityUtils.dip2px(context, 20);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar);

		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setText(msg);
		textView.setPadding(0, DensityUtils.dip2px(context, 10), 0, 0);
		if (TextUtils.isEmpty(msg)) {
			textView.setVisibility(View.GONE);
		}
		layout.addView(textView);

		Dialog loadingDialog = new Dialog(context);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setContentView(layout);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadingDialog.setCanceledOnTouchOutside(false);
		return loadingDialog;
	}

	/**
	 * Opens the dialler with the number filled in.
	 */
	public static void makeCall(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * True when the last accepted click is at least MIN_CLICK_DELAY_TIME ago, so a quick second
	 * tap is refused.
	 */
	public static boolean isFastClick() {
		boolean accepted = false;
		long curClickTime = System.currentTimeMillis();
		if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
			accepted = true;
			lastClickTime = curClickTime;
		}
		return accepted;
	}

	/**
	 * Names of the installed map apps the navigation supports.
	 */
	public static List<String> getMapNames(Context context) {
		List<String> mapNames = new ArrayList<String>();
		if (isInstalled(context, "com.baidu.BaiduMap")) {
			mapNames.add("百度地图");
		}
		if (isInstalled(context, "com.autonavi.minimap")) {
			mapNames.add("高德地图");
		}
		if (isInstalled(context, "com.tencent.map")) {
			mapNames.add("腾讯地图");
		}
		return mapNames;
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Whether the car is the red one. The vehicle data the app receives names no colour, so the
	 * pictures of the white car are used.
	 */
	public static boolean carColor() {
		return false;
	}

	/**
	 * True for the "S401"/"401" models, which have the three-button sunroof control.
	 */
	public static boolean carModel() {
		String model = getVehicleModel();
		return "S401".equals(model) || "401".equals(model);
	}

	/**
	 * True for the first model style; false for the 402 model, which has its own pictures.
	 */
	public static boolean carModelStyle() {
		String model = getVehicleModel();
		return model == null || !model.contains("402");
	}

	private static String getVehicleModel() {
		UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		if (vehicleInfo == null) {
			return null;
		}
		return vehicleInfo.getModel();
	}

	public static long getCurrentLongTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The time "days" days from the given time ("yyyy-MM-dd HH:mm:ss"); negative days go back.
	 */
	public static String getPaddingDatesBeforeCurrent(long currentTime, int days) {
		return formatDaysFrom(currentTime, days, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * As getPaddingDatesBeforeCurrent, date only ("yyyy-MM-dd").
	 */
	public static String getUBIPaddingDatesBeforeCurrent(long currentTime, int days) {
		return formatDaysFrom(currentTime, days, "yyyy-MM-dd");
	}

	private static String formatDaysFrom(long time, int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/**
	 * Seconds of a clock time "HH:mm:ss" since midnight.
	 */
	public static int timeChangeSecond(String time) {
		String[] parts = time.split(":");
		return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60
				+ Integer.parseInt(parts[2]);
	}

	/**
	 * A duration in seconds as "X小时Y分", or "Y分" under an hour.
	 */
	public static String secondChangHM(int second) {
		int hours = second / 3600;
		int minutes = second % 3600 / 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分";
		}
		return minutes + "分";
	}
}

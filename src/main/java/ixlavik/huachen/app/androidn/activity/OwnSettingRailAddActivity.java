/*
 * Shows a form for creating or editing a fence: a name, the active weekdays, a start–end time
 * window, and either a circle with a radius or a polygon. The intent's "type" extra picks the
 * path. In edit mode the passed RailDomain fills the form and is drawn on the embedded map. The
 * map button checks the form in reviewData and hands the values to the map screen, while the save
 * icon posts the edited fence straight to the server. Weekday choices live in a TreeMap on the
 * application object, which is read on each resume and cleared on destroy. An "add_rail_close"
 * broadcast closes this screen.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnSettingRailAddCycleAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.PositionDomain;
import ixlavik.huachen.app.androidn.domian.RailCycleDomain;
import ixlavik.huachen.app.androidn.domian.RailDomain;
import ixlavik.huachen.app.androidn.domian.SaveRailDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SelectRailUtils;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 添加围栏
 */
public class OwnSettingRailAddActivity extends Activity implements SelectRailUtils.SelectItemClickListener,
		View.OnClickListener {
	/**
	 * Fence name; reviewData trims it and requires 3 to 10 characters.
	 */
	private EditText mNameText;

	/**
	 * Clickable rows that open the weekday screen, the time picker and the circle/polygon chooser;
	 * all of them route through onClick.
	 */
	private RelativeLayout mCycleLayout, mTimeLayout, mModeLayout;
	// 圈
	private LinearLayout mRailScopeLayout;
	// 圈的半径
	private EditText mScopeText;
	/**
	 * Shows the chosen time window as "HH:mm-HH:mm" and the weekday label built by
	 * handleCycleData.
	 */
	private TextView mTimeView, mCycleView;
	// 地图设置
	private TextView mModeView, mMapSettingView;
	// 循环适配器
	private OwnSettingRailAddCycleAdapter mCycleAdapter;

	// 标题
	private TextView mTitleView;

	// 圈/多边形
	private static final int CIRCLE = 1;
	/**
	 * A mode of 0 means no shape has been chosen, and reviewData rejects it. The add path sets
	 * CIRCLE at once, and edit mode copies the stored style.
	 */
	private static final int FENCE = 2;
	/**
	 * Current shape, either CIRCLE or FENCE. It is changed by the circle()/polygon() callbacks and
	 * sent as fenceStyle.
	 */
	private int mMode;
	// 1:新增，2：修改
	private int mType;

	// 设定方式选择
	private SelectRailUtils mRailUtils;

	/**
	 * Root view of the inflated layout, passed to SelectRailUtils as the anchor for the mode
	 * selector.
	 */
	private View parentView;
	// 时间选择
	private TimePicker timePicker;
	// 对话框
	private Dialog mModifyDialog;
	// 天循环
	private CustomGridView mGridView;
	/**
	 * Not assigned in this class; the weekday choices are held in mCycleDomains instead.
	 */
	private List<String> mCycleDatas;

	// true开始时间，false结束时间
	private boolean mIsStart = true;
	/**
	 * Fence being edited; it is only set when type is 2. The map screen and the save request read
	 * the centre or polygon points from it.
	 */
	private RailDomain mRailDomain;
	/**
	 * Back row; tapping it just finishes the activity.
	 */
	private LinearLayout mBackLayout;

	/**
	 * The zero-padded hour and minute strings are filled by cancleDialog after a valid picker
	 * pass, or by initData from the stored "HH:mm" values. Both requests join them as "HH:mm".
	 */
	private String mStartHourString;
	private String mStartMinString;
	private String mEndHourString;
	private String mEndMinString;
	/**
	 * Trimmed name set by reviewData; the save request reads the text box again instead of this
	 * field.
	 */
	private String mNameString;
	/**
	 * mCycleString holds either the display label from handleCycleData or, in the save request,
	 * the comma-joined day keys.
	 */
	private String mScopeString, mCycleString;
	/**
	 * Day number to cycle entry, sorted by key. Its key order drives the label text and the
	 * "2,4,6"-style list that gets saved.
	 */
	private TreeMap<Integer, RailCycleDomain> mCycleDomains;

	/**
	 * A start hour of -1 is the "not picked" sentinel. showTimePicker resets it, and
	 * handleCompleteClick and reviewData check it.
	 */
	private int mStartHour = -1, mStartMin;
	private int mEndHour, mEndMin = -1;

	/**
	 * The MapView needs its lifecycle calls forwarded (onCreate, onResume, onPause,
	 * onSaveInstanceState, onDestroy), as done throughout this class.
	 */
	private MapView mMapView;
	// 初始化地图控制器对象
	private AMap mAmap;
	/**
	 * Save icon; it is hidden when adding, so only edit mode can send the save request.
	 */
	private ImageView mImg_save_fence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.own_setting_rail_add, null);
		setContentView(parentView);
		mBackLayout = (LinearLayout) findViewById(R.id.rail_add_back);
		mNameText = (EditText) findViewById(R.id.rail_add_name);
		mCycleLayout = (RelativeLayout) findViewById(R.id.rail_add_cycle_layout);
		mTimeLayout = (RelativeLayout) findViewById(R.id.rail_add_time_layout);
		mModeLayout = (RelativeLayout) findViewById(R.id.rail_add_mode_layout);
		mMapSettingView = (TextView) findViewById(R.id.rail_add_map_button);
		mGridView = (CustomGridView) findViewById(R.id.rail_add_cycle_gridview);
		mTimeView = (TextView) findViewById(R.id.rail_add_time_view);
		mRailScopeLayout = (LinearLayout) findViewById(R.id.rail_add_scope_layout);
		mScopeText = (EditText) findViewById(R.id.rail_add_scope);
		mModeView = (TextView) findViewById(R.id.rail_add_mode_view);
		mCycleView = (TextView) findViewById(R.id.rail_add_cycle_view);
		mTitleView = (TextView) findViewById(R.id.rail_add_title);
		mMapView = (MapView) findViewById(R.id.rail_add_map);
		mImg_save_fence = (ImageView) findViewById(R.id.img_save_fence);
		mImg_save_fence.setOnClickListener(this);
		// The MapView must get onCreate with the saved state before getMap() is called in
		// initLocation.
		mMapView.onCreate(savedInstanceState);
		mTimeLayout.setOnClickListener(this);
		mCycleLayout.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mMapSettingView.setOnClickListener(this);
		mModeLayout.setOnClickListener(this);

		// initLocation must run first: initData may draw shapes in edit mode, and that needs
		// mAmap.
		initLocation();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// 处理循环时间
		mCycleDomains = SirunAppAplication.getInstance().getmCycleDomans();
		if (mCycleDomains != null && mCycleDomains.size() > 0) {
			handleCycleData();
		}
	}

	/**
	 * 处理循环时间
	 */
	private void handleCycleData() {
		// Picks a label for the chosen days. All 7 give the daily label, exactly keys 1 and 7 give
		// the weekend label, and exactly keys 2 to 6 give the workday label. Any other set lists
		// each entry's time value, with a week prefix. The label always ends with a comma, which
		// is cut off afterwards. This is safe because onResume calls this only for a non-empty
		// map. Example: keys {2,4} whose values are "a","b" build "a,b," and show as the prefix
		// plus "a,b".
		boolean isShowWeek = false;
		StringBuilder cycleBuilder = new StringBuilder();
		if (mCycleDomains.size() == 7) {
			// 每日
			cycleBuilder.append("每日");
			cycleBuilder.append(",");
		} else if (mCycleDomains.size() == 2) {
			if (mCycleDomains.containsKey(1) && mCycleDomains.containsKey(7)) {
				cycleBuilder.append("周末");
				cycleBuilder.append(",");
			} else {
				isShowWeek = true;
				for (Map.Entry<Integer, RailCycleDomain> entry : mCycleDomains.entrySet()) {
					cycleBuilder.append(entry.getValue().getTimeValue());
					cycleBuilder.append(",");
				}
			}
		} else if (mCycleDomains.size() == 5) {
			if (mCycleDomains.containsKey(2) && mCycleDomains.containsKey(3) && mCycleDomains.containsKey(4)
					&& mCycleDomains.containsKey(5) && mCycleDomains.containsKey(6)) {
				cycleBuilder.append("工作日");
				cycleBuilder.append(",");
			} else {
				isShowWeek = true;
				for (Map.Entry<Integer, RailCycleDomain> entry : mCycleDomains.entrySet()) {
					cycleBuilder.append(entry.getValue().getTimeValue());
					cycleBuilder.append(",");
				}
			}
		} else {
			isShowWeek = true;
			for (Map.Entry<Integer, RailCycleDomain> entry : mCycleDomains.entrySet()) {
				cycleBuilder.append(entry.getValue().getTimeValue());
				cycleBuilder.append(",");
			}
		}
		String cycleString = cycleBuilder.toString();
		if (isShowWeek) {
			mCycleString = "周" + cycleString.substring(0, cycleString.length() - 1);
		} else {
			mCycleString = cycleString.substring(0, cycleString.length() - 1);
		}
		Log.e("xqm:", "修改围栏的时间：" + cycleString + cycleString.substring(0, cycleString.length() - 1));
		mCycleView.setText(mCycleString);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mRailUtils = new SelectRailUtils();
		mRailUtils.setSelectItemClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_rail_close");
		// The receiver is unregistered in onDestroy, so each registration here is matched there.
		registerReceiver(receiver, filter);
		// A type of 2 means edit, and any other value, including a missing extra (0), takes the
		// add branch. Note that sendSaveRailRequest builds the add URL only when mType is exactly
		// 1.
		mType = getIntent().getIntExtra("type", 0);
		if (mType == 2) {
			mMapSettingView.setText("重设地图范围");
			mTitleView.setText("编辑围栏");
			mMapView.setVisibility(View.INVISIBLE);
			// Edit mode needs a RailDomain in the "rail_domain" extra, because every line below
			// reads from it.
			mRailDomain = (RailDomain) getIntent().getSerializableExtra("rail_domain");
			mNameText.setText(mRailDomain.getFenceName());
			mCycleView.setText(mRailDomain.getFenceCycleStr());
			mTimeView.setText(mRailDomain.getFenceStartTimeVo() + "-" + mRailDomain.getFenceStopTimeVo());
			mMode = mRailDomain.getFenceStyle();
			if (mRailDomain.getFenceStyle() == CIRCLE) {
				drawCircle();
				mModeView.setText("圆");
				mRailScopeLayout.setVisibility(View.VISIBLE);
				mScopeText.setText(mRailDomain.getFenceRadii() + "");
			} else {
				drawFence();
				mModeView.setText("多边形");
			}
			// Stored times are "HH:mm"; each one is split into the padded strings and the ints
			// used for checks. Example: "08:30" gives "08", "30", 8 and 30. That way the save
			// request still has valid strings even if the picker is never opened.
			mStartHourString = mRailDomain.getFenceStartTimeVo().split(":")[0];
			mStartMinString = mRailDomain.getFenceStartTimeVo().split(":")[1];
			mEndHourString = mRailDomain.getFenceStopTimeVo().split(":")[0];
			mEndMinString = mRailDomain.getFenceStopTimeVo().split(":")[1];
			mStartHour = Integer.parseInt(mRailDomain.getFenceStartTimeVo().split(":")[0]);
			mStartMin = Integer.parseInt(mRailDomain.getFenceStartTimeVo().split(":")[1]);
			mEndHour = Integer.parseInt(mRailDomain.getFenceStopTimeVo().split(":")[0]);
			mEndMin = Integer.parseInt(mRailDomain.getFenceStopTimeVo().split(":")[1]);
		} else {
			// Adding has no shape yet, so the map and the save icon are hidden and the user must
			// go through the map screen.
			mImg_save_fence.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			mTitleView.setText("新增围栏");
			mMapSettingView.setText("去地图上设置");
			mMode = CIRCLE;
			mRailScopeLayout.setVisibility(View.VISIBLE);
			mModeView.setText("圆");
		}
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Getting the map controller here lets initData draw on it.
		if (mAmap == null) {
			mAmap = mMapView.getMap();
		}
		// 初始化定位
		locationClient = new AMapLocationClient(getApplicationContext());

		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// Continuous updates every 10,000 ms with address lookup. The client keeps running until
		// onDestroy releases it.
		mOption.setInterval(10000);
		// 设置定位参数
		mOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
		mOption.setOnceLocation(false);// 设置是否只定位一次,默认为false

		locationClient.setLocationOption(mOption);
		// 启动定位
		locationClient.startLocation();

	}

	/*
	 * 检验数据
	 */
	private void reviewData() {
		// Checks run in order, and only the first failure shows a toast. Adding also needs at
		// least one weekday, and a circle needs a radius above 0 and at most 10. A radius that is
		// not a number makes Double.parseDouble throw NumberFormatException. Only when every check
		// passes does control go to mapRailIntent.
		mNameString = mNameText.getText().toString();
		if (TextUtils.isEmpty(mNameString)) {
			Toast.makeText(this, "请输入围栏名称", Toast.LENGTH_SHORT).show();
		} else {
			mNameString = mNameString.trim();
			if (mNameString.length() > 10 || mNameString.length() < 3) {
				Toast.makeText(this, "围栏名称请输入3-10个字", Toast.LENGTH_SHORT).show();
			} else {
				if (mType == 1) {
					mCycleDomains = SirunAppAplication.getInstance().getmCycleDomans();
					if (mCycleDomains == null || mCycleDomains.size() == 0) {

						Toast.makeText(this, "请选择启用周期", Toast.LENGTH_SHORT).show();
						return;
					}

				}
				// mStartHour is -1 until the picker's start stage is completed.
				if (mStartHour == -1 || mEndHour == -1) {
					Toast.makeText(this, "请选择启用时间段", Toast.LENGTH_SHORT).show();
				} else {
					if (mMode == 0) {
						Toast.makeText(this, "请选择设定方式", Toast.LENGTH_SHORT).show();
					} else {
						if (mMode == CIRCLE) {
							mScopeString = mScopeText.getText().toString();
							if (TextUtils.isEmpty(mScopeString)) {
								Toast.makeText(this, "请输入范围大小", Toast.LENGTH_SHORT).show();
								return;
							} else {
								if (Double.parseDouble(mScopeString) > 10 || Double.parseDouble(mScopeString) <= 0) {
									Toast.makeText(this, "请输入1-10的整数", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
						mapRailIntent();
					}
				}
			}
		}
	}

	/**
	 * Edit mode writes the form values back into mRailDomain and passes the whole object plus the
	 * type. The weekday label is only replaced when handleCycleData produced one. Add mode passes
	 * each value as its own extra, including the radius when the shape is a circle.
	 */
	private void mapRailIntent() {
		Intent mapRailIntent = new Intent(this, OwnSettingRailMapActivity.class);
		if (mType == 2) {
			// 修改
			// 设置修改过的属性值
			mRailDomain.setFenceName(mNameString);
			mRailDomain.setFenceStartTimeVo(mStartHourString + ":" + mStartMinString);
			mRailDomain.setFenceStopTimeVo(mEndHourString + ":" + mEndMinString);
			mRailDomain.setFenceStyle(mMode);
			if (mMode == CIRCLE) {
				mRailDomain.setFenceRadii(mScopeString);
			}
			if (!TextUtils.isEmpty(mCycleString)) {
				mRailDomain.setFenceCycleStr(mCycleString);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("rail_domain", mRailDomain);
			bundle.putInt("type", mType);
			mapRailIntent.putExtras(bundle);
		} else {
			// 新建
			mapRailIntent.putExtra("name", mNameString);
			mapRailIntent.putExtra("startTime", mStartHourString + ":" + mStartMinString);
			mapRailIntent.putExtra("endTime", mEndHourString + ":" + mEndMinString);
			mapRailIntent.putExtra("mode", mMode);
			if (mMode == CIRCLE) {
				mapRailIntent.putExtra("scope", mScopeString);
			}
			mapRailIntent.putExtra("cycleString", mCycleString);
			mapRailIntent.putExtra("type", mType);
		}
		startActivity(mapRailIntent);
	}

	/**
	 * 发送保存围栏请求
	 */
	private void sendSaveRailRequest() {
		// The server gets the day keys, not the label; for example, entries for days 2, 4 and 6
		// become "2,4,6". The add branch expects a non-empty map, which reviewData requires before
		// the map screen.
		if (mType == 1) {
			TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication.getInstance().getmCycleDomans();
			StringBuilder builder = new StringBuilder();
			for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap.entrySet()) {
				builder.append(entry.getKey());
				builder.append(",");
			}
			mCycleString = builder.toString();
			mCycleString = mCycleString.substring(0, mCycleString.length() - 1);
			DLog.e(mCycleString);
		} else {
			// 修改
			TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication.getInstance().getmCycleDomans();
			if (cycleMap != null && cycleMap.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap.entrySet()) {
					builder.append(entry.getKey());
					builder.append(",");
				}
				mCycleString = builder.toString();
				mCycleString = mCycleString.substring(0, mCycleString.length() - 1);
				DLog.e(mCycleString);
			} else {
				// An edit without a new weekday choice falls back to the fence's stored cycle
				// value.
				mCycleString = mRailDomain.getFenceCycle();
			}
		}
		// 保存围栏的数据
		SaveRailDomain railDomain = new SaveRailDomain();
		// 修改
		// 设置修改过的属性值
		if (mType == 2) {
			// Only updates carry an id; the add request leaves it unset.
			railDomain.setId(mRailDomain.getId() + "");
		}
		String strCir = mCycleView.getText().toString();
		railDomain.setFenceCycle(mCycleString);
		railDomain.setFenceStartTimeVo(mStartHourString + ":" + mStartMinString);
		railDomain.setFenceStopTimeVo(mEndHourString + ":" + mEndMinString);
		railDomain.setFenceStyle(mMode + "");
		// The radius is read from the text box whatever the mode, so a polygon sends whatever text
		// the field holds.
		railDomain.setFenceRadii(mScopeText.getText().toString());
		String nameStr = mNameText.getText().toString();
		railDomain.setFenceName(nameStr);
		railDomain.setFenceCycleStr(strCir);
		if (mMode == CIRCLE) {
			PositionDomain positionDomain = new PositionDomain();
			if (mRailDomain != null && mRailDomain.getFenceCenter() != null) {
				if (mRailDomain.getFenceCenter().getLatitude()+"" != null) {

				}
			}
			// A circle needs the centre from mRailDomain; without one, the user is asked to redo
			// the map range and nothing is sent.
			if (mRailDomain == null || mRailDomain.getFenceCenter() == null) {
				Toast.makeText(this, "请重设地图范围", Toast.LENGTH_SHORT).show();
				return;
			}
			positionDomain.setLatitude(mRailDomain.getFenceCenter().getLatitude());
			positionDomain.setLongitude(mRailDomain.getFenceCenter().getLongitude());
			railDomain.setFenceCenter(positionDomain);
		} else {
			// A polygon reuses the stored vertices, which means mRailDomain must be set.
			List<PositionDomain> positionDomains = mRailDomain.getFencePolygons();
			railDomain.setFencePolygons(positionDomains);
		}
		String jsonString = JSON.toJSONString(railDomain);
		DLog.e(jsonString);
		try {
			String userId = PrefHelper.getUserId(this);
			String vin = PrefHelper.getVehicleVin(this);
			String url;
			// Add puts both the user id and the vehicle VIN in the path, while update uses only
			// the user id.
			if (mType == 1) {
				url = "fence/" + userId + "/" + vin + "/addFence";
			} else {
				url = "fence/" + userId + "/updateFence";
			}
			Log.e("xqm:", "修改围栏传的参数：" + jsonString);
			// Sends the fence as a UTF-8 JSON body. A success response is parsed in
			// handleSaveRailResultString, and a transport failure shows the add or update failure
			// toast.
			SirunHttpClient.post(this, Urls.WEB_ULR + url, new StringEntity(jsonString, "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							handleSaveRailResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							if (mType == 1) {
								Toast.makeText(OwnSettingRailAddActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(OwnSettingRailAddActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	/**
	 * 处理保存返回结果
	 * 
	 * @param resultString
	 */
	private void handleSaveRailResultString(String resultString) {
		// The save counts as successful only when "result" equals 1 and "srresult" is true; every
		// other case shows the failure toast and leaves the screen open.
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int status = (Integer) json.get("result");
		if (status == 1) {
			if (json.getBoolean("srresult")) {
				// Finishes every activity registered for "add_rail_close", this one included,
				// before the explicit finish().
				Intent closerIntent = new Intent("add_rail_close");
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
	 * 设置周期
	 */
	private void cycleIntent() {
		// Opens the weekday screen; its choice is picked up in onResume through the application
		// object.
		Intent cycleIntent = new Intent(this, OwnSettingRailCycleActivity.class);
		startActivity(cycleIntent);
	}

	/**
	 * 显示时间选择器
	 */
	private void showTimePicker() {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.own_setting_rail_add_timer, null);
		TextView promptView = (TextView) view.findViewById(R.id.rail_add_time_title);
		timePicker = (TimePicker) view.findViewById(R.id.rail_add_time_picker);
		TextView completeView = (TextView) view.findViewById(R.id.rail_add_time_complete);
		// Opening the start stage clears both times to the "not picked" state, so a half-finished
		// earlier pass is discarded. The end stage keeps the start values.
		if (mIsStart) {
			mStartHour = -1;
			mEndHour = -1;
			mStartMin = 0;
			mEndMin = 0;
			promptView.setText("开始时间");
		} else {
			promptView.setText("结束时间");
		}
		completeView.setOnClickListener(this);
		timePicker.setIs24HourView(true);
		// The picker starts at the current time, read back from an "HH-mm" string.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm", Locale.getDefault());
		String curTime = sdf.format(new Date());
		timePicker.setCurrentHour(Integer.parseInt(curTime.split("-")[0]));
		timePicker.setCurrentMinute(Integer.parseInt(curTime.split("-")[1]));
		// This only fires when the user moves the picker. An untouched stage stays at -1, and
		// handleCompleteClick fills it with the current time.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				if (mIsStart) {
					mStartHour = hourOfDay;
					mStartMin = minute;
				} else {
					mEndHour = hourOfDay;
					mEndMin = minute;
				}
			}
		});
		// The dialog is shown before its content view is set on the window, and the focus flags
		// are cleared so the picker's text fields can take input.
		mModifyDialog = new AlertDialog.Builder(this).create();
		mModifyDialog.show();
		mModifyDialog.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mModifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mModifyDialog.getWindow().setContentView(view);
	}

	/**
	 * 处理点击完成
	 */
	private void handleCompleteClick() {
		// A two-stage flow. Completing the start stage closes that dialog and opens the end stage;
		// showTimePicker does not reset values when mIsStart is false, so defaulting the start
		// afterwards is safe. Completing the end stage checks that the end is strictly later than
		// the start. Example: start 9:30 with end 9:30 is rejected, and end 10:00 is accepted. A
		// rejection leaves the dialog open in the end stage.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm", Locale.getDefault());
		if (mIsStart) {
			mIsStart = false;
			mModifyDialog.cancel();
			showTimePicker();
			// 如果开始时间为完成，默认时间为当前时间
			if (mStartHour == -1) {
				String curTime = sdf.format(new Date());
				mStartHour = Integer.parseInt(curTime.split("-")[0]);
				mStartMin = Integer.parseInt(curTime.split("-")[1]);
			}
		} else {
			// An untouched end picker takes the current time, then runs the check once more; it
			// cannot repeat, because the end hour is no longer -1.
			if (mEndHour == -1) {
				String curTime = sdf.format(new Date());
				mEndHour = Integer.parseInt(curTime.split("-")[0]);
				mEndMin = Integer.parseInt(curTime.split("-")[1]);
				handleCompleteClick();
			} else {
				if (mEndHour < mStartHour) {
					Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
				} else {
					if (mStartHour == mEndHour) {
						if (mEndMin < mStartMin || mEndMin == mStartMin) {
							Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
						} else {
							cancleDialog();
						}
					} else {
						cancleDialog();
					}
				}
			}

		}
	}

	/**
	 * 取消对话框
	 */
	private void cancleDialog() {

		// Pads single digits; for example, 7 and 5 become "07" and "05", shown as "07:05-18:30".
		if (mStartHour < 10) {
			mStartHourString = "0" + mStartHour;
		} else {
			mStartHourString = "" + mStartHour;
		}
		if (mEndHour < 10) {
			mEndHourString = "0" + mEndHour;
		} else {
			mEndHourString = "" + mEndHour;
		}
		if (mEndMin < 10) {
			mEndMinString = "0" + mEndMin;
		} else {
			mEndMinString = "" + mEndMin;
		}
		if (mStartMin < 10) {
			mStartMinString = "0" + mStartMin;
		} else {
			mStartMinString = "" + mStartMin;
		}
		mTimeView.setText(mStartHourString + ":" + mStartMinString + "-" + mEndHourString + ":"
				+ mEndMinString);
		mModifyDialog.cancel();
		// Resetting to the start stage makes the next tap on the time row begin a fresh pass.
		mIsStart = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_save_fence:
			// The save icon sends the request without reviewData, relying on the values already
			// loaded in edit mode.
			sendSaveRailRequest();
			break;
		case R.id.rail_add_cycle_layout:
			cycleIntent();
			break;
		case R.id.rail_add_time_complete:
			// 完成
			handleCompleteClick();
			break;
		case R.id.rail_add_time_layout:
			// 启用时间
			showTimePicker();
			break;
		case R.id.rail_add_mode_layout:
			mRailUtils.showModeSelect(OwnSettingRailAddActivity.this, parentView);
			break;
		case R.id.rail_add_back:
			this.finish();
			break;
		case R.id.rail_add_map_button:
			// The map button checks the form first, and only opens the map screen if every check
			// passes.
			reviewData();
			break;
		default:
			break;
		}
	}

	/**
	 * Triggered by the "add_rail_close" broadcast, which handleSaveRailResultString also sends.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	private AMapLocationClient locationClient = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared weekday choice so the next fence screen does not inherit it.
		SirunAppAplication.getInstance().setmCycleDomans(null);
		unregisterReceiver(receiver);

		mMapView.onDestroy();
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	@Override
	public void circle() {
		// Callback from SelectRailUtils when the circle mode is chosen; the radius row is shown
		// again.
		mMode = CIRCLE;
		mRailScopeLayout.setVisibility(View.VISIBLE);
		mModeView.setText("圆");
	}

	@Override
	public void polygon() {
		// A polygon has no radius, so the row is hidden and reviewData skips the radius check.
		mMode = FENCE;
		mRailScopeLayout.setVisibility(View.GONE);
		mModeView.setText("多边形");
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

	/**
	 * 绘制围栏
	 */
	private void drawFence() {
		// Builds one LatLng per stored vertex, draws them as a polygon with about 20% alpha (50 of
		// 255), and centres the camera on the first vertex at zoom 10 when any vertex exists.
		List<LatLng> mLatLngs = new ArrayList<LatLng>();
		for (int i = 0; i < mRailDomain.getFencePolygons().size(); i++) {
			PositionDomain positionDomain = mRailDomain.getFencePolygons().get(i);
			LatLng latLng = new LatLng(positionDomain.getLatitude(), positionDomain.getLongitude());
			mLatLngs.add(latLng);
		}

		PolygonOptions options = new PolygonOptions();
		options.addAll(mLatLngs);
		mAmap.addPolygon(options.strokeWidth(25).strokeColor(Color.argb(50, 3, 125, 0))
				.fillColor(Color.argb(50, 55, 155, 74)));
		Log.e("xqm", "latlngs:" + mLatLngs.size());
		if (mLatLngs.size() > 0) {
			mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLngs.get(0), 10f));
		}
	}

	/**
	 * 绘制圆
	 */
	private void drawCircle() {
		double latitude = mRailDomain.getFenceCenter().getLatitude();
		double longitude = mRailDomain.getFenceCenter().getLongitude();
		// The stored radius is multiplied by 1000 because CircleOptions takes metres; the 1–10
		// value checked in reviewData is therefore treated as kilometres.
		mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10f));
		DLog.e("mLatitude" + latitude + "mLongitude" + longitude);
		mAmap.addCircle(new CircleOptions().center(new LatLng(latitude, longitude))
				.radius(mRailDomain.getFenceRadii() * 1000).strokeColor(Color.argb(50, 3, 125, 0))
				.fillColor(Color.argb(50, 55, 155, 74)).strokeWidth(25));
	}

}

/*
 * Drives a vehicle maintenance screen that shows live readings (engine speed, fuel consumption,
 * coolant temperature, fuel level) and a six-digit odometer from a vehicle status object held by
 * the application singleton. onCreate inflates the layout, builds the loading dialog, wires the
 * views and posts a request whose reply fills the next-maintenance mileage field. onResume renders
 * the cached status. If none is cached, it registers this activity as the application's listener
 * and asks the application to fetch one, and notificationDataChange renders it when it arrives.
 * Clicks finish the screen or open the history, help or four-shop screens.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.CarMaintainAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomListView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Implementing the application's vehicle listener lets the application call notificationDataChange
 * on this activity once a status request completes.
 */
public class CarServiceMaintainActivity extends Activity implements View.OnClickListener,SirunAppAplication.NotificationVehicleListener
{
	private LinearLayout mBackLayout;
	private View mBarView;
	private TextView mTitleView;
	private TextView mOrderView;
	private ImageView mHistoryView;
	private ImageView mCar_maintain_historytwo;
	private TextView mCurDateView;
	private CustomListView mListView;
	private TextView mCorrectView;
	private TextView mTimeView;
	/**
	 * The six digit views show the odometer thousands value, from mNum1View (most significant) to
	 * mNum6View (least significant).
	 */
	private TextView mNum1View;
	private TextView mNum2View;
	private TextView mNum3View;
	private TextView mNum4View;
	private TextView mNum5View;
	private TextView mNum6View;
	private TextView mEngineView;
	private TextView mOilView;
	private TextView mWaterView;
	private TextView mOil2View;
	private TextView mKmView;
	private TextView mNextDateView;
	private TextView mCorrectNumView;
	private TextView mShopView;
	private TextView mCorrectListView;

	/**
	 * One dialog is shared by both requests, and each request's callbacks cancel it on success or
	 * failure.
	 */
	private Dialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_car_service_maintain);
		// The dialog must exist before sendGetServiceRequest runs, because that request's
		// callbacks cancel it.
		mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
		initView();
		// The mileage request runs once per creation, not on every resume.
		sendGetServiceRequest();
	}

	private void initView()
	{
		mCurDateView = (TextView) findViewById(R.id.car_maintain_cur_date);
		mListView = (CustomListView) findViewById(R.id.car_maintain_listview);
		mCorrectView = (TextView) findViewById(R.id.car_maintain_correct);
		mNum1View = (TextView) findViewById(R.id.car_maintain_num1);
		mNum2View = (TextView) findViewById(R.id.car_maintain_num2);
		mNum3View = (TextView) findViewById(R.id.car_maintain_num3);
		mNum4View = (TextView) findViewById(R.id.car_maintain_num4);
		mNum5View = (TextView) findViewById(R.id.car_maintain_num5);
		mNum6View = (TextView) findViewById(R.id.car_maintain_num6);
		mKmView = (TextView) findViewById(R.id.car_maintain_km);
		mTimeView = (TextView) findViewById(R.id.car_maintain_time);
		mEngineView = (TextView) findViewById(R.id.car_maintain_engine);
		mOilView = (TextView) findViewById(R.id.car_maintain_oil);
		mWaterView = (TextView) findViewById(R.id.car_maintain_water);
		mOil2View = (TextView) findViewById(R.id.car_maintain_oil2);
		mNextDateView = (TextView) findViewById(R.id.car_maintain_next_date);
		mCorrectNumView = (TextView) findViewById(R.id.car_maintain_correct_num);
		mShopView = (TextView) findViewById(R.id.car_maintain_shop);
		mCorrectListView = (TextView) findViewById(R.id.car_maintain_correct_list);
		mOrderView = (TextView) findViewById(R.id.car_maintain_correct_order);
		mHistoryView = (ImageView) findViewById(R.id.car_maintain_history);
		mBarView = findViewById(R.id.register1_actionbar);
		// The back button, title and second history icon are looked up inside the action bar view
		// rather than the whole layout.
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mCar_maintain_historytwo = (ImageView)mBarView.findViewById(R.id.car_maintain_historytwo);
		mCar_maintain_historytwo.setVisibility(View.VISIBLE);
		mCar_maintain_historytwo.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mHistoryView.setOnClickListener(this);
		mCorrectView.setOnClickListener(this);
		mShopView.setOnClickListener(this);
		mCorrectListView.setOnClickListener(this);
		mOrderView.setOnClickListener(this);
		// initData uses mTitleView and mListView, so it must run after they are assigned above.
		initData();
	}

	/**
	 * Holds the last status read from the application, re-read on every resume and every
	 * notification.
	 */
	private VehicleStatusDomain mVehicleStatusDomain;

	@Override
	protected void onResume()
	{
		super.onResume();
		mVehicleStatusDomain = SirunAppAplication.getInstance()
				.getmVehicleStatusDomain();
		if (mVehicleStatusDomain != null)
		{
			setDataToView();
		}
		else
		{
			// Registration comes before the request so the application can reach this activity
			// through notificationDataChange when the status arrives.
			SirunAppAplication.getInstance().setNotificationVehicleListener(this);
			SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
		}
	}

	private void setDataToView()
	{
		// Keeps only the text before the first space of the status time, e.g. "A B" becomes "A"; a
		// time with no space is kept whole.
		mCurDateView.setText("累计至" + mVehicleStatusDomain.getTime().split(" ")[0]
				+"，" + "您的爱车已行驶：");
		String engineSpeed = mVehicleStatusDomain.getEngineSpeed();
		// Each reading below shows its value plus a unit, or "--" with the unit when the value is
		// null or empty.
		if (!TextUtils.isEmpty(engineSpeed))
		{
			mEngineView.setText(engineSpeed + "rpm");
		}else{
			mEngineView.setText("--rpm");
		}
		String oilString = mVehicleStatusDomain.getAverageFuelConsumption();
		if (!TextUtils.isEmpty(oilString))
		{
			mOilView.setText(oilString + "L");
		}else{
			mOilView.setText("--L");
		}
		String waterString = mVehicleStatusDomain.getEngineCoolantTemperature();
		if (!TextUtils.isEmpty(waterString))
		{
			mWaterView.setText(waterString + "℃");
		}else{
			mWaterView.setText("--℃");
		}
		String oilString2 = mVehicleStatusDomain.getFuelAmountLevel();
		if (!TextUtils.isEmpty(oilString2))
		{
			mOil2View.setText(oilString2 + "%");
		}
		else{
			mOil2View.setText("--%");
		}
		// 保养信息
		String allKm = mVehicleStatusDomain.getOdometer();
		if (!TextUtils.isEmpty(allKm))
		{
			// The odometer must be a plain decimal integer string; integer division drops the
			// remainder, e.g. "123456" gives 123.
			int allKmInt = Integer.parseInt(allKm) / 1000;
			// Prefixing six zeros guarantees at least six characters, so none of the substrings
			// below goes out of range: 123 becomes "000000123", whose last six characters give the
			// digits 0,0,0,1,2,3. Values above 999999 show only their low six digits.
			String allKmString = "000000" + allKmInt;
			mNum6View.setText(allKmString.substring(allKmString.length() - 1,
					allKmString.length()));
			mNum5View.setText(allKmString.substring(allKmString.length() - 2,
					allKmString.length() - 1));
			mNum4View.setText(allKmString.substring(allKmString.length() - 3,
					allKmString.length() - 2));
			mNum3View.setText(allKmString.substring(allKmString.length() - 4,
					allKmString.length() - 3));
			mNum2View.setText(allKmString.substring(allKmString.length() - 5,
					allKmString.length() - 4));
			mNum1View.setText(allKmString.substring(allKmString.length() - 6,
					allKmString.length() - 5));
			int i = 5000 - allKmInt%5000;
		}
	}

	private void initData()
	{
		mTitleView.setText("保养");
		// The adapter is created without data and attached to the list.
		mAdapter = new CarMaintainAdapter();
		mListView.setAdapter(mAdapter);
	}

	private CarMaintainAdapter mAdapter;

	/**
	 * Shows the dialog, then posts to the relative path "dms/<userId>/<vin>/maintainRemind",
	 * without the Urls.WEB_ULR prefix used by sendGetServiceRequest.
	 */
	private void sendMaintainRemindRequest()
	{
		mLoadingDialog.show();
		// Auth headers are added to the shared client before each post.
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), getApplicationContext());
		String userId = PrefHelper.getUserId(getApplicationContext());
		String vinString = PrefHelper.getVehicleVin(getApplicationContext());
		String url = "dms/" + userId + "/" + vinString + "/maintainRemind";
		SirunHttpClient.post(url, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody)
			{
				handleMaintainRemindResultString(new String(responseBody));
			}

			@Override
			public void onFailure(Throwable error, String responseBody)
			{
				mLoadingDialog.cancel();
			}
		});
	}



	private void handleMaintainRemindResultString(String resultString)
	{
		// The dialog is cancelled before parsing, so it closes even if the body is not valid JSON.
		mLoadingDialog.cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The "result" field must be a JSON integer, since it is cast to Integer; the value 1 is
		// treated as success.
		int result = (Integer) json.get("result");
		if (result == 1)
		{
			String resultInfo = (String) json.getString("srresult");
		}
	}

	private void maintain4SIntent()
	{
		Intent maintain4SIntent = new Intent(this, CarMaintain4SActivity.class);
		startActivity(maintain4SIntent);
	}

	private void historyIntent()
	{
		Intent historyIntent = new Intent(getApplicationContext(),
				CarMaintainHistoryActivity.class);
		startActivity(historyIntent);
	}

	@Override
	public void onClick(View v)
	{
		// Both history icons open the same screen. The back button finishes this activity, so the
		// previous screen is shown again.
		switch (v.getId())
		{
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.car_maintain_historytwo:
			historyIntent();
			break;
		case R.id.car_maintain_history:
			historyIntent();
			break;
		case R.id.car_maintain_shop:
			Intent ownIntent = new Intent(getApplicationContext(),
					CarHelpActivity.class);
			// The help screen is opened with an int extra "type" set to 2.
			ownIntent.putExtra("type", 2);
			startActivity(ownIntent);
			break;
		case R.id.car_maintain_correct_order:
			myFourShop();
			break;
		default:
			break;
		}
	}

	@Override
	public void notificationDataChange()
	{
		// The status is read again from the application, not passed in, so this method and
		// onResume render from the same source.
		mVehicleStatusDomain = SirunAppAplication.getInstance()
				.getmVehicleStatusDomain();
		setDataToView();
	}
	private void sendGetServiceRequest()
	{
		AddRequestHeader.addHeader(SirunHttpClient.getClient(),
				getApplicationContext());
		String userId = PrefHelper.getUserId(getApplicationContext());
		String vin = PrefHelper.getVehicleVin(getApplicationContext());
		// The user id goes in the path and the VIN in the JSON body, giving a body such as
		// {"vin":"<vin>"}.
		String url = Urls.WEB_ULR + "dms/" + userId + "/maintain/nextMile";
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("vin", vin);
		try
		{
			// Building the UTF-8 StringEntity may throw UnsupportedEncodingException; in that case
			// the error is logged and no request is sent.
			SirunHttpClient.post(this, url, new StringEntity(
					CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  String responseBody)
						{
							// The dialog is cancelled before the body is parsed, so a parse error
							// cannot leave it open.
							mLoadingDialog.cancel();
							handleMainRestltString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error,
											  String responseBody)
						{
							mLoadingDialog.cancel();
						}
					});
		}
		catch (UnsupportedEncodingException e)
		{
			DLog.e(e.toString());
		}
	}

	/**
	 * When result is 1 and "srresult" is not empty, the mileage view shows srresult exactly as
	 * received; otherwise it keeps its current text.
	 */
	private void handleMainRestltString(String resultString)
	{
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		int result = (Integer) json.get("result");
		if (result == 1)
		{
			String srresult = (String) json.getString("srresult");
			if(!TextUtils.isEmpty(srresult)){
				mKmView.setText(""+srresult);
			}
		}
	}
	private void myFourShop(){
		Intent fourShopIntent = new Intent(getApplicationContext(),HomeOwnMyFourShopActivity.class);
		startActivity(fourShopIntent);
	}
}

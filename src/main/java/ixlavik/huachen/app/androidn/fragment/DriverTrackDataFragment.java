/*
 * Shows the summary tab of one trip: start and end places and times, distance, driving time,
 * speed, fuel, a map thumbnail, the trip score and the average score. The hosting activity must be
 * a DriverTrackDetailManager, which supplies the trip. onCreateView runs initView, which finds the
 * views and then calls initData. For a vehicle whose brand is "T600", every value, scores
 * included, is read from the UBI trip. Otherwise the trip fields are shown at once and the scores
 * arrive later through sendScoreRequest, handleScoreResultString and setScoreData. Both paths end
 * in initViewLayout, which sizes the two score bars from mScore and mAverageScore once layout is
 * done.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.DensityUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.RoundProgressBar;
import ixlavik.huachen.app.androidn.widget.SpringProgressView;

import org.apache.http.Header;

public class DriverTrackDataFragment extends Fragment{

	/**
	 * Host activity, cast in onCreate; it supplies whichever trip object initData reads.
	 */
	private DriverTrackDetailManager mDeatilManager;
	private RoundProgressBar mRoundProgressBar;

	private DriverTripDomain mTripDomain;
	private UBITripDomain mUbiTripDomain;
	private ImageView mCurScoreView;
	private ImageView mPastScoreView;

	private SpringProgressView mCurSpringView;
	private SpringProgressView mPastSpringView;
	private FrameLayout mCurLayout;
	private TextView mStartView;
	private TextView mStartTimeView;
	private TextView mEndView;
	private TextView mEndTimeView;
	private TextView mCurScoreTextView;
	private TextView mPastScoreTextView;
	private TextView mKmView;
	private TextView mDriverTimeView;
	private TextView mSpeedView;
	private TextView mOilView;
	private TextView mDateView;
	private ImageView mMapView;
	private TextView mScoreView;
	
	private ImageLoader imageLoader;
	/**
	 * Rebuilt in initData with the same settings on both paths: memory and disk caching, RGB_565
	 * bitmaps, corners rounded by 44 and exact stretching.
	 */
	private DisplayImageOptions options;
	
	
	/**
	 * Trip score and average score on a 0 to 100 scale. initData or the score response writes
	 * them, and setScoreData and the pre-draw listener read them later, so the bars use whatever
	 * values the fields hold when the draw happens.
	 */
	private int mScore;
	private int mAverageScore;
	private TextView mPriceView;
	private TextView mAvgOilView;
	private TextView mAvgPriceView;
	/**
	 * Created in onCreate, so it exists before sendScoreRequest shows it; both response callbacks
	 * cancel it.
	 */
	private Dialog mLoadingDialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeatilManager = (DriverTrackDetailManager) getActivity();
		// The dialog needs the activity as its context, so it is made here rather than where the
		// field is declared.
		mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track_data, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mRoundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.track_data_roundbar);
		mRoundProgressBar.setRoundWidth((int) DensityUtils.dip2px(
				getActivity(), 6));
		
		mCurScoreView = (ImageView) view.findViewById(R.id.track_data_score_cur_surplus);
		mPastScoreView = (ImageView) view.findViewById(R.id.track_data_score_past_surplus);
		
		mCurSpringView = (SpringProgressView) view.findViewById(R.id.track_data_score_cur);
		mPastSpringView = (SpringProgressView) view.findViewById(R.id.track_data_score_past);
		
		mCurLayout = (FrameLayout) view.findViewById(R.id.track_data_score_cur_layout);
		
		mStartView = (TextView) view.findViewById(R.id.track_data_start);
		mStartTimeView = (TextView) view.findViewById(R.id.track_data_start_time);
		mEndView = (TextView) view.findViewById(R.id.track_data_end);
		mEndTimeView = (TextView) view.findViewById(R.id.track_data_end_time);
		
		mCurScoreTextView = (TextView) view.findViewById(R.id.track_data_cur_score);
		mPastScoreTextView = (TextView) view.findViewById(R.id.track_data_past_score);
		mKmView = (TextView) view.findViewById(R.id.track_data_driver_km);
		mDriverTimeView = (TextView) view.findViewById(R.id.track_data_driver_time);
		mSpeedView = (TextView) view.findViewById(R.id.track_data_avg_speed);
		mOilView = (TextView) view.findViewById(R.id.track_data_oil);
		mDateView = (TextView) view.findViewById(R.id.track_data_date);
		mMapView = (ImageView) view.findViewById(R.id.track_data_map);
		mScoreView = (TextView) view.findViewById(R.id.track_data_score);

		// Both spring bars are drawn full. The scores show instead through the widths that
		// initViewLayout gives the surplus image views.
		mCurSpringView.setMaxCount(100);
		mCurSpringView.setCurrentCount(100);
		mPastSpringView.setMaxCount(100);
		mPastSpringView.setCurrentCount(100);
		
		// A maximum of 100 lets a score be passed straight to setProgress.
		mRoundProgressBar.setMax(100);
		
		// Runs last because it writes into every view found above.
		initData();
		
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		final SirunAppAplication application = SirunAppAplication.getInstance();
		UserVehicleInfo vehicleInfo = application.getmVehicleInfo();
		// The brand decides the data source. Only "T600" reads UBITripDomain; every other brand,
		// an empty one included, uses DriverTripDomain and the network score.
		if (!TextUtils.isEmpty(vehicleInfo.getBrand())
				&& "T600".equals(vehicleInfo.getBrand())) {
			mUbiTripDomain = mDeatilManager.getmUbiTripDomain();
			String allTime = mUbiTripDomain.getStartTimes();
			// Start and end times are expected as a date, a space, then a clock time of at least
			// five characters, so "08:30:15" shows as "08:30". This branch does not check for
			// empty strings.
			String[] all = allTime.split(" ");
			String date = all[0];
			mDateView.setText(date);
			mStartView.setText(mUbiTripDomain.getStartStreet());
			String time = all[1];
			mStartTimeView.setText(time.substring(0, 5).toString());
			String endTimes = mUbiTripDomain.getEndTimes();
			String[] endAll = endTimes.split(" ");
			String endTime = endAll[1];
			mEndTimeView.setText(endTime.substring(0, 5).toString());
			mEndView.setText(mUbiTripDomain.getEndStreet());
			// Level and history level must be integer strings, because parseInt throws on anything
			// else.
			mScore = Integer.parseInt(mUbiTripDomain.getLevel());
			mAverageScore = Integer.parseInt(mUbiTripDomain.getHistoryLevel());
			mRoundProgressBar.setProgress(mScore);
			// The scores are already known here, so the bars can be sized without a request.
			initViewLayout();
			mScoreView.setText(mUbiTripDomain.getLevel());
			mCurScoreTextView.setText(mUbiTripDomain.getLevel());
			mPastScoreTextView.setText(mUbiTripDomain.getHistoryLevel());
			mKmView.setText(mUbiTripDomain.getDriverMileage() + "km");
			mDriverTimeView.setText(mUbiTripDomain.getDriverTime() + "分钟");
			mSpeedView.setText(mUbiTripDomain.getAverageSpeed() + "KM/H");
			mOilView.setText(mUbiTripDomain.getFuel() + "L");
			imageLoader
					.displayImage(mUbiTripDomain.getImgUrl(), mMapView, options);
		} else {
			mTripDomain = mDeatilManager.getmTripDomain();
			// The request is asynchronous, so the text below is filled in before any score comes
			// back.
			sendScoreRequest();
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(44))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			
			// 开始时间 结束时间
			String startAllTime = mTripDomain.getStartTime();
			String startTime = "";
			// An empty start time leaves the date and start views unchanged and keeps startTime
			// empty, which later sends driving time to the "--分" case.
			if (!TextUtils.isEmpty(startAllTime)) {
				String[] startArray = startAllTime.split(" ");
				String date = startArray[0];
				mDateView.setText(date);
				startTime = startArray[1];
				mStartTimeView.setText(startTime.substring(0, 5).toString());
			}
			
			// 开始地点
			mStartView.setText(mTripDomain.getStartAdress());
			
			String endAllTime = mTripDomain.getEndTime();
			String endTime = "";
			if (!TextUtils.isEmpty(endAllTime)) {
				String[] endArray = endAllTime.split(" ");
				endTime = endArray[1];
				mEndTimeView.setText(endTime.substring(0, 5).toString());
			}
			
			// 结束地点
			mEndView.setText(mTripDomain.getStopAdress());
			
			// 距离
			if (!TextUtils.isEmpty(mTripDomain.getStartOdometer()) && !TextUtils.isEmpty(mTripDomain.getEndOdometer())) {
				float startOdo = Float.parseFloat(mTripDomain
						.getStartOdometer());
				float endOdo = Float.parseFloat(mTripDomain
						.getEndOdometer());
				// Odometer readings are divided by 1000 for kilometres: readings 12500 and 15000
				// give 2.5km. The float is shown without rounding.
				mKmView.setText((endOdo - startOdo) / 1000 + "km");
			}
			
			// 驾驶时间
			if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
				// This is the difference in seconds between the end and start clock times, wrapped
				// past midnight, formatted by secondChangHM.
				mDriverTimeView.setText(CommonUtils.secondChangHM((CommonUtils.timeChangeSecond(endTime) - CommonUtils.timeChangeSecond(startTime) + 86400) % 86400));
			} else {
				// Reached when either clock time is empty. In the branch above, with clock times
				// counted in seconds of the day, a trip from 23:50:00 to 00:10:00 gives (600 −
				// 85800 + 86400) % 86400 = 1200 seconds.
				mDriverTimeView.setText("--分");
			}
			
			// 平均速度
			if (!TextUtils.isEmpty(mTripDomain.getAverageSpeed())) {
				// Speed and fuel show a "--" placeholder with the unit when the value is empty.
				mSpeedView.setText(mTripDomain.getAverageSpeed() + "KM/H");
			} else {
				mSpeedView.setText("--KM/H");
			}
			
			// 平均油耗
			if (!TextUtils.isEmpty(mTripDomain.getAverageFuelConsumption())) {
				mOilView.setText(mTripDomain.getAverageFuelConsumption() + "L");
			} else {
				mOilView.setText("--L");
			}
			
			// The thumbnail path is built under WEB_ULR from the user id stored in preferences and
			// the trip id.
			String url = Urls.WEB_ULR + "/vehicles" + "/"
					+ PrefHelper.getUserId(SirunAppAplication.getInstance())
					+ "/" + mTripDomain.getTripId() + "/tripThumbnail";
			DLog.e("pic-url==="+url);
			
			// Loads asynchronously into mMapView with the rounded options.
			imageLoader.displayImage(url, mMapView, options);
		}

	}

	/**
	 * Fetches the score for mTripDomain's trip id. The dialog shown here is closed by either
	 * callback before the views are updated.
	 */
	private void sendScoreRequest(){
		mLoadingDialog.show();
		String scoreUrl = Urls.WEB_ULR + "drivescore/score/" + mTripDomain.getTripId();
		SirunHttpClient.getUrl(scoreUrl,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headerArray, String responseString) {
						handleScoreResultString(new String(responseString));
					}

					@Override
					public void onFailure(Throwable error, String content) {
						mLoadingDialog.cancel();
						// On failure the views show the current fields, which are still 0 on this
						// path because only a successful response sets them.
						setScoreData();

					}

				}
		);
	}
	
	/**
	 * A "success" value of 0 marks a good result, and only then are score and average copied. Any
	 * other value still calls setScoreData, which shows the earlier numbers. A missing "success"
	 * key makes the unboxing cast throw.
	 */
	private void handleScoreResultString(String resultString){
		mLoadingDialog.cancel();
		DLog.e(resultString);
		JSONObject object = (JSONObject) JSON.parse(resultString);
		int success = (Integer) object.get("success");
		if (success == 0) {
			mScore = object.getInteger("score");
			mAverageScore = object.getInteger("average");
		}
		
		setScoreData();
	}
	
	/**
	 * Writes both scores as text, sets the ring, then queues the bar resize.
	 */
	private void setScoreData() {
		mScoreView.setText(""+mScore);
		mRoundProgressBar.setProgress(mScore);
		mCurScoreTextView.setText(""+mScore);
		mPastScoreTextView.setText(""+mAverageScore);
		initViewLayout();
		
	}
	
	
	/**
	 * Registers a pre-draw listener on mCurLayout so that widths are read after layout, when
	 * getWidth no longer returns 0.
	 */
	private void initViewLayout() {
		ViewTreeObserver vto = mCurLayout.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so each registration runs once; every call to
				// setScoreData adds another.
				mCurLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				FrameLayout.LayoutParams m = (FrameLayout.LayoutParams) mCurScoreView.getLayoutParams();
				// Width is (100 − score) / 100 of the layout width. A score of 80 on a 500px
				// layout gives 0.2 × 500 = 100px; a score of 100 gives 0, and a score of 0 gives
				// the full width.
				double i = (100-mScore)/100.0;
				double w = i * mCurLayout.getWidth(); 
				m.width = (int)w;
				m.height = mCurLayout.getHeight();
				mCurScoreView.setLayoutParams(m);
				
				
				// The average bar is also sized against mCurLayout's width and height.
				FrameLayout.LayoutParams m2 = (FrameLayout.LayoutParams) mPastScoreView.getLayoutParams();
				double i2 = (100-mAverageScore)/100.0;
				double w2 = i2 * mCurLayout.getWidth(); 
				m2.width = (int)w2;
				m2.height = mCurLayout.getHeight();
				mPastScoreView.setLayoutParams(m2);
				
				// Returning true lets the current frame draw.
				return true;
			}
		});
	}
}

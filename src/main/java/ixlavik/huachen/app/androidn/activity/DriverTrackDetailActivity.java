/*
 * Shows the details of one recorded trip, passed in as the serializable "trip" extra: start and
 * end address and time, date, distance, duration, average speed, average fuel use and a map
 * thumbnail. initWidget sets the layout, initView binds the views and then initData fills them, so
 * the views exist before any text is set. Missing string fields show placeholders ("--分",
 * "--KM/H", "--L") or stay blank, and the thumbnail is loaded through Universal Image Loader.
 */
package ixlavik.huachen.app.androidn.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

public class DriverTrackDetailActivity extends BaseActivity {

	private LinearLayout mBackLayout;
	private TextView mStartView;
	private TextView mStartTimeView;
	private TextView mEndView;
	private TextView mEndTimeView;
	private TextView mDateView;
	private TextView mKmView;
	private TextView mTravelTimeView;
	private TextView mSpeedView;
	private TextView mOilView;
	private ImageView mMapView;

	private DriverTripDomain mTripDomain;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void initWidget() {
		setContentView(R.layout.driver_track_data_detail);
		initView();
	}

	private void initView() {
		mStartView = (TextView) findViewById(R.id.track_data_start);
		mStartTimeView = (TextView) findViewById(R.id.track_data_start_time);
		mEndView = (TextView) findViewById(R.id.track_data_end);
		mEndTimeView = (TextView) findViewById(R.id.track_data_end_time);
		mDateView = (TextView) findViewById(R.id.track_data_date);
		mKmView = (TextView) findViewById(R.id.track_data_driver_km);
		mTravelTimeView = (TextView) findViewById(R.id.track_data_driver_time);
		mSpeedView = (TextView) findViewById(R.id.track_data_avg_speed);
		mOilView = (TextView) findViewById(R.id.track_data_oil);
		mMapView = (ImageView) findViewById(R.id.track_data_map);

		mBackLayout = (LinearLayout) findViewById(R.id.track_data_back);
		mBackLayout.setOnClickListener(this);

		initData();

	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		// Bitmaps are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel, no
		// alpha), stretched to fill the view exactly and drawn with rounded corners of radius 44.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		// The extra must be present; a missing one leaves mTripDomain null and the next line
		// throws.
		mTripDomain = (DriverTripDomain) getIntent().getSerializableExtra("trip");

		String startAllTime = mTripDomain.getStartTime();
		String startTime = "";
		if (!TextUtils.isEmpty(startAllTime)) {
			// Expects a date part and a time part separated by a single space, and the time part
			// needs at least five characters; for example a time part "08:15:30" is shown as
			// "08:15".
			String[] dates = startAllTime.split(" ");
			String date = dates[0];
			mDateView.setText(date);
			startTime = dates[1];
			mStartTimeView.setText(startTime.substring(0, 5).toString());
		}

		mStartView.setText(mTripDomain.getStartAdress());

		String endAllTime = mTripDomain.getEndTime();
		String endTime = "";
		if (!TextUtils.isEmpty(endAllTime)) {
			String[] dates = endAllTime.split(" ");
			endTime = dates[1];
			mEndTimeView.setText(endTime.substring(0, 5).toString());
		}

		mEndView.setText(mTripDomain.getStopAdress());
		if (!TextUtils.isEmpty(mTripDomain.getStartOdometer())
				&& !TextUtils.isEmpty(mTripDomain.getEndOdometer())) {
			float startOdometer = Float.parseFloat(mTripDomain
					.getStartOdometer());
			float endOdometer = Float.parseFloat(mTripDomain.getEndOdometer());
			// The difference is divided by 1000 and appended as float text, e.g. start "12000" and
			// end "15500" give "3.5km"; a non-numeric reading throws NumberFormatException.
			mKmView.setText((endOdometer - startOdometer) / 1000 + "km");
		}

		// Only the time-of-day parts are subtracted; a trip that passes midnight is wrapped into the next day.
		if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
			// Worked example: with 86000 as the start and 1000 as the end count, (1000 - 86000 +
			// 86400) % 86400 = 1400, while equal times give 0.
			mTravelTimeView.setText(CommonUtils.secondChangHM((CommonUtils
					.timeChangeSecond(endTime)
					- CommonUtils.timeChangeSecond(startTime) + 86400) % 86400));
		} else {
			mTravelTimeView.setText("--分");
		}

		if (!TextUtils.isEmpty(mTripDomain.getAverageSpeed())) {
			mSpeedView.setText(mTripDomain.getAverageSpeed() + "KM/H");
		} else {
			mSpeedView.setText("--KM/H");
		}
		if (!TextUtils.isEmpty(mTripDomain.getAverageFuelConsumption())) {
			mOilView.setText(mTripDomain.getAverageFuelConsumption() + "L");
		} else {
			mOilView.setText("--L");
		}
		// The thumbnail URL is the web base plus /vehicles/<user id>/<trip id>/tripThumbnail,
		// using the user id stored for the application instance.
		String pic=Urls.WEB_ULR+"/vehicles/"+PrefHelper.getUserId(SirunAppAplication.getInstance())+"/"+mTripDomain.getTripId()+"/tripThumbnail";
		DLog.e("pic-url==="+pic);
		imageLoader.displayImage(pic, mMapView, options);

	}

	@Override
	public void widgetClick(View v) {
		// Only the back layout is registered, so any click here ends the screen.
		finish();
	}
}

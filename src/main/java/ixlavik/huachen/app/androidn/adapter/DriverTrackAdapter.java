/*
 * Shows one row per recorded trip from a list of DriverTripDomain objects. Each row holds a date
 * and start and end clock times cut from the trip timestamps, start and end addresses from the
 * first and last entries of the trip's position list, the distance from the odometer readings,
 * average fuel use and speed, and a thumbnail. The thumbnail URL is built from the base web URL,
 * the stored user id and the trip id, and Universal Image Loader fetches it into the row with
 * shared caching and rounded-corner options. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain2;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

import java.util.List;

public class DriverTrackAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<DriverTripDomain> tripDomains;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all rows. Images are cached in memory and on disk and decoded as RGB_565, which
	 * uses two bytes per pixel instead of four for ARGB_8888. Corners are rounded with radius 44,
	 * and images are stretched to the view's exact size.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(44))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	public void setTripDomains(List<DriverTripDomain> tripDomains) {
		this.tripDomains = tripDomains;
	}

	public DriverTrackAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Dereferences the trip list, so setTripDomains must run before the adapter is attached.
		return tripDomains.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.driver_track_item, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) view
					.findViewById(R.id.driver_track_item_date);
			holder.picView = (ImageView) view
					.findViewById(R.id.driver_track_item_pic);
			holder.startView = (TextView) view
					.findViewById(R.id.driver_track_item_start);
			holder.startTimeView = (TextView) view
					.findViewById(R.id.driver_track_item_start_time);
			holder.kmView = (TextView) view
					.findViewById(R.id.driver_track_item_kl);
			holder.scoreView = (TextView) view
					.findViewById(R.id.driver_track_item_score);
			holder.endTiemView = (TextView) view
					.findViewById(R.id.driver_track_item_end_time);
			holder.endView = (TextView) view
					.findViewById(R.id.driver_track_item_end);
			holder.scoreFen = (TextView) view
					.findViewById(R.id.driver_track_item_scorefen);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		DriverTripDomain tripDomain = tripDomains.get(position);
		String startAllTime = tripDomain.getStartTime();
		String startTime = "";
		if (!TextUtils.isEmpty(startAllTime)) {
			// Expects the shape "YYYY-MM-DD hh:mm:ss". substring(5) of the date part turns
			// "YYYY-MM-DD" into "MM-DD", and the first five characters of the time part give
			// "hh:mm". A value without a space makes dates[1] throw.
			String[] dates = startAllTime.split(" ");
			String date = dates[0];
			holder.dateView.setText(date.substring(5, date.length()).toString());
			startTime = dates[1];
			holder.startTimeView.setText(startTime.substring(0, 5).toString());
		} else {
			holder.dateView.setText("");
			holder.startTimeView.setText("");
		}

		String endAllTime = tripDomain.getEndTime();
		String endTime = "";
		if (!TextUtils.isEmpty(endAllTime)) {
			// Only the clock part of the end timestamp is shown, cut the same way to "hh:mm".
			endTime = endAllTime.split(" ")[1];
			holder.endTiemView.setText(endTime.substring(0, 5).toString());
		} else {
			holder.endTiemView.setText("");
		}

		// The start address comes from the first position entry and the end address from the last.
		// With a single entry both show the same address, and an empty list throws.
		holder.startView.setText(((DriverTripDomain2) tripDomain.getPositionList().get(0))
				.getAddress());
		holder.endView.setText(((DriverTripDomain2) tripDomain.getPositionList()
				.get(tripDomain.getPositionList().size() - 1)).getAddress());

		// Both readings must be present. The difference is divided by 1000 in float arithmetic, so
		// readings "12000" and "15500" show "3.5km".
		if (!TextUtils.isEmpty(tripDomain.getStartOdometer())
				&& !TextUtils.isEmpty(tripDomain.getEndOdometer())) {
			float startOdometer = Float.parseFloat(tripDomain
					.getStartOdometer());
			float endOdometer = Float
					.parseFloat(tripDomain.getEndOdometer());
			holder.kmView.setText(((endOdometer - startOdometer) / 1000)
					+ "km");
		} else {
			holder.kmView.setText("");
		}

		if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(startTime)) {
		
		}
		// The view held as scoreView shows average fuel consumption, and scoreFen shows average
		// speed. Appending "" turns whatever type the getters return into text.
		holder.scoreView.setText(tripDomain.getAverageFuelConsumption() + "");
		holder.scoreFen.setText(tripDomain.getAverageSpeed() + "");
		// The user id is read from preferences on every bind, so the URL follows whichever user is
		// stored at that moment.
		String url = Urls.WEB_ULR + "/vehicles/"
				+ PrefHelper.getUserId(SirunAppAplication.getInstance())
				+ "/" + tripDomain.getTripId() + "/tripThumbnail";
		DLog.e("pic-url===" + url);
		// Loading is asynchronous, and the shared caching options let a thumbnail that was already
		// fetched be reused when the row is bound again.
		imageLoader.displayImage(url, holder.picView, options);
		return view;
	}

	private class ViewHolder {
		TextView dateView;
		ImageView picView;
		TextView startView;
		TextView startTimeView;
		TextView endView;
		TextView endTiemView;
		TextView kmView;
		TextView oilView;
		TextView scoreView;
		TextView scoreFen; // 速度
	}
}

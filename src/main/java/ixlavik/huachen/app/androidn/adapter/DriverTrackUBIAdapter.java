/*
 * Shows one row per UBITripDomain trip, using the same row layout as DriverTrackAdapter. Each row
 * holds a date, start and end clock times, start and end streets, the driven mileage, the driving
 * time value and a thumbnail. The streets and the thumbnail URL are taken directly from each trip
 * instead of being derived from a position list or built from ids. Rows are recycled through a
 * ViewHolder kept in the view tag, and the trip list must be set before the adapter is attached.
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
import ixlavik.huachen.app.androidn.domian.UBITripDomain;

import java.util.List;

public class DriverTrackUBIAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<UBITripDomain> mUbiTripDomains;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Same display settings as DriverTrackAdapter: memory and disk caching, RGB_565 decoding,
	 * corner radius 44 and exact stretching.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(44))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	public void setmUbiTripDomains(List<UBITripDomain> mUbiTripDomains) {
		this.mUbiTripDomains = mUbiTripDomains;
	}

	public DriverTrackUBIAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mUbiTripDomains.size();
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
		// Inflates a row and caches its lookups only when no recycled row is available; otherwise
		// the holder is reused from the tag.
		if(view == null){
			view = mInflater.inflate(R.layout.driver_track_item, null);
			holder = new ViewHolder();
			holder.dateView = (TextView) view.findViewById(R.id.driver_track_item_date);;
			holder.picView = (ImageView) view.findViewById(R.id.driver_track_item_pic);
			holder.startView = (TextView) view.findViewById(R.id.driver_track_item_start);
			holder.startTimeView = (TextView) view.findViewById(R.id.driver_track_item_start_time);
			holder.kmView = (TextView) view.findViewById(R.id.driver_track_item_kl);
			holder.scoreView = (TextView) view.findViewById(R.id.driver_track_item_score);
			holder.endTiemView = (TextView) view.findViewById(R.id.driver_track_item_end_time);
			holder.endView = (TextView) view.findViewById(R.id.driver_track_item_end);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		UBITripDomain tripDomain = mUbiTripDomains.get(position);
		
		String startAllTime = tripDomain.getStartTimes();
		if(!TextUtils.isEmpty(startAllTime)){
			// Cut as for plain trips: "YYYY-MM-DD hh:mm:ss" yields "MM-DD" and "hh:mm". A value
			// without a space throws at dates[1], and a time part shorter than five characters
			// throws in substring.
			String[] dates = startAllTime.split(" ");
			String date = dates[0];
			holder.dateView.setText(date.substring(5, date.length()).toString());
			String startTime = dates[1];
			holder.startTimeView.setText(startTime.substring(0, 5).toString());
		}else{
			holder.dateView.setText("");
			holder.startTimeView.setText("");
		}
		holder.startView.setText(tripDomain.getStartStreet());
		// The mileage is shown as given, with no unit conversion, unlike the odometer difference
		// in DriverTrackAdapter.
		holder.kmView.setText(tripDomain.getDriverMileage()+"km");
		String endAllTime = tripDomain.getEndTimes();
		if(!TextUtils.isEmpty(endAllTime)){
			String endTime = endAllTime.split(" ")[1];
			holder.endTiemView.setText(endTime.substring(0, 5).toString());
		}else{
			holder.endTiemView.setText("");
		}
		holder.endView.setText(tripDomain.getEndStreet());
		// The score view shows the trip's driver time value followed by 分.
		holder.scoreView.setText(tripDomain.getDriverTime() + "分");
		String url = tripDomain.getImgUrl();
		// The URL comes straight from the trip, and the caching options let a thumbnail that was
		// already fetched be reused when the row is bound again.
		imageLoader.displayImage(url, holder.picView, options);
		return view;
	}

	private class ViewHolder{
		TextView dateView;
		ImageView picView;
		TextView startView;
		TextView startTimeView;
		TextView endView;
		TextView endTiemView;
		TextView kmView;
		TextView oilView;
		TextView scoreView;
	}
}

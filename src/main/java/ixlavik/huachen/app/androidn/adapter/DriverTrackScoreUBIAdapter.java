/*
 * Lists deduction entries, one row per string of the form category-number, and shows the category
 * and the number as a negative score. The list must be set with setmScoreList before the adapter
 * is attached, since getCount reads it directly.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

import java.util.List;

public class DriverTrackScoreUBIAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mScoreList;

	public void setmScoreList(List<String> mScoreList) {
		this.mScoreList = mScoreList;
	}

	public DriverTrackScoreUBIAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mScoreList.size();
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
		if(view == null){
			view = mInflater.inflate(R.layout.driver_track_score_item, null);
			holder = new ViewHolder();
			holder.categoryView = (TextView) view.findViewById(R.id.score_item_category_view);
			holder.scoreView = (TextView) view.findViewById(R.id.score_item_score_view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		String str = mScoreList.get(position);
		// Splits on every hyphen and uses only the first two parts. "abc-3" shows abc and "-3分",
		// and "a-b-3" shows a and "-b分". A string without a hyphen makes scorStrings[1] throw.
		String[] scorStrings = str.split("-");
		holder.categoryView.setText(scorStrings[0]);
		holder.scoreView.setText("-" + scorStrings[1] + "分");
		return view;
	}

	private class ViewHolder{
		TextView categoryView;
		TextView scoreView;
	}
}

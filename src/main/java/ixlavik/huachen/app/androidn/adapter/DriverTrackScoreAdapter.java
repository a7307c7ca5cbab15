/*
 * Lists category and score pairs, one row per string, splitting each string into a category label
 * and a score label. The strings must be set through setmDetailScores before the adapter is
 * attached, since getCount reads the list directly.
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

public class DriverTrackScoreAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mDetailScores;

	public void setmDetailScores(List<String> mDetailScores) {
		this.mDetailScores = mDetailScores;
	}

	public DriverTrackScoreAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mDetailScores.size();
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
		String str = mDetailScores.get(position);
		// Strips braces and slashes, splits on colons, then drops each part's first and last
		// character. For example, {"a":"5"} becomes "a":"5", splits into "a" and "5" with their
		// quotes, and shows a and 5. Only parts 0 and 1 are used. A string without a colon makes
		// describeScore[1] throw.
		String[] describeScore = str.replace("{", "").replace("}", "").replace("/", "").split(":");
		holder.categoryView.setText(describeScore[0].substring(1, describeScore[0].length()-1));
		holder.scoreView.setText(describeScore[1].substring(1, describeScore[1].length()-1));
		return view;
	}

	private class ViewHolder{
		TextView categoryView;
		TextView scoreView;
	}
}

/*
 * Adapts a list of plain strings to grid cells, each cell a label plus a select icon that is
 * always hidden. Count and labels both come from one internal list that starts empty and that no
 * method here fills.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Cycle-day labels for the grid of the add-fence screen, one label per cell without the select
 * mark. The screen only declares this adapter and hands it no data, so it shows no cells.
 */
public class OwnSettingRailAddCycleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Cell text by position; getView reads it with get, so a position at or past its size throws.
	 */
	private List<String> mCycleDatas = new ArrayList<String>();

	public OwnSettingRailAddCycleAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCycleDatas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.own_setting_rail_cycle_item, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView
					.findViewById(R.id.rail_cycle_item_name);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.rail_cycle_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.timeView.setText(mCycleDatas.get(position));
		// The select icon is hidden on every bind, recycled cells included, so no cell shows as
		// selected whatever a reused view held before.
		holder.selectView.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView timeView;
		ImageView selectView;
	}
}

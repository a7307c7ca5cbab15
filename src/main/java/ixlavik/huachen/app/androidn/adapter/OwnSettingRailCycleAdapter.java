/*
 * Shows RailCycleDomain entries as rows with their time text and a selection mark. The caller
 * passes the list to setmCycleDomains before the list first asks for its count. Rows are recycled
 * through a ViewHolder kept in the view tag.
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
import ixlavik.huachen.app.androidn.domian.RailCycleDomain;

import java.util.List;

public class OwnSettingRailCycleAdapter extends BaseAdapter {

	private List<RailCycleDomain> mCycleDomains;

	/**
	 * The list is held by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	public void setmCycleDomains(List<RailCycleDomain> mCycleDomains) {
		this.mCycleDomains = mCycleDomains;
	}

	private LayoutInflater mInflater;

	public OwnSettingRailCycleAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCycleDomains.size();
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
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.own_setting_rail_cycle_item, null);
			holder = new ViewHolder();
			holder.timeView = (TextView) convertView
					.findViewById(R.id.rail_cycle_item_name);
			holder.categoryView = (ImageView) convertView
					.findViewById(R.id.rail_cycle_item_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RailCycleDomain domain = mCycleDomains.get(position);
		holder.timeView.setText(domain.getTime());
		// Status 1 hides the mark, and any other value shows it with the selected icon. Both
		// branches set visibility because a recycled row may still hold the other state from an
		// earlier item.
		if (domain.getStatus() == 1) {
			holder.categoryView.setVisibility(View.GONE);
		} else {
			holder.categoryView.setVisibility(View.VISIBLE);
			holder.categoryView
					.setBackgroundResource(R.mipmap.ic_own_info_sex_select);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView timeView;
		private ImageView categoryView;
	}

}

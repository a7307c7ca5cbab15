package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Item lines nested in one maintenance history row, one line of text each. The history row hands
 * it no data (MainTainHistoryDomain has no item list), so nothing fills it and it shows no rows.
 */
public class CarMaintainHistory2Adapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> mItemList = new ArrayList<String>();

	public CarMaintainHistory2Adapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItemList.size();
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
			convertView = mInflater.inflate(R.layout.car_maintain_history2_item,
					null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.maintain_history2_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mItemList.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}

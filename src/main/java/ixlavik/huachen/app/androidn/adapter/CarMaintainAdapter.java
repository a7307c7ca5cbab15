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
 * Maintenance reminder rows, one line of text each. The screens using it hand it no data (the
 * maintainRemind reply is read and dropped), so nothing fills the list and it shows no rows.
 */
public class CarMaintainAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<String> mRemindList = new ArrayList<String>();

	public CarMaintainAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRemindList.size();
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
			convertView = mInflater.inflate(R.layout.car_maintain_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView
					.findViewById(R.id.car_maintain_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mRemindList.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
	}
}

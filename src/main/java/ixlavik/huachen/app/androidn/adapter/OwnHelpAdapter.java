/*
 * Feeds a list with a fixed set of help-topic titles: the count and items come from one static
 * array, the ids are the positions, and each row shows the title at its position.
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

/**
 * The four help topics, in the order OwnHelpDetailActivity expects their positions.
 */
public class OwnHelpAdapter extends BaseAdapter {

	/**
	 * Array order fixes both the row order and the position-based id, so reordering it changes
	 * which topic each position stands for.
	 */
	private static final String[] TITLES = { "道路救援", "紧急救援", "车辆位置查询", "防盗与追踪" };

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so the title view is looked up
		// only when a row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_help_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.own_help_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(TITLES[position]);

		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
	}
}

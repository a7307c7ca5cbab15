/*
 * Lists map search results as AMap PoiItem rows, each showing a 1-based number, the title and the
 * snippet. setPoiItems must be called before the adapter is attached. setmSelectPosition marks at
 * most one row with a selection icon, and getView compares each row's position against it.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

import java.util.List;

public class HomeDriverSearchAdapter extends BaseAdapter{

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<PoiItem> poiItems;
	/**
	 * -1 means no row is marked, since positions start at 0.
	 */
	private int mSelectPosition = -1;

	public void setPoiItems(List<PoiItem> poiItems) {
		this.poiItems = poiItems;
	}

	/**
	 * Only stores the index. The mark moves when rows are next redrawn, for example after
	 * notifyDataSetChanged.
	 */
	public void setmSelectPosition(int mSelectPosition) {
		this.mSelectPosition = mSelectPosition;
	}

	@Override
	public int getCount() {
		return poiItems.size();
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
					R.layout.home_driver_search_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.search_item_name);
			holder.numView = (TextView) convertView
					.findViewById(R.id.search_item_num);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.search_item_address);
			holder.selectView = (ImageView) convertView
					.findViewById(R.id.search_item_select);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		PoiItem poiItem=poiItems.get(position);

		// Numbering is 1-based: position 0 shows "1.", and position 9 shows "10.".
		holder.numView.setText((position + 1) + ".");
		holder.nameView.setText(poiItem.getTitle());
		holder.addressView.setText(poiItem.getSnippet());
		// Each row sets the icon's visibility either way, so a recycled row does not keep an old
		// mark.
		if (position == mSelectPosition) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView numView;
		TextView addressView;
		ImageView selectView;
	}

}

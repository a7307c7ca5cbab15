/*
 * Fills a grid of control tiles from a list of VehicleServiceDomain entries, which must be set
 * before the adapter is attached. getView gives each tile a default icon by position and then
 * replaces it with an open or closed icon when the entry's service code is one it knows. Divider
 * lines are set from the position alone, treating the tiles as rows of two.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;

import java.util.List;

public class HomeControl3Adapter extends BaseAdapter {

	/**
	 * Default icons indexed by position, so the list may hold at most five entries.
	 */
	private int[] imageIds = new int[] { R.mipmap.ic_control3_door_close,
			R.mipmap.ic_control3_window_close, R.mipmap.ic_control3_blow_close,
			R.mipmap.ic_control3_light_close, R.mipmap.ic_control3_trunk_close };

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<VehicleServiceDomain> mNeedServiceDomains;

	/**
	 * Stores the reference as given. getCount throws if this was never called.
	 */
	public void setmNeedServiceDomains(
			List<VehicleServiceDomain> mNeedServiceDomains) {
		this.mNeedServiceDomains = mNeedServiceDomains;
	}

	@Override
	public int getCount() {
		return mNeedServiceDomains.size();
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
					R.layout.sirun_control_layout3_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.control_item_imageview);
			holder.hLineView = convertView.findViewById(R.id.control_item_hline);
			holder.vLineView = convertView.findViewById(R.id.control_item_vline);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Starting icon; it is kept only when the service code below matches none of the listed
		// ones.
		holder.imageView.setBackgroundResource(imageIds[position]);

		VehicleServiceDomain mServiceDomain = mNeedServiceDomains.get(position);

		// Each listed code selects an icon pair. Status 1 shows the open image and any other
		// status the closed one. For example, code 10005 with status 1 shows the light-open icon.
		if (mServiceDomain.getServiceConfigCode() == 10006.0) {
			if (mServiceDomain.getServiceStatus() == 1)
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_trunk_open);
			else
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_trunk_close);
		} else if (mServiceDomain.getServiceConfigCode() == 10007.0) {
			if (mServiceDomain.getServiceStatus() == 1)
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_window_open);
			else
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_window_close);
		} else if (mServiceDomain.getServiceConfigCode() == 10005.0) {
			if (mServiceDomain.getServiceStatus() == 1)
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_light_open);
			else
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_light_close);
		} else if (mServiceDomain.getServiceConfigCode() == 10004.0) {
			if (mServiceDomain.getServiceStatus() == 1)
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_door_open);
			else
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_door_close);
		} else if (mServiceDomain.getServiceConfigCode() == 10011.0) {
			if (mServiceDomain.getServiceStatus() == 1)
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_blow_open);
			else
				holder.imageView
						.setBackgroundResource(R.mipmap.ic_control3_blow_close);
		}

		// Positions 0–3 fill the first two rows of two and get a horizontal divider below them;
		// later positions get none. For example, position 4 hides it.
		if (position <= 3) {
			holder.hLineView.setVisibility(View.VISIBLE);
		} else {
			holder.hLineView.setVisibility(View.GONE);
		}

		// Positions 1 and 3 end their rows, so they get no vertical divider on the right.
		if (position == 1 || position == 3) {
			holder.vLineView.setVisibility(View.GONE);
		} else {
			holder.vLineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Cached child views of one tile, stored in its tag.
	 */
	private class ViewHolder {
		ImageView imageView;
		View vLineView;
		View hLineView;
	}
}

/*
 * Supplies the cells of the remote-control row from two parallel arrays, names and imageIds, read
 * at the same position. getView reuses a cell through its ViewHolder tag and sets the icon, label
 * and dividers again for every position, so a reused cell never keeps another cell's look.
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

/**
 * Fixed row of the six remote-control functions. Label and icon depend only on the position.
 */
public class HomeControlAdapter extends BaseAdapter {

	/**
	 * names and imageIds must keep the same length and order; getCount uses names, so a shorter
	 * imageIds array would throw in getView.
	 */
	private String[] names = new String[] { "中控锁", "鸣笛", "闪灯", "车窗", "天窗",
			"后备箱" };

	private int[] imageIds = new int[] { R.mipmap.ic_hccar_zkopen,
			R.mipmap.ic_hccar_mdclose, R.mipmap.ic_hccar_sdopen,
			R.mipmap.ic_hccar_windowsclose, R.mipmap.ic_hccar_tcclose,
			R.mipmap.ic_control2_trunk_close };

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// There is no item object; callers act on the position alone.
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
					R.layout.sirun_control_layout2_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.control_item_imageview);
			holder.hLineView = convertView.findViewById(R.id.control_item_hline);
			holder.vLineView = convertView.findViewById(R.id.control_item_vline);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.txt_control_name);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.imageView.setBackgroundResource(imageIds[position]);
		holder.nameView.setText(names[position]);

		// A single row: no line below, and a divider after every cell but the last.
		holder.hLineView.setVisibility(View.GONE);
		// With six names the divider is hidden only at position 5.
		if (position == names.length - 1) {
			holder.vLineView.setVisibility(View.GONE);
		} else {
			holder.vLineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		View vLineView;
		View hLineView;
		TextView nameView;
	}
}

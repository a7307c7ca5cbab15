/*
 * Builds a fixed six-row menu, pairing each position with a hard-coded label and icon. No data
 * needs to be set first. getView reuses recycled rows through a ViewHolder and rewrites both the
 * text and the icon on every call.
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

public class HomeHcOwnAdapter extends BaseAdapter {

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	@Override
	public int getCount() {
		// Fixed at six to match the positions handled in getView.
		return 6;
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
			convertView = mInflater.inflate(R.layout.sirun_own_layout_item, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.own_item_textview);
			holder.categoryView = (ImageView) convertView.findViewById(R.id.own_item_imageview);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// These defaults apply only to positions outside 0–5. An image id of 0 clears the
		// background.
		String text = "";
		int imageId = 0;
		// Labels by position: 0 message box, 1 data plan, 2 help information, 3 about us, 4
		// advanced settings, 5 clear cache.
		if (position == 0) {
			text = "消息盒子";
			imageId = R.mipmap.ic_own_message;
		} else if (position == 1) {
			text = "流量套餐";
			imageId = R.mipmap.ic_home_liul;
		} else if (position == 2) {
			text = "帮助信息";
			imageId = R.mipmap.ic_own_help_info;
		} else if (position == 3) {
			text = "关于我们";
			imageId = R.mipmap.ic_own_about;
		} else if (position == 4) {
			text = "高级设置";
			imageId = R.mipmap.ic_own_hight_setting;
		} else if (position == 5) {
			text = "清除缓存";
			imageId = R.mipmap.ic_own_clear_cache;
		}

		holder.textView.setText(text);
		holder.categoryView.setBackgroundResource(imageId);

		return convertView;
	}

	/**
	 * Caches the label and icon views in the row's tag.
	 */
	private class ViewHolder {
		TextView textView;
		ImageView categoryView;
	}
}

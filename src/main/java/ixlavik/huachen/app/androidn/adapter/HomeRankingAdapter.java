package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking rows: place number and user nick name. The rows are the adapter's own list; the app has
 * no ranking request and no local ranking data, so nothing fills it and the list shows no rows.
 */
public class HomeRankingAdapter extends BaseAdapter {

	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<UserInfo> mRankUsers = new ArrayList<UserInfo>();

	@Override
	public int getCount() {
		return mRankUsers.size();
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
			convertView = mInflater.inflate(R.layout.home_rank_item, null);
			holder = new ViewHolder();
			holder.numView = (TextView) convertView
					.findViewById(R.id.home_rank_item_num);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.home_rank_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.numView.setText((position + 1) + "");
		holder.nameView.setText(mRankUsers.get(position).getNickName());
		return convertView;
	}

	private class ViewHolder {
		TextView numView;
		TextView nameView;
	}
}

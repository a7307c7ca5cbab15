/*
 * Shows the map names from CommonUtils.getMapNames as a single-choice list and stores the chosen
 * name as the default map in PrefHelper. It reuses the control-settings row layout with the
 * control area hidden. Stored preferences are the shared state: each bind reads the default name
 * back, and each click writes it and redraws the list.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

import java.util.List;

public class OwnSettingNavAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> mMapList;
	private Context mContent;

	public OwnSettingNavAdapter(Context context) {
		this.mContent = context;
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The names are read once here, so the adapter does not see names that change after
		// construction.
		mMapList = CommonUtils.getMapNames(context);
	}

	@Override
	public int getCount() {
		return mMapList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_setting_control_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.setting_control_item_name);
			holder.openView = (TextView) convertView
					.findViewById(R.id.setting_control_item_control_open);
			holder.resetView = (TextView) convertView
					.findViewById(R.id.setting_control_item_control_reset);
			holder.selectedView = (ImageView) convertView
					.findViewById(R.id.setting_control_item_control_selected);
			holder.controlLayout = (LinearLayout) convertView
					.findViewById(R.id.setting_control_item_control_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The control area is hidden on every bind, including on recycled rows. Only the selection
		// icon gets a click listener in this list.
		holder.controlLayout.setVisibility(View.GONE);

		holder.nameView.setText(mMapList.get(position));

		// Matching uses exact string equality. Each row whose name equals the stored default shows
		// the selected icon, and if none matches, every row shows the unselected one.
		if (PrefHelper.getDefultMap(mContent).equals(mMapList.get(position))) {
			holder.selectedView
					.setBackgroundResource(R.mipmap.ic_own_setting_selected);
		} else {
			holder.selectedView
					.setBackgroundResource(R.mipmap.ic_own_setting_unselected);
		}

		// Each bind makes a new listener, so a recycled row saves the name at its current
		// position.
		OnTextViewClick viewClick = new OnTextViewClick(position);

		holder.selectedView.setOnClickListener(viewClick);

		return convertView;
	}

	private class ViewHolder {
		private TextView nameView;
		private TextView openView, resetView;
		private ImageView selectedView;

		private LinearLayout controlLayout, parentLayout;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_control_item_control_selected:
				// Saving the name and then calling notifyDataSetChanged rebinds every row, so the
				// selected icon moves to the clicked row at once.
				PrefHelper.setDefultMap(mContent, mMapList.get(position));
				notifyDataSetChanged();
				break;
			}
		}

	}

}

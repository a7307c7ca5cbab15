/*
 * Shows geofences from a RailDomain list, with each fence's name, range mode, on/off state and
 * active schedule. Row icon clicks go to a TextViewClickListener. The caller supplies the data
 * through setmRailDomains and the handler through setTextViewClickListener. The adapter changes no
 * fence itself: opening, viewing, editing and deleting are left to the listener, which receives
 * only the row position.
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
import ixlavik.huachen.app.androidn.domian.RailDomain;

import java.util.List;

public class OwnSettingRailAdapter extends BaseAdapter {

	private List<RailDomain> mRailDomains;

	/**
	 * Call this before the list asks for its count, since getCount and getView read the field
	 * directly.
	 */
	public void setmRailDomains(List<RailDomain> mRailDomains) {
		this.mRailDomains = mRailDomains;
	}

	private LayoutInflater mInflater;
	private TextViewClickListener mListener;

	public OwnSettingRailAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mRailDomains.size();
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
			convertView = mInflater.inflate(R.layout.own_setting_rail_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.rail_item_name);
			holder.editView = (TextView) convertView
					.findViewById(R.id.rail_item_rail_edit);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.rail_item_start_time);
			holder.editImageView = (ImageView) convertView
					.findViewById(R.id.rail_item_edit);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.rail_item_delete);
			holder.railView = (ImageView) convertView
					.findViewById(R.id.rail_item_rail);
			holder.scopeView = (TextView) convertView
					.findViewById(R.id.rail_item_scope);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.rail_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RailDomain domain = mRailDomains.get(position);
		holder.nameView.setText(domain.getFenceName());
		// Style 1 is labelled radius mode and any other value polygon mode. Both labels show
		// getFenceRadii followed by km.
		if (domain.getFenceStyle() == 1) {
			holder.scopeView.setText("围栏范围：" + domain.getFenceRadii()
					+ "km      半径模式");
		} else {
			holder.scopeView.setText("围栏范围：" + domain.getFenceRadii()
					+ "km      多边形模式");
		}
		// Status 0 shows the closed icon and any other value shows the open icon. Both branches
		// set the background because rows are recycled.
		if (domain.getFenceStatus() == 0) {
			holder.statusView
					.setBackgroundResource(R.mipmap.ic_own_rail_close);
		} else {
			holder.statusView.setBackgroundResource(R.mipmap.ic_own_rail_open);
		}
		// Builds the schedule line from the cycle text and the start and stop times, written as
		// start-stop.
		holder.startTimeView.setText("启用时间："
				+ domain.getFenceCycleStr()
				+ "      "
				+ domain.getFenceStartTimeVo()
				+ "-"
				+ domain.getFenceStopTimeVo());

		// A single listener per bind gives all four icons the row's current position.
		OnTextViewClick viewClick = new OnTextViewClick(position);

		holder.editImageView.setOnClickListener(viewClick);
		holder.deleteView.setOnClickListener(viewClick);
		holder.statusView.setOnClickListener(viewClick);
		holder.railView.setOnClickListener(viewClick);

		return convertView;
	}

	private class ViewHolder {
		private TextView nameView;
		private TextView scopeView;
		private TextView startTimeView;
		private ImageView statusView;
		private TextView editView;
		private ImageView editImageView, deleteView, railView;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Each icon id maps to one listener method: status to open, the edit icon to edit,
			// delete to delete and the rail icon to see. Other ids are ignored.
			switch (v.getId()) {
			case R.id.rail_item_status:
				// mListener is used without a check, so setTextViewClickListener must be called
				// before any icon is clicked.
				mListener.open(position);
				break;
			case R.id.rail_item_edit:
				mListener.edit(position);
				break;
			case R.id.rail_item_delete:
				mListener.delete(position);
				break;
			case R.id.rail_item_rail:
				mListener.see(position);
				break;
			}
		}

	}

	public void setTextViewClickListener(TextViewClickListener listener) {
		this.mListener = listener;
	}

	/**
	 * Callback for row actions. Each method gets the zero-based row position, which indexes the
	 * list passed to setmRailDomains.
	 */
	public interface TextViewClickListener {
		void open(int position);

		void see(int position);

		void edit(int position);

		void delete(int position);
	}
}

/*
 * Shows a numbered list of problem titles taken from the MessageDomain list passed to
 * setmMessageDomains. Each new row stores its child views in a ViewHolder kept in the view's tag,
 * and recycled rows reuse that holder. Each bind writes only the title and the row number.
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
import ixlavik.huachen.app.androidn.domian.MessageDomain;

import java.util.List;

public class OwnProblemAdapter extends BaseAdapter {

	private List<MessageDomain> mMessageDomains;

	/**
	 * Call this before the list first asks for its count, because getCount reads this field
	 * without a null check. The field holds the caller's list by reference, so later changes to
	 * that list are seen on the next redraw.
	 */
	public void setmMessageDomains(List<MessageDomain> mMessageDomains) {
		this.mMessageDomains = mMessageDomains;
	}

	private LayoutInflater mInflater;

	public OwnProblemAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mMessageDomains.size();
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
			convertView = mInflater.inflate(R.layout.own_problem_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.own_message_item_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.own_message_item_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.own_message_item_time);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.own_message_item_status);
			holder.readView = (ImageView) convertView
					.findViewById(R.id.own_message_item_read);
			holder.own_message_times = (TextView) convertView
					.findViewById(R.id.own_message_times);
			holder.txt_problem_title = (TextView) convertView
					.findViewById(R.id.txt_problem_title);
			holder.txt_problem_num = (TextView) convertView
					.findViewById(R.id.txt_problem_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions are zero-based and index straight into the caller's list, so the row order
		// matches the list order.
		MessageDomain domain = mMessageDomains.get(position);

		// Prefixing "" makes a null title show as the text "null" instead of passing null to
		// setText.
		holder.txt_problem_title.setText("" + domain.getTitle());
		// Numbering starts at 1, so position 0 shows "1." and position 4 shows "5.".
		holder.txt_problem_num.setText((position + 1) + ".");
		return convertView;
	}

	private class ViewHolder {
		private ImageView readView;
		private ImageView statusView;
		private TextView own_message_times;
		private TextView titleView, contentView, timeView;
		private TextView txt_problem_title;
		private TextView txt_problem_num;
	}

}

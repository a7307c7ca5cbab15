/*
 * Binds UserInfo records to two-line rows of name and phone, reusing recycled rows through a
 * holder kept in each row's tag. The row count is the size of an internal list that starts empty
 * and that this class never adds to.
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
import ixlavik.huachen.app.androidn.domian.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Authorised accounts of the settings screen: name and phone per row. The add-account screen
 * stores nothing and no request lists such accounts, so nothing fills the list and it shows no
 * rows.
 */
public class OwnSettingEditAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * getView indexes this list directly, so a position at or past its size throws
	 * IndexOutOfBoundsException.
	 */
	private List<UserInfo> mAccounts = new ArrayList<UserInfo>();

	public OwnSettingEditAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAccounts.size();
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
			convertView = mInflater.inflate(R.layout.own_setting_edit_item,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.setting_edit_item_name);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.setting_edit_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows show the real-name field, not the nickname, with the phone number beside it.
		UserInfo account = mAccounts.get(position);
		holder.nameView.setText(account.getTrueName());
		holder.phoneView.setText(account.getPhoneNum());
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView phoneView;
	}
}

/*
 * Lists maintenance or repair history records, one row per MainTainHistoryDomain, with time, place
 * and mileage labels and a nested list in each row. The flag set through setsFlag chooses which
 * rows get filled: "1" fills records whose type contains 保养, "2" fills those whose type contains
 * 维修, and any other value fills every record. Rows that don't match still take their position but
 * stay blank, because getView clears the texts and edge markers before it decides. The top marker
 * can appear only on position 0 and the bottom marker only on the last position.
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
import ixlavik.huachen.app.androidn.domian.MainTainHistoryDomain;
import ixlavik.huachen.app.androidn.widget.CustomListView;

import java.util.List;

public class CarMaintainHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	// 主要保养或维修的信息
	private List<MainTainHistoryDomain> mMainTainHistoryDomainList;
	/**
	 * Filter switch read on every bind. It must be non-null before the first getView, since equals
	 * is called on it directly.
	 */
	private String sFlag;
	private int iCount;

	public String getsFlag() {
		return sFlag;
	}

	public void setsFlag(String sFlag) {
		this.sFlag = sFlag;
	}

	public List<MainTainHistoryDomain> getmMainTainHistoryDomainList() {
		return mMainTainHistoryDomainList;
	}

	public void setmMainTainHistoryDomainList(
			List<MainTainHistoryDomain> mMainTainHistoryDomainList) {
		// The list is kept by reference and getCount reads it directly, so it must be set before
		// the adapter is attached.
		this.mMainTainHistoryDomainList = mMainTainHistoryDomainList;
	}

	public CarMaintainHistoryAdapter() {
		// Takes the inflater from the application-wide instance, so no Context has to be passed
		// in.
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.mMainTainHistoryDomainList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.car_maintain_history_item, null);
			holder = new ViewHolder();
			holder.kmView = (TextView) view
					.findViewById(R.id.maintain_history_item_km);
			holder.priceView = (TextView) view
					.findViewById(R.id.maintain_history_item_price);
			holder.allKmView = (TextView) view
					.findViewById(R.id.maintain_history_item_all_km);
			holder.dateView = (TextView) view
					.findViewById(R.id.maintain_history_item_date);
			holder.listview = (CustomListView) view
					.findViewById(R.id.maintain_history_item_listview);
			holder.topView = view.findViewById(R.id.maintain_history_item_top);
			holder.bottomView = view
					.findViewById(R.id.maintain_history_item_bottom);
			holder.mileAll = (TextView) view
					.findViewById(R.id.maintain_history_item_mile);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MainTainHistoryDomain mainTainHistory = this.mMainTainHistoryDomainList
				.get(position);
		
		// Reset first because the row may be recycled from a filled record. Without this, a
		// filtered-out record would show the previous record's text and markers.
		holder.kmView.setText("");
		holder.dateView.setText("");
		holder.mileAll.setText("");
		holder.topView.setVisibility(View.GONE);
		holder.bottomView.setVisibility(View.GONE);

		// 判断类型是保养或维修是显示
		if (sFlag.equals("1")) {
			// With flag "1", only entries whose type contains 保养 are filled. A null or other type
			// leaves the row's views cleared.
			if (mainTainHistory.getMtType() != null) {
				iCount++;
				// This is a substring match, so a type that contains both keywords is filled under
				// flag "1" and also under flag "2".
				if (mainTainHistory.getMtType().contains("保养")) {
					holder.kmView.setText("时间：" + mainTainHistory.getMtTime());
					holder.dateView.setText("地点："
							+ mainTainHistory.getMtAdress());
					holder.mileAll.setText("里程：" + mainTainHistory.getMtMile());

					// Only record 0 gets the top marker, so when record 0 is filtered out, no row
					// shows one.
					if (position == 0) {
						holder.topView.setVisibility(View.VISIBLE);
					} else {
						holder.topView.setVisibility(View.GONE);
					}

					// Compares with the full record count, not the number of matching rows, so if
					// the last record is filtered out, no bottom marker shows.
					if (position == getCount() - 1) {
						holder.bottomView.setVisibility(View.VISIBLE);
					} else {
						holder.bottomView.setVisibility(View.GONE);
					}

					// Each bind attaches a new nested adapter to the row's inner list, which
					// replaces whatever a recycled row held.
					CarMaintainHistory2Adapter adapter = new CarMaintainHistory2Adapter();
					holder.listview.setAdapter(adapter);
				}
			}
		} else if (sFlag.equals("2")) {
			if (mainTainHistory.getMtType() != null) {

				// Flag "2" works like flag "1" but matches 维修; a null type again leaves the row
				// blank.
				if (mainTainHistory.getMtType().contains("维修")) {

					holder.kmView.setText("时间：" + mainTainHistory.getMtTime());
					holder.dateView.setText("地点："
							+ mainTainHistory.getMtAdress());
					holder.mileAll.setText("里程：" + mainTainHistory.getMtMile());

					if (position == 0) {
						holder.topView.setVisibility(View.VISIBLE);
					} else {
						holder.topView.setVisibility(View.GONE);
					}

					if (position == getCount() - 1) {
						holder.bottomView.setVisibility(View.VISIBLE);
					} else {
						holder.bottomView.setVisibility(View.GONE);
					}

					CarMaintainHistory2Adapter adapter = new CarMaintainHistory2Adapter();
					holder.listview.setAdapter(adapter);
				}
			}
		} else {
			// Any other flag skips the type check, so records with a null type are filled here
			// too.
			holder.kmView.setText("时间：" + mainTainHistory.getMtTime());
			holder.dateView.setText("地点：" + mainTainHistory.getMtAdress());
			holder.mileAll.setText("里程：" + mainTainHistory.getMtMile());
			if (position == 0) {
				holder.topView.setVisibility(View.VISIBLE);
			} else {
				holder.topView.setVisibility(View.GONE);
			}

			if (position == getCount() - 1) {
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				holder.bottomView.setVisibility(View.GONE);
			}

			CarMaintainHistory2Adapter adapter = new CarMaintainHistory2Adapter();
			holder.listview.setAdapter(adapter);
		}

		return view;
	}

	/**
	 * Caches the child views found at inflate time so that recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView kmView;
		TextView priceView;
		TextView allKmView;
		TextView dateView;
		CustomListView listview;
		View topView;
		View bottomView;
		TextView mileAll; // 总里程
	}
}

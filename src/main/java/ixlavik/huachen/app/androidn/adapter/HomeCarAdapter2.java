/*
 * Shows a list of DiagnoseDomain entries, one row per entry, each with a description, a status
 * icon, an arrow and the entry's own image. setmDiagnoseDomains must be called before the adapter
 * is attached, because getCount reads the list without a null check. getView reuses a recycled row
 * when one is offered and otherwise inflates a new one. It then turns the entry's numeric state
 * into a text colour, an icon and the arrow's visibility.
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
import ixlavik.huachen.app.androidn.domian.DiagnoseDomain;

import java.util.List;

public class HomeCarAdapter2 extends BaseAdapter {

	/**
	 * The inflater comes from the application singleton, so the adapter needs no Context passed
	 * in.
	 */
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	private List<DiagnoseDomain> mDiagnoseDomains;

	/**
	 * Stores the reference as given. Rows reflect the list only when the list view next asks for
	 * them.
	 */
	public void setmDiagnoseDomains(List<DiagnoseDomain> mDiagnoseDomains) {
		this.mDiagnoseDomains = mDiagnoseDomains;
	}

	@Override
	public int getCount() {
		return mDiagnoseDomains.size();
	}

	/**
	 * No item object is exposed here. Callers must read from the list they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0, so no stable per-row id is available.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its child lookups are cached
		// in the tag so that reuse skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sirun_car_layout_item3, null);
			holder = new ViewHolder();
			holder.modeView = (TextView) convertView.findViewById(R.id.car_item_malfunction_textview);
			holder.scoreView = (TextView) convertView.findViewById(R.id.car_item_score_view);
			holder.imageView = (ImageView) convertView.findViewById(R.id.car_item_malfunction_view);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.car_item_malfunction2_view);

			holder.intoView = (ImageView) convertView.findViewById(R.id.car_item_malfunction_intoview);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The position indexes the list directly, so the list must not shrink between getCount and
		// getView unless the adapter is told.
		DiagnoseDomain mDiagnoseDomain = mDiagnoseDomains.get(position);
		holder.modeView.setText(mDiagnoseDomain.getDescription());

		// state: 0 normal, 1 red, 2 yellow, 3 blue
		if (mDiagnoseDomain.getState() == 1) {
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b25));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_red);
			holder.intoView.setVisibility(View.VISIBLE);

		} else if (mDiagnoseDomain.getState() == 2) {
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b26));

			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_yellow);
			holder.intoView.setVisibility(View.VISIBLE);
		} else if (mDiagnoseDomain.getState() == 0) {
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b27));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_green);
			 // INVISIBLE hides the arrow but keeps its space, so the row's layout does not shift
			 // between states.
			 holder.intoView.setVisibility(View.INVISIBLE);
		} else if (mDiagnoseDomain.getState() == 3) {
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b28));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_blue);
			holder.intoView.setVisibility(View.VISIBLE);
		} else {
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b28));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_green);
			 holder.intoView.setVisibility(View.INVISIBLE);
		}

		// getImageId must return a drawable resource id. It is set on every call because a
		// recycled row still carries the old entry's image.
		holder.imageView.setBackgroundResource(mDiagnoseDomain.getImageId());
		return convertView;
	}

	/**
	 * Holds the row's child views so they are looked up once per inflated row.
	 */
	private class ViewHolder {
		TextView modeView;
		TextView scoreView;
		ImageView imageView;
		ImageView imageView2;
		ImageView intoView;
	}
}

/*
 * Feeds Maintain4SDomain records into a list view, one row per record, and turns taps on a row's
 * controls into callbacks on a TextViewClickListener. The caller sets the record list and the
 * listener. getView binds the name and address, shows the divider only on the last row, expands or
 * collapses the action area from the record's open flag and picks the collection icon from its
 * collection flag. Each bind creates one OnTextViewClick that holds the row position and is
 * attached to five child views; it routes each tap by view id to the matching listener method.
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
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;

import java.util.List;

public class CarMaintain4SAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Rows to show. getCount dereferences this list without a null check, so it must be set before
	 * the list view first asks for the count.
	 */
	private List<Maintain4SDomain> mMaintainDomains;
	
	/**
	 * Receives row actions. onClick calls it without a null check, so it must be set before any
	 * row control can be tapped.
	 */
	private TextViewClickListener mListener;
	
	public void setmMaintainDomains(List<Maintain4SDomain> mMaintainDomains) {
		this.mMaintainDomains = mMaintainDomains;
	}

	public CarMaintain4SAdapter() {
		// Takes the inflater from the application-wide instance, so the adapter can be built
		// without passing a Context.
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mMaintainDomains.size();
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// A null view means no recycled row is available, so a row is inflated and its child
		// lookups are cached in a ViewHolder stored as the tag. Otherwise the holder cached on the
		// recycled row is reused.
		if(view == null){
			view = mInflater.inflate(R.layout.car_maintain_4s_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.maintain_4s_item_name);
			holder.addressView = (TextView) view.findViewById(R.id.maintain_4s_item_address);
			holder.controlView = (ImageView) view.findViewById(R.id.maintain_4s_item_control);
			holder.controlLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_item_control_layout);
			holder.mDeatilLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_item_detail);
			holder.mOrderLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_item_order);
			holder.mMobileLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_item_mobile);
			holder.mCorrectLayout = (LinearLayout) view.findViewById(R.id.maintain_4s_item_correct);
			holder.lineView = view.findViewById(R.id.maintain_4s_item_line);
			holder.collectView = (ImageView) view.findViewById(R.id.maintain_4s_item_correct_view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		Maintain4SDomain item = mMaintainDomains.get(position);
		holder.nameView.setText(item.getMd_name());
		holder.addressView.setText(item.getMd_address());
		// Both states are set because a recycled row keeps whatever its previous position left.
		// For example, with 4 records only position 3 shows the line.
		if(position == mMaintainDomains.size()-1){
			holder.lineView.setVisibility(View.VISIBLE);
		}else{
			holder.lineView.setVisibility(View.GONE);
		}
		// An open value of 1 expands the action area and shows the up arrow; any other value,
		// including 0, collapses it and shows the down arrow.
		if(item.getOpen() == 1){
			holder.controlLayout.setVisibility(View.VISIBLE);
			holder.controlView.setBackgroundResource(R.mipmap.ic_car_maintain_up);
		}else{
			holder.controlLayout.setVisibility(View.GONE);
			holder.controlView.setBackgroundResource(R.mipmap.ic_car_maintain_down);
		}
		
		if(item.getIsCollection() == 1){
			holder.collectView.setBackgroundResource(R.mipmap.ic_car_maintain_correct1);
		}else{
			holder.collectView.setBackgroundResource(R.mipmap.ic_car_maintain_correct);
		}
		
		// A fresh listener per bind captures the current position, so a recycled row never reports
		// the position it showed before.
		OnTextViewClick viewClick = new OnTextViewClick(position);
		holder.controlView.setOnClickListener(viewClick);
		holder.mDeatilLayout.setOnClickListener(viewClick);
		holder.mOrderLayout.setOnClickListener(viewClick);
		holder.mMobileLayout.setOnClickListener(viewClick);
		holder.mCorrectLayout.setOnClickListener(viewClick);
		
		return view;
	}

	private class ViewHolder{
		TextView nameView;
		TextView addressView;
		ImageView controlView;
		LinearLayout controlLayout;
		View lineView;
		
		LinearLayout mDeatilLayout;
		LinearLayout mOrderLayout;
		LinearLayout mMobileLayout;
		LinearLayout mCorrectLayout;
		
		ImageView collectView;
	}
	
	public interface TextViewClickListener {
		void detail(int position);

		void order(int position);

		void mobile(int position);

		void correct(int position);
		
		void contorl(int position);
	}

	public void setTextViewClickListener(TextViewClickListener listener) {
		mListener = listener;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// Dispatch is by the tapped view's id; an id not listed here does nothing.
			switch (view.getId()) {
			case R.id.maintain_4s_item_control:
				mListener.contorl(position);
				break;
			case R.id.maintain_4s_item_detail:
				mListener.detail(position);
				break;
			case R.id.maintain_4s_item_order:
				mListener.order(position);
				break;
			case R.id.maintain_4s_item_mobile:
				mListener.mobile(position);
				break;
			case R.id.maintain_4s_item_correct:
				mListener.correct(position);
				break;
			}
		}

	}
}

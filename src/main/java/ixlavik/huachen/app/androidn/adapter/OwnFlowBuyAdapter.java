/*
 * Shows purchasable data packages, one row per FlowDomain, each with a name and a size-and-price
 * line. The caller sets the list through setmFlowDomains before the list view asks for rows.
 * getView reuses rows via a holder in the view tag and hides the spacer on the last row.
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
import ixlavik.huachen.app.androidn.domian.FlowDomain;

import java.util.List;

/**
 * desc: 我的流量购买适配器
 *
 */
public class OwnFlowBuyAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Must be set before the adapter is attached, because getCount reads its size directly.
     */
    private List<FlowDomain> mFlowDomains;

    public void setmFlowDomains(List<FlowDomain> mFlowDomains) {
        this.mFlowDomains = mFlowDomains;
    }

    public OwnFlowBuyAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return mFlowDomains.size();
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
            convertView = mInflater.inflate(R.layout.own_flow_buy_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.flow_buy_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.flow_buy_item_value);
            holder.spaceView = convertView.findViewById(R.id.flow_buy_item_space);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FlowDomain flowDomain = mFlowDomains.get(position);
        // Only the last row hides the spacer view and all others show it. This also restores the
        // spacer on a recycled row that was last before the list grew.
        if (mFlowDomains.size() - 1 == position) {
            holder.spaceView.setVisibility(View.GONE);
        } else {
            holder.spaceView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(flowDomain.getProductName());
        // Builds "<code>M/月（<price>元/月）", so product code 500 and price 10 read "500M/月（10元/月）". A
        // null field appears as the text "null" through string concatenation.
        holder.contentView.setText(flowDomain.getProductCode() + "M" + "/" + "月" + "（" + flowDomain.getProductPrice() + "元" + "/" + "月" + "）");
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        View spaceView;
    }
}

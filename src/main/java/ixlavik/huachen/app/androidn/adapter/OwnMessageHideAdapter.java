/*
 * Shows message types (MessageTypeDomain) by their code names, one row each. The caller supplies
 * the list with setmTypeDomains before the list view asks for rows. getView reuses rows through a
 * holder in the view tag and shows the line view only on the first row.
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
import ixlavik.huachen.app.androidn.domian.MessageTypeDomain;

import java.util.List;

/**
 * desc: 我的消息隐藏信息类型
 *
 */
public class OwnMessageHideAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Must be set before the adapter is attached, because getCount reads its size directly.
     */
    private List<MessageTypeDomain> mTypeDomains;

    public void setmTypeDomains(List<MessageTypeDomain> mTypeDomains) {
        this.mTypeDomains = mTypeDomains;
    }

    public OwnMessageHideAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mTypeDomains.size();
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
            convertView = mInflater.inflate(R.layout.own_message_hide_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.own_message_hide_item_title);
            holder.lineView = convertView.findViewById(R.id.own_message_hide_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageTypeDomain typeDomain = mTypeDomains.get(position);
        holder.titleView.setText(typeDomain.getCodeName());

        // Only position 0 shows the line view and every other row hides it. This also clears the
        // line when the first row's view is reused further down the list.
        if (position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        View lineView;
    }
}

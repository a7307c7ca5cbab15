/*
 * Shows the user's messages with a title, content, type name, creation time, a read marker and a
 * type icon. The caller sets the list with setmMessageDomains before the list view asks for rows.
 * getView reuses rows through a holder in the view tag and formats the creation time again on each
 * bind.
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

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * desc: 我的消息适配器
 *
 */
public class OwnMessageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Must be set before the adapter is attached, because getCount reads its size directly.
     */
    private List<MessageDomain> mMessageDomains;

    public void setmMessageDomains(List<MessageDomain> mMessageDomains) {
        this.mMessageDomains = mMessageDomains;
    }

    public OwnMessageAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.own_message_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.own_message_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.own_message_item_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.own_message_item_time);
            holder.statusView = (ImageView) convertView.findViewById(R.id.own_message_item_status);
            holder.readView = (ImageView) convertView.findViewById(R.id.own_message_item_read);
            holder.own_message_times= (TextView) convertView.findViewById(R.id.own_message_times);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageDomain messageDomain = mMessageDomains.get(position);
        holder.titleView.setText(messageDomain.getMessageTittle());
        holder.contentView.setText(messageDomain.getContent());
        // Times are formatted in the device's default time zone with a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The creation time is converted to a Double and passed to the formatter, which reads any
        // Number as milliseconds since the epoch. A value of 0 prints as "1970-01-01 00:00:00" in
        // UTC. Text that is not numeric makes Double.valueOf throw.
        String timeString = formatter.format(Double.valueOf(messageDomain.getCreateTime()));
        // The type name and the time go into separate views; the trailing spaces only pad the type
        // name.
        holder.timeView.setText(messageDomain.getMessageTypeName() + "   ");
        holder.own_message_times.setText("" + timeString);
        // isRead 1 shows the read image and any other value hides it, which resets recycled rows.
        if (messageDomain.getIsRead() == 1) {
            holder.readView.setVisibility(View.VISIBLE);
        } else {
            holder.readView.setVisibility(View.GONE);
        }
        // Type 1 gets the prompt icon and every other type gets the alarm icon.
        if (messageDomain.getMessageType() == 1) {
            holder.statusView.setBackgroundResource(R.mipmap.ic_own_message_prompt);
        } else {
            holder.statusView.setBackgroundResource(R.mipmap.ic_own_message_alarm);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
        TextView timeView;
        ImageView statusView;
        ImageView readView;
        TextView own_message_times;
    }
}

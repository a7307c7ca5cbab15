/*
 * Fills a grid of vehicle control tiles from a list of VehicleServiceDomain entries plus one
 * shared VehicleStatusDomain. Both setters must run before the adapter is shown: getCount reads
 * the list, and getView reads the status object for every row. For each tile, getView sets a fixed
 * label by position. It then sets the icon several times in a row, from lock, window and sunroof
 * status and finally from the entry's service code. Last, it hides or shows divider lines
 * according to the item count and position.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;

import java.util.List;

public class HomeControl2Adapter extends BaseAdapter {

    /**
     * Default icons indexed by position, so the list may hold at most six entries. Its length also
     * selects the divider layout at the end of getView.
     */
    private int[] imageIds = new int[]{R.mipmap.ic_hccar_zkopen,
            R.mipmap.ic_hccar_mdclose, R.mipmap.ic_hccar_sdopen,
            R.mipmap.ic_hccar_windowsclose, R.mipmap.ic_hccar_tcclose,
            R.mipmap.ic_control2_trunk_close};

    private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
            .getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private List<VehicleServiceDomain> mNeedServiceDomains;

    /**
     * Shared across all rows; each getView call reads it.
     */
    private VehicleStatusDomain mStatusDomain;

    public VehicleStatusDomain getmStatusDomain() {
        return mStatusDomain;
    }

    public void setmStatusDomain(VehicleStatusDomain mStatusDomain) {
        this.mStatusDomain = mStatusDomain;
    }

    public void setmNeedServiceDomains(
            List<VehicleServiceDomain> mNeedServiceDomains) {
        this.mNeedServiceDomains = mNeedServiceDomains;
    }

    @Override
    public int getCount() {
        return mNeedServiceDomains.size();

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
            convertView = mInflater.inflate(
                    R.layout.sirun_control_layout2_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.control_item_imageview);
            holder.hLineView = convertView.findViewById(R.id.control_item_hline);
            holder.vLineView = convertView.findViewById(R.id.control_item_vline);
            holder.mTxt_control_name = (TextView) convertView.findViewById(R.id.txt_control_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Each setBackgroundResource call below replaces the previous one. The last call that runs
        // decides the icon: a matching service code if there is one, otherwise the sunroof check.
        holder.imageView.setBackgroundResource(imageIds[position]);

        VehicleServiceDomain mServiceDomain = mNeedServiceDomains.get(position);


        // Labels come from the position, not from the entry: 0 central lock, 1 horn, 2 flash
        // lights, 3 window, 4 sunroof, and blank beyond. The list order must therefore match this
        // sequence.
        if (position == 0)
            holder.mTxt_control_name.setText("中控锁");
        else if (position == 1)
            holder.mTxt_control_name.setText("鸣笛");
        else if (position == 2)
            holder.mTxt_control_name.setText("闪灯");
        else if (position == 3)
            holder.mTxt_control_name.setText("车窗");
        else if (position == 4)
            holder.mTxt_control_name.setText("天窗");
        else
            holder.mTxt_control_name.setText("");

        // A central lock state ending in "invalid" selects the closed lock icon; any other value
        // selects the open one.
        if(mStatusDomain.getExtraData().getCentralLockState().endsWith("invalid"))
            holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_zkclose);
            else
                holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_zkopen);


        // getWindowStatus true selects the open-window icon, false the closed one.
        if (mStatusDomain.getWindows().getWindowStatus()) {
            holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_windowsopen);
        } else {
            holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_windowsclose);
        }

        // TextUtils.isEmpty is true for both null and "". So the open sunroof icon appears only
        // for the exact strings "true" or "1", and anything else shows it closed.
        if (!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())) {
            if (mStatusDomain.getSunroofOpen().equals("true")
                    || mStatusDomain.getSunroofOpen().equals("1")) {
                holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_tcopen);
            } else {
                holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_tcclose);
            }
        } else {
            holder.imageView.setBackgroundResource(R.mipmap.ic_hccar_tcclose);
        }
        // Codes are compared against double literals, so an int or double code matches by value.
        // For a listed code, status 1 shows the open image and any other status the closed one.
        // For example, code 10008 with status 0 gives the closed-window icon. A code not listed
        // keeps the sunroof icon set above.
        if (mServiceDomain.getServiceConfigCode() == 10006.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_control2_trunk_open);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_control2_trunk_close);
        } else if (mServiceDomain.getServiceConfigCode() == 10007.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_sdopen);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_sdclose);
        }else if (mServiceDomain.getServiceConfigCode() == 10008.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_windowsopen);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_windowsclose);
        }else if (mServiceDomain.getServiceConfigCode() == 10009.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_tcopen);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_tcclose);
        }else if (mServiceDomain.getServiceConfigCode() == 10010.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_mdopen);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_mdclose);
        }else if (mServiceDomain.getServiceConfigCode() == 10004.0) {
            if (mServiceDomain.getServiceStatus() == 1)
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_zkopen);
            else
                holder.imageView
                        .setBackgroundResource(R.mipmap.ic_hccar_zkclose);
        }

        // With three or fewer tiles there is a single row. No horizontal divider is drawn, and the
        // vertical divider is dropped after position 2.
        if (getCount() <= 3) {
            holder.hLineView.setVisibility(View.GONE);
            if (position == 2) {
                holder.vLineView.setVisibility(View.GONE);
            } else {
                holder.vLineView.setVisibility(View.VISIBLE);
            }

        } else if (imageIds.length > 3 && imageIds.length <= 6) {
            if (position <= 2) {
                holder.hLineView.setVisibility(View.VISIBLE);
            } else {
                holder.hLineView.setVisibility(View.GONE);
            }

            if (position == 2 || position == 5) {
                holder.vLineView.setVisibility(View.GONE);
            } else {
                holder.vLineView.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Cached child views of one tile, stored in its tag.
     */
    private class ViewHolder {
        ImageView imageView;
        View vLineView;
        View hLineView;
        TextView mTxt_control_name;
    }
}

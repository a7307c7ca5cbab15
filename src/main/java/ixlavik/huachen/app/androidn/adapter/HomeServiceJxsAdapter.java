/*
 * Shows nearby dealer records (Maintain4SDomain) as numbered rows with a name, an address, a
 * kilometre distance and a selection mark. The caller sets the list with setmMainTains and the
 * highlighted row with setmSelectPosition before the list view asks for rows. The row count and
 * every row's content come from that list. getView reuses rows through a holder in the view tag
 * and passes each distance through oneAfterPoint.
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

import com.amap.api.services.core.PoiItem;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;

import java.util.List;

/**
 * desc: 附近查询4s
 *
 */
public class HomeServiceJxsAdapter extends BaseAdapter {
    /**
     * Must be set before the adapter is attached, because getCount and getView read it directly.
     * getmMainTains returns this same list object.
     */
    private List<Maintain4SDomain> mMainTains;

    private List<PoiItem> poiItems;

    /**
     * Index of the row whose select image is shown; -1 matches no row.
     */
    private int mSelectPosition = -1;
    private LayoutInflater mInflater;

    public List<Maintain4SDomain> getmMainTains() {
        return mMainTains;
    }

    public void setmMainTains(List<Maintain4SDomain> mMainTains) {
        this.mMainTains = mMainTains;
    }

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    public HomeServiceJxsAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMainTains.size();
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
        // Rows are inflated only when none can be reused, and every view is reset below, so
        // recycled rows show only the current item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_servicejxs_search_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.search_item_name);
            holder.numView = (TextView) convertView.findViewById(R.id.search_item_num);
            holder.addressView = (TextView) convertView.findViewById(R.id.search_item_address);
            holder.selectView = (ImageView) convertView.findViewById(R.id.search_item_select);
            holder.fourshopdistance = (TextView) convertView.findViewById(R.id.txt_fourshop_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Maintain4SDomain mainTainItem = mMainTains.get(position);
        holder.numView.setText((position + 1) + ".");
        holder.nameView.setText(mainTainItem.getMd_name());
        holder.addressView.setText(mainTainItem.getMd_address());
        // The distance arrives as text and is shown as kilometres with no unit conversion. Null or
        // empty text shows "暂无"; any other text must parse as a number or parseDouble throws. For
        // "3.46", oneAfterPoint gives 3.4 and the row reads "3.4km".
        if (TextUtils.isEmpty(mainTainItem.getDistance())) {
            holder.fourshopdistance.setText("暂无");
        } else {
            String sre = mainTainItem.getDistance();
            Double dd = Double.parseDouble(sre);
            Double dddd = oneAfterPoint(dd);
            holder.fourshopdistance.setText(dddd + "km");
        }
        if (position == mSelectPosition) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * 精准一位小数
     */
    public double oneAfterPoint(double number) {
        // Truncates toward zero at one decimal: the value is multiplied by ten, the digits before
        // the point are kept and divided by ten, so 1.25 becomes 1.2.
        return Double.parseDouble(String.valueOf(number * 10).split("\\.")[0]) / 10;

    }

    private class ViewHolder {
        TextView nameView;
        TextView numView;
        TextView addressView;
        TextView fourshopdistance;
        ImageView selectView;
    }
}

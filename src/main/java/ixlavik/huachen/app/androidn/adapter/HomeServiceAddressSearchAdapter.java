/*
 * Shows map search results (PoiItem) as numbered rows with a title, an address snippet, a distance
 * label and a selection mark. The caller supplies the list through setPoiItems and the highlighted
 * row through setmSelectPosition before the list view asks for rows. getView reuses row views
 * through a holder kept in the view tag, and it formats distances over 1000 as kilometres through
 * oneAfterPoint.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

import java.util.List;

/**
 * desc: 位置选择查询适配器
 *
 */
public class HomeServiceAddressSearchAdapter extends BaseAdapter {

    /**
     * Must be set before the adapter is attached, because getCount reads its size directly and a
     * null list throws.
     */
    private List<PoiItem> poiItems;

    /**
     * Index of the row whose select image is shown; -1 matches no row because positions start at
     * 0.
     */
    private int mSelectPosition = -1;
    private LayoutInflater mInflater;

    public void setPoiItems(List<PoiItem> poiItems) {
        this.poiItems = poiItems;
    }

    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    public HomeServiceAddressSearchAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return poiItems.size();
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
        // A row is inflated only when there is none to reuse, and the holder stored as its tag
        // saves the findViewById lookups later. Every view gets its text or visibility set below,
        // so a recycled row keeps nothing from its previous item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_serviceaddress_search_item, null);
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
        PoiItem poiItem = poiItems.get(position);
        // Row numbers are 1-based, so position 0 shows "1.".
        holder.numView.setText((position + 1) + ".");
        holder.nameView.setText(poiItem.getTitle());
        holder.addressView.setText(poiItem.getSnippet());
        int dist = (poiItem.getDistance());
        // The distance is treated as metres: zero or less shows "暂无", 1 to 1000 shows plain
        // metres, and anything above that shows kilometres.
        if (dist <= 0) {
            holder.fourshopdistance.setText("暂无");
        } else if(dist <= 1000) {
            holder.fourshopdistance.setText(dist + "m");

        }
        else {
            Double ddd = Double.parseDouble((dist/1000)+"");
            Double ddddddd = Double.valueOf(dist);

            // Rounding to hundredths leaves an integer distance unchanged, and dividing by 1000
            // gives kilometres: 2567 becomes 2.567, oneAfterPoint cuts it to 2.5, and the row
            // shows "2.5km".
            Double ddsss =  (double)Math.round(ddddddd * 100.00) / 100.00 / 1000;
            Double xxx = oneAfterPoint(ddsss);
            holder.fourshopdistance.setText(xxx + "km");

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
        // Truncates to one decimal rather than rounding. The value times ten is turned into text,
        // the part before the point is kept and then divided by ten again, so 1.25 becomes 12.5,
        // then "12", then 1.2.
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

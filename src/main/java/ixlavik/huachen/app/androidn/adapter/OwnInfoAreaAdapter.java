/*
 * Shows areas (AreaDomain) for choosing the user's region, in one of two modes fixed by the
 * constructor argument. In type 1 each row shows an arrow for moving to a deeper level. In any
 * other type, the row at mSelectPosition shows a check image. The caller sets the list with
 * setmAreaDomainList and updates the selection with setmSelectPosition.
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
import ixlavik.huachen.app.androidn.domian.AreaDomain;

import java.util.List;

/**
 * desc: 个人信息修改地区适配器，选择地区
 *
 */
public class OwnInfoAreaAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Must be set before the adapter is attached, because getCount reads its size directly.
     */
    private List<AreaDomain> mAreaDomainList;
    /**
     * -1 marks no row as selected; it is only read when mType is not 1.
     */
    private int mSelectPosition = -1;
    /**
     * 1 selects the arrow mode; 0 and every other value select the check-image mode.
     */
    private int mType = 0;

    public OwnInfoAreaAdapter(int type) {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mType = type;
    }

    public void setmAreaDomainList(List<AreaDomain> mAreaDomainList) {
        this.mAreaDomainList = mAreaDomainList;
    }

    public void setmSelectPosition(int mSelectPosition) {
        this.mSelectPosition = mSelectPosition;
    }

    @Override
    public int getCount() {
        return mAreaDomainList.size();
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
            convertView = mInflater.inflate(R.layout.own_info_area_item, null);
            holder = new ViewHolder();
            holder.areaView = (TextView) convertView.findViewById(R.id.own_info_area_item_name);
            holder.selectView = (ImageView) convertView.findViewById(R.id.own_info_area_item_select);
            holder.intoView = (ImageView) convertView.findViewById(R.id.own_info_area_item_intoview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaDomain areaDomain = mAreaDomainList.get(position);
        holder.areaView.setText(areaDomain.getAreaname());
        //类型1只显示进入图标，其他类型显示选中状态
        if (mType == 1) {
            holder.intoView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.GONE);
        } else {
            holder.intoView.setVisibility(View.GONE);
            if (mSelectPosition == position) {
                holder.selectView.setVisibility(View.VISIBLE);
            } else {
                holder.selectView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView areaView;
        ImageView selectView;
        ImageView intoView;
    }
}

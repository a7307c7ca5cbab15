/*
 * Shows the user's vehicles with the model name, a masked VIN and a marker for the default
 * vehicle. The caller supplies the list through setmVehicleInfos. getView reuses rows through a
 * holder in the view tag and styles the vehicle with flag 1 differently from the others. It also
 * wires the select image to open OwnInfoModifyActivity.
 */
package ixlavik.huachen.app.androidn.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.OwnInfoModifyActivity;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;

import java.util.List;

/**
 * desc: 我的车辆适配器
 *
 */
public class OwnChangeCarAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    /**
     * Must be set before the adapter is attached, because getCount reads its size directly.
     */
    private List<UserVehicleInfo> mVehicleInfos;

    public void setmVehicleInfos(List<UserVehicleInfo> mVehicleInfos) {
        this.mVehicleInfos = mVehicleInfos;
    }

    public OwnChangeCarAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mVehicleInfos.size();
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
            convertView = mInflater.inflate(R.layout.own_car_chage_item, null);
            holder = new ViewHolder();
            holder.modeleView = (TextView) convertView.findViewById(R.id.car_change_item_name);
            holder.numView = (TextView) convertView.findViewById(R.id.car_change_item_num);
            holder.selectView = (ImageView) convertView.findViewById(R.id.car_change_item_select);
            holder.carView = (ImageView) convertView.findViewById(R.id.car_change_item_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserVehicleInfo vehicleInfo = mVehicleInfos.get(position);
        // The masked VIN set below keeps characters 0–5 and 13–16 with seven stars between them.
        // It therefore needs a VIN of at least 17 characters; a shorter VIN makes substring throw.
        holder.modeleView.setText(vehicleInfo.getModel());
        // VIN只显示前6位和后4位
        holder.numView.setText(vehicleInfo.getVin().substring(0, 6) + "*******" + vehicleInfo.getVin().substring(13, 17));
        //1表示默认车辆
        if (vehicleInfo.getFlag() == 1) {
            // The default vehicle shows the select image, the highlighted car icon and the coal_b0
            // text colour. Every other row hides the image and uses the plain icon and coal_b2, so
            // a recycled row is fully reset either way.
            holder.selectView.setVisibility(View.VISIBLE);
            holder.carView.setBackgroundResource(R.mipmap.ic_own_car_select2);
            holder.numView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b0));
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.carView.setBackgroundResource(R.mipmap.ic_own_car);
            holder.numView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b2));
        }
        // A fresh listener is set on every bind and replaces the one left from the row's previous
        // item. Because the select image is GONE on non-default rows, only the default vehicle's
        // row offers this click.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modfiySexIntent = new Intent(SirunAppAplication.getInstance(), OwnInfoModifyActivity.class);
                modfiySexIntent.putExtra("modify_type", 3);
                // The activity is started from the application context rather than from an
                // activity, and Android allows that only with FLAG_ACTIVITY_NEW_TASK.
                modfiySexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SirunAppAplication.getInstance().startActivity(modfiySexIntent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView modeleView;
        TextView numView;
        ImageView selectView;
        ImageView carView;
    }
}

/*
 * Shows the signed-in user's profile as six fixed rows: phone number, name, sex, area, nickname
 * and real-name verification. The row labels come from the items array. The values come from the
 * UserInfo object taken from the application in the constructor. getView maps each position to one
 * field and turns coded values into display text.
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
import ixlavik.huachen.app.androidn.domian.UserInfo;

/**
 * desc: 我的信息首页展示数据适配器
 *
 */
public class OwnInfoAdapter extends BaseAdapter {
    /**
     * The order of these labels fixes the positions that getView tests, so reordering them also
     * requires changing those position checks.
     */
    private String[] items = {"手机号码", "姓名", "性别", "地区", "昵称", "实名认证"};

    private LayoutInflater mInflater;
    private UserInfo mUserInfo;

    public OwnInfoAdapter() {
        mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the reference is read here, so the application must already hold user info when the
        // adapter is built. A user object that the application replaces later is not seen by this
        // adapter.
        mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
    }

    @Override
    public int getCount() {
        return items.length;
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
            convertView = mInflater.inflate(R.layout.own_info_item, null);
            holder = new ViewHolder();
            holder.categoryView = (TextView) convertView.findViewById(R.id.own_info_item_category);
            holder.valueView = (TextView) convertView.findViewById(R.id.own_info_item_value);
            holder.infoView = (ImageView) convertView.findViewById(R.id.own_info_item_intoview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.categoryView.setText(items[position]);
        // Starts empty, so a row whose value is missing or matches no case shows nothing.
        String text = "";
        if (position == 4) {
            if (!TextUtils.isEmpty(mUserInfo.getNickName())) {
                text = mUserInfo.getNickName();
            }
        } else if (position == 0) {
            text = mUserInfo.getPhoneNum();
        } else if (position == 1) {
            text = mUserInfo.getTrueName();
        } else if (position == 2) {
            // Sex 1 shows "男", 2 shows "女", and any other value leaves the row blank.
            if (mUserInfo.getSex() == 1) {
                text = "男";
            } else if (mUserInfo.getSex() == 2) {
                text = "女";
            } else {
                text = "";
            }
        } else if (position == 3) {
            if (!TextUtils.isEmpty(mUserInfo.getArea())) {
                text = mUserInfo.getArea();
            }
        }
        //姓名一项不显示进入图标
        if (position == 1) {
            // INVISIBLE rather than GONE, so the icon still takes its space in the row layout.
            holder.infoView.setVisibility(View.INVISIBLE);
        } else {
            holder.infoView.setVisibility(View.VISIBLE);
        }
        // Verification steps map as 0 to "未提交", 1 to "审核中", 2 to "审核通过" and 3 to "审核失败". Any other
        // step leaves this row's text empty.
        if (position == 5) {
            if (mUserInfo.getUserStep() == 0) {
                text = "未提交";
            } else if (mUserInfo.getUserStep() == 1) {
                text = "审核中";
            } else if (mUserInfo.getUserStep() == 3) {
                text = "审核失败";
            } else if (mUserInfo.getUserStep() == 2) {
                text = "审核通过";
            }
        }

        holder.valueView.setText(text);
        return convertView;
    }

    private class ViewHolder {
        TextView categoryView;
        TextView valueView;
        ImageView infoView;
    }
}

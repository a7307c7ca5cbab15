/*
 * Builds a home page for a user without a bound vehicle: onCreateView inflates the layout, and
 * initView wires the tappable areas to this fragment's onClick, fills the vehicle slots with fixed
 * placeholder text and attaches a grid whose positions 0 to 5 map to actions. onResume refreshes
 * the name and head picture from the user held by SirunAppAplication each time the page returns.
 * Two kinds of dialog, a confirm prompt and a hotline chooser, share the single mDialog field, and
 * their buttons route back through the same onClick, which cancels whichever dialog is current.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.ControlCarTourisActivity2;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.adapter.HomeOwnAdapter;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CircleImageView;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

/**
 * The visitor's home page (HomeFirstPageFragment's layout). A visitor has no vehicle, so no car
 * status is requested: the car shortcuts, the engine button and "my car" open the bind-a-vehicle
 * prompt ControlCarTourisActivity2; profile, settings, hotline and the grid work as for an owner.
 */
public class HomeFirstTouristPageFragment extends Fragment implements View.OnClickListener {

    private CircleImageView mPhotoView;
    private TextView mNameView;
    private TextView mCarTypeView;
    private TextView mCarNumView;
    private TextView mTxt_address_firstname;
    private ImageView mImg_carcolor_show;
    private CustomGridView mGridView;
    /**
     * Holds whichever dialog was shown last; both dialog builders overwrite it, and every dialog
     * button and callPhone cancel through it, so it must be set before any of those clicks arrive.
     */
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and returned, so the fragment's container attaches it; all
        // view lookups happen before onCreateView returns.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_firstpage_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPhotoView = (CircleImageView) view.findViewById(R.id.own_photo_view);
        mNameView = (TextView) view.findViewById(R.id.own_name_view);
        mCarTypeView = (TextView) view.findViewById(R.id.own_car_type_view);
        mCarNumView = (TextView) view.findViewById(R.id.own_car_num_view);
        mTxt_address_firstname = (TextView) view.findViewById(R.id.txt_address_firstname);
        mImg_carcolor_show = (ImageView) view.findViewById(R.id.img_carcolor_show);
        mGridView = (CustomGridView) view.findViewById(R.id.own_gridview);
        // Every listener here is this fragment, so each id registered below needs a matching case
        // in onClick; otherwise the click falls to default and does nothing.
        view.findViewById(R.id.own_setting_view).setOnClickListener(this);
        view.findViewById(R.id.own_info_layout).setOnClickListener(this);
        view.findViewById(R.id.own_car_layout).setOnClickListener(this);
        view.findViewById(R.id.own_hot_line_layout).setOnClickListener(this);
        view.findViewById(R.id.linear_caraddress).setOnClickListener(this);
        view.findViewById(R.id.rl_hccar_control).setOnClickListener(this);
        view.findViewById(R.id.rl_hccar_accontrol).setOnClickListener(this);
        view.findViewById(R.id.rl_carcheck).setOnClickListener(this);
        view.findViewById(R.id.rl_hccar_engine).setOnClickListener(this);
        view.findViewById(R.id.rail_item_status).setOnClickListener(this);

        // Set once at creation and never updated later, since this page requests no vehicle data.
        mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_firstpage_car);
        mCarTypeView.setText("未绑定车辆");
        mCarNumView.setText("");
        mTxt_address_firstname.setText("未绑定车辆");
        mGridView.setAdapter(new HomeOwnAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions follow the adapter's cell order; a position outside 0 to 5 matches no
            // branch and does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same cells as the owner's grid (HomeOwnAdapter order).
                if (position == 0) {
                    startActivity(new Intent(getActivity(), OwnMessageActivity.class));
                } else if (position == 1) {
                    // Position 1 opens nothing and only shows a short notice.
                    ToastUtil.showShort(getActivity(), "此功能暂缓开通，敬请期待。");
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), OwnHelpActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(getActivity(), OwnAboutActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(getActivity(), OwnSettingActivity.class));
                } else if (position == 5) {
                    // The prompt is a confirm dialog whose sure and cancel buttons are handled in
                    // onClick.
                    showDialog("确定要清除缓存吗？");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user-info listener slot belongs to the visitor's own page; this page reads what the
        // application holds.
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        mNameView.setText(userInfo.getNickName());
        // The head picture is loaded by its address through the shared ImageLoader instance into
        // the circular view.
        ImageLoader.getInstance().displayImage(userInfo.getHeadIcon(), mPhotoView);
    }

    private void showDialog(String prompt) {
        // Only the inner dialog_layout becomes the dialog's content, sized to fill; the outer
        // inflated view is used to find it and the buttons, which must sit inside dialog_layout to
        // appear.
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sirun_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        // Both buttons report to this fragment's onClick, which cancels mDialog.
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancle).setOnClickListener(this);
        contentView.setText(prompt);
        // Cancelable, so the back key can also close it without going through onClick.
        mDialog = new Dialog(getActivity(), R.style.finger_dialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.show();
    }

    /**
     * Same construction as showDialog but with three call rows instead of confirm buttons; each
     * row maps in onClick to one fixed number passed to callPhone.
     */
    private void hotLineDialog() {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.own_hot_line_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.hot_line_layout);
        view.findViewById(R.id.hot_line_icall_layout).setOnClickListener(this);
        view.findViewById(R.id.hot_line_bcall_layout).setOnClickListener(this);
        view.findViewById(R.id.hot_line_ecall_layout).setOnClickListener(this);
        mDialog = new Dialog(getActivity(), R.style.finger_dialog);
        mDialog.setCancelable(true);
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.show();
    }

    /**
     * Same numbers as the owner's hotline dialog.
     */
    private void callPhone(String number) {
        // Cancel comes first, so the chooser closes whether or not the call step that follows
        // succeeds.
        mDialog.cancel();
        CommonUtils.makeCall(getActivity(), number);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id across three groups: dialog buttons, hotline rows and page areas.
        switch (v.getId()) {
            case R.id.dialog_sure:
                ToastUtil.showShort(getActivity(), "清除成功！");
                mDialog.cancel();
                break;
            case R.id.dialog_cancle:
                mDialog.cancel();
                break;
            case R.id.hot_line_icall_layout:
                // The three hotline rows differ only in the number handed to callPhone.
                callPhone("4000000001");
                break;
            case R.id.hot_line_bcall_layout:
                callPhone("4000000002");
                break;
            case R.id.hot_line_ecall_layout:
                callPhone("4000000003");
                break;
            case R.id.own_info_layout:
                startActivity(new Intent(getActivity(), OwnInfoActivity.class));
                break;
            case R.id.own_setting_view:
                startActivity(new Intent(getActivity(), OwnSettingActivity.class));
                break;
            // Opens the chooser; the calls themselves happen on the row clicks handled above.
            case R.id.own_hot_line_layout:
                hotLineDialog();
                break;
            // Vehicle entries: a visitor is asked to bind a vehicle first.
            case R.id.own_car_layout:
            case R.id.linear_caraddress:
            case R.id.rl_hccar_control:
            case R.id.rl_hccar_accontrol:
            case R.id.rl_carcheck:
            case R.id.rl_hccar_engine:
            case R.id.rail_item_status:
                startActivity(new Intent(getActivity(), ControlCarTourisActivity2.class));
                break;
            // Ids without a case end here and do nothing.
            default:
                break;
        }
    }
}

/*
 * Builds a visitor's account page. onCreateView inflates the layout, and initView then looks up
 * the rows. It sends every row click and both dialog buttons to onClick, fills the vehicle header
 * with fixed text, and registers the fragment with the application for user-info updates. Each
 * onResume asks the application for user info again. The answer comes back through
 * notificationUserInfo, which writes the nickname and loads the head icon. Grid cells are handled
 * by position in their own item listener. The clear-cache prompt is kept in mDialog from
 * showDialog until the click that closes it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.ControlCarTourisActivity2;
import ixlavik.huachen.app.androidn.activity.HomeOwnVersionActivity;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnFacebookActivity;
import ixlavik.huachen.app.androidn.activity.OwnHcUtilActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnProblemActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingModifyPassActivity;
import ixlavik.huachen.app.androidn.adapter.HomeOwnAdapter;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CircleImageView;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

/**
 * The visitor's "own" page (HomeOwnFragment's layout and rows). A visitor has no vehicle: the
 * vehicle rows (my car, fence, control password, my 4S shop) open the bind-a-vehicle prompt
 * ControlCarTourisActivity2; the account, help, tool and app rows work as for an owner.
 */
public class HomeOwnTouristFragment extends Fragment implements View.OnClickListener,
        SirunAppAplication.NotificationUserInfoListener {

    /**
     * Cells come from HomeOwnAdapter; the item listener in initView acts on positions 0 to 5 only.
     */
    private CustomGridView mGridView;
    private ImageView mSettingView;
    private CircleImageView mPhotoView;
    private TextView mNameView;
    private TextView mCarTypeView;
    /**
     * Header vehicle fields. A visitor has no vehicle, so only initView writes them, with fixed
     * text.
     */
    private TextView mCarNumView;
    private LinearLayout mOwnLayout;
    private LinearLayout mOwnCarLayout;
    private LinearLayout mHotLayout;
    private LinearLayout mLinear_fence_setting;
    private LinearLayout mLine_myfourshop;
    private RelativeLayout mOwn_updatepwd_layout;
    private RelativeLayout mOwn_problem_layout;
    private RelativeLayout mOwn_my_util_layout;
    private RelativeLayout mOwn_controlpwd_layout;
    private RelativeLayout mOwn_backgive_layout;
    private RelativeLayout mOwn_version_layout;
    /**
     * The latest prompt from showDialog. Each call replaces it, and the dialog buttons' clicks in
     * onClick cancel whichever dialog it holds.
     */
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the layout's root are ignored; the
        // fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_own_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mGridView = (CustomGridView) view.findViewById(R.id.own_gridview);
        mSettingView = (ImageView) view.findViewById(R.id.own_setting_view);
        mPhotoView = (CircleImageView) view.findViewById(R.id.own_photo_view);
        mNameView = (TextView) view.findViewById(R.id.own_name_view);
        mCarTypeView = (TextView) view.findViewById(R.id.own_car_type_view);
        mCarNumView = (TextView) view.findViewById(R.id.own_car_num_view);
        mOwnLayout = (LinearLayout) view.findViewById(R.id.own_info_layout);
        mOwnCarLayout = (LinearLayout) view.findViewById(R.id.own_car_layout);
        mHotLayout = (LinearLayout) view.findViewById(R.id.own_hot_line_layout);
        mLinear_fence_setting = (LinearLayout) view.findViewById(R.id.linear_fence_setting);
        mLine_myfourshop = (LinearLayout) view.findViewById(R.id.line_myfourshop);
        mOwn_updatepwd_layout = (RelativeLayout) view.findViewById(R.id.own_updatepwd_layout);
        mOwn_problem_layout = (RelativeLayout) view.findViewById(R.id.own_problem_layout);
        mOwn_my_util_layout = (RelativeLayout) view.findViewById(R.id.own_my_util_layout);
        mOwn_controlpwd_layout = (RelativeLayout) view.findViewById(R.id.own_controlpwd_layout);
        mOwn_backgive_layout = (RelativeLayout) view.findViewById(R.id.own_backgive_layout);
        mOwn_version_layout = (RelativeLayout) view.findViewById(R.id.own_version_layout);
        // One listener serves all twelve clickable views, and onClick tells them apart by view id.
        mSettingView.setOnClickListener(this);
        mOwnLayout.setOnClickListener(this);
        mOwnCarLayout.setOnClickListener(this);
        mHotLayout.setOnClickListener(this);
        mLinear_fence_setting.setOnClickListener(this);
        mLine_myfourshop.setOnClickListener(this);
        mOwn_updatepwd_layout.setOnClickListener(this);
        mOwn_problem_layout.setOnClickListener(this);
        mOwn_my_util_layout.setOnClickListener(this);
        mOwn_controlpwd_layout.setOnClickListener(this);
        mOwn_backgive_layout.setOnClickListener(this);
        mOwn_version_layout.setOnClickListener(this);
        // Text meaning that no vehicle is bound, with the plate line left empty, shown where an
        // owner would see model and plate.
        mCarTypeView.setText("未绑定车辆");
        mCarNumView.setText("");
        mGridView.setAdapter(new HomeOwnAdapter());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same cells as the owner's grid (HomeOwnAdapter order).
                if (position == 0) {
                    startActivity(new Intent(getActivity(), OwnMessageActivity.class));
                } else if (position == 1) {
                    // Position 1 only shows a short toast saying the feature is not open yet.
                    ToastUtil.showShort(getActivity(), "此功能暂缓开通，敬请期待。");
                } else if (position == 2) {
                    startActivity(new Intent(getActivity(), OwnHelpActivity.class));
                } else if (position == 3) {
                    startActivity(new Intent(getActivity(), OwnAboutActivity.class));
                } else if (position == 4) {
                    startActivity(new Intent(getActivity(), OwnSettingActivity.class));
                } else if (position == 5) {
                    // Position 5 asks through showDialog whether to clear the cache; the answer
                    // arrives in onClick as dialog_sure or dialog_cancle. Any other position does
                    // nothing.
                    showDialog("确定要清除缓存吗？");
                }
            }
        });
        // Registered before onResume sends the user-info request.
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the page comes back into view, so the header is refreshed each time; the
        // result arrives through notificationUserInfo.
        SirunAppAplication.getInstance().getUserInfoRequest();
    }

    @Override
    public void notificationUserInfo() {
        // Reads the user info the application holds once it has answered the request sent from
        // onResume.
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        mNameView.setText(userInfo.getNickName());
        // The image loader fetches the head icon by its address in the background and sets it on
        // the round view when it is ready.
        ImageLoader.getInstance().displayImage(userInfo.getHeadIcon(), mPhotoView);
    }

    private void showDialog(String prompt) {
        // The sure and cancel buttons use this fragment as their click listener, so their taps
        // land in the same onClick as the page rows and are told apart by id.
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sirun_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
        TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);
        sureView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        contentView.setText(prompt);
        mDialog = new Dialog(getActivity(), R.style.finger_dialog);
        // With cancelable on, the back key dismisses the prompt without any call to onClick.
        mDialog.setCancelable(true);
        // Makes dialog_layout fill the whole dialog window.
        mDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialog.show();
    }

    private void touristIntent() {
        // Shared by all four vehicle rows, which open this screen instead of any vehicle feature.
        startActivity(new Intent(getActivity(), ControlCarTourisActivity2.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_sure:
                ToastUtil.showShort(getActivity(), "清除成功！");
                // mDialog is set here because these ids belong only to views inflated in
                // showDialog, which assigns mDialog before showing it. The confirm button shows a
                // success toast and closes the prompt.
                mDialog.cancel();
                break;
            case R.id.dialog_cancle:
                mDialog.cancel();
                break;
            case R.id.own_info_layout:
                startActivity(new Intent(getActivity(), OwnInfoActivity.class));
                break;
            case R.id.own_setting_view:
                // Opens the same screen as grid position 4.
                startActivity(new Intent(getActivity(), OwnSettingActivity.class));
                break;
            case R.id.own_hot_line_layout:
                // Opens the same screen as grid position 0.
                startActivity(new Intent(getActivity(), OwnMessageActivity.class));
                break;
            case R.id.own_updatepwd_layout:
                startActivity(new Intent(getActivity(), OwnSettingModifyPassActivity.class));
                break;
            case R.id.own_problem_layout:
                startActivity(new Intent(getActivity(), OwnProblemActivity.class));
                break;
            case R.id.own_my_util_layout:
                // 我的工具: the tools screen takes its page addresses from the server.
                startActivity(new Intent(getActivity(), OwnHcUtilActivity.class));
                break;
            case R.id.own_backgive_layout:
                startActivity(new Intent(getActivity(), OwnFacebookActivity.class));
                break;
            case R.id.own_version_layout:
                startActivity(new Intent(getActivity(), HomeOwnVersionActivity.class));
                break;
            // Vehicle rows: a visitor is asked to bind a vehicle first.
            case R.id.own_car_layout:
            case R.id.linear_fence_setting:
            case R.id.own_controlpwd_layout:
            case R.id.line_myfourshop:
                touristIntent();
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }
}

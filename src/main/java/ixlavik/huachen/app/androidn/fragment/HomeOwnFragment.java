/*
 * Shows the owner's personal-centre screen. It has a header with name, photo, car brand and plate,
 * a grid of entries, and rows that each open another activity or a dialog. Data comes by callback:
 * onResume asks the application object for user info, and the application calls
 * notificationUserInfo, which copies its user and vehicle objects and fills the header through
 * initData. The clear-cache and hot-line dialogs share the one mHotDialog field, so the shared
 * onClick closes whichever was opened last. The version path runs notificationDataChange, then the
 * update dialog, then the storage permission check, then openBrowserUpdate.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.HomeOwnMyFourShopActivity;
import ixlavik.huachen.app.androidn.activity.HomeOwnVersionActivity;
import ixlavik.huachen.app.androidn.activity.MyUtilPolicePictureActivity;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnCarChangeActivity;
import ixlavik.huachen.app.androidn.activity.OwnFacebookActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnProblemActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingControlPassActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingModifyPassActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingRailActivity;
import ixlavik.huachen.app.androidn.adapter.HomeOwnAdapter;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.domian.VersionDomain;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.utils.UpdateManager;
import ixlavik.huachen.app.androidn.widget.CircleImageView;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for every row, dialog button and call option, as the
 * application's user-info and version listener, and as the EasyPermissions callback target.
 */
public class HomeOwnFragment extends Fragment implements View.OnClickListener,
        SirunAppAplication.NotificationUserInfoListener, SirunAppAplication.NotificationVersionListener, EasyPermissions.PermissionCallbacks {

    private CustomGridView mGridView;

    private HomeOwnAdapter mAdapter;

    private ImageView mSettingView;

    private CircleImageView mPhotoView;

    private TextView mNameView;

    private RatingBar mRatingBar;

    private TextView mCustomeView;

    private TextView mCarTypeView;

    private TextView mCarNumView;

    private LinearLayout mOwnLayout;

    private RelativeLayout mOwn_controlpwd_layout;

    private RelativeLayout mOwn_updatepwd_layout;

    private RelativeLayout mOwn_backgive_layout;

    private RelativeLayout mOwn_my_util_layout;

    private RelativeLayout mOwn_problem_layout;

    private LinearLayout mOwnCarLayout;

    private LinearLayout mHotLayout;

    private LinearLayout mLinear_fence_setting;

    /**
     * Holds whichever dialog showDialog or hotLineDialog created most recently; each call replaces
     * it, and callPhone and the dialog buttons cancel it, so they rely on one of those having run
     * first.
     */
    private Dialog mHotDialog;

    /**
     * Copied from the application in notificationUserInfo and null until that first callback;
     * initData reads it without a check, so it must be set before initData runs.
     */
    private UserInfo mUserInfo;

    /**
     * May be null; initData then leaves the car type and plate texts as they were.
     */
    private UserVehicleInfo mVehicleInfo;

    private TextView mTxt_true_name;

    private DisplayImageOptions mOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and wires every view in initView before returning, so clicks
        // work as soon as the view is shown.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_own_layout,null);
        initView(view);
        return view;
    }

    private LinearLayout mLine_myfourshop;
    private RelativeLayout mOwn_version_layout;//更新版本

    private void initView(View view) {
        mGridView = (CustomGridView) view.findViewById(R.id.own_gridview);
        mSettingView = (ImageView) view.findViewById(R.id.own_setting_view);
        mPhotoView = (CircleImageView) view.findViewById(R.id.own_photo_view);
        mNameView = (TextView) view.findViewById(R.id.own_name_view);
        mRatingBar = (RatingBar) view.findViewById(R.id.own_ratingbar);
        mCustomeView = (TextView) view.findViewById(R.id.own_customer_view);
        mCarTypeView = (TextView) view.findViewById(R.id.own_car_type_view);
        mCarNumView = (TextView) view.findViewById(R.id.own_car_num_view);
        mOwnLayout = (LinearLayout) view.findViewById(R.id.own_info_layout);
        mOwnCarLayout = (LinearLayout) view.findViewById(R.id.own_car_layout);
        mHotLayout = (LinearLayout) view.findViewById(R.id.own_hot_line_layout);
        mLinear_fence_setting=(LinearLayout)view.findViewById(R.id.linear_fence_setting);
        mOwn_updatepwd_layout=(RelativeLayout) view.findViewById(R.id.own_updatepwd_layout);
        mOwn_problem_layout=(RelativeLayout) view.findViewById(R.id.own_problem_layout);
        mOwn_my_util_layout=(RelativeLayout) view.findViewById(R.id.own_my_util_layout);
        mOwn_controlpwd_layout=(RelativeLayout) view.findViewById(R.id.own_controlpwd_layout);
        mOwn_backgive_layout=(RelativeLayout) view.findViewById(R.id.own_backgive_layout);
        mLine_myfourshop=(LinearLayout)view.findViewById(R.id.line_myfourshop);
        mOwn_version_layout=(RelativeLayout)view.findViewById(R.id.own_version_layout);
        mOwn_version_layout.setOnClickListener(this);
        mLine_myfourshop.setOnClickListener(this);
        mOwn_controlpwd_layout.setOnClickListener(this);
        mOwn_my_util_layout.setOnClickListener(this);
        mOwn_problem_layout.setOnClickListener(this);
        mOwn_updatepwd_layout.setOnClickListener(this);
        mLinear_fence_setting.setOnClickListener(this);
        mOwnCarLayout.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mOwnLayout.setOnClickListener(this);
        mHotLayout.setOnClickListener(this);
        mOwn_backgive_layout.setOnClickListener(this);
        // Registers this fragment with the application so that the info request sent in onResume
        // is answered through notificationUserInfo; this runs each time the view is created.
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map to cells: 0 messages, 1 a not-yet-available notice, 2 help, 3
                // about, 4 settings, 5 the clear-cache confirmation; any other position does
                // nothing.
                if(position == 0) { //我的消息
                    Intent messageIntent = new Intent(getActivity(),OwnMessageActivity.class);
                    startActivity(messageIntent);
                } else if(position == 1) {
                    ToastUtil.showShort(getActivity(),"此功能暂缓开通，敬请期待。");
                }else if(position == 4) {
                    ownSettingIntent();
                } else if(position == 5) {
                    showDialog("确定要清除缓存吗？");
                } else if(position == 2) {//使用帮助
                    Intent messageIntent = new Intent(getActivity(),OwnHelpActivity.class);
                    startActivity(messageIntent);
                } else if(position == 3) {
                    Intent messageIntent = new Intent(getActivity(),OwnAboutActivity.class);
                    startActivity(messageIntent);
                }
            }
        });
    }

    /**
     * Builds a confirm/cancel dialog showing the given prompt and stores it in mHotDialog; both
     * buttons go to onClick, where sure shows a success toast and closes the dialog and cancel
     * just closes it.
     */
    private void showDialog(String prompt) {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sirun_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
        TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);
        sureView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        contentView.setText(prompt);
        // setCancelable(true) lets the back key or an outside tap close the dialog without going
        // through onClick.
        mHotDialog = new Dialog(getActivity(),R.style.finger_dialog);
        mHotDialog.setCancelable(true);
        // Only the inner dialog_layout is used as content, sized to fill the dialog window.
        mHotDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHotDialog.show();
    }

    /**
     * Fills the header from mUserInfo and mVehicleInfo, loads the head icon with ImageLoader, and
     * gives the grid a fresh HomeOwnAdapter on every call, so each user-info callback rebuilds the
     * grid.
     */
    private void initData() {
        mNameView.setText(mUserInfo.getTrueName());
        if(mVehicleInfo != null) {
            mCarTypeView.setText(mVehicleInfo.getBrand());
            mCarNumView.setText(mVehicleInfo.getLicense());
        }
        ImageLoader.getInstance().displayImage(mUserInfo.getHeadIcon(),mPhotoView,mOptions);
        mAdapter = new HomeOwnAdapter();
        mGridView.setAdapter(mAdapter);
        // Options cache in memory and on disk, honour EXIF orientation, decode as RGB_565 and
        // stretch the image exactly to the target view.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh user info on every resume; the result arrives through the registered
        // listener, notificationUserInfo, not here.
        SirunAppAplication.getInstance().getUserInfoRequest();
    }



    private void ownInfoIntent() {
        Intent ownInfoIntent = new Intent(getActivity(),OwnInfoActivity.class);
        startActivity(ownInfoIntent);
    }

    private void ownSettingIntent() {
        Intent ownSettingIntent = new Intent(getActivity(),OwnSettingActivity.class);
        startActivity(ownSettingIntent);
    }

    private void ownCarIntent() {
        Intent ownCarIntent = new Intent(getActivity(),OwnCarChangeActivity.class);
        startActivity(ownCarIntent);
    }

    /**
     * Shows the three hot-line options; each row goes to onClick and from there to callPhone with
     * type 1, 2 or 3.
     */
    private void hotLineDialog() {
        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.own_hot_line_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.hot_line_layout);
        RelativeLayout mILayout = (RelativeLayout) view.findViewById(R.id.hot_line_icall_layout);
        RelativeLayout mBLayout = (RelativeLayout) view.findViewById(R.id.hot_line_bcall_layout);
        RelativeLayout mIEayout = (RelativeLayout) view.findViewById(R.id.hot_line_ecall_layout);
        mILayout.setOnClickListener(this);
        mBLayout.setOnClickListener(this);
        mIEayout.setOnClickListener(this);
        mHotDialog = new Dialog(getActivity(),R.style.finger_dialog);
        mHotDialog.setCancelable(true);
        mHotDialog.setContentView(layout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mHotDialog.show();
    }

    /**
     * Closes the hot-line dialog before dialling; types 1 and 2 each pick their own number, and
     * any other value, such as 3, falls to the third.
     */
    private void callPhone(int type) {
        mHotDialog.cancel();
        if(type == 1) {
            CommonUtils.makeCall(getActivity(),"4000000001");
        } else if(type == 2) {
            CommonUtils.makeCall(getActivity(),"4000000002");
        } else {
            CommonUtils.makeCall(getActivity(),"4000000003");
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the main rows, both dialogs' buttons and the hot-line options; ids
        // that match no case are ignored.
        switch (v.getId()) {
            case R.id.hot_line_icall_layout: {
                callPhone(1);
            } break;
            case R.id.hot_line_bcall_layout: {
                callPhone(2);
            } break;
            case R.id.hot_line_ecall_layout: {
                callPhone(3);
            } break;
            case R.id.dialog_sure: {
                ToastUtil.showShort(getActivity(),"清除成功！");
                mHotDialog.cancel();
            } break;
            case R.id.dialog_cancle: {
                mHotDialog.cancel();
            }break;
            case R.id.own_car_layout: {
                ownCarIntent();
            }break;
            case R.id.own_info_layout: {
                ownInfoIntent();
            } break;
            case R.id.own_hot_line_layout: {
                hotLineDialog();
            } break;
            case R.id.own_setting_view: {
                ownSettingIntent();
            } break;
            case R.id.linear_fence_setting ://电子围栏设置
            {
                railIntent();
            } break;
            case  R.id.own_updatepwd_layout://修改密码
            {
                modifyIntent();
            }break;
            case  R.id.own_problem_layout://问题反馈
            {
                problemIntent();
            }break;
            case   R.id.own_my_util_layout://我的工具
            {
                ownMyUtilIntent();
            }break;
            case  R.id.own_controlpwd_layout://管控密码设置
            {
                controlPwdIntent();
            }break;
            case  R.id.own_backgive_layout:
            {
                backGiveIntent();
            }break;
            case R.id.line_myfourshop :
                //四店
                myFourShop();
                break;
            case R.id.own_version_layout ://版本更新
                appVersion();
                break;
            default:break;
            }
        }
    private void appVersion() {
        Intent fourShopIntent = new Intent(getActivity(), HomeOwnVersionActivity.class);
        startActivity(fourShopIntent);
    }
    private void myFourShop() {
       Intent fourShopIntent = new Intent(getActivity(), HomeOwnMyFourShopActivity.class);
        startActivity(fourShopIntent);
    }

    private void backGiveIntent() {
        Intent modifyIntent = new Intent(getActivity(), OwnFacebookActivity.class);
        startActivity(modifyIntent);
    }
    private void controlPwdIntent() {
        Intent modifyIntent = new Intent(getActivity(), OwnSettingControlPassActivity.class);
        startActivity(modifyIntent);
    }
    private void modifyIntent() {
        Intent modifyIntent = new Intent(getActivity(), OwnSettingModifyPassActivity.class);
        startActivity(modifyIntent);
    }
    private void problemIntent() {
        Intent modifyIntent = new Intent(getActivity(), OwnProblemActivity.class);
        startActivity(modifyIntent);
    }
    private void ownMyUtilIntent() {
        Intent nextIntent = new Intent(getActivity(), MyUtilPolicePictureActivity.class);
        // Passes the tool page address and type "1", which marks the personal centre as the
        // caller.
        nextIntent.putExtra("jgpictureurl", "https://app.example/civexp/app-tool");
        nextIntent.putExtra("type", "1");//个人中心传1
        startActivity(nextIntent);
    }

    private void railIntent() {
        Intent railIntent = new Intent(getActivity(), OwnSettingRailActivity.class);
        startActivity(railIntent);
    }

    @Override
    public void notificationUserInfo() {
        // Called by the application once user info is ready; it reads the shared user and vehicle
        // objects and redraws the header, so each later callback refreshes the screen again.
        mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
        mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change of this page, shown or hidden, and calls the
        // vehicle-status fragment's static removeKickCarStatusRun.
        HomeVehicleStatusFragment.removeKickCarStatusRun();
    }

    /**
     * Last version record received; showUpdateDialog and openBrowserUpdate read it, so they can
     * only run after notificationDataChange has set it.
     */
    private VersionDomain mVersionDomain;

    @Override
    public void notificationDataChange(VersionDomain versionDomain) {
        mVersionDomain = versionDomain;
        // The installed version is fixed at 131, and the server version has its dots removed
        // before parsing. For example, 1.3.2 becomes 132, which is above 131 and opens the update
        // dialog, while 1.3.1 gives 131 and only shows a toast. Text with any other non-digit
        // character makes parseInt throw NumberFormatException.
        int versionCode = 131;
        int newVersion = Integer.parseInt(versionDomain.getAppVersion().replace(".",""));
        if(versionCode < newVersion) {
            showUpdateDialog();
        } else {
            ToastUtil.showShort(getActivity(),"已是最新版本！");
        }
    }

    private void openBrowserUpdate() {
        UpdateManager updateManager = new UpdateManager(getActivity());
        // A force flag of 0 downloads with false; any other value passes true.
        if(mVersionDomain.getIsForceRenew() == 0) {
            updateManager.DownloadFile(mVersionDomain.getAppurl(), false);
        } else {
            updateManager.DownloadFile(mVersionDomain.getAppurl(), true);
        }
    }

    /**
     * Confirm closes the dialog and starts the storage permission check, which leads to the
     * download once granted. The cancel button is added only when the update is not forced, and
     * setCancelable(false) blocks the back key and outside taps, so a forced update leaves confirm
     * as the only way out.
     */
    private void showUpdateDialog() {
        Dialog dialog = null;
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("发现新版本");
        b.setMessage(mVersionDomain.getDescription());
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                requestReadWritePermision();
            }
        });
        if(mVersionDomain.getIsForceRenew() == 0) {
            b.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
        }

        b.setCancelable(false);// 使其既不能被取消也不能按其它键取消
        dialog = b.create();
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied. When every permission of a request is granted, it also re-runs the
        // method annotated with that request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * When both location permissions are granted, EasyPermissions calls this again, and the
     * hasPermissions check then skips the request.
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if(!EasyPermissions.hasPermissions(getActivity(),perms)) {
            EasyPermissions.requestPermissions(getActivity(), "为了保证应用功能正常，需要定位权限", APP_PERMISSION, perms);
        }
    }

    /**
     * Request code for location; it links requestPermissions, the annotation and both callbacks.
     */
    private static final int APP_PERMISSION = 1000;

    /**
     * Request code for storage; a full grant re-runs requestReadWritePermision, which then reaches
     * openBrowserUpdate.
     */
    private static final int APP_PERMISSION2 = 2000;

    @AfterPermissionGranted(APP_PERMISSION2)
    private void requestReadWritePermision() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If storage is already granted the download starts at once; otherwise the system prompt
        // shows, and a full grant re-enters this method through the annotation.
        if(!EasyPermissions.hasPermissions(getActivity(),perms)) {
            EasyPermissions.requestPermissions(getActivity(), "为了保证应用功能正常，需要开启读写权限", APP_PERMISSION2, perms);
        }else {
            openBrowserUpdate();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Both requests ask for two permissions, so a size of 2 means the whole request was
        // granted, and that is only logged. A partial grant, such as one of the two storage
        // permissions, falls to the else and shows the settings hint for its request code; any
        // code other than 2000 counts as location.
        if(requestCode == APP_PERMISSION && perms.size() == 2) {
            DLog.e("开启了定位权限");
        } else if(requestCode == APP_PERMISSION2 && perms.size() == 2) {
            DLog.e("开启了读写权限");
        }  else {
            if (requestCode == APP_PERMISSION2) {
                ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启读写权限。");
            }
            else {
                ToastUtil.showShort(getActivity(), "您未开启定位功能，请在设置中开启定位权限。");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials under any other request code show nothing.
        if(requestCode == APP_PERMISSION ) {
            ToastUtil.showShort(getActivity(), "您未开启定位功能，请在设置中开启定位权限。");
        } else if(requestCode == APP_PERMISSION2) {
            ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启读写权限。");
        }
    }

    /**
     * Registers for the version callback and then sends the request, so the response is delivered
     * to notificationDataChange.
     */
    private void getVersion(){
        SirunAppAplication.getInstance().setNotificationVersionListener(this);
        SirunAppAplication.getInstance().sendAppVersionRequest();
    }

}

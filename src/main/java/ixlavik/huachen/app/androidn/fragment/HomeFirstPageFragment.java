/*
 * Fills the home page from data the app singleton holds: the user header, the car picture, the
 * car's address, fuel figures and the engine toggle. Taps on it open the matching activities or
 * dialogs. The page registers itself with SirunAppAplication as listener for user info, car
 * position and vehicle status, and asks for fresh data on create, on resume and when it becomes
 * visible. Each callback copies data from the app into fields and redraws the views. A car
 * position is converted from WGS-84 to GCJ-02 and sent to an AMap reverse geocoder, whose result
 * becomes the address text. The last vehicle status sets mFlagEngine, which decides whether the
 * engine button asks to start or to stop the engine.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarAddressActivity;
import ixlavik.huachen.app.androidn.activity.CarTirePressureCheckActivity;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity2;
import ixlavik.huachen.app.androidn.activity.HcCarAcControlActivity;
import ixlavik.huachen.app.androidn.activity.HcCarControlActivity2;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnCarChangeActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.adapter.HomeOwnAdapter;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.MapUtil;
import ixlavik.huachen.app.androidn.utils.SystemUtil;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.CircleImageView;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

/**
 * 首页：显示主界面
 */
public class HomeFirstPageFragment extends Fragment implements View.OnClickListener,
        SirunAppAplication.NotificationUserInfoListener, SirunAppAplication.NotificationCarPositionListener,
        GeocodeSearch.OnGeocodeSearchListener, SirunAppAplication.NotificationVehicleListener {

    private CircleImageView mPhotoView;// 头像
    private TextView mNameView;// 用户昵称
    private TextView mCustomeView;// 用户身份
    private RatingBar mRatingBar;
    private TextView mCarTypeView;// 用户车型
    private TextView mCarNumView;// 用户车牌号
    private CustomGridView mGridView;// 用户功能区
    private ImageView mSettingView;
    private HomeOwnAdapter mAdapter;
    private LinearLayout mOwnLayout;
    private LinearLayout mOwnCarLayout;
    private LinearLayout mHotLayout;
    /**
     * Shared by the clear-cache confirm dialog and the hotline dialog; whichever was shown last is
     * the one the click handlers cancel.
     */
    private Dialog mHotDialog;
    private UserInfo mUserInfo;// 用户基本信息
    private UserVehicleInfo mVehicleInfo;// 用户车辆信息
    private TextView mTxt_address_firstname, mTxt_oil_num, mTxt_mileoil_num;
    /**
     * Holds the text shown for the car's address; each onRegeocodeSearched overwrites it before
     * writing it to the view.
     */
    private String addressName = "未知";// 当前位置
    private ImageView mImg_carcolor_show, rail_item_status;
    private ImageView mImg_oil;

    private RelativeLayout mRl_hccar_accontrol, mRl_hccar_engine, mRl_carcheck, mRl_hccar_control,
            mLinear_caraddress;
    /**
     * The vehicle status copied from the app; setDatatToView reads it without a null check, so it
     * must be set before that call.
     */
    private VehicleStatusDomain mStatusDomain;
    /**
     * Image options passed to ImageLoader for the head icon; built in initData.
     */
    private DisplayImageOptions mOptions;
    private GeocodeSearch geocodeSearch;
    private CarPositionDomain mCarPositionDomain;
    /**
     * The car position after conversion to GCJ-02, the coordinate system the AMap geocoder is told
     * to expect.
     */
    private LatLng mCurLatLng;
    /**
     * True when the last status reported the engine running; onClick uses it to choose between the
     * stop and start commands.
     */
    private boolean mFlagEngine = false;
    /**
     * Static, so all instances share one dialog; each onCreate replaces it, and it is handed to
     * every vehicle-status request.
     */
    private static Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the dialog exists when the first status requests
        // below are sent.
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
        Log.e("xqm", "验证顺序onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_firstpage_layout, null);
        // initView registers this page as position and user-info listener and fills the view
        // fields, so it runs before the requests below.
        initView(view);
        SirunAppAplication.getInstance().sendCarPositionRequest();
        SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
        SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
        return view;
    }

    /**
     * Finds every view and routes their taps to onClick, then creates the geocoder, registers the
     * listeners, wires the grid and sets the car picture.
     */
    private void initView(View view) {
        Log.e("xqm", "验证顺序initView");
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
        mLinear_caraddress = (RelativeLayout) view.findViewById(R.id.linear_caraddress);

        mRl_hccar_control = (RelativeLayout) view.findViewById(R.id.rl_hccar_control);
        mRl_hccar_accontrol = (RelativeLayout) view.findViewById(R.id.rl_hccar_accontrol);
        mRl_carcheck = (RelativeLayout) view.findViewById(R.id.rl_carcheck);
        mRl_hccar_engine = (RelativeLayout) view.findViewById(R.id.rl_hccar_engine);
        mTxt_address_firstname = (TextView) view.findViewById(R.id.txt_address_firstname);
        mTxt_oil_num = (TextView) view.findViewById(R.id.txt_oil_num);
        mImg_oil = (ImageView) view.findViewById(R.id.img_oil);
        mTxt_mileoil_num = (TextView) view.findViewById(R.id.txt_mileoil_num);
        mImg_carcolor_show = (ImageView) view.findViewById(R.id.img_carcolor_show);
        rail_item_status = (ImageView) view.findViewById(R.id.rail_item_status);
        // Engine start/stop toggle; onClick reads mFlagEngine to pick the command.
        rail_item_status.setOnClickListener(this);

        mRl_hccar_engine.setOnClickListener(this);
        mRl_carcheck.setOnClickListener(this);
        mRl_hccar_accontrol.setOnClickListener(this);
        mRl_hccar_control.setOnClickListener(this);
        mLinear_caraddress.setOnClickListener(this);

        mOwnCarLayout.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mOwnLayout.setOnClickListener(this);
        mHotLayout.setOnClickListener(this);

        // One geocoder per created view; its results come back to onRegeocodeSearched on this
        // fragment.
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
        // The vehicle-status listener is not set here; onResume and setUserVisibleHint register
        // it.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(this);
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map to 0 messages, 1 a not-yet-open toast, 2 help, 3 about, 4
                // settings and 5 the clear-cache confirm; any other position does nothing.
                if (position == 0) {// 消息提醒
                    Intent messageIntent = new Intent(getActivity(), OwnMessageActivity.class);
                    startActivity(messageIntent);
                } else if (position == 1) {
                    ToastUtil.showShort(getActivity(), "此功能暂缓开通，敬请期待。");
                } else if (position == 4) {// 设置
                    ownSettingIntent();
                } else if (position == 5) {
                    // The confirm dialog's buttons come back to onClick as dialog_sure and
                    // dialog_cancle.
                    showDialog("确定要清除缓存吗？");
                } else if (position == 2) {
                    Intent messageIntent = new Intent(getActivity(), OwnHelpActivity.class);
                    startActivity(messageIntent);
                } else if (position == 3) {
                    Intent messageIntent = new Intent(getActivity(), OwnAboutActivity.class);
                    startActivity(messageIntent);
                }
            }
        });
        Log.e("xqm", "手机厂商：" + SystemUtil.getDeviceBrand() + " 手机型号" + SystemUtil.getSystemModel());
        // Run again from setUserVisibleHint each time the page becomes visible.
        carModelSelect();
    }

    /**
     * 车型,图片选择
     */
    private void carModelSelect() {
        // The model flag picks between the pair of first-page car pictures and a single other
        // picture; the colour flag picks red or white within that pair. For example, model true
        // and colour false shows the white car.
        boolean carColor = CommonUtils.carColor();
        boolean carModel = CommonUtils.carModelStyle();
        if (carModel) {
            if (carColor) {// 红色
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_firstpage_car_red);
            } else {
                if (mImg_carcolor_show != null) {// 白色
                    mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_firstpage_car);
                }
            }
        } else {
            if (mImg_carcolor_show != null) {
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_fourzerotwo_page);
            }
        }
    }

    /**
     * 确认对话框
     */
    private void showDialog(String prompt) {
        // Builds the confirm dialog by hand; its buttons use this fragment's onClick, and the
        // dialog is stored in mHotDialog so onClick can cancel it.
        View view = (View) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sirun_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        TextView sureView = (TextView) view.findViewById(R.id.dialog_sure);
        TextView cancleView = (TextView) view.findViewById(R.id.dialog_cancle);

        sureView.setOnClickListener(this);
        cancleView.setOnClickListener(this);
        contentView.setText(prompt);

        mHotDialog = new Dialog(getActivity(), R.style.finger_dialog);
        mHotDialog.setCancelable(true);
        // The content view is the inner dialog_layout, not the inflated root.
        mHotDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mHotDialog.show();

    }

    /**
     * Requires mUserInfo and mVehicleInfo to be non-null; notificationUserInfo assigns both right
     * before calling this. Each call creates a fresh grid adapter.
     */
    private void initData() {
        mNameView.setText(mUserInfo.getNickName());
        mCarTypeView.setText(mVehicleInfo.getBrand());
        mCarNumView.setText(mVehicleInfo.getLicense());
        ImageLoader.getInstance().displayImage(mUserInfo.getHeadIcon(), mPhotoView, mOptions);
        mAdapter = new HomeOwnAdapter();
        mGridView.setAdapter(mAdapter);
        // Caches in memory and on disk, honours EXIF rotation, decodes as RGB_565 (two bytes per
        // pixel instead of four for ARGB_8888) and stretches to the target size.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The own tab takes the single user-info slot after this page registers, so the header is
        // drawn from the user info the app holds; a reply that reaches this page redraws it.
        notificationUserInfo();
        SirunAppAplication.getInstance().getUserInfoRequest();
        // Find-car's page takes the position slot after this page; take it back for the current car.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(this);
        SirunAppAplication.getInstance().sendCarPositionRequest();
        Log.e("xqm", "验证resume进来");
        // Takes the vehicle-status slot, draws any status the app already holds straight away,
        // then asks for a fresh one.
        SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        if (mStatusDomain != null) {
            setDatatToView();
        }
        SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
    }

    private void ownInfoIntent() {// 个人信息
        Intent ownInfoIntent = new Intent(getActivity(), OwnInfoActivity.class);
        startActivity(ownInfoIntent);
    }

    private void ownSettingIntent() {// 设置
        Intent ownSettingIntent = new Intent(getActivity(), OwnSettingActivity.class);
        startActivity(ownSettingIntent);
    }

    private void ownCarIntent() {// 我的车辆
        Intent ownCarIntent = new Intent(getActivity(), OwnCarChangeActivity.class);
        startActivity(ownCarIntent);
    }

    /**
     * Each hotline row's tap comes back to onClick, which maps it to a type for callPhone.
     */
    private void hotLineDialog() {// 拨打热线

        View view = (View) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.own_hot_line_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.hot_line_layout);
        RelativeLayout mILayout = (RelativeLayout) view.findViewById(R.id.hot_line_icall_layout);
        RelativeLayout mBLayout = (RelativeLayout) view.findViewById(R.id.hot_line_bcall_layout);
        RelativeLayout mIEayout = (RelativeLayout) view.findViewById(R.id.hot_line_ecall_layout);
        mILayout.setOnClickListener(this);
        mBLayout.setOnClickListener(this);
        mIEayout.setOnClickListener(this);
        mHotDialog = new Dialog(getActivity(), R.style.finger_dialog);
        mHotDialog.setCancelable(true);
        mHotDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mHotDialog.show();
    }

    /**
     * Requires mHotDialog to be the shown hotline dialog, which it closes before dialling. Type 1
     * and type 2 each have a number; any other value dials the third.
     */
    private void callPhone(int type) {
        mHotDialog.cancel();
        if (type == 1) {
            CommonUtils.makeCall(getActivity(), "4000000001");
        } else if (type == 2) {
            CommonUtils.makeCall(getActivity(), "4000000002");
        } else {
            CommonUtils.makeCall(getActivity(), "4000000003");
        }
    }

    @Override
    public void onClick(View v) {
        Intent controlIntents;
        switch (v.getId()) {
            // Both confirm buttons close mHotDialog; the sure button shows a toast first.
            case R.id.dialog_cancle:
                mHotDialog.cancel();
                break;
            case R.id.dialog_sure:
                ToastUtil.showShort(getActivity(), "清除成功！");
                mHotDialog.cancel();
                break;
            case R.id.own_info_layout:// 个人信息
                ownInfoIntent();
                break;
            case R.id.own_car_layout:// 我的车辆
                ownCarIntent();
                break;
            case R.id.own_setting_view:// 设置
                ownSettingIntent();
                break;
            case R.id.own_hot_line_layout:// 热线

                hotLineDialog();
                break;
            case R.id.hot_line_icall_layout:// 资讯电话

                callPhone(1);
                break;
            case R.id.hot_line_bcall_layout:// 业务电话

                callPhone(2);
                break;
            case R.id.hot_line_ecall_layout:// 紧急救援电话
                callPhone(3);
                break;
            case R.id.linear_caraddress:// 车辆位置
                Intent carAddressIntent = new Intent(getActivity(), CarAddressActivity.class);
                startActivity(carAddressIntent);
                break;
            case R.id.rl_hccar_control:// 远程控制

                Intent carControlIntent = new Intent(getActivity(), HcCarControlActivity2.class);
                startActivity(carControlIntent);
                break;
            case R.id.rl_hccar_accontrol:// 空调控制
                Intent carAcControlIntent = new Intent(getActivity(), HcCarAcControlActivity.class);
                startActivity(carAcControlIntent);
                break;
            case R.id.rl_carcheck:// 车况查询
                Intent carCheckIntent = new Intent(getActivity(), CarTirePressureCheckActivity.class);
                startActivity(carCheckIntent);
                break;
            // Both branches open ControlCarActivity2 with isRefresh false and differ only in
            // controltype. For example, a status of "1" sets mFlagEngine true, so a tap sends
            // engineclose.
            case R.id.rail_item_status:// 启动熄火
                if (mFlagEngine) {

                    controlIntents = new Intent(getActivity(), ControlCarActivity2.class);
                    controlIntents.putExtra("isRefresh", false);
                    controlIntents.putExtra("controltype", "engineclose");
                    startActivity(controlIntents);
                } else {
                    controlIntents = new Intent(getActivity(), ControlCarActivity2.class);
                    controlIntents.putExtra("isRefresh", false);
                    controlIntents.putExtra("controltype", "engineopen");
                    startActivity(controlIntents);
                }
                break;
        }
    }

    @Override
    public void notificationUserInfo() {
        mUserInfo = SirunAppAplication.getInstance().getmUserInfo();
        mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        initData();
    }

    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        mCarPositionDomain = carPositionDomain;
        SirunAppAplication.getInstance().setmLatitude(mCarPositionDomain.getLatitude() + "");
        SirunAppAplication.getInstance().setmLongitude(mCarPositionDomain.getLongitude() + "");
        mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(), mCarPositionDomain.getLongitude());
        mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
        getAddress(new LatLonPoint(mCurLatLng.latitude, mCurLatLng.longitude));

    }

    public void getAddress(final LatLonPoint latLonPoint) {
        Log.e("xqm:", "getAddress:" + latLonPoint);

        // Searches within 200 metres of the point; GeocodeSearch.AMAP tells the service the point
        // is already in GCJ-02.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // Returns at once; the address arrives later in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        if (rCode == 1000) {
            result.getRegeocodeAddress();
            String LatLngPoint = result.getRegeocodeQuery().getPoint().toString();
            Log.e("xqm:", "ssss" + result.getRegeocodeQuery().getPoint().toString());
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                addressName = result.getRegeocodeAddress().getFormatAddress() + "附近";
            } else {
                addressName = "未知";
            }

        } else if (rCode == 27) {
            addressName = "地址解析错误，请检查网络连接！";
        } else if (rCode == 32) {
            addressName = "key验证无效！";
        } else {
            addressName = "未知";
        }
        mTxt_address_firstname.setText(addressName);
    }

    /**
     * Only reverse queries are sent from this page, so forward results are ignored.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("xqm", "验证顺序setUserVisibleHint");
        HomeVehicleStatusFragment.removeKickCarStatusRun();
        HomeVehicleStatusFragment.startRun();
        if (isVisibleToUser) {
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if (mStatusDomain != null) {
                setDatatToView();
            } else {
                SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
            }
            carModelSelect();
        }

    }

    @Override
    public void notificationDataChange() {
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012.0) {
            mStatusDomain.getDoors().setTailgateOpen(false);
        }
        setDatatToView();
        SirunAppAplication.getInstance().setmVehicleStatusDomain(mStatusDomain);
    }

    /**
     * Requires mStatusDomain to be non-null. Engine values "on" and "1" mean running; every other
     * value, empty included, shows the stopped icon and clears mFlagEngine.
     */
    private void setDatatToView() {
        if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {

            if (mStatusDomain.getEngineOn().equals("on") || mStatusDomain.getEngineOn().equals("1")) {// 启动
                mFlagEngine = true;
                rail_item_status.setBackgroundResource(R.mipmap.ic_own_rail_open);
            } else {// 熄火
                mFlagEngine = false;
                if (rail_item_status != null) {
                    rail_item_status.setBackgroundResource(R.mipmap.ic_own_rail_close);
                }
            }
        } else {
            mFlagEngine = false;
            if (rail_item_status != null) {
                rail_item_status.setBackgroundResource(R.mipmap.ic_own_rail_close);
            }
        }

        // The average consumption text is shown as given; a null or empty value shows "--".
        if (mStatusDomain.getAverageFuelConsumption() != null
                && !"".equals(mStatusDomain.getAverageFuelConsumption())) {
            if (mTxt_mileoil_num != null) {
                mTxt_mileoil_num.setText(mStatusDomain.getAverageFuelConsumption() + "");
            }
        } else {
            mTxt_mileoil_num.setText("--");
        }

        // The fuel level must parse as an int, or Integer.parseInt throws NumberFormatException.
        if (mStatusDomain.getFuelAmountLevel() != null
                && !TextUtils.isEmpty(mStatusDomain.getFuelAmountLevel())) {
            int int_oil = Integer.parseInt(mStatusDomain.getFuelAmountLevel() + "");
            if (mTxt_oil_num != null) {
                mTxt_oil_num.setText(int_oil + "");
                // For example, "7" shows 7 with the low-fuel icon since it is at most 10, "55"
                // shows 55 with the normal icon, and "120" is shown as 100 with the normal icon.
                int oilNumss = int_oil;
                if (oilNumss <= 10) {
                    mImg_oil.setImageResource(R.mipmap.ic_hc_firstpage_lowoil);
                } else if (oilNumss > 100) {
                    mTxt_oil_num.setText("100");
                    mImg_oil.setImageResource(R.mipmap.ic_hc_firstpage_oil);
                } else {
                    mImg_oil.setImageResource(R.mipmap.ic_hc_firstpage_oil);
                }
            }
        } else {
            // A missing level shows "0" and leaves the fuel icon as it was.
            mTxt_oil_num.setText("0");
        }
        if (mStatusDomain.getDistanceToEmpty() != null && mStatusDomain.getDistanceToEmpty() != "") {
            if (mTxt_oil_num != null) {
            }
        }

    }
}

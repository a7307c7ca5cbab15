/*
 * Shows a vehicle's live status on one page and offers a grid of control services that open
 * ControlCarActivity. When the page becomes visible it registers with the application singleton as
 * the vehicle listener, draws the cached VehicleStatusDomain or asks for one, and restarts a
 * static five-second polling loop. Each status notification ends in setDatatToView, which fills
 * the text views and the car diagram and records a 0/1 status for each controllable item. Once the
 * service list from the separate service request has been parsed, setDatatToView also rebuilds the
 * grid through handleNeedService. The service list and the status arrive independently, so the
 * grid first appears on the first status draw after the list is stored.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity;
import ixlavik.huachen.app.androidn.adapter.HomeControl2Adapter;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusExtraDataDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements NotificationVehicleListener so the application can call notificationDataChange with
 * new status, and OnClickListener for the refresh icon.
 */
public class HomeVehicleStatusFragment extends Fragment implements
        SirunAppAplication.NotificationVehicleListener, View.OnClickListener {

    /**
     * Six control texts, each showing 开启 or 关闭 and paired with one of the status ints below.
     */
    private TextView mEngineView;
    private TextView mDoorView;
    private TextView mWindowView;
    private TextView mTrunkView;
    private TextView mSkyView;
    private TextView mAirView;
    /**
     * Grid of selected control services; only handleNeedService gives it an adapter.
     */
    private CustomGridView mGridView;
    private ImageView mRefreshView;
    private HomeControl2Adapter mAdapter;
    /**
     * Full service list parsed from the service response. It stays null until a successful
     * response with a non-empty serviceList, and handleNeedService reads only from it.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;
    /**
     * Subset shown in the grid, rebuilt by handleNeedService. Grid clicks index into it by
     * position, so it must be the same list the adapter was given.
     */
    private List<VehicleServiceDomain> mNeedServiceDomains;
    /**
     * Status currently drawn. It is replaced from the application singleton on each visibility
     * change and notification, and handleNeedService reads it again for timestamps.
     */
    private VehicleStatusDomain mStatusDomain;

    /**
     * Each of these six ints is 1 for open/on and 0 for closed/off. setDatatToView sets them and
     * handleNeedService copies them into the matching service domains, so they must be set before
     * handleNeedService runs.
     */
    private int mDoorStatus;
    private int mTrunkStatus;
    private int mSkyStatus;
    private int mWindowStatus;
    private int mEngineStatus;
    private int mAirStatus;
    /**
     * Static so the static polling runnable can pass it to sendVehicleStatusRequest. Each onCreate
     * replaces it with a dialog built for the newest activity.
     */
    private static Dialog mLoadingDialog;
    //需要在此页面显示的服务项：车锁、发动机、车窗、空调、天窗、后备箱
    private double[] mServiceCode = new double[]{
            10004.0, 10010.0,
            10007.0, 10008.0,
            10009.0, 10006.0};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root; the framework attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.hc_vehicle_status, null);
        initView(view);
        return view;
    }

    /**
     * Binds every view field, wires the refresh icon and grid clicks, applies the model and colour
     * images, then fires the service-list request; it runs once per created view.
     */
    private void initView(View view) {
        mEngineView = (TextView) view.findViewById(R.id.control_engine_status);
        mDoorView = (TextView) view.findViewById(R.id.control_door_status);
        mWindowView = (TextView) view.findViewById(R.id.control_window_status);
        mTrunkView = (TextView) view.findViewById(R.id.control_trunk_status);
        mSkyView = (TextView) view.findViewById(R.id.control_sky_status);
        mAirView = (TextView) view.findViewById(R.id.control_air_status);
        mGridView = (CustomGridView) view.findViewById(R.id.control_gridview);
        mRefreshView = (ImageView) view.findViewById(R.id.control_refresh_view);
        //车况
        mImg_cardoor_status = (ImageView) view.findViewById(R.id.img_cardoor_status);
        mImg_carac_status = (ImageView) view.findViewById(R.id.img_carac_status);
        mImg_carengine_status = (ImageView) view.findViewById(R.id.img_carengine_status);
        mImg_carzczd_status = (ImageView) view.findViewById(R.id.img_carzczd_status);
        mImg_carzyjr_status = (ImageView) view.findViewById(R.id.img_carzyjr_status);
        mImg_dangwei = (ImageView) view.findViewById(R.id.img_dangwei);
        mImg_hc_chushuang = (ImageView) view.findViewById(R.id.img_hc_chushuang);
        mTxt_engine_status = (TextView) view.findViewById(R.id.txt_engine_status);
        mTxt_zczd_status = (TextView) view.findViewById(R.id.txt_zczd_status);
        mTxt_ac_status = (TextView) view.findViewById(R.id.txt_ac_status);
        mTxt_cs_status = (TextView) view.findViewById(R.id.txt_cs_status);
        mTxt_seat_status = (TextView) view.findViewById(R.id.txt_seat_status);
        mTxt_centerlock_status = (TextView) view.findViewById(R.id.txt_centerlock_status);
        mImg_carcolor_show=(ImageView) view.findViewById(R.id.img_carcolor_show);
        mImgLeftQ=(ImageView)view.findViewById(R.id.img_leftq);
        mImgLeftH=(ImageView)view.findViewById(R.id.img_lefth);
        mImgRightQ=(ImageView)view.findViewById(R.id.img_rightq);
        mImgRightH=(ImageView)view.findViewById(R.id.img_righth);
        mImgBackBag=(ImageView)view.findViewById(R.id.img_back_bag);

        mRefreshView.setOnClickListener(this);

        // The clicked position maps straight into mNeedServiceDomains, which handleNeedService
        // handed to the adapter, so positions match only while both hold the same list.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent controlIntent = new Intent(getActivity(),
                        ControlCarActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires VehicleServiceDomain to be Serializable. The chosen domain
                // travels under "status_domain" with isRefresh false, unlike the refresh icon,
                // which sends isRefresh true and no domain.
                bundle.putSerializable("status_domain", (Serializable) mNeedServiceDomains.get(position));
                controlIntent.putExtras(bundle);
                controlIntent.putExtra("isRefresh", false);
                startActivity(controlIntent);
            }
        });
        initData();//初始化车型颜色资源
        // The response only stores mAllServiceDomains; the grid is built on a later setDatatToView
        // call, not here.
        sendGetServiceRequest();
    }

    /**
     * 初始化车型颜色资源
     */
    private void initData() {
        // Picks the diagram images from two CommonUtils flags. When carModelStyle() is true,
        // carColor() chooses between two single images; otherwise the alternate door image set is
        // applied and the seat-heating icon and text are hidden. It runs from initView and on each
        // visibility change, so it can run before any view exists, hence the null tests.
        boolean isRed=CommonUtils.carColor();
        boolean isModelStyle=CommonUtils.carModelStyle();
        if(isModelStyle){
            if(isRed){
                if(mImg_carcolor_show!=null)
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_carstatus_red);
            }else {
                if(mImg_carcolor_show!=null)
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_hc_carstatus);
            }
        }else {//其他车型，需要改变车型的提示资源文件
            // Only mImg_carcolor_show is tested, but initView assigns all these fields together,
            // so the others are non-null whenever it is.
            if(mImg_carcolor_show!=null){
                mImg_carcolor_show.setBackgroundResource(R.mipmap.ic_fourzerotwo_status);
                mImgLeftQ.setBackgroundResource(R.mipmap.ic_fourzero_lefthclose);
                mImgLeftH.setBackgroundResource(R.mipmap.ic_fourzero_lefthclose);
                mImgRightQ.setBackgroundResource(R.mipmap.ic_fourzero_rightqianclose);
                mImgRightH.setBackgroundResource(R.mipmap.ic_fourzero_righthclose);
                //不显示座椅加热
                mImg_carzyjr_status.setVisibility(View.GONE);
                mTxt_seat_status.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the becoming-visible case does anything; hiding the page leaves the listener
        // registration and polling as they were.
        if (isVisibleToUser) {
            // Registers this page as the application's vehicle listener so notificationDataChange
            // is called on it.
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            //停止轮训
           removeKickCarStatusRun();
            Log.e("xqm:", "轮训查状态启动--------------------------------------------");
            // Removing first keeps a single polling chain on the shared handler. Without the
            // removal, each visibility change would add another self-reposting runnable and
            // multiply the requests.
            startRun();
            // A cached status is drawn at once; without one, only a request is sent and nothing is
            // drawn here.
            if (mStatusDomain != null) {
                //更新界面
               if (mDoorView != null) {
                   // mDoorView doubles as a check that initView has run. When the hint arrives
                   // before onCreateView, the view fields are still null and drawing is skipped.
                   setDatatToView();
               }
            } else {
                // 请求服务
                SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
            }
            //刷新车型颜色资源
            initData();
        }
    }
    // 踢车子查询状态
    public static Handler mHandler = new Handler();// 踢车子线程的
    /**
     * Polling period in milliseconds: 1000 * 5 = 5000, so one status request every five seconds
     * while the chain runs.
     */
    public static int DELAYTIME = 1000 * 5;

    /**
     * Self-rescheduling task: each run sends one status request and posts itself again after
     * DELAYTIME, so it repeats until removeKickCarStatusRun removes it. Being static, it can reach
     * only static state such as mLoadingDialog and mHandler.
     */
    public static Runnable kickCarStatus = new Runnable() {

        @Override
        public void run() {
            Log.e("xqm:", "startKickCarStatus-----------------------------------------");
            SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
            mHandler.postDelayed(this, DELAYTIME);

        }
    };

    /**
     * The first request happens DELAYTIME after this call, not immediately. Callers should remove
     * any pending run first, as setUserVisibleHint does, or two chains will run.
     */
    public static void startRun() {
        mHandler.postDelayed(kickCarStatus, DELAYTIME);
    }

    /**
     * Four door images; their open and closed drawables depend on carModelStyle() in both initData
     * and setDatatToView.
     */
    private ImageView mImgLeftQ;//左前门
    private ImageView mImgLeftH;//左后门
    private ImageView mImgRightQ;//右前
    private ImageView mImgRightH;//右后

    private ImageView mImg_cardoor_status;//门
    private ImageView mImg_carac_status;//空调
    private ImageView mImg_carengine_status;//发动机
    private ImageView mImg_carzczd_status;//驻车制动
    private ImageView mImg_carzyjr_status;//坐椅加热
    private ImageView mImg_dangwei;//档位
    private ImageView mImg_hc_chushuang;//除霜
    private ImageView mImg_carcolor_show;//换肤的展示图片
    private ImageView mImgBackBag;//后备箱显示图片


    private TextView mTxt_engine_status;//发动机
    private TextView mTxt_zczd_status;//驻车制动
    private TextView mTxt_ac_status;//AC
    private TextView mTxt_cs_status;//除霜
    private TextView mTxt_seat_status;//坐椅加热
    private TextView mTxt_centerlock_status;//中控锁

    //更新车控灯的状态
    private void setDatatToView() {

        // Draws mStatusDomain into both the control texts and the diagram. getDoors() and
        // getWindows() are dereferenced here without checks, so both must be present when this
        // runs.
        boolean isModelStyle=CommonUtils.carModelStyle();

        // The two branches differ only in which drawable set shows each door, matching the set
        // that initData chose for the diagram.
        if(isModelStyle){
            if(mStatusDomain.getDoors().isFrontLeftDoorOpen()){
                mImgLeftQ.setBackgroundResource(R.mipmap.ic_leftq_open);
            }else {
                mImgLeftQ.setBackgroundResource(R.mipmap.ic_leftq_close);
            }
            if(mStatusDomain.getDoors().isFrontRightDoorOpen()){
                mImgRightQ.setBackgroundResource(R.mipmap.ic_rightq_open);
            }else {
                mImgRightQ.setBackgroundResource(R.mipmap.ic_rightq_close);
            }
            if(mStatusDomain.getDoors().isRearRightDoorOpen()){
                mImgRightH.setBackgroundResource(R.mipmap.ic_righth_open);
            }else {
                mImgRightH.setBackgroundResource(R.mipmap.ic_righth_close);
            }
            if(mStatusDomain.getDoors().isRearLeftDoorOpen()){
                mImgLeftH.setBackgroundResource(R.mipmap.ic_lefth_open);
            }else {
                mImgLeftH.setBackgroundResource(R.mipmap.ic_lefth_close);
            }

        }else {
            if(mStatusDomain.getDoors().isFrontLeftDoorOpen()){
                mImgLeftQ.setBackgroundResource(R.mipmap.ic_fourzero_firstopen);
            }else {
                mImgLeftQ.setBackgroundResource(R.mipmap.ic_fourzero_firstclose);
            }
            if(mStatusDomain.getDoors().isFrontRightDoorOpen()){
                mImgRightQ.setBackgroundResource(R.mipmap.ic_fourzero_rightqopen);
            }else {
                mImgRightQ.setBackgroundResource(R.mipmap.ic_fourzero_rightqianclose);
            }
            if(mStatusDomain.getDoors().isRearRightDoorOpen()){
                mImgRightH.setBackgroundResource(R.mipmap.ic_fourzero_righthopen);
            }else {
                mImgRightH.setBackgroundResource(R.mipmap.ic_fourzero_righthclose);
            }
            if(mStatusDomain.getDoors().isRearLeftDoorOpen()){
                mImgLeftH.setBackgroundResource(R.mipmap.ic_fourzero_lefthopen);
            }else {
                mImgLeftH.setBackgroundResource(R.mipmap.ic_fourzero_lefthclose);
            }

        }

        // INVISIBLE rather than GONE keeps the trunk image's space in the layout while the trunk
        // is closed.
        if(mStatusDomain.getDoors().isTailgateOpen()){
            mImgBackBag.setVisibility(View.VISIBLE);
        }else {
            mImgBackBag.setVisibility(View.INVISIBLE);
        }
        // 设置门锁状态
        if (mStatusDomain.getDoors().isCarLock()) {
            // A true isCarLock() gives the 开启 text, the coal_b53 colour and status 1, and false
            // gives 关闭, coal_b0 and 0. This mDoorStatus feeds the 10004.0 service. The door icon
            // set here is overwritten from centralLockState further down whenever extra data is
            // present.
            mDoorView.setText("车锁 开启");
            mDoorView.setTextColor(getResources().getColor(
                    R.color.coal_b53));
            mDoorStatus = 1;
            //车况
            mImg_cardoor_status.setBackgroundResource(R.mipmap.ic_cardoor_open);

        } else {
            mDoorView.setTextColor(getResources()
                    .getColor(R.color.coal_b0));
            mDoorView.setText("车锁 关闭");
            mDoorStatus = 0;
            //车况
            mImg_cardoor_status.setBackgroundResource(R.mipmap.ic_cardoor_close);

        }

        // 设置后备箱的状态
        // isTailgateOpen
        if (mStatusDomain.getDoors() != null) {
            if (mStatusDomain.getDoors().isTailgateOpen()) {
                mTrunkView.setText("后备箱 开启");
                mTrunkStatus = 1;
                mTrunkView.setTextColor(getResources().getColor(
                        R.color.coal_b53));
            } else {
                mTrunkView.setTextColor(getResources().getColor(
                        R.color.coal_b0));
                mTrunkView.setText("后备箱 关闭");
                mTrunkStatus = 0;
            }

        } else {
            // A missing doors object falls back to the closed text with trunk status 0.
            mTrunkView.setTextColor(getResources().getColor(
                    R.color.coal_b0));
            mTrunkView.setText("后备箱 关闭");
            mTrunkStatus = 0;
        }

        // 设置天窗是否打开
        if (!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())) {
            // Only the strings "true" or "1" count as open, so "false", "0" or any other value
            // shows closed. A null or empty value also shows closed through the outer else.
            if (mStatusDomain.getSunroofOpen().equals("true") || mStatusDomain.getSunroofOpen().equals("1")) {
                mSkyView.setText("天窗 开启");
                mSkyStatus = 1;
                mSkyView.setTextColor(getResources().getColor(
                        R.color.coal_b53));
            } else {
                mSkyView.setTextColor(getResources().getColor(
                        R.color.coal_b0));
                mSkyView.setText("天窗 关闭");
                mSkyStatus = 0;
            }
        } else {
            mSkyView.setTextColor(getResources().getColor(
                    R.color.coal_b0));
            mSkyView.setText("天窗 关闭");
            mSkyStatus = 0;
        }

        // 设置车窗是否打开
        // getWindowStatus
        if (mStatusDomain.getWindows().getWindowStatus()) {
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
            mWindowView.setTextColor(getResources().getColor(
                    R.color.coal_b53));
        } else {
            mWindowView.setText("车窗 关闭");

            mWindowStatus = 0;
            mWindowView.setTextColor(getResources().getColor(
                    R.color.coal_b0));
        }
        // 设置发动机的状态
        if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
            // The engine counts as on for "on" or "1". Example: "off" gives 发动机 关闭, status 0, 发动机
            // 关 and the closed engine icon.
            if (mStatusDomain.getEngineOn().equals("on") || mStatusDomain.getEngineOn().equals("1")) {
                mEngineView.setText("发动机 开启");
                mEngineStatus = 1;
                mEngineView.setTextColor(getResources().getColor(
                        R.color.coal_b53));

                //车况
                mTxt_engine_status.setText("发动机 开");
                mImg_carengine_status.setBackgroundResource(R.mipmap.ic_carengine_open);
            } else {
                mEngineView.setText("发动机 关闭");
                mEngineStatus = 0;
                mEngineView.setTextColor(getResources().getColor(
                        R.color.coal_b0));

                //车况
                mTxt_engine_status.setText("发动机 关");
                mImg_carengine_status.setBackgroundResource(R.mipmap.ic_carengine_close);

            }
        } else {
            // With no engine value, only the control text and status are reset; the 车况 engine text
            // and icon keep whatever the previous draw set.
            mEngineView.setText("发动机 关闭");
            mEngineStatus = 0;
            mEngineView.setTextColor(getResources().getColor(
                    R.color.coal_b0));
        }

        // 设置空调的状态
        if (mStatusDomain.getHeater() != null && !TextUtils.isEmpty(mStatusDomain.getHeater().getStatus())) {
            // The heater counts as on for "Request" or "1"; any other status string means off.
            if (mStatusDomain.getHeater().getStatus().equals("Request")
                    || mStatusDomain.getHeater().getStatus().equals("1")) {
                mAirView.setText("空调 开启");
                mAirStatus = 1;
                mAirView.setTextColor(getResources()
                        .getColor(R.color.coal_b53));

                // 车况
                mTxt_ac_status.setText("空调 开");
                mImg_carac_status.setBackgroundResource(R.mipmap.ic_carac_open);
            } else {
                mAirView.setText("空调 关闭");
                mAirStatus = 0;
                mAirView.setTextColor(getResources()
                        .getColor(R.color.coal_b0));

                //车况
                mTxt_ac_status.setText("空调 关");
                mImg_carac_status.setBackgroundResource(R.mipmap.ic_carac_close);
            }
        } else {
            // As with the engine, a missing heater or status resets only the control text, leaving
            // the 车况 AC text and icon from the previous draw.
            mAirView.setText("空调 关闭");
            mAirStatus = 0;
            mAirView.setTextColor(getResources().getColor(
                    R.color.coal_b0));
        }



        //车况  驻车制动
        if(mStatusDomain.getParkingBrake()!=null){
            // Only the exact value "notParked" shows the brake released; any other non-null value
            // shows it applied.
            if(mStatusDomain.getParkingBrake().equals("notParked")){
                mTxt_zczd_status.setText("驻车制动 关");
                mImg_carzczd_status.setBackgroundResource(R.mipmap.ic_carzczd_close);
            }else {
                mTxt_zczd_status.setText("驻车制动 开");
                mImg_carzczd_status.setBackgroundResource(R.mipmap.ic_carzczd_open);
            }
        }else {
            // A null brake field only logs, leaving the brake text and icon unchanged.
            Log.e("xqm ","驻车制动字段为null");
        }

        //extra字段 座椅加热/中控锁
        if(mStatusDomain.getExtraData()!=null){
            // This block runs after the lock block, so its door icon wins. "lock" shows the door
            // closed and any other value, including null, shows it open.
            VehicleStatusExtraDataDomain vehicleExtraData=mStatusDomain.getExtraData();
            // Any of the three heater levels counts as on; every other value counts as off. A
            // missing seat or lock state counts as off or unlocked.
            if("heaterLow".equals(vehicleExtraData.getSeatWarmingState())||"heaterMid".equals(vehicleExtraData.getSeatWarmingState())||
                    "heaterHigh".equals(vehicleExtraData.getSeatWarmingState())){
                mTxt_seat_status.setText("座椅加热 开");
                mImg_carzyjr_status.setBackgroundResource(R.mipmap.ic_carzuoyi_open);
            }else {
                mTxt_seat_status.setText("座椅加热 关");
                mImg_carzyjr_status.setBackgroundResource(R.mipmap.ic_carzuoyi_close);
            }
            if("lock".equals(vehicleExtraData.getCentralLockState())){
                mTxt_centerlock_status.setText("中控锁 关");
                //中控锁==门
                mImg_cardoor_status.setBackgroundResource(R.mipmap.ic_cardoor_close);
            }else {
                mTxt_centerlock_status.setText("中控锁 开");
                //中控锁==门
                mImg_cardoor_status.setBackgroundResource(R.mipmap.ic_cardoor_open);
            }

        }

        //档位字段，需要处理null值
            String sss=mStatusDomain.getGearLevel();
            // Clears the background first; every branch below sets it again. Null and unrecognised
            // values fall back to the P image, so "S" shows P.
            mImg_dangwei.setBackgroundResource(0);//重置背景
            if(sss!=null&&sss!=""){
                if(sss.equals("D")){
                    mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_d);
                }else if(sss.equals("N")){
                    mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_n);
                }else if(sss.equals("P")){
                    mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_p);
                }else if(sss.equals("R")){
                    mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_r);
                }else{
                    mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_p);
                }
            }else {
                mImg_dangwei.setBackgroundResource(R.mipmap.ic_hc_p);
            }
       //extra字段的除霜状态
        if(mStatusDomain.getExtraData()!=null){
            // Defrost shows off only when front and rear both equal "invalid". A null on either
            // side, or no extra data at all, also shows off. Example: front "invalid" and rear
            // "on" shows on.
            if(mStatusDomain.getExtraData().getFrontDefrostState()!=null&&
                    mStatusDomain.getExtraData().getRearDefrostState()!=null){
                if(mStatusDomain.getExtraData().getFrontDefrostState().equals("invalid")&&
                        mStatusDomain.getExtraData().getRearDefrostState().equals("invalid")){
                    mTxt_cs_status.setText("除霜  关");
                    mImg_hc_chushuang.setBackgroundResource(R.mipmap.ic_carcs_close);
                }else {
                    mTxt_cs_status.setText("除霜  开");
                    mImg_hc_chushuang.setBackgroundResource(R.mipmap.ic_carcs_open);
                }
            }else {
                mTxt_cs_status.setText("除霜  关");
                mImg_hc_chushuang.setBackgroundResource(R.mipmap.ic_carcs_close);
            }
        }else {
            mTxt_cs_status.setText("除霜  关");
            mImg_hc_chushuang.setBackgroundResource(R.mipmap.ic_carcs_close);
        }

        // The grid depends on the service list. While that list is null or empty, statuses are
        // recorded but no adapter is set.
        if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
            handleNeedService();
        }
    }

    /**
     * Posts to vehicles/{userId}/{vin}/service, with userId and vin read from preferences. The
     * headers are added to the shared client before the post so this request carries them.
     */
    private void sendGetServiceRequest() {
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());
        String url = "vehicles/" + userId + "/"
                + vin + "/service";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int httpResultCode, Header[] headers, String res) {
                // A successful response goes to the parser. A failure is ignored, so
                // mAllServiceDomains keeps its previous value and the grid stays unbuilt if the
                // list never loaded.
                handleServiceRestltString(new String(res));

            }

            @Override
            public void onFailure(Throwable e, String response) {

            }

        });

    }

    /**
     * Parses a nested envelope. The top object needs an integer "result" equal to 1; "srresult" is
     * a JSON string whose "data" is another JSON string holding "serviceList". Each level is read
     * as text and parsed again, and an empty level stops the walk and keeps the previous list.
     * Only the list is stored; the grid is untouched.
     */
    private void handleServiceRestltString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {
                JSONObject srJson = (JSONObject) JSON.parse(srresult);
                String dataString = srJson.getString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    JSONObject dataJson = (JSONObject) JSON
                            .parse(dataString);
                    String serviceString = dataJson.getString("serviceList");
                    if (!TextUtils.isEmpty(serviceString)) {
                        // 服务项列表
                        mAllServiceDomains = JSONArray.parseArray(
                                serviceString, VehicleServiceDomain.class);
                    }
                }
            }
        }
    }

    /**
     * Builds the grid list in the order of mServiceCode, not server order, keeping only entries
     * with serviceSelected 1. Example: a server list of [10006 selected, 10004 selected, 10008 not
     * selected] yields [10004, 10006], because 10004 comes first in the array. Entries that share
     * a code are all kept.
     */
    private void handleNeedService() {
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        for (int i = 0; i < mServiceCode.length; i++) {
            double serviceCode = mServiceCode[i];
            for (int j = 0; j < mAllServiceDomains.size(); j++) {
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
                if (serviceCode == serviceDomain.getServiceConfigCode()
                        && serviceDomain.getServiceSelected() == 1) {
                    // Each branch copies the status int set in setDatatToView, and the matching
                    // timestamp, onto the domain object itself. The entries in mAllServiceDomains
                    // are therefore updated in place on every draw.
                    if (serviceDomain.getServiceConfigCode() == 10006.0) {
                        serviceDomain.setServiceStatus(mTrunkStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10007.0) {
                        serviceDomain.setServiceStatus(mWindowStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10008.0) {
                        serviceDomain.setServiceStatus(mAirStatus);
                        // The heater timestamp is copied only when a heater block is present.
                        if (mStatusDomain.getHeater() != null) {
                            serviceDomain.setServiceTimestamp(mStatusDomain.getHeater().getTimestamp());
                        }
                    } else if (serviceDomain.getServiceConfigCode() == 10009.0) {
                        serviceDomain.setServiceStatus(mSkyStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getSunroofOpenTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10010.0) {
                        serviceDomain.setServiceStatus(mEngineStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10004.0) {
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }
                    mNeedServiceDomains.add(serviceDomain);
                }
            }
        }
        // A new adapter is created on each draw and given both the filtered list and the current
        // status.
        mAdapter = new HomeControl2Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        mAdapter.setmStatusDomain(mStatusDomain);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void notificationDataChange() {
        // 当车况、车控通知更新UI
        mStatusDomain = SirunAppAplication.getInstance()
                .getmVehicleStatusDomain();
        // When the application's current control config equals 10012.0, the tailgate flag on the
        // fetched status is cleared before drawing, so the trunk shows closed and trunk status
        // becomes 0. The getDoors() check guards only this step.
        if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012.0
                && mStatusDomain.getDoors() != null) {
            mStatusDomain.getDoors().setTailgateOpen(false);
        }
        setDatatToView();
    }

    @Override
    public void onClick(View v) {
        // The refresh icon opens ControlCarActivity with isRefresh true and no service domain;
        // other ids do nothing.
        switch (v.getId()) {
            case R.id.control_refresh_view:
                Intent intent = new Intent(getActivity(),
                        ControlCarActivity.class);
                intent.putExtra("isRefresh", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Static so the polling chain can be stopped without an instance. Removing a runnable that is
     * not pending does nothing, so calling this twice does no harm.
     */
    public static void removeKickCarStatusRun(){

                    Log.e("xqm:", "removeKickCarStatus-----------------------------------------");
                    if(mHandler!=null&&kickCarStatus!=null){
                        mHandler.removeCallbacks(kickCarStatus);
                    }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The first page registers itself on every resume; the shown status page takes the slot back.
        if (getUserVisibleHint()) {
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        }
    }

    @Override
    public void onPause() {
        // Pausing, like stopping, only logs. The polling chain keeps running until onDestroy or
        // the next visibility change removes it.
        super.onPause();
        Log.e("xqm:","onpause");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("xqm:","onDestroy");
        // Because the handler and runnable are static, this also stops a chain started by any
        // other instance of this fragment.
        removeKickCarStatusRun();

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("xqm:","onStop");

    }

}

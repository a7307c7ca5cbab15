/*
 * Shows the vehicle's current state and starts remote control actions for it. Status lives in the
 * application singleton: on every create and resume this activity registers as its listener and
 * asks it to send a status request. When notificationDataChange fires, setDatatToView turns the
 * status into toggle flags, icons, labels and 0/1 statuses, and handleNeedService builds the grid
 * entries from those statuses. Lock, window and sunroof taps go through controlCar, which picks
 * open or close from the flags and starts ControlCarActivity2. Horn and flash taps go straight to
 * the application with an authenticate request, and grid taps open ControlCarActivity for the
 * chosen entry.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.HomeControl2Adapter;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the application's vehicle listener so status pushes arrive through
 * notificationDataChange, and handles every tile click itself in onClick.
 */
public class HcCarControlActivity2 extends Activity implements SirunAppAplication.NotificationVehicleListener,
        View.OnClickListener {

    private TextView mWindowView;
    private TextView mEngineView;
    private TextView mTrunkView;
    private TextView mDoorView;
    private TextView mAirView;
    private TextView mSkyView;
    private TextView mTitleView;

    private RelativeLayout mRl_carcontrol_centerlock;
    private RelativeLayout mRl_carcontrol_md;
    private RelativeLayout mRl_carcontrol_sd;
    private RelativeLayout mRl_carcontrol_window;
    private RelativeLayout mRl_carcontrol_suroorf;
    private RelativeLayout rl_carcontrol_suroorfT;

    private ImageView mImg_carcontrol_centerlock;
    private ImageView mImg_carcontrol_windows;
    private ImageView mImg_carcontrol_sunroof;

    private LinearLayout mBackLayout;
    private View mBarView;

    private CustomGridView mGridView;
    private HomeControl2Adapter mAdapter;

    private VehicleStatusDomain mStatusDomain;
    /**
     * Each of these statuses is 1 for on or open and 0 for off or closed. They are written by
     * setDatatToView and read by handleNeedService.
     */
    private int mWindowStatus;
    private int mEngineStatus;
    private int mTrunkStatus;
    private int mDoorStatus;
    private int mAirStatus;
    private int mSkyStatus;

    private ImageView mRefreshView;

    /**
     * Filled only by handleServiceRestltString. It stays null while no service response has been
     * parsed.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;
    /**
     * Rebuilt on every status update. Grid positions index straight into this list, so its order
     * must match the adapter's.
     */
    private List<VehicleServiceDomain> mNeedServiceDomains;
    /**
     * Entries are picked by index in handleNeedService: 5 trunk, 2 window, 3 air, 4 sky, 1 engine.
     */
    private double[] mServiceCode = new double[] {
            10004, 10010, 10007, 10008, 10009, 10006
    };

    private ProgressBar mControlBar;
    private GifImageView mGifImg;
    private TextView mTxt_control_result;
    /**
     * Passed to the application with each status request in onResume.
     */
    private Dialog mLoadingDialog;
    private GifImageView mLoading_gifviewsd;
    /**
     * Empty until the first status update. Because controlCar only tests equals("0"), a tap before
     * then sends "centerlockclose", "windowsclose" or "sufforclose".
     */
    private String mFlagCenterLock = "";
    /**
     * Same convention as the lock flag: "0" means the window reads closed, so the next tap asks to
     * open it, and "1" means open.
     */
    private String mFlagWindow = "";
    /**
     * "0" means the skylight reads closed and "1" open. It is set from the skylight state, not
     * from the sunroof label field.
     */
    private String mFlagSuffor = "";
    /**
     * Exactly one of these two sunroof rows is shown, chosen by car model in initView.
     */
    private LinearLayout line_sky_two;
    private LinearLayout line_sky_three;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hc_hc_car_control2);
        // The dialog text means "please wait". It is built once here and reused by every status
        // request.
        mLoadingDialog = CommonUtils.createLoadingDialog(HcCarControlActivity2.this, "请稍等.....");
        // The listener is registered before the views exist, so a push must not arrive before
        // initView finishes binding them.
        SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mEngineView = (TextView) findViewById(R.id.control_engine_status);
        mDoorView = (TextView) findViewById(R.id.control_door_status);
        mWindowView = (TextView) findViewById(R.id.control_window_status);
        mTrunkView = (TextView) findViewById(R.id.control_trunk_status);
        mSkyView = (TextView) findViewById(R.id.control_sky_status);
        mAirView = (TextView) findViewById(R.id.control_air_status);
        mGridView = (CustomGridView) findViewById(R.id.control_gridview);
        mRefreshView = (ImageView) findViewById(R.id.control_refresh_view);
        mRl_carcontrol_centerlock = (RelativeLayout) findViewById(R.id.rl_carcontrol_centerlock);
        mRl_carcontrol_md = (RelativeLayout) findViewById(R.id.rl_carcontrol_md);
        mRl_carcontrol_sd = (RelativeLayout) findViewById(R.id.rl_carcontrol_sd);
        mRl_carcontrol_window = (RelativeLayout) findViewById(R.id.rl_carcontrol_window);
        mRl_carcontrol_suroorf = (RelativeLayout) findViewById(R.id.rl_carcontrol_suroorf);
        rl_carcontrol_suroorfT = (RelativeLayout) findViewById(R.id.rl_carcontrol_suroorfT);
        mImg_carcontrol_centerlock = (ImageView) findViewById(R.id.img_carcontrol_centerlock);
        mImg_carcontrol_windows = (ImageView) findViewById(R.id.img_carcontrol_windows);
        mImg_carcontrol_sunroof = (ImageView) findViewById(R.id.img_carcontrol_sunroof);
        mControlBar = (ProgressBar) findViewById(R.id.control_service_bar);
        mTxt_control_result = (TextView) findViewById(R.id.txt_control_result);
        mGifImg = (GifImageView) findViewById(R.id.loading_gifview);
        // Both animated views get the same loading animation. They stay hidden until a horn or
        // flash tap makes one visible.
        mGifImg.setBackgroundResource(R.mipmap.ic_loading_anim);
        mLoading_gifviewsd = (GifImageView) findViewById(R.id.loading_gifviewsd);
        mLoading_gifviewsd.setBackgroundResource(R.mipmap.ic_loading_anim);

        mBarView = (View) findViewById(R.id.register1_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        line_sky_two = (LinearLayout) findViewById(R.id.line_sky_two);
        line_sky_three = (LinearLayout) findViewById(R.id.line_sky_three);
        rl_carcontrol_suroorfT.setOnClickListener(this);
        mRl_carcontrol_suroorf.setOnClickListener(this);
        mRl_carcontrol_window.setOnClickListener(this);
        mRl_carcontrol_sd.setOnClickListener(this);
        mRl_carcontrol_centerlock.setOnClickListener(this);
        mRl_carcontrol_md.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        // mNeedServiceDomains is only set in handleNeedService, right before the adapter is
        // attached, so an item can only be clicked after a status update. The cast requires
        // VehicleServiceDomain to be Serializable.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity.class);
                Bundle bundle = new Bundle();
                // Example: position 1 is the window entry, because handleNeedService adds trunk
                // first and window second.
                bundle.putSerializable("status_domain", (Serializable) mNeedServiceDomains.get(position));
                controlIntent.putExtras(bundle);
                controlIntent.putExtra("isRefresh", false);
                startActivity(controlIntent);
            }
        });
        initData();
        CommonUtils.carColor();
        // A true carModel shows line_sky_three and hides line_sky_two. A false value does the
        // reverse.
        boolean carModel = CommonUtils.carModel();
        if (carModel) {
            line_sky_two.setVisibility(View.GONE);
            line_sky_three.setVisibility(View.VISIBLE);
        } else {
            line_sky_two.setVisibility(View.VISIBLE);
            line_sky_three.setVisibility(View.GONE);
        }

        // The refresh image depends on style first. When carModelStyle is false the image is
        // always the fourzerotwo one, whatever the color. When it is true, the red image is used
        // if carColor is true and the plain one otherwise.
        boolean carColorTwo = CommonUtils.carColor();
        boolean carModelTwo = CommonUtils.carModelStyle();
        if (carModelTwo) {
            if (carColorTwo) {
                mRefreshView.setBackgroundResource(R.mipmap.ic_hc_firstpage_car_red);
            } else {
                if (mRefreshView != null) {
                    mRefreshView.setBackgroundResource(R.mipmap.ic_hc_firstpage_car);
                }
            }
        } else {
            if (mRefreshView != null) {
                mRefreshView.setBackgroundResource(R.mipmap.ic_fourzerotwo_page);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The title means "vehicle control".
        mTitleView.setText("车辆控制");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on every resume makes this activity the listener again each time it
        // returns to the foreground.
        SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        // The reply comes back through notificationDataChange, which redraws the screen.
        SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
    }

    private void setDatatToView() {
        // An absent extra-data block counts as locked ("0"). A present block with a null lock
        // state leaves both the flag and the icon as they were, which before the first update is
        // the empty flag.
        if (mStatusDomain.getExtraData() != null) {
            if (mStatusDomain.getExtraData().getCentralLockState() != null) {
                // Only the exact string "lock" counts as locked. Any other non-null value sets
                // "1", so the next tap sends a lock request.
                if (mStatusDomain.getExtraData().getCentralLockState().equals("lock")) {
                    mFlagCenterLock = "0";
                    mImg_carcontrol_centerlock.setBackgroundResource(R.mipmap.ic_hccar_zkclose);
                } else {
                    mFlagCenterLock = "1";
                    mImg_carcontrol_centerlock.setBackgroundResource(R.mipmap.ic_hccar_zkopen);
                }
            }
        } else {
            mFlagCenterLock = "0";
            mImg_carcontrol_centerlock.setBackgroundResource(R.mipmap.ic_hccar_zkclose);
        }

        // Requires getWindows() to be non-null; there is no guard here, unlike the extra-data
        // checks above. handleNeedService has the same requirement for getWindows().
        if (mStatusDomain.getWindows().getWindowStatus()) {
            // A true window status counts as open, so the next tap sends windowsclose.
            mFlagWindow = "1";
            mImg_carcontrol_windows.setBackgroundResource(R.mipmap.ic_hccar_windowsopen);
        } else {
            mFlagWindow = "0";
            mImg_carcontrol_windows.setBackgroundResource(R.mipmap.ic_hccar_windowsclose);
        }

        if (mStatusDomain.getExtraData() != null) {
            if (mStatusDomain.getExtraData().getSkylightState() != null) {
                // Only the exact string "100" counts as closed. Any other non-null value, "0" for
                // example, sets "1" and shows the open icon. A null skylight state leaves the flag
                // and icon unchanged.
                if (mStatusDomain.getExtraData().getSkylightState().equals("100")) {
                    mFlagSuffor = "0";
                    mImg_carcontrol_sunroof.setBackgroundResource(R.mipmap.ic_hccar_tcclose);
                } else {
                    mFlagSuffor = "1";
                    mImg_carcontrol_sunroof.setBackgroundResource(R.mipmap.ic_hccar_tcopen);
                }

            }
        } else {
            mFlagSuffor = "0";
            mImg_carcontrol_sunroof.setBackgroundResource(R.mipmap.ic_hccar_tcclose);
        }

        // The sky label and mSkyStatus come from getSunroofOpen, while the icon above comes from
        // the skylight state, so the two can disagree. Only "true" or "1" count as open. Null,
        // empty and any other value give closed.
        if (!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())) {
            if (mStatusDomain.getSunroofOpen().equals("true")
                    || mStatusDomain.getSunroofOpen().equals("1")) {
                mSkyView.setText("天窗 开启");
                mSkyStatus = 1;
                // Open states are drawn in coal_b53 and closed states in coal_b0. The same colors
                // are used for the sky, window and engine labels.
                mSkyView.setTextColor(this.getResources().getColor(R.color.coal_b53));
            } else {
                mSkyView.setTextColor(this.getResources().getColor(R.color.coal_b0));

                mSkyView.setText("天窗 关闭");
                mSkyStatus = 0;
            }
        } else {
            mSkyView.setTextColor(this.getResources().getColor(R.color.coal_b0));

            mSkyView.setText("天窗 关闭");
            mSkyStatus = 0;

        }

        // This reads the same window status as the icon above, so the window label and icon always
        // agree.
        if (mStatusDomain.getWindows().getWindowStatus()) {
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
            mWindowView.setTextColor(this.getResources().getColor(R.color.coal_b53));
        } else {
            mWindowView.setText("车窗 关闭");
            mWindowStatus = 0;
            mWindowView.setTextColor(this.getResources().getColor(R.color.coal_b0));
        }

        /** 发动机 */
        if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
            // Same rule as the sunroof: only "true" or "1" mean the engine is on. An empty or null
            // value shows it off.
            if (mStatusDomain.getEngineOn().equals("true")
                    || mStatusDomain.getEngineOn().equals("1")) {
                mEngineView.setText("发动机 开启");
                mEngineStatus = 1;
                mEngineView.setTextColor(this.getResources().getColor(R.color.coal_b53));
            } else {
                mEngineView.setText("发动机 关闭");
                mEngineStatus = 0;
                mEngineView.setTextColor(this.getResources().getColor(R.color.coal_b0));
            }
        } else {
            mEngineView.setText("发动机 关闭");
            mEngineStatus = 0;
            mEngineView.setTextColor(this.getResources().getColor(R.color.coal_b0));
        }

        // 尾箱 from the doors, 空调 from the heater ("true" or "1" is on), as the older hub reads them
        mTrunkStatus = mStatusDomain.getDoors() != null && mStatusDomain.getDoors().isTailgateOpen() ? 1 : 0;
        // A missing heater gives a null string, and comparing from the literal side turns that
        // into 0 instead of throwing.
        String heater = mStatusDomain.getHeater() == null ? null : mStatusDomain.getHeater().getStatus();
        mAirStatus = "true".equals(heater) || "1".equals(heater) ? 1 : 0;

        // Must run after every status above is set, because it copies those int fields into the
        // grid entries.
        handleNeedService();
    }

    private void sendGetServiceRequest() {
        // Headers are added to the shared client before each post, so the request carries the
        // current session values.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getApplicationContext());
        String userId = PrefHelper.getUserId(getApplicationContext());
        String vin = PrefHelper.getVehicleVin(getApplicationContext());
        // Example: user id "42" and vin "ABC" give "vehicles/42/ABC/service".
        String url = "vehicles/" + userId + "/" + vin + "/service";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, String responseBody) {
                handleServiceRestltString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * The body must be a JSON object whose "result" is an integer. The service list is nested in
     * three layers, each stored as a JSON string: srresult, then data, then serviceList. Any empty
     * layer stops the parse and leaves mAllServiceDomains unchanged.
     */
    private void handleServiceRestltString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        // Any result other than 1 is ignored without notice.
        if (result == 1) {
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {
                JSONObject jsObjectTwo = (JSONObject) JSON.parse(srresult);
                String dataString = jsObjectTwo.getString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    JSONObject jsObjectThree = (JSONObject) JSON.parse(dataString);
                    String serviceString = jsObjectThree.getString("serviceList");
                    if (!TextUtils.isEmpty(serviceString)) {
                        mAllServiceDomains =
                                JSONArray.parseArray(serviceString, VehicleServiceDomain.class);
                    }
                }
            }
        }
    }

    /**
     * 处理显示的数据
     */
    private void handleNeedService() {
        // A new list and a new adapter are made on every call, so each status update fully
        // replaces what the grid shows.
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        VehicleServiceDomain serviceDomain = new VehicleServiceDomain();
        serviceDomain.setServiceConfigCode(mServiceCode[5]);
        serviceDomain.setServiceStatus(mTrunkStatus);
        // Each entry pairs a config code with its 0/1 status and the timestamp of the matching
        // status field.
        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());

        VehicleServiceDomain serviceDomain1 = new VehicleServiceDomain();
        serviceDomain1.setServiceConfigCode(mServiceCode[2]);
        serviceDomain1.setServiceStatus(mWindowStatus);
        serviceDomain1.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());

        VehicleServiceDomain serviceDomain2 = new VehicleServiceDomain();
        serviceDomain2.setServiceConfigCode(mServiceCode[3]);
        serviceDomain2.setServiceStatus(mAirStatus);
        // With no heater the air entry keeps VehicleServiceDomain's default timestamp.
        if (mStatusDomain.getHeater() != null) {
            serviceDomain2.setServiceTimestamp(mStatusDomain.getHeater().getTimestamp());
        }

        VehicleServiceDomain serviceDomain3 = new VehicleServiceDomain();
        serviceDomain3.setServiceConfigCode(mServiceCode[4]);
        serviceDomain3.setServiceStatus(mSkyStatus);
        serviceDomain3.setServiceTimestamp(mStatusDomain.getSunroofOpenTimestamp());

        VehicleServiceDomain serviceDomain4 = new VehicleServiceDomain();
        serviceDomain4.setServiceConfigCode(mServiceCode[1]);
        serviceDomain4.setServiceStatus(mEngineStatus);
        serviceDomain4.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());

        VehicleServiceDomain serviceDomain5 = new VehicleServiceDomain();
        serviceDomain5.setServiceStatus(mDoorStatus);
        serviceDomain5.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());

        // Five entries are added in this order: trunk, window, air, sky, engine. Grid positions 0
        // to 4 follow it.
        mNeedServiceDomains.add(serviceDomain);
        mNeedServiceDomains.add(serviceDomain1);
        mNeedServiceDomains.add(serviceDomain2);
        mNeedServiceDomains.add(serviceDomain3);
        mNeedServiceDomains.add(serviceDomain4);
        mAdapter = new HomeControl2Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        // The adapter gets the whole status domain as well as the entries, so it can read fields
        // the entries do not carry.
        mAdapter.setmStatusDomain(mStatusDomain);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 通知设置车辆设置状态
     */
    @Override
    public void notificationDataChange() {
        // Re-reads the shared status each time, so the screen never works from a stale local copy.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        // When the current control config is 10012 and door data exists, the tailgate is forced to
        // closed on the returned status object before mapping, so the trunk status comes out 0.
        if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012
                && mStatusDomain.getDoors() != null) {
            mStatusDomain.getDoors().setTailgateOpen(false);
        }
        setDatatToView();

    }

    @Override
    public void onClick(View v) {
        // Lock, window and both sunroof tiles go through controlCar. Horn and flash talk to the
        // application directly.
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.rl_carcontrol_centerlock: // 中控锁
                controlCar("0");
                break;
            case R.id.rl_carcontrol_md: // 鸣笛
                // With no network only a toast is shown, and no state is set and no request is
                // sent.
                if (CommonUtils.isNetworkConnection()) {
                    // Hands the result text, door and air labels, progress bar and horn animation
                    // to the application under the tag "md", so it can report the result on this
                    // screen.
                    SirunAppAplication.getInstance().setShowView(mTxt_control_result, mDoorView,
                            mControlBar, mAirView, mGifImg, "md");
                    mGifImg.setVisibility(View.VISIBLE);
                    // The current state is set before the authenticate request is sent. The PIN is
                    // joined with "" to pass it as a string.
                    SirunAppAplication.getInstance().setCurState("123123", 10018);
                    SirunAppAplication.getInstance().sendAuthenticateRequest(1,
                            SirunAppAplication.getInstance().getmUserInfo().getPin() + "");
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_carcontrol_sd: // 闪灯
                if (CommonUtils.isNetworkConnection()) {
                    // Same flow as the horn, but with the second animation, the tag "sd" and the
                    // code 10019.
                    SirunAppAplication.getInstance().setShowView(mTxt_control_result, mDoorView,
                            mControlBar, mAirView, mLoading_gifviewsd, "sd");
                    mLoading_gifviewsd.setVisibility(View.VISIBLE);
                    SirunAppAplication.getInstance().setCurState("123123", 10019);
                    SirunAppAplication.getInstance().sendAuthenticateRequest(1,
                            SirunAppAplication.getInstance().getmUserInfo().getPin() + "");
                } else {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_carcontrol_suroorf: // 天窗
                controlCar("4");
                break;
            // Both sunroof tiles, one per sunroof row, send the same action.
            case R.id.rl_carcontrol_suroorfT: // 天窗
                controlCar("4");
                break;
            case R.id.rl_carcontrol_window: // 车窗
                controlCar("3");
                break;
        }
    }

    /**
     * Turns a tile's flag into a controltype and starts ControlCarActivity2 with isRefresh false.
     * A flag of "0" means the part reads closed or locked, so the open action is sent. Any other
     * flag sends close. Example: after a status with the window open, mFlagWindow is "1" and a tap
     * sends "windowsclose". An unknown controlFlag starts nothing.
     */
    private void controlCar(String controlFlag) {
        switch (controlFlag) {
            case "0":
                if (mFlagCenterLock.equals("0")) {
                    Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlIntent.putExtra("isRefresh", false);
                    controlIntent.putExtra("controltype", "centerlockopen");
                    startActivity(controlIntent);
                } else {
                    Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlIntent.putExtra("isRefresh", false);
                    controlIntent.putExtra("controltype", "centerlockclose");
                    startActivity(controlIntent);
                }
                break;
            // Horn and flash also have fixed controltypes here. They need no flag because they are
            // actions rather than toggles.
            case "1":
                Intent controlIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                controlIntent.putExtra("isRefresh", false);
                controlIntent.putExtra("controltype", "controlmd");
                startActivity(controlIntent);
                break;
            case "2":
                Intent controlSd = new Intent(getApplicationContext(), ControlCarActivity2.class);
                controlSd.putExtra("isRefresh", false);
                controlSd.putExtra("controltype", "controlsd");
                startActivity(controlSd);
                break;
            case "3":
                if (mFlagWindow.equals("0")) {
                    Intent controlWindowIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlWindowIntent.putExtra("isRefresh", false);
                    controlWindowIntent.putExtra("controltype", "windowsopen");
                    startActivity(controlWindowIntent);
                } else {
                    Intent controlWindowIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlWindowIntent.putExtra("isRefresh", false);
                    controlWindowIntent.putExtra("controltype", "windowsclose");
                    startActivity(controlWindowIntent);
                }
                break;
            case "4":
                if (mFlagSuffor.equals("0")) {
                    Intent controlSufforIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlSufforIntent.putExtra("isRefresh", false);
                    controlSufforIntent.putExtra("controltype", "sufforopen");
                    startActivity(controlSufforIntent);
                } else {
                    Intent controlSufforIntent = new Intent(getApplicationContext(), ControlCarActivity2.class);
                    controlSufforIntent.putExtra("isRefresh", false);
                    controlSufforIntent.putExtra("controltype", "sufforclose");
                    startActivity(controlSufforIntent);
                }
                break;
        }
    }
}

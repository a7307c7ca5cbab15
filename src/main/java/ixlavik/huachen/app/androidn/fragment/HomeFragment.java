/*
 * Drives the home screen: it shows weather and driving-restriction results fetched over HTTP, plus
 * vehicle status and the latest trip taken from the shared application object, and it sends a
 * remote honk-and-flash command. The application object holds user, vehicle, status and trip data,
 * and calls this fragment back through the four listener interfaces it implements. Each callback
 * re-reads the shared data and redraws its views. The honk-and-flash path runs in a fixed order:
 * the user proves identity by PIN, gesture or fingerprint, then sendAuthenticateRequest posts that
 * proof, and only an accepted proof yields the token that sendBeerRequest sends with the command.
 * One loading dialog, created in onCreate, spans that whole chain and is dismissed where the chain
 * ends.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.activity.HomeRankTempActivity;
import ixlavik.huachen.app.androidn.activity.HomeSafeguardWebViewActivity;
import ixlavik.huachen.app.androidn.activity.HomeWebViewActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.LimitDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.domian.WeatherDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 主页
 */
@TargetApi(23)
public class HomeFragment extends Fragment implements View.OnClickListener,
        SirunAppAplication.NotificationVehicleListener, SirunAppAplication.NotificationUserInfoListener,
        SirunAppAplication.NotificationTripInfoListener, SirunAppAplication.NotificationUBITripListener {

    /**
     * 天气图标
     */
    private ImageView mWeatherView;
    /**
     * 天气下的TextView
     */
    private TextView mTempView;
    /**
     * 更新时间下的TextView
     */
    private TextView mDateView;
    /**
     * 星期下的TextView
     */
    private TextView mWeekView;
    /**
     * 车辆排名下图标
     */
    private ImageView mRankView;
    /**
     * 车外温度的TextView
     */
    private TextView mOilView;
    /**
     * 总里程的TextView
     */
    private TextView mCarTempView;
    /**
     * 车内温度的TextView
     */
    private TextView mBalanceOilView;
    /**
     * 行驶里程下的TextView
     */
    private TextView mKmView;
    /**
     * 驾驶时间下的TextView
     */
    private TextView mDriverTime;
    /**
     * 驾驶评分下的TextView
     */
    private TextView mScoreView;
    /**
     * 平均油耗下的TextView
     */
    private TextView mPerOilView;
    /**
     * 车门图标
     */
    private ImageView mCarDoorView;
    /**
     * 天窗图标
     */
    private ImageView mCarSkyView;
    /**
     * 后备箱图标
     */
    private ImageView mCarTrunkView;
    /**
     * 车窗图标
     */
    private ImageView mCarWinView;
    /**
     * 喇叭图标
     */
    private ImageView mBlowView;
    /**
     * 限行号码
     */
    private TextView mLimitNum;
    /**
     * 城市
     */
    private TextView mLimitCity;
    /**
     * 车辆排名布局
     */
    private LinearLayout mRankLayout;
    /**
     * 服务守护布局
     */
    private LinearLayout mSafeguardLayout;
    /**
     * 好友主界布局
     */
    private LinearLayout mFriendLayout;
    /**
     * 好友主界图标
     */
    private ImageView mFriendImageView;
    /**
     * 好友主界label
     */
    private TextView mFriendView;
    /**
     * UserInfo对象
     */
    private UserInfo userInfo;
    /**
     * UserVehicleInfo对象
     */
    private UserVehicleInfo vehicleInfo;
    /**
     * 用户ID
     */
    private String mUserId;
    /**
     * 车的vin码
     */
    private String mVin;
    /**
     * 车辆状态
     */
    private VehicleStatusDomain mVehicleStatusDomain;
    /**
     * 加入等待dialog
     */
    private Dialog mLoadingDialog;
    /**
     *声明pin Dialog
     */
    private Dialog mBeerDialog;
    /**
     * pin的EditText
     */
    private EditText mPinText;
    /**
     * pin的取消标签
     */
    private TextView mPinCancleView;
    /**
     * pin的确定标签
     */
    private TextView mPinSureView;
    /**
     * 指纹识别取消信号
     */
    private CancellationSignal mCancellationSignal;
    /**
     *指纹对话框Label
     */
    private TextView mFingerStateView;
    /**
     *指纹对话框的操作button
     */
    private TextView mFingerCancleView;
    /**
     *设置回调，供调用
     */
    private FingerprintManager.AuthenticationCallback mSelfCancelled;
    /**
     * 指纹管理
     */
    private FingerprintManager manager;
    /**
     * 设备DeviceId
     */
    private String mDeviceId;
    /**
     *锁
     */
    private KeyguardManager mKeyManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once, before any view exists, because the authentication chain and the trip data
        // request in sendRequest both show and cancel this same dialog.
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout parameters from the XML are not
        // resolved against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_home_layout, null);
        // initView wires the views and also starts the first data requests through initData, so
        // loading begins as soon as the view is created.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gesture flag on the application object is read and cleared here. When it is set, the
        // stored squared password is sent as authentication type 2, the same chain the PIN (type
        // 1) and fingerprint (type 3) paths use. Clearing it right away stops a later resume from
        // sending it again.
        if (SirunAppAplication.getInstance().ismIsGesture()){
            sendAuthenticateRequest(2,SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd());
            SirunAppAplication.getInstance().setmIsGesture(false);
        }
    }

    /**
     * 初始化界面
     * @param view
     */
    private void initView(View view) {
        mWeatherView = (ImageView) view.findViewById(R.id.home_weather);
        mTempView = (TextView) view.findViewById(R.id.home_temp);
        mDateView = (TextView) view.findViewById(R.id.home_date);
        mWeekView = (TextView) view.findViewById(R.id.home_week);
        mRankView = (ImageView) view.findViewById(R.id.home_rank);
        mOilView = (TextView) view.findViewById(R.id.home_avg_oil);
        mCarTempView = (TextView) view.findViewById(R.id.home_car_temp);
        mBalanceOilView = (TextView) view.findViewById(R.id.home_car_balance_oil);
        mKmView = (TextView) view.findViewById(R.id.home_car_km);
        mDriverTime = (TextView) view.findViewById(R.id.home_car_time);
        mScoreView = (TextView) view.findViewById(R.id.home_car_score);
        mPerOilView = (TextView) view.findViewById(R.id.home_car_per_oil);
        mCarDoorView = (ImageView) view.findViewById(R.id.home_car_door);
        mCarSkyView = (ImageView) view.findViewById(R.id.home_car_sky);
        mCarTrunkView = (ImageView) view.findViewById(R.id.home_car_trunk);
        mCarWinView = (ImageView) view.findViewById(R.id.home_car_win);
        mBlowView = (ImageView) view.findViewById(R.id.home_car_blow);
        mLimitNum = (TextView) view.findViewById(R.id.home_limit_num);
        mLimitCity = (TextView) view.findViewById(R.id.home_limit_city);
        mSafeguardLayout = (LinearLayout) view.findViewById(R.id.home_safeguard_layout);
        mFriendLayout = (LinearLayout) view.findViewById(R.id.home_car_driver_friend_layout);
        mRankLayout = (LinearLayout) view.findViewById(R.id.home_rank_layout);
        mFriendImageView = (ImageView) view.findViewById(R.id.home_frind_imageview);
        mFriendView = (TextView) view.findViewById(R.id.home_frind_view);
        // All five clickable views route to onClick, which branches on the view id.
        mRankLayout.setOnClickListener(this);
        mSafeguardLayout.setOnClickListener(this);
        mBlowView.setOnClickListener(this);
        mRankView.setOnClickListener(this);
        mFriendLayout.setOnClickListener(this);
        // These listeners are registered before initData so that updates triggered by its requests
        // reach this fragment. The vehicle-status listener is registered separately, in
        // setUserVisibleHint.
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);
        SirunAppAplication.getInstance().setNotificationTripInofListener(this);
        SirunAppAplication.getInstance().setNotificationUBITripListener(this);
        initData();
    }
    /**
     * 初始化数据
     */
    private void initData() {
        // sendRequest must run first: it refreshes vehicleInfo from the application object, and
        // the brand check below reads that field.
        sendRequest();
        // For the one brand value tested here, the rank layout is hidden and the safeguard layout
        // and friend icon are shown, with the friend label set to the plan title. Every other
        // case, including missing vehicle info or brand, gets the reverse, with the label set to
        // vehicle status. The same brand test in sendRequest picks the trip request.
        if (vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
            mRankLayout.setVisibility(View.GONE);
            mSafeguardLayout.setVisibility(View.VISIBLE);
            mFriendImageView.setVisibility(View.VISIBLE);
            mFriendView.setText("好车主养成计划");
        } else {
            mRankLayout.setVisibility(View.VISIBLE);
            mSafeguardLayout.setVisibility(View.GONE);
            mFriendImageView.setVisibility(View.GONE);
            mFriendView.setText("车辆状态");
        }
    }

    /**
     * 发起天气和限行的请求
     */
    private void sendRequest() {
        // Both objects come from the application object. Nothing is sent unless both exist and
        // both the user id and the VIN are non-empty; those two values also build the weather and
        // restriction URLs.
        userInfo = SirunAppAplication.getInstance().getmUserInfo();
        vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        if (userInfo != null && vehicleInfo != null) {
            mUserId = userInfo.getUserId();
            mVin = vehicleInfo.getVin();
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mVin)) {
                sendWeatherRequest();
                sendLimitRequest();
                // Branded vehicles ask for driving data by VIN and phone number; others ask for
                // trip data and pass the shared loading dialog. This fragment draws trip lists
                // only when the application object calls notificationTripInfo or
                // notificationUBITrip.
                if (!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
                    SirunAppAplication.getInstance().sendDrivingDataRequest(mVin, userInfo.getPhoneNum());
                } else {
                    SirunAppAplication.getInstance().sendTripDataRequest(mLoadingDialog);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Work is done only when the fragment is reported visible, so vehicle status is requested
        // again each time it becomes visible.
        if (isVisibleToUser) {
            // The vehicle listener is set before the status request so that the answer can reach
            // notificationDataChange.
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
            SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
            UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
            UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
            // By this point the status request has already gone out; a missing user or vehicle
            // only skips the device-token step below.
            if (userInfo == null || vehicleInfo == null) {
                return;
            }
            String phone = userInfo.getPhoneNum();
            mVin = vehicleInfo.getVin();
            // The device token is sent only while the application reports it as not yet sent, and
            // only when phone, VIN and token are all non-empty.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mVin) && !TextUtils.isEmpty(SirunAppAplication.getInstance()
                    .getmDeviceToken()) && !SirunAppAplication.getInstance().ismIsSendDeviceToken()) {
                SirunAppAplication.getInstance().sendDeviceTokenRequest(phone, mVin);
            }
        }
    }

    /**
     * 车辆排名界面Intent
     */
    private void rankIntent() {
        Intent rankIntent = new Intent(getActivity(), HomeRankTempActivity.class);
        startActivity(rankIntent);
    }

    /**
     * 天气的请求
     */
    private void sendWeatherRequest() {
        // The relative path is built from mUserId and mVin set in sendRequest. The empty onFailure
        // means a failed call leaves the weather views as they were.
        String url = "thirdparty/" + mUserId + "/weather/" + mVin;
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleWeatherResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }

    /**
     * 对天气请求的处理
     */
    private void handleWeatherResultString(String resultString) {
        DLog.e(resultString);
        // result is read as a raw object and unboxed to int. Only the value 1 counts as success;
        // any other value leaves the weather views unchanged.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (int) json.get("result");
        if (status == 1) {
            String srresult = json.getString("srresult");
            WeatherDomain weatherDomain = JSONObject.parseObject(srresult, WeatherDomain.class);
            // Shown as low over high; for example, templow 18 and temphigh 26 give "18°/26°".
            mTempView.setText(weatherDomain.getTemplow() + "°/" + weatherDomain.getTemphigh() + "°");
            // The date is split on hyphens and its second and third parts become month and day, so
            // the value needs at least three parts.
            String[] dates = weatherDomain.getDate().split("-");
            mDateView.setText(dates[1] + "月" + dates[2] + "日");
            mWeekView.setText(weatherDomain.getWeek());
            // The city from the weather answer also labels the restriction area, so this label is
            // filled by the weather request, not the restriction request.
            mLimitCity.setText("(" + weatherDomain.getCity() + ")");
        }
    }

    /**
     * 限行请求
     */
    private void sendLimitRequest() {
        // Same URL pattern as the weather call, with vehiclelimit in place of weather. Failures
        // are ignored, so the label keeps its previous text.
        String url = "thirdparty/" + mUserId + "/vehiclelimit/" + mVin;
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleLimitResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }

    /**
     * 对限行请求的处理
     */
    private void handleLimitResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Unlike the weather handler, a non-1 result is shown, as unknown, rather than ignored.
        int status = (int) json.get("result");
        if (status == 1) {
            String srresult = json.getString("srresult");
            LimitDomain limitDomain = JSONObject.parseObject(srresult, LimitDomain.class);
            // A restricted day shows the restriction prefix joined to getNumber; an unrestricted
            // day shows the no-restriction text.
            if (limitDomain.isLimit()) {
                mLimitNum.setText("限行" + limitDomain.getNumber());
            } else {
                mLimitNum.setText("不限行");
            }

        } else {
            mLimitNum.setText("未知");
        }
    }

    /**
     * 车辆状态的数据
     */
    private void initDataToView() {
        // Expects mVehicleStatusDomain to be set, as notificationDataChange does just before
        // calling this. Outside temperature arrives in tenths, and integer division truncates:
        // "235" gives 23℃ and "-57" gives -5℃. An empty value shows "--℃". The text goes to
        // mOilView.
        String outTemp = mVehicleStatusDomain.getExternalTemperature();
        if (!TextUtils.isEmpty(outTemp)) {
            int outTempInt = Integer.parseInt(outTemp);
            mOilView.setText(outTempInt / 10 + "℃");
        } else {
            mOilView.setText("--℃");
        }
        // The odometer is divided by 1000 with truncation and written to mCarTempView; for
        // example, "123456" becomes 123KM.
        String allKm = mVehicleStatusDomain.getOdometer();
        if (!TextUtils.isEmpty(allKm)) {
            int allKmInt = Integer.parseInt(allKm);
            mCarTempView.setText(allKmInt / 1000 + "KM");
        } else {
            mCarTempView.setText("--KM");
        }
        // Inside temperature uses the same tenths rule as outside temperature and is written to
        // mBalanceOilView.
        String inTemp = mVehicleStatusDomain.getInternalTemperature();
        if (!TextUtils.isEmpty(inTemp)) {
            int intTempInt = Integer.parseInt(inTemp);
            mBalanceOilView.setText(intTempInt / 10 + "℃");
        } else {
            mBalanceOilView.setText("--℃");
        }
        // The door icon follows isCarLock on the doors object: true selects the open-door image,
        // false selects the plain one.
        if (mVehicleStatusDomain.getDoors().isCarLock()) {
            mCarDoorView.setBackgroundResource(R.mipmap.ic_home_door_open);
        } else {
            mCarDoorView.setBackgroundResource(R.mipmap.ic_home_door);
        }
        // Trunk and sunroof flags are strings. Only "true" or "1" selects the open image; empty or
        // any other text selects the closed image.
        if (!TextUtils.isEmpty(mVehicleStatusDomain.getTrunkOpen())) {
            if (mVehicleStatusDomain.getTrunkOpen().equals("true") || mVehicleStatusDomain.getTrunkOpen().equals("1")) {
                mCarTrunkView.setBackgroundResource(R.mipmap.ic_home_trunk_open);
            } else {
                mCarTrunkView.setBackgroundResource(R.mipmap.ic_home_trunk);
            }
        } else {
            mCarTrunkView.setBackgroundResource(R.mipmap.ic_home_trunk);
        }
        if (!TextUtils.isEmpty(mVehicleStatusDomain.getSunroofOpen())) {
            if (mVehicleStatusDomain.getSunroofOpen().equals("true") || mVehicleStatusDomain.getSunroofOpen().equals("1")) {
                mCarSkyView.setBackgroundResource(R.mipmap.ic_home_sky_open);
            } else {
                mCarSkyView.setBackgroundResource(R.mipmap.ic_home_sky);
            }
        } else {
            mCarSkyView.setBackgroundResource(R.mipmap.ic_home_sky);
        }
        // Windows, unlike trunk and sunroof, come as a boolean from the windows object.
        if (mVehicleStatusDomain.getWindows().getWindowStatus()) {
            mCarWinView.setBackgroundResource(R.mipmap.ic_home_win_open);
        } else {
            mCarWinView.setBackgroundResource(R.mipmap.ic_home_win);
        }

    }

    /**
     * 打开服务守护
     */
    private void webViewIntent() {
        Intent webViewIntent = new Intent(getActivity(), HomeSafeguardWebViewActivity.class);
        startActivity(webViewIntent);
    }
    /**
     * 好车主养成计划
     */
    private void webFriendViewIntent(){
        Intent webFriendViewIntent = new Intent(getActivity(), HomeWebViewActivity.class);
        webFriendViewIntent.putExtra("type",1);
        startActivity(webFriendViewIntent);
    }

    /**
     * 鸣笛闪灯
     */
    private void sendToCarBeer(){
        // defaultAuth picks the proof method. 2 opens the gesture screen in mode 4. 3 opens the
        // fingerprint dialog on API 23 or later. Every other value, and 3 on older systems, opens
        // the PIN dialog. The SDK check guards the fingerprint APIs, which exist from API 23.
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        if (userInfo.getDefaultAuth() == 2){
            Intent resetIntent = new Intent(getActivity(), OwnSettingGestureActivity.class);
            resetIntent.putExtra("mode",4);
            startActivity(resetIntent);
        }else if (userInfo.getDefaultAuth() == 3){
            if (Build.VERSION.SDK_INT>=23){
                showFingerDialog(3);
            }else {
                showFingerDialog(1);
            }
        }else {
            showFingerDialog(1);
        }

    }
    /**
     * 显示指纹识别Dialog
     */
    private void showFingerDialog(int type) {
        // Type 3 builds the fingerprint layout; any other type builds the PIN layout. The dialog
        // buttons use this fragment as their click listener, so their clicks land in onClick
        // alongside the main view's clicks.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout;
        if (type == 3){
            View view = inflater.inflate(R.layout.own_setting_finger_check, null);
            layout = (LinearLayout) view.findViewById(R.id.figer_dialog_view);
            mFingerStateView= (TextView) view.findViewById(R.id.setting_finger_check_state);
            mFingerCancleView= (TextView) view.findViewById(R.id.setting_finger_check_button);
            mFingerCancleView.setOnClickListener(this);
        }else{
            View view = inflater.inflate(R.layout.home_pin_layout,null);
            layout = (LinearLayout) view.findViewById(R.id.pin_dialog_view);
            mPinText= (EditText) view.findViewById(R.id.control_pin_edit);
            mPinCancleView= (TextView) view.findViewById(R.id.control_pin_canlce);
            mPinSureView= (TextView) view.findViewById(R.id.control_pin_sure);
            mPinCancleView.setOnClickListener(this);
            mPinSureView.setOnClickListener(this);
        }
        // A new dialog is made on each call and stored in mBeerDialog, which onClick and the
        // fingerprint callback later cancel. Because it is not cancelable, the back key and
        // outside taps do not close it; only its buttons or a matched fingerprint do.
        mBeerDialog = new Dialog(getActivity(), R.style.finger_dialog);
        mBeerDialog.setCancelable(false);
        mBeerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mBeerDialog.show();
        // initFingerParams must run before startListening, because authenticate uses the signal
        // and callback that it creates. The combined device id obtained here is what a matched
        // fingerprint sends as proof.
        if (type == 3) {
            initFingerParams();
            manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            mKeyManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            GetDeviceId getDeviceId = new GetDeviceId(getActivity());
            mDeviceId = getDeviceId.getCombinedId();
            startListening(null);
        }
    }
    /**
     * 指纹参数初始
     */
    private void initFingerParams() {
        // A fresh signal is made for each dialog, because stopListening cancels and clears the
        // previous one, and a cancelled signal stays cancelled.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // On a match, the label is updated, the dialog is closed, the sensor is released
                // through stopListening, and the device id is sent as authentication type 3.
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("指纹匹配成功！");
                mFingerStateView.setTextColor(getActivity().getResources().getColor(R.color.sirun_b22));
                mBeerDialog.cancel();
                stopListening();
                sendAuthenticateRequest(3,mDeviceId);
            }

            @Override
            public void onAuthenticationFailed() {
                // A mismatch keeps the dialog open and the sensor listening, so the user can try
                // again. Error and help events have empty bodies.
                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("验证识别！请重新匹配");
                mFingerStateView.setTextColor(getActivity().getResources().getColor(R.color.coal_b16));
            }
        };
    }
    /**
     * 开始监听指纹匹配
     * @param cryptoObject
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject){
        // Without the fingerprint permission, only a toast is shown, and the dialog stays open
        // until its cancel button is pressed.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "没有指纹识别权限",Toast.LENGTH_SHORT).show();
        } else {
            // Flags are 0 and no handler is given; the callback built in initFingerParams receives
            // the result.
            manager.authenticate(cryptoObject, mCancellationSignal, 0, mSelfCancelled, null);
        }
    }
    /**
     * 结束指纹匹配
     */
    public void stopListening(){
        // A second call does nothing, because the field is cleared after cancelling.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
    /**
     * PIN码确定请求
     */
    private void pinSure(){
        // An empty PIN keeps the dialog open and shows a prompt. Otherwise the dialog closes
        // before the network check, so with no connection the user only sees a toast and must open
        // the PIN dialog again.
        String pinString = mPinText.getText().toString();
        if (TextUtils.isEmpty(pinString)){
            Toast.makeText(getActivity(),"请输入操作码！", Toast.LENGTH_SHORT).show();
        }else {
            mBeerDialog.cancel();
            if (CommonUtils.isNetworkConnection()){
                sendAuthenticateRequest(1,pinString);
            }else{
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 车控认证请求（PIN,PWD）
     */
    public void sendAuthenticateRequest(int type, String autherContext) {
        // The loading dialog shown here stays up across both the authentication and command
        // requests. It is cancelled by handleAuthenticateResultString on rejection, by
        // handleBeerRequest, or by either onFailure callback.
        mLoadingDialog.show();
        // userId comes from stored preferences, not from mUserId. type selects the method in the
        // URL (1 PIN, 2 gesture password, 3 device id), and autherContext carries the matching
        // proof in a one-entry map serialized by CommonUtils.mapToJson.
        String userId = PrefHelper.getUserId(getActivity());
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherContext", autherContext);
        try {
            String requestUrl = "user/" + userId + "/controlAuthenticate/" + type;
            // Unlike the weather and restriction calls, this one builds a full URL from
            // Urls.WEB_ULR and sends a UTF-8 JSON entity. The StringEntity encoding argument is
            // what declares the caught exception.
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl,
                    new StringEntity(CommonUtils.mapToJson(valueMap),"UTF-8"),
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleAuthenticateResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            mLoadingDialog.cancel();
                            ToastUtil.showShort(getActivity(),"认证错误");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 处理车控认证请求返回结果
     *
     */
    private void handleAuthenticateResultString(String resultString) {
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (int) json.get("result");
        // Success needs both result 1 and a true authResult inside srresult. Then autherToken is
        // passed on, and the loading dialog stays shown for the command request. Every other case
        // cancels the dialog and shows an authentication error.
        if (status == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean authResult = srJson.getBoolean("authResult");
            if (authResult) {
                String autherToken = srJson.getString("autherToken");
                sendBeerRequest(autherToken);
            } else {
                mLoadingDialog.cancel();
                ToastUtil.showShort(getActivity(),"认证错误");
            }
        } else {
            mLoadingDialog.cancel();
            ToastUtil.showShort(getActivity(),"认证错误");
        }
    }
    /**
     * 车控鸣笛闪灯请求
     * @param autherToken
     */
    private void sendBeerRequest(String autherToken) {
        // User id and VIN both come from stored preferences; the token from authentication is the
        // only entry in the body.
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherToken", autherToken);
        try {
            String requestUrl = "execute/" + userId + "/" + vin + "/vehicleControl/honkBlink";
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl,
                    new StringEntity(CommonUtils.mapToJson(valueMap),"UTF-8"),
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleBeerRequest(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            // A failed command request only closes the loading dialog, without a
                            // toast.
                            mLoadingDialog.cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }

    }

    /**
     * 处理车控鸣笛闪烁请求返回结果
     *
     */
    private void handleBeerRequest(String resultString) {
        // The dialog is closed first, so it goes away whatever the body holds. getIntValue yields
        // 0 when result is missing, so only an explicit 1 counts as sent.
        mLoadingDialog.cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        if (json != null && json.getIntValue("result") == 1) {
            ToastUtil.showShort(getActivity(),"下发成功");
        } else {
            ToastUtil.showShort(getActivity(),"下发失败");
        }
    }

    /**
     * 车辆定位
     */
    private void carLocation(){
        // The cast requires the host activity to be HomeManagerActivity. The rank layout's click
        // leads here, switching the host to item 1 and its location tab.
        HomeManagerActivity managerActivity= (HomeManagerActivity) getActivity();
        managerActivity.handleItemClick(1);
        managerActivity.setLocationTab();
    }

    @Override
    public void onClick(View v) {
        // Handles both the main view's clicks and the dialog buttons wired in showFingerDialog.
        // The PIN cases arise only while a PIN dialog exists, and the fingerprint cancel case only
        // while a fingerprint dialog exists.
        switch (v.getId()){
            case R.id.home_rank_layout:
                // "车辆排名"下图标
                carLocation();
                break;
            case R.id.home_safeguard_layout:
                // "服务守护"下图标
                webViewIntent();
                break;
            case R.id.home_car_blow:
                //鸣笛闪灯
                sendToCarBeer();
                break;
            case R.id.home_car_driver_friend_layout:
                // 好车主养成计划
                webFriendViewIntent();
                break;
            case R.id.control_pin_canlce:
                //PIN取消
                mBeerDialog.cancel();
                break;
            case R.id.setting_finger_check_button:
                //指纹取消
                mBeerDialog.cancel();
                stopListening();
                break;
            case R.id.control_pin_sure:
                //PIN确定
                pinSure();
                break;
        }
    }

    @Override
    public void notificationDataChange() {
        // The application object calls this after a status update. The status is copied into the
        // field first because initDataToView reads it from there.
        mVehicleStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        initDataToView();
    }
    @Override
    public void notificationUserInfo() {
        // A user-info change reruns sendRequest, which re-reads user and vehicle and repeats the
        // weather, restriction and trip requests. The visibility set in initData is left as it is.
        sendRequest();
    }

    /**
     * 行程数据到界面显示
     * @param tripDomains
     */
    private void initTripDataToView(List<DriverTripDomain> tripDomains) {
        // Only the first trip in the list is shown. A null or empty list sets every trip label to
        // a dash placeholder.
        if (tripDomains != null && tripDomains.size() > 0) {
            DriverTripDomain tripDomain = tripDomains.get(0);
            // Distance is end odometer minus start odometer, divided by 1000 as floats; for
            // example, 12000 and 15500 give 3.5km.
            float startOdometer = Float.parseFloat(tripDomain.getStartOdometer());
            float endOdometer = Float.parseFloat(tripDomain.getEndOdometer());
            mKmView.setText((endOdometer - startOdometer) / 1000 + "km");
            String startAllTime = tripDomain.getStartTime();
            String endAllTime = tripDomain.getEndTime();
            // Each time is split on spaces, and the part after the first space is cut to its first
            // five characters; for example, a time part of 08:15:30 gives 08:15. If either time is
            // empty, the previous text stays.
            if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
                String startTime = startAllTime.split(" ")[1];
                String endTime = endAllTime.split(" ")[1];
                mDriverTime.setText(startTime.substring(0, 5).toString() + "-" + endTime.substring(0, 5).toString());
            }
            // This trip type carries no score, so the score label shows a dash in this branch.
            mScoreView.setText("-分");
            mPerOilView.setText(tripDomain.getAverageFuelConsumption() + "L");
        } else {
            mDriverTime.setText("-");
            mKmView.setText("-km");
            mScoreView.setText("-分");
            mPerOilView.setText("-L");
        }
    }

    @Override
    public void notificationTripInfo() {
        // Reads the trip list from the application object when it signals new trip data.
        List<DriverTripDomain> tripDomains = SirunAppAplication.getInstance().getmTripDomains();
        initTripDataToView(tripDomains);
    }

    /**
     * 行程数据到界面显示
     * @param tripDomains
     */
    private void initUBITripDataToView(List<UBITripDomain> tripDomains) {
        // Follows the same first-item and placeholder rules as initTripDataToView.
        if (tripDomains != null && tripDomains.size() > 0) {
            UBITripDomain tripDomain = tripDomains.get(0);
            // The UBI trip gives mileage directly, with no odometer subtraction, and its level
            // fills the score label.
            mKmView.setText(tripDomain.getDriverMileage() + "km");
            String startAllTime = tripDomain.getStartTimes();
            String endAllTime = tripDomain.getEndTimes();
            if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
                String startTime = startAllTime.split(" ")[1];
                String endTime = endAllTime.split(" ")[1];
                mDriverTime.setText(startTime.substring(0, 5).toString() + "-" + endTime.substring(0, 5).toString());
            }
            mScoreView.setText(tripDomain.getLevel() + "分");
            mPerOilView.setText(tripDomain.getAverageFuel() + "L");
        } else {
            mDriverTime.setText("-");
            mKmView.setText("-km");
            mScoreView.setText("-分");
            mPerOilView.setText("-L");
        }
    }

    @Override
    public void notificationUBITrip() {
        // Both trip callbacks write the same four labels, so whichever arrives last is what is
        // shown.
        List<UBITripDomain> tripDomains = SirunAppAplication.getInstance().getmUbiTripDomains();
        initUBITripDataToView(tripDomains);
    }
}

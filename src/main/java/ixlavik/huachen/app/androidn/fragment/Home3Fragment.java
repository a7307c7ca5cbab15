/*
 * The home screen shows weather, the driving restriction, the latest trip and live vehicle status,
 * and lets the user sound the horn after authenticating. onCreateView runs initView, which calls
 * sendRequest: that posts the weather and restriction requests and asks the application object for
 * trip data. Results come back through the listener methods notificationTripInfo,
 * notificationDataChange and notificationUserInfo. While the fragment is resumed, a Handler polls
 * vehicle status every 5 seconds. A honk asks for a PIN, a gesture or a fingerprint, then
 * sendAuthenticateRequest gets a token that sendBeerRequest sends with the honk command, with
 * mLoadingDialog shown across both calls.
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
import android.os.Handler;
import android.support.annotation.NonNull;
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
import ixlavik.huachen.app.androidn.activity.ControlCarActivity;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.LimitDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.domian.WeatherDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.DensityUtils;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;
import ixlavik.huachen.app.androidn.widget.RoundProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页界面
 */
@TargetApi(23)
public class Home3Fragment extends Fragment implements View.OnClickListener, SirunAppAplication.NotificationVehicleListener, SirunAppAplication.NotificationUserInfoListener, SirunAppAplication.NotificationTripInfoListener, EasyPermissions.PermissionCallbacks {

    /**
     * Created once in onCreate and shared by the trip request and the whole authenticate-then-honk
     * chain; it is cancelled by whichever step ends that chain.
     */
    private Dialog mLoadingDialog;
    private UserInfo userInfo;
    private UserVehicleInfo vehicleInfo;

    private LinearLayout mCarLayout;

    private TextView mTempView;//温度
    private TextView mDateView;//显示的日期
    private TextView mWeekView;//当前星期
    private TextView mLimitView;//限行
    private TextView mAreaView;//地区

    private RoundProgressBar mOilBar;//油量仪表
    private RoundProgressBar mSpeedBar;//速度仪表
    private RoundProgressBar mBatteryBar;//电量仪表

    private TextView mCarKmView;//里程
    private TextView mCarTimeView;//用时
    private TextView mCarOilView;//油耗
    private TextView mCarDoorView;//车锁
    private TextView mCarWinView;
    private TextView mCarSkyView;
    private TextView mCarTrunkView;

    private ImageView mDoorView;//车锁
    private ImageView mWinView;
    private ImageView mSkyView;//天窗
    private ImageView mTrunkView;

    private TextView mBeerView;
    private TextView mTimeView;
    private TextView mRefreshView;

    private TextView mCircleView1;
    private TextView mCircleView2;
    private TextView mCircleView3;

    /**
     * Filled by sendRequest and used to build the weather and restriction URLs; the honk path
     * reads the user id and VIN from PrefHelper instead.
     */
    private String mUserId;
    private String mVin;

    /**
     * Holds whichever authentication dialog (PIN or fingerprint) was shown last, so the cancel
     * buttons and fingerprint callbacks in onClick all close it through this one field.
     */
    private Dialog mBeerDialog;
    private EditText mPinText;
    private TextView mPinCancleView;
    private TextView mPinSureView;

    private TextView mFingerStateView;
    private TextView mFingerCancleView;

    /**
     * Latest status snapshot copied from the application in notificationDataChange; setDatToView
     * reads only this field.
     */
    private VehicleStatusDomain mVehicleStatusDomain;

    private KeyguardManager mKeyManager;
    private FingerprintManager manager;
    private static final int APP_PERMISSION = 1000;
    /**
     * Computed each time the fingerprint dialog opens, and sent as the authentication content
     * after a fingerprint match.
     */
    private String mDeviceId;
    /**
     * A new signal is built for each fingerprint dialog and set to null in stopListening, so
     * calling stopListening again does nothing.
     */
    private CancellationSignal mCancellationSignal;
    private FingerprintManager.AuthenticationCallback mSelfCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the view exists because sendRequest, run from onCreateView, already passes
        // it to the trip request.
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied here; the
        // fragment manager attaches the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_home3_layout, null);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The vehicle-status listener is registered only when the page becomes visible; becoming
        // hidden does not unregister it.
        if (isVisibleToUser) {
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the application's gesture flag is set on resume, a type-2 authentication is sent
        // with the stored gesture password. The flag is cleared at once, so each set fires only
        // one request.
        if (SirunAppAplication.getInstance().ismIsGesture()) {
            sendAuthenticateRequest(2, SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd());
            SirunAppAplication.getInstance().setmIsGesture(false);

        }
        // The first poll runs 5 seconds after resume. Each resume posts the runnable again, and
        // onStop removes every pending post of it.
        handler.postDelayed(runnable, 5000);
    }

    Handler handler = new Handler();
    /**
     * Polls vehicle status and reposts itself, so it keeps running every 5 seconds until onStop
     * removes it. It passes null where sendRequest passes the loading dialog.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
            handler.postDelayed(runnable, 5000);
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Without this removal the runnable would keep reposting itself after the page is no
        // longer visible.
        handler.removeCallbacks(runnable);
    }

    /**
     * 初始化一些组件
     *
     * @param view
     */
    private void initView(View view) {
        mTempView = (TextView) view.findViewById(R.id.home_temp);
        mDateView = (TextView) view.findViewById(R.id.home_date);
        mWeekView = (TextView) view.findViewById(R.id.home_week);
        mLimitView = (TextView) view.findViewById(R.id.home_limit_num);
        mAreaView = (TextView) view.findViewById(R.id.home_limit_city);

        mOilBar = (RoundProgressBar) view.findViewById(R.id.home_oil_bar);
        mSpeedBar = (RoundProgressBar) view.findViewById(R.id.home_speed_bar);
        mBatteryBar = (RoundProgressBar) view.findViewById(R.id.home_battery_bar);

        mCarLayout = (LinearLayout) view.findViewById(R.id.home_find_car_layout);

        mCarKmView = (TextView) view.findViewById(R.id.home_car_km);
        mCarTimeView = (TextView) view.findViewById(R.id.home_car_time);
        mCarOilView = (TextView) view.findViewById(R.id.home_car_per_oil);
        mCarDoorView = (TextView) view.findViewById(R.id.home_car_door_view);
        mCarWinView = (TextView) view.findViewById(R.id.home_car_win_view);
        mCarSkyView = (TextView) view.findViewById(R.id.home_car_sky_view);
        mCarTrunkView = (TextView) view.findViewById(R.id.home_car_trunk_view);

        mDoorView = (ImageView) view.findViewById(R.id.home_car_door_imageview);
        mWinView = (ImageView) view.findViewById(R.id.home_car_win_imageview);
        mSkyView = (ImageView) view.findViewById(R.id.home_car_sky_imageview);
        mTrunkView = (ImageView) view.findViewById(R.id.home_car_trunk_imageview);

        mBeerView = (TextView) view.findViewById(R.id.home_car_blow);
        mTimeView = (TextView) view.findViewById(R.id.home_status_time);
        mRefreshView = (TextView) view.findViewById(R.id.home_status_refresh);

        //环形区域的文字
        mCircleView1 = (TextView) view.findViewById(R.id.home_circle_value1);
        mCircleView2 = (TextView) view.findViewById(R.id.home_circle_value2);
        mCircleView3 = (TextView) view.findViewById(R.id.home_circle_value3);

        // The fragment is the one click handler for the page buttons and for the dialog buttons
        // wired later in showFingerDialog; onClick tells them apart by view id.
        mCarLayout.setOnClickListener(this);
        mBeerView.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        SirunAppAplication.getInstance().setNotificationUserInofListener(this);
        SirunAppAplication.getInstance().setNotificationTripInofListener(this);

        // Called last, so every view is already found before any response or callback writes to
        // it.
        initData();
    }

    private void initData() {
        sendRequest();
    }

    /**
     * 发送天气信息请求
     */
    private void sendRequest() {
        userInfo = SirunAppAplication.getInstance().getmUserInfo();
        vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        // Nothing is requested unless the user and vehicle objects exist and both ids are
        // non-empty; otherwise the weather, restriction and trip views keep their layout defaults.
        // notificationUserInfo calls this again after user info changes.
        if (userInfo != null && vehicleInfo != null) {
            mUserId = userInfo.getUserId();
            mVin = vehicleInfo.getVin();
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mVin)) {
                sendWeatherRequest();
                sendLimitRequest();
                SirunAppAplication.getInstance().sendTripDataRequest(mLoadingDialog);
            }
        }

    }

    /**
     * 天气询请求
     */
    private void sendWeatherRequest() {
        // Relative path of the form thirdparty/{userId}/weather/{vin}; the empty failure handler
        // leaves the views unchanged.
        String url = "thirdparty" + "/" + mUserId + "/" + "weather" + "/" + mVin;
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
     * 处理天气请求结果数据
     *
     * @param resultString
     */
    private void handleWeatherResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        // The "result" value is cast straight to Integer; only 1 counts as success, and any other
        // value leaves the weather views untouched.
        int status = (Integer) json.get("result");
        if (status == 1) {
            String srresult = json.getString("srresult");
            WeatherDomain weatherDomain = JSONObject.parseObject(srresult, WeatherDomain.class);
            // Concatenates the weather text, low and high, e.g. low 3 and high 12 give
            // "<weather>3°/12°".
            mTempView.setText(weatherDomain.getWeather() + weatherDomain.getTemplow() + "°/" + weatherDomain.getTemphigh() + "°");
            String date = weatherDomain.getDate();
            if (!TextUtils.isEmpty(date)) {
                // Expects three dash-separated fields and shows the second and third followed by
                // the month and day characters; a value with fewer fields throws on the index.
                String[] dates = date.split("-");
                mDateView.setText(dates[1] + "月" + dates[2] + "日");
            }
            mWeekView.setText(weatherDomain.getWeek());
            mAreaView.setText("(" + weatherDomain.getCity() + ")");
        }

    }

    /**
     * 限行请求
     */
    private void sendLimitRequest() {
        // Same path shape as the weather request, with vehiclelimit as the service segment.
        String url = "thirdparty" + "/" + mUserId + "/" + "vehiclelimit" + "/" + mVin;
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
     * 处理限行结果数据
     *
     * @param resultString
     */
    private void handleLimitResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int resule = (Integer) json.get("result");
        // Three outcomes: restricted shows the restriction text plus the returned number, not
        // restricted shows the no-restriction text, and any result other than 1 shows unknown. A
        // failed request changes nothing.
        if (resule == 1) {
            String srresult = json.getString("srresult");
            LimitDomain limitDomain = JSONObject.parseObject(srresult, LimitDomain.class);
            if (limitDomain.isLimit()) {
                mLimitView.setText("限行" + limitDomain.getNumber());
            } else {
                mLimitView.setText("不限行");
            }
        } else {
            mLimitView.setText("未知");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_pin_canlce:///取消
                mBeerDialog.cancel();
                break;
            case R.id.control_pin_sure://确定
                // The dialog is cancelled before pinSure reads mPinText; the EditText keeps its
                // text after the dialog closes.
                mBeerDialog.cancel();
                pinSure();
                break;
            case R.id.home_car_blow:///鸣笛
                sendToCarBeer();
                break;
            case R.id.home_find_car_layout://点击车辆信息区域，跳转到定位界面
                // The host activity is cast to HomeManagerActivity, so this fragment may only be
                // hosted there; it switches to item 1 and the location tab.
                HomeManagerActivity managerActivity = (HomeManagerActivity) getActivity();
                managerActivity.handleItemClick(1);
                managerActivity.setLocationTab();
                break;
            case R.id.home_status_refresh://刷新
                // Refresh opens the control screen with isRefresh true instead of polling from
                // here.
                Intent controlIntent = new Intent(getActivity(), ControlCarActivity.class);
                controlIntent.putExtra("isRefresh", true);
                startActivity(controlIntent);
                break;

            case R.id.setting_finger_check_button://取消
                mBeerDialog.cancel();
                // Stopping the listener cancels the pending authenticate call so the sensor is
                // released along with the dialog.
                stopListening();
                break;
        }

    }

    private void sendToCarBeer() {///鸣笛
        UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
        // The user's default authentication picks the path: 2 opens the gesture screen in mode 4;
        // 3 uses the fingerprint dialog on API 23 and above, behind a permission check; anything
        // else, and 3 below API 23 where FingerprintManager does not exist, falls back to the PIN
        // dialog.
        if (userInfo.getDefaultAuth() == 2) {///手势
            Intent resetIntent = new Intent(getActivity(), OwnSettingGestureActivity.class);
            resetIntent.putExtra("mode", 4);
            startActivity(resetIntent);
        } else if (userInfo.getDefaultAuth() == 3) {//指纹
            if (Build.VERSION.SDK_INT >= 23) {
                requestLocationPermision();
            } else {
                showFingerDialog(1);
            }
        } else {
            showFingerDialog(1);
        }

    }


    /**
     * 显示发送到车认证方式的dialog
     */
    private void showFingerDialog(int type) {
        LinearLayout layout;
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Type 3 builds the fingerprint dialog; any other value builds the PIN dialog, and callers
        // pass 1 for it.
        if (type == 3) {//指纹
            View view = inflater.inflate(R.layout.own_setting_finger_check, null);
            layout = (LinearLayout) view.findViewById(R.id.figer_dialog_view);
            mFingerStateView = (TextView) view.findViewById(R.id.setting_finger_check_state);
            mFingerCancleView = (TextView) view.findViewById(R.id.setting_finger_check_button);
            mFingerCancleView.setOnClickListener(this);

        } else {//默认认证
            View view = inflater.inflate(R.layout.home_pin_layout, null);
            layout = (LinearLayout) view.findViewById(R.id.pin_dialog_view);

            mPinText = (EditText) view.findViewById(R.id.control_pin_edit);
            mPinCancleView = (TextView) view.findViewById(R.id.control_pin_canlce);
            mPinSureView = (TextView) view.findViewById(R.id.control_pin_sure);
            mPinCancleView.setOnClickListener(this);
            mPinSureView.setOnClickListener(this);
        }

        mBeerDialog = new Dialog(getActivity(), R.style.finger_dialog);
        // Not cancelable, so only the dialog's own buttons or the fingerprint callbacks can close
        // it.
        mBeerDialog.setCancelable(false);
        mBeerDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mBeerDialog.show();
        // Fingerprint setup happens after show(), with a new signal and callback each time, and
        // the device id is fetched now for use on success.
        if (type == 3) {
            initFingerParams();
            manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            mKeyManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);
            GetDeviceId getDeviceId = new GetDeviceId(getActivity());
            mDeviceId = getDeviceId.getCombinedId();
            this.startListening(null);
        }

    }

    private void initFingerParams() {


        // 构建指纹的取消信号封装类
        this.mCancellationSignal = new CancellationSignal();


        // 构建指纹回调
        this.mSelfCancelled = new FingerprintManager.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // 指纹出现不可恢复的错误时，关闭对话框并提示
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    ToastUtil.showShort(getActivity(), errString.toString());
                }
                mBeerDialog.cancel();
                stopListening();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // 当指纹验证成功的时候回调此函数，关闭对话框并发起认证请求

                mFingerStateView.setVisibility(View.VISIBLE);
                mFingerStateView.setText("指纹匹配成功！");
                mFingerStateView.setTextColor(getActivity().getResources().getColor(R.color.sirun_b22));
                // On a match the dialog closes right after the success text is set, then a type-3
                // authentication goes out with the device id as its content.
                mBeerDialog.cancel();
                stopListening();
                sendAuthenticateRequest(3, mDeviceId);

            }

            @Override
            public void onAuthenticationFailed() {
                // 当指纹验证失败的时候回调此函数，允许再次尝试
                mFingerStateView.setVisibility(View.VISIBLE);
                // A non-matching finger does not stop the scan, so the dialog stays open and the
                // user can try again.
                mFingerStateView.setText("验证识别！请重新匹配");
                mFingerStateView.setTextColor(getActivity().getResources().getColor(R.color.coal_b16));
            }
        };

    }

    /**
     * 开始使用指纹, 指纹扫描器工作
     *
     * @param cryptoObject
     */
    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        // Checks the fingerprint permission at run time; without it only a toast is shown and the
        // dialog stays open until cancelled.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "没有指纹识别权限", Toast.LENGTH_SHORT).show();
        } else {
            // Called with the signal and callback built in initFingerParams, so initFingerParams
            // must run first; the only caller passes a null CryptoObject, so the match is not tied
            // to a key.
            manager.authenticate(cryptoObject, this.mCancellationSignal, 0, this.mSelfCancelled, null);
        }
    }

    /**
     * 停止指纹
     */
    public void stopListening() {
        if (this.mCancellationSignal != null) {
            mCancellationSignal.cancel();
            this.mCancellationSignal = null;
        }
    }

    /**
     * pin码对话框事件处理
     */
    private void pinSure() {
        // Empty input and no network each stop with a toast; only a non-empty PIN with a network
        // connection sends a type-1 authentication.
        String pinString = mPinText.getText().toString();
        if (TextUtils.isEmpty(pinString)) {
            Toast.makeText(getActivity(), "请输入操作码！", Toast.LENGTH_SHORT).show();
        } else {
            if (CommonUtils.isNetworkConnection()) {
                sendAuthenticateRequest(1, pinString);
            } else {
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void setDatToView() {
        // The battery voltage value drives the first gauge after division by 10 and truncation,
        // e.g. "125" gives 12. A non-numeric string makes parseFloat throw.
        String outTemp = mVehicleStatusDomain.getBatteryVoltage();
        if (!TextUtils.isEmpty(outTemp)) {
            int outTempFloat = (int) (Float.parseFloat(outTemp) / 10);
            mOilBar.setProgress(outTempFloat);
            mCircleView1.setText("" + outTempFloat);
        } else {
            mOilBar.setProgress(0);
            mCircleView1.setText("0");
        }

        // The maximum is set after the progress on every refresh, using the numbers exactly as
        // written.
        mOilBar.setMax(18);
        mOilBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
        mOilBar.setCricleColor(getActivity().getResources().getColor(R.color.coal_b47));
        mOilBar.setCricleProgressColor(getActivity().getResources().getColor(R.color.coal_b48));

        String odometerString = mVehicleStatusDomain.getOdometer();
        if (TextUtils.isEmpty(odometerString)) {
            mCircleView2.setText("0");
        } else {
            // Integer division by 1000 truncates, e.g. "15300" gives 15; a string with a decimal
            // point makes parseInt throw.
            int allKmInt = Integer.parseInt(odometerString) / 1000;
            mCircleView2.setText("" + allKmInt);
        }
        // The second gauge's progress is always 0; only its centre text shows the odometer value.
        mSpeedBar.setProgress(0);
        mSpeedBar.setMax(999999);
        mSpeedBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
        mSpeedBar.setCricleColor(getActivity().getResources().getColor(R.color.coal_b54));
        mSpeedBar.setCricleProgressColor(getActivity().getResources().getColor(R.color.coal_b54));

        String perOli = mVehicleStatusDomain.getFuelAmountLevel();
        if (!TextUtils.isEmpty(perOli)) {
            String perOliInt = perOli;
            // The fuel level is parsed as a float and truncated toward zero, e.g. "45.7" gives 45,
            // against a maximum of 100.
            float perOilFloat = Float.parseFloat(perOliInt);
            int perOilInt1 = (int) perOilFloat;
            mBatteryBar.setProgress(perOilInt1);
            mCircleView3.setText("" + perOilInt1);
        } else {
            mBatteryBar.setProgress(0);
            mCircleView3.setText("0");
        }


        mBatteryBar.setMax(100);
        mBatteryBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
        mBatteryBar.setCricleColor(getActivity().getResources().getColor(R.color.coal_b51));
        mBatteryBar.setCricleProgressColor(getActivity().getResources().getColor(R.color.coal_b52));

        // A missing doors object is shown as closed for both the lock and the trunk; a lock flag
        // of true selects the open text and image.
        if (null != mVehicleStatusDomain.getDoors() && mVehicleStatusDomain.getDoors().isCarLock()) {
            mCarDoorView.setText("车锁开启");
            mCarDoorView.setTextColor(getResources().getColor(R.color.coal_b46));
            mDoorView.setBackgroundResource(R.mipmap.ic_car3_door_open);
        } else {
            mCarDoorView.setText("车锁关闭");
            mCarDoorView.setTextColor(getResources().getColor(R.color.coal_b11));
            mDoorView.setBackgroundResource(R.mipmap.ic_car3_door_close);
        }

        if (null != mVehicleStatusDomain.getDoors()) {
            if (mVehicleStatusDomain.getDoors().isTailgateOpen()) {
                mCarTrunkView.setText("后备箱开");
                mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b46));
                mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_open);
            } else {
                mCarTrunkView.setText("后备箱关");
                mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b11));
                mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
            }
        } else {
            mCarTrunkView.setText("后备箱关");
            mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b11));
            mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
        }

        if(!TextUtils.isEmpty(mVehicleStatusDomain.getSunroofOpen()))
        {
            // Only the exact strings "true" or "1" count as an open sunroof; an empty or any other
            // value shows it closed.
            if (mVehicleStatusDomain.getSunroofOpen().equals("true")|| mVehicleStatusDomain.getSunroofOpen().equals("1")) {
                mCarSkyView.setText("天窗开启");
                mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b46));
                mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_open);
            } else {
                mCarSkyView.setText("天窗关闭");
                mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b11));
                mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_close);
            }
        }
        else{
            mCarSkyView.setText("天窗关闭");
            mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b11));
            mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_close);
        }

        // Windows are read without a null check, unlike doors, so the status object must carry a
        // windows entry.
        if (mVehicleStatusDomain.getWindows().getWindowStatus()) {
            mCarWinView.setText("车窗开启");
            mCarWinView.setTextColor(getResources().getColor(R.color.coal_b46));
            mWinView.setBackgroundResource(R.mipmap.ic_car3_win_open);
        } else {
            mCarWinView.setText("车窗关闭");
            mCarWinView.setTextColor(getResources().getColor(R.color.coal_b11));
            mWinView.setBackgroundResource(R.mipmap.ic_car3_win_close);
        }

        mTimeView.setText("更新时间:"+mVehicleStatusDomain.getTime());

    }

    /**
     * 发送认证请求
     *
     * @param type
     * @param autherContext
     */
    public void sendAuthenticateRequest(int type, String autherContext) {
        // The loading dialog opens here and stays open until the honk response arrives or a step
        // fails.
        mLoadingDialog.show();
        String userId = PrefHelper.getUserId(getActivity());
        Map<String, String> valueMap = new HashMap<String, String>();
        // The body is a JSON object with one autherContext field: the PIN for type 1, the gesture
        // password for type 2, or the device id for type 3.
        valueMap.put("autherContext", autherContext);
        try {
            // The path is user/{userId}/controlAuthenticate/{type}, with the user id taken from
            // PrefHelper.
            String requestUrl = "user" + "/" + userId + "/" + "controlAuthenticate" + "/" + type;
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleAuthenticateResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    mLoadingDialog.cancel();
                    ToastUtil.showShort(getActivity(), "认证错误");
                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 认证结果数据
     *
     * @param resultString
     */
    private void handleAuthenticateResultString(String resultString) {
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        // Success needs both result 1 and an authResult of true inside srresult; either failure
        // closes the loading dialog and shows the same error toast.
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);
            boolean isTrue = srJson.getBoolean("authResult");
            if (isTrue) {
                String autherToken = srJson.getString("autherToken");
                // On success the loading dialog stays open while the token is passed on to the
                // honk request.
                sendBeerRequest(autherToken);
            } else {
                mLoadingDialog.cancel();
                ToastUtil.showShort(getActivity(), "认证错误");
            }
        } else {
            mLoadingDialog.cancel();
            ToastUtil.showShort(getActivity(), "认证错误");
        }

    }

    /**
     * 鸣笛请求
     *
     * @param autherToken
     */
    private void sendBeerRequest(String autherToken) {
        String userId = PrefHelper.getUserId(getActivity());
        // The user id and VIN come from PrefHelper, not from mUserId and mVin.
        String vin = PrefHelper.getVehicleVin(getActivity());
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherToken", autherToken);
        try {
            // The path is execute/{userId}/{vin}/vehicleControl/honkBlink, with the authentication
            // token as the only body field.
            String requestUrl = "execute" + "/" + userId + "/" + vin + "/vehicleControl/honkBlink";
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleBeerRequest(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    // A network failure closes the loading dialog with no message.
                    mLoadingDialog.cancel();
                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }


    }

    /**
     * 鸣笛结果请求
     *
     * @param resultString
     */
    private void handleBeerRequest(String resultString) {
        // Closes the loading dialog first, so it goes away whatever the result; result 1 shows
        // success and any other value shows failure.
        mLoadingDialog.cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            ToastUtil.showShort(getActivity(), "下发成功");
        } else {
            ToastUtil.showShort(getActivity(), "下发失败");
        }
    }

    @Override
    public void notificationDataChange() {//获取车辆状态返回数据
        // Each status notification, including those triggered by the 5-second poll, replaces the
        // snapshot and redraws every gauge and door, window, sunroof and trunk view.
        mVehicleStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        setDatToView();
    }


    /**
     * 获取行程轨迹，在这里设置数据
     */
    private void initTripDataToView(List<DriverTripDomain> tripDomains) {
        if (null != tripDomains && tripDomains.size() > 0) {
            // Only the first trip in the list is shown. Odometers are parsed as floats and their
            // difference is divided by 1000, e.g. 1000 and 3500 give "2.5km".
            DriverTripDomain tripDomain = tripDomains.get(0);
            float startOdometer = Float.parseFloat(tripDomain.getStartOdometer());
            float endOdometer = Float.parseFloat(tripDomain.getEndOdometer());
            mCarKmView.setText((endOdometer - startOdometer) / 1000 + "km");

            String startAllTime = tripDomain.getStartTime();
            String endAllTime = tripDomain.getEndTime();
            if (!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)) {
                // Takes the token after the first space and keeps its first five characters, e.g.
                // "08:30:15" gives "08:30". If either time is empty, the time view keeps its
                // previous text.
                String startTime = startAllTime.split(" ")[1];
                String endTime = endAllTime.split(" ")[1];
                mCarTimeView.setText(startTime.substring(0, 5).toString() + "-" + endTime.substring(0, 5).toString());
            }

            mCarOilView.setText(tripDomain.getAverageFuelConsumption() + "L");
        } else {
            // A null or empty list resets all three trip views to dash placeholders.
            mCarKmView.setText("-km");
            mCarTimeView.setText("-分");
            mCarOilView.setText("-L");
        }
    }

    /**
     * 行程轨迹返回数据
     */
    @Override
    public void notificationTripInfo() {
        List<DriverTripDomain> tripDomains = SirunAppAplication.getInstance().getmTripDomains();
        initTripDataToView(tripDomains);
    }


    /**
     * 当用户信息修改的时候，重新发起天气，限行数据的转载
     */
    @Override
    public void notificationUserInfo() {
        // Reruns sendRequest, so changed user or vehicle ids lead to new weather, restriction and
        // trip requests.
        sendRequest();
    }

    /**
     * 6.0以上才支持的申请权限
     */
    @AfterPermissionGranted(APP_PERMISSION)
    private void requestLocationPermision() {
        // Asks for READ_PHONE_STATE before the fingerprint dialog opens. If it is already granted
        // the dialog opens at once; otherwise the annotation makes EasyPermissions call this
        // method again after the grant, and that second call opens the dialog.
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            showFingerDialog(3);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(getActivity(), "为了保证应用功能正常，需要定位权限",
                    APP_PERMISSION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The dialog itself is opened through the annotated method, so this callback only shows a
        // toast when the request code differs or the grant list does not hold exactly one
        // permission.
        if (requestCode != APP_PERMISSION || perms.size() != 1) {
            ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启权限。");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启权限。");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls the granted or denied callback and
        // the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}

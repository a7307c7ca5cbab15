/*
 * Holds one process-wide Application instance that acts as a shared hub for the app. At start it
 * sets up image loading and Umeng push registration, and it keeps lists of activities so they can
 * be finished together. It issues the app's HTTP calls for remote vehicle control, vehicle status,
 * send-to-car, user info, trips, position, UBI driving data, device token upload and version
 * checks. Remote control runs as a chain of asynchronous steps: authenticate, send the command
 * chosen by mCurControlState, poll its status every five seconds, then read the vehicle status and
 * show the outcome in the views bound by setShowView. Parsed results are kept in fields that
 * getters expose, and the matching listener is told, so a screen must register its listener before
 * the reply arrives.
 */
package ixlavik.huachen.app.androidn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import ixlavik.huachen.app.androidn.activity.OwnInfoModifyPhoneActivity;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain3;
import ixlavik.huachen.app.androidn.domian.RailCycleDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.domian.VersionDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.http.RequestParams;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.service.MyPushIntentService;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.Md5Utils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import pl.droidsonroids.gif.GifImageView;

public class SirunAppAplication extends Application {

    private String mPromptString;       // 提示性语句
    /**
     * Command code that decides two things: which execute endpoint sendExecuteRequsetHandle
     * builds, and which check setResultToView applies to the fresh vehicle status. It is written
     * only by setCurState.
     */
    private int mCurControlState;      // 当前指令状态
    /**
     * Raised by 10 on each kickTboxRequest call and shown as progress. From 0, calls one to five
     * (values 10 to 50) post a kick; the sixth call reaches 60, passes the limit of 50, resets the
     * counter to 0 and sends the command. A success reply also resets it to 0.
     */
    private int mActivateNum;           // TBOX激活次数
    private double mCurControlConfig;          // 指令配置

    /**
     * Set true only when the status poll reports the command accepted.
     * handleVehicleStatusResultString checks it so that a plain status refresh leaves the control
     * views alone, and clears it once the result is shown.
     */
    private boolean mIsControlSuccess;      // 判断是否进行了控制操作

    public boolean ismIsGesture() {
        return mIsGesture;
    }

    public void setmIsGesture(boolean mIsGesture) {
        this.mIsGesture = mIsGesture;
    }

    private boolean mIsGesture;                 //判断是否获取到了手势密码
    /**
     * Set true after the device-token upload answers with resultcode 0000; nothing in this class
     * sets it back to false.
     */
    private boolean mIsSendDeviceToken;         //判断是否发送过device_token
    /**
     * Assigned in onCreate, so getInstance returns null until the framework has created the
     * application.
     */
    private static SirunAppAplication mInstance = null;
    private VehicleStatusDomain mVehicleStatusDomain;
    private TreeMap<Integer, RailCycleDomain> mCycleDomans;
    /**
     * Replaced by the list from the latest trips reply whose service status is OK; screens read it
     * through getmTripDomains after notificationTripInfo fires.
     */
    private List<DriverTripDomain> mTripDomains;
    /**
     * Replaced by the tripItem array from the latest successful UBI reply; read through
     * getmUbiTripDomains after notificationUBITrip fires.
     */
    private List<UBITripDomain> mUbiTripDomains;
    /**
     * Filled asynchronously by the push register callback, so it stays null until registration
     * succeeds. sendDeviceTokenRequest embeds whatever value it holds at the moment of that call.
     */
    private String mDeviceToken;
    private String mAreaString;
    private String mLatitude;
    private String mLongitude;
    /**
     * Holds the md/sd mode set by the six-argument setShowView. With md or sd, the outcome is
     * shown as a toast and the flag is then set to the empty string. With null or that empty
     * string, failures go to the state text and the progress bar.
     */
    private String mSdOrMdFlag;
    public String getmAcTemperture() {
        return mAcTemperture;
    }

    public void setmAcTemperture(String mAcTemperture) {
        this.mAcTemperture = mAcTemperture;
    }

    /**
     * Text sent as the temperature field of the start-air-conditioning command (state 10003), so
     * it must be set before that command is sent; null is sent as the text null.
     */
    private String mAcTemperture;



    // 用于管理Activity的列表
    private static List<Activity> mActivityList = new ArrayList<Activity>();

    //用户短信验证栈,用于跳转手机修改页面关闭
    private static List<Activity> mActivityListOne = new ArrayList<Activity>();

    // 实现单例模式
    public static SirunAppAplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Configures the global ImageLoader once per process; it must be initialised before any
        // screen asks ImageLoader to display an image.
        initImageLoader(getApplicationContext());

        // Registration is asynchronous. onSuccess may run after the first screens have started, so
        // mDeviceToken can still be null when it is first read.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("deviceToken=====",deviceToken);
                // Stored for sendDeviceTokenRequest, which uploads it together with the phone
                // number and VIN.
                setmDeviceToken(deviceToken);

            }

            @Override
            public void onFailure(String s, String s1) {
                // A failed registration only writes a log line and leaves mDeviceToken unchanged.
                Log.e("umeng推送注册失败",s+"sdd"+s1);

            }
        });
        // Incoming push messages are handed to MyPushIntentService.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);

        // Suppresses the platform warning dialog about hidden API use; each of its reflection
        // steps catches and prints its own exceptions, so startup continues either way.
        closeAndroidPDialog();
    }


    // 创建一个静态方法来允许Activity把自己添加到列表中
    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    // 结束列表中所有的Activity
    public static void finshAllActivity() {
        // The list is not cleared after the loop, so the same entries stay in it and are finished
        // again on the next call.
        for (Activity activity : mActivityList) {
            activity.finish();
        }
    }

    // 创建一个静态方法来允许Activity把自己添加到列表中
    public static void addActivityOne(Activity activity) {
        mActivityListOne.add(activity);
    }

    // 结束列表中所有的Activity
    public static void finshOneActivity() {
        // Same pattern as finshAllActivity, applied to the verification list only; the entries
        // remain after finishing.
        for (Activity activity : mActivityListOne) {
            activity.finish();
        }
    }

    /**
     * umeng推送通过userId设置别名
     */
    public void setAlias(){
        // All three alias calls use the user id read from PrefHelper and the alias type userId, so
        // the id must already be stored, as handleUserInfoResultString does. The calls are issued
        // one after another, and each reports back through its own asynchronous callback.
        PushAgent mPushAgent = PushAgent.getInstance(this);

        // 先移除当前userId的别名，再重新添加
        mPushAgent.removeAlias(PrefHelper.getUserId(this),
                "userId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean s, String s1) {
                    }
                });


        mPushAgent.addExclusiveAlias(PrefHelper.getUserId(this),
                "userId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean s, String s1) {

                    }
                });

        mPushAgent.addAlias(PrefHelper.getUserId(this), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                // Only this last alias call logs its outcome; the first two callbacks ignore
                // theirs.
                DLog.e("onMessage"+b+"====="+s);
            }
        });

    }

    /**
     * 描述：注销友盟推送别名
     */
    public void removeAlias(){
        // Removes the alias for whatever user id is still stored, so it must run before the stored
        // id changes, or the old alias stays bound.
        PushAgent mPushAgent = PushAgent.getInstance(this);

        mPushAgent.removeAlias(PrefHelper.getUserId(this),
                "userId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean s, String s1) {
                        DLog.e("onMessage"+s+"====="+s1);

                    }
                });

    }

    // 全局初始化ImageLoader
    private void initImageLoader(Context context) {

        // This configuration tuning is custom.
        // You can tune every option, you may tune some of them,or you can
        // create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);

        // Runs image loading threads two steps below normal priority, so decoding competes less
        // with the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps one decoded size of each image in the memory cache instead of several.
        config.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by the MD5 hash of the image URI, which always gives a valid
        // file name whatever the URI contains.
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO makes the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    // ****************************** 远程控制模块 ******************************

    private ProgressBar mBarView;
    private TextView mBarPercentView;
    private TextView mStateView;
    private TextView mBarSureView;
    private GifImageView mCircleImg;

    /**
     * Binds the views that the control steps write to. The references are held until another
     * setShowView call replaces them, and each later step writes to whichever set is bound when
     * its response arrives. This overload leaves mSdOrMdFlag as it was.
     */
    public void setShowView(TextView stateView, TextView barPercentView,
                            ProgressBar barView, TextView sureView) {
        mStateView = stateView;
        mBarPercentView = barPercentView;
        mBarView = barView;
        mBarSureView = sureView;
        mCircleImg = new GifImageView(stateView.getContext());  // the screen has no loading image of its own
    }
    /**
     * Same binding, but with the screen's own animation view, which the steps start when a request
     * goes out and clear when it finishes.
     */
    public void setShowView(TextView stateView, TextView barPercentView,
                            ProgressBar barView, TextView sureView,GifImageView circleImg) {
        mStateView = stateView;
        mBarPercentView = barPercentView;
        mBarView = barView;
        mBarSureView = sureView;
        mCircleImg = circleImg;
    }

    /**
     * Also sets the md/sd flag, which sends success and failure to toasts; the other two overloads
     * do not change the flag.
     */
    public void setShowView(TextView stateView, TextView barPercentView,
                            ProgressBar barView, TextView sureView,GifImageView circleImg,String controlMdOrSdflag) {
        mStateView = stateView;
        mBarPercentView = barPercentView;
        mBarView = barView;
        mBarSureView = sureView;
        mCircleImg = circleImg;
        mSdOrMdFlag=controlMdOrSdflag;
    }

    /**
     * Must be called before sendAuthenticateRequest. The command code is read only after the
     * authentication reply, by sendExecuteRequsetHandle, and again later by setResultToView.
     */
    public void setCurState(String promptString, int curControlState) {
        mPromptString = promptString;
        mCurControlState = curControlState;
    }

    /**
     * Writes the same value to the percent label and the progress bar. The steps move it through
     * 10, 60, 70, 80 and 100, and reaching 100 also shows the confirm button so the user can
     * dismiss the screen.
     */
    private void setProgressValueToView(int value) {
        mBarPercentView.setText(value + "%");
        mBarView.setProgress(value);

        if (value == 100) {
            mBarSureView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the failure branches of the control steps. It stops the animation, then reports
     * failure either as a toast when an md or sd flag is set, clearing the flag, or in the state
     * text with the bar filled to 100 percent.
     */
    private void controlFailurePrompt() {
        mCircleImg.setBackgroundResource(0);
        if (mSdOrMdFlag!=null&&mSdOrMdFlag!="") {
            if (mSdOrMdFlag.equals("md")) {
                mCircleImg.setBackgroundResource(0);
                ToastUtil.showShort(getApplicationContext(), "操作失败");
                mSdOrMdFlag = "";
            }else if (mSdOrMdFlag.equals("sd")){
                mCircleImg.setBackgroundResource(0);
                ToastUtil.showShort(getApplicationContext(),"操作失败");
                mSdOrMdFlag="";
            }

        }else {
            mCircleImg.setBackgroundResource(0);
            mStateView.setText("操作失败");
            setProgressValueToView(100);
            mBarSureView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 描述：第一步：发送鉴权请求
     *
     * @param type：指令类型
     * @param autherContext：鉴权请求内容
     */
    public void sendAuthenticateRequest(final int type, final String autherContext) {
        // Step one writes to the bound views straight away, so setShowView must have supplied
        // non-null views before this runs. The request goes to
        // user/{userId}/controlAuthenticate/{type} with autherContext as its JSON body.
        mStateView.setText("验证中...");

        mCircleImg.setBackgroundResource(R.mipmap.ic_loading_anim);

        final String userId = PrefHelper.getUserId(this);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherContext", autherContext);

        // The StringEntity constructor that takes a charset name declares
        // UnsupportedEncodingException. If it is thrown, no request is sent, only a log line is
        // written, and the views stay in the verifying state.
        try {
            String requestUrl = "user/" + userId + "/controlAuthenticate/"
                    + type;

            // This call passes the path with the Urls.WEB_ULR prefix. The shorter post overloads
            // used for kick, poll and status pass only the relative path.
            SirunHttpClient.post(this, Urls.WEB_ULR + requestUrl,
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
                    "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            handleAuthenticateResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            // A transport failure ends the flow at once; no retry is made for
                            // authentication.
                            controlFailurePrompt();
                        }

                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 描述：第一步：鉴权请求后进行数据处理，若鉴权成功，则发送指令
     *
     * @param resultString
     */
    private void handleAuthenticateResultString(String resultString) {

        // Reply envelope: an integer result, where 1 means success, and an srresult field holding
        // a nested JSON string that is parsed a second time below.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");
            final JSONObject srJson = (JSONObject) JSON.parse(srresult);

            // authResult true yields a token for the execute step. False shows the server's
            // failureReason and ends the flow at 100 percent, without using controlFailurePrompt.
            if (srJson.getBoolean("authResult")) {

                // 10 percent marks authentication passed.
                setProgressValueToView(10);

                final String autherToken = srJson.getString("autherToken");

                // Hands the token to step two, which builds the command request from
                // mCurControlState.
                sendExecuteRequsetHandle(autherToken);

            } else {
                // Concatenating with an empty string turns the failureReason object into text for
                // the view.
                mStateView.setText(srJson.get("failureReason")+"");

                mCircleImg.setBackgroundResource(0);
                setProgressValueToView(100);
                mBarSureView.setVisibility(View.VISIBLE);
            }
        } else {
            controlFailurePrompt();
        }
    }

    /**
     * 描述：发送PIN验证请求
     * @param type：指令类型
     * @param autherContext：鉴权请求内容
     *
     */
    public void sendAuthenticateRequestPin(final int type, final String autherContext) {

        // Uses the same endpoint as sendAuthenticateRequest, but the reply unlocks the
        // phone-number change screen instead of sending a vehicle command. Unlike step one, it
        // does not change the state text before sending.
        mCircleImg.setBackgroundResource(R.mipmap.ic_loading_anim);

        final String userId = PrefHelper.getUserId(this);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherContext", autherContext);

        try {
            String requestUrl = "user/" + userId + "/controlAuthenticate/"
                    + type;

            SirunHttpClient.post(this, Urls.WEB_ULR + requestUrl,
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
                    "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            handleAuthenticateResultStringPin(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            controlFailurePrompt();
                        }

                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 描述：发送PIN验证返回数据
     * @param resultString
     */
    private void handleAuthenticateResultStringPin(String resultString) {

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");
            final JSONObject srJson = (JSONObject) JSON.parse(srresult);

            // On success the token is read but not kept. The phone-modify screen is opened, and
            // the SMS verification activities are closed.
            if (srJson.getBoolean("authResult")) {

                setProgressValueToView(10);
                srJson.getString("autherToken");
                mCircleImg.setBackgroundResource(0);
                Intent modfiyPhoneIntent = new Intent(this,
                        OwnInfoModifyPhoneActivity.class);
                // NEW_TASK is required because startActivity is called on the Application context,
                // which is not an activity.
                modfiyPhoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(modfiyPhoneIntent);
                // Finishes the activities registered with addActivityOne, so back navigation from
                // the new screen does not return to the verification steps.
                finshOneActivity();
            } else {
                mStateView.setText(srJson.get("failureReason")+"");

                mCircleImg.setBackgroundResource(0);
                setProgressValueToView(100);
                mBarSureView.setVisibility(View.VISIBLE);
            }
        } else {
            controlFailurePrompt();
        }
    }
    /**
     * 描述：发送激活TBOX请求
     *
     * @param autherToken：鉴权TOKEN
     */
    private void kickTboxRequest(final String autherToken) {

        // Each call raises mActivateNum by 10 and shows it as progress before deciding whether to
        // kick again or stop waiting and send the command.
        mStateView.setText("正在连接车辆...");

        mActivateNum += 10;

        DLog.e("mActivateNum" + mActivateNum);

        setProgressValueToView(mActivateNum);

        if (mActivateNum > 50) {

            mActivateNum = 0;
            sendExecuteRequsetHandle(autherToken);

        } else {

            // Reads the user id and VIN from the in-memory user and vehicle info that
            // handleUserInfoResultString fills, not from PrefHelper as the other requests do. Both
            // objects must be loaded before this path runs.
            final String userId = SirunAppAplication.getInstance()
                    .getmUserInfo().getUserId();
            final String vin = SirunAppAplication.getInstance()
                    .getmVehicleInfo().getVin();

            String requestUrl = "vehicles/" + userId + "/" + vin + "/kick";

            // A failed kick calls kickTboxRequest again at once, and that call still counts toward
            // the limit of 50.
            SirunHttpClient.post(requestUrl, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    handleKickTboxResultString(new String(responseBody),
                            autherToken);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    kickTboxRequest(autherToken);

                }
            });
        }
    }

    /**
     * 描述：发送激活TBOX请求返回值处理，若未激活则继续发送激活请求，直到激活后返回发送指令方法
     *
     * @param resultString
     */
    private void handleKickTboxResultString(final String resultString,
                                            final String autherToken) {

        DLog.e(resultString);

        // isActived true sends the command and resets the counter. isActived false, or a result
        // other than 1, kicks again, which stays bounded by the counter in kickTboxRequest.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");

            final JSONObject srJson = (JSONObject) JSON.parse(srresult);
            final boolean isActived = srJson.getBoolean("isActived");

            if (isActived) {
                // sendExecuteRequsetHandle does not read mActivateNum, so resetting the counter
                // after this call has the same effect as resetting it before.
                sendExecuteRequsetHandle(autherToken);
                mActivateNum = 0;
            } else {
                kickTboxRequest(autherToken);
            }
        } else {

            kickTboxRequest(autherToken);
        }
    }

    /**
     * 描述：第二步：发送指令前数据拼接部分
     * @param autherToken
     */
    private void sendExecuteRequsetHandle(final String autherToken) {
        String url = "";

        // User id and VIN come from PrefHelper, so they must already be stored, as
        // handleUserInfoResultString does for userType 3.
        final String userId = PrefHelper.getUserId(this);
        final String vin = PrefHelper.getVehicleVin(this);

        // The body always carries autherToken; some commands add fields such as windowType,
        // operatingStatus or temperature.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("autherToken", autherToken);

        // Example: state 10007 produces execute/{userId}/{vin}/vehicleControl/openWindow with
        // windowType AllExceptSunroof added to the body.
        if (mCurControlState == 10000) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/unlock";
            valueMap.put("isTrunkUnlock", "false");
        } else if (mCurControlState == 10001) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/lock";
        } else if (mCurControlState == 10003) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/startAirConditioning";
            // Values are sent as strings because the map is String to String; the temperature is
            // taken from mAcTemperture.
            valueMap.put("operatingStatus", "0");
            valueMap.put("temperature", getmAcTemperture() + "");
            Log.e("xqm:","下发空调温度"+getmAcTemperture());

        } else if (mCurControlState == 10004) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/closeAirConditioning";
        } else if (mCurControlState == 10005) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/engineOn";
        } else if (mCurControlState == 10006) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/engineOff";
        } else if (mCurControlState == 10007) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/openWindow";
            valueMap.put("windowType", "AllExceptSunroof");
        } else if (mCurControlState == 10008) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/closeWindow";
            valueMap.put("windowType", "AllExceptSunroof");
        } else if (mCurControlState == 10009) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/openSunroof";
            valueMap.put("windowType", "Sunroof");
        } else if (mCurControlState == 10010) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/closeSunroof";
            valueMap.put("windowType", "Sunroof");
        } else if (mCurControlState == 10011) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/openTrunk";
        } else if (mCurControlState == 10012) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/closeTrunk";
        } else if (mCurControlState == 10013) {

            // Only the health-status path leaves out the user id:
            // execute/{vin}/vehicleControl/healthStatus.
            url = "execute/" + vin
                    + "/vehicleControl/healthStatus";
        } else if (mCurControlState == 10018) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/honkBlink";
        } else if (mCurControlState == 10019) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/blink";
        } else if (mCurControlState == 10020) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/frontDefrostOn";
        } else if (mCurControlState == 10021) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/frontDefrostOff";
        } else if (mCurControlState == 10022) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/rearDefrostOn";
        } else if (mCurControlState == 10023) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/rearDefrostOff";
        } else if (mCurControlState == 10024) {

            url = "execute/" + userId + "/" + vin
                    + "/vehicleControl/openHeatingSeat";
        } else if (mCurControlState == 10025) {

            url = "execute/" + userId + "/" + vin + "/vehicleControl/closeHeatingSeat";
        }

        // mapToJson turns the token and any extra fields into the JSON body that
        // sendExecuteRequest posts.
        sendExecuteRequest(url, CommonUtils.mapToJson(valueMap));
    }

    /**
     * 描述：第二步：发送指令
     *
     * @param url
     * @param requestValues
     */
    public void sendExecuteRequest(String url, String requestValues) {

        // Public, so a screen can post its own prepared path and body. It still writes to the
        // bound views and continues into the status poll, and 60 percent marks the command being
        // sent.
        mStateView.setText("车辆连接成功，指令发送中...");

        setProgressValueToView(60);

        url = Urls.WEB_ULR + url;

        try {

            SirunHttpClient.post(this, url, new StringEntity(requestValues,
                    "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            // Wrapping the body in new String gives a copy of the same text for
                            // parsing.
                            handleExecuteResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            controlFailurePrompt();
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }

    }

    /**
     * 描述：第二步：发送指令处理
     *
     * @param resultString
     */
    private void handleExecuteResultString(String resultString) {

        DLog.e(resultString);

        // Step two reply: result 1 raises progress to 70, and executeResult true yields a
        // customerServiceId that names the command for polling.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            setProgressValueToView(70);

            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            if (srJson.getBoolean("executeResult")) {

                String customerServiceId = srJson
                        .getString("customerServiceId");
                // Starts the poll with 2 retries left. From 2, the status is queried at most three
                // times, five seconds apart, before failure is shown.
                sendExecuteResultRequest(customerServiceId, 2);

            } else {
                controlFailurePrompt();
            }
        } else {
            controlFailurePrompt();
        }
    }

    /**
     * 描述：第三步：发送指令结果请求
     *
     * @param customerServiceId
     * @param number 剩余重试次数
     */
    private void sendExecuteResultRequest(final String customerServiceId,
                                          int number) {

        // Each poll rewrites the state text, and reads the user id and VIN from PrefHelper again
        // on every attempt.
        mStateView.setText("车辆已接受，正执行操作...");

        final String userId = PrefHelper.getUserId(this);
        final String vin = PrefHelper.getVehicleVin(this);

        final String url = "execute/" + userId + "/" + vin + "/controlstatus/"
                + customerServiceId;

        // A transport failure ends the flow at once; only an srresult of 0 leads to another
        // attempt.
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                // number is never reassigned in this method, so the anonymous handler can capture
                // it.
                handleExecuteResultResultString(new String(responseBody),
                        customerServiceId, number);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                controlFailurePrompt();
            }
        });
    }

    /**
     * 描述：第三步：发送指令结果处理，若已执行，则发送车辆状态请求，若未执行，每5秒再查询，
     * 重试次数用完仍未成功，则提示操作失败
     *
     * @param resultString
     */
    private void handleExecuteResultResultString(String resultString,
                                                 String customerServiceId, int number) {
        DLog.e(resultString);

        final JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            // Here srresult is a plain integer, not nested JSON: 1 means accepted, 0 means not yet
            // executed, and any other value means failure.
            int result = json.getIntValue("srresult");
            if (result == 1) {
                // 已接受执行
                mIsControlSuccess = true;
                // 80 percent marks the vehicle's acceptance. The flag set just above lets the
                // status handler show the final result.
                setProgressValueToView(80);

                if (mCurControlState == 10006) {

                }

                // No dialog is passed, so the status reply only drives the control views and the
                // vehicle listener.
                sendVehicleStatusRequest(null);

            } else if (result == 0) {
                // 未执行
                if (--number != -1) {

                    setProgressValueToView(80);

                    // Copied into a final local so that the Runnable can capture the lowered
                    // value.
                    final int left = number;
                    // new Handler() binds to the looper of the calling thread, and the retry runs
                    // on that thread after 5000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendExecuteResultRequest(customerServiceId, left);
                        }
                    }, 5000);

                } else {
                    controlFailurePrompt();
                }

            } else {
                controlFailurePrompt();
            }
        } else {
            controlFailurePrompt();
        }
    }

    /**
     * 描述：发送车辆状态请求，用于发送控制后更新首页车辆状态
     *
     * @param loadingDialog
     */
    public void sendVehicleStatusRequest(final Dialog loadingDialog) {

        // 添加Header字段
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);

        // Called at the end of the control flow, and also by screens with a loading dialog. On
        // transport failure the dialog is cancelled.
        final String userId = PrefHelper.getUserId(this);
        final String vin = PrefHelper.getVehicleVin(this);

        final String url = "vehicles/" + userId + "/" + vin + "/status";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {

                if (loadingDialog != null) {
                }

                handleVehicleStatusResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

                // Failure is shown on the control views only when some have been bound by
                // setShowView.
                if (mStateView != null) {
                    controlFailurePrompt();
                }

                if (loadingDialog != null)
                    loadingDialog.cancel();
            }
        });
    }

    /**
     * 描述：获取车辆状态接口成功后，进行数据处理部分
     *
     * @param resultString
     */
    private void handleVehicleStatusResultString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            // vehicleStatus is itself a JSON string, parsed into VehicleStatusDomain. When it is
            // empty, the previous status is kept and no listener is called. When it is not empty,
            // mListener must already have been set with setNotificationVehicleListener.
            String vehicleStatus = srJson.getString("vehicleStatus");

            //判断数据是否为空
            if (!TextUtils.isEmpty(vehicleStatus)) {
                //赋值
                mVehicleStatusDomain = JSONObject.parseObject(vehicleStatus, VehicleStatusDomain.class);
                //更新界面数据
                mListener.notificationDataChange();
            }

            // Only a command that reached acceptance gets the success display. Clearing the flag
            // afterwards stops a later plain refresh from showing it again.
            if (mStateView != null && mIsControlSuccess) {
                setProgressValueToView(100);
                setResultToView();
                mIsControlSuccess = false;
            }

        } else {

            // A failed status read after an accepted command is reported as failure, and the flag
            // is cleared.
            if (mStateView != null && mIsControlSuccess) {

                controlFailurePrompt();
                mIsControlSuccess = false;
            }
        }
    }

    /**
     * 描述：对比控制指令判断显示结果
     */
    private void setResultToView() {

        // Starts as false. Any code with no branch here ends in controlFailurePrompt, except
        // 10013, which shows a refresh message instead.
        boolean isSucceed = false;

        // 根据控制类型进行判断

        if (mCurControlState == 10000) {

            // 车门解锁
            isSucceed = true;

        } else if (mCurControlState == 10001) {

            // 车门加锁
            isSucceed = true;

        } else if (mCurControlState == 10003) {

            // 开空调
            isSucceed = true;
            if (mVehicleStatusDomain.getHeater().getStatus().equals("true")
                    || mVehicleStatusDomain.getHeater().getStatus().equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10018) {

            //鸣笛闪灯
            isSucceed = true;
        } else if (mCurControlState == 10019) {

            // 闪灯控制
            isSucceed = true;
        } else if (mCurControlState == 10020) {

            // 前除霜开
            isSucceed = true;
        }else if (mCurControlState == 10021) {

            // 前除霜关
            isSucceed = true;
        }else if (mCurControlState == 10022) {

            // 后除霜开
            isSucceed = true;
        }else if (mCurControlState == 10023) {

            // 后除霜关
            isSucceed = true;
        }else if (mCurControlState == 10024) {

            // 座椅加热开
            isSucceed = true;
        }else if (mCurControlState == 10025) {

            // 座椅加热关
            isSucceed = true;
        }else if (mCurControlState == 10004) {

            // 关空调
            isSucceed = true;
            if (mVehicleStatusDomain.getHeater().getStatus().equals("false")
                    || mVehicleStatusDomain.getHeater().getStatus().equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10005) {

            // 远程启动
            isSucceed = true;
            if ((mVehicleStatusDomain.getEngineOn()).equals("true") ||
                    (mVehicleStatusDomain.getEngineOn()).equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10006) {

            // 远程熄火
            isSucceed = true;
            if ((mVehicleStatusDomain.getEngineOn()).equals("false") ||
                    (mVehicleStatusDomain.getEngineOn()).equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10007) {

            // 开窗
            if (mVehicleStatusDomain.getWindows().getWindowStatus()) {
                // Open-window success depends on getWindowStatus being true in the status just
                // read.
                isSucceed = true;
            }

        } else if (mCurControlState == 10008) {

            // 关窗
            if (!mVehicleStatusDomain.getWindows().getWindowStatus()) {

                // Close-window success depends on getWindowStatus being false.
                isSucceed = true;
            }

        } else if (mCurControlState == 10009) {

            // 开天窗
            isSucceed = true;
            if ((mVehicleStatusDomain.getSunroofOpen()).equals("true") ||
                    (mVehicleStatusDomain.getSunroofOpen()).equals("1")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10010) {

            // 关天窗
            isSucceed = true;
            if ((mVehicleStatusDomain.getSunroofOpen()).equals("false") ||
                    (mVehicleStatusDomain.getSunroofOpen()).equals("0")) {
                isSucceed = true;
            }
        } else if (mCurControlState == 10011) {

            // 开后备箱
            if (mVehicleStatusDomain.getDoors() != null
                    && mVehicleStatusDomain.getDoors().isTailgateOpen()) {
                // Tailgate success needs a non-null doors object that reports the tailgate open.
                isSucceed = true;
            }

        } else if (mCurControlState == 10012) {

            // 关后备箱
            if (mVehicleStatusDomain.getDoors() != null) {
                isSucceed = true;
                if (!mVehicleStatusDomain.getDoors().isTailgateOpen()) {
                    isSucceed = true;
                }
            }
        }

        // A success with an md or sd flag also shows a toast and clears the flag; the state text
        // is then set to success whichever path ran.
        if (isSucceed) {
            //成功提示
            mCircleImg.setBackgroundResource(0);
            mCircleImg.setBackgroundResource(0);
            if (mSdOrMdFlag!=null&&mSdOrMdFlag!="") {
                if (mSdOrMdFlag.equals("md")) {
                    mCircleImg.setBackgroundResource(0);
                    ToastUtil.showShort(this,"操作成功");
                    mSdOrMdFlag = "";
                }else if (mSdOrMdFlag.equals("sd")){
                    mCircleImg.setBackgroundResource(0);
                    mStateView.setText("操作成功");
                    ToastUtil.showShort(this,"操作成功");
                    mSdOrMdFlag="";
                }
            }

            mStateView.setText("操作成功");
        } else if (mCurControlState == 10013){
            // 10013 is the health-status request, so it reports a refresh rather than a command
            // outcome.
            mStateView.setText("刷新成功");
        } else
            controlFailurePrompt();
    }

    // ****************************** 车辆位置模块 ******************************

    /**
     * 描述：发送点到车请求
     */
    public void sendPOIRequest(final Dialog loadingDialog, String name,
                               String phone, String address, String latitude, String longitude) {
        // The dialog must not be null. It is shown before the request is built, then cancelled
        // either by handlePOIResultString or on transport failure.
        loadingDialog.show();

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("name", name);
        valueMap.put("address", address);

        // An empty or null phone is sent as a fixed 11-digit number.
        if (TextUtils.isEmpty(phone)) {
            valueMap.put("phone", "12345678901");
        } else {

            valueMap.put("phone", phone);
        }
        valueMap.put("latitude", latitude);
        valueMap.put("longitude", longitude);

        Log.e("xqm:","latitude:"+latitude+" longitude"+longitude);

        final String useId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);

        String jsonString =CommonUtils.mapToJson(valueMap);
        // An empty stored VIN is sent as the text null, so the path keeps all of its segments.
        if (vin.isEmpty()) {
            vin= "null";
        }

        try {

            SirunHttpClient.post(this,
                    Urls.WEB_ULR + "vehicles/" + useId + "/" + vin
                            + "/SendToCar", new StringEntity(jsonString,
                            "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            handlePOIResultString(new String(responseBody),
                                    loadingDialog);
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            loadingDialog.cancel();
                        }
                    });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 描述：处理发送POI返回结果
     *
     * @param resultString
     */
    private void handlePOIResultString(String resultString, Dialog dialog) {

        // Cancels the dialog before parsing, so that a parse error cannot leave it on screen.
        dialog.cancel();

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        // Only result 1 counts as sent; any other result shows the failure toast.
        if (status == 1) {

            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        } else {

            Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }

    // ****************************** 用户信息模块 ******************************

    private NotificationUserInfoListener mUserListener;

    /**
     * 描述：获取用户信息
     */
    public void getUserInfoRequest() {

        // 添加Header请求字段
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);

        // Reads the stored user id, so that id must already be in preferences. Transport failures
        // are ignored, and no listener is called for them.
        final String userId = PrefHelper.getUserId(this);
        final String url = "user/" + userId + "/info";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleUserInfoResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }

    /**
     * 描述：获取用户车辆信息结果处理
     *
     * @param resultString
     */
    private void handleUserInfoResultString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            // srresult holds both a user and a vehicle JSON string. The user is stored first, and
            // then userType decides how the VIN is saved.
            String user = srJson.getString("user");

            UserInfo userInfo = JSONObject
                    .parseObject(user, UserInfo.class);
            // Once onCreate has run, getInstance() returns this same object, so this is the same
            // as calling setmUserInfo directly.
            getInstance().setmUserInfo(userInfo);

            /**
             * 通过返回的userType进行判断：若userType==3则保存车辆VIN码，
             * 若==4或==1，则VIN码置为空字符
             */
            final int userType = userInfo.getUserType();
            // Type 3 saves the vehicle VIN, which the control, status, trip and position requests
            // then use. Types 4 and 1 store an empty VIN instead. Any other type saves nothing and
            // does not notify the listener.
            if (userType == 3) {

                /**
                 * VIN码作为控制车辆的唯一标识
                 */
                String vehicle = srJson.getString("vehicle");
                UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle,
                        UserVehicleInfo.class);
                getInstance().setmVehicleInfo(vehicleInfo);

                // The user id from the reply overwrites the stored one, which the alias and
                // request methods then read.
                PrefHelper.setUserId(this, userInfo.getUserId());

                // The VIN is saved only when a vehicle string was returned.
                if (vehicle != null)
                    PrefHelper.setVehicleVin(this, vehicleInfo.getVin());

                // mUserListener must be set through setNotificationUserInofListener before this
                // reply arrives.
                mUserListener.notificationUserInfo();

            } else if (userType == 4) {

                /**
                 * userType为4，VIN码在sp中置为空字符
                 */
                String vehicle = srJson.getString("vehicle");
                UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle,
                        UserVehicleInfo.class);
                getInstance().setmVehicleInfo(vehicleInfo);

                PrefHelper.setUserId(this, userInfo.getUserId());
                // An empty VIN in preferences makes sendPOIRequest put the text null in its path.
                PrefHelper.setVehicleVin(this, "");

                mUserListener.notificationUserInfo();

            } else if(userType==1){

                /**
                 * userType为1，VIN码在sp中置为空字符
                 */
                String vehicle = srJson.getString("vehicle");
                UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle,
                        UserVehicleInfo.class);
                getInstance().setmVehicleInfo(vehicleInfo);

                PrefHelper.setUserId(this, userInfo.getUserId());
                PrefHelper.setVehicleVin(this, "");

                mUserListener.notificationUserInfo();
            }
        }
    }

    // ****************************** 行车数据模块 ******************************

    private NotificationTripInfoListener mTripListener;

    /**
     * 描述：点击获取行车记录数据，起始时间为当前时间往前3天
     */
    public void sendTripDataRequest(Dialog mLoadingDialog) {
        // The dialog is shown here and cancelled on either reply. The end time is the current time
        // formatted as yyyy-MM-dd HH:mm:ss, and the start time is three days earlier, as computed
        // by CommonUtils.
        mLoadingDialog.show();

        Date da = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final String endTime = sdf.format(da);
        final String startTime = CommonUtils.getPaddingDatesBeforeCurrent(
                CommonUtils.getCurrentLongTime(), -3);
        final String urerId = PrefHelper.getUserId(this);
        final String vin = PrefHelper.getVehicleVin(this);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("startTime", startTime);
        // The server expects the field stopTime, while the local variable is called endTime.
        valueMap.put("stopTime", endTime);

        Log.e("xqm","starTime"+startTime+"endTime"+endTime);

        try {
            SirunHttpClient
                    .post(this,
                            Urls.WEB_ULR + "vehicles/" + urerId + "/" + vin
                                    + "/trips", new StringEntity(
                                    CommonUtils.mapToJson(valueMap), "UTF-8"),
                            "application/json;charset=utf-8",
                            new AsyncHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers, String responseBody) {

                                    mLoadingDialog.cancel();

                                    handleDriverDataResultString(new String(
                                            responseBody));
                                }

                                @Override
                                public void onFailure(Throwable error,
                                                      String responseBody) {

                                    mLoadingDialog.cancel();

                                }
                            });

        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 描述：获取行车数据处理
     *
     * @param resultString
     */
    private void handleDriverDataResultString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");

            // srresult is parsed into a wrapper whose service status must be exactly OK. Only then
            // does its list replace mTripDomains and the trip listener get called.
            if(!TextUtils.isEmpty(srresult)){
                DriverTripDomain3 tripDomain3 = JSON.parseObject(srresult,DriverTripDomain3.class);
                if(tripDomain3!=null){
                    String statusStr = tripDomain3.getServiceStatus().getStatus();
                    if(!TextUtils.isEmpty(statusStr)&&statusStr.equals("OK")){
                        mTripDomains = tripDomain3.getList();

                        mTripListener.notificationTripInfo();
                    }
                }
            }
        }

    }

    // ****************************** 车辆位置模块 ******************************

    private NotificationCarPositionListener mCarPositionListener;

    /**
     * 描述：获取实时车辆位置
     */
    public void sendCarPositionRequest() {

        // 添加Header字段
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);

        final String userId = PrefHelper.getUserId(this);
        final String vin = PrefHelper.getVehicleVin(this);

        // Transport failures are ignored, so the position listener is called only when a reply
        // arrives.
        final String url = "vehicles/" + userId + "/" + vin + "/position";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleCarPositionRestltString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }

    /**
     * 描述：获取车辆位置结果处理
     *
     * @param resultString
     */
    private void handleCarPositionRestltString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");

            CarPositionDomain carPositionDomain = JSONObject.parseObject(
                    srresult, CarPositionDomain.class);

            // On result 1 the parsed position goes to the listener, so mCarPositionListener must
            // already be set. Other results show a toast instead.
            mCarPositionListener.notificationCarPositon(carPositionDomain);

        } else {
            ToastUtil.showShort(this, "获取车辆位置失败");
        }
    }

    /**
     * 描述：获取用户的行驶数据和驾驶不规范数据，
     * 发UBI请求时须注意必须先从用户个人信息接口获取vin码做条件
     */

    public void sendDrivingDataRequest(String vinString,String phoneString) {

        // The end date is today as yyyy-MM-dd; both it and the start date from CommonUtils have
        // their dashes removed, so the body carries dates as yyyyMMdd.
        Date da = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        final String endTime = sdf.format(da);
        final String startTime = CommonUtils.getUBIPaddingDatesBeforeCurrent(
                CommonUtils.getCurrentLongTime(), -3);
        String vin = vinString;
        String startDate =startTime.replace("-","");
        String endDate =endTime.replace("-","");
        String phone = phoneString;

        //拼接请求头header,用','括起来,单个用{},多个用[]括起来
        String header = "{\"RequestType\":\"I4110\"," +
                "\"terminalType\":\"android\"," +
                "\"applicationId\":\"ExampleMotors\"," +
                "\"terminalId\":\""+phone+"\"}";

        // The header JSON is built by joining strings, so phone must not contain quote characters
        // or the header is no longer valid JSON.
        SirunHttpClient.getClient().addHeader("header",header);

        //拼接请求体body
        String body = "{\"body\":{\"vin\":\""+vin+"\"," +
                "\"startDate\":\""+startDate+
                "\", \"endDate\":\""+endDate+"\"}}";

        // The whole body JSON is sent as one form parameter named paraminfo.
        RequestParams params = new RequestParams();

        params.put("paraminfo",body);

        //拼接签名
        String sign = Md5Utils.getMD5String("<SIGN_SALT>"+body);

        DLog.e(sign+"----"+body);

        // Posts to the URL in the app.ioc.url system property, or to a fixed default when it is
        // not set. This endpoint answers with a resultcode envelope, not the result/srresult one
        // used above.
        SirunHttpClient.postUrl(System.getProperty("app.ioc.url", "http://203.0.113.10:8090/ioc"),params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleRrivingDataResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }

    /**
     * 描述：获取行驶数据和驾驶数据结果处理
     *
     * @param resultString
     */
    private void handleRrivingDataResultString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        // Success here is the resultcode 0000. response is a nested JSON string whose tripItem
        // array becomes mUbiTripDomains.
        String result = json.getString("resultcode");
        if (result.equals("0000")) {

            String response = json.getString("response");

            JSONObject jsonObject = (JSONObject) JSON.parse(response);

            String tripString = jsonObject.getString("tripItem");

            if(!TextUtils.isEmpty(tripString)){
                mUbiTripDomains = JSON.parseArray(tripString,UBITripDomain.class);

                // mUBITripListener must be set before a non-empty trip list arrives.
                mUBITripListener.notificationUBITrip();
            }

        }
    }

    /**
     * 描述:发送DeviceToken请求
     */
    public void sendDeviceTokenRequest(String phone,String vin){

        //拼接请求头header,用','括起来,单个用{},多个用[]括起来
        String header = "{\"RequestType\":\"I4111\"," +
                "\"terminalType\":\"android\"," +
                "\"applicationId\":\"ExampleMotors\"," +
                "\"terminalId\":\""+phone+"\"}";

        // Same header shape as the UBI request, with the request type I4111.
        SirunHttpClient.getClient().addHeader("header",header);

        //拼接请求体body
        String body = "{\"body\":{\"vin\":\""+vin+"\"," +
                "\"deviceToken\":\""+getInstance().getmDeviceToken()+
                "\", \"terminalType\":\"android\"}}";

        // The body embeds the token held at call time, so this must run after the push register
        // callback has delivered a token for a real one to be sent.
        RequestParams params = new RequestParams();

        params.put("paraminfo",body);

        SirunHttpClient.postUrl(System.getProperty("app.ioc.url", "http://203.0.113.10:8090/ioc"),params,new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleDeviceTokenResultString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }
        });
    }


    /***
     * 描述：处理发送DeviceToken返回值
     * @param resultString
     */
    private void handleDeviceTokenResultString(String resultString){
        DLog.e("send deviceToken"+resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        String result  = json.getString("resultcode");
        // Only resultcode 0000 marks the token as sent; other replies leave the flag unchanged.
        if(result.equals("0000")){

            mIsSendDeviceToken = true;
        }
    }

    // ****************************** 检测版本模块 ******************************

    private NotificationVersionListener mVersionListener;

    /**
     * 描述：检测版本更新请求
     */
    public void sendAppVersionRequest() {

        // 添加Header字段
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);

        // Transport failures are ignored. A reply with result 1 and a non-empty srresult is parsed
        // into VersionDomain and passed to the version listener.
        final String userId = PrefHelper.getUserId(this);

        final String url = "user/" + userId + "/getAppVersion/1";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleAppVersionRestltString(new String(responseBody));
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }

        });
    }

    /**
     * 描述：检测版本返回结果处理
     *
     * @param resultString
     */
    private void handleAppVersionRestltString(String resultString) {

        DLog.e(resultString);

        JSONObject json = (JSONObject) JSON.parse(resultString);
        final int status = (Integer) json.get("result");
        if (status == 1) {

            String srresult = json.getString("srresult");

            if (!TextUtils.isEmpty(srresult)) {

                VersionDomain versionDomain = JSONObject.parseObject(srresult,
                        VersionDomain.class);

                // mVersionListener must be set through setNotificationVersionListener before this
                // reply arrives.
                mVersionListener.notificationDataChange(versionDomain);
            }
        }
    }

    // ****************************************************************** //
    // **************************** Getter、Setter **************************//
    // ****************************************************************** //

    private UserVehicleInfo mVehicleInfo;
    /**
     * Set from the user-info reply; kickTboxRequest reads it, together with the vehicle info, to
     * build its path.
     */
    private UserInfo mUserInfo;

    public UserVehicleInfo getmVehicleInfo() {
        return mVehicleInfo;
    }

    public void setmVehicleInfo(UserVehicleInfo mVehicleInfo) {
        this.mVehicleInfo = mVehicleInfo;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public VehicleStatusDomain getmVehicleStatusDomain() {
        return mVehicleStatusDomain;
    }

    public void setmVehicleStatusDomain(
            VehicleStatusDomain mVehicleStatusDomain) {
        this.mVehicleStatusDomain = mVehicleStatusDomain;
    }

    public TreeMap<Integer, RailCycleDomain> getmCycleDomans() {
        return mCycleDomans;
    }

    public void setmCycleDomans(TreeMap<Integer, RailCycleDomain> mCycleDomans) {
        this.mCycleDomans = mCycleDomans;
    }

    public String getmDeviceToken() {
        return mDeviceToken;
    }

    public void setmDeviceToken(String mDeviceToken) {
        this.mDeviceToken = mDeviceToken;
    }

    public List<DriverTripDomain> getmTripDomains() {
        return mTripDomains;
    }

    public List<UBITripDomain> getmUbiTripDomains(){return mUbiTripDomains;}

    public boolean ismIsSendDeviceToken(){return mIsSendDeviceToken;}
    public String getmAreaString() {
        return mAreaString;
    }

    public void setmAreaString(String mAreaString) {
        this.mAreaString = mAreaString;
    }

    public String getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(String mLatitude) {
        this.mLatitude = mLatitude;
    }

    public String getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(String mLongitude) {
        this.mLongitude = mLongitude;
    }


    // ****************************************************************** //
    // **************************** 接口部分 ********************************//
    // ****************************************************************** //

    public interface NotificationVehicleListener {
        void notificationDataChange();
    }

    /**
     * Set by the screen that shows vehicle status; handleVehicleStatusResultString calls it for
     * each non-empty status.
     */
    private NotificationVehicleListener mListener;

    public void setNotificationVehicleListener(
            NotificationVehicleListener listener) {
        mListener = listener;
    }

    public interface NotificationUserInfoListener {

        void notificationUserInfo();
    }

    public void setNotificationUserInofListener(
            NotificationUserInfoListener userListener) {
        mUserListener = userListener;
    }

    public interface NotificationTripInfoListener {

        void notificationTripInfo();
    }

    public void setNotificationTripInofListener(
            NotificationTripInfoListener tripListener) {
        mTripListener = tripListener;
    }

    // 车辆位置监听器
    public interface NotificationCarPositionListener {
        void notificationCarPositon(CarPositionDomain carPositionDomain);
    }

    public void setNotificationCarPositionListener(
            NotificationCarPositionListener carPositionListener) {
        mCarPositionListener = carPositionListener;
    }
    // 行驶数据监听器
    public interface NotificationUBITripListener {

        void notificationUBITrip();
    }
    private NotificationUBITripListener mUBITripListener;

    public void setNotificationUBITripListener(
            NotificationUBITripListener mUBITripListener) {
        this.mUBITripListener = mUBITripListener;
    }

    public double getmCurControlConfig() {
        return mCurControlConfig;
    }

    public void setmCurControlConfig(double mCurControlConfig) {
        this.mCurControlConfig = mCurControlConfig;
    }

    // 检查版本更新监听器
    public interface NotificationVersionListener {

        void notificationDataChange(VersionDomain versionDomain);
    }

    public void setNotificationVersionListener(
            NotificationVersionListener listener) {
        mVersionListener = listener;
    }

    /**
     * 描述：关闭Android P的隐藏API警告弹窗
     */
    private void closeAndroidPDialog(){
        // Looks up the PackageParser$Package constructor that takes a String and makes it
        // accessible. Any failure is printed and does not stop the second block.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown field to true, which serves the method's stated aim
            // of closing the warning dialog.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // invoke is called with null as the receiver because currentActivityThread is a static
            // method.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

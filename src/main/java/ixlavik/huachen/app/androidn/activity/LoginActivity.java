/*
 * Shows the login screen, checks the typed user name and password, posts them as JSON to the
 * user/login endpoint and, on success, stores the token, user and vehicle data before opening one
 * of two home screens. Clicks on the registered views arrive in widgetClick, which matches on the
 * view id and calls the login, forgot-password, register, demo-register or remember-password
 * handler. The remember choice is held in mIsRemember and in preferences, and initData uses it to
 * prefill both fields. A broadcast receiver registered in initView and removed in onDestroy closes
 * this screen when a "register_close" broadcast arrives.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.UserInfo;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class LoginActivity extends BaseActivity {

    // 注册
    private TextView mRegisterView;
    // 登陆
    private TextView mLoginView;
    // 忘记密码
    private TextView mForgetView;
    // 记住密码
    private ImageView mRememberView;
    // 记住密码Layout
    private LinearLayout mRememberLayout;
    // 用户名
    private EditText mUserText;
    // 密码
    private EditText mPassText;

    // 是否记住密码
    private boolean mIsRemember = false;
    // 注册体验按钮
    private RelativeLayout mRl_demo_user_reg;

    @Override
    public void initWidget() {
        // The layout must be set before initView, because every findViewById there looks its view
        // up in this layout.
        setContentView(R.layout.sirun_login);
        initView();
    }

    private void initView() {
        // 初始化
        mUserText = (EditText) findViewById(R.id.login_user_text);
        mPassText = (EditText) findViewById(R.id.login_pass_text);
        mRememberLayout = (LinearLayout) findViewById(R.id.login_remember_layout);
        mForgetView = (TextView) findViewById(R.id.login_forget_view);
        mRegisterView = (TextView) findViewById(R.id.login_register_view);
        mLoginView = (TextView) findViewById(R.id.login_button_layout);
        mRememberView = (ImageView) findViewById(R.id.login_rember_view);
        mRl_demo_user_reg = (RelativeLayout) findViewById(R.id.rl_demo_user_reg);
        // 点击事件
        mRl_demo_user_reg.setOnClickListener(this);
        // Each view passes this activity as its listener, so all of these clicks come back through
        // widgetClick.
        mRememberLayout.setOnClickListener(this);
        mForgetView.setOnClickListener(this);
        mLoginView.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);

        // Listening for the "register_close" action lets the end of registration also close this
        // login screen; the matching unregisterReceiver call is in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("register_close");
        registerReceiver(receiver, filter);

        // Runs only after the views are bound, because it writes into mRememberView and both text
        // fields.
        initData();
    }

    // 注册完成后关闭登录界面
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on any broadcast that reaches it; the filter lets only "register_close"
            // through.
            finish();
        }
    };

    private void initData() {
        // The saved flag decides both the checkbox image and whether the stored name and password
        // are copied into the fields; when it is false the fields keep what the layout gave them.
        mIsRemember = PrefHelper.getIsRemember(this);
        if (mIsRemember) {
            mRememberView
                    .setBackgroundResource(R.mipmap.ic_login_remember_focus);
            mUserText.setText(PrefHelper.getUserName(this));
            mPassText.setText(PrefHelper.getUserPass(this));
        } else {
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember);
        }
    }

    // 处理记住密码的点击事件
    private void handleRememberClick() {
        // Flips the flag and its image together and then saves the flag right away, so the choice
        // persists even if no login follows.
        if (mIsRemember == false) {
            mIsRemember = true;
            mRememberView
                    .setBackgroundResource(R.mipmap.ic_login_remember_focus);
        } else {
            mIsRemember = false;
            mRememberView.setBackgroundResource(R.mipmap.ic_login_remember);
        }
        PrefHelper.setIsRemember(this, mIsRemember);
    }

    // 跳转到忘记密码界面
    private void forgetIntent() {
        Intent forgetIntent = new Intent(this, ForgetPassActivity.class);
        startActivity(forgetIntent);
    }

    // 跳转到注册界面
    private void registerIntent(boolean uertypess) {
        // true means an ordinary sign-up with usertype "user", false the demo button's path with
        // "demo"; this extra is the only difference between the two.
        Intent registerIntent = new Intent(this, Register1Activity.class);
        if (uertypess) {
            registerIntent.putExtra("usertype", "user");
        } else {
            registerIntent.putExtra("usertype", "demo");
        }
        startActivity(registerIntent);
    }

    // 跳转到首界面
    private void managerIntent(boolean userTypeFlag) {
        // true opens HomeManagerActivity and false HomeManagerTouristActivity; both branches
        // finish this activity, so Back on the home screen does not return to login.
        if (userTypeFlag) {
            Intent managerIntent = new Intent(this, HomeManagerActivity.class);
            startActivity(managerIntent);
            finish();
        } else {
            Intent managerIntent = new Intent(this, HomeManagerTouristActivity.class);
            startActivity(managerIntent);
            finish();
        }
    }

    private void checkData() {
        // The text is kept in fields because sendLoginRequest reads it from there instead of
        // taking parameters.
        mNameString = mUserText.getText().toString();
        mPassString = mPassText.getText().toString();

        // Checks run in the order name, password, network, so only the first problem gets a toast
        // and no request goes out until all three pass; a name of only spaces counts as non-empty.
        if (TextUtils.isEmpty(mNameString)) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassString)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isNetworkConnection()) {
            sendLoginRequest();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private String mNameString;
    private String mPassString;

    private void sendLoginRequest() {
        // Shown here and cancelled either in onFailure or at the top of handleLoginResultString.
        getmLoadingDialog().show();
        // 请求数据
        Map<String, String> valueMap = new HashMap<String, String>();
        // The map becomes the JSON body with the keys userName, passWord and deviceType, and
        // deviceType is always "1".
        valueMap.put("userName", mNameString);
        valueMap.put("passWord", mPassString);
        valueMap.put("deviceType", "1");
        StringEntity entity;
        try {
            // The UTF-8 charset matches the content type given in the post call; the encoding
            // exception is the only one this try catches, and it is only logged.
            entity = new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8");
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/login", entity,
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String content) {
                            super.onSuccess(statusCode, headers, content);
                            handleLoginResultString(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // Every transport failure gets the same toast, and the dialog is
                            // cancelled so the screen can be used again.
                            Toast.makeText(LoginActivity.this, "登录失败，请重试！", Toast.LENGTH_SHORT)
                                    .show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleLoginResultString(String resultString) {
        // Cancelled first, so every outcome below, a success or an error toast, leaves the dialog
        // closed.
        getmLoadingDialog().cancel();

        // The reply is a JSON object whose "srresult" member holds a further JSON text, so it is
        // parsed a second time below.
        JSONObject json = (JSONObject) JSON.parse(resultString);

        // 解析成JsonObject
        int status = (Integer) json.get("result");
        // The cast expects "result" as a JSON integer; 1 means the call was handled, and any other
        // value gets the generic retry toast.
        if (status == 1) {
            String srresult = json.getString("srresult");

            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            // loginResult chooses between the success path and a toast with the server's
            // failureReason text.
            boolean flag = srJson.getBoolean("loginResult");
            if (flag) {// 登录成功
                // The token is read from the outer object, not from srresult, and saved before any
                // branch on user type.
                String token = json.getString("Token");
                PrefHelper.setTokenId(this, token);
                String user = srJson.getString("user");
                UserInfo userInfo = JSONObject.parseObject(user,
                        UserInfo.class);
                SirunAppAplication.getInstance().setmUserInfo(userInfo);
                // Only type 3 reads a vehicle object and opens the full home screen; type 4 and
                // every other type store an empty VIN and SIM id and open the tourist home screen.
                int userType = userInfo.getUserType();
                if (userType == 3) {
                    String vehicle = srJson.getString("vehicle");
                    UserVehicleInfo vehicleInfo = JSONObject.parseObject(
                            vehicle, UserVehicleInfo.class);
                    SirunAppAplication.getInstance().setmVehicleInfo(
                            vehicleInfo);
                    // The password saved here is the one returned in the server's user object, and
                    // it is what initData prefills next time when remember is on.
                    PrefHelper.setUserId(this, userInfo.getUserId());
                    PrefHelper.setUserName(this, userInfo.getUserName());
                    PrefHelper.setVehiclePin(this, userInfo.getPin());
                    PrefHelper.setUserPass(this, userInfo.getPassWord());
                    // The vehicle object may be absent, so VIN and SIM id are written only when it
                    // parsed to non-null; otherwise the earlier stored values stay.
                    if (vehicleInfo != null) {
                        PrefHelper.setVehicleVin(this, vehicleInfo.getVin());
                        PrefHelper.setSimId(this, vehicleInfo.getSimId());
                    }
                    // In every successful branch setAlias runs after the user id has been saved.
                    SirunAppAplication.getInstance().setAlias();
                    managerIntent(true);
                } else if (userType == 4) {
                    PrefHelper.setUserId(this, userInfo.getUserId());
                    PrefHelper.setVehicleVin(this, "");
                    PrefHelper.setUserName(this, userInfo.getUserName());
                    PrefHelper.setVehiclePin(this, userInfo.getPin());
                    PrefHelper.setSimId(this, "");
                    PrefHelper.setUserPass(this, userInfo.getPassWord());
                    SirunAppAplication.getInstance().setAlias();
                    managerIntent(false);
                } else {
                    PrefHelper.setUserId(this, userInfo.getUserId());
                    PrefHelper.setVehicleVin(this, "");
                    PrefHelper.setUserName(this, userInfo.getUserName());
                    PrefHelper.setVehiclePin(this, userInfo.getPin());
                    PrefHelper.setSimId(this, "");
                    PrefHelper.setUserPass(this, userInfo.getPassWord());
                    SirunAppAplication.getInstance().setAlias();
                    managerIntent(false);
                }
            } else {// 登录失败
                Toast.makeText(this, srJson.getString("failureReason"),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login_button_layout:
                checkData();
                break;
            case R.id.login_forget_view:
                forgetIntent();
                break;
            case R.id.login_register_view:
                registerIntent(true);
                break;
            case R.id.login_remember_layout:
                handleRememberClick();
                break;
            case R.id.rl_demo_user_reg:
                registerIntent(false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; without it the receiver would stay registered
        // after this activity is gone.
        unregisterReceiver(receiver);
    }
}

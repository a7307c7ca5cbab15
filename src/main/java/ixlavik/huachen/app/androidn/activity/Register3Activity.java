/*
 * Runs the third registration step: it collects a login name (pre-filled with the phone number), a
 * password entered twice and a 4-character operation code, and finishes the registration that the
 * previous step began. reviewData validates the input locally, then checkUserNameRequest asks the
 * server whether the login name is free. On an srresult of 2, the usertype extra from the previous
 * step picks either the normal or the visitor registration request. Both success handlers
 * broadcast "register_close" to close the previous screen, store the returned user (and, for
 * normal users, vehicle) data in the application object and PrefHelper, then open
 * Register4Activity and finish this one. The loading dialog stays open from the name check until
 * the registration handler closes it.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 注册第三步
 */
public class Register3Activity extends BaseActivity {

    private View mBarView;
    private LinearLayout mBackLayout; // backitem
    private TextView mTitleView; // title
    private EditText mNameText, mPass1Text, mPass2Text, mPinText; // 登录用户名，密码，操作码
    private TextView mRegisterView; // 登录

    private String mPhoneString, mNameString, mNumString, mVinString, mLoginNameString, mPass1String, mPass2String,
            mPinString, mUserType;
    //此时没显示到本界面，此参数记为传递参数
    private String front,contrary,person;

    @Override
    public void initWidget() {
        setContentView(R.layout.sirun_register3);
        mBarView = findViewById(R.id.register3_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);

        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mRegisterView = (TextView) findViewById(R.id.register3_button_view);

        mNameText = (EditText) findViewById(R.id.register3_name_text);
        mPass1Text = (EditText) findViewById(R.id.register3_pass_text);
        mPass2Text = (EditText) findViewById(R.id.register3_passsure_text);
        mPinText = (EditText) findViewById(R.id.register3_pin_text);

        mBackLayout.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTitleView.setText("欢迎注册");
        Intent intent = getIntent();
        mNameString = intent.getStringExtra("name");
        mPhoneString = intent.getStringExtra("phoneNum");
        mVinString = intent.getStringExtra("vin");
        mNumString = intent.getStringExtra("idCard");
        
        front = intent.getStringExtra("front");
        contrary = intent.getStringExtra("contrary");
        person = intent.getStringExtra("person");
        mUserType= intent.getStringExtra("usertype");

        // The login name starts out as the phone number; the user can edit it before submitting.
        mNameText.setText(mPhoneString);
    }

    /**
     * 验证用户信息
     */
    private void reviewData() {
        // The checks run in order and only the first failing one shows a message; the two
        // passwords are compared only after both lengths and the code have passed.
        mLoginNameString = mNameText.getText().toString();
        mPass1String = mPass1Text.getText().toString();
        mPass2String = mPass2Text.getText().toString();
        mPinString = mPinText.getText().toString();
        if (TextUtils.isEmpty(mLoginNameString)) {
            Toast.makeText(Register3Activity.this, "请输入登录用户名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPass1String)) {
            Toast.makeText(Register3Activity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (mPass1String.length() < 8 || mPass1String.length() > 12) {
            Toast.makeText(Register3Activity.this, "请输入8-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPass2String)) {
            Toast.makeText(Register3Activity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
        } else if (mPass2String.length() < 8 || mPass2String.length() > 12) {
            Toast.makeText(Register3Activity.this, "请输入8-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPinString)) {
            Toast.makeText(Register3Activity.this, "请输入操作码", Toast.LENGTH_SHORT).show();
        } else if (mPinString.length() != 4) {
            Toast.makeText(Register3Activity.this, "请输入4位操作码", Toast.LENGTH_SHORT).show();
        } else if (!mPass1String.equals(mPass2String)) {
            Toast.makeText(Register3Activity.this, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
        } else if (CommonUtils.isNetworkConnection()) {
            checkUserNameRequest();
        } else {
            Toast.makeText(Register3Activity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查用户名是否存在
     */
    private void checkUserNameRequest() {
        // The dialog shown here is not closed when the check succeeds; it stays up through the
        // registration request that follows and is closed by that request's handler, or on a taken
        // name or a failed check.
        getmLoadingDialog().show();
        // This request uses the full Urls.WEB_ULR address and sends the phone number as a JSON
        // body along with the name in the path.
        String url = "user/isrepetition/userName/" + Uri.encode(mLoginNameString);
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("phoneNum", mPhoneString);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + url, new StringEntity(CommonUtils.mapToJson(valueMap),
                    "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleCheckUserNameResultString(new String(responseBody));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    getmLoadingDialog().cancel();
                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * Unlike the other handlers, this one does not close the dialog first, because on success a
     * registration request is sent right away.
     */
    private void handleCheckUserNameResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            int result = json.getIntValue("srresult");
            // An srresult of 2 means the name is free. A "user" type (identity verified in the
            // previous step) uses user/register, "demo" (the skip path) uses user/registerVisitor,
            // and no request is sent for any other value.
            if (result == 2) {
                // 可以注册
                if(mUserType.equals("user")){
                sendRegisterRequest();
                }else if(mUserType.equals("demo")){
                    sendRegisterDemoUerRequest();
                }
            } else {
                getmLoadingDialog().cancel();
                ToastUtil.showShort(this, "用户名已存在");
            }
        } else {
            getmLoadingDialog().cancel();
            Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    // 上传访客用户注册信息
    private void sendRegisterDemoUerRequest() {
        // The visitor body has the same fields as the normal one; on the skip path, trueName,
        // idCard and vin are empty strings.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("trueName", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", mVinString);
        valueMap.put("phoneNum", mPhoneString);
        valueMap.put("userName", mLoginNameString);
        valueMap.put("passWord", mPass1String);
        valueMap.put("pin", mPinString);
        valueMap.put("deviceType", "1");
        valueMap.put("appType", "1");
        valueMap.put("frontImgUrl", front);
        valueMap.put("contraryImgUrl",contrary);
        valueMap.put("personImgUrl", person);
        
        
        // This is a new random UUID with its dashes removed, giving 32 hex characters; it is
        // generated again for each request, so it differs between attempts.
        valueMap.put("phoneUUID", "" + UUID.randomUUID().toString().trim().replaceAll("-", ""));
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/registerVisitor", new StringEntity(
                    CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleRegisterDemoResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleRegisterDemoResultString(String resultString) {
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            // Register2Activity finishes when it receives this broadcast; this activity finishes
            // itself below.
            Intent closerIntent = new Intent("register_close");
            sendBroadcast(closerIntent);

            String srresult = json.getString("srresult");
            // "srresult" is JSON text that must be parsed again to reach the "user" object.
            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            String user = srJson.getString("user");
            UserInfo userInfo = JSONObject.parseObject(user, UserInfo.class);
            SirunAppAplication.getInstance().setmUserInfo(userInfo);
            PrefHelper.setUserId(this, userInfo.getUserId());
            // The visitor response is read only for "user", so the stored VIN and SIM id are empty
            // strings here.
            PrefHelper.setVehicleVin(this, "");
            PrefHelper.setUserName(this, userInfo.getUserName());
            // The stored password is the one in the server's user object, not the text typed on
            // this screen.
            PrefHelper.setUserPass(this, userInfo.getPassWord());
            PrefHelper.setSimId(this, "");
            
            // finish() removes this screen, so going back from step four skips both registration
            // steps.
            Intent register4Intent = new Intent(Register3Activity.this, Register4Activity.class);
            startActivity(register4Intent);
            finish();

        } else {
            Toast.makeText(this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 普通用户信息上传
     */
    private void sendRegisterRequest() {
        // The name, ID card and VIN sent here are the values the previous step verified with the
        // server.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("trueName", mNameString);
        valueMap.put("idCard", mNumString);
        valueMap.put("vin", mVinString);
        valueMap.put("phoneNum", mPhoneString);
        valueMap.put("userName", mLoginNameString);
        valueMap.put("passWord", mPass1String);
        valueMap.put("pin", mPinString);
        valueMap.put("deviceType", "1");
        valueMap.put("appType", "1");
        
        valueMap.put("frontImgUrl", front);
        valueMap.put("contraryImgUrl",contrary);
        valueMap.put("personImgUrl", person);
        
        valueMap.put("phoneUUID", "" + UUID.randomUUID().toString().trim().replaceAll("-", ""));
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/register", new StringEntity(
                    CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleRegisterResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            Toast.makeText(Register3Activity.this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleRegisterResultString(String resultString) {
        getmLoadingDialog().cancel();
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            Intent closerIntent = new Intent("register_close");
            sendBroadcast(closerIntent);

            String srresult = json.getString("srresult");
            JSONObject srJson = (JSONObject) JSON.parse(srresult);

            String user = srJson.getString("user");
            UserInfo userInfo = JSONObject.parseObject(user, UserInfo.class);
            SirunAppAplication.getInstance().setmUserInfo(userInfo);
            // A normal registration response also carries a "vehicle" object, whose vin and simId
            // are saved below in place of the empty values used for visitors.
            String vehicle = srJson.getString("vehicle");
            UserVehicleInfo vehicleInfo = JSONObject.parseObject(vehicle, UserVehicleInfo.class);
            SirunAppAplication.getInstance().setmVehicleInfo(vehicleInfo);

            PrefHelper.setUserId(this, userInfo.getUserId());
            PrefHelper.setVehicleVin(this, vehicleInfo.getVin());
            PrefHelper.setUserName(this, userInfo.getUserName());
            PrefHelper.setUserPass(this, userInfo.getPassWord());
            PrefHelper.setSimId(this, vehicleInfo.getSimId());

            // 进入第四步
            Intent register4Intent = new Intent(Register3Activity.this, Register4Activity.class);
            startActivity(register4Intent);
            finish();
        } else {
            // On failure the screen stays open so the user can retry; the dialog was already
            // closed at the top of this handler.
            Toast.makeText(this, "注册失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.register3_button_view:
            reviewData();
            break;
        default:
            break;
        }
    }

}

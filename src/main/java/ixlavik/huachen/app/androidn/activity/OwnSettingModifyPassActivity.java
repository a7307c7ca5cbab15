/*
 * Lets the user change their password. Three text fields hold the old, new and confirmation
 * values, and checkData validates them in a fixed order. Only when every check passes and the
 * network is up does sendModifyRequest post the old and new values as JSON to a per-user endpoint.
 * handleModifyResultString reads the "result" and "srresult" fields of the response; on success it
 * opens LoginActivity and closes this screen. A loading dialog is shown before the post and
 * cancelled by whichever callback ends the request.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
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

public class OwnSettingModifyPassActivity extends BaseActivity {

    private View mBarView;
    private LinearLayout mBackLayout;
    private TextView mTitleView, mCommitView;
    private EditText mText1, mText2, mText3;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_setting_modify_pass);
        mBarView = findViewById(R.id.won_modify_pass_actionbar);
        mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
        mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
        mCommitView = (TextView) findViewById(R.id.won_modify_pass_commit);
        mText1 = (EditText) findViewById(R.id.won_modify_pass_text1);
        mText2 = (EditText) findViewById(R.id.won_modify_pass_text2);
        mText3 = (EditText) findViewById(R.id.won_modify_pass_text3);
        mBackLayout.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mTitleView.setText("修改密码");
    }

    /**
     * Checks stop at the first failing rule and show exactly one toast, so the user fixes one
     * problem at a time. Both new values must be 8 to 12 characters inclusive: 7 characters is
     * rejected and 12 is accepted. The network is checked only after all field checks pass.
     */
    private void checkData() {
        String text1String = mText1.getText().toString();
        String text2String = mText2.getText().toString();
        String text3String = mText3.getText().toString();
        if (TextUtils.isEmpty(text1String)) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(text2String)) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (text2String.length() < 8 || text2String.length() > 12) {
            Toast.makeText(this, "请输入8-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(text3String)) {
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (text3String.length() < 8 || text3String.length() > 12) {
            Toast.makeText(this, "请输入8-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
        } else if (!text2String.equals(text3String)) {
            Toast.makeText(this, "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            if (CommonUtils.isNetworkConnection()) {
                sendModifyRequest(text1String, text2String);
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送修改请求
     */
    private void sendModifyRequest(String text1String, String text2String) {
        // The dialog stays visible until onFailure or handleModifyResultString cancels it.
        getmLoadingDialog().show();
        Map<String, String> valueMap = new HashMap<String, String>();
        // These two keys become the JSON body through CommonUtils.mapToJson.
        valueMap.put("newPwd", text2String);
        valueMap.put("oldPwd", text1String);
        String userId = PrefHelper.getUserId(this);
        try {
            // The URL is the base address plus the user id stored in preferences. The StringEntity
            // constructor can throw UnsupportedEncodingException, which is why the call is wrapped
            // in this try.
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/" + userId + "/updatePwd", new StringEntity(
                    CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleModifyResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            Toast.makeText(OwnSettingModifyPassActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 处理修改密码返回结果
     */
    private void handleModifyResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSONObject.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            // 成功
            boolean result = json.getBoolean("srresult");
            if (result) {
                Toast.makeText(OwnSettingModifyPassActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                Intent modifyIntent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(modifyIntent);
                finish();
            } else {
                // 修改密码失败
                Toast.makeText(this, "原密码输入有误！", Toast.LENGTH_SHORT).show();
            }

        } else {
            // A result other than 1 shows the same wrong-old-password message as a false srresult.
            Toast.makeText(this, "原密码输入有误！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                finish();
                break;
            case R.id.won_modify_pass_commit:
                checkData();
                break;

            default:
                break;
        }
    }
}

/*
 * Feedback screen that checks the typed text and posts it as JSON to the user's feedbackaboutapp
 * endpoint under Urls.WEB_ULR. The reply's srresult holds a further JSON object. Its feedResult
 * decides between a success toast that closes the screen and a retry toast. The loading dialog is
 * shown before the post and hidden in both the success and failure callbacks.
 */
package ixlavik.huachen.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 意见反馈界面
 * 
 */
public class OwnFacebookActivity extends BaseActivity {
    
    private LinearLayout mBackLayout;

    private TextView mCommitView;

    private EditText mEditText;
    
    @Override
    public void initWidget() {
        setContentView(R.layout.own_fackbook);
        mBackLayout = (LinearLayout) findViewById(R.id.own_facebook_back);
        mCommitView = (TextView) findViewById(R.id.own_facebook_commit);
        mEditText = (EditText) findViewById(R.id.own_facebook_text);

        mBackLayout.setOnClickListener(this);
        mCommitView.setOnClickListener(this);
    }

    /**
     * 确认提交意见反馈
     */
    private void checkData() {
        String  facebookText = mEditText.getText().toString();
        // Checks run in order: empty text, then length over 200, then network. Exactly 200
        // characters pass and 201 fail; only text that passes all three is sent.
        if (TextUtils.isEmpty(facebookText)) {
            ToastUtil.showShort(this, "请输入遇到的困难或建议");
        } else if (facebookText.length() > 200) {
            ToastUtil.showShort(this, "最多输入200个字符");
        } else if (CommonUtils.isNetworkConnection()) {
            commitFacebookRequest(facebookText);
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交意见反馈
     */
    private void commitFacebookRequest(String facebookText) {
        getmLoadingDialog().show();
        // The map is turned into the JSON body by CommonUtils.mapToJson, with the feedback under
        // the single key content.
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("content", facebookText);
        try {
            // The user id comes from preferences, so id 42 gives WEB_ULR followed by
            // user/42/feedbackaboutapp.
            String url = Urls.WEB_ULR + "user/" + PrefHelper.getUserId(this)+"/feedbackaboutapp";
            SirunHttpClient.post(this, url, 
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            super.onSuccess(statusCode, headers, content);
                            handleFacebookResultString(content);

                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Toast.makeText(OwnFacebookActivity.this, "提交失败，请重试！", Toast.LENGTH_SHORT)
                                    .show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }
    
    /**
     * 处理返回信息
     * 
     * @param resultString
     */
    private void handleFacebookResultString(String resultString){
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
        String resultStr = "";
        int result = (Integer) jsonObject.get("result");
        // srresult is itself a JSON string and is parsed a second time to reach feedResult. Any
        // result other than 1 only hides the loading dialog and shows no message.
        if (result == 1) {
            resultStr = jsonObject.getString("srresult");
            JSONObject feedbackObject = (JSONObject) JSON.parse(resultStr);
            boolean feedResult = feedbackObject.getBoolean("feedResult");
            if (feedResult) {
                ToastUtil.showShort(this, "提交成功");
                // The screen closes only on a true feedResult, so after a failure the typed text
                // stays in the box for another try.
                finish();
            } else {
                ToastUtil.showShort(this, "提交失败，请重试！");
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.own_facebook_commit:
            checkData();
            break;
        case R.id.own_facebook_back:
            finish();
            break;
        default:
            break;
        }
    }
}

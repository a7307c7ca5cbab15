/*
 * Screen with a Wi-Fi on/off toggle for the saved vehicle and a link to ImageTempActivity. The
 * toggle state is tracked only locally in mIsWifiConnect, which starts off. Each tap posts the
 * opposite command as JSON to the vehicle-control address for the saved VIN. The flag and icon
 * flip only when the reply has result 1 and executeResult true. A status query by service id has
 * its own request and handler, and both request paths use the loading dialog from
 * getmLoadingDialog.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class WifiSettingTempActivity extends BaseActivity {
    private LinearLayout mBackLayout;
    private ImageView mLlView;
    private ImageView mConnectView;

    /**
     * wifi是否已开启
     */
    private boolean mIsWifiConnect = false;

    @Override
    public void initWidget() {
        setContentView(R.layout.image_wifi_temp);
        mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
        mLlView = (ImageView)findViewById(R.id.wifi_ll);
        mConnectView = (ImageView) findViewById(R.id.rail_item_status);
        // All three views use this activity as their click listener; widgetClick dispatches on
        // their ids.
        mConnectView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mLlView.setOnClickListener(this);
    }

    /**
     * 发送wifi开关请求
     */
    private void sendSwitchRequest() {
        getmLoadingDialog().show();

        Map<String, String> vehicleMap = new HashMap<String, String>();
        // For example, with the flag false the body carries executionTrigger=wifiOn.
        if (mIsWifiConnect) {
            vehicleMap.put("executionTrigger", "wifiOff");
        } else {
            vehicleMap.put("executionTrigger", "wifiOn");
        }

        String vin = PrefHelper.getVehicleVin(WifiSettingTempActivity.this);

        // For VIN ABC123 the path is execute/ABC123/vehicleControl/wifiSwitch, and Urls.WEB_ULR is
        // put in front of it below.
        String url = "execute/" + vin + "/vehicleControl/wifiSwitch";

        StringEntity entity = null;
        try {
            // The map becomes a UTF-8 JSON string body, sent with a matching JSON content type.
            entity = new StringEntity(CommonUtils.mapToJson(vehicleMap), "UTF-8");
            SirunHttpClient.post(WifiSettingTempActivity.this, Urls.WEB_ULR + url, entity,
                    "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String content) {
                            super.onSuccess(statusCode, headers, content);
                            handleSwitchResultString(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // On failure the flag and icon stay as they were.
                            Toast.makeText(WifiSettingTempActivity.this, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 处理wifi开关返回结果
     */
    private void handleSwitchResultString(String result) {
        // Expects result plus srresult, where srresult is itself a JSON string with a boolean
        // executeResult.
        getmLoadingDialog().cancel();
        DLog.e(result);
        JSONObject json = (JSONObject) JSON.parse(result);
        int status = ((Integer) json.get("result")).intValue();
        String resultString = "";
        if (status == 1) {
            // 响应成功
            resultString = json.getString("srresult");
            JSONObject statusJson = (JSONObject) JSON.parse(resultString);

            // If executeResult is false nothing changes and no message appears, so the icon keeps
            // its previous state.
            if (statusJson.getBoolean("executeResult")) {
                if (mIsWifiConnect) {
                    mIsWifiConnect = false;
                    mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_close);
                } else {
                    mIsWifiConnect = true;
                    mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_open);
                }
            }

        } else {
            // Any result other than 1 keeps the flag and shows a retry prompt.
            Toast.makeText(this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 发送查询执行结果请求
     *
     * @param customerServiceId
     */
    private void sendExecuteResultRequest(final String customerServiceId) {
        String userId = PrefHelper.getUserId(WifiSettingTempActivity.this);
        String vin = PrefHelper.getVehicleVin(WifiSettingTempActivity.this);

        // For example, user 42, VIN ABC123 and id 7 give execute/42/ABC123/controlstatus/7.
        String url = "execute/" + userId + "/" + vin + "/controlstatus/"
                + customerServiceId;

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                handleExecuteResultResultString(new String(responseBody),
                        customerServiceId);
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {

            }

        });

    }

    /**
     * 处理执行结果
     */
    private void handleExecuteResultResultString(String result,
                                                 final String customerServiceId) {
        // Cancels the loading dialog, then on result 1 reads srresult as an int.
        getmLoadingDialog().cancel();
        DLog.e(result);
        JSONObject json = (JSONObject) JSON.parse(result);
        int status = ((Integer) json.get("result")).intValue();
        if (status == 1) {
            // 响应成功
            json.getIntValue("srresult");
        }

    }

    @Override
    public void widgetClick(View v) {
        // The back layout finishes, the status icon toggles Wi-Fi, and the wifi_ll image opens
        // ImageTempActivity.
        switch (v.getId()) {
            case R.id.car_maintain_back:
                WifiSettingTempActivity.this.finish();
                break;
            case R.id.rail_item_status:
                // 点击状态切换按钮
                sendSwitchRequest();
                break;
            case R.id.wifi_ll:
                Intent intent = new Intent(this, ImageTempActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}

/*
 * Lets the user pick which of their vehicles is the active one. Each onResume posts to the vehicle
 * list endpoint and rebuilds the ListView from the srresult array. Tapping a row other than the
 * one flagged 1 stores its index and opens a confirm dialog. Confirming posts a change request for
 * that row's VIN. When the reply confirms it, the VIN is saved to preferences, vehicle status and
 * user info are requested again, and the list is reloaded so the new active row shows. Clicks on
 * the back layout, the add button and both dialog buttons all land in widgetClick.
 */
package ixlavik.huachen.app.androidn.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnChangeCarAdapter;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.util.List;

import org.apache.http.Header;

/**
 * 切换车辆界面
 * 
 */
public class OwnCarChangeActivity extends BaseActivity {

    private LinearLayout mBackLayout;

    private ImageView mAddView;

    private ListView mListView;

    private Dialog mDialog;

    private List<UserVehicleInfo> mVehicleInfos;

    private OwnChangeCarAdapter mAdapter;

    /**
     * Index into mVehicleInfos of the tapped row. It is set before the confirm dialog opens and is
     * read later by changeCar.
     */
    private int mChangePosition;

    /**
     * VIN sent in the latest change request, kept until the reply is parsed so
     * handleChangeCarResultString can save it.
     */
    private String mChangeVin;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_car_change);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_car_change_back);
        mListView = (ListView) findViewById(R.id.own_car_change_listview);
        mAddView = (ImageView) findViewById(R.id.own_car_change_add);
        mAddView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Finds the active vehicle, the one with flag 1. If several rows have it, the last
                // one wins. If none do, the value stays -1 and every row opens the dialog. Tapping
                // the active row does nothing.
                int selectPosition = -1;
                for (int i = 0; i < mVehicleInfos.size(); i++) {
                    if (mVehicleInfos.get(i).getFlag() == 1) {
                        selectPosition = i;
                    }
                }
                if(position != selectPosition){
                    mChangePosition = position;
                    changeDialog();
                }
            }
        });
    }

    private void changeDialog() {
        LayoutInflater aLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View colorChangeView = aLayoutInflater.inflate(R.layout.sirun_dialog,
                null);
        LinearLayout colorChangeLayout = (LinearLayout) colorChangeView
                .findViewById(R.id.dialog_layout);
        TextView contentText = (TextView) colorChangeView
                .findViewById(R.id.dialog_content);
        TextView sureText = (TextView) colorChangeView
                .findViewById(R.id.dialog_sure);
        TextView cancleText = (TextView) colorChangeView
                .findViewById(R.id.dialog_cancle);

        // Both buttons use this activity as their listener; their ids are the dialog_sure and
        // dialog_cancle cases in widgetClick.
        sureText.setOnClickListener(this);
        cancleText.setOnClickListener(this);

        contentText.setText("确定要切换车辆吗？");

        // A new Dialog is built on every qualifying tap and replaces mDialog, which widgetClick
        // and changeCar later cancel.
        mDialog = new Dialog(this, R.style.finger_dialog);

        mDialog.setCancelable(true);
        mDialog.setContentView(colorChangeLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mDialog.show();
    }

    private void sendChangeCarRequest(final UserVehicleInfo vehicleInfo) {
        // Without a connection only a toast is shown; no loading dialog appears and no request is
        // sent.
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
            String userId = PrefHelper.getUserId(OwnCarChangeActivity.this);
            // The relative path is built from the stored user id and the chosen VIN, e.g. user 42
            // and VIN ABC give user/42/vehicle/ABC/change.
            String url = "user/" + userId + "/vehicle/"
                    + vehicleInfo.getVin() + "/change";
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                        String content) {
                    // The stored VIN is written only once result and srresult confirm the switch.
                    mChangeVin = vehicleInfo.getVin();
                    handleChangeCarResultString(new String(content));
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    getmLoadingDialog().cancel();
                    Toast.makeText(OwnCarChangeActivity.this, "切换车辆失败，请重试！",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void handleChangeCarResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
        int result = (Integer) jsonObject.get("result");
        // A switch needs both result 1 and a true srresult. Any other combination shows the same
        // failure toast and leaves the stored VIN as it was.
        if (result == 1) {
            boolean flag = jsonObject.getBoolean("srresult");
            if(flag){
                PrefHelper.setVehicleVin(OwnCarChangeActivity.this, mChangeVin);
                //调取车辆状态
                SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
                // and the user info, whose vehicle the first page's header draws
                SirunAppAplication.getInstance().getUserInfoRequest();
                // Reloading picks up the new flag values, so the tap handler now ignores the newly
                // active row instead of the old one.
                sendCarListRequest();
            }else{
                Toast.makeText(this, "切换车辆失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "切换车辆失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, such as back from
        // OwnCarAddVerifyActivity, so a newly added vehicle appears.
        sendCarListRequest();
    }

    private void sendCarListRequest() {
        getmLoadingDialog().show();
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(OwnCarChangeActivity.this);
        String url = "user/" + userId + "/vehicle/list";
        // There is no network check here, unlike the change request. On failure the loading dialog
        // is hidden and the rows already shown stay.
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                handleCarListResultString(new String(content));
            }
            @Override
            public void onFailure(Throwable error, String content) {
                getmLoadingDialog().cancel();
            }
        });
    }
    
    private void handleCarListResultString(String resultString){
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject jsonObject = (JSONObject) JSON.parse(resultString);
        int result = (Integer) jsonObject.get("result");
        // Any result other than 1 leaves mVehicleInfos and the current adapter untouched.
        if(result == 1){
            String resultStr = jsonObject.getString("srresult");
            // Here srresult is a JSON array string of vehicles. An empty or missing list clears
            // the previous rows from the screen.
            mVehicleInfos = JSONArray.parseArray(resultStr, UserVehicleInfo.class);
            if(mVehicleInfos!=null&&mVehicleInfos.size()>0){
                // A fresh adapter is built for each reply rather than updating the previous one.
                mAdapter = new OwnChangeCarAdapter();
                mAdapter.setmVehicleInfos(mVehicleInfos);
                mListView.setAdapter(mAdapter);
            }else{
                mListView.setAdapter(null);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.own_car_change_add:
            addIntent();
            break;
        case R.id.own_car_change_back:
            finish();
            break;
        case R.id.dialog_cancle:
            mDialog.cancel();
            break;
        case R.id.dialog_sure:
            changeCar();
            break;
        default:
            break;
        }
    }

    private void addIntent() {
        Intent addIntent = new Intent(this, OwnCarAddVerifyActivity.class);
        startActivity(addIntent);
    }
    
    /**
     * Reached from the dialog's sure button through widgetClick; it uses the row index saved in
     * onItemClick.
     */
    private void changeCar(){
        mDialog.cancel();
        sendChangeCarRequest(mVehicleInfos.get(mChangePosition));
    }
}

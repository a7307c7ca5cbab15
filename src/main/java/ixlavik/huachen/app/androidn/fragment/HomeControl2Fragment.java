/*
 * Shows the car's lock, trunk, sunroof, window, engine and air-conditioning states as colored
 * labels, and builds a grid of controllable services that opens ControlCarActivity when tapped. It
 * gets data in two ways: the vehicle status comes from the application object, and the service
 * list comes from a POST to the vehicle's service URL. setDatatToView writes the labels and the
 * 0/1 status fields, then handleNeedService copies those fields into the matching service entries
 * and rebuilds the grid. The grid is only drawn once both the status and the service list are
 * present, whichever arrives last. Becoming visible registers the fragment for status-change
 * callbacks.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity;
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

/**
 * 首页控制模块第二版 fragment
 */
public class HomeControl2Fragment extends Fragment implements
        SirunAppAplication.NotificationVehicleListener,View.OnClickListener{

    /**
     * Only services whose code is in this array are shown, and the grid follows this array's
     * order, not the server's order.
     */
    private double[] mServiceCode = { 10004, 10010, 10007, 10008, 10009,
            10006};//给定的需要显示view的serviceConfigCode 顺序 车锁,发动机开启,车窗,空调,天窗,电尾门

    /**
     * The status fields below hold 1 for open and 0 for closed. setDatatToView writes them and
     * handleNeedService reads them, so they are only current after a redraw.
     */
    private int mDoorStatus;// 车锁 0关 1开
    private int mTrunkStatus;//尾箱
    private int mSkyStatus;//天窗
    private int mWindowStatus;
    private int mAirStatus;//空调
    private int mEngineStatus; //发动机开启

    //控件
    private ImageView mRefreshView;
    private TextView mEngineView;//发动机开启
    private TextView mDoorView;// 车锁
    private TextView mTrunkView;//尾箱
    private TextView mSkyView;//天窗
    private TextView mWindowView;//车窗
    private TextView mAirView;//空调
    private CustomGridView mGridView;

    private HomeControl2Adapter mAdapter;
    private VehicleStatusDomain mStatusDomain;
    private Dialog mLoadingDialog;
    /**
     * Filtered list that backs the grid adapter. Grid click positions index into it, so it must be
     * the same list the adapter holds.
     */
    private List<VehicleServiceDomain> mNeedServiceDomains;

    /**
     * Full service list from the server. It stays null until a response arrives with a non-empty
     * serviceList.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created once and passed to the application's status request when
        // visibility triggers a fetch.
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.sirun_control_layout2, null);
        initView(view);
        // The visibility hint can arrive before the view exists, and then setUserVisibleHint skips
        // drawing. This check draws the cached status once the labels have been found.
        if (getUserVisibleHint() && mStatusDomain != null) {
            setDatatToView();
        }
        return view;
    }

    private void initView(View view) {
        mEngineView = (TextView) view.findViewById(R.id.control_engine_status);
        mDoorView = (TextView) view.findViewById(R.id.control_door_status);
        mWindowView = (TextView) view.findViewById(R.id.control_window_status);
        mTrunkView = (TextView) view.findViewById(R.id.control_trunk_status);
        mSkyView = (TextView) view.findViewById(R.id.control_sky_status);
        mAirView = (TextView) view.findViewById(R.id.control_air_status);
        mGridView = (CustomGridView) view.findViewById(R.id.control_gridview);

        mRefreshView = (ImageView) view.findViewById(R.id.control_refresh_view);

        mRefreshView.setOnClickListener(this);

        // Passes the tapped service entry, with the status and timestamp copied into it, to the
        // control screen.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent controlIntent = new Intent(getActivity(),
                        ControlCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("status_domain",
                        (Serializable) mNeedServiceDomains.get(position));
                controlIntent.putExtras(bundle);
                // Grid taps send isRefresh false, while the refresh button sends true with no
                // service entry.
                controlIntent.putExtra("isRefresh", false);
                startActivity(controlIntent);
            }
        });


        // Runs on every view creation, so a recreated view fetches the service list again.
        initData();
    }

    private void initData() {
        sendGetServiceRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Registering here means notificationDataChange only reaches whichever fragment most
            // recently became visible.
            SirunAppAplication.getInstance().setNotificationVehicleListener(this);

            // Uses the application's cached status if there is one and draws it once the views
            // exist. Otherwise it asks the application to fetch the status, and the result arrives
            // later through notificationDataChange.
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if (mStatusDomain != null) {
                if (mDoorView != null) {
                    setDatatToView();
                }
            } else {
                SirunAppAplication.getInstance().sendVehicleStatusRequest(mLoadingDialog);
            }
        }

    }

    /**
     * 设置数据到view
     */
    private void setDatatToView() {

        // A missing doors object counts as unlocked-closed. Open states use color coal_b53 and
        // closed states use coal_b0 throughout.
        if (mStatusDomain.getDoors() != null && mStatusDomain.getDoors().isCarLock()) {
            mDoorView.setText("车锁 开启");
            mDoorView.setTextColor(getResources().getColor(R.color.coal_b53));
            mDoorStatus = 1;
        } else {
            mDoorView.setTextColor(getResources().getColor(R.color.coal_b0));
            mDoorView.setText("车锁 关闭");
            mDoorStatus = 0;
        }

        // The trunk is read from the same doors object, so null doors also show the trunk as
        // closed.
        if (mStatusDomain.getDoors() != null) {
            if (mStatusDomain.getDoors().isTailgateOpen()) {
                mTrunkView.setText("后备箱 开启");
                mTrunkStatus = 1;
                mTrunkView.setTextColor(getResources()
                        .getColor(R.color.coal_b53));
            } else {
                mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
                mTrunkView.setText("后备箱 关闭");
                mTrunkStatus = 0;
            }
        } else {
            mTrunkView.setTextColor(getResources().getColor(R.color.coal_b0));
            mTrunkView.setText("后备箱 关闭");
            mTrunkStatus = 0;
        }


        // String flags count as open only for exactly "true" or "1". For example, "TRUE", "0" or
        // an empty value all show closed.
        if (!TextUtils.isEmpty(mStatusDomain.getSunroofOpen())) {
            if (mStatusDomain.getSunroofOpen().equals("true")
                    || mStatusDomain.getSunroofOpen().equals("1")) {
                mSkyView.setText("天窗 开启");
                mSkyStatus = 1;
                mSkyView.setTextColor(getResources().getColor(R.color.coal_b53));
            } else {
                mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
                mSkyView.setText("天窗 关闭");
                mSkyStatus = 0;
            }
        } else {
            mSkyView.setTextColor(getResources().getColor(R.color.coal_b0));
            mSkyView.setText("天窗 关闭");
            mSkyStatus = 0;
        }


        // The windows object is read without a null check, so the status must always carry one
        // here.
        if (mStatusDomain.getWindows().getWindowStatus()) {
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
            mWindowView.setTextColor(getResources().getColor(R.color.coal_b53));
        } else {
            mWindowView.setText("车窗 关闭");
            mWindowStatus = 0;
            mWindowView.setTextColor(getResources().getColor(R.color.coal_b0));
        }


        // The engine uses the same "true"/"1" rule as the sunroof.
        if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
            if (mStatusDomain.getEngineOn().equals("true")
                    || mStatusDomain.getEngineOn().equals("1")) {
                mEngineView.setText("发动机 开启");
                mEngineStatus = 1;
                mEngineView.setTextColor(getResources().getColor(R.color.coal_b53));
            } else {
                mEngineView.setText("发动机 关闭");
                mEngineStatus = 0;
                mEngineView.setTextColor(getResources().getColor(R.color.coal_b0));
            }
        } else {
            mEngineView.setText("发动机 关闭");
            mEngineStatus = 0;
            mEngineView.setTextColor(getResources().getColor(R.color.coal_b0));
        }

        // 如果heater/status的value 为true,则空调状态是开
        if (mStatusDomain.getHeater() != null  && !TextUtils.isEmpty(mStatusDomain.getHeater().getStatus())) {
            if (mStatusDomain.getHeater().getStatus().equals("true")
                    || mStatusDomain.getHeater().getStatus().equals("1")) {
                mAirView.setText("空调 开启");
                mAirStatus = 1;
                mAirView.setTextColor(getResources().getColor(R.color.coal_b53));
            } else {
                mAirView.setText("空调 关闭");
                mAirStatus = 0;
                mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
            }
        } else {
            mAirView.setText("空调 关闭");
            mAirStatus = 0;
            mAirView.setTextColor(getResources().getColor(R.color.coal_b0));
        }

        // This is the only place the grid is built, and it needs both the status and the service
        // list. A service list that arrives after the status is shown when it arrives.
        if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
            handleNeedService();
        }
    }

    /**
     * 发送获取服务请求
     */
    private void sendGetServiceRequest() {
        // Request headers are applied to the shared client before each post. The path is built
        // from the stored user id and VIN.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());

        String url = "vehicles/" + userId + "/" + vin + "/service";

        // onFailure does nothing, so any earlier service list stays in place.
        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                handleServiceRestltString(new String(responseBody));
                // Redraws only when a status is known and the view exists. That redraw is what
                // builds the grid from the new list.
                if (mStatusDomain != null && getView() != null) {
                    setDatatToView();
                }
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
            }
        });
    }

    /**
     * 处理车辆服务结果string
     */
    private void handleServiceRestltString(String resultString) {
        DLog.e(resultString);
        // The response is nested: a top-level integer "result", then "srresult" as a JSON string,
        // then its "data" string, then "serviceList". Each inner string is parsed in turn.
        final JSONObject json = (JSONObject) JSON.parse(resultString);
        // The cast requires "result" to be present and parsed as an Integer.
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            if (!TextUtils.isEmpty(srresult)) {
                String dataString = ((JSONObject) JSON.parse(srresult))
                        .getString("data");
                if (!TextUtils.isEmpty(dataString)) {
                    String serviceString = ((JSONObject) JSON
                            .parse(dataString)).getString("serviceList");
                    if (!TextUtils.isEmpty(serviceString)) {
                        // The list is only replaced when every nested level is non-empty. An empty
                        // level leaves the previous list untouched.
                        mAllServiceDomains = JSONArray.parseArray(
                                serviceString, VehicleServiceDomain.class);
                    }
                }
            }
        }
    }

    /**
     * 处理车辆需要的服务list
     */
    private void handleNeedService() {
        // The outer loop runs over mServiceCode, so order follows that array. For example, a
        // server list of [10008, 10004], both selected, yields a grid of 10004 then 10008. Two
        // selected entries with the same code are both added.
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        for (int i = 0; i < mServiceCode.length; i++) {
            double serviceCode = mServiceCode[i];
            for (int j = 0; j < mAllServiceDomains.size(); j++) {
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
                if (serviceCode == serviceDomain.getServiceConfigCode()
                        && serviceDomain.getServiceSelected() == 1) {

                    // Status and timestamp are written onto the entries of mAllServiceDomains
                    // themselves, so each rebuild overwrites them with the latest status fields.
                    if (serviceDomain.getServiceConfigCode() == 10006) {
                        serviceDomain.setServiceStatus(mTrunkStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10007) {
                        serviceDomain.setServiceStatus(mWindowStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10008) {
                        // Without heater data no timestamp is set.
                        serviceDomain.setServiceStatus(mAirStatus);
                        if (mStatusDomain.getHeater() != null) {
                            serviceDomain.setServiceTimestamp(mStatusDomain.getHeater().getTimestamp());
                        }
                    } else if (serviceDomain.getServiceConfigCode() == 10009) {
                        serviceDomain.setServiceStatus(mSkyStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getSunroofOpenTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10010) {
                        serviceDomain.setServiceStatus(mEngineStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10004) {
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }

                    mNeedServiceDomains.add(serviceDomain);
                }
            }
        }
        // A new adapter is created on every rebuild rather than refreshing the old one.
        mAdapter = new HomeControl2Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        mGridView.setAdapter(mAdapter);

    }

    @Override
    public void notificationDataChange() {
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        // When the application's current control config is 10012, the tailgate flag on the shared
        // status object is cleared before redrawing, so the trunk shows closed.
        if (SirunAppAplication.getInstance().getmCurControlConfig() == 10012
                && mStatusDomain.getDoors() != null) {
            mStatusDomain.getDoors().setTailgateOpen(false);
        }
        setDatatToView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.control_refresh_view:
                // The refresh button opens the control screen with isRefresh true.
                Intent controlIntent = new Intent(getActivity(),ControlCarActivity.class);
                controlIntent.putExtra("isRefresh", true);
                startActivity(controlIntent);
                break;
        }
    }

}

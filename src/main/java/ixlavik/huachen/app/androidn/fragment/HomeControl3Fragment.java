/*
 * Shows door, trunk, window and flash-and-horn labels, and builds a grid of controllable services
 * that opens ControlCarActivity when tapped. The vehicle status comes from the application object,
 * and the service list comes from a POST to the vehicle's service URL. setDatatToView sets the
 * label texts and the 0/1 status fields. handleNeedService copies those fields into the selected
 * entries of the service list and installs a new grid adapter. The grid is built when the service
 * response arrives if a status is already held, or on the next redraw if the list is already held.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity;
import ixlavik.huachen.app.androidn.adapter.HomeControl3Adapter;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页控制模块第三版 fragment
 */
public class HomeControl3Fragment extends Fragment implements SirunAppAplication.NotificationVehicleListener {
    /**
     * Only these codes appear in the grid, in this order.
     */
    private double[] mServiceCode = {10004, 10007, 10005, 10011, 10006};//给定的需要显示view的serviceConfigCode

    /**
     * The status fields below hold 1 or 0. setDatatToView sets them and handleNeedService copies
     * them into the service entries.
     */
    private int mDoorStatus;// 车锁 0关 1开
    private int mTrunkStatus;//尾箱
    private int mSkyStatus;//天窗
    private int mWindowStatus;
    private int mAirStatus;//空调
    private int mFluteStatus; //闪灯鸣笛

    //控件
    private TextView mFluteView;//闪灯鸣笛
    private TextView mDoorView;// 车锁
    private TextView mTrunkView;//尾箱
    private TextView mWindowView;//车窗
    private CustomGridView mGridView;

    private HomeControl3Adapter mAdapter;
    private VehicleStatusDomain mStatusDomain;
    /**
     * Backs the adapter. Click positions index into this list.
     */
    private List<VehicleServiceDomain> mNeedServiceDomains;

    /**
     * Full server list. It stays null until the first successful response.
     */
    private List<VehicleServiceDomain> mAllServiceDomains;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_control_layout3, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mFluteView = (TextView) view.findViewById(R.id.control_flute_status);
        mDoorView = (TextView) view.findViewById(R.id.control_door_status);
        mWindowView = (TextView) view.findViewById(R.id.control_window_status);
        mTrunkView = (TextView) view.findViewById(R.id.control_trunk_status);
        mGridView = (CustomGridView) view.findViewById(R.id.control_gridview);

        // Unlike the refresh flow, taps here add no isRefresh extra.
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
                startActivity(controlIntent);
            }
        });


        // initData requests the service list and draws any status already held. This covers a
        // visibility hint that came before the view existed.
        initData();
    }

    private void initData() {
        sendGetServiceRequest();
        if (mStatusDomain != null) {
            setDatatToView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
            if (mStatusDomain != null) {
                if (mDoorView != null) {
                    setDatatToView();
                }
            } else {
                // Passes null where the other control fragment passes a loading dialog.
                SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
            }
        }
    }


    /**
     * 设置数据到view
     */
    private void setDatatToView() {

        // The door label and status come from the carLocked string: "true" or "1" shows 开启 with
        // status 1, and anything else, including empty, shows 关闭 with status 0. Only the text is
        // set here, no colors.
        if (!TextUtils.isEmpty(mStatusDomain.getCarLocked())) {
            if (mStatusDomain.getCarLocked().equals("true")
                    || mStatusDomain.getCarLocked().equals("1")) {
                mDoorView.setText("车门 开启");
                mDoorStatus = 1;
            } else {
                mDoorView.setText("车门 关闭");
                mDoorStatus = 0;
            }
        } else {
            mDoorView.setText("车门 关闭");
            mDoorStatus = 0;
        }


        // The trunk is read from the trunkOpen string with the same "true"/"1" rule.
        if (!TextUtils.isEmpty(mStatusDomain.getTrunkOpen())) {
            if (mStatusDomain.getTrunkOpen().equals("true")
                    || mStatusDomain.getTrunkOpen().equals("1")) {
                mTrunkView.setText("后备箱 开启");
                mTrunkStatus = 1;
            } else {
                mTrunkView.setText("后备箱 关闭");
                mTrunkStatus = 0;
            }
        } else {
            mTrunkView.setText("后备箱 关闭");
            mTrunkStatus = 0;
        }


        // The windows object is read without a null check, so the status must carry one.
        if (mStatusDomain.getWindows().getWindowStatus()) {
            mWindowView.setText("车窗 开启");
            mWindowStatus = 1;
        } else {
            mWindowView.setText("车窗 关闭");
            mWindowStatus = 0;
        }


        // The flash-and-horn label and status are taken from the engine-on field.
        if (!TextUtils.isEmpty(mStatusDomain.getEngineOn())) {
            if (mStatusDomain.getEngineOn().equals("true")
                    || mStatusDomain.getEngineOn().equals("1")) {
                mFluteView.setText("闪灯鸣笛 开启");
                mFluteStatus = 1;
            } else {
                mFluteView.setText("闪灯鸣笛 关闭");
                mFluteStatus = 0;
            }
        } else {
            mFluteView.setText("闪灯鸣笛 关闭");
            mFluteStatus = 0;
        }


        // Builds the grid here when the list arrived before this redraw.
        if (mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
            handleNeedService();
        }
    }

    /**
     * 发送获取服务请求
     */
    private void sendGetServiceRequest() {
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), getActivity());
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());

        String url = "vehicles/" + userId + "/" + vin + "/service";

        SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseBody) {
                // Grid building for this path happens inside handleServiceRestltString.
                handleServiceRestltString(new String(responseBody));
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
        // Each nested level ("srresult", then "data", then "serviceList") is parsed directly, with
        // no emptiness check between levels.
        final JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            String dataString = ((JSONObject) JSON.parse(srresult))
                    .getString("data");
            String serviceString = ((JSONObject) JSON.parse(dataString))
                    .getString("serviceList");
            mAllServiceDomains = JSONArray.parseArray(serviceString,
                    VehicleServiceDomain.class);
            // Builds the grid as soon as both the status and a non-empty list exist. It uses the
            // status fields from the last setDatatToView.
            if (mStatusDomain != null && mAllServiceDomains != null && mAllServiceDomains.size() > 0) {
                handleNeedService();
            }
        }
    }

    /**
     * 处理车辆需要的服务list
     */
    private void handleNeedService() {
        // The outer loop over mServiceCode sets the order. For example, server entries [10006,
        // 10004], both selected, become 10004 then 10006. Unselected entries are skipped.
        mNeedServiceDomains = new ArrayList<VehicleServiceDomain>();
        for (int i = 0; i < mServiceCode.length; i++) {
            double serviceCode = mServiceCode[i];
            for (int j = 0; j < mAllServiceDomains.size(); j++) {
                VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
                if (serviceCode == serviceDomain.getServiceConfigCode()
                        && serviceDomain.getServiceSelected() == 1) {

                    if (serviceDomain.getServiceConfigCode() == 10006) {
                        serviceDomain.setServiceStatus(mTrunkStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getTrunkOpenTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10007) {
                        serviceDomain.setServiceStatus(mWindowStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getWindows().getTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10005) {
                        serviceDomain.setServiceStatus(mFluteStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getEngineOnTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10004) {
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    } else if (serviceDomain.getServiceConfigCode() == 10011) {
                        serviceDomain.setServiceStatus(mDoorStatus);
                        serviceDomain.setServiceTimestamp(mStatusDomain.getCarLockedTimestamp());
                    }

                    mNeedServiceDomains.add(serviceDomain);
                }
            }
        }
        // A fresh adapter replaces the old one on each rebuild.
        mAdapter = new HomeControl3Adapter();
        mAdapter.setmNeedServiceDomains(mNeedServiceDomains);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void notificationDataChange() {
        // Reloads the status from the application and redraws the labels and grid.
        mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        setDatatToView();

    }


}

/*
 * Lists the 4S shops collected for the stored vehicle, fetched from the dms getCollectShop
 * endpoint, and lets each row toggle its open flag, show details, start a maintenance booking,
 * dial a number or drop the collection. The list lives in mMaintainDomains, which the response
 * handlers and all row callbacks share, and the callbacks index it by the position the adapter
 * passes in. initDataToView builds the adapter once and later only swaps in the new list, while
 * setViewVisable switches between the list and the empty layout. The list request runs when the
 * screen starts and again from the car-position and user-info callbacks of the application object.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.CarMaintain4SAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.CarPositionDomain;
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Row actions arrive through the adapter's TextViewClickListener methods, each with the row index
 * into mMaintainDomains.
 */
public class Own4SActivity extends BaseActivity implements CarMaintain4SAdapter.TextViewClickListener,
        SirunAppAplication.NotificationCarPositionListener, SirunAppAplication.NotificationUserInfoListener {

    private LinearLayout mBackLayout;

    private ListView mListView;

    private LinearLayout mEmptyLayout;

    private CarMaintain4SAdapter mAdapter;

    /**
     * Replaced by each successful list response and shortened by a successful collection change;
     * null until the first response is parsed.
     */
    private List<Maintain4SDomain> mMaintainDomains;

    // 车辆详细信息
    private UserVehicleInfo mVehicleInfo;
    // 车辆地图定位信息
    private CarPositionDomain mCarPositionDomain;

    @Override
    public void initWidget() {
        // The layout must be set before initView, which binds its views and sends the first
        // request.
        setContentView(R.layout.own_4s);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
        mEmptyLayout = (LinearLayout) findViewById(R.id.car_maintain_empty);
        mListView = (ListView) findViewById(R.id.car_maintain_listview);
        // The list request follows right after binding, so its handler can always reach mListView
        // and mEmptyLayout.
        mBackLayout.setOnClickListener(this);
        // 请求收藏4S列表
        send4SListRequest();
    }

    private void initDataToView() {
        // The adapter is created only on the first non-empty result; later calls hand the same
        // adapter the new list and refresh it, so the click listener is wired once.
        if (mAdapter == null) {
            mAdapter = new CarMaintain4SAdapter();
            mAdapter.setTextViewClickListener(this);
            mAdapter.setmMaintainDomains(mMaintainDomains);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setmMaintainDomains(mMaintainDomains);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.car_maintain_back:
                finish();
                break;
        }
    }

    /**
     * 请求收藏4S店列表
     */
    private void send4SListRequest() {
        // Shown here and cancelled in onFailure or at the start of handle4SListResultString.
        getmLoadingDialog().show();
        // 请求数据
        Map<String, String> valueMap = new HashMap<String, String>();
        // The VIN goes in the JSON body, while the user id is part of the path, as dms/ plus the
        // id plus /getCollectShop.
        valueMap.put("vin", PrefHelper.getVehicleVin(Own4SActivity.this));
        StringEntity entity;
        try {
            entity = new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8");
            SirunHttpClient.post(this,
                    Urls.WEB_ULR + "dms/"
                            + PrefHelper.getUserId(Own4SActivity.this) + "/getCollectShop",
                    entity, "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseBody) {
                            // responseBody is already a String, so this copy holds the same text.
                            String result = new String(responseBody);
                            handle4SListResultString(result);
                        }

                        @Override
                        public void onFailure(Throwable error,
                                              String responseBody) {
                            // On failure only the dialog closes; the list and empty views keep
                            // whatever state they had.
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * 4S店列表
     *
     * @param resultString
     */
    private void handle4SListResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        // The outer "result" must be 1, then srresult is parsed again and its "shops" array mapped
        // to Maintain4SDomain objects; a null or empty array, or any other result, shows the empty
        // layout.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if (result == 1) {
            String srresult = json.getString("srresult");
            JSONObject jsonObj = (JSONObject) JSON.parse(srresult);
            String shops = jsonObj.getString("shops");
            mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
            if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
                setViewVisable(View.VISIBLE, View.GONE);
                initDataToView();
            } else {
                // 暂无内容
                setViewVisable(View.GONE, View.VISIBLE);
            }
        } else {
            // 暂无内容
            setViewVisable(View.GONE, View.VISIBLE);
        }
    }

    /**
     * The first argument sets the list's visibility, the second the empty layout's; callers always
     * pass one VISIBLE and one GONE.
     */
    private void setViewVisable(int listview, int emptyview) {
        mListView.setVisibility(listview);
        mEmptyLayout.setVisibility(emptyview);
    }

    /*
     * 跳转到添加预约保养
     */
    private void addMaintainIntent(int position) {
        Intent addMaintainIntent = new Intent(this,
                CarMaintainAddActivity.class);
        // The shop id is sent as a string extra.
        addMaintainIntent.putExtra("shopid", mMaintainDomains.get(position).getMd_id() + "");
        startActivity(addMaintainIntent);
    }

    /**
     * 添加/取消收藏
     *
     * @param url
     */
    private void sendCorrectRequest(String url, final int type,
                                    final int position) {
        // Without a network only a toast appears, and neither the dialog nor the request starts.
        if (CommonUtils.isNetworkConnection()) {
            getmLoadingDialog().show();
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    String result = new String(responseBody);
                    // type and position reach the handler through the method's final parameters.
                    handleCorrectResultString(result, type, position);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    getmLoadingDialog().cancel();
                }
            });

        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 添加/取消收藏
     *
     * @param resultString
     */
    private void handleCorrectResultString(String resultString, int type,
                                           int positon) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        // Only when result is 1 and srresult is true is the row at positon removed from the local
        // list; removing the last of one row leaves size 0, so the empty layout shows.
        if (result == 1) {
            boolean resultFlag = json.getBoolean("srresult");
            if (resultFlag) {
                mMaintainDomains.remove(positon);
                if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
                    setViewVisable(View.VISIBLE, View.GONE);
                    initDataToView();
                } else {
                    // 暂无内容
                    setViewVisable(View.GONE, View.VISIBLE);
                }
                ToastUtil.showShort(this, "取消收藏成功");
            } else {
                ToastUtil.showShort(this, "取消收藏失败");
            }

        } else {
            ToastUtil.showShort(this, "取消收藏失败");
        }
    }

    @Override
    public void contorl(int position) {
        Maintain4SDomain maintain4SDomain = mMaintainDomains.get(position);
        // Any value other than 1 counts as closed, so the toggle sets it to 1; the whole adapter
        // is then refreshed through initDataToView.
        if (maintain4SDomain.getOpen() == 1) {
            maintain4SDomain.setOpen(0);
        } else {
            maintain4SDomain.setOpen(1);
        }
        initDataToView();
    }

    @Override
    public void detail(int position) {
        Maintain4SDomain maintain4SDomainss = mMaintainDomains.get(position);
        Intent detailIntent = new Intent(this,
                HomeRankTemp2Activity.class);
        // md_location is read as longitude then latitude: for "116.40,39.90" lat becomes "39.90"
        // and lon "116.40".
        detailIntent.putExtra("lat", maintain4SDomainss.getMd_location().split(",")[1] + "");
        detailIntent.putExtra("lon", maintain4SDomainss.getMd_location().split(",")[0] + "");
        // Appending "" turns each value into a string, and a null one into "null".
        detailIntent.putExtra("mdname", maintain4SDomainss.getMd_name() + "");
        detailIntent.putExtra("mdaddress", maintain4SDomainss.getMd_address() + "");
        detailIntent.putExtra("mdphone", maintain4SDomainss.getMd_phone() + "");
        detailIntent.putExtra("shopid", maintain4SDomainss.getMd_id() + "");
        startActivity(detailIntent);
    }

    @Override
    public void order(int position) {
        addMaintainIntent(position);
    }

    @Override
    public void mobile(int position) {
        // The number is fixed, so every row dials the same one and position is not used.
        CommonUtils.makeCall(this, "4000000000");
    }

    @Override
    public void correct(int position) {
        Maintain4SDomain domain = mMaintainDomains.get(position);
        String userId = PrefHelper.getUserId(this);
        String vin = PrefHelper.getVehicleVin(this);
        String requestUrl;
        int type;
        // isCollection 0 picks the collect path with type 1; any other value picks cancelCollect
        // with type 2.
        if (domain.getIsCollection() == 0) {
            requestUrl = "dms/" + userId + "/" + vin + "/collect/"
                    + domain.getMd_id();
            type = 1;
        } else {
            requestUrl = "dms/" + userId + "/" + vin + "/cancelCollect/"
                    + domain.getMd_id();
            type = 2;
        }
        sendCorrectRequest(requestUrl, type, position);
    }

    /**
     * 车辆位置变化监听
     */
    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        // The position is kept even when it is unusable; a null position or a zero latitude or
        // longitude counts as no fix and only shows a toast.
        mCarPositionDomain = carPositionDomain;
        if (carPositionDomain != null
                && carPositionDomain.getLatitude() != 0.0
                && carPositionDomain.getLongitude() != 0.0) {
            mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
            // Without cached vehicle info, this activity registers for the user-info callback and
            // asks the application to fetch it; the list request then comes from
            // notificationUserInfo.
            if (mVehicleInfo == null) {
                SirunAppAplication.getInstance().setNotificationUserInofListener(
                        Own4SActivity.this);
                SirunAppAplication.getInstance().getUserInfoRequest();
            } else {
                // 经纬度和车辆信息都拿到了，开始请求4s列表
                send4SListRequest();
            }
        } else {
            ToastUtil.showShort(this,
                    "获取车辆位置失败");
        }
    }

    /**
     * 用户信息变化监听
     */
    @Override
    public void notificationUserInfo() {
        // Refreshes the cached vehicle info and reloads the list, though the request still reads
        // the VIN from preferences.
        mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        send4SListRequest();
    }
}

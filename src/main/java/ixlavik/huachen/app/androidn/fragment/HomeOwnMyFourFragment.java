/*
 * Shows a list of nearby shops around the device's current position and lets the user act on each
 * row. The map view is only used to get the position. Each location callback stores the
 * coordinates, both here and in the app singleton, and posts a search whose reply replaces
 * mMaintainDomains and refreshes the adapter. Row taps come back through the adapter listener by
 * position, and open details, open a booking screen, dial the shop, toggle an expanded flag or
 * send a favourite or unfavourite request. mMaintainDomains is the state shared by every path, so
 * a position only has meaning against the list as it stands at that moment.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarMaintainAddActivity;
import ixlavik.huachen.app.androidn.activity.HomeRankTemp2Activity;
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

public class HomeOwnMyFourFragment extends Fragment implements CarMaintain4SAdapter.TextViewClickListener,
        SirunAppAplication.NotificationCarPositionListener, SirunAppAplication.NotificationUserInfoListener,
        View.OnClickListener, AMap.OnMyLocationChangeListener {

    private LinearLayout mBackLayout;
    private LinearLayout mEmptyLayout;
    private ListView mListView;
    private CarMaintain4SAdapter mAdapter;
    /**
     * Current search result, handed to the adapter and indexed by every row callback. Each
     * successful search replaces it as a whole, so a position taken from an older list may point
     * at a different shop.
     */
    private List<Maintain4SDomain> mMaintainDomains;
    private MapView mMapView;
    private AMap mAmap;
    private CarPositionDomain mCarPositionDomain;
    private UserVehicleInfo mVehicleInfo;
    /**
     * Last reported position as decimal strings, sent as lat and lng in the search. Both stay null
     * until the first location callback sets them.
     */
    private String mLatitude;
    private String mLongitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.car_maintain_4s_two, null);

        mMapView = (MapView) view.findViewById(R.id.driver_car_map_view);
        // The map view must get onCreate before initLocation calls getMap. onResume, onPause and
        // onDestroy below pass on the rest of the lifecycle.
        mMapView.onCreate(savedInstanceState);

        initView(view);
        initLocation();
        return view;
    }

    private void initView(View view) {
        mBackLayout = (LinearLayout) view.findViewById(R.id.car_maintain_back);
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.car_maintain_empty);
        mListView = (ListView) view.findViewById(R.id.car_maintain_listview);

        mBackLayout.setOnClickListener(this);

    }

    /**
     * Reuses a map obtained on an earlier call. It hides the zoom and my-location buttons, turns
     * on my-location so the map starts reporting positions, and registers this fragment to receive
     * those reports.
     */
    private void initLocation() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);
        mAmap.setMyLocationEnabled(true);
        mAmap.setMyLocationType(0);
        mAmap.setOnMyLocationChangeListener(this);
    }

    /**
     * Builds the adapter once and attaches it to the list. Later calls hand it the current list
     * again before notifying, which is needed because a new search assigns a new list object to
     * mMaintainDomains rather than refilling the old one.
     */
    private void initDataToView() {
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

    /**
     * Posts a JSON body with the stored coordinates, the saved VIN and a request for page 1 with
     * 10 results to the user's searchNearbyShop path. The StringEntity constructor can throw for
     * the charset; in that case the error is only logged and no request is sent. It is called from
     * each location callback.
     */
    private void send4SListRequest() {
        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("lng", mLongitude);
        valueMap.put("lat", mLatitude);
        valueMap.put("vin", PrefHelper.getVehicleVin(getActivity()));
        valueMap.put("currentIndex", "1");
        valueMap.put("pageSize", "10");

        try {
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(getActivity()) + "/searchNearbyShop", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    handle4SListResultString(new String(responseBody));

                }

                @Override
                public void onFailure(Throwable error, String responseBody) {

                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * Success needs result 1. srresult is read as a string and parsed again so its shops array can
     * be mapped to Maintain4SDomain objects. A non-1 result, a null list or an empty list all show
     * the empty layout instead of the list.
     */
    private void handle4SListResultString(String resultString) {
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer) json.get("result");
        if (status == 1) {
            String srresult = json.getString("srresult");
            JSONObject json1 = (JSONObject) JSON.parse(srresult);
            String shops = json1.getString("shops");
            mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
            if (mMaintainDomains != null && mMaintainDomains.size() > 0) {
                setViewVisable(View.VISIBLE, View.GONE);
                initDataToView();
            } else {
                setViewVisable(View.GONE, View.VISIBLE);
            }
        } else {
            setViewVisable(View.GONE, View.VISIBLE);
        }

    }

    /**
     * 设置显示
     *
     * @param listview
     * @param emptyview
     */
    private void setViewVisable(int listview, int emptyview) {
        mListView.setVisibility(listview);
        mEmptyLayout.setVisibility(emptyview);
    }

    private void addMaintainIntent(int position) {
        Maintain4SDomain maintain4SDomainss = mMaintainDomains.get(position);
        Intent addMaintainIntent = new Intent(getActivity(), CarMaintainAddActivity.class);
        addMaintainIntent.putExtra("shopid", maintain4SDomainss.getMd_id() + "");
        startActivity(addMaintainIntent);
    }

    /**
     * When offline, only a network toast shows and no request is sent. The shop id is captured now
     * and turned back into a position when the reply arrives, because a location update can
     * replace the list in the meantime. For example, a tap on row 2 whose shop has become row 5
     * after a reload updates row 5.
     */
    private void sendCorrectRequest(String url, final int type, final int position) {
        if (CommonUtils.isNetworkConnection()) {
            final Object shopId = mMaintainDomains.get(position).getMd_id();
            SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    handleCorrectResultString(new String(responseBody), type, indexOfShop(shopId));
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {

                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds a shop by comparing the string forms of ids, so an id stored as a number and one
     * stored as text with the same digits match. Returns the first match, or -1 when the list is
     * null or holds no such shop.
     */
    private int indexOfShop(Object shopId) {
        if (mMaintainDomains != null) {
            for (int i = 0; i < mMaintainDomains.size(); i++) {
                if (String.valueOf(mMaintainDomains.get(i).getMd_id()).equals(String.valueOf(shopId))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The raw body is first checked for the server-error text, which is shown without parsing any
     * JSON. Otherwise success needs both result 1 and a true srresult. Any other outcome shows a
     * failure toast chosen by type: 1 for adding a favourite, 2 for removing one.
     */
    private void handleCorrectResultString(String resultString, int type, int positon) {
        DLog.e(resultString);
        if (resultString.contains("服务器异常")) {
            ToastUtil.showShort(getActivity(), "服务器异常");
        } else {
            JSONObject json = (JSONObject) JSON.parse(resultString);
            int status = (Integer) json.get("result");
            if (status == 1) {
                boolean correct = json.getBoolean("srresult");
                if (correct) {
                    // The local flag changes only after the server confirms, so the row matches
                    // the server. position is looked up by shop id in the current list, and is -1
                    // when that shop is no longer listed.
                    Maintain4SDomain maintain4SDomain = positon >= 0 ? mMaintainDomains.get(positon) : null;
                    if (type == 1) {
                        ToastUtil.showShort(getActivity(), "收藏成功");
                        if (maintain4SDomain != null) {
                            maintain4SDomain.setIsCollection(1);
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "取消收藏成功");
                        if (maintain4SDomain != null) {
                            maintain4SDomain.setIsCollection(0);
                        }
                    }
                    initDataToView();

                } else {
                    if (type == 1) {
                        ToastUtil.showShort(getActivity(), "收藏失败");
                    } else {
                        ToastUtil.showShort(getActivity(), "取消收藏失败");
                    }
                }
            } else {
                if (type == 1) {
                    ToastUtil.showShort(getActivity(), "收藏失败");
                } else {
                    ToastUtil.showShort(getActivity(), "取消收藏失败");
                }
            }
        }
    }

    @Override
    public void contorl(int position) {
        Maintain4SDomain maintain4SDomain = mMaintainDomains.get(position);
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
        Intent detailIntent = new Intent(getActivity(), HomeRankTemp2Activity.class);
        detailIntent.putExtra("lat", maintain4SDomainss.getMd_location().split(",")[1] + "");
        detailIntent.putExtra("lon", maintain4SDomainss.getMd_location().split(",")[0] + "");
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
        Maintain4SDomain domain = mMaintainDomains.get(position);
        CommonUtils.makeCall(getActivity(), domain.getMd_phone());
    }

    @Override
    public void correct(int position) {
        Maintain4SDomain domain = mMaintainDomains.get(position);
        String userId = PrefHelper.getUserId(getActivity());
        String vin = PrefHelper.getVehicleVin(getActivity());
        String url;
        int type;
        if (domain.getIsCollection() == 0) {
            url = "dms/" + userId + "/" + vin + "/collect/" + domain.getMd_id();
            type = 1;
        } else {
            url = "dms/" + userId + "/" + vin + "/cancelCollect/" + domain.getMd_id();
            type = 2;
        }
        sendCorrectRequest(url, type, position);
    }

    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {

        mCarPositionDomain = carPositionDomain;
        if (carPositionDomain != null && carPositionDomain.getLatitude() != 0 && carPositionDomain.getLongitude() != 0) {
            mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
            if (mVehicleInfo == null) {
                //请求个人信息接口获取 UserVehicleInfo 信息
                SirunAppAplication.getInstance().setNotificationUserInofListener(this);
                SirunAppAplication.getInstance().getUserInfoRequest();
            }
        } else {
            ToastUtil.showShort(getActivity(), "获取车辆位置失败");
        }
    }

    @Override
    public void notificationUserInfo() {
        mVehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null) {
            Bundle bundle = location.getExtras();
            SirunAppAplication.getInstance().setmLatitude(location.getLatitude() + "");
            SirunAppAplication.getInstance().setmLongitude(location.getLongitude() + "");
            Log.e("xqm", "经纬度" + location.getLatitude() + "::::::" + location.getLongitude());
            mLatitude = location.getLatitude() + "";
            mLongitude = location.getLongitude() + "";
            send4SListRequest();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
                int locationType = bundle.getInt("locationType");

                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: "
                        + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");

            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}

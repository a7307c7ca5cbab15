/*
 * Lists the child areas of the parent area passed in the area_domain extra, lets the user pick one
 * and saves it as the user's area. Setup loads the list once with a JSON POST. Item taps only
 * record mSelectPosition and refresh the adapter, and the save view calls saveArea. saveArea
 * builds the area text, checks the network and sends the update. On a confirmed save the code
 * broadcasts modify_area_close, updates the application's user info and finishes; the loading
 * dialog is shown before each request and cancelled in both handlers.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnInfoAreaAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.AreaDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 市
 */
public class OwnInfoArea2Activity extends BaseActivity {

    private LinearLayout mBackLayout;
    private ImageView mSaveView;
    private ListView mListView;
    private OwnInfoAreaAdapter mAdapter;

    /**
     * Parent area from the intent; its id selects the children to list, and its name is sent as
     * province and, for most ids, prefixed to the area text.
     */
    private AreaDomain mParentDomain;
    private List<AreaDomain> mAreaDomainList;

    /**
     * -1 means nothing is selected; saveArea refuses to save in that state.
     */
    private int mSelectPosition = -1;

    /**
     * Built in saveArea, sent by sendModifyRequest and stored on the user info after a confirmed
     * save.
     */
    private String mAreaString;

    @Override
    public void initWidget() {
        setContentView(R.layout.own_info_area);
        initView();
    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.own_info_area_back);
        mListView = (ListView) findViewById(R.id.own_info_area_listview);
        mSaveView = (ImageView) findViewById(R.id.own_info_area_save);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the selection is recorded here; nothing is sent until the save view is
                // tapped.
                mSelectPosition = position;
                if(mAdapter == null){
                    mAdapter = new OwnInfoAreaAdapter(2);
                }
                mAdapter.setmSelectPosition(position);
                mAdapter.setmAreaDomainList(mAreaDomainList);
                mAdapter.notifyDataSetChanged();
            }
        });
        mSaveView.setOnClickListener(this);
        mBackLayout.setOnClickListener(this);
        initData();

    }

    private void initData() {
        mSaveView.setVisibility(View.VISIBLE);
        // Must be present, since sendAreaListRequest and saveArea call methods on it.
        mParentDomain = (AreaDomain) getIntent().getSerializableExtra("area_domain");
        sendAreaListRequest();
    }

    private void sendAreaListRequest() {
        getmLoadingDialog().show();
        // The body {"parentid": <parent id>} goes as UTF-8 JSON to Urls.WEB_ULR +
        // /user/<userId>/area/2.
        Map<String,String> valueMap = new HashMap<>();
        valueMap.put("parentid",mParentDomain.getId());
        try {
            String userId = PrefHelper.getUserId(this);
            String url = "/user/" + userId +"/area/2";
            SirunHttpClient.post(
                    this,
                    Urls.WEB_ULR + url,
                    new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
                    "application/json;charset=utf-8",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            handleAreaListResultString(new String(responseBody));
                        }

                        @Override
                        public void onFailure(Throwable error, String responseBody) {
                            // On failure the dialog closes, the list stays as it was and no
                            // message is shown.
                            getmLoadingDialog().cancel();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    private void handleAreaListResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);

        // On a result of 1, srresult is parsed as an array of AreaDomain.
        if ((Integer) json.get("result") == 1) {
            String srresult = json.getString("srresult");
            mAreaDomainList = JSONArray.parseArray(
                    srresult,
                    AreaDomain.class);
            // A null or empty list leaves the ListView without a new adapter.
            if(mAreaDomainList != null && mAreaDomainList.size() > 0){
                mAdapter = new OwnInfoAreaAdapter(2);
                mAdapter.setmAreaDomainList(mAreaDomainList);
                mListView.setAdapter(mAdapter);
            }
        }
    }


    private void saveArea() {
        if(mSelectPosition == -1){
            Toast.makeText(this,"请选择地区",Toast.LENGTH_SHORT).show();
        }else{
            // 直辖市只保存下级地区名
            if(mParentDomain.getId().equals("110000") || mParentDomain.getId().equals("120000") || mParentDomain.getId().equals("310000") || mParentDomain.getId().equals("500000")){
                mAreaString = mAreaDomainList.get(mSelectPosition).getAreaname();
            }else{
                // Otherwise the parent name is prefixed, e.g. parent "P" and child "C" give "PC".
                mAreaString = mParentDomain.getAreaname() + mAreaDomainList.get(mSelectPosition).getAreaname();
            }
            // The network is checked here before saving, but not before the list request.
            if (CommonUtils.isNetworkConnection()) {
                sendModifyRequest();
            } else {
                Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendModifyRequest() {
        getmLoadingDialog().show();
        Map<String,String> valueMap = new HashMap<>();
        // The update body carries the built area text plus the parent's name as province.
        valueMap.put("area",mAreaString);
        Log.e("xqm",mAreaString+","+mParentDomain.getAreaname());
        valueMap.put("province",mParentDomain.getAreaname());
        String userId = PrefHelper.getUserId(this);
        try {
            SirunHttpClient.post(this, Urls.WEB_ULR + "user/" + userId +"/update", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleModifyResultString(new String(responseBody));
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

    private void handleModifyResultString(String resultString) {
        getmLoadingDialog().cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        // A save counts as done only when result is 1 and srresult is true; either check failing
        // gives the same failure toast.
        if (result == 1) {
            boolean isResult = json.getBoolean("srresult");
            if (isResult){
                // The broadcast with action modify_area_close is sent before finish, so any
                // receiver registered for that action is notified.
                Intent closerIntent = new Intent("modify_area_close");
                sendBroadcast(closerIntent);
                Toast.makeText(OwnInfoArea2Activity.this,"保存成功",Toast.LENGTH_SHORT).show();
                // Updates the application-wide user info so screens that read it later see the new
                // area.
                SirunAppAplication.getInstance().getmUserInfo().setArea(mAreaString);
                finish();
            }else {
                Toast.makeText(OwnInfoArea2Activity.this, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(OwnInfoArea2Activity.this, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void widgetClick(View v) {
        // Handles the back and save views; other ids fall through and do nothing.
        switch (v.getId()){
            case R.id.own_info_area_back:
                finish();
                break;
            case R.id.own_info_area_save:
                saveArea();
                break;
        }
    }
}

/*
 * Shows a car maintenance screen. initWidget sets the layout and calls initView, which finds the
 * views and then calls initData to attach a new CarMaintainAdapter, so the views exist before the
 * adapter is set. Six views use this activity as their click listener, and widgetClick acts on
 * three of them: back closes the screen, the order view opens CarMaintain4SActivity, and the
 * history icon opens CarMaintainHistoryActivity. A maintenance-reminder POST is also defined:
 * sendMaintainRemindRequest shows the loading dialog and sends it, and
 * handleMaintainRemindResultString dismisses the dialog and parses the JSON reply.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.CarMaintainAdapter;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.AddRequestHeader;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;
import ixlavik.huachen.app.androidn.widget.CustomListView;

import org.apache.http.Header;

public class CarMaintainActivity extends BaseActivity {
    private LinearLayout mBackLayout; 
    private ImageView  mHistoryView; 
    private CarMaintainAdapter mAdapter; 
    private CustomListView mListView;
    private TextView mCorrectListView;
    private TextView mCurDateView;
    private TextView mCorrectNumView;
    private TextView mCorrectView;
    private TextView mNum1View;
    private TextView mNum2View;
    private TextView mNum3View;
    private TextView mNum4View;
    private TextView mNum5View;
    private TextView mNum6View;
    private TextView mKmView;
    private TextView mTimeView;
    private TextView mNextDateView;
    private TextView mShopView;
    private TextView mOrderView;

    @Override
    public void initWidget() {
        // The layout must be set here, before initView looks views up by id, or findViewById would
        // return null for every one of them.
        setContentView(R.layout.car_maintain);
        initView();
    } 

    private void initView() {
        mCurDateView = (TextView)findViewById(R.id.car_maintain_cur_date);
        mListView = (CustomListView)findViewById(R.id.car_maintain_listview);
        mCorrectView = (TextView)findViewById(R.id.car_maintain_correct);
        mNum1View = (TextView)findViewById(R.id.car_maintain_num1);
        mNum2View = (TextView)findViewById(R.id.car_maintain_num2);
        mNum3View = (TextView)findViewById(R.id.car_maintain_num3);
        mNum4View = (TextView)findViewById(R.id.car_maintain_num4);
        mNum5View = (TextView)findViewById(R.id.car_maintain_num5);
        mNum6View = (TextView)findViewById(R.id.car_maintain_num6);
        mKmView = (TextView)findViewById(R.id.car_maintain_km);
        mTimeView = (TextView)findViewById(R.id.car_maintain_time);
        mNextDateView = (TextView)findViewById(R.id.car_maintain_next_date);
        mCorrectNumView = (TextView)findViewById(R.id.car_maintain_correct_num);
        mShopView = (TextView)findViewById(R.id.car_maintain_shop);
        mCorrectListView = (TextView)findViewById(R.id.car_maintain_correct_list);
        mOrderView = (TextView)findViewById(R.id.car_maintain_correct_order);
        mBackLayout = (LinearLayout)findViewById(R.id.car_maintain_back);
        mHistoryView = (ImageView)findViewById(R.id.car_maintain_history);

        // The activity itself listens on these six views; in widgetClick the correct, shop and
        // correct-list ids fall to the default branch, so clicking them does nothing.
        mBackLayout.setOnClickListener(this);
        mHistoryView.setOnClickListener(this);
        mCorrectView.setOnClickListener(this);
        mShopView.setOnClickListener(this);
        mCorrectListView.setOnClickListener(this);
        mOrderView.setOnClickListener(this);
        initData();
    }


    private void initData() {
        // Called last from initView, so mListView has already been found when the adapter is
        // attached.
        mAdapter = new CarMaintainAdapter();
        mListView.setAdapter(mAdapter);

    }

    private void sendMaintainRemindRequest() {
        // The dialog shown here is cancelled on both outcomes: directly in onFailure, and as the
        // first step of handleMaintainRemindResultString on success.
        getmLoadingDialog().show();
        // Headers go onto the shared client before the post, so this request carries them.
        AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
        String userId = PrefHelper.getUserId(this);
        String vinString = PrefHelper.getVehicleVin(this);
        // Relative path of the form dms/<userId>/<vin>/maintainRemind, with both parts read from
        // preferences; user 42 and VIN ABC give dms/42/ABC/maintainRemind.
        String url = "dms/" + userId + "/" + vinString + "/maintainRemind";
        SirunHttpClient.post(url, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String responseBody) {

                handleMaintainRemindResultString(new String(responseBody));
            }
            
            @Override
            public void onFailure(Throwable error, String responseBody) {

                getmLoadingDialog().cancel();
            }
        });
    }

    private void handleMaintainRemindResultString(String resultString) {
        getmLoadingDialog().cancel();

        DLog.e(resultString);
        // The reply must be a JSON object whose result field holds an integer for the cast below;
        // result 1 counts as success, and only then is srresult read.
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int result = (Integer) json.get("result");
        if(result == 1){
            json.getString("srresult");
        }

    }


    private void maintain4SIntent() {
        Intent maintain4SIntent = new Intent(this,CarMaintain4SActivity.class);
        startActivity(maintain4SIntent);
    }

    private void historyIntent() {
        Intent historyIntent = new Intent(this,CarMaintainHistoryActivity.class);
        startActivity(historyIntent);
    }
    
    @Override
    public void widgetClick(View v) {
        // Dispatch is by view id, and only the back, order and history ids have an action.
        switch(v.getId()) {
        case R.id.car_maintain_back:
            finish();
            break;
        case R.id.car_maintain_correct_order:
            maintain4SIntent();
            break;
        case R.id.car_maintain_history:
            historyIntent();
            break;
        default:
            break;
        }

    }


}

/*
 * Loads a vehicle's maintenance and repair history from the server and shows it under three tabs:
 * all records, maintenance only and repairs only. The tabs are radio buttons built at runtime, and
 * each tab has its own ListView, adapter and result list. Selecting a tab slides an indicator line
 * under it and sends a request. Every request posts the same VIN to the same history URL. The tabs
 * differ only in how their response handler filters the records by type. A handler changes the
 * screen only if its tab is still the checked one when the response arrives.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.CarMaintainHistoryAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.MainTainHistoryDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class CarMaintainHistoryActivity extends BaseActivity
{
	/**列表*/
	private ListView mListView;
	/**
	 * Each tab has its own list view, and a handler makes its own list visible and hides the other
	 * two.
	 */
	private ListView mListView2;
	private ListView mListView3;
	/**分类头*/
    private RadioGroup mRadioGroup;
    private ImageView mLineView;
    /**
     * mIndicatorWidth is one third of the screen width, the width of each tab.
     * currentIndicatorLeft is the x offset the indicator was last animated to, and it is the start
     * point of the next slide.
     */
    private int mIndicatorWidth,currentIndicatorLeft = 0;
    private LinearLayout mBackLayout;
    private LayoutInflater mInflater;
	/**
	 * These hold the raw parsed responses for tabs 0, 1 and 2. Lists 2 and 3 are filtered into new
	 * lists before they are shown.
	 */
	private List<MainTainHistoryDomain> mMainTainHistoryDomainList, mMainTainHistoryDomainList2, mMainTainHistoryDomainList3;
	private CarMaintainHistoryAdapter mAdapter;
	private CarMaintainHistoryAdapter mAdapter2;
	private CarMaintainHistoryAdapter mAdapter3;
	
    @Override
    public void initWidget()
    {
        setContentView(R.layout.car_maintain_history);
        // The adapters are created before initView, because checking the first tab during setup
        // can reach the tab listener, and that listener calls mAdapter.
        mAdapter = new CarMaintainHistoryAdapter();
        mAdapter2 = new CarMaintainHistoryAdapter();
        mAdapter3 = new CarMaintainHistoryAdapter();
        initView();
        // 汽车保养信息
        sendHistoryListRequest();
    }

    private void initView()
    {
    	mBackLayout = (LinearLayout) findViewById(R.id.maintain_history_back);
    	mListView = (ListView) findViewById(R.id.maintain_history_listview);
    	mListView2 = (ListView) findViewById(R.id.maintain_history_listview2);
    	mListView3 = (ListView) findViewById(R.id.maintain_history_listview3);
    	mRadioGroup = (RadioGroup) findViewById(R.id.maintain_history_content);
    	mLineView = (ImageView) findViewById(R.id.maintain_history_indicator);

    	mBackLayout.setOnClickListener(this);
    	initData();
    }

    private void initData()
    {
    	initCategoryParams();
    }
    
    private void initCategoryParams()
    {
        // 计算底部横线宽度,分类头分为3份
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide screen gives 360 px per tab and for the indicator.
        mIndicatorWidth = (int) dm.widthPixels / 3;
        
        ViewGroup.LayoutParams cursor_Params = mLineView.getLayoutParams();
        cursor_Params.width = mIndicatorWidth;// 初始化滚动条宽度
        mLineView.setLayoutParams(cursor_Params);
        // The inflater must be set before initCategoryData, which uses it to inflate each tab.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int layoutId)
            {
                // 移动指针线
                if (CarMaintainHistoryActivity.this.mRadioGroup.getChildAt(layoutId) != null)
                {
                    // The indicator slides from its previous left edge to the chosen button's left
                    // edge. With 360 px tabs, moving from tab 0 to tab 2 animates from 0 to 720.
                    TranslateAnimation animation =
                        new TranslateAnimation(currentIndicatorLeft, ((RadioButton) CarMaintainHistoryActivity.this.mRadioGroup
                            .getChildAt(layoutId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // fillAfter keeps the line at its end position. Without it the line would snap
                    // back to its start when the animation ends.
                    animation.setFillAfter(true);
                    mLineView.startAnimation(animation);
                    // The new left edge is saved so the next animation starts from where this one
                    // stopped.
                    currentIndicatorLeft =
                        ((RadioButton) CarMaintainHistoryActivity.this.mRadioGroup.getChildAt(layoutId)).getLeft();
                    String cid = "" + layoutId;
                    Log.e("xqm", ""+cid);
                    if (cid.equals("1"))
                    {
                    	Log.e("xqm", ""+cid);
                    	// Every branch sets the flag on the first adapter. Tabs 1 and 2 also get
                    	// their own adapter's flag in their response handlers.
                    	mAdapter.setsFlag("1");
                    	sendHistoryListRequest2();
                    }
                    else if (cid.equals("2"))
					{
                    	Log.e("xqm", ""+cid);
                    	mAdapter.setsFlag("2");
                    	sendHistoryListRequest3();
					}
                    else if (cid.equals("0"))
					{
                    	mAdapter.setsFlag("0");
                    	sendHistoryListRequest();
					}
                }
            }
        });
        initCategoryData();
    }
    
    /**
     * 初始化分类界面头
     */
    private void initCategoryData()
    {
        // Existing children are removed first, so rebuilding the tabs does not add a second set of
        // buttons.
        mRadioGroup.removeAllViews();
        // 获取组头列表内容
        String[] tabTitle = {"全部", "汽车保养", "汽车维修"};
        for (int layoutId = 0; layoutId < tabTitle.length; layoutId++)
        {
            RadioButton rb =
                (RadioButton) mInflater.inflate(R.layout.sirun_tab_item, null);
            // The id equals the index, which the checked-change listener and the handlers'
            // getCheckedRadioButtonId() comparisons depend on.
            rb.setId(layoutId);
            rb.setText(tabTitle[layoutId]);
            // Each tab is as wide as the indicator, so the indicator lines up under one tab at a
            // time.
            rb.setLayoutParams(new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            mRadioGroup.addView(rb);
        }
        // Tab 0 ("all") starts out selected.
        RadioButton rb = (RadioButton) mRadioGroup.getChildAt(0);
        rb.setChecked(true);
    }

    @Override
    public void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.maintain_history_back:
                finish();
                break;
        }
    }

	/** 全部保养维修记录请求 */
	private void sendHistoryListRequest()
	{
		// The body is a JSON object with one key, "vin", read from preferences. The user id goes
		// into the URL path instead.
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("vin", PrefHelper.getVehicleVin(getApplicationContext()));
		try
		{
			SirunHttpClient.post(getApplicationContext(), Urls.WEB_ULR + "dms/"
					+ PrefHelper.getUserId(getApplicationContext())
					+ "/maintain/history", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody)
				{
					handle4SListResultString(new String(responseBody));
				}

				// On failure nothing is shown or logged, so the list keeps whatever it displayed
				// before.
				@Override
				public void onFailure(Throwable error, String responseBody)
				{
				}
			});
		}
		catch (UnsupportedEncodingException e)
		{
			// Reached only if the StringEntity constructor rejects the "UTF-8" charset name.
			DLog.e(e.toString());
		}
	}

	private void handle4SListResultString(String resultString)
	{
		DLog.e(resultString);
		// The response must be a JSON object whose "result" is an integer. Only the value 1 is
		// handled, and any other value leaves the screen unchanged.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if (((Integer) json.get("result")).intValue() == 1)
		{
			String srresult = json.getString("srresult");
			mMainTainHistoryDomainList = JSON.parseArray(srresult, MainTainHistoryDomain.class);
			// The parsed list is always stored, but it is shown only if tab 0 is still checked. A
			// late response for a tab the user has left is therefore not displayed.
			if (mMainTainHistoryDomainList != null && mRadioGroup.getCheckedRadioButtonId() == 0)
			{
				mListView.setVisibility(View.VISIBLE);
				mListView2.setVisibility(View.GONE);
				mListView3.setVisibility(View.GONE);
				mAdapter.setmMainTainHistoryDomainList(mMainTainHistoryDomainList);
				mListView.setAdapter(mAdapter);
			}
		}
	}
	
	/** 保养记录请求 */
	private void sendHistoryListRequest2()
	{
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("vin", PrefHelper.getVehicleVin(getApplicationContext()));
		try
		{
			SirunHttpClient.post(getApplicationContext(), Urls.WEB_ULR + "dms/"
					+ PrefHelper.getUserId(getApplicationContext())
					+ "/maintain/history", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody)
				{
					handle4SListResultString2(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody)
				{
				}
			});
		}
		catch (UnsupportedEncodingException e)
		{
			DLog.e(e.toString());
		}
	}

	private void handle4SListResultString2(String resultString)
	{
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if (((Integer) json.get("result")).intValue() == 1)
		{
			String srresult = json.getString("srresult");
			mMainTainHistoryDomainList2 = JSON.parseArray(srresult, MainTainHistoryDomain.class);
			// The same VIN request returns all records, and this tab keeps only the ones for
			// itself.
			if (mMainTainHistoryDomainList2 != null && mRadioGroup.getCheckedRadioButtonId() == 1)
			{
				List<MainTainHistoryDomain> mmmm = new ArrayList<MainTainHistoryDomain>();
				for (int i = 0; i < mMainTainHistoryDomainList2.size(); i++)
				{
					// A record is kept when its mtType is non-null and contains "保养". For example,
					// a type of "汽车保养" passes, while "汽车维修" or a null type is skipped.
					if (mMainTainHistoryDomainList2.get(i).getMtType() != null && mMainTainHistoryDomainList2.get(i).getMtType().contains("保养") == true)
					{
						// Each kept record is copied into a new object holding only address,
						// mileage, time and type. Any other fields of the parsed record are not
						// carried over.
						MainTainHistoryDomain jjj = new MainTainHistoryDomain();
						jjj.setMtAdress(mMainTainHistoryDomainList2.get(i).getMtAdress());
						jjj.setMtMile(mMainTainHistoryDomainList2.get(i).getMtMile());
						jjj.setMtTime(mMainTainHistoryDomainList2.get(i).getMtTime());
						jjj.setMtType(mMainTainHistoryDomainList2.get(i).getMtType());
						mmmm.add(jjj);
					}
				}
				mListView.setVisibility(View.GONE);
				mListView2.setVisibility(View.VISIBLE);
				mListView3.setVisibility(View.GONE);
				mAdapter2.setmMainTainHistoryDomainList(mmmm);
				// The flag "1" marks this adapter's list as the maintenance view.
				mAdapter2.setsFlag("1");
				mListView2.setAdapter(mAdapter2);
			}
		}
	}
	
	/** 维修记录请求 */
	private void sendHistoryListRequest3()
	{
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("vin", PrefHelper.getVehicleVin(getApplicationContext()));
		try
		{
			SirunHttpClient.post(getApplicationContext(), Urls.WEB_ULR + "dms/"
					+ PrefHelper.getUserId(getApplicationContext())
					+ "/maintain/history", new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler()
			{

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody)
				{
					handle4SListResultString3(new String(responseBody));
				}

				@Override
				public void onFailure(Throwable error, String responseBody)
				{
				}
			});
		}
		catch (UnsupportedEncodingException e)
		{
			DLog.e(e.toString());
		}
	}

	private void handle4SListResultString3(String resultString)
	{
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if (((Integer) json.get("result")).intValue() == 1)
		{
			String srresult = json.getString("srresult");
			mMainTainHistoryDomainList3 = JSON.parseArray(srresult, MainTainHistoryDomain.class);
			if (mMainTainHistoryDomainList3 != null && mRadioGroup.getCheckedRadioButtonId() == 2)
			{
				List<MainTainHistoryDomain> mmmm = new ArrayList<MainTainHistoryDomain>();
				for (int i = 0; i < mMainTainHistoryDomainList3.size(); i++)
				{
					// This has the same rule as the maintenance tab, but it keeps records whose
					// mtType contains "维修".
					if (mMainTainHistoryDomainList3.get(i).getMtType() != null && mMainTainHistoryDomainList3.get(i).getMtType().contains("维修") == true)
					{
						MainTainHistoryDomain jjj = new MainTainHistoryDomain();
						jjj.setMtAdress(mMainTainHistoryDomainList3.get(i).getMtAdress());
						jjj.setMtMile(mMainTainHistoryDomainList3.get(i).getMtMile());
						jjj.setMtTime(mMainTainHistoryDomainList3.get(i).getMtTime());
						jjj.setMtType(mMainTainHistoryDomainList3.get(i).getMtType());
						mmmm.add(jjj);
					}
				}
				mListView.setVisibility(View.GONE);
				mListView2.setVisibility(View.GONE);
				mListView3.setVisibility(View.VISIBLE);
				mAdapter3.setmMainTainHistoryDomainList(mmmm);
				// The flag "2" marks this adapter's list as the repair view.
				mAdapter3.setsFlag("2");
				mListView3.setAdapter(mAdapter3);
			}
		}
	}
}

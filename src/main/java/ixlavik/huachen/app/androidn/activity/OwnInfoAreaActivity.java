/*
 * Shows a server-supplied list of areas and, when one is tapped, opens OwnInfoArea2Activity with
 * that AreaDomain in the intent extras. initWidget sets the layout, wires the list and back
 * button, registers a broadcast receiver, and then posts a request whose body asks for parentid 0.
 * The response handler fills mAreaDomainList and hands the same list to the adapter, so a tapped
 * position indexes straight into it. A "modify_area_close" broadcast finishes the screen, and
 * onDestroy unregisters the receiver that initData registered.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.adapter.OwnInfoAreaAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.AreaDomain;
import ixlavik.huachen.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.huachen.app.androidn.log.DLog;
import ixlavik.huachen.app.androidn.utils.CommonUtils;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 选择地区
 * 
 * 
 */
public class OwnInfoAreaActivity extends BaseActivity {
	
	private LinearLayout mBackLayout;
	
	private ListView mListView;
	
	/**
	 * Set only by handleAreaListResultString, so it is null until a successful reply arrives; the
	 * adapter shares this list, which keeps click positions aligned with list entries.
	 */
	private List<AreaDomain> mAreaDomainList;
	
	private OwnInfoAreaAdapter mAdapter;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_info_area);
		initView();
	}
	
	private void initView() {
		mBackLayout = (LinearLayout)findViewById(R.id.own_info_area_back);
		mListView = (ListView)findViewById(R.id.own_info_area_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent =new Intent();
				mIntent.setClass(OwnInfoAreaActivity.this, OwnInfoArea2Activity.class);
				Bundle bundle = new Bundle();  
				// The cast throws ClassCastException at runtime unless the AreaDomain object
				// implements Serializable; the entry travels under the key area_domain.
				bundle.putSerializable("area_domain", (Serializable) mAreaDomainList.get(position)); 
				mIntent.putExtras(bundle); 
				startActivity(mIntent);
			}
		});
		mBackLayout.setOnClickListener(this);
		
		initData();
	}
	
	private void initData() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("modify_area_close");
		// Registration here is paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException, so initData must run
		// before the activity is destroyed.
		registerReceiver(receiver, mIntentFilter);
		
		sendAreaListRequest();
	}
	
	/**
	 * 地址列表
	 */
	
	private void sendAreaListRequest() {
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// The body carries only this field, with the string value 0, serialized to JSON and sent
		// as UTF-8.
		valueMap.put("parentid", "0");
		try {
			String userId = PrefHelper.getUserId(OwnInfoAreaActivity.this);
			String url = "/user/" + userId + "/area/1";
			SirunHttpClient.post(OwnInfoAreaActivity.this,
					Urls.WEB_ULR + url,
					new StringEntity(CommonUtils
							.mapToJson(valueMap), "UTF-8"),
							"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							handleAreaListResultString(new String(responseBody));
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							// A failed request only closes the dialog, so the list stays empty and
							// no message is shown.
							getmLoadingDialog().cancel();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}
	
	private void handleAreaListResultString (String result) {
		getmLoadingDialog().cancel();
		DLog.e(result);
		JSONObject resultObject = (JSONObject) JSON.parse(result);
		// The reply must parse to a JSON object whose result field is an Integer; any other shape
		// throws here.
		int resultStatus = (Integer) resultObject.get("result");
		if (resultStatus == 1) {
			String srresult = resultObject.getString("srresult");
			mAreaDomainList = JSONArray.parseArray(srresult, AreaDomain.class);
			// A null or empty array still replaces mAreaDomainList but leaves the list view
			// without an adapter, so nothing is shown.
			if ((null != mAreaDomainList) && (mAreaDomainList.size() > 0)) {
				mAdapter = new OwnInfoAreaAdapter(1);
				mAdapter.setmAreaDomainList(mAreaDomainList);
				mListView.setAdapter(mAdapter);
			}
		}
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any intent carrying the registered action closes this screen, whatever its extras.
			finish();
		}

	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.own_info_area_back:
            finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}

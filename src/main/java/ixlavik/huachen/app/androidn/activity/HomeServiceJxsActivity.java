/*
 * Fetches nearby dealers from the server once and filters them on the phone by the search text.
 * initData fills the search box from the intent and sends the request. The reply handler parses
 * the shops into mMaintainDomains and calls showShops, which builds mShowDomains and points the
 * adapter at it. Later search clicks only filter the list again, unless the first fetch left no
 * list. A row tap marks the row and opens the map page for the dealer at that position in
 * mShowDomains.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.HomeServiceJxsAdapter;
import ixlavik.huachen.app.androidn.config.Urls;
import ixlavik.huachen.app.androidn.domian.Maintain4SDomain;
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

/**
 * 经销商查询：dealers near the phone's last location. The search text (first the "carSearch"
 * extra) keeps the dealers whose name or address contains it; a tap opens the dealer's map page.
 */
public class HomeServiceJxsActivity extends BaseActivity {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mSearchText;
	private TextView mSearchView;
	private ListView mListView;
	private TextView mEmptyView;
	private HomeServiceJxsAdapter mAdapter;
	/**
	 * All dealers of the last reply; mShowDomains holds the rows on screen.
	 */
	private List<Maintain4SDomain> mMaintainDomains;
	private List<Maintain4SDomain> mShowDomains;

	@Override
	public void initWidget() {
		setContentView(R.layout.home_servicejxs_search);
		mBarView = findViewById(R.id.home_servicejxs_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mSearchText = (EditText) findViewById(R.id.home_servicejxs_search_text);
		mSearchView = (TextView) findViewById(R.id.home_servicejxs_search_view);
		mListView = (ListView) findViewById(R.id.home_servicejxs_listview);
		mEmptyView = (TextView) findViewById(R.id.home_servicejxs_empty);
		mBackLayout.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				detail(position);
			}
		});
		initData();
	}

	private void initData() {
		mTitleView.setText("经销商查询");
		// A null extra leaves the box empty, so the first reply is shown unfiltered.
		mSearchText.setText(getIntent().getStringExtra("carSearch"));
		send4SListRequest();
	}

	private void send4SListRequest() {
		// Without a network the request is skipped before the loading dialog is shown, so there is
		// nothing to cancel.
		if (!CommonUtils.isNetworkConnection()) {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Cancelled by either the success handler or the failure handler.
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// The phone position the service page stored at its last location fix.
		valueMap.put("lng", SirunAppAplication.getInstance().getmLongitude());
		valueMap.put("lat", SirunAppAplication.getInstance().getmLatitude());
		valueMap.put("vin", PrefHelper.getVehicleVin(this));
		// Only the first page of 10 dealers is requested; this screen does no paging.
		valueMap.put("currentIndex", "1");
		valueMap.put("pageSize", "10");
		try {
			// The user id is part of the path, and the map goes out as a UTF-8 JSON body.
			SirunHttpClient.post(this, Urls.WEB_ULR + "dms/" + PrefHelper.getUserId(this) + "/searchNearbyShop",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							handle4SListResultString(responseBody);
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							Toast.makeText(HomeServiceJxsActivity.this, "查询失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// Reached only if the JSON body cannot be encoded as UTF-8.
			DLog.e(e.toString());
		}
	}

	private void handle4SListResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// A "result" of 1 means success; "srresult" holds a second JSON document as a string,
		// which is parsed again to reach its "shops" array.
		int status = (Integer) json.get("result");
		if (status == 1) {
			String srresult = json.getString("srresult");
			String shops = ((JSONObject) JSON.parse(srresult)).getString("shops");
			mMaintainDomains = JSON.parseArray(shops, Maintain4SDomain.class);
		} else {
			// Any other status clears the list, so the next search click fetches again instead of
			// filtering.
			mMaintainDomains = null;
		}
		// Called on both paths, so a reply without dealers still shows the empty view.
		showShops();
	}

	/**
	 * Shows the dealers that match the search text; an empty text shows them all.
	 */
	private void showShops() {
		// contains with an empty keyword is true for every string, so an empty box keeps every
		// dealer.
		String keyword = mSearchText.getText().toString().trim();
		// A fresh list on each call, so the adapter's rows and the tap positions in detail refer
		// to the same filtered list.
		mShowDomains = new ArrayList<Maintain4SDomain>();
		if (mMaintainDomains != null) {
			for (Maintain4SDomain domain : mMaintainDomains) {
				// Concatenation with "" turns a null name or address into the text "null", so a
				// null field does not throw here; a dealer matches if either field contains the
				// keyword.
				if (("" + domain.getMd_name()).contains(keyword) || ("" + domain.getMd_address()).contains(keyword)) {
					mShowDomains.add(domain);
				}
			}
		}
		// An empty list covers both a failed reply and a filter that matched nothing.
		if (mShowDomains.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
		// Created once; later calls swap in the new filtered list and clear the highlighted row,
		// since old positions no longer match.
		if (mAdapter == null) {
			mAdapter = new HomeServiceJxsAdapter();
			mAdapter.setmMainTains(mShowDomains);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.setmMainTains(mShowDomains);
			mAdapter.setmSelectPosition(-1);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the dealer on the shop map page, with the extras HomeOwnMyFourFragment passes there
	 * (md_location is "lat,lon"; that page reads "lat" as longitude and "lon" as latitude).
	 */
	private void detail(int position) {
		// Highlights the tapped row before leaving, so it is still marked when the user comes
		// back.
		mAdapter.setmSelectPosition(position);
		mAdapter.notifyDataSetChanged();
		// The position comes from the list view, whose rows are mShowDomains, so the index is in
		// range.
		Maintain4SDomain domain = mShowDomains.get(position);
		Intent detailIntent = new Intent(this, HomeRankTemp2Activity.class);
		// For example, "39.9,116.4" puts "116.4" in "lat" and "39.9" in "lon".
		detailIntent.putExtra("lat", domain.getMd_location().split(",")[1] + "");
		detailIntent.putExtra("lon", domain.getMd_location().split(",")[0] + "");
		detailIntent.putExtra("mdname", domain.getMd_name() + "");
		detailIntent.putExtra("mdaddress", domain.getMd_address() + "");
		detailIntent.putExtra("mdphone", domain.getMd_phone() + "");
		detailIntent.putExtra("shopid", domain.getMd_id() + "");
		startActivity(detailIntent);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.home_servicejxs_search_view:
			// The dealer list is fetched once; later searches only filter it.
			if (mMaintainDomains == null) {
				send4SListRequest();
			} else {
				showShops();
			}
			break;
		default:
			break;
		}
	}
}

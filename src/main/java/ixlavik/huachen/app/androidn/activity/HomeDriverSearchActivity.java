/*
 * Lets the user search places with the AMap POI search and send one chosen place to the car. A
 * search click runs searchPoi, which shows the shared loading dialog and starts an asynchronous
 * query. onPoiSearched then cancels the dialog, replaces mPoiItems and resets the selection. A row
 * tap stores its index in mSelectPosition and in the adapter so the row is highlighted, and the
 * send click reads that index back from mPoiItems. Each result clears the index, because it only
 * has meaning against the list of the latest result.
 */
package ixlavik.huachen.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.HomeDriverSearchAdapter;
import ixlavik.huachen.app.androidn.utils.ToastUtil;

import java.util.List;

/**
 * 地点搜索 from the find-car screens: map search for places around the last known location. A tap
 * selects a place and "发送到车" sends it to the car.
 */
public class HomeDriverSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mSearchText;
	private TextView mSearchView;
	private ListView mListView;
	private TextView mEmptyView;
	private TextView mSendView;
	private HomeDriverSearchAdapter mAdapter;
	private List<PoiItem> mPoiItems;
	/**
	 * -1 until a row is tapped.
	 */
	private int mSelectPosition = -1;

	@Override
	public void initWidget() {
		setContentView(R.layout.home_driver_search);
		mBarView = findViewById(R.id.home_driver_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mSearchText = (EditText) findViewById(R.id.home_driver_search_text);
		mSearchView = (TextView) findViewById(R.id.home_driver_search_view);
		mListView = (ListView) findViewById(R.id.home_driver_listview);
		mEmptyView = (TextView) findViewById(R.id.home_driver_empty);
		mSendView = (TextView) findViewById(R.id.home_driver_send);
		mBackLayout.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mSendView.setOnClickListener(this);
		// The listener only records the position; nothing leaves this screen until the separate
		// send click.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectPosition = position;
				// The adapter keeps its own copy of the index to mark the row;
				// notifyDataSetChanged redraws the rows so the mark moves from the old row to the
				// new one.
				mAdapter.setmSelectPosition(position);
				mAdapter.notifyDataSetChanged();
			}
		});
		initData();
	}

	private void initData() {
		mTitleView.setText("地点搜索");
	}

	/**
	 * Searches the text around the last known location (5 km), or without a bound when none is
	 * known yet. The result arrives in onPoiSearched.
	 */
	private void searchPoi() {
		String keyword = mSearchText.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showShort(this, "请输入搜索内容");
			return;
		}
		// Empty type and city leave the query bound only by the keyword and, when set, the search
		// circle; page size 20 caps the rows of one reply.
		PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
		query.setPageSize(20);
		PoiSearch poiSearch = new PoiSearch(this, query);
		String latitude = SirunAppAplication.getInstance().getmLatitude();
		String longitude = SirunAppAplication.getInstance().getmLongitude();
		// Both coordinates must be present; with either one empty the search runs without a bound.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			poiSearch.setBound(new PoiSearch.SearchBound(
					new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude)), 5000));
		}
		poiSearch.setOnPoiSearchListener(this);
		// Shown before the request starts, so it is up before onPoiSearched cancels it.
		getmLoadingDialog().show();
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		getmLoadingDialog().cancel();
		// 1000 is AMap's success code.
		if (rCode == 1000 && result != null && result.getPois() != null && result.getPois().size() > 0) {
			mPoiItems = result.getPois();
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			mPoiItems = null;
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
		}
		// Cleared on every result, a failed one included, so sendToCar never reads an index taken
		// from an older list.
		mSelectPosition = -1;
		// On an empty or failed result the adapter keeps its old rows, but the list view is hidden
		// and the selection is -1, so none of them can be sent.
		if (mPoiItems != null) {
			// The adapter is created on the first non-empty result and reused afterwards; a reused
			// adapter also gets its own selection reset.
			if (mAdapter == null) {
				mAdapter = new HomeDriverSearchAdapter();
				mAdapter.setPoiItems(mPoiItems);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.setPoiItems(mPoiItems);
				mAdapter.setmSelectPosition(-1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only list searches are started here, so single-item results need no handling.
	 */
	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	/**
	 * Sends the chosen place's title, phone, address snippet and coordinates through the
	 * application object, which is also handed the loading dialog.
	 */
	private void sendToCar() {
		if (mSelectPosition < 0) {
			ToastUtil.showShort(this, "请选择地址");
			return;
		}
		// mSelectPosition is set only by a tap on the list that shows mPoiItems, so the index lies
		// within it here.
		PoiItem poiItem = mPoiItems.get(mSelectPosition);
		// Coordinates become text by concatenation with "", so latitude 31.2 is sent as "31.2".
		SirunAppAplication.getInstance().sendPOIRequest(getmLoadingDialog(), poiItem.getTitle(), poiItem.getTel(),
				poiItem.getSnippet(), "" + poiItem.getLatLonPoint().getLatitude(),
				"" + poiItem.getLatLonPoint().getLongitude());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.home_driver_search_view:
			searchPoi();
			break;
		case R.id.home_driver_send:
			sendToCar();
			break;
		default:
			break;
		}
	}
}

/*
 * Lets the user choose the weekdays a fence repeats on. initData builds seven RailCycleDomain
 * entries, Sunday through Saturday, each with value 1 to 7 and starting at status 1. Tapping a row
 * flips that day between status 1 and 2 and redraws the list. Save collects the days with status 2
 * into a TreeMap keyed by value, stores it on the application instance and closes the screen. Back
 * closes without storing anything.
 */
package ixlavik.huachen.app.androidn.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnSettingRailCycleAdapter;
import ixlavik.huachen.app.androidn.domian.RailCycleDomain;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class OwnSettingRailCycleActivity extends BaseActivity {

	private LinearLayout mBackLayout;
	private ListView mListView;
	private ImageView mSaveView;
	private OwnSettingRailCycleAdapter mAdapter;
	private List<RailCycleDomain> mCycleDomains;
	/**
	 * The three arrays are read together by index: index 2 gives label "周二", short form "二" and
	 * value 3.
	 */
	private String times[] = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	private String timeValues[] = { "日", "一", "二", "三", "四", "五", "六" };
	private int timeInts[] = { 1, 2, 3, 4, 5, 6, 7 };

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_rail_cycle);
		mBackLayout = (LinearLayout) findViewById(R.id.own_rail_cycle_back);
		mListView = (ListView) findViewById(R.id.own_rail_cycle_listview);
		mSaveView = (ImageView) findViewById(R.id.own_rail_cycle_save);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mAdapter == null) {
					mAdapter = new OwnSettingRailCycleAdapter();
				}
				// Status 2 marks a selected day and 1 an unselected one; each tap swaps between
				// them.
				if (mCycleDomains.get(position).getStatus() == 2) {
					mCycleDomains.get(position).setStatus(1);
				} else {
					mCycleDomains.get(position).setStatus(2);
				}
				mAdapter.setmCycleDomains(mCycleDomains);
				mAdapter.notifyDataSetChanged();
			}

		});
		mBackLayout.setOnClickListener(this);
		mSaveView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mCycleDomains = new ArrayList<RailCycleDomain>();
		for (int i = 0; i < times.length; i++) {
			RailCycleDomain cycleDomain = new RailCycleDomain();
			cycleDomain.setTime(times[i]);
			cycleDomain.setStatus(1);
			cycleDomain.setValue(timeInts[i]);
			cycleDomain.setTimeValue(timeValues[i]);
			mCycleDomains.add(cycleDomain);
		}
		mAdapter = new OwnSettingRailCycleAdapter();
		mAdapter.setmCycleDomains(mCycleDomains);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 保存选中的围栏周期
	 */
	private void saveCycleDomain() {
		// The TreeMap orders days by value whatever order they were tapped in. Picking Saturday
		// (7) then Monday (2) stores keys 2 then 7. With nothing selected, an empty map is stored.
		TreeMap<Integer, RailCycleDomain> cycleDomains = new TreeMap<Integer, RailCycleDomain>();
		for (int i = 0; i < mCycleDomains.size(); i++) {
			RailCycleDomain cycleDomain = mCycleDomains.get(i);
			if (cycleDomain.getStatus() == 2) {
				cycleDomains.put(cycleDomain.getValue(), cycleDomain);
			}
		}
		SirunAppAplication.getInstance().setmCycleDomans(cycleDomains);
		finish();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.own_rail_cycle_back:
			finish();
			break;
		case R.id.own_rail_cycle_save:
			saveCycleDomain();
			break;
		}
	}
}

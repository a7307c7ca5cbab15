/*
 * Hosts a car page and a track page in a pager, with page 0 for the car and page 1 for the track;
 * tapping a tab calls changeTabBg, which sets the tab backgrounds, the page, mType and flag
 * together. flag is the shared state that the back key and the refresh button read: when it is
 * "guiji" (track page shown) they return to page 0 through changeFragment, and otherwise they
 * finish the activity. The search icon opens HomeDriverSearchActivity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeDriverCarFragment;
import ixlavik.huachen.app.androidn.fragment.HomeDriverTrackFragment;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen: the car page and the track page; the tab buttons swap backgrounds and pages,
 * and back or refresh from the "guiji" state returns to the first tab.
 */
public class CarAddressActivity extends FragmentActivity implements
		View.OnClickListener {

	@SuppressWarnings("unused")
	private HomeManagerActivity mManagerActivity;

	private CustomViewPager mViewPager;
	private LinearLayout mTrackLayout, mCarLayout;
	private ImageView mMenuView, mRefreshView;
	/**
	 * Only changeTabBg writes this, and it only ever sets 1 or 2.
	 */
	private int mType = 1;// 1：车辆 2：轨迹
	/**
	 * Empty until a tab or changeFragment sets it; any value other than "guiji", the empty start
	 * value included, makes back and refresh close the screen.
	 */
	private String flag = "";

	private List<Fragment> mTabPagerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirun_driver_layout);
		initView();
	}

	private void initView() {
		mTrackLayout = (LinearLayout) findViewById(R.id.driver_track);
		mCarLayout = (LinearLayout) findViewById(R.id.driver_car);
		mMenuView = (ImageView) findViewById(R.id.driver_search);
		mViewPager = (CustomViewPager) findViewById(R.id.driver_manager_pager);
		mRefreshView = (ImageView) findViewById(R.id.driver_refresh);
		mCarLayout.setOnClickListener(this);
		mMenuView.setOnClickListener(this);
		mTrackLayout.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mTabPagerList = new ArrayList<Fragment>();
		mTabPagerList.add(new HomeDriverCarFragment());
		mTabPagerList.add(new HomeDriverTrackFragment());
		// The adapter reads mTabPagerList, so the list must be filled before this call.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		// Apart from this, pages change only through changeTabBg and changeFragment, which keep
		// the backgrounds and flag in step with the page shown.
		mViewPager.setPagingEnabled(false);
	}

	/**
	 * fragment跳转
	 */
	public void changeFragment() {
		mCarLayout.setBackgroundResource(R.mipmap.ic_driver_left);
		mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
		mViewPager.setCurrentItem(0);
		flag = "xingcheng";
	}

	private void changeTabBg(int type) {
		this.mType = type;
		if (type == 1) {
			mCarLayout.setBackgroundResource(R.mipmap.ic_driver_left);
			mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
			mViewPager.setCurrentItem(0);
			flag = "xingcheng";
		} else {
			mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
			mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
			mViewPager.setCurrentItem(1);
			flag = "guiji";
		}
	}

	private void handleMenuViewClick() {
		// mType only ever holds 1 or 2, so this condition always passes and every tap opens the
		// search screen.
		if (mType == 1 || mType == 2) {
			Intent searchIntent = new Intent(getApplicationContext(),
					HomeDriverSearchActivity.class);
			startActivity(searchIntent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_car:
			changeTabBg(1);
			break;
		case R.id.driver_track:
			changeTabBg(2);
			break;
		case R.id.driver_search:
			handleMenuViewClick();
			break;
		case R.id.driver_refresh:
			// The refresh button behaves like the back key: from the track page it returns to the
			// car page, and anywhere else it closes the activity.
			if (flag.equals("guiji")) {
				changeFragment();
			} else {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("按下了back键   onKeyDown()");
			if (flag.equals("guiji")) {
				changeFragment();
				// Both branches handle the back key here and return false without calling super,
				// so the default back handling never runs.
				return false;
			} else {
				finish();
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Returns the two fragment instances created once in initData.
			return mTabPagerList.size();
		}

		@Override
		public Fragment getItem(int positon) {
			return mTabPagerList.get(positon);
		}
	}
}

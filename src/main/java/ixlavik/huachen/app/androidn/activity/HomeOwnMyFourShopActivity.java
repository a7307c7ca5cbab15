/*
 * Shows a two-page screen in which two header tabs switch a ViewPager between
 * HomeOwnMyFourFragment and HomeOwnMyFourScFragment. onClick sends tab clicks to changeTabBg,
 * which restyles the tabs, moves the pager and records the current tab in mType.
 * handleMenuViewClick reads mType, so the search screen opens only while the first tab is active.
 * The refresh icon finishes the activity.
 */
package ixlavik.huachen.app.androidn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnMyFourFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnMyFourScFragment;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeOwnMyFourShopActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout mCarLayout;
    private LinearLayout mTrackLayout;
    private CustomViewPager mViewPager;
    private ImageView mRefreshView;
    private ImageView mMenuView;
    private List<Fragment> mTabPagerList;
    private HomeManagerActivity mManagerActivity;
    /**
     * Current tab, 1 for the first page and 2 for the second; it starts at 1 to match the first
     * page shown in initData.
     */
    private int mType = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sirun_myfour_layout);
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
        mTabPagerList.add(new HomeOwnMyFourFragment());
        mTabPagerList.add(new HomeOwnMyFourScFragment());
        mViewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
        // Page 0 is shown first, so mType's initial value of 1 agrees with the page until a tab is
        // clicked.
        mViewPager.setCurrentItem(0);
        mViewPager.setPagingEnabled(false);
    }

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == R.id.driver_car) {
            changeTabBg(1);
        } else if (paramView.getId() == R.id.driver_refresh) {
        	finish();
        } else if (paramView.getId() == R.id.driver_track) {
            changeTabBg(2);
        } else if (paramView.getId() == R.id.driver_search) {
            handleMenuViewClick();
        }
    }

    private void changeTabBg(int paramInt) {
        // The tab is recorded before any view changes, so handleMenuViewClick sees it even if the
        // views are not yet redrawn.
        mType = paramInt;
        if (paramInt == 1) {
            mCarLayout.setBackgroundResource(R.mipmap.ic_driver_left);
            mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
            mViewPager.setCurrentItem(0);
            // The menu view is shown only on the first-page branch. The search icon is only reset
            // on the first-page branch.
            mMenuView.setVisibility(View.VISIBLE);
            mMenuView.setBackgroundResource(R.mipmap.ic_driver_search);
        } else {
            mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
            mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
            mViewPager.setCurrentItem(1);
            mMenuView.setVisibility(View.GONE);
        }
    }

    private void handleMenuViewClick() {
        // On the second tab the menu view is hidden and mType is 2, so a click here does nothing.
        if (mType == 1) {
            // Uses the application context to launch HomeDriverSearchActivity, keeping the search
            // screen tied to no particular activity instance.
            Intent searchIntent = new Intent(this.getApplicationContext(), HomeDriverSearchActivity.class);
            startActivity(searchIntent);
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTabPagerList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instances created in initData, indexed 0 and 1 to match the
            // pages changeTabBg selects.
            return mTabPagerList.get(position);
        }
    }

}

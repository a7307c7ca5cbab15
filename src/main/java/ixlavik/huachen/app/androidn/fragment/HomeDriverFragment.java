/*
 * Hosts two fixed pages, the car finder and the track view, in a CustomViewPager with swiping
 * disabled, so pages change only through the tab views. changeTabBg is the single place that sets
 * mType, the tab backgrounds, the current page and the search icon, and both onClick and
 * notificationLocation go through it. The refresh button forwards to the host activity, which
 * request it sends depending on mType.
 */
package ixlavik.huachen.app.androidn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.activity.HomeDriverSearchActivity;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeDriverFragment extends Fragment implements View.OnClickListener,
        HomeManagerActivity.NotificationLocationListener{
    private LinearLayout mTrackLayout;
    private LinearLayout mCarLayout;
    private ImageView mMenuView;
    private ImageView mRefreshView;
    private CustomViewPager mViewPager;
    private HomeManagerActivity mManagerActivity;
    /**
     * 存放FRAGMENT 的列别
     */
    private List<Fragment> mTabPagerList ;
    /**
     * 1 means the car page is selected and any other value the track page; it starts at 1 to match
     * page 0.
     */
    private int mType = 1 ;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeManagerActivity or this cast throws; the fragment registers
        // itself there to be told to switch back to the car page.
        mManagerActivity = (HomeManagerActivity)getActivity();
        mManagerActivity.setNotificationLocationListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sirun_driver_layout, null);
        initView(view);
        return view;
     }

    private void initView(View view){
        mTrackLayout = (LinearLayout)view.findViewById(R.id.driver_track);
        mCarLayout = (LinearLayout)view.findViewById(R.id.driver_car);
        mMenuView = (ImageView)view.findViewById(R.id.driver_search);
        mViewPager = (CustomViewPager)view.findViewById(R.id.driver_manager_pager);
        mRefreshView = (ImageView)view.findViewById(R.id.driver_refresh);
        mCarLayout.setOnClickListener(this);
        mMenuView.setOnClickListener(this);
        mTrackLayout.setOnClickListener(this);
        mRefreshView.setOnClickListener(this);
        initData();
    }

    private void initData(){
        // List order fixes the page indices: 0 is the car page and 1 the track page, which
        // changeTabBg relies on.
        mTabPagerList = new ArrayList<Fragment>();
        mTabPagerList.add(new HomeDriverCarFragment());
        mTabPagerList.add(new HomeDriverTrackFragment());
        // The child fragment manager is used because these pages live inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(0);
        mViewPager.setPagingEnabled(false);
    }

    @Override
    public void notificationLocation() {
        changeTabBg(1);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the pre-built instances rather than creating new ones; arg0 must be 0 or 1.
            return mTabPagerList.get(arg0);
        }

        @Override
        public int getCount() {
            return mTabPagerList.size();
        }

    }
    private void changeTabBg(int type){
        mType = type;
        // Type 1 selects page 0 and shows the search icon; any other value selects page 1 and
        // hides it, as when the track tab passes 2.
        if(type == 1){
            mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
            mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
            mViewPager.setCurrentItem(0);
            mMenuView.setVisibility(View.VISIBLE);
            mMenuView.setBackgroundResource(R.mipmap.ic_driver_search);
            
        }else{
            mCarLayout.setBackgroundResource(R.mipmap.ic_driver_bar3);
            mTrackLayout.setBackgroundResource(R.mipmap.ic_driver_bar2);
            mViewPager.setCurrentItem(1);
            mMenuView.setVisibility(View.GONE);
        }
    }

    private void handleMenuViewClick(){
        // Search opens only on the car page; on the track page the view is hidden anyway.
        if(mType == 1){
            Intent intent = new Intent(getActivity(),HomeDriverSearchActivity.class);
            startActivity(intent);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.driver_track:
                changeTabBg(2);
                break;

            case R.id.driver_car:
                changeTabBg(1);
                break;
            case R.id.driver_refresh:
                // Refresh targets the current page: the car position for type 1, the path
                // otherwise.
                if(mType == 1){
                    mManagerActivity.sendRefreshRequest();
                }else{
                    mManagerActivity.sendRefreshPathRequest();
                }
               
                break;
            case R.id.driver_search:
                handleMenuViewClick();
                break;

            default:
                break;
        }
    }
}

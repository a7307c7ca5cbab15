/*
 * Hosts two pages for one trip, a data page and a score page, under a two-button tab bar with a
 * sliding underline. onCreate binds views, builds the tabs (initCategoryParams, then
 * initCategoryData) and only then loads the trip and the pager in initData. Swiping is disabled,
 * so pages change only when a radio button is checked. The "trip" extra is kept as UBITripDomain
 * or DriverTripDomain depending on the vehicle brand and exposed through the two getters, and a
 * rule-icon click is forwarded to whatever listener was set with setRuleClickListener.
 */
package ixlavik.huachen.app.androidn.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.DriverTripDomain;
import ixlavik.huachen.app.androidn.domian.UBITripDomain;
import ixlavik.huachen.app.androidn.domian.UserVehicleInfo;
import ixlavik.huachen.app.androidn.fragment.DriverTrackDataFragment;
import ixlavik.huachen.app.androidn.fragment.DriverTrackScoreFragment;
import ixlavik.huachen.app.androidn.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class DriverTrackDetailManager extends FragmentActivity implements View.OnClickListener {
    private LinearLayout mBackLayout;
    private CustomViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private ImageView mLineView;
    /**
     * Half the screen width; each tab button and the underline use it.
     */
    private int mIndicatorWidth;
    /**
     * Left x of the underline's current position, the start point of the next slide animation.
     */
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;
    private ImageView mRuleView;

    private List<Fragment> mTabPagerList;

    private DriverTripDomain mTripDomain;
    private UBITripDomain mUbiTripDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_track_detail);
        mBackLayout = (LinearLayout) findViewById(R.id.track_detail_back);
        mViewPager = (CustomViewPager) findViewById(R.id.track_detail_pager);
        mRadioGroup = (RadioGroup) findViewById(R.id.track_detail_content);
        mLineView = (ImageView) findViewById(R.id.track_detail_indicator);
        mRuleView = (ImageView) findViewById(R.id.track_detail_rule);
        mBackLayout.setOnClickListener(this);
        mRuleView.setOnClickListener(this);
        initCategoryParams();

        initData();
    }

    private void initData() {
        UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        // Only the brand "T600" reads the extra as UBITripDomain; any other or empty brand reads
        // it as DriverTripDomain, so one of the two fields is set and the other stays null.
        if (!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
            mUbiTripDomain = (UBITripDomain) getIntent().getSerializableExtra("trip");
        } else {
            mTripDomain = (DriverTripDomain) getIntent().getSerializableExtra("trip");
        }
        mTabPagerList = new ArrayList<Fragment>();
        mTabPagerList.add(new DriverTrackDataFragment());
        mTabPagerList.add(new DriverTrackScoreFragment());

        // With swiping off, the tab bar is the only way to change page.
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setCurrentItem(0);
        // With only two pages this keeps both fragments alive once created.
        mViewPager.setOffscreenPageLimit(2);
    }

    private RuleClickListener mListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.track_detail_back:
                finish();

                break;
            case R.id.track_detail_rule:
                // Null-checked because no listener may have been set; the click is then ignored.
                if (mListener != null) {
                    mListener.clickRule();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the vehicle brand is "T600".
     */
    public DriverTripDomain getmTripDomain() {
        return mTripDomain;
    }

    /**
     * Returns null unless the vehicle brand is "T600".
     */
    public UBITripDomain getmUbiTripDomain() {
        return mUbiTripDomain;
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
        public Fragment getItem(int arg0) {
            // Returns the fragment instances built in initData; the adapter position equals the
            // list index.
            return mTabPagerList.get(arg0);
        }

    }

    private void initCategoryParams() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two tabs share the screen, e.g. a 1080-pixel-wide display gives 540-pixel buttons and
        // underline.
        mIndicatorWidth = dm.widthPixels / 2;
        ViewGroup.LayoutParams cursor_Params = mLineView.getLayoutParams();
        cursor_Params.width = mIndicatorWidth;
        mLineView.setLayoutParams(cursor_Params);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Works because initCategoryData sets each button's id to its index, so checkedId
                // is both the child index and the page number.
                if (mRadioGroup.getChildAt(checkedId) != null) {
                    // Slides the underline from its last left edge to the checked button's left
                    // edge, e.g. from 0 to 540 when the second tab on a 1080-pixel screen is
                    // picked; fillAfter keeps it there after the 100 ms animation.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft, ((RadioButton) mRadioGroup
                            .getChildAt(checkedId)).getLeft(), 0, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    mViewPager.setCurrentItem(checkedId);
                    mLineView.startAnimation(animation);
                    // Stored so the next slide starts where this one ended.
                    currentIndicatorLeft = ((RadioButton) mRadioGroup
                            .getChildAt(checkedId)).getLeft();
                }
            }
        });

        initCategoryData();
    }

    private void initCategoryData() {
        // Clears any buttons already in the group before the two tabs are added.
        mRadioGroup.removeAllViews();
        String[] category = {"数据", "评分"};
        RadioButton rb = null;
        for (int i = 0; i < category.length; i++) {
            // Inflated without a parent, so the layout params are set explicitly below.
            rb = (RadioButton) mInflater.inflate(
                    R.layout.sirun_tab_item, null);

            rb.setId(i);
            rb.setText(category[i]);
            rb.setLayoutParams(new ViewGroup.LayoutParams(mIndicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mRadioGroup.addView(rb);
        }
        // Checking the first tab fires the listener above, which runs before initData has attached
        // the adapter; the button's left edge is still 0 because layout has not happened yet.
        rb = (RadioButton) mRadioGroup.getChildAt(0);
        rb.setChecked(true);
    }

    public interface RuleClickListener {
        void clickRule();
    }

    public void setRuleClickListener(RuleClickListener listener) {
        mListener = listener;
    }
}

/*
 * Shows a paged image carousel built on a ViewPager, with a row of dots laid over it. show() turns
 * the bean list into image views loaded by the shared ImageLoader, builds one dot per page and a
 * fresh adapter, then starts a main-thread timer. Each page change, whether by timer or swipe,
 * recolours the dots and restarts the countdown, so the next automatic move comes one full
 * interval after the last change. The timer stops when the view leaves the window and resumes on
 * return, but only after show() has run.
 */
package ixlavik.huachen.app.androidn.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ixlavik.huachen.app.androidn.bean.BannerBean;

/**
 * Image carousel: one page per BannerBean (image loaded from its image URL), a row of index dots,
 * and an automatic move to the next page every interval. Configure with the chained setters, then
 * call show().
 */
public class BannerM extends FrameLayout {

    /** Index position value that puts the dots at the top; any other value puts them at the bottom. */
    private static final int INDEX_POSITION_TOP = 0x100;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndexLayout;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pages in order. The adapter, the timer and the dot count all read its size, so show()
     * rebuilds it before anything else.
     */
    private final List<ImageView> mImageViews = new ArrayList<ImageView>();

    private List<BannerBean> mBannerBeanList = new ArrayList<BannerBean>();
    private int mDefaultImageResId;
    private int mIndexPosition;
    private int mIndexColor = 0xFFFFFFFF;
    private int mIntervalTime = 5;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set by the first show(); until then, attaching to a window starts no timer.
     */
    private boolean mShown;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mImageViews.size();
            if (count > 1) {
                // Wraps to the first page after the last: with 3 pages, page 2 goes to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
        }
    };

    public BannerM(Context context) {
        this(context, null);
    }

    public BannerM(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexLayout = new LinearLayout(context);
        mIndexLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Padding of 8dp around the dot row; at density 2 that is (int)(16 + 0.5) = 16 px.
        int pad = dp(8);
        mIndexLayout.setPadding(pad, pad, pad, pad);
        // Starts at the bottom; show() moves it to the top when the index position asks for that.
        addView(mIndexLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex(position);
                // Restarting here means a manual swipe also delays the next automatic move by a
                // full interval.
                scheduleNext();
            }
        });
    }

    public BannerM setBannerBeanList(List<BannerBean> bannerBeanList) {
        mBannerBeanList = bannerBeanList;
        return this;
    }

    /** Image shown while a page's image loads, and when it cannot be loaded. */
    public BannerM setDefaultImageResId(int defaultImageResId) {
        mDefaultImageResId = defaultImageResId;
        return this;
    }

    public BannerM setIndexPosition(int indexPosition) {
        mIndexPosition = indexPosition;
        return this;
    }

    /** Colour of the current page's dot; the other dots use it at 40% opacity. */
    public BannerM setIndexColor(int indexColor) {
        mIndexColor = indexColor;
        return this;
    }

    /** Seconds between automatic page changes. */
    public BannerM setIntervalTime(int intervalTime) {
        mIntervalTime = intervalTime;
        return this;
    }

    public BannerM setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public void show() {
        // Stops a pending move so a repeated show() does not advance the new pages early.
        mHandler.removeCallbacks(mNextPage);
        mImageViews.clear();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        // Resource id 0 means no placeholder, so the loader options are left without one.
        if (mDefaultImageResId != 0) {
            builder.showImageOnLoading(mDefaultImageResId)
                    .showImageForEmptyUri(mDefaultImageResId)
                    .showImageOnFail(mDefaultImageResId);
        }
        DisplayImageOptions options = builder.build();
        for (int i = 0; i < mBannerBeanList.size(); i++) {
            // Copied to a final local so each click listener reports its own page index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(mBannerBeanList.get(i).getImageUrl(), imageView, options);
            mImageViews.add(imageView);
        }

        mIndexLayout.removeAllViews();
        // Dots are 7dp squares with half that as margin on each side, e.g. 14 px dots 14 px apart
        // at density 2.
        int size = dp(7);
        for (int i = 0; i < mImageViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            mIndexLayout.addView(dot, lp);
        }
        LayoutParams indexParams = (LayoutParams) mIndexLayout.getLayoutParams();
        // Rewritten on each show(), so a changed index position takes effect on the next call.
        indexParams.gravity = (mIndexPosition == INDEX_POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM)
                | Gravity.CENTER_HORIZONTAL;
        mIndexLayout.setLayoutParams(indexParams);

        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view for the page rather than creating one, so a page keeps
                // its loaded image when the pager brings it back.
                ImageView imageView = mImageViews.get(position);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in mImageViews for reuse.
                container.removeView((View) object);
            }
        });
        mViewPager.setCurrentItem(0);
        // Colours the dots directly, since the page-change listener runs only when the selected
        // page actually changes.
        updateIndex(0);
        mShown = true;
        scheduleNext();
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mNextPage);
        // No timer with one page or none, or with an interval of zero or less. Seconds become
        // milliseconds, so 5 gives 5000.
        if (mShown && mImageViews.size() > 1 && mIntervalTime > 0) {
            mHandler.postDelayed(mNextPage, mIntervalTime * 1000L);
        }
    }

    private void updateIndex(int current) {
        for (int i = 0; i < mIndexLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The other dots keep the colour but get alpha 0x66, e.g. white 0xFFFFFFFF becomes
            // 0x66FFFFFF.
            dot.setColor(i == current ? mIndexColor : (mIndexColor & 0x00FFFFFF) | 0x66000000);
            mIndexLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest: 7dp at density 1.5 is (int)(10.5 + 0.5) =
        // 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the banner is 160dp high
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // resolveSize caps the 160dp under an AT_MOST limit: 320 px wanted at density 2
            // against a 200 px limit gives 200.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(dp(160), heightMeasureSpec),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer after the view returns to a window; scheduleNext does nothing before
        // show().
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending move so the main-thread handler does not keep paging a detached view.
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}

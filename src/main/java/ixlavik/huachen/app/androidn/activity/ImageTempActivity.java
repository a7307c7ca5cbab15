/*
 * Stretches a background layout to the screen width, with height in a 720:1280 ratio, once after
 * the first layout pass. Any click handled by widgetClick closes the screen, and the back layout
 * is the only view registered here.
 */
package ixlavik.huachen.app.androidn.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;

public class ImageTempActivity extends BaseActivity{
    private LinearLayout mbackgroundLayout;
    private LinearLayout mBackLayout;
    @Override
    public void initWidget() {
        setContentView(R.layout.image_temp);
        mBackLayout=(LinearLayout) findViewById(R.id.car_maintain_back);
        mbackgroundLayout = (LinearLayout)findViewById(R.id.background);
        mBackLayout.setOnClickListener(this);
        ViewTreeObserver vto = mbackgroundLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed on first call so that the setLayoutParams below does not trigger it
                // again.
                mbackgroundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int  screenWidth = dm.widthPixels;
                // The cast requires the background's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mbackgroundLayout.getLayoutParams();
                layoutParams.width = screenWidth;
                int width = 720;
                int height = 1280;
                // Integer arithmetic runs before the float conversion, so the fraction is dropped.
                // A 1080-pixel width gives 1920, and a 1000-pixel width gives 1280000 / 720 =
                // 1777.
                float heihtFloat = screenWidth * height / width;
                layoutParams.height =  (int)heihtFloat;
                mbackgroundLayout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        finish();
    }
}

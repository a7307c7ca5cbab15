/*
 * Sizes an image view to the full screen width and a height of width divided by 0.5625, once, just
 * before its first draw. For a 1080-pixel-wide screen, 1080 / 0.5625 gives 1920.
 */
package ixlavik.huachen.app.androidn.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ixlavik.huachen.app.androidn.R;

public class HomeRankTempActivity extends BaseActivity {
    private ImageView ownView;
    @Override
    public void initWidget() {
        setContentView(R.layout.home_rank_temp);
        this.initView();
    }

    private void initView() {
        ownView = (ImageView)findViewById(R.id.own_image);
        ViewTreeObserver vto = ownView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so it runs once. Returning true lets the
                // pending draw continue with the new size.
                ownView.getViewTreeObserver().removeOnPreDrawListener(this);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth =  dm.widthPixels;
                float time = 0.5625f;
                float heightFloat = screenWidth/time;
                int height = (int)heightFloat;
                // The cast requires the image's parent to be a LinearLayout; another parent makes
                // it throw.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)ownView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = height;
                ownView.setLayoutParams(layoutParams);
                return true;
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }
}

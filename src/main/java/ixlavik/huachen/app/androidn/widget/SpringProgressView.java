/*
 * Draws a horizontal progress bar as two rounded rectangles on the same canvas: a full-width
 * track, then a filled part whose width is the clamped ratio of the current count to the maximum.
 * Each setter stores its value and invalidates, so the next onDraw picks it up, and the two can be
 * called in any order. The gradient is laid over the whole width, so the colour at the end of the
 * fill shows how far the bar has got.
 */
package ixlavik.huachen.app.androidn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal rounded bar: a grey track with the part currentCount/maxCount filled by a
 * red-to-yellow-to-green gradient that spans the whole bar.
 */
public class SpringProgressView extends View {

    /**
     * Gradient stops, spread evenly from left to right because onDraw passes null positions.
     */
    private static final int[] COLORS = {0xFFF4333C, 0xFFFFC107, 0xFF4CAF50};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mMaxCount = 100;
    private float mCurrentCount;

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxCount(float maxCount) {
        mMaxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        mCurrentCount = currentCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content as wide as allowed and 10dp high
        int preferred = (int) (10 * getResources().getDisplayMetrics().density);
        // getDefaultSize gives the full spec size for both AT_MOST and EXACTLY, so the width fills
        // what the parent offers; the height is the preferred size, cut down to an AT_MOST limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A corner radius of half the height turns both ends into semicircles.
        float round = height / 2f;

        // The Paint is reused, so the shader left from the previous fill must be removed or it
        // would override the track colour.
        mPaint.setShader(null);
        mPaint.setColor(0xFFE0E0E0);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, round, round, mPaint);

        if (mMaxCount > 0 && mCurrentCount > 0) {
            // Overshoot is clamped to a full bar: current 150 of 100 gives 1.0; current 25 of 100
            // on a 400px bar gives 0.25 and a 100px fill.
            float section = Math.min(mCurrentCount, mMaxCount) / mMaxCount;
            mPaint.setShader(new LinearGradient(0, 0, width, 0, COLORS, null, Shader.TileMode.CLAMP));
            mRect.set(0, 0, width * section, height);
            canvas.drawRoundRect(mRect, round, round, mPaint);
        }
    }
}

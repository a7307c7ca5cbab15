/*
 * Draws a ring gauge: a full background circle stroked at the ring width, then an arc in the
 * progress colour over the share progress/max of the ring. Each setter stores its value and posts
 * a redraw, so setters can be called from any thread and take effect on the next draw.
 */
package ixlavik.huachen.app.androidn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a full ring in the circle colour with an arc in the progress colour drawn
 * clockwise from the top over progress/max of the ring.
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mCricleColor = 0xFFE0E0E0;
    private int mCricleProgressColor = 0xFF33B5E5;
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default ring width of 5dp in pixels, e.g. 10 at density 2.
        mRoundWidth = 5 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        postInvalidate();
    }

    public void setCricleColor(int cricleColor) {
        mCricleColor = cricleColor;
        postInvalidate();
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        mCricleProgressColor = cricleProgressColor;
        postInvalidate();
    }

    public void setMax(int max) {
        mMax = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content a 100dp square
        int preferred = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke is taken off so the ring stays inside the view: a 200 px square with
        // width 10 gives radius 95, and the ring runs from 90 to 100.
        float radius = Math.min(cx, cy) - mRoundWidth / 2f;
        if (radius <= 0) {
            return;
        }
        mPaint.setStrokeWidth(mRoundWidth);

        mPaint.setColor(mCricleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        // No arc for zero or negative progress, or for a max of zero or less, which also avoids
        // dividing by zero.
        if (mMax > 0 && mProgress > 0) {
            // Progress above max is shown as a full ring: 30 of 120 sweeps 90 degrees, and 150 of
            // 100 sweeps 360.
            float sweep = 360f * Math.min(mProgress, mMax) / mMax;
            mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setColor(mCricleProgressColor);
            // -90 degrees starts at the top, and a positive sweep runs clockwise.
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }
    }
}

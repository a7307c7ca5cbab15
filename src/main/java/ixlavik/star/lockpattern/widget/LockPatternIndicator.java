/*
 * Shows a pattern as a static 3x3 grid of dots, with no touch handling. setIndicator and
 * setDefaultIndicator rewrite the nine flags in mSelected and invalidate; onDraw then lays out the
 * grid inside the padding and picks the style and colour of each cell from those flags.
 */
package ixlavik.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * A small 3x3 preview of a pattern: the cells in the pattern are drawn filled, the others as
 * rings.
 */
public class LockPatternIndicator extends View {

    private static final int COLOR_NORMAL = 0xFFA5A5A5;
    private static final int COLOR_SELECTED = 0xFF33B5E5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indexed by Cell.getIndex(), row * 3 + column, so there is one flag per cell, 0 to 8.
     */
    private final boolean[] mSelected = new boolean[9];

    public LockPatternIndicator(Context context) {
        super(context);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the cells of the given pattern. */
    public void setIndicator(List<LockPatternView.Cell> pattern) {
        // Reset first so cells of an earlier pattern do not stay lit; a cell listed twice just
        // sets the same flag again.
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = false;
        }
        for (LockPatternView.Cell cell : pattern) {
            mSelected[cell.getIndex()] = true;
        }
        invalidate();
    }

    /** Shows no cells. */
    public void setDefaultIndicator() {
        for (int i = 0; i < mSelected.length; i++) {
            mSelected[i] = false;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content a 40dp square
        int preferred = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        // Example: a 40dp view at density 2 is 80px; with no padding each cell is about 26.7px,
        // the radius 8px and the stroke 1.6px.
        float r = Math.min(cellWidth, cellHeight) * 0.3f;
        mPaint.setStrokeWidth(Math.max(1f, r / 5f));
        for (int i = 0; i < 9; i++) {
            // i % 3 is the column and i / 3 the row, matching the numbering of Cell.getIndex().
            float cx = getPaddingLeft() + cellWidth * (i % 3 + 0.5f);
            float cy = getPaddingTop() + cellHeight * (i / 3 + 0.5f);
            if (mSelected[i]) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(COLOR_SELECTED);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(COLOR_NORMAL);
            }
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }
}

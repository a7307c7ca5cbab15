/*
 * Turns touches into a list of grid cells and draws them. onTouchEvent resets on down and
 * hit-tests each sampled point through detectCell and cellAt; addCell appends to mPattern while
 * marking mChosen, so the list and the flag grid agree. On up the listener gets a copy of the
 * list. onDraw reads the same state plus the finger position and display mode. Callers colour a
 * finished pattern with setPattern and can schedule clearPattern through postClearPatternRunnable,
 * which a new touch cancels.
 */
package ixlavik.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 gesture pad. Touching down or moving over a cell adds it to the pattern (a cell skipped
 * over on a straight line between two chosen cells is added too); lifting the finger ends the
 * pattern and hands it to the listener. Cells are numbered row by row, 0 to 8.
 */
public class LockPatternView extends View {

    private static final int COLOR_NORMAL = 0xFFA5A5A5;
    private static final int COLOR_DEFAULT = 0xFF33B5E5;
    private static final int COLOR_ERROR = 0xFFF4333C;

    /**
     * One of the nine cells; there is a single instance per cell, so lists of cells compare by
     * content.
     */
    public static class Cell {
        /**
         * Built once in the static block; Cell.of hands out these shared instances, so identity,
         * which Cell's inherited equals uses, matches row and column.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** row * 3 + column: 0 1 2 on the top row, 6 7 8 on the bottom one. */
        public int getIndex() {
            return row * 3 + column;
        }

        /**
         * No range check: a row or column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    /** How the current pattern is drawn. */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in the order they were added; each cell appears at most once, so the list never
     * exceeds nine.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
    /**
     * The same cells as mPattern, indexed by row and column, for a constant-time "already chosen"
     * check.
     */
    private final boolean[][] mChosen = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.DEFAULT;
    private OnPatternListener mOnPatternListener;
    private boolean mInProgress;
    /**
     * Last finger position, used only while mInProgress to draw the trailing line.
     */
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    /**
     * A single instance, so removeCallbacks can find and cancel the one posted earlier.
     */
    private final Runnable mClearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /** Draws the current pattern in the given mode. */
    public void setPattern(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    /** Clears the pattern after the given delay in milliseconds. */
    public void postClearPatternRunnable(long delay) {
        // Cancelling first keeps at most one clear pending, timed from the latest call.
        removeCallbacks(mClearPatternRunnable);
        postDelayed(mClearPatternRunnable, delay);
    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(mClearPatternRunnable);
    }

    private void clearPattern() {
        mPattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                mChosen[row][column] = false;
            }
        }
        // Also resets an error display, so a new attempt starts in the default colour.
        mDisplayMode = DisplayMode.DEFAULT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square; with wrap_content at most 300dp a side
        int preferred = (int) (300 * getResources().getDisplayMetrics().density);
        int width = resolveSize(preferred, widthMeasureSpec);
        int height = resolveSize(preferred, heightMeasureSpec);
        // The smaller side is used for both, keeping the grid square; e.g. 1080 by 700px gives 700
        // by 700.
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    /** The cell whose circle contains the point, or null. */
    private Cell cellAt(float x, float y) {
        float r = radius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Compares squared distances to avoid a square root; a point between circles hits
                // no cell. Example: with radius 30, a point 20 right and 25 below a centre gives
                // 400 + 625 = 1025, above 900, so it misses.
                if (dx * dx + dy * dy <= r * r) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // The first cell of a gesture announces the start; there is no middle to check yet.
        if (mPattern.isEmpty()) {
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        } else {
            // A straight move over an unchosen middle cell picks it up
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Only moves of two cells or zero along each axis have a whole cell halfway: (0,0) to
            // (2,2) passes (1,1) and (0,0) to (0,2) passes (0,1), but (0,0) to (1,2) has none.
            // Both deltas are never zero, since detectCell passes only unchosen cells and the last
            // cell is chosen.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                // An already chosen middle is jumped over and not added twice.
                if (!mChosen[middleRow][middleColumn]) {
                    mChosen[middleRow][middleColumn] = true;
                    mPattern.add(Cell.of(middleRow, middleColumn));
                }
            }
        }
        // Added after its middle so mPattern follows the path drawn.
        mChosen[cell.row][cell.column] = true;
        mPattern.add(cell);
    }

    private void detectCell(float x, float y) {
        Cell cell = cellAt(x, y);
        // Chosen cells are ignored, so moving back over one neither repeats it nor fills in a
        // middle.
        if (cell != null && !mChosen[cell.row][cell.column]) {
            addCell(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pending clear from the previous attempt is dropped so it cannot wipe the
                // pattern now starting.
                removePostClearPatternRunnable();
                clearPattern();
                mInProgress = true;
                detectCell(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched since the last move are hit-tested in order, so a fast swipe does
                // not skip a cell it crossed.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectCell(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectCell(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mInProgress = false;
                if (!mPattern.isEmpty() && mOnPatternListener != null) {
                    // The listener gets a copy, so a later clearPattern does not empty the list it
                    // holds; a gesture that touched no cell reports nothing.
                    mOnPatternListener.onPatternComplete(new ArrayList<Cell>(mPattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mInProgress = false;
                // A cancelled gesture is dropped without telling the listener.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius();
        int color = mDisplayMode == DisplayMode.ERROR ? COLOR_ERROR : COLOR_DEFAULT;
        // At least 2px, e.g. radius 60 gives 5px; the joining lines use double that.
        float stroke = Math.max(2f, r / 12f);

        // Lines joining the chosen cells, and from the last one to the finger
        if (!mPattern.isEmpty()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke * 2);
            mPaint.setColor(color);
            for (int i = 1; i < mPattern.size(); i++) {
                Cell a = mPattern.get(i - 1);
                Cell b = mPattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPaint);
            }
            // The trailing line to the finger is drawn only while the gesture lasts, so it
            // vanishes on up.
            if (mInProgress) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPaint);
            }
        }

        // Circles are drawn after the lines so they cover the line ends at each centre.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerX(column);
                float cy = centerY(row);
                boolean chosen = mChosen[row][column];
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(stroke);
                mPaint.setColor(chosen ? color : COLOR_NORMAL);
                canvas.drawCircle(cx, cy, r, mPaint);
                if (chosen) {
                    mPaint.setStyle(Paint.Style.FILL);
                    // A filled dot of a third of the radius marks each chosen cell inside its
                    // ring.
                    canvas.drawCircle(cx, cy, r / 3f, mPaint);
                }
            }
        }
    }
}

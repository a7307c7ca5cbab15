/*
 * Lays out every adapter item as a child in one left-to-right row and scrolls them by a pixel
 * offset. Adapter changes rebuild all children through fillChildren. onMeasure sizes the children
 * and sums their widths, and onLayout places them from the left padding minus the offset. A drag
 * shifts the laid-out children in place via scrollContent, clamped so the row never scrolls past
 * either end. A tap that never turned into a drag becomes an item click. Selection is not
 * supported.
 */
package ixlavik.huachen.app.androidn.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays all the adapter's item views out in one row, left to right, and
 * scrolls them sideways with a drag. A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is scrolled left, kept between 0 and the content width minus the inner width.
     */
    private int mScrollOffset;
    private float mDownX;
    private float mLastX;
    /**
     * True once the finger has moved past the touch slop in the current gesture; a tap is only
     * reported when it stays false.
     */
    private boolean mDragging;
    private final int mTouchSlop;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds every child and keeps the scroll offset, which onLayout
            // then clamps.
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Stops the old adapter from rebuilding this view after it is replaced.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to the start.
        mScrollOffset = 0;
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Rebuilds one child per adapter item, reusing the old child at the same position. */
    private void fillChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // The child that held this index before is passed as the view to reuse; extra old
            // children are dropped.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Children with no layout params get their natural width and full height.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Adds without triggering a layout per child; one requestLayout follows the loop.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Fixed widths are exact. Any other width lets the child take its natural width, since
            // the row can be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
                // E.g. an exact 300 px height with 10 px padding top and bottom gives a
                // match_parent child exactly 280 px.
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - verticalPadding, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize - verticalPadding, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, childHeightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The row's full width is asked for; a parent's limit can make it smaller, and the rest is
        // reached by scrolling.
        int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + verticalPadding, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Re-clamped because the content or the view's width may have changed since the last
        // scroll.
        mScrollOffset = clampOffset(mScrollOffset);
        int left = getPaddingLeft() - mScrollOffset;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            left += w;
        }
    }

    private int contentWidth() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        return total;
    }

    private int clampOffset(int offset) {
        // E.g. 1000 px of children in 400 px of inner width allows 0 to 600. Content narrower than
        // the view gives a negative max, which the next line turns into 0.
        int max = contentWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        if (offset > max) {
            offset = max;
        }
        return offset < 0 ? 0 : offset;
    }

    private void scrollContent(int dx) {
        int offset = clampOffset(mScrollOffset + dx);
        int delta = offset - mScrollOffset;
        if (delta != 0) {
            mScrollOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                // Moves the children already laid out instead of requesting a new layout, so each
                // drag step costs no measure or layout pass.
                getChildAt(i).offsetLeftAndRight(-delta);
            }
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    // Restarting from here keeps the first scroll step from jumping by the slop
                    // distance.
                    mLastX = ev.getX();
                    // Keeps an enclosing scroll container from taking the gesture once the row
                    // starts dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                // Claims the gesture even when no child did, so the move and up events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int dx = (int) (mLastX - ev.getX());
                    scrollContent(dx);
                    // Subtracting only the whole pixels scrolled keeps the fraction: last 100.0
                    // and finger at 69.6 scroll 30, leaving last at 70.0.
                    mLastX -= dx;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Hit-tests against the children's current, already scrolled bounds.
                    int position = pointToChild((int) ev.getX(), (int) ev.getY());
                    if (position >= 0) {
                        performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private int pointToChild(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }
}

/*
 * Builds and shows a bottom dialog for picking one item from an array. The setters only store
 * values; show builds a new Dialog on each call from the top-bar fields, while the inner WheelView
 * reads canLoop, the text colours and lineConfig each time it draws, and reads selectedIndex once
 * when created. The wheel keeps a pixel offset that drags change and release snaps to a whole row;
 * the OK click turns that offset into an item index through the adapter and passes both index and
 * item to the listener.
 */
package ixlavik.start.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import ixlavik.start.picker.adapter.WheelAdapter;
import ixlavik.start.picker.common.AppConfig;
import ixlavik.start.picker.common.LineConfig;
import ixlavik.start.picker.listeners.OnItemPickListener;
import ixlavik.start.picker.model.IPickerViewData;

/**
 * A bottom dialog with a Cancel / title / OK bar over a wheel of items. Dragging the wheel moves
 * the row between the two divider lines; OK reports that row to the OnItemPickListener.
 * Sizes are in dp, text sizes in sp.
 */
public class SinglePicker<T> {

    /**
     * Wheel row height in dp; when lineConfig gives no height the wheel is five rows, 200dp, tall.
     */
    private static final int ITEM_HEIGHT_DP = 40;

    private final Activity activity;
    private final WheelAdapter<T> adapter;

    private boolean canLoop;
    private int topBackgroundColor = Color.WHITE;
    private int topHeight = 40;
    private int topLineColor = 0xFFDDDDDD;
    private int topLineHeight = 1;
    private CharSequence titleText = "";
    private int titleTextColor = Color.BLACK;
    private int titleTextSize = 14;
    private int cancelTextColor = Color.BLACK;
    private int cancelTextSize = 14;
    private int submitTextColor = Color.BLACK;
    private int submitTextSize = 14;
    private int selectedTextColor = Color.BLACK;
    private int unSelectedTextColor = Color.GRAY;
    private LineConfig lineConfig = new LineConfig();
    private int itemWidth;
    private int backgroundColor = Color.WHITE;
    /**
     * Start row for the next show(); the OK click writes the picked index back here, so reopening
     * starts on the last pick.
     */
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        final T[] array = items;
        // The adapter reads the array passed in; indexOf matches by equals through Arrays.asList.
        this.adapter = new WheelAdapter<T>() {
            @Override
            public int getItemsCount() {
                return array.length;
            }

            @Override
            public T getItem(int index) {
                return array[index];
            }

            @Override
            public int indexOf(T o) {
                return Arrays.asList(array).indexOf(o);
            }
        };
    }

    /** Whether the wheel wraps round from the last item to the first. */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setTopBackgroundColor(int topBackgroundColor) {
        this.topBackgroundColor = topBackgroundColor;
    }

    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    /** Height of the line under the top bar; 0 hides it. */
    public void setTopLineHeight(int topLineHeight) {
        this.topLineHeight = topLineHeight;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setCancelTextSize(int cancelTextSize) {
        this.cancelTextSize = cancelTextSize;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setSubmitTextSize(int submitTextSize) {
        this.submitTextSize = submitTextSize;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        this.unSelectedTextColor = unSelectedTextColor;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
    }

    /** Width of the wheel; 0 lets it fill the dialog. */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /** Background of the wheel area. */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** Row shown between the lines when the dialog opens. */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemPickListener(OnItemPickListener<T> onItemPickListener) {
        this.onItemPickListener = onItemPickListener;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout top = new RelativeLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        // Side padding keeps the cancel and submit labels 12dp from the dialog edges.
        int pad = dp(activity, 12);
        top.setPadding(pad, 0, pad, 0);

        TextView cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setTextColor(cancelTextColor);
        cancelView.setTextSize(cancelTextSize);
        cancelView.setGravity(Gravity.CENTER);
        // Cancel is pinned left, the title centred and submit right, each as tall as the bar so
        // the whole height is tappable.
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        top.addView(cancelView, cancelParams);

        TextView titleView = new TextView(activity);
        titleView.setText(titleText);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(titleView, titleParams);

        TextView submitView = new TextView(activity);
        submitView.setText("确定");
        submitView.setTextColor(submitTextColor);
        submitView.setTextSize(submitTextSize);
        submitView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        submitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        top.addView(submitView, submitParams);

        root.addView(top, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, topHeight)));

        // A height of 0 or less skips the divider view entirely.
        if (topLineHeight > 0) {
            View topLine = new View(activity);
            topLine.setBackgroundColor(topLineColor);
            root.addView(topLine, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, topLineHeight)));
        }

        LinearLayout wheelLayout = new LinearLayout(activity);
        wheelLayout.setGravity(Gravity.CENTER);
        wheelLayout.setBackgroundColor(backgroundColor);
        final WheelView wheelView = new WheelView(activity);
        // A lineConfig height above 0 sets the wheel height in dp; otherwise it is five rows.
        int wheelHeight = lineConfig.getHeight() > 0
                ? dp(activity, lineConfig.getHeight()) : dp(activity, ITEM_HEIGHT_DP * 5);
        // itemWidth above 0 gives a fixed-width wheel, centred by the layout's gravity; otherwise
        // the wheel spans the dialog.
        wheelLayout.addView(wheelView, new LinearLayout.LayoutParams(
                itemWidth > 0 ? dp(activity, itemWidth) : ViewGroup.LayoutParams.MATCH_PARENT, wheelHeight));
        root.addView(wheelLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The wheel keeps its offset after dismiss, so the index comes from where the rows
                // last stopped.
                selectedIndex = wheelView.getCurrentIndex();
                T item = adapter.getItem(selectedIndex);
                if (AppConfig.DEBUG_ENABLE) {
                    Log.d(AppConfig.DEBUG_TAG, "picked " + selectedIndex + ": " + item);
                }
                if (onItemPickListener != null) {
                    onItemPickListener.onItemPicked(selectedIndex, item);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background and zero decor padding let the content span the full
        // width at the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Converts dp to pixels and truncates: 12dp at density 2.75 is 33px, while 13dp is 35.75 cut
     * to 35.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Items implementing IPickerViewData supply their own label; others use String.valueOf, so a
     * null item shows as "null".
     */
    private String textOf(T item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    /**
     * The wheel: rows ITEM_HEIGHT_DP high, the current row centred between two lines. A drag moves
     * the rows with the finger; on release they settle on the nearest row.
     */
    private class WheelView extends View {

        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float itemHeight;
        /** Scroll position in pixels; row i is centred when offset == i * itemHeight. */
        private float offset;
        /**
         * Finger y at the previous event, the base for the next move's delta.
         */
        private float lastY;

        WheelView(Context context) {
            super(context);
            // Row height in pixels; offset and every row position are measured in this unit.
            itemHeight = dp(context, ITEM_HEIGHT_DP);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    context.getResources().getDisplayMetrics()));
            linePaint.setStrokeWidth(Math.max(1f, dp(context, 1)));
            int count = adapter.getItemsCount();
            // The start row is clamped into the list even when looping: selectedIndex 7 with five
            // items opens on row 4, at offset 4 * itemHeight; an empty list starts at 0.
            int start = count == 0 ? 0 : Math.max(0, Math.min(selectedIndex, count - 1));
            offset = start * itemHeight;
        }

        int getCurrentIndex() {
            // Rounds to the nearest row: with 100px rows an offset of 260 is row 3, which
            // indexOfRow then maps to an item.
            return indexOfRow(Math.round(offset / itemHeight));
        }

        /** Item index shown on the given row number, or -1 for an empty row past an end. */
        private int indexOfRow(int row) {
            int count = adapter.getItemsCount();
            if (count == 0) {
                return -1;
            }
            if (canLoop) {
                // Java's % keeps the dividend's sign, so count is added before the second %: row
                // -1 with five items gives ((-1 % 5) + 5) % 5 = 4, the last item.
                return ((row % count) + count) % count;
            }
            // Without looping, rows above the first or below the last show nothing.
            return row >= 0 && row < count ? row : -1;
        }

        private float clamp(float value) {
            // A looping wheel scrolls without bound in both directions.
            if (canLoop) {
                return value;
            }
            // The largest offset centres the last row; an empty list allows only 0.
            float max = Math.max(0, adapter.getItemsCount() - 1) * itemHeight;
            return Math.max(0, Math.min(max, value));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = event.getY();
                    // Asks the parents not to intercept, so they cannot take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger up 30px raises offset by 30, so the rows follow the finger
                    // upward toward later items.
                    offset = clamp(offset + lastY - event.getY());
                    lastY = event.getY();
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release and cancel both snap to the nearest row: offset 260 with 100px rows
                    // becomes 300, then is clamped again.
                    offset = clamp(Math.round(offset / itemHeight) * itemHeight);
                    invalidate();
                    return true;
                default:
                    // Every other event is consumed too, so the wheel stays the target of the
                    // gesture.
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float width = getWidth();
            float centerY = getHeight() / 2f;
            int centerRow = Math.round(offset / itemHeight);
            // Rows to draw on each side of the centre, plus one so a part-visible row at an edge
            // is drawn: 500px high with 100px rows gives 2 + 1 = 3.
            int half = (int) (getHeight() / itemHeight / 2) + 1;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline so text is centred vertically on y instead of sitting on it.
            float baseline = -(fm.ascent + fm.descent) / 2f;
            for (int row = centerRow - half; row <= centerRow + half; row++) {
                int index = indexOfRow(row);
                if (index < 0) {
                    continue;
                }
                // A row sits at its distance from the offset: row 3 with offset 260 and 100px rows
                // lands 40px below centerY.
                float y = centerY + row * itemHeight - offset;
                // Only the row nearest the centre gets the selected colour.
                textPaint.setColor(row == centerRow ? selectedTextColor : unSelectedTextColor);
                canvas.drawText(textOf(adapter.getItem(index)), width / 2f, y + baseline, textPaint);
            }

            // The configured alpha replaces the colour's own top byte: colour 0xFF112233 with
            // alpha 128 becomes 0x80112233.
            int lineColor = (lineConfig.getColor() & 0x00FFFFFF) | (lineConfig.getAlpha() << 24);
            linePaint.setColor(lineColor);
            // ratio is the gap left at each end: 0.1 on a 1000px wheel draws from 100 to 900px.
            float startX = width * lineConfig.getRatio();
            float stopX = width * (1 - lineConfig.getRatio());
            // Lines one row height apart around the centre frame exactly the centred row.
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(startX, top, stopX, top, linePaint);
            canvas.drawLine(startX, bottom, stopX, bottom, linePaint);
        }
    }
}

// Small working replacement for the TimeSelector library (org.feezu.liuli.timeselector),
// not the real library: no version of it is served here.
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A dialog of wheels (year, month, day, hour, minute) for picking a time between a start and an
 * end time, both given as "yyyy-MM-dd HH:mm" (anything after the minutes is ignored). The wheels
 * start at the start time. "确定" hands the chosen time to the ResultHandler as
 * "yyyy-MM-dd HH:mm". In MODE.YMD only the date wheels are shown, and the time of day stays the
 * start's.
 */
public class TimeSelector {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public enum MODE {
        YMD, YMDHM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final ResultHandler mHandler;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final NumberPicker mMinute;
    private final View mTimePart;
    private boolean mLoop = true;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mHandler = resultHandler;
        mStart = parse(startDate);
        mEnd = parse(endDate);

        mDialog = new Dialog(context);
        mDialog.setTitle("选择时间");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        mYear = addWheel(context, wheels, "年");
        mMonth = addWheel(context, wheels, "月");
        mDay = addWheel(context, wheels, "日");
        LinearLayout timePart = new LinearLayout(context);
        timePart.setOrientation(LinearLayout.HORIZONTAL);
        timePart.setGravity(Gravity.CENTER);
        mHour = addWheel(context, timePart, "时");
        mMinute = addWheel(context, timePart, "分");
        wheels.addView(timePart);
        mTimePart = timePart;
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", mYear.getValue(),
                        mMonth.getValue(), mDay.getValue(), mHour.getValue(), mMinute.getValue());
                mDialog.dismiss();
                mHandler.handle(time);
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.setContentView(root);

        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);
        mDay.setOnValueChangedListener(onChange);
        mHour.setOnValueChangedListener(onChange);

        // Each wheel below the year starts at its lowest allowed value, which for the start year
        // is the start time itself.
        setRange(mYear, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR));
        mYear.setValue(mStart.get(Calendar.YEAR));
        updateRanges();
    }

    /** Whether the wheels wrap around from their last value to their first. */
    public void setIsLoop(boolean isLoop) {
        mLoop = isLoop;
        applyLoop();
    }

    public void setMode(MODE mode) {
        mTimePart.setVisibility(mode == MODE.YMD ? View.GONE : View.VISIBLE);
    }

    public void show() {
        mDialog.show();
    }

    /** Limits each wheel to the values allowed by the ones before it and the start/end times. */
    private void updateRanges() {
        int y = mYear.getValue();
        boolean startYear = y == mStart.get(Calendar.YEAR);
        boolean endYear = y == mEnd.get(Calendar.YEAR);
        setRange(mMonth, startYear ? mStart.get(Calendar.MONTH) + 1 : 1,
                endYear ? mEnd.get(Calendar.MONTH) + 1 : 12);

        int m = mMonth.getValue();
        boolean startMonth = startYear && m == mStart.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && m == mEnd.get(Calendar.MONTH) + 1;
        int daysInMonth = new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDay, startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : daysInMonth);

        int d = mDay.getValue();
        boolean startDay = startMonth && d == mStart.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && d == mEnd.get(Calendar.DAY_OF_MONTH);
        setRange(mHour, startDay ? mStart.get(Calendar.HOUR_OF_DAY) : 0,
                endDay ? mEnd.get(Calendar.HOUR_OF_DAY) : 23);

        int h = mHour.getValue();
        boolean startHour = startDay && h == mStart.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && h == mEnd.get(Calendar.HOUR_OF_DAY);
        setRange(mMinute, startHour ? mStart.get(Calendar.MINUTE) : 0,
                endHour ? mEnd.get(Calendar.MINUTE) : 59);

        // Changing a range resets the wrap setting on older platforms.
        applyLoop();
    }

    private void applyLoop() {
        mYear.setWrapSelectorWheel(mLoop);
        mMonth.setWrapSelectorWheel(mLoop);
        mDay.setWrapSelectorWheel(mLoop);
        mHour.setWrapSelectorWheel(mLoop);
        mMinute.setWrapSelectorWheel(mLoop);
    }

    /** Sets min and max in the order that never has min above max; the value is pulled inside. */
    private static void setRange(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
    }

    private static NumberPicker addWheel(Context context, LinearLayout parent, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        parent.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        parent.addView(label);
        return picker;
    }

    private static Calendar parse(String time) {
        try {
            Date date = new SimpleDateFormat(FORMAT, Locale.US).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("time must be " + FORMAT + ": " + time, e);
        }
    }
}

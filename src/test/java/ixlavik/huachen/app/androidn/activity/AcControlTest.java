/*
 * Drives the AC screen against the test server, then reads the car state back with Car.state.
 * openAc signs in and taps the first page's AC tile. After each tap that sends a command, command
 * takes over the PIN pad that the tap started. The temperature dialog is worked through
 * scrollWheel and the label lookup in find. background reads which resource an icon was drawn
 * from, to check the screen's on state.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import stubserver.Car;

/** The AC screen (HcCarAcControlActivity), opened from the first page; its commands go through the PIN pad. */
public class AcControlTest extends CarTest {

    @Test
    public void acOnAtThePickedTemperatureThenOff() {
        ActivityController<HcCarAcControlActivity> ac = openAc();
        assertEquals("开启空调", text(ac.get(), R.id.txt_ac_control));

        click(ac.get(), R.id.txt_ac_control);
        Dialog picker = ShadowDialog.getLatestDialog();
        scrollWheel(picker, -4);   // from 25℃ down four rows to 23℃
        click(picker, "确定");
        command(ac, "acairopen");
        assertEquals("1", Car.state(server, VIN, "heater.status"));
        // The 23℃ picked on the wheel reaches the server as "230".
        assertEquals("230", Car.state(server, VIN, "heater.temperature"));
        assertEquals("关闭空调", text(ac.get(), R.id.txt_ac_control));
        assertEquals("车内温度：22℃", text(ac.get(), R.id.txt_internal_tempture));   // what the car measures inside

        click(ac.get(), R.id.txt_ac_control);
        command(ac, "acairclose");
        assertEquals("0", Car.state(server, VIN, "heater.status"));
        assertEquals("开启空调", text(ac.get(), R.id.txt_ac_control));
    }

    @Test
    public void defrostAndSeatHeating() {
        ActivityController<HcCarAcControlActivity> ac = openAc();
        click(ac.get(), R.id.img_front_defrost);
        command(ac, "openfrontdefrost");
        assertEquals("on", Car.state(server, VIN, "extraData.frontDefrostState"));
        // After the screen resumes, the icon's background must come from the opened-defrost
        // mipmap.
        assertEquals(R.mipmap.ic_hc_car_qiandfopen, background(ac.get(), R.id.img_front_defrost));
        click(ac.get(), R.id.img_front_defrost);
        command(ac, "closefrontdefrost");
        // Closing leaves the server's state at "invalid", not at an off value.
        assertEquals("invalid", Car.state(server, VIN, "extraData.frontDefrostState"));

        click(ac.get(), R.id.img_back_defrost);
        command(ac, "openbackdefrost");
        assertEquals("on", Car.state(server, VIN, "extraData.rearDefrostState"));
        click(ac.get(), R.id.img_back_defrost);
        command(ac, "closebackdefrost");
        assertEquals("invalid", Car.state(server, VIN, "extraData.rearDefrostState"));

        click(ac.get(), R.id.img_seat_heating);
        command(ac, "openseatheating");
        assertEquals("heaterLow", Car.state(server, VIN, "extraData.seatWarmingState"));
        assertEquals(R.mipmap.ic_hc_car_zyjr_open, background(ac.get(), R.id.img_seat_heating));
        // Seat heating is turned off from a second view, not by tapping the one that turned it on.
        click(ac.get(), R.id.img_seat_heating2);
        command(ac, "closeseatheating");
        assertEquals("off", Car.state(server, VIN, "extraData.seatWarmingState"));
    }

    private ActivityController<HcCarAcControlActivity> openAc() {
        HomeManagerActivity home = signInOwner().get();
        page(home, HomeFirstPageFragment.class).getView().findViewById(R.id.rl_hccar_accontrol).performClick();
        ActivityController<HcCarAcControlActivity> ac = nextController(home, HcCarAcControlActivity.class);
        assertEquals("空调控制", text(ac.get(), R.id.actionbar_textview));
        // Waits for the toggle's off label, so a test acts only once the screen shows the AC as
        // off.
        waitFor(() -> "开启空调".equals(text(ac.get(), R.id.txt_ac_control)));
        return ac;
    }

    /** Runs the PIN pad the AC screen opened, with the owner's PIN, and comes back to the AC screen. */
    private static void command(ActivityController<HcCarAcControlActivity> ac, String controlType) {
        // Takes the intent the AC screen started and fails unless it opens the PIN pad with the
        // expected controltype extra.
        ControlCarActivity2 pad = next(ac.get(), ControlCarActivity2.class);
        assertEquals(controlType, pad.getIntent().getStringExtra("controltype"));
        enterPin(pad, "1234");
        assertEquals("操作成功", outcome(pad));
        click(pad, R.id.control_service_bar_sure);
        ac.pause().resume();   // the AC screen already shows the status the control ended with
    }

    /** Drags the picker's wheel by whole rows (negative: towards lower items). */
    private static void scrollWheel(Dialog picker, int rows) {
        View wheel = wheel(picker.getWindow().getDecorView());
        // One row is 40 dp in pixels. For rows = -4 the finger ends 4 × 40 dp below the wheel's
        // middle, a downward drag.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp: the wheel sees a press, one move over the whole
        // distance, and a release at the same point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
    }

    /** The picker's wheel: the one plain View in the dialog. */
    private static View wheel(View view) {
        // Groups are only searched and never returned, so the match must be a leaf whose class
        // name contains WheelView. Null comes back when no leaf matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return view.getClass().getName().contains("WheelView") ? view : null;
    }

    private static void click(Dialog dialog, String label) {
        View button = find(dialog.getWindow().getDecorView(), label);
        button.performClick();
        // The condition is already true, so CarTest.waitFor skips its loop and idles the main
        // looper once, running whatever the click queued.
        waitFor(() -> true);
    }

    private static View find(View view, String label) {
        // contentEquals compares the label with the view's CharSequence text. The first match in
        // depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int background(android.app.Activity activity, int id) {
        // The shadow records the resource id the background drawable was created from, which the
        // tests compare with mipmap ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }
}

/*
 * Covers the single-function control screen reached from the status page. fromStatusGrid signs in,
 * lets the page's timed work fill the grid, and taps one cell. The test then picks open or close,
 * passes the account's check, and compares the result from outcome with the car state the server
 * holds. Car.setControlAuth switches the check between PIN, gesture and fingerprint. pinAgain
 * restores the PIN mode after each test, so the next one starts from it.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.fragment.HomeVehicleStatusFragment;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import stubserver.Car;

/**
 * One function of the car (ControlCarActivity) from the status page's grid, checked the way the
 * account's default says (PIN, gesture, fingerprint); and the status page's refresh.
 */
public class ControlCarTest extends CarTest {

    @After
    public void pinAgain() {
        // Mode 1 is the PIN check that the lock and trunk tests rely on. The gesture and
        // fingerprint tests set modes 2 and 3, with their pattern or device id.
        Car.setControlAuth(server, "1001", 1, "", "");
    }

    @Test
    public void lockOpensWithThePin() {
        ActivityController<ControlCarActivity> lock = fromStatusGrid(0);
        assertEquals("车锁当前状态：", text(lock.get(), R.id.control_service_state));
        assertEquals("关闭", text(lock.get(), R.id.control_service_status));
        assertTrue(text(lock.get(), R.id.control_service_time).startsWith("更新于：20"));

        click(lock.get(), R.id.control_service_open);
        // Choosing open swaps the service panel for the PIN panel.
        assertFalse(lock.get().findViewById(R.id.control_service_layout).isShown());
        assertTrue(lock.get().findViewById(R.id.control_pin_layout).isShown());
        click(lock.get(), R.id.control_pin_sure);
        assertEquals("请输入操作码！", toast());
        type(lock.get(), R.id.control_pin_edit, "1234");
        click(lock.get(), R.id.control_pin_sure);
        assertEquals("操作成功", outcome(lock.get()));
        assertEquals("0", Car.state(server, VIN, "carLocked"));
        // Opening the lock shows on the server both as carLocked "0" and as the rear right door's
        // lock open.
        assertEquals("true", Car.state(server, VIN, "doors.rearRightDoorLockOpen"));
    }

    @Test
    public void trunkClosesAndASlowCarIsAskedAgainLater() {
        Car.setState(server, VIN, "doors.tailgateOpen", true);   // opened by hand
        Car.answerLater(server, VIN, 1);
        // Cell 5 is the trunk. The tailgate was set open above, so there is something to close.
        ActivityController<ControlCarActivity> trunk = fromStatusGrid(5);
        assertEquals("后备箱当前状态：", text(trunk.get(), R.id.control_service_state));
        click(trunk.get(), R.id.control_service_close);
        type(trunk.get(), R.id.control_pin_edit, "1234");
        // Wall-clock start time. The final check proves that the 5 s re-ask ran on the looper's
        // virtual clock through later(5), not by real waiting.
        long asked = System.currentTimeMillis();
        click(trunk.get(), R.id.control_pin_sure);
        // the car's "not yet": asked again 5 s later, the screen not held up meanwhile
        waitFor(() -> "80%".equals(text(trunk.get(), R.id.control_service_bar_percent)) && requestsDone());
        later(5);
        assertEquals("操作成功", outcome(trunk.get()));
        assertTrue(System.currentTimeMillis() - asked < 5000);
        assertEquals("false", Car.state(server, VIN, "doors.tailgateOpen"));
    }

    @Test
    public void flashScreenFlashesTheLampsAndAFailedCheckEndsTheWait() throws java.io.IOException {
        signInOwner();
        VehicleServiceDomain flash = new VehicleServiceDomain();
        // Config code 10005 selects the lamp-flash function, as the asserted state label confirms.
        flash.setServiceConfigCode(10005);
        Intent intent = new Intent().putExtra("status_domain", flash).putExtra("isRefresh", false);
        ControlCarActivity lamps = start(ControlCarActivity.class, intent);
        assertEquals("闪灯当前状态：", text(lamps, R.id.control_service_state));
        click(lamps, R.id.control_service_open);
        type(lamps, R.id.control_pin_edit, "1234");
        click(lamps, R.id.control_pin_sure);
        assertEquals("操作成功", outcome(lamps));

        ControlCarActivity again = start(ControlCarActivity.class, intent);
        click(again, R.id.control_service_open);
        type(again, R.id.control_pin_edit, "1234");
        // With the network down the same request fails. outcome still reaches 100% with the
        // failure state, so a failed check ends the wait.
        networkDown(true);
        click(again, R.id.control_pin_sure);
        assertEquals("操作失败", outcome(again));
    }

    @Test
    public void gestureWhenTheAccountChoseIt() {
        // Pattern "01258" is the one draw traces below: the top row from left to right, then down
        // the right column through cell 5 to cell 8.
        Car.setControlAuth(server, "1001", 2, "01258", "");
        ActivityController<ControlCarActivity> engine = fromStatusGrid(1);
        assertEquals("发动机当前状态：", text(engine.get(), R.id.control_service_state));
        click(engine.get(), R.id.control_service_open);

        OwnSettingGestureActivity gesture = next(engine.get(), OwnSettingGestureActivity.class);
        assertEquals("手势密码验证", text(gesture, R.id.gesture_title));
        draw(gesture.findViewById(R.id.lockPatternView), 0, 1, 2, 5, 8);
        // A matching pattern closes the gesture screen. Pausing and resuming the control screen
        // then plays the return to it.
        assertTrue(gesture.isFinishing());
        engine.pause().resume();   // back on the control screen
        assertEquals("操作成功", outcome(engine.get()));
        assertEquals("1", Car.state(server, VIN, "engineOn"));
    }

    @Test
    public void fingerprintWhenTheAccountChoseIt() {
        Context app = RuntimeEnvironment.getApplication();
        // Fingerprint mode is stored with this device's combined id from GetDeviceId. Both
        // permissions are granted before the control screen opens.
        Car.setControlAuth(server, "1001", 3, "", new GetDeviceId(app).getCombinedId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.USE_FINGERPRINT);
        ActivityController<ControlCarActivity> windows = fromStatusGrid(2);
        assertEquals("车窗当前状态：", text(windows.get(), R.id.control_service_state));
        click(windows.get(), R.id.control_service_open);
        assertTrue(windows.get().findViewById(R.id.control_finger_layout).isShown());

        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).authenticationSucceeds();
        assertEquals("指纹匹配成功！", text(windows.get(), R.id.control_finger_check_state));
        assertEquals("操作成功", outcome(windows.get()));
        assertEquals("true", Car.state(server, VIN, "windows.windowStatus"));
    }

    @Test
    public void refreshUsesTheStoredPinAndShowsTheCarAnew() {
        HomeManagerActivity home = signInOwner().get();
        click(home, R.id.home_driver_layout);
        View page = page(home, HomeVehicleStatusFragment.class).getView();
        // Waits until the page shows the trunk closed, so the change made next can only reach the
        // page through the refresh.
        waitFor(() -> "后备箱 关闭".equals(((TextView) page.findViewById(R.id.control_trunk_status)).getText().toString()));

        Car.setState(server, VIN, "doors.tailgateOpen", true);   // opened by hand
        page.findViewById(R.id.control_refresh_view).performClick();
        ControlCarActivity refresh = next(home, ControlCarActivity.class);
        // A refresh opens the control screen without its service panel and goes straight to the
        // progress.
        assertFalse(refresh.findViewById(R.id.control_service_layout).isShown());
        assertEquals("刷新成功", outcome(refresh));
        assertEquals("后备箱 开启", ((TextView) page.findViewById(R.id.control_trunk_status)).getText().toString());
    }

    /** Signs in, opens the status page and taps a cell of its grid (lock, engine, windows, AC, sunroof, trunk). */
    private ActivityController<ControlCarActivity> fromStatusGrid(int position) {
        HomeManagerActivity home = signInOwner().get();
        click(home, R.id.home_driver_layout);
        GridView grid = page(home, HomeVehicleStatusFragment.class).getView().findViewById(R.id.control_gridview);
        // Advances the virtual clock by 5 s so the page's timed work runs before the test waits
        // for the grid's adapter.
        later(5);
        waitFor(() -> grid.getAdapter() != null);
        // No item view is passed, only the position: 0 for the lock through 5 for the trunk.
        grid.performItemClick(null, position, 0);
        return nextController(home, ControlCarActivity.class);
    }

    /** Draws a pattern through the cells (0-8, row by row) of the gesture pad. */
    private static void draw(View pad, int... cells) {
        // The cell size comes from the width alone and is used for both axes. Cell n sits at
        // column n % 3 and row n / 3, so cell 5 is centred at 2.5 cell widths across and 1.5 down.
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = cell * (cells[i] % 3 + 0.5f);
            float y = cell * (cells[i] / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // The condition is already true, so waitFor only idles the main looper once, letting the
        // pad's result run.
        waitFor(() -> true);
    }
}

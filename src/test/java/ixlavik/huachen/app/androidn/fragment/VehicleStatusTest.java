/*
 * Checks the vehicle status page reached from the home's driver tab. The page draws each part of
 * the car from the stub server's state and follows changes when time moves on five seconds. It
 * still follows them after the activity is stopped and restarted. Its grid and refresh button
 * start ControlCarActivity with the extras that screen reads.
 */
package ixlavik.huachen.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import stubserver.Car;

public class VehicleStatusTest extends CarTest {

    @Test
    public void statusPageDrawsTheCarAndFollowsItEveryFiveSeconds() {
        // The controller is kept so the test can later take the activity through pause, stop and
        // restart.
        ActivityController<HomeManagerActivity> controller = signInOwner();
        HomeManagerActivity home = controller.get();
        View page = statusTab(home);
        // The door text marks the first reply; the other fields are read once it has been drawn.
        waitFor(() -> "车锁 关闭".equals(text(page, R.id.control_door_status)));
        assertEquals("发动机 关闭", text(page, R.id.control_engine_status));
        assertEquals("车窗 关闭", text(page, R.id.control_window_status));
        assertEquals("后备箱 关闭", text(page, R.id.control_trunk_status));
        assertEquals("天窗 关闭", text(page, R.id.control_sky_status));
        assertEquals("空调 关闭", text(page, R.id.control_air_status));
        assertEquals("驻车制动 开", text(page, R.id.txt_zczd_status));
        assertEquals("座椅加热 关", text(page, R.id.txt_seat_status));
        assertEquals("中控锁 关", text(page, R.id.txt_centerlock_status));
        // The expected text has two spaces, so the page's wording must keep them.
        assertEquals("除霜  关", text(page, R.id.txt_cs_status));
        // Parked shows the P gear icon, and the driver's door is shown closed; both change below.
        assertEquals(R.mipmap.ic_hc_p, background(page, R.id.img_dangwei));
        assertEquals(R.mipmap.ic_leftq_close, background(page, R.id.img_leftq));
        // The trunk image stays hidden while the trunk is shut.
        assertFalse(page.findViewById(R.id.img_back_bag).isShown());

        // The driver starts the car, shifts to D and opens the driver's door and the trunk.
        Car.setState(server, VIN, "engineOn", "1");
        Car.setState(server, VIN, "gearLevel", "D");
        Car.setState(server, VIN, "doors.frontLeftDoorOpen", true);
        Car.setState(server, VIN, "doors.tailgateOpen", true);
        // The test relies on five seconds on for the next status to be fetched.
        later(5);
        waitFor(() -> "后备箱 开启".equals(text(page, R.id.control_trunk_status)));
        assertEquals("发动机 开启", text(page, R.id.control_engine_status));
        // The same engine state shows in two wordings: 开启 on the control line, 开 on the small
        // status line.
        assertEquals("发动机 开", text(page, R.id.txt_engine_status));
        assertEquals(R.mipmap.ic_hc_d, background(page, R.id.img_dangwei));
        assertEquals(R.mipmap.ic_leftq_open, background(page, R.id.img_leftq));
        assertTrue(page.findViewById(R.id.img_back_bag).isShown());

        // Back from another screen, the page is still the one the poll keeps current.
        controller.pause().stop().restart().start().resume();
        Car.setState(server, VIN, "doors.tailgateOpen", false);
        later(5);
        waitFor(() -> "后备箱 关闭".equals(text(page, R.id.control_trunk_status)));
    }

    @Test
    public void gridAndRefreshOpenTheControlScreen() {
        HomeManagerActivity home = signInOwner().get();
        View page = statusTab(home);
        GridView grid = page.findViewById(R.id.control_gridview);
        later(5);
        // The adapter may not be set right away, so the test waits for it after a poll before
        // counting.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(6, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlCarActivity.class.getName(), lock.getComponent().getClassName());
        // With a default of true, this fails if the extra is missing, so a grid tap must send
        // isRefresh false explicitly.
        assertFalse(lock.getBooleanExtra("isRefresh", true));
        VehicleServiceDomain item = (VehicleServiceDomain) lock.getSerializableExtra("status_domain");
        // The first item carries config code 10004 and status 0; the code is compared as a double
        // with zero tolerance.
        assertEquals(10004.0, item.getServiceConfigCode(), 0);
        assertEquals(0, item.getServiceStatus());

        page.findViewById(R.id.control_refresh_view).performClick();
        Intent refresh = shadowOf(home).getNextStartedActivity();
        assertEquals(ControlCarActivity.class.getName(), refresh.getComponent().getClassName());
        // Here the default is false, so refresh must send isRefresh true explicitly.
        assertTrue(refresh.getBooleanExtra("isRefresh", false));
    }

    /** Taps the tab of the status page; returns the page's view. */
    private static View statusTab(HomeManagerActivity home) {
        click(home, R.id.home_driver_layout);
        // The hint shows that the tap made the status fragment the visible page.
        assertTrue(page(home, HomeVehicleStatusFragment.class).getUserVisibleHint());
        return page(home, HomeVehicleStatusFragment.class).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }
}

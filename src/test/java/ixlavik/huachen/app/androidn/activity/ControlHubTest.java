/*
 * Drives the remote-control hub against the server, with each test signing in the owner, opening
 * the hub from the first page's control row and waiting for the window status before acting. Hub
 * buttons open the PIN pad (ControlCarActivity2), which command confirms with the owner's PIN and
 * closes; the hub is then paused and resumed so it shows the new status. Grid cells open
 * ControlCarActivity instead, whose open button asks for the PIN in its own layout. A toggle is
 * accepted only when the state the server holds and the icons and text on screen agree.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import stubserver.Car;

/** The remote-control hub (HcCarControlActivity2), opened from the first page. */
public class ControlHubTest extends CarTest {

    @Test
    public void lockAndWindowsToggleWithThePin() {
        ActivityController<HcCarControlActivity2> hub = openHub();
        assertEquals("车辆控制", text(hub.get(), R.id.actionbar_textview));

        // The lock is opened and then closed, and each direction is checked on different server
        // fields: the open on the front-left door flag and the central lock state, the close on
        // the door flag and the locked flag.
        command(hub, R.id.rl_carcontrol_centerlock, "centerlockopen");
        assertEquals("true", Car.state(server, VIN, "doors.frontLeftDoorLockOpen"));
        assertEquals("noLock", Car.state(server, VIN, "extraData.centralLockState"));
        // Icons are compared by the drawable resource they were created from, through background
        // below.
        assertEquals(R.mipmap.ic_hccar_zkopen, background(hub.get(), R.id.img_carcontrol_centerlock));
        command(hub, R.id.rl_carcontrol_centerlock, "centerlockclose");
        assertEquals("false", Car.state(server, VIN, "doors.frontLeftDoorLockOpen"));
        assertEquals("1", Car.state(server, VIN, "carLocked"));

        command(hub, R.id.rl_carcontrol_window, "windowsopen");
        assertEquals("true", Car.state(server, VIN, "windows.windowStatus"));
        assertEquals("车窗 开启", text(hub.get(), R.id.control_window_status));
        command(hub, R.id.rl_carcontrol_window, "windowsclose");
        assertEquals("false", Car.state(server, VIN, "windows.windowStatus"));
        assertEquals("车窗 关闭", text(hub.get(), R.id.control_window_status));
    }

    @Test
    public void sunroofHornAndFlash() {
        ActivityController<HcCarControlActivity2> hub = openHub();
        // isShown is true only when the view and every ancestor are visible, so the sunroof row
        // must really be on screen before it is tapped.
        assertTrue(hub.get().findViewById(R.id.rl_carcontrol_suroorf).isShown());
        command(hub, R.id.rl_carcontrol_suroorf, "sufforopen");
        assertEquals("1", Car.state(server, VIN, "sunroofOpen"));
        assertEquals("天窗 开启", text(hub.get(), R.id.control_sky_status));
        command(hub, R.id.rl_carcontrol_suroorf, "sufforclose");
        assertEquals("0", Car.state(server, VIN, "sunroofOpen"));

        // horn and flash go at one tap, with the PIN the account holds
        click(hub.get(), R.id.rl_carcontrol_md);
        // The horn is sent at once with no pad, so the loading animation shows while the request
        // runs.
        assertTrue(hub.get().findViewById(R.id.loading_gifview).isShown());
        waitFor(() -> "操作成功".equals(toast()));
        assertEquals("操作成功", text(hub.get(), R.id.txt_control_result));
        // The toast is cleared so the wait for the flash result cannot be met by the toast the
        // horn left behind.
        ShadowToast.reset();
        click(hub.get(), R.id.rl_carcontrol_sd);
        waitFor(() -> "操作成功".equals(toast()));
    }

    @Test
    public void gridItemOpensItsCommandAndFollowsTheCar() {
        ActivityController<HcCarControlActivity2> hub = openHub();
        GridView grid = hub.get().findViewById(R.id.control_gridview);
        assertEquals(5, grid.getAdapter().getCount());
        // The trunk cell at position 0 shows the closed icon before the test opens the tailgate.
        assertEquals(R.mipmap.ic_control2_trunk_close, background(cell(grid, 0)));
        grid.performItemClick(null, 0, 0);   // trunk, window, AC, sunroof, engine
        ActivityController<ControlCarActivity> trunk = nextController(hub.get(), ControlCarActivity.class);
        // The grid hands the item itself to the command screen as a serializable extra; its config
        // code is compared with a delta of 0, so it must match exactly.
        VehicleServiceDomain item = (VehicleServiceDomain) trunk.getIntent().getSerializableExtra("status_domain");
        assertEquals(10006.0, item.getServiceConfigCode(), 0);
        assertEquals("后备箱当前状态：", text(trunk.get(), R.id.control_service_state));
        assertEquals("关闭", text(trunk.get(), R.id.control_service_status));

        // Unlike the hub buttons, this screen takes the PIN in its own layout: open shows the PIN
        // entry, then the PIN is typed and confirmed.
        click(trunk.get(), R.id.control_service_open);
        assertTrue(trunk.get().findViewById(R.id.control_pin_layout).isShown());
        type(trunk.get(), R.id.control_pin_edit, "1234");
        click(trunk.get(), R.id.control_pin_sure);
        assertEquals("操作成功", outcome(trunk.get()));
        assertEquals("true", Car.state(server, VIN, "doors.tailgateOpen"));

        // back on the hub, the trunk cell and the command screen it opens show the car's state
        hub.pause().resume();
        waitFor(() -> background(cell(grid, 0)) == R.mipmap.ic_control2_trunk_open);
        grid.performItemClick(null, 0, 0);
        assertEquals("开启", text(next(hub.get(), ControlCarActivity.class), R.id.control_service_status));
    }

    /**
     * Signs in, taps the control row on the first page and builds the hub from the intent that tap
     * started. The wait on the window status means the hub's first status load is in before any
     * test acts, so later state checks do not race it.
     */
    private ActivityController<HcCarControlActivity2> openHub() {
        HomeManagerActivity home = signInOwner().get();
        page(home, HomeFirstPageFragment.class).getView().findViewById(R.id.rl_hccar_control).performClick();
        ActivityController<HcCarControlActivity2> hub = nextController(home, HcCarControlActivity2.class);
        waitFor(() -> "车窗 关闭".equals(text(hub.get(), R.id.control_window_status)));
        return hub;
    }

    /** Taps a hub button, runs the PIN pad it opens with the owner's PIN, and comes back to the hub. */
    private static void command(ActivityController<HcCarControlActivity2> hub, int button, String controlType) {
        click(hub.get(), button);
        // next must find ControlCarActivity2 as the started activity; the extra names the command
        // the pad will send.
        Activity pad = next(hub.get(), ControlCarActivity2.class);
        assertEquals(controlType, pad.getIntent().getStringExtra("controltype"));
        // For hub commands the pad hides the service layout and shows only PIN entry.
        assertFalse(pad.findViewById(R.id.control_service_layout).isShown());
        enterPin(pad, "1234");
        assertEquals("操作成功", outcome(pad));
        // The result bar's confirm closes the pad, which isFinishing then shows.
        click(pad, R.id.control_service_bar_sure);
        assertTrue(pad.isFinishing());
        hub.pause().resume();   // the hub already shows the status the control ended with
    }

    private static int background(Activity activity, int id) {
        return background(activity.findViewById(id));
    }

    /**
     * Reads the resource id a view's background drawable was built from, through the Robolectric
     * drawable shadow; this only works for backgrounds set from a resource.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static View cell(GridView grid, int position) {
        // Builds a fresh cell from the adapter with no recycled view, so each call reflects the
        // adapter's current data rather than what the grid last laid out.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.control_item_imageview);
    }
}

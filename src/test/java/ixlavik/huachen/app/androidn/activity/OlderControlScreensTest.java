/*
 * Tests of two control screens that are started directly, on top of CarTest's owner sign-in, PIN
 * entry, outcome reading and network switch. Car.state reads the stub car's stored flags, so a
 * command is checked both by what the screen reports and by what the server recorded. The hub test
 * waits for the car's status to load, opens the sunroof command from the grid, confirms it with a
 * PIN, and then checks that refresh opens ControlCarActivity in its refresh mode. The engine test
 * runs the same PIN path twice: once with the network up and once with it down.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.VehicleServiceDomain;
import stubserver.Car;

/**
 * Two control screens nothing in the app starts, started as their code expects: the older hub
 * (HcCarControlActivity, no extras) and the engine screen of ControlCarSunroofActivity2 (its
 * refresh mode with the car's status, the one mode that offers something to tap).
 */
public class OlderControlScreensTest extends CarTest {

    @Test
    public void olderHubShowsTheCarAndOpensItsCommands() {
        signInOwner();
        HcCarControlActivity hub = start(HcCarControlActivity.class, new Intent());
        // The status rows fill in after a server fetch, so the test waits on the door row before
        // checking the others.
        waitFor(() -> "车锁 关闭".equals(text(hub, R.id.control_door_status)));
        assertEquals("控制", text(hub, R.id.actionbar_textview));
        assertEquals("车窗 关闭", text(hub, R.id.control_window_status));
        assertEquals("发动机 关闭", text(hub, R.id.control_engine_status));

        GridView grid = hub.findViewById(R.id.control_gridview);
        grid.performItemClick(null, 3, 0);   // trunk, window, AC, sunroof, engine
        ControlCarActivity sunroof = next(hub, ControlCarActivity.class);
        // The command screen receives its grid item serialized under "status_domain". The item is
        // identified by its config code, compared as a double with zero tolerance.
        VehicleServiceDomain item = (VehicleServiceDomain) sunroof.getIntent().getSerializableExtra("status_domain");
        assertEquals(10009.0, item.getServiceConfigCode(), 0);
        click(sunroof, R.id.control_service_open);
        type(sunroof, R.id.control_pin_edit, "1234");
        click(sunroof, R.id.control_pin_sure);
        assertEquals("操作成功", outcome(sunroof));
        // The stub car's sunroof flag is stored as the string "1" once the command succeeds.
        assertEquals("1", Car.state(server, VIN, "sunroofOpen"));

        click(hub, R.id.control_refresh_view);
        // Refresh does not reload in place; it starts ControlCarActivity with "isRefresh" set to
        // true.
        Intent refresh = shadowOf(hub).getNextStartedActivity();
        assertEquals(ControlCarActivity.class.getName(), refresh.getComponent().getClassName());
        assertTrue(refresh.getBooleanExtra("isRefresh", false));
    }

    @Test
    public void engineScreenStartsTheEngine() throws java.io.IOException {
        signInOwner();
        // The status object is passed as an extra below, so the test waits until the sign-in has
        // fetched it.
        waitFor(() -> SirunAppAplication.getInstance().getmVehicleStatusDomain() != null);
        Intent intent = new Intent(SirunAppAplication.getInstance(), ControlCarSunroofActivity2.class);
        intent.putExtra("isRefresh", true);
        intent.putExtra("controltype", "engineopen");   // as the first page names the engine for ControlCarActivity2
        intent.putExtra("controlStatuDomain", SirunAppAplication.getInstance().getmVehicleStatusDomain());
        ControlCarSunroofActivity2 engine = start(ControlCarSunroofActivity2.class, intent);
        // The screen starts showing the closed state from the status it was given.
        assertEquals("关闭", text(engine, R.id.control_service_status));

        click(engine, R.id.control_service_open);
        // Tapping open asks for the PIN before anything is sent.
        assertTrue(engine.findViewById(R.id.control_pin_layout).isShown());
        enterPin(engine, "1234");
        assertEquals("操作成功", outcome(engine));
        // The engine flag on the stub car turns to "1" after success.
        assertEquals("1", Car.state(server, VIN, "engineOn"));

        // the PIN's check fails to reach the server
        ControlCarSunroofActivity2 again = start(ControlCarSunroofActivity2.class, intent);
        click(again, R.id.control_service_open);
        // The network is cut after the open tap and before the PIN, so only the PIN check fails to
        // reach the server and the screen reports failure.
        networkDown(true);
        enterPin(again, "1234");
        assertEquals("操作失败", outcome(again));
    }
}

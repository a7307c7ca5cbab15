/*
 * Checks the PIN pad that the first page's engine icon opens. An empty PIN is refused with a
 * toast, the right PIN starts the engine and the icon switches to its on state. A second tap opens
 * the pad for the stop command, where a wrong PIN leaves the engine running and the result bar
 * still closes the pad.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import stubserver.Car;

/** The PIN pad (ControlCarActivity2) as the first page's engine icon opens it. */
public class ControlPinTest extends CarTest {

    @Test
    public void engineStartsAndAWrongPinChangesNothing() {
        HomeManagerActivity home = signInOwner().get();
        View first = page(home, HomeFirstPageFragment.class).getView();
        // Waiting for the fuel figure means the first page has loaded the car's status before the
        // icon is tapped.
        waitFor(() -> "62".equals(((TextView) first.findViewById(R.id.txt_oil_num)).getText().toString()));

        first.findViewById(R.id.rail_item_status).performClick();
        ControlCarActivity2 pad = next(home, ControlCarActivity2.class);
        assertTrue(pad.findViewById(R.id.control_pin_layout).isShown());
        click(pad, R.id.control_pin_sure);
        assertEquals("请输入操作码！", toast());
        enterPin(pad, "1234");
        assertEquals("操作成功", outcome(pad));
        assertEquals("1", Car.state(server, VIN, "engineOn"));
        assertEquals(R.mipmap.ic_own_rail_open, shadowOf(
                first.findViewById(R.id.rail_item_status).getBackground()).getCreatedFromResId());

        first.findViewById(R.id.rail_item_status).performClick();
        ControlCarActivity2 stop = next(home, ControlCarActivity2.class);
        assertEquals("engineclose", stop.getIntent().getStringExtra("controltype"));
        // The wrong PIN must fail at the server, so engineOn stays 1.
        enterPin(stop, "9999");
        assertEquals("PIN错误", outcome(stop));
        assertEquals("1", Car.state(server, VIN, "engineOn"));
        click(stop, R.id.control_service_bar_sure);
        assertTrue(stop.isFinishing());
    }
}

/*
 * Signs in an owner, opens the vehicle check report from the first page, and checks the tyres,
 * battery, signal, lights, doors, lock and fault systems as the stub car reports them. It then
 * changes the car's state on the server, pauses and resumes the screen through its
 * ActivityController, and checks that the report shows the ABS fault and the low rear-left tyre in
 * red.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import stubserver.Car;

public class VehicleCheckTest extends CarTest {

    @Test
    public void checkReportShowsTheCarAndTheFaultsItReports() {
        HomeManagerActivity home = signInOwner().get();
        page(home, HomeFirstPageFragment.class).getView().findViewById(R.id.rl_carcheck).performClick();
        // The controller, not just the activity, is kept so that the screen can be paused and
        // resumed later on.
        ActivityController<CarTirePressureCheckActivity> controller =
                nextController(home, CarTirePressureCheckActivity.class);
        CarTirePressureCheckActivity check = controller.get();
        // The first tyre's value is taken as the sign that the report has loaded; the other fields
        // are read only after it appears.
        waitFor(() -> "bar 2.3".equals(text(check, R.id.txt_leftqian_pressure)));
        assertEquals("车辆检测", text(check, R.id.actionbar_textview));
        assertEquals("bar 2.3", text(check, R.id.txt_righrqian_pressure));
        assertEquals("bar 2.3", text(check, R.id.txt_lefthou_pressure));
        assertEquals("bar 2.3", text(check, R.id.txt_righthou_pressure));
        assertEquals("电瓶电压(12.6V)", text(check, R.id.txt_battery_num));
        // getCreatedFromResId tells which image resource the signal icon was built from.
        assertEquals(R.mipmap.ic_hc_three_xinhao,
                shadowOf(((ImageView) check.findViewById(R.id.img_hc_xinhao)).getDrawable()).getCreatedFromResId());
        assertEquals("关闭", text(check, R.id.txt_lowbeamlamp));
        for (int door : new int[]{R.id.txt_check_siji_door, R.id.txt_check_chengke_door, R.id.txt_check_downleft_door,
                R.id.txt_check_downright_door, R.id.txt_check_back_door}) {
            assertEquals("关闭", text(check, door));
        }
        assertEquals("已锁", text(check, R.id.txt_check_centerlock));
        assertEquals("正常", text(check, R.id.txt_check_engine));
        assertEquals("正常", text(check, R.id.txt_check_enginecoolanttemphigh));
        assertEquals("正常", text(check, R.id.txt_check_zdys));
        assertEquals("拉起", text(check, R.id.txt_check_sswz));
        assertEquals("正常", text(check, R.id.txt_check_alerm));
        for (int system : new int[]{R.id.txt_check_abs, R.id.txt_check_esc, R.id.txt_check_ebd, R.id.txt_check_srs}) {
            assertEquals("正常", text(check, system));
        }

        // the doors fold away and come back
        click(check, R.id.rl_carfive_door);
        // Tapping the doors row hides the door fields, and a second tap shows them again.
        assertFalse(check.findViewById(R.id.txt_check_siji_door).isShown());
        click(check, R.id.rl_carfive_door);
        assertTrue(check.findViewById(R.id.txt_check_siji_door).isShown());

        // The car reports an ABS fault and a rear tyre losing air; the report shows both when the
        // user comes back to it.
        Car.setState(server, VIN, "alertData.absFault", "fault");
        // The server value 1700 should appear on the screen as bar 1.7.
        Car.setState(server, VIN, "tyrepressure.rearLeftTyrePressure", "1700");
        // Pausing and resuming the screen stands for the user coming back to it, which is when the
        // new state has to appear.
        controller.pause().resume();
        waitFor(() -> "异常".equals(text(check, R.id.txt_check_abs)));
        assertEquals(Color.parseColor("#ff3131"), ((TextView) check.findViewById(R.id.txt_check_abs)).getCurrentTextColor());
        assertEquals("正常", text(check, R.id.txt_check_esc));
        assertEquals("bar 1.7", text(check, R.id.txt_lefthou_pressure));
        // Only the low tyre turns red; the front-left tyre keeps the normal colour, so colour is
        // set per tyre.
        assertEquals(check.getResources().getColor(R.color.red_f3323b),
                ((TextView) check.findViewById(R.id.txt_lefthou_pressure)).getCurrentTextColor());
        assertEquals(check.getResources().getColor(R.color.sirun_b1),
                ((TextView) check.findViewById(R.id.txt_leftqian_pressure)).getCurrentTextColor());
    }
}

/*
 * Covers the owner's vehicle list and the ways a vehicle is added. One test adds a second car
 * through direct server posts, switches to it from the list, and checks the stored VIN and PIN and
 * the plate and position on the first page. The others go through the add screens (SMS code check,
 * identity form, success screen), once as an owner from the vehicle list and once as a visitor
 * from the control prompt, who then signs in again as an owner.
 */
package ixlavik.huachen.app.androidn.activity;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import stubserver.Car;

public class VehicleTest extends AccountBase {

    @Test
    public void listMyVehiclesAndSwitchAfterConfirming() {
        String[] owner = newOwner();
        HomeManagerActivity home = signIn(owner[0], PASS, HomeManagerActivity.class);
        String second = server.newVehicle();
        // The second car is set up straight on the server: SMS check, add request, plate and a
        // position, so the list and first page have something to show for it.
        verifyPhone(owner[0], 4);
        JSONObject add = new JSONObject();
        add.put("trueName", TRUE_NAME);
        add.put("idCard", ID_CARD);
        add.put("vin", second);
        add.put("phoneNum", owner[0]);
        post("user/" + PrefHelper.getUserId(home) + "/vehicle/add", add);
        JSONObject plate = new JSONObject();
        plate.put("license", "沪C22222");
        post("user/" + PrefHelper.getUserId(home) + "/vehicle/" + second + "/updatelicense", plate);
        Car.move(server, second, 31.30, 121.50);

        OwnCarChangeActivity cars = openCarList(home);
        ListView list = cars.findViewById(R.id.own_car_change_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(current(list, 0));
        // Tapping the row that is already current must open no new dialog; assertSame against the
        // dialog seen before checks this.
        Dialog before = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());

        list.performItemClick(null, 1, 1);
        // Clearing the cached status before confirming means the later wait for a non-null status
        // shows that it was loaded again after the switch.
        SirunAppAplication.getInstance().setmVehicleStatusDomain(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        waitFor(() -> current(list, 1) && SirunAppAplication.getInstance().getmVehicleStatusDomain() != null);
        assertFalse(current(list, 0));
        assertEquals(second, PrefHelper.getVehicleVin(cars));
        assertEquals("1234", PrefHelper.getVehiclePin(cars));

        // back home, the first page shows the new car's plate and takes its address from its position
        waitFor(() -> requestsDone());
        // Pausing and resuming home refreshes the first page; the position 31.30, 121.50 comes
        // back as the strings 31.3 and 121.5.
        getInstrumentation().callActivityOnPause(home);
        getInstrumentation().callActivityOnResume(home);
        View first = page(home, HomeFirstPageFragment.class).getView();
        waitFor(() -> "31.3".equals(SirunAppAplication.getInstance().getmLatitude()));
        assertEquals("121.5", SirunAppAplication.getInstance().getmLongitude());
        assertEquals("沪C22222", ((TextView) first.findViewById(R.id.own_car_num_view)).getText().toString());
    }

    @Test
    public void ownerAddsVehicleAfterTheSmsCheck() {
        String[] owner = newOwner();
        HomeManagerActivity home = signIn(owner[0], PASS, HomeManagerActivity.class);
        OwnCarChangeActivity cars = openCarList(home);
        click(cars, R.id.own_car_change_add);
        OwnCarAddVerifyActivity verify = next(cars, OwnCarAddVerifyActivity.class);
        String vin = server.newVehicle();
        OwnCarAddSucceedActivity done = addVehicle(verify, owner[0], TRUE_NAME, vin, true);

        click(done, R.id.register4_into_view);
        assertTrue(done.isFinishing());
        // The account now lists two vehicles: the one newOwner gave it and the one just added.
        assertEquals(2, post("user/" + PrefHelper.getUserId(home) + "/vehicle/list", null)
                .getJSONArray("srresult").size());
    }

    @Test
    public void visitorAddsVehicleFromThePromptAndSignsInAsOwner() {
        String phone = newVisitor();
        HomeManagerTouristActivity home = signIn(phone, PASS, HomeManagerTouristActivity.class);
        // A visitor tapping this entry gets a prompt screen, whose open button closes it and
        // starts the add flow.
        click(home, R.id.home_layout);
        ControlCarTourisActivity2 prompt = next(home, ControlCarTourisActivity2.class);
        click(prompt, R.id.control_service_open);
        assertTrue(prompt.isFinishing());
        OwnCarAddVerifyActivity verify = next(prompt, OwnCarAddVerifyActivity.class);
        String vin = server.newVehicle();
        OwnCarAddSucceedActivity done = addVehicle(verify, phone, "赵六", vin, false);

        click(done, R.id.register4_into_view);
        // After adding, the visitor is sent to sign in again, and that sign-in lands on the owner
        // home with the new VIN stored.
        HomeManagerActivity owner = signIn(next(done, LoginActivity.class), phone, PASS, HomeManagerActivity.class);
        assertEquals(vin, PrefHelper.getVehicleVin(owner));
    }

    private static OwnCarChangeActivity openCarList(HomeManagerActivity home) {
        click(home, R.id.home_own_layout);
        click(page(home, HomeOwnFragment.class), R.id.own_car_layout);
        return next(home, OwnCarChangeActivity.class);
    }

    /** Whether the list shows this row as the current vehicle. */
    private static boolean current(ListView list, int row) {
        // The select mark on a freshly built row view shows which vehicle is current; the row is
        // built again from the adapter on each call.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.car_change_item_select)
                .getVisibility() == View.VISIBLE;
    }

    /**
     * The SMS check of one's own phone, then name, ID number and VIN (with mistakes: a wrong code
     * and a VIN the server doesn't hold first); returns the success screen, checked to show the VIN
     * and SIM.
     */
    private static OwnCarAddSucceedActivity addVehicle(OwnCarAddVerifyActivity verify, String phone, String name,
                                                       String vin, boolean mistakes) {
        assertEquals(phone, text(verify, R.id.car_verify_phone_text));
        click(verify, R.id.car_verify_button);
        waitFor(() -> "发送验证码成功".equals(toast()));
        String code = server.smsCode(phone, 4);
        if (mistakes) {
            // The wrong code changes only the first digit, to 1 if it was 0 and to 0 otherwise, so
            // it always differs from the real code: 4821 becomes 0821.
            type(verify, R.id.car_verify_text, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
            click(verify, R.id.car_verify_next_view);
            waitFor(() -> "验证码校验失败，请重试".equals(toast()));
        }
        type(verify, R.id.car_verify_text, code);
        click(verify, R.id.car_verify_next_view);
        // The next screen is looked up only once the verify screen has started one.
        waitFor(() -> screenStarted(verify));
        OwnCarAddActivity add = next(verify, OwnCarAddActivity.class);

        type(add, R.id.car_add_name_text, name);
        type(add, R.id.car_add_num_text, ID_CARD);
        if (mistakes) {
            // A VIN the stub server does not hold, which should bring the not-found toast before
            // the real VIN is typed.
            type(add, R.id.car_add_vin_text, "LTEST999999999999");
            click(add, R.id.car_add_next_view);
            waitFor(() -> "VIN码不存在".equals(toast()));
        }
        type(add, R.id.car_add_vin_text, vin);
        click(add, R.id.car_add_next_view);
        OwnCarAddSucceedActivity done = next(add, OwnCarAddSucceedActivity.class);
        // Both the form and the verify screen finish once the success screen opens.
        assertTrue(add.isFinishing() && verify.isFinishing());
        assertEquals("车架号：" + vin, text(done, R.id.register4_vin_view));
        // The SIM line is a fixed prefix followed by the VIN from its tenth character on.
        assertEquals("车机SIM卡：10648" + vin.substring(9), text(done, R.id.register4_sim_view));
        return done;
    }
}

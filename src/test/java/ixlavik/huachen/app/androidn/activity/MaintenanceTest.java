/*
 * Robolectric tests of the maintenance screens, each signing in as the car owner through
 * ServiceSteps.ownerHome and then either walking there from the home screen or starting a screen
 * directly with a hand-built Intent. Shown values are checked against the vehicle status held by
 * the SirunAppAplication singleton or against the stub server's fixture data. Navigation is
 * checked by next, which takes the screen that the given activity started last and asserts its
 * type. The booking test also reads back from the stub server what the app stored, so it depends
 * on the booking being appended to that server's list for the car's VIN.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.ServiceSteps.VIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.domian.DiagnoseDomain;
import ixlavik.huachen.app.androidn.domian.VehicleStatusDomain;
import ixlavik.huachen.app.androidn.fragment.HomeServiceFragment;

/** Maintenance: the maintenance page, its history, booking, the fault screen and the older entries. */
public class MaintenanceTest extends AppTest {

    @Test
    public void maintenancePageShowsOdometerReadingsNextServiceAndItsEntries() {
        // The owner home screen comes first because the service page is reached from its car tab,
        // and the vehicle status read below is only filled in after sign-in.
        HomeManagerActivity home = ServiceSteps.ownerHome();
        click(home, R.id.home_car_layout);
        ServiceSteps.page(home, HomeServiceFragment.class).getView().findViewById(R.id.btn_car_maintain).performClick();
        CarServiceMaintainActivity page = next(home, CarServiceMaintainActivity.class);

        VehicleStatusDomain status = SirunAppAplication.getInstance().getmVehicleStatusDomain();
        // Integer division by 1000 drops the last three digits of the odometer string, so
        // "11980500" gives 11980.
        int km = Integer.parseInt(status.getOdometer()) / 1000;
        // The value is padded to six digits so that each counter cell gets one digit: 11980
        // becomes "011980", and the first cell must show "0". A value of a million or more gives
        // seven digits, and then only the first six are compared.
        String digits = String.format("%06d", km);
        int[] ids = {R.id.car_maintain_num1, R.id.car_maintain_num2, R.id.car_maintain_num3,
                R.id.car_maintain_num4, R.id.car_maintain_num5, R.id.car_maintain_num6};
        for (int i = 0; i < 6; i++) {
            assertEquals(digits.substring(i, i + 1), text(page, ids[i]));
        }
        assertEquals(status.getEngineCoolantTemperature() + "℃", text(page, R.id.car_maintain_water));
        assertEquals(status.getFuelAmountLevel() + "%", text(page, R.id.car_maintain_oil2));
        // The distance left to the next service is 5000 minus km mod 5000, so 11980 gives 1980 and
        // the page must show 3020; at an exact multiple it shows 5000, not 0. This is polled with
        // await because the value appears later than the other fields.
        ServiceSteps.await(() -> String.valueOf(5000 - km % 5000).equals(text(page, R.id.car_maintain_km)));

        click(page, R.id.car_maintain_historytwo);
        next(page, CarMaintainHistoryActivity.class);
        click(page, R.id.car_maintain_shop);
        CarHelpActivity shop = next(page, CarHelpActivity.class);
        // The shop entry reuses the help screen, so the test tells it apart by the title that
        // screen was given.
        assertEquals("电子配件", text(shop, R.id.car_help_title));
        click(page, R.id.car_maintain_correct_order);
        next(page, HomeOwnMyFourShopActivity.class);
    }

    @Test
    public void historyTabsShowAllThenMaintenanceThenRepairs() {
        ServiceSteps.ownerHome();
        // The history screen needs no extras; it loads the signed-in owner's entries by itself.
        CarMaintainHistoryActivity history = start(CarMaintainHistoryActivity.class, new Intent());
        View[] all = ServiceSteps.rows(history.findViewById(R.id.maintain_history_listview), 2);
        // The time line is read from the view whose id ends in _km and the place from the one
        // ending in _date, because that is how the row layout fills them.
        assertEquals("时间：2026-06-20", text(all[0], R.id.maintain_history_item_km));
        assertEquals("地点：徐汇示例4S店", text(all[0], R.id.maintain_history_item_date));
        assertEquals("里程：11980", text(all[0], R.id.maintain_history_item_mile));

        RadioGroup tabs = history.findViewById(R.id.maintain_history_content);
        // Child 1 of the tab group is the maintenance tab and child 2 the repair tab; each tab has
        // its own list, and the list of the tab left behind is set to GONE.
        tabs.getChildAt(1).performClick();
        View[] maintenance = ServiceSteps.rows(history.findViewById(R.id.maintain_history_listview2), 1);
        assertEquals("时间：2026-03-15", text(maintenance[0], R.id.maintain_history_item_km));
        assertEquals(View.GONE, history.findViewById(R.id.maintain_history_listview).getVisibility());

        tabs.getChildAt(2).performClick();
        View[] repairs = ServiceSteps.rows(history.findViewById(R.id.maintain_history_listview3), 1);
        assertEquals("地点：徐汇示例4S店", text(repairs[0], R.id.maintain_history_item_date));
        assertEquals(View.GONE, history.findViewById(R.id.maintain_history_listview2).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void bookingSendsTheDateTypeAndTheChosenDealer() {
        ServiceSteps.ownerHome();
        Intent intent = new Intent();
        // The dealer comes only from the "shopid" extra, and it reappears as "shopId" in the
        // booking the server stores.
        intent.putExtra("shopid", "S002");
        CarMaintainAddActivity booking = start(CarMaintainAddActivity.class, intent);
        assertEquals("沪A12345", text(booking, R.id.maintain_add_order_num));
        assertEquals("张伟", text(booking, R.id.maintain_add_order_name));
        assertEquals("13800000001", text(booking, R.id.maintain_add_order_phone));
        // The mileage field shows the odometer in the same thousand-unit form as the maintenance
        // page.
        int km = Integer.parseInt(SirunAppAplication.getInstance().getmVehicleStatusDomain().getOdometer()) / 1000;
        assertEquals(String.valueOf(km), text(booking, R.id.maintain_add_order_mile));

        // The first commit fails on the empty arrival time. The second commit reports the bad name
        // even though the time is still empty, which shows the name is validated before the time.
        click(booking, R.id.maintain_add_order_commit);
        assertEquals("预约到店时间不能为空！", toast());
        type(booking, R.id.maintain_add_order_name, "Zhang Wei");
        click(booking, R.id.maintain_add_order_commit);
        assertEquals("姓名输入有误，请重新输入", toast());
        type(booking, R.id.maintain_add_order_name, "张伟");

        // Confirming the date dialog without touching it picks today's date, shown in the
        // yyyy-MM-dd form that is built below.
        click(booking, R.id.line_arrive_time);
        ServiceSteps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(booking, R.id.txt_arrive_time));
        // The type dialog confirmed at its default selection gives the repair type, which the
        // server receives as maintainType "2".
        click(booking, R.id.line_maintain_type);
        ServiceSteps.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("维修", text(booking, R.id.txt_maintain_type));

        click(booking, R.id.maintain_add_order_commit);
        ServiceSteps.await(() -> "提交成功！".equals(toast()));
        // A successful booking closes the screen once the success toast is shown.
        assertTrue(booking.isFinishing());
        JSONArray bookings = JSON.parseArray(server.bookings(VIN));
        // The newest booking is taken as the last element of the array, which assumes the server
        // appends bookings in the order they arrive.
        JSONObject last = bookings.getJSONObject(bookings.size() - 1);
        assertEquals("S002", last.getString("shopId"));
        assertEquals(today, last.getString("visitetime"));
        assertEquals("2", last.getString("maintainType"));
    }

    @Test
    public void faultScreenShowsItsLevelCallsTheHotlineAndBooksAtANearbyDealer() {
        ServiceSteps.ownerHome();
        // The fault is built the way the diagnosis screen would hand it over: serialized in a
        // Bundle under the "diagnoseDomain" key.
        DiagnoseDomain fault = new DiagnoseDomain();
        fault.setEcuId("1889");
        fault.setState(3);
        fault.setDescription("胎压检测系统");
        fault.setImageId(R.mipmap.ic_hc_carcheck);
        Bundle bundle = new Bundle();
        bundle.putSerializable("diagnoseDomain", fault);
        CarOrderActivity order = start(CarOrderActivity.class, new Intent().putExtras(bundle));
        // State 3 selects the blue car image. The check reads the resource the background drawable
        // was created from.
        assertEquals(R.mipmap.ic_home_car_blue,
                shadowOf(order.findViewById(R.id.car_layout_imageview2).getBackground()).getCreatedFromResId());
        // The prompt is the fault's description followed by fixed text.
        assertEquals("胎压检测系统检查故障，请前往检查站进行维修检查！", text(order, R.id.car_layout_prompt));

        click(order, R.id.car_layout_call);
        // The hotline button starts a tel: Intent, which is read back from the activity's shadow
        // instead of being run.
        assertEquals("tel:4001234567", shadowOf(order).getNextStartedActivity().getDataString());
        click(order, R.id.car_layout_order);
        CarMaintain4SActivity dealers = next(order, CarMaintain4SActivity.class);
        View first = ServiceSteps.rows(dealers.findViewById(R.id.car_maintain_listview), 2)[0];
        assertEquals("浦东示例4S店", text(first, R.id.maintain_4s_item_name));
        ServiceSteps.tap(first, R.id.maintain_4s_item_order);
        // The first dealer row carries shop id S001, and its booking button hands that id on
        // through the same "shopid" extra that the booking test sets by hand.
        assertEquals("S001", next(dealers, CarMaintainAddActivity.class).getIntent().getStringExtra("shopid"));
        ServiceSteps.tap(first, R.id.maintain_4s_item_detail);
        assertEquals("浦东示例4S店", text(next(dealers, HomeRankTemp2Activity.class), R.id.txt_fourshop_name));
    }

    @Test
    public void olderMaintenanceScreenOpensHistoryAndBookingAndGoesBack() {
        ServiceSteps.ownerHome();
        CarMaintainActivity maintain = start(CarMaintainActivity.class, new Intent());
        click(maintain, R.id.car_maintain_history);
        next(maintain, CarMaintainHistoryActivity.class);
        click(maintain, R.id.car_maintain_correct_order);
        next(maintain, CarMaintain4SActivity.class);
        // The back button finishes the older screen instead of starting another one.
        click(maintain, R.id.car_maintain_back);
        assertTrue(maintain.isFinishing());
    }

    @Test
    public void bookingPortalOpensWithTheCarsVinPositionAndMileage() {
        ServiceSteps.ownerHome();
        SirunAppAplication app = SirunAppAplication.getInstance();
        // The coordinate is built before the portal starts, latitude first, then a comma, then
        // longitude.
        String coordinate = app.getmLatitude() + "," + app.getmLongitude();   // as the portal reads it
        CarMaintainActivityWebActivity portal = start(CarMaintainActivityWebActivity.class, new Intent());
        String url = ServiceSteps.loadedUrl(portal, R.id.car_help_webview);
        String prefix = "http://order.service.example/yunwwz/api/thlogin.aspx?args0=";
        assertTrue(url, url.startsWith(prefix));
        // Everything after the fixed prefix parses directly as one JSON object, so the arguments
        // are not URL-encoded in the loaded address.
        JSONObject args = JSON.parseObject(url.substring(prefix.length()));
        assertEquals(VIN, args.getString("VIN"));
        assertEquals(app.getmVehicleStatusDomain().getOdometer(), args.getString("Mile"));
        assertEquals(coordinate, args.getString("Coordinate"));
        // Only the length of the signature is checked, because the test does not recompute it from
        // the other arguments.
        assertEquals(32, args.getString("sign").length());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * screen has no such id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises the owner's dealer screens against the server: the nearby list built from a place the
 * phone reports, the second page's fixed-point list, the favourites screen and the dealer map.
 * dealersNearThePhone walks from the owner's home into the dealer screen and sets shops and
 * nearList; three of the four tests call it first, and the last starts the map directly. xuhui
 * finds the farther dealer by name because row order can change. Rows are rebuilt from the adapter
 * after each tap, since a tap changes the adapter's data, not a view already returned.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.ServiceSteps.PHONE_LAT;
import static ixlavik.huachen.app.androidn.activity.ServiceSteps.PHONE_LON;
import static ixlavik.huachen.app.androidn.activity.ServiceSteps.VIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnMyFourFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnMyFourScFragment;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

/** My dealers (HomeOwnMyFourShopActivity), favourites (Own4SActivity) and the dealer map (HomeRankTemp2Activity). */
public class DealerTest extends AppTest {

    /**
     * Set by dealersNearThePhone; xuhui and next(shops, ...) need it to have run first.
     */
    private HomeOwnMyFourShopActivity shops;
    /**
     * The first page's near list, read again by xuhui on each call so a row reflects the adapter's
     * latest data.
     */
    private ListView nearList;

    /** Owner home, own page, "my 4S shop"; the phone's fix lists the dealers nearest first. */
    private View[] dealersNearThePhone() {
        HomeManagerActivity home = ServiceSteps.ownerHome();
        click(home, R.id.home_own_layout);
        ServiceSteps.page(home, HomeOwnFragment.class).getView().findViewById(R.id.line_myfourshop).performClick();
        shops = next(home, HomeOwnMyFourShopActivity.class);
        View page = ServiceSteps.page(shops, HomeOwnMyFourFragment.class).getView();
        // phoneAt returns a runnable that reports the phone's place again; it is kept for the poll
        // below.
        Runnable report = ServiceSteps.phoneAt(page, PHONE_LAT, PHONE_LON);
        nearList = page.findViewById(R.id.car_maintain_listview);
        // the list for the phone's place; the map's own failed fix may have asked for 0,0 before,
        // and that answer may come last, so the phone reports its place again now and then
        int[] polls = {0};
        ServiceSteps.await(() -> {
            // The list counts as ready only when no request is still out, there are two rows and
            // the nearer dealer is first; checking requestsDone keeps a later answer from
            // replacing the list after the check passes.
            if (requestsDone() && nearList.getAdapter() != null && nearList.getAdapter().getCount() == 2 && "浦东示例4S店".equals(
                    text(nearList.getAdapter().getView(0, null, nearList), R.id.maintain_4s_item_name))) {
                return true;
            }
            if (++polls[0] % 100 == 0) {
                report.run();
            }
            return false;
        });
        return ServiceSteps.rows(nearList, 2);
    }

    @Test
    public void myDealersListNearestFirstAndEachRowCallsBooksAndShowsDetail() {
        View[] rows = dealersNearThePhone();
        assertEquals(2, rows.length);

        // The row's action buttons start hidden; the control tap shows them, and the row is
        // rebuilt to see that.
        View row = xuhui();
        assertEquals(View.GONE, row.findViewById(R.id.maintain_4s_item_control_layout).getVisibility());
        ServiceSteps.tap(row, R.id.maintain_4s_item_control);
        row = xuhui();
        assertEquals(View.VISIBLE, row.findViewById(R.id.maintain_4s_item_control_layout).getVisibility());

        ServiceSteps.tap(row, R.id.maintain_4s_item_mobile);
        // The phone button starts a dial intent, not a call, with the dealer's number as a tel
        // URI.
        Intent call = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:021-50000002", call.getDataString());
        ServiceSteps.tap(row, R.id.maintain_4s_item_order);
        // Booking passes the dealer's id to the booking screen as the shopid extra.
        assertEquals("S002", next(shops, CarMaintainAddActivity.class).getIntent().getStringExtra("shopid"));
        ServiceSteps.tap(row, R.id.maintain_4s_item_detail);
        assertEquals("徐汇示例4S店", text(next(shops, HomeRankTemp2Activity.class), R.id.txt_fourshop_name));

        // the second page lists the dealers from its own fixed point, by the Bund
        click(shops, R.id.driver_track);
        ListView fixedList = ServiceSteps.page(shops, HomeOwnMyFourScFragment.class).getView()
                .findViewById(R.id.car_maintain_listview);
        View first = ServiceSteps.rows(fixedList, 2)[0];
        assertEquals("浦东示例4S店", text(first, R.id.maintain_4s_item_name));
        ServiceSteps.tap(first, R.id.maintain_4s_item_order);
        assertEquals("S001", next(shops, CarMaintainAddActivity.class).getIntent().getStringExtra("shopid"));
        ServiceSteps.tap(first, R.id.maintain_4s_item_detail);
        assertEquals("021-50000001", text(next(shops, HomeRankTemp2Activity.class), R.id.txt_fourshop_phone));

        // back on the first page, its search icon opens the dealer search
        click(shops, R.id.driver_car);
        click(shops, R.id.driver_search);
        next(shops, HomeDriverSearchActivity.class);
    }

    @Test
    public void favouriteIsSavedListedAndRemovedOnce() {
        View[] rows = dealersNearThePhone();
        // Saving is checked first by its toast and then by the row's icon, read from a rebuilt
        // row.
        ServiceSteps.tap(xuhui(), R.id.maintain_4s_item_correct);
        ServiceSteps.await(() -> "收藏成功".equals(toast()));
        View saved = xuhui();
        assertEquals(R.mipmap.ic_car_maintain_correct1,
                shadowOf(saved.findViewById(R.id.maintain_4s_item_correct_view).getBackground()).getCreatedFromResId());

        // The favourites screen is started directly and lists only the saved dealer; its phone
        // button dials a different number from the one the near list shows.
        Own4SActivity favourites = start(Own4SActivity.class, new Intent());
        ListView list = favourites.findViewById(R.id.car_maintain_listview);
        View fav = ServiceSteps.rows(list, 1)[0];
        assertEquals("徐汇示例4S店", text(fav, R.id.maintain_4s_item_name));
        ServiceSteps.tap(fav, R.id.maintain_4s_item_mobile);
        assertEquals("tel:4000000000", shadowOf(favourites).getNextStartedActivity().getDataString());
        ServiceSteps.tap(fav, R.id.maintain_4s_item_order);
        assertEquals("S002", next(favourites, CarMaintainAddActivity.class).getIntent().getStringExtra("shopid"));
        ServiceSteps.tap(fav, R.id.maintain_4s_item_detail);
        assertEquals("上海市徐汇区示例路2号", text(next(favourites, HomeRankTemp2Activity.class), R.id.txt_fourshop_address));

        // Removing the only favourite empties the list, so the empty view shows and the list
        // itself is hidden.
        ServiceSteps.tap(fav, R.id.maintain_4s_item_correct);
        ServiceSteps.await(() -> "取消收藏成功".equals(toast()));
        assertTrue(seen(favourites.findViewById(R.id.car_maintain_empty)));
        assertEquals(View.GONE, list.getVisibility());

        // the dealers page still shows it saved; removing it there again is refused
        ServiceSteps.tap(saved, R.id.maintain_4s_item_correct);
        ServiceSteps.await(() -> "取消收藏失败".equals(toast()));
    }

    @Test
    public void dealerMapMarksTheDealerBooksSendsItToTheCarAndNavigates() {
        View[] rows = dealersNearThePhone();
        ServiceSteps.tap(xuhui(), R.id.maintain_4s_item_detail);
        HomeRankTemp2Activity map = next(shops, HomeRankTemp2Activity.class);
        assertEquals("徐汇示例4S店", text(map, R.id.txt_fourshop_name));
        assertEquals("021-50000002", text(map, R.id.txt_fourshop_phone));
        // The marker is read from the activity's field by reflection, and its position must match
        // the dealer's coordinates to 1e-9.
        Marker marker = ReflectionHelpers.getField(map, "mMarker");
        assertEquals(31.188, marker.getPosition().latitude, 1e-9);
        assertEquals(121.436, marker.getPosition().longitude, 1e-9);

        click(map, R.id.car_maintain_correct_order);
        assertEquals("S002", next(map, CarMaintainAddActivity.class).getIntent().getStringExtra("shopid"));

        click(map, R.id.car_maintain_sendtocar);
        ServiceSteps.await(() -> "发送成功".equals(toast()));
        // The server keeps the last destination sent to the car as JSON text; it is checked by
        // substring so field order does not matter, and the text is the failure message.
        String sent = server.destination(VIN);
        assertTrue(sent, sent.contains("\"name\":\"徐汇示例4S店\"") && sent.contains("\"latitude\":\"31.188\"")
                && sent.contains("\"longitude\":\"121.436\""));

        // navigation: tapping the marker leaves the map to show its window, whose button hands off
        ServiceSteps.phoneAt(map.getWindow().getDecorView(), PHONE_LAT, PHONE_LON);
        // false hands the tap back to the map rather than consuming it.
        assertFalse(map.onMarkerClick(marker));
        ServiceSteps.tap(map.getInfoWindow(marker), R.id.driver_car_marker_nav_layout);
        // With no map app installed, the navigation button only shows a toast asking for one.
        assertEquals("请安装第三方地图软件", toast());

        // Installing that package in the shadow package manager and setting it as the default map
        // makes the same button start a view intent whose route URI ends at the dealer's
        // coordinates.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(map.getPackageManager()).installPackage(amap);
        PrefHelper.setDefultMap(map, "高德地图");
        ServiceSteps.tap(map.getInfoWindow(marker), R.id.driver_car_marker_nav_layout);
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://route?")
                && nav.getDataString().contains("&dlat=31.188&dlon=121.436&"));
    }

    @Test
    public void ownShopMapShowsNoWindowForThePhoneBeforeTheShopIsIn() {
        // Only signs in and goes home; the map is then started directly with a shop name extra and
        // no dealer.
        ServiceSteps.ownerHome();
        HomeRankTemp2Activity map = start(HomeRankTemp2Activity.class, new Intent().putExtra("mdname", "我的店"));
        Marker phone = ReflectionHelpers.getField(map, "mLocationMarker");
        // Before a dealer is loaded, the phone's own marker opens no window: the tap goes back to
        // the map and getInfoWindow returns null.
        assertFalse(map.onMarkerClick(phone));
        assertNull(map.getInfoWindow(phone));
    }

    private static String text(Activity activity, int id) {
        // The two text helpers differ only in the root they search; each throws if the id is
        // missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The near list's row of the farther dealer (a late answer for another place may reorder it). */
    private View xuhui() {
        // Rebuilds each row from the adapter and matches on the name, so the search sees the
        // adapter's current data; if no row matches, the error names the dealer.
        for (int i = 0; i < nearList.getAdapter().getCount(); i++) {
            View row = nearList.getAdapter().getView(i, null, nearList);
            if ("徐汇示例4S店".equals(text(row, R.id.maintain_4s_item_name))) {
                return row;
            }
        }
        throw new AssertionError("no row 徐汇示例4S店");
    }
}

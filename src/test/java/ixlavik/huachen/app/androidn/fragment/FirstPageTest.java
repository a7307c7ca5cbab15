/*
 * Checks the owner's first page against a stub car server, covering fuel figures and the icons
 * picked from the car's state. It also covers the profile header, the address shown for a
 * reverse-geocode result, and the screens or dialogs each tap opens. Each test signs the owner in
 * and reads views of HomeFirstPageFragment. Icons are compared by the resource id Robolectric
 * recorded when the drawable was made. State changes go to the stub through Car.setState, and a
 * status request brings them into the page.
 */
package ixlavik.huachen.app.androidn.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.activity.CarAddressActivity;
import ixlavik.huachen.app.androidn.activity.CarTirePressureCheckActivity;
import ixlavik.huachen.app.androidn.activity.ControlCarActivity2;
import ixlavik.huachen.app.androidn.activity.HcCarAcControlActivity;
import ixlavik.huachen.app.androidn.activity.HcCarControlActivity2;
import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.activity.OwnAboutActivity;
import ixlavik.huachen.app.androidn.activity.OwnCarChangeActivity;
import ixlavik.huachen.app.androidn.activity.OwnHelpActivity;
import ixlavik.huachen.app.androidn.activity.OwnInfoActivity;
import ixlavik.huachen.app.androidn.activity.OwnMessageActivity;
import ixlavik.huachen.app.androidn.activity.OwnSettingActivity;
import ixlavik.huachen.app.androidn.utils.MapUtil;
import stubserver.Car;

public class FirstPageTest extends CarTest {

    @Test
    public void firstPageShowsTheCarItsOwnerAndWhereItIs() {
        HomeManagerActivity home = signInOwner().get();
        View first = page(home, HomeFirstPageFragment.class).getView();
        // The status reply arrives asynchronously. Fuel showing 62 marks that the page has drawn
        // it, so later fields can be read directly.
        waitFor(() -> "62".equals(text(first, R.id.txt_oil_num)));
        assertEquals("7.8", text(first, R.id.txt_mileoil_num));
        // At fuel 62 the normal oil icon shows; at 8, in the next test, the low-oil icon replaces
        // it.
        assertEquals(R.mipmap.ic_hc_firstpage_oil, picture(first, R.id.img_oil));
        assertEquals(R.mipmap.ic_hc_firstpage_car, background(first, R.id.img_carcolor_show));
        // The engine is off here, so the switch shows its closed icon.
        assertEquals(R.mipmap.ic_own_rail_close, background(first, R.id.rail_item_status));
        // the profile header: what the sign-in gave the app
        SirunAppAplication app = SirunAppAplication.getInstance();
        assertEquals(app.getmUserInfo().getNickName(), text(first, R.id.own_name_view));
        // Without this check, two blank names would pass the comparison above.
        assertFalse(text(first, R.id.own_name_view).isEmpty());
        assertEquals("Demo", text(first, R.id.own_car_type_view));
        assertEquals(app.getmVehicleInfo().getLicense(), text(first, R.id.own_car_num_view));

        // The car's position goes to AMap's reverse geocoder, which can't be reached here: the
        // page shows 未知 for the failure, and the address AMap would hand back for a success.
        HomeFirstPageFragment page = page(home, HomeFirstPageFragment.class);
        // A failure code with a null result must not throw, and leaves the address line at 未知.
        page.onRegeocodeSearched(null, 1804);
        assertEquals("未知", text(first, R.id.txt_address_firstname));
        // The query point is the test position run through MapUtil's WGS-to-GCJ transform.
        LatLng gcj = MapUtil.transformFromWGSToGCJ(new LatLng(31.2304, 121.4737));
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("上海市黄浦区人民大道");
        page.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(
                new LatLonPoint(gcj.latitude, gcj.longitude), 200, GeocodeSearch.AMAP), address), 1000);
        // The page adds 附近 after AMap's formatted address.
        assertEquals("上海市黄浦区人民大道附近", text(first, R.id.txt_address_firstname));
    }

    @Test
    public void engineIconAsksToStartOrStopAsTheCarIs() {
        HomeManagerActivity home = signInOwner().get();
        View first = page(home, HomeFirstPageFragment.class).getView();
        waitFor(() -> "62".equals(text(first, R.id.txt_oil_num)));
        // With the engine off, the switch asks to start it, sending the controltype engineopen.
        tap(first.findViewById(R.id.rail_item_status));
        assertEquals("engineopen", started(home, ControlCarActivity2.class).getStringExtra("controltype"));

        // These two values change what the stub reports in its next status reply: the engine
        // running and fuel at 8.
        Car.setState(server, VIN, "engineOn", "1");
        Car.setState(server, VIN, "fuelAmountLevel", "8");
        // the page takes the app's single status slot on resume, as here
        SirunAppAplication.getInstance().setNotificationVehicleListener(page(home, HomeFirstPageFragment.class));
        // Asks for status now instead of waiting; the reply goes to the listener set just above,
        // so the two lines must stay in this order.
        SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
        waitFor(() -> "8".equals(text(first, R.id.txt_oil_num)));
        assertEquals(R.mipmap.ic_hc_firstpage_lowoil, picture(first, R.id.img_oil));
        // With the engine on, the rail icon shows open and the next tap asks to stop.
        assertEquals(R.mipmap.ic_own_rail_open, background(first, R.id.rail_item_status));
        tap(first.findViewById(R.id.rail_item_status));
        assertEquals("engineclose", started(home, ControlCarActivity2.class).getStringExtra("controltype"));
    }

    @Test
    public void shortcutsAndMenuOpenTheirScreens() {
        HomeManagerActivity home = signInOwner().get();
        View first = page(home, HomeFirstPageFragment.class).getView();
        // Each tap is followed at once by its check, since started takes the next intent in order.
        tap(first.findViewById(R.id.rl_hccar_control));
        started(home, HcCarControlActivity2.class);
        tap(first.findViewById(R.id.rl_hccar_accontrol));
        started(home, HcCarAcControlActivity.class);
        tap(first.findViewById(R.id.rl_carcheck));
        started(home, CarTirePressureCheckActivity.class);
        tap(first.findViewById(R.id.linear_caraddress));
        started(home, CarAddressActivity.class);
        tap(first.findViewById(R.id.own_info_layout));
        started(home, OwnInfoActivity.class);
        tap(first.findViewById(R.id.own_car_layout));
        started(home, OwnCarChangeActivity.class);
        tap(first.findViewById(R.id.own_setting_view));
        started(home, OwnSettingActivity.class);

        GridView menu = first.findViewById(R.id.own_gridview);
        // Six entries: positions 0 to 4 are clicked in the loop, and position 5 separately,
        // because it opens a dialog.
        assertEquals(6, menu.getAdapter().getCount());
        // Position 1 has no screen; it shows a toast instead, checked after the loop as the latest
        // toast.
        Class<?>[] targets = {OwnMessageActivity.class, null, OwnHelpActivity.class, OwnAboutActivity.class,
                OwnSettingActivity.class};
        for (int i = 0; i < targets.length; i++) {
            menu.performItemClick(null, i, 0);
            if (targets[i] != null) {
                started(home, targets[i]);
            }
        }
        assertEquals("此功能暂缓开通，敬请期待。", toast());
        menu.performItemClick(null, 5, 0);
        // Confirming the dialog clears, as the toast that follows confirms.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
        assertEquals("清除成功！", toast());
    }

    @Test
    public void hotlineDialogDialsTheChosenLine() {
        HomeManagerActivity home = signInOwner().get();
        View first = page(home, HomeFirstPageFragment.class).getView();
        tap(first.findViewById(R.id.own_hot_line_layout));
        // The hotline row opens a choice dialog instead of dialing at once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.hot_line_bcall_layout));
        Intent call = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000002", call.getDataString());
        // Choosing a line also dismisses the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int picture(View root, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with an R.mipmap id. This reads the ImageView's own drawable; background reads
        // the view's background.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }
}

/*
 * Drives the visitor home screen under Robolectric and checks which screen each tab, row and tile
 * starts. It does this by reading the next started activity from the home's shadow. A fresh
 * visitor account is signed in for each test, and the own page then shows 未绑定车辆. Several rows lead
 * to ControlCarTourisActivity2 instead of a screen of their own. The service test also hands the
 * service fragment a map location and an ad response that arrives after the fragment is gone.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeFirstTouristPageFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnTouristFragment;
import ixlavik.huachen.app.androidn.fragment.HomeServiceTourisFragment;

public class VisitorTest extends AccountBase {

    @Test
    public void driverTabAndVehicleRowsOpenThePromptAndOwnPageRowsTheirScreens() {
        HomeManagerTouristActivity home = signIn(newVisitor(), PASS, HomeManagerTouristActivity.class);
        click(home, R.id.home_driver_layout);
        ControlCarTourisActivity2 prompt = next(home, ControlCarTourisActivity2.class);
        click(prompt, R.id.control_service_close_imageview);
        // Closing the prompt finishes it and starts no other screen, so the queue of started
        // intents stays in step for the next check.
        assertTrue(prompt.isFinishing());
        click(page(home, HomeFirstTouristPageFragment.class), R.id.rail_item_status);   // the engine switch
        // Each opened call takes one intent off the shadow's queue, so checks must follow their
        // clicks in the same order.
        opened(home, ControlCarTourisActivity2.class);

        click(home, R.id.home_own_layout);
        HomeOwnTouristFragment own = page(home, HomeOwnTouristFragment.class);
        // The tab tap makes the own fragment the visible page, which getUserVisibleHint reports.
        assertTrue(own.getUserVisibleHint());
        assertEquals("未绑定车辆", ((TextView) own.getView().findViewById(R.id.own_car_type_view)).getText().toString());
        click(own, R.id.own_car_layout);
        opened(home, ControlCarTourisActivity2.class);
        click(own, R.id.own_controlpwd_layout);
        opened(home, ControlCarTourisActivity2.class);
        click(own, R.id.own_info_layout);
        opened(home, OwnInfoActivity.class);
        click(own, R.id.own_updatepwd_layout);
        opened(home, OwnSettingModifyPassActivity.class);
    }

    @Test
    public void serviceTilesOpenDealerAndPlaceSearchesOrThePrompt() {
        String phone = newVisitor();
        HomeManagerTouristActivity home = signIn(phone, PASS, HomeManagerTouristActivity.class);
        HomeServiceTourisFragment service = page(home, HomeServiceTourisFragment.class);
        assertTrue(service.getUserVisibleHint());

        click(service, R.id.rl_service_jxs);
        // The extra must be present and empty: getStringExtra gives null when it is absent, and
        // null would not equal "".
        assertEquals("", opened(home, HomeServiceJxsActivity.class).getStringExtra("carSearch"));
        click(service, R.id.rl_service_tch);
        assertEquals("", opened(home, HomeServiceSearchAddressActivity.class).getStringExtra("carSearch"));
        click(service, R.id.rl_service_maintain);
        opened(home, ControlCarTourisActivity2.class);

        // the fuel-card tile needs the phone's place, which the map's location gives
        Location here = new Location("gps");
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // The location goes in before the click, because the URL built on the click carries it.
        service.onMyLocationChange(here);
        click(service, R.id.rl_service_oilshop);
        Intent page = opened(home, MyUtilPolicePictureActivity.class);
        // The page is the shared picture screen, told by type 5 which use it serves.
        assertEquals("5", page.getStringExtra("type"));
        // Phone, longitude and latitude go in Base64 as param1 to param3, with param4 left empty;
        // for example the longitude 121.47 is sent as base64("121.47"), not as a number.
        assertEquals("https://service.example/app/landing?param1=" + base64(phone) + "&param2=" + base64("121.47")
                + "&param3=" + base64("31.23") + "&param4=", page.getStringExtra("bypictureurl"));

        // the ads' answer comes after the page has gone
        home.getSupportFragmentManager().beginTransaction().remove(service).commitNow();
        // The handler is private, so reflection calls it; the test passes if a result with one
        // banner, arriving after the fragment was removed, throws nothing.
        ReflectionHelpers.callInstanceMethod(service, "handleADInfoResultString", ReflectionHelpers.ClassParameter.from(
                String.class, "{\"result\":1,\"srresult\":{\"data\":[{\"bannerPicUrl\":\"a.png\",\"bannerHUrl\":\"a\"}]}}"));
    }

    /** The screen the home started last, checked to be of this type. */
    private static Intent opened(Activity home, Class<? extends Activity> type) {
        // A null here, when nothing was started, fails at getComponent rather than at the
        // assertion.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String base64(String text) {
        // This is the form the URL is expected to carry: UTF-8 bytes in the standard Base64
        // alphabet with padding.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}

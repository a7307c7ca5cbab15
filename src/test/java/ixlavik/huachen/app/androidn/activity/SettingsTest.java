/*
 * Robolectric tests of three settings rows for the seeded owner, each opened from a freshly
 * started settings screen: the manual, the violation lookup page and the steward's dial intent.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import ixlavik.huachen.app.androidn.R;

/** The settings rows: the electronic manual, the traffic-violation lookup and the car steward's call. */
public class SettingsTest extends AccountBase {

    /** Settings as the own page opens them (no extras), for the seeded owner. */
    private static OwnSettingActivity settings() {
        // The owner's stored user 1001, VIN and SIM number show up in the URL and in the dial
        // number checked below.
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        return start(OwnSettingActivity.class, new Intent());
    }

    @Test
    public void manualRowOpensTheElectronicManual() {
        OwnSettingActivity settings = settings();
        click(settings, R.id.own_setting_book_layout);
        CarHelpActivity manual = next(settings, CarHelpActivity.class);
        assertEquals("电子说明书", text(manual, R.id.car_help_title));
    }

    @Test
    public void violationRowShowsTheServersPageForTheCurrentVehicle() throws Exception {
        OwnSettingActivity settings = settings();
        click(settings, R.id.own_setting_wz_layout);
        HomeWZWebViewActivity lookup = next(settings, HomeWZWebViewActivity.class);
        assertEquals("违章查询", text(lookup, R.id.actionbar_textview));
        String url = shadowOf((WebView) lookup.findViewById(R.id.home_webview_webview)).getLastLoadedUrl();
        // The page address holds user 1001 and the VIN. The test then fetches the page itself from
        // the test server and checks its content.
        assertEquals(server.baseUrl() + "appweb/thirdparty/1001/violation/LTEST000000000001", url);
        String page = new String(read(new URL(url).openStream()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("沪A12345") && page.contains("暂无违章记录"));
    }

    @Test
    public void stewardRowCallsTheCarsNumber() {
        OwnSettingActivity settings = settings();
        click(settings, R.id.own_setting_hjac_layout);
        // No screen is shown for the call. The test reads the dial intent the activity started,
        // whose number matches the SIM number stored for the owner in StartTest.
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1064800000001", dial.getDataString());
    }
}

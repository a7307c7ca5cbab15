/*
 * Robolectric tests of settings screens started directly with empty intents: the head unit WiFi
 * switch against the test server, two screens that size a picture to the screen width, and the
 * back button of the add-account form. iconOf reads which resource a view's background came from,
 * and the tests use it to see the WiFi switch's state.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

/** Screens opened from the settings screen (no extras): head unit WiFi, its help image, add account. */
public class SettingsScreensTest extends AppTest {
    private static final String VIN = "LTEST000000000001";

    /**
     * 0 stands for no background, so a view without one never matches a mipmap id.
     */
    private static int iconOf(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesHeadUnitWifiOnAndOff() {
        // The test signs in first so the switch acts on the seeded owner's car, whose VIN is the
        // constant above.
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        WifiSettingTempActivity wifi = start(WifiSettingTempActivity.class, new Intent());
        View toggle = wifi.findViewById(R.id.rail_item_status);

        click(wifi, R.id.rail_item_status);
        // The icon changes only after the server answers, so the test waits for it and then checks
        // the server's own WiFi state.
        waitFor(() -> iconOf(toggle) == R.mipmap.ic_own_rail_open);
        assertTrue(server.wifiOn(VIN));

        click(wifi, R.id.rail_item_status);
        waitFor(() -> iconOf(toggle) == R.mipmap.ic_own_rail_close);
        assertFalse(server.wifiOn(VIN));
    }

    @Test
    public void showsWifiHelpImageAtScreenWidth() {
        WifiSettingTempActivity wifi = start(WifiSettingTempActivity.class, new Intent());
        click(wifi, R.id.wifi_ll);
        ImageTempActivity image = next(wifi, ImageTempActivity.class);

        View background = image.findViewById(R.id.background);
        int width = image.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, background.getLayoutParams().width);
        // The height keeps a 720:1280 ratio using integer arithmetic, multiplying first and then
        // truncating: a width of 480 gives 480 * 1280 / 720 = 853.
        assertEquals(width * 1280 / 720, background.getLayoutParams().height);
        assertNotNull("no picture", background.getBackground());
        click(image, R.id.car_maintain_back);
        assertTrue(image.isFinishing());
    }

    @Test
    public void showsRankingImageAtScreenWidthAndSettles() {
        // Frames run only as the clock is moved on (one per step here), so a screen that lays
        // itself out again on every frame shows up as a pending layout, not an endless loop.
        ShadowChoreographer.setPaused(true);
        HomeRankTempActivity rank = start(HomeRankTempActivity.class, new Intent());
        // The five 50 ms steps let the start-up frames run one by one.
        for (int frame = 0; frame < 5; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View image = rank.findViewById(R.id.own_image);
        int width = rank.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getLayoutParams().width);
        // Here the height is the width divided by 0.5625 (9/16) as a float, then truncated: 480 /
        // 0.5625 = 853.33, which gives 853.
        assertEquals((int) (width / 0.5625f), image.getLayoutParams().height);
        assertNotNull("no picture", image.getBackground());
        // After five frames a screen that has settled has no layout pending.
        assertFalse("lays itself out again on every frame", image.isLayoutRequested());
    }

    @Test
    public void backLeavesTheAddAccountForm() {
        OwnSettingAddAccountActivity add = start(OwnSettingAddAccountActivity.class, new Intent());
        assertEquals("新增授权账户", ((TextView) add.findViewById(R.id.actionbar_textview)).getText().toString());
        click(add, R.id.actionbar_back);
        assertTrue(add.isFinishing());
    }
}

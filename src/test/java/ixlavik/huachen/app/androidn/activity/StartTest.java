/*
 * Robolectric tests of app start-up and sign-in: the splash screen's delay, where owner and
 * visitor accounts land, what a successful sign-in stores in the preferences, how failed or empty
 * sign-ins are refused, and the remember-password option. signIn types the credentials and waits
 * until the login screen starts its next screen, and shownPage finds the pager page the user sees.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

public class StartTest extends AppTest {

    @Test
    public void splashShowsThreeSecondsThenSignIn() {
        // The application object is set up before any screen: it is the Robolectric application
        // and it has already initialised the image loader.
        assertSame(RuntimeEnvironment.getApplication(), SirunAppAplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());

        long shown = System.currentTimeMillis();
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
        // The splash waits on real time, and the check allows 100 ms short of three seconds.
        waitFor(() -> screenStarted(welcome) && welcome.isFinishing());
        assertTrue(System.currentTimeMillis() - shown >= 2900);
        LoginActivity login = next(welcome, LoginActivity.class);
        assertEquals("", text(login, R.id.login_user_text));
    }

    @Test
    public void ownerSignsInToOwnerHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        signIn(login, "owner", "owner1234");
        HomeManagerActivity home = next(login, HomeManagerActivity.class);

        // The token stored on the phone belongs to user 1001 on the server, and the stored VIN,
        // SIM number and PIN match the seeded owner's data.
        assertEquals("1001", server.userIdOfToken(PrefHelper.getTokenId(home)));
        assertEquals("1001", PrefHelper.getUserId(home));
        assertEquals("LTEST000000000001", PrefHelper.getVehicleVin(home));
        assertEquals("1064800000001", PrefHelper.getSimId(home));
        assertEquals("1234", PrefHelper.getVehiclePin(home));

        ViewPager pager = home.findViewById(R.id.home_manager_pager);
        // The pager has four pages, and the owner home starts on page 0 with only the home tab
        // selected.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shownPage(home) instanceof HomeFirstPageFragment);
        assertTrue(home.findViewById(R.id.home_layout).isSelected());
        assertFalse(home.findViewById(R.id.home_car_layout).isSelected());
        assertFalse(home.findViewById(R.id.home_own_layout).isSelected());
    }

    @Test
    public void visitorSignsInToVisitorHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        signIn(login, "guest", "guest1234");
        HomeManagerTouristActivity home = next(login, HomeManagerTouristActivity.class);

        assertEquals("1002", PrefHelper.getUserId(home));
        assertEquals("", PrefHelper.getVehicleVin(home));
        // The visitor home ends its setup on the service page, with the car tab lit.
        ViewPager pager = home.findViewById(R.id.home_manager_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.findViewById(R.id.home_car_layout).isSelected());
        assertFalse(home.findViewById(R.id.home_layout).isSelected());
    }

    @Test
    public void wrongPasswordShowsServerReason() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "wrong");
        click(login, R.id.login_button_layout);
        // The refusal comes from the server, so the test waits for its toast. Afterwards no screen
        // has been started and no token is stored.
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", PrefHelper.getTokenId(login));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_pass_text, "owner1234");
        click(login, R.id.login_button_layout);
        // Empty fields are refused at once with a toast. The closed loading dialog and the absent
        // next screen show that no request was started.
        assertEquals("请输入用户名", toast());

        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "");
        click(login, R.id.login_button_layout);
        assertEquals("请输入密码", toast());
        assertFalse(login.getmLoadingDialog().isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void rememberedPasswordPrefillsNextStart() {
        LoginActivity first = start(LoginActivity.class, new Intent());
        signIn(first, "owner", "owner1234");
        // Without the remember option, a later login screen starts empty.
        LoginActivity second = start(LoginActivity.class, new Intent());
        assertEquals("", text(second, R.id.login_user_text));

        // Ticking remember before a sign-in makes the next login screen fill in both the user name
        // and the password.
        click(second, R.id.login_remember_layout);
        signIn(second, "owner", "owner1234");
        LoginActivity third = start(LoginActivity.class, new Intent());
        assertEquals("owner", text(third, R.id.login_user_text));
        assertEquals("owner1234", text(third, R.id.login_pass_text));
    }

    private static void signIn(LoginActivity login, String user, String pass) {
        type(login, R.id.login_user_text, user);
        type(login, R.id.login_pass_text, pass);
        click(login, R.id.login_button_layout);
        // The wait ends when the login screen starts another screen, which means the sign-in went
        // through.
        waitFor(() -> screenStarted(login));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pager page the user sees: FragmentPagerAdapter marks only it as visible to the user. */
    private static Fragment shownPage(FragmentActivity activity) {
        // This returns the first added fragment marked visible, or null if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}

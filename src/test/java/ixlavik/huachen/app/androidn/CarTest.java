package ixlavik.huachen.app.androidn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ixlavik.huachen.app.androidn.activity.HomeManagerActivity;
import ixlavik.huachen.app.androidn.activity.LoginActivity;
import stubserver.Car;

/**
 * Base of the car screens' tests: the owner signs in, and the owner's stand-in car is put back as
 * seeded before and after each test (the server is shared by the whole test run).
 */
public abstract class CarTest extends AppTest {
    protected static final String VIN = "LTEST000000000001";

    @Before
    public void seededCar() {
        Car.reset(server, VIN);
    }

    /**
     * Answers still on their way arrive in this test, not in the next one (the main looper is
     * shared); then the car is put back.
     */
    @After
    public void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Car.reset(server, VIN);
    }

    /**
     * AppTest.waitFor, but only the time spent waiting counts, up to 60 s: the first screen of a
     * test run spends long while classes load, in the main thread and in the HTTP threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long waited = 0;
        while (!condition.getAsBoolean()) {
            if (waited > 60000) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            waited += 20;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the owner on the sign-in screen; returns the owner home it opens, shown. */
    protected static ActivityController<HomeManagerActivity> signInOwner() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "owner1234");
        click(login, R.id.login_button_layout);
        waitFor(() -> screenStarted(login));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeManagerActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeManagerActivity.class, home).setup();
    }

    /** The started activity, created and shown, with its controller (to pause and resume it). */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The pager page of this type. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the control PIN on the PIN pad (the GridPasswordView of ControlCarActivity2) and confirms it. */
    protected static void enterPin(Activity pad, String pin) {
        ViewGroup grid = pad.findViewById(R.id.gpv_normal);
        ((EditText) grid.getChildAt(1)).setText(pin);
        click(pad, R.id.control_pin_sure);
    }

    /** The state line of a control screen's progress panel once the control has run its course (100%). */
    protected static String outcome(Activity screen) {
        waitFor(() -> "100%".equals(text(screen, R.id.control_service_bar_percent)));
        return text(screen, R.id.control_service_bar_state);
    }

    /** Lets the app's timers run (the status page's 5 s poll). */
    protected static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}

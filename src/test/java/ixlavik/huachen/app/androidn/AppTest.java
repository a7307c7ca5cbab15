package ixlavik.huachen.app.androidn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import org.junit.After;
import org.junit.Before;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the screen tests: one server replacement per test JVM, with the app's addresses
 * pointed at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server;

    static {
        try {
            server = StubServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("app.config.url", server.baseUrl());
        System.setProperty("app.web.url", server.baseUrl() + "appweb/");
        System.setProperty("app.ioc.url", server.baseUrl() + "ioc");
    }

    private static ThreadPoolExecutor requests;

    @Before
    public void trackRequests() {
        requests = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        SirunHttpClient.getClient().setThreadPool(requests);
    }

    /** Whether no request of the app is on its way. */
    protected static boolean requestsDone() {
        return requests.getActiveCount() == 0 && requests.getQueue().isEmpty();
    }

    /** Answers still on their way are handled in the test that asked, not in the next one. */
    @After
    public void finishRequests() {
        waitFor(AppTest::requestsDone);
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {   // others go to the host, e.g. a permission request
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        Intent intent = started[0];
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Whether the activity has started a screen (intents for the host, e.g. permission requests, are dropped). */
    protected static boolean screenStarted(Activity from) {
        Intent i;
        while ((i = shadowOf(from).peekNextStartedActivity()) != null && i.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return i != null;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

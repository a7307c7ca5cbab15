package ixlavik.huachen.app.androidn;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ixlavik.huachen.app.androidn.utils.SirunHttpClient;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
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

    /**
     * Requests handed to the app's pool and not yet finished; the pool's own active count misses a
     * request whose thread has not begun yet.
     */
    private static AtomicInteger requests;

    @Before
    public void trackRequests() {
        AtomicInteger inFlight = new AtomicInteger();
        requests = inFlight;
        SirunHttpClient.getClient().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<>()) {
            @Override
            public void execute(Runnable request) {
                inFlight.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable failure) {
                inFlight.decrementAndGet();
            }
        });
    }

    /** The phone's network goes down (every request of the app fails to connect) or comes back. */
    protected static void networkDown(boolean down) throws java.io.IOException {
        HttpParams params = SirunHttpClient.getClient().getHttpClient().getParams();
        if (down) {
            java.net.ServerSocket closed = new java.net.ServerSocket(0);
            closed.close();
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", closed.getLocalPort()));
        } else {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /** Whether no request of the app is on its way. */
    protected static boolean requestsDone() {
        return requests.get() == 0;
    }

    /** Answers still on their way are handled in the test that asked, not in the next one. */
    @After
    public void finishRequests() throws java.io.IOException {
        waitFor(AppTest::requestsDone);
        networkDown(false);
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
        tap(view);
    }

    /** Taps a view as a person would: only one that the screen shows. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("can't be seen: " + view.getResources().getResourceEntryName(view.getId()), seen(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen shows the view: a picture or a word of some size. */
    protected static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

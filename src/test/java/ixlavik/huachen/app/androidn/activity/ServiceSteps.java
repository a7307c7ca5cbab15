package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;

import java.util.function.BooleanSupplier;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;

/** Steps the service-area tests share. */
final class ServiceSteps extends AppTest {

    static final String VIN = "LTEST000000000001";
    /** The phone is next to dealer S001; the parked car (31.2304, 121.4737) is nearer to S002. */
    static final double PHONE_LAT = 31.221, PHONE_LON = 121.535;

    private ServiceSteps() {
    }

    /** Signs in as the seeded owner, as LoginActivity does; returns the owner home once the car's status is in. */
    static HomeManagerActivity ownerHome() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "owner1234");
        click(login, R.id.login_button_layout);
        waitFor(() -> screenStarted(login));
        HomeManagerActivity home = next(login, HomeManagerActivity.class);
        // the first page has the car's status and puts the car's position in the app
        await(() -> SirunAppAplication.getInstance().getmVehicleStatusDomain() != null
                && SirunAppAplication.getInstance().getmLatitude() != null);
        return home;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The phone at the given place, once no answer is in flight: a fix handed to the map's location
     * layer through the SDK's LocationSource, which passes it on to the screen's
     * OnMyLocationChangeListener (the SDK's own positioning reaches no server here). Returns the
     * phone reporting that place again.
     */
    static Runnable phoneAt(View root, final double latitude, final double longitude) {
        AMap map = ((MapView) root.findViewById(R.id.driver_car_map_view)).getMap();
        assertTrue("the screen has its location layer off", map.isMyLocationEnabled());
        final Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Bundle extras = new Bundle();
        extras.putInt("errorCode", 0);
        extras.putString("errorInfo", "success");
        extras.putInt("locationType", 1);
        location.setExtras(extras);
        final LocationSource.OnLocationChangedListener[] layer = new LocationSource.OnLocationChangedListener[1];
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                layer[0] = listener;
                listener.onLocationChanged(location);
            }

            @Override
            public void deactivate() {
            }
        });
        // the layer takes up a new source when it is switched on
        map.setMyLocationEnabled(true);
        await(() -> String.valueOf(latitude).equals(SirunAppAplication.getInstance().getmLatitude()));
        // the phone reporting its place again
        Runnable report = () -> layer[0].onLocationChanged(location);
        // an answer in flight (the first page's poll of the car's position) may have overwritten it
        await(AppTest::requestsDone);
        report.run();
        await(() -> String.valueOf(latitude).equals(SirunAppAplication.getInstance().getmLatitude()));
        return report;
    }

    /** The list's rows as its adapter makes them, once it has the given number of them. */
    static View[] rows(ListView list, int count) {
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        View[] rows = new View[count];
        for (int i = 0; i < count; i++) {
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    /**
     * AppTest.waitFor counting real time in sleeps: the looper clock here jumps ahead to the
     * screens' timed tasks (status poll, banner turns), faster than the server answers.
     */
    static void await(BooleanSupplier condition) {
        for (int slept = 0; !condition.getAsBoolean(); slept += 20) {
            if (slept > 60000) {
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

    static void tap(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under root that shows the text (dialog buttons have no ids). */
    static void tapText(View root, String text) {
        View view = withText(root, text);
        assertNotNull("no view with text " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String loadedUrl(android.app.Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }
}

/*
 * Tests the find-car screen, which is opened from the owner's home page. Its navigation button
 * hands the car's position to a map app, but only once such an app is installed and chosen as the
 * default. Its refresh button reads the moved car back from the stub server, and reverse-geocode
 * answers, fed in by hand, fill in the address labels. Its search icon leads to a place search
 * that is driven the same way. The `route` helper taps the navigation button and reads the next
 * started intent, and `routeTo` builds the URI expected for a position converted with `MapUtil`.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;

import org.junit.Test;

import ixlavik.huachen.app.androidn.CarTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeDriverCarFragment;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import ixlavik.huachen.app.androidn.utils.MapUtil;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import stubserver.Car;

public class FindCarTest extends CarTest {

    @Test
    public void findCarShowsTheCarAndHandsItToTheMapApp() {
        CarAddressActivity find = openFindCar();
        // The map page's root view is taken once and reused, so every later lookup and tap goes to
        // the same fragment.
        View map = page(find, HomeDriverCarFragment.class).getView();

        // no map app on the phone yet
        waitFor(() -> route(find, map).isEmpty() && "请安装第三方地图软件".equals(toast()));

        // Installing a package in Robolectric's shadow package manager and storing the default-map
        // preference are both needed before `route` yields a URI. The first expected position is
        // the car's position before it is moved below.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(find.getPackageManager()).installPackage(amap);
        PrefHelper.setDefultMap(find, "高德地图");   // as the settings' navigation choice stores it
        waitFor(() -> route(find, map).equals(routeTo(31.2304, 121.4737)));

        // the car has been driven off; refresh finds it where it is now
        Car.move(server, VIN, 31.1880, 121.4360);
        // Refresh has to fetch the position again, so the route is expected to carry the new
        // coordinates, not the ones shown before.
        map.findViewById(R.id.img_hcmap_refresh).performClick();
        waitFor(() -> route(find, map).equals(routeTo(31.1880, 121.4360)));

        // AMap's reverse geocoder can't be reached here; its answers as the SDK hands them back
        HomeDriverCarFragment fragment = page(find, HomeDriverCarFragment.class);
        // A null result with a code other than 1000 leaves the address label on its placeholder.
        fragment.onRegeocodeSearched(null, 1804);
        assertEquals("未知", text(map, R.id.txt_address_name));
        RegeocodeAddress address = new RegeocodeAddress();
        address.setFormatAddress("上海市徐汇区漕溪北路");
        address.setProvince("上海市");
        // The query point is given in converted coordinates, matching what the route URI carries.
        LatLng at = gcj(31.1880, 121.4360);
        fragment.onRegeocodeSearched(new RegeocodeResult(new RegeocodeQuery(
                new LatLonPoint(at.latitude, at.longitude), 200, GeocodeSearch.AMAP), address), 1000);
        assertEquals("上海市徐汇区漕溪北路", text(map, R.id.txt_address_name));
        assertEquals("上海市", text(map, R.id.txt_provice));

        // Despite its id, this view is the back arrow, so tapping it finishes the activity.
        click(find, R.id.driver_refresh);   // the back arrow
        assertTrue(find.isFinishing());
    }

    @Test
    public void searchIconOpensThePlaceSearch() {
        CarAddressActivity find = openFindCar();
        click(find, R.id.driver_search);
        HomeDriverSearchActivity search = next(find, HomeDriverSearchActivity.class);
        assertEquals("地点搜索", text(search, R.id.actionbar_textview));

        // Searching with an empty field only shows a prompt toast and sends no query.
        click(search, R.id.home_driver_search_view);
        assertEquals("请输入搜索内容", toast());
        type(search, R.id.home_driver_search_text, "加油站");
        click(search, R.id.home_driver_search_view);

        // AMap's place search can't be reached here; the places it would hand back
        ArrayList<PoiItem> places = new ArrayList<PoiItem>();
        places.add(new PoiItem("P1", new LatLonPoint(31.2310, 121.4750), "中石化人民广场站", "西藏中路1号"));
        places.add(new PoiItem("P2", new LatLonPoint(31.2290, 121.4700), "中石油南京路站", "南京西路2号"));
        // The results are handed straight to the activity's search callback with code 1000, the
        // value the test uses for success.
        search.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("加油站", "", ""), null, null, null,
                20, 1, places), 1000);
        ListView list = search.findViewById(R.id.home_driver_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(list.isShown());
        // Sending without picking a row from the list shows the select-address toast.
        click(search, R.id.home_driver_send);
        assertEquals("请选择地址", toast());
        // A failed search with no result shows the empty view instead of the list.
        search.onPoiSearched(null, 1804);
        assertTrue(search.findViewById(R.id.home_driver_empty).isShown());
    }

    private CarAddressActivity openFindCar() {
        // Signs in as the owner, then taps the car-address row on the first home page to reach the
        // find-car screen.
        HomeManagerActivity home = signInOwner().get();
        page(home, HomeFirstPageFragment.class).getView().findViewById(R.id.linear_caraddress).performClick();
        CarAddressActivity find = next(home, CarAddressActivity.class);
        return find;
    }

    /** Taps the navigation button; the address the map app is handed, or "" when none is. */
    private static String route(CarAddressActivity find, View map) {
        map.findViewById(R.id.rl_intent_map).performClick();
        Intent route = shadowOf(find).getNextStartedActivity();
        // The result is "" both when nothing was started and when the started intent carries no
        // data.
        return route == null || route.getData() == null ? "" : route.getDataString();   // (or the map's location permission request)
    }

    /** A route to the car's position, shifted to AMap's coordinates. */
    private static String routeTo(double latitude, double longitude) {
        // The expected URI uses Java's default double-to-string formatting of the converted
        // values, so the app must build the same digits for `equals` to pass.
        LatLng to = gcj(latitude, longitude);
        return "androidamap://route?sourceApplication=示例应用&dlat=" + to.latitude + "&dlon=" + to.longitude
                + "&dev=0&t=4&m=0&showType=1";
    }

    private static LatLng gcj(double latitude, double longitude) {
        return MapUtil.transformFromWGSToGCJ(new LatLng(latitude, longitude));
    }

    private static String text(View root, int id) {
        // Casts without checking, so the id must belong to a `TextView` or a subclass of it.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the owner's service page, reached from the car tab, and of the screens its
 * tiles and banner open, run against the test server. openServicePage signs the seeded owner in
 * through ServiceSteps and keeps the home and the service page in fields; the network-down test
 * fills those fields itself so it can cut the network first. Tests that depend on the phone's
 * position set it with ServiceSteps.phoneAt before tapping. The text overloads read labels, and
 * b64 builds the expected Base64 query values.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.ServiceSteps.PHONE_LAT;
import static ixlavik.huachen.app.androidn.activity.ServiceSteps.PHONE_LON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeServiceFragment;

/** The owner's service page (HomeServiceFragment) and the screens it opens. */
public class ServicePageTest extends AppTest {

    /**
     * These fields are set by openServicePage, or step by step in the network-down test. JUnit
     * makes a new instance for each test, so nothing carries over between tests.
     */
    private HomeManagerActivity home;
    private HomeServiceFragment page;

    private void openServicePage() {
        home = ServiceSteps.ownerHome();
        click(home, R.id.home_car_layout);
        page = ServiceSteps.page(home, HomeServiceFragment.class);
        // The car tab shows the service page, and its user-visible hint is the pager's mark for
        // the shown page.
        assertTrue(page.getUserVisibleHint());
    }

    @Test
    public void bannerShowsServerAdsAndOpensTheTappedOne() {
        openServicePage();
        // The banner view holds its pager as its first child. The pager's adapter appears only
        // once the ads have come from the server.
        ViewPager pager = (ViewPager) ((FrameLayout) page.getView().findViewById(R.id.bm_banner)).getChildAt(0);
        ServiceSteps.await(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());

        // Tapping the second child opens the web screen with that ad's picture address, built on
        // the test server's base URL.
        pager.getChildAt(1).performClick();
        MyUtilPolicePictureActivity web = next(home, MyUtilPolicePictureActivity.class);
        assertEquals(server.baseUrl() + "images/banner2.png", ServiceSteps.loadedUrl(web, R.id.home_webview_webview));
    }

    @Test
    public void dealerSearchListsDealersNearThePhoneAndFilters() {
        openServicePage();
        // The phone is placed before the search opens, so the list's distances are measured from
        // this spot.
        ServiceSteps.phoneAt(page.getView(), PHONE_LAT, PHONE_LON);
        page.getView().findViewById(R.id.btn_jxs_search).performClick();
        HomeServiceJxsActivity search = next(home, HomeServiceJxsActivity.class);
        ListView list = search.findViewById(R.id.home_servicejxs_listview);
        // rows waits until the adapter holds exactly two rows. The first row carries the number
        // "1." and a distance under one kilometre, in the form 0.xkm.
        View first = ServiceSteps.rows(list, 2)[0];
        assertEquals("浦东示例4S店", text(first, R.id.search_item_name));
        assertEquals("1.", text(first, R.id.search_item_num));
        assertTrue(text(first, R.id.txt_fourshop_distance).matches("0\\.\\dkm"));

        // Filtering by a district name leaves one row, and tapping that row opens the map screen
        // for its dealer.
        type(search, R.id.home_servicejxs_search_text, "徐汇");
        click(search, R.id.home_servicejxs_search_view);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        HomeRankTemp2Activity map = next(search, HomeRankTemp2Activity.class);
        assertEquals("徐汇示例4S店", text(map, R.id.txt_fourshop_name));

        // a name no dealer has leaves the list empty
        type(search, R.id.home_servicejxs_search_text, "静安");
        click(search, R.id.home_servicejxs_search_view);
        assertEquals(View.VISIBLE, search.findViewById(R.id.home_servicejxs_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void placeSearchAsksForWhatToSearch() {
        openServicePage();
        // Both checks fail on the phone before any request, since each toast is read at once: the
        // search needs text, and send needs a chosen address.
        page.getView().findViewById(R.id.rl_service_tch).performClick();
        HomeServiceSearchAddressActivity search = next(home, HomeServiceSearchAddressActivity.class);
        click(search, R.id.home_serviceaddress_search_view);
        assertEquals("请输入搜索内容", toast());
        click(search, R.id.home_serviceaddress_send);
        assertEquals("请选择地址", toast());
    }

    @Test
    public void oneKeyToMyShopShowsTheCarsDealerOnTheMap() {
        openServicePage();
        // The tile reads the dealer list that the page keeps in the private field
        // mMaintainDomains. The test waits for that field so the tap does not come before the
        // answer.
        ServiceSteps.await(() -> ReflectionHelpers.getField(page, "mMaintainDomains") != null);
        page.getView().findViewById(R.id.rl_service_onekeyshop).performClick();
        HomeRankTemp2Activity map = next(home, HomeRankTemp2Activity.class);
        assertEquals("浦东示例4S店", text(map, R.id.txt_fourshop_name));
        assertEquals("上海市浦东新区示例路1号", text(map, R.id.txt_fourshop_address));
        assertEquals("021-50000001", text(map, R.id.txt_fourshop_phone));
    }

    @Test
    public void withoutTheNetworkNoDealerIsOpenedAndLateAdsAreLeft() throws java.io.IOException {
        // Sign-in and the first page's requests finish while the network is up, so only the
        // service page's requests fail.
        home = ServiceSteps.ownerHome();
        ServiceSteps.await(AppTest::requestsDone);
        networkDown(true);
        click(home, R.id.home_car_layout);
        page = ServiceSteps.page(home, HomeServiceFragment.class);
        ServiceSteps.await(AppTest::requestsDone);
        // With no dealer loaded, the one-key tile shows a toast and opens nothing.
        page.getView().findViewById(R.id.rl_service_onekeyshop).performClick();
        assertEquals("暂无4S店信息", toast());

        // the ads' answer comes after the page has gone
        home.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The ad handler is called by reflection on the removed page with a one-ad answer. The
        // test passes as long as this call returns without throwing.
        ReflectionHelpers.callInstanceMethod(page, "handleADInfoResultString", ReflectionHelpers.ClassParameter.from(
                String.class, "{\"result\":1,\"srresult\":{\"data\":[{\"bannerPicUrl\":\"a.png\",\"bannerHUrl\":\"a\"}]}}"));
    }

    @Test
    public void tilesOpenTheDataPlanAndTheOilShopPage() {
        openServicePage();
        // The data-plan tile and the label tile open the same screen class, which the test tells
        // apart by its title.
        page.getView().findViewById(R.id.btn_flow_renew).performClick();
        OwnFlowRenewActivity flow = next(home, OwnFlowRenewActivity.class);
        assertEquals("流量续费", text(flow, R.id.actionbar_textview));
        page.getView().findViewById(R.id.rl_service_label).performClick();
        assertEquals("标签", text(next(home, OwnFlowRenewActivity.class), R.id.actionbar_textview));

        ServiceSteps.phoneAt(page.getView(), PHONE_LAT, PHONE_LON);
        page.getView().findViewById(R.id.rl_service_oilshop).performClick();
        MyUtilPolicePictureActivity web = next(home, MyUtilPolicePictureActivity.class);
        // The oil-shop page gets the user name, the longitude and the latitude, each
        // Base64-encoded, as param1 to param3 in that order, followed by an empty param4. The
        // coordinates use their Double.toString forms, such as 121.535.
        assertEquals("https://service.example/svr/landing?param1=" + b64("owner") + "&param2=" + b64(PHONE_LON + "")
                + "&param3=" + b64(PHONE_LAT + "") + "&param4=", ServiceSteps.loadedUrl(web, R.id.home_webview_webview));
    }

    /**
     * NO_WRAP keeps line breaks out of the encoding, so the value sits in the URL as it is
     * compared. The bytes come from the platform's default charset.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the trip screens against the stub server. Trips.drive stores a scripted drive for a car;
 * the test then signs in, opens the track tab on the car position screen and reads the list rows,
 * the data and score pages of the trip detail pager, and the standalone detail screen. Each test
 * makes a fresh owner with newOwner, whose first element signs in and whose second is handed to
 * Trips.drive. One test runs the same drive on a T600 car, whose screens format the same figures
 * differently.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.fragment.DriverTrackDataFragment;
import ixlavik.huachen.app.androidn.fragment.DriverTrackScoreFragment;
import ixlavik.huachen.app.androidn.fragment.HomeDriverTrackFragment;
import ixlavik.huachen.app.androidn.fragment.HomeFirstPageFragment;
import stubserver.Trips;

/**
 * Each DRIVE row reads seconds from the start, latitude, longitude, speed in km/h and an address.
 * The last row, at 1800 s, makes the trip 30 minutes long, and 5004 m over half an hour gives the
 * 10 km/h average the screens show.
 */
public class TripTest extends AccountBase {

    /**
     * Half an hour due north, 5004 m: off hard (60 km/h after 5 s: harsh acceleration, -5), once
     * over the limit (130 km/h: -10), so the trip scores 85.
     */
    private static final String[] DRIVE = {"0,31.2000,121.4737,0,上海市黄浦区人民广场",
            "5,31.2050,121.4737,60,上海市黄浦区南京东路", "900,31.2300,121.4737,130,上海市虹口区四川北路",
            "1800,31.2450,121.4737,0,上海市虹口区鲁迅公园"};
    /**
     * One hour in milliseconds, kept long so that offsets such as 4 * 24 * HOUR are computed in
     * long arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void trackTabListsTheLastDaysTripsAndRefreshes() {
        String[] owner = newOwner();
        CarAddressActivity find = openTrackTab(owner[0]);
        ListView list = page(find, HomeDriverTrackFragment.class).getView().findViewById(R.id.driver_track_listview);
        View empty = page(find, HomeDriverTrackFragment.class).getView().findViewById(R.id.driver_track_empty);
        // a new car has no trips yet
        waitFor(() -> list.getVisibility() == View.GONE);
        assertTrue(seen(empty));

        // Four days back falls outside the days the tab lists, so only the second drive, an hour
        // ago, may appear as a row.
        Trips.drive(server, owner[1], new Date(System.currentTimeMillis() - 4 * 24 * HOUR), DRIVE);   // too long ago
        Date start = new Date(System.currentTimeMillis() - HOUR);
        Trips.drive(server, owner[1], start, DRIVE);
        // Switching to the car tab and back to the track tab makes the fragment show the list
        // again, now with the drives just stored.
        click(find, R.id.driver_car);
        click(find, R.id.driver_track);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.getVisibility());
        // One row, not two: the four-day-old drive is left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(new SimpleDateFormat("MM-dd").format(start), text(row, R.id.driver_track_item_date));
        assertEquals(new SimpleDateFormat("HH:mm").format(start), text(row, R.id.driver_track_item_start_time));
        // The end time is the start plus half an hour, matching the 1800 s of the last DRIVE row.
        // Formatting both times with the same HH:mm pattern keeps the check in step with the
        // default time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(start.getTime() + HOUR / 2)),
                text(row, R.id.driver_track_item_end_time));
        assertEquals("上海市黄浦区人民广场", text(row, R.id.driver_track_item_start));
        assertEquals("上海市虹口区鲁迅公园", text(row, R.id.driver_track_item_end));
        // Distance keeps three decimals here, 5004 m as 5.004km, while the T600 list rounds it to
        // 5.0km.
        assertEquals("5.004km", text(row, R.id.driver_track_item_kl));
        assertEquals("8.3", text(row, R.id.driver_track_item_score));       // L/100 km
        assertEquals("10", text(row, R.id.driver_track_item_scorefen));     // km/h
    }

    @Test
    public void tappedTripShowsItsDataAndScore() {
        String[] owner = newOwner();
        Trips.drive(server, owner[1], new Date(System.currentTimeMillis() - HOUR), DRIVE);
        DriverTrackDetailManager detail = tapFirstTrip(openTrackTab(owner[0]));
        View data = page(detail, DriverTrackDataFragment.class).getView();
        // The score page fills in later, so the test waits for it. The score of 85 is 100 less 5
        // for the harsh start and 10 for the speeding.
        waitFor(() -> "85".equals(text(data, R.id.track_data_score)));
        assertEquals("85", text(data, R.id.track_data_past_score));         // the car's only trip
        assertEquals("上海市黄浦区人民广场", text(data, R.id.track_data_start));
        assertEquals("5.004km", text(data, R.id.track_data_driver_km));
        assertEquals("30分", text(data, R.id.track_data_driver_time));
        assertEquals("10KM/H", text(data, R.id.track_data_avg_speed));
        assertEquals("8.3L", text(data, R.id.track_data_oil));
        ImageView map = data.findViewById(R.id.track_data_map);
        waitFor(() -> map.getDrawable() != null);                             // the trip's thumbnail

        ((RadioGroup) detail.findViewById(R.id.track_detail_content)).check(1);
        // RadioGroup.check above takes a view id; the pager's current item moving to 1 shows that
        // the score tab was selected.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.track_detail_pager)).getCurrentItem());
        View score = page(detail, DriverTrackScoreFragment.class).getView();
        ListView details = score.findViewById(R.id.driver_track_score_listview);
        waitFor(() -> details.getAdapter() != null);
        assertEquals("85", text(score, R.id.driver_track_score));
        // Two deductions, listed harsh acceleration first and then speeding, in the order these
        // happen in DRIVE.
        assertEquals(2, details.getAdapter().getCount());
        assertRow(details, 0, "急加速", "-5");
        assertRow(details, 1, "超速", "-10");
        click(detail, R.id.track_detail_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void t600TripsComeFromTheUbiAddress() {
        // The same drive on a T600 car. Its list row puts the driving time where other cars show
        // fuel use, and it rounds the distance to one decimal.
        String[] owner = newOwner(server.newVehicle("T600"));
        Trips.drive(server, owner[1], new Date(System.currentTimeMillis() - HOUR), DRIVE);
        CarAddressActivity find = openTrackTab(owner[0]);
        ListView list = shownList(find);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("上海市黄浦区人民广场", text(row, R.id.driver_track_item_start));
        assertEquals("5.0km", text(row, R.id.driver_track_item_kl));
        assertEquals("30分", text(row, R.id.driver_track_item_score));     // driving time

        DriverTrackDetailManager detail = tapFirstTrip(find);
        View data = page(detail, DriverTrackDataFragment.class).getView();
        assertEquals("85", text(data, R.id.track_data_score));
        assertEquals("85", text(data, R.id.track_data_past_score));
        assertEquals("上海市虹口区鲁迅公园", text(data, R.id.track_data_end));
        assertEquals("5.0km", text(data, R.id.track_data_driver_km));
        // The time reads 30分钟 here against 30分 for other cars, and the score rows below carry a 分
        // suffix.
        assertEquals("30分钟", text(data, R.id.track_data_driver_time));
        // 0.4L is a total in litres, consistent with 8.3 L/100 km over 5.004 km (about 0.415 L).
        assertEquals("0.4L", text(data, R.id.track_data_oil));
        ImageView map = data.findViewById(R.id.track_data_map);
        waitFor(() -> map.getDrawable() != null);

        ((RadioGroup) detail.findViewById(R.id.track_detail_content)).check(1);
        View score = page(detail, DriverTrackScoreFragment.class).getView();
        ListView details = score.findViewById(R.id.driver_track_score_listview);
        assertEquals("85", text(score, R.id.driver_track_score));
        assertRow(details, 0, "急加速", "-5分");
        assertRow(details, 1, "超速", "-10分");
    }

    @Test
    public void detailScreenShowsTheTripItIsGiven() {
        String[] owner = newOwner();
        Date start = new Date(System.currentTimeMillis() - HOUR);
        Trips.drive(server, owner[1], start, DRIVE);
        // Opening the list loads the trips into the application object, which is where the
        // intent's trip below comes from.
        shownList(openTrackTab(owner[0]));
        // The detail screen is started directly with the first loaded trip under the trip extra,
        // with no tap on the list.
        Intent intent = new Intent().putExtra("trip", SirunAppAplication.getInstance().getmTripDomains().get(0));
        DriverTrackDetailActivity detail = start(DriverTrackDetailActivity.class, intent);
        // This screen shows the full date, unlike the list's MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(start), text(detail, R.id.track_data_date));
        assertEquals("上海市黄浦区人民广场", text(detail, R.id.track_data_start));
        assertEquals("上海市虹口区鲁迅公园", text(detail, R.id.track_data_end));
        assertEquals("5.004km", text(detail, R.id.track_data_driver_km));
        assertEquals("30分", text(detail, R.id.track_data_driver_time));
        assertEquals("10KM/H", text(detail, R.id.track_data_avg_speed));
        assertEquals("8.3L", text(detail, R.id.track_data_oil));
        ImageView map = detail.findViewById(R.id.track_data_map);
        waitFor(() -> map.getDrawable() != null);
        click(detail, R.id.track_data_back);
        assertTrue(detail.isFinishing());
    }

    /** Signs in, opens the car's position screen from the first page and taps its track tab. */
    private static CarAddressActivity openTrackTab(String name) {
        HomeManagerActivity home = signIn(name, PASS, HomeManagerActivity.class);
        page(home, HomeFirstPageFragment.class).getView().findViewById(R.id.linear_caraddress).performClick();
        CarAddressActivity find = next(home, CarAddressActivity.class);
        click(find, R.id.driver_track);
        return find;
    }

    /** The track tab's list, once it shows trips. */
    private static ListView shownList(CarAddressActivity find) {
        ListView list = page(find, HomeDriverTrackFragment.class).getView().findViewById(R.id.driver_track_listview);
        // Both conditions are needed: the adapter must be set and the list visible, since the
        // empty state hides the list.
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The track tab's first trip, tapped. */
    private static DriverTrackDetailManager tapFirstTrip(CarAddressActivity find) {
        // Taps row 0 without a view; the track tab should answer by starting the detail pager
        // screen.
        shownList(find).performItemClick(null, 0, 0);
        return next(find, DriverTrackDetailManager.class);
    }

    private static void assertRow(ListView list, int position, String category, String score) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(category, text(row, R.id.score_item_category_view));
        assertEquals(score, text(row, R.id.score_item_score_view));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the owner's geofence screens against the server: the fence list, the map viewer, the add
 * and edit form, the days and time choosers, and the map where a centre or corners are placed.
 * Fences are set up and read back over plain HTTP, not through the app, and the @Before step
 * deletes every fence the owner has for the car so each test starts with none. openFences signs
 * in, opens the list and keeps its controller in list so backTo can pause and resume it to reload.
 * drawn reaches into the AMap overlay layer by reflection to see what a map screen put on it.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.interfaces.IGlOverlayLayer;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

public class FenceTest extends AppTest {
    /**
     * Every fence path below pairs this car with account 1001.
     */
    private static final String VIN = "LTEST000000000001";
    /**
     * Fence bodies are written with single quotes, which addFence turns into double quotes before
     * posting; CIRCLE has a radius of 3 and days 1,7, and POLYGON has four corners and days 2 to
     * 6.
     */
    private static final String CIRCLE = "{'fenceName':'家附近','fenceCycle':'1,7','fenceCycleStr':'周末',"
            + "'fenceStartTimeVo':'08:00','fenceStopTimeVo':'18:00','fenceStyle':'1','fenceRadii':'3',"
            + "'fenceCenter':{'latitude':31.23,'longitude':121.47}}";
    private static final String POLYGON = "{'fenceName':'公司园区','fenceCycle':'2,3,4,5,6','fenceCycleStr':'工作日',"
            + "'fenceStartTimeVo':'09:00','fenceStopTimeVo':'17:30','fenceStyle':'2','fencePolygons':["
            + "{'latitude':31.20,'longitude':121.40},{'latitude':31.20,'longitude':121.45},"
            + "{'latitude':31.25,'longitude':121.45},{'latitude':31.25,'longitude':121.40}]}";

    /**
     * Controller of the list that openFences opened, kept so backTo can pause and resume it.
     */
    private ActivityController<OwnSettingRailActivity> list;

    /** The owner's fences are this class's alone: each test starts with none. */
    @Before
    public void noFences() throws IOException {
        // The list endpoint answers with the fences under srresult, and each is deleted by its id.
        JSONArray fences = post("fence/1001/" + VIN + "/getFenceList", null).getJSONArray("srresult");
        for (int i = 0; i < fences.size(); i++) {
            post("fence/1001/deleteFence/" + fences.getJSONObject(i).getString("id"), null);
        }
    }

    @Test
    public void listSwitchOnAndOffThenDelete() throws IOException {
        addFence(CIRCLE);
        addFence(POLYGON);
        OwnSettingRailActivity rails = openFences();
        assertEquals(2, count(rails));
        assertEquals("家附近", text(row(rails, 0), R.id.rail_item_name));
        // fenceRadii 3 is shown as 3km together with the radius mode label.
        assertEquals("围栏范围：3km      半径模式", text(row(rails, 0), R.id.rail_item_scope));
        assertEquals("启用时间：工作日      09:00-17:30", text(row(rails, 1), R.id.rail_item_start_time));

        // The first switch turns fence 0 on; the wait covers both the toast and the loading dialog
        // closing, so the server check below sees the saved state.
        tap(rails, 0, R.id.rail_item_status);
        waitFor(() -> "开启成功".equals(toast()) && !rails.getmLoadingDialog().isShowing());
        assertEquals(1, fences().getJSONObject(0).getIntValue("fenceStatus"));
        // With one fence on, turning on a second is refused with a toast, and the server still has
        // it at 0.
        tap(rails, 1, R.id.rail_item_status);
        assertEquals("只能启用一个围栏", toast());
        assertEquals(0, fences().getJSONObject(1).getIntValue("fenceStatus"));
        tap(rails, 0, R.id.rail_item_status);
        waitFor(() -> "关闭成功".equals(toast()) && !rails.getmLoadingDialog().isShowing());
        assertEquals(0, fences().getJSONObject(0).getIntValue("fenceStatus"));

        // Cancel in the confirm dialog must keep both fences; only the confirmed second delete
        // removes row 0, which moves the polygon fence up to position 0.
        tap(rails, 0, R.id.rail_item_delete);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_cancle);
        tap(rails, 0, R.id.rail_item_delete);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_sure);
        waitFor(() -> "删除成功".equals(toast()) && !rails.getmLoadingDialog().isShowing());
        assertEquals(1, count(rails));
        assertEquals("公司园区", text(row(rails, 0), R.id.rail_item_name));
        assertEquals("公司园区", fences().getJSONObject(0).getString("fenceName"));
    }

    @Test
    public void viewCircleAndPolygonOnMap() throws Exception {
        addFence(CIRCLE);
        addFence(POLYGON);
        OwnSettingRailActivity rails = openFences();
        tap(rails, 0, R.id.rail_item_rail);
        OwnSettingRailSeeActivity circle = next(rails, OwnSettingRailSeeActivity.class);
        assertEquals("围栏设置-半径模式", text(circle, R.id.rail_map_title));
        assertEquals("半径：3km", text(circle, R.id.rail_map_radius_view));
        assertEquals(View.GONE, circle.findViewById(R.id.rail_map_sure).getVisibility());
        Circle drawn = (Circle) drawn(circle, Circle.class).get(0);
        assertEquals(new LatLng(31.23, 121.47), drawn.getCenter());
        // The drawn circle's radius is in metres, so the 3 km fence gives 3000.
        assertEquals(3000, drawn.getRadius(), 0);

        tap(rails, 1, R.id.rail_item_rail);
        OwnSettingRailSeeActivity polygon = next(rails, OwnSettingRailSeeActivity.class);
        assertEquals("围栏设置-多边形模式", text(polygon, R.id.rail_map_title));
        // Corners keep their saved order: index 2 is the third point, 31.25,121.45.
        List<LatLng> corners = ((Polygon) drawn(polygon, Polygon.class).get(0)).getPoints();
        assertEquals(4, corners.size());
        assertEquals(new LatLng(31.25, 121.45), corners.get(2));
    }

    @Test
    public void addCircleAfterFormIsRightThenCentreOnMap() throws Exception {
        OwnSettingRailActivity rails = openFences();
        // With no fences, the list shows its empty view.
        assertTrue(seen(rails.findViewById(R.id.own_rail_empty)));
        click(rails, R.id.own_rail_add);
        ActivityController<OwnSettingRailAddActivity> form = nextController(rails, OwnSettingRailAddActivity.class);
        OwnSettingRailAddActivity add = form.get();
        assertEquals("新增围栏", text(add, R.id.rail_add_title));

        // The map button checks the form in order, name then cycle then radius, and shows a toast
        // for the first problem; each correction moves the refusal on to the next check.
        click(add, R.id.rail_add_map_button);
        assertEquals("请输入围栏名称", toast());
        type(add, R.id.rail_add_name, "学校附近");
        click(add, R.id.rail_add_map_button);
        assertEquals("请选择启用周期", toast());
        chooseDays(add, form, 1, 2, 3, 4, 5);
        assertEquals("工作日", text(add, R.id.rail_add_cycle_view));
        chooseTimes(add, 7, 30, 19, 5);
        assertEquals("07:30-19:05", text(add, R.id.rail_add_time_view));
        // 12 is outside 1 to 10 and is refused; 2 is accepted and opens the map.
        type(add, R.id.rail_add_scope, "12");
        click(add, R.id.rail_add_map_button);
        assertEquals("请输入1-10的整数", toast());
        type(add, R.id.rail_add_scope, "2");
        click(add, R.id.rail_add_map_button);

        OwnSettingRailMapActivity map = next(add, OwnSettingRailMapActivity.class);
        assertEquals("半径：2km", text(map, R.id.rail_map_radius_view));
        // The car's position, fetched from the server, is where the map's first marker must sit,
        // within 0.01 degrees.
        JSONObject car = post("vehicles/1001/" + VIN + "/position", null).getJSONObject("srresult");
        waitFor(() -> !drawn(map, Marker.class).isEmpty());
        LatLng shown = ((Marker) drawn(map, Marker.class).get(0)).getPosition();
        assertEquals(car.getDoubleValue("latitude"), shown.latitude, 0.01);
        assertEquals(car.getDoubleValue("longitude"), shown.longitude, 0.01);
        // Confirming before a tap on the map is refused; the tap then sets the centre, and the
        // circle is drawn at 2000 metres for the radius of 2.
        click(map, R.id.rail_map_sure);
        assertEquals("请在地图上标位置", toast());
        map.onMapClick(new LatLng(31.24, 121.48));
        assertEquals(2000, ((Circle) drawn(map, Circle.class).get(0)).getRadius(), 0);
        click(map, R.id.rail_map_sure);
        // A successful add closes both the map and the form.
        waitFor(() -> "添加成功".equals(toast()) && map.isFinishing() && add.isFinishing());

        JSONObject saved = fences().getJSONObject(0);
        assertEquals("学校附近", saved.getString("fenceName"));
        // Rows 1 to 5 are saved as 2,3,4,5,6, one more than each row.
        assertEquals("2,3,4,5,6", saved.getString("fenceCycle"));
        assertEquals("工作日", saved.getString("fenceCycleStr"));
        assertEquals("07:30", saved.getString("fenceStartTimeVo"));
        assertEquals("19:05", saved.getString("fenceStopTimeVo"));
        assertEquals("2", saved.getString("fenceRadii"));
        assertEquals(31.24, saved.getJSONObject("fenceCenter").getDoubleValue("latitude"), 0);
        // The list reloads on resume, so the new fence appears as row 0.
        backTo(rails);
        assertEquals("学校附近", text(row(rails, 0), R.id.rail_item_name));
    }

    @Test
    public void addPolygonNeedsFourCorners() throws Exception {
        OwnSettingRailActivity rails = openFences();
        click(rails, R.id.own_rail_add);
        ActivityController<OwnSettingRailAddActivity> form = nextController(rails, OwnSettingRailAddActivity.class);
        OwnSettingRailAddActivity add = form.get();
        type(add, R.id.rail_add_name, "周末公园");
        chooseDays(add, form, 0, 6);
        chooseTimes(add, 9, 0, 21, 0);
        // The shape comes from a popup window; its item_popupwindows_photo entry picks the
        // polygon, which also hides the radius field.
        click(add, R.id.rail_add_mode_layout);
        View shapes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shapes.findViewById(R.id.item_popupwindows_photo).performClick();
        assertEquals("多边形", text(add, R.id.rail_add_mode_view));
        assertEquals(View.GONE, add.findViewById(R.id.rail_add_scope_layout).getVisibility());
        click(add, R.id.rail_add_map_button);

        OwnSettingRailMapActivity map = next(add, OwnSettingRailMapActivity.class);
        assertEquals("围栏设置-多边形模式", text(map, R.id.rail_map_title));
        // The marker appearing shows the map has loaded before any corner is placed.
        waitFor(() -> !drawn(map, Marker.class).isEmpty());
        map.onMapClick(new LatLng(31.20, 121.40));
        map.onMapClick(new LatLng(31.20, 121.45));
        map.onMapClick(new LatLng(31.25, 121.45));
        // Three corners already draw a polygon, but confirming is refused until a fourth is added.
        assertEquals(3, ((Polygon) drawn(map, Polygon.class).get(0)).getPoints().size());
        click(map, R.id.rail_map_sure);
        assertEquals("请在地图上标位置", toast());
        map.onMapClick(new LatLng(31.25, 121.40));
        click(map, R.id.rail_map_sure);
        waitFor(() -> "添加成功".equals(toast()) && add.isFinishing());

        JSONObject saved = fences().getJSONObject(0);
        assertEquals("周末", saved.getString("fenceCycleStr"));
        // Rows 0 and 6 are saved as 1,7.
        assertEquals("1,7", saved.getString("fenceCycle"));
        assertEquals(2, saved.getIntValue("fenceStyle"));
        assertEquals(4, saved.getJSONArray("fencePolygons").size());
        backTo(rails);
        // A polygon has no radius, so the list shows 0km for it.
        assertEquals("围栏范围：0km      多边形模式", text(row(rails, 0), R.id.rail_item_scope));
    }

    @Test
    public void editSavedDirectlyThenThroughMap() throws Exception {
        addFence(CIRCLE);
        OwnSettingRailActivity rails = openFences();
        // Edit opens the same form, filled from the saved fence.
        tap(rails, 0, R.id.rail_item_edit);
        OwnSettingRailAddActivity edit = next(rails, OwnSettingRailAddActivity.class);
        assertEquals("编辑围栏", text(edit, R.id.rail_add_title));
        assertEquals("家附近", text(edit, R.id.rail_add_name));
        assertEquals("周末", text(edit, R.id.rail_add_cycle_view));
        assertEquals("08:00-18:00", text(edit, R.id.rail_add_time_view));
        assertEquals("3", text(edit, R.id.rail_add_scope));
        type(edit, R.id.rail_add_name, "老家附近");
        type(edit, R.id.rail_add_scope, "5");
        // Saving from the form updates the name and radius without the map, and the cycle stays as
        // it was.
        click(edit, R.id.img_save_fence);
        waitFor(() -> "修改成功".equals(toast()) && edit.isFinishing());
        JSONObject saved = fences().getJSONObject(0);
        assertEquals("老家附近", saved.getString("fenceName"));
        assertEquals("5", saved.getString("fenceRadii"));
        assertEquals("1,7", saved.getString("fenceCycle"));

        backTo(rails);
        tap(rails, 0, R.id.rail_item_edit);
        OwnSettingRailAddActivity again = next(rails, OwnSettingRailAddActivity.class);
        assertEquals("5", text(again, R.id.rail_add_scope));
        // The second edit goes through the map, where a tap moves the centre; the fence is updated
        // in place, so there is still only one.
        click(again, R.id.rail_add_map_button);
        OwnSettingRailMapActivity map = next(again, OwnSettingRailMapActivity.class);
        assertEquals("半径：5km", text(map, R.id.rail_map_radius_view));
        waitFor(() -> !drawn(map, Marker.class).isEmpty());
        map.onMapClick(new LatLng(31.30, 121.50));
        click(map, R.id.rail_map_sure);
        waitFor(() -> "修改成功".equals(toast()) && again.isFinishing());
        saved = fences().getJSONObject(0);
        assertEquals(1, fences().size());
        assertEquals("老家附近", saved.getString("fenceName"));
        assertEquals(31.30, saved.getJSONObject("fenceCenter").getDoubleValue("latitude"), 0);
        assertEquals(121.50, saved.getJSONObject("fenceCenter").getDoubleValue("longitude"), 0);

        // confirmed on the map without a tap: the saved centre stays
        backTo(rails);
        tap(rails, 0, R.id.rail_item_edit);
        OwnSettingRailAddActivity third = next(rails, OwnSettingRailAddActivity.class);
        click(third, R.id.rail_add_map_button);
        OwnSettingRailMapActivity unmoved = next(third, OwnSettingRailMapActivity.class);
        click(unmoved, R.id.rail_map_sure);
        waitFor(() -> "修改成功".equals(toast()) && third.isFinishing());
        assertEquals(31.30, fences().getJSONObject(0).getJSONObject("fenceCenter").getDoubleValue("latitude"), 0);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in as the owner, then settings (as the home pages open it) and its fence row. */
    private OwnSettingRailActivity openFences() {
        // Signs in through the login screen and waits for it to start its next screen; settings is
        // then started directly.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "owner1234");
        click(login, R.id.login_button_layout);
        waitFor(() -> screenStarted(login));
        OwnSettingActivity settings = start(OwnSettingActivity.class, new Intent());
        click(settings, R.id.own_setting_rail_layout);
        list = nextController(settings, OwnSettingRailActivity.class);
        OwnSettingRailActivity rails = list.get();
        // The list loads behind its dialog, so once the dialog closes the rows are in.
        waitFor(() -> !rails.getmLoadingDialog().isShowing());
        return rails;
    }

    /** The list comes to the front again (it reloads in onResume). */
    private void backTo(OwnSettingRailActivity rails) {
        list.pause().resume();
        waitFor(() -> !rails.getmLoadingDialog().isShowing());
    }

    /** The days screen: taps the rows (0 = Sunday), saves, and the form comes back. */
    private static void chooseDays(OwnSettingRailAddActivity add, ActivityController<?> form, int... rows) {
        // Rows are tapped by position, so rows 1 to 5 save as 2,3,4,5,6; the form is paused and
        // resumed after the days screen finishes so that it shows the chosen cycle.
        click(add, R.id.rail_add_cycle_layout);
        OwnSettingRailCycleActivity days = next(add, OwnSettingRailCycleActivity.class);
        ListView listView = days.findViewById(R.id.own_rail_cycle_listview);
        for (int row : rows) {
            listView.performItemClick(null, row, 0);
        }
        click(days, R.id.own_rail_cycle_save);
        assertTrue(days.isFinishing());
        form.pause().resume();
    }

    /** The time row: start picker, complete, end picker, complete. */
    private static void chooseTimes(OwnSettingRailAddActivity add, int h1, int m1, int h2, int m2) {
        // The tap opens the start picker, and completing it opens the end picker, which pick finds
        // as the latest dialog.
        click(add, R.id.rail_add_time_layout);
        pick(h1, m1);
        pick(h2, m2);
    }

    private static void pick(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.rail_add_time_picker);
        // TimePicker.setHour and setMinute need API 23 or later.
        picker.setHour(hour);
        picker.setMinute(minute);
        click(dialog, R.id.rail_add_time_complete);
    }

    private static int count(OwnSettingRailActivity rails) {
        ListView listView = rails.findViewById(R.id.own_rail_listview);
        // A list that is not visible counts as zero rows, whatever its adapter still holds.
        return listView.getVisibility() == View.VISIBLE ? listView.getAdapter().getCount() : 0;
    }

    /** A row of the list as the adapter builds it for the screen. */
    private static View row(OwnSettingRailActivity rails, int position) {
        ListView listView = rails.findViewById(R.id.own_rail_listview);
        // With no recycled view, each call builds a new row from the adapter's current data.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static void tap(OwnSettingRailActivity rails, int position, int id) {
        row(rails, position).findViewById(id).performClick();
        // Running the main looper's queued tasks after each tap lets posted work such as dialogs
        // and toasts happen before the test checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        // Takes the intent the activity last started, checks that it names the expected class, and
        // builds and sets up that class with it; returning the controller lets a test pause and
        // resume the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The overlays of one kind the screen's map holds (AMap keeps them here, though it draws no tiles). */
    private static List<Object> drawn(Activity activity, Class<?> kind) {
        // Goes from the map to its mapDelegate field, then to the first field of type
        // IGlOverlayLayer, then to that layer's first Map field, and keeps the values of the
        // requested class; markers, circles and polygons all come from that same map.
        try {
            AMap map = ((MapView) activity.findViewById(R.id.rail_map)).getMap();
            Object layer = fieldOfType(fieldOfType(map, Object.class, "mapDelegate"), IGlOverlayLayer.class, null);
            List<Object> found = new ArrayList<Object>();
            for (Object overlay : ((Map<?, ?>) fieldOfType(layer, Map.class, null)).values()) {
                if (kind.isInstance(overlay)) {
                    found.add(overlay);
                }
            }
            return found;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Object fieldOfType(Object o, Class<?> type, String name) throws IllegalAccessException {
        // Searches the declared fields of the object's class and then each superclass, returning
        // the first whose type is assignable to the wanted type and whose name matches when a name
        // is given; null accepts any name, and the first match found wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType()) && (name == null || name.equals(f.getName()))) {
                    f.setAccessible(true);
                    return f.get(o);
                }
            }
        }
        throw new AssertionError("no " + type + " in " + o.getClass());
    }

    private static void addFence(String json) throws IOException {
        // The add endpoint answers true under srresult when the fence is stored; swapping the
        // quotes turns the single-quoted constants into valid JSON.
        assertEquals(true, post("fence/1001/" + VIN + "/addFence", json.replace('\'', '"')).get("srresult"));
    }

    private static JSONArray fences() {
        // Reads the fences from the server's own store rather than over HTTP.
        return JSON.parseArray(server.fencesOf("1001", VIN));
    }

    private static JSONObject post(String path, String json) throws IOException {
        // Every call is a POST with a JSON body, empty when json is null, to the server's base
        // URL; the reply is read as UTF-8 and parsed as one JSON object, and an error status makes
        // getInputStream throw IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        c.getOutputStream().write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}

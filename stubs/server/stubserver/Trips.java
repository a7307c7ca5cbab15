package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Routes of one area of the server replacement (see StubServer): the car's trips, a trip's
 * drive score, its thumbnail and the UBI trips of the /ioc address (its own envelope, for a
 * vehicle of brand "T600"). A trip is what the car recorded on a drive: samples of time,
 * position, speed and the address there; its odometer readings, averages and score are worked out
 * from them. The seeded owner's car comes with two drives of the last days that end where it is
 * parked, at its odometer reading.
 */
public class Trips {

    static final double SPEED_LIMIT = 120;     // km/h; a sample above it counts as speeding
    static final double HARSH_ACCEL = 3;       // m/s² between two samples
    static final double HARSH_BRAKE = -4;
    static final String[] EVENTS = {"急加速", "急刹车", "超速"};
    static final int[] DEDUCTION = {5, 5, 10}; // points per event

    /** One sample the car recorded while driven. */
    static class Point {
        long time;
        double latitude, longitude, speed;      // WGS-84, km/h
        String address;
    }

    static class Trip {
        String tripId;
        long startOdometer, endOdometer;        // metres
        double fuel;                            // litres used
        List<Point> points = new ArrayList<Point>();

        long start() {
            return points.get(0).time;
        }

        long end() {
            return points.get(points.size() - 1).time;
        }

        double km() {
            return (endOdometer - startOdometer) / 1000.0;
        }

        /** Harsh accelerations, harsh brakings, samples over the limit. */
        int[] events() {
            int[] n = new int[3];
            for (int i = 0; i < points.size(); i++) {
                Point p = points.get(i);
                if (i > 0) {
                    Point q = points.get(i - 1);
                    double a = (p.speed - q.speed) / 3.6 / ((p.time - q.time) / 1000.0);
                    n[0] += a >= HARSH_ACCEL ? 1 : 0;
                    n[1] += a <= HARSH_BRAKE ? 1 : 0;
                }
                n[2] += p.speed > SPEED_LIMIT ? 1 : 0;
            }
            return n;
        }

        int score() {
            int[] n = events();
            int score = 100;
            for (int i = 0; i < n.length; i++) {
                score -= n[i] * DEDUCTION[i];
            }
            return Math.max(0, score);
        }
    }

    static void register(StubServer s) {
        seed(s);
        // The trips that started between startTime and stopTime, newest first
        s.route("vehicles/{userId}/{vin}/trips", r -> {
            StubServer.Vehicle v = s.ownVehicle(r);
            if (v == null) {
                return fail("车辆不存在");
            }
            Date from = parse(r.body("startTime"), "yyyy-MM-dd HH:mm:ss");
            Date to = parse(r.body("stopTime"), "yyyy-MM-dd HH:mm:ss");
            if (from == null || to == null) {
                return fail("时间格式不正确");
            }
            JSONArray list = new JSONArray();
            for (Trip t : v.trips) {
                if (t.start() >= from.getTime() && t.start() <= to.getTime()) {
                    list.add(0, tripJson(t));
                }
            }
            JSONObject status = new JSONObject(true);
            status.put("status", "OK");
            JSONObject sr = new JSONObject(true);
            sr.put("serviceStatus", status);
            sr.put("list", list);
            sr.put("urlTripPic", "");
            return ok(sr);
        });
        // Its own envelope; success 0 = found
        s.route("drivescore/score/{tripId}", r -> {
            StubServer.Vehicle v = vehicleOf(s, r.p("tripId"));
            JSONObject o = new JSONObject(true);
            if (v == null) {
                o.put("success", 1);
                o.put("message", "行程不存在");
                return o;
            }
            Trip t = find(v, r.p("tripId"));
            int[] n = t.events();
            JSONArray details = new JSONArray();
            for (int i = 0; i < n.length; i++) {
                if (n[i] > 0) {
                    JSONObject d = new JSONObject(true);
                    d.put(EVENTS[i], "-" + n[i] * DEDUCTION[i]);
                    details.add(d.toJSONString());
                }
            }
            o.put("success", 0);
            o.put("score", t.score());
            o.put("average", average(v));
            o.put("details", details);
            return o;
        });
        // The trip's thumbnail, for the owner of its car
        s.route("vehicles/{userId}/{tripId}/tripThumbnail", r -> {
            StubServer.Vehicle v = vehicleOf(s, r.p("tripId"));
            if (v == null || !r.p("userId").equals(v.ownerId)) {
                return null;
            }
            int score = find(v, r.p("tripId")).score();
            Color c = score >= 90 ? new Color(0x2E, 0xB8, 0x5C) : score >= 70 ? new Color(0xF5, 0xA6, 0x23)
                    : new Color(0xE0, 0x3C, 0x31);
            return new StubServer.Bytes("image/png", StubServer.plainPicture(c));
        });
        // The UBI address (RequestType I4110 in the "header" header, form field paraminfo)
        s.route("ioc", r -> ioc(s, r));
    }

    static Object ioc(StubServer s, StubServer.Req r) {
        JSONObject header = JSON.parseObject(r.headers.getFirst("header"));
        JSONObject param = JSON.parseObject(r.body("paraminfo"));
        JSONObject body = param == null ? null : param.getJSONObject("body");
        if (header == null || !"I4110".equals(header.getString("RequestType")) || body == null) {
            return ioc("1001", "不支持的请求", null);
        }
        StubServer.Vehicle v = s.vehicles.get(body.getString("vin"));
        StubServer.User u = s.findByPhone(String.valueOf(header.getString("terminalId")));
        if (v == null || !"T600".equals(v.brand)) {
            return ioc("1002", "该车辆未开通UBI服务", null);
        }
        if (u == null || !u.userId.equals(v.ownerId)) {
            return ioc("1003", "终端用户与车辆不符", null);
        }
        Date from = parse(body.getString("startDate"), "yyyyMMdd");
        Date to = parse(body.getString("endDate"), "yyyyMMdd");
        if (from == null || to == null) {
            return ioc("1004", "日期格式不正确", null);
        }
        JSONArray items = new JSONArray();
        for (Trip t : v.trips) {
            // whole days: endDate counts to its last moment
            if (t.start() >= from.getTime() && t.start() < to.getTime() + 24 * 3600 * 1000L) {
                items.add(0, ubiJson(t, v, r.base));
            }
        }
        JSONObject response = new JSONObject(true);
        response.put("tripItem", items);
        return ioc("0000", "成功", response);
    }

    static JSONObject ioc(String code, String message, JSONObject response) {
        JSONObject o = new JSONObject(true);
        o.put("resultcode", code);
        o.put("resultmsg", message);
        if (response != null) {
            o.put("response", response);
        }
        return o;
    }

    static JSONObject tripJson(Trip t) {
        JSONObject o = new JSONObject(true);
        o.put("tripId", t.tripId);
        o.put("startTime", format(t.start(), "yyyy-MM-dd HH:mm:ss"));
        o.put("endTime", format(t.end(), "yyyy-MM-dd HH:mm:ss"));
        o.put("startOdometer", String.valueOf(t.startOdometer));
        o.put("endOdometer", String.valueOf(t.endOdometer));
        o.put("averageFuelConsumption", String.format("%.1f", t.fuel * 100 / t.km()));
        o.put("averageSpeed", String.valueOf(Math.round(t.km() / ((t.end() - t.start()) / 3600000.0))));
        o.put("startAdress", t.points.get(0).address);
        o.put("stopAdress", t.points.get(t.points.size() - 1).address);
        JSONArray positions = new JSONArray();
        for (Point p : t.points) {
            JSONObject q = new JSONObject(true);
            q.put("latitude", String.valueOf(p.latitude));
            q.put("longitude", String.valueOf(p.longitude));
            q.put("address", p.address);
            positions.add(q);
        }
        o.put("positionList", positions);
        return o;
    }

    static JSONObject ubiJson(Trip t, StubServer.Vehicle v, String base) {
        JSONObject o = tripJson(t);
        JSONObject u = new JSONObject(true);
        u.put("startTimes", o.get("startTime"));
        u.put("endTimes", o.get("endTime"));
        u.put("startStreet", o.get("startAdress"));
        u.put("endStreet", o.get("stopAdress"));
        u.put("driverMileage", String.format("%.1f", t.km()));
        u.put("driverTime", String.valueOf(Math.round((t.end() - t.start()) / 60000.0)));
        u.put("averageSpeed", o.get("averageSpeed"));
        u.put("averageFuel", o.get("averageFuelConsumption"));
        u.put("fuel", String.format("%.1f", t.fuel));
        u.put("level", String.valueOf(t.score()));
        u.put("historyLevel", String.valueOf(average(v)));
        int[] n = t.events();
        JSONArray levels = new JSONArray();
        StringBuilder advice = new StringBuilder();
        String[] tips = {"起步加速请平缓", "请保持车距，提前减速", "请按限速行驶"};
        for (int i = 0; i < n.length; i++) {
            if (n[i] > 0) {
                levels.add(EVENTS[i] + "-" + n[i] * DEDUCTION[i]);
                advice.append(advice.length() > 0 ? "；" : "").append(tips[i]);
            }
        }
        u.put("levelList", levels);
        u.put("advice", advice.length() > 0 ? advice.toString() : "驾驶平稳，请继续保持");
        u.put("imgUrl", base + "vehicles/" + v.ownerId + "/" + t.tripId + "/tripThumbnail");
        JSONArray gps = new JSONArray();
        for (Point p : t.points) {
            gps.add(p.longitude + "," + p.latitude);
        }
        u.put("gpsList", gps);
        return u;
    }

    // ---------------------------------------------------------------- the car is driven (for tests)

    /**
     * The car is driven: samples "seconds from start,latitude,longitude,km/h,address". The trip is
     * recorded; the car's odometer goes up by the distance and it stays at the last sample.
     * Returns the trip id.
     */
    public static String drive(StubServer s, String vin, Date start, String... samples) {
        synchronized (s) {
            StubServer.Vehicle v = s.vehicles.get(vin);
            Trip t = new Trip();
            t.tripId = vin + "-" + (v.trips.size() + 1);
            double metres = 0;
            for (String sample : samples) {
                String[] f = sample.split(",", 5);
                Point p = new Point();
                p.time = start.getTime() + Long.parseLong(f[0]) * 1000;
                p.latitude = Double.parseDouble(f[1]);
                p.longitude = Double.parseDouble(f[2]);
                p.speed = Double.parseDouble(f[3]);
                p.address = f[4];
                if (!t.points.isEmpty()) {
                    Point q = t.points.get(t.points.size() - 1);
                    metres += StubServer.distanceKm(q.latitude, q.longitude, p.latitude, p.longitude) * 1000;
                }
                t.points.add(p);
            }
            t.startOdometer = Long.parseLong(v.state.getString("odometer"));
            t.endOdometer = t.startOdometer + Math.round(metres);
            // the car's usual consumption, half a litre per 100 km more for each harsh acceleration
            double per100 = Double.parseDouble(v.state.getString("averageFuelConsumption")) + 0.5 * t.events()[0];
            t.fuel = t.km() * per100 / 100;
            v.trips.add(t);
            v.state.put("odometer", String.valueOf(t.endOdometer));
            v.latitude = t.points.get(t.points.size() - 1).latitude;
            v.longitude = t.points.get(t.points.size() - 1).longitude;
            return t.tripId;
        }
    }

    /** Two drives of the last days for the owner's car, ending where it is parked at its odometer reading. */
    static void seed(StubServer s) {
        StubServer.Vehicle car = s.vehicles.get("LTEST000000000001");
        long odometer = Long.parseLong(car.state.getString("odometer"));
        String[][] drives = {
                {"0,31.2304,121.4737,0,上海市黄浦区人民广场", "4,31.2302,121.4736,45,上海市黄浦区西藏中路",
                        "600,31.2100,121.4500,55,上海市徐汇区肇嘉浜路", "1200,31.1880,121.4360,0,上海市徐汇区示例路2号"},
                {"0,31.1880,121.4360,0,上海市徐汇区示例路2号", "300,31.2000,121.4450,50,上海市徐汇区漕溪北路",
                        "303,31.2001,121.4451,0,上海市徐汇区漕溪北路", "1500,31.2304,121.4737,0,上海市黄浦区人民广场"}};
        double[] start = {car.latitude, car.longitude};
        long now = System.currentTimeMillis();
        for (int i = 0; i < drives.length; i++) {
            drive(s, car.vin, new Date(now - (2 - i) * 24 * 3600 * 1000L), drives[i]);
        }
        // put the odometer back: the drives happened before the reading it shows
        long driven = Long.parseLong(car.state.getString("odometer")) - odometer;
        for (Trip t : car.trips) {
            t.startOdometer -= driven;
            t.endOdometer -= driven;
        }
        car.state.put("odometer", String.valueOf(odometer));
        car.latitude = start[0];
        car.longitude = start[1];
    }

    // ---------------------------------------------------------------- helpers

    static StubServer.Vehicle vehicleOf(StubServer s, String tripId) {
        for (StubServer.Vehicle v : s.vehicles.values()) {
            if (find(v, tripId) != null) {
                return v;
            }
        }
        return null;
    }

    static Trip find(StubServer.Vehicle v, String tripId) {
        for (Trip t : v.trips) {
            if (t.tripId.equals(tripId)) {
                return t;
            }
        }
        return null;
    }

    /** The mean score of the car's trips. */
    static int average(StubServer.Vehicle v) {
        int sum = 0;
        for (Trip t : v.trips) {
            sum += t.score();
        }
        return v.trips.isEmpty() ? 0 : Math.round((float) sum / v.trips.size());
    }

    static Date parse(String text, String pattern) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return text == null ? null : f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}

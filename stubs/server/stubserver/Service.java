/*
 * Registers the dealer, maintenance, booking, send-to-car and tool-page routes on a StubServer and
 * answers them from its shared in-memory users, vehicles and shops maps, after adding two history
 * entries to the owner's car. Each handler first checks the user or vehicle named by the path or
 * body, then reads or changes that shared state and wraps the result with StubServer.ok or fail.
 * kmToNextService derives the remaining distance from the odometer: 12345000 m gives 12345 km, and
 * 5000 - 12345 % 5000 = 2655 km. register needs seed to have run first, because it looks up
 * LTEST000000000001, S001 and S002.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Service area: dealers found near a point, favourite dealers per user,
 * bookings, maintenance history and the next-service mileage (from the car's odometer), points
 * sent to the car, and the tool pages. Dealer locations are "lat,lon".
 */
class Service {

    /** Kilometres between two services. */
    static final int SERVICE_INTERVAL_KM = 5000;

    /** The tool pages the server hands out (file name -> title). */
    static final String[][] TOOLS = {{"trafficRule", "交通法规"}, {"maintain", "保养手册"},
            {"repairBook", "维修手册"}, {"partsPicture", "配件图册"}};

    static void register(final StubServer s) {
        // the owner's car has been to both dealers before
        StubServer.Vehicle car = s.vehicles.get("LTEST000000000001");
        car.maintainHistory.add(history("2026-06-20", "11980", "维修（更换刹车片）", s.shops.get("S002").name));
        car.maintainHistory.add(history("2026-03-15", "10021", "常规保养", s.shops.get("S001").name));

        s.route("dms/{userId}/{vin}/maintainRemind", r -> maintainRemind(s, r));
        s.route("dms/{userId}/maintain/nextMile", r -> nextMile(s, r));
        s.route("dms/{userId}/maintain/history", r -> maintainHistory(s, r));
        s.route("dms/{userId}/searchNearbyShop", r -> searchNearbyShop(s, r));
        s.route("dms/{userId}/getCollectShop", r -> collectedShops(s, r));
        s.route("dms/{userId}/{vin}/collect/{mdId}", r -> collect(s, r, true));
        s.route("dms/{userId}/{vin}/cancelCollect/{mdId}", r -> collect(s, r, false));
        s.route("dms/{userId}/get4sehicle", r -> nearestShop(s, r));
        s.route("dms/{userId}/subscribe", r -> subscribe(s, r));
        s.route("vehicles/{userId}/{vin}/SendToCar", r -> sendToCar(s, r));
        s.route("user/{userId}/getMyToolUrl", r -> toolUrls(s, r));
        s.route("tools/{name}", r -> toolPage(r));
    }

    static JSONObject history(String time, String mile, String type, String address) {
        JSONObject o = new JSONObject(true);
        o.put("mtTime", time);
        o.put("mtMile", mile);
        o.put("mtType", type);
        o.put("mtAdress", address);
        return o;
    }

    /** The car's odometer in whole kilometres (the car reports metres). */
    static int odometerKm(StubServer.Vehicle v) {
        return StubServer.parseInt(v.state.getString("odometer")) / 1000;
    }

    static int kmToNextService(StubServer.Vehicle v) {
        return SERVICE_INTERVAL_KM - odometerKm(v) % SERVICE_INTERVAL_KM;
    }

    /** The user's vehicle named by the body's "vin", or null. */
    static StubServer.Vehicle bodyVehicle(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.vehicles.get(r.body("vin"));
        return v != null && r.p("userId").equals(v.ownerId) ? v : null;
    }

    // ------------------------------------------------------------------ maintenance

    static Object maintainRemind(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.ownVehicle(r);
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        return StubServer.ok("距下次保养还有" + kmToNextService(v) + "公里");
    }

    static Object nextMile(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = bodyVehicle(s, r);
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        return StubServer.ok(String.valueOf(kmToNextService(v)));
    }

    static Object maintainHistory(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = bodyVehicle(s, r);
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        return StubServer.ok(new JSONArray(new ArrayList<Object>(v.maintainHistory)));
    }

    // ------------------------------------------------------------------ dealers

    static JSONObject shopJson(StubServer.Shop shop, StubServer.User u, String distanceKm) {
        JSONObject o = new JSONObject(true);
        o.put("md_id", shop.id);
        o.put("md_name", shop.name);
        o.put("md_address", shop.address);
        o.put("md_phone", shop.phone);
        o.put("md_location", shop.latitude + "," + shop.longitude);
        o.put("distance", distanceKm);
        o.put("isCollection", u.favouriteShops.contains(shop.id) ? 1 : 0);
        return o;
    }

    /** {lat, lon} of the given texts when they are a position on earth, else null. */
    static double[] point(String lat, String lon) {
        try {
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lon);
            return Math.abs(la) <= 90 && Math.abs(lo) <= 180 ? new double[]{la, lo} : null;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** The dealers, nearest to the point first. */
    static List<StubServer.Shop> byDistance(StubServer s, final double[] p) {
        List<StubServer.Shop> list = new ArrayList<StubServer.Shop>(s.shops.values());
        Collections.sort(list, new Comparator<StubServer.Shop>() {
            @Override
            public int compare(StubServer.Shop a, StubServer.Shop b) {
                return Double.compare(StubServer.distanceKm(p[0], p[1], a.latitude, a.longitude),
                        StubServer.distanceKm(p[0], p[1], b.latitude, b.longitude));
            }
        });
        return list;
    }

    /** Body lng/lat (the point), vin; optional currentIndex (from 1) and pageSize. Distances in km. */
    static Object searchNearbyShop(StubServer s, StubServer.Req r) {
        StubServer.User u = s.users.get(r.p("userId"));
        if (u == null) {
            return StubServer.fail("用户不存在");
        }
        double[] p = point(r.body("lat"), r.body("lng"));
        if (p == null) {
            return StubServer.fail("位置信息有误");
        }
        List<StubServer.Shop> sorted = byDistance(s, p);
        int index = StubServer.parseInt(r.body("currentIndex"));
        int size = StubServer.parseInt(r.body("pageSize"));
        int from = index > 0 && size > 0 ? Math.min((index - 1) * size, sorted.size()) : 0;
        int to = index > 0 && size > 0 ? Math.min(from + size, sorted.size()) : sorted.size();
        JSONArray shops = new JSONArray();
        for (StubServer.Shop shop : sorted.subList(from, to)) {
            shops.add(shopJson(shop, u, String.format("%.2f",
                    StubServer.distanceKm(p[0], p[1], shop.latitude, shop.longitude))));
        }
        JSONObject sr = new JSONObject(true);
        sr.put("shops", shops);
        return StubServer.ok(sr);
    }

    /** The user's favourites; distances from the body's car when it is the user's. */
    static Object collectedShops(StubServer s, StubServer.Req r) {
        StubServer.User u = s.users.get(r.p("userId"));
        if (u == null) {
            return StubServer.fail("用户不存在");
        }
        StubServer.Vehicle v = bodyVehicle(s, r);
        JSONArray shops = new JSONArray();
        for (String id : u.favouriteShops) {
            StubServer.Shop shop = s.shops.get(id);
            shops.add(shopJson(shop, u, v == null ? "" : String.format("%.2f",
                    StubServer.distanceKm(v.latitude, v.longitude, shop.latitude, shop.longitude))));
        }
        JSONObject sr = new JSONObject(true);
        sr.put("shops", shops);
        return StubServer.ok(sr);
    }

    /** Adds a known dealer to the favourites, or removes one that is there. */
    static Object collect(StubServer s, StubServer.Req r, boolean add) {
        StubServer.User u = s.users.get(r.p("userId"));
        if (u == null) {
            return StubServer.fail("用户不存在");
        }
        String id = r.p("mdId");
        if (add) {
            if (s.shops.get(id) == null) {
                return StubServer.ok(false);
            }
            if (!u.favouriteShops.contains(id)) {
                u.favouriteShops.add(id);
            }
            return StubServer.ok(true);
        }
        return StubServer.ok(u.favouriteShops.remove(id));
    }

    /** The dealer nearest to body lat/lon, distance in metres, with province and city. */
    static Object nearestShop(StubServer s, StubServer.Req r) {
        double[] p = point(r.body("lat"), r.body("lon"));
        if (s.users.get(r.p("userId")) == null || p == null || s.shops.isEmpty()) {
            return StubServer.fail("暂无经销商信息");
        }
        StubServer.Shop shop = byDistance(s, p).get(0);
        // "上海市浦东新区示例路1号" -> province "上海市", city "浦东新区"
        String province = shop.address.replaceFirst("^(.+?[省市]).*$", "$1");
        String city = shop.address.substring(province.length()).replaceFirst("^(.+?[市区县]).*$", "$1");
        JSONObject o = new JSONObject(true);
        o.put("md_name", shop.name);
        o.put("md_phone", shop.phone);
        o.put("md_location", shop.latitude + "," + shop.longitude);
        o.put("distance", String.valueOf(Math.round(
                StubServer.distanceKm(p[0], p[1], shop.latitude, shop.longitude) * 1000)));
        o.put("province", province);
        o.put("city", city);
        JSONObject sr = new JSONObject(true);
        sr.put("shops", o);
        return StubServer.ok(sr);
    }

    // ------------------------------------------------------------------ booking

    /** Body vin, visitetime "yyyy-MM-dd" (today or later), shopId, maintainType 1 保养 / 2 维修 / 3 其他. */
    static Object subscribe(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = bodyVehicle(s, r);
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        StubServer.Shop shop = s.shops.get(r.body("shopId"));
        if (shop == null) {
            return StubServer.fail("请选择预约的经销商");
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setLenient(false);
        String time = r.body("visitetime");
        try {
            if (time == null || day.parse(time).before(day.parse(day.format(new Date())))) {
                return StubServer.fail("到店日期不能早于今天");
            }
        } catch (ParseException e) {
            return StubServer.fail("到店日期有误");
        }
        String type = r.body("maintainType");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return StubServer.fail("预约类型有误");
        }
        JSONObject booking = new JSONObject(true);
        booking.put("shopId", shop.id);
        booking.put("shopName", shop.name);
        booking.put("visitetime", time);
        booking.put("maintainType", type);
        booking.put("createTime", StubServer.now());
        v.bookings.add(booking);
        System.out.println("[booking] " + v.vin + ": " + booking);
        return StubServer.ok("true");
    }

    // ------------------------------------------------------------------ send to car

    static Object sendToCar(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.ownVehicle(r);
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        if (point(r.body("latitude"), r.body("longitude")) == null || StubServer.isEmpty(r.body("name"))) {
            return StubServer.fail("目的地有误");
        }
        v.destination = new JSONObject(true);
        for (String key : new String[]{"name", "address", "phone", "latitude", "longitude"}) {
            v.destination.put(key, r.body(key));
        }
        v.destination.put("time", StubServer.now());
        return StubServer.ok(true);
    }

    // ------------------------------------------------------------------ tools

    static Object toolUrls(StubServer s, StubServer.Req r) {
        if (s.users.get(r.p("userId")) == null) {
            return StubServer.fail("用户不存在");
        }
        JSONObject sr = new JSONObject(true);
        for (String[] t : TOOLS) {
            sr.put(t[0], r.base + "tools/" + t[0] + ".html");
        }
        return StubServer.ok(sr);
    }

    static Object toolPage(StubServer.Req r) {
        for (String[] t : TOOLS) {
            if ((t[0] + ".html").equals(r.p("name"))) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t[1]
                        + "</title></head><body><h1>" + t[1] + "</h1></body></html>";
                return new StubServer.Bytes("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }
}

package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fences, kept per user and vehicle (StubServer.fences). At most one fence of a vehicle is
 * switched on. A circle has a centre and a whole radius of 1-10 km, a polygon at least 3 corners;
 * points are kept as the app sends them.
 */
class Fences {

    static void register(StubServer s) {
        s.route("fence/{userId}/{vin}/getFenceList", r -> list(s, r));
        s.route("fence/{userId}/{fenceId}/operationFence/{status}", r -> operate(s, r));
        s.route("fence/{userId}/deleteFence/{fenceId}", r -> delete(s, r));
        s.route("fence/{userId}/{vin}/addFence", r -> add(s, r));
        s.route("fence/{userId}/updateFence", r -> update(s, r));
    }

    static Object list(StubServer s, StubServer.Req r) {
        if (s.ownVehicle(r) == null) {
            return StubServer.fail("车辆不存在");
        }
        return StubServer.ok(of(s, r.p("userId"), r.p("vin")));
    }

    /** Switching one on switches the vehicle's others off. */
    static Object operate(StubServer s, StubServer.Req r) {
        JSONObject fence = find(s, r.p("userId"), r.p("fenceId"));
        String status = r.p("status");
        if (fence == null || !status.matches("[01]")) {
            return StubServer.fail("围栏不存在");
        }
        if (status.equals("1")) {
            for (JSONObject other : of(s, r.p("userId"), fence.getString("vin"))) {
                other.put("fenceStatus", 0);
            }
        }
        fence.put("fenceStatus", Integer.parseInt(status));
        return StubServer.ok(true);
    }

    static Object delete(StubServer s, StubServer.Req r) {
        JSONObject fence = find(s, r.p("userId"), r.p("fenceId"));
        return StubServer.ok(fence != null && of(s, r.p("userId"), fence.getString("vin")).remove(fence));
    }

    static Object add(StubServer s, StubServer.Req r) {
        if (s.ownVehicle(r) == null) {
            return StubServer.fail("车辆不存在");
        }
        JSONObject fence = new JSONObject(true);
        fence.put("id", s.nextFenceId);
        fence.put("vin", r.p("vin"));
        fence.put("fenceStatus", 0);
        String problem = fill(fence, r.body);
        if (problem != null) {
            return StubServer.fail(problem);
        }
        s.nextFenceId++;
        of(s, r.p("userId"), r.p("vin")).add(fence);
        return StubServer.ok(true);
    }

    /** Fields the body leaves out stay as they were. */
    static Object update(StubServer s, StubServer.Req r) {
        JSONObject fence = find(s, r.p("userId"), r.body("id"));
        if (fence == null) {
            return StubServer.fail("围栏不存在");
        }
        JSONObject changed = new JSONObject(true);
        changed.putAll(fence);
        String problem = fill(changed, r.body);
        if (problem != null) {
            return StubServer.fail(problem);
        }
        fence.putAll(changed);
        return StubServer.ok(true);
    }

    /** Copies the body's fields onto the fence; returns what is wrong with the result, or null. */
    static String fill(JSONObject fence, JSONObject body) {
        for (String key : new String[]{"fenceName", "fenceCycle", "fenceCycleStr", "fenceStartTimeVo",
                "fenceStopTimeVo", "fenceRadii"}) {
            if (body.get(key) != null) {
                fence.put(key, body.getString(key).trim());
            }
        }
        if (body.get("fenceStyle") != null) {
            fence.put("fenceStyle", StubServer.parseInt(body.getString("fenceStyle")));
        }
        if (body.get("fenceCenter") != null) {
            fence.put("fenceCenter", point(body.getJSONObject("fenceCenter")));
        }
        if (body.get("fencePolygons") != null) {
            JSONArray points = new JSONArray();
            for (int i = 0; i < body.getJSONArray("fencePolygons").size(); i++) {
                points.add(point(body.getJSONArray("fencePolygons").getJSONObject(i)));
            }
            fence.put("fencePolygons", points);
        }
        String start = fence.getString("fenceStartTimeVo");
        String stop = fence.getString("fenceStopTimeVo");
        int style = fence.getIntValue("fenceStyle");
        if (StubServer.isEmpty(fence.getString("fenceName"))) {
            return "请输入围栏名称";
        }
        if (fence.getString("fenceCycle") == null || !fence.getString("fenceCycle").matches("[1-7](,[1-7])*")) {
            return "请选择启用周期";
        }
        if (start == null || stop == null || !start.matches("([01]\\d|2[0-3]):[0-5]\\d")
                || !stop.matches("([01]\\d|2[0-3]):[0-5]\\d") || start.compareTo(stop) >= 0) {
            return "请选择启用时间段";
        }
        if (style == 1) {
            int radius = fence.getString("fenceRadii") != null && fence.getString("fenceRadii").matches("\\d{1,2}")
                    ? Integer.parseInt(fence.getString("fenceRadii")) : 0;
            if (radius < 1 || radius > 10) {
                return "围栏半径须为1-10公里的整数";
            }
            if (fence.get("fenceCenter") == null) {
                return "请在地图上标位置";
            }
        } else if (style == 2) {
            if (fence.getJSONArray("fencePolygons") == null || fence.getJSONArray("fencePolygons").size() < 3) {
                return "请在地图上标位置";
            }
        } else {
            return "请选择设定方式";
        }
        return null;
    }

    static JSONObject point(JSONObject p) {
        JSONObject o = new JSONObject(true);
        o.put("latitude", p.getDoubleValue("latitude"));
        o.put("longitude", p.getDoubleValue("longitude"));
        return o;
    }

    /** The user's fences for the vehicle (created empty on first use). */
    static List<JSONObject> of(StubServer s, String userId, String vin) {
        List<JSONObject> list = s.fences.get(userId + ":" + vin);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            s.fences.put(userId + ":" + vin, list);
        }
        return list;
    }

    /** One of the user's fences, on any of the user's vehicles. */
    static JSONObject find(StubServer s, String userId, String fenceId) {
        for (java.util.Map.Entry<String, List<JSONObject>> e : s.fences.entrySet()) {
            if (e.getKey().startsWith(userId + ":")) {
                for (JSONObject f : e.getValue()) {
                    if (String.valueOf(f.get("id")).equals(fenceId)) {
                        return f;
                    }
                }
            }
        }
        return null;
    }
}

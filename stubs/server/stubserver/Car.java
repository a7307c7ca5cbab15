package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * The stand-in car each vehicle holds (StubServer.Vehicle.state, the C1 status).
 */
public class Car {

    static void register(StubServer s) {
    }

    // ---------------------------------------------------------------- the car itself (for tests)

    /** The value at a dotted path of the status the car reports (C1), e.g. "doors.tailgateOpen". */
    public static String state(StubServer s, String vin, String path) {
        synchronized (s) {
            JSONObject state = s.vehicles.get(vin).state;
            return parentOf(state, path).getString(lastKey(path));
        }
    }

    /** Something done to the car itself (a door opened by hand, a fault): the status it reports changes. */
    public static void setState(StubServer s, String vin, String path, Object value) {
        synchronized (s) {
            JSONObject state = s.vehicles.get(vin).state;
            parentOf(state, path).put(lastKey(path), value);
        }
    }

    /** The car is driven to another place (WGS-84). */
    public static void move(StubServer s, String vin, double latitude, double longitude) {
        synchronized (s) {
            s.vehicles.get(vin).latitude = latitude;
            s.vehicles.get(vin).longitude = longitude;
        }
    }

    /** The car as seeded: parked where it was, locked, engine off, nothing open. */
    public static void reset(StubServer s, String vin) {
        StubServer.Vehicle seeded = new StubServer.Vehicle();
        synchronized (s) {
            s.vehicles.get(vin).state = StubServer.newCarState();
        }
        move(s, vin, seeded.latitude, seeded.longitude);
    }

    /** What the security settings leave on an account: its default check (1 PIN, 2 gesture, 3 fingerprint) and secrets. */
    public static void setControlAuth(StubServer s, String userId, int defaultAuth, String squaredPwd,
                                      String fingerprint) {
        synchronized (s) {
            StubServer.User u = s.users.get(userId);
            u.defaultAuth = defaultAuth;
            u.squaredPwd = squaredPwd;
            u.fingerprint = fingerprint;
        }
    }

    /** The object holding the last key of a dotted path ("doors.tailgateOpen"). */
    static JSONObject parentOf(JSONObject state, String path) {
        String[] keys = path.split("\\.");
        JSONObject o = state;
        for (int i = 0; i < keys.length - 1; i++) {
            o = o.getJSONObject(keys[i]);
        }
        return o;
    }

    static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }
}

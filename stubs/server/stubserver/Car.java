package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Remote control of the stand-in car each vehicle holds (StubServer.Vehicle.state, its status):
 * a command needs a control token and changes the car's state at once, so its control status is
 * "executed" (1) from then on, after the "not yet" answers of a car made slow (answerLater).
 */
public class Car {

    static final String[] DOOR_LOCKS = {"frontLeftDoorLockOpen", "frontRightDoorLockOpen",
            "rearLeftDoorLockOpen", "rearRightDoorLockOpen"};

    static void register(StubServer s) {
        s.route("execute/{userId}/{vin}/vehicleControl/{cmd}", r -> execute(s, r));
        s.route("execute/{vin}/vehicleControl/healthStatus", r -> healthStatus(s, r));
        s.route("execute/{userId}/{vin}/controlstatus/{id}", r -> controlStatus(s, r));
    }

    /** The token is used up; an unknown command is not executed. */
    static Object execute(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.ownVehicle(r);
        String tokenUser = s.autherTokens.remove(String.valueOf(r.body("autherToken")));
        if (v == null) {
            return StubServer.fail("车辆不存在");
        }
        if (!r.p("userId").equals(tokenUser)) {
            return StubServer.fail("认证已失效，请重新验证");
        }
        return executed(s, v, apply(v.state, r.p("cmd"), r.body));
    }

    /** The car reports its whole status again; the path has no user, the token names one. */
    static Object healthStatus(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.vehicles.get(r.p("vin"));
        String tokenUser = s.autherTokens.remove(String.valueOf(r.body("autherToken")));
        if (v == null || v.ownerId == null) {
            return StubServer.fail("车辆不存在");
        }
        if (!v.ownerId.equals(tokenUser)) {
            return StubServer.fail("认证已失效，请重新验证");
        }
        v.state.put("time", StubServer.now());
        return executed(s, v, true);
    }

    static JSONObject executed(StubServer s, StubServer.Vehicle v, boolean done) {
        JSONObject sr = new JSONObject(true);
        sr.put("executeResult", done);
        sr.put("customerServiceId", "");
        if (done) {
            String id = "S" + Long.toHexString(s.random.nextLong());
            v.executed.add(id);
            sr.put("customerServiceId", id);
        }
        return StubServer.ok(sr);
    }

    /** 1 once the car has carried the command out; 0 while a slow car has not answered yet. */
    static Object controlStatus(StubServer s, StubServer.Req r) {
        StubServer.Vehicle v = s.ownVehicle(r);
        if (v == null || !v.executed.contains(r.p("id"))) {
            return StubServer.fail("指令不存在");
        }
        if (v.slowPolls > 0) {
            v.slowPolls--;
            return StubServer.ok(0);
        }
        return StubServer.ok(1);
    }

    /** What the car does on a command; false for a command it does not know. */
    static boolean apply(JSONObject state, String cmd, JSONObject body) {
        String t = StubServer.now();
        JSONObject doors = state.getJSONObject("doors");
        JSONObject extra = state.getJSONObject("extraData");
        JSONObject heater = state.getJSONObject("heater");
        JSONObject windows = state.getJSONObject("windows");
        boolean on = cmd.startsWith("open") || cmd.startsWith("start") || cmd.endsWith("On")
                || cmd.equals("unlock");
        switch (cmd) {
            case "lock":
            case "unlock":
                for (String lock : DOOR_LOCKS) {
                    doors.put(lock, on);
                }
                if (!on || "true".equals(body.getString("isTrunkUnlock"))) {
                    doors.put("tailgateLockOpen", on);
                }
                doors.put("centreControlLockStatus", on ? "unlock" : "lock");
                doors.put("timestamp", t);
                extra.put("centralLockState", on ? "noLock" : "lock");
                state.put("carLocked", on ? "0" : "1");
                state.put("carLockedTimestamp", t);
                return true;
            case "startAirConditioning":
            case "closeAirConditioning":
                heater.put("status", on ? "1" : "0");
                heater.put("timestamp", t);
                String temperature = body.getString("temperature");
                if (on && temperature != null && temperature.matches("\\d+")) {
                    heater.put("temperature", temperature);   // tenths of a degree
                }
                return true;
            case "engineOn":
            case "engineOff":
                state.put("engineOn", on ? "1" : "0");
                state.put("engineSpeed", on ? "800" : "0");
                state.put("engineOnTimestamp", t);
                return true;
            case "openWindow":
            case "closeWindow":
                windows.put("windowStatus", on);
                windows.put("timestamp", t);
                return true;
            case "openSunroof":
            case "closeSunroof":
                state.put("sunroofOpen", on ? "1" : "0");
                state.put("sunroofOpenTimestamp", t);
                extra.put("skylightState", on ? "0" : "100");   // "100" = fully closed
                return true;
            case "openTrunk":
            case "closeTrunk":
                doors.put("tailgateOpen", on);
                doors.put("timestamp", t);
                state.put("trunkOpen", on ? "1" : "0");
                state.put("trunkOpenTimestamp", t);
                return true;
            case "honkBlink":
            case "blink":
                return true;   // the horn and lamps go for a moment; nothing stays changed
            case "frontDefrostOn":
            case "frontDefrostOff":
                extra.put("frontDefrostState", on ? "on" : "invalid");
                return true;
            case "rearDefrostOn":
            case "rearDefrostOff":
                extra.put("rearDefrostState", on ? "on" : "invalid");
                return true;
            case "openHeatingSeat":
            case "closeHeatingSeat":
                extra.put("seatWarmingState", on ? "heaterLow" : "off");
                return true;
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- the car itself (for tests)

    /** The value at a dotted path of the status the car reports, e.g. "doors.tailgateOpen". */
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
            s.vehicles.get(vin).slowPolls = 0;
        }
        move(s, vin, seeded.latitude, seeded.longitude);
    }

    /** The car is slow: the next polls of a command's status answer "not yet" (0). */
    public static void answerLater(StubServer s, String vin, int polls) {
        synchronized (s) {
            s.vehicles.get(vin).slowPolls = polls;
        }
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

package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.ok;

/**
 * Routes of one area of the server replacement (see StubServer): the account's vehicles.
 * A vehicle belongs to the user its ownerId names; the user's currentVin is the one with flag 1.
 */
class Accounts {

    static void register(StubServer s) {
        s.route("user/{userId}/vehicle/add", r -> addVehicle(s, r));
        s.route("user/{userId}/vehicle/list", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            if (u == null) {
                return fail("用户不存在");
            }
            JSONArray list = new JSONArray();
            for (StubServer.Vehicle v : s.vehicles.values()) {
                if (u.userId.equals(v.ownerId)) {
                    list.add(v.json(u));
                }
            }
            return ok(list);
        });
        // true once the vehicle is the account's current one; false when it is not the account's
        s.route("user/{userId}/vehicle/{vin}/change", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            StubServer.Vehicle v = s.ownVehicle(r);
            if (u == null || v == null) {
                return ok(false);
            }
            u.currentVin = v.vin;
            return ok(true);
        });
    }

    /**
     * Needs a type 4 code checked for the account's own phone (used up here on success), the
     * owner's name and a well-formed ID number (those the account already holds, if any), and a
     * VIN the server holds that no one has bound. A visitor who adds a vehicle becomes an owner.
     */
    static Object addVehicle(StubServer s, StubServer.Req r) {
        StubServer.User u = s.users.get(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String phone = r.body("phoneNum");
        String name = r.body("trueName");
        String idCard = r.body("idCard");
        StubServer.Vehicle v = s.vehicles.get(r.body("vin"));
        String reason = null;
        if (!u.phoneNum.equals(phone) || !s.smsVerified.contains("4:" + phone)) {
            reason = "请先验证手机号";
        } else if (isEmpty(name) || !StubServer.idCardOk(idCard)) {
            reason = "姓名或身份证号不正确";
        } else if (!isEmpty(u.trueName) && (!u.trueName.equals(name) || !idCard.equals(u.idCard))) {
            reason = "姓名或身份证号与车主信息不符";
        } else if (v == null) {
            reason = "VIN码不存在";
        } else if (v.ownerId != null) {
            reason = "该车辆已被绑定";
        }
        JSONObject sr = new JSONObject(true);
        sr.put("idVerifyResult", reason == null);
        sr.put("failureReason", reason == null ? "" : reason);
        if (reason != null) {
            return ok(sr);
        }
        s.smsVerified.remove("4:" + phone);
        u.trueName = name;
        u.idCard = idCard;
        u.userType = 3;
        v.ownerId = u.userId;
        if (u.currentVin == null) {
            u.currentVin = v.vin;
        }
        sr.put("vin", v.vin);
        sr.put("simNum", v.simId);
        sr.put("isActivity", 0);
        sr.put("verificationResult", true);
        return ok(sr);
    }
}

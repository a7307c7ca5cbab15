package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Profile and security routes: partial user updates, the phone
 * change, the head photo, the province/city list, the gesture and fingerprint secrets, the
 * default control verification and the plate.
 */
class Profile {

    /** {id, name, parent id}: a few provinces (the four municipalities among them) and their children. */
    static final String[][] AREAS = {
            {"110000", "北京", "0"}, {"120000", "天津", "0"}, {"310000", "上海", "0"}, {"500000", "重庆", "0"},
            {"320000", "江苏", "0"}, {"330000", "浙江", "0"}, {"440000", "广东", "0"},
            {"110101", "东城区", "110000"}, {"110105", "朝阳区", "110000"}, {"110108", "海淀区", "110000"},
            {"120101", "和平区", "120000"}, {"120104", "南开区", "120000"},
            {"310101", "黄浦区", "310000"}, {"310104", "徐汇区", "310000"}, {"310115", "浦东新区", "310000"},
            {"500103", "渝中区", "500000"}, {"500112", "渝北区", "500000"},
            {"320100", "南京市", "320000"}, {"320500", "苏州市", "320000"},
            {"330100", "杭州市", "330000"}, {"330200", "宁波市", "330000"}, {"330300", "温州市", "330000"},
            {"440100", "广州市", "440000"}, {"440300", "深圳市", "440000"},
    };

    static void register(final StubServer s) {
        // Only the fields sent change; a new PIN needs a type 3 SMS code checked first
        s.route("user/{userId}/update", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            String nickName = r.body("nickName");
            String sex = r.body("sex");
            String area = r.body("area");
            String pin = r.body("pin");
            boolean changed = false;
            if (nickName != null && nickName.trim().length() > 0) {
                u.nickName = nickName;
                changed = true;
            }
            if ("1".equals(sex) || "2".equals(sex)) {
                u.sex = Integer.parseInt(sex);
                changed = true;
            }
            if (area != null && area.trim().length() > 0) {
                u.area = area;
                changed = true;
            }
            if (pin != null && pin.matches("\\d{4}") && s.smsVerified.remove("3:" + u.phoneNum)) {
                u.pin = pin;
                changed = true;
            }
            return StubServer.ok(changed);
        });

        // The code sent (type 5) to the new number
        s.route("user/{userId}/change/phone/{phone}", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            String phone = r.p("phone");
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            if (s.findByPhone(phone) != null) {
                return StubServer.fail("此手机号已注册");
            }
            String code = s.smsCodes.get("5:" + phone);
            if (code == null || !code.equals(r.body("verification"))) {
                return StubServer.fail("验证码错误");
            }
            s.smsCodes.remove("5:" + phone);
            u.phoneNum = phone;
            return StubServer.ok(true);
        });

        // The head photo, kept and served back under images/
        s.route("user/{userId}/uploadPicture", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            byte[] pic = r.parts.get("pic");
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            if (pic == null || pic.length == 0) {
                return StubServer.fail("请选择图片");
            }
            u.headIcon = r.base + "images/" + s.storeImage(pic, "head");
            return StubServer.ok(u.headIcon);
        });

        // Level 1 lists the provinces (parentid "0"), level 2 the children of parentid
        s.route("user/{userId}/area/{level}", r -> {
            String parent = "1".equals(r.p("level")) ? "0" : r.body("parentid");
            JSONArray list = new JSONArray();
            for (String[] a : AREAS) {
                if (a[2].equals(parent)) {
                    JSONObject o = new JSONObject(true);
                    o.put("id", a[0]);
                    o.put("areaname", a[1]);
                    list.add(o);
                }
            }
            return StubServer.ok(list);
        });

        // Sets the gesture (2, cell digits 0-8) or fingerprint (3) secret the control check reads
        s.route("user/{userId}/auther/{type}", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            String context = r.body("autherContext");
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            if ("2".equals(r.p("type")) && context != null && context.matches("[0-8]{4,9}")) {
                u.squaredPwd = context;
                return StubServer.ok(true);
            }
            if ("3".equals(r.p("type")) && !StubServer.isEmpty(context)) {
                u.fingerprint = context;
                return StubServer.ok(true);
            }
            return StubServer.ok(false);
        });

        // The default verification; gesture and fingerprint only once their secret is set
        s.route("user/{userId}/change/defaultAuth/{type}", r -> {
            StubServer.User u = s.users.get(r.p("userId"));
            String type = r.p("type");
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            boolean allowed = "1".equals(type) || "2".equals(type) && !StubServer.isEmpty(u.squaredPwd)
                    || "3".equals(type) && !StubServer.isEmpty(u.fingerprint);
            if (allowed) {
                u.defaultAuth = Integer.parseInt(type);
            }
            return StubServer.ok(allowed);
        });

        // The plate of one of the user's vehicles; answers the vehicle
        s.route("user/{userId}/vehicle/{vin}/updatelicense", r -> {
            StubServer.Vehicle v = s.ownVehicle(r);
            String license = r.body("license");
            if (v == null) {
                return StubServer.fail("车辆不存在");
            }
            if (StubServer.isEmpty(license)) {
                return StubServer.fail("车牌号不能为空");
            }
            v.license = license;
            return StubServer.ok(v.json(s.users.get(r.p("userId"))));
        });
    }
}

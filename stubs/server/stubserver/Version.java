package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

/**
 * Routes of one area of the server replacement (see StubServer): the app version it publishes
 * with the download of that version's package (a small file standing for the apk), and the
 * traffic-violation page the settings screen opens for a vehicle.
 */
class Version {
    // "1.3.1" is the version the client compares with, so by default no update is offered
    String appVersion = "1.3.1";
    String apkName = "app-1.3.1.apk";
    int isForceRenew = 0;
    String description = "当前已是最新版本";

    /** The package of the published version: a stand-in, not an installable apk. */
    byte[] apk() {
        return ("stand-in package of app version " + appVersion + "\n").getBytes(StandardCharsets.UTF_8);
    }

    static void register(StubServer s) {
        s.route("user/{userId}/getAppVersion/{type}", r -> {
            if (s.users.get(r.p("userId")) == null) {
                return fail("用户不存在");
            }
            Version v = s.version;
            JSONObject sr = new JSONObject(true);
            sr.put("appVersion", v.appVersion);
            sr.put("isForceRenew", v.isForceRenew);
            sr.put("appurl", r.base + "download/" + v.apkName);
            sr.put("description", v.description);
            return ok(sr);
        });
        // only the published package is served; any other name is not found
        s.route("download/{name}", r -> r.p("name").equals(s.version.apkName)
                ? new StubServer.Bytes("application/vnd.android.package-archive", s.version.apk()) : null);
        // the server holds no violation records, so a vehicle of the user's always has none
        s.route("thirdparty/{userId}/violation/{vin}", r -> {
            StubServer.Vehicle v = s.ownVehicle(r);
            if (v == null) {
                return fail("车辆不存在");
            }
            String page = "<html><head><meta charset=\"utf-8\"><title>违章查询</title></head><body>"
                    + "<h3>" + (v.license.isEmpty() ? v.vin : v.license) + "</h3>"
                    + "<p>暂无违章记录</p></body></html>";
            return new StubServer.Bytes("text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }
}

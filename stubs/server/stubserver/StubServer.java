/*
 * Every request goes through serve, which decodes the path and strips the leading slashes and any
 * "appweb/" prefix, then parses a JSON, form or multipart body into a Req. Under the server's
 * monitor it then picks the route whose pattern has the most literal segments and runs that
 * route's handler. As a result, the handlers and the synchronized public query methods touch the
 * in-memory maps one at a time. A handler returns an ok/fail envelope, Bytes for pictures and
 * pages, or null, which becomes a 404 envelope; a thrown exception becomes a 500 envelope. start
 * seeds the data and fills the route table before listening, so the area classes add their routes
 * from inside routes().
 */
package stubserver;

/*
 * Stand-in for the app's back-end server (not the real server): a small in-memory HTTP server
 * that answers the routes the app calls. One route table is served under "/" and under "/appweb/";
 * replies are {"result":1,"srresult":...} or {"result":0,"srresult":"<message>"}.
 *
 * Seeded at start:
 *   owner    userId 1001, userName "owner", phone 13800000001, password "owner1234", PIN 1234,
 *            userType 3, vehicle VIN LTEST000000000001 / SIM 1064800000001 (flag 1), plate 沪A12345
 *   visitor  userId 1002, userName "guest", phone 13800000002, password "guest1234", PIN 5678,
 *            userType 1, no vehicle
 *   unbound vehicles (for the identity check / register / add vehicle):
 *            LTEST000000000002 / SIM 1064800000002, LTEST000000000003 / SIM 1064800000003
 *   dealer shops S001, S002 (the owner's car belongs to S001), two banners (type "2").
 * SMS codes are 6 random digits, printed on System.out and readable through smsCode(phone, type).
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A route handler: returns a reply envelope (JSONObject), a Bytes body, or null for 404. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request as the handlers see it. */
    static class Req {
        Map<String, String> params = new HashMap<String, String>();   // {name} path segments
        JSONObject body = new JSONObject();                            // JSON body (values are strings)
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>(); // multipart file parts
        String token;                                                  // raw Authorization header
        com.sun.net.httpserver.Headers headers;                        // all request headers
        String base;                                                   // "http://host:port/"

        String p(String name) {
            return params.get(name);
        }

        String body(String key) {
            return body.getString(key);
        }
    }

    /** A non-JSON reply (images). */
    static class Bytes {
        final String type;
        final byte[] data;

        Bytes(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static class User {
        String userId, userName, passWord, phoneNum, pin, trueName, idCard, nickName = "", area = "",
                headIcon = "", squaredPwd = "", fingerprint = "", currentVin;
        int sex = 1, userType, userStep, defaultAuth = 1;
        List<JSONObject> messages;                          // made on first use (Messages.of)
        final List<String> favouriteShops = new ArrayList<String>();       // md_id, oldest first

        JSONObject json() {
            JSONObject o = new JSONObject(true);
            o.put("userId", userId);
            o.put("userName", userName);
            o.put("passWord", passWord);
            o.put("phoneNum", phoneNum);
            o.put("pin", pin);
            o.put("trueName", trueName);
            o.put("nickName", nickName);
            o.put("sex", sex);
            o.put("area", area);
            o.put("headIcon", headIcon);
            o.put("userType", userType);
            o.put("userStep", userStep);
            o.put("defaultAuth", defaultAuth);
            o.put("squaredPwd", squaredPwd);
            return o;
        }
    }

    static class Vehicle {
        String vin, simId, brand = "Demo", model = "Demo 1.5T", license = "", ownerId, shopId = "S001";
        double latitude = 31.2304, longitude = 121.4737;   // WGS-84, parked at People's Square
        boolean wifiOn;
        int slowPolls;                                      // status polls still to answer "not yet" (Car)
        JSONObject state;                                   // vehicleStatus
        List<Trips.Trip> trips = new ArrayList<Trips.Trip>(); // the drives it recorded, oldest first
        final List<JSONObject> maintainHistory = new ArrayList<JSONObject>();  // newest first
        final List<JSONObject> bookings = new ArrayList<JSONObject>();
        JSONObject destination;                                               // last point sent to the car
        final Set<String> executed = new HashSet<String>(); // customerServiceIds of commands carried out (Car)

        JSONObject json(User owner) {
            JSONObject o = new JSONObject(true);
            o.put("vin", vin);
            o.put("simId", simId);
            o.put("brand", brand);
            o.put("model", model);
            o.put("license", license);
            o.put("flag", owner != null && vin.equals(owner.currentVin) ? 1 : 0);
            return o;
        }
    }

    static class Shop {
        String id, name, address, phone;
        double latitude, longitude;

        Shop(String id, String name, String address, String phone, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    // ------------------------------------------------------------------ state

    final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
    final Map<String, User> users = new LinkedHashMap<String, User>();         // by userId
    final Map<String, Vehicle> vehicles = new LinkedHashMap<String, Vehicle>(); // by VIN
    final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();          // by md_id
    final Map<String, String> smsCodes = new HashMap<String, String>();         // "type:phone" -> code
    final Set<String> smsVerified = new HashSet<String>();                      // "type:phone" checked, not used yet
    final Map<String, String> tokens = new HashMap<String, String>();           // token -> userId
    final Map<String, Bytes> images = new HashMap<String, Bytes>();             // file name -> picture
    final List<String[]> feedback = new ArrayList<String[]>();                  // {userId, content}
    final Version version = new Version();                                      // the published app version
    final List<String[]> banners = new ArrayList<String[]>();                   // {type, picture name}
    final Map<String, String> autherTokens = new HashMap<String, String>();            // control token -> userId
    final Map<String, List<JSONObject>> fences = new LinkedHashMap<String, List<JSONObject>>(); // "userId:vin" -> fences
    int nextFenceId = 1;
    final Random random = new Random();
    int nextUserId = 1003;
    int nextImageId = 1;

    HttpServer http;
    ExecutorService executor;

    // ------------------------------------------------------------------ public API

    /** Starts on 127.0.0.1:port (0 = any free port); returns once listening. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.seed();
        s.routes();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The code last sent to this phone for this SMS type and not used yet, or null. */
    public synchronized String smsCode(String phone, int type) {
        return smsCodes.get(type + ":" + phone);
    }

    /** The user id a login token was issued to, or null. */
    public synchronized String userIdOfToken(String token) {
        return tokens.get(token);
    }

    /** The head unit WiFi switch of a vehicle. */
    public synchronized boolean wifiOn(String vin) {
        Vehicle v = vehicles.get(vin);
        return v != null && v.wifiOn;
    }

    /** A user's fences for a vehicle, as JSON array text ("null" when none were ever added). */
    public synchronized String fencesOf(String userId, String vin) {
        return JSON.toJSONString(fences.get(userId + ":" + vin));
    }

    /** Feedback texts a user has sent, oldest first. */
    public synchronized List<String> feedback(String userId) {
        List<String> list = new ArrayList<String>();
        for (String[] f : feedback) {
            if (f[0].equals(userId)) {
                list.add(f[1]);
            }
        }
        return list;
    }

    /**
     * Publishes an app version: its number "x.y.z", the name its package is downloaded under
     * (download/<apkName>), 0 for an optional update or 1 for a forced one, and the description.
     */
    public synchronized void publishVersion(String appVersion, String apkName, int isForceRenew, String description) {
        version.appVersion = appVersion;
        version.apkName = apkName;
        version.isForceRenew = isForceRenew;
        version.description = description;
    }

    /** The package the published version is downloaded as. */
    public synchronized byte[] publishedApk() {
        return version.apk();
    }

    /** A car delivered to the back end: a vehicle no one has bound, with a new VIN and SIM; returns the VIN. */
    public synchronized String newVehicle() {
        int n = vehicles.size() + 1;
        while (vehicles.containsKey(String.format("LTEST%012d", n))) {
            n++;
        }
        Vehicle v = new Vehicle();
        v.vin = String.format("LTEST%012d", n);
        v.simId = String.format("10648%08d", n);
        v.state = newCarState();
        vehicles.put(v.vin, v);
        return v.vin;
    }

    /** A new message for the user (kept); returns the push body the push service carries to the user. */
    public synchronized String pushMessage(String userId, int type, String title, String content) {
        return Messages.push(this, userId, type, title, content);
    }

    /** As newVehicle(), of the given brand (a "T600" has its trips on the UBI address). */
    public synchronized String newVehicle(String brand) {
        String vin = newVehicle();
        vehicles.get(vin).brand = brand;
        return vin;
    }

    /** A vehicle's service bookings and the last point sent to it, as JSON text. */
    public synchronized String bookings(String vin) {
        return JSON.toJSONString(vehicles.get(vin).bookings);
    }

    public synchronized String destination(String vin) {
        return JSON.toJSONString(vehicles.get(vin).destination);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("Server listening at " + s.baseUrl() + " (also under /appweb/)");
        System.out.println("owner: owner / 13800000001, password owner1234, PIN 1234; visitor: guest / 13800000002, password guest1234");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ route table

    void routes() {
        // A. user / login / register / SMS
        route("user/login", this::login);
        route("user/isexist/phone/{phone}", this::phoneExists);
        route("user/isrepetition/userName/{name}", this::userNameTaken);
        route("user/sms/sendCode/{type}/{phone}", this::sendSmsCode);
        route("user/sms/verifyCode/{type}/{phone}/{code}", this::verifySmsCode);
        route("user/idVerification", this::idVerification);
        route("user/uploadIdcard/{userId}/{vin}", this::uploadIdCard);
        route("user/register", this::register);
        route("user/registerVisitor", this::registerVisitor);
        route("user/forgetPassword/{phone}", this::forgetPassword);
        route("user/{userId}/info", this::userInfo);
        route("user/{userId}/updatePwd", this::updatePassword);
        route("user/{userId}/controlAuthenticate/{type}", this::controlAuthenticate);
        // C. vehicle status
        route("vehicles/{userId}/{vin}/status", this::vehicleStatus);
        route("vehicles/{userId}/{vin}/position", this::vehiclePosition);
        route("vehicles/{userId}/{vin}/service", this::vehicleServices);
        route("execute/{vin}/vehicleControl/wifiSwitch", this::wifiSwitch);
        // E, F, K. ads, dealer, feedback (J, the version, is in Version)
        route("message/{userId}/getADInfo", this::adInfo);
        route("{userId}/getMyShop", this::myShop);
        route("user/{userId}/feedbackaboutapp", this::feedbackAboutApp);
        // pictures this server hands out (banners, uploaded ID photos)
        route("images/{name}", this::image);
        // the areas' own routes
        Accounts.register(this);

        Profile.register(this);

        Car.register(this);

        Fences.register(this);

        Messages.register(this);

        Service.register(this);

        Trips.register(this);

        Version.register(this);
    }

    /** Adds a route. "{name}" matches one path segment; the match with most literal segments wins. */
    void route(String pattern, Handler handler) {
        routes.put(pattern, handler);
    }

    // ------------------------------------------------------------------ A. user

    /** Checks the PIN (1), gesture (2) or fingerprint secret (3) the account holds; gives a control token. */
    Object controlAuthenticate(Req r) {
        User u = users.get(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String secret = r.p("type").equals("1") ? u.pin : r.p("type").equals("2") ? u.squaredPwd
                : r.p("type").equals("3") ? u.fingerprint : null;
        String given = r.body("autherContext");
        JSONObject o = new JSONObject(true);
        boolean right = !isEmpty(secret) && secret.equals(given);
        o.put("authResult", right);
        o.put("autherToken", "");
        o.put("failureReason", right ? "" : r.p("type").equals("1") ? "PIN错误" : "认证错误");
        if (right) {
            String token = "A" + Long.toHexString(random.nextLong());
            autherTokens.put(token, u.userId);
            o.put("autherToken", token);
        }
        return ok(o);
    }

    Object login(Req r) {
        User u = findByLogin(r.body("userName"));
        JSONObject sr = new JSONObject(true);
        if (u == null || !u.passWord.equals(r.body("passWord"))) {
            sr.put("loginResult", false);
            sr.put("failureReason", u == null ? "用户不存在" : "用户名或密码错误");
            return ok(sr);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        sr.put("loginResult", true);
        sr.put("failureReason", "");
        sr.put("user", u.json());
        sr.put("vehicle", currentVehicleJson(u));
        JSONObject reply = ok(sr);
        reply.put("Token", token);
        return reply;
    }

    Object phoneExists(Req r) {
        return ok(findByPhone(r.p("phone")) != null ? 1 : 0);
    }

    /** 1 = taken, 2 = free. A phone number in use counts as taken, since login accepts phones. */
    Object userNameTaken(Req r) {
        return ok(nameTaken(r.p("name")) ? 1 : 2);
    }

    /** Types: 1 register, 2 forgot password, 3 control PIN, 4 add vehicle, 5 new phone. */
    Object sendSmsCode(Req r) {
        String phone = r.p("phone");
        int type = parseInt(r.p("type"));
        boolean registered = findByPhone(phone) != null;
        String reason = null;
        if (!phone.matches("1\\d{10}")) {
            reason = "手机号格式不正确";
        } else if (type < 1 || type > 5) {
            reason = "验证码类型错误";
        } else if ((type == 1 || type == 5) && registered) {
            reason = "此手机号已注册";
        } else if ((type == 2 || type == 3 || type == 4) && !registered) {
            reason = "该用户不存在";
        }
        JSONObject sr = new JSONObject(true);
        if (reason != null) {
            sr.put("smsVerifyResult", false);
            sr.put("failureReason", reason);
            return ok(sr);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(type + ":" + phone, code);
        smsVerified.remove(type + ":" + phone);
        System.out.println("[SMS] to " + phone + ": 验证码 " + code + " (type " + type + ")");
        sr.put("smsVerifyResult", true);
        sr.put("failureReason", "");
        return ok(sr);
    }

    /** A right code is used up and leaves the phone verified for that type until the next step. */
    Object verifySmsCode(Req r) {
        String key = r.p("type") + ":" + r.p("phone");
        String code = smsCodes.get(key);
        if (code == null || !code.equals(r.p("code"))) {
            return ok(false);
        }
        smsCodes.remove(key);
        smsVerified.add(key);
        return ok(true);
    }

    Object idVerification(Req r) {
        Vehicle v = vehicles.get(r.body("vin"));
        String reason = null;
        if (isEmpty(r.body("name")) || isEmpty(r.body("idCard"))) {
            reason = "姓名和身份证号不能为空";
        } else if (!idCardOk(r.body("idCard"))) {
            reason = "身份证号格式不正确";
        } else if (v == null) {
            reason = "VIN码不存在";
        } else if (v.ownerId != null) {
            reason = "该车辆已被绑定";
        }
        JSONObject sr = new JSONObject(true);
        sr.put("idVerifyResult", reason == null);
        sr.put("failureReason", reason == null ? "" : reason);
        return ok(sr);
    }

    /** X = "0" during registration (returns the picture URLs), else a userId (puts the user in review). */
    Object uploadIdCard(Req r) {
        byte[] front = r.parts.get("front");
        byte[] contrary = r.parts.get("contrary");
        byte[] person = r.parts.get("person");
        if (front == null || contrary == null || person == null) {
            return fail("请上传完整的证件照片");
        }
        String id = r.p("userId");
        User u = null;
        if (!"0".equals(id)) {
            u = users.get(id);
            if (u == null) {
                return fail("用户不存在");
            }
        }
        JSONObject urls = new JSONObject(true);
        urls.put("frontUrl", r.base + "images/" + storeImage(front, "front"));
        urls.put("contraryUrl", r.base + "images/" + storeImage(contrary, "contrary"));
        urls.put("personUrl", r.base + "images/" + storeImage(person, "person"));
        if (u == null) {
            return ok(urls);
        }
        u.userStep = 1;
        return ok("上传成功，请等待审核");
    }

    Object register(Req r) {
        String phone = r.body("phoneNum");
        String problem = registerProblem(r);
        Vehicle v = vehicles.get(r.body("vin"));
        if (problem == null && (isEmpty(r.body("trueName")) || !idCardOk(r.body("idCard")))) {
            problem = "姓名或身份证号不正确";
        } else if (problem == null && v == null) {
            problem = "VIN码不存在";
        } else if (problem == null && v.ownerId != null) {
            problem = "该车辆已被绑定";
        }
        if (problem != null) {
            return fail(problem);
        }
        User u = newUser(r, 3);
        u.trueName = r.body("trueName");
        u.idCard = r.body("idCard");
        // ID photos that came from uploadIdcard/0 put the account in review
        u.userStep = String.valueOf(r.body("frontImgUrl")).contains("images/") ? 1 : 0;
        v.ownerId = u.userId;
        u.currentVin = v.vin;
        smsVerified.remove("1:" + phone);
        JSONObject sr = new JSONObject(true);
        sr.put("user", u.json());
        sr.put("vehicle", v.json(u));
        return ok(sr);
    }

    Object registerVisitor(Req r) {
        String problem = registerProblem(r);
        if (problem != null) {
            return fail(problem);
        }
        User u = newUser(r, 1);
        u.trueName = "";
        u.idCard = "";
        smsVerified.remove("1:" + r.body("phoneNum"));
        JSONObject sr = new JSONObject(true);
        sr.put("user", u.json());
        return ok(sr);
    }

    /** Checks shared by both registrations; null when fine. */
    String registerProblem(Req r) {
        String phone = r.body("phoneNum");
        String pass = r.body("passWord");
        if (isEmpty(phone) || !smsVerified.contains("1:" + phone)) {
            return "请先验证手机号";
        }
        if (findByPhone(phone) != null) {
            return "此手机号已注册";
        }
        if (isEmpty(r.body("userName")) || nameTaken(r.body("userName"))) {
            return "用户名已存在";
        }
        if (pass == null || pass.length() < 8 || pass.length() > 12) {
            return "密码须为8-12位";
        }
        if (r.body("pin") == null || !r.body("pin").matches("\\d{4}")) {
            return "操作码须为4位数字";
        }
        return null;
    }

    User newUser(Req r, int userType) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.userName = r.body("userName");
        u.passWord = r.body("passWord");
        u.phoneNum = r.body("phoneNum");
        u.pin = r.body("pin");
        u.userType = userType;
        users.put(u.userId, u);
        return u;
    }

    /** Needs a type 2 code checked for this phone first; that check is used up here. */
    Object forgetPassword(Req r) {
        String phone = r.p("phone");
        User u = findByPhone(phone);
        String pass = r.body("passWord");
        if (u == null) {
            return fail("该用户不存在");
        }
        if (!smsVerified.contains("2:" + phone)) {
            return fail("请先验证短信验证码");
        }
        if (pass == null || pass.length() < 8 || pass.length() > 12) {
            return ok(false);
        }
        u.passWord = pass;
        smsVerified.remove("2:" + phone);
        return ok(true);
    }

    Object userInfo(Req r) {
        User u = users.get(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        JSONObject sr = new JSONObject(true);
        sr.put("user", u.json());
        sr.put("vehicle", currentVehicleJson(u));
        return ok(sr);
    }

    Object updatePassword(Req r) {
        User u = users.get(r.p("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String newPwd = r.body("newPwd");
        if (!u.passWord.equals(r.body("oldPwd")) || newPwd == null || newPwd.length() < 8 || newPwd.length() > 12) {
            return ok(false);
        }
        u.passWord = newPwd;
        return ok(true);
    }

    // ------------------------------------------------------------------ C. vehicle

    Object vehicleStatus(Req r) {
        Vehicle v = ownVehicle(r);
        if (v == null) {
            return fail("车辆不存在");
        }
        v.state.put("time", now());   // the car reports while online
        JSONObject sr = new JSONObject(true);
        sr.put("vehicleStatus", v.state);
        return ok(sr);
    }

    Object vehiclePosition(Req r) {
        Vehicle v = ownVehicle(r);
        if (v == null) {
            return fail("车辆不存在");
        }
        JSONObject sr = new JSONObject(true);
        sr.put("latitude", v.latitude);
        sr.put("longitude", v.longitude);
        sr.put("speed", "1".equals(v.state.getString("engineOn")) && "D".equals(v.state.getString("gearLevel")) ? 30 : 0);
        sr.put("timestamp", now());
        return ok(sr);
    }

    Object vehicleServices(Req r) {
        if (ownVehicle(r) == null) {
            return fail("车辆不存在");
        }
        String[][] services = {{"10004", "车锁"}, {"10005", "闪灯"}, {"10006", "后备箱"}, {"10007", "车窗"},
                {"10008", "空调"}, {"10009", "天窗"}, {"10010", "发动机"}, {"10011", "鸣笛"}};
        JSONArray list = new JSONArray();
        for (String[] s : services) {
            JSONObject o = new JSONObject(true);
            o.put("serviceConfigCode", Integer.parseInt(s[0]));
            o.put("serviceConfigName", s[1]);
            o.put("serviceSelected", 1);
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("serviceList", list);
        JSONObject sr = new JSONObject(true);
        sr.put("data", data);
        return ok(sr);
    }

    /** The head unit WiFi switch; no userId and no token in this call. */
    Object wifiSwitch(Req r) {
        Vehicle v = vehicles.get(r.p("vin"));
        if (v == null || v.ownerId == null) {
            return fail("车辆不存在");
        }
        String trigger = r.body("executionTrigger");
        boolean known = "wifiOn".equals(trigger) || "wifiOff".equals(trigger);
        if (known) {
            v.wifiOn = "wifiOn".equals(trigger);
        }
        JSONObject sr = new JSONObject(true);
        sr.put("executeResult", known);
        return ok(sr);
    }

    // ------------------------------------------------------------------ E, F, J, K

    Object adInfo(Req r) {
        String type = r.body("type");
        JSONArray data = new JSONArray();
        for (String[] b : banners) {
            if (b[0].equals(type)) {
                JSONObject o = new JSONObject(true);
                o.put("bannerPicUrl", r.base + "images/" + b[1]);
                o.put("bannerHUrl", r.base + "images/" + b[1]);
                data.add(o);
            }
        }
        JSONObject sr = new JSONObject(true);
        sr.put("data", data);
        return ok(sr);
    }

    /** The dealer the car belongs to; the VIN comes under the empty key. */
    Object myShop(Req r) {
        Vehicle v = vehicles.get(r.body(""));
        if (v == null || !r.p("userId").equals(v.ownerId) || shops.get(v.shopId) == null) {
            return fail("暂无经销商信息");
        }
        Shop s = shops.get(v.shopId);
        JSONObject shop = new JSONObject(true);
        shop.put("md_id", s.id);
        shop.put("md_name", s.name);
        shop.put("md_address", s.address);
        shop.put("md_phone", s.phone);
        shop.put("md_location", s.latitude + "," + s.longitude);
        shop.put("distance", String.format("%.1f", distanceKm(v.latitude, v.longitude, s.latitude, s.longitude)));
        shop.put("isCollection", 0);
        JSONObject sr = new JSONObject(true);
        sr.put("shop", shop);
        return ok(sr);
    }

    Object feedbackAboutApp(Req r) {
        String userId = r.p("userId");
        if (users.get(userId) == null) {
            return fail("用户不存在");
        }
        String content = r.body("content");
        boolean accepted = !isEmpty(content) && content.trim().length() > 0;
        if (accepted) {
            feedback.add(new String[]{userId, content});
            System.out.println("[feedback] user " + userId + ": " + content);
        }
        JSONObject sr = new JSONObject(true);
        sr.put("feedResult", accepted);
        return ok(sr);
    }

    Object image(Req r) {
        return images.get(r.p("name"));
    }

    // ------------------------------------------------------------------ helpers

    User findByLogin(String name) {
        for (User u : users.values()) {
            if (u.userName.equals(name)) {
                return u;
            }
        }
        return findByPhone(name);
    }

    User findByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phoneNum.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A well-formed ID number: 15 digits, or 17 digits and a digit or X. */
    static boolean idCardOk(String idCard) {
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    boolean nameTaken(String name) {
        for (User u : users.values()) {
            if (u.userName.equals(name) || u.phoneNum.equals(name)) {
                return true;
            }
        }
        return false;
    }

    JSONObject currentVehicleJson(User u) {
        Vehicle v = u.currentVin == null ? null : vehicles.get(u.currentVin);
        return v == null ? null : v.json(u);
    }

    /** The path's vehicle when it belongs to the path's user. */
    Vehicle ownVehicle(Req r) {
        Vehicle v = vehicles.get(r.p("vin"));
        return v != null && r.p("userId").equals(v.ownerId) ? v : null;
    }

    String storeImage(byte[] data, String kind) {
        String name = "upload-" + (nextImageId++) + "-" + kind + ".jpg";
        images.put(name, new Bytes("image/jpeg", data));
        return name;
    }

    static JSONObject ok(Object srresult) {
        JSONObject o = new JSONObject(true);
        o.put("result", 1);
        o.put("srresult", srresult);
        return o;
    }

    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("result", 0);
        o.put("srresult", message);
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ seed data

    void seed() {
        User owner = new User();
        owner.userId = "1001";
        owner.userName = "owner";
        owner.passWord = "owner1234";
        owner.phoneNum = "13800000001";
        owner.pin = "1234";
        owner.trueName = "张伟";
        owner.idCard = "310101199001011234";
        owner.nickName = "伟哥";
        owner.area = "上海黄浦区";
        owner.userType = 3;
        owner.userStep = 2;
        owner.currentVin = "LTEST000000000001";
        users.put(owner.userId, owner);

        User guest = new User();
        guest.userId = "1002";
        guest.userName = "guest";
        guest.passWord = "guest1234";
        guest.phoneNum = "13800000002";
        guest.pin = "5678";
        guest.trueName = "";
        guest.idCard = "";
        guest.nickName = "游客";
        guest.userType = 1;
        guest.userStep = 0;
        users.put(guest.userId, guest);

        for (int i = 1; i <= 3; i++) {
            Vehicle v = new Vehicle();
            v.vin = "LTEST00000000000" + i;
            v.simId = "106480000000" + i;
            v.state = newCarState();
            vehicles.put(v.vin, v);
        }
        Vehicle ownersCar = vehicles.get("LTEST000000000001");
        ownersCar.ownerId = owner.userId;
        ownersCar.license = "沪A12345";

        shops.put("S001", new Shop("S001", "浦东示例4S店", "上海市浦东新区示例路1号", "021-50000001", 31.2200, 121.5400));
        shops.put("S002", new Shop("S002", "徐汇示例4S店", "上海市徐汇区示例路2号", "021-50000002", 31.1880, 121.4360));

        banners.add(new String[]{"2", "banner1.png"});
        banners.add(new String[]{"2", "banner2.png"});
        images.put("banner1.png", new Bytes("image/png", plainPicture(new Color(0x1E, 0x6F, 0xD9))));
        images.put("banner2.png", new Bytes("image/png", plainPicture(new Color(0xF3, 0x32, 0x3B))));
    }

    /** A parked, locked car with the engine off, in the value formats the app reads. */
    static JSONObject newCarState() {
        String t = now();
        JSONObject s = new JSONObject(true);
        s.put("time", t);
        s.put("odometer", "12345000");                 // metres
        s.put("fuelAmountLevel", "62");                // percent
        s.put("fuelAmount", "31");
        s.put("averageFuelConsumption", "7.8");
        s.put("averageSpeed", "36");
        s.put("distanceToEmpty", "410");
        s.put("engineCoolantTemperature", "35");
        s.put("engineSpeed", "0");
        s.put("externalTemperature", "18");
        s.put("internalTemperature", "22");
        s.put("batteryVoltage", "12.6");
        s.put("engineOn", "0");
        s.put("engineOnTimestamp", t);
        s.put("sunroofOpen", "0");
        s.put("sunroofOpenTimestamp", t);
        s.put("trunkOpen", "0");
        s.put("trunkOpenTimestamp", t);
        s.put("carLocked", "1");
        s.put("carLockedTimestamp", t);
        s.put("parkingBrake", "parked");
        s.put("theftAlarm", "defences");
        s.put("brakeLiquidLow", "normal");
        s.put("engineCoolantTempHigh", "normal");
        s.put("engineTrouble", "normal");
        s.put("lowBeamLamp", "off");
        s.put("gearLevel", "P");

        JSONObject heater = new JSONObject(true);
        heater.put("status", "0");
        heater.put("timestamp", t);
        s.put("heater", heater);

        JSONObject windows = new JSONObject(true);
        windows.put("windowStatus", false);
        windows.put("timestamp", t);
        s.put("windows", windows);

        JSONObject doors = new JSONObject(true);
        for (String d : new String[]{"frontLeftDoorOpen", "frontRightDoorOpen", "rearLeftDoorOpen", "rearRightDoorOpen",
                "tailgateOpen", "engineHoodOpen", "frontLeftDoorLockOpen", "frontRightDoorLockOpen",
                "rearLeftDoorLockOpen", "rearRightDoorLockOpen", "tailgateLockOpen"}) {
            doors.put(d, false);
        }
        doors.put("centreControlLockStatus", "lock");
        doors.put("timestamp", t);
        s.put("doors", doors);

        JSONObject tyres = new JSONObject(true);
        tyres.put("frontLeftTyrePressure", "2300");    // /1000 = bar
        tyres.put("frontRightTyrePressure", "2300");
        tyres.put("rearLeftTyrePressure", "2250");
        tyres.put("rearRightTyrePressure", "2250");
        s.put("tyrepressure", tyres);

        JSONObject extra = new JSONObject(true);
        extra.put("signalStrength", "30");
        extra.put("gearLevel", "P");
        extra.put("centralLockState", "lock");
        extra.put("frontDefrostState", "invalid");
        extra.put("rearDefrostState", "invalid");
        extra.put("skylightState", "100");             // fully closed
        extra.put("seatWarmingState", "off");
        s.put("extraData", extra);

        JSONObject alerts = new JSONObject(true);
        alerts.put("srsFault", "noFault");
        alerts.put("absFault", "noFault");
        alerts.put("escFault", "noFault");
        alerts.put("ebdFault", "noFault");
        s.put("alertData", alerts);
        return s;
    }

    static byte[] plainPicture(Color color) {
        BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 640, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        String path = "";
        try {
            path = decodePath(ex.getRequestURI().getRawPath());
            // "/appweb/" is the same table; a base joined with "/path" gives "appweb//path"
            path = path.replaceFirst("^/+", "");
            if (path.startsWith("appweb/")) {
                path = path.substring("appweb/".length()).replaceFirst("^/+", "");
            }
            Req r = new Req();
            r.token = ex.getRequestHeaders().getFirst("Authorization");
            r.headers = ex.getRequestHeaders();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host != null ? "http://" + host + "/" : baseUrl();
            readBody(ex, r);
            synchronized (this) {
                // exact first (an empty userId or VIN keeps its empty segment), then with "//" as "/"
                Handler h = match(path, r);
                if (h == null) {
                    h = match(path.replaceAll("/{2,}", "/"), r);
                }
                reply = h == null ? null : h.handle(r);
            }
            if (reply == null) {
                status = 404;
                reply = fail("未找到: " + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = fail("服务器异常: " + e);
        }
        byte[] out;
        String type;
        if (reply instanceof Bytes) {
            out = ((Bytes) reply).data;
            type = ((Bytes) reply).type;
        } else {
            String text = JSON.toJSONString(reply);
            System.out.println("[server] " + ex.getRequestMethod() + " /" + path + " -> " + text);
            out = text.getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Finds the route with the most literal segments matching path and fills r.params. */
    Handler match(String path, Req r) {
        String[] segs = path.split("/", -1);
        Handler best = null;
        int bestScore = -1;
        Map<String, String> bestParams = null;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] pat = e.getKey().split("/", -1);
            if (pat.length != segs.length) {
                continue;
            }
            Map<String, String> params = new HashMap<String, String>();
            int score = 0;
            boolean matches = true;
            for (int i = 0; i < pat.length && matches; i++) {
                if (pat[i].startsWith("{")) {
                    params.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
                } else if (pat[i].equals(segs[i])) {
                    score++;
                } else {
                    matches = false;
                }
            }
            if (matches && score > bestScore) {
                best = e.getValue();
                bestScore = score;
                bestParams = params;
            }
        }
        if (best != null) {
            r.params = bestParams;
        }
        return best;
    }

    static void readBody(HttpExchange ex, Req r) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        byte[] raw = buf.toByteArray();
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            r.parts = multipart(raw, contentType);
        } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(raw, StandardCharsets.UTF_8).split("&")) {   // form fields (the /ioc calls)
                String[] kv = pair.split("=", 2);
                r.body.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                r.body = JSON.parseObject(text);
            }
        }
    }

    static Map<String, byte[]> multipart(byte[] raw, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return parts;
        }
        // ISO-8859-1 maps every byte to one char and back, so file bytes survive the split
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            parts.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Decodes %XX escapes as UTF-8 (the client's HTTP stack percent-encodes a Chinese name in the path). */
    static String decodePath(String raw) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c == '%' && i + 2 < raw.length()
                    && Character.digit(raw.charAt(i + 1), 16) >= 0 && Character.digit(raw.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(raw.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}

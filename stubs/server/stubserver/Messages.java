package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Messages area: each user's messages (type, title, content, time, read flag; read once
 * opened, gone once deleted), made with a few seeded ones on first use, and the common problems.
 */
class Messages {

    /** Message types: code value, name. 0 means all types. */
    static final String[][] TYPES = {{"0", "全部"}, {"1", "系统消息"}, {"2", "车辆提醒"}, {"3", "服务消息"}};

    static final String[][] PROBLEMS = {
            {"忘记登录密码怎么办？", "在登录页点击“忘记密码”，输入注册手机号和收到的短信验证码，即可设置新的登录密码。"},
            {"如何修改控车PIN码？", "进入“我的”-“管控密码设置”，验证手机号后输入新的4位PIN码。"},
            {"远程控车没有反应怎么办？", "请确认车辆处于熄火锁车状态且信号良好，稍后再试；仍不成功请联系4S店。"},
            {"如何添加或切换车辆？", "进入“我的”-“我的车辆”，可添加新车辆或选择当前车辆。"},
    };

    static int nextId = 101;

    static void register(final StubServer s) {
        s.route("message/{userId}/queryMessageTypes", r -> {
            JSONArray list = new JSONArray();
            for (String[] t : TYPES) {
                JSONObject o = new JSONObject(true);
                o.put("codeValue", Integer.parseInt(t[0]));
                o.put("codeName", t[1]);
                list.add(o);
            }
            return StubServer.ok(list);
        });
        // The list page's reply wraps the list; getMsgList gives it bare
        s.route("message/messageTittle/{userId}/{type}", r -> {
            JSONArray list = ofType(s, r);
            if (list == null) {
                return StubServer.fail("用户不存在");
            }
            JSONObject sr = new JSONObject(true);
            sr.put("TbMessages", list);
            return StubServer.ok(sr);
        });
        s.route("message/{userId}/getMsgList/{type}", r -> {
            JSONArray list = ofType(s, r);
            return list == null ? StubServer.fail("用户不存在") : StubServer.ok(list);
        });
        s.route("message/{userId}/getMessageById/{id}/{type}", r -> {
            JSONObject m = find(s, r.p("userId"), r.p("id"), r.p("type"));
            if (m == null) {
                return StubServer.fail("消息不存在");
            }
            m.put("isRead", 1);
            return StubServer.ok(m);
        });
        // messageIds is one string holding quoted "id,type" elements: "['42,1','43,2']"
        s.route("message/{userId}/batchDelMessage", r -> {
            List<JSONObject> all = of(s, r.p("userId"));
            if (all == null) {
                return StubServer.fail("用户不存在");
            }
            boolean deleted = false;
            Matcher e = Pattern.compile("'([^']*)'").matcher(String.valueOf(r.body("messageIds")));
            while (e.find()) {
                String[] idType = e.group(1).split(",", -1);
                JSONObject m = idType.length == 2 ? find(s, r.p("userId"), idType[0], idType[1]) : null;
                deleted |= m != null && all.remove(m);
            }
            return StubServer.ok(deleted);
        });
        s.route("problem/getProblems", r -> {
            JSONArray list = new JSONArray();
            for (String[] p : PROBLEMS) {
                JSONObject o = new JSONObject(true);
                o.put("title", p[0]);
                o.put("content", p[1]);
                list.add(o);
            }
            return StubServer.ok(list);
        });
    }

    /**
     * A new message for the user, kept with the others, and the push the push service carries to
     * the user's alias: {"msg_id","display_type":"custom","body":{"title","text":<the message JSON>}}.
     */
    static String push(StubServer s, String userId, int type, String title, String content) {
        List<JSONObject> all = of(s, userId);
        if (all == null) {
            return null;
        }
        JSONObject m = message(type, title, content, System.currentTimeMillis(), 0);
        all.add(0, m);
        JSONObject body = new JSONObject(true);
        body.put("title", title);
        body.put("text", m.toJSONString());
        body.put("custom", "");
        JSONObject push = new JSONObject(true);
        push.put("msg_id", UUID.randomUUID().toString().replace("-", ""));
        push.put("display_type", "custom");
        push.put("body", body);
        return push.toJSONString();
    }

    /** The user's messages, newest first; seeded on first use; null for an unknown user. */
    static List<JSONObject> of(StubServer s, String userId) {
        StubServer.User u = s.users.get(userId);
        if (u == null) {
            return null;
        }
        if (u.messages == null) {
            long now = System.currentTimeMillis();
            long hour = 3600000L;
            u.messages = new ArrayList<JSONObject>();
            u.messages.add(message(2, "车门未锁提醒", "您的爱车熄火后车门未锁，请及时锁车。", now - hour, 0));
            u.messages.add(message(3, "保养提醒", "您的爱车即将到达保养里程，请及时预约4S店保养。", now - 5 * hour, 0));
            u.messages.add(message(1, "用车指南", s.baseUrl() + "images/banner1.png", now - 24 * hour, 0));
            u.messages.add(message(1, "欢迎使用", "欢迎使用车主服务，您可以在这里查看车况并远程控制爱车。", now - 48 * hour, 1));
        }
        return u.messages;
    }

    static JSONArray ofType(StubServer s, StubServer.Req r) {
        List<JSONObject> all = of(s, r.p("userId"));
        if (all == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : all) {
            if ("0".equals(r.p("type")) || String.valueOf(m.get("messageType")).equals(r.p("type"))) {
                list.add(m);
            }
        }
        return list;
    }

    static JSONObject find(StubServer s, String userId, String id, String type) {
        List<JSONObject> all = of(s, userId);
        if (all != null) {
            for (JSONObject m : all) {
                if (m.getString("id").equals(id) && String.valueOf(m.get("messageType")).equals(type)) {
                    return m;
                }
            }
        }
        return null;
    }

    static JSONObject message(int type, String title, String content, long time, int isRead) {
        JSONObject m = new JSONObject(true);
        m.put("id", String.valueOf(nextId++));
        m.put("messageType", type);
        m.put("messageTypeName", TYPES[type][1]);
        m.put("messageTittle", title);
        m.put("content", content);
        m.put("createTime", String.valueOf(time));
        m.put("isRead", isRead);
        return m;
    }
}

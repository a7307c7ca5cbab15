package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

/**
 * Accounts of their own for the account and vehicle tests (the server is shared by every test),
 * made through the server's register routes as the registration screens would, and signing in
 * through the sign-in screen.
 */
public abstract class AccountBase extends AppTest {
    protected static final String PASS = "pass1234";
    protected static final String TRUE_NAME = "王五";
    protected static final String ID_CARD = "110101199003071234";
    private static final Random random = new Random();

    /** A phone number no account holds yet. */
    protected static String freshPhone() {
        while (true) {
            String phone = "1996" + String.format("%07d", random.nextInt(10000000));
            if (post("user/isexist/phone/" + phone, null).getIntValue("srresult") == 0) {
                return phone;
            }
        }
    }

    /** Sends and checks an SMS code of this type for the phone, as Register1 / add-vehicle do. */
    protected static void verifyPhone(String phone, int type) {
        post("user/sms/sendCode/" + type + "/" + phone, null);
        assertEquals(true, post("user/sms/verifyCode/" + type + "/" + phone + "/" + server.smsCode(phone, type), null)
                .getBoolean("srresult"));
    }

    /** A new owner of a new vehicle, PIN 1234; the phone is the login name. Returns {phone, vin}. */
    protected static String[] newOwner() {
        return newOwner(server.newVehicle());
    }

    /** A new owner of this unbound vehicle, as newOwner(). */
    protected static String[] newOwner(String vin) {
        String phone = freshPhone();
        verifyPhone(phone, 1);
        JSONObject body = account(phone);
        body.put("trueName", TRUE_NAME);
        body.put("idCard", ID_CARD);
        body.put("vin", vin);
        assertEquals(1, post("user/register", body).getIntValue("result"));
        return new String[]{phone, vin};
    }

    /** A new visitor; the phone is the login name. */
    protected static String newVisitor() {
        String phone = freshPhone();
        verifyPhone(phone, 1);
        JSONObject body = account(phone);
        body.put("trueName", "");
        body.put("idCard", "");
        body.put("vin", "");
        assertEquals(1, post("user/registerVisitor", body).getIntValue("result"));
        return phone;
    }

    private static JSONObject account(String phone) {
        JSONObject body = new JSONObject();
        body.put("phoneNum", phone);
        body.put("userName", phone);
        body.put("passWord", PASS);
        body.put("pin", "1234");
        return body;
    }

    protected static JSONObject post(String path, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write((body == null ? "" : body.toJSONString()).getBytes(StandardCharsets.UTF_8));
            out.close();
            return JSON.parseObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /** Signs in (on a new sign-in screen, or the one given) and opens the home screen it starts. */
    protected static <T extends Activity> T signIn(String name, String pass, Class<T> home) {
        return signIn(start(LoginActivity.class, new Intent()), name, pass, home);
    }

    protected static <T extends Activity> T signIn(LoginActivity login, String name, String pass, Class<T> home) {
        type(login, R.id.login_user_text, name);
        type(login, R.id.login_pass_text, pass);
        click(login, R.id.login_button_layout);
        waitFor(() -> screenStarted(login));
        return next(login, home);
    }

    /** The home screen's page of this type. */
    protected static <F extends Fragment> F page(FragmentActivity home, Class<F> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps a view of a page. */
    protected static void click(Fragment page, int id) {
        assertNotNull("no view " + id, page.getView().findViewById(id));
        tap(page.getView().findViewById(id));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the forgotten-password reset against the shared stub server. It requests an SMS code,
 * checks the countdown on the code button, submits code and passwords, and then confirms the
 * change by signing in. Each step clears `ShadowToast` first, so `toast()` reports only that
 * step's answer. The owner's password is changed, so the reset test restores it in a `finally`
 * block and later tests can still sign in with the old one.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

/** Resetting a forgotten login password (reached from the login screen's forget link). */
public class ForgetPassTest extends AppTest {
    /**
     * The phone number of the "owner" account that the sign-in checks use.
     */
    static final String OWNER_PHONE = "13800000001";

    /** Signs in through the login screen; true when the server let the user in. */
    static boolean signIn(String user, String pass) {
        // Without this reset, a toast left over from an earlier step would end the wait at once.
        ShadowToast.reset();
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, user);
        type(login, R.id.login_pass_text, pass);
        click(login, R.id.login_button_layout);
        // The wait ends on either outcome, and `isFinishing` then tells success apart from a
        // refusal toast.
        waitFor(() -> login.isFinishing() || toast() != null);
        return login.isFinishing();
    }

    private static ForgetPassActivity openFromLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.login_forget_view);
        return next(login, ForgetPassActivity.class);
    }

    /** Asks for a code for the phone and waits for the answer toast. */
    private static void requestCode(ForgetPassActivity forget, String phone) {
        ShadowToast.reset();
        type(forget, R.id.forget_pass_phone_text, phone);
        click(forget, R.id.forget_pass_verify_button);
        waitFor(() -> toast() != null);
    }

    /**
     * Does not wait for an answer, because the mismatch check is answered at once. Callers wait
     * when the server has to reply.
     */
    private static void submit(ForgetPassActivity forget, String code, String pass, String pass2) {
        ShadowToast.reset();
        type(forget, R.id.forget_pass_verify_text, code);
        type(forget, R.id.forget_pass_pass_text, pass);
        type(forget, R.id.forget_pass_surepass_text, pass2);
        click(forget, R.id.forget_pass_sure);
    }

    private static void resetPassword(String phone, String pass) {
        ForgetPassActivity forget = start(ForgetPassActivity.class, new Intent());
        requestCode(forget, phone);
        // Uses the code the stub server issued for the phone, so the reset always succeeds.
        submit(forget, server.smsCode(phone, 2), pass, pass);
        waitFor(forget::isFinishing);
    }

    @Test
    public void resetsPasswordWithSmsCode() {
        ForgetPassActivity forget = openFromLogin();
        requestCode(forget, OWNER_PHONE);
        assertEquals("发送验证码成功", toast());

        TextView button = forget.findViewById(R.id.forget_pass_verify_button);
        String shown = button.getText().toString();
        // The countdown may already have ticked once before this read, so both 60 and 59 are
        // accepted.
        assertTrue(shown, shown.matches("(60|59)秒"));
        int seconds = Integer.parseInt(shown.replace("秒", ""));
        // Advancing the main looper by one second lowers the count by one, for example from 59 to
        // 58, and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals((seconds - 1) + "秒", button.getText().toString());
        assertFalse(button.isClickable());

        submit(forget, server.smsCode(OWNER_PHONE, 2), "newpass88", "newpass88");
        waitFor(forget::isFinishing);
        assertEquals("修改密码成功！", toast());
        // The `finally` block puts the original password back even if an assertion fails, because
        // the server state is shared.
        try {
            assertTrue(signIn("owner", "newpass88"));
            assertFalse(signIn("owner", "owner1234"));
        } finally {
            resetPassword(OWNER_PHONE, "owner1234");
        }
    }

    @Test
    public void countdownEndsAfterSixtySeconds() {
        ForgetPassActivity forget = start(ForgetPassActivity.class, new Intent());
        requestCode(forget, OWNER_PHONE);
        // After the full 60 seconds the button shows its original label again and can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView button = forget.findViewById(R.id.forget_pass_verify_button);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void refusesUnknownPhoneWrongCodeAndMismatchedPasswords() {
        ForgetPassActivity forget = start(ForgetPassActivity.class, new Intent());
        requestCode(forget, "13899999999");
        assertEquals("该用户不存在！", toast());

        requestCode(forget, OWNER_PHONE);
        // Picks whichever of two fixed codes differs from the real one, so the submitted code is
        // always wrong.
        String wrongCode = "000000".equals(server.smsCode(OWNER_PHONE, 2)) ? "111111" : "000000";
        submit(forget, wrongCode, "newpass88", "newpass88");
        waitFor(() -> toast() != null);
        assertEquals("验证码校验失败，请重试", toast());

        // The real code is used here, so the only failure left is the password mismatch. Its toast
        // is checked without waiting.
        submit(forget, server.smsCode(OWNER_PHONE, 2), "newpass88", "newpass99");
        assertEquals("新密码和确认密码不一致", toast());
        assertFalse(forget.isFinishing());
        // Neither failed attempt changed the password.
        assertTrue(signIn("owner", "owner1234"));
    }

    @Test
    public void hotlineOpensTheDialer() {
        ForgetPassActivity forget = start(ForgetPassActivity.class, new Intent());
        click(forget, R.id.forget_pass_customer_phone);
        // The hotline starts the dialer with a `tel:` URI and does not place the call directly.
        Intent dial = shadowOf(forget).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}

/*
 * Checks account screens for freshly registered owners: changing the password, logging out from
 * the profile, and quitting from the settings. Each test makes its own account through newOwner,
 * so state from the shared server does not carry over between tests. Screens are reached by
 * tapping, then taking the started screen with next.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;

public class AccountTest extends AccountBase {

    @Test
    public void changePasswordFromOwnPageAndSettings() {
        String phone = newOwner()[0];
        HomeManagerActivity home = signIn(phone, PASS, HomeManagerActivity.class);
        click(home, R.id.home_own_layout);
        HomeOwnFragment own = page(home, HomeOwnFragment.class);
        click(own, R.id.own_updatepwd_layout);
        // The own page's shortcut must open the same password screen as the settings entry that
        // follows.
        next(home, OwnSettingModifyPassActivity.class);
        click(own, R.id.own_setting_view);
        OwnSettingActivity settings = next(home, OwnSettingActivity.class);
        click(settings, R.id.own_setting_modify_layout);
        OwnSettingModifyPassActivity modify = next(settings, OwnSettingModifyPassActivity.class);

        type(modify, R.id.won_modify_pass_text1, "wrong1234");
        type(modify, R.id.won_modify_pass_text2, "newpass12");
        type(modify, R.id.won_modify_pass_text3, "newpass13");
        click(modify, R.id.won_modify_pass_commit);
        // Mismatched new passwords are caught on the screen, so the toast is read at once. The
        // wrong old password below needs the server's answer, so it is waited for.
        assertEquals("新密码和确认密码不一致", toast());
        type(modify, R.id.won_modify_pass_text3, "newpass12");
        click(modify, R.id.won_modify_pass_commit);
        waitFor(() -> "原密码输入有误！".equals(toast()));
        // A failed change leaves the screen open for another try.
        assertFalse(modify.isFinishing());

        type(modify, R.id.won_modify_pass_text1, PASS);
        click(modify, R.id.won_modify_pass_commit);
        waitFor(() -> "修改密码成功！".equals(toast()));
        assertTrue(modify.isFinishing());
        // Success sends the user back to sign in. After that the old password is refused, and only
        // the new one gets through.
        LoginActivity login = next(modify, LoginActivity.class);
        type(login, R.id.login_user_text, phone);
        type(login, R.id.login_pass_text, PASS);
        click(login, R.id.login_button_layout);
        waitFor(() -> "用户名或密码错误".equals(toast()));
        signIn(login, phone, "newpass12", HomeManagerActivity.class);
    }

    @Test
    public void logOutFromProfile() {
        HomeManagerActivity home = signIn(newOwner()[0], PASS, HomeManagerActivity.class);
        click(home, R.id.home_own_layout);
        click(page(home, HomeOwnFragment.class), R.id.own_info_layout);
        OwnInfoActivity info = next(home, OwnInfoActivity.class);
        click(info, R.id.btn_exit_app);
        next(info, LoginActivity.class);
        // Logging out finishes both the profile screen and the home screen beneath it.
        assertTrue(info.isFinishing() && home.isFinishing());
    }

    @Test
    public void quitFromSettingsClosesTheHome() {
        HomeManagerActivity home = signIn(newOwner()[0], PASS, HomeManagerActivity.class);
        click(home, R.id.home_own_layout);
        click(page(home, HomeOwnFragment.class), R.id.own_setting_view);
        OwnSettingActivity settings = next(home, OwnSettingActivity.class);

        click(settings, R.id.own_setting_quit_view);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_cancle).performClick();
        // Cancelling must close the dialog and leave both the settings and home screens running.
        assertFalse(ask.isShowing() || settings.isFinishing() || home.isFinishing());
        click(settings, R.id.own_setting_quit_view);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Runs whatever the sure button left queued on the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing() && home.isFinishing());
    }
}

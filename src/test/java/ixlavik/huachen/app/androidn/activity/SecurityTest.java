/*
 * Robolectric tests of the account-security settings, run against the test server: choosing the
 * default verification way, enrolling a fingerprint, changing the control PIN after an SMS code,
 * and picking a default map app. Each test gets its account from ProfileTest helpers, drives the
 * settings screens by clicks, and then checks both the screen (the selected mark, toasts) and what
 * the server stored or accepts. marked and text read rows and labels back. The PIN test restores
 * the seeded owner's PIN in a finally block, so tests that expect the seeded PIN 1234 still see
 * it.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.GestureTest.authenticate;
import static ixlavik.huachen.app.androidn.activity.GestureTest.controlRow;
import static ixlavik.huachen.app.androidn.activity.GestureTest.openSettings;
import static ixlavik.huachen.app.androidn.activity.GestureTest.setGesture;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.newVisitor;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.page;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.post;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.serverUser;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;
import ixlavik.huachen.app.androidn.utils.GetDeviceId;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

public class SecurityTest extends AppTest {

    @Test
    public void defaultVerificationIsChosenInSettings() {
        String phone = newVisitor("pass1234");
        // A gesture is set before the settings screen opens, so the account already has one when
        // row 1 is picked.
        setGesture(phone, "01258");
        OwnSettingActivity settings = openSettings(phone).get();
        String userId = PrefHelper.getUserId(settings);
        // Row index and server code go together: row 0 is defaultAuth 1 and row 1 is 2, and in the
        // fingerprint test row 2 is 3. A new account starts with row 0 marked.
        assertTrue(marked(controlRow(settings, 0)));

        controlRow(settings, 1).findViewById(R.id.setting_control_item_control_selected).performClick();
        // Choosing a row goes through the server, so the test waits for the mark to move instead
        // of checking at once, and reads the toast and the stored value only after that.
        waitFor(() -> marked(controlRow(settings, 1)));
        assertFalse(marked(controlRow(settings, 0)));
        assertEquals("设置成功！", toast());
        // The choice is stored on the server, not only shown on the screen.
        assertEquals(2, serverUser(userId).getIntValue("defaultAuth"));

        // Picking row 0 again switches back, so the choice can be changed in both directions.
        controlRow(settings, 0).findViewById(R.id.setting_control_item_control_selected).performClick();
        waitFor(() -> marked(controlRow(settings, 0)));
        assertEquals(1, serverUser(userId).getIntValue("defaultAuth"));
    }

    @Test
    public void fingerprintIsEnrolledThenTheDefault() {
        // These calls set the device state the fingerprint path reads: the permission is granted,
        // fingerprint hardware is present with one enrolled print, and the lock screen is secure.
        // All of it is set before the account and the screen exist.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        String phone = newVisitor("pass1234");
        OwnSettingActivity settings = openSettings(phone).get();

        controlRow(settings, 2).findViewById(R.id.setting_control_item_control_selected).performClick();
        // Row 2 opens the enrolment screen instead of saving a choice at once.
        OwnSettingFigerActivity enrol = next(settings, OwnSettingFigerActivity.class);
        click(enrol, R.id.setting_finger_status);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.figer_dialog_view);
        // The shadow fires the authentication callbacks, first a failure and then a success, and
        // each one updates the dialog's state text. Confirming after the success saves the choice
        // and closes the screen.
        finger.authenticationFails();
        assertEquals("验证识别！请重新匹配", text(dialog, R.id.setting_finger_check_state));
        finger.authenticationSucceeds();
        assertEquals("指纹匹配成功！", text(dialog, R.id.setting_finger_check_state));
        dialog.findViewById(R.id.setting_finger_check_button).performClick();
        waitFor(enrol::isFinishing);
        assertEquals("设置成功！", toast());

        String userId = PrefHelper.getUserId(enrol);
        assertEquals(3, serverUser(userId).getIntValue("defaultAuth"));
        // The fingerprint choice is bound to this device: the server accepts way 3 with the
        // device's combined id and refuses it for a different id.
        assertTrue(authenticate(userId, 3, new GetDeviceId(enrol).getCombinedId()));
        assertFalse(authenticate(userId, 3, "ANOTHER-PHONE"));
    }

    @Test
    public void controlPinIsChangedAfterAnSmsCode() {
        // This is the seeded owner, user 1001 with number 13800000001 and PIN 1234, as the
        // assertions and the finally block below show.
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        click(home, R.id.home_own_layout);
        // The own page is found among the home's fragments, and its control-password row opens the
        // PIN screen.
        page(home, HomeOwnFragment.class).getView().findViewById(R.id.own_controlpwd_layout).performClick();
        OwnSettingControlPassActivity pass = next(home, OwnSettingControlPassActivity.class);
        // Everything that changes the owner's PIN runs inside try, so the finally block puts PIN
        // 1234 back even when an assertion fails part way.
        try {
            type(pass, R.id.register1_phone_text, "13800000001");
            click(pass, R.id.register1_verify_button);
            waitFor(() -> "发送验证码成功".equals(toast()));
            // The code the server sent for this number with SMS type 3 is read back from the test
            // server.
            String code = server.smsCode("13800000001", 3);

            type(pass, R.id.register1_verify_text, code);
            type(pass, R.id.et_control_pass, "43210");
            type(pass, R.id.et_control_confirmpass, "43210");
            click(pass, R.id.register1_next_view);
            // A 5-digit PIN is refused with the length toast at once, without waiting, so the
            // length rule is checked on the phone before any request.
            assertEquals("PIN码长度为4位", toast());

            // This code is certain to differ from the real one: if the real code is 000000 the
            // test types 111111, and otherwise it types 000000. The server's rejection arrives
            // later, which is why the test uses waitFor.
            type(pass, R.id.register1_verify_text, "000000".equals(code) ? "111111" : "000000");
            type(pass, R.id.et_control_pass, "4321");
            type(pass, R.id.et_control_confirmpass, "4321");
            click(pass, R.id.register1_next_view);
            waitFor(() -> "验证码校验失败，请重试".equals(toast()));

            // another number's valid code does not change this account's PIN
            String other = AccountBase.newVisitor();
            // The other number's code is requested directly through the server API. The toast is
            // read at once, so the mismatch with the account's number is caught on the phone.
            post("user/sms/sendCode/3/" + other, null);
            type(pass, R.id.register1_phone_text, other);
            type(pass, R.id.register1_verify_text, server.smsCode(other, 3));
            click(pass, R.id.register1_next_view);
            assertEquals("请使用13800000001手机号验证！", toast());

            type(pass, R.id.register1_phone_text, "13800000001");
            // The first code still passes after the failed tries above.
            type(pass, R.id.register1_verify_text, code);
            click(pass, R.id.register1_next_view);
            waitFor(pass::isFinishing);
            assertEquals("修改成功", toast());
            // The new PIN lands both in the preferences and on the server: type 1 authentication
            // now accepts 4321 and refuses the old 1234.
            assertEquals("4321", PrefHelper.getVehiclePin(pass));
            assertFalse(authenticate("1001", 1, "1234"));
            assertTrue(authenticate("1001", 1, "4321"));
        } finally {
            // Restoring first sends and verifies a fresh code for the number, and only then
            // updates user 1001's record with pin 1234.
            post("user/sms/sendCode/3/13800000001", null);
            post("user/sms/verifyCode/3/13800000001/" + server.smsCode("13800000001", 3), null);
            JSONObject seed = new JSONObject();
            seed.put("pin", "1234");
            post("user/1001/update", seed);
        }
    }

    @Test
    public void defaultMapIsKeptInThePreferences() {
        // This is a fresh visitor on a phone with no map packages installed.
        String phone = newVisitor("pass1234");
        // no map app on the phone: no map section
        OwnSettingActivity none = openSettings(phone).get();
        assertEquals(View.GONE, none.findViewById(R.id.own_setting_nav_layout).getVisibility());

        // The two map packages go into the shadow package manager with only their package names
        // set.
        for (String map : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = map;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // A second screen is started after the installs, so the list it builds sees both packages.
        // The first screen is not checked again.
        OwnSettingActivity settings = start(OwnSettingActivity.class, new Intent());
        ListView maps = settings.findViewById(R.id.own_setting_nav_listview);
        assertEquals(2, maps.getAdapter().getCount());
        // Each getView call builds a new row from the adapter's current state, so the names and
        // marks read here follow what the adapter holds, not a view kept from before.
        assertEquals("高德地图", text(maps.getAdapter().getView(1, null, maps), R.id.setting_control_item_name));
        assertFalse(marked(maps.getAdapter().getView(1, null, maps)));
        maps.getAdapter().getView(1, null, maps)
                .findViewById(R.id.setting_control_item_control_selected).performClick();
        // The pick is stored in the preferences under its shown name and is read back at once,
        // without waiting.
        assertEquals("高德地图", PrefHelper.getDefultMap(settings));

        // A later screen reads the stored choice back: entry 1 is marked and entry 0 is not.
        OwnSettingActivity later = start(OwnSettingActivity.class, new Intent());
        ListView again = later.findViewById(R.id.own_setting_nav_listview);
        assertTrue(marked(again.getAdapter().getView(1, null, again)));
        assertFalse(marked(again.getAdapter().getView(0, null, again)));
    }

    /** Whether a settings row shows the "selected" mark. */
    static boolean marked(View row) {
        ImageView mark = row.findViewById(R.id.setting_control_item_control_selected);
        // The mark is the background of the row's select button. The shadow tells which resource
        // that background was made from, so any other background counts as unmarked.
        return shadowOf(mark.getBackground()).getCreatedFromResId() == R.mipmap.ic_own_setting_selected;
    }

    /**
     * This returns the text of the TextView with the given id under parent. The cast fails if that
     * view is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

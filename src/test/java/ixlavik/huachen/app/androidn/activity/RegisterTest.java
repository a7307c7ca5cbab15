/*
 * Robolectric tests that drive the registration screens from start to finish, covering the owner
 * path, the visitor path, the errors each step refuses, and the upload of ID photos. Each test
 * fills fields with type, presses views with click, waits on a toast or a started screen, and
 * moves to the next screen with next. The server field provides fresh vehicles and the SMS codes
 * the app sends. takePhoto answers the photo popup with a generated JPEG, and the NoMedia provider
 * answers the media scan that a camera hand-off triggers.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

public class RegisterTest extends AccountBase {

    @Test
    public void ownerRegistersFromSignInAndSignsInToOwnerHome() {
        String phone = freshPhone();
        String vin = server.newVehicle();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The registration link on the sign-in screen starts Register1, which is then taken from
        // that screen's started-activity record.
        click(login, R.id.login_register_view);
        Register1Activity r1 = next(login, Register1Activity.class);

        click(r1, R.id.register1_protocol_view);
        ElectronicInstructionActivity2 agreement = next(r1, ElectronicInstructionActivity2.class);
        // The protocol link opens the agreement screen, and its web view must have loaded the
        // bundled HTML asset.
        assertEquals("file:///android_asset/APP用户使用协议-20180713.html",
                shadowOf((WebView) agreement.findViewById(R.id.car_help_webview)).getLastLoadedUrl());

        type(r1, R.id.register1_phone_text, phone);
        click(r1, R.id.register1_verify_button);
        waitFor(() -> "发送验证码成功".equals(toast()));
        // Once the code is sent, the verify button's label becomes a countdown of digits followed
        // by the seconds character.
        assertTrue(text(r1, R.id.register1_verify_button).matches("\\d+秒"));
        type(r1, R.id.register1_verify_text, server.smsCode(phone, 1));
        click(r1, R.id.register1_next_view);
        // Next is refused until the agreement box is ticked; the toast is read without waiting, so
        // this check must happen locally with no server call.
        assertEquals("请勾选用户协议!", toast());
        click(r1, R.id.register1_agree_view);
        click(r1, R.id.register1_next_view);
        // The code is checked by the server, so the test waits until Register1 has started
        // something before taking Register2.
        waitFor(() -> screenStarted(r1));
        Register2Activity r2 = next(r1, Register2Activity.class);

        type(r2, R.id.register2_name_text, "李雷");
        type(r2, R.id.register2_num_text, ID_CARD);
        type(r2, R.id.register2_vin_text, vin);
        click(r2, R.id.register2_next_view);
        waitFor(() -> screenStarted(r2));
        Register3Activity r3 = next(r2, Register3Activity.class);

        // Register3 fills its login-name field with the phone number carried from the earlier
        // steps.
        assertEquals(phone, text(r3, R.id.register3_name_text));
        type(r3, R.id.register3_pass_text, PASS);
        type(r3, R.id.register3_passsure_text, PASS);
        type(r3, R.id.register3_pin_text, "4321");
        click(r3, R.id.register3_button_view);
        waitFor(() -> screenStarted(r3));
        // register_close closes the sign-in screen and the earlier steps
        assertTrue(login.isFinishing() && r1.isFinishing() && r2.isFinishing() && r3.isFinishing());
        Register4Activity r4 = next(r3, Register4Activity.class);
        assertEquals("VIN编码：" + vin, text(r4, R.id.register4_vin_view));
        // The SIM line is a fixed prefix plus the VIN from index 9 onward; for a 17-character VIN
        // that is its last 8 characters.
        assertEquals("车机SIM卡：10648" + vin.substring(9), text(r4, R.id.register4_sim_view));

        click(r4, R.id.register4_into_view);
        // Finishing registration returns to sign-in, and the new credentials must lead to the
        // owner home with the VIN and the PIN from Register3 saved in preferences.
        HomeManagerActivity home = signIn(next(r4, LoginActivity.class), phone, PASS, HomeManagerActivity.class);
        assertEquals(vin, PrefHelper.getVehicleVin(home));
        assertEquals("4321", PrefHelper.getVehiclePin(home));
    }

    @Test
    public void visitorSkipsIdentityAndSignsInToVisitorHome() {
        String phone = freshPhone();
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The demo-user entry starts the same Register1 screen, but for a visitor.
        click(login, R.id.rl_demo_user_reg);
        Register1Activity r1 = next(login, Register1Activity.class);
        type(r1, R.id.register1_phone_text, phone);
        click(r1, R.id.register1_verify_button);
        waitFor(() -> "发送验证码成功".equals(toast()));
        type(r1, R.id.register1_verify_text, server.smsCode(phone, 1));
        click(r1, R.id.register1_agree_view);
        click(r1, R.id.register1_next_view);
        waitFor(() -> screenStarted(r1));
        Register2Activity r2 = next(r1, Register2Activity.class);

        // The skip view jumps straight to Register3 without a server call, so no wait is needed
        // and no vehicle is tied to the account.
        click(r2, R.id.register2_next_skip);
        Register3Activity r3 = next(r2, Register3Activity.class);
        type(r3, R.id.register3_pass_text, PASS);
        type(r3, R.id.register3_passsure_text, PASS);
        type(r3, R.id.register3_pin_text, "1234");
        click(r3, R.id.register3_button_view);
        waitFor(() -> screenStarted(r3));
        Register4Activity r4 = next(r3, Register4Activity.class);
        click(r4, R.id.register4_into_view);

        HomeManagerTouristActivity home = signIn(next(r4, LoginActivity.class), phone, PASS,
                HomeManagerTouristActivity.class);
        // A visitor account has no vehicle, so the saved VIN is the empty string.
        assertEquals("", PrefHelper.getVehicleVin(home));
    }

    @Test
    public void registrationRefusesMistakes() {
        // Register1: a wrong code, then a phone that is already registered
        String phone = freshPhone();
        Register1Activity r1 = start(Register1Activity.class, new Intent().putExtra("usertype", "user"));
        type(r1, R.id.register1_phone_text, phone);
        click(r1, R.id.register1_verify_button);
        waitFor(() -> "发送验证码成功".equals(toast()));
        String code = server.smsCode(phone, 1);
        // The first digit is changed so the code can never match, for example 482913 becomes
        // 082913 and 012345 becomes 112345; the rest stays the same.
        type(r1, R.id.register1_verify_text, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        click(r1, R.id.register1_agree_view);
        click(r1, R.id.register1_next_view);
        waitFor(() -> "验证码校验失败，请重试".equals(toast()));

        // A code that fails the check must not start any screen.
        assertNull(shadowOf(r1).peekNextStartedActivity());
        Register1Activity again = start(Register1Activity.class, new Intent().putExtra("usertype", "user"));
        type(again, R.id.register1_phone_text, newVisitor());
        click(again, R.id.register1_verify_button);
        waitFor(() -> "此手机号已注册，请直接登录".equals(toast()));
        // For a phone that is already registered, no countdown starts and the button keeps its
        // first label.
        assertTrue(text(again, R.id.register1_verify_button).equals("获取验证码"));

        // Register2: the identity check wants a well-formed ID number and a VIN held, unbound
        Register2Activity r2 = start(Register2Activity.class,
                new Intent().putExtra("phoneString", phone).putExtra("usertype", "user"));
        type(r2, R.id.register2_name_text, "李雷");
        // Each row holds an ID number, a VIN and the toast expected for it: a malformed 17-digit
        // ID ending in a comma, a VIN the server does not know, and the VIN at index 1 of a new
        // owner, which is already bound.
        String[][] refused = {{"11010119900307123,", server.newVehicle(), "身份证号输入有误，请重新输入"},
                {ID_CARD, "LTEST999999999999", "VIN码不存在"},
                {ID_CARD, newOwner()[1], "该车辆已被绑定"}};
        // Every row reuses the same Register2 screen, and type overwrites the previous row's
        // fields.
        for (String[] r : refused) {
            type(r2, R.id.register2_num_text, r[0]);
            type(r2, R.id.register2_vin_text, r[1]);
            click(r2, R.id.register2_next_view);
            // Each toast comes from the server, so the test waits for it; the lambda captures the
            // loop variable r, which is effectively final in each pass.
            waitFor(() -> r[2].equals(toast()));
        }
        assertNull(shadowOf(r2).peekNextStartedActivity());

        // Register3: mismatched passwords, a short PIN, a login name already taken
        Register3Activity r3 = start(Register3Activity.class, new Intent().putExtra("name", "李雷")
                .putExtra("idCard", ID_CARD).putExtra("vin", server.newVehicle()).putExtra("phoneNum", phone)
                .putExtra("front", "123").putExtra("contrary", "123").putExtra("person", "123")
                .putExtra("usertype", "user"));
        type(r3, R.id.register3_pass_text, PASS);
        type(r3, R.id.register3_passsure_text, PASS + "9");
        type(r3, R.id.register3_pin_text, "1234");
        click(r3, R.id.register3_button_view);
        // A password mismatch is checked on the device, so the toast is already shown when click
        // returns.
        assertEquals("密码和确认密码不一致", toast());
        type(r3, R.id.register3_passsure_text, PASS);
        type(r3, R.id.register3_pin_text, "123");
        click(r3, R.id.register3_button_view);
        // A three-digit PIN is refused because the field needs exactly four digits.
        assertEquals("请输入4位操作码", toast());
        type(r3, R.id.register3_pin_text, "1234");
        type(r3, R.id.register3_name_text, "owner");
        click(r3, R.id.register3_button_view);
        // With local checks passed, the login name is replaced by one that is already taken, and
        // the server refuses it.
        waitFor(() -> "用户名已存在".equals(toast()));
        assertNull(shadowOf(r3).peekNextStartedActivity());
    }

    @Test
    public void idPhotosAreTakenUploadedAndGoWithTheOwnerAccount() throws IOException {
        String phone = freshPhone();
        verifyPhone(phone, 1);
        String vin = server.newVehicle();
        Register5Activity r5 = start(Register5Activity.class, new Intent().putExtra("name", "李雷")
                .putExtra("phoneNum", phone).putExtra("vin", vin).putExtra("idCard", ID_CARD));
        // With no photos taken, Next only shows a toast.
        click(r5, R.id.register5_next_view);
        assertEquals("请上传身份证照片", toast());

        // The front and person photos come from the camera and the back photo from the gallery, so
        // both answer paths in takePhoto run.
        takePhoto(r5, R.id.register5_verfiy1_view, true);
        takePhoto(r5, R.id.register5_verfiy2_view, false);
        takePhoto(r5, R.id.register5_verfiy3_view, true);
        click(r5, R.id.register5_next_view);
        waitFor(() -> screenStarted(r5));
        Register3Activity r3 = next(r5, Register3Activity.class);
        for (String part : new String[]{"front", "contrary", "person"}) {
            // Each photo extra holds a URL to the uploaded image, which is fetched and decoded
            // again.
            byte[] uploaded = read(new URL(r3.getIntent().getStringExtra(part)).openStream());
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(uploaded));
            // Each 1600x1200 source must arrive at 800x600, with its longest side scaled to 800,
            // and at no more than 102400 bytes.
            assertTrue(uploaded.length <= 100 * 1024 && Math.max(picture.getWidth(), picture.getHeight()) == 800);
        }

        type(r3, R.id.register3_pass_text, PASS);
        type(r3, R.id.register3_passsure_text, PASS);
        type(r3, R.id.register3_pin_text, "1234");
        click(r3, R.id.register3_button_view);
        waitFor(() -> screenStarted(r3));
        next(r3, Register4Activity.class);
        // Register5 is finished once registration reaches Register4.
        assertTrue(r5.isFinishing());
        // photos sent with the registration put the new owner's identity in review
        assertEquals(1, SirunAppAplication.getInstance().getmUserInfo().getUserStep());
        assertEquals(vin, PrefHelper.getVehicleVin(r3));
    }

    /** Picks camera or gallery in the photo popup and answers as that app would, with a 1600x1200 photo. */
    private static void takePhoto(Activity screen, int view, boolean camera) throws IOException {
        // A file:// camera output goes through the media provider on the way out (targetSdk < 30).
        Robolectric.setupContentProvider(NoMedia.class, "media");
        click(screen, view);
        // The popup is the latest one recorded by the application shadow, which is the one the
        // click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(camera ? R.id.item_popupwindows_camera : R.id.item_popupwindows_photo)
                .performClick();
        // The camera or gallery request was started for a result, and its intent later lets the
        // answer be matched to the request.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // The same intent also sits in the plain started-activity queue; popping it there keeps a
        // later next or screenStarted from seeing the picker in place of the following screen.
        shadowOf(screen).getNextStartedActivity();
        File photo;
        Intent answer = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            // The camera writes to the output Uri the app supplied, so the JPEG is written there
            // and the result carries no data.
            photo = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
            photo = File.createTempFile("gallery", ".jpg");
            // The gallery answers with a data Uri, here pointing to a temporary file.
            answer = new Intent().setData(Uri.fromFile(photo));
        }
        BufferedImage picture = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        // A diagonal gradient from blue in the top-left to orange in the bottom-right fills the
        // whole 1600x1200 frame.
        g.setPaint(new GradientPaint(0, 0, Color.BLUE, 1600, 1200, Color.ORANGE));
        g.fillRect(0, 0, 1600, 1200);
        g.dispose();
        ImageIO.write(picture, "jpg", photo);
        // The result is delivered with the request's own intent, so the screen gets the request
        // code it used.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    /** The media provider the camera hand-off passes a file:// output through. */
    public static class NoMedia extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // scanFile: the file keeps its own Uri
            Bundle out = new Bundle();
            // The returned Uri is built from the arg path, so the scanned file is reached by its
            // own file path.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider finish loading when Robolectric sets it up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every other operation returns null or 0, so the provider stores and returns nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

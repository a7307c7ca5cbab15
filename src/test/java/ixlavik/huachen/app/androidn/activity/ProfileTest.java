/*
 * Tests of the profile screen and the screens its rows open: photo upload, nickname, sex, area,
 * plate, phone number and identity verification. Each test signs in through the sign-in screen,
 * opens the profile from the "mine" tab and keeps its controller. openRow pauses the profile as
 * another screen covers it, and the test resumes it so the rows reload. Tests that change the
 * seeded owner's data on the stub server write it back in a finally block through post. Tests that
 * need a fresh account create a visitor through the register routes. MediaStand stands in for the
 * media provider so that camera output can be written to a known file.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jungly.gridpasswordview.GridPasswordView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.adapter.OwnChangeCarAdapter;
import ixlavik.huachen.app.androidn.fragment.HomeOwnFragment;
import ixlavik.huachen.app.androidn.fragment.HomeOwnTouristFragment;
import ixlavik.huachen.app.androidn.utils.PrefHelper;

public class ProfileTest extends AppTest {

    @Test
    public void profileShowsSignedInUsersRows() {
        // The owner's seeded profile is compared field by field, so changes made by other tests
        // must have been put back.
        HomeManagerActivity home = signIn("owner", "owner1234", HomeManagerActivity.class);
        OwnInfoActivity info = openProfile(home, HomeOwnFragment.class).get();

        ListView rows = info.findViewById(R.id.own_info_listview);
        // Six rows are shown; the sixth, the verification row, is left to the visitor tests.
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals("手机号码 13800000001", row(rows, 0));
        assertEquals("姓名 张伟", row(rows, 1));
        assertEquals("性别 男", row(rows, 2));
        assertEquals("地区 上海黄浦区", row(rows, 3));
        assertEquals("昵称 伟哥", row(rows, 4));
    }

    @Test
    public void headPhotoByCameraThenGalleryIsUploadedAndShown() throws Exception {
        // follow keeps the home controller so that the home screen can be paused and resumed
        // around the profile.
        ActivityController<HomeManagerActivity> homeScreen =
                follow(signInScreen("owner", "owner1234"), HomeManagerActivity.class);
        ImageView ownPhoto = page(homeScreen.get(), HomeOwnFragment.class).getView().findViewById(R.id.own_photo_view);
        // The owner starts without a head photo, so the later drawable proves the upload was
        // shown.
        assertNull(ownPhoto.getDrawable());
        // The home is paused as it would be when the profile covers it; resuming it later is what
        // triggers the refetch checked at the end.
        homeScreen.pause();
        OwnInfoActivity info = openProfile(homeScreen.get(), HomeOwnFragment.class).get();
        // Granting these permissions up front lets the picker go straight to the camera and
        // gallery without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStand is registered under the "media" authority so that the app's media call
        // reaches it.
        Robolectric.setupContentProvider(MediaStand.class, "media");

        // camera: the photo is written where the picker asked, then cropped (no crop app: as is)
        click(info, R.id.own_info_photo_layout);
        popupButton(R.id.item_popupwindows_camera).performClick();
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output Uri is a MediaStand entry, and files maps it back to the path where the
        // camera must write.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(MediaStand.files.get(shot)), 1600, 1200);
        // The camera returns an empty Intent because the picture sits at the output address it was
        // given.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The head icon becomes a server path containing "images/" once the upload is done.
        waitFor(() -> headIcon().contains("images/"));
        String first = headIcon();
        BufferedImage stored = ImageIO.read(new URL(first));
        // A 1600 x 1200 shot comes back 800 wide, half its size.
        assertEquals(800, stored.getWidth());   // compressed to 800 px on the longer side
        ImageView photo = info.findViewById(R.id.own_info_photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

        // gallery: a picked picture (a content Uri), cropped and uploaded in its turn
        Thread.sleep(1000);   // the photo row ignores a tap within 1 s of the last
        click(info, R.id.own_info_photo_layout);
        popupButton(R.id.item_popupwindows_photo).performClick();
        IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        // The gallery Uri is served by the shadow content resolver with an in-memory JPEG, so no
        // file is involved.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(info.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> !headIcon().equals(first));
        // A 600-pixel picture is under the 800 limit and stays 600 wide.
        assertEquals(600, ImageIO.read(new URL(headIcon())).getWidth());

        // back on the own page, the user info is fetched again and the new picture shown
        click(info, R.id.actionbar_back);
        // The icon is cleared locally, so only a refetch of the user info on resume can bring it
        // back. The wait then proves that the refetch happened and that the own page shows the
        // picture.
        String second = headIcon();
        SirunAppAplication.getInstance().getmUserInfo().setHeadIcon("");
        homeScreen.resume();
        waitFor(() -> second.equals(headIcon()) && ownPhoto.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void nicknameAndSexAreChanged() {
        ActivityController<OwnInfoActivity> profile = openProfile(
                signIn("owner", "owner1234", HomeManagerActivity.class), HomeOwnFragment.class);
        ListView rows = profile.get().findViewById(R.id.own_info_listview);
        // The finally block writes back the seeded nickname and sex, so later tests see the owner
        // as seeded even when an assertion fails here.
        try {
            OwnInfoModifyActivity nick = openRow(profile, 4, OwnInfoModifyActivity.class);
            assertEquals("修改昵称", text(nick, R.id.own_info_modify_title));
            // Saving an empty field is refused before any request is sent.
            click(nick, R.id.own_info_modify_save);
            assertEquals("请输入修改内容", toast());
            type(nick, R.id.own_info_modify_text, "小伟");
            click(nick, R.id.own_info_modify_save);
            waitFor(nick::isFinishing);
            assertEquals("修改成功", toast());
            // openRow paused the profile; resuming it reloads the rows from the updated user.
            profile.resume();
            assertEquals("昵称 小伟", row(rows, 4));

            OwnInfoModifyActivity sex = openRow(profile, 2, OwnInfoModifyActivity.class);
            // For the sex row the screen hides the text field and marks the current choice, male.
            assertEquals(View.GONE, sex.findViewById(R.id.own_info_modify_nick_layout).getVisibility());
            assertEquals(View.VISIBLE, sex.findViewById(R.id.own_info_modify_sex_boy_view).getVisibility());
            click(sex, R.id.own_info_modify_sex_girl_layout);
            assertEquals(View.VISIBLE, sex.findViewById(R.id.own_info_modify_sex_girl_view).getVisibility());
            click(sex, R.id.own_info_modify_save);
            waitFor(sex::isFinishing);
            profile.resume();
            assertEquals("性别 女", row(rows, 2));

            JSONObject user = serverUser("1001");
            assertEquals("小伟", user.getString("nickName"));
            // Choosing female is stored on the server as the integer 2, while the restore sends
            // "1" as a string.
            assertEquals(2, user.getIntValue("sex"));
        } finally {
            JSONObject seed = new JSONObject();
            seed.put("nickName", "伟哥");
            seed.put("sex", "1");
            post("user/1001/update", seed);
        }
    }

    /** The vehicle list's row of the current car carries the plate icon (the list as the server gives it). */
    @Test
    public void plateIsChangedFromTheVehicleListIcon() {
        signIn("owner", "owner1234", HomeManagerActivity.class);
        try {
            // The adapter is built with the current car alone, so position 0 is that car's row.
            OwnChangeCarAdapter cars = new OwnChangeCarAdapter();
            cars.setmVehicleInfos(Collections.singletonList(SirunAppAplication.getInstance().getmVehicleInfo()));
            // The row is inflated with no parent. Its select button starts the plate screen
            // through a context whose start lands on the application shadow, where it is read.
            cars.getView(0, null, null).findViewById(R.id.car_change_item_select).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            OwnInfoModifyActivity plate = Robolectric.buildActivity(OwnInfoModifyActivity.class, started).setup().get();
            assertEquals("修改车牌号", text(plate, R.id.own_info_modify_title));
            assertEquals("沪A12345", text(plate, R.id.own_info_modify_text));

            // The five-character plate is refused and the seven-character one below is accepted.
            type(plate, R.id.own_info_modify_text, "沪A123");
            click(plate, R.id.own_info_modify_save);
            assertEquals("车牌号有误，请重新输入", toast());
            type(plate, R.id.own_info_modify_text, "沪B54321");
            click(plate, R.id.own_info_modify_save);
            waitFor(plate::isFinishing);
            assertEquals("修改成功！", toast());
            // The new plate is checked both in the app's vehicle info and on the server.
            assertEquals("沪B54321", SirunAppAplication.getInstance().getmVehicleInfo().getLicense());
            assertEquals("沪B54321", post("user/1001/info", null).getJSONObject("srresult")
                    .getJSONObject("vehicle").getString("license"));
        } finally {
            JSONObject seed = new JSONObject();
            seed.put("license", "沪A12345");
            // The plate is put back through the vehicle route, because the user update route is
            // not used for it.
            post("user/1001/vehicle/LTEST000000000001/updatelicense", seed);
        }
    }

    @Test
    public void areaIsAProvinceThenACity() {
        ActivityController<OwnInfoActivity> profile = openProfile(
                signIn("owner", "owner1234", HomeManagerActivity.class), HomeOwnFragment.class);
        ListView rows = profile.get().findViewById(R.id.own_info_listview);
        try {
            // a municipality keeps only the district's name
            chooseArea(profile, "北京", "朝阳区");
            assertEquals("地区 朝阳区", row(rows, 3));
            // a province is put before the city
            chooseArea(profile, "浙江", "杭州市");
            assertEquals("地区 浙江杭州市", row(rows, 3));
            // The server stores the same combined text that the row shows.
            assertEquals("浙江杭州市", serverUser("1001").getString("area"));
        } finally {
            JSONObject seed = new JSONObject();
            seed.put("area", "上海黄浦区");
            post("user/1001/update", seed);
        }
    }

    private static void chooseArea(ActivityController<OwnInfoActivity> profile, String province, String city) {
        // Row 3 opens the province list; choosing a province opens a city list.
        OwnInfoAreaActivity provinces = openRow(profile, 3, OwnInfoAreaActivity.class);
        ListView list = provinces.findViewById(R.id.own_info_area_listview);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, position(list, province), 0);
        OwnInfoArea2Activity cities = next(provinces, OwnInfoArea2Activity.class);
        ListView list2 = cities.findViewById(R.id.own_info_area_listview);
        waitFor(() -> list2.getAdapter() != null);
        // Saving before a city is picked only warns.
        click(cities, R.id.own_info_area_save);
        assertEquals("请选择地区", toast());
        list2.performItemClick(null, position(list2, city), 0);
        click(cities, R.id.own_info_area_save);
        waitFor(cities::isFinishing);
        assertEquals("保存成功", toast());
        assertTrue(provinces.isFinishing());   // closed by the "modify_area_close" broadcast
        // The profile was paused by openRow and is resumed here so that the next row check sees
        // the new area.
        profile.resume();
    }

    /** The row of an area list showing the name. */
    private static int position(ListView list, String name) {
        // Each row is inflated through the adapter so that entries off screen are found too. A
        // missing name throws an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) v.findViewById(R.id.own_info_area_item_name)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no area " + name);
    }

    @Test
    public void phoneNumberIsChangedAfterPinAndSmsCode() {
        // A new visitor is used so that changing the phone number leaves the owner fixture alone.
        String phone = newVisitor("pass1234");
        ActivityController<OwnInfoActivity> profile = openProfile(
                signIn(phone, "pass1234", HomeManagerTouristActivity.class), HomeOwnTouristFragment.class);
        assertEquals("手机号码 " + phone, row(profile.get().findViewById(R.id.own_info_listview), 0));

        // The phone row first asks for the control PIN on ControlCarActivity2.
        ControlCarActivity2 wrongPin = openRow(profile, 0, ControlCarActivity2.class);
        // 1111 differs from the 2468 that newVisitor registers, so the screen reports a wrong PIN.
        enterPin(wrongPin, "1111");
        waitFor(() -> "PIN错误".equals(text(wrongPin, R.id.control_service_bar_state)));
        // Confirming the error bar clears it; the profile is then resumed and the row opened
        // again.
        click(wrongPin, R.id.control_service_bar_sure);

        profile.resume();
        ControlCarActivity2 pin = openRow(profile, 0, ControlCarActivity2.class);
        enterPin(pin, "2468");
        waitFor(pin::isFinishing);
        // The right PIN closes the PIN screen, and the phone screen it starts is read from the
        // application shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OwnInfoModifyPhoneActivity change =
                Robolectric.buildActivity(OwnInfoModifyPhoneActivity.class, started).setup().get();

        // The visitor's own number is refused as already registered before any code is sent.
        type(change, R.id.car_verify_phone_text, phone);
        click(change, R.id.car_verify_button);
        assertEquals("手机号已注册", toast());
        // Swapping the 139 prefix for 137 gives a number that no newVisitor account can have,
        // because those all start with 139.
        String newPhone = "137" + phone.substring(3);
        type(change, R.id.car_verify_phone_text, newPhone);
        click(change, R.id.car_verify_button);
        waitFor(() -> "发送验证码成功".equals(toast()));
        // A wrong code is chosen that is sure to differ from the real one: "111111" if the real
        // code is "000000", otherwise "000000".
        type(change, R.id.car_verify_text, "000000".equals(server.smsCode(newPhone, 5)) ? "111111" : "000000");
        click(change, R.id.car_verify_next_view);
        waitFor(() -> "验证码错误".equals(toast()));
        type(change, R.id.car_verify_text, server.smsCode(newPhone, 5));
        click(change, R.id.car_verify_next_view);
        waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals(newPhone, SirunAppAplication.getInstance().getmUserInfo().getPhoneNum());

        assertEquals(newPhone, serverUser(PrefHelper.getUserId(change)).getString("phoneNum"));
        HomeManagerTouristActivity again = signIn(newPhone, "pass1234", HomeManagerTouristActivity.class);
        // Signing in with the new number reaches the same user id, so the number was changed on
        // that account and no new one was made.
        assertEquals(PrefHelper.getUserId(change), PrefHelper.getUserId(again));
    }

    /** Types the PIN on the pad and confirms it. */
    static void enterPin(ControlCarActivity2 screen, String pin) {
        // The PIN pad must already be shown; otherwise the typed digits would go nowhere.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.control_pin_layout).getVisibility());
        GridPasswordView pad = screen.findViewById(R.id.gpv_normal);
        // Each EditText inside the pad gets the whole PIN, because the pad takes its input through
        // those children.
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (pad.getChildAt(i) instanceof EditText) {
                ((EditText) pad.getChildAt(i)).setText(pin);
            }
        }
        click(screen, R.id.control_pin_sure);
    }

    @Test
    public void idVerificationUploadsThreePhotos() throws Exception {
        String phone = newVisitor("pass1234");
        ActivityController<OwnInfoActivity> profile = openProfile(
                signIn(phone, "pass1234", HomeManagerTouristActivity.class), HomeOwnTouristFragment.class);
        assertEquals("实名认证 未提交", row(profile.get().findViewById(R.id.own_info_listview), 5));
        OwnInfoVerfiyActivity verify = openRow(profile, 5, OwnInfoVerfiyActivity.class);
        Robolectric.setupContentProvider(MediaStand.class, "media");

        // Submitting with no photos is refused before any upload.
        click(verify, R.id.register5_next_view);
        assertEquals("请上传身份证照片", toast());
        // the front by camera, the back and the photo holding the card from the gallery
        click(verify, R.id.register5_verfiy1_view);
        popupButton(R.id.item_popupwindows_camera).performClick();
        IntentForResult camera = shadowOf(verify).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The front of the card comes from the camera, written at 1200 x 800 through MediaStand as
        // in the head photo test.
        writeJpeg(new File(MediaStand.files.get(shot)), 1200, 800);
        shadowOf(verify).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        for (int slot : new int[]{R.id.register5_verfiy2_view, R.id.register5_verfiy3_view}) {
            click(verify, slot);
            popupButton(R.id.item_popupwindows_photo).performClick();
            IntentForResult gallery = shadowOf(verify).getNextStartedActivityForResult();
            // The slot's id is used as the Uri suffix so that each picked picture gets its own
            // address.
            Uri picked = Uri.parse("content://media/external/images/media/" + slot);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(1000, 700, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            shadowOf(verify.getContentResolver())
                    .registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
            shadowOf(verify).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        click(verify, R.id.register5_next_view);
        waitFor(verify::isFinishing);
        assertEquals("上传成功，请等待审核", toast());
        // After the upload the server moves the visitor to step 1.
        assertEquals(1, serverUser(PrefHelper.getUserId(verify)).getIntValue("userStep"));
    }

    // ------------------------------------------------ steps (also used by GestureTest and SecurityTest)

    /** Signs in through the sign-in screen and returns the home screen it opens. */
    static <T extends Activity> T signIn(String user, String pass, Class<T> homeType) {
        // next asserts that the sign-in screen started homeType and returns it built.
        return next(signInScreen(user, pass), homeType);
    }

    static LoginActivity signInScreen(String user, String pass) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, user);
        type(login, R.id.login_pass_text, pass);
        click(login, R.id.login_button_layout);
        // The wait ends once the sign-in screen has started another screen, after the server has
        // answered.
        waitFor(() -> screenStarted(login));
        return login;
    }

    /** The screen the given one started last, with its controller (to pause and resume it). */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // This consumes the started Intent, so a second follow on the same screen sees the next
        // one. setup runs the new activity through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static String headIcon() {
        return SirunAppAplication.getInstance().getmUserInfo().getHeadIcon();
    }

    /** A button of the photo source popup (camera, gallery, cancel). */
    static View popupButton(int id) {
        // The popup is the latest one shown anywhere in the app, read from the application shadow,
        // and it must still be open.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    static void writeJpeg(File file, int width, int height) throws java.io.IOException {
        // The picture is a blank RGB image; only its size matters to the size checks.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /**
     * The media provider's scan call: the framework turns a file:// camera output into a media
     * store entry (a content Uri) for the file at arg; the camera writes that file.
     */
    public static class MediaStand extends ContentProvider {
        /**
         * Maps each entry Uri to the file path it was created for. The map is static, so it is
         * shared by every test and only grows.
         */
        static final Map<Uri, String> files = new HashMap<Uri, String>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Entries are numbered from 1000 by the map's size, so the first call gives .../1000
            // and the second .../1001.
            Uri entry = Uri.parse("content://media/external/images/media/" + (1000 + files.size()));
            files.put(entry, arg);
            Bundle out = new Bundle();
            // The new entry is handed back under the EXTRA_STREAM key.
            out.putParcelable(Intent.EXTRA_STREAM, entry);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the framework the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Query, type, insert, delete and update do nothing here; only call records entries.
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

    /** The home's own page ("my" tab): its head/name block opens the profile. */
    static ActivityController<OwnInfoActivity> openProfile(FragmentActivity home, Class<? extends Fragment> ownPage) {
        // The "mine" tab must be shown before its fragment's head and name block can be tapped.
        click(home, R.id.home_own_layout);
        page(home, ownPage).getView().findViewById(R.id.own_info_layout).performClick();
        return follow(home, OwnInfoActivity.class);
    }

    /** Taps a profile row (the profile is left, as when another screen opens over it). */
    static <T extends Activity> T openRow(ActivityController<OwnInfoActivity> profile, int position, Class<T> type) {
        ListView rows = profile.get().findViewById(R.id.own_info_listview);
        // The click passes an inflated row, as a real tap on that row would.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        // Idling the main looper runs the work the click posted before the profile is paused.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pausing leaves the profile the way a covering screen would, so the caller's resume
        // reloads it.
        profile.pause();
        return next(profile.get(), type);
    }

    static JSONObject serverUser(String userId) {
        // The user sits under srresult.user in the info response.
        return post("user/" + userId + "/info", null).getJSONObject("srresult").getJSONObject("user");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        // The first fragment of the requested type wins; an AssertionError is thrown if there is
        // none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** "label value" of a profile row as the list shows it. */
    static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        // Label and value are joined with one space, as the tests compare them.
        return ((TextView) v.findViewById(R.id.own_info_item_category)).getText() + " "
                + ((TextView) v.findViewById(R.id.own_info_item_value)).getText();
    }

    /** A fresh visitor account, made through the register routes as the app does; returns its phone. */
    static String newVisitor(String pass) {
        // nextInt(100000000) gives 0 to 99999999, padded to eight digits, so 4521 becomes
        // "13900004521", eleven digits in all.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        post("user/sms/sendCode/1/" + phone, null);
        // The code is verified with the value read from the stub server, as the register screens
        // would do after the user typed it.
        post("user/sms/verifyCode/1/" + phone + "/" + server.smsCode(phone, 1), null);
        JSONObject body = new JSONObject();
        body.put("phoneNum", phone);
        body.put("userName", "u" + phone);
        body.put("passWord", pass);
        // The PIN 2468 is the one the phone test enters as correct.
        body.put("pin", "2468");
        // A result of 1 means the server accepted the registration.
        assertEquals(1, post("user/registerVisitor", body).getIntValue("result"));
        return phone;
    }

    /** A POST to the server replacement, as a second client would send it. */
    static JSONObject post(String path, JSONObject body) {
        try {
            // Every call is a POST; a null body sends an empty string.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write((body == null ? "" : body.toJSONString()).getBytes(StandardCharsets.UTF_8));
            out.close();
            // HttpURLConnection throws IOException from getInputStream on an error status, so a
            // failed route ends the test through the AssertionError below.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            // Reading stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // The whole response is decoded as UTF-8 and parsed as one JSON object.
            return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}

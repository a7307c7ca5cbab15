/*
 * Tests the gesture password screen in three modes: creating a first gesture (mode 1), replacing
 * one after the old gesture is checked (then mode 3), and checking a gesture before a command
 * (mode 4). Patterns are drawn as synthetic touch strokes on the `LockPatternView`. Results are
 * checked on the stub server through `ProfileTest`'s `post` and `serverUser`, and the server
 * stores a pattern as its cell digits, so cells 0,1,2,5,8 become "01258". Every test uses a fresh
 * visitor with the password "pass1234", and the `setGesture` and `openSettings` helpers rely on
 * that password.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.ProfileTest.follow;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.newVisitor;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.page;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.post;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.serverUser;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.signIn;
import static ixlavik.huachen.app.androidn.activity.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.SirunAppAplication;
import ixlavik.huachen.app.androidn.fragment.HomeOwnTouristFragment;
import ixlavik.huachen.app.androidn.utils.PrefHelper;
import ixlavik.star.lockpattern.widget.LockPatternView;

public class GestureTest extends AppTest {

    @Test
    public void gestureIsDrawnTwiceThenBecomesTheDefault() {
        // A fresh account per test keeps gesture changes from leaking into other tests.
        String phone = newVisitor("pass1234");
        ActivityController<OwnSettingActivity> settings = openSettings(phone);
        // no gesture yet: its row's "open" starts the creation (mode 1)
        controlRow(settings.get(), 1).findViewById(R.id.setting_control_item_control_open).performClick();
        // The settings screen is paused as it would be when covered, so `resume()` below replays
        // the return to it.
        settings.pause();
        OwnSettingGestureActivity create = next(settings.get(), OwnSettingGestureActivity.class);
        assertEquals("新增手势密码", text(create, R.id.gesture_title));

        // Three cells are too short for a gesture, so the screen rejects the pattern.
        draw(create, 0, 1, 2);
        assertEquals(create.getString(R.string.create_gesture_less_error), text(create, R.id.messageTv));
        draw(create, 0, 1, 2, 5, 8);
        assertEquals(create.getString(R.string.create_gesture_correct), text(create, R.id.messageTv));
        // A confirming stroke that differs from the first drawing is refused. The matching stroke
        // below saves the gesture.
        draw(create, 0, 3, 6, 7, 8);
        assertEquals(create.getString(R.string.create_gesture_confirm_error), text(create, R.id.messageTv));
        draw(create, 0, 1, 2, 5, 8);
        waitFor(create::isFinishing);
        assertEquals("设置成功！", toast());

        JSONObject user = serverUser(PrefHelper.getUserId(create));
        assertEquals("01258", user.getString("squaredPwd"));
        // The gesture becomes the default verification. Type 2 is also the type number used in the
        // `auther/2` path.
        assertEquals(2, user.getIntValue("defaultAuth"));
        settings.resume();
        // Once a gesture exists, the row offers reset instead of open.
        assertEquals(View.VISIBLE, controlRow(settings.get(), 1)
                .findViewById(R.id.setting_control_item_control_reset).getVisibility());
    }

    @Test
    public void gestureIsChangedAfterTheOldOne() {
        String phone = newVisitor("pass1234");
        setGesture(phone, "01258");
        ActivityController<OwnSettingActivity> settings = openSettings(phone);
        controlRow(settings.get(), 1).findViewById(R.id.setting_control_item_control_reset).performClick();
        settings.pause();
        OwnSettingGestureActivity old = next(settings.get(), OwnSettingGestureActivity.class);
        assertEquals("修改手势密码", text(old, R.id.gesture_title));

        draw(old, 0, 3, 6, 7, 8);
        assertEquals(old.getString(R.string.gesture_error), text(old, R.id.messageTv));
        assertFalse(old.isFinishing());
        // The right old gesture closes this screen and starts a new one in mode 3.
        draw(old, 0, 1, 2, 5, 8);
        assertTrue(old.isFinishing());
        OwnSettingGestureActivity fresh = next(old, OwnSettingGestureActivity.class);
        assertEquals(3, fresh.getIntent().getIntExtra("mode", 0));
        // In mode 3 the same pattern drawn twice is saved.
        draw(fresh, 0, 3, 6, 7, 8);
        draw(fresh, 0, 3, 6, 7, 8);
        waitFor(fresh::isFinishing);
        assertEquals("设置成功！", toast());
        assertEquals("03678", serverUser(PrefHelper.getUserId(fresh)).getString("squaredPwd"));
    }

    /** Mode 4, as the control screens start it when the gesture is the default. */
    @Test
    public void gestureIsCheckedBeforeACommand() {
        String phone = newVisitor("pass1234");
        setGesture(phone, "01258");
        signIn(phone, "pass1234", HomeManagerTouristActivity.class);
        OwnSettingGestureActivity check = start(OwnSettingGestureActivity.class,
                new Intent().putExtra("mode", 4));
        assertEquals("手势密码验证", text(check, R.id.gesture_title));

        // A four-cell stroke that differs from the stored gesture is refused, and the
        // application's gesture flag stays false.
        draw(check, 2, 5, 8, 7);
        assertEquals(check.getString(R.string.gesture_error), text(check, R.id.messageTv));
        assertFalse(SirunAppAplication.getInstance().ismIsGesture());
        draw(check, 0, 1, 2, 5, 8);
        assertTrue(check.isFinishing());
        assertTrue(SirunAppAplication.getInstance().ismIsGesture());
        // the control screen then authenticates with the held gesture, which the server checks
        assertTrue(authenticate(PrefHelper.getUserId(check), 2, "01258"));
        assertFalse(authenticate(PrefHelper.getUserId(check), 2, "2587"));
    }

    // ------------------------------------------------------------------ steps

    /** Signs the visitor in and opens settings from the own page. */
    static ActivityController<OwnSettingActivity> openSettings(String phone) {
        HomeManagerTouristActivity home = signIn(phone, "pass1234", HomeManagerTouristActivity.class);
        click(home, R.id.home_own_layout);
        // `follow` returns an `ActivityController`, so callers can pause and resume the settings
        // screen.
        page(home, HomeOwnTouristFragment.class).getView().findViewById(R.id.own_setting_view).performClick();
        return follow(home, OwnSettingActivity.class);
    }

    /** A row of the default verification list: 0 PIN, 1 gesture, 2 fingerprint. */
    static View controlRow(OwnSettingActivity settings, int position) {
        ListView list = settings.findViewById(R.id.own_setting_control_listview);
        // Asking the adapter for a row with a null convertView builds a new row from the adapter's
        // current state each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** Sets the account's gesture as the settings screen does (a second client). */
    static void setGesture(String phone, String pattern) {
        // Logs in directly with the fixed test password, so this helper works only for visitors
        // created with "pass1234".
        JSONObject login = new JSONObject();
        login.put("userName", phone);
        login.put("passWord", "pass1234");
        String userId = post("user/login", login).getJSONObject("srresult").getJSONObject("user").getString("userId");
        JSONObject body = new JSONObject();
        body.put("autherContext", pattern);
        // The assertion makes a refused save fail the test here, not later in a confusing check.
        assertTrue(post("user/" + userId + "/auther/2", body).getBooleanValue("srresult"));
    }

    static boolean authenticate(String userId, int type, String secret) {
        JSONObject body = new JSONObject();
        body.put("autherContext", secret);
        // Reads `authResult` inside `srresult`, which is true only when the server accepted the
        // secret.
        return post("user/" + userId + "/controlAuthenticate/" + type, body)
                .getJSONObject("srresult").getBooleanValue("authResult");
    }

    /** Draws a pattern through the given cells (0-8, row by row) with one finger stroke. */
    static void draw(OwnSettingGestureActivity screen, int... cells) {
        LockPatternView pad = screen.findViewById(R.id.lockPatternView);
        // The touch coordinates come from the view's size, so the pad must have been laid out.
        assertTrue("pattern pad not laid out", pad.getWidth() > 0);
        // Each cell is a third of the padded area. For a 300-pixel-wide pad with no padding, `cw`
        // is 100, and cell 5 (column 2, row 1) is touched at x=250, y=150 when the height is also
        // 300.
        float cw = (pad.getWidth() - pad.getPaddingLeft() - pad.getPaddingRight()) / 3f;
        float ch = (pad.getHeight() - pad.getPaddingTop() - pad.getPaddingBottom()) / 3f;
        long down = SystemClock.uptimeMillis();
        // The loop runs `cells.length` + 1 times, and `Math.min` repeats the last cell for the
        // final step. For cells 0,1,2 this sends DOWN at 0, MOVE at 1, MOVE at 2 and UP at 2. At
        // least one cell must be given, because an empty array would index -1.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = pad.getPaddingLeft() + cw * (cell % 3 + 0.5f);
            float y = pad.getPaddingTop() + ch * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 20 ms apart, so the pad sees a single stroke.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, y, 0);
            pad.dispatchTouchEvent(event);
            event.recycle();
        }
        // Running the main looper's pending work makes the screen's message update and finish
        // visible before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

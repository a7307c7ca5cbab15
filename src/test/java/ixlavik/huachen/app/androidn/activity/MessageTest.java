/*
 * Tests of the message list, its categories, the message detail screen and deletion, all run
 * against a stub server that keeps state across tests. pushMessage adds a message for user 1001
 * with a category, a title and a body. openMessages signs in, taps the first cell of the "mine"
 * tab, and builds the list activity from the captured Intent so that tests can pause and resume
 * it. The row helpers inflate rows through the adapter instead of reading on-screen children, so
 * every message counts, visible or not. The static helpers here are also used by ProblemTest.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

public class MessageTest extends AppTest {

    @Test
    public void listByCategoryOpensMessageAndMarksItRead() {
        // The nanoTime suffix makes the title unique, so messages left on the server by earlier
        // tests or runs cannot match it.
        String title = "年检提醒" + System.nanoTime();
        server.pushMessage("1001", 3, title, "您的爱车需要年检");
        ActivityController<OwnMessageActivity> list = openMessages();
        OwnMessageActivity page = list.get();
        // Before a message is opened, its row's read-marker view is hidden.
        assertEquals(View.GONE, row(page, title).findViewById(R.id.own_message_item_read).getVisibility());
        // The door-lock reminder is fixture data that sits in the unfiltered list, so its absence
        // later shows the category filter took effect.
        assertTrue(rowTitles(page).contains("车门未锁提醒"));

        click(page, R.id.own_message_category);
        assertEquals(View.VISIBLE, page.findViewById(R.id.own_message_hide_layout).getVisibility());
        ListView types = page.findViewById(R.id.own_message_category_listview);
        // The category list has four entries, and position 3 is the category that the type-3
        // message pushed above belongs to.
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(null, 3, 0);                     // 服务消息
        // Choosing a category reloads from the server behind a loading dialog, so the test waits
        // until the dialog closes.
        waitFor(() -> !page.getmLoadingDialog().isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.own_message_hide_layout).getVisibility());
        assertTrue(rowTitles(page).contains(title));
        assertFalse(rowTitles(page).contains("车门未锁提醒"));

        OwnMessageDetailActivity detail = openRow(page, title);
        // The body is shown in the view whose id ends in _time, and the category label, with three
        // trailing spaces, in the one ending in _content.
        assertEquals("您的爱车需要年检", text(detail, R.id.own_message_detail_time));
        assertEquals("服务消息   ", text(detail, R.id.own_message_detail_content));

        list.pause().resume();                                   // back on the list: it reloads, same category
        // After the reload the opened message's read marker becomes visible and carries a picture.
        waitFor(() -> row(page, title).findViewById(R.id.own_message_item_read).getVisibility() == View.VISIBLE);
        assertNotNull("no picture", row(page, title).findViewById(R.id.own_message_item_read).getBackground());
        assertFalse(rowTitles(page).contains("车门未锁提醒"));
    }

    @Test
    public void linkMessageOpensPageAndPlainTextOpensNothing() {
        // The body is an address on the stub server itself, so the page it opens can be loaded
        // during the test.
        String link = server.baseUrl() + "images/banner2.png";
        server.pushMessage("1001", 1, "活动通知", link);
        server.pushMessage("1001", 1, "系统升级", "系统将于今晚升级");
        OwnMessageActivity page = openMessages().get();

        OwnMessageDetailActivity plain = openRow(page, "系统升级");
        click(plain, R.id.own_message_detail_time);
        // A plain-text body starts nothing when tapped.
        assertNull(shadowOf(plain).getNextStartedActivity());

        OwnMessageDetailActivity detail = openRow(page, "活动通知");
        click(detail, R.id.own_message_detail_time);
        // A link body opens the web screen, titled with the message title and loading the body
        // address.
        MyUtilPolicePictureActivity web = next(detail, MyUtilPolicePictureActivity.class);
        assertEquals("活动通知", ((TextView) web.findViewById(R.id.actionbar_textview)).getText().toString());
        WebView view = web.findViewById(R.id.home_webview_webview);
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void longPressDeletesAfterConfirmOnly() {
        String title = "待删除" + System.nanoTime();
        server.pushMessage("1001", 2, title, "胎压偏低");
        OwnMessageActivity page = openMessages().get();

        // longPress checks that the listener consumed the press and that it opened no screen.
        longPress(page, title);
        dialogButton(R.id.dialog_cancle);
        assertTrue(rowTitles(page).contains(title));

        longPress(page, title);
        dialogButton(R.id.dialog_sure);
        // The toast and the removal of the row are awaited together because the deletion reaches
        // the server before the list updates.
        waitFor(() -> "删除成功！".equals(toast()) && !rowTitles(page).contains(title));
        // Only the chosen message goes; fixture messages stay.
        assertTrue(rowTitles(page).contains("车门未锁提醒"));
    }

    @Test
    public void detailDeletesMessage() {
        String title = "待删除" + System.nanoTime();
        server.pushMessage("1001", 3, title, "保养已完成");
        ActivityController<OwnMessageActivity> list = openMessages();
        OwnMessageDetailActivity detail = openRow(list.get(), title);

        click(detail, R.id.img_delete_message);
        dialogButton(R.id.dialog_sure);
        // Deleting from the detail screen shows the toast and closes that screen.
        waitFor(() -> "删除成功！".equals(toast()) && detail.isFinishing());

        // The list reloads on resume, which is why the deleted title disappears only after pause
        // and resume.
        list.pause().resume();
        waitFor(() -> !rowTitles(list.get()).contains(title));
    }

    /** Signs in and shows the home screen's "mine" tab. */
    static Fragment signInToOwnTab() {
        // Signing in starts the home screen from the sign-in screen; next asserts that type and
        // returns it.
        HomeManagerActivity home = next(signIn(), HomeManagerActivity.class);
        click(home, R.id.home_own_layout);
        // The shown tab is the fragment that is both added and marked visible to the user. An
        // AssertionError is thrown when no fragment qualifies.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isAdded()) {
                return f;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Signs in as the owner through the sign-in screen, as StartTest does. */
    public static LoginActivity signIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_user_text, "owner");
        type(login, R.id.login_pass_text, "owner1234");
        click(login, R.id.login_button_layout);
        // The wait ends once the sign-in screen has started another screen.
        waitFor(() -> screenStarted(login));
        return login;
    }

    /** The message list as the "mine" tab's first grid cell opens it, loaded. */
    static ActivityController<OwnMessageActivity> openMessages() {
        Fragment own = signInToOwnTab();
        GridView grid = own.getView().findViewById(R.id.own_gridview);
        // Grid position 0 is the messages entry; the started Intent is taken off the home
        // activity's shadow.
        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(own.getActivity()).getNextStartedActivity();
        assertEquals(OwnMessageActivity.class.getName(), intent.getComponent().getClassName());
        // Each call pops one started Intent, and the loop runs until none is left. Without it,
        // later next calls on the home screen would find these stale Intents first.
        while (shadowOf(own.getActivity()).getNextStartedActivity() != null) {
            // the home screen's permission requests
        }
        // The list is built from the captured Intent instead of following it, so callers get a
        // controller that can pause and resume it.
        ActivityController<OwnMessageActivity> list = Robolectric.buildActivity(OwnMessageActivity.class, intent).setup();
        // Loading is over only once the adapter is set and the loading dialog is gone; the adapter
        // alone may still hold stale data.
        waitFor(() -> ((ListView) list.get().findViewById(R.id.own_message_listview)).getAdapter() != null
                && !list.get().getmLoadingDialog().isShowing());
        return list;
    }

    static List<String> rowTitles(OwnMessageActivity page) {
        ListView list = page.findViewById(R.id.own_message_listview);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to recycle inflates a fresh row each time, so this costs a full
            // inflation per message on every call.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.own_message_item_title));
        }
        return titles;
    }

    static View row(OwnMessageActivity page, String title) {
        ListView list = page.findViewById(R.id.own_message_listview);
        // The title must be in the list; indexOf otherwise gives -1 as the position.
        return list.getAdapter().getView(rowTitles(page).indexOf(title), null, list);
    }

    static OwnMessageDetailActivity openRow(OwnMessageActivity page, String title) {
        ListView list = page.findViewById(R.id.own_message_listview);
        // The click passes the inflated row and its position, as a real tap on that row would.
        list.performItemClick(row(page, title), rowTitles(page).indexOf(title), 0);
        OwnMessageDetailActivity detail = next(page, OwnMessageDetailActivity.class);
        waitFor(() -> !detail.getmLoadingDialog().isShowing());
        return detail;
    }

    static void longPress(OwnMessageActivity page, String title) {
        ListView list = page.findViewById(R.id.own_message_listview);
        int position = rowTitles(page).indexOf(title);
        // The long-click listener is called directly; true means it handled the press.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(page, title), position, 0));
        // peek is used so that no started Intent is consumed when nothing should have started.
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    /** Taps a button of the confirm dialog shown last. */
    static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The content text is checked so that this helper acts only on the delete confirmation
        // dialog.
        assertEquals("确定要删除吗？", text(dialog.findViewById(R.id.dialog_layout), R.id.dialog_content));
        dialog.findViewById(id).performClick();
        // Either button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    /** The id of the message a push body carries. */
    static String messageId(String push) {
        // The push is JSON whose body.text is itself a JSON string. For example,
        // {"body":{"text":"{\"id\":\"42\"}"}} gives "42".
        return JSON.parseObject(JSON.parseObject(push).getJSONObject("body").getString("text")).getString("id");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

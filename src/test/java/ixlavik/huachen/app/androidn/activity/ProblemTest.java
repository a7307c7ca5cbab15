/*
 * Tests of the common-problem list and of the problem detail screen, reusing MessageTest's
 * sign-in, text and confirm-dialog helpers. The first test walks from the "mine" tab to the
 * problem list and opens its second entry. The second test starts the detail screen directly, once
 * with a message id and type and once with a whole message object, and deletes through the confirm
 * dialog. Deleting the same id twice shows how a message the server no longer holds is handled.
 */
package ixlavik.huachen.app.androidn.activity;

import static ixlavik.huachen.app.androidn.activity.MessageTest.dialogButton;
import static ixlavik.huachen.app.androidn.activity.MessageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.domian.MessageDomain;

public class ProblemTest extends AppTest {

    @Test
    public void commonProblemsListAndOpenOne() {
        Fragment own = MessageTest.signInToOwnTab();
        own.getView().findViewById(R.id.own_problem_layout).performClick();
        OwnProblemActivity page = next(own.getActivity(), OwnProblemActivity.class);
        // The problem list reuses the message list's view id.
        ListView list = page.findViewById(R.id.own_message_listview);
        waitFor(() -> list.getAdapter() != null);
        // The server's fixture holds four problems.
        assertEquals(4, list.getAdapter().getCount());
        android.view.View second = list.getAdapter().getView(1, null, list);
        // Numbers are one-based, so position 1 shows "2.".
        assertEquals("2.", text(second, R.id.txt_problem_num));
        assertEquals("如何修改控车PIN码？", text(second, R.id.txt_problem_title));

        list.performItemClick(second, 1, 0);
        CommonProblemDetailActivity detail = next(page, CommonProblemDetailActivity.class);
        assertEquals("常见问题", text(detail, R.id.actionbar_textview));
        assertEquals("进入“我的”-“管控密码设置”，验证手机号后输入新的4位PIN码。", text(detail, R.id.txt_problem_findpwd));
    }

    /** Nothing in the app starts this screen; it is started with the extras the message list gives. */
    @Test
    public void problemDetailShowsAndDeletesMessageOnce() {
        MessageTest.signIn();
        // pushMessage returns the push body, from which messageId takes the id the server
        // assigned.
        String id = MessageTest.messageId(server.pushMessage("1001", 2, "车窗提醒", "车窗未关"));
        // The type travels as the string "2", although the push was sent with the integer 2.
        Intent intent = new Intent().putExtra("message_id", id).putExtra("message_type", "2");
        OwnProblemDetailActivity detail = start(OwnProblemDetailActivity.class, intent);
        // The message is loaded from the server by id, so the body appears only after a wait.
        waitFor(() -> "车窗未关".equals(text(detail, R.id.own_message_detail_time)));
        // Type 2 is shown as its label followed by three spaces.
        assertEquals("车辆提醒   ", text(detail, R.id.own_message_detail_content));

        click(detail, R.id.img_delete_message);
        dialogButton(R.id.dialog_sure);
        waitFor(() -> "删除成功！".equals(toast()) && detail.isFinishing());

        // The same message again: the server no longer holds it
        OwnProblemDetailActivity again = start(OwnProblemDetailActivity.class, intent);
        click(again, R.id.img_delete_message);
        dialogButton(R.id.dialog_sure);
        // The second delete of the same id fails, and the screen stays open so the user can retry.
        waitFor(() -> "删除失败，请重试！".equals(toast()));
        assertFalse(again.isFinishing());

        // the whole message in the extra, without its id: the shown message is deleted
        MessageDomain message = new MessageDomain();
        message.setId(MessageTest.messageId(server.pushMessage("1001", 2, "车门提醒", "车门未锁")));
        message.setMessageType(2);
        message.setContent("车门未锁");
        // The creation time is given as milliseconds in a string.
        message.setCreateTime("" + System.currentTimeMillis());
        OwnProblemDetailActivity whole = start(OwnProblemDetailActivity.class, new Intent().putExtra("message_domain", message));
        // No wait is needed here because the message comes with the Intent instead of being
        // fetched.
        assertEquals("车门未锁", text(whole, R.id.own_message_detail_time));
        click(whole, R.id.img_delete_message);
        dialogButton(R.id.dialog_sure);
        waitFor(() -> "删除成功！".equals(toast()) && whole.isFinishing());
    }
}

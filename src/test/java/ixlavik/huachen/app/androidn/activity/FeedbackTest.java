/*
 * Checks the feedback screen, started here with an empty intent after the owner signs in. A
 * 200-character text is accepted, closes the screen and ends up as the last feedback the server
 * holds for 1001. Empty text and 201 characters are each refused with a toast, the screen stays
 * open and the server's count does not change.
 */
package ixlavik.huachen.app.androidn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;

/** Feedback about the app (OwnFacebookActivity, opened from the about screen without extras). */
public class FeedbackTest extends AppTest {

    @Test
    public void sendsFeedbackOfUpTo200Characters() {
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        // 200 copies of one character is exactly the limit.
        String text = String.join("", Collections.nCopies(200, "好"));
        OwnFacebookActivity feedback = start(OwnFacebookActivity.class, new Intent());
        type(feedback, R.id.own_facebook_text, text);
        click(feedback, R.id.own_facebook_commit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
        // Only the last entry is compared, so feedback already held for 1001 does not matter.
        List<String> held = server.feedback("1001");
        assertEquals(text, held.get(held.size() - 1));
    }

    @Test
    public void refusesEmptyOrOverLongText() {
        assertTrue(ForgetPassTest.signIn("owner", "owner1234"));
        // The count taken first lets the check hold no matter what earlier tests stored.
        int before = server.feedback("1001").size();
        OwnFacebookActivity feedback = start(OwnFacebookActivity.class, new Intent());
        click(feedback, R.id.own_facebook_commit);
        assertEquals("请输入遇到的困难或建议", toast());
        type(feedback, R.id.own_facebook_text, String.join("", Collections.nCopies(201, "a")));
        click(feedback, R.id.own_facebook_commit);
        assertEquals("最多输入200个字符", toast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, server.feedback("1001").size());
    }
}

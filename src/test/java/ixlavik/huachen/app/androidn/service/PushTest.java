/*
 * Follows a push message from the push agent to a posted notification, then to the message detail
 * screen, where the message is deleted. Each delivered message starts MyPushIntentService. handOn
 * checks that start and runs the service by hand, since Robolectric only records it. Notifications
 * are read back from the manager's shadow by id 1.
 */
package ixlavik.huachen.app.androidn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.umeng.message.PushAgent;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ixlavik.huachen.app.androidn.AppTest;
import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.activity.MessageTest;
import ixlavik.huachen.app.androidn.activity.OwnMessageDetailActivity;

public class PushTest extends AppTest {

    @Test
    public void pushPostsNotificationThatOpensAndDeletesMessage() {
        Application app = RuntimeEnvironment.getApplication();
        MessageTest.signIn();                                    // binds the push alias
        PushAgent agent = PushAgent.getInstance(app);
        // Signing in must leave 1001 as the only alias of type userId.
        assertEquals(Collections.singletonList("1001"), agent.getAliases("userId"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        agent.deliverMessage("{\"msg_id\":\"x\"}");              // no body: dropped
        handOn(app);
        // A message without a body posts nothing under id 1.
        assertNull(shadowOf(notifications).getNotification(1));

        // The title and text given here are what the notification must show.
        agent.deliverMessage(server.pushMessage("1001", 2, "胎压提醒", "左前轮胎压偏低"));
        handOn(app);
        Notification n = shadowOf(notifications).getNotification(1);
        assertEquals("胎压提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("左前轮胎压偏低", shadowOf(n).getContentText().toString());

        // getSavedIntent gives the intent held in the notification's PendingIntent, so the detail
        // screen is built from exactly what a tap would open.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        OwnMessageDetailActivity detail = Robolectric.buildActivity(OwnMessageDetailActivity.class, open).setup().get();
        // The view with this id shows the message body.
        assertEquals("左前轮胎压偏低", ((TextView) detail.findViewById(R.id.own_message_detail_time)).getText().toString());
        click(detail, R.id.img_delete_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        // Deletion finishes asynchronously, so the test waits for both the toast and the activity
        // finishing.
        waitFor(() -> "删除成功！".equals(toast()) && detail.isFinishing());
    }

    /** Runs the push service for the start the push stand-in made, as the system would. */
    private static void handOn(Application app) {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyPushIntentService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, handing the recorded intent to the
        // service.
        Robolectric.buildService(MyPushIntentService.class, start).create().startCommand(0, 1);
    }
}

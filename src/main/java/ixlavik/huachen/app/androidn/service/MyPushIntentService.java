/*
 * Turns an incoming push message into a system notification that opens the message detail screen.
 * The "body" extra is parsed as JSON into a UMessage, and that message's text is parsed again with
 * fastjson into a MessageDomain. The MessageDomain is packed into the notification's tap intent,
 * and its content becomes the notification text. Any exception from parsing or building is caught
 * and only logged, so a malformed message produces no notification.
 */
package ixlavik.huachen.app.androidn.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import ixlavik.huachen.app.androidn.R;
import ixlavik.huachen.app.androidn.activity.OwnMessageDetailActivity;
import ixlavik.huachen.app.androidn.domian.MessageDomain;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {

    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //取得消息体
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            UmLog.d(TAG, "message=" + message);    //消息体
            UmLog.d(TAG, "custom=" + msg.custom);    //自定义消息的内容
            UmLog.d(TAG, "title=" + msg.title);    //通知标题
            UmLog.d(TAG, "text=" + msg.text);    //通知内容

            // The notification text is itself expected to be a JSON object matching MessageDomain.
            MessageDomain messageDomain = com.alibaba.fastjson.JSONObject.parseObject(msg.text, MessageDomain.class);


            messageDomain.getText();

            String text = messageDomain.getContent();

            Intent intent1 = new Intent(context, OwnMessageDetailActivity.class);

            Bundle bundle = new Bundle();
            // The detail screen receives the whole object as a Serializable under the key
            // "message_domain".
            bundle.putSerializable("message_domain", messageDomain);
            intent1.putExtras(bundle);

            // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses
            // an existing detail screen in the task instead of stacking another.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 is the same for every message, so CANCEL_CURRENT drops the previous
            // pending intent and the notification always carries the newest message's extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);

            // 下面的代码将根据新消息的内容，发送系统通知给用户。
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(msg.title)
                    .setContentText(text)
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .getNotification();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // The fixed id 1 means each new message replaces the previous notification instead of
            // adding another.
            notificationManager.notify(1, notification);

            // The flag is fixed at true, so each handled message is recorded as a click with
            // UTrack.
            boolean isClickOrDismissed = true;//自定义消息的点击统计
            if (isClickOrDismissed) {
                //自定义消息的点击统计
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //自定义消息的忽略统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
        } catch (Exception e) {
            // Only the exception message is logged.
            UmLog.e(TAG, e.getMessage());
        }
    }
}

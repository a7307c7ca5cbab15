// Stand-in for the Umeng push SDK (com.umeng.message), not the real library: the push cloud
// service can't be reached or rebuilt here and the served SDK needs native libraries.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message, read from the SDK's message JSON:
 * {"msg_id": "...", "display_type": "custom", "body": {"title": "...", "text": "...", "custom": "..."}}.
 * A message without "body" throws JSONException.
 */
public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}

// Stand-in for UMeng push (com.umeng.message.entity): a push message parsed from UMeng's JSON
// ({"msg_id", "display_type": "notification"|"custom", "body": {title, text, ticker, after_open, url, activity,
// custom, ...}, "extra": {...}}). Java with public fields, as in the SDK, so Kotlin sees platform types.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String ticker;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra;
    private final JSONObject raw;

    /**
     * Only the fields above are read; the SDK's UMessage also parses body keys such as sound, img
     * and the play_sound, play_vibrate and play_lights flags, which this stub drops.
     */
    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.getJSONObject("body");
        ticker = body.optString("ticker", null);
        title = body.optString("title", null);
        text = body.optString("text", null);
        after_open = body.optString("after_open", null);
        url = body.optString("url", null);
        activity = body.optString("activity", null);
        custom = body.optString("custom", null);
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = extraJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}

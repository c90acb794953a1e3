/*
 * Stand-in for RongCloud's io.rong.imlib.model.MessageContent (not served): the body of a message.
 * Each kind encodes itself to JSON bytes (encode) and is rebuilt from them by its (byte[])
 * constructor; its kind is named by its @MessageTag.
 */
package io.rong.imlib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class MessageContent {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();

    /** The JSON fields as bytes, with the sender's user info when there is one. */
    protected byte[] encode(JSONObject json) {
        try {
            if (userInfo != null) {
                json.put("user", new JSONObject().put("id", userInfo.getUserId())
                        .put("name", userInfo.getName())
                        .put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The JSON object the bytes hold; the user info in it is taken over. */
    protected JSONObject decode(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                String portrait = user.optString("portrait");
                userInfo = new UserInfo(user.optString("id"), user.optString("name"),
                        portrait.isEmpty() ? null : android.net.Uri.parse(portrait));
            }
            return json;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

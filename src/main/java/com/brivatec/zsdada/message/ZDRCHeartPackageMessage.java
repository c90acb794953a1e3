package com.brivatec.zsdada.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fight's heartbeat: each side sends one to the fight group every few seconds, so the other
 * side can tell the opponent is still connected. Registered with RongIM in App; not stored.
 */
@MessageTag(value = "ZD:HeartPackage", flag = MessageTag.NONE)
public class ZDRCHeartPackageMessage extends MessageContent {

    private String content;
    private String extra;

    public static ZDRCHeartPackageMessage obtain(String content) {
        ZDRCHeartPackageMessage message = new ZDRCHeartPackageMessage();
        message.content = content;
        return message;
    }

    private ZDRCHeartPackageMessage() {
    }

    public ZDRCHeartPackageMessage(byte[] data) {
        JSONObject json = decode(data);
        content = json.optString("content");
        extra = json.optString("extra", null);
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("content", content).putOpt("extra", extra));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

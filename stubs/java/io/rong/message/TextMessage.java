/* Stand-in for RongCloud's io.rong.message.TextMessage (not served): a text, with an extra. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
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

    /**
     * The text can be set only through obtain or the bytes constructor, unlike RongCloud's
     * TextMessage, which also has setContent.
     */
    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

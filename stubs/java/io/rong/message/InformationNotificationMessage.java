/* Stand-in for RongCloud's io.rong.message.InformationNotificationMessage (not served): a grey notice line in a chat. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {

    /**
     * Only the notice text is kept, unlike RongCloud's class, which also carries an extra string
     * with its own getter and setter.
     */
    private String message;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage content = new InformationNotificationMessage();
        content.message = message;
        return content;
    }

    private InformationNotificationMessage() {
    }

    public InformationNotificationMessage(byte[] data) {
        message = decode(data).optString("message");
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMessage() {
        return message;
    }
}

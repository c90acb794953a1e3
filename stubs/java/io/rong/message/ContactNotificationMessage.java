/*
 * Stand-in for RongCloud's io.rong.message.ContactNotificationMessage (not served): a friend
 * request or answer (operation) from one user to another.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag("RC:ContactNtf")
public class ContactNotificationMessage extends MessageContent {

    private String operation;
    private String sourceUserId;
    private String targetUserId;
    private String message;

    public static ContactNotificationMessage obtain(String operation, String sourceUserId, String targetUserId, String message) {
        ContactNotificationMessage content = new ContactNotificationMessage();
        content.operation = operation;
        content.sourceUserId = sourceUserId;
        content.targetUserId = targetUserId;
        content.message = message;
        return content;
    }

    private ContactNotificationMessage() {
    }

    public ContactNotificationMessage(byte[] data) {
        JSONObject json = decode(data);
        operation = json.optString("operation");
        sourceUserId = json.optString("sourceUserId");
        targetUserId = json.optString("targetUserId");
        message = json.optString("message");
    }

    @Override
    public byte[] encode() {
        try {
            return encode(new JSONObject().put("operation", operation).put("sourceUserId", sourceUserId)
                    .put("targetUserId", targetUserId).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the operation can be read back here, unlike RongCloud's class, which also has getters
     * for the source and target user ids and the message.
     */
    public String getOperation() {
        return operation;
    }
}

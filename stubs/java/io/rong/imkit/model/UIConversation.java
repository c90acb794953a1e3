/* Stand-in for RongCloud's io.rong.imkit.model.UIConversation (not served): one row of the conversation list. */
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {

    private final Conversation conversation;

    public UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    /** The user's or the discussion's name as this device knows it, else the target id. */
    public String getUIConversationTitle() {
        String name = RongIMClient.getInstance().getConversationTitle(conversation.getConversationType(), conversation.getTargetId());
        return name != null ? name : conversation.getTargetId();
    }
}

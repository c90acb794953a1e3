/*
 * Stand-in for RongCloud's io.rong.imlib.model.Conversation (not served): one chat on the
 * device (a type and a target id) and its latest message.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Only these three types exist in this stub; RongCloud's ConversationType also has others,
         * such as CHATROOM and SYSTEM.
         */
        PRIVATE("private"), DISCUSSION("discussion"), GROUP("group");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private Message latest;

    public Conversation(ConversationType conversationType, String targetId, Message latest) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latest = latest;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getLatestMessage() {
        return latest == null ? null : latest.getContent();
    }

    public Message getLatest() {
        return latest;
    }

    public String getSenderUserId() {
        return latest == null ? null : latest.getSenderUserId();
    }

    public long getSentTime() {
        return latest == null ? 0 : latest.getSentTime();
    }
}

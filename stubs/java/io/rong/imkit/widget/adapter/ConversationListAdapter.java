/* Stand-in for RongCloud's io.rong.imkit.widget.adapter.ConversationListAdapter (not served): rows of title and latest message. */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setConversations(List<UIConversation> list) {
        conversations.clear();
        conversations.addAll(list);
        notifyDataSetChanged();
    }

    /** What a message shows as in a list or a chat. */
    public static String summary(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            return ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ContactNotificationMessage) {
            return "AcceptResponse".equals(((ContactNotificationMessage) content).getOperation()) ? "好友请求已通过" : "请求添加你为好友";
        } else if (content instanceof CommandMessage) {
            return ((CommandMessage) content).getName();
        }
        return "";
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row shows only the title and a text summary of the latest message, unlike RongCloud's
     * own adapter, which also shows the portrait, the time and the unread count.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(30, 24, 30, 24);
            TextView title = new TextView(context);
            title.setTextSize(17);
            title.setTextColor(Color.BLACK);
            TextView latest = new TextView(context);
            latest.setTextSize(14);
            latest.setTextColor(Color.GRAY);
            latest.setSingleLine(true);
            row.addView(title);
            row.addView(latest);
        }
        UIConversation conversation = getItem(position);
        ((TextView) row.getChildAt(0)).setText(conversation.getUIConversationTitle());
        ((TextView) row.getChildAt(1)).setText(summary(conversation.getMessageContent()));
        return row;
    }
}

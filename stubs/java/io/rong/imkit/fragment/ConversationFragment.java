/*
 * Stand-in for RongCloud's io.rong.imkit.fragment.ConversationFragment (not served): one chat
 * (rong://pkg/conversation/<type>?targetId=…): its messages as stored on this device, refreshed as
 * they come, and an input that sends a TextMessage, told to the app's RongIM.OnSendMessageListener.
 */
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private ArrayAdapter<Message> adapter;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(java.util.Locale.ROOT));
        targetId = uri.getQueryParameter("targetId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getContext());
        list.setDivider(null);
        adapter = new ArrayAdapter<Message>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView line = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                Message message = getItem(position);
                line.setPadding(30, 16, 30, 16);
                line.setTextSize(16);
                line.setText(ConversationListAdapter.summary(message.getContent())
                        + (message.getSentStatus() == Message.SentStatus.FAILED ? "（发送失败）" : ""));
                if (message.getContent() instanceof InformationNotificationMessage) {
                    line.setGravity(Gravity.CENTER);
                    line.setTextColor(Color.GRAY);
                    line.setTextSize(13);
                } else {
                    boolean mine = message.getMessageDirection() == Message.MessageDirection.SEND;
                    String sender = RongIMClient.getInstance().getConversationTitle(Conversation.ConversationType.PRIVATE, message.getSenderUserId());
                    if (!mine && type != Conversation.ConversationType.PRIVATE && sender != null) {
                        line.setText(sender + "：" + line.getText());
                    }
                    line.setGravity(mine ? Gravity.END : Gravity.START);
                    line.setTextColor(mine ? Color.rgb(0, 90, 160) : Color.BLACK);
                }
                return line;
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout input = new LinearLayout(getContext());
        final EditText text = new EditText(getContext());
        text.setHint("输入消息");
        Button send = new Button(getContext());
        send.setText("发送");
        input.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        input.addView(send);
        root.addView(input);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = text.getText().toString();
                if (typed.trim().isEmpty()) {
                    return;
                }
                text.setText("");
                // Only plain text can be sent from this input, whereas the SDK's conversation
                // screen also offers voice, pictures and other message kinds.
                send(Message.obtain(targetId, type, TextMessage.obtain(typed)));
            }
        });
        RongIMClient.getInstance().addChangeListener(refresh);
        refresh();
        return root;
    }

    private void send(Message message) {
        final RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                if (listener != null) listener.onSent(message, null);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // Whatever RongIMClient error ended the send, the app's listener is told UNKNOWN
                // here; the SDK passes a code for the cause, such as not being in the discussion.
                if (listener != null) listener.onSent(message, RongIM.SentMessageErrorCode.UNKNOWN);
            }
        });
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeChangeListener(refresh);
        super.onDestroyView();
    }

    private void refresh() {
        List<Message> messages = RongIMClient.getInstance().getHistoryMessages(type, targetId);
        adapter.clear();
        adapter.addAll(messages);
    }
}

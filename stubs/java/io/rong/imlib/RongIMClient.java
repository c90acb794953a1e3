/*
 * Stand-in for RongCloud's io.rong.imlib.RongIMClient (not served). It keeps this device's
 * conversations and messages in memory, sends through the stub server's IM relay (the host of
 * the system property "zsdada.api", paths /im/...), fetches what was sent to this user on a
 * background thread every half second, and calls the listeners the app registered on the main
 * thread. The connect token is the user's rctoken; the relay answers with the user id.
 */
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RongIMClient {

    /**
     * Only three codes exist here, so every network failure or relay refusal is reported as one of
     * them; the SDK's ErrorCode has a separate code for each of many causes.
     */
    public enum ErrorCode { RC_NET_UNAVAILABLE, RC_MSG_SEND_FAIL, NOT_IN_DISCUSSION }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode e);
    }

    public interface ConnectionStatusListener {
        /**
         * Three states only: a refused token and a failed fetch both end in DISCONNECTED, with no
         * state such as the SDK's TOKEN_INCORRECT or KICKED_OFFLINE_BY_OTHER_CLIENT.
         */
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many messages of the same fetch are still to come. */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient instance = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<Message>> store = new LinkedHashMap<>();
    private Handler main;
    private Context context;
    private ExecutorService sender;
    private Thread poller;
    private String token;
    private String userId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private int nextMessageId = 1;
    private UserInfo currentUserInfo;
    private final Map<String, String> names = new HashMap<>();

    static {
        registerMessageType(io.rong.message.TextMessage.class);
        registerMessageType(io.rong.message.CommandMessage.class);
        registerMessageType(io.rong.message.ContactNotificationMessage.class);
        registerMessageType(io.rong.message.InformationNotificationMessage.class);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Starts afresh for this process: no user, nothing stored. */
    public static void init(Context context) {
        instance.stop();
        synchronized (instance) {
            // Every init drops all history held in memory, unlike the SDK, which keeps messages in
            // a local database across restarts.
            instance.store.clear();
            instance.changeListeners.clear();
        }
        instance.context = context.getApplicationContext();
        instance.main = new Handler(Looper.getMainLooper());
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = instance;
        client.stop();
        client.sender = Executors.newSingleThreadExecutor();
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        client.sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("/im/connect", "token", token);
                    if (answer.optInt("status") != 1) {
                        client.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        client.onMain(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onTokenIncorrect();
                            }
                        });
                        return;
                    }
                    final String id = answer.getJSONObject("result").getString("userid");
                    synchronized (client) {
                        // A different user's connect wipes the held history, so switching back
                        // later starts empty; the SDK keeps a separate store for each user, so
                        // that user's history returns.
                        if (!id.equals(client.userId)) {
                            client.store.clear();
                        }
                        client.userId = id;
                        client.token = token;
                    }
                    client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    client.startPolling();
                    client.onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(id);
                        }
                    });
                } catch (Exception e) {
                    client.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    client.fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
        return client;
    }

    /** Who this user is: attached to every message sent, so the others see the name. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** A private chat's: the name the user's messages came with; a discussion's: its name; else null. */
    public synchronized String getConversationTitle(Conversation.ConversationType type, String targetId) {
        return names.get(key(type, targetId));
    }

    public String getCurrentUserId() {
        return userId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Stops fetching and forgets the user; what is stored on the device stays until another user connects. */
    public void logout() {
        stop();
        token = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    // ---- sending ----

    public void sendMessage(final Message message, final String pushContent, final String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        if (message.getContent().getUserInfo() == null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        keep(message);
        if (callback != null) callback.onAttached(message);
        if (token == null || sender == null) {
            sendFailed(message, callback, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        final String content = new String(message.getContent().encode(), StandardCharsets.UTF_8);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post("/im/send", "token", token,
                            "type", message.getConversationType().getName(), "target", message.getTargetId(),
                            "objectname", message.getObjectName(), "content", content,
                            "pushcontent", pushContent, "pushdata", pushData);
                    if (answer.optInt("status") != 1) {
                        sendFailed(message, callback, ErrorCode.RC_MSG_SEND_FAIL);
                        return;
                    }
                    message.setSentStatus(Message.SentStatus.SENT);
                    changed();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(message);
                        }
                    });
                } catch (Exception e) {
                    sendFailed(message, callback, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    private void sendFailed(final Message message, final IRongCallback.ISendMessageCallback callback, final ErrorCode code) {
        message.setSentStatus(Message.SentStatus.FAILED);
        changed();
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(message, code);
            }
        });
    }

    /** Stores a message on the device as if it had come in; nothing is sent. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      final ResultCallback<Message> callback) {
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        keep(message);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(message);
            }
        });
    }

    // ---- what is stored on the device ----

    public void getConversationList(final ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        final List<Conversation> list = getConversationList(types);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(list);
            }
        });
    }

    /** The conversations of these types (all when none is given), the latest first. */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (List<Message> messages : store.values()) {
            // A conversation whose messages were all deleted drops out of this list. The SDK keeps
            // such a conversation listed after its messages are cleared, until it is removed.
            if (messages.isEmpty()) {
                continue;
            }
            Message latest = messages.get(messages.size() - 1);
            if (wanted.isEmpty() || wanted.contains(latest.getConversationType())) {
                list.add(new Conversation(latest.getConversationType(), latest.getTargetId(), latest));
            }
        }
        // Sorts by latest message time alone, with no pinned conversations first and no unread
        // counts, both of which the SDK's conversation list carries.
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    /** The messages of one conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = store.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            // The conversation's messages go with it here; the SDK's removeConversation only takes
            // the conversation off the list and leaves its messages stored.
            removed = store.remove(key(type, targetId)) != null;
        }
        changed();
        succeed(callback, removed);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            List<Message> messages = store.get(key(type, targetId));
            if (messages != null) {
                messages.clear();
            }
        }
        changed();
        succeed(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (List<Message> messages : store.values()) {
                for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                    int id = it.next().getMessageId();
                    for (int wanted : messageIds) {
                        if (id == wanted) {
                            it.remove();
                        }
                    }
                }
            }
        }
        changed();
        succeed(callback, true);
    }

    /** Runs the listener on the main thread whenever what is stored changes (the screens' refresh). */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    // ---- discussions (kept by the relay) ----

    public void createDiscussion(final String name, List<String> userIds, final CreateDiscussionCallback callback) {
        final StringBuilder members = new StringBuilder();
        for (String id : userIds) {
            members.append(members.length() > 0 ? "," : "").append(id);
        }
        call(callback, new Request<String>() {
            @Override
            public String run(JSONObject result) {
                synchronized (RongIMClient.this) {
                    names.put(key(Conversation.ConversationType.DISCUSSION, result.optString("id")), name);
                }
                return result.optString("id");
            }
        }, "/im/discussion/create", "token", token, "name", name, "members", members.toString());
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        call(callback, new Request<Discussion>() {
            @Override
            public Discussion run(JSONObject result) {
                List<String> members = new ArrayList<>();
                JSONArray array = result.optJSONArray("members");
                for (int i = 0; array != null && i < array.length(); i++) {
                    members.add(array.optString(i));
                }
                return new Discussion(result.optString("name"), members);
            }
        }, "/im/discussion/get", "token", token, "id", discussionId);
    }

    public void quitDiscussion(final String discussionId, final OperationCallback callback) {
        call(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                removeConversation(Conversation.ConversationType.DISCUSSION, discussionId, null);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(ErrorCode e) {
                if (callback != null) callback.onError(e);
            }
        }, new Request<Object>() {
            @Override
            public Object run(JSONObject result) {
                return result;
            }
        }, "/im/discussion/quit", "token", token, "id", discussionId);
    }

    private interface Request<T> {
        T run(JSONObject result) throws Exception;
    }

    private <T> void call(final ResultCallback<T> callback, final Request<T> request, final String path, final String... fields) {
        if (sender == null) {
            fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = post(path, fields);
                    if (answer.optInt("status") != 1) {
                        // Every refusal from the relay on these calls, the create call included,
                        // is reported as NOT_IN_DISCUSSION, whereas the SDK's callbacks carry a
                        // code for the actual cause.
                        fail(callback, ErrorCode.NOT_IN_DISCUSSION);
                        return;
                    }
                    JSONObject result = answer.optJSONObject("result");
                    final T value = request.run(result == null ? new JSONObject() : result);
                    succeed(callback, value);
                } catch (Exception e) {
                    fail(callback, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    // ---- fetching ----

    private void startPolling() {
        final String me = userId;
        final String myToken = token;
        final SharedPreferences prefs = context.getSharedPreferences("rongim", Context.MODE_PRIVATE);
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        long after = prefs.getLong("last_" + me, 0);
                        JSONObject answer = post("/im/fetch", "token", myToken, "after", String.valueOf(after));
                        if (Thread.currentThread().isInterrupted()) {
                            return; // stopped meanwhile: neither these messages nor this status are the new user's
                        }
                        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        JSONArray list = answer.optJSONArray("result");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            received(item, list.length() - 1 - i);
                            prefs.edit().putLong("last_" + me, item.getLong("id")).commit();
                        }
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException stop) {
                            return;
                        }
                    }
                }
            }
        }, "rongim-fetch");
        poller.setDaemon(true);
        poller.start();
    }

    private void received(JSONObject item, final int left) throws Exception {
        Class<? extends MessageContent> type = types.get(item.getString("objectname"));
        // Kinds that were never registered are dropped without reaching the store or the receive
        // listener; the SDK instead delivers them as an UnknownMessage.
        if (type == null) {
            return;
        }
        MessageContent content = type.getConstructor(byte[].class)
                .newInstance((Object) item.getString("content").getBytes(StandardCharsets.UTF_8));
        final Message message = Message.obtain(item.getString("target"),
                Conversation.ConversationType.valueOf(item.getString("type").toUpperCase(java.util.Locale.ROOT)), content);
        message.setSenderUserId(item.getString("sender"));
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(item.getLong("time"));
        synchronized (this) {
            if (content.getUserInfo() != null && content.getUserInfo().getName() != null) {
                names.put(key(Conversation.ConversationType.PRIVATE, message.getSenderUserId()), content.getUserInfo().getName());
            }
            if (item.has("targetname")) {
                names.put(key(message.getConversationType(), message.getTargetId()), item.getString("targetname"));
            }
        }
        keep(message);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (receiveListener != null) receiveListener.onReceived(message, left);
            }
        });
    }

    // ---- helpers ----

    /** Stores the message when its kind is kept (commands are not), and gives it its local id. */
    private void keep(Message message) {
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) {
                return;
            }
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> messages = store.get(key);
            if (messages == null) {
                messages = new ArrayList<>();
                store.put(key, messages);
            }
            messages.add(message);
        }
        changed();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private void changed() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : changeListeners) {
                    listener.run();
                }
            }
        });
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        onMain(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) statusListener.onChanged(newStatus);
            }
        });
    }

    private <T> void succeed(final ResultCallback<T> callback, final T value) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(value);
            }
        });
    }

    private void fail(final ResultCallback<?> callback, final ErrorCode code) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(code);
            }
        });
    }

    /** Runs now when on the main thread, else posts to it. */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    private void stop() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        if (sender != null) {
            sender.shutdown();
            sender = null;
        }
    }

    /** Posts the form fields to the relay and returns its JSON answer. */
    private static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
        }
        String api = System.getProperty("zsdada.api", "https://www.api-host.example");
        HttpURLConnection conn = (HttpURLConnection) new URL(api + path).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(bytes.toString("UTF-8"));
    }
}

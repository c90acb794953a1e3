/*
 * Drives the app's chat screens end to end under Robolectric against the stub server from
 * TestServer, with one device switching between freshly registered users. Each switch rewrites the
 * shared App user info and reconnects to RongIM. A test registers users through SealAction and
 * signs one in. It then acts through the real conversation, list and friend-selection activities
 * or through direct RongIM sends, signs another user in, and checks what arrived. View lookups
 * walk the whole decor tree through all, and each asynchronous step is gated on a condition handed
 * to TestServer.waitFor.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.SealAction;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.IRongCallback;
import io.rong.message.CommandMessage;
import io.rong.message.ContactNotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** The messaging jobs: users on one stub server, switching this device from one to the other. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingJobsTest {

    /**
     * Rebuilt before each test on the Robolectric application; newUser registers through it.
     */
    private SealAction action;

    @Before
    public void setUp() throws Exception {
        // Called before the SealAction is built; the returned server is not kept here.
        TestServer.get();
        action = new SealAction(RuntimeEnvironment.getApplication());
    }

    /** Registers a new user; returns {userid, rctoken, token}. */
    private String[] newUser(String nickname) throws Exception {
        // The number is 138 followed by 10000000 plus a random value below 89999999, so the suffix
        // always has eight digits (10000000 to 99999998), and registration must report success.
        assertTrue(action.registerResponse("pw123456", "138" + (10000000 + new Random().nextInt(89999999))));
        // The new account is read straight out of App's user info before a later newUser
        // overwrites it: index 0 is the user id, 1 the rctoken that signIn passes to
        // RongIM.connect, 2 the API token.
        String[] user = {"" + App.getZDuserinfo().getUserid(), App.getZDuserinfo().getRctoken(), App.getZDuserinfo().getToken()};
        // Sets the nickname on the server so other users' screens can show it; the response is
        // ignored.
        ZDHttp.post(ZDUseURL.HE_USER_INFOEDIT, "userid", user[0], "token", App.getZDuserinfo().getToken(), "nickname", nickname);
        return user;
    }

    /** This device signs in as the user and connects to IM. */
    private void signIn(String[] user, String nickname) throws Exception {
        // Only id, IM token and nickname are swapped into the shared App user info; the API token
        // keeps whatever the last registration left there.
        App.getZDuserinfo().setUserid(Integer.parseInt(user[0]));
        App.getZDuserinfo().setRctoken(user[1]);
        App.getZDuserinfo().setNickname(nickname);
        // No connect callback is given, so the wait below is what confirms the connection.
        RongIM.connect(user[1], null);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only once the client reports CONNECTED, so a switch of users
                // cannot act before the new connection is up.
                return RongIMClient.getInstance().getCurrentConnectionStatus()
                        == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        });
    }

    /**
     * setup takes the activity through create, start, resume and visible before the instance is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Each screen opened here gets an empty KnowledgeUserFriendsResponse under the key friends.
     */
    private static Bundle friends(KnowledgeUserFriendsResponse friends) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friends", friends);
        return bundle;
    }

    /** Types the text in the chat's input and sends it; waits until the relay took it. */
    private static void send(Activity chat, String text) throws Exception {
        // The tree is collected once, and both passes use it. Every EditText gets the text first,
        // then every Button labelled 发送 is clicked, so the text is in place before the click.
        List<View> views = all(chat.getWindow().getDecorView());
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
        for (View view : views) {
            if (view instanceof Button && "发送".equals(((Button) view).getText().toString())) {
                view.performClick();
            }
        }
        // The wait ends when no conversation's latest message is still SENDING; an empty
        // conversation list satisfies it at once.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Conversation c : RongIMClient.getInstance().getConversationList()) {
                    if (c.getLatest().getSentStatus() == Message.SentStatus.SENDING) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Depth first with the parent before its children; a leaf yields a one-element list.
     */
    private static List<View> all(View view) {
        List<View> list = new ArrayList<>();
        list.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                list.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return list;
    }

    /** Waits until a list on the screen shows a row holding the text, and returns that list. */
    private static ListView waitForRow(final Activity activity, final String text) throws Exception {
        // One-element array lets the anonymous Callable hand the matched ListView back to this
        // method.
        final ListView[] found = new ListView[1];
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The whole tree is rescanned on each check, since lists can appear or refill
                // between checks; the first ListView with a matching row wins.
                for (View view : all(activity.getWindow().getDecorView())) {
                    if (view instanceof ListView && rowOf((ListView) view, text) >= 0) {
                        found[0] = (ListView) view;
                        return true;
                    }
                }
                return false;
            }
        });
        // Holds the list found by the check that ended the wait.
        return found[0];
    }

    /**
     * Builds each adapter row afresh with a null convertView and looks for the text as a substring
     * in any TextView inside it. Returns the first matching position, or -1 when nothing matches
     * or the adapter is empty.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (View view : all(list.getAdapter().getView(i, null, list))) {
                if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static Intent clickRow(Activity activity, String text) throws Exception {
        ListView list = waitForRow(activity, text);
        int row = rowOf(list, text);
        // The rebuilt row view is passed with position and id both set to row; that is what the
        // list's item click listener receives.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Takes and consumes the next intent the activity started, or null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void twoUsersExchangeAText() throws Exception {
        // Both users exist before either signs in; a writes to b through a conversation screen
        // opened on b's id.
        String[] a = newUser("阿甲");
        String[] b = newUser("阿乙");
        signIn(a, "阿甲");
        Bundle extras = friends(new KnowledgeUserFriendsResponse());
        // a opens this chat with chatviewtype 5, while b, reaching the same chat from the list,
        // gets 4, as asserted below.
        extras.putInt("chatviewtype", 5);
        extras.putInt("conversationtype", 1);
        extras.putString("targetid", b[0]);
        send(open(ZDConversationActivity.class, extras), "你好，来切磋吗");

        // b takes over the same device; its fresh list must pick up a's text.
        signIn(b, "阿乙");
        ZDConversationListActivity list = open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse()));
        waitForRow(list, "你好，来切磋吗");
        TestServer.screenshot(list, "messaging_list");
        // not a friend yet: the chat opens as a message from one followed (type 4)
        Intent intent = clickRow(list, "你好，来切磋吗");
        assertEquals(4, intent.getIntExtra("chatviewtype", 0));
        // Matches the nickname newUser set for a on the server.
        assertEquals("阿甲", intent.getStringExtra("targetname"));
        // The captured intent is replayed by hand to build the chat, since Robolectric does not
        // start it.
        Activity chat = Robolectric.buildActivity(ZDConversationActivity.class, intent).setup().get();
        waitForRow(chat, "你好，来切磋吗");
        send(chat, "好啊");
        TestServer.screenshot(chat, "messaging_chat");

        // Back as a, a fresh list must show b's reply, closing the round trip.
        signIn(a, "阿甲");
        waitForRow(open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse())), "好啊");
    }

    @Test
    public void friendRequestAccepted() throws Exception {
        String[] a = newUser("请求者");
        String[] b = newUser("同意者");
        signIn(a, "请求者");
        // A contact notification with operation Request from a to b, sent straight through RongIM
        // with empty push content and push data and no callback.
        RongIM.getInstance().sendMessage(Message.obtain(b[0], Conversation.ConversationType.PRIVATE,
                ContactNotificationMessage.obtain("Request", a[0], b[0], "请求添加你为好友")), "", "", null);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // get(0) relies on a's only conversation being the one just created; the wait ends
                // once its latest message is SENT.
                return RongIMClient.getInstance().getConversationList().get(0).getLatest().getSentStatus() == Message.SentStatus.SENT;
            }
        });

        signIn(b, "同意者");
        ZDConversationListActivity list = open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse()));
        // The intent from clicking the request row is not used; the card is taken from the latest
        // dialog instead.
        clickRow(list, "请求添加你为好友");
        final Dialog card = ShadowDialog.getLatestDialog();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请求者".contentEquals(((TextView) card.findViewById(R.id.master_detail_nick)).getText());
            }
        });
        // Clicking master_detail_fightting on the card sends b's answer, awaited below as an
        // outgoing SENT message at the head of b's conversations.
        card.findViewById(R.id.master_detail_fightting).performClick();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Message latest = RongIMClient.getInstance().getConversationList().get(0).getLatest();
                return latest.getMessageDirection() == Message.MessageDirection.SEND && latest.getSentStatus() == Message.SentStatus.SENT;
            }
        });

        signIn(a, "请求者");
        // Read through FightJobsTest.await right after a signs in, and checked last: a's friend
        // list holds one entry, whose fansuserid is b's id.
        KnowledgeUserFriendsResponse friendsOfA = FightJobsTest.await(cb -> SealUserInfoManager.getInstance().getUserFriendsData(a[0], cb));
        // B's answer has reached this device before the list reads the conversations
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !RongIMClient.getInstance().getConversationList().isEmpty();
            }
        });
        list = open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse()));
        // the answer makes B a friend on A's side: the chat opens with "对方同意了你的好友请求" (type 7)
        assertEquals(7, clickRow(list, "好友请求已通过").getIntExtra("chatviewtype", 0));
        assertEquals(1, friendsOfA.getResult().size());
        assertEquals(Integer.parseInt(b[0]), friendsOfA.getResult().get(0).getFansuserid());
    }

    @Test
    public void messageToFansReachesThem() throws Exception {
        // Three users: the idol and two fans, linked on the server before anyone signs in.
        String[] idol = newUser("大大");
        String[] fan1 = newUser("粉丝一");
        String[] fan2 = newUser("粉丝二");
        for (String[] fan : new String[][]{fan1, fan2}) {
            // Links each fan through HE_USER_FANSOMEBODY, with the idol's id as userid and the
            // fan's as fansuserid.
            ZDHttp.post(ZDUseURL.HE_USER_FANSOMEBODY, "userid", idol[0], "fansuserid", fan[0]);
        }
        signIn(idol, "大大");
        ZDConversationListActivity list = open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse()));
        // btn_right on the list starts friend selection; its intent is taken from the shadow and
        // replayed.
        list.findViewById(R.id.btn_right).performClick();
        ZDSelectFriendsActivity select = Robolectric.buildActivity(ZDSelectFriendsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((ListView) select.findViewById(R.id.select_friends_listview)).setItemChecked(0, true);
        final ZDSelectFriendsActivity screen = select;
        // The confirm click is repeated on each check until it starts an activity; peek leaves
        // that intent in place for getNextStartedActivity below.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                screen.findViewById(R.id.btn_right).performClick();
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(select).getNextStartedActivity();
        // chatviewtype 1 is the value the chat opened from this selection carries.
        assertEquals(1, intent.getIntExtra("chatviewtype", 0));
        send(Robolectric.buildActivity(ZDConversationActivity.class, intent).setup().get(), "今晚八点开播");
        // the copies sent, each fan's conversation leaves the idol's list
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RongIMClient.getInstance().getConversationList().isEmpty();
            }
        });

        // Each fan in turn takes over the device and must find the text in its own list.
        for (String[] fan : new String[][]{fan1, fan2}) {
            signIn(fan, "粉丝");
            waitForRow(open(ZDConversationListActivity.class, friends(new KnowledgeUserFriendsResponse())), "今晚八点开播");
        }
    }

    /** A fight's group command reaches the open fight screen (what 1); a challenge, no screen's, the main screen. */
    @Test
    public void incomingMessagesGoToTheScreenThatHoldsThem() throws Exception {
        String[] a = newUser("甲方");
        String[] b = newUser("乙方");
        for (String[] user : new String[][]{a, b}) {
            // Gives both users knowledge 2 and gold 30, each with their own API token, before the
            // fight between them is created.
            ZDHttp.post(ZDUseURL.HE_USER_INFOEDIT, "userid", user[0], "token", user[2], "knowledge", "2", "gold", "30");
        }
        // Creates the fight over HTTP with a as challenger and b as opponent; the fid comes from
        // the first entry of the JSON result array.
        String fight = ZDHttp.post(ZDUseURL.FIGHTCREATE, "challengeruserid", a[0], "againstuserid", b[0], "professionid", "1");
        final String fid = "" + com.alibaba.fastjson.JSON.parseObject(fight).getJSONArray("result").getJSONObject(0).getIntValue("fid");
        signIn(b, "乙方");
        // Only onSuccess adds to this list, so a failed send leaves the count short of 2.
        final List<Message> sent = new ArrayList<>();
        IRongCallback.ISendMessageCallback callback = new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sent.add(message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        };
        // Both commands are sent by b while the device is signed in as b: one to the fight's
        // group, one privately to a.
        RongIM.getInstance().sendMessage(Message.obtain(fid, Conversation.ConversationType.GROUP,
                CommandMessage.obtain("TYPE_COMPETITION_QUESTION", "{}")), "", "", callback);
        RongIM.getInstance().sendMessage(Message.obtain(a[0], Conversation.ConversationType.PRIVATE,
                CommandMessage.obtain("TYPE_COMPETITION_ASK", "{}")), "", "", callback);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sent.size() == 2;
            }
        });

        // The recording handlers and a's fight state are set before a signs in. The state is
        // status 1 with currentFid set to the fid. This puts the routing in place when the waiting
        // messages arrive.
        final List<android.os.Message> fightScreen = new ArrayList<>();
        final List<android.os.Message> mainScreen = new ArrayList<>();
        App.setHandler(recorder(fightScreen));
        App.setMhandler_mainactivity(recorder(mainScreen));
        App.getZDuserinfo().setSelfcurrentstatus(1);
        App.getZDuserinfo().setCurrentFid(Integer.parseInt(fid));
        signIn(a, "甲方");
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends at exactly two messages to the fight handler and one to the main
                // handler.
                return fightScreen.size() == 2 && mainScreen.size() == 1;
            }
        });
        // the fight screen also hears its own connection come back (what 11)
        assertEquals(11, fightScreen.get(0).what);
        assertEquals("ConnectionStatus.CONNECTED", fightScreen.get(0).obj);
        assertEquals(1, fightScreen.get(1).what);
        assertEquals("TYPE_COMPETITION_QUESTION", ((CommandMessage) fightScreen.get(1).obj).getName());
        assertEquals(App.MSG_IM_UNHELD, mainScreen.get(0).what);
        // obj carries the whole RongIM Message, so its sender and command name can be checked.
        Message ask = (Message) mainScreen.get(0).obj;
        assertEquals(b[0], ask.getSenderUserId());
        assertEquals("TYPE_COMPETITION_ASK", ((CommandMessage) ask.getContent()).getName());
    }

    /**
     * Each handled message is copied with copyFrom into a new Message, because the looper can
     * recycle the original after handleMessage returns.
     */
    private static android.os.Handler recorder(final List<android.os.Message> got) {
        return new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                android.os.Message copy = new android.os.Message();
                copy.copyFrom(msg);
                got.add(copy);
            }
        };
    }
}

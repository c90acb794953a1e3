/*
 * Robolectric tests for the master list grouped by city, the knowledge ranking screen, the message
 * shown when the API host cannot be reached, and the challenge flow between two users. The helpers
 * put users into the stub server's store and fill the one user info held by App. Two MainActivity
 * copies run in one process and share that user info, so a test switches identity by signing in
 * again on the other copy's handler. Waits poll through TestServer.waitFor until the relay or the
 * UI reaches the expected state.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivatec.zsdada.TestServer.waitForToast;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import stubserver.ZDServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MastersJobsTest {

    /** Puts a user into the stub server's store, as registration and the profile screens leave one. */
    static void user(int id, String nick, String city, int professionid, String knowledge, String gold) throws Exception {
        // FightJobsTest.user creates the record; city, profession id and a fixed profession name
        // are added to the same map.
        Map<String, Object> u = FightJobsTest.user(id, nick, knowledge, gold);
        synchronized (TestServer.get()) { // the server reads its store under this lock
            u.put("city", city);
            u.put("professionid", professionid);
            u.put("professionname", "律师");
        }
    }

    /**
     * Sets only the local user info and makes no server call; current fight id and own status go
     * back to 0, so values left by an earlier test in the same process do not carry over.
     */
    static void login(int id, String city, int professionid) {
        App.getZDuserinfo().setUserid(id);
        App.getZDuserinfo().setCity(city);
        App.getZDuserinfo().setProfessionid(professionid);
        // The IM token is "rc" plus the id, the same string signIn passes to RongIM.connect; id
        // 5301 gives "rc5301".
        App.getZDuserinfo().setRctoken("rc" + id);
        App.getZDuserinfo().setCurrentFid(0);
        App.getZDuserinfo().setSelfcurrentstatus(0);
    }

    /** Signs this copy of the app in as the user, connected to the IM relay, on its main screen's handler. */
    static void signIn(int id, Handler mainHandler) throws Exception {
        login(id, "北京", 54);
        // An id ending in 01 is named 甲 and any other 乙, so 5301, 5401 and 5501 become 甲, and 5302
        // becomes 乙.
        App.getZDuserinfo().setNickname(id % 100 == 1 ? "甲" : "乙");
        App.setMhandler_mainactivity(mainHandler);
        RongIM.connect("rc" + id, null);
        // Blocks until the IM client reports CONNECTED, so nothing is sent or received on a
        // half-open session.
        TestServer.waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    /**
     * 甲 (with the gold given) on one copy of the app, main screen [0], invites 乙 on another, main
     * screen [1]; 乙 is shown the invitation and answers it with the button.
     */
    static MainActivity[] inviteAndAnswer(int challenger, String gold, int against, int button) throws Exception {
        user(challenger, "甲", "北京", 54, "10", gold);
        user(against, "乙", "北京", 54, "10", "100");
        // Both copies are created before either user signs in, and they share the same App user
        // info.
        MainActivity[] ab = {Robolectric.setupActivity(MainActivity.class), Robolectric.setupActivity(MainActivity.class)};
        signIn(challenger, handlerOf(ab[0]));
        KnowledgeMasterResponse.KnowledgeMasterModel master = new KnowledgeMasterResponse.KnowledgeMasterModel();
        master.setUid(against);
        master.setNickname("乙");
        master.setProfessionid(54);
        // The invitation is sent while the challenger is signed in; only after that does the
        // opponent sign in on the second copy, where the invitation arrives.
        ab[0].askforcompetition(master);
        signIn(against, handlerOf(ab[1]));
        // Waits for the newest alert dialog to carry the invitation message naming 甲, since an
        // earlier dialog could still be the latest one.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "甲向你发起了切磋请求".equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // button is DialogInterface.BUTTON_POSITIVE to accept or BUTTON_NEGATIVE to refuse;
        // getButton picks the matching dialog button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return ab;
    }

    static Handler handlerOf(MainActivity activity) throws Exception {
        // mHandler is private, so it is read by reflection.
        Field field = MainActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        return (Handler) field.get(activity);
    }

    /** Waits until the relay holds a message for the user: what the other copy sent has left it. */
    @SuppressWarnings("unchecked")
    static void waitForRelayTo(int id) throws Exception {
        // The stub server's private inbox is read by reflection, and it is scanned under the same
        // server lock the server uses.
        Field field = ZDServer.class.getDeclaredField("inbox");
        field.setAccessible(true);
        List<Map<String, Object>> inbox = (List<Map<String, Object>>) field.get(TestServer.get());
        TestServer.waitFor(() -> {
            synchronized (TestServer.get()) {
                // id is boxed to an Integer, so a message matches only if its "to" value is an
                // Integer equal to it; a String such as "5301" would not match.
                return inbox.stream().anyMatch(m -> m.get("to").equals(id));
            }
        });
    }

    /** Back on the challenger's copy of the app once the answer has left the other. */
    static void backToChallenger(int id, MainActivity a) throws Exception {
        // Signing in again replaces the opponent's session, so the code first waits until the
        // answer has reached the relay; switching earlier could drop the reply.
        waitForRelayTo(id);
        signIn(id, handlerOf(a));
    }

    @Test
    public void masterListIsGroupedByCity() throws Exception {
        // Three users share profession 51 with the login, two of them in 北京 (5103 with an empty
        // nickname) and one in 上海. 5104 has profession 52 and is expected to be left out, which
        // gives the two groups and the count of 2 checked below.
        user(5101, "张三", "北京", 51, "10", "100");
        user(5102, "李四", "上海", 51, "20", "100");
        user(5103, "", "北京", 51, "30", "100");
        user(5104, "王五", "北京", 52, "40", "100");
        login(5101, "北京", 51);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_tab_fight).performClick();
        // The list exists only after the fight tab's fragment has loaded it from the server, so
        // the code waits for the view, two groups and the first group expanded.
        TestServer.waitFor(() -> {
            ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.master_listview);
            return list != null && list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(0);
        });
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.master_listview);
        assertEquals("北京", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        TestServer.screenshot(activity, "masters_list");

        // The next check expects only one group open at a time, so expanding group 1 must collapse
        // group 0.
        list.expandGroup(1);
        assertTrue(!list.isGroupExpanded(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        KnowledgeMasterResponse.KnowledgeMasterModel master =
                (KnowledgeMasterResponse.KnowledgeMasterModel) list.getExpandableListAdapter().getChild(1, 0);
        assertEquals("李四", master.getNickname());

        // With group 0 collapsed, flat positions are 0 for the 北京 header, 1 for the 上海 header and
        // 2 for its first child 李四, whose detail dialog should open.
        list.performItemClick(null, 2, 0);
        TextView nick = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.master_detail_nick);
        assertEquals("李四", nick.getText().toString());
    }

    @Test
    public void rankingPutsFirstInTheMiddle() throws Exception {
        // The knowledge values 10.5, 30 and 20 rank 乙 first, 丙 second and 甲 third. The checks
        // expect the winner in child 1, the middle cell, and 甲's 10.5 shown as "10" in child 2.
        user(5201, "甲", "广州", 53, "10.5", "100");
        user(5202, "乙", "广州", 53, "30", "100");
        user(5203, "丙", "广州", 53, "20", "100");
        login(5201, "广州", 53);
        final ZDKnowldegeRangeActivity activity = Robolectric.setupActivity(ZDKnowldegeRangeActivity.class);
        final RecyclerView ranking = (RecyclerView) activity.findViewById(R.id.knowledge_rank_recyclerview);
        // Rows appear only after the ranking request returns, so the code waits for all three.
        TestServer.waitFor(() -> ranking.getAdapter().getItemCount() == 3);
        TestServer.screenshot(activity, "masters_rank");
        assertEquals("乙", ((TextView) ranking.getChildAt(1).findViewById(R.id.rank_user_name)).getText().toString());
        assertEquals("1", ((TextView) ranking.getChildAt(1).findViewById(R.id.rank_index)).getText().toString());
        assertEquals("10", ((TextView) ranking.getChildAt(2).findViewById(R.id.rank_user_jinbi)).getText().toString());

        // a ranking of two (a blank first cell), then of three: every podium cell shows its master again
        List<KnowledgeMasterResponse.KnowledgeMasterModel> masters = new ArrayList<>();
        for (String nick : new String[] {"丁", "戊", "己"}) {
            KnowledgeMasterResponse.KnowledgeMasterModel master = new KnowledgeMasterResponse.KnowledgeMasterModel();
            master.setNickname(nick);
            master.setKnowledge("1");
            masters.add(master);
        }
        // The first two masters are copied into a new list, so the adapter gets a list separate
        // from masters, which is passed whole in the next update.
        activity.listAdapter.updataListView(new ArrayList<>(masters.subList(0, 2)));
        TestServer.layout(activity);
        activity.listAdapter.updataListView(masters);
        TestServer.layout(activity);
        for (int i = 0; i < 3; i++) {
            // All three podium positions must show their name view again after the two-entry
            // update blanked one.
            assertEquals(View.VISIBLE, ranking.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rank_user_name).getVisibility());
        }
    }

    @Test
    public void rankingWithoutTheServerSaysSo() throws Exception {
        TestServer.get();
        login(5301, "广州", 53);
        String api = System.getProperty("zsdada.api");
        // Nothing listens on port 1 of localhost, so the ranking request fails; the old value is
        // put back in finally so later tests reach the stub server.
        System.setProperty("zsdada.api", "http://localhost:1");
        try {
            Robolectric.setupActivity(ZDKnowldegeRangeActivity.class);
            waitForToast("网络连接失败，请检查网络");
        } finally {
            System.setProperty("zsdada.api", api);
        }
    }

    @Test
    public void acceptedChallengeOpensTheSameFightOnBothSides() throws Exception {
        MainActivity[] ab = inviteAndAnswer(5301, "100", 5302, DialogInterface.BUTTON_POSITIVE);
        MainActivity a = ab[0], b = ab[1];
        // The user info now belongs to 5302, the last user signed in, so the fight values checked
        // below are the opponent's view.
        TestServer.waitFor(() -> Shadows.shadowOf(b).peekNextStartedActivity() != null);
        assertEquals(ZDFightingViewActivity.class.getName(), Shadows.shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        int fid = App.getZDuserinfo().getCurrentFid();
        assertTrue(fid > 0);
        // The opponent's current fight user is the challenger, 5301.
        assertEquals(5301, App.getZDuserinfo().getCurrentFightuserid());
        assertEquals("甲", App.getZDuserinfo().getOtherNick());
        assertEquals(1, App.getZDuserinfo().getSelfcurrentstatus());

        // Back as 5301, the same fight id as on the opponent's side shows both copies joined one
        // fight.
        backToChallenger(5301, a);
        TestServer.waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ZDFightingViewActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(fid, App.getZDuserinfo().getCurrentFid());
        assertEquals("5302", App.getZDuserinfo().getOtherID());
        assertEquals("乙", App.getZDuserinfo().getOtherNick());
        assertEquals(1, App.getZDuserinfo().getSelfcurrentstatus());
    }

    @Test
    public void refusalIsShownToTheChallenger() throws Exception {
        MainActivity a = inviteAndAnswer(5401, "100", 5402, DialogInterface.BUTTON_NEGATIVE)[0];
        backToChallenger(5401, a);
        waitForToast("乙拒绝了你的切磋请求");
        // After a refusal the challenger's copy starts no activity.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fightIsRefusedWhenTheChallengerLacksGold() throws Exception {
        // The challenger has "0" gold. The opponent's copy is shown a toast and starts no fight
        // first, then the challenger's copy is shown its own toast.
        MainActivity[] ab = inviteAndAnswer(5501, "0", 5502, DialogInterface.BUTTON_POSITIVE);
        MainActivity a = ab[0], b = ab[1];
        waitForToast("对方的知识值和金币不足，切磋发起失败");
        assertNull(Shadows.shadowOf(b).getNextStartedActivity());
        backToChallenger(5501, a);
        waitForToast("你的知识值和金币不足导致切磋发起失败");
    }
}

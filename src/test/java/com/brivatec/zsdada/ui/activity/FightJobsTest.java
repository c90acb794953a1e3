package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static com.brivatec.zsdada.TestServer.layout;

import android.app.AlertDialog;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.UserInfoModel;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imkit.RongIM;
import io.rong.message.CommandMessage;

import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.ZDUseURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.ZDServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightJobsTest {

    @SuppressWarnings("unchecked")
    static Map<Integer, Map<String, Object>> store(String name) throws Exception {
        Field field = ZDServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Integer, Map<String, Object>>) field.get(TestServer.get());
    }

    /** A user in the stub server's store, as registration and the profile screens leave one. */
    static Map<String, Object> user(int id, String nick, String knowledge, String gold) throws Exception {
        Map<String, Object> u = new HashMap<>();
        for (String key : new String[] {"username", "mobile", "avatar", "signature", "birthplace", "city", "realname",
                "birthday", "email", "qq", "idcard", "score", "address", "professionname", "professionicon"}) {
            u.put(key, "");
        }
        u.put("userid", id);
        u.put("nickname", nick);
        u.put("professionid", 1);
        u.put("level", 5);
        u.put("status", 1);
        u.put("knowledge", knowledge);
        u.put("lockknowledge", "0");
        u.put("gold", gold);
        u.put("lockgold", "0");
        u.put("token", "tk" + id);
        u.put("rctoken", "rc" + id);
        synchronized (TestServer.get()) { // the server reads its store under this lock
            store("users").put(id, u);
        }
        return u;
    }

    /** A fight between the two, made as the challenge flow makes it; its fid. */
    static int fight(int challenger, int against) throws Exception {
        String answer = ZDHttp.post(ZDUseURL.FIGHTCREATE, "challengeruserid", "" + challenger, "againstuserid", "" + against,
                "professionid", "1");
        return com.alibaba.fastjson.JSON.parseObject(answer).getJSONArray("result").getJSONObject(0).getIntValue("fid");
    }

    /** Runs one SealUserInfoManager call and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T await(Consumer<SealUserInfoManager.ResultCallback<T>> call) throws Exception {
        final Object[] box = new Object[1];
        call.accept(new SealUserInfoManager.ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                box[0] = t;
            }

            @Override
            public void onError(String errString) {
                box[0] = new AssertionError(errString);
            }
        });
        TestServer.waitFor(() -> box[0] != null);
        if (box[0] instanceof AssertionError) {
            throw (AssertionError) box[0];
        }
        return (T) box[0];
    }

    /** Runs the main looper, letting its clock run on, until the condition holds. */
    static void pump(Callable<Boolean> condition) throws Exception {
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** The other player, a second copy of the app: it talks to the fight's group through the relay. */
    static class Peer {
        final String token;
        final int fid;
        int seen;

        Peer(String token, int fid) {
            this.token = token;
            this.fid = fid;
        }

        void send(String name, Object data) throws Exception {
            send("RC:CmdMsg", CommandMessage.obtain(name, data == null ? null : JSON.toJSONString(data)));
        }

        /** The heartbeat the other's fight screen sends every 10 s. */
        void heartbeat() throws Exception {
            send("ZD:HeartPackage", com.brivatec.zsdada.message.ZDRCHeartPackageMessage.obtain("HEARTBEATP_PACKET"));
        }

        private void send(String objectName, io.rong.imlib.model.MessageContent content) throws Exception {
            ZDHttp.post(ZDHttp.HOST + "/im/send", "token", token, "type", "group", "target", "" + fid,
                    "objectname", objectName, "content", new String(content.encode(), StandardCharsets.UTF_8));
        }

        /** Waits for the next command of that name sent to this player; its data. */
        JSONObject next(String name) throws Exception {
            final JSONObject[] found = new JSONObject[1];
            pump(() -> {
                JSONArray list = JSON.parseObject(ZDHttp.post(ZDHttp.HOST + "/im/fetch", "token", token, "after", "" + seen))
                        .getJSONArray("result");
                for (int i = 0; i < list.size() && found[0] == null; i++) {
                    JSONObject item = list.getJSONObject(i);
                    seen = item.getIntValue("id");
                    CommandMessage cmd = new CommandMessage(item.getString("content").getBytes(StandardCharsets.UTF_8));
                    if (cmd.getName().equals(name)) {
                        found[0] = cmd.getData() == null ? new JSONObject() : JSON.parseObject(cmd.getData());
                    }
                }
                return found[0] != null;
            });
            return found[0];
        }

        /** Adds or edits a topic as this player's app does. */
        JSONObject topic(String path, String... fields) throws Exception {
            return JSON.parseObject(ZDHttp.post(ZDHttp.HOST + path, fields)).getJSONObject("result");
        }
    }

    static Map<String, String> data(String... keyValues) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static org.robolectric.android.controller.ActivityController<ZDFightingViewActivity> controller;

    /** Signs the app in as me, in a fight against other, and opens the fight screen as an agreed challenge does. */
    static ZDFightingViewActivity open(int me, String nick, int other, String otherNick, int fid) throws Exception {
        UserInfoModel user = App.getZDuserinfo();
        user.setUserid(me);
        user.setNickname(nick);
        user.setAvatar("");
        user.setKnowledge(String.valueOf(store("users").get(me).get("knowledge")));
        user.setGold(String.valueOf(store("users").get(me).get("gold")));
        user.setProfessionid(1);
        user.setCurrentFid(fid);
        user.setCurrentFightuserid(other);
        user.setOtherID("" + other);
        user.setOtherNick(otherNick);
        user.setOtherImageUrl("");
        user.setTimepertopic("10");
        user.setTimepertopicjudge("1");
        user.setTopicnumsperchallenge("2");
        user.setRctoken("rc" + me);
        user.setToken("tk" + me);
        RongIM.connect("rc" + me, null);
        // the device's notification sound, which the tips play
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                org.robolectric.RuntimeEnvironment.getApplication(), android.provider.Settings.System.DEFAULT_NOTIFICATION_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1, 0));
        controller = Robolectric.buildActivity(ZDFightingViewActivity.class).setup();
        ZDFightingViewActivity activity = controller.get();
        layout(activity);
        return activity;
    }

    static ZDFightQuestionFragment page(int index) {
        PagerAdapter adapter = ZDFightingViewActivity.mFightingViewPager.getAdapter();
        return (ZDFightQuestionFragment) ((android.support.v4.app.FragmentPagerAdapter) adapter).getItem(index);
    }

    static int pages() {
        return ZDFightingViewActivity.mFightingViewPager.getAdapter().getCount();
    }

    /** The text box of a page's card: the question, or (last in the lower frame) the answer. */
    static EditText card(ZDFightQuestionFragment page, int frame) {
        ViewGroup group = (ViewGroup) page.getView().findViewById(frame);
        return (EditText) group.getChildAt(group.getChildCount() - 1).findViewById(R.id.question_textview);
    }

    static void click(ZDFightQuestionFragment page, int button) {
        page.getView().findViewById(button).performClick();
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * A whole fight: each asks a question and answers the other's, the countdown runs, a request to
     * finish is refused and then agreed, both judge and submit, and the winner's and loser's
     * knowledge read back from the server moved by one.
     */
    @Test
    public void wholeFightToTheWinner() throws Exception {
        final Map<String, Object> a = user(6301, "甲", "10", "100");
        final Map<String, Object> b = user(6302, "乙", "10", "100");
        final int fid = fight(6301, 6302);
        Peer peer = new Peer("rc6302", fid);
        final ZDFightingViewActivity activity = open(6301, "甲", 6302, "乙", fid);
        peer.heartbeat();

        // the countdown runs
        final TextView time = (TextView) activity.findViewById(R.id.timetextview);
        pump(() -> time.getText().toString().startsWith("倒计时"));

        // I ask; the other side gets the question with its tid
        card(page(0), R.id.fragment_zdfight_framelayout_q).setText("一加一等于几？");
        click(page(0), R.id.button_question);
        pump(() -> pages() == 2);
        JSONObject asked = peer.next("TYPE_COMPETITION_QUESTION");
        int myTid = asked.getIntValue("tid");
        assertEquals("一加一等于几？", store("topics").get(myTid).get("topic"));

        // the other side asks; its question comes in as page 2
        int otherTid = peer.topic("/api/topic/add", "fightid", "" + fid, "topicuserid", "6302", "answeruserid", "6301",
                "professionid", "1", "topic", "地球是圆的吗？").getIntValue("tid");
        peer.send("TYPE_COMPETITION_QUESTION", data("fightid", "" + fid, "topicuserid", "6302", "answeruserid", "6301",
                "tid", "" + otherTid, "topic", "地球是圆的吗？", "topicpicture", "", "result", "", "resultpicture", ""));
        pump(() -> pages() == 3);
        layout(activity);

        // it answers mine: the answer shows on my page and is kept in its model, so betting is closed
        peer.topic("/api/topic/edit", "tid", "" + myTid, "answer", "三");
        peer.send("TYPE_COMPETITION_ANSWER", data("fightid", "" + fid, "topicuserid", "6301", "answeruserid", "6302",
                "tid", "" + myTid, "answer", "三", "answerpicture", ""));
        pump(() -> "三".equals(page(1).mzdfightquestionmodel.getAnswer()));
        assertEquals("三", card(page(1), R.id.fragment_zdfight_framelayout_r_a).getText().toString());
        ZDFightingViewActivity.mFightingViewPager.setCurrentItem(1, false);
        TestServer.screenshot(activity, "fight_answered");
        activity.findViewById(R.id.actiongamble).performClick();
        assertEquals("收到问题答案后，无法参与押注", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // I answer its question; the answer message names the asker and me
        card(page(2), R.id.fragment_zdfight_framelayout_r_a).setText("是");
        click(page(2), R.id.button_question);
        JSONObject answered = peer.next("TYPE_COMPETITION_ANSWER");
        assertEquals("6302", answered.getString("topicuserid"));
        assertEquals("6301", answered.getString("answeruserid"));
        assertEquals("是", store("topics").get(otherTid).get("answer"));

        // I ask to finish: refused, then agreed
        activity.findViewById(R.id.endfight).performClick();
        peer.next("TYPE_COMPETITION_FINISH");
        peer.send("TYPE_COMPETITION_FINISHDISAGREE", data("type", "TYPE_COMPETITION_FINISHDISAGREE"));
        pump(() -> dialogText().equals("对方拒绝了你的结束切磋请求"));
        activity.findViewById(R.id.endfight).performClick();
        peer.next("TYPE_COMPETITION_FINISH");
        peer.send("TYPE_COMPETITION_FINISHAGREE", data("type", "TYPE_COMPETITION_FINISHAGREE"));
        pump(() -> page(1).getView().findViewById(R.id.button_judge_right).getVisibility() == View.VISIBLE);

        // I judge: its answer to mine is wrong, my answer to its is right; then submit
        click(page(1), R.id.button_judge_wrong);
        click(page(2), R.id.button_judge_right);
        pump(() -> page(2).getView().findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
        // re-judge the page shown, then submit
        final TextView endButton = (TextView) activity.findViewById(R.id.endfight);
        pump(() -> "重判".equals(endButton.getText().toString()) && ZDFightingViewActivity.mFightingViewPager.getCurrentItem() == 2);
        endButton.performClick();
        assertEquals(View.VISIBLE, page(2).getView().findViewById(R.id.button_judge_right).getVisibility());
        click(page(2), R.id.button_judge_right);
        pump(() -> page(2).getView().findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
        click(page(2), R.id.button_submit);
        JSONObject mine = peer.next("TYPE_COMPETITION_JUDGEMENT");
        assertEquals(2, mine.getJSONArray("result").size());

        // it agrees on both; I win 2:0, the result goes to the server and to the group
        List<Map<String, String>> judged = new ArrayList<>();
        judged.add(data("tid", "" + myTid, "topicjudge", "0", "answererjudge", "3"));
        judged.add(data("tid", "" + otherTid, "topicjudge", "4", "answererjudge", "2"));
        Map<String, Object> judgement = new HashMap<>();
        judgement.put("result", judged);
        peer.send("TYPE_COMPETITION_JUDGEMENT", judgement);
        JSONObject end = peer.next("RECEIVE_END_RSULT");
        assertEquals(2, end.getJSONArray("judgement").size());
        TextView shown = (TextView) activity.findViewById(R.id.showtext);
        assertEquals("恭喜你赢得了胜利", shown.getText().toString());
        TestServer.screenshot(activity, "fight_winner");
        JSONObject winner = peer.next("RECEIVE_FIGHT_WINNER");
        assertEquals("6301", winner.getString("winnerid"));
        assertEquals(30, store("fights").get(fid).get("status"));
        assertEquals("11", a.get("knowledge"));
        assertEquals("9", b.get("knowledge"));
        assertEquals(1, store("topics").get(myTid).get("topicjudge"));
        assertEquals(1, store("topics").get(otherTid).get("answererjudge"));
        pump(activity::isFinishing);
        assertEquals(0, App.getZDuserinfo().getCurrentFid());
    }

    /**
     * The loser's screen: the other side's answer was right by both judgements, it reports the
     * result first, and my screen shows the loss and reads my lowered knowledge back.
     */
    @Test
    public void loserReadsTheResultBack() throws Exception {
        user(6801, "子", "10", "100");
        user(6802, "丑", "10", "100");
        final int fid = fight(6801, 6802);
        Peer peer = new Peer("rc6801", fid);
        final ZDFightingViewActivity activity = open(6802, "丑", 6801, "子", fid);
        peer.heartbeat();
        int tid = peer.topic("/api/topic/add", "fightid", "" + fid, "topicuserid", "6801", "answeruserid", "6802",
                "professionid", "1", "topic", "三角形内角和？").getIntValue("tid");
        peer.send("TYPE_COMPETITION_QUESTION", data("fightid", "" + fid, "topicuserid", "6801", "answeruserid", "6802",
                "tid", "" + tid, "topic", "三角形内角和？", "topicpicture", "", "result", "", "resultpicture", ""));
        pump(() -> pages() == 2);
        layout(activity);
        card(page(1), R.id.fragment_zdfight_framelayout_r_a).setText("一百度");
        click(page(1), R.id.button_question);
        peer.next("TYPE_COMPETITION_ANSWER");
        peer.send("TYPE_COMPETITION_FINISHAGREE", data("type", "TYPE_COMPETITION_FINISHAGREE"));
        pump(() -> page(1).getView().findViewById(R.id.button_judge_wrong).getVisibility() == View.VISIBLE);
        click(page(1), R.id.button_judge_wrong);
        pump(() -> page(1).getView().findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
        click(page(1), R.id.button_submit);
        peer.next("TYPE_COMPETITION_JUDGEMENT");
        Map<String, Object> judgement = new HashMap<>();
        judgement.put("result", java.util.Collections.singletonList(data("tid", "" + tid, "topicjudge", "1", "answererjudge", "2")));
        peer.send("TYPE_COMPETITION_JUDGEMENT", judgement);
        ZDHttp.post(ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", "" + fid, "status", "30", "winneruserid", "6801");
        pump(() -> activity.findViewById(R.id.showtext) != null);
        assertEquals("切磋失败", ((TextView) activity.findViewById(R.id.showtext)).getText().toString());
        pump(activity::isFinishing);
        assertEquals("9", App.getZDuserinfo().getKnowledge());
        assertEquals(6801, store("fights").get(fid).get("winneruserid"));
    }

    /** The other side leaves early: I am told I won, and the win is recorded with its knowledge. */
    @Test
    public void otherLeavingEarlyGivesMeTheWin() throws Exception {
        final Map<String, Object> a = user(6901, "寅", "10", "100");
        user(6902, "卯", "10", "100");
        final int fid = fight(6901, 6902);
        Peer peer = new Peer("rc6902", fid);
        final ZDFightingViewActivity activity = open(6901, "寅", 6902, "卯", fid);
        peer.send("TYPE_COMPETITION_STRONGOUT", data("winnerid", "6901", "senderid", "6902", "againstid", "6901",
                "sendernickname", "卯", "againstnickname", "寅", "groupid", "" + fid));
        pump(() -> dialogText().equals("对方中途放弃了切磋,系统判定你赢得了这场比赛的胜利!"));
        assertEquals("6901", peer.next("RECEIVE_FIGHT_WINNER").getString("winnerid"));
        assertEquals("11", a.get("knowledge"));
        pump(activity::isFinishing);
    }

    /**
     * Plays a one-question fight whose judgements disagree twice (I say wrong, the other says its
     * answer is right), up to the dispute gold stage; the tid.
     */
    static int disagreeTwice(Peer peer, int me, int other) throws Exception {
        card(page(0), R.id.fragment_zdfight_framelayout_q).setText("水的沸点？");
        click(page(0), R.id.button_question);
        int tid = peer.next("TYPE_COMPETITION_QUESTION").getIntValue("tid");
        peer.send("TYPE_COMPETITION_ANSWER", data("fightid", "" + peer.fid, "topicuserid", "" + me, "answeruserid", "" + other,
                "tid", "" + tid, "answer", "一百度", "answerpicture", ""));
        peer.send("TYPE_COMPETITION_FINISHAGREE", data("type", "TYPE_COMPETITION_FINISHAGREE"));
        pump(() -> pages() == 2 && page(1).getView().findViewById(R.id.button_judge_wrong).getVisibility() == View.VISIBLE);

        // first round
        click(page(1), R.id.button_judge_wrong);
        pump(() -> page(1).getView().findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
        click(page(1), R.id.button_submit);
        peer.next("TYPE_COMPETITION_JUDGEMENT");
        Map<String, Object> judgement = new HashMap<>();
        judgement.put("result", java.util.Collections.singletonList(data("tid", "" + tid, "topicjudge", "0", "answererjudge", "1")));
        peer.send("TYPE_COMPETITION_JUDGEMENT", judgement);
        peer.next("RECEIVE_ENTER_SECOND_JUDGEMENT");
        final TextView keep = (TextView) page(1).getView().findViewById(R.id.button_judge_wrong);
        pump(() -> "维持原判".equals(keep.getText().toString()));

        // second round: both keep their verdicts
        keep.performClick();
        pump(() -> page(1).getView().findViewById(R.id.button_submit).getVisibility() == View.VISIBLE);
        click(page(1), R.id.button_submit);
        peer.next("TYPE_COMPETITION_JUDGEMENT");
        peer.send("TYPE_COMPETITION_JUDGEMENT", judgement);
        return tid;
    }

    /**
     * After a second judging round still disagrees, both can pay: the gold is frozen and the fight
     * goes to the top ten as disputed (status 20).
     */
    @Test
    public void disputedFightFreezesGoldForTheTopTen() throws Exception {
        final Map<String, Object> a = user(6401, "丙", "10", "100");
        user(6402, "丁", "10", "100");
        final int fid = fight(6401, 6402);
        Peer peer = new Peer("rc6402", fid);
        final ZDFightingViewActivity activity = open(6401, "丙", 6402, "丁", fid);
        peer.heartbeat();
        int tid = disagreeTwice(peer, 6401, 6402);

        peer.next("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
        peer.send("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK", data("type", "TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK"));
        JSONObject dispute = peer.next("RECEIVE_FIGHT_DISPUTE");
        assertEquals("" + fid, dispute.getString("groupid"));
        assertEquals(20, store("fights").get(fid).get("status"));
        assertEquals("0", a.get("gold"));
        assertEquals("100", a.get("lockgold"));
        assertEquals(0, store("topics").get(tid).get("confirm"));
        pump(activity::isFinishing);
    }

    /**
     * Short of the dispute gold, I am asked to top up; WeChat pay cannot be made (it is billing),
     * so I lose and the other side wins the knowledge.
     */
    @Test
    public void disputeGoldShortUnpaidLoses() throws Exception {
        final Map<String, Object> a = user(6701, "壬", "10", "100");
        final Map<String, Object> b = user(6702, "癸", "10", "100");
        final int fid = fight(6701, 6702);
        Peer peer = new Peer("rc6702", fid);
        a.put("knowledge", "5"); // spent after the fight began
        a.put("gold", "0");
        final ZDFightingViewActivity activity = open(6701, "壬", 6702, "癸", fid);
        peer.heartbeat();
        disagreeTwice(peer, 6701, 6702);

        pump(() -> dialogText().contains("你的金币不足100"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        peer.next("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
        peer.send("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK", data("type", "TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK"));
        pump(() -> activity.findViewById(R.id.showtext) != null);
        assertEquals("切磋失败", ((TextView) activity.findViewById(R.id.showtext)).getText().toString());
        JSONObject winner = peer.next("RECEIVE_FIGHT_WINNER");
        assertEquals("6702", winner.getString("winnerid"));
        assertEquals("4", a.get("knowledge"));
        assertEquals("11", b.get("knowledge"));
        pump(activity::isFinishing);
    }

    /**
     * On a question page: a comment goes to the group and one comes back into the panel, a like
     * counts on the server, sharing needs WeChat, a question arriving in the background posts a
     * notification; then leaving early gives the other side the win.
     */
    @Test
    public void actionsThenLeavingEarly() throws Exception {
        final Map<String, Object> a = user(6501, "戊", "10", "100");
        final Map<String, Object> b = user(6502, "己", "10", "100");
        final int fid = fight(6501, 6502);
        Peer peer = new Peer("rc6502", fid);
        final ZDFightingViewActivity activity = open(6501, "戊", 6502, "己", fid);
        peer.heartbeat();
        card(page(0), R.id.fragment_zdfight_framelayout_q).setText("光速是多少？");
        click(page(0), R.id.button_question);
        final int tid = peer.next("TYPE_COMPETITION_QUESTION").getIntValue("tid");
        ZDFightingViewActivity.mFightingViewPager.setCurrentItem(1, false);

        // comment: mine goes to the group, the other's comes into the panel
        activity.findViewById(R.id.actioncomment).performClick();
        ((EditText) activity.findViewById(R.id.chatinputtext)).setText("加油");
        activity.findViewById(R.id.chatsend).performClick();
        final List<String> texts = new ArrayList<>();
        pump(() -> {
            JSONArray list = JSON.parseObject(ZDHttp.post(ZDHttp.HOST + "/im/fetch", "token", "rc6502", "after", "0"))
                    .getJSONArray("result");
            for (int i = 0; i < list.size(); i++) {
                if ("RC:TxtMsg".equals(list.getJSONObject(i).getString("objectname"))) {
                    texts.add(new io.rong.message.TextMessage(list.getJSONObject(i).getString("content")
                            .getBytes(StandardCharsets.UTF_8)).getContent());
                }
            }
            return !texts.isEmpty();
        });
        assertEquals("加油", JSON.parseObject(texts.get(0)).getString("commentContent"));
        String comment = new String(io.rong.message.TextMessage.obtain(JSON.toJSONString(data("uid", "6502",
                "commentContent", "谢谢", "userImageUrl", ""))).encode(), StandardCharsets.UTF_8);
        ZDHttp.post(ZDHttp.HOST + "/im/send", "token", "rc6502", "type", "group", "target", "" + fid,
                "objectname", "RC:TxtMsg", "content", comment, "pushcontent", "", "pushdata", "");
        final android.support.v7.widget.RecyclerView panel = (android.support.v7.widget.RecyclerView) activity.findViewById(R.id.message_panel);
        pump(() -> panel.getAdapter().getItemCount() == 2);

        // like and share
        activity.findViewById(R.id.actionlike).performClick();
        pump(() -> Integer.valueOf(1).equals(store("topics").get(tid).get("thumb")));
        activity.findViewById(R.id.actionshare).performClick();
        Field popup = ZDFightingViewActivity.class.getDeclaredField("mPopwindow");
        popup.setAccessible(true);
        ((android.widget.PopupWindow) popup.get(activity)).getContentView().findViewById(R.id.weixinghaoyou).performClick();
        assertEquals("尚未安装微信，请先安装后再分享", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // in the background, the other's question shows as a notification
        controller.pause().stop();
        Field started = App.class.getDeclaredField("startedActivities"); // screens earlier tests left open don't count
        started.setAccessible(true);
        started.set(null, 0);
        peer.send("TYPE_COMPETITION_QUESTION", data("fightid", "" + fid, "topicuserid", "6502", "answeruserid", "6501",
                "tid", "" + (tid + 1000), "topic", "光年是什么？", "topicpicture", "", "result", "", "resultpicture", ""));
        final android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        pump(() -> !org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("收到切磋对方的提问，点击进入知识大大回答", org.robolectric.Shadows.shadowOf(
                org.robolectric.Shadows.shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        controller.start().resume();

        // heartbeats reach the other side; losing and regaining my own connection is shown
        pump(() -> ZDHttp.post(ZDHttp.HOST + "/im/fetch", "token", "rc6502", "after", "0").contains("ZD:HeartPackage"));
        App.screenHandler().obtainMessage(11, "ConnectionStatus.DISCONNECTED").sendToTarget();
        pump(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        App.screenHandler().obtainMessage(11, "ConnectionStatus.CONNECTED").sendToTarget();
        pump(() -> "已重新连接，继续切磋".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // leaving early: the other side is told and wins
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject out = peer.next("TYPE_COMPETITION_STRONGOUT");
        assertEquals("6502", out.getString("winnerid"));
        pump(activity::isFinishing);
        assertEquals(6502, store("fights").get(fid).get("winneruserid"));
        assertEquals("9", a.get("knowledge"));
        assertEquals("11", b.get("knowledge"));
    }

    /** Taps the question card's add tile and hands the picker's answer (one PNG file) to the card. */
    static void pick(ZDFightingViewActivity activity, String name) throws Exception {
        java.io.File file = new java.io.File(activity.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
            red.eraseColor(android.graphics.Color.RED);
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        layout(activity);
        android.widget.GridView grid = (android.widget.GridView) card(page(0), R.id.fragment_zdfight_framelayout_q)
                .getRootView().findViewById(R.id.question_gridView);
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), grid.getChildCount() - 1, 0);
        page(0).onActivityResult(com.luck.picture.lib.config.PictureConfig.CHOOSE_REQUEST, android.app.Activity.RESULT_OK, new android.content.Intent()
                .setData(android.net.Uri.fromFile(file)));
    }

    /**
     * A question's picture: uploaded to the stub server through the Qiniu SDK, viewed and deleted
     * (the stored file goes too), picked again and sent with the question.
     */
    @Test
    public void questionPictureUploadedViewedDeletedAndSent() throws Exception {
        user(6601, "庚", "10", "100");
        user(6602, "辛", "10", "100");
        final int fid = fight(6601, 6602);
        Peer peer = new Peer("rc6602", fid);
        final ZDFightingViewActivity activity = open(6601, "庚", 6602, "辛", fid);
        Field field = ZDServer.class.getDeclaredField("files");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") final Map<String, byte[]> files = (Map<String, byte[]>) field.get(TestServer.get());
        final int before = files.size();
        App.getZDuserinfo().setUsername("geng-1"); // a hyphen in the storage key, and so in the picture's URL

        pick(activity, "q1.png");
        pump(() -> files.size() == before + 1);
        layout(activity);
        android.widget.GridView grid = (android.widget.GridView) card(page(0), R.id.fragment_zdfight_framelayout_q)
                .getRootView().findViewById(R.id.question_gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        android.content.Intent viewer = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        com.brivatec.zsdada.ui.picturepic.PlusImageActivity plus = Robolectric.buildActivity(
                com.brivatec.zsdada.ui.picturepic.PlusImageActivity.class, viewer).setup().get();
        assertEquals("1/1", ((TextView) plus.findViewById(R.id.plus_position)).getText().toString());
        plus.findViewById(R.id.plus_delete).performClick();
        pump(() -> files.size() == before);
        assertEquals(11, org.robolectric.Shadows.shadowOf(plus).getResultCode());
        page(0).onActivityResult(10, 11, org.robolectric.Shadows.shadowOf(plus).getResultIntent());

        org.robolectric.shadows.ShadowToast.reset(); // the first picture's "已上传" must not count for the second
        pick(activity, "q2.png");
        pump(() -> files.size() == before + 1);
        pump(() -> "已上传".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        click(page(0), R.id.button_question);
        JSONObject asked = peer.next("TYPE_COMPETITION_QUESTION");
        assertEquals("", asked.getString("topic"));
        java.lang.reflect.Method end = ZDFightingViewActivity.class.getDeclaredMethod("endactivity");
        end.setAccessible(true);
        end.invoke(activity);

        // the other side's fight screen gets that question and shows its picture, loaded from the picture host
        final ZDFightingViewActivity other = open(6602, "辛", 6601, "庚", fid);
        pump(() -> pages() == 2);
        pump(() -> {
            layout(other);
            View cell = ((android.widget.GridView) page(1).getView().findViewById(R.id.fragment_zdfight_framelayout_q)
                    .findViewById(R.id.question_gridView)).getChildAt(0);
            return cell != null && TestServer.centerColor(((com.brivatec.zsdada.ui.picturepic.GridViewAdapter.QuestionGridItemViewHolder)
                    cell.getTag()).iv) == android.graphics.Color.RED;
        });
        ZDFightingViewActivity.mFightingViewPager.setCurrentItem(1, false);
        TestServer.screenshot(other, "fight_picture_other_side");
        end.invoke(other);
        App.getZDuserinfo().setUsername("");
    }

    /** Taps the question card's first picture and deletes it in the viewer, as the user does. */
    static void deleteFirst(ZDFightingViewActivity activity) {
        layout(activity);
        android.widget.GridView grid = (android.widget.GridView) card(page(0), R.id.fragment_zdfight_framelayout_q)
                .getRootView().findViewById(R.id.question_gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        com.brivatec.zsdada.ui.picturepic.PlusImageActivity plus = Robolectric.buildActivity(
                com.brivatec.zsdada.ui.picturepic.PlusImageActivity.class,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        plus.findViewById(R.id.plus_delete).performClick();
        page(0).onActivityResult(10, 11, org.robolectric.Shadows.shadowOf(plus).getResultIntent());
    }

    /**
     * A picture deleted while its upload is still running is not sent when the upload ends; a
     * picture whose upload failed (its token had expired) blocks sending only until it is deleted.
     */
    @Test
    public void deletedPicturesAreNotSentAndAFailedOneNoLongerBlocks() throws Exception {
        user(7201, "子", "10", "100");
        user(7202, "丑", "10", "100");
        final int fid = fight(7201, 7202);
        Peer peer = new Peer("rc7202", fid);
        final ZDFightingViewActivity activity = open(7201, "子", 7202, "丑", fid);
        org.robolectric.shadows.ShadowToast.reset();
        synchronized (TestServer.get()) { // the server answers nothing meanwhile
            pick(activity, "d1.png");
            deleteFirst(activity);
        }
        pump(() -> "已上传".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        card(page(0), R.id.fragment_zdfight_framelayout_q).setText("一");
        click(page(0), R.id.button_question);
        pump(() -> pages() == 2);
        assertEquals("", peer.next("TYPE_COMPETITION_QUESTION").getString("topicpicture"));

        Field token = ZDFightQuestionFragment.class.getDeclaredField("QiNiuToken");
        token.setAccessible(true);
        token.set(page(0), "expired");
        pick(activity, "d2.png");
        android.widget.GridView grid = (android.widget.GridView) card(page(0), R.id.fragment_zdfight_framelayout_q)
                .getRootView().findViewById(R.id.question_gridView);
        final TextView tile = ((com.brivatec.zsdada.ui.picturepic.GridViewAdapter.QuestionGridItemViewHolder)
                grid.getChildAt(grid.getChildCount() - 1).getTag()).progress;
        pump(() -> "上传失败".equals(tile.getText().toString()));
        card(page(0), R.id.fragment_zdfight_framelayout_q).setText("二");
        click(page(0), R.id.button_question);
        assertEquals("有上传失败图片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        deleteFirst(activity);
        click(page(0), R.id.button_question);
        assertEquals("二", peer.next("TYPE_COMPETITION_QUESTION").getString("topic"));
        java.lang.reflect.Method end = ZDFightingViewActivity.class.getDeclaredMethod("endactivity");
        end.setAccessible(true);
        end.invoke(activity);
    }

    /**
     * No heartbeat from the other side for two checks (about 20 s): the countdown pauses behind the
     * waiting dialog; its heartbeat back resumes it, and a heartbeat while nothing is paused says nothing.
     */
    @Test
    public void opponentDropPausesTheCountdownUntilItsHeartbeatReturns() throws Exception {
        user(7101, "甲", "10", "100");
        user(7102, "乙", "10", "100");
        final int fid = fight(7101, 7102);
        Peer peer = new Peer("rc7102", fid);
        final ZDFightingViewActivity activity = open(7101, "甲", 7102, "乙", fid);
        final TextView time = (TextView) activity.findViewById(R.id.timetextview);
        TestServer.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        String paused = time.getText().toString();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(paused, time.getText().toString());
        peer.heartbeat();
        TestServer.waitForToast("对方重新连接，切磋继续");
        TestServer.waitFor(() -> !paused.equals(time.getText().toString()));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        peer.heartbeat();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());

        controller.destroy();                   // leaving the screen stops its countdown
        ShadowLooper.idleMainLooper();
        String left = time.getText().toString();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(left, time.getText().toString());
    }
}

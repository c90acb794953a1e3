/*
 * Runs the onlooker's fight screen end to end against the stub server. watch() builds the scene
 * the live, bet and like tests need: two fighters, a fight between them with one question, and a
 * third user who signs in and opens that fight from the launcher's list, leaving the screen in
 * visit. The tests then act for the fighters by posting IM group messages through send(), and
 * check the screen through its views, toasts and the server's records, read with asset() and
 * call(). signOut() runs after each test to end the IM session and reset the shared user info. The
 * failed-load test skips watch() and builds the screen from a bare intent while the API address
 * points at localhost:1.
 */
package com.brivatec.zsdada.ui.activity;

import static com.brivatec.zsdada.ui.fragment.VisitCircleJobsTest.call;
import static com.brivatec.zsdada.ui.fragment.VisitCircleJobsTest.fight;
import static com.brivatec.zsdada.ui.fragment.VisitCircleJobsTest.login;
import static com.brivatec.zsdada.ui.fragment.VisitCircleJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.ui.fragment.ZDFightVisitQuestionFragment;
import com.brivatec.zsdada.ui.picturepic.VisitPlusImageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Watching a fight: joining from the 我要围观 tab, the fight live, comments, bets, like, share, quit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitJobsTest {

    /**
     * Profession ids handed out by watch(): each call takes the next one, the first being 201, so
     * each fight sits alone in its profession and the wait for exactly one list row holds; the
     * last test reads it back to query that same profession.
     */
    private static int profession = 200;

    /**
     * The two fighters and the onlooker, as user() returns them; their userid and rctoken fields
     * are read later.
     */
    private JSONObject a, b, me;
    /**
     * fid is the fight's id and tid its first question's id, both taken from the server's answers
     * in watch().
     */
    private int fid;
    private int tid;
    /**
     * The onlooker's screen that watch() leaves open for the test to drive.
     */
    private ZDFightingVisitViewActivity visit;

    /** b asks a one question (with a picture); me, signed in, taps the fight in the 我要围观 tab. */
    private void watch() throws Exception {
        TestServer.get();
        // the device's notification sound, which the live banners play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(100, 0));
        int pid = ++profession;
        a = user("甲");
        b = user("乙");
        me = user("丙");
        fid = fight(a, b, pid);
        // b asks and a answers; the preset result 二 is stored with the question, and the tid from
        // the server's result is the id later messages must name.
        tid = call(ZDUseURL.TOPICADD, "fightid", "" + fid, "professionid", "" + pid, "topicuserid", b.getString("userid"),
                "answeruserid", a.getString("userid"), "topic", "一加一等于几？", "topicpicture", "http://pic.example/1.png",
                "result", "二").getJSONObject("result").getIntValue("tid");
        // me signs in to the same profession, so the launcher's circle list is the one holding
        // this fight, and opens an IM session with its own token, the session signOut() ends.
        login(me, pid);
        RongIM.connect(me.getString("rctoken"), null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.circlelistview);
        // The click waits until the list's adapter holds the single fight.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // Peeking first leaves the intent in place, so the line below still gets it.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The tap itself records the chosen fight on the app's user info before the screen starts.
        assertEquals(fid, App.getZDuserinfo().getCurrentFid());
        // The screen is built from the very intent the launcher started, then waited on until its
        // static pager holds the one question from watch().
        visit = Robolectric.buildActivity(ZDFightingVisitViewActivity.class, intent).setup().get();
        TestServer.waitFor(() -> ZDFightingVisitViewActivity.mFightingViewPager.getAdapter() != null
                && ZDFightingVisitViewActivity.mFightingViewPager.getAdapter().getCount() == 1);
    }

    /** Stops this device's IM fetching, so no later test gets this fight's messages. */
    @After
    public void signOut() {
        // The token and status on the app's shared user info are reset as well, so the next test
        // starts with an empty token and status 0.
        RongIM.getInstance().logout();
        App.getZDuserinfo().setRctoken("");
        App.getZDuserinfo().setSelfcurrentstatus(0);
    }

    /** What the user (a fighter) sends to the fight's group through the IM relay. */
    private void send(JSONObject from, MessageContent content) throws Exception {
        // Rong IM names the content type: a TextMessage goes as RC:TxtMsg, anything else, here a
        // CommandMessage, as RC:CmdMsg.
        String objectName = content instanceof TextMessage ? "RC:TxtMsg" : "RC:CmdMsg";
        // The group's target is the fight id, the sender's own token signs the post, and the
        // encoded content bytes travel as a UTF-8 string.
        call(ZDHttp.HOST + "/im/send", "token", from.getString("rctoken"), "type", Conversation.ConversationType.GROUP.getName(),
                "target", "" + fid, "objectname", objectName, "content", new String(content.encode(), StandardCharsets.UTF_8));
    }

    /**
     * Reads one asset field, such as knowledge or gold, from the user's record on the server; the
     * bet test polls it for the totals it expects.
     */
    private int asset(JSONObject u, String key) throws Exception {
        return call(ZDUseURL.USERREAD, "userid", u.getString("userid")).getJSONObject("result").getIntValue(key);
    }

    private String text(int id) {
        return ((TextView) visit.findViewById(id)).getText().toString();
    }

    @Test
    public void followsTheFightLiveAndCommentsBothWays() throws Exception {
        watch();
        final ZDFightVisitQuestionFragment page = (ZDFightVisitQuestionFragment) visit.getSupportFragmentManager().getFragments().get(0);
        assertEquals("一加一等于几？", ((TextView) page.getView().findViewById(R.id.question_textview)).getText().toString());

        // a announces an answer with a picture; the tip then counts it as the first answer, and
        // the last card's grid lists that picture's URL.
        send(a, CommandMessage.obtain("TYPE_COMPETITION_ANSWER", "{\"fightid\":\"" + fid + "\",\"topicuserid\":\"0\",\"answeruserid\":\""
                + b.getString("userid") + "\",\"tid\":\"" + tid + "\",\"answer\":\"二\",\"answerpicture\":\"http://pic.example/2024-01-02.png\"}"));
        TestServer.waitFor(() -> "已回答第1题".equals(text(R.id.selfsendtip)));
        ViewGroup cards = (ViewGroup) page.getView().findViewById(R.id.fragment_zdfight_framelayout_r_a);
        android.widget.Adapter answerPictures = ((android.widget.GridView) cards.getChildAt(cards.getChildCount() - 1)
                .findViewById(R.id.question_gridView)).getAdapter();
        assertEquals(1, answerPictures.getCount());
        assertEquals("http://pic.example/2024-01-02.png", answerPictures.getItem(0));
        // Once an answer has come in, the bet button shows a refusal toast.
        visit.findViewById(R.id.actiongamble).performClick();
        assertEquals("收到问题答案后，无法参与押注", ShadowToast.getTextOfLatestToast());
        // b sets a second question whose id is 1000 above tid, so the two differ; the pager grows
        // to two pages and the other side's tip counts 第2题.
        send(b, CommandMessage.obtain("TYPE_COMPETITION_QUESTION", "{\"fightid\":\"" + fid + "\",\"topicuserid\":\"" + b.getString("userid")
                + "\",\"answeruserid\":\"" + a.getString("userid") + "\",\"tid\":\"" + (tid + 1000) + "\",\"topic\":\"二加二呢？\",\"topicpicture\":\"\",\"result\":\"四\",\"resultpicture\":\"\"}"));
        TestServer.waitFor(() -> "已出第2题".equals(text(R.id.othersendtip)) && ZDFightingVisitViewActivity.mFightingViewPager.getAdapter().getCount() == 2);

        // A fighter's comment is a text message whose body is JSON with uid, commentContent and
        // userImageUrl; its arrival makes the message panel visible.
        send(a, TextMessage.obtain("{\"uid\":\"" + a.getString("userid") + "\",\"commentContent\":\"加油\",\"userImageUrl\":\"\"}"));
        TestServer.waitFor(() -> visit.findViewById(R.id.message_panel).getVisibility() == View.VISIBLE);
        ((TextView) visit.findViewById(R.id.chatinputtext)).setText("好题");
        // The wait reads b's IM inbox from the start until me's comment is there, showing it went
        // out to the group.
        visit.findViewById(R.id.chatsend).performClick();
        TestServer.waitFor(() -> call(ZDHttp.HOST + "/im/fetch", "token", b.getString("rctoken"), "after", "0").toString().contains("好题"));

        // FINISHAGREE carries no body; it reveals the end button, and tapping it relabels the
        // button 答题方回答.
        send(a, CommandMessage.obtain("TYPE_COMPETITION_FINISHAGREE", null));
        TestServer.waitFor(() -> visit.findViewById(R.id.endfight).getVisibility() == View.VISIBLE);
        visit.findViewById(R.id.endfight).performClick();
        assertEquals("答题方回答", text(R.id.endfight));
        // a judgement entry without its "judgement" shows no stamp and does not stop the screen
        send(a, CommandMessage.obtain("RECEIVE_END_RSULT", "{\"judgement\":[{\"tid\":\"" + tid + "\"}]}"));
        TestServer.waitForToast("收到双方判断结果，正在确认切磋获胜者");
        TestServer.screenshot(visit, "visit_live");
    }

    @Test
    public void betsOnOneSideAndIsPaidWhenItWins() throws Exception {
        watch();
        // Opening the bet, picking the left side and confirming takes the stake from me on the
        // server, so the wait polls both assets.
        visit.findViewById(R.id.actiongamble).performClick();
        visit.findViewById(R.id.personleftimage).performClick();
        TestServer.screenshot(visit, "visit_bet");
        visit.findViewById(R.id.set).performClick();
        TestServer.waitFor(() -> asset(me, "knowledge") == 19 && asset(me, "gold") == 199);

        // The winner is written to the fight's server record, then announced to the group with
        // both fighters' ids and nicknames and a as winnerid.
        call(ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", "" + fid, "status", "30", "winneruserid", a.getString("userid"));
        send(a, CommandMessage.obtain("RECEIVE_FIGHT_WINNER", "{\"senderid\":\"" + a.getString("userid") + "\",\"sendernickname\":\"甲\",\"againstid\":\""
                + b.getString("userid") + "\",\"againstnickname\":\"乙\",\"winnerid\":\"" + a.getString("userid") + "\"}"));
        TestServer.waitFor(() -> visit.findViewById(R.id.showtext) != null);
        assertEquals("恭喜甲赢得了胜利", text(R.id.showtext));
        TestServer.screenshot(visit, "visit_winner");
        // After the win both totals stand 2 above their after-bet values: knowledge 19 to 21, gold
        // 199 to 201.
        TestServer.waitFor(() -> asset(me, "knowledge") == 21 && asset(me, "gold") == 201);
    }

    /** The fight's questions cannot be fetched: the loading dialog goes and the user is told. */
    @Test
    public void aFailedTopicsLoadIsShown() throws Exception {
        TestServer.get();
        String api = System.getProperty("zsdada.api");
        // With the address at localhost:1 the questions' load fails; the finally block puts the
        // old value back for later tests.
        System.setProperty("zsdada.api", "http://localhost:1");
        try {
            // An empty FightIndexResultEntity under visitmodel is enough to start the screen
            // without watch().
            Intent intent = new Intent().putExtra("visitmodel", new com.brivatec.zsdada.server.response.FightIndexResponse.FightIndexResultEntity());
            visit = Robolectric.buildActivity(ZDFightingVisitViewActivity.class, intent).setup().get();
            TestServer.waitForToast("请检查网络");
            assertEquals(false, org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("zsdada.api", api);
        }
    }

    @Test
    public void likesSharesViewsAPictureAndQuits() throws Exception {
        watch();
        visit.findViewById(R.id.actionlike).performClick();
        // The like is checked on the server: the fight's first question reaches a thumb count of
        // 1.
        TestServer.waitFor(() -> call(ZDUseURL.JH_CHANLLENGE_TOPIC_FIGHT, "fid", "" + fid).getJSONArray("result").getJSONObject(0).getIntValue("thumb") == 1);

        visit.findViewById(R.id.actionshare).performClick();
        // The share popup comes from the application's shadow, and its WeChat-friend button raises
        // the not-installed toast.
        android.widget.PopupWindow popup = shadowOf(visit.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.weixinghaoyou).performClick();
        assertEquals("尚未安装微信，请先安装后再分享", ShadowToast.getTextOfLatestToast());

        ZDFightVisitQuestionFragment page = (ZDFightVisitQuestionFragment) visit.getSupportFragmentManager().getFragments().get(0);
        android.widget.GridView grid = (android.widget.GridView) page.getView().findViewById(R.id.question_gridView);
        // Tapping the first picture starts the image viewer for a result with the URLs in
        // img_list; a viewer built from that intent shows position 1/1.
        shadowOf(grid).performItemClick(0);
        Intent picture = shadowOf(visit).getNextStartedActivityForResult().intent;
        assertEquals(VisitPlusImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("http://pic.example/1.png", picture.getStringArrayListExtra("img_list").get(0));
        VisitPlusImageActivity viewer = Robolectric.buildActivity(VisitPlusImageActivity.class, picture).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.plus_position)).getText().toString());

        // Leaving by the back image finishes the screen, and the onlooker count for the fight's
        // profession is 0 again.
        visit.findViewById(R.id.backimage).performClick();
        TestServer.waitFor(() -> visit.isFinishing());
        assertEquals(0, call(ZDUseURL.FIGHTINDEX, "professionid", "" + profession).getJSONArray("result").getJSONObject(0).getIntValue("OnlookersCount"));
    }
}

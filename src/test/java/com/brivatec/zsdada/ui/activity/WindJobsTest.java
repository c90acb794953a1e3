/*
 * Runs the discover tab's knowledge screens end to end against the stub server. Static helpers
 * seed the server directly: user() registers a named user with assets, fight() builds a fight with
 * answered questions and a final status, and call() fails the test on any answer without status 1.
 * discover() opens a fresh launcher on that tab as a given user and profession; each test then
 * clicks through the real screens and reaches each newly started one with next(). answerNull()
 * swaps one server route by reflection so a load sees a null result, while other tests point the
 * zsdada.api property at localhost:1 and restore it in a finally block. Each test uses its own
 * profession id, so fights from other tests stay out of its lists.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivatec.zsdada.TestServer.next;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.ZDUseURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.ZDServer;

/** 风向专业: 知识风 (list, like, comments, replay) and 天下前十 (judging a disputed fight), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WindJobsTest {

    /**
     * Nickname of each registered user by id; discover() signs in with these names, and the map's
     * size numbers the mobiles, so the first user gets 13900001001 and each later one the next
     * number.
     */
    private static final java.util.Map<Integer, String> NAMES = new java.util.HashMap<>();

    /**
     * Every helper request goes through here: it gets the shared stub server, posts the fields as
     * name-value pairs, and fails the test with the server's JSON as message unless status is 1.
     */
    private static JSONObject call(String url, String... fields) throws Exception {
        TestServer.get();
        JSONObject answer = JSON.parseObject(ZDHttp.post(url, fields));
        assertEquals(answer.toJSONString(), 1, answer.getIntValue("status"));
        return answer;
    }

    /** A user named so, with the knowledge and gold a fight stakes; returns the id. */
    private static int user(String nickname) throws Exception {
        // Registration answers with the userid and a token; here the token serves only the
        // nickname edit.
        JSONObject me = call(ZDUseURL.USER_REGISTER, "mobile", "1390000" + (1001 + NAMES.size()), "password", "pw")
                .getJSONObject("result");
        String id = me.getString("userid");
        call(ZDUseURL.HE_USER_INFOEDIT, "userid", id, "token", me.getString("token"), "nickname", nickname);
        // Two asset changes give the new user the stake: 10 of type NK and 100 of type NG.
        call(ZDUseURL.JH_ASSET_CHANGE, "userid", id, "type", "NK", "num", "10");
        call(ZDUseURL.JH_ASSET_CHANGE, "userid", id, "type", "NG", "num", "100");
        NAMES.put(Integer.parseInt(id), nickname);
        return Integer.parseInt(id);
    }

    /** A fight of the profession between a and b, one answered question per entry of confirms, ended with status. */
    private static int fight(int profession, int a, int b, String status, int... confirms) throws Exception {
        // a is the challenger and b the opponent; the new fight's fid is read from the first entry
        // of the result list.
        String fid = call(ZDUseURL.FIGHTCREATE, "challengeruserid", "" + a, "againstuserid", "" + b, "professionid", "" + profession)
                .getJSONArray("result").getJSONObject(0).getString("fid");
        // One question per confirms entry, asked by a and answered by b with texts numbered from
        // 1, the entry being its confirm value; fight(5, a, b, "30", b, b) makes two questions,
        // both confirmed with b's id.
        for (int i = 0; i < confirms.length; i++) {
            String tid = call(ZDUseURL.TOPICADD, "fightid", fid, "professionid", "" + profession, "topicuserid", "" + a,
                    "answeruserid", "" + b, "topic", "问题" + (i + 1) + "：水的沸点？", "result", "预置答案" + (i + 1) + "：100度")
                    .getJSONObject("result").getString("tid");
            call(ZDUseURL.TOPICEDIT, "tid", tid, "answer", "回答" + (i + 1) + "：90度", "confirm", "" + confirms[i]);
        }
        // The status is written after the questions, with winneruserid 0; the top-ten test later
        // reads the winner that judging sets.
        call(ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", fid, "status", status, "winneruserid", "0");
        return Integer.parseInt(fid);
    }

    /** The 风向专业 tab of a fresh launcher, signed in as userid of the profession. */
    private static ListView discover(int userid, int profession) throws Exception {
        TestServer.get();
        // The user info is filled in after the launcher is set up but before the tab is clicked,
        // so the tab opens as this user and profession; the rctoken is rc plus the id, e.g. rc7.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        App.getZDuserinfo().setUserid(userid);
        App.getZDuserinfo().setNickname(NAMES.get(userid));
        App.getZDuserinfo().setRctoken("rc" + userid);
        App.getZDuserinfo().setProfessionid(profession);
        main.findViewById(R.id.main_tab_discover).performClick();
        // The tab's list view is only looked for once it exists.
        TestServer.waitFor(() -> main.findViewById(R.id.zd_discover_listview) != null);
        return (ListView) main.findViewById(R.id.zd_discover_listview);
    }

    /** Has the server answer the path with status 1 and a null result, or again with the route given; returns the route it had. */
    @SuppressWarnings("unchecked")
    private static Object answerNull(String path, Object route) throws Exception {
        // ZDServer keeps its handlers in a private routes map keyed by path, opened here by
        // reflection.
        Field field = ZDServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        // Route is a nested type looked up by name; with no route given, a dynamic proxy of it
        // returns the map holding just status 1, with no result, from every call.
        Class<?> type = Class.forName("stubserver.ZDServer$Route");
        Map<String, Object> answer = new HashMap<>();
        answer.put("status", 1);
        synchronized (TestServer.get()) { // the server answers under this lock
            // put returns the route it replaced, which the caller keeps and passes back to restore
            // the real handler.
            return ((Map<String, Object>) field.get(TestServer.get())).put(path, route != null ? route
                    : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> answer));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void windListLikeAndComments() throws Exception {
        int a = user("小明"), b = user("小红");
        ListView menu = discover(a, 1);
        // In the discover menu row 1 opens the shop and row 0 the wind list.
        menu.performItemClick(menu.getChildAt(1), 1, 0);
        assertEquals(ZDKnowledgeShoppingActivity.class.getName(),
                shadowOf((Activity) menu.getContext()).getNextStartedActivity().getComponent().getClassName());
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ZDKnowledgeWindActivity wind = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
        TestServer.waitFor(() -> text(wind.getWindow().getDecorView(), R.id.wind_nodata_v).contains("风平浪静"));
        TestServer.screenshot((Activity) menu.getContext(), "wind_discover");

        // A one-question fight with status 30 is added, and the wind screen is closed and opened
        // again so its list loads anew.
        fight(1, a, b, "30", b);
        wind.finish();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ZDKnowledgeWindActivity again = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
        ListView list = (ListView) again.findViewById(R.id.wind_listview);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // The title joins both nicknames set by the nickname edits in user().
        assertEquals("小明 和 小红 的问答被围观", text(row, R.id.wind_item_title));

        row.findViewById(R.id.wind_like_btn).performClick();
        TestServer.waitFor(() -> text(row, R.id.wind_like_text).equals("1"));

        // share: WeChat is not installed here; a share result, when one comes, counts on the server
        row.findViewById(R.id.wind_share_btn).performClick();
        shadowOf(again.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixinghaoyou).performClick();
        assertEquals("尚未安装微信，请先安装后再分享", ShadowToast.getTextOfLatestToast());
        App.screenHandler().obtainMessage(3, 0).sendToTarget();
        TestServer.waitFor(() -> text(row, R.id.wind_share_text).equals("1"));

        // no comments yet, answered as a null list: the first comment still goes in
        row.findViewById(R.id.wind_comment_btn).performClick();
        // The comment screen's intent is peeked before next() takes it, because receiveResult
        // below must be handed that same intent.
        Intent asked = shadowOf(again).peekNextStartedActivity();
        // The comment route is replaced before the screen loads, so its first load gets status 1
        // and a null list; the kept route goes back as soon as the count shows 0.
        Object route = answerNull("/api/comment/topic", null);
        ZDKnowledgeWindCommentViewController comments = next(again, ZDKnowledgeWindCommentViewController.class);
        TestServer.waitFor(() -> text(comments.getWindow().getDecorView(), R.id.comment_num).equals("评论（0）"));
        answerNull("/api/comment/topic", route);
        ((EditText) comments.findViewById(R.id.inputtext)).setText("说得对");
        // With the real route back, the first comment must raise the count to 1 despite the
        // earlier null list.
        comments.findViewById(R.id.sendcomment).performClick();
        TestServer.waitFor(() -> text(comments.getWindow().getDecorView(), R.id.comment_num).equals("评论（1）"));
        TestServer.screenshot(comments, "wind_comments");
        // Going back sets the comment screen's result, which is handed to the list screen by hand;
        // a fresh view built for row 0 then shows 1 comment.
        comments.onBackPressed();
        shadowOf(again).receiveResult(asked, shadowOf(comments).getResultCode(),
                shadowOf(comments).getResultIntent());
        assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.wind_comment_text));
        TestServer.screenshot(again, "wind_list");

        // the server kept both: a fresh list shows the like and the comment
        again.finish();
        // A third wind screen loads from the server, so counts of 1 for like, share and comment
        // show they were stored.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ZDKnowledgeWindActivity third = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
        ListView fresh = (ListView) third.findViewById(R.id.wind_listview);
        TestServer.waitFor(() -> fresh.getChildCount() == 1 && text(fresh.getChildAt(0), R.id.wind_comment_text).equals("1"));
        assertEquals("1", text(fresh.getChildAt(0), R.id.wind_like_text));
        assertEquals("1", text(fresh.getChildAt(0), R.id.wind_share_text));
    }

    /** Without the server, the list loads empty and shows the calm text, and the user is told to check the network. */
    @Test
    public void failedLoadShowsTheCalmText() throws Exception {
        // The user is registered and the launcher opened while the server is still reachable; only
        // the wind screen's load goes to localhost:1.
        ListView menu = discover(user("路人"), 4);
        String api = System.getProperty("zsdada.api");
        System.setProperty("zsdada.api", "http://localhost:1");
        try {
            menu.performItemClick(menu.getChildAt(0), 0, 0);
            ZDKnowledgeWindActivity wind = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
            TestServer.waitFor(() -> text(wind.getWindow().getDecorView(), R.id.wind_nodata_v).contains("风平浪静"));
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("zsdada.api", api);
        }
    }

    @Test
    public void replayFlipsBetweenAnswerAndPresetAnswer() throws Exception {
        int a = user("甲"), b = user("乙");
        // Profession 2 holds one fight with status 40 and one answered question.
        fight(2, a, b, "40", b);
        ListView menu = discover(a, 2);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ZDKnowledgeWindActivity wind = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
        ListView list = (ListView) wind.findViewById(R.id.wind_listview);
        TestServer.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.detailbtn).performClick();
        Intent intent = shadowOf(wind.getApplication()).getNextStartedActivity();
        ZDKnowledgeWindDetailViewController replay = Robolectric.buildActivity(ZDKnowledgeWindDetailViewController.class, intent).setup().get();
        ViewGroup shown = (ViewGroup) replay.findViewById(R.id.fragment_zdfight_framelayout_r_a);
        // The frame's last card first shows b's answer 回答1：90度.
        assertEquals("回答1：90度", text(shown.getChildAt(shown.getChildCount() - 1), R.id.question_textview));

        // Tapping the end button and letting one second of main-looper time pass flips that card
        // to the preset answer and relabels the button.
        replay.findViewById(R.id.endfight).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("答题方回答", text(replay.getWindow().getDecorView(), R.id.endfight));
        assertEquals("预置答案1：100度", text(shown.getChildAt(shown.getChildCount() - 1), R.id.question_textview));
        TestServer.screenshot(replay, "wind_replay");

        // a second page comes, and the user swipes to it
        ViewPager pager = (ViewPager) replay.findViewById(R.id.fighting_viewpager);
        // A second page is added from the same windmodel extra the replay was started with, then
        // selected; after the looper runs, the pager sits on page 1.
        replay.addnewfragment((ZDFightQuestionBodyModel) intent.getExtras().get("windmodel"));
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
    }

    /** Two rows, one liked: the row's view, reused for the other question, likes that one on the server. */
    @Test
    public void reusedRowLikesItsOwnQuestion() throws Exception {
        int a = user("阿大"), b = user("阿二");
        // Two questions in profession 5 give two rows; row 0 is liked first.
        fight(5, a, b, "30", b, b);
        ListView menu = discover(a, 5);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ZDKnowledgeWindActivity wind = next((Activity) menu.getContext(), ZDKnowledgeWindActivity.class);
        ListView list = (ListView) wind.findViewById(R.id.wind_listview);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        row.findViewById(R.id.wind_like_btn).performClick();
        TestServer.waitFor(() -> text(row, R.id.wind_like_text).equals("1"));
        // The adapter rebinds row 0's view to row 1 and its like is pressed; the view then reads 1
        // again, the second question's own count.
        list.getAdapter().getView(1, row, list).findViewById(R.id.wind_like_btn).performClick();
        TestServer.waitFor(() -> text(row, R.id.wind_like_text).equals("1"));
    }

    @Test
    public void topTenJudgesADisputedFightToItsResult() throws Exception {
        int a = user("张三"), b = user("李四"), judge = user("裁判");
        // The fight in profession 3 has status 20 and two questions with confirm 0, which become
        // the two pages judged below.
        int fid = fight(3, a, b, "20", 0, 0);
        String tid = call(ZDUseURL.JH_CHANLLENGE_TOPIC_FIGHT, "fid", "" + fid).getJSONArray("result").getJSONObject(0).getString("tid");
        // The first question gets an answer picture so the dispute page has one to show.
        call(ZDUseURL.TOPICEDIT, "tid", tid, "answerpicture", "http://pic.example/2024-01-02.png");
        ListView menu = discover(judge, 3);
        // Menu row 2 opens the top-ten list, where the judge finds the fight titled with both
        // nicknames.
        menu.performItemClick(menu.getChildAt(2), 2, 0);
        ZDKnowledgeTopTenActivity topTen = next((Activity) menu.getContext(), ZDKnowledgeTopTenActivity.class);
        ListView list = (ListView) topTen.findViewById(R.id.top_ten_list_view);
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertEquals("张三与李四的争议局", text(list.getChildAt(0), R.id.top_ten_title));
        TestServer.screenshot(topTen, "wind_topten");

        list.performItemClick(list.getChildAt(0), 0, 0);
        ZDTopTenDisputeHandleActivity dispute = next(topTen, ZDTopTenDisputeHandleActivity.class);
        dispute.findViewById(R.id.endfight).performClick();
        assertEquals("争议题目还没有处理完哦", ShadowToast.getTextOfLatestToast());

        ViewGroup pages = (ViewGroup) dispute.findViewById(R.id.fighting_viewpager);
        // The pager holds one page per question, so it is waited on until both exist.
        TestServer.waitFor(() -> pages.getChildCount() == 2);
        // the preset answer is seen by flipping the answer card
        ViewGroup cards = (ViewGroup) pages.getChildAt(0).findViewById(R.id.fragment_zdfight_framelayout_r_a);
        // On the first page card 1 carries the answer picture; clicking it shows the preset answer
        // in its place.
        android.widget.Adapter answerPictures = ((android.widget.GridView) cards.getChildAt(1).findViewById(R.id.question_gridView)).getAdapter();
        assertEquals(1, answerPictures.getCount());
        assertEquals("http://pic.example/2024-01-02.png", answerPictures.getItem(0));
        cards.getChildAt(1).performClick();
        assertEquals("预置答案1：100度", text(cards.getChildAt(1), R.id.question_textview));
        pages.getChildAt(0).findViewById(R.id.correctbtn).performClick();
        pages.getChildAt(1).findViewById(R.id.correctbtn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestServer.screenshot(dispute, "wind_dispute");
        // The nickname is cleared so the wait below can tell when the profile has been read anew
        // and 裁判 is back.
        App.getZDuserinfo().setNickname("");
        dispute.findViewById(R.id.endfight).performClick();
        TestServer.waitForToast("处理结果已提交,切磋分出胜负后,处理争议的奖励将自动分配到你的账户");
        // After the submit toast, two seconds of looper time let the screen finish itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(dispute.isFinishing());

        // both answers judged right: the answerer has won, the judge's profile is read anew, and the
        // fight has left the list
        JSONObject result = call(ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", "" + fid, "type", "0").getJSONObject("result");
        assertEquals(30, result.getIntValue("status"));
        // b is the answerer of every question fight() made.
        assertEquals(b, result.getIntValue("winneruserid"));
        TestServer.waitFor(() -> "裁判".equals(App.getZDuserinfo().getNickname()));
        // onResume is called by hand to reload the list, which no longer holds the judged fight.
        topTen.onResume();
        TestServer.waitFor(() -> list.getChildCount() == 0);
    }

    /** A failed load, a failed upload and an upload the server refuses each say so and leave the screen usable. */
    @Test
    public void topTenFailuresAreShown() throws Exception {
        // other is a second judge; the fight in profession 6 has two questions with confirm 0.
        int a = user("赵一"), b = user("钱二"), judge = user("孙三"), other = user("李五");
        int fid = fight(6, a, b, "20", 0, 0);
        ListView menu = discover(judge, 6);
        // The address is switched several times below, so the outer finally restores it however
        // the test ends.
        String api = System.getProperty("zsdada.api");
        try {
            System.setProperty("zsdada.api", "http://localhost:1");
            // With the server unreachable the top-ten load fails with a toast; once the address is
            // restored, onResume reloads and the one fight appears.
            menu.performItemClick(menu.getChildAt(2), 2, 0);
            ZDKnowledgeTopTenActivity topTen = next((Activity) menu.getContext(), ZDKnowledgeTopTenActivity.class);
            TestServer.waitForToast("网络连接失败，请检查网络");
            System.setProperty("zsdada.api", api);
            topTen.onResume();
            ListView list = (ListView) topTen.findViewById(R.id.top_ten_list_view);
            TestServer.waitFor(() -> list.getChildCount() == 1);

            list.performItemClick(list.getChildAt(0), 0, 0);
            ZDTopTenDisputeHandleActivity dispute = next(topTen, ZDTopTenDisputeHandleActivity.class);
            ViewGroup pages = (ViewGroup) dispute.findViewById(R.id.fighting_viewpager);
            TestServer.waitFor(() -> pages.getChildCount() == 2);
            pages.getChildAt(0).findViewById(R.id.correctbtn).performClick();
            pages.getChildAt(1).findViewById(R.id.correctbtn).performClick();
            // The address is broken only for the submit: the upload fails with a toast and the
            // loading dialog is hidden.
            System.setProperty("zsdada.api", "http://localhost:1");
            dispute.findViewById(R.id.endfight).performClick();
            TestServer.waitForToast("上传未完成，请检查网络");
            System.setProperty("zsdada.api", api);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // another judge has decided the fight meanwhile: the server refuses this judge's verdicts
            for (Object topic : call(ZDUseURL.TOP_TEN_LIST, "professionid", "6", "userid", "" + other).getJSONArray("result")) {
                call(ZDUseURL.JH_KNOWLEDGE_DISPUTEADD_URL, "fid", "" + fid, "tid", ((JSONObject) topic).getString("tid"),
                        "userid", "" + other, "judge", "1");
            }
            // The same judge's submit now meets the server's refusal: a shorter toast, no dialog,
            // and the screen stays open.
            dispute.findViewById(R.id.endfight).performClick();
            TestServer.waitForToast("上传未完成");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(dispute.isFinishing());
        } finally {
            System.setProperty("zsdada.api", api);
        }
    }
}

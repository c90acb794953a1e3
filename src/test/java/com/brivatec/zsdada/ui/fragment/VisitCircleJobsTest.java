/*
 * Drives MainActivity against the test server to check the circle screen that lists the running
 * fights of a profession. The static helpers register users over HTTP, give them knowledge and
 * gold, create fights, and write the signed-in user into App's shared user info. Each test does
 * this set-up and logs in before it builds the activity. The first test reads the names in the
 * listed fight, switches profession to reach the empty state, and reloads from it. The second
 * points the API at a socket that never answers and destroys the screen before the load fails.
 */
package com.brivatec.zsdada.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 我要围观: the running fights of a profession, the empty picture that retries, the profession switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitCircleJobsTest {

    /**
     * The starting phone number varies with the clock, from 13900000000 up to 13989999999, so
     * separate runs against one server rarely collide. user() increments it before each
     * registration, so numbers never repeat within a run.
     */
    private static long mobile = 13900000000L + (System.nanoTime() / 1000) % 90000000L;

    /**
     * Every call here passes the fields to ZDHttp.post as name, value pairs, and the reply body is
     * parsed as one JSON object.
     */
    public static JSONObject call(String url, String... fields) throws Exception {
        return JSON.parseObject(ZDHttp.post(url, fields));
    }

    /** A new user with 20 knowledge and 200 gold; returns the registration's result (userid, rctoken, ...). */
    public static JSONObject user(String nickname) throws Exception {
        // The number is pre-incremented, so the first user of a run already gets the start value
        // plus one.
        JSONObject u = call(ZDUseURL.USER_REGISTER, "mobile", "" + (++mobile), "password", "pw").getJSONObject("result");
        String id = u.getString("userid");
        call(ZDUseURL.HE_USER_INFOEDIT, "userid", id, "token", u.getString("token"), "nickname", nickname);
        // NK and NG add the 20 knowledge and 200 gold that login() later writes into the app's
        // user info.
        call(ZDUseURL.JH_ASSET_CHANGE, "userid", id, "type", "NK", "num", "20");
        call(ZDUseURL.JH_ASSET_CHANGE, "userid", id, "type", "NG", "num", "200");
        u.put("nickname", nickname);
        return u;
    }

    /**
     * Creates a fight in the profession and returns the fid of the first entry in the result
     * array.
     */
    public static int fight(JSONObject challenger, JSONObject against, int professionid) throws Exception {
        return call(ZDUseURL.FIGHTCREATE, "challengeruserid", challenger.getString("userid"),
                "againstuserid", against.getString("userid"), "professionid", "" + professionid)
                .getJSONArray("result").getJSONObject(0).getIntValue("fid");
    }

    /** Signs the app in as the user, in the profession. */
    public static void login(JSONObject u, int professionid) {
        // Fills the app's user info directly instead of going through the login screen; the
        // profession name is fixed whatever professionid is given.
        App.getZDuserinfo().setUserid(u.getIntValue("userid"));
        App.getZDuserinfo().setNickname(u.getString("nickname"));
        App.getZDuserinfo().setRctoken(u.getString("rctoken"));
        App.getZDuserinfo().setProfessionid(professionid);
        App.getZDuserinfo().setProfessionname("设计");
        App.getZDuserinfo().setKnowledge("20");
        App.getZDuserinfo().setGold("200");
    }

    @Test
    public void listsRunningFightsOfTheProfessionAndRetriesFromTheEmptyPicture() throws Exception {
        TestServer.get();
        JSONObject a = user("甲"), b = user("乙"), me = user("丙");
        // The fight is in profession 6, the one "me" logs into, and "me" takes no part in it. It
        // is therefore the single row the list must show.
        fight(a, b, 6);
        login(me, 6);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final ListView list = (ListView) main.findViewById(R.id.circlelistview);
        final View nofight = main.findViewById(R.id.nofight);
        // The list loads asynchronously, so the test polls until the adapter holds exactly one
        // fight.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TestServer.screenshot(main, "visit_circle");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("甲", ((TextView) row.findViewById(R.id.personleftname)).getText().toString());
        assertEquals("乙", ((TextView) row.findViewById(R.id.personrightname)).getText().toString());

        ZDKnowledgeCircleViewFragment circle = (ZDKnowledgeCircleViewFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Profession 7 has no fight yet, so the empty-state view must appear.
        circle.updateUI("7", "法律");
        TestServer.waitFor(() -> nofight.getVisibility() == View.VISIBLE);
        // The fight is created only after the empty state shows, so the click must trigger a fresh
        // load to find this one row.
        fight(user("丁"), user("戊"), 7);
        nofight.performClick();
        TestServer.waitFor(() -> nofight.getVisibility() != View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    /** The user leaves the tab's screen while its list is loading, and the load then fails. */
    @Test
    public void leavingWhileTheListLoadsThenItFails() throws Exception {
        TestServer.get();
        login(user("己"), 9);
        // Saved so the finally block can restore it for later tests in the same JVM.
        String api = System.getProperty("zsdada.api");
        final View nofight;
        // Port 0 lets the system pick a free port.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) { // takes the call and never answers
            System.setProperty("zsdada.api", "http://localhost:" + silent.getLocalPort());
            org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            nofight = main.get().findViewById(R.id.nofight);
            // The screen is torn down while its request is still pending, so the failure arrives
            // only after destroy.
            main.pause().stop().destroy();
        } finally { // closed, it fails the call
            System.setProperty("zsdada.api", api);
        }
        // The view is kept from before destroy; the test requires the late failure still to make
        // it visible without crashing.
        TestServer.waitFor(() -> nofight.getVisibility() == View.VISIBLE);
    }
}

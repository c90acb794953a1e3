package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubserver.ZDServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MastersJobsTest {

    /** Puts a user into the stub server's store, as registration and the profile screens leave one. */
    @SuppressWarnings("unchecked")
    static void user(int id, String nick, String city, int professionid, String knowledge, String gold) throws Exception {
        Field field = ZDServer.class.getDeclaredField("users");
        field.setAccessible(true);
        Map<String, Object> u = new HashMap<>();
        u.put("userid", id);
        u.put("nickname", nick);
        u.put("city", city);
        u.put("professionid", professionid);
        u.put("professionname", "律师");
        u.put("knowledge", knowledge);
        u.put("gold", gold);
        u.put("level", 5);
        u.put("status", 1);
        ((Map<Integer, Map<String, Object>>) field.get(TestServer.get())).put(id, u);
    }

    static void login(int id, String city, int professionid) {
        App.getZDuserinfo().setUserid(id);
        App.getZDuserinfo().setCity(city);
        App.getZDuserinfo().setProfessionid(professionid);
    }

    @Test
    public void masterListIsGroupedByCity() throws Exception {
        user(5101, "张三", "北京", 51, "10", "100");
        user(5102, "李四", "上海", 51, "20", "100");
        user(5103, "", "北京", 51, "30", "100");
        user(5104, "王五", "北京", 52, "40", "100");
        login(5101, "北京", 51);
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_tab_fight).performClick();
        TestServer.waitFor(() -> {
            ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.master_listview);
            return list != null && list.getExpandableListAdapter().getGroupCount() == 2 && list.isGroupExpanded(0);
        });
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.master_listview);
        assertEquals("北京", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        TestServer.screenshot(activity, "masters_list");

        list.expandGroup(1);
        assertTrue(!list.isGroupExpanded(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        KnowledgeMasterResponse.KnowledgeMasterModel master =
                (KnowledgeMasterResponse.KnowledgeMasterModel) list.getExpandableListAdapter().getChild(1, 0);
        assertEquals("李四", master.getNickname());

        list.performItemClick(null, 2, 0);
        TextView nick = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.master_detail_nick);
        assertEquals("李四", nick.getText().toString());
    }

    @Test
    public void rankingPutsFirstInTheMiddle() throws Exception {
        user(5201, "甲", "广州", 53, "10.5", "100");
        user(5202, "乙", "广州", 53, "30", "100");
        user(5203, "丙", "广州", 53, "20", "100");
        login(5201, "广州", 53);
        final ZDKnowldegeRangeActivity activity = Robolectric.setupActivity(ZDKnowldegeRangeActivity.class);
        final RecyclerView ranking = (RecyclerView) activity.findViewById(R.id.knowledge_rank_recyclerview);
        TestServer.waitFor(() -> ranking.getAdapter().getItemCount() == 3);
        TestServer.screenshot(activity, "masters_rank");
        assertEquals("乙", ((TextView) ranking.getChildAt(1).findViewById(R.id.rank_user_name)).getText().toString());
        assertEquals("1", ((TextView) ranking.getChildAt(1).findViewById(R.id.rank_index)).getText().toString());
        assertEquals("10", ((TextView) ranking.getChildAt(2).findViewById(R.id.rank_user_jinbi)).getText().toString());
    }
}

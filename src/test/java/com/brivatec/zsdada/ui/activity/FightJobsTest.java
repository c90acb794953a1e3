package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;

import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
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
        store("users").put(id, u);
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

    /** Both players may report the result; the first report stands and moves one knowledge. */
    @Test
    public void fightResultStandsOnceAndMovesOneKnowledge() throws Exception {
        Map<String, Object> a = user(6101, "甲", "10", "100");
        Map<String, Object> b = user(6102, "乙", "10", "100");
        final int fid = fight(6101, 6102);
        SealUserInfoManager m = SealUserInfoManager.getInstance();
        UpdateFightResultResponse open = await(cb -> m.QueryFightResult("" + fid, "1", cb));
        assertEquals(10, open.getResult().getStatus());
        await((Consumer<SealUserInfoManager.ResultCallback<UpdateFightResultResponse>>) cb -> m.UpdateFightResult("" + fid, "30", "6101", cb));
        await((Consumer<SealUserInfoManager.ResultCallback<UpdateFightResultResponse>>) cb -> m.UpdateFightResult("" + fid, "30", "6102", cb));
        UpdateFightResultResponse ended = await(cb -> m.QueryFightResult("" + fid, "1", cb));
        assertEquals(30, ended.getResult().getStatus());
        assertEquals(6101, ended.getResult().getWinneruserid());
        assertEquals("11", a.get("knowledge"));
        assertEquals("9", b.get("knowledge"));
    }
}

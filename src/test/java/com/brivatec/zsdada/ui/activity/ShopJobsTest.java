package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.server.SealAction;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.ZDServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {

    private static int phone = 0;
    private ZDServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /** Registers and signs in a new user, then gives it its first knowledge and gold. */
    private void signUp(String knowledge, String gold) throws Exception {
        String mobile = "1380000" + String.format("%04d", ++phone + (int) (System.nanoTime() % 5000));
        assertTrue(new SealAction(RuntimeEnvironment.getApplication()).registerResponse("pw123", mobile));
        final boolean[] done = {false};
        SealUserInfoManager.getInstance().EditUserInitialKandG(knowledge, gold, App.getZDuserinfo().getUserid() + "",
                App.getZDuserinfo().getToken(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
                    @Override public void onSuccess(UserReadResponse response) {
                        App.getZDuserinfo().setKnowledge(response.getResult().getKnowledge());
                        App.getZDuserinfo().setGold(response.getResult().getGold());
                        done[0] = true;
                    }
                    @Override public void onError(String errString) { }
                });
        TestServer.waitFor(() -> done[0]);
    }

    private UserReadResponse.ResultEntity read() throws Exception {
        return ZDHttp.post(UserReadResponse.class, ZDUseURL.USERREAD, "userid", App.getZDuserinfo().getUserid() + "").getResult();
    }

    @Test
    public void walletRechargeReachesWeChatAndCreditsNothingUnpaid() throws Exception {
        signUp("3", "40");
        ZDKnowledgeWalletActivity wallet = Robolectric.setupActivity(ZDKnowledgeWalletActivity.class);
        TextView gold = (TextView) wallet.findViewById(R.id.wallet_jinbi);
        TestServer.waitFor(() -> "金币40".equals(gold.getText().toString()));
        assertEquals("知识值3", ((TextView) wallet.findViewById(R.id.wallet_zhishizhi)).getText().toString());

        int prepays = server.prepays.size();
        ListView list = (ListView) wallet.findViewById(R.id.wallet_listview);
        list.performItemClick(null, 3, 0);       // the 50 row
        list.performItemClick(null, 5, 0);       // the pay footer
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("由于微信未安装，支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(prepays, server.prepays.size());
        TestServer.screenshot(wallet, "shop_wallet");
        assertEquals("40", read().getGold());
    }

    @Test
    public void payResultReachesWalletAndOnlyCodeZeroCredits() throws Exception {
        signUp("0", "10");
        ZDKnowledgeWalletActivity wallet = Robolectric.setupActivity(ZDKnowledgeWalletActivity.class);
        Field sent = ZDKnowledgeWalletActivity.class.getDeclaredField("gold");
        sent.setAccessible(true);
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);

        sent.setInt(wallet, 5);                  // as after a pay request of 5 went to WeChat
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("10", read().getGold());

        sent.setInt(wallet, 5);
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        TextView gold = (TextView) wallet.findViewById(R.id.wallet_jinbi);
        TestServer.waitFor(() -> "金币15".equals(gold.getText().toString()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("15", read().getGold());
    }
}

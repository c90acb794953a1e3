/*
 * Exercises the shop and wallet screens under Robolectric against the ZDServer stub, whose goods,
 * orders and prepays lists are read directly. Each test registers a new user with chosen knowledge
 * and gold and opens a goods detail. It then goes through the spec dialog to order confirmation
 * and pays. Balances read back from the server are compared with the expected gold and knowledge
 * split. Failure paths spend the balance elsewhere between confirming and paying, or leave out the
 * address. The wallet tests cover recharge and the result handed back through WXPayEntryActivity.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivatec.zsdada.TestServer.next;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.model.ZDShopSkuModel;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import stubserver.ZDServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {

    /**
     * Static counter kept across the tests of a run and mixed into each mobile number.
     */
    private static int phone = 0;
    /**
     * Stub server from TestServer.get; tests read its goods, orders and prepays directly.
     */
    private ZDServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.get();
    }

    /** Registers and signs in a new user, then gives it its first knowledge and gold. */
    private void signUp(String knowledge, String gold) throws Exception {
        // The suffix is ++phone plus nanoTime modulo 5000, padded to four digits; for example,
        // phone 3 and a remainder of 1234 give 13800001237.
        String mobile = "1380000" + String.format("%04d", ++phone + (int) (System.nanoTime() % 5000));
        assertTrue(new SealAction(RuntimeEnvironment.getApplication()).registerResponse("pw123", mobile));
        // Sets the starting knowledge and gold on the server with the new user's id and token,
        // awaited synchronously through FightJobsTest.await.
        UserReadResponse response = FightJobsTest.await(cb -> SealUserInfoManager.getInstance().EditUserInitialKandG(knowledge, gold,
                App.getZDuserinfo().getUserid() + "", App.getZDuserinfo().getToken(), cb));
        // The server's reply is copied into App's user info, so screens reading the local balance
        // agree with the server.
        App.getZDuserinfo().setKnowledge(response.getResult().getKnowledge());
        App.getZDuserinfo().setGold(response.getResult().getGold());
    }

    /** A delivery address saved from an earlier order. */
    private static void savedAddress() {
        // Filling all four address fields in App's user info lets confirmation pay without
        // visiting the address screen.
        App.getZDuserinfo().setAddressuserName("李四");
        App.getZDuserinfo().setAddressuserPhone("13900000000");
        App.getZDuserinfo().setAddressareaName("上海市");
        App.getZDuserinfo().setAddressaddressName("南京路2号");
    }

    private UserReadResponse.ResultEntity read() throws Exception {
        // Reads balances back from the server, so assertions check the server rather than the
        // local copy.
        return ZDHttp.post(UserReadResponse.class, ZDUseURL.USERREAD, "userid", App.getZDuserinfo().getUserid() + "").getResult();
    }

    /** 立即购买, then the spec dialog's button: the order confirmation it opens. */
    private static ZDKnowledgeOrderSureActivity buy(ZDKnowledgeSkuDetailActivity detail) {
        // Order of clicks matters: sku_go_buy shows the spec dialog, and only then does that
        // dialog's sku_spec_buy open the confirmation.
        detail.findViewById(R.id.sku_go_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sku_spec_buy).performClick();
        return next(detail, ZDKnowledgeOrderSureActivity.class);
    }

    private static ZDKnowledgeSkuDetailActivity detail(int index) throws Exception {
        // Takes the goods at index from a fresh shopping list request and passes it under
        // SKU_MODEL.
        ZDShopSkuModel sku = new SealAction(RuntimeEnvironment.getApplication()).getShoppingListResponse().getResult().get(index);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZDKnowledgeSkuDetailActivity.class).putExtra("SKU_MODEL", sku);
        return Robolectric.buildActivity(ZDKnowledgeSkuDetailActivity.class, intent).setup().get();
    }

    private static String pay(ZDKnowledgeOrderSureActivity order) throws Exception {
        order.findViewById(R.id.orderpay).performClick();
        // The wait ends when a screen was started or any toast was shown; the latest toast text is
        // returned, null if none was shown.
        TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void buyWithGoldFromTheShopList() throws Exception {
        signUp("0", "150");
        // The wait holds until the list shows as many rows as the server has goods.
        ZDKnowledgeShoppingActivity shop = Robolectric.setupActivity(ZDKnowledgeShoppingActivity.class);
        ListView goods = (ListView) shop.findViewById(R.id.shopping_listview);
        TestServer.waitFor(() -> goods.getAdapter().getCount() == server.goods.size());
        TestServer.screenshot(shop, "shop_list");
        // Row 0 opens the first goods detail, which buy carries through to confirmation.
        goods.performItemClick(null, 0, 0);
        ZDKnowledgeOrderSureActivity order = buy(next(shop, ZDKnowledgeSkuDetailActivity.class));

        ((ListView) order.findViewById(R.id.order_sure_list_view)).performItemClick(null, 0, 0);
        // The first row of the order list opens address editing; its intent is kept to hand the
        // result back.
        Intent toAddress = shadowOf(order).getNextStartedActivity();
        ZDKnowledgeAddressEditActivity address = Robolectric.buildActivity(ZDKnowledgeAddressEditActivity.class, toAddress).setup().get();
        ((EditText) address.findViewById(R.id.address_user_name)).setText("张三");
        ((EditText) address.findViewById(R.id.address_user_phone)).setText("13800000000");
        ((EditText) address.findViewById(R.id.address_area_name)).setText("北京市海淀区");
        ((EditText) address.findViewById(R.id.address_address_name)).setText("中关村大街1号");
        // The saved result is fed to the order by hand, since Robolectric does not deliver results
        // between separately built activities.
        address.findViewById(R.id.btn_right).performClick();
        shadowOf(order).receiveResult(toAddress, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        TestServer.screenshot(order, "shop_order");

        pay(order);
        TestServer.screenshot(next(order, ZDOrderCompleteViewController.class), "shop_complete");
        // 150 gold less the 99 price leaves 51. The order records 99 gold and 0 knowledge, and its
        // address joins area and street.
        assertEquals("51", read().getGold());
        Map<String, Object> placed = server.orders.get(server.orders.size() - 1);
        assertEquals("99", placed.get("gold"));
        assertEquals("0", placed.get("knowledge"));
        assertEquals("北京市海淀区中关村大街1号", placed.get("address"));
        // The typed name is also kept as App's saved address.
        assertEquals("张三", App.getZDuserinfo().getAddressuserName());
    }

    @Test
    public void buyWithGoldAndKnowledge() throws Exception {
        signUp("20", "13");
        savedAddress();
        ZDKnowledgeOrderSureActivity order = buy(detail(0));
        pay(order);
        next(order, ZDOrderCompleteViewController.class);
        UserReadResponse.ResultEntity user = read();
        assertEquals("4", user.getGold());           // 13 less 9: 99 = 9 gold + 9 knowledge x 10
        // 20 knowledge less the 9 used leaves 11.
        assertEquals("11", user.getKnowledge());
        Map<String, Object> placed = server.orders.get(server.orders.size() - 1);
        assertEquals("9", placed.get("gold"));
        assertEquals("9", placed.get("knowledge"));
    }

    @Test
    public void goldBelowTheKnowledgeRoundingIsNotChargedBelowZero() throws Exception {
        // With 3 gold, the 9-gold remainder after 9 knowledge cannot be met. The whole 99 is then
        // taken as 10 knowledge (100), and gold stays at 3.
        signUp("20", "3");
        savedAddress();
        ZDKnowledgeOrderSureActivity order = buy(detail(0));
        pay(order);
        next(order, ZDOrderCompleteViewController.class);
        UserReadResponse.ResultEntity user = read();
        assertEquals("3", user.getGold());           // 99 = 10 knowledge x 10, no gold
        assertEquals("10", user.getKnowledge());
        Map<String, Object> placed = server.orders.get(server.orders.size() - 1);
        assertEquals("0", placed.get("gold"));
        assertEquals("10", placed.get("knowledge"));
    }

    @Test
    public void aRefusedKnowledgePaymentGivesTheGoldBack() throws Exception {
        signUp("20", "13");
        savedAddress();
        // Count before buying, so the check at the end proves no order was recorded.
        int orders = server.orders.size();
        ZDKnowledgeOrderSureActivity order = buy(detail(0));
        // Spends all 20 knowledge on the server after the confirmation opened, so the screen's
        // balance is stale when paying.
        ZDHttp.post(UserReadResponse.class, ZDUseURL.JH_ASSET_CHANGE, "userid", App.getZDuserinfo().getUserid() + "",
                "type", "KN", "num", "20", "remark", "elsewhere");    // the knowledge is spent meanwhile
        assertEquals("支付未完成，请重新购买", pay(order));
        // The paying dialog is closed and gold is back at 13 both on the server and locally, with
        // no order recorded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("13", read().getGold());
        assertEquals("13", App.getZDuserinfo().getGold());
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void payingWithoutAnAddressIsRefused() throws Exception {
        signUp("0", "150");
        int orders = server.orders.size();
        ZDKnowledgeOrderSureActivity order = buy(detail(0));
        // Without savedAddress the order is refused with this toast. Nothing is started, no gold
        // leaves the account and no order is recorded.
        assertEquals("收货地址不能为空哦!", pay(order));
        assertEquals(null, shadowOf(order).peekNextStartedActivity());
        assertEquals("150", read().getGold());
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void aRefusedPaymentClosesThePayingDialog() throws Exception {
        signUp("0", "150");
        savedAddress();
        ZDKnowledgeOrderSureActivity order = buy(detail(0));
        // Takes 100 of the 150 gold after confirmation opened; the 99 payment then fails and 50
        // remains.
        ZDHttp.post(UserReadResponse.class, ZDUseURL.JH_ASSET_CHANGE, "userid", App.getZDuserinfo().getUserid() + "",
                "type", "GN", "num", "100", "remark", "elsewhere");    // the gold is spent meanwhile
        assertEquals("支付未完成，请重新购买", pay(order));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(order).peekNextStartedActivity());
        assertEquals("50", read().getGold());
    }

    @Test
    public void walletRechargeReachesWeChatAndCreditsNothingUnpaid() throws Exception {
        signUp("3", "40");
        ZDKnowledgeWalletActivity wallet = Robolectric.setupActivity(ZDKnowledgeWalletActivity.class);
        TextView gold = (TextView) wallet.findViewById(R.id.wallet_jinbi);
        // The wallet shows each balance as its label followed by the number once loaded, here 金币40
        // and 知识值3.
        TestServer.waitFor(() -> "金币40".equals(gold.getText().toString()));
        assertEquals("知识值3", ((TextView) wallet.findViewById(R.id.wallet_zhishizhi)).getText().toString());

        int prepays = server.prepays.size();
        ListView list = (ListView) wallet.findViewById(R.id.wallet_listview);
        list.performItemClick(null, 3, 0);       // the 50 row
        list.performItemClick(null, 5, 0);       // the pay footer
        // Runs pending main-looper work so the toast is there before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("由于微信未安装，支付失败", ShadowToast.getTextOfLatestToast());
        // No prepay reaches the server when WeChat is missing, and gold stays at 40.
        assertEquals(prepays, server.prepays.size());
        TestServer.screenshot(wallet, "shop_wallet");
        assertEquals("40", read().getGold());
    }

    @Test
    public void payResultReachesWalletAndOnlyCodeZeroCredits() throws Exception {
        signUp("0", "10");
        ZDKnowledgeWalletActivity wallet = Robolectric.setupActivity(ZDKnowledgeWalletActivity.class);
        // Reflection opens the wallet's private gold field, so the test can set the pending amount
        // without a real WeChat request.
        Field sent = ZDKnowledgeWalletActivity.class.getDeclaredField("gold");
        sent.setAccessible(true);
        WXPayEntryActivity entry = Robolectric.setupActivity(WXPayEntryActivity.class);

        sent.setInt(wallet, 5);                  // as after a pay request of 5 went to WeChat
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // onResp is called directly with a hand-made PayResp; a cancelled result credits nothing,
        // so the toast reads 支付失败 and gold stays 10.
        entry.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("10", read().getGold());

        // Set again before the successful result; with ERR_OK, 10 plus 5 gives 15 both on screen
        // and on the server.
        sent.setInt(wallet, 5);
        resp.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        TextView gold = (TextView) wallet.findViewById(R.id.wallet_jinbi);
        TestServer.waitFor(() -> "金币15".equals(gold.getText().toString()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("15", read().getGold());
    }
}

package com.brivatec.zsdada.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.ZDUseCommon;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a pay request; its errCode (0 paid) goes to the
 * open screen's handler as Message what 2.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ZDUseCommon.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        send(what(), resp.errCode);
        finish();
    }

    /** The Message.what the result goes as: 2 a pay result. */
    int what() {
        return 2;
    }

    /** Hands a WeChat result to the handler of the screen that is open (UserInfoModel.selfcurrentstatus). */
    static void send(int what, int errCode) {
        Handler handler = App.screenHandler();
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, errCode));
        }
    }
}

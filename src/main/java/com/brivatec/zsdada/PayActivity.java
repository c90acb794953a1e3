/*
 * Shows the pay layout and registers the app with WeChat, then can request a WeChat order from the
 * app's server and pass the signed result to the WeChat client.
 */
package com.brivatec.zsdada;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivatec.zsdada.server.response.WeChatPayResponse;

public class PayActivity extends Activity {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		// The handle stored here is the one the payment callback later uses to send the request.
		api = WXAPIFactory.createWXAPI(this, ZDUseCommon.APP_ID);
		api.registerApp(ZDUseCommon.APP_ID);
	}

	/**
	 * Asks the server for an order of total_fee; only status 1 builds and sends a PayReq, while
	 * other statuses and errors end silently.
	 */
	private void wechatPayAction(String total_fee) {
		SealUserInfoManager.getInstance().wechatPayResult(total_fee, new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
			@Override
			public void onSuccess(WeChatPayResponse response) {
				if (response.getStatus() == 1) {
					Log.e("success", "updataJudgementWithParam");
					// All fields, the signature included, come from the server result.
					PayReq req = new PayReq();
					req.appId = response.getResult().getAppid();
					req.partnerId = response.getResult().getPartnerid();
					req.prepayId = response.getResult().getPrepayid();
					req.nonceStr = response.getResult().getNoncestr();
					req.timeStamp = response.getResult().getTimestamp();
					req.packageValue = response.getResult().getPackage();
					req.sign = response.getResult().getSign();
					Toast.makeText(PayActivity.this,"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05a7\ufffd\ufffd",Toast.LENGTH_SHORT).show();
					api.sendReq(req);
				}
			}

			@Override
			public void onError(String errString) {

			}
		});
	}
}

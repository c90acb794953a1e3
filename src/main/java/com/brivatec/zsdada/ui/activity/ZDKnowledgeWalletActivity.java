/*
 * Shows the signed-in user's wallet above a list of four top-up amounts, and pays for the selected
 * amount through the WeChat SDK. onCreate fills the header from the shared App user record, then
 * calls updateuserinfo to refresh that record from the server and redraw the balances. Tapping the
 * footer row asks the server for a prepay order for the selected amount, hands it to the WeChat
 * app and stores the amount in gold. The result arrives as a message to MyHandler; on success it
 * sends that amount to the server through userAssactChangeResult and shows the returned gold
 * balance.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.ZDUseCommon;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.adapter.KnowledgeWalletListAdapter;
import com.brivatec.zsdada.ui.adapter.KnowledgeWalletListAdapter.ZDKnowledgeWalletPriseModel;

import java.util.ArrayList;

public class ZDKnowledgeWalletActivity extends BaseActivity{

    private ListView listView;

    private KnowledgeWalletListAdapter listAdapter;
    /**
     * One model per top-up amount. Exactly one is selected at a time: the first one at start, and
     * later whichever row was tapped last.
     */
    private ArrayList<ZDKnowledgeWalletPriseModel> priseModels;

    private View headerView;

    private View footerView;

    private RoundedImageView walletuserimage;

    private TextView walletusername, walletuserlevle;

    private TextView walletknowledge, walletgold, walletlockknowledge, walletlockgold;

    /**
     * Created and registered with ZDUseCommon.APP_ID in onCreate, before any pay request can be
     * made. It is used to check that WeChat is installed and to send the PayReq.
     */
    private IWXAPI api;

    /**
     * Receives the payment result code. onCreate also stores it in App, so code outside this
     * activity can post to it.
     */
    private MyHandler handler=null;

    /**
     * Amount of the payment in flight. It is set after a pay request is sent, read when MyHandler
     * gets the result, and reset to 0 after either outcome.
     */
    private  int gold=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_wallet);
        setTitle("我的钱包");

        // While this screen is open the shared user status is 4. Both exit paths, the header back
        // button and the system back key, set it back to 0.
        App.getZDuserinfo().setSelfcurrentstatus(4);
        api  = WXAPIFactory.createWXAPI(this, ZDUseCommon.APP_ID);
        api.registerApp(ZDUseCommon.APP_ID);
        handler=new MyHandler();
        App.setMhandler_wallet(handler);
        listView = this.findViewById(R.id.wallet_listview);

        headerView = View.inflate(this, R.layout.zdknowledge_wallet_header_view_layout, null);

        walletuserimage = headerView.findViewById(R.id.wallet_user_image);
        walletusername = headerView.findViewById(R.id.wallet_user_name);
        walletuserlevle = headerView.findViewById(R.id.wallet_level);

        walletknowledge = headerView.findViewById(R.id.wallet_zhishizhi);
        walletgold = headerView.findViewById(R.id.wallet_jinbi);

        walletlockknowledge = headerView.findViewById(R.id.wallet_dongjie_zsz);
        walletlockgold = headerView.findViewById(R.id.wallet_dongjie_jb);

        // A non-empty avatar URL is loaded with Glide and cropped to fill the round image. A null
        // or empty URL shows the bundled default icon instead.
        if (App.getZDuserinfo().getAvatar()!=null&&!TextUtils.isEmpty(App.getZDuserinfo().getAvatar())){
            walletuserimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(App.getZDuserinfo().getAvatar()).into(walletuserimage);

        }else{
            walletuserimage.setImageResource(R.drawable.defaultusericon);
        }

        // The name falls back from nickname to username to a generated label. For example, with
        // neither set and user id 5, the label reads 用户1005.
        if (App.getZDuserinfo().getNickname()!=null&&!TextUtils.isEmpty(App.getZDuserinfo().getNickname())){
            walletusername.setText(App.nonullusernickname());
        }else if (App.getZDuserinfo().getUsername()!=null&&!TextUtils.isEmpty(App.getZDuserinfo().getUsername())){
            walletusername.setText(App.nonullusernickname(App.getZDuserinfo().getUserid() + "",App.getZDuserinfo().getUsername()));
        }else{
            walletusername.setText("用户"+(App.getZDuserinfo().getUserid()+1000));
        }

        walletuserlevle.setText(App.getlevel(App.getZDuserinfo().getLevel()));

        // Balances are stored as strings. asset turns them into whole numbers, and an empty string
        // shows as 0.
        walletknowledge.setText("知识值"+asset(App.getZDuserinfo().getKnowledge()));
        walletgold.setText("金币"+asset(App.getZDuserinfo().getGold()));

        walletlockknowledge.setText("冻结知识值"+asset(App.getZDuserinfo().getLockknowledge()));
        walletlockgold.setText("冻结金币"+asset(App.getZDuserinfo().getLockgold()));


        footerView = View.inflate(this, R.layout.zdknowledge_wallet_footer_view_layout, null);

        priseModels = getDataList();
        // The header and footer are added before setAdapter. They shift click positions: the
        // header is 0, the amounts are 1 to size, and the footer is size+1.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listAdapter = new KnowledgeWalletListAdapter(priseModels, getApplicationContext());
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("TAG", "---"+position+"===="+id);
                // A tap on the header (position 0) does nothing.
                if (position != 0){
                    // With four amounts the footer is at position 5. Tapping it pays whichever
                    // amount is selected.
                    if (position == priseModels.size()+1){
                        for (int i = 0; i < priseModels.size(); i++) {
                            if (priseModels.get(i).getHasSelected()==true){

                                // Only the selected model starts a payment. Its string value, such
                                // as "10", is parsed to the int 10.
                                wechatPayAction(Integer.parseInt(priseModels.get(i).getPrise_value()));
                            }
                        }
                        // The go-to-recharge event is logged on every footer tap, even when WeChat
                        // turns out not to be installed.
                        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_GO_RECHARGE,null);
                    }else {
                        // Amount rows start at position 1, so a tap at position 3 selects index 2,
                        // the 50 amount.
                        updataPriseModelsStatus(position-1);
                    }
                }
            }
        });

        updateuserinfo();

    }

    /**
     * Builds the fixed amounts 5, 10, 50 and 100 with the first one preselected. A footer tap
     * before any selection therefore pays 5.
     */
    public ArrayList<ZDKnowledgeWalletPriseModel> getDataList(){
        String[] strings = {"5", "10","50", "100"};
        ArrayList<ZDKnowledgeWalletPriseModel> datas = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            ZDKnowledgeWalletPriseModel model = new ZDKnowledgeWalletPriseModel();
            model.setPrise_value(strings[i]);
            model.setHasSelected(i == 0 ? true :false);
            datas.add(model);

        }
        return datas;
    }

    /**
     * Marks the model at the given index as selected and clears all the others. Each pass also
     * hands the list to the adapter, so the rows redraw with the new selection.
     */
    public void updataPriseModelsStatus(int position){
        for (int i = 0; i < priseModels.size(); i++) {
            if (i == position){
                priseModels.get(i).setHasSelected(true);
            }else{
                priseModels.get(i).setHasSelected(false);
            }
            listAdapter.updataListView(priseModels);
        }
    }


    @Override
    public void onHeadLeftButtonClick(View v) {
        App.getZDuserinfo().setSelfcurrentstatus(0);
        finish();
    }

    @Override
    public void onBackPressed() {
        App.getZDuserinfo().setSelfcurrentstatus(0);
        finish();
    }

    /**
     * Shows a loading dialog, then stops with a toast if the WeChat app is missing. Otherwise the
     * server is asked for a prepay order for goldneed. On status 1, the order fields are copied
     * into a PayReq and sent to the WeChat app. Any other status, or a network error, only closes
     * the dialog.
     */
    private void wechatPayAction(final int goldneed){
        LoadDialog.dismiss(this);
        LoadDialog.show(this,"正在支付...");
        //判断是否安装了微信客户端
        if (!api.isWXAppInstalled()){
            //提醒用户没有安装微信客户端
            Toast.makeText(this,"由于微信未安装，支付失败",Toast.LENGTH_SHORT).show();
            LoadDialog.dismiss(this);
        }else {

            // The amount is sent to the server as a string, for example "50".
            SealUserInfoManager.getInstance().wechatPayResult(String.valueOf(goldneed), new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
                @Override
                public void onSuccess(WeChatPayResponse response) {
                    LoadDialog.dismiss(ZDKnowledgeWalletActivity.this);
                    if (response.getStatus() == 1) {
                        Log.e("success", "wechatPayAction");

                        // Every PayReq field comes straight from the server's result, with none
                        // computed on the device.
                        PayReq payRequest  = new PayReq();
                        payRequest.appId = response.getResult().getAppid();
                        payRequest.partnerId = response.getResult().getPartnerid();
                        payRequest.prepayId = response.getResult().getPrepayid();
                        payRequest.nonceStr = response.getResult().getNoncestr();
                        payRequest.timeStamp =response.getResult().getTimestamp();
                        payRequest.packageValue = response.getResult().getPackage();
                        payRequest.sign = response.getResult().getSign();

                        api.sendReq(payRequest);

                        // gold is set only once the request has been sent. MyHandler then reports
                        // this amount when the payment result comes back.
                        gold=goldneed;

                    }

                }

                @Override
                public void onError(String errString) {
                    // A failed order request only closes the dialog, without telling the user
                    // anything.
                    LoadDialog.dismiss(ZDKnowledgeWalletActivity.this);
                }
            });

        }

    }





    /**
     * Only messages with what equal to 2 are handled. Their obj must be an Integer holding the
     * WeChat pay error code; any other message is ignored.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==2){
                int wechatpaycode=(int)msg.obj;
                Log.e("wechatpaycode", "wechatpaycode:" + wechatpaycode);

                switch (wechatpaycode){
                    // On ERR_OK the user sees a success toast, the success event is logged, and
                    // the paid amount is reported to the server as a gold top-up.
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatpaycode","支付成功:"+wechatpaycode);
                        Toast.makeText(ZDKnowledgeWalletActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_RECHARGE_SUCCESS,null);

                        // gold + "" is evaluated now, before gold is reset to 0 below, so the
                        // asynchronous call still carries the paid amount.
                        SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid() + "", "NG", gold + "", "金币充值", new SealUserInfoManager.ResultCallback<UserReadResponse>() {
                            @Override
                            public void onSuccess(UserReadResponse response) {
                                if (response.getStatus() == 1) {
                                    Log.e("success", "DisputePayAction");

                                    // Only the level, knowledge and gold fields of the shared
                                    // record are updated from the reply. Of the labels, only the
                                    // gold one is redrawn.
                                    App.getZDuserinfo().setProfessionid(response.getResult().getProfessionid());
                                    App.getZDuserinfo().setLevel(response.getResult().getLevel());
                                    App.getZDuserinfo().setVirtuallevel(response.getResult().getVirtuallevel());
                                    App.getZDuserinfo().setKnowledge(response.getResult().getKnowledge());
                                    App.getZDuserinfo().setLockknowledge(response.getResult().getLockknowledge());
                                    App.getZDuserinfo().setVirtualknowledge(response.getResult().getVirtualknowledge());
                                    App.getZDuserinfo().setGold(response.getResult().getGold());
                                    App.getZDuserinfo().setLockgold(response.getResult().getLockgold());

                                    // Gold is parsed as a float and truncated, so "12.5" shows as
                                    // 金币12.
                                    walletgold.setText("金币" + (int) Float.parseFloat(App.getZDuserinfo().getGold()));
                                }
                            }

                            @Override
                            public void onError(String errString) {
                            }
                        });

                        gold=0;
                        break;
                    // Any code other than ERR_OK, including a user cancel, counts as a failed
                    // payment. It shows a toast and logs the failure event.
                    default:
                        Log.e("wechatpaycode","支付失败:"+wechatpaycode);
                        Toast.makeText(ZDKnowledgeWalletActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_RECHARGE_FALSE,null);

                        gold=0;
                        break;
                }
            }

        }
    }
    /** An asset as a whole number; an empty one (never read yet) is 0. */
    private static int asset(String value) {
        // The cast truncates toward zero, so "12.9" gives 12.
        return TextUtils.isEmpty(value) ? 0 : (int) Float.parseFloat(value);
    }

    /**
     * Shows an alert whose buttons only close it. An empty title or cancel label leaves that part
     * out; the level-up dialog passes "" so it shows a single button.
     */
    private void showNormalDialog(String titlestr, String messagestr, String sure, String cancel){
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);

        if (titlestr.length()>0) {
            normalDialog.setTitle(titlestr);
        }

        normalDialog.setMessage(messagestr);

        normalDialog.setPositiveButton(sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        if (cancel.length()>0) {
            normalDialog.setNegativeButton(cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }

    /**
     * Reloads the user from the server. On status 1 it copies the returned fields into the shared
     * App record and redraws the four balance labels. A network error only shows a toast.
     */
    private void updateuserinfo(){
        SealUserInfoManager.getInstance().UpdateUserInfo(App.getZDuserinfo().getUserid(),new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if (ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");

                    // The server level is compared with the stored one before the stored level is
                    // overwritten further down; this comparison needs the old value. When it
                    // passes, a dialog shows the new level name and the level label is updated.
                    if (ReadResponse.getResult().getLevel()<App.getZDuserinfo().getLevel()){

                        showNormalDialog("恭喜升级",App.getlevel(ReadResponse.getResult().getLevel()),"知道了","");

                        walletuserlevle.setText(App.getlevel(ReadResponse.getResult().getLevel()));
                    }

                    App.getZDuserinfo().setUsername(ReadResponse.getResult().getUsername());
                    App.getZDuserinfo().setMobile(ReadResponse.getResult().getMobile());
                    App.getZDuserinfo().setNickname(ReadResponse.getResult().getNickname());
                    App.getZDuserinfo().setAvatar(ReadResponse.getResult().getAvatar());
                    App.getZDuserinfo().setSignature(ReadResponse.getResult().getSignature());
                    App.getZDuserinfo().setProfessionid(ReadResponse.getResult().getProfessionid());
                    App.getZDuserinfo().setLevel(ReadResponse.getResult().getLevel());
                    App.getZDuserinfo().setVirtuallevel(ReadResponse.getResult().getVirtuallevel());
                    App.getZDuserinfo().setKnowledge(ReadResponse.getResult().getKnowledge());
                    App.getZDuserinfo().setLockknowledge(ReadResponse.getResult().getLockknowledge());
                    App.getZDuserinfo().setVirtualknowledge(ReadResponse.getResult().getVirtualknowledge());
                    App.getZDuserinfo().setGold(ReadResponse.getResult().getGold());
                    App.getZDuserinfo().setLockgold(ReadResponse.getResult().getLockgold());

                    App.getZDuserinfo().setBirthplace(ReadResponse.getResult().getBirthplace());
                    App.getZDuserinfo().setCity(ReadResponse.getResult().getCity());
                    App.getZDuserinfo().setRealname(ReadResponse.getResult().getRealname());
                    App.getZDuserinfo().setShowrealname(ReadResponse.getResult().getShowrealname());
                    App.getZDuserinfo().setSex(ReadResponse.getResult().getSex());
                    App.getZDuserinfo().setBirthday(ReadResponse.getResult().getBirthday());
                    App.getZDuserinfo().setEmail(ReadResponse.getResult().getEmail());
                    App.getZDuserinfo().setQq(ReadResponse.getResult().getQq());
                    App.getZDuserinfo().setIdcard(ReadResponse.getResult().getIdcard());
                    App.getZDuserinfo().setScore(ReadResponse.getResult().getScore());
                    App.getZDuserinfo().setPos_province(ReadResponse.getResult().getPos_province());
                    App.getZDuserinfo().setPos_city(ReadResponse.getResult().getPos_city());
                    App.getZDuserinfo().setPos_district(ReadResponse.getResult().getPos_district());
                    App.getZDuserinfo().setPos_community(ReadResponse.getResult().getPos_community());
                    App.getZDuserinfo().setAddress(ReadResponse.getResult().getAddress());
                    App.getZDuserinfo().setReg_ip(ReadResponse.getResult().getReg_ip());
                    App.getZDuserinfo().setReg_time(ReadResponse.getResult().getReg_time());
                    App.getZDuserinfo().setUpdate_time(ReadResponse.getResult().getUpdate_time());
                    App.getZDuserinfo().setStatus(ReadResponse.getResult().getStatus());
                    App.getZDuserinfo().setProfessionname(ReadResponse.getResult().getProfessionname());
                    App.getZDuserinfo().setProfessionicon(ReadResponse.getResult().getProfessionicon());

                    // Only the balance labels are redrawn here. The name and avatar set in
                    // onCreate stay as they were.
                    walletknowledge.setText("知识值"+asset(App.getZDuserinfo().getKnowledge()));
                    walletgold.setText("金币"+asset(App.getZDuserinfo().getGold()));

                    walletlockknowledge.setText("冻结知识值"+asset(App.getZDuserinfo().getLockknowledge()));
                    walletlockgold.setText("冻结金币"+asset(App.getZDuserinfo().getLockgold()));

                }

            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgeWalletActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
            }
        });


    }
}

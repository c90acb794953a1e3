package com.brivatec.zsdada.ui.activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.message.ZDRCHeartPackageMessage;
import com.brivatec.zsdada.model.ZDFightJudgementModel;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.recyclerviewtransparent.MessagePanelView;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.chatmessagebean;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

    public static  ReadReceiptViewPager mFightingViewPager;
    private List<Fragment> mFragment = new ArrayList<Fragment>();

    private MessagePanelView messagePanel;
    private List<chatmessagebean> messagePanelList = new ArrayList<chatmessagebean>();

    private MyHandler handler=null;
    private boolean hasUpdateJudgement=false;
    private boolean otherHasUpdateJudgement=false;
    private int currentFightStatus=0;
    private int heartbeatlosecount;

    private Timer timerforsendmessage;
    private int timerindex;

    private Timer timerforlistenconnectstatus;
    private Timer disputegoldtimer;
    private TimerTask disputegoldtimerTask;
    private int disputegoldtimeIndex;
    private int selfdisputegoldstatus=0;
    private int otherdisputegoldstatus=0;
    private int goldneed;

    // Handles heartbeat, connection state, chat, fight command and WeChat callback messages
    public final class MyHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==10) {  // 心跳包检查
                ZDRCHeartPackageMessage myprofilecontent = (ZDRCHeartPackageMessage) msg.obj;
                if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                    heartbeatlosecount = 0;  // 收到心跳包计数清零
                    LoadDialog.dismiss(ZDFightingViewActivity.this);
                    if(timerforsendmessage==null) {  // 计时已中断，重新开始
                        Toast.makeText(ZDFightingViewActivity.this, "对方重新连接，切磋继续", Toast.LENGTH_SHORT).show();
                        timerstart();
                    }
                }
            }else if(msg.what==11){  // 检测连接状态
                String ConnectionStatus = (String) msg.obj;
                if(ConnectionStatus.equals("ConnectionStatus.DISCONNECTED")){ // 网络断开
                    if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                        timerforlistenconnectstatusinit();
                        LoadDialog.show(ZDFightingViewActivity.this, "失去连接，正在努力重连...", false);
                    }
                }else if(ConnectionStatus.equals("ConnectionStatus.CONNECTED")){
                    if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                        if (timerforlistenconnectstatus != null) {  // 表明重新连接成功
                            timerforlistenconnectstatusdeinit();
                            LoadDialog.dismiss(ZDFightingViewActivity.this);
                            Toast.makeText(ZDFightingViewActivity.this, "已重新连接，继续切磋", Toast.LENGTH_SHORT).show();

                            timerstart();

                            ZDRCHeartPackageMessage HeartPackageMessage = ZDRCHeartPackageMessage.obtain("HEARTBEATP_PACKET");
                            HeartPackageMessage.setExtra("HEARTBEATP_PACKET");
                            RongIM.getInstance().sendMessage(Message.obtain("" + App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, HeartPackageMessage), "", "", new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {
                                }

                                @Override
                                public void onSuccess(Message message) {
                                    Log.e("###", new Exception().getStackTrace()[0].getMethodName() + "success");
                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    Log.e("###", new Exception().getStackTrace()[0].getMethodName() + "errorcode:" + errorCode);
                                }
                            });
                        }
                    }
                }
            }else if(msg.what==12){  // 消息池接收到消息
                messagePanel.setVisibility(View.VISIBLE);
                TextMessage textMessage= ( TextMessage )(msg.obj);
                String jsonstringdata = textMessage.getContent();
                Map<String, Object> jsonmap = App.MapFromJsonString(jsonstringdata);
                String userid = (String) jsonmap.get("uid");
                String commentContent= (String) jsonmap.get("commentContent");
                String userImageUrl= (String) jsonmap.get("userImageUrl");

                chatmessagebean chatmessage = new chatmessagebean();
                chatmessage.setUid(userid);
                chatmessage.setCommentContent(commentContent);
                chatmessage.setUserImageUrl(userImageUrl);

                messagePanelList.add(0,chatmessage);
                messagePanel.refreshData(messagePanelList);
            }
            else if (msg.what==1){  // 出题、回答、申请结束、同意或拒绝结束
                CommandMessage commandMessage= (CommandMessage)(msg.obj);
                if(commandMessage.getName().equals("TYPE_COMPETITION_QUESTION")){  // 收到对方的提问
                    try {
                        ZDFightQuestionBodyModel zdfightquestionmodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", zdfightquestionmodel.getTopic()+"tid:"+zdfightquestionmodel.getTid());
                        zdfightquestionmodel.setViewStatus(2);
                        zdfightquestionmodel.setIsmyquestion(false);
                        addnewfragment(zdfightquestionmodel);
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                    sendreceiveanimation(1,0);
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方的提问，点击进入知识大大回答");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_ANSWER")){ // 收到对方的回答
                    int tempi=0;
                    try {
                        ZDFightQuestionBodyModel zdfightquestionmodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", zdfightquestionmodel.getAnswer());
                        for(int i=0;i<mFragment.size();i++) {
                            ZDFightQuestionFragment zdfightquestionfragment=null;
                            zdfightquestionfragment=(ZDFightQuestionFragment)mFragment.get(i);
                            if(zdfightquestionfragment.mzdfightquestionmodel.getTid()==zdfightquestionmodel.getTid()){
                                Log.e("RECEIVE_ANSWER", zdfightquestionmodel.getTopic()+"tid:"+zdfightquestionmodel.getTid());
                                zdfightquestionmodel.setViewStatus(5);
                                zdfightquestionfragment.setviewmodel(zdfightquestionmodel);
                                tempi=i;
                                break;
                            }
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                    sendreceiveanimation(2,tempi);
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方的回答，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_FINISH")){ // 切磋对方申请结束切磋
                    showNormalDialog();
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方结束切磋请求，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_FINISHAGREE")){ // 对方同意切磋结束
                    for(int i=1;i<mFragment.size();i++){
                        ZDFightQuestionFragment zdfightquestionfragment=(ZDFightQuestionFragment)mFragment.get(i);
                        zdfightquestionfragment.changeToJudgementStatus();
                    }
                    ReachTheLimitChangeFirstFragmentText();

                    currentFightStatus=2;  //切磋转入判定阶段

                    if(mFragment.size()==1){  //切磋只有一道题判定
                        changeToJudgementStage();
                        destroyTimer();
                        destroyTimertask();
                    }else{  // 切磋判定多于一道题
                        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                        showNormalDialog("判断阶段","进入判断胜负阶段，请对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。","开始判断","");
                        timerindex=Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge())*60*(mFragment.size()-1);
                        if(!App.isAppforeground()){
                            showLocationNotificationWithContent("切磋对方同意了结束切磋请求，点击进入知识大大查看");
                        }
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_FINISHDISAGREE")){ // 对方拒绝结束切磋
                   showNormalDialog("拒绝提示","对方拒绝了你的结束切磋请求","知道了","");
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("切磋对方拒绝了结束切磋请求，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_JUDGEMENT")){  // 收到对方的判断
                    try {
                        ZDFightJudgementModel zdfightjudgement = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightJudgementModel.class);
                        Log.e("Zdfightingviewactivity", zdfightjudgement.getResult().toString());

                        for (int i = 0; i < mFragment.size(); i++) {
                            ZDFightQuestionFragment zdfightquestionfragment = (ZDFightQuestionFragment) mFragment.get(i);
                            for(int j=0;j<zdfightjudgement.getResult().size();j++){
                                if(zdfightquestionfragment.mzdfightquestionmodel.getTid()==zdfightjudgement.getResult().get(j).getTid()){
                                   if(zdfightquestionfragment.mzdfightquestionmodel.isIsmyquestion()){
                                       zdfightquestionfragment.mzdfightquestionmodel.setAnswererjudge(zdfightjudgement.getResult().get(j).getAnswererjudge());
                                   }else{
                                       zdfightquestionfragment.mzdfightquestionmodel.setTopicjudge(zdfightjudgement.getResult().get(j).getTopicjudge());
                                   }
                                    break;
                                }
                            }
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                    otherHasUpdateJudgement=true;
                    if(hasUpdateJudgement){
                        calculateUltimatelyReslut();
                    }
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方的判断，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_STRONGOUT")){  //强退
                    showNormalDialog("","对方中途放弃了切磋,系统判定你赢得了这场比赛的胜利!","哦耶","");
                    showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
                    currentFightStatus=5;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QueryfighttingStatusWith_WinnerID_status(App.getZDuserinfo().getUserid()+"","30");
                        }
                    }, 3000);
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("切磋对方认输，恭喜赢得胜利，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK")){  // 对方支付成功
                    otherdisputegoldstatus=1;
                    diputegoldconfirm();
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到来自知识大大的消息，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG")){  // 对方支付失败
                    otherdisputegoldstatus=2;
                    diputegoldconfirm();
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到来自知识大大的消息，点击进入知识大大查看");
                    }
                }
            }
            else if(msg.what==2){ // 微信支付回调
                int wechatpaycode=(int)msg.obj;
                Log.e("wechatpaycode","wechatpaycode:"+wechatpaycode);
                switch(wechatpaycode) {
                    // 支付成功
                    case 0:
                        Log.e("wechatpaycode", "支付成功:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        LoadDialog.show(ZDFightingViewActivity.this, "支付成功，正在计算结果，请稍后");
                        userAssactChange();
                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                        selfdisputegoldstatus=1;
                        diputegoldconfirm();
                        break;
                    default:
                        Log.e("wechatpaycode", "支付失败:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        disputegoldtimerinit();
                        disputegoldtimertaskinit();
                        disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);
                        if(disputegoldtimeIndex<10){
                            LoadDialog.dismiss(ZDFightingViewActivity.this);
                            LoadDialog.show(ZDFightingViewActivity.this, "支付失败，正在计算结果，请稍后");
                            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                            selfdisputegoldstatus=2;
                            diputegoldconfirm();
                        }else{
                            Toast.makeText(ZDFightingViewActivity.this, "支付时间剩余"+disputegoldtimeIndex+"S", Toast.LENGTH_SHORT).show();
                            showchargeDialog("请充值"+goldneed+"金币","支付失败，请重新充值","充值","认输");
                        }
                        break;
                }
            }else if(msg.what==3){ // 微信分享回调
                int wechatpaycode=(int)msg.obj;
                Log.e("wechatpaycode","wechatpaycode:"+wechatpaycode);
                switch(wechatpaycode) {
                    // 分享成功
                    case 0:
                        Log.e("wechatshare", "分享成功:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        ZDFightQuestionFragment zdfightquestionfragment=(ZDFightQuestionFragment)mFragment.get(mFightingViewPager.getCurrentItem());
                        SealUserInfoManager.getInstance().addSupport(""+zdfightquestionfragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {

                            @Override
                            public void onSuccess(EditTopicResponse editTopicResponse) {
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });
                        break;
                    default:
                        Log.e("wechatpaycode", "分享失败:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

}

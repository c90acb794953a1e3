package com.brivatec.zsdada.ui.activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 知多作用： 战斗界面
 */
public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private List<Fragment> mFragment = new ArrayList<>();
    private MyHandler handler = null;
    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0,otherdisputegoldstatus = 0;

    public void updataJudgementToServer() {
        // Index 0 is skipped. Every fragment from index 1 on must be a ZDFightQuestionFragment, or
        // the cast throws.
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment Fragment = (ZDFightQuestionFragment) mFragment.get(i);
            //提问者
            String topocJudgementTypeStr = "1010";
            if (Fragment.mzdfightquestionmodel.getTopicjudge() == 4) {
                topocJudgementTypeStr = "1010";
            } else if (Fragment.mzdfightquestionmodel.getTopicjudge() == 1) {
                topocJudgementTypeStr = "1020";
            } else {
                topocJudgementTypeStr = "1030";
            }
            updataJudgementWithParam(""+Fragment.mzdfightquestionmodel.getTid(),topocJudgementTypeStr);
            // Answerer judge 1 gives "2010", 3 gives "2020", and any other value gives "2030".
            // Each question sends two requests with the same tid.
            String answerJudgementTypeStr = "2010";
            if (Fragment.mzdfightquestionmodel.getAnswererjudge() == 1) {
                answerJudgementTypeStr = "2010";
            } else if (Fragment.mzdfightquestionmodel.getAnswererjudge() == 3) {
                answerJudgementTypeStr = "2020";
            } else {
                answerJudgementTypeStr = "2030";
            }
            updataJudgementWithParam(""+Fragment.mzdfightquestionmodel.getTid(),answerJudgementTypeStr);
        }
    }

    private void updataJudgementWithParam(String tid,String topicJudgementTypeStr) {
        SealUserInfoManager.getInstance().UpdateJudgement(tid, topicJudgementTypeStr, new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
            @Override
            public void onSuccess(EditTopicResponse response) {

            }

            @Override
            public void onError(String errString) {
                Toast.makeText(com.brivatec.zsdada.ui.activity.ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Timers are stopped before the upload so no tick fires while the result is in flight. Only a
     * response status of 1 goes on to the end steps.
     */
    private void fighttingEndWith_WinnerID_status(final String winneruserid,final  String status){
        destroyTimer();
        destroyTimertask();
        SealUserInfoManager.getInstance().UpdateFightResult("" + App.getZDuserinfo().getCurrentFid(), status, winneruserid, new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>() {
            @Override
            public void onSuccess(UpdateFightResultResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    updateuserinfo();
                    // Status "20" sends a dispute notice to the opponent and to the top-ten list
                    // and does not quit the competition group. Every other status sends a winner
                    // notice and quits.
                    if(status.equals("20")){//争议切磋
                        Map<String,String> requstMap=new HashMap<String, String>();
                        requstMap.put("senderid",""+App.getZDuserinfo().getUserid());
                        requstMap.put("againstid",""+App.getZDuserinfo().getCurrentFightuserid());
                        requstMap.put("senderheaderImage", App.getZDuserinfo().getAvatar());
                        requstMap.put("againstheaderImage", App.getZDuserinfo().getOtherImageUrl());
                        requstMap.put("sendernickname", App.nonullusernickname());
                        requstMap.put("againstnickname", App.getZDuserinfo().getOtherNick());
                        requstMap.put("groupid",""+App.getZDuserinfo().getCurrentFid());
                        String data=null;
                        try {
                            // If conversion throws, data stays null and the command is still sent
                            // with it.
                            data= JsonMananger.beanToJson(requstMap);
                        } catch (HttpException e1) {
                            // This logs the name of the method it sits in.
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
                            e1.printStackTrace();
                        }
                        CommandMessage command = CommandMessage.obtain("RECEIVE_FIGHT_DISPUTE", data);
                        App.getZDQieCuoTask().sendjudgement(command);
                        CommandMessage commandfortopten = CommandMessage.obtain("RECEIVE_FIGHT_DISPUTE_TOPTENNOTICE", data);
                        requestforTopTenList(commandfortopten);
                        Handler handler = new Handler();
                        // The dispute path waits 1500 ms, longer than the 500 ms of the other
                        // path, before closing.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                endactivity();
                            }
                        }, 1500);
                    }else {
                        Map<String,String> requstMap=new HashMap<String, String>();
                        // A winner id of "0" is sent as "-10000", the same value the draw view is
                        // shown with.
                        if(winneruserid.equals("0"))
                        {
                            requstMap.put("winnerid","-10000");
                        }else {
                            requstMap.put("winnerid",winneruserid);
                        }
                        requstMap.put("senderid",""+App.getZDuserinfo().getUserid());
                        requstMap.put("againstid",""+App.getZDuserinfo().getCurrentFightuserid());
                        requstMap.put("senderheaderImage", App.getZDuserinfo().getAvatar());
                        requstMap.put("againstheaderImage", App.getZDuserinfo().getOtherImageUrl());
                        requstMap.put("sendernickname", App.nonullusernickname());
                        requstMap.put("againstnickname", App.getZDuserinfo().getOtherNick());
                        requstMap.put("groupid",""+App.getZDuserinfo().getCurrentFid());
                        String data=null;
                        try {
                            data= JsonMananger.beanToJson(requstMap);
                        } catch (HttpException e1) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
                            e1.printStackTrace();
                        }
                        CommandMessage command = CommandMessage.obtain("RECEIVE_FIGHT_WINNER", data);
                        App.getZDQieCuoTask().sendjudgement(command);
                        // This must run before the activity ends. Its callback clears the current
                        // fid, and the result request above has already read it.
                        quitcompetitiongroup();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                endactivity();
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(com.brivatec.zsdada.ui.activity.ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The "1" passed here is a fixed query argument, and the status argument is only forwarded to
     * the result upload.
     */
    private void QueryfighttingStatusWith_WinnerID_status(final String winneruserid, final  String status){
        SealUserInfoManager.getInstance().QueryFightResult("" + App.getZDuserinfo().getCurrentFid(), "1", new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>() {
            @Override
            public void onSuccess(UpdateFightResultResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    // Only a fight whose server status is still 10 gets its judgements and result
                    // uploaded here. Any other status ends the fight locally without writing, so
                    // the player who checks later does not overwrite a result already recorded.
                    if(response.getResult().getStatus()!=10){
                        fighttingEndNoupdateWith_WinnerID(winneruserid);
                    }else
                    {
                        updataJudgementToServer();
                        Handler handler = new Handler();
                        // The judgement requests are not awaited, so this 2000 ms delay is the
                        // only thing that puts the result upload after them.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                fighttingEndWith_WinnerID_status(""+winneruserid,status);
                            }
                        }, 2000);
                    }
                }

            }

            @Override
            public void onError(String errString) {
                Toast.makeText(com.brivatec.zsdada.ui.activity.ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void QueryNoTopicfighttingStatusWith_WinnerID_status(final String winneruserid,final  String status){
        SealUserInfoManager.getInstance().QueryFightResult("" + App.getZDuserinfo().getCurrentFid(), "1", new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>() {
            @Override
            public void onSuccess(UpdateFightResultResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    if(response.getResult().getStatus()!=10){
                        fighttingEndNoupdateWith_WinnerID(winneruserid);
                    }else
                    {
                        fighttingEndWith_WinnerID_status("" + winneruserid,status);
                    }
                }
            }
            @Override
            public void onError(String errString) {
                Toast.makeText(com.brivatec.zsdada.ui.activity.ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used when the server no longer holds status 10. It refreshes user info and leaves the group
     * without writing a result.
     */
    private void fighttingEndNoupdateWith_WinnerID(String winneruserid){
        destroyTimer();
        destroyTimertask();
        updateuserinfo();
        quitcompetitiongroup();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                endactivity();
            }
        }, 500);
    }

    /**
     * Same as the method above, but it stays in the competition group.
     */
    private void fighttingEndNoupdateforDisputeUseWith_WinnerID(String winneruserid){
        destroyTimer();
        destroyTimertask();
        updateuserinfo();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                endactivity();
            }
        }, 500);
    }

    private void firstJudgementToEditQuestionData(){
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment Fragment = (ZDFightQuestionFragment) mFragment.get(i);
            // The sum of the two judges is turned into a user id: 1+1=2 gives 0, a sum of 3 or 4
            // gives the topic user, and anything else, e.g. 4+3=7, gives the answer user.
            int confirm = Fragment.mzdfightquestionmodel.getTopicjudge()+Fragment.mzdfightquestionmodel.getAnswererjudge();
            if(confirm==2){
                confirm = 0;
            }else if(confirm==4||confirm==3){
                confirm = Fragment.mzdfightquestionmodel.getTopicuserid();
            }else {
                confirm = Fragment.mzdfightquestionmodel.getAnsweruserid();
            }
            SealUserInfoManager.getInstance().UpdateFirstJudgement("" + Fragment.mzdfightquestionmodel.getTid(), "" + Fragment.mzdfightquestionmodel.getTopicjudge(),""+Fragment.mzdfightquestionmodel.getAnswererjudge(),""+confirm, new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                @Override
                public void onSuccess(EditTopicResponse response) {

                }

                @Override
                public void onError(String errString) {
                    Toast.makeText(com.brivatec.zsdada.ui.activity.ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void requestforTopTenList(final CommandMessage command){

        // The top-ten list is fetched by the user's profession id. A failed fetch is silently
        // ignored, so no notices go out.
        SealUserInfoManager.getInstance().GetTopTenInfo("" + App.getZDuserinfo().getProfessionid(), new SealUserInfoManager.ResultCallback<KnowledgeMasterResponse>() {
            @Override
            public void onSuccess(KnowledgeMasterResponse ReadResponse) {

                if (ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels = ReadResponse.getResult();
                    for (KnowledgeMasterResponse.KnowledgeMasterModel model:masterModels){
                        String pushContent = App.nonullusernickname()+"有新的争议切磋产生，身为天下前十，请前往知识大大处理争议切磋，维持知识秩序的同时将获得切磋双方支付的裁决酬劳";
                        // One private message is sent per listed user, with the same text as push
                        // content and push data. Send failures are only logged.
                        RongIM.getInstance().sendMessage(Message.obtain(""+model.getUid(), Conversation.ConversationType.PRIVATE, command), pushContent, pushContent, new IRongCallback.ISendMessageCallback() {

                            @Override
                            public void onAttached(io.rong.imlib.model.Message message) {

                            }

                            @Override
                            public void onSuccess(io.rong.imlib.model.Message message) {

                                Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"success");
                            }

                            @Override
                            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                Log.e("###",new Exception().getStackTrace()[0].getMethodName()+"errorcode:"+errorCode);

                            }
                        });
                    }

                }

            }

            @Override
            public void onError(String errString) {

            }
        });
    }

    private void quitcompetitiongroup(){
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse response) {
                if(response.getStatus()==1){
                    // The current fid is reset to 0 on every outcome, whether success, another
                    // status, or error, so the user is never left tied to this fight.
                    App.getZDuserinfo().setCurrentFid(0);
                }else
                {
                    App.getZDuserinfo().setCurrentFid(0);
                }

            }
            @Override
            public void onError(String errString) {
                App.getZDuserinfo().setCurrentFid(0);
                Toast.makeText(ZDFightingViewActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void diputegoldconfirm(){
        // Each status stays 0 until it is known. The gold timers and loading dialog are stopped
        // only once both sides have a nonzero status. Combinations not listed below do nothing
        // more.
        if(selfdisputegoldstatus!=0&&otherdisputegoldstatus!=0){
            destroydisputegoldTimer();
            destroydisputegoldTimertask();
            LoadDialog.dismiss(this);
        }
        if(selfdisputegoldstatus==1&&otherdisputegoldstatus==1)//双方资金冻结，进入争议
        {
            LoadDialog.dismiss(this);
            DisputePayAction();
            showNormalDialog("切磋争议", "双方资金冻结完成，切磋争议：因两轮判断后，双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，胜负结果将以消息的形式发送给双方，判输的一方在输掉1知识值的同时冻结资金将用来支付天下前十每人10金币，胜者冻结的资金将自动退回。", "知道了",
                    "");
            currentFightStatus = 6;
            // Both players run this same code, so the user id decides who writes. The lower id
            // uploads directly after 2000 ms, and the higher id waits 3000 ms before checking the
            // fight. Equal ids fall to the else branch.
            if(App.getZDuserinfo().getUserid()>App.getZDuserinfo().getCurrentFightuserid()){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusForDisputeuseWith_WinnerID_status("0", "20");
                    }
                }, 3000);

            }else
            {
                firstJudgementToEditQuestionData();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fighttingEndWith_WinnerID_status("0", "20");
                    }
                }, 2000);

            }
        }else if(selfdisputegoldstatus==1&&otherdisputegoldstatus==2){//自己赢
            Toast.makeText(this,"对方放弃充值，已认输，恭喜你赢得胜利",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
            currentFightStatus = 5;
            updataJudgementToServer();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    fighttingEndWith_WinnerID_status(""+App.getZDuserinfo().getUserid(),"30");

                }
            }, 2000);

        }else if(selfdisputegoldstatus==2&&otherdisputegoldstatus==1){
            Toast.makeText(this,"因放弃充值，切磋失败",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(),1);
            currentFightStatus = 5;
            // The player who gave up checks the server state instead of uploading. The winner's
            // side uploads its own result after 2000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status(""+App.getZDuserinfo().getCurrentFightuserid(),"30");
                }
            }, 3000);

        }else if(selfdisputegoldstatus==2&&otherdisputegoldstatus==2){
            Toast.makeText(this,"因双方都放弃充值，切磋判定为平局",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(-10000,1);
            currentFightStatus = 5;
            // Same split as the dispute case: the higher user id checks after 3000 ms, and the
            // lower one uploads after 2000 ms.
            if(App.getZDuserinfo().getUserid()>App.getZDuserinfo().getCurrentFightuserid()){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status("0","40");
                    }
                }, 3000);

            }else
            {
                updataJudgementToServer();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                public void run() {
                    fighttingEndWith_WinnerID_status("0","40");
                    }
                }, 2000);

            }
        }


    }


}

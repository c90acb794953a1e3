package com.brivatec.zsdada.ui.activity;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.message.ZDRCHeartPackageMessage;
import com.brivatec.zsdada.server.widget.LoadDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a fight screen whose heartbeat timers, connection watch and one-second timer decide a win
 * or a loss once contact is lost.
 */
public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

    private int heartbeatlosecount;
    private Timer timer;
    private TimerTask timerTask;

    private Timer timerforsendmessage;
    private TimerTask timerforsendmessageTask;
    private Timer timerforreceivemessage;
    private TimerTask timerforreceivemessageTask;
    private Timer timerforlistenconnectstatus;
    private TimerTask timerforlistenconnectstatusTask;
    private Timer disputegoldtimer;
    private MyHandler handler = null;
    private int currentFightStatus=0;;


    /**
     * 计时器
     */
    private void timerpause(){
        destroyTimer();
        destroyTimertask();
    }

    /**
     * A cancelled java.util.Timer or TimerTask cannot be scheduled again, so the timer is rebuilt
     * before it restarts after timerpause. It fires at once, then every 1000 ms.
     */
    private void timerstart() {
        if (disputegoldtimer == null) {
            timerinit();
            timertaskinit();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void heartbeattimerinit(){
        timerforsendmessage = new Timer();
        timerforsendmessageTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread. The work is posted to the UI thread so
                // that dialogs and the status and count fields are only touched there.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Status 5 or 6 stops all heartbeat timers. This class sets 5 once a
                        // result is decided.
                        if(currentFightStatus==5||currentFightStatus==6) {
                            heartbeattimerdeinit();
                        }
                        else {
                            ZDRCHeartPackageMessage HeartPackageMessage = ZDRCHeartPackageMessage.obtain("HEARTBEATP_PACKET");
                            HeartPackageMessage.setExtra("HEARTBEATP_PACKET");
                            String pushContent = "";
                            // The group conversation id is the current fid turned into a string.
                            // Push content and push data are both empty.
                            RongIM.getInstance().sendMessage(Message.obtain(App.getZDuserinfo().getCurrentFid() + "", Conversation.ConversationType.GROUP, HeartPackageMessage), pushContent, pushContent, new IRongCallback.ISendMessageCallback() {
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
                });
            }
        };
        // Sends one heartbeat at once, then one every 10 s.
        timerforsendmessage.schedule(timerforsendmessageTask,0, 10000);

        timerforreceivemessage = new Timer();
        timerforreceivemessageTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(currentFightStatus==5||currentFightStatus==6) {
                            heartbeattimerdeinit();
                        }
                        else {
                            // Each 10 s check raises heartbeatlosecount by one, and only a 0 here
                            // dismisses the dialog. So 2 means about 20 s and 7 about 70 s since
                            // the count was last 0.
                            if(heartbeatlosecount==0){
                                LoadDialog.dismiss(ZDFightingViewActivity.this);
                            }
                            else if (heartbeatlosecount>=2) {
                                //多次未收到心跳包，先检查自身的连接状态
                                if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                    heartbeatlosecount = 0;//自身未连接时重置计数
                                    if (currentFightStatus==5||currentFightStatus==6) {

                                    }
                                    else {
                                        LoadDialog.show(ZDFightingViewActivity.this, "失去连接，正在努力重连...", false);
                                        timerpause();
                                    }
                                    // Returning skips the increment below, so the count stays 0
                                    // while our own connection is down and the opponent is never
                                    // timed out for our outage.
                                    return;
                                } else {
                                    //只有走到这一步，才能轮的到提示可能对方掉线
                                    if(heartbeatlosecount>=7){

                                        LoadDialog.dismiss(ZDFightingViewActivity.this);

                                        heartbeattimerdeinit();
                                        if (currentFightStatus==5||currentFightStatus==6) {

                                        }
                                        else {
                                            showNormalDialog("", "对方掉线超时，系统自动判定你赢得本场切磋的胜利", "知道了", "");
                                            updataJudgementToServer();
                                            // Status 5 makes later heartbeat ticks and the 70 s
                                            // connection task skip their actions, so the result is
                                            // not decided twice.
                                            currentFightStatus = 5;
                                            // This runs inside runOnUiThread, so the new Handler
                                            // posts to the main thread.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //获胜者是自己
                                                    fighttingEndWith_WinnerID_status("" + App.getZDuserinfo().getUserid(), "30");
                                                }
                                            }, 2000);
                                        }
                                        if(!App.isAppforeground()){
                                            showLocationNotificationWithContent("对方掉线超时，恭喜你赢得胜利，点击进入知识大大查看");
                                        }
                                        return;
                                    }
                                    if (currentFightStatus==5||currentFightStatus==6) {

                                    }
                                    else {
                                        LoadDialog.show(ZDFightingViewActivity.this, "对方掉线，正在等待对方重连...", false);
                                        timerpause();
                                    }
                                }
                            }
                            heartbeatlosecount++;
                        }
                    }
                });
            }
        };
        timerforreceivemessage.schedule(timerforreceivemessageTask, 0, 10000);
    }

    /**
     * Also cancels the 70 s connection watch, so any end of the heartbeat also drops the pending
     * loss decision.
     */
    private void heartbeattimerdeinit(){
        if(timerforsendmessage!=null){
            timerforsendmessage.cancel();
            timerforsendmessage = null;
        }
        if(timerforsendmessageTask!=null){
            timerforsendmessageTask.cancel();
            timerforsendmessageTask = null;
        }
        if(timerforreceivemessage!=null){
            timerforreceivemessage.cancel();
            timerforreceivemessage = null;
        }
        if (timerforreceivemessageTask!=null){
            timerforreceivemessageTask.cancel();
            timerforreceivemessageTask = null;
        }
        if(timerforlistenconnectstatus!=null){
            timerforlistenconnectstatus.cancel();
            timerforlistenconnectstatus = null;
        }
        if(timerforlistenconnectstatusTask!=null){
            timerforlistenconnectstatusTask.cancel();
            timerforlistenconnectstatusTask = null;
        }
    }

    /**
     *用来监听失去连接时间。
     */
    private void timerforlistenconnectstatusinit(){
        timerforlistenconnectstatus = new Timer();
        timerforlistenconnectstatusTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Heartbeats stop first, so no further ticks act while this task ends the
                        // fight.
                        heartbeattimerdeinit();
                        if (currentFightStatus==5||currentFightStatus==6) {

                        }
                        else {

                            LoadDialog.dismiss(ZDFightingViewActivity.this);

                            // Set before the dialog and the group exit, so any other path that
                            // checks status 5 or 6 stops acting.
                            currentFightStatus = 5;

                            showNormalDialog("", "失去连接超过70秒，已经自动判定对方获得胜利", "知道了", "");

                            updateuserinfo();
                            quitcompetitiongroup();
                            Handler handler = new Handler();
                            // Waits 1 s before endactivity.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    endactivity();
                                }
                            }, 1000);
                        }
                    }
                });
            }
        };
        timerforlistenconnectstatus.schedule(timerforlistenconnectstatusTask,70*1000);
    }
    private void timerforlistenconnectstatusdeinit(){
        if(timerforlistenconnectstatus!=null){
            timerforlistenconnectstatus.cancel();
            timerforlistenconnectstatus = null;
        }
        if(timerforlistenconnectstatusTask!=null){
            timerforlistenconnectstatusTask.cancel();
            timerforlistenconnectstatusTask = null;
        }
    }
}

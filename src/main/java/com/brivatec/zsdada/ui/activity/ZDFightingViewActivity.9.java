package com.brivatec.zsdada.ui.activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZDFightingViewActivity  extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private List<Fragment> mFragment = new ArrayList<>();

    private int currentFightStatus = 0;

    private MyHandler handler=null;
    private int selfdisputegoldstatus = 0; //2 表示未能完成微信支付
    private int disputegoldtimeIndex;


    private IWXAPI api;
    private int goldneed;
    private Timer disputegoldtimer;
    private TimerTask disputegoldtimerTask;

    /**
     * 返回键退出当前切磋的Alert
     */
    private void showGobackDialog(String title, String message, String positive, String negative) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if (title.length() > 0) {
            normalDialog.setTitle(title);
        }

        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String,String> requstMap = new HashMap<String, String>();
                // The quitting player never wins. Both the winner and the opponent fields carry
                // the opponent's id.
                requstMap.put("winnerid",""+App.getZDuserinfo().getCurrentFightuserid());
                requstMap.put("senderid",""+App.getZDuserinfo().getUserid());//me
                requstMap.put("againstid",""+App.getZDuserinfo().getCurrentFightuserid());
                requstMap.put("senderheaderImage",App.getZDuserinfo().getAvatar());
                requstMap.put("againstheaderImage",App.getZDuserinfo().getOtherImageUrl());
                requstMap.put("sendernickname",App.nonullusernickname());//me
                requstMap.put("againstnickname",App.getZDuserinfo().getOtherNick());
                requstMap.put("groupid",""+App.getZDuserinfo().getCurrentFid());
                // This stays null if serialization throws, and the command is still sent with null
                // data.
                String data =null;
                try {
                    data = JsonMananger.beanToJson( requstMap);
                } catch (HttpException e) {
                    Log.e("###",new Exception().getStackTrace()[0].getMethodName());
                    e.printStackTrace();
                }
                CommandMessage command = CommandMessage.obtain("TYPE_COMPETITION_STRONGOUT", data);
                App.getZDQieCuoTask().sendjudgement(command);
                showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(),1);

                updataJudgementToServer();
                //记下退出前的比赛阶段，供埋点判断
                int statusBeforeEnd = currentFightStatus;
                // Status 5 marks the match as ending. It is set only after the previous stage was
                // saved for the analytics branch below.
                currentFightStatus = 5;
                //2s后自动结束当前比赛
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Winner is the opponent with status "30". This differs from the draw
                        // path, which sends winner "0" with status "40".
                        fighttingEndWith_WinnerID_status(""+App.getZDuserinfo().getCurrentFightuserid(),"30");
                    }
                }, 2000);

                //埋点
                if(statusBeforeEnd == 2){
                    // An exit during stage 2 is always logged as ZSDD_31. Only other exits are
                    // split by how many pages mFragment holds (1 to 3). Any other size logs
                    // nothing.
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_31",null);
                }else if(mFragment.size() ==1){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_18",null);
                }else if(mFragment.size() ==2){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_19",null);
                }else if(mFragment.size() ==3){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_20",null);
                }

            }
        });
        if (negative.length() > 0) {
            normalDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        normalDialog.show();
    }


    /**
     * 双方均未出题时判定本场比赛为平局
     * 用户id较大的一方作为主方
     */
    private void changeToJudgementStage(){


        // A draw is declared only while a single page exists.
        if(mFragment.size() ==1){

            showNormalDialog("","双方均未出题，判定本场比赛为平局","知道了","");


            //如果是主方
            if(App.getZDuserinfo().getUserid() >App.getZDuserinfo().getCurrentFightuserid()){
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //主方执行
                        QueryNoTopicfighttingStatusWith_WinnerID_status("0","40");
                    }
                }, 1000);
            }else{
                //自己马上执行
                fighttingEndWith_WinnerID_status("0","40");

            }

        }

    }


    //微信现在从自己的服务器请求信息
    private void wechatPayAction(final String  total_fee){
        SealUserInfoManager.getInstance().wechatPayResult(total_fee,new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
            @Override
            public void onSuccess(WeChatPayResponse weChatpayResponse) {
                // Only status 1 starts WeChat Pay. Any other status, and any error, is dropped
                // without feedback.
                if(weChatpayResponse.getStatus() ==1){
                    Log.e("success","wechatPayAction");
                    //调取微信支付的接口
                    PayReq req = new PayReq();
                    req.appId = weChatpayResponse.getResult().getAppid();
                    req.partnerId = weChatpayResponse.getResult().getPartnerid();
                    req.prepayId = weChatpayResponse.getResult().getPrepayid();
                    req.nonceStr = weChatpayResponse.getResult().getNoncestr();
                    req.timeStamp = weChatpayResponse.getResult().getTimestamp();
                    req.packageValue = weChatpayResponse.getResult().getPackage();
                    req.sign = weChatpayResponse.getResult().getSign();
                    Log.e("success","getAppid():"+req.appId +"parterid:"+req.partnerId+"timeStamp:"+req.timeStamp);
                    api.sendReq(req);
                }
            }
            @Override
            public void onError(String errString) {
            }
        });
    }


    /**
     * 微信支付
     */
    private void wechatPayAction(){
        // Dismiss first so a new loading dialog replaces the old one rather than stacking on top
        // of it.
        LoadDialog.dismiss(ZDFightingViewActivity.this);
        LoadDialog.show(ZDFightingViewActivity.this, "正在支付...");

        //判断微信有没有安装
        if(!api.isWXAppInstalled()) {
            //调用未安装微信的支付对话框
            showNormalDialog("未安装微信提醒","由于微信未安装，支付失败，正在计算结果，请稍后","知道了","");
            LoadDialog.dismiss(ZDFightingViewActivity.this);
            LoadDialog.show(ZDFightingViewActivity.this, "由于微信未安装，支付失败，正在计算结果，请稍后");
            // The opponent is told before the local result is computed, so both sides settle on
            // the same failure.
            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");//告诉对方 未安装微信

            selfdisputegoldstatus = 2;//说明未能激活微信支付，走原逻辑
            diputegoldconfirm();
        }else{


            //支付期间停止争议金倒计时
            destroydisputegoldTimer();
            // Both the Timer and its task are cancelled. A cancelled java.util.Timer cannot be
            // rescheduled, and a TimerTask cannot be scheduled twice.
            destroydisputegoldTimertask();

            SealUserInfoManager.getInstance().wechatPayResult( String.valueOf(goldneed) ,new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
                @Override
                public void onSuccess(WeChatPayResponse weChatpayResponse) {
                    // On any status other than 1 the countdown stays stopped and the "正在支付..."
                    // dialog stays up.
                    if(weChatpayResponse.getStatus() ==1){
                        Log.e("success","wechatPayAction");
                        PayReq req = new PayReq();
                        req.appId = weChatpayResponse.getResult().getAppid();
                        req.partnerId = weChatpayResponse.getResult().getPartnerid();
                        req.prepayId = weChatpayResponse.getResult().getPrepayid();
                        req.nonceStr = weChatpayResponse.getResult().getNoncestr();
                        req.timeStamp = weChatpayResponse.getResult().getTimestamp();
                        req.packageValue = weChatpayResponse.getResult().getPackage();
                        req.sign = weChatpayResponse.getResult().getSign();
                        //通知微信发起支付请求
                        api.sendReq(req);
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        // The dialog now waits for the payment result. This method does not close
                        // it.
                        LoadDialog.show(ZDFightingViewActivity.this, "正在等待支付结果...");
                    }
                }
                @Override
                public void onError(String errString) {
                    //重新开始争议金倒计时

                    disputegoldtimerinit();
                    disputegoldtimertaskinit();
                    // The first tick runs at once (delay 0), then every 1000 ms.
                    disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);


                    // With less than 10 left on the countdown, the payment counts as failed.
                    // Otherwise the user may retry. For example, at 25 the toast reads "支付时间剩余25S"
                    // and the recharge dialog opens.
                    if( disputegoldtimeIndex<10){
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        LoadDialog.show(ZDFightingViewActivity.this, "支付失败，正在计算结果，请稍后");
                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");//告诉对方 支付失败

                        selfdisputegoldstatus = 2;//说明未能完成微信支付，走原逻辑
                        diputegoldconfirm();

                    }else{

                        Toast.makeText(ZDFightingViewActivity.this,"支付时间剩余"+disputegoldtimeIndex+"S",Toast.LENGTH_SHORT).show();

                        showchargeDialog("请充值"+goldneed+"金币","支付失败，请重新充值","充值","认输");

                    }


                }

            });

        }
    }


    /**
     * 显示通知
     * @param content
     */
    private void showLocationNotificationWithContent(String content){
        Notification.Builder builder = new Notification.Builder(this);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent push = new Intent(this, ZDFightingViewActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this activity. A tap opens
        // the latest intent only.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                push, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentTitle("知识大大").setContentText(content)
                .setContentIntent(contentIntent).setTicker("新提醒")
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logoicon))
                .setDefaults(Notification.DEFAULT_ALL);

        // Visibility, category and full-screen intent exist only from API 21 on. Older versions
        // get just the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setFullScreenIntent(contentIntent, true)
                    .setSmallIcon(R.drawable.logoicon );
        }else{
            builder.setSmallIcon(R.drawable.logoicon );
        }
        Notification notify = builder.build();
        // The fixed id 100 means each new notice replaces the previous one instead of adding
        // another.
        mNotifyMgr.notify(100 ,notify);


    }


    private void userAssactChange(){

        // Records a "NG" asset change of goldneed gold with the note "金币充值". Local values are
        // overwritten only when the server returns status 1.
        SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid()+"","NG",goldneed+"","金币充值",new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse userReadResponse) {
                if(userReadResponse.getStatus() ==1){
                    Log.e("success","DisputePayAction");
                    //更新本地的用户资产信息
                    App.getZDuserinfo().setProfessionid(userReadResponse.getResult().getProfessionid());
                    App.getZDuserinfo().setLevel(userReadResponse.getResult().getLevel());
                    App.getZDuserinfo().setVirtuallevel(userReadResponse.getResult().getVirtuallevel());
                    App.getZDuserinfo().setKnowledge(userReadResponse.getResult().getKnowledge());
                    App.getZDuserinfo().setLockknowledge(userReadResponse.getResult().getLockknowledge());
                    App.getZDuserinfo().setVirtualknowledge(userReadResponse.getResult().getVirtualknowledge());
                    App.getZDuserinfo().setGold(userReadResponse.getResult().getGold());
                    App.getZDuserinfo().setLockgold(userReadResponse.getResult().getLockgold());

                    Toast.makeText(ZDFightingViewActivity.this,"充值成功",Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void onError(String errString) {
                Toast.makeText(ZDFightingViewActivity.this,"充值未完成",Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly. Quitting goes through the dialog, which
        // awards the win to the opponent.
        showGobackDialog("","你确定要退出当前这场切磋吗？这样就自动判定对方获胜哦！","确定","取消");

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN. The event is always passed on, so taps still reach
        // their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // This is false when nothing has focus or the focused view is not an EditText, so the
        // keyboard is left alone.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // These are the view's bounds in window coordinates. For example, an EditText at
            // (40,300) sized 200x50 keeps the keyboard for 40<x<240 and 300<y<350.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on the edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // With a null token no window can be addressed, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) ZDFightingViewActivity.this
                    .getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

/*
 * Runs one live question-and-answer duel between two users. Each side's questions become pages in
 * a pager. Answers, judgements and end requests arrive as group command messages through
 * MyHandler, which onCreate hands to App. A countdown ticking once a second moves the duel from
 * asking to judging to a result. Shared fields such as currentFightStatus, heartbeatlosecount, the
 * two judgement flags and the two payment states record how far each side has got. Heartbeat and
 * connection timers detect a dropped side. When two judging rounds still disagree, both sides must
 * cover 100 gold, with knowledge counting 10 each, before the duel goes to dispute. The ending
 * paths call endactivity, which stops every timer and returns to MainActivity.
 */
package com.brivatec.zsdada.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.ZDUseCommon;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.message.ZDRCHeartPackageMessage;
import com.brivatec.zsdada.model.ZDFightJudgementModel;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.recyclerviewtransparent.MessagePanelView;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.FightgambleResponse;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.response.chatmessagebean;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import com.brivatec.zsdada.ui.widget.RewritePopwindow;
import com.brivatec.zsdada.utils.Util;
import com.brivatec.zsdada.wheelpicker.adapter.NumericWheelAdapter;
import com.brivatec.zsdada.wheelpicker.widget.WheelView;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Fighting screen: the views, the action buttons with their animations, the comment and
 * chat input, the WeChat share popup, and the countdown timer.
 */
/**
 * 知多作用： 战斗界面
 */
public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

    /**
     * Static so that code which qualifies it by class name, such as the delayed Runnable in
     * judgeAllQuestionHaveJudgement, can reach the pager. initMainViewPager reassigns it each time
     * onCreate runs, so it always refers to the pager of the most recently created screen.
     */
    public static ReadReceiptViewPager mFightingViewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * The pager pages in order. Index 0 is the entry page built in initMainViewPager, and each
     * later index is one question. So size() - 1 is the question count, and every loop over
     * questions starts at 1. The adapter reads this list directly, so each add is followed by
     * notifyDataSetChanged and a new offscreen limit.
     */
    private List<Fragment> mFragment = new ArrayList<Fragment>();
    private ZDFightQuestionFragment mzdfightquestionfragment;
    FrameLayout mactivityframelayout;
    private TextView timetextview;

    private TextView selfsendview;
    private TextView othersendview;

    private TranslateAnimation sendanimation;
    private TranslateAnimation reciveanimation;

    /**
     * One dot per page. initDots rebuilds the array each time a question is added, and
     * onPageSelected recolours the dots by index, so the array length tracks mFragment.size().
     */
    private RoundedImageView[] dotViews;

    /**
     * Each Timer is paired with its TimerTask. A pair is created together and cancelled together,
     * and both are set back to null, so null means "not running". timerstart and MyHandler rely on
     * that null test.
     */
    private Timer timer;
    private TimerTask timerTask;
    private Timer timerforreceivemessage;
    private TimerTask timerforreceivemessageTask;
    private Timer timerforsendmessage;
    private TimerTask timerforsendmessageTask;
    private Timer timerforlistenconnectstatus;
    private TimerTask timerforlistenconnectstatusTask;



    /**
     * The dispute payment countdown, ticking once a second, and the one-run timer that settles the
     * payment outcome. timerstart refuses to restart the question countdown while disputegoldtimer
     * is non-null.
     */
    private Timer disputegoldtimer;
    private TimerTask disputegoldtimerTask;
    private Timer disputetimerdelay10;
    private TimerTask disputetimerdelay10Task;

    private int disputegoldtimeIndex;//付费界面的时间限制记号

    private Button fightmore;
    private TranslateAnimation mHiddenAction_like;
    private TranslateAnimation mHiddenAction_comment;
    private TranslateAnimation mHiddenAction_gamble;
    private TranslateAnimation mHiddenAction_share;
    private TranslateAnimation mShowAction_like;
    private TranslateAnimation mShowAction_comment;
    private TranslateAnimation mShowAction_gamble;
    private TranslateAnimation mShowAction_share;

    private Button endbtn;

    private ImageView backimageview;

    private MessagePanelView messagePanel;

    private LinearLayout chatlinearlayout;

    private int timerindex;//答题界面的时间记号

    private MyHandler handler = null;
    /**
     * Own and opponent submission flags for the current judging round. Whichever flag becomes true
     * second calls calculateUltimatelyReslut on this device. Both flags are reset when a second
     * round begins.
     */
    private boolean hasUpdateJudgement = false;
    private boolean otherHasUpdateJudgement = false;
    /**
     * The duel's stage as this code uses it: 0 at start, 2 in the first judging round, 3 in the
     * second round, 5 once an outcome is fixed, and 6 once the duel has gone to dispute. Timers
     * and message branches test for 5 and 6 so that they stop acting after the end.
     */
    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0;//本人支付赌注状态 0未支付  1已支付 2支付失败 //2 表示未能完成微信支付
    private int otherdisputegoldstatus = 0;//对方支付赌注状态 0未支付  1已支付 2支付失败
    /**
     * Top-up amount offered in the charge dialog. calculateUltimatelyReslut chooses it from the
     * shortfall below 100, and the same value is used for the payment order and for the asset
     * update after a successful payment.
     */
    private int goldneed;
    private LinearLayout dotslayout;
    private Button likeaction;
    private Button commentaction;
    private Button gambleaction;
    private Button shareaction;
    private EditText chatmessage;
    private Button chatbtn;
    private boolean fightmorestatus = false;              //隐藏展开
    /**
     * Number of receive-timer ticks since the opponent's last heartbeat. The receive timer raises
     * it every 10 s, and MyHandler resets it to 0 whenever a heartbeat arrives.
     */
    private int heartbeatlosecount;
    /**
     * User picked in the wager overlay by tapping an avatar. It is 0 until a tap, then either this
     * user's id or the opponent's id, and it keeps its value across overlays.
     */
    private int selectyazhuuserid = 0;

    private RewritePopwindow mPopwindow;
    private int yazhuKnowledgeValue = 0;
    private int yazhuGlodValue = 0;

    private IWXAPI api;

    /**
     * Share target chosen in the share popup and read by sendtoWX. It starts as a chat session.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    /**
     * Chat comments, newest first. Both the local send and received messages insert at index 0
     * before refreshing messagePanel.
     */
    private List<chatmessagebean> messagePanelList = new ArrayList<chatmessagebean>();

    private WheelView zhishiwheel;
    private WheelView jinbiwheel;

    /**
     * Assigned further down in onCreate, but read only when the share button is clicked, and by
     * then it has been set.
     */
    private View.OnClickListener itemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdfighting_view);
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_PAGE,null);
        // Marks the stored user as being in a duel. endactivity sets this back to 0.
        App.getZDuserinfo().setSelfcurrentstatus(1);
        heartbeatlosecount = 0;
        // The heartbeat timers start before any view is found. Their ticks reach the UI thread
        // through runOnUiThread, and a post from the timer thread runs only after onCreate has
        // returned.
        heartbeattimerinit();

        backimageview = findViewById(R.id.backimage);
        backimageview.setClickable(true);
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGobackDialog("","你确定要退出当前这场切磋吗？这样就自动判定对方获胜哦！","确定","取消");
            }
        });

        // Registered once here. sendtoWX and the payment path reuse this same api object.
        api = WXAPIFactory.createWXAPI(this,ZDUseCommon.APP_ID);
        api.registerApp(ZDUseCommon.APP_ID);

        mactivityframelayout = findViewById(R.id.activity_zdfight);
        timetextview = findViewById(R.id.timetextview);

        selfsendview = findViewById(R.id.selfsendtip);
        othersendview = findViewById(R.id.othersendtip);
        // Builds the tip slide animations with no start delay. They only play when
        // sendreceiveanimation(int, int) starts them on a tip view.
        sendreceiveanimation(0L);

        endbtn = findViewById(R.id.endfight);
        endbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endaction();
            }
        });

        initMainViewPager();

        // The handler must be given to App before any message can arrive, because it is the only
        // route here for commands, heartbeats, chat and WeChat results.
        handler = new MyHandler();
        App.setHandler(handler);

        // Builds the show and hide animations now, because the click listeners below start them by
        // field reference.
        fightingmoreanimation(0L);

        fightmore = findViewById(R.id.fightmore);
        likeaction = findViewById(R.id.actionlike);
        commentaction = findViewById(R.id.actioncomment);
        gambleaction = findViewById(R.id.actiongamble);
        shareaction = findViewById(R.id.actionshare);

        fightmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fightmorestatus records whether the action menu is open. Every path that hides
                // the four buttons also resets the flag and restores the "show" icon, so the flag
                // and the icon stay in step.
                if (!fightmorestatus) {
                    likeaction.startAnimation(mShowAction_like);
                    commentaction.startAnimation(mShowAction_comment);
                    gambleaction.startAnimation(mShowAction_gamble);
                    shareaction.startAnimation(mShowAction_share);
                    fightmorestatus = true;
                    fightmore.setBackgroundResource(R.drawable.more_action_close);
                }
                else{
                    likeaction.startAnimation(mHiddenAction_like);
                    commentaction.startAnimation(mHiddenAction_comment);
                    gambleaction.startAnimation(mHiddenAction_gamble);
                    shareaction.startAnimation(mHiddenAction_share);
                    fightmorestatus = false;
                    fightmore.setBackgroundResource(R.drawable.more_action_show);
                }
            }
        });

        likeaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_SUPPORT,null);
                likeclick();
            }
        });

        shareaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("test","shareaction********************");
                // A single page means no question exists yet. Page 0 is the entry page rather than
                // a question, so it cannot be shared either.
                if(mFragment.size() == 1) {
                    Toast.makeText(ZDFightingViewActivity.this, "请先出题再分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(mFightingViewPager.getCurrentItem() == 0)
                {
                    Toast.makeText(ZDFightingViewActivity.this,"请向左滑动到要分享的问题页",Toast.LENGTH_SHORT).show();
                    return;
                }

                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_SHARE,null);
                mPopwindow = new RewritePopwindow(ZDFightingViewActivity.this, itemsOnClick);
                mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Opening the share popup also closes the action menu with the same four hide
                // animations used elsewhere.
                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
            }
        });

        itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {

                // The popup is dismissed and the window opacity restored before the id is checked,
                // so the popup closes even for an id neither case handles.
                mPopwindow.dismiss();
                mPopwindow.backgroundAlpha(ZDFightingViewActivity.this,1.0f);
                switch (v.getId()) {
                    case R.id.weixinghaoyou:
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        sendtoWX();
                        break;
                    case R.id.pengyouquan:
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                        sendtoWX();
                        break;
                    default:
                        break;
                }
            }
        };

        commentaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the chat row and forces focus onto the input, so the soft keyboard opened
                // below attaches to it.
                chatlinearlayout.setVisibility(View.VISIBLE);
                chatmessage.setFocusable(true);
                chatmessage.setFocusableInTouchMode(true);
                chatmessage.requestFocus();
                InputMethodManager im = (InputMethodManager) ZDFightingViewActivity.this.getSystemService (INPUT_METHOD_SERVICE);

                im.showSoftInput(chatmessage,0);

                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_COMMENT,null);
            }
        });

        gambleaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wagers are refused once any question holds an answer text or an answer picture.
                // The loop returns on the first such page, so the overlay is never built in that
                // case.
                for (int i = 1; i <mFragment.size() ; i++) {
                    ZDFightQuestionFragment mfragment = (ZDFightQuestionFragment)mFragment.get(i);
                    if((!TextUtils.isEmpty(mfragment.mzdfightquestionmodel.getAnswer()) && mfragment.mzdfightquestionmodel.getAnswer().length() > 0) || (!TextUtils.isEmpty(mfragment.mzdfightquestionmodel.getAnswerpicture()) && mfragment.mzdfightquestionmodel.getAnswerpicture().length() >0)){
                        Toast.makeText(ZDFightingViewActivity.this,"收到问题答案后，无法参与押注",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Adds the wager overlay on top of the activity frame. The menu is then closed as
                // in the other action handlers.
                VisitorshowYaZhuView();

                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_YAZHU,null);
            }
        });

        // The starting countdown is one question period, given in minutes. For example,
        // timepertopic "10" gives 600 s. The string must parse as an integer. The first tick fires
        // at once and decrements, so the label switches to the countdown format right away.
        timerindex = Integer.parseInt(App.getZDuserinfo().getTimepertopic()) * 60;
        timetextview.setText(timerindex + "");

        // The countdown is built and scheduled with the same three steps used at every restart,
        // because a cancelled Timer cannot be scheduled again.
        timerinit();
        timertaskinit();
        timer.schedule(timerTask, 0, 1000);


        messagePanel = findViewById(R.id.message_panel);
        chatlinearlayout = findViewById(R.id.chatmessage);
        chatmessage = findViewById(R.id.chatinputtext);
        chatbtn = findViewById(R.id.chatsend);
        chatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing and leaves the chat row open.
                if(!TextUtils.isEmpty(chatmessage.getText().toString())){
                    messagePanel.setVisibility(View.VISIBLE);
                    chatmessagebean comment = new chatmessagebean();
                    comment.setUid(""+ App.getZDuserinfo().getUserid());
                    comment.setCommentContent(chatmessage.getText().toString());
                    comment.setUserImageUrl(App.getZDuserinfo().getAvatar());
                    // The comment is shown locally before it is sent, so it appears whatever the
                    // send result turns out to be.
                    messagePanelList.add(0,comment);
                    messagePanel.refreshData(messagePanelList);

                    //发送评论消息
                    Map<String, String> requstMap = new HashMap<String, String>();
                    // The payload keys uid, commentContent and userImageUrl are the same keys
                    // MyHandler reads for chat messages. If JSON conversion throws, data stays
                    // null and the message is still built from it.
                    requstMap.put("uid", ""+ App.getZDuserinfo().getUserid());
                    requstMap.put("commentContent",chatmessage.getText().toString());
                    requstMap.put("userImageUrl",App.getZDuserinfo().getAvatar());

                    String data = null;
                    try {
                        data = JsonMananger.beanToJson(requstMap);
                    } catch (HttpException e) {
                        Log.e("###", new Exception().getStackTrace()[0].getMethodName());

                        e.printStackTrace();
                    }

                    TextMessage mTextMessage = TextMessage.obtain(data);
                    String pushcontent = "正在切磋的"+App.nonullusernickname() +"评论了你所在的切磋";
                    // Sent to the group conversation whose id is the current fight id. The push
                    // text is used both as push content and as push data, and the callbacks ignore
                    // the result.
                    RongIM.getInstance().sendMessage(Message.obtain(""+App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, mTextMessage), pushcontent, pushcontent, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {

                        }

                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });

                    // The input is cleared and hidden only after a non-empty send.
                    chatmessage.setText("");
                    chatlinearlayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        Toast.makeText(ZDFightingViewActivity.this,"切磋开始，请提问对方，并回答对方发来的提问",Toast.LENGTH_LONG).show();
    }

    /**
     * 计时器
     */
    private void timerpause(){
        // Stops only the question/judging countdown. timerindex keeps its value, so a later
        // timerstart resumes from the remaining seconds.
        destroyTimer();
        destroyTimertask();
    }

    private void timerstart() {
        // Does nothing while the payment countdown runs or a countdown already exists. This keeps
        // at most one countdown, and none alongside the payment timer.
        if (disputegoldtimer == null && timer == null) {
            timerinit();
            timertaskinit();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private void heartbeattimerinit(){
        // Send side: every 10 s, starting at once, broadcasts a heartbeat to the fight group. Once
        // the stage is 5 or 6, the tick tears down all heartbeat timers instead of sending.
        timerforsendmessage = new Timer();
        timerforsendmessageTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        if(currentFightStatus==5||currentFightStatus==6) {
                            heartbeattimerdeinit();
                        }
                        else {
                            ZDRCHeartPackageMessage HeartPackageMessage = ZDRCHeartPackageMessage.obtain("HEARTBEATP_PACKET");
                            HeartPackageMessage.setExtra("HEARTBEATP_PACKET");
                            String pushContent = "";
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
        timerforsendmessage.schedule(timerforsendmessageTask,0, 10000);

        // Receive side, also every 10 s. Each tick reads heartbeatlosecount and then raises it by
        // one. Because MyHandler resets it on every heartbeat received, the count measures silent
        // 10-second intervals.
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
                            // Count 0 means a heartbeat arrived during the last interval, so any
                            // waiting dialog is dismissed. Count 1 is tolerated silently.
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
                                        // From count 2 on, this device's own link is checked
                                        // first. If it is down, the silence is blamed on this
                                        // side: the count restarts at 0, the reconnect dialog
                                        // shows and the countdown pauses. The return then skips
                                        // the increment.
                                        LoadDialog.show(ZDFightingViewActivity.this, "失去连接，正在努力重连...", false);
                                        timerpause();
                                    }
                                    return;
                                } else {
                                    //只有走到这一步，才能轮的到提示可能对方掉线
                                    if(heartbeatlosecount>=7){

                                        LoadDialog.dismiss(ZDFightingViewActivity.this);

                                        heartbeattimerdeinit();
                                        if (currentFightStatus==5||currentFightStatus==6) {

                                        }
                                        else {
                                            // Uploads this device's judgements and sets stage 5 at
                                            // once, so the other timers stop acting. The result is
                                            // written 2 s later, with this user as winner and
                                            // status "30".
                                            showNormalDialog("", "对方掉线超时，系统自动判定你赢得本场切磋的胜利", "知道了", "");
                                            updataJudgementToServer();
                                            currentFightStatus = 5;
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //获胜者是自己
                                                    fighttingEndWith_WinnerID_status("" + App.getZDuserinfo().getUserid(), "30");
                                                }
                                            }, 2000);
                                        }
                                        // When the app is not in the foreground, a local
                                        // notification tells the user about the result.
                                        if(!App.isAppforeground()){
                                            showLocationNotificationWithContent("对方掉线超时，恭喜你赢得胜利，点击进入知识大大查看");
                                        }
                                        return;
                                    }
                                    // Counts 2 to 6 with this side connected show the waiting
                                    // dialog and pause the countdown. The increment below then
                                    // makes the count at least 3, which is what MyHandler tests,
                                    // together with timer being null, before it restarts the
                                    // countdown.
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
     * Cancels both heartbeat timers and the 70-second connection timer. Each one is set to null,
     * so a second call does nothing, and MyHandler's null test then treats the connection timer as
     * gone.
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
        // A one-shot timer that fires 70 s after a disconnect, unless MyHandler's reconnect branch
        // cancels it first.
        timerforlistenconnectstatus = new Timer();
        timerforlistenconnectstatusTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // On expiry this side loses: stage 5, profile refresh, leaving the group,
                        // and the screen closes 1 s later. No fight result is written to the
                        // server from this path.
                        heartbeattimerdeinit();
                        if (currentFightStatus==5||currentFightStatus==6) {

                        }
                        else {

                            LoadDialog.dismiss(ZDFightingViewActivity.this);

                            currentFightStatus = 5;

                            showNormalDialog("", "失去连接超过70秒，已经自动判定对方获得胜利", "知道了", "");

                            updateuserinfo();
                            quitcompetitiongroup();
                            new Handler().postDelayed(new Runnable() {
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
        // Scheduled with a single delay and no period, so the task runs at most once.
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

    /**
     * Builds a new wager overlay on every call and adds it to the activity frame. The two wheels
     * are stored in fields so the Set handler can read the current amounts.
     */
    private void VisitorshowYaZhuView() {
        final View YaZhuView = LayoutInflater.from(this).inflate(R.layout.activity_zdfight_yazhuview, null);

        RoundedImageView leftimage = YaZhuView.findViewById(R.id.personleftimage);
        RoundedImageView rightimage = YaZhuView.findViewById(R.id.personrightimage);

        Button cancelbutton = YaZhuView.findViewById(R.id.cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and close only remove the overlay. No request is sent and the chosen side
                // is kept.
                mactivityframelayout.removeView(YaZhuView);
            }
        });

        RoundedImageView closebutton = YaZhuView.findViewById(R.id.closebtn);
        closebutton.setClickable(true);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mactivityframelayout.removeView(YaZhuView);
            }
        });

        Button setbutton = YaZhuView.findViewById(R.id.set);
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel item index equals the amount, because the adapters start at 0. When
                // both amounts are positive, the combined request is used. When only one is
                // positive, that amount's own request is used. When both are zero, only a warning
                // is shown.
                if(zhishiwheel.getCurrentItem() > 0 && jinbiwheel.getCurrentItem() > 0){
                    SealUserInfoManager.getInstance().usergambleResult(""+ App.getZDuserinfo().getCurrentFid(), ""+ App.getZDuserinfo().getUserid(), ""+selectyazhuuserid, ""+zhishiwheel.getCurrentItem(), ""+jinbiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse fightgambleResponse) {
                            // Only server status 1 counts as success. The amounts are then
                            // recorded and the overlay removed. Errors and other statuses leave
                            // the overlay open without a message.
                            if (fightgambleResponse.getStatus() == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                yazhuKnowledgeValue = zhishiwheel.getCurrentItem();
                                yazhuGlodValue = jinbiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_FIGHTTING_YAZHU_SURE,null);
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                }else if(zhishiwheel.getCurrentItem() > 0){
                    SealUserInfoManager.getInstance().usergambleResult_knowledge(""+ App.getZDuserinfo().getCurrentFid(), ""+ App.getZDuserinfo().getUserid(), ""+selectyazhuuserid, ""+zhishiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse fightgambleResponse) {
                            if (fightgambleResponse.getStatus() == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                yazhuKnowledgeValue = zhishiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                }else if(jinbiwheel.getCurrentItem() > 0){
                    SealUserInfoManager.getInstance().usergambleResult_gold(""+ App.getZDuserinfo().getCurrentFid(), ""+ App.getZDuserinfo().getUserid(), ""+selectyazhuuserid, ""+jinbiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse fightgambleResponse) {
                            if (fightgambleResponse.getStatus() == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                yazhuGlodValue = jinbiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                            }

                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                }else{
                    Toast.makeText(ZDFightingViewActivity.this, "押注的知识值和金币不能同时为0", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An empty avatar URL falls back to the default icon. The URL string must not be null,
        // because its length is read.
        if(App.getZDuserinfo().getAvatar().length() > 0) {
            leftimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(App.getZDuserinfo().getAvatar()).into(leftimage);
        }else{
            leftimage.setImageResource(R.drawable.defaultusericon);
        }

        if(App.getZDuserinfo().getOtherImageUrl().length() > 0) {
            rightimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(App.getZDuserinfo().getOtherImageUrl()).into(rightimage);
        }else{
            rightimage.setImageResource(R.drawable.defaultusericon);
        }

        final TextView mynametext = YaZhuView.findViewById(R.id.mynametext);
        mynametext.setText(App.nonullusernickname());

        final TextView othernametext = YaZhuView.findViewById(R.id.othernametext);
        othernametext.setText(App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()),App.getZDuserinfo().getOtherNick()));

        final TextView tishitext = YaZhuView.findViewById(R.id.tishitext);

        final TextView yazhuxianzhitext = YaZhuView.findViewById(R.id.yazhuxianzhitext);
        final LinearLayout yazhunum = YaZhuView.findViewById(R.id.yazhunum);
        zhishiwheel = YaZhuView.findViewById(R.id.zhishizhi);
        // The wheel range is 0 up to the balance. The balance string is parsed as a double and
        // truncated, so "12.7" gives 0..12 with 1 preselected. A balance of 0 gives a single-item
        // wheel fixed at 0.
        int knowledgemax = (int) Double.parseDouble(App.getZDuserinfo().getKnowledge());
        if(knowledgemax > 0) {
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 0, knowledgemax, "%02d");
            wheelAdapter.setLabel("");
            zhishiwheel.setViewAdapter(wheelAdapter);
            zhishiwheel.setCyclic(false);
            zhishiwheel.setCurrentItem(1);
        }else{
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 0, 0, "%02d");
            wheelAdapter.setLabel("");
            zhishiwheel.setViewAdapter(wheelAdapter);
            zhishiwheel.setCyclic(false);
            zhishiwheel.setCurrentItem(0);
        }

        jinbiwheel = YaZhuView.findViewById(R.id.jinbizhi);
        int goldmax = (int) Double.parseDouble(App.getZDuserinfo().getGold());
        if(goldmax > 0) {
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 0, goldmax, "%02d");
            wheelAdapter.setLabel("");
            jinbiwheel.setViewAdapter(wheelAdapter);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(1);
        }else{
            NumericWheelAdapter wheelAdapter = new NumericWheelAdapter(this, 0, 0, "%02d");
            wheelAdapter.setLabel("");
            jinbiwheel.setViewAdapter(wheelAdapter);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(0);
        }


        // The amount pickers stay hidden until a side is chosen by tapping one of the avatars.
        yazhuxianzhitext.setVisibility(View.INVISIBLE);
        yazhunum.setVisibility(View.INVISIBLE);

        leftimage.setClickable(true);
        leftimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Horizontal shift that moves the chosen avatar toward the centre: half the screen
                // width minus 2.5 times 40 dp in pixels. For example, at 1080 px width and density
                // 3, Dp2Px gives 120.5, so the shift is 540 − 301.25 = 238.75 px.
                float xmove = getScreenWidth(ZDFightingViewActivity.this) / 2.0f - 2.5f * Dp2Px(ZDFightingViewActivity.this,40.0f);
                ObjectAnimator animator1 = new ObjectAnimator();
                animator1 = ObjectAnimator.ofFloat(leftimage, "translationX",
                        0, xmove);
                ObjectAnimator animator2 = new ObjectAnimator();
                animator2 = ObjectAnimator.ofFloat(leftimage, "translationY",
                        0, 0);
                // The chosen avatar grows to 1.6x while the other avatar moves 30 dp outward and
                // shrinks to 0.8x. All eight animators start together and last 300 ms.
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(leftimage, "scaleX", 1, 1.6f);
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(leftimage, "scaleY", 1, 1.6f);
                ObjectAnimator animator5 = new ObjectAnimator();
                animator5 = ObjectAnimator.ofFloat(rightimage, "translationX",
                        0, Dp2Px(ZDFightingViewActivity.this,30.0f));
                ObjectAnimator animator6 = new ObjectAnimator();
                animator6 = ObjectAnimator.ofFloat(rightimage, "translationY",
                        0, 0);
                ObjectAnimator animator7 = ObjectAnimator.ofFloat(rightimage, "scaleX", 1, 0.8f);
                ObjectAnimator animator8 = ObjectAnimator.ofFloat(rightimage, "scaleY", 1, 0.8f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator1, animator2, animator3, animator4,animator7, animator8,animator5, animator6);
                set.setDuration(300);
                set.start();

                // The chosen avatar is disabled and the other enabled, so the user can switch
                // sides but cannot re-pick the same side.
                leftimage.setClickable(false);
                rightimage.setClickable(true);

                mynametext.setVisibility(View.INVISIBLE);
                othernametext.setVisibility(View.INVISIBLE);
                tishitext.setText("我押注 "+App.nonullusernickname()+" 赢");

                yazhunum.setVisibility(View.VISIBLE);

                // The wager is placed on this user. Names are hidden so the prompt text can take
                // their place.
                selectyazhuuserid = App.getZDuserinfo().getUserid();
            }
        });

        rightimage.setClickable(true);
        rightimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float xmove = getScreenWidth(ZDFightingViewActivity.this) / 2.0f - 2.5f * Dp2Px(ZDFightingViewActivity.this,40.0f);
                ObjectAnimator animator1 = new ObjectAnimator();
                animator1 = ObjectAnimator.ofFloat(rightimage, "translationX",
                        0, -xmove);
                ObjectAnimator animator2 = new ObjectAnimator();
                animator2 = ObjectAnimator.ofFloat(rightimage, "translationY",
                        0, 0);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(rightimage, "scaleX", 1, 1.6f);
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(rightimage, "scaleY", 1, 1.6f);

                ObjectAnimator animator5 = new ObjectAnimator();
                animator5 = ObjectAnimator.ofFloat(leftimage, "translationX",
                        0, -Dp2Px(ZDFightingViewActivity.this,30.0f));
                ObjectAnimator animator6 = new ObjectAnimator();
                animator6 = ObjectAnimator.ofFloat(leftimage, "translationY",
                        0, 0);
                ObjectAnimator animator7 = ObjectAnimator.ofFloat(leftimage, "scaleX", 1, 0.8f);
                ObjectAnimator animator8 = ObjectAnimator.ofFloat(leftimage, "scaleY", 1, 0.8f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animator1, animator2, animator3, animator4,animator7, animator8,animator5, animator6);
                set.setDuration(300);
                set.start();

                rightimage.setClickable(false);
                leftimage.setClickable(true);

                mynametext.setVisibility(View.INVISIBLE);
                othernametext.setVisibility(View.INVISIBLE);
                tishitext.setText("我押注 "+App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()),App.getZDuserinfo().getOtherNick())+" 赢");

                yazhunum.setVisibility(View.VISIBLE);

                // The opponent id is stored as a string and must parse as an integer here.
                selectyazhuuserid = Integer.parseInt(App.getZDuserinfo().getOtherID());
            }
        });

            mactivityframelayout.addView(YaZhuView);
    }

    /**
     * Returns the width in pixels of the window manager's default display.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * Multiplies dp by the screen density and adds 0.5, but keeps the result as a float. So 40 dp
     * at density 2 gives 80.5, not 80.
     */
    public static float Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Stops every timer before leaving, so no tick runs against a finished screen. It then clears
     * the current duel ids in the stored profile, opens MainActivity and finishes this activity.
     */
    private void endactivity(){
        heartbeattimerdeinit();
        destroyTimer();
        destroyTimertask();
        destroydisputegoldTimer();
        destroydisputegoldTimertask();
        destroydisputetimerdelay10Timer();
        destroydisputetimerdelay10Timertask();
        LoadDialog.dismiss(this);
        App.getZDuserinfo().setSelfcurrentstatus(0);
        App.getZDuserinfo().setCurrentFid(0);
        App.getZDuserinfo().setCurrentFightuserid(0);
        startActivity(new Intent(ZDFightingViewActivity.this, MainActivity.class));
        ZDFightingViewActivity.this.finish();
    }

    /** However the screen goes, its timers stop with it. */
    @Override
    protected void onDestroy() {
        heartbeattimerdeinit();
        destroyTimer();
        destroyTimertask();
        destroydisputegoldTimer();
        destroydisputegoldTimertask();
        destroydisputetimerdelay10Timer();
        destroydisputetimerdelay10Timertask();
        super.onDestroy();
    }

    /**
     * Each tip view slides out by one width of its own over 400 ms and stays there because of
     * fill-after. When that ends, a new animation slides it back after a 2 s start offset, so each
     * tip stays visible for about 2 s. offsetanimation delays only the first leg.
     */
    private void sendreceiveanimation(long offsetanimation){
        //发送的动画
        sendanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,

                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        sendanimation.setDuration(400);
        sendanimation.setInterpolator(new DecelerateInterpolator());
        sendanimation.setFillAfter(true);
        sendanimation.setStartOffset(offsetanimation);
        sendanimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This local variable shadows the field, so the field keeps the outgoing animation
                // for the next tip.
                TranslateAnimation sendanimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                sendanimation.setDuration(400);
                sendanimation.setInterpolator(new DecelerateInterpolator());
                sendanimation.setFillAfter(true);
                sendanimation.setStartOffset(2000);

                selfsendview.startAnimation(sendanimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        //收到的动画
        reciveanimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The receive tip moves right by its own width, mirroring the send tip, with the same
        // timing and the same return leg.
        reciveanimation.setDuration(400);
        reciveanimation.setInterpolator(new DecelerateInterpolator());
        reciveanimation.setFillAfter(true);
        reciveanimation.setStartOffset(offsetanimation);
        reciveanimation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation reciveanimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                reciveanimation.setDuration(400);
                reciveanimation.setInterpolator(new DecelerateInterpolator());
                reciveanimation.setFillAfter(true);
                reciveanimation.setStartOffset(2000);

                othersendview.startAnimation(reciveanimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    /**
     * Each show animation moves an action button left by 1.5 of its own width with a bounce over
     * 500 ms. timedelay applies only to the show animations.
     */
    private void fightingmoreanimation(long timedelay) {


        mShowAction_like = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction_like.setDuration(500);
        mShowAction_like.setInterpolator(new BounceInterpolator());
        mShowAction_like.setFillAfter(true);
        mShowAction_like.setStartOffset(timedelay);
        mShowAction_like.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation moves only what is drawn, so on end the animation is cleared
                // and the button is laid out at the moved spot. For example, left 900 and width
                // 100 give a new left of 750, and taps then land where the button is drawn.
                int left = likeaction.getLeft() - (int) (likeaction.getWidth() * 1.5);
                int top = likeaction.getTop();
                int width = likeaction.getWidth();
                int height = likeaction.getHeight();
                likeaction.clearAnimation();
                likeaction.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The hide animations run for 500 ms from 1.5 widths left back to 0. They have no
        // fill-after and no listener.
        mHiddenAction_like = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction_like.setDuration(500);


        mShowAction_comment = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction_comment.setDuration(500);
        mShowAction_comment.setInterpolator(new BounceInterpolator());
        mShowAction_comment.setFillAfter(true);
        mShowAction_comment.setStartOffset(timedelay);
        mShowAction_comment.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                int left = commentaction.getLeft() - (int) (commentaction.getWidth() * 1.5);
                int top = commentaction.getTop();
                int width = commentaction.getWidth();
                int height = commentaction.getHeight();
                commentaction.clearAnimation();
                commentaction.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mHiddenAction_comment = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction_comment.setDuration(500);


        mShowAction_gamble = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction_gamble.setDuration(500);
        mShowAction_gamble.setInterpolator(new BounceInterpolator());
        mShowAction_gamble.setFillAfter(true);
        mShowAction_gamble.setStartOffset(timedelay);
        mShowAction_gamble.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                int left = gambleaction.getLeft() - (int) (gambleaction.getWidth() * 1.5);
                int top = gambleaction.getTop();
                int width = gambleaction.getWidth();
                int height = gambleaction.getHeight();
                gambleaction.clearAnimation();
                gambleaction.layout(left, top, left + width, top + height);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mHiddenAction_gamble = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction_gamble.setDuration(500);

        //分享
        mShowAction_share = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction_share.setDuration(500);
        mShowAction_share.setInterpolator(new BounceInterpolator());  //弹跳
        mShowAction_share.setFillAfter(true);
        mShowAction_share.setStartOffset(timedelay);
        mShowAction_share.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                int left = shareaction.getLeft() - (int) (shareaction.getWidth() * 1.5);
                int top = shareaction.getTop();
                int width = shareaction.getWidth();
                int height = shareaction.getHeight();
                shareaction.clearAnimation();
                shareaction.layout(left, top, left + width, top + height);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        mHiddenAction_share = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction_share.setDuration(500);


    }

    /**
     * Shares the question on the current page as a web page link built from its question id. The
     * share click has already refused the no-question case and page 0.
     */
    private void sendtoWX() {

        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "尚未安装微信，请先安装后再分享", Toast.LENGTH_SHORT).show();
        } else {

            WXWebpageObject webpage = new WXWebpageObject();

            ZDFightQuestionFragment questionfragment = (ZDFightQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());


            webpage.webpageUrl = "http://www.share-site.example/index/share/topic?id=" + questionfragment.mzdfightquestionmodel.getTid();


            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A question without text, such as a picture-only question, gets a fixed title.
            if (!TextUtils.isEmpty(questionfragment.mzdfightquestionmodel.getTopic())) {
                msg.title = questionfragment.mzdfightquestionmodel.getTopic();
            } else {
                msg.title = "点击链接，查看问题图片";
            }


            msg.description = App.nonullusernickname() + "和" + App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()), App.getZDuserinfo().getOtherNick()) + "的知识切磋被分享99次，快来围观吧";


            // The app logo becomes the thumbnail image, converted to bytes for the message.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logoicon);
            msg.thumbData = com.brivatec.zsdada.utils.Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current milliseconds, so requests
            // made in different milliseconds get different ids.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            api.sendReq(req);


        }
    }

    /**
     * A null type gives just the milliseconds as the id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Uses the same page checks as sharing. A question already liked sends nothing. On success the
     * model is marked liked and the icon switches, and handleInterfaceWithSelectIndex later reads
     * that flag to choose the icon for each page.
     */
    private void likeclick() {

        if (mFragment.size() == 1) {
            Toast.makeText(this, "请先出题再点赞", Toast.LENGTH_SHORT).show();
        } else if (mFightingViewPager.getCurrentItem() == 0) {
            Toast.makeText(this, "请向左滑动到要点赞的问题页", Toast.LENGTH_SHORT).show();
        } else {
            final ZDFightQuestionFragment questionfragment = (ZDFightQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
            if (!questionfragment.mzdfightquestionmodel.isHasLike()) {
                SealUserInfoManager.getInstance().quetionAddlike("" + questionfragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                    @Override
                    public void onSuccess(EditTopicResponse topicResponse) {
                        questionfragment.mzdfightquestionmodel.setHasLike(true);
                        likeaction.setBackgroundResource(R.drawable.more_action_like_1);

                    }

                    @Override
                    public void onError(String errString) {
                        Toast.makeText(ZDFightingViewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }


    }

    /**
     * Always paired with timertaskinit and schedule(timerTask, 0, 1000). A cancelled Timer cannot
     * be scheduled again, so each restart builds a new one.
     */
    private void timerinit() {
        timer = new Timer();
    }

    private void timertaskinit() {
        // Each tick, posted to the UI thread, removes one second and redraws the label. Real work
        // happens only when timerindex reaches 0.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {
                        timerindex--;
                        // Minutes and seconds come from timerindex, so 125 shows as 2:5.
                        int fennums = timerindex / 60;
                        int miaonums = timerindex % 60;
                        timetextview.setText("倒计时 " + fennums + ":" + miaonums);
                        if (timerindex == 0) {

                            // The timer is stopped first. The branches that continue build a new
                            // one afterwards.
                            destroyTimer();

                            // Time ran out with no question: the duel dissolves as a draw. The
                            // user with the larger id waits 1 s and asks the server before
                            // writing, while the smaller id writes at once with winner "0" and
                            // status "40".
                            if (mFragment.size() == 1) {
                                showNormalDialog("", "十分钟内切磋双方均未出题,本场切磋自动解散", "知道了", "");
                                currentFightStatus = 5;
                                if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryNoTopicfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 1000);
                                } else {
                                    fighttingEndWith_WinnerID_status("0", "40");
                                }

                                destroyTimertask();


                                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_NO_RESPONSE_DISSOLVE, null);

                            } else {
                                // The asking stage is over. Every question switches to judging,
                                // page 0 shows the judging notice, the stage becomes 2, and a new
                                // countdown starts, sized by the judging time per question.
                                if (currentFightStatus == 0 || currentFightStatus == 1) {
                                    for (int i = 1; i < mFragment.size(); i++) {
                                        ((ZDFightQuestionFragment) mFragment.get(i)).changeToJudgementStatus();
                                    }

                                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ANSWER_TIME_DOWN, null);



                                    ReachTheLimitChangeFirstFragmentText();
                                    currentFightStatus = 2;


                                    if (mFragment.size() == 1) {
                                        changeToJudgementStage();
                                        destroyTimer();
                                        destroyTimertask();
                                    } else {

                                        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());


                                        showNormalDialog("判断阶段", "进入判断胜负阶段，请对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。", "开始判断", "");
                                        // Judging minutes per question times the question count.
                                        // For example, "2" with two questions gives 2·60·2 = 240
                                        // s.
                                        timerindex = 60 * Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge()) * (mFragment.size() - 1);
                                        destroyTimer();
                                        destroyTimertask();


                                        timerinit();
                                        timertaskinit();
                                        timer.schedule(timerTask, 0, 1000);
                                    }
                                } else if (currentFightStatus == 2 || currentFightStatus == 3) {


                                    // Judging time ran out. Counting stops, and the result is
                                    // computed from whatever judgements this device holds.
                                    showNormalDialog("", "判断时间结束，判断结果已经自动上传，知识大大正在计算结果，请稍等", "知道了", "");


                                    destroyTimer();
                                    destroyTimertask();

                                    calculateUltimatelyReslut();

                                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_JUMDGEMENT_TIME_OUT, null);

                                }


                            }

                        }
                    }
                });
            }
        };
    }

    /**
     * Cancels the timer and sets it to null, so the null tests in timerstart and MyHandler read it
     * as stopped. Calling it twice does nothing more.
     */
    public void destroyTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Cancelling the task as well keeps a tick already queued from repeating. Setting it to null
     * lets timertaskinit replace it.
     */
    public void destroyTimertask() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void disputegoldtimerinit() {
        disputegoldtimer = new Timer();
    }

    private void disputegoldtimertaskinit() {

        // The payment countdown counts down disputegoldtimeIndex, which callers set to 100.
        // Warnings appear at 70 s and 40 s, but only while this side has not yet paid.
        disputegoldtimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    public void run() {
                        disputegoldtimeIndex--;
                        if (selfdisputegoldstatus == 0) {
                            if (disputegoldtimeIndex == 70) {
                                Toast.makeText(ZDFightingViewActivity.this, "支付时间剩余70S", Toast.LENGTH_SHORT).show();
                            } else if (disputegoldtimeIndex == 40) {
                                Toast.makeText(ZDFightingViewActivity.this, "支付时间剩余40S", Toast.LENGTH_SHORT).show();
                            } else if (disputegoldtimeIndex == 0) {
                                // At 0, with this side still unpaid, the opponent is told NG, this
                                // side is recorded as 2, the outcome is settled through
                                // diputegoldconfirm, and the countdown stops.
                                LoadDialog.show(ZDFightingViewActivity.this, "由于支付超时，支付失败，正在计算结果，请稍后");
                                App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                                selfdisputegoldstatus = 2;
                                diputegoldconfirm();

                                destroydisputegoldTimer();
                                destroydisputegoldTimertask();

                            }
                        }


                        // This runs after the block above in the same tick, so an unpaid side has
                        // already become 2. The branch therefore fires only when the opponent's
                        // status is still 0, and it hands over to the one-run settlement timer.
                        if (disputegoldtimeIndex == 0) {
                            if (selfdisputegoldstatus == 0 || otherdisputegoldstatus == 0) {
                                LoadDialog.show(ZDFightingViewActivity.this, "正在计算结果，请稍后");
                                disputetimerdelay10init();
                                disputetimerdelay10taskinit();
                                // The period is 10 s but the delay is 0, and the task cancels its
                                // own timer on its first run, so it runs once, straight away.
                                disputetimerdelay10.schedule(disputetimerdelay10Task, 0, 10000);


                                destroydisputegoldTimer();
                                destroydisputegoldTimertask();
                            }
                        }
                    }
                });
            }
        };
    }


    public void destroydisputegoldTimer() {
        if (null != disputegoldtimer) {
            disputegoldtimer.cancel();
            disputegoldtimer = null;
        }
    }

    public void destroydisputegoldTimertask() {
        if (null != disputegoldtimerTask) {
            disputegoldtimerTask.cancel();
            disputegoldtimerTask = null;
        }
    }

    private void disputetimerdelay10init() {
        disputetimerdelay10 = new Timer();
    }

    private void disputetimerdelay10taskinit() {
        // Settles the payment outcome from both statuses, including an opponent who never
        // answered. It does nothing if the stage is already 5 or 6.
        disputetimerdelay10Task = new TimerTask() {
            @Override
            public void run() {
                ZDFightingViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        destroydisputetimerdelay10Timer();
                        destroydisputetimerdelay10Timertask();
                        if (currentFightStatus == 5 || currentFightStatus == 6) return;
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        //双方都开通了充值
                        if (selfdisputegoldstatus == 1 && otherdisputegoldstatus == 1) {
                            // Both paid: funds are frozen and the duel goes to dispute (stage 6).
                            // The larger id waits 3 s and asks the server before writing. The
                            // smaller id uploads its first-round judgements and writes status "20"
                            // after 2 s.
                            DisputePayAction();
                            showNormalDialog("切磋争议", "双方资金冻结完成，切磋争议：因两轮判断后，双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，胜负结果将以消息的形式发送给双方，判输的一方在输掉1知识值的同时冻结资金将用来支付天下前十每人10金币，胜者冻结的资金将自动退回。",
                                    "知道了", "");
                            currentFightStatus = 6;
                            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        QueryfighttingStatusForDisputeuseWith_WinnerID_status("0", "20");
                                    }
                                }, 3000);

                            } else {
                                firstJudgementToEditQuestionData();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fighttingEndWith_WinnerID_status("0", "20");
                                    }
                                }, 2000);
                            }
                        } else if (selfdisputegoldstatus == 1 && otherdisputegoldstatus == 2)//对方认输，己方胜利
                        {
                            // This side paid and the opponent declined, so this side wins. The
                            // winning side writes after 2 s, while the losing side's mirror branch
                            // only asks the server after 3 s.
                            Toast.makeText(ZDFightingViewActivity.this, "对方放弃充值，已认输，恭喜你赢得胜利", Toast.LENGTH_SHORT).show();
                            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(), 1);
                            currentFightStatus = 5;
                            updataJudgementToServer();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fighttingEndWith_WinnerID_status(App.getZDuserinfo().getUserid() + "", "30");
                                }
                            }, 2000);
                        } else if (selfdisputegoldstatus == 2 && otherdisputegoldstatus == 1)//己方认输，对方胜利
                        {
                            // This side declined while the opponent paid: the loss is shown, and 3
                            // s later the server is asked before any write.
                            Toast.makeText(ZDFightingViewActivity.this, "因放弃充值，切磋失败", Toast.LENGTH_SHORT).show();
                            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(), 1);
                            currentFightStatus = 5;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    QueryfighttingStatusWith_WinnerID_status(App.getZDuserinfo().getCurrentFightuserid() + "", "30");
                                }
                            }, 3000);
                        } else if (selfdisputegoldstatus == 2 && otherdisputegoldstatus == 2)//双方都认输平局
                        {
                            // Both declined: a draw, shown with -10000 as the overlay's draw id.
                            // The larger/smaller id split decides who asks and who writes.
                            Toast.makeText(ZDFightingViewActivity.this, "因双方都放弃充值，切磋判定为平局", Toast.LENGTH_SHORT).show();
                            showSuccessViewWithSuccessUserIDandZSBnum(-10000, 1);
                            currentFightStatus = 5;
                            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        QueryfighttingStatusWith_WinnerID_status("0", "40");
                                    }
                                }, 3000);
                            } else {
                                updataJudgementToServer();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fighttingEndWith_WinnerID_status("0", "40");
                                    }
                                }, 2000);
                            }

                        } else if (selfdisputegoldstatus == 0)//己方未作选择
                        {
                            // This side never answered. That counts as a loss if the opponent
                            // paid, and as a draw otherwise.
                            if (otherdisputegoldstatus == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "因放弃充值，切磋失败", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(), 1);
                                currentFightStatus = 5;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        QueryfighttingStatusWith_WinnerID_status(App.getZDuserinfo().getCurrentFightuserid() + "", "30");
                                    }
                                }, 3000);
                            } else {
                                Toast.makeText(ZDFightingViewActivity.this, "因双方都放弃充值，切磋判定为平局", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(-10000, 1);
                                currentFightStatus = 5;
                                if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 3000);
                                } else {
                                    updataJudgementToServer();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fighttingEndWith_WinnerID_status("0", "40");
                                        }
                                    }, 2000);
                                }
                            }

                        } else if (otherdisputegoldstatus == 0)//对方未作选择
                        {
                            // The opponent never answered. That is a win if this side paid, and a
                            // draw otherwise.
                            if (selfdisputegoldstatus == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "对方放弃充值，已认输，恭喜你赢得胜利", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(), 1);
                                currentFightStatus = 5;
                                updataJudgementToServer();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fighttingEndWith_WinnerID_status(App.getZDuserinfo().getUserid() + "", "30");
                                    }
                                }, 2000);
                            } else {
                                Toast.makeText(ZDFightingViewActivity.this, "因双方都放弃充值，切磋判定为平局", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(-10000, 1);
                                currentFightStatus = 5;
                                if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 3000);
                                } else {
                                    updataJudgementToServer();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fighttingEndWith_WinnerID_status("0", "40");
                                        }
                                    }, 2000);
                                }
                            }

                        }


                    }
                });

            }
        };
    }

    /**
     * Called from inside the settlement task itself, so the one-run timer ends after its first
     * run.
     */
    public void destroydisputetimerdelay10Timer() {
        if (disputetimerdelay10 != null) {
            disputetimerdelay10.cancel();
            disputetimerdelay10 = null;
        }
    }

    public void destroydisputetimerdelay10Timertask() {
        if (disputetimerdelay10Task != null) {
            disputetimerdelay10Task.cancel();
            disputetimerdelay10Task = null;
        }
    }

    /**
     * Page 0 is a fragment with view status 1, and it stays first for the life of the screen. The
     * anonymous adapter below serves pages straight from mFragment.
     */
    private void initMainViewPager() {
        mFightingViewPager = findViewById(R.id.fighting_viewpager);
        mFightingViewPager.setUnscrollable(false);
        Log.e("initMainViewPager", "######################1");
        ZDFightQuestionBodyModel mzdfightquestionmodel = new ZDFightQuestionBodyModel();
        mzdfightquestionmodel.setViewStatus(1);
        mzdfightquestionfragment = ZDFightQuestionFragment.newInstance(mzdfightquestionmodel);
        Log.e("initMainViewPager", "######################2");
        mFragment.add(mzdfightquestionfragment);
        Log.e("initMainViewPager", "######################5");
        // getCount follows the list size, so a new question page appears after
        // notifyDataSetChanged.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return mFragment.get(i);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };


        mFightingViewPager.setAdapter(fragmentPagerAdapter);

        // An offscreen limit equal to the page count keeps every page's fragment created. The code
        // reaches fragments by index and calls their methods directly.
        mFightingViewPager.setOffscreenPageLimit(mFragment.size());
        mFightingViewPager.addOnPageChangeListener(this);
        mFightingViewPager.setCurrentItem(0, false);

    }

    /**
     * Appends a question page, refreshes the pager, extends the countdown and rebuilds the dots.
     * It shows the limit notice once the allowed count is exceeded. The caller has already set the
     * model's view status and owner flag.
     */
    public void addnewfragment(ZDFightQuestionBodyModel mzdfightquestionmodel) {

        ZDFightQuestionFragment mFightQAFragment = ZDFightQuestionFragment.newInstance(mzdfightquestionmodel);
        mFragment.add(mFightQAFragment);
        fragmentPagerAdapter.notifyDataSetChanged();
        mFightingViewPager.setOffscreenPageLimit(mFragment.size());
        // On the first question the initial waiting time is dropped, and the countdown restarts
        // from one question period. Each later question adds one more period to what remains. For
        // example, with a period of "5", the first question sets 300 s, and a second arriving with
        // 120 s left gives 420 s.
        if (mFragment.size() == 2) {//第一次
            timerindex = 0;
        }
        timerindex = timerindex + Integer.parseInt(App.getZDuserinfo().getTimepertopic()) * 60;
        initDots();
        //超过最大题数时显示上限提示
        if (mFragment.size() > Integer.parseInt(App.getZDuserinfo().getTopicnumsperchallenge())) {
            // The size counts page 0. With a limit of 2, the notice therefore appears when the
            // second question arrives (size 3 > 2).
            hasReachTheLimit();
        }

    }

    /**
     * Builds one 10×10 px dot per page with 10 px side margins. The dot for the current page is
     * red and the others gray. dotViews is replaced on each call.
     */
    private void initDots() {
        dotslayout = findViewById(R.id.dot_layout);
        dotslayout.removeAllViews();
        //圆点的布局参数
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new RoundedImageView[mFragment.size()];
        //循环创建小圆点
        RoundedImageView imageView;
        for (int i = 0; i < mFragment.size(); i++) {
            imageView = new RoundedImageView(this);
            imageView.setLayoutParams(mParams);
            if (i == mFightingViewPager.getCurrentItem()) {
                imageView.setBackgroundColor(Color.parseColor("#ff0033")); // 当前页为红色
            } else {
                imageView.setBackgroundColor(Color.GRAY);
            }

            dotViews[i] = imageView;
            imageView.setOval(true); //圆形
            dotslayout.addView(imageView);
        }
    }

    /**
     * Sets the pager's limit flag and covers page 0 with a notice that no more questions can be
     * asked.
     */
    private void hasReachTheLimit() {
        mFightingViewPager.setIslimit(true);
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) (mFragment.get(0));//questionfragment0
        String text = "已经达到出题数量上限，不能继续出题啦～ \n\n左滑进行答题";
        fragment.showShadeViewWithText(text);
    }

    /**
     * Same cover as the limit notice, with judging text. Used whenever judging begins, whatever
     * the number of questions.
     */
    private void ReachTheLimitChangeFirstFragmentText() {
        mFightingViewPager.setIslimit(true);
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) (mFragment.get(0));//questionfragment0
        String text = "已经进入判断阶段，不能继续出题啦～ \n\n左滑进行判断";
        fragment.showShadeViewWithText(text);
    }

    public void sendreceiveanimation(int mySQflag, int number) {

        //0: 己方出题  1: 对方出题  2: 对方答题
        if (mySQflag == 0) {

            selfsendview.setText("已出题,左滑查看");
            selfsendview.startAnimation(sendanimation);

        } else if (mySQflag == 1) {
            // The count is size - 1, which is the new question's number because addnewfragment has
            // already run.
            othersendview.setText("  对方已出第" + (mFragment.size() - 1) + "题");
            othersendview.startAnimation(reciveanimation);
        } else if (mySQflag == 2) {
            // number is the page index of the answered question. That equals its question number,
            // because questions start at page 1.
            othersendview.setText("  对方已回答第" + number + "题");
            othersendview.startAnimation(reciveanimation);
        }
        // Every call, whatever the flag, also plays the default notification sound.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getRingtone(getApplicationContext(), notification).play();
    }

    public void judgeAllQuestionHaveJudgement() {
        int questionIndex;
        // Stops at the first page whose hasJudgement is false. If every page is judged, the loop
        // ends with questionIndex equal to the size.
        for (questionIndex = 1; questionIndex < mFragment.size(); questionIndex++) {
            ZDFightQuestionFragment zFrag = (ZDFightQuestionFragment) mFragment.get(questionIndex);
            if (zFrag.hasJudgement == false) {
                break;
            }
        }
        // Every question is judged: the bottom buttons move to state 7 and the end button offers
        // "重判".
        if (questionIndex == mFragment.size()) {//都判断完成

            //底部按钮内容刷新
            for (questionIndex = 1; questionIndex < mFragment.size(); questionIndex++) {
                ZDFightQuestionFragment zFrag = (ZDFightQuestionFragment) mFragment.get(questionIndex);
                zFrag.setquestionbottomviewbutton(7);
            }
            endbtn.setText("重判");
            endbtn.setVisibility(View.VISIBLE);
        } else {
            //跳到第一个未判断的题
            // Copied into a final local so the delayed Runnable can capture it.
            final int unjudgedIndex = questionIndex;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZDFightingViewActivity.mFightingViewPager.setCurrentItem(unjudgedIndex, true);
                }
            }, 500);
        }
    }

    /**
     * 把本方的判断结果发送给对方，双方都提交后计算结果
     */
    public void sendJudgementToVCButtonDidClick() {
        // One entry per question, holding tid, topicjudge and answererjudge as strings.
        final List<Map<String ,String>> ListMap = new ArrayList<Map<String ,String>>();
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
            Map<String ,String> requstMap = new HashMap<String ,String>();
            requstMap.put("tid", "" + fragment.mzdfightquestionmodel.getTid());
            requstMap.put("topicjudge","" + fragment.mzdfightquestionmodel.getTopicjudge());
            requstMap.put("answererjudge","" + fragment.mzdfightquestionmodel.getAnswererjudge());
            // Status 8 (submitted) is set before the refresh after the loop, because that
            // refresh reads the submit button's visibility and text to choose the end-button label.
            fragment.setquestionbottomviewbutton(8);
            ListMap.add(requstMap);
        }
        // Refreshes the end button for the current page after the state-8 change.
        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
        Map<String, List<Map<String ,String>>> requstMap = new HashMap<String, List<Map<String ,String>> >();
        String data = null;
        try {
            requstMap.put("result", ListMap);
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###", new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }
        // Sent as TYPE_COMPETITION_JUDGEMENT. The other device's MyHandler stores it, sets
        // otherHasUpdateJudgement and computes if it has submitted too, so each device computes
        // once both lists are present.
        CommandMessage command = CommandMessage.obtain("TYPE_COMPETITION_JUDGEMENT", data);
        App.getZDQieCuoTask().sendjudgement(command);
        hasUpdateJudgement = true;
        if (otherHasUpdateJudgement)    //判断双方的数据是否都已经提交OK
        {
            calculateUltimatelyReslut();
        }
    }

    /**
     * 结束按钮
     */
    private void endaction()
    {
        // What the button does depends on its current text. "结束切磋" asks the opponent to finish,
        // and the reply comes back through MyHandler as FINISHAGREE or FINISHDISAGREE.
        if (endbtn.getText().equals("结束切磋")) {
            if (mFragment.size() == 1) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_NO_QUESTION_FINISH, null);
            } else if (mFragment.size() == 2) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ONE_QUESTION_FINISH, null);
            } else {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_TWO_QUESTION_FINISH, null);
            }
            App.getZDQieCuoTask().askforfinish();
            Toast.makeText(this, "结束请求已经发送给对方", Toast.LENGTH_SHORT).show();
        }
        else if (endbtn.getText().equals("重判"))
        {
            ((ZDFightQuestionFragment)mFragment.get(mFightingViewPager.getCurrentItem())).setquestionbottomviewbutton(6);
            // "重判" reopens judging on the current page (bottom state 6) and then refreshes the end
            // button for that page.
            handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_RE_JUDGEMENT, null);
        }
        else if (endbtn.getText().toString().indexOf("答") != -1)
        {
            // Any label containing 答 toggles between paired labels, 自己的答案 with 对方的回答 and 对方的答案
            // with 自己的回答. The fragment then flips between its answer view and its result view.
            if (endbtn.getText().equals("自己的答案")) {
                endbtn.setText("对方的回答");
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_LOOK_RESULT, null);
            } else if (endbtn.getText().equals("对方的回答")) {
                endbtn.setText("自己的答案");
            } else if ( endbtn.getText().equals("对方的答案")) {
                endbtn.setText("自己的回答");
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_LOOK_RESULT, null);
            } else {
                endbtn.setText("对方的答案");
            }
            ((ZDFightQuestionFragment)mFragment.get(mFightingViewPager.getCurrentItem())).changeAnimationWithAnswerAndResultView();
        }
    }

    /**
     * 每选中一道题，更新界面上的按钮
     */
    private void handleInterfaceWithSelectIndex(int index) {
        // Reads the page's bottom button 4 visibility and text, and sets the end button only in
        // stages 2 and 3. Other stages leave it as it was.
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(index);
        int visible = fragment.getquestionbottomviewbuttonVisibility(4);
        String text = fragment.getquestionbottomviewbuttonText(4);
        // Bottom button hidden: the end button offers the answer view, starting on 自己的答案 for this
        // user's question and on 对方的答案 for the opponent's. Page 0 hides it.
        if ((currentFightStatus == 2 || currentFightStatus == 3) && visible == View.INVISIBLE)
        {
            if (index > 0) {
                Log.e("VISIBLE", "VISIBLE");
                endbtn.setVisibility(View.VISIBLE);
                if (fragment.mzdfightquestionmodel.isIsmyquestion()) {
                    endbtn.setText("自己的答案");
                } else {
                    endbtn.setText("对方的答案");
                }
            } else {
                endbtn.setVisibility(View.INVISIBLE);
            }
        }
        else if ((currentFightStatus == 2 || currentFightStatus == 3) && visible == View.VISIBLE &&  text.equals("提交判断结果"))
        {
            // The comparisons use the exact button texts, so any change to those texts in the
            // fragment must be matched here.
            if (index > 0) {
                Log.e("VISIBLE", "VISIBLE");
                endbtn.setVisibility(View.VISIBLE);
                endbtn.setText("重判");
            } else {
                endbtn.setVisibility(View.INVISIBLE);
            }
        }
        else if ((currentFightStatus == 2 || currentFightStatus == 3) && visible == View.VISIBLE &&  text.equals("判断结果已经提交，请稍等"))
        {
            if (index > 0) {
                Log.e("VISIBLE", "VISIBLE");
                endbtn.setVisibility(View.VISIBLE);
                if (fragment.mzdfightquestionmodel.isIsmyquestion()) {
                    endbtn.setText("自己的答案");
                } else {
                    endbtn.setText("对方的答案");
                }
            } else {
                endbtn.setVisibility(View.INVISIBLE);
            }
        }
        // On page 0 with exactly two questions, an open action menu is closed.
        if (index == 0 && mFragment.size() == 3 && fightmorestatus)
        {
            likeaction.startAnimation(mHiddenAction_like);
            commentaction.startAnimation(mHiddenAction_comment);
            gambleaction.startAnimation(mHiddenAction_gamble);
            shareaction.startAnimation(mHiddenAction_share);
            fightmorestatus = false;
            fightmore.setBackgroundResource(R.drawable.more_action_show);
        }
        // The like icon follows the page's hasLike flag. Page 0 always shows the unliked icon.
        if (index > 0 && fragment.mzdfightquestionmodel.isHasLike())
        {
            likeaction.setBackgroundResource(R.drawable.more_action_like_1);
        }
        else
        {
            likeaction.setBackgroundResource(R.drawable.more_action_like_0);
        }
    }

    /**
     * 计算输赢结果
     */
    private void calculateUltimatelyReslut() {
        Log.e("calculateUltimatelyReslut","enter calculateUltimatelyReslut");
        List<Map<String ,String>> ListMap = new ArrayList<Map<String ,String>>();
        int myscore = 0;
        int otherscore = 0;
        // Scores each question from the two judgements this device holds and builds the
        // per-question list sent to the opponent.
        for (int i = 1; i < mFragment.size(); i ++)
        {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment)mFragment.get(i);
            Map<String ,String> requstMap = new HashMap<String ,String>();
            requstMap.put("tid","" + fragment.mzdfightquestionmodel.getTid());
            // topicjudge 4 gives the point to the answerer: the opponent when it is this user's
            // question, this user otherwise. The entry is "1" for an answerer point, "0" for an
            // asker point and "2" for a disagreement.
            if (fragment.mzdfightquestionmodel.getTopicjudge() == 4)
            {
                if (fragment.mzdfightquestionmodel.isIsmyquestion())
                {
                    otherscore ++;
                }
                else
                {
                    myscore ++;
                }
                requstMap.put("judgement","1");
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 1 && fragment.mzdfightquestionmodel.getAnswererjudge() == 3)
            {
                // topicjudge 1 with answererjudge 3 gives the point to the asker.
                if (fragment.mzdfightquestionmodel.isIsmyquestion())
                {
                    myscore ++;
                }
                else
                {
                    otherscore ++;
                }
                requstMap.put("judgement","0");
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 1 && fragment.mzdfightquestionmodel.getAnswererjudge() == 1)
            {
                // topicjudge 1 with answererjudge 1 is a disagreement. The question is flagged
                // zhengyi, and the second round looks for that flag.
                fragment.mzdfightquestionmodel.setZhengyi(true);
                requstMap.put("judgement","2");
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 0 && fragment.mzdfightquestionmodel.getAnswererjudge() != 2)
            {
                // topicjudge 0 with answererjudge not 2: answererjudge 1 gives the answerer the
                // point, and anything else gives it to the asker.
                if (fragment.mzdfightquestionmodel.isIsmyquestion())
                {
                    if (fragment.mzdfightquestionmodel.getAnswererjudge() == 1)
                    {
                        otherscore ++;
                        requstMap.put("judgement", "1");
                    }
                    else
                    {
                        myscore ++;
                        requstMap.put("judgement", "0");
                    }
                }
                else
                {
                    if (fragment.mzdfightquestionmodel.getAnswererjudge() == 1)
                    {
                        myscore ++;
                        requstMap.put("judgement", "1");
                    }
                    else
                    {
                        otherscore ++;
                        requstMap.put("judgement", "0");
                    }
                }
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() != 0 && fragment.mzdfightquestionmodel.getAnswererjudge() == 2)
            {
                // answererjudge 2 with a non-zero topicjudge: topicjudge 4 favours the answerer,
                // and other values favour the asker.
                if (fragment.mzdfightquestionmodel.isIsmyquestion())
                {
                    if ( fragment.mzdfightquestionmodel.getTopicjudge() == 4 )
                    {
                        otherscore ++;
                        requstMap.put("judgement", "1");
                    }
                    else
                    {
                        myscore ++;
                        requstMap.put("judgement", "0");
                    }
                }
                else
                {
                    if ( fragment.mzdfightquestionmodel.getTopicjudge() == 4)
                    {
                        myscore ++;
                        requstMap.put("judgement", "1");
                    }
                    else
                    {
                        otherscore ++;
                        requstMap.put("judgement", "0");
                    }
                }
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 0 && fragment.mzdfightquestionmodel.getAnswererjudge() == 2)
            {
                // topicjudge 0 with answererjudge 2 is also a disagreement. A combination matching
                // no branch adds only the tid and scores nothing.
                fragment.mzdfightquestionmodel.setZhengyi(true);
                requstMap.put("judgement","2");
            }
            ListMap.add(requstMap);
        }

        Map<String, List<Map<String ,String>> > requstMap = new HashMap<String, List<Map<String ,String>> >();
        String data = null;
        try {
            requstMap.put("judgement",ListMap);
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###", new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }
        // The list is sent to the opponent as RECEIVE_END_RSULT before the local outcome is
        // applied.
        CommandMessage command = CommandMessage.obtain("RECEIVE_END_RSULT", data);
        App.getZDQieCuoTask().sendjudgement(command);

        Log.e("myscore","myscore:" + myscore + "-otherscore:" + otherscore + "-size:" + mFragment.size());
        // A win needs more than half the questions, by integer division, and more points than the
        // opponent. With two questions (size 3), (3-1)/2 = 1, so 2 points are needed. With one
        // question the bound is 0, so 1 point wins.
        if (myscore > (mFragment.size() - 1) / 2 && myscore > otherscore)
        {
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_NORMAL_RESULT, null);
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
            updataJudgementToServer();
            currentFightStatus = 5;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fighttingEndWith_WinnerID_status("" + App.getZDuserinfo().getUserid(),"30");
                }
            },2000);
        }
        else if (otherscore > (mFragment.size() - 1) / 2 && otherscore > myscore)
        {
            // The opponent wins: stage 5 is set first, and this side only asks the server after 3
            // s, leaving the first write to the winner.
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_NORMAL_RESULT, null);
            currentFightStatus = 5;
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(),1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status("" + App.getZDuserinfo().getCurrentFightuserid(),"30");
                }
            },3000);
        }
        else if (myscore == otherscore && myscore == mFragment.size() / 2 && mFragment.size() == 3)
        {
            // A draw is recognised only for exactly two questions split one point each, since
            // size/2 = 1.
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_SAME_RESULT, null);
            currentFightStatus = 5;
            showSuccessViewWithSuccessUserIDandZSBnum(-10000,1);        //表示平局
            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid())
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QueryfighttingStatusWith_WinnerID_status("0","40");
                    }
                },3000);
            }
            else
            {
                updataJudgementToServer();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fighttingEndWith_WinnerID_status("0","40");
                    }
                },2000);
            }
        }
        else
        {
            // No outcome. After the first round (stage 2), a second round opens on the disputed
            // questions. After the second round (stage 3), the dispute payment begins. In stage 6
            // only a notice repeats.
            if (currentFightStatus == 2)
            {
                showNormalDialog("","因为双方对一些回答存在不一致判断，导致无法计算出双方的胜负，双方有一次机会对判断不一致回答重新判断。", "知道了", "");
                if (App.getZDuserinfo().getUserid() < App.getZDuserinfo().getCurrentFightuserid())  //ID小的一方通知对方进入二次判定
                {
                    CommandMessage command_second = CommandMessage.obtain("RECEIVE_ENTER_SECOND_JUDGEMENT", null);
                    App.getZDQieCuoTask().sendjudgement(command_second);
                    // Only the smaller-id side uploads the first-round judgements, so they are
                    // written once.
                    firstJudgementToEditQuestionData();
                }
                currentFightStatus = 3;
                hasUpdateJudgement = false;
                otherHasUpdateJudgement = false;
                // The second round gets one judging period per disputed question. For example, one
                // disputed question at "2" minutes gives 120 s. Undisputed pages hide their bottom
                // view.
                timerindex = 0;
                for (int i = 1; i < mFragment.size(); i ++) {
                    ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
                    if (fragment.mzdfightquestionmodel.isZhengyi()) {
                        fragment.setquestionbottomviewbutton(9);
                        timerindex = timerindex + Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge()) * 60;
                    } else {
                        fragment.bottom_questionvew.setVisibility(View.INVISIBLE);
                    }
                }
                handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                destroyTimer();
                destroyTimertask();
                timerinit();
                timertaskinit();
                timer.schedule(timerTask, 0, 1000);
            }
            else if (currentFightStatus == 3)
            {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_DISPUTE_RESULT, null);
                Log.e("currentFightStatus","currentFightStatus == 3");
                destroyTimer();
                destroyTimertask();
                // Funds count each knowledge unit as 10 gold. Knowledge 6 and gold 45 give 105,
                // which is enough to freeze without paying.
                if ((int) Double.parseDouble(App.getZDuserinfo().getKnowledge()) * 10 + (int) Double.parseDouble(App.getZDuserinfo().getGold()) >= 100) {
                    App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                    showNormalDialog("切磋争议前的金币冻结说明", "切磋将进入天下前十处理阶段，双方需各冻结100金币作为天下前十的裁决费用，获胜者的100金币将退回，判负的扣除，你的金币满足冻结处理，请等待对方充值冻结，如对方100s内不参与冻结，你将自动获得胜利，无需冻结。", "知道了", "");
                    LoadDialog.show(this, "等待对方充值，如对方100s内未充值，你将自动赢得胜利");
                    // This side is marked paid and the opponent told OK. It then waits up to 100 s
                    // on the payment countdown for the opponent's answer.
                    selfdisputegoldstatus = 1;
                    diputegoldconfirm();
                    disputegoldtimeIndex = 100;
                    disputegoldtimerinit();
                    disputegoldtimertaskinit();
                    disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);
                } else  //弹出对话框充值
                {
                    Integer goldnow = (int) Double.parseDouble(App.getZDuserinfo().getKnowledge()) * 10 + (int) Double.parseDouble(App.getZDuserinfo().getGold());
                    // Top-up tiers by combined value: 95–99 needs 5, 90–94 needs 10, 50–89 needs
                    // 50, and below 50 needs 100. For example, knowledge 3 and gold 65 give 95, so
                    // the top-up is 5.
                    if (goldnow >= 95) {
                        goldneed = 5;
                    } else if (goldnow >= 90) {
                        goldneed = 10;
                    } else if (goldnow >= 50) {
                        goldneed = 50;
                    } else {
                        goldneed = 100;
                    }
                    showchargeDialog("请充值" + goldneed + "金币", "切磋将进入天下前十处理阶段，双方需各冻结100金币作为天下前十的裁决费用，获胜者的100金币将退回，判负的扣除，你的金币不足100，请在100秒内充值", "充值","认输");
                    // The charge dialog and the same 100-second countdown run together. Paying or
                    // declining goes through showchargeDialog.
                    disputegoldtimeIndex = 100;
                    disputegoldtimerinit();
                    disputegoldtimertaskinit();
                    disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);
                }
            }
            else if (currentFightStatus == 6)
            {
                Toast.makeText(this, "已经提交给天下前十进行判定，无需再重复提交", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Makes two uploads per question. topicjudge 4, 1 and any other value map to "1010", "1020"
     * and "1030". answererjudge 1, 3 and any other value map to "2010", "2020" and "2030". A
     * failed upload only shows a toast.
     */
    public void updataJudgementToServer() {
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
            //提问者
            String topocJudgementTypeStr = "1010";
            if (fragment.mzdfightquestionmodel.getTopicjudge() == 4) {
                topocJudgementTypeStr = "1010";
            } else if (fragment.mzdfightquestionmodel.getTopicjudge() == 1) {
                topocJudgementTypeStr = "1020";
            } else {
                topocJudgementTypeStr = "1030";
            }
            updataJudgementWithParam(""+fragment.mzdfightquestionmodel.getTid(),topocJudgementTypeStr);
            String answerJudgementTypeStr = "2010";
            if (fragment.mzdfightquestionmodel.getAnswererjudge() == 1) {
                answerJudgementTypeStr = "2010";
            } else if (fragment.mzdfightquestionmodel.getAnswererjudge() == 3) {
                answerJudgementTypeStr = "2020";
            } else {
                answerJudgementTypeStr = "2030";
            }
            updataJudgementWithParam(""+fragment.mzdfightquestionmodel.getTid(),answerJudgementTypeStr);
        }
    }

    private void updataJudgementWithParam(String tid,String judgementTypeStr) {
        SealUserInfoManager.getInstance().UpdateJudgement(tid, judgementTypeStr, new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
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
     * Stops the countdown, then writes the fight result. Only server status 1 continues, so a
     * failed write leaves the screen open with just a toast.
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
                    // For status "20" (dispute), the duel details go to the group as
                    // RECEIVE_FIGHT_DISPUTE and privately to each top-ten user. The group is not
                    // left on this path, and the screen closes after 1.5 s.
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
                            data= JsonMananger.beanToJson(requstMap);
                        } catch (HttpException e1) {
                            Log.e("###",new Exception().getStackTrace()[0].getMethodName());
                            e1.printStackTrace();
                        }
                        CommandMessage command = CommandMessage.obtain("RECEIVE_FIGHT_DISPUTE", data);
                        App.getZDQieCuoTask().sendjudgement(command);
                        CommandMessage commandfortopten = CommandMessage.obtain("RECEIVE_FIGHT_DISPUTE_TOPTENNOTICE", data);
                        requestforTopTenList(commandfortopten);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                endactivity();
                            }
                        }, 1500);
                    }else {
                        Map<String,String> requstMap=new HashMap<String, String>();
                        // Otherwise winner "0" is sent as "-10000", the same draw id the result
                        // overlay uses. The screen leaves the group and closes after 0.5 s.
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
                        quitcompetitiongroup();
                        new Handler().postDelayed(new Runnable() {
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
     * Asks the server for the fight's state before writing. If its status is still 10, this side
     * uploads its judgements and writes the result 2 s later. Any other status ends locally
     * without writing.
     */
    private void QueryfighttingStatusWith_WinnerID_status(final String winneruserid, final  String status){
        SealUserInfoManager.getInstance().QueryFightResult("" + App.getZDuserinfo().getCurrentFid(), "1", new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>() {
            @Override
            public void onSuccess(UpdateFightResultResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    if(response.getResult().getStatus()!=10){
                        fighttingEndNoupdateWith_WinnerID(winneruserid);
                    }else
                    {
                        updataJudgementToServer();
                        new Handler().postDelayed(new Runnable() {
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

    /**
     * Same check for the draw with no questions. With no questions there is nothing to upload, so
     * the write follows at once.
     */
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
     * Ends locally without a result write: refreshes the profile, leaves the group and closes
     * after 0.5 s.
     */
    private void fighttingEndNoupdateWith_WinnerID(String winneruserid){
        destroyTimer();
        destroyTimertask();
        updateuserinfo();
        quitcompetitiongroup();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                endactivity();
            }
        }, 500);
    }

    /**
     * Same local end, used on the dispute path. It does not leave the group.
     */
    private void fighttingEndNoupdateforDisputeUseWith_WinnerID(String winneruserid){
        destroyTimer();
        destroyTimertask();
        updateuserinfo();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                endactivity();
            }
        }, 500);
    }

    /**
     * Uploads both first-round judgements for each question, together with an id derived from
     * their sum. A sum of 2 sends 0, a sum of 3 or 4 sends the asker's id, and any other sum sends
     * the answerer's id. For example, topicjudge 1 plus answererjudge 3 is 4, which sends the
     * asker's id.
     */
    private void firstJudgementToEditQuestionData(){
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
            int confirm = fragment.mzdfightquestionmodel.getTopicjudge()+fragment.mzdfightquestionmodel.getAnswererjudge();
            if(confirm==2){
                confirm = 0;
            }else if(confirm==4||confirm==3){
                confirm = fragment.mzdfightquestionmodel.getTopicuserid();
            }else {
                confirm = fragment.mzdfightquestionmodel.getAnsweruserid();
            }
            SealUserInfoManager.getInstance().UpdateFirstJudgement("" + fragment.mzdfightquestionmodel.getTid(), "" + fragment.mzdfightquestionmodel.getTopicjudge(),""+fragment.mzdfightquestionmodel.getAnswererjudge(),""+confirm, new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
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

    /**
     * Fetches the top ten for this user's profession and sends the dispute command privately to
     * each of them. Results are only logged, and a failed fetch sends nothing.
     */
    private void requestforTopTenList(final CommandMessage command){

        SealUserInfoManager.getInstance().GetTopTenInfo("" + App.getZDuserinfo().getProfessionid(), new SealUserInfoManager.ResultCallback<KnowledgeMasterResponse>() {
            @Override
            public void onSuccess(KnowledgeMasterResponse masterResponse) {

                if (masterResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels = masterResponse.getResult();
                    for (KnowledgeMasterResponse.KnowledgeMasterModel model:masterModels){
                        String pushContent = App.nonullusernickname()+"有新的争议切磋产生，身为天下前十，请前往知识大大处理争议切磋，维持知识秩序的同时将获得切磋双方支付的裁决酬劳";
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

    /**
     * Clears the stored fight id whatever the server answers, including on a network error.
     */
    private void quitcompetitiongroup(){
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse response) {
                if(response.getStatus()==1){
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
        // Called whenever either payment status changes. Once both sides have answered, the
        // countdown stops and the waiting dialog closes.
        if(selfdisputegoldstatus!=0&&otherdisputegoldstatus!=0){
            destroydisputegoldTimer();
            destroydisputegoldTimertask();
            LoadDialog.dismiss(this);
        }
        // Outcomes apply only before stage 5 or 6, so a later call after the duel has settled does
        // nothing.
        if (currentFightStatus == 5 || currentFightStatus == 6) return;
        if(selfdisputegoldstatus==1&&otherdisputegoldstatus==1)//双方资金冻结，进入争议
        {
            LoadDialog.dismiss(this);
            DisputePayAction();
            showNormalDialog("切磋争议", "双方资金冻结完成，切磋争议：因两轮判断后，双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，胜负结果将以消息的形式发送给双方，判输的一方在输掉1知识值的同时冻结资金将用来支付天下前十每人10金币，胜者冻结的资金将自动退回。", "知道了",
                    "");
            currentFightStatus = 6;
            // The same larger/smaller id split as the settlement task: the larger id asks the
            // server after 3 s, while the smaller id uploads first-round judgements and writes
            // after 2 s.
            if(App.getZDuserinfo().getUserid()>App.getZDuserinfo().getCurrentFightuserid()){
                new Handler().postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusForDisputeuseWith_WinnerID_status("0", "20");
                    }
                }, 3000);

            }else
            {
                firstJudgementToEditQuestionData();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        fighttingEndWith_WinnerID_status("0", "20");
                    }
                }, 2000);

            }
        }else if(selfdisputegoldstatus==1&&otherdisputegoldstatus==2){//自己赢
            // Opponent declined: this side wins, uploads its judgements and writes itself as
            // winner after 2 s.
            Toast.makeText(this,"对方放弃充值，已认输，恭喜你赢得胜利",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
            currentFightStatus = 5;
            updataJudgementToServer();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    fighttingEndWith_WinnerID_status(""+App.getZDuserinfo().getUserid(),"30");

                }
            }, 2000);

        }else if(selfdisputegoldstatus==2&&otherdisputegoldstatus==1){
            // This side declined: the loss is shown, and the server is asked after 3 s before any
            // write.
            Toast.makeText(this,"因放弃充值，切磋失败",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(),1);
            currentFightStatus = 5;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status(""+App.getZDuserinfo().getCurrentFightuserid(),"30");
                }
            }, 3000);

        }else if(selfdisputegoldstatus==2&&otherdisputegoldstatus==2){
            // Both declined: a draw. The larger id asks first, and the smaller id uploads and
            // writes.
            Toast.makeText(this,"因双方都放弃充值，切磋判定为平局",Toast.LENGTH_SHORT).show();
            showSuccessViewWithSuccessUserIDandZSBnum(-10000,1);
            currentFightStatus = 5;
            if(App.getZDuserinfo().getUserid()>App.getZDuserinfo().getCurrentFightuserid()){
                new Handler().postDelayed(new Runnable() {
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status("0","40");
                    }
                }, 3000);

            }else
            {
                updataJudgementToServer();
                new Handler().postDelayed(new Runnable() {
                public void run() {
                    fighttingEndWith_WinnerID_status("0","40");
                    }
                }, 2000);

            }
        }


    }

    /**
     * The server call always settles 100: when gold is at least 100 it is paid directly. Otherwise
     * the shortfall is covered at 10 per unit of knowledgepaid, rounded up, and gold is trimmed so the
     * parts sum to exactly 100.
     */
    private void DisputePayAction(){
        // The balance is truncated to a whole number before the comparison, so 99.9 gold takes the
        // shortfall branch.
        if ((int )Double.parseDouble(App.getZDuserinfo().getGold()) >= 100){
            SealUserInfoManager.getInstance().AssetDisputeLockResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(),"100",new SealUserInfoManager.ResultCallback<ServerTimeResponse>(){
                @Override
                public void onError(final String errString) {
                }

                @Override
                public void onSuccess(ServerTimeResponse response) {
                    if (response.getStatus() == 1){
                        Log.e("success", "DisputePayAction");
                        updateuserinfo();
                    }
                }
            });
        }else {
            Integer knowledgepaid = 0;
            Integer goldneedadd = 0;
            // Shortfall already a multiple of 10: gold 80 gives shortfall 20, knowledgepaid 2,
            // goldneedadd 0, so 80 gold is sent.
            if ((100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) % 10 == 0){
                knowledgepaid =  (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) / 10;
            }
            else {
                // Shortfall not a multiple of 10: gold 73 gives shortfall 27, remainder 7,
                // knowledgepaid 20/10+1 = 3 and goldneedadd 3. The 70 gold sent plus 3*10 makes 100.
                Integer remainder = (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) % 10;
                knowledgepaid = (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold()) - remainder) / 10 + 1;
                goldneedadd = 10 - remainder;
            }
            SealUserInfoManager.getInstance().AssetDisputeLockResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(),"" + knowledgepaid,"" + ((int )Double.parseDouble(App.getZDuserinfo().getGold()) - goldneedadd),new SealUserInfoManager.ResultCallback<ServerTimeResponse>(){
                @Override
                public void onError(final String errString) {
                }

                @Override
                public void onSuccess(ServerTimeResponse response) {
                    if (response.getStatus() == 1){
                        Log.e("success", "DisputePayAction");
                        updateuserinfo();
                    }
                }
            });
        }
    }
    /**
     * If the server's status is still 10, uploads the first-round judgements and writes the
     * dispute result. Otherwise it ends locally and keeps the group.
     */
    private void QueryfighttingStatusForDisputeuseWith_WinnerID_status(final String winneruserid, final String status){
        SealUserInfoManager.getInstance().QueryFightResult("" + App.getZDuserinfo().getCurrentFid(),"1",new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>(){
            @Override
            public void onError(final String errString) {
                Toast.makeText(ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UpdateFightResultResponse response) {
                if (response.getStatus() == 1){
                    Log.e("success", "updataJudgementWithParam");
                    if (response.getResult().getStatus() != 10){
                        fighttingEndNoupdateforDisputeUseWith_WinnerID(winneruserid);
                    }else {
                        firstJudgementToEditQuestionData();
                        // A new Handler, bound to the looper of the thread
                        // running this callback. The end call fires 2000 ms after
                        // firstJudgementToEditQuestionData.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fighttingEndWith_WinnerID_status("" + winneruserid, status);
                            }
                        }, 2000);
                    }
                }
            }
        });
    }
    /**
     * Reloads the profile from the server and overwrites the stored fields. The level dialog is
     * decided before the stored level is replaced, and it shows when the returned level is lower
     * than the stored one.
     */
    private void updateuserinfo(){
        SealUserInfoManager.getInstance().UpdateUserInfo(App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<UserReadResponse>(){
            @Override
            public void onError(final String errString) {
                Toast.makeText(ZDFightingViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if (ReadResponse.getStatus() == 1){
                    Log.e("success", "updataJudgementWithParam");
                    if (ReadResponse.getResult().getLevel() < App.getZDuserinfo().getLevel()){
                        showNormalDialog("恭喜升级",App.getlevel(ReadResponse.getResult().getLevel()),"知道了","");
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
                }
            }
        });
    }


    /**
     * Result overlay. A userid equal to this user shows a win, -10000 shows a draw, and any other
     * id shows a loss. ZSBnum is the amount shown in the text.
     */
    private void showSuccessViewWithSuccessUserIDandZSBnum(int userid, int ZSBnum){
        View SuccessView = LayoutInflater.from(this).inflate(R.layout.fragment_zdfight_showwinner, null);
        RoundedImageView leftimage = SuccessView.findViewById(R.id.personleftimage);
        RoundedImageView rightimage = SuccessView.findViewById(R.id.personrightimage);
        TextView mynametext = SuccessView.findViewById(R.id.mynametext);
        TextView othernametext = SuccessView.findViewById(R.id.othernametext);
        TextView showtext = SuccessView.findViewById(R.id.showtext);
        TextView zsntext = SuccessView.findViewById(R.id.zsntext);
        if (App.getZDuserinfo().getAvatar().length() > 0){
            leftimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(App.getZDuserinfo().getAvatar())
                    .into(leftimage);
        }else {
            leftimage.setImageResource(R.drawable.defaultusericon);
        }
        if (App.getZDuserinfo().getOtherImageUrl().length() > 0){
            rightimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this)
                    .load(App.getZDuserinfo().getOtherImageUrl())
                    .into(rightimage);
        }else {
            rightimage.setImageResource(R.drawable.defaultusericon);
        }

        mynametext.setText(App.nonullusernickname());
        othernametext.setText(App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()), App.getZDuserinfo().getOtherNick()));

        if (userid == App.getZDuserinfo().getUserid()){
            showtext.setText("恭喜你赢得了胜利");
            zsntext.setText("本次切磋赢得了" + ZSBnum +"知识值");

        }else if (userid == -10000){
            showtext.setText("你与对方战成平局");
            zsntext.setText("知识值将自动返回你的钱包值");
        }else {
            showtext.setText("切磋失败");
            zsntext.setText("本次切磋输掉了" + ZSBnum +"知识值");
        }
        // Added on top of the frame and never removed here. It goes away when the activity ends.
        mactivityframelayout.addView(SuccessView);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected", "position" + position);
        // dotViews is first built when the first question arrives, which is also when a second
        // page first becomes selectable.
        mFightingViewPager.requestLayout();
        for (int i = 0; i < dotViews.length; i++){
            if (i == position){
                dotViews[i].setBackgroundColor(Color.parseColor("#ff0033"));
            }else {
                dotViews[i].setBackgroundColor(Color.GRAY);
            }
        }
        handleInterfaceWithSelectIndex(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Prompt for the opponent's finish request. Agreeing repeats MyHandler's FINISHAGREE switch to
     * judging.
     */
    private void showNormalDialog(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("对方请求结束本次切磋");
        normalDialog.setPositiveButton("同意",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.getZDQieCuoTask().agreeforfinish();
                    for (int i = 1; i < mFragment.size(); i++){
                        ((ZDFightQuestionFragment)mFragment.get(i)).changeToJudgementStatus();
                    }
                    ReachTheLimitChangeFirstFragmentText();
                    currentFightStatus = 2;
                    // With no questions, changeToJudgementStage ends the duel as a draw.
                    if (mFragment.size() == 1){
                        changeToJudgementStage();
                        destroyTimer();
                        destroyTimertask();
                    }else {
                        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                        showNormalDialog("判断阶段","进入判断胜负阶段，请对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。","开始判断","");
                        // Only timerindex changes here. A running countdown picks up the new value
                        // on its next tick.
                        timerindex = Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge())*60*(mFragment.size()-1);
                    }

                }
            });
        normalDialog.setNegativeButton("拒绝",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.getZDQieCuoTask().disagreeforfinish();
                }
            });
        // 显示
        normalDialog.show();
	}
    /**
     * The title and the negative button are added only when their text is non-empty. Both buttons
     * just close the dialog, and the strings must not be null.
     */
    private void showNormalDialog(String title, String message,String positive, String negative){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if (title.length() > 0){
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        if (negative.length() > 0){
            normalDialog.setNegativeButton(negative,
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
     * Charge prompt for the dispute payment. The positive button pays only with at least 10 s
     * left. Otherwise, like the negative button, it reports NG, records this side as 2 and settles
     * through diputegoldconfirm.
     */
    private void showchargeDialog(String title, String message, String positive, String negative){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if (title.length() > 0){
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Under 10 s left, a payment is not started at all, and the tap is handled
                        // as a timeout failure.
                        if (disputegoldtimeIndex >= 10){
                            wechatPayAction();
                        }else {
                            LoadDialog.show(ZDFightingViewActivity.this,"由于支付超时，支付失败，正在计算结果，请稍后");
                            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                            selfdisputegoldstatus = 2;
                            diputegoldconfirm();
                        }
                    }
                });
        if (negative.length() > 0){
            normalDialog.setNegativeButton(negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                            selfdisputegoldstatus = 2;
                            LoadDialog.show(ZDFightingViewActivity.this,"放弃充值，正在计算结果，请稍后");
                            diputegoldconfirm();
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }

    /**
     * 返回键退出当前切磋的Alert
     */
    private void showGobackDialog(String title, String message, String positive, String negative) {
        // Confirming concedes: the opponent is told with the opponent as winner, the loss overlay
        // shows, judgements are uploaded, and the result is written after 2 s. The opponent's
        // MyHandler branch asks the server only after 3 s.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if (title.length() > 0) {
            normalDialog.setTitle(title);
        }

        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String,String> requstMap = new HashMap<String, String>();
                // The winner id and the against id are both the opponent.
                requstMap.put("winnerid",""+App.getZDuserinfo().getCurrentFightuserid());
                requstMap.put("senderid",""+App.getZDuserinfo().getUserid());//me
                requstMap.put("againstid",""+App.getZDuserinfo().getCurrentFightuserid());
                requstMap.put("senderheaderImage",App.getZDuserinfo().getAvatar());
                requstMap.put("againstheaderImage",App.getZDuserinfo().getOtherImageUrl());
                requstMap.put("sendernickname",App.nonullusernickname());//me
                requstMap.put("againstnickname",App.getZDuserinfo().getOtherNick());
                requstMap.put("groupid",""+App.getZDuserinfo().getCurrentFid());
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
                currentFightStatus = 5;
                //2s后自动结束当前比赛
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fighttingEndWith_WinnerID_status(""+App.getZDuserinfo().getCurrentFightuserid(),"30");
                    }
                }, 2000);

                //埋点
                if(statusBeforeEnd == 2){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_GOBACK_WHEN_JUDGEMENT,null);
                }else if(mFragment.size() ==1){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_NO_QUESTION_GOBACK,null);
                }else if(mFragment.size() ==2){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_ONE_QUESTION_GOBACK,null);
                }else if(mFragment.size() ==3){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_TWO_QUESTION_GOBACK,null);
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


        // Acts only when no question exists. The larger id waits 1 s and asks the server, while
        // the smaller id writes the draw at once.
        if(mFragment.size() ==1){

            showNormalDialog("","双方均未出题，判定本场比赛为平局","知道了","");


            //如果是主方
            if(App.getZDuserinfo().getUserid() >App.getZDuserinfo().getCurrentFightuserid()){
                new Handler().postDelayed(new Runnable() {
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
        // Requests a payment order for total_fee and passes the server's signed fields to WeChat.
        // Failures are ignored.
        SealUserInfoManager.getInstance().wechatPayResult(total_fee,new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
            @Override
            public void onSuccess(WeChatPayResponse weChatpayResponse) {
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
        // Without WeChat installed, the payment fails at once as a decline. Otherwise the payment
        // countdown is stopped while the order is requested and paid, so disputegoldtimeIndex
        // stays frozen until a failure restarts it.
        LoadDialog.dismiss(ZDFightingViewActivity.this);
        LoadDialog.show(ZDFightingViewActivity.this, "正在支付...");

        //判断微信有没有安装
        if(!api.isWXAppInstalled()) {
            //调用未安装微信的支付对话框
            showNormalDialog("未安装微信提醒","由于微信未安装，支付失败，正在计算结果，请稍后","知道了","");
            // This side is recorded as 2 and the outcome settled, just as for a decline.
            LoadDialog.dismiss(ZDFightingViewActivity.this);
            LoadDialog.show(ZDFightingViewActivity.this, "由于微信未安装，支付失败，正在计算结果，请稍后");
            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");//告诉对方 未安装微信

            selfdisputegoldstatus = 2;//说明未能激活微信支付，走原逻辑
            diputegoldconfirm();
        }else{


            //支付期间停止争议金倒计时
            destroydisputegoldTimer();
            destroydisputegoldTimertask();

            // The order amount is goldneed as a string. The result of the payment itself comes
            // back later through MyHandler as what 2.
            SealUserInfoManager.getInstance().wechatPayResult( String.valueOf(goldneed) ,new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
                @Override
                public void onSuccess(WeChatPayResponse weChatpayResponse) {
                    // Any status other than 1 is handled as a failed request (onError).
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
                        LoadDialog.show(ZDFightingViewActivity.this, "正在等待支付结果...");
                    }else{
                        onError(weChatpayResponse.getMsg());
                    }
                }
                @Override
                public void onError(String errString) {
                    //重新开始争议金倒计时

                    disputegoldtimerinit();
                    disputegoldtimertaskinit();
                    disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);


                    // The countdown restarts from the frozen value. Under 10 s left, the payment
                    // fails. Otherwise the remaining time is shown and the charge dialog opens
                    // again.
                    if( disputegoldtimeIndex<10){
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        LoadDialog.show(ZDFightingViewActivity.this, "支付失败，正在计算结果，请稍后");
                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");//告诉对方 支付失败

                        selfdisputegoldstatus = 2;//说明未能完成微信支付，走原逻辑
                        diputegoldconfirm();

                    }else{

                        LoadDialog.dismiss(ZDFightingViewActivity.this);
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
        // Shows a local notification. Tapping it opens this activity, and FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent.
        Notification.Builder builder = new Notification.Builder(this);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent push = new Intent(this, ZDFightingViewActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                push, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentTitle("知识大大").setContentText(content)
                .setContentIntent(contentIntent).setTicker("新提醒")
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logoicon))
                .setDefaults(Notification.DEFAULT_ALL);

        // On Lollipop and later, the notification is also public, carries a message category and
        // uses a full-screen intent.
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
        // The fixed id 100 means each new notification replaces the previous one.
        mNotifyMgr.notify(100 ,notify);


    }


    /**
     * After a successful payment, reports a top-up of goldneed and copies the returned asset
     * fields into the stored profile.
     */
    private void userAssactChange(){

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



    /**
     * Back asks for the same confirmation as the back image, so leaving always goes through the
     * concede dialog.
     */
    @Override
    public void onBackPressed() {

        showGobackDialog("","你确定要退出当前这场切磋吗？这样就自动判定对方获胜哦！","确定","取消");

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on a touch down outside the focused text field. The event is then
        // always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The field's bounds come from getLocationInWindow. The comparisons are strict, so a
            // touch exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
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

    /**
     * A null token, such as when no view has focus, does nothing.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) ZDFightingViewActivity.this
                    .getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Handles heartbeat, connection state, chat, fight command and WeChat callback messages
    public final class MyHandler extends Handler {

        /**
         * Built in onCreate on the UI thread, so it runs there and may touch views and fields
         * directly.
         */
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what==10) {  // 心跳包检查
                ZDRCHeartPackageMessage heartbeatmessage = (ZDRCHeartPackageMessage) msg.obj;
                if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                    LoadDialog.dismiss(ZDFightingViewActivity.this);
                    // The receive timer pauses the countdown at count 2 and then raises the count,
                    // so count of at least 3 with timer null marks a heartbeat pause. timerstart
                    // still refuses during the payment countdown.
                    if(heartbeatlosecount>=3 && timer==null) {  // 计时因对方掉线已中断，重新开始
                        Toast.makeText(ZDFightingViewActivity.this, "对方重新连接，切磋继续", Toast.LENGTH_SHORT).show();
                        timerstart();
                    }
                    heartbeatlosecount = 0;  // 收到心跳包计数清零
                }
            }else if(msg.what==11){  // 检测连接状态
                String ConnectionStatus = (String) msg.obj;
                // The connection status arrives as text and is compared with exact strings.
                if(ConnectionStatus.equals("ConnectionStatus.DISCONNECTED")){ // 网络断开
                    if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                        // A disconnect during the duel starts the 70-second loss timer and shows
                        // the reconnect dialog.
                        timerforlistenconnectstatusinit();
                        LoadDialog.show(ZDFightingViewActivity.this, "失去连接，正在努力重连...", false);
                    }
                }else if(ConnectionStatus.equals("ConnectionStatus.CONNECTED")){
                    if(currentFightStatus!=5&&currentFightStatus!=6) { // 正在切磋中
                        // A non-null loss timer means a disconnect was pending. Reconnecting
                        // cancels it, resumes the countdown, and sends a heartbeat at once so the
                        // opponent's count resets without waiting for the next 10-second tick.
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
                // Parsed with the same three keys the chat button writes. A missing key gives a
                // null string in the comment.
                TextMessage textMessage= ( TextMessage )(msg.obj);
                String jsonstringdata = textMessage.getContent();
                Map<String, Object> jsonmap = App.MapFromJsonString(jsonstringdata);
                String userid = (String) jsonmap.get("uid");
                String commentContent= (String) jsonmap.get("commentContent");
                String userImageUrl= (String) jsonmap.get("userImageUrl");

                chatmessagebean comment = new chatmessagebean();
                comment.setUid(userid);
                comment.setCommentContent(commentContent);
                comment.setUserImageUrl(userImageUrl);

                messagePanelList.add(0,comment);
                messagePanel.refreshData(messagePanelList);
            }
            else if (msg.what==1){  // 出题、回答、申请结束、同意或拒绝结束
                CommandMessage commandMessage= (CommandMessage)(msg.obj);
                // Opponent's question: view status 2, not this user's own, then added as a new
                // page. The tip below reads the new size, so it must come after the add. It plays
                // even if parsing failed.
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
                    // Matches the answer to a page by question id and gives that page view status
                    // 5. answeredindex stays 0 when no page matches.
                    int answeredindex=0;
                    try {
                        ZDFightQuestionBodyModel zdfightquestionmodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", "" + zdfightquestionmodel.getAnswer());
                        for(int i=0;i<mFragment.size();i++) {
                            ZDFightQuestionFragment zdfightquestionfragment=null;
                            zdfightquestionfragment=(ZDFightQuestionFragment)mFragment.get(i);
                            if(zdfightquestionfragment.mzdfightquestionmodel.getTid()==zdfightquestionmodel.getTid()){
                                Log.e("RECEIVE_ANSWER", zdfightquestionmodel.getTopic()+"tid:"+zdfightquestionmodel.getTid());
                                zdfightquestionmodel.setViewStatus(5);
                                zdfightquestionfragment.setviewmodel(zdfightquestionmodel);
                                answeredindex=i;
                                break;
                            }
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                    sendreceiveanimation(2,answeredindex);
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方的回答，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_FINISH")){ // 切磋对方申请结束切磋
                    showNormalDialog();
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方结束切磋请求，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_FINISHAGREE")){ // 对方同意切磋结束
                    // Agreement switches to judging in the same way as the local agree path.
                    // timerindex is set without restarting the countdown.
                    for(int i=1;i<mFragment.size();i++){
                        ((ZDFightQuestionFragment)mFragment.get(i)).changeToJudgementStatus();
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
                        // The judging time is the judging minutes times the question count, as in
                        // the countdown path.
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

                        // For this user's questions, the opponent supplies the answerer judgement.
                        // For the opponent's questions, the opponent supplies the asker judgement.
                        // Each device keeps its own side's judgement.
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
                    // Set even if parsing failed, so the calculation can still run with the
                    // judgements already held.
                    otherHasUpdateJudgement=true;
                    if(hasUpdateJudgement){
                        calculateUltimatelyReslut();
                    }
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("收到切磋对方的判断，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_COMPETITION_STRONGOUT")){  //强退
                    // The opponent quit: a win is shown, and the server is asked after 3 s before
                    // any write. The quitting side writes at 2 s.
                    showNormalDialog("","对方中途放弃了切磋,系统判定你赢得了这场比赛的胜利!","哦耶","");
                    showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
                    currentFightStatus=5;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QueryfighttingStatusWith_WinnerID_status(App.getZDuserinfo().getUserid()+"","30");
                        }
                    }, 3000);
                    if(!App.isAppforeground()){
                        showLocationNotificationWithContent("切磋对方认输，恭喜赢得胜利，点击进入知识大大查看");
                    }
                }else if(commandMessage.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK")){  // 对方支付成功
                    // The opponent's payment answer is recorded, and diputegoldconfirm settles
                    // once both sides are known.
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
                // Result code 0 is a successful payment. Any other code is handled as a failure.
                int wechatpaycode=(int)msg.obj;
                Log.e("wechatpaycode","wechatpaycode:"+wechatpaycode);
                switch(wechatpaycode) {
                    // 支付成功
                    case 0:
                        Log.e("wechatpaycode", "支付成功:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        LoadDialog.show(ZDFightingViewActivity.this, "支付成功，正在计算结果，请稍后");
                        // On success, the assets are updated, the opponent is told OK and the
                        // outcome settled. The payment countdown stays stopped.
                        userAssactChange();
                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                        selfdisputegoldstatus=1;
                        diputegoldconfirm();
                        break;
                    default:
                        Log.e("wechatpaycode", "支付失败:"+wechatpaycode);
                        Toast.makeText(ZDFightingViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // On failure, the countdown restarts from where it froze. Under 10 s left
                        // the payment fails. Otherwise the user is prompted to pay again.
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
                int wechatsharecode=(int)msg.obj;
                Log.e("wechatpaycode","wechatpaycode:"+wechatsharecode);
                switch(wechatsharecode) {
                    // 分享成功
                    case 0:
                        Log.e("wechatshare", "分享成功:"+wechatsharecode);
                        Toast.makeText(ZDFightingViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        // On a successful share, adds support to the question on the page
                        // currently shown. A share failure only shows a toast.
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
                        Log.e("wechatpaycode", "分享失败:"+wechatsharecode);
                        Toast.makeText(ZDFightingViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

    }

}

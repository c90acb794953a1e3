package com.brivatec.zsdada.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.recyclerviewtransparent.MessagePanelView;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.chatmessagebean;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import com.brivatec.zsdada.ui.widget.RewritePopwindow;
import com.brivatec.zsdada.wheelpicker.widget.WheelView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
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
public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{

    /**
     * The pager is static, so it can be reached without an instance of this activity.
     */
    public static ReadReceiptViewPager mFightingViewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private List<Fragment> mFragment = new ArrayList<Fragment>();
    private ZDFightQuestionFragment mzdfightquestionfragment;
    FrameLayout mactivityframelayout;
    private TextView timetextview;

    private TextView selfsendview;
    private TextView othersendview;

    private TranslateAnimation sendanimation;
    private TranslateAnimation reciveanimation;

    private RoundedImageView[] dotViews;

    private Timer timer;
    private TimerTask timerTask;
    private Timer timerforreceivemessage;
    private TimerTask timerforreceivemessageTask;
    private Timer timerforsendmessage;
    private TimerTask timerforsendmessageTask;
    private Timer timerforlistenconnectstatus;
    private TimerTask timerforlistenconnectstatusTask;



    private Timer disputegoldtimer;
    private TimerTask disputegoldtimerTask;
    private Timer disputetimerdelay10;
    private TimerTask disputetimerdelay10Task;

    private int disputegoldtimeIndex;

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

    private int timerindex;

    private MyHandler handler = null;
    private boolean hasUpdateJudgement = false;
    private boolean otherHasUpdateJudgement = false;
    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0;
    private int otherdisputegoldstatus = 0;
    private int goldneed;
    private LinearLayout dotslayout;
    private Button likeaction;
    private Button commentaction;
    private Button gambleaction;
    private Button shareaction;
    private EditText chatmessage;
    private Button chatbtn;
    private boolean fightmorestatus = false;
    private int heartbeatlosecount;
    private int selectyazhuuserid = 0;

    private RewritePopwindow mPopwindow;
    private int yazhuKnowledgeValue = 0;
    private int yazhuGlodValue = 0;

    private IWXAPI api;

    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    private List<chatmessagebean> messagePanelList = new ArrayList<chatmessagebean>();

    private WheelView zhishiwheel;
    private WheelView jinbiwheel;

    private View.OnClickListener itemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdfighting_view);
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_11",null);
        // The user's status is set to 1 and the lost-heartbeat count is zeroed before the
        // heartbeat timer starts, so counting begins fresh for this fight.
        App.getZDuserinfo().setSelfcurrentstatus(1);
        heartbeatlosecount = 0;
        heartbeattimerinit();

        backimageview = (ImageView)findViewById(R.id.backimage);
        backimageview.setClickable(true);
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation, because the dialog warns that quitting awards the
                // fight to the opponent.
                showGobackDialog("","你确定要退出当前这场切磋吗？这样就自动判定对方获胜哦！","确定","取消");
            }
        });

        // The same app id is passed to the factory and to registerApp.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        mactivityframelayout = (FrameLayout)findViewById(R.id.activity_zdfight);
        timetextview = (TextView)findViewById(R.id.timetextview);

        selfsendview = (TextView)findViewById(R.id.selfsendtip);
        othersendview = (TextView)findViewById(R.id.othersendtip);
        // The send and receive tip animations are prepared before the views are used.
        sendreceiveanimation(0L);

        endbtn = (Button)findViewById(R.id.endfight);
        endbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endaction();
            }
        });

        initMainViewPager();

        // The handler is stored in App so code outside this activity can post to this screen.
        handler = new MyHandler();
        App.setHandler(handler);

        // The show and hide animations are built before any click handler can start them.
        fightingmoreanimation(0L);

        fightmore = (Button)findViewById(R.id.fightmore);
        likeaction = (Button)findViewById(R.id.actionlike);
        commentaction = (Button) findViewById(R.id.actioncomment);
        gambleaction = (Button)findViewById(R.id.actiongamble);
        shareaction = (Button)findViewById(R.id.actionshare);

        fightmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fightmorestatus records whether the four action buttons are shown. Every action
                // handler resets it to false and restores the show icon, so the next press of this
                // button opens the actions again.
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
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_27",null);
                likeclick();
            }
        });

        shareaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("test","shareaction********************");
                // A single fragment means only the first page exists and no question has been
                // added yet. The analytics event below is logged only when the popup is actually
                // shown.
                if(mFragment.size() == 1) {
                    Toast.makeText(ZDFightingViewActivity.this, "请先出题再分享", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Page 0 is not a question page, so sharing needs a question page to be selected.
                if(mFightingViewPager.getCurrentItem() == 0)
                {
                    Toast.makeText(ZDFightingViewActivity.this,"请向左滑动到要分享的问题页",Toast.LENGTH_SHORT).show();
                    return;
                }

                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_26",null);
                mPopwindow = new RewritePopwindow(ZDFightingViewActivity.this, itemsOnClick);
                mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
            }
        });

        // This listener is built after the share listener that passes it to RewritePopwindow. That
        // works because the field is read only when share is clicked, and by then it is assigned.
        itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {

                // The popup is dismissed and the window alpha is set back to 1.0f before the share
                // starts, for either target and for unknown ids.
                mPopwindow.dismiss();
                mPopwindow.backgroundAlpha(ZDFightingViewActivity.this,1.0f);
                switch (v.getId()) {
                    case R.id.weixinghaoyou:
                        // mTargetScene is set before sendtoWX() runs. Its default is the chat
                        // session scene.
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
                // The chat input row is shown and focused before the soft keyboard is requested,
                // so the keyboard attaches to this EditText.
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
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_29",null);
            }
        });

        gambleaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is skipped, and every later page is cast to ZDFightQuestionFragment. Any
                // other fragment type added after index 0 would throw ClassCastException here.
                for (int i = 1; i <mFragment.size() ; i++) {
                    ZDFightQuestionFragment mfragment = (ZDFightQuestionFragment)mFragment.get(i);
                    // An answer counts as received when either its text or its picture is
                    // non-empty. TextUtils.isEmpty also treats null as empty.
                    if((!TextUtils.isEmpty(mfragment.mzdfightquestionmodel.getAnswer()) && mfragment.mzdfightquestionmodel.getAnswer().length() > 0) || (!TextUtils.isEmpty(mfragment.mzdfightquestionmodel.getAnswerpicture()) && mfragment.mzdfightquestionmodel.getAnswerpicture().length() >0)){
                        Toast.makeText(ZDFightingViewActivity.this,"收到问题答案后，无法参与押注",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Betting is offered only when no question page has an answer yet.
                VisitorshowYaZhuView();

                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_28",null);
            }
        });

        // The per-topic time is read as whole minutes and turned into seconds, so "3" gives 180. A
        // value that is not a plain integer makes parseInt throw and stops onCreate here.
        timerindex = Integer.parseInt(App.getZDuserinfo().getTimepertopic()) * 60;
        timetextview.setText(timerindex + "");

        timerinit();
        timertaskinit();
        // The countdown task runs at once (delay 0) and then every 1000 ms. timerindex must be set
        // before this call.
        timer.schedule(timerTask, 0, 1000);


        messagePanel = (MessagePanelView)findViewById(R.id.message_panel);
        chatlinearlayout = (LinearLayout)findViewById(R.id.chatmessage);
        chatmessage = (EditText)findViewById(R.id.chatinputtext);
        chatbtn = (Button)findViewById(R.id.chatsend);
        chatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored. Nothing is shown or sent.
                if(!TextUtils.isEmpty(chatmessage.getText().toString())){
                    messagePanel.setVisibility(View.VISIBLE);
                    chatmessagebean temp = new chatmessagebean();
                    temp.setUid(""+ App.getZDuserinfo().getUserid());
                    temp.setCommentContent(chatmessage.getText().toString());
                    temp.setUserImageUrl(App.getZDuserinfo().getAvatar());
                    // New comments are inserted at index 0, so the panel lists the newest first.
                    messagePanelList.add(0,temp);
                    messagePanel.refreshData(messagePanelList);

                    //发送评论消息
                    Map<String, String> requstMap = new HashMap<String, String>();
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
                    // The comment goes to the GROUP conversation keyed by the current fid. The
                    // same text is used as both push content and push data. The callbacks do
                    // nothing, so the local echo above stays in the panel whatever the send
                    // result.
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

                    // The input is cleared only after both the local entry and the payload have
                    // read its text.
                    chatmessage.setText("");
                    chatlinearlayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The start hint is shown last, after all views, listeners and timers are set up.
        Toast.makeText(ZDFightingViewActivity.this,"切磋开始，请提问对方，并回答对方发来的提问",Toast.LENGTH_LONG).show();
    }


}

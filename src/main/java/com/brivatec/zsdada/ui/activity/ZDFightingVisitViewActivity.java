/*
 * Shows a spectator's live view of a two-player question contest. It loads the questions already
 * set from the server, shows each one as a page in a pager, and then updates those pages as
 * messages arrive through MyHandler, which is registered on App. While watching, the spectator can
 * like a question, post comments as group chat messages, share the current question to WeChat, and
 * stake knowledge and gold on one player until any answer is shown. Fields hold the shared state:
 * mFragment in pager order, hasReceiveFightWinner for the end of the contest, and the two stake
 * values, which decide whether leaving asks for confirmation first. Every exit that the code
 * starts ends in endactivity, which clears the contest id in App's user info and returns to
 * MainActivity.
 */
package com.brivatec.zsdada.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.ZDUseCommon;
import com.brivatec.zsdada.model.ZDFightEndResultModel;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.model.ZDFightSecondJudgementModel;
import com.brivatec.zsdada.recyclerviewtransparent.MessagePanelView;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.FightIndexResponse;
import com.brivatec.zsdada.server.response.FightTopicsResponse;
import com.brivatec.zsdada.server.response.FightgambleResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.response.chatmessagebean;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightVisitQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import com.brivatec.zsdada.ui.widget.RewritePopwindow;
import com.brivatec.zsdada.utils.Util;
import com.brivatec.zsdada.wheelpicker.adapter.NumericWheelAdapter;
import com.brivatec.zsdada.wheelpicker.widget.WheelView;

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

/**
 * Acts as its own pager's page listener so the dots and the end button follow the selected
 * question. The listener is attached only once, when the first question page is created in
 * addnewfragment.
 */
public class ZDFightingVisitViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Public and static, so other code can reach it through the class. It is assigned in
     * initMainViewPager, and every lookup of "the current question" here uses its current item as
     * an index into mFragment.
     */
    public static ReadReceiptViewPager mFightingViewPager;
    /**
     * Question pages in arrival order. Index i is pager position i, because the adapter reads this
     * list directly. Only ZDFightVisitQuestionFragment instances are added, which every cast in
     * this class relies on.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private ZDFightVisitQuestionFragment mZDFightVisitQuestionFragment;
    private LinearLayout dotslayout;
    /**
     * Dot indicators rebuilt by initDots. Stays null until a second question page exists;
     * onPageSelected indexes it by page position.
     */
    private RoundedImageView dotViews[];
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Created in onCreate and handed to App. Chat comments, contest commands, WeChat payment
     * results and WeChat share results reach this screen through it as message codes 12, 1, 2 and
     * 3.
     */
    private MyHandler handler = null;
    private Button endbtn, fightmore, likeaction, commentaction, gambleaction, shareaction;
    private TextView selfsendview, othersendview;
    /**
     * Each show animation slides its button left by one and a half of its own width. Each hidden
     * animation starts from that offset and returns to zero.
     */
    private TranslateAnimation mShowAction_like, mHiddenAction_like, mShowAction_comment, mHiddenAction_comment, mShowAction_gamble, mHiddenAction_gamble, mShowAction_share, mHiddenAction_share;
    private TranslateAnimation sendanimation, reciveanimation;
    private ImageView backimageview, preparequestionimageview;
    /**
     * Becomes true on the first winner or dispute command. From then on betting is refused and
     * repeated end commands are ignored, until endactivity resets it.
     */
    private boolean hasReceiveFightWinner = false;
    private boolean hasUpdateJudgement = false, otherHasUpdateJudgement = false;
    /**
     * Stays 0 while questions and answers are still arriving. The agree-to-finish command sets it
     * to 2, and only then does handleInterfaceWithSelectIndex show the end button and update the
     * like icon.
     */
    private int currentFightStatus = 0;
    /**
     * True while the four action buttons are fanned out. Every path that folds them back resets it
     * and restores the open icon on the toggle button, so the next tap expands them again.
     */
    private boolean fightmorestatus = false;
    /**
     * selectyazhuuserid is the player picked by tapping an avatar in the bet overlay; it is 0
     * until one is tapped. The other two are the staked knowledge and gold, nonzero only after the
     * server accepts a bet. Any nonzero stake makes back navigation show the settlement notice
     * first.
     */
    private int selectyazhuuserid = 0, yazhuKnowledgeValue = 0, yazhuGlodValue = 0;
    /**
     * Root frame of the layout. The bet overlay and the result overlay are added to it and removed
     * from it as child views.
     */
    FrameLayout mactivityframelayout;
    private WheelView zhishiwheel, jinbiwheel;
    /**
     * Set by the share popup just before sendtoWX reads it, so each share goes to the scene the
     * visitor last picked; it starts as the chat session scene.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private LinearLayout chatlinearlayout;
    private EditText chatmessage;
    private Button chatbtn;
    private MessagePanelView messagePanel;
    /**
     * Comments are kept newest first: local sends and received comments are both inserted at index
     * 0 before the panel is refreshed.
     */
    private List<chatmessagebean> messagePanelList = new ArrayList<chatmessagebean>();
    /**
     * Contest summary passed in by the launching screen. It supplies both players' ids, nicknames
     * and avatars, and the challenger is always drawn on the left.
     */
    private FightIndexResponse.FightIndexResultEntity circleModel;
    private IWXAPI api;
    private RewritePopwindow mPopwindow;
    /**
     * Assigned later in onCreate than the share listener that uses it. This works because that
     * listener reads the field only when tapped, after onCreate has finished.
     */
    private View.OnClickListener itemsOnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdfighting_visit_view);
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ENTER_VISIT, null);
        // getExtras() must be non-null and must hold a FightIndexResultEntity under this key.
        // Otherwise the cast or the log line below fails before any view is set up.
        circleModel = (FightIndexResponse.FightIndexResultEntity) getIntent().getExtras().get("visitmodel");

        Log.e("circlemodel", "circlemodel" + circleModel.getChallengeruserid());
        backimageview = findViewById(R.id.backimage);
        backimageview.setClickable(true);
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once the server has accepted a bet, leaving first explains how the stake is
                // settled. The dialog's button then runs the same quit call as the plain path.
                if (yazhuKnowledgeValue > 0 || yazhuGlodValue > 0) {
                    showDialogforsuredismiss("参与押注提示", "你参与了本次切磋的押注，在双方切磋结果得出后，如果你押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除", "知道了", "");
                } else {
                    quitcompetitiongroup_dismiss();
                }
            }
        });

        // This one WeChat API object serves both link sharing in sendtoWX and the payment request
        // in wechatPayAction.
        api = WXAPIFactory.createWXAPI(ZDFightingVisitViewActivity.this, ZDUseCommon.APP_ID);
        api.registerApp(ZDUseCommon.APP_ID);


        mactivityframelayout = findViewById(R.id.activity_zdfight);
        selfsendview = findViewById(R.id.selfsendtip);
        othersendview = findViewById(R.id.othersendtip);
        // Calls the long overload with no delay, which only builds the two tip animations. The
        // three-argument overload plays them later, when a question or answer arrives.
        sendreceiveanimation(0);

        endbtn = findViewById(R.id.endfight);
        // Hidden until the judging stage. handleInterfaceWithSelectIndex makes it visible once
        // currentFightStatus is nonzero.
        endbtn.setVisibility(View.INVISIBLE);
        endbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endaction();
            }
        });

        // Must run before the question request further down, because that request's callback uses
        // both preparequestionimageview and the pager that are looked up here.
        initMainViewPager();

        handler = new MyHandler();
        // Handler messages are processed on the main looper, so none is handled before onCreate
        // returns. By then messagePanel and the other chat views assigned further down are in
        // place.
        App.setMhandler_visit(handler);
        // Builds all eight action-button animations before any button can be tapped. The zero
        // argument gives the show animations no start delay.
        fightingmoreanimation(0);
        fightmore = findViewById(R.id.fightmore);
        likeaction = findViewById(R.id.actionlike);
        commentaction = findViewById(R.id.actioncomment);
        gambleaction = findViewById(R.id.actiongamble);
        shareaction = findViewById(R.id.actionshare);
        fightmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the fan of four buttons. The show animations bounce them out and their
                // end listeners re-place them; the hide animations bring them back over half a
                // second.
                if (!fightmorestatus) {
                    likeaction.startAnimation(mShowAction_like);
                    commentaction.startAnimation(mShowAction_comment);
                    gambleaction.startAnimation(mShowAction_gamble);
                    shareaction.startAnimation(mShowAction_share);
                    fightmorestatus = true;
                    fightmore.setBackgroundResource(R.drawable.more_action_close);
                } else {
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
            public void onClick(View view) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_VISIT_SUPPORT, null);
                likeclick();
            }
        });

        shareaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_VISIT_SHARE, null);
                Log.e("test", "shareaction********************");
                // An empty list means neither player has set a question yet. sendtoWX needs a
                // current page to build its link, so nothing is shared in that case.
                if (mFragment.size() == 0) {
                    Toast.makeText(ZDFightingVisitViewActivity.this, "请等待切磋双方出题后再分享", Toast.LENGTH_SHORT).show();
                } else {
                    // The popup reports the visitor's choice through itemsOnClick, which picks the
                    // WeChat scene and then calls sendtoWX.
                    mPopwindow = new RewritePopwindow(ZDFightingVisitViewActivity.this, itemsOnClick);
                    mPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    likeaction.startAnimation(mHiddenAction_like);
                    commentaction.startAnimation(mHiddenAction_comment);
                    gambleaction.startAnimation(mHiddenAction_gamble);
                    shareaction.startAnimation(mHiddenAction_share);
                    fightmorestatus = false;
                    fightmore.setBackgroundResource(R.drawable.more_action_show);
                }
            }
        });

        itemsOnClick = new View.OnClickListener() {

            public void onClick(View v) {
                // The popup is dismissed and its dimming undone before the choice is handled. Ids
                // other than the two WeChat targets only close it.
                mPopwindow.dismiss();
                //恢复其亮度
                mPopwindow.backgroundAlpha(ZDFightingVisitViewActivity.this, 1f);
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
            public void onClick(View view) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_VISIT_COMMENT, null);
                // Shows the chat bar and forces focus onto the input, so showSoftInput has a
                // focused view to attach the keyboard to.
                chatlinearlayout.setVisibility(View.VISIBLE);
                chatmessage.setFocusable(true);
                chatmessage.setFocusableInTouchMode(true);
                chatmessage.requestFocus();

                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(chatmessage, 0);

                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
            }
        });

        gambleaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_VISIT_YAZHU, null);
                // Betting is refused once the result is known. Through the loop below, it is also
                // refused as soon as any page holds answer text or an answer picture, so stakes
                // are only taken while no answer is visible.
                if (!hasReceiveFightWinner) {
                    for (int i = 0; i < mFragment.size(); i++) {
                        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                        if ((!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getAnswer()) && fragment.mzdfightquestionmodel.getAnswer().length() > 0) || (!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getAnswerpicture()) && fragment.mzdfightquestionmodel.getAnswerpicture().length() > 0)) {
                            Toast.makeText(ZDFightingVisitViewActivity.this, "收到问题答案后，无法参与押注", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Reached only when every page is still unanswered. Opens the bet overlay and
                    // folds the action buttons away.
                    VisitorshowYaZhuView();
                    likeaction.startAnimation(mHiddenAction_like);
                    commentaction.startAnimation(mHiddenAction_comment);
                    gambleaction.startAnimation(mHiddenAction_gamble);
                    shareaction.startAnimation(mHiddenAction_share);
                    fightmorestatus = false;
                    fightmore.setBackgroundResource(R.drawable.more_action_show);
                } else {
                    Toast.makeText(ZDFightingVisitViewActivity.this, "双方切磋已经结束，不能再进行押注", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Loads the questions already set in this contest. The contest id comes from App's user
        // info, not from circleModel.
        requestforFightedQuestionsWithFid();

        messagePanel = findViewById(R.id.message_panel);
        chatlinearlayout = findViewById(R.id.chatmessage);
        chatmessage = findViewById(R.id.chatinputtext);
        chatbtn = findViewById(R.id.chatsend);
        chatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is ignored. Otherwise the comment is added to the panel at once,
                // without waiting for the send result.
                if (!TextUtils.isEmpty(chatmessage.getText().toString())) {
                    messagePanel.setVisibility(View.VISIBLE);
                    chatmessagebean bean = new chatmessagebean();
                    bean.setUid("" + App.getZDuserinfo().getUserid());
                    bean.setCommentContent(chatmessage.getText().toString());
                    bean.setUserImageUrl(App.getZDuserinfo().getAvatar());
                    messagePanelList.add(0, bean);
                    messagePanel.refreshData(messagePanelList);

                    // The same three fields are sent as JSON inside a text message. MyHandler's
                    // code 12 reads them back on the receiving side under these keys.
                    Map<String, String> requstMap = new HashMap<String, String>();
                    requstMap.put("uid", "" + App.getZDuserinfo().getUserid());
                    requstMap.put("commentContent", chatmessage.getText().toString());
                    requstMap.put("userImageUrl", App.getZDuserinfo().getAvatar());
                    String data = null;
                    try {
                        // If serialisation throws, the exception is only logged and data is left
                        // null.
                        data = JsonMananger.beanToJson(requstMap);
                    } catch (HttpException e) {
                        Log.e("###", new Exception().getStackTrace()[0].getMethodName() + "");
                        e.printStackTrace();
                    }
                    TextMessage mTextMessage = TextMessage.obtain(data);
                    String pushcontent = "正在切磋的" + App.nonullusernickname() + "评论了你所在的切磋";
                    // Sent to the group conversation whose target id is the current contest id.
                    // The same text is used as push content and push data. All three send
                    // callbacks are empty, so the local copy stays in the panel whatever the
                    // outcome.
                    RongIM.getInstance().sendMessage(Message.obtain("" + App.getZDuserinfo().getCurrentFid(), Conversation.ConversationType.GROUP, mTextMessage), pushcontent, pushcontent, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {

                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode e) {

                        }
                    });

                    // The input is cleared and the bar hidden right after the send call, before
                    // its result is known.
                    chatmessage.setText("");
                    chatlinearlayout.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    /**
     * Clears the user's current status and contest id, and resets the end flag so the next visit
     * starts open for betting. It then returns to MainActivity and finishes this screen.
     */
    private void endactivity() {
        App.getZDuserinfo().setSelfcurrentstatus(0);
        App.getZDuserinfo().setCurrentFid(0);
        hasReceiveFightWinner = false;
        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
        startActivity(new Intent(ZDFightingVisitViewActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Builds the tip animations used by the three-argument overload. Each tip slides sideways by
     * its own width in 400 ms and holds there. Its end listener then starts a reverse slide that
     * waits 2000 ms before bringing the tip back.
     */
    private void sendreceiveanimation(long providengdelay) {
        // A from-x of 0 and a to-x of -1 relative to self moves the self tip one full width to the
        // left. With fillAfter it stays there until the return slide runs.
        sendanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
        sendanimation.setDuration(400);
        sendanimation.setInterpolator(new DecelerateInterpolator());
        sendanimation.setFillAfter(true);
        sendanimation.setStartOffset(providengdelay);
        sendanimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This local variable shadows the field. The field therefore still holds the
                // outward slide for the next announcement, while this animation brings the view
                // back from -1 to 0.
                TranslateAnimation sendanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
                sendanimation.setDuration(400);
                sendanimation.setInterpolator(new DecelerateInterpolator());
                sendanimation.setFillAfter(true);
                sendanimation.setStartOffset(2000);
                selfsendview.startAnimation(sendanimation);  //重新定位到屏幕
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Mirrors the self tip: a to-x of 1 moves the other player's tip right by its own width.
        reciveanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
        reciveanimation.setDuration(400);
        reciveanimation.setInterpolator(new DecelerateInterpolator());
        reciveanimation.setFillAfter(true);
        reciveanimation.setStartOffset(providengdelay);
        reciveanimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reverse slide for the other tip, from 1 back to 0, after the same 2000 ms wait.
                TranslateAnimation reciveanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0f);
                reciveanimation.setDuration(400);
                reciveanimation.setInterpolator(new DecelerateInterpolator());
                reciveanimation.setFillAfter(true);
                reciveanimation.setStartOffset(2000);
                othersendview.startAnimation(reciveanimation); //重新定位到屏幕
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Each show animation moves its button left by 1.5 of its own width with a bouncing finish,
     * and its end listener moves the real bounds there too. The hide animations run for 500 ms
     * from -1.5 back to 0, without fillAfter.
     */
    private void fightingmoreanimation(long providedelay) {
        mShowAction_like = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction_like.setDuration(500);
        mShowAction_like.setInterpolator(new BounceInterpolator());
        mShowAction_like.setFillAfter(true);
        mShowAction_like.setStartOffset(providedelay);
        mShowAction_like.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // View animations move only the drawing, not the touch area, so after the slide
                // the button's bounds are moved to match. For example, a left of 900 and a width
                // of 100 give a new left of 900 - 150 = 750.
                int left = likeaction.getLeft() - (int) (1.5 * likeaction.getWidth());
                int top = likeaction.getTop();
                int width = likeaction.getWidth();
                int height = likeaction.getHeight();
                // The animation is cleared before relayout so that its held offset is not added on
                // top of the new bounds, which would draw the button 1.5 widths further left.
                likeaction.clearAnimation();
                likeaction.layout(left, top, left + width, top + height);
            }
        });
        mHiddenAction_like = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction_like.setDuration(500);

        mShowAction_comment = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction_comment.setDuration(500);
        mShowAction_comment.setInterpolator(new BounceInterpolator());
        mShowAction_comment.setFillAfter(true);
        mShowAction_comment.setStartOffset(providedelay);
        mShowAction_comment.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same relayout as for the like button, applied to the comment button so its tap
                // area follows the slide.
                int left = commentaction.getLeft() - (int) (1.5 * commentaction.getWidth());
                int top = commentaction.getTop();
                int width = commentaction.getWidth();
                int height = commentaction.getHeight();
                commentaction.clearAnimation();
                commentaction.layout(left, top, left + width, top + height);
            }
        });
        mHiddenAction_comment = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction_comment.setDuration(500);

        mShowAction_gamble = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction_gamble.setDuration(500);
        mShowAction_gamble.setInterpolator(new BounceInterpolator());
        mShowAction_gamble.setFillAfter(true);
        mShowAction_gamble.setStartOffset(providedelay);
        mShowAction_gamble.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same relayout for the bet button; its tap area must match where it is drawn, or
                // taps on the fanned-out icon would miss.
                int left = gambleaction.getLeft() - (int) (1.5 * gambleaction.getWidth());
                int top = gambleaction.getTop();
                int width = gambleaction.getWidth();
                int height = gambleaction.getHeight();
                gambleaction.clearAnimation();
                gambleaction.layout(left, top, left + width, top + height);
            }
        });
        mHiddenAction_gamble = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction_gamble.setDuration(500);

        mShowAction_share = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mShowAction_share.setDuration(500);
        mShowAction_share.setInterpolator(new BounceInterpolator());
        mShowAction_share.setFillAfter(true);
        mShowAction_share.setStartOffset(providedelay);
        mShowAction_share.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same relayout for the share button, computed from its own current left and
                // width.
                int left = shareaction.getLeft() - (int) (1.5 * shareaction.getWidth());
                int top = shareaction.getTop();
                int width = shareaction.getWidth();
                int height = shareaction.getHeight();
                shareaction.clearAnimation();
                shareaction.layout(left, top, left + width, top + height);
            }
        });
        mHiddenAction_share = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.5f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mHiddenAction_share.setDuration(500);
    }

    /**
     * Shares the question on the current page as a web link. WeChat's result comes back to
     * MyHandler as code 3.
     */
    private void sendtoWX() {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "尚未安装微信，请先安装后再分享", Toast.LENGTH_SHORT).show();
        } else {
            // Relies on mFragment being non-empty, which the share button checks before the popup
            // opens.
            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = "http://www.share-host.example/index/share/topic?id=" + fragment.mzdfightquestionmodel.getTid();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A question may consist only of a picture. In that case a fixed prompt replaces the
            // empty title.
            if (!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getTopic())) {
                msg.title = fragment.mzdfightquestionmodel.getTopic();
            } else {
                msg.title = "点击链接，查看问题图片";
            }
            // Both players are named from circleModel through App.nonullusernickname, challenger
            // first, matching the left and right order used elsewhere.
            String player1 = App.nonullusernickname(circleModel.getChallengeruserid(), circleModel.getChallengernickname());
            String player2 = App.nonullusernickname(circleModel.getAgainstuserid(), circleModel.getAgainstnickname());
            msg.description = player1 + "和" + player2 + "的知识切磋被分享99次，快来围观吧";
            // The app logo is decoded and passed to Util.bmpToByteArray to give the thumbnail
            // bytes the WeChat message carries.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logoicon);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            Log.e("SendMessageToWX", "***************1");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A type prefix plus the current time gives each request its own transaction string.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            Log.e("SendMessageToWX", "***************2");
            api.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // For the type "webpage", the result is "webpage" followed by the millisecond count; a
        // null type gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Likes the question on the current page only once. A page already marked as liked sends
     * nothing, and the local mark is set only after the server call succeeds.
     */
    private void likeclick() {
        if (mFragment.size() == 0) {
            Toast.makeText(this, "请等待切磋双方出题后再点赞", Toast.LENGTH_SHORT).show();
        } else {
            final ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());

            if (!fragment.mzdfightquestionmodel.isHasLike()) {
                SealUserInfoManager.getInstance().quetionAddlike("" + fragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                    @Override
                    public void onSuccess(EditTopicResponse response) {
                        // Marks the page's model so that later taps send nothing and
                        // handleInterfaceWithSelectIndex can show the liked icon for it.
                        fragment.mzdfightquestionmodel.setHasLike(true);
                        likeaction.setBackgroundResource(R.drawable.more_action_like_1);
                    }

                    @Override
                    public void onError(String errString) {
                        Toast.makeText(ZDFightingVisitViewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Fetches the contest's existing questions and passes each one through addnewfragment, the
     * same path live questions take. Pager, dots and judgement marks are therefore set up the same
     * way for old and new questions.
     */
    private void requestforFightedQuestionsWithFid() {

        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
        LoadDialog.show(ZDFightingVisitViewActivity.this, "同步问答列表...");
        SealUserInfoManager.getInstance().getFightTopics("" + App.getZDuserinfo().getCurrentFid(), new SealUserInfoManager.ResultCallback<FightTopicsResponse>() {
            @Override
            public void onSuccess(FightTopicsResponse fightTopicsResponse) {

                Log.e("fightTopicsResponse.getFightstatus()", "fightTopicsResponse.getFightstatus():" + fightTopicsResponse.getFightstatus());
                // Only statuses 0, 10 and 60 count as a contest still open to visitors. Any other
                // status ends the visit after a one-second notice.
                if (fightTopicsResponse.getFightstatus() == 0 || fightTopicsResponse.getFightstatus() == 10 || fightTopicsResponse.getFightstatus() == 60) {
                    // A list's string form is at least "[]", so this check passes for any returned
                    // list, including an empty one. The size check below then shows the
                    // placeholder image when there are no questions.
                    if (!TextUtils.isEmpty(fightTopicsResponse.getResult().toString())) {
                        if (fightTopicsResponse.getResult().size() > 0) {
                            preparequestionimageview.setVisibility(View.GONE);
                        } else {
                            preparequestionimageview.setVisibility(View.VISIBLE);
                        }
                        for (FightTopicsResponse.ResultEntity resultentity : fightTopicsResponse.getResult()) {

                            // Copies the response entity field by field into the model type the
                            // question pages use. A field added to the response must also be
                            // copied here before the pages can see it.
                            ZDFightQuestionBodyModel model = new ZDFightQuestionBodyModel();
                            model.setTid(resultentity.getTid());
                            model.setProfessionid(resultentity.getProfessionid());
                            model.setFightid(resultentity.getFightid());
                            model.setTopicuserid(resultentity.getTopicuserid());
                            model.setAnsweruserid(resultentity.getAnsweruserid());
                            model.setTopic(resultentity.getTopic());
                            model.setTopicpicture(resultentity.getTopicpicture());
                            model.setResult(resultentity.getResult());
                            model.setResultpicture(resultentity.getResultpicture());
                            model.setAnswer(resultentity.getAnswer());
                            model.setAnswerpicture(resultentity.getAnswerpicture());
                            model.setTopicjudge(resultentity.getTopicjudge());
                            model.setAnswererjudge(resultentity.getAnswererjudge());
                            model.setConfirm(resultentity.getConfirm());
                            model.setThumb(resultentity.getThumb());
                            model.setForwarding(resultentity.getForwarding());
                            model.setStatus(resultentity.getStatus());
                            model.setCtime(resultentity.getCtime());
                            model.setUtime(resultentity.getUtime());
                            Log.e("Zdfightingviewactivity", model.getTopic() + "tid:" + model.getTid());
                            Log.e("model.getConfirm()0001", model.getConfirm() + ";model.getAnswererjudge():" + model.getAnswererjudge() + ";model.getqjudge():" + model.getTopicjudge());
                            addnewfragment(model);
                        }
                        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);

                    }
                } else {
                    LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
                    Toast.makeText(ZDFightingVisitViewActivity.this, "切磋已经结束", Toast.LENGTH_SHORT).show();
                    Handler handler = new Handler();
                    // Delays endactivity by 1000 ms, so the "contest has ended" toast is shown
                    // before the screen closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endactivity();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onError(String errString) {
                // On a network error the loading dialog is closed and the visitor stays on the
                // screen. Pages can still arrive later through live question commands.
                LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
                Toast.makeText(ZDFightingVisitViewActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Looks up the pager and the placeholder image that is shown while no question exists. Both
     * are used by the question request and by MyHandler.
     */
    private void initMainViewPager() {
        //initview
        mFightingViewPager = findViewById(R.id.fighting_viewpager);
        mFightingViewPager.setUnscrollable(false);
        Log.e("initMainViewPager", "######################1");

        preparequestionimageview = findViewById(R.id.preparequestionimg);
    }


    /**
     * Appends one question page, creating the adapter on the first call. If the model shows the
     * question has been judged, it then switches the page to judgement view and shows its mark.
     */
    public void addnewfragment(ZDFightQuestionBodyModel model) {
        // isconfirm becomes true when confirm is nonzero, or when confirm is 0 but the answerer
        // judgement is neither 0 nor 2. For example, confirm 0 with answerer judgement 1 gives
        // true, while confirm 0 with judgement 2 gives false.
        boolean isconfirm = false;
        // String.valueOf never returns an empty string, so this block always runs.
        if (!TextUtils.isEmpty(String.valueOf(model.getConfirm()))) {
            Log.e("model.getConfirm()", "" + model.getConfirm() + ";model.getAnswererjudge():" + model.getAnswererjudge() + ";model.getqjudge():" + model.getTopicjudge());
            if (model.getConfirm() == 0) {
                if (model.getAnswererjudge() == 2 || model.getAnswererjudge() == 0) {
                    isconfirm = false;
                } else {
                    isconfirm = true;
                }
            } else {
                isconfirm = true;
            }
        }

        // The page is built from the model and appended before the adapter is touched, so the
        // count the adapter reports already includes it.
        final ZDFightVisitQuestionFragment mFightQAFragment = ZDFightVisitQuestionFragment.newInstance(model);
        mFragment.add(mFightQAFragment);
        //初始化adapter

        if (mFragment.size() == 1) {
            // Only the first page creates the adapter and wires up the pager. The adapter reads
            // mFragment live, so later pages only need notifyDataSetChanged.
            fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return mFragment.get(position);
                }

                @Override
                public int getCount() {
                    return mFragment.size();
                }
            };

            mFightingViewPager.setAdapter(fragmentPagerAdapter);
            // An offscreen limit equal to the page count keeps every question page alive, so pages
            // that MyHandler updates by index are never dropped by the pager.
            mFightingViewPager.setOffscreenPageLimit(mFragment.size());
            // The page listener is added only in this branch, which runs once, so it is never
            // registered twice.
            mFightingViewPager.addOnPageChangeListener(this);
            mFightingViewPager.setCurrentItem(0, false);
        } else {
            fragmentPagerAdapter.notifyDataSetChanged();
            mFightingViewPager.setOffscreenPageLimit(mFragment.size());
            // Dots are built only from the second page on; with one page there is nothing to
            // switch between.
            initDots();
        }


        if (!TextUtils.isEmpty(String.valueOf(model.getConfirm()))) {
            Log.e("model.getConfirm()", "" + model.getConfirm() + ";model.getAnswererjudge():" + model.getAnswererjudge() + ";model.getqjudge():" + model.getTopicjudge());
            if (isconfirm) {
                // A judged page switches to judgement view, then the toolbar is refreshed for
                // whatever page is current.
                mFightQAFragment.changeToJudgementStatus();
                handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                // Mark type: confirm 0 gives 2, a confirm equal to the question setter's id gives
                // 0, a confirm equal to the answerer's id gives 1, and any other value shows no
                // mark.
                if (model.getConfirm() == 0) {
                    mFightQAFragment.showVisitShuiyinImageViewWithType(2);
                } else {
                    if (model.getConfirm() == model.getTopicuserid()) {
                        mFightQAFragment.showVisitShuiyinImageViewWithType(0);
                    } else if (model.getConfirm() == model.getAnsweruserid()) {
                        mFightQAFragment.showVisitShuiyinImageViewWithType(1);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all dots on each call: one 10 by 10 pixel oval per page with 10-pixel side margins,
     * red for the current page and grey for the others.
     */
    private void initDots() {
        dotslayout = findViewById(R.id.dot_layout);
        dotslayout.removeAllViews();

        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(10, 10);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new RoundedImageView[mFragment.size()];
        for (int i = 0; i < mFragment.size(); i++) {
            RoundedImageView imageView = new RoundedImageView(ZDFightingVisitViewActivity.this);
            imageView.setLayoutParams(mParams);
            if (i == mFightingViewPager.getCurrentItem()) {
                imageView.setBackgroundColor(Color.parseColor("#ff0033"));
            } else {
                imageView.setBackgroundColor(Color.GRAY);
            }
            dotViews[i] = imageView;
            imageView.setOval(true);
            dotslayout.addView(imageView);

        }
    }

    private void hasReachTheLimit() {
        // Writes a notice over the first page, so at least one page must exist. The next method
        // does the same with a different notice.
        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(0);
        fragment.showShadeViewWithText("已经达到出题数量上限，不能继续出题啦～" + " \n\n左滑进行答题");
    }

    private void ReachTheLimitChangeFirstFragmentText() {
        // Also reads page 0 directly, with the same need for an existing first page.
        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(0);
        fragment.showShadeViewWithText("已经进入判断阶段，不能继续出题啦～" + " \n\n左滑进行判断");
    }


    /**
     * Announces a question when type is 0, and an answer for any other type, numbered by
     * questionNumber. The announcement goes on the left tip for the challenger or the right tip
     * for the opponent, and then the default notification sound plays.
     */
    public void sendreceiveanimation(int type, int questionNumber, boolean isleft) {
        if (type == 0) {
            //出题
            if (isleft) {
                selfsendview.setText("已出第" + questionNumber + "题");
                selfsendview.startAnimation(sendanimation);
            } else {
                othersendview.setText("已出第" + questionNumber + "题");
                othersendview.startAnimation(reciveanimation);
            }

        } else {
            if (isleft) {
                selfsendview.setText("已回答第" + questionNumber + "题");
                selfsendview.startAnimation(sendanimation);
            } else {
                othersendview.setText("已回答第" + questionNumber + "题");
                othersendview.startAnimation(reciveanimation);
            }
        }
        // The default notification ringtone is looked up and played on every announcement.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
        ringtone.play();
    }


    /**
     * Switches the end button between its two labels and flips the current page between the
     * answerer's reply and the preset answer.
     */
    private void endaction() {

        if (endbtn.getText().equals("答题方回答")) {
            endbtn.setText("预置答案");
        } else if (endbtn.getText().equals("预置答案")) {
            endbtn.setText("答题方回答");
        }

        final ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
        fragment.changeAnimationWithAnswerAndResultView();
    }

    /**
     * Refreshes the end button and the like icon for the page at index. It does nothing while
     * currentFightStatus is 0, so before judging starts both are left unchanged.
     */
    private void handleInterfaceWithSelectIndex(int index) {
        if (currentFightStatus != 0) {
            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(index);
            endbtn.setVisibility(View.VISIBLE);
            endbtn.setText("答题方回答");
            endbtn.setText("预置答案");
            // With exactly three pages and the menu open, selecting the first page folds the four
            // action buttons back.
            if (index == 0 && mFragment.size() == 3 && fightmorestatus) {
                likeaction.startAnimation(mHiddenAction_like);
                commentaction.startAnimation(mHiddenAction_comment);
                gambleaction.startAnimation(mHiddenAction_gamble);
                shareaction.startAnimation(mHiddenAction_share);
                fightmorestatus = false;
                fightmore.setBackgroundResource(R.drawable.more_action_show);
            }

            // The liked icon shows only for pages after the first whose model is marked as liked;
            // every other case shows the unliked icon.
            if (index > 0 && fragment.mzdfightquestionmodel.isHasLike()) {
                likeaction.setBackgroundResource(R.drawable.more_action_like_1);
            } else {
                likeaction.setBackgroundResource(R.drawable.more_action_like_0);
            }
        }
    }

    /**
     * Tells the server this visitor leaves the contest group, and clears the current contest id
     * whatever the reply. Unlike the _dismiss variant it leaves the screen open, because the
     * winner and dispute paths close it themselves after a delay.
     */
    private void quitcompetitiongroup() {
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse response) {
                if (response.getStatus() == 1) {
                    App.getZDuserinfo().setCurrentFid(0);
                } else {
                    App.getZDuserinfo().setCurrentFid(0);
                }
            }

            @Override
            public void onError(String errString) {
                App.getZDuserinfo().setCurrentFid(0);
                Toast.makeText(ZDFightingVisitViewActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Makes the same quit call, but every outcome — either status or a network error — then runs
     * endactivity, so the screen always closes.
     */
    private void quitcompetitiongroup_dismiss() {
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse response) {
                if (response.getStatus() == 1) {
                    App.getZDuserinfo().setCurrentFid(0);
                    endactivity();
                } else {
                    App.getZDuserinfo().setCurrentFid(0);
                    endactivity();
                }
            }

            @Override
            public void onError(String errString) {
                App.getZDuserinfo().setCurrentFid(0);
                Toast.makeText(ZDFightingVisitViewActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                endactivity();
            }
        });
    }

    /**
     * Reloads the user's profile and, on status 1, copies each field into App's cached user info.
     * Errors only show a toast and leave the cache unchanged.
     */
    private void updateuserinfo() {
        SealUserInfoManager.getInstance().UpdateUserInfo(App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if (ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");

                    // This comparison runs before setLevel below, because afterwards the cached
                    // level would equal the returned one. The dialog text comes from App.getlevel
                    // for the returned level.
                    if (ReadResponse.getResult().getLevel() < App.getZDuserinfo().getLevel()) {
                        showNormalDialog("恭喜升级", App.getlevel(ReadResponse.getResult().getLevel()), "知道了", "");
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

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDFightingVisitViewActivity.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the result overlay from the winner command. The winner id is compared as an integer
     * with the sender id and the against id, and -10000 means a draw. Any other winner id leaves
     * both texts as the layout defines them.
     */
    private void VisitorshowSuccessViewWithModelandZSBnum(ZDFightSecondJudgementModel model, int ZSBnum) {
        String nicksender = App.nonullusernickname(model.getSenderid(), model.getSendernickname());
        String nickagainster = App.nonullusernickname(model.getAgainstid(), model.getAgainstnickname());
        View SuccessView = LayoutInflater.from(ZDFightingVisitViewActivity.this).inflate(R.layout.fragment_zdfight_showwinner, null);
        RoundedImageView leftimage = SuccessView.findViewById(R.id.personleftimage);
        RoundedImageView rightimage = SuccessView.findViewById(R.id.personrightimage);
        TextView mynametext = SuccessView.findViewById(R.id.mynametext);
        TextView othernametext = SuccessView.findViewById(R.id.othernametext);
        TextView showtext = SuccessView.findViewById(R.id.showtext);
        TextView zsntext = SuccessView.findViewById(R.id.zsntext);

        // Avatars come from circleModel, not from the command model, so the challenger is always
        // on the left, while the names come from the model's sender and against fields.
        if (circleModel.getChallengeravatar() != null && circleModel.getChallengeravatar().length() > 0) {
            leftimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ZDFightingVisitViewActivity.this).load(circleModel.getChallengeravatar()).into(leftimage);
        } else {
            leftimage.setImageResource(R.drawable.defaultusericon);
        }
        if (circleModel.getAgainstavatar() != null && circleModel.getAgainstavatar().length() > 0) {
            rightimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ZDFightingVisitViewActivity.this).load(circleModel.getAgainstavatar()).into(rightimage);
        } else {
            rightimage.setImageResource(R.drawable.defaultusericon);
        }
        mynametext.setText(nicksender);
        othernametext.setText(nickagainster);
        // Ids arrive as strings and are parsed to int before comparing, so "07" and "7" count as
        // the same player.
        if (Integer.parseInt(model.getWinnerid()) == Integer.parseInt(model.getSenderid())) {
            showtext.setText("恭喜" + nicksender + "赢得了胜利");
            zsntext.setText("如果你参与了押注，押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除");
        } else if (Integer.parseInt(model.getWinnerid()) == Integer.parseInt(model.getAgainstid())) {
            showtext.setText("恭喜" + nickagainster + "赢得了胜利");
            zsntext.setText("如果你参与了押注，押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除");
        } else if (Integer.parseInt(model.getWinnerid()) == -10000) {
            showtext.setText("切磋双方战成平局");
            zsntext.setText("如果你参与了押注，押注将直接退回");
        }
        mactivityframelayout.addView(SuccessView);
    }


    /**
     * Adds the bet overlay. The visitor taps an avatar to choose a side and picks knowledge and
     * gold amounts on two wheels, and the set button sends the bet. Cancel and close only remove
     * the overlay.
     */
    private void VisitorshowYaZhuView() {
        final View YaZhuView = LayoutInflater.from(ZDFightingVisitViewActivity.this).inflate(R.layout.activity_zdfight_yazhuview, null);
        final RoundedImageView leftimage = YaZhuView.findViewById(R.id.personleftimage);
        final RoundedImageView rightimage = YaZhuView.findViewById(R.id.personrightimage);

        Button cancelbutton = YaZhuView.findViewById(R.id.cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mactivityframelayout.removeView(YaZhuView);
            }
        });
        RoundedImageView closebutton = YaZhuView.findViewById(R.id.closebtn);
        closebutton.setClickable(true);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mactivityframelayout.removeView(YaZhuView);
            }
        });
        Button setbutton = YaZhuView.findViewById(R.id.set);
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The wheels start at 0, so the current index equals the chosen amount. Which
                // request is made depends on which amounts are above zero: for example, knowledge
                // 3 with gold 0 uses the knowledge-only call.
                if (zhishiwheel.getCurrentItem() > 0 && jinbiwheel.getCurrentItem() > 0) {

                    // The combined call sends the contest id, user id, chosen player id and both
                    // amounts, all as strings.
                    SealUserInfoManager.getInstance().usergambleResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), "" + selectyazhuuserid, "" + zhishiwheel.getCurrentItem(), "" + jinbiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse response) {
                            // Only status 1 records the stake and closes the overlay. Other
                            // statuses and errors leave it open, with no message.
                            if (response.getStatus() == 1) {
                                Toast.makeText(ZDFightingVisitViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                // Recording the stake here is what makes back navigation show the
                                // settlement notice instead of quitting at once.
                                yazhuKnowledgeValue = zhishiwheel.getCurrentItem();
                                yazhuGlodValue = jinbiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_VISIT_YAZHU_SURE, null);
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                } else if (zhishiwheel.getCurrentItem() > 0) {
                    // Knowledge only: gold is 0, so only the knowledge amount is sent and only
                    // yazhuKnowledgeValue is recorded on success.
                    SealUserInfoManager.getInstance().usergambleResult_knowledge("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), "" + selectyazhuuserid, "" + zhishiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse response) {
                            if (response.getStatus() == 1) {
                                Toast.makeText(ZDFightingVisitViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                yazhuKnowledgeValue = zhishiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                } else if (jinbiwheel.getCurrentItem() > 0) {
                    // Gold only: knowledge is 0, so only the gold amount is sent and only
                    // yazhuGlodValue is recorded on success.
                    SealUserInfoManager.getInstance().usergambleResult_gold("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), "" + selectyazhuuserid, "" + jinbiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse response) {
                            if (response.getStatus() == 1) {
                                Toast.makeText(ZDFightingVisitViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                yazhuGlodValue = jinbiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });
                } else {
                    // With both amounts at 0 nothing is sent, and the overlay stays open so the
                    // visitor can adjust the wheels.
                    Toast.makeText(ZDFightingVisitViewActivity.this, "押注的知识值和金币不能同时为0", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same avatar rule as the result overlay, written with TextUtils.isEmpty, which treats
        // null as empty too.
        if (!TextUtils.isEmpty(circleModel.getChallengeravatar())) {
            leftimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ZDFightingVisitViewActivity.this).load(circleModel.getChallengeravatar()).into(leftimage);
        } else {
            leftimage.setImageResource(R.drawable.defaultusericon);
        }
        if (!TextUtils.isEmpty(circleModel.getAgainstavatar())) {
            rightimage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ZDFightingVisitViewActivity.this).load(circleModel.getAgainstavatar()).into(rightimage);
        } else {
            rightimage.setImageResource(R.drawable.defaultusericon);
        }
        // Names start out visible and are hidden once a side is picked; the prompt text then names
        // the chosen player instead.
        final TextView mynametext = YaZhuView.findViewById(R.id.mynametext);
        mynametext.setText(App.nonullusernickname(circleModel.getChallengeruserid(), circleModel.getChallengernickname()));
        final TextView othernametext = YaZhuView.findViewById(R.id.othernametext);
        othernametext.setText(App.nonullusernickname(circleModel.getAgainstuserid(), circleModel.getAgainstnickname()));
        final TextView tishitext = YaZhuView.findViewById(R.id.tishitext);
        final TextView yazhuxianzhitext = YaZhuView.findViewById(R.id.yazhuxianzhitext);
        final LinearLayout yazhunum = YaZhuView.findViewById(R.id.yazhunum);
        zhishiwheel = YaZhuView.findViewById(R.id.zhishizhi);


        // Balances are decimal strings truncated to int. For example, knowledge "12.7" gives a
        // wheel from 0 to 12 that starts at 1, while a balance below 1 gives a single 0 entry that
        // starts at 0.
        if ((int) Double.parseDouble(App.getZDuserinfo().getKnowledge()) > 0) {
            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(ZDFightingVisitViewActivity.this, 0, (int) Double.parseDouble(App.getZDuserinfo().getKnowledge()), "%02d");
            numericWheelAdapter.setLabel("");
            zhishiwheel.setViewAdapter(numericWheelAdapter);
            zhishiwheel.setCyclic(false);
            zhishiwheel.setCurrentItem(1);
        } else {
            NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(ZDFightingVisitViewActivity.this, 0, 0, "%02d");
            numericWheelAdapter.setLabel("");
            zhishiwheel.setViewAdapter(numericWheelAdapter);
            zhishiwheel.setCyclic(false);
            zhishiwheel.setCurrentItem(0);
        }

        jinbiwheel = YaZhuView.findViewById(R.id.jinbizhi);
        // Gold follows the same rule as knowledge, with its own adapter.
        if ((int) Double.parseDouble(App.getZDuserinfo().getGold()) > 0) {
            NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(ZDFightingVisitViewActivity.this, 0, (int) Double.parseDouble(App.getZDuserinfo().getGold()), "%02d");
            numericWheelAdapter1.setLabel("");
            jinbiwheel.setViewAdapter(numericWheelAdapter1);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(1);
        } else {
            NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(ZDFightingVisitViewActivity.this, 0, 0, "%02d");
            numericWheelAdapter1.setLabel("");
            jinbiwheel.setViewAdapter(numericWheelAdapter1);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(0);
        }


        // The amount wheels stay hidden until a side is picked, so the set button is normally
        // reached with a chosen player.
        yazhuxianzhitext.setVisibility(View.INVISIBLE);
        yazhunum.setVisibility(View.INVISIBLE);

        // Picking the left player moves its avatar toward the centre and enlarges it to 1.6. The
        // other avatar shrinks to 0.8 and moves 30 dp right, all within 300 ms.
        leftimage.setClickable(true);
        leftimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offset toward the centre is half the screen width minus 2.5 times 40 dp. On a
                // 1080-pixel screen at density 3, Dp2Px(40) is 120.5, so xmove is 540 - 301.25 =
                // 238.75 pixels.
                float xmove = (getScreenWidth(ZDFightingVisitViewActivity.this) / 2.0f - 2.5f * Dp2Px(ZDFightingVisitViewActivity.this, 40));
                ObjectAnimator leftxmoveAnimator = new ObjectAnimator();
                // Each animator starts from 0 and scale 1, so when the visitor switches sides the
                // avatars jump back to their starting pose before animating, rather than
                // continuing from the last one.
                leftxmoveAnimator = ObjectAnimator.ofFloat(leftimage, "translationX", 0, xmove);
                ObjectAnimator leftymoveAnimator = new ObjectAnimator();
                leftymoveAnimator = ObjectAnimator.ofFloat(leftimage, "translationY", 0, 0);
                ObjectAnimator lefcbigxAnimator = ObjectAnimator.ofFloat(leftimage, "scaleX", 1, 1.6f);
                ObjectAnimator lefcbigyAnimator = ObjectAnimator.ofFloat(leftimage, "scaleY", 1, 1.6f);

                ObjectAnimator rigxmoveAnimator = new ObjectAnimator();
                rigxmoveAnimator = ObjectAnimator.ofFloat(rightimage, "translationX", 0, Dp2Px(ZDFightingVisitViewActivity.this, 30));
                ObjectAnimator rigymoveAnimator = new ObjectAnimator();
                rigymoveAnimator = ObjectAnimator.ofFloat(rightimage, "translationY", 0, 0);
                ObjectAnimator rigcsmalxAnimator = ObjectAnimator.ofFloat(rightimage, "scaleX", 1, 0.8f);
                ObjectAnimator rigcsmalyAnimator = ObjectAnimator.ofFloat(rightimage, "scaleY", 1, 0.8f);
                AnimatorSet animatorSet = new AnimatorSet();  //组合动画
                animatorSet.playTogether(leftxmoveAnimator, leftymoveAnimator, lefcbigxAnimator, lefcbigyAnimator, rigcsmalxAnimator, rigcsmalyAnimator, rigxmoveAnimator, rigymoveAnimator); //设置动画
                animatorSet.setDuration(300);  //设置动画时间
                animatorSet.start(); //启动

                // Only the other avatar stays clickable, so the visitor can switch sides but
                // cannot pick the same side again.
                leftimage.setClickable(false);
                rightimage.setClickable(true);
                mynametext.setVisibility(View.INVISIBLE);
                othernametext.setVisibility(View.INVISIBLE);
                tishitext.setText("我押注 " + App.nonullusernickname(circleModel.getChallengeruserid(), circleModel.getChallengernickname()) + " 赢");
                yazhunum.setVisibility(View.VISIBLE);
                // The chosen player's id is what the set button later sends as the bet target.
                selectyazhuuserid = circleModel.getChallengeruserid();

            }
        });
        rightimage.setClickable(true);
        rightimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the left pick: the right avatar moves left by the same offset and
                // grows, and the left one moves 30 dp left and shrinks.
                float xmove = (getScreenWidth(ZDFightingVisitViewActivity.this) / 2.0f - 2.5f * Dp2Px(ZDFightingVisitViewActivity.this, 40));
                ObjectAnimator rigxmoveAnimator = new ObjectAnimator();
                rigxmoveAnimator = ObjectAnimator.ofFloat(rightimage, "translationX", 0, -xmove);
                ObjectAnimator rigymoveAnimator = new ObjectAnimator();
                rigymoveAnimator = ObjectAnimator.ofFloat(rightimage, "translationY", 0, 0);
                ObjectAnimator rigcbigxAnimator = ObjectAnimator.ofFloat(rightimage, "scaleX", 1, 1.6f);
                ObjectAnimator rigcpbigyAnimator = ObjectAnimator.ofFloat(rightimage, "scaleY", 1, 1.6f);


                ObjectAnimator lefxmoveAnimator = new ObjectAnimator();
                lefxmoveAnimator = ObjectAnimator.ofFloat(leftimage, "translationX", 0, -Dp2Px(ZDFightingVisitViewActivity.this, 30));
                ObjectAnimator lefymoveAnimator = new ObjectAnimator();
                lefymoveAnimator = ObjectAnimator.ofFloat(leftimage, "translationY", 0, 0);
                ObjectAnimator lefcsmalxAnimator = ObjectAnimator.ofFloat(leftimage, "scaleX", 1, 0.8f);
                ObjectAnimator lefcsmalyAnimator = ObjectAnimator.ofFloat(leftimage, "scaleY", 1, 0.8f);
                AnimatorSet animatorSet = new AnimatorSet();  //组合动画
                animatorSet.playTogether(rigxmoveAnimator, rigymoveAnimator, rigcbigxAnimator, rigcpbigyAnimator, lefcsmalxAnimator, lefcsmalyAnimator, lefxmoveAnimator, lefymoveAnimator); //设置动画
                animatorSet.setDuration(300);  //设置动画时间
                animatorSet.start(); //启动

                rightimage.setClickable(false);
                leftimage.setClickable(true);
                mynametext.setVisibility(View.INVISIBLE);
                othernametext.setVisibility(View.INVISIBLE);
                tishitext.setText("我押注 " + App.nonullusernickname(circleModel.getAgainstuserid(), circleModel.getAgainstnickname()) + " 赢");
                yazhunum.setVisibility(View.VISIBLE);
                // Switching to the right side replaces the left pick, so only the last tapped
                // player is sent as the bet target.
                selectyazhuuserid = circleModel.getAgainstuserid();

            }
        });
        mactivityframelayout.addView(YaZhuView);
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returns the default display width in pixels, as used by the avatar offset above.
        return manager.getDefaultDisplay().getWidth();
    }

    //dp转化为px
    public static float Dp2Px(Context context, float dp) {
        // dp times density plus 0.5; for example, 30 dp at density 2.75 gives 83.0 pixels. The
        // result stays a float, so the 0.5 is not used for rounding here.
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int selectposition) {

        // dotViews must exist here. It is built when the second page arrives, and a page change
        // needs at least two pages.
        Log.e("onPageSelected", "position" + selectposition);
        // Asks the pager for a new layout pass each time the selection changes.
        mFightingViewPager.requestLayout();
        //这里来处理选中的index
        for (int i = 0; i < dotViews.length; i++) {
            if (i == selectposition) {
                dotViews[i].setBackgroundColor(Color.parseColor("#ff0033"));
            } else {
                dotViews[i].setBackgroundColor(Color.GRAY);
            }
        }

        // Refreshes the end button and the like icon for the newly selected page.
        handleInterfaceWithSelectIndex(selectposition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Handles events for this screen by message code: 12 is a chat comment, 1 a contest command, 2
     * a WeChat payment result and 3 a WeChat share result. Each case casts msg.obj to the type
     * that its code carries.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 12) {
                // Comment JSON is read back under the keys the send button writes, and the newest
                // comment goes first in the panel.
                messagePanel.setVisibility(View.VISIBLE);
                TextMessage mtextMessage = (TextMessage) msg.obj;
                Map<String, Object> map = App.MapFromJsonString(mtextMessage.getContent());
                String userid = (String) map.get("uid");
                String commentContent = (String) map.get("commentContent");
                String userImageUrl = (String) map.get("userImageUrl");
                chatmessagebean bean = new chatmessagebean();
                bean.setUid(userid);
                bean.setCommentContent(commentContent);
                bean.setUserImageUrl(userImageUrl);
                messagePanelList.add(0, bean);
                messagePanel.refreshData(messagePanelList);
            } else if (msg.what == 1) {
                CommandMessage messagecmd = (CommandMessage) msg.obj;
                // Command names are matched exactly. Names with no branch, and the empty branches
                // below, do nothing.
                if (messagecmd.getName().equals("TYPE_COMPETITION_QUESTION")) {
                    int questionsenderid = 0;
                    try {
                        ZDFightQuestionBodyModel model = JsonMananger.jsonToBean(messagecmd.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", model.getTopic() + "tid:" + model.getTid());
                        // If parsing throws, questionsenderid stays 0 and no page is added, but
                        // the tip below still plays with the unchanged page count.
                        questionsenderid = model.getTopicuserid();
                        preparequestionimageview.setVisibility(View.GONE);
                        addnewfragment(model);
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }


                    if (questionsenderid == circleModel.getChallengeruserid()) {
                        // The page count after adding is the new question's number; for example, a
                        // third page announces question 3 on the challenger's left tip.
                        sendreceiveanimation(0, mFragment.size(), true);
                    } else {
                        sendreceiveanimation(0, mFragment.size(), false);
                    }

                } else if (messagecmd.getName().equals("TYPE_COMPETITION_ANSWER")) {
                    int viewpagerselectposition = 0;
                    int answersenderid = 0;
                    try {
                        ZDFightQuestionBodyModel model = JsonMananger.jsonToBean(messagecmd.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", "" + model.getAnswer());
                        for (int i = 0; i < mFragment.size(); i++) {
                            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                            // Pages are matched by tid. The incoming model is given view status 5
                            // and passed to the page, and the page's own model takes the answer
                            // text and picture, which also closes betting through the bet check.
                            if (fragment.mzdfightquestionmodel.getTid() == model.getTid()) {
                                Log.e("RECEIVE_ANSWER", model.getTopic() + "tid:" + model.getTid());
                                model.setViewStatus(5);
                                fragment.setviewmodel(model);
                                fragment.mzdfightquestionmodel.setAnswer(model.getAnswer());
                                fragment.mzdfightquestionmodel.setAnswerpicture(model.getAnswerpicture());
                                answersenderid = fragment.mzdfightquestionmodel.getAnsweruserid();
                                // Position is 0-based, so the announcement adds one. When no tid
                                // matches it stays 0, and the answer is announced as question 1
                                // with a sender id of 0.
                                viewpagerselectposition = i;
                                break;
                            }
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }

                    if (answersenderid == circleModel.getChallengeruserid()) {
                        sendreceiveanimation(1, viewpagerselectposition + 1, true);
                    } else {
                        sendreceiveanimation(1, viewpagerselectposition + 1, false);
                    }


                } else if (messagecmd.getName().equals("TYPE_COMPETITION_FINISHAGREE")) {
                    for (int i = 0; i < mFragment.size(); i++) {
                        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                        fragment.changeToJudgementStatus();
                    }
                    // Every page switches to judging, and status 2 lets
                    // handleInterfaceWithSelectIndex show the end button for the current page.
                    currentFightStatus = 2;
                    handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                    showNormalDialog("切磋双方进入判断阶段", "切磋双方会对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。双方判断完成后，判断结果将显示在界面上", "知道了", "");
                } else if (messagecmd.getName().equals("TYPE_COMPETITION_JUDGEMENT")) {

                } else if (messagecmd.getName().equals("RECEIVE_ENTER_SECOND_JUDGEMENT")) {
                    // Only a notice; the pages keep their judging state until the end-result
                    // command marks them.
                    showNormalDialog("切磋双方进行第二轮判断", "因为切磋双方对一些回答存在不一致判断，导致无法计算出双方的胜负，双方有一次机会对判断不一致回答重新判断，双方重新判断完成后，判断结果将显示在界面上", "知道了", "");

                } else if (messagecmd.getName().equals("RECEIVE_FIGHT_WINNER")) {
                    if (!hasReceiveFightWinner) {

                        //显示切磋胜负以及知识奖励并且跳出界面
                        try {
                            // The flag is set before parsing, so even a failed parse blocks later
                            // winner and dispute commands. On success the overlay shows, the group
                            // is left, and endactivity follows after 5000 ms.
                            hasReceiveFightWinner = true;
                            ZDFightSecondJudgementModel model = JsonMananger.jsonToBean(messagecmd.getData(), ZDFightSecondJudgementModel.class);
                            VisitorshowSuccessViewWithModelandZSBnum(model, 1);
                            quitcompetitiongroup();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    endactivity();

                                }
                            }, 5000);
                        } catch (HttpException e) {
                            e.printStackTrace();
                            Log.e("Zdfightingviewactivity", e.toString());
                        }

                    }
                } else if (messagecmd.getName().equals("RECEIVE_FIGHT_DISPUTE")) {
                    if (!hasReceiveFightWinner) {

                        //显示切磋争议
                        hasReceiveFightWinner = true;

                        // A visitor with no stake leaves the group now; one with a stake only sees
                        // the settlement notice. Both cases close the screen after 5000 ms.
                        if (yazhuKnowledgeValue <= 0 && yazhuGlodValue <= 0) {
                            //没有参与押注，发送争议提示警告
                            quitcompetitiongroup();
                            showNormalDialog("切磋争议", "因两轮判断后，切磋双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，获胜者将赢得1知识值，失败者将扣除1知识值的同时扣除100金币作为天下前十的酬劳", "知道了", "");
                        } else {
                            showNormalDialog("切磋争议", "因两轮判断后，切磋双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，因为你参与押注，所以胜负结果将发送给你，如果你押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除", "知道了", "");

                        }
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                endactivity();

                            }
                        }, 5000);

                    }
                } else if (messagecmd.getName().equals("RECEIVE_END_RSULT")) {
                    // The toast is shown before parsing, so it appears even if the payload cannot
                    // be read.
                    Toast.makeText(ZDFightingVisitViewActivity.this, "收到双方判断结果，正在确认切磋获胜者", Toast.LENGTH_SHORT).show();
                    try {
                        ZDFightEndResultModel model = JsonMananger.jsonToBean(messagecmd.getData(), ZDFightEndResultModel.class);
                        // Each page takes the first judgement entry that matches its tid and has a
                        // non-empty judgement. That entry's number picks the type of mark shown.
                        for (int i = 0; i < mFragment.size(); i++) {
                            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                            for (int j = 0; j < model.getJudgement().size(); j++) {
                                if (fragment.mzdfightquestionmodel.getTid() == Integer.parseInt(model.getJudgement().get(j).getTid()) && !TextUtils.isEmpty(model.getJudgement().get(j).getJudgement())) {
                                    fragment.showVisitShuiyinImageViewWithType(Integer.parseInt(model.getJudgement().get(j).getJudgement()));
                                    break;
                                }
                            }
                        }
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                } else if (messagecmd.getName().equals("TYPE_COMPETITION_STRONGOUT")) {
                    try {
                        ZDFightSecondJudgementModel model = JsonMananger.jsonToBean(messagecmd.getData(), ZDFightSecondJudgementModel.class);
                        String nicksender = App.nonullusernickname(model.getSenderid(), model.getSendernickname());
                        String nickagainster = App.nonullusernickname(model.getAgainstid(), model.getAgainstnickname());
                        // Only a toast; nothing else on this screen changes in this branch.
                        Toast.makeText(ZDFightingVisitViewActivity.this, "由于" + nicksender + "中途退出比赛，" + nickagainster + "自动赢得胜利", Toast.LENGTH_SHORT).show();
                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                } else if (messagecmd.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK")) {

                } else if (messagecmd.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG")) {

                }
            } else if (msg.what == 2) {
                int wechatpaycode = (Integer) msg.obj;
                Log.e("wechatpaycode", "wechatpaycode:" + wechatpaycode);
                // Only ERR_OK is handled: it reloads balances through userAssactChange and reports
                // TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK to the contest task. Other codes are only
                // logged.
                switch (wechatpaycode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatpaycode", "支付成功:" + wechatpaycode);
                        Toast.makeText(ZDFightingVisitViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
                        LoadDialog.show(ZDFightingVisitViewActivity.this, "支付成功，正在计算结果，请稍后");
                        userAssactChange();


                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                        break;
                }

            } else if (msg.what == 3) {
                int wechatsharecode = (Integer) msg.obj;
                Log.e("wechatpaycode", "wechatpaycode:" + wechatsharecode);
                switch (wechatsharecode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatshare", "分享成功:" + wechatsharecode);
                        Toast.makeText(ZDFightingVisitViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        // The support is credited to whichever page is current when the result
                        // arrives, which is the page sendtoWX shared unless the visitor has swiped
                        // since.
                        final ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
                        SealUserInfoManager.getInstance().addSupport("" + fragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                            @Override
                            public void onSuccess(EditTopicResponse response) {
                            }

                            @Override
                            public void onError(String errString) {
                            }
                        });

                        break;
                    default:
                        // Any code other than ERR_OK, including cancellation by the user, is
                        // reported as a failed share.
                        Log.e("wechatpaycode", "分享失败:" + wechatsharecode);
                        Toast.makeText(ZDFightingVisitViewActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press follows the same rule as the back image: with a stake the notice comes first,
        // otherwise the quit call runs and closes the screen.
        if (yazhuKnowledgeValue > 0 || yazhuGlodValue > 0) {
            showDialogforsuredismiss("参与押注提示", "你参与了本次切磋的押注，在双方切磋结果得出后，如果你押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除", "知道了", "");
        } else {
            quitcompetitiongroup_dismiss();
        }
    }

    /**
     * Shows a message dialog whose buttons only close it. An empty title or an empty negative
     * label leaves that part out.
     */
    private void showNormalDialog(String title, String message, String textnameyes, String textnameno) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(ZDFightingVisitViewActivity.this);
        if (title.length() > 0) {
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(textnameyes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        if (textnameno.length() > 0) {
            normalDialog.setNegativeButton(textnameno,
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
     * Like showNormalDialog, but the positive button runs quitcompetitiongroup_dismiss, so
     * confirming the notice leaves the contest.
     */
    private void showDialogforsuredismiss(String title, String message, String textnameyes, String textnameno) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(ZDFightingVisitViewActivity.this);
        if (title.length() > 0) {
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(textnameyes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitcompetitiongroup_dismiss();
                    }
                });
        if (textnameno.length() > 0) {
            normalDialog.setNegativeButton(textnameno,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
        }
        // 显示
        normalDialog.show();
    }


    /**
     * Offers a recharge: the positive button starts the WeChat payment, and the negative one
     * reports TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG and shows a waiting dialog.
     */
    private void showchargeDialog(String title, String message, String textnameyes, String textnameno) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(ZDFightingVisitViewActivity.this);
        if (title.length() > 0) {
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(textnameyes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wechatPayAction();
                    }
                });
        if (textnameno.length() > 0) {
            normalDialog.setNegativeButton(textnameno,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                            LoadDialog.show(ZDFightingVisitViewActivity.this, "放弃充值，正在计算结果，请稍后");
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }

    /**
     * Requests a prepay order for the given fee and, on status 1, copies the seven signed fields
     * from the reply into a PayReq for WeChat. Nothing happens on other statuses or errors.
     */
    private void wechatPayAction(String total_fee) {
        SealUserInfoManager.getInstance().wechatPayResult(total_fee, new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
            @Override
            public void onSuccess(WeChatPayResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "wechatPayAction");

                    PayReq req = new PayReq();
                    req.appId = response.getResult().getAppid();
                    req.partnerId = response.getResult().getPartnerid();
                    req.prepayId = response.getResult().getPrepayid();
                    req.nonceStr = response.getResult().getNoncestr();
                    req.timeStamp = response.getResult().getTimestamp();
                    req.packageValue = response.getResult().getPackage();
                    req.sign = response.getResult().getSign();
                    Log.e("success", "getAppid():" + req.appId + "parterid:" + req.partnerId + "timeStamp:" + req.timeStamp + "packageValue:" + req.packageValue);
                    api.sendReq(req);
                }
            }

            @Override
            public void onError(String errString) {
            }
        });
    }

    /**
     * Without WeChat installed, it reports the NG status at once. Otherwise it requests the prepay
     * order and hands the PayReq to WeChat, whose result comes back to MyHandler as code 2.
     */
    private void wechatPayAction() {
        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
        LoadDialog.show(ZDFightingVisitViewActivity.this, "正在支付...");

        if (!api.isWXAppInstalled()) {
            showNormalDialog("未安装微信提醒", "由于微信未安装，支付失败，正在计算结果，请稍后", "知道了", "");
            LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
            LoadDialog.show(ZDFightingVisitViewActivity.this, "由于微信未安装，支付失败，正在计算结果，请稍后");
            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
        } else {
            SealUserInfoManager.getInstance().wechatPayResult("goldneeded", new SealUserInfoManager.ResultCallback<WeChatPayResponse>() {
                @Override
                public void onSuccess(WeChatPayResponse response) {
                    if (response.getStatus() == 1) {
                        Log.e("success", "wechatPayAction");

                        PayReq req = new PayReq();
                        req.appId = response.getResult().getAppid();
                        req.partnerId = response.getResult().getPartnerid();
                        req.prepayId = response.getResult().getPrepayid();
                        req.nonceStr = response.getResult().getNoncestr();
                        req.timeStamp = response.getResult().getTimestamp();
                        req.packageValue = response.getResult().getPackage();
                        req.sign = response.getResult().getSign();
                        // The waiting text replaces the paying text only after the request is
                        // handed to WeChat. The dialog stays open until code 2 arrives or another
                        // dismiss runs.
                        api.sendReq(req);

                        LoadDialog.dismiss(ZDFightingVisitViewActivity.this);
                        LoadDialog.show(ZDFightingVisitViewActivity.this, "正在等待支付结果...");

                    }
                }

                @Override
                public void onError(String errString) {
                }
            });
        }
    }

    private void userAssactChange() {
        // Posts the account change for a recharge and, on status 1, copies the returned level and
        // balance fields into App's user info. The other profile fields are left as cached.
        SealUserInfoManager.getInstance().userAssactChangeResult("" + App.getZDuserinfo().getUserid(), "NG", "goldneed", "金币充值", new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "DisputePayAction");
                    App.getZDuserinfo().setProfessionid(response.getResult().getProfessionid());
                    App.getZDuserinfo().setLevel(response.getResult().getLevel());
                    App.getZDuserinfo().setVirtuallevel(response.getResult().getVirtuallevel());

                    App.getZDuserinfo().setKnowledge(response.getResult().getKnowledge());
                    App.getZDuserinfo().setLockknowledge(response.getResult().getLockknowledge());
                    App.getZDuserinfo().setVirtualknowledge(response.getResult().getVirtualknowledge());
                    App.getZDuserinfo().setGold(response.getResult().getGold());
                    App.getZDuserinfo().setLockgold(response.getResult().getLockgold());

                    Toast.makeText(ZDFightingVisitViewActivity.this, "充值成功", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDFightingVisitViewActivity.this, "充值未完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the decision is made once per gesture, where the finger
        // first lands.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on afterwards, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window bounds. For example, an input with top 1500 and height 120 hides the keyboard for
        // a tap at y 1400. Edges count as outside because the comparisons are strict.
        boolean shouldHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                shouldHide = false;
            } else {
                shouldHide = true;
            }
        }
        return shouldHide;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // Hiding is skipped when the view has no window token. HIDE_NOT_ALWAYS leaves a keyboard
        // shown with SHOW_FORCED open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}

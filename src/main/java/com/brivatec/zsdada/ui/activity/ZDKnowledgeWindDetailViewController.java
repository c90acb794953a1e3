/*
 * Shows one contest question, taken from the launching intent as a ZDFightQuestionBodyModel, as a
 * page in a pager, and lets a viewer like it, share it to WeChat or open the wager menu. onCreate
 * sets up the views and the WeChat API, then builds the pager before adding the first page,
 * because addnewfragment needs mFightingViewPager to be assigned. Each page is a
 * ZDFightVisitQuestionFragment held in mFragment, which backs the adapter and is indexed by pager
 * position wherever the current question is needed. MyHandler turns command messages and WeChat
 * result codes into new pages, answer and judgement updates, dialogs, payment steps and finishing
 * the screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightVisitQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import com.brivatec.zsdada.ui.widget.RewritePopwindow;
import com.brivatec.zsdada.utils.Util;
import com.brivatec.zsdada.wheelpicker.widget.WheelView;

import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the pager's page-change listener, attached in addnewfragment; of the three
 * callbacks only onPageSelected does any work.
 */
public class ZDKnowledgeWindDetailViewController extends FragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one reference and each onCreate overwrites
     * it; sendtoWX, likeclick, endaction and MyHandler read its current item to pick the matching
     * page in mFragment.
     */
    public static ReadReceiptViewPager mFightingViewPager;
    FrameLayout mactivityframelayout;
    private Button endbtn;
    private LinearLayout dotslayout;
    private Button fightmore;
    private Button likeaction;
    private Button commentaction;
    private Button gambleaction;
    private Button shareaction;
    private TranslateAnimation mShowAction_like;
    private TranslateAnimation mShowAction_comment;
    private TranslateAnimation mShowAction_gamble;
    private TranslateAnimation mShowAction_share;
    private TranslateAnimation mHiddenAction_like;
    private TranslateAnimation mHiddenAction_comment;
    private TranslateAnimation mHiddenAction_gamble;
    private TranslateAnimation mHiddenAction_share;
    private RoundedImageView[] dotViews = new RoundedImageView[0];
    private int fid;
    /**
     * Pages in pager order. addnewfragment only appends, so a page's index always equals its pager
     * position, and the adapter reads this list directly for getItem and getCount.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    public ZDFightQuestionBodyModel questionBodyModel;
    /**
     * Set by the first winner or dispute message so those branches act only once, and checked by
     * the wager button to refuse wagers afterwards; endactivity clears it just before finishing.
     */
    private boolean hasReceiveFightWinner = false;
    private boolean hasUpdateJudgement = false;
    private boolean otherHasUpdateJudgement = false;
    private int currentFightStatus = 0;
    /**
     * True while the four action buttons are slid out; the more button flips it together with its
     * icon, and the share and wager clicks reset it to false after sliding the buttons back.
     */
    private boolean fightmorestatus = false;
    private WheelView zhishiwheel;
    private WheelView jinbiwheel;
    private int selectyazhuuserid = 0;
    /**
     * Both start at zero and are read only by the dispute branch of MyHandler, which picks its
     * dialog by whether both are negative.
     */
    private int yazhuKnowledgeValue = 0;
    private int yazhuGlodValue = 0;
    private ImageView backimageview;
    private ImageView preparequestionimageview;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private RewritePopwindow mPopwindow;
    /**
     * Click handler for the share popup's items; it is assigned later in onCreate than the share
     * listener, which works because that listener reads this field only when clicked.
     */
    private View.OnClickListener itemsOnClick;
    /**
     * WeChat API handle registered with ZDUseCommon.APP_ID in onCreate; used for the installed
     * check, share requests and payment requests.
     */
    private IWXAPI api;
    /**
     * Share destination, defaulting to a chat session; the popup handler overwrites it just before
     * each sendtoWX call.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdfighting_visit_view);
        // Logs an analytics event through MainActivity.zdAnalysizeOnEvent each time this screen is
        // created.
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_WIND_DETAIL, null);


        // The question must arrive under the "windmodel" extra; getExtras() returns null for an
        // intent with no extras, and this line would then throw.
        questionBodyModel = (ZDFightQuestionBodyModel) getIntent().getExtras().get("windmodel");


        backimageview = findViewById(R.id.backimage);
        backimageview.setClickable(true);
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created and registered before any share or pay click can reach api.
        api = WXAPIFactory.createWXAPI(this, ZDUseCommon.APP_ID);
        api.registerApp(ZDUseCommon.APP_ID);

        mactivityframelayout = findViewById(R.id.activity_zdfight);
        endbtn = findViewById(R.id.endfight);
        // The button starts with the preset-answer label; endaction switches between this label
        // and the answerer label on each click.
        endbtn.setText("预置答案");
        endbtn.setTextColor(Color.parseColor("#ff0033"));
        endbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endaction();
            }
        });

        // Must run before addnewfragment, which hands its adapter to the pager assigned here.
        initMainViewPager();

        // Adds the intent's question as page 0; being the first call, it also creates and attaches
        // the adapter.
        addnewfragment(questionBodyModel);

        // Builds the eight show and hide animations with no start delay; the click handlers below
        // use them, so this has to come before any click can happen.
        fightingmoreanimation(0);


        fightmore = findViewById(R.id.fightmore);
        // Hidden here; its listener below still slides the four action buttons in or out whenever
        // it is clicked.
        fightmore.setVisibility(View.INVISIBLE);

        likeaction = findViewById(R.id.actionlike);
        commentaction = findViewById(R.id.actioncomment);
        gambleaction = findViewById(R.id.actiongamble);
        shareaction = findViewById(R.id.actionshare);

        fightmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When closed, all four buttons slide out and the icon changes to the close image;
                // when open, they slide back and the icon returns to the show image.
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
            public void onClick(View v) {
                likeclick();
            }
        });

        shareaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("test", "shareaction********************");
                // Sharing needs a current page to read the topic and tid from, so an empty page
                // list only shows a toast.
                if (mFragment.size() == 0) {
                    Toast.makeText(ZDKnowledgeWindDetailViewController.this, "请等待切磋双方出题后再分享", Toast.LENGTH_SHORT).show();
                } else {
                    // 实例化分享弹窗
                    mPopwindow = new com.brivatec.zsdada.ui.widget.RewritePopwindow(ZDKnowledgeWindDetailViewController.this, itemsOnClick);
                    // 显示窗口
                    mPopwindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

                    // Opening the popup also slides the action buttons back and resets the menu
                    // state, the same as the wager path does.
                    likeaction.startAnimation(mHiddenAction_like);
                    commentaction.startAnimation(mHiddenAction_comment);
                    gambleaction.startAnimation(mHiddenAction_gamble);
                    shareaction.startAnimation(mHiddenAction_share);

                    fightmorestatus = false;
                    fightmore.setBackgroundResource(R.drawable.more_action_show);
                }
            }
        });


        //为弹出窗口实现监听类
        itemsOnClick = new View.OnClickListener() {

            public void onClick(View v) {

                // The popup is dismissed and its background alpha reset to 1 before acting; the
                // two items differ only in the WeChat scene set before sendtoWX, and any other
                // view id does nothing.
                mPopwindow.dismiss();
                mPopwindow.backgroundAlpha(ZDKnowledgeWindDetailViewController.this, 1f);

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

        // 下注
        gambleaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wagering is refused after the contest result has arrived, and also while any
                // page already holds a text or picture answer. Since && binds tighter than ||,
                // each answer kind is tested on its own: a page with an empty text answer but a
                // non-empty picture still blocks.
                if (!hasReceiveFightWinner) {
                    for (int i = 0; i < mFragment.size(); i++) {
                        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                        if ((!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getAnswer())) && (fragment.mzdfightquestionmodel.getAnswer().length() > 0) || (!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getAnswerpicture())) && (fragment.mzdfightquestionmodel.getAnswerpicture().length() > 0)) {
                            Toast.makeText(ZDKnowledgeWindDetailViewController.this, "收到问题答案后，无法参与押注", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }
                    // When allowed, the click only closes the action menu; no wager is sent from
                    // this handler.
                    likeaction.startAnimation(mHiddenAction_like);
                    commentaction.startAnimation(mHiddenAction_comment);
                    gambleaction.startAnimation(mHiddenAction_gamble);
                    shareaction.startAnimation(mHiddenAction_share);

                    fightmorestatus = false;
                    fightmore.setBackgroundResource(R.drawable.more_action_show);

                } else {
                    Toast.makeText(ZDKnowledgeWindDetailViewController.this, "双方切磋已经结束，不能再进行押注", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
        });
    }


    /**
     * Builds a show and a hide TranslateAnimation for each of the four action buttons. Show moves
     * a button left by 1.5 of its own widths with a bounce over 500 ms, starting after startoffset
     * ms; hide runs from that offset back to zero with only a duration set.
     */
    private void fightingmoreanimation(long startoffset) {
        int duration = 500;
        float shift = -1.5f;
        float noShift = 0.0f;
        mShowAction_like = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                shift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mShowAction_like.setDuration(duration);
        mShowAction_like.setInterpolator(new BounceInterpolator());
        // fillAfter keeps the moved drawing on screen until onAnimationEnd replaces it with a real
        // relayout.
        mShowAction_like.setFillAfter(true);
        mShowAction_like.setStartOffset(startoffset);
        mShowAction_like.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Moves the button's actual bounds to where the animation left it, so clicks land
                // there: left 900 and width 100 give a new left of 750. clearAnimation runs first,
                // otherwise the kept translation would be drawn on top of the new position,
                // doubling the shift.
                int left = likeaction.getLeft() - (int) (1.5 * likeaction.getWidth());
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


        // Hide animations have no fill-after, interpolator or end listener, so no relayout follows
        // them; they move from -1.5 widths to zero relative to wherever the button is laid out
        // when they start.
        mHiddenAction_like = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, shift, Animation.RELATIVE_TO_SELF,
                noShift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mHiddenAction_like.setDuration(duration);

        // Same show and hide pattern as the like button, applied to the comment button; only the
        // view relaid out in onAnimationEnd differs.
        mShowAction_comment = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                shift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mShowAction_comment.setDuration(duration);
        mShowAction_comment.setInterpolator(new BounceInterpolator());
        mShowAction_comment.setFillAfter(true);
        mShowAction_comment.setStartOffset(startoffset);

        mShowAction_comment.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = commentaction.getLeft() - (int) (1.5 * commentaction.getWidth());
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
                Animation.RELATIVE_TO_SELF, shift, Animation.RELATIVE_TO_SELF,
                noShift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mHiddenAction_comment.setDuration(duration);

        // Same pattern again for the wager button.
        mShowAction_gamble = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                shift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mShowAction_gamble.setDuration(duration);
        mShowAction_gamble.setInterpolator(new BounceInterpolator());
        mShowAction_gamble.setFillAfter(true);
        mShowAction_gamble.setStartOffset(startoffset);
        mShowAction_gamble.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = gambleaction.getLeft() - (int) (1.5 * gambleaction.getWidth());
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
                Animation.RELATIVE_TO_SELF, shift, Animation.RELATIVE_TO_SELF,
                noShift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mHiddenAction_gamble.setDuration(duration);


        // Same pattern again for the share button.
        mShowAction_share = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                shift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mShowAction_share.setDuration(duration);
        mShowAction_share.setInterpolator(new BounceInterpolator());
        mShowAction_share.setFillAfter(true);
        mShowAction_share.setStartOffset(startoffset);
        mShowAction_share.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = shareaction.getLeft() - (int) (1.5 * shareaction.getWidth());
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
                Animation.RELATIVE_TO_SELF, shift, Animation.RELATIVE_TO_SELF,
                noShift, Animation.RELATIVE_TO_SELF, noShift,
                Animation.RELATIVE_TO_SELF, noShift);
        mHiddenAction_share.setDuration(duration);
    }


    /**
     * 分享当前问题到微信
     */
    private void sendtoWX() {
        // Without the WeChat app installed nothing is sent; only a toast is shown.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "尚未安装微信，请先安装后再分享", Toast.LENGTH_SHORT).show();
        } else {
            ZDFightVisitQuestionFragment fragment;
            // Shares the page the pager is showing now, which can be a page added later rather
            // than the intent's question.
            fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());


            WXWebpageObject webpage = new WXWebpageObject();
            // The shared link carries the current page's tid as its id query parameter.
            webpage.webpageUrl = "http://share.example/index/share/topic?id=" + fragment.mzdfightquestionmodel.getTid();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // A page without a text topic gets a fixed prompt as the title instead.
            if (!TextUtils.isEmpty(fragment.mzdfightquestionmodel.getTopic())) {
                msg.title = fragment.mzdfightquestionmodel.getTopic();
            } else {
                msg.title = "点击链接，查看问题图片";
            }
            // The two names come from the intent's question body, not from the current page;
            // App.nonullusernickname receives each user id together with its nickname.
            String firstnickname = App.nonullusernickname(questionBodyModel.getTopicuserid(), questionBodyModel.getTopicusernickname());
            String secondnickname = App.nonullusernickname(questionBodyModel.getAnsweruserid(), questionBodyModel.getAnswerusernickname());
            msg.description = firstnickname + "和" +
                    secondnickname + "的知识切磋被分享99次，快来围观吧";
            // The thumbnail is the app logo, turned into bytes by Util.bmpToByteArray for
            // thumbData.
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logoicon);

            msg.thumbData = Util.bmpToByteArray(thumb, true);
            Log.e("SendMessageToWX", "***************1");
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Tags the request with "webpage" followed by the current millisecond count.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The scene chosen in the popup decides between a chat session and the timeline.
            req.scene = mTargetScene;
            Log.e("SendMessageToWX", "***************2");
            api.sendReq(req);
        }
    }

    /**
     * Appends the current time in milliseconds to type, or returns the time alone when type is
     * null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void likeclick() {
        // Likes the question on the current page at most once; a page already marked liked is
        // skipped with no request and no message.
        if (mFragment.size() == 0) {
            Toast.makeText(ZDKnowledgeWindDetailViewController.this, "请等待切磋双方出题后再点赞", Toast.LENGTH_SHORT).show();
        } else {

            ZDFightVisitQuestionFragment fragment;
            fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
            if (!fragment.mzdfightquestionmodel.isHasLike()) {
                SealUserInfoManager.getInstance().quetionAddlike("" + fragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                    @Override
                    public void onSuccess(EditTopicResponse response) {
                        // Only a successful server call marks the page's model liked and switches
                        // the icon; on error the flag stays false, so a later click sends the
                        // request again.
                        fragment.mzdfightquestionmodel.setHasLike(true);
                        likeaction.setBackgroundResource(R.drawable.more_action_like_1);
                    }

                    @Override
                    public void onError(String errString) {
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }


    private void initMainViewPager() {
        mFightingViewPager = findViewById(R.id.fighting_viewpager);
        mFightingViewPager.setUnscrollable(false);
        Log.e("initMainViewPager", "######################1");


        preparequestionimageview = findViewById(R.id.preparequestionimg);
        preparequestionimageview.setVisibility(View.GONE);
    }

    public void addnewfragment(ZDFightQuestionBodyModel model) {
        // Appends a page for model. The first call creates the adapter, attaches it and this
        // activity as page listener and shows page 0 without animation; later calls only notify
        // the adapter.
        ZDFightVisitQuestionFragment mFightQAFragment = ZDFightVisitQuestionFragment.newInstance(model);
        mFragment.add(mFightQAFragment);

        if (mFragment.size() == 1) {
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
            // The offscreen limit follows the page count so every page stays alive: with 3 pages
            // the limit is 3, more than the two neighbours any page has, so no fragment is torn
            // down while swiping.
            mFightingViewPager.setOffscreenPageLimit(mFragment.size());
            mFightingViewPager.addOnPageChangeListener(this);
            mFightingViewPager.setCurrentItem(0, false);
        } else {
            // Pages are only ever appended, so existing positions keep their fragments and the
            // notification just adds the new last page.
            fragmentPagerAdapter.notifyDataSetChanged();
            mFightingViewPager.setOffscreenPageLimit(mFragment.size());
        }
    }


    private void endaction() {

        // Flips the label between the two texts; any other text is left as it is, yet the current
        // page is still toggled below.
        if (endbtn.getText().equals("答题方回答")) {

            endbtn.setText("预置答案");
        } else if (endbtn.getText().equals("预置答案")) {

            endbtn.setText("答题方回答");

        }
        ZDFightVisitQuestionFragment fragment;
        // The page on screen is toggled on every click, in step with the label change.
        fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
        fragment.changeAnimationWithAnswerAndResultView();
    }


    private void quitcompetitiongroup() {
        // Sends a quit request for the user's current fid; every outcome, success with any status
        // or network error, resets the stored fid to 0, and only the error shows a toast.
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse serverresopnse) {
                if (serverresopnse.getStatus() == 1) {
                    App.getZDuserinfo().setCurrentFid(0);
                } else {
                    App.getZDuserinfo().setCurrentFid(0);

                }

            }

            @Override
            public void onError(String errString) {
                App.getZDuserinfo().setCurrentFid(0);
                Toast.makeText(ZDKnowledgeWindDetailViewController.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void quitcompetitiongroup_dismiss() {
        // Same request as quitcompetitiongroup, but every outcome also finishes the screen through
        // endactivity, so the activity closes only after the server replies or fails.
        SealUserInfoManager.getInstance().QuiteFightResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
            @Override
            public void onSuccess(ServerTimeResponse serverresopnse) {
                if (serverresopnse.getStatus() == 1) {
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
                Toast.makeText(ZDKnowledgeWindDetailViewController.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                endactivity();
            }
        });
    }

    private void updateuserinfo() {
        // Refreshes the cached user from the server when status is 1; any other status changes
        // nothing, and an error only shows a toast.
        SealUserInfoManager.getInstance().UpdateUserInfo(App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse response) {
                if (response.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    // The dialog appears when the returned level number is smaller than the cached
                    // one; the comparison has to happen before setLevel below overwrites the
                    // cached value.
                    if (response.getResult().getLevel() < App.getZDuserinfo().getLevel()) {
                        showNormalDialog("恭喜升级", App.getlevel(response.getResult().getLevel()), "知道了", "");
                    }
                    // Copies the returned profile field by field into the shared object from
                    // App.getZDuserinfo().
                    App.getZDuserinfo().setUsername(response.getResult().getUsername());
                    App.getZDuserinfo().setMobile(response.getResult().getMobile());
                    App.getZDuserinfo().setNickname(response.getResult().getNickname());
                    App.getZDuserinfo().setAvatar(response.getResult().getAvatar());
                    App.getZDuserinfo().setSignature(response.getResult().getSignature());
                    App.getZDuserinfo().setProfessionid(response.getResult().getProfessionid());
                    App.getZDuserinfo().setLevel(response.getResult().getLevel());
                    App.getZDuserinfo().setVirtuallevel(response.getResult().getVirtuallevel());
                    App.getZDuserinfo().setKnowledge(response.getResult().getKnowledge());
                    App.getZDuserinfo().setLockknowledge(response.getResult().getLockknowledge());
                    App.getZDuserinfo().setVirtualknowledge(response.getResult().getVirtualknowledge());
                    App.getZDuserinfo().setGold(response.getResult().getGold());
                    App.getZDuserinfo().setLockgold(response.getResult().getLockgold());
                    App.getZDuserinfo().setBirthplace(response.getResult().getBirthplace());
                    App.getZDuserinfo().setCity(response.getResult().getCity());
                    App.getZDuserinfo().setRealname(response.getResult().getRealname());
                    App.getZDuserinfo().setShowrealname(response.getResult().getShowrealname());
                    App.getZDuserinfo().setSex(response.getResult().getSex());
                    App.getZDuserinfo().setBirthday(response.getResult().getBirthday());
                    App.getZDuserinfo().setEmail(response.getResult().getEmail());
                    App.getZDuserinfo().setQq(response.getResult().getQq());
                    App.getZDuserinfo().setIdcard(response.getResult().getIdcard());
                    App.getZDuserinfo().setScore(response.getResult().getScore());
                    App.getZDuserinfo().setPos_province(response.getResult().getPos_province());
                    App.getZDuserinfo().setPos_city(response.getResult().getPos_city());
                    App.getZDuserinfo().setPos_district(response.getResult().getPos_district());
                    App.getZDuserinfo().setPos_community(response.getResult().getPos_community());
                    App.getZDuserinfo().setAddress(response.getResult().getAddress());
                    App.getZDuserinfo().setReg_ip(response.getResult().getReg_ip());
                    App.getZDuserinfo().setReg_time(response.getResult().getReg_time());
                    App.getZDuserinfo().setUpdate_time(response.getResult().getUpdate_time());
                    App.getZDuserinfo().setStatus(response.getResult().getStatus());
                    App.getZDuserinfo().setProfessionname(response.getResult().getProfessionname());
                    App.getZDuserinfo().setProfessionicon(response.getResult().getProfessionicon());

                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgeWindDetailViewController.this, "上传判断结果失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Dispatches on msg.what: 1 carries a CommandMessage picked by name, 2 a WeChat payment result
     * code and 3 a WeChat share result code; any other value is ignored.
     */
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CommandMessage commandMessage = (CommandMessage) msg.obj;
                // Question messages add a page at the end; if JSON parsing throws HttpException it
                // is logged and no page is added.
                if (commandMessage.getName().equals("TYPE_COMPETITION_QUESTION")) {
                    try {
                        ZDFightQuestionBodyModel bodymodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", bodymodel.getTopic() + "tid:" + bodymodel.getTid());


                        addnewfragment(bodymodel);


                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                } else if (commandMessage.getName().equals("TYPE_COMPETITION_ANSWER")) {
                    try {
                        // Answer messages replace the model of the first page with the same tid
                        // after setting view status 5; an answer whose tid matches no page is
                        // dropped.
                        ZDFightQuestionBodyModel bodymodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightQuestionBodyModel.class);
                        Log.e("Zdfightingviewactivity", "" + bodymodel.getAnswer());


                        for (int i = 0; i < mFragment.size(); i++) {
                            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                            if (fragment.mzdfightquestionmodel.getTid() == bodymodel.getTid()) {
                                Log.e("RECEIVE_ANSWER", bodymodel.getTopic() + "tid:" + bodymodel.getTid());
                                bodymodel.setViewStatus(5);
                                fragment.setviewmodel(bodymodel);
                                break;
                            }

                        }


                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                } else if (commandMessage.getName().equals("TYPE_COMPETITION_FINISHAGREE")) {
                    // Every page switches to judgement mode and the status becomes 2 before the
                    // explanatory dialog is shown.
                    for (int i = 0; i < mFragment.size(); i++) {
                        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                        fragment.changeToJudgementStatus();
                    }
                    currentFightStatus = 2;
                    showNormalDialog("切磋双方进入判断阶段", "切磋双方会对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。双方判断完成后，判断结果将显示在界面上", "知道了", "");
                } else if (commandMessage.getName().equals("TYPE_COMPETITION_JUDGEMENT")) {
                } else if (commandMessage.getName().equals("RECEIVE_ENTER_SECOND_JUDGEMENT")) {


                    // The second-round message only shows a dialog; pages and status stay as they
                    // are.
                    showNormalDialog("切磋双方进行第二轮判断", "因为切磋双方对一些回答存在不一致判断，导致无法计算出双方的胜负，双方有一次机会对判断不一致回答重新判断，双方重新判断完成后，判断结果将显示在界面上", "知道了", "");
                } else if (commandMessage.getName().equals("TYPE_COMPETITION_STRONGOUT")) {
                    // Forced-out messages only show a toast naming who left and who wins; pages
                    // are not changed.
                    try {
                        ZDFightSecondJudgementModel bodymodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightSecondJudgementModel.class);


                        String nicksender = App.nonullusernickname(bodymodel.getSenderid(), bodymodel.getSendernickname());
                        String nickagainster = App.nonullusernickname(bodymodel.getAgainstid(), bodymodel.getAgainstnickname());
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "由于" + nicksender + "中途退出比赛，" + nickagainster + "自动赢得胜利", Toast.LENGTH_SHORT).show();


                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }
                } else if (commandMessage.getName().equals("RECEIVE_END_RSULT")) {
                    // The toast appears before parsing, so it shows even when the judgement data
                    // fails to parse.
                    Toast.makeText(ZDKnowledgeWindDetailViewController.this, "收到双方判断结果，正在确认切磋获胜者", Toast.LENGTH_SHORT).show();

                    try {
                        ZDFightEndResultModel bodymodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightEndResultModel.class);

                        // For each page, the first judgement entry whose tid string parses to the
                        // page's tid sets its display type: an entry with tid "12" and judgement
                        // "1" calls showVisitShuiyinImageViewWithType(1) on the page with tid 12.
                        // Pages without a matching entry are left unchanged.
                        for (int i = 0; i < mFragment.size(); i++) {
                            ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(i);
                            for (int j = 0; j < bodymodel.getJudgement().size(); j++) {
                                if (fragment.mzdfightquestionmodel.getTid() == Integer.parseInt(bodymodel.getJudgement().get(j).getTid())) {
                                    fragment.showVisitShuiyinImageViewWithType(Integer.parseInt(bodymodel.getJudgement().get(j).getJudgement()));
                                    break;
                                }
                            }
                        }


                    } catch (HttpException e) {
                        e.printStackTrace();
                        Log.e("Zdfightingviewactivity", e.toString());
                    }

                } else if (commandMessage.getName().equals("RECEIVE_FIGHT_WINNER")) {
                    // The flag makes this branch act on the first winner message only; it is set
                    // before parsing, so a parse failure also blocks later winner messages while
                    // skipping the quit request and the finish.
                    if (!hasReceiveFightWinner) {
                        hasReceiveFightWinner = true;
                        try {
                            ZDFightSecondJudgementModel judgementmodel = JsonMananger.jsonToBean(commandMessage.getData(), ZDFightSecondJudgementModel.class);

                            quitcompetitiongroup();
                            // Finishing is scheduled 500 ms later, independent of when the quit
                            // request replies.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    endactivity();
                                }
                            }, 500);

                        } catch (HttpException e) {
                            e.printStackTrace();
                            Log.e("Zdfightingviewactivity", e.toString());
                        }
                    }


                } else if (commandMessage.getName().equals("RECEIVE_FIGHT_DISPUTE")) {
                    if (!hasReceiveFightWinner) {
                        hasReceiveFightWinner = true;

                        // The first dialog, which also sends the quit request, needs both wager
                        // values below zero; otherwise the wager-result dialog is shown and no
                        // quit request is sent.
                        if (yazhuKnowledgeValue < 0 && yazhuGlodValue < 0) {
                            quitcompetitiongroup();
                            showNormalDialog("切磋争议", "因两轮判断后，切磋双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，获胜者将赢得1知识值，失败者将扣除1知识值的同时扣除100金币作为天下前十的酬劳", "知道了", "");
                        } else {
                            showNormalDialog("切磋争议", "因两轮判断后，切磋双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，因为你参与押注，所以胜负结果将发送给你，如果你押胜则所赢金币将直接分配到你的账户，押负则所押之注将从账户扣除", "知道了", "");

                        }
                        // The screen closes 250 ms later whichever dialog was shown.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                endactivity();
                            }
                        }, 250);


                    }
                } else if (commandMessage.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK")) {


                } else if (commandMessage.getName().equals("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG")) {


                }


            } else if (msg.what == 2) {
                // Only ERR_OK is acted on: the loading text changes, the user's assets are
                // refreshed and the OK status goes to the contest task; other codes are only
                // logged.
                int wechatpaycode = (int) msg.obj;

                Log.e("wechatpaycode", "wechatpaycode:" + wechatpaycode);

                switch (wechatpaycode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatpaycode", "支付成功:" + wechatpaycode);
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "支付成功", Toast.LENGTH_SHORT).show();
                        LoadDialog.dismiss(ZDKnowledgeWindDetailViewController.this);
                        LoadDialog.show(ZDKnowledgeWindDetailViewController.this, "支付成功，正在计算结果，请稍后");

                        userAssactChange();
                        App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                        break;
                }
            } else if (msg.what == 3) {
                int wechatsharecode = (int) msg.obj;

                Log.e("wechatpaycode", "wechatpaycode:" + wechatsharecode);

                switch (wechatsharecode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatshare", "分享成功:" + wechatsharecode);
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "分享成功", Toast.LENGTH_SHORT).show();


                        // A successful share adds support for the question on the page shown at
                        // this moment; the reply is ignored either way.
                        ZDFightVisitQuestionFragment fragment = (ZDFightVisitQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());


                        SealUserInfoManager.getInstance().addSupport("" + fragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                            @Override
                            public void onSuccess(EditTopicResponse editresponse) {


                            }

                            @Override
                            public void onError(String errString) {


                            }
                        });


                        break;
                    // Any share code other than ERR_OK shows the failure toast.
                    default:
                        Log.e("wechatpaycode", "分享失败:" + wechatsharecode);
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }


    }


    //获取屏幕宽度
    public static int getScreenWidth(Context context) {
        // Returns the default display's width in pixels.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }


    public static float Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest once the caller truncates to int: 15 dp at density 1.5
        // gives 22.5 + 0.5 = 23.0, so 23 px.
        return dp * scale + 0.5f;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected", "position" + position);
        mFightingViewPager.requestLayout();
        // The selected page's dot is red and the rest are gray. This screen builds no dots, so
        // dotViews stays empty and a page change colours nothing.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundColor(Color.parseColor("#ff0033"));
            } else {
                dotViews[i].setBackgroundColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void showNormalDialog(String titile, String message, String suretext, String gonetext) {
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(ZDKnowledgeWindDetailViewController.this);
        // An empty title or negative label leaves that part out, and both must be non-null because
        // length() is called on them; the positive button only closes the dialog.
        if (titile.length() > 0) {
            normalDialog.setTitle(titile);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(suretext,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        if (gonetext.length() > 0) {
            normalDialog.setNegativeButton(gonetext,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }


    private void showDialogforsuredismiss(String titile, String message, String suretext, String gonetext) {
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(ZDKnowledgeWindDetailViewController.this);
        // Like showNormalDialog, except the positive button quits the contest group and finishes
        // the screen once the server answers or fails.
        if (titile.length() > 0) {
            normalDialog.setTitle(titile);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(suretext,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitcompetitiongroup_dismiss();

                    }
                });
        if (gonetext.length() > 0) {
            normalDialog.setNegativeButton(gonetext,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }


    private void endactivity() {
        // Clears the once-only flag and any loading dialog before finishing.
        hasReceiveFightWinner = false;
        LoadDialog.dismiss(ZDKnowledgeWindDetailViewController.this);
        finish();
    }

    private void showchargeDialog(String titile, String message, String suretext, String gonetext) {
        android.app.AlertDialog.Builder normalDialog =
                new android.app.AlertDialog.Builder(ZDKnowledgeWindDetailViewController.this);
        if (titile.length() > 0) {
            normalDialog.setTitle(titile);
        }
        normalDialog.setMessage(message);
        // Confirming starts the WeChat payment; declining reports the NG dispute status to the
        // contest task and shows a waiting dialog.
        normalDialog.setPositiveButton(suretext,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wechatPayAction();
                    }
                });
        if (gonetext.length() > 0) {
            normalDialog.setNegativeButton(gonetext,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                            LoadDialog.show(ZDKnowledgeWindDetailViewController.this, "放弃充值，正在计算结果，请稍后");
                        }
                    });
        }
        // 显示
        normalDialog.show();
    }


    private void wechatPayAction(String total_fee) {
        // Requests payment parameters for total_fee and, when status is 1, copies them into a
        // PayReq sent through the WeChat API; other statuses and errors do nothing.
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


    private void wechatPayAction() {
        // Replaces any loading dialog with the paying message before checking for WeChat.
        LoadDialog.dismiss(ZDKnowledgeWindDetailViewController.this);
        LoadDialog.show(ZDKnowledgeWindDetailViewController.this, "正在支付...");

        // Without WeChat the payment fails at once: a dialog explains it, the loading text changes
        // and the NG status is reported, the same status a declined charge sends.
        if (!api.isWXAppInstalled()) {
            showNormalDialog("未安装微信提醒", "由于微信未安装，支付失败，正在计算结果，请稍后", "知道了", "");
            LoadDialog.dismiss(ZDKnowledgeWindDetailViewController.this);
            LoadDialog.show(ZDKnowledgeWindDetailViewController.this, "由于微信未安装，支付失败，正在计算结果，请稍后");

            App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
        } else {
            // The amount argument is a fixed string. When status is 1 the reply fills a PayReq,
            // which is sent before the loading text changes to waiting; MyHandler's what 2 branch
            // is where this class handles a payment result code.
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


                        api.sendReq(req);
                        LoadDialog.dismiss(ZDKnowledgeWindDetailViewController.this);
                        LoadDialog.show(ZDKnowledgeWindDetailViewController.this, "正在等待支付结果...");

                    }
                }

                @Override
                public void onError(String errString) {

                }
            });
        }
    }


    private void userAssactChange() {
        // Posts the user id with fixed arguments and, on status 1, copies the returned profession,
        // level, knowledge and gold fields into the cached user before a success toast.
        SealUserInfoManager.getInstance().userAssactChangeResult("" + App.getZDuserinfo().getUserid(),
                "NG", "goldneed", "金币充值", new SealUserInfoManager.ResultCallback<UserReadResponse>() {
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
                            Toast.makeText(ZDKnowledgeWindDetailViewController.this, "充值成功", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(String errString) {
                        Toast.makeText(ZDKnowledgeWindDetailViewController.this, "充值未完成", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
        // still reaches its view after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding; any other focused view, or no focus at all,
        // returns false.
        if (v != null && (v instanceof EditText)) {
            // The EditText's window position forms its bounds: at (40, 200) with size 300 by 60, a
            // touch at (100, 230) is inside and keeps the keyboard, while one at (100, 300) is
            // outside and hides it. Strict comparisons make a touch exactly on an edge count as
            // outside.
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from; HIDE_NOT_ALWAYS leaves
        // it up if it was shown with the forced flag.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}

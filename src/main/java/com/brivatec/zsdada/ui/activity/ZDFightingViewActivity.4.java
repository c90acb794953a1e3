package com.brivatec.zsdada.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import com.brivatec.zsdada.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {


    private TranslateAnimation mShowAction_like;
    private TranslateAnimation mHiddenAction_like;
    private TranslateAnimation mShowAction_comment;
    private TranslateAnimation mHiddenAction_comment;
    private TranslateAnimation mShowAction_gamble;
    private TranslateAnimation mHiddenAction_gamble;
    private TranslateAnimation mShowAction_share;
    private TranslateAnimation mHiddenAction_share;

    private Button likeaction;
    private Button commentaction;
    private Button gambleaction;
    private Button shareaction;

    private void fightingmoreanimation(long timedelay) {


        // This slides the button left by 1.5 of its own width, with no vertical move. It starts
        // after timedelay ms and bounces at the end. The other three show animations use the same
        // values, so all four buttons move together.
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
                // fillAfter only moves where the button is drawn, not where it takes touches, so
                // the end position is laid out for real: 1.5 widths left of the current left. For
                // example, width 100 and left 600 give a new left of 450. The size is read before
                // the animation is cleared.
                int left = likeaction.getLeft() - (int) (likeaction.getWidth() * 1.5);
                int top = likeaction.getTop();
                int width = likeaction.getWidth();
                int height = likeaction.getHeight();
                // Clearing before layout() drops the filled transform. Without it the -1.5 width
                // shift would apply on top of the new bounds, and the button would be drawn 3
                // widths left.
                likeaction.clearAnimation();
                likeaction.layout(left, top, left + width, top + height);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // This runs from -1.5 widths back to 0 over 500 ms. It has no interpolator, fill or
        // listener, so it only draws the move and never relays the button out.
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


    private IWXAPI api;
    /**
     * Shares go to a single chat by default, not to the timeline.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    private void sendtoWX() {

        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "尚未安装微信，请先安装后再分享", Toast.LENGTH_SHORT).show();
        } else {

            WXWebpageObject webpage = new WXWebpageObject();

            // The shared link and title come from the question on the page currently shown.
            ZDFightQuestionFragment mzdprotochatfragment = (ZDFightQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());


            webpage.webpageUrl = "http://www.share-site.example/index/share/topic?id=" + mzdprotochatfragment.mzdfightquestionmodel.getTid();


            WXMediaMessage msg = new WXMediaMessage(webpage);
            // isEmpty covers both a null and an empty topic. Either one falls back to the fixed
            // title.
            if (!TextUtils.isEmpty(mzdprotochatfragment.mzdfightquestionmodel.getTopic())) {
                msg.title = mzdprotochatfragment.mzdfightquestionmodel.getTopic();
            } else {
                msg.title = "点击链接，查看问题图片";
            }


            // OtherID must be a decimal integer string, or parseInt throws and nothing is sent.
            msg.description = App.nonullusernickname() + "和" + App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()), App.getZDuserinfo().getOtherNick()) + "的知识切磋被分享99次，快来围观吧";


            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.logoicon);
            msg.thumbData = com.brivatec.zsdada.utils.Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = mTargetScene;
            api.sendReq(req);


        }
    }

    private String buildTransaction(final String type) {
        // This makes the transaction id "webpage" followed by the current milliseconds, or the
        // milliseconds alone when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Page 0 is never a question. With only one page there is nothing to like, and on page 0 the
     * user is asked to swipe. A question that is already liked is silently skipped.
     */
    private void likeclick() {

        if (mFragment.size() == 1) {
            Toast.makeText(this, "请先出题再点赞", Toast.LENGTH_SHORT).show();
        } else if (mFightingViewPager.getCurrentItem() == 0) {
            Toast.makeText(this, "请向左滑动到要点赞的问题页", Toast.LENGTH_SHORT).show();
        } else {
            final ZDFightQuestionFragment mguessproffragment = (ZDFightQuestionFragment) mFragment.get(mFightingViewPager.getCurrentItem());
            if (!mguessproffragment.mzdfightquestionmodel.isHasLike()) {
                SealUserInfoManager.getInstance().quetionAddlike("" + mguessproffragment.mzdfightquestionmodel.getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                    @Override
                    public void onSuccess(EditTopicResponse topicResponse) {
                        // The local flag and icon change only after the server accepts the like.
                        // On error both are left as they were.
                        mguessproffragment.mzdfightquestionmodel.setHasLike(true);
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


    private List<Fragment> mFragment = new ArrayList<>();

    public static ReadReceiptViewPager mFightingViewPager;
    private TimerTask timerTask;
    private Timer timer;
    private TextView timetextview;
    private int timerindex;

    private MyHandler handler = null;


    private int currentFightStatus = 0;


    private void timerinit() {
        timer = new Timer();
    }

    private void timertaskinit() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread. Each tick is posted to the UI thread
                // because it changes views and the shared countdown fields.
                runOnUiThread(new Runnable() {

                    public void run() {
                        timerindex--;
                        // Minutes and seconds for the label, without zero padding. For example,
                        // 125 shows "2:5".
                        int fennums = timerindex / 60;
                        int miaonums = timerindex % 60;
                        timetextview.setText("倒计时 " + fennums + ":" + miaonums);
                        if (timerindex == 0) {

                            destroyTimer();

                            // Only page 0 exists, so neither side set a question. The fight is
                            // dissolved and marked status 5.
                            if (mFragment.size() == 1) {
                                showNormalDialog("", "十分钟内切磋双方均未出题,本场切磋自动解散", "知道了", "");
                                currentFightStatus = 5;
                                // Only the user with the larger id queries the end state, after a
                                // 1 s delay. The other user reports the end directly, so the two
                                // sides do not both report.
                                if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryNoTopicfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 1000);
                                } else {
                                    fighttingEndWith_WinnerID_status("0", "40");
                                }

                                destroyTimertask();


                                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_12", null);

                            } else {
                                // Status 0 or 1 is the answering stage. Once it runs out, every
                                // question page from index 1 on switches to judging and the status
                                // becomes 2.
                                if (currentFightStatus == 0 || currentFightStatus == 1) {
                                    for (int i = 1; i < mFragment.size(); i++) {
                                        ZDFightQuestionFragment mfightquestionfragment = (ZDFightQuestionFragment) mFragment.get(i);
                                        mfightquestionfragment.changeToJudgementStatus();
                                    }

                                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_25", null);



                                    ReachTheLimitChangeFirstFragmentText();
                                    currentFightStatus = 2;


                                    if (mFragment.size() == 1) {
                                        changeToJudgementStage();
                                        destroyTimer();
                                        destroyTimertask();
                                    } else {

                                        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());


                                        showNormalDialog("判断阶段", "进入判断胜负阶段，请对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。", "开始判断", "");
                                        // Judging time is 60 seconds × the per-topic minutes × the
                                        // number of question pages (page 0 is not counted). For
                                        // example, "2" with 4 pages gives 60 × 2 × 3 = 360 s.
                                        // parseInt throws if the setting is not a decimal integer.
                                        timerindex = 60 * Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge()) * (mFragment.size() - 1);
                                        // A cancelled java.util.Timer or TimerTask cannot be
                                        // scheduled again. So both are thrown away and rebuilt
                                        // before the judging countdown starts, ticking every 1000
                                        // ms from now.
                                        destroyTimer();
                                        destroyTimertask();


                                        timerinit();
                                        timertaskinit();
                                        timer.schedule(timerTask, 0, 1000);
                                    }
                                } else if (currentFightStatus == 2 || currentFightStatus == 3) {


                                    showNormalDialog("", "判断时间结束，判断结果已经自动上传，知识大大正在计算结果，请稍等", "知道了", "");


                                    destroyTimer();
                                    destroyTimertask();

                                    calculateUltimatelyReslut();

                                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_38", null);

                                }


                            }

                        }
                    }
                });
            }
        };
    }

    /**
     * This is null-checked and nulls the field, so calling it more than once, as the tick handler
     * does, has no further effect.
     */
    public void destroyTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public void destroyTimertask() {
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private Timer disputegoldtimer;
    private int disputegoldtimeIndex;
    private TimerTask disputegoldtimerTask;


    private int selfdisputegoldstatus = 0;//本人支付赌注状态 0未支付  1已支付 2支付失败

    private int otherdisputegoldstatus = 0;//对方支付赌注状态 0未支付  1已支付 2支付失败


    private void disputegoldtimerinit() {
        disputegoldtimer = new Timer();
    }

    /**
     * Warnings at 70 s and 40 s left appear only while this user has not paid. At 0 an unpaid
     * payment is marked failed (2), and the other side is told and the payment confirmed.
     */
    private void disputegoldtimertaskinit() {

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
                                LoadDialog.show(ZDFightingViewActivity.this, "由于支付超时，支付失败，正在计算结果，请稍后");
                                App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG");
                                selfdisputegoldstatus = 2;
                                diputegoldconfirm();

                                destroydisputegoldTimer();
                                destroydisputegoldTimertask();

                            }
                        }


                        // This still runs in the same tick after the block above. If either side
                        // is still unpaid (0), results are polled every 10 s, starting
                        // immediately. The repeated destroy calls are harmless because they are
                        // null-checked.
                        if (disputegoldtimeIndex == 0) {
                            if (selfdisputegoldstatus == 0 || otherdisputegoldstatus == 0) {
                                LoadDialog.show(ZDFightingViewActivity.this, "正在计算结果，请稍后");
                                disputetimerdelay10init();
                                disputetimerdelay10taskinit();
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


    /**
     * This can be called more than once; only the first call cancels anything.
     */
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

    private Timer disputetimerdelay10;
    private TimerTask disputetimerdelay10Task;

    private void disputetimerdelay10init() {
        disputetimerdelay10 = new Timer();
    }


}

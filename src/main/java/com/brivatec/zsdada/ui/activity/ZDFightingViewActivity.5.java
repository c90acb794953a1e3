package com.brivatec.zsdada.ui.activity;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private LinearLayout dotslayout;
    private RoundedImageView[] dotViews;
    private FragmentPagerAdapter fragmentPagerAdapter;
    public static ReadReceiptViewPager mFightingViewPager;
    private TextView selfsendview;
    private TextView othersendview;
    private TranslateAnimation sendanimation;
    private TranslateAnimation reciveanimation;
    private ZDFightQuestionFragment mzdfightquestionfragment;
    private List<Fragment> mFragment = new ArrayList<>();
    private Button endbtn;

    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0;
    private int otherdisputegoldstatus = 0;

    private Timer disputetimerdelay10;
    private TimerTask disputetimerdelay10Task;

    /**
     * Builds the one-shot task that settles a disputed fight once the wait for both sides' gold
     * choice ends. A gold status of 1 means that side paid and 2 means it gave up; 0 means no
     * choice. Because the self == 0 branch is tested before the other == 0 branch, (0,0) and (0,2)
     * end as a draw.
     */
    private void disputetimerdelay10taskinit() {
        disputetimerdelay10Task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so dialogs, toasts and the Handlers
                // below must be created on the UI thread.
                ZDFightingViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadDialog.dismiss(ZDFightingViewActivity.this);
                        //双方都开通了充值
                        if (selfdisputegoldstatus == 1 && otherdisputegoldstatus == 1) {
                            // Both sides paid, so the fight goes to dispute status "20" with no
                            // winner ("0").
                            DisputePayAction();
                            showNormalDialog("切磋争议", "双方资金冻结完成，切磋争议：因两轮判断后，双方对一些回答仍存在不一致判断，导致无法计算出双方的胜负，此次切磋进入争议处理阶段，将由天下前十对不一致判断进行裁决，裁决完成后，胜负结果将以消息的形式发送给双方，判输的一方在输掉1知识值的同时冻结资金将用来支付天下前十每人10金币，胜者冻结的资金将自动退回。",
                                    "知道了", "");
                            currentFightStatus = 6;
                            // Only one side should write the end result. The side with the lower
                            // user id writes it after 2 s. The side with the higher id only
                            // queries after 3 s, so its query follows the write. The same split is
                            // used in every draw branch below.
                            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        QueryfighttingStatusForDisputeuseWith_WinnerID_status("0", "20");
                                    }
                                }, 3000);

                            } else {
                                firstJudgementToEditQuestionData();
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fighttingEndWith_WinnerID_status("0", "20");
                                    }
                                }, 2000);
                            }
                        } else if (selfdisputegoldstatus == 1 && otherdisputegoldstatus == 2)//对方认输，己方胜利
                        {
                            Toast.makeText(ZDFightingViewActivity.this, "对方放弃充值，已认输，恭喜你赢得胜利", Toast.LENGTH_SHORT).show();
                            // The winner id decides who is shown as winner; 1 is passed as the
                            // amount in every branch.
                            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(), 1);
                            currentFightStatus = 5;
                            // The winner pushes its judgements before ending the fight. The loser
                            // branches never call this.
                            updataJudgementToServer();
                            Handler mmhander = new Handler();
                            mmhander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fighttingEndWith_WinnerID_status(App.getZDuserinfo().getUserid() + "", "30");
                                }
                            }, 2000);
                        } else if (selfdisputegoldstatus == 2 && otherdisputegoldstatus == 1)//己方认输，对方胜利
                        {
                            Toast.makeText(ZDFightingViewActivity.this, "因放弃充值，切磋失败", Toast.LENGTH_SHORT).show();
                            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(), 1);
                            currentFightStatus = 5;
                            Handler mmhander = new Handler();
                            mmhander.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The loser does not write the result; after 3 s it reads the
                                    // status the winner wrote.
                                    QueryfighttingStatusWith_WinnerID_status(App.getZDuserinfo().getCurrentFightuserid() + "", "30");
                                }
                            }, 3000);
                        } else if (selfdisputegoldstatus == 2 && otherdisputegoldstatus == 2)//双方都认输平局
                        {
                            Toast.makeText(ZDFightingViewActivity.this, "因双方都放弃充值，切磋判定为平局", Toast.LENGTH_SHORT).show();
                            // -10000 is passed instead of a user id in every draw branch, so
                            // neither player is shown as the winner.
                            showSuccessViewWithSuccessUserIDandZSBnum(-10000, 1);
                            currentFightStatus = 5;
                            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid()) {
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Draws use status "40" with winner "0".
                                        QueryfighttingStatusWith_WinnerID_status("0", "40");
                                    }
                                }, 3000);
                            } else {
                                updataJudgementToServer();
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fighttingEndWith_WinnerID_status("0", "40");
                                    }
                                }, 2000);
                            }

                        } else if (selfdisputegoldstatus == 0)//己方未作选择
                        {
                            if (otherdisputegoldstatus == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "因放弃充值，切磋失败", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(), 1);
                                currentFightStatus = 5;
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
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
                                    Handler mmhander = new Handler();
                                    mmhander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 3000);
                                } else {
                                    updataJudgementToServer();
                                    Handler mmhander = new Handler();
                                    mmhander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fighttingEndWith_WinnerID_status("0", "40");
                                        }
                                    }, 2000);
                                }
                            }

                        } else if (otherdisputegoldstatus == 0)//对方未作选择
                        {
                            if (selfdisputegoldstatus == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "对方放弃充值，已认输，恭喜你赢得胜利", Toast.LENGTH_SHORT).show();
                                showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(), 1);
                                currentFightStatus = 5;
                                updataJudgementToServer();
                                Handler mmhander = new Handler();
                                mmhander.postDelayed(new Runnable() {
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
                                    Handler mmhander = new Handler();
                                    mmhander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            QueryfighttingStatusWith_WinnerID_status("0", "40");
                                        }
                                    }, 3000);
                                } else {
                                    updataJudgementToServer();
                                    Handler mmhander = new Handler();
                                    mmhander.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fighttingEndWith_WinnerID_status("0", "40");
                                        }
                                    }, 2000);
                                }
                            }

                        }

                        // The timer is one-shot: both are cancelled and nulled, so
                        // disputetimerdelay10taskinit must run again before rescheduling.
                        destroydisputetimerdelay10Timer();
                        destroydisputetimerdelay10Timertask();

                    }
                });

            }
        };
    }

    /**
     * Safe to call repeatedly; does nothing once the timer is null.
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
     * Page 0 is always the question-authoring fragment (view status 1). Question pages start at
     * index 1.
     */
    private void initMainViewPager() {
        mFightingViewPager = (ReadReceiptViewPager) findViewById(R.id.fighting_viewpager);
        mFightingViewPager.setUnscrollable(false);
        Log.e("initMainViewPager", "######################1");
        ZDFightQuestionBodyModel mzdfightquestionmodel = new ZDFightQuestionBodyModel();
        mzdfightquestionmodel.setViewStatus(1);
        mzdfightquestionfragment = ZDFightQuestionFragment.newInstance(mzdfightquestionmodel);
        Log.e("initMainViewPager", "######################2");
        mFragment.add(mzdfightquestionfragment);
        Log.e("initMainViewPager", "######################5");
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

        // Keeps every page alive so judgeAllQuestionHaveJudgement can read the state of all
        // question fragments. It is raised again as pages are added.
        mFightingViewPager.setOffscreenPageLimit(mFragment.size());
        mFightingViewPager.addOnPageChangeListener(this);
        mFightingViewPager.setCurrentItem(0, false);

    }

    private int timerindex;

    /**
     * Appends one question page and advances the running time budget. Both parseInt calls throw
     * NumberFormatException if the user info holds non-numeric text.
     */
    public void addnewfragment(ZDFightQuestionBodyModel mzdfightquestionmodel) {

        ZDFightQuestionFragment mFightQAFragment = ZDFightQuestionFragment.newInstance(mzdfightquestionmodel);
        mFragment.add(mFightQAFragment);
        fragmentPagerAdapter.notifyDataSetChanged();
        mFightingViewPager.setOffscreenPageLimit(mFragment.size());
        // A size of 2 means the first question page was just added next to page 0, so the budget
        // restarts from zero.
        if (mFragment.size() == 2) {//第一次
            timerindex = 0;
        }
        // Example: time per topic "2" adds 120 per question, so three questions give 360.
        timerindex = timerindex + Integer.parseInt(App.getZDuserinfo().getTimepertopic()) * 60;
        initDots();
        //超过最大题数时显示上限提示
        if (mFragment.size() > Integer.parseInt(App.getZDuserinfo().getTopicnumsperchallenge())) {
            hasReachTheLimit();
        }

    }

    /**
     * Rebuilds all dots from scratch on each call, one per page including page 0.
     */
    private void initDots() {
        dotslayout = (LinearLayout) findViewById(R.id.dot_layout);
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
            // Only the dot for the pager's current item is red. The colours are set at build time
            // only.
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

    private void hasReachTheLimit() {
        mFightingViewPager.setIslimit(true);
        // The limit notice is shown on page 0, the authoring page.
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) (mFragment.get(0));//questionfragment0
        String text = "已经达到出题数量上限，不能继续出题啦～ \n\n左滑进行答题";
        fragment.showShadeViewWithText(text);
    }

    private void ReachTheLimitChangeFirstFragmentText() {
        mFightingViewPager.setIslimit(true);
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) (mFragment.get(0));//questionfragment0
        String text = "已经进入判断阶段，不能继续出题啦～ \n\n左滑进行判断";
        fragment.showShadeViewWithText(text);
    }

    /**
     * Flag 0 is own question sent, 1 is opponent question received, 2 is opponent answered. number
     * is used only for flag 2. Any flag plays the notification sound.
     */
    public void sendreceiveanimation(int mySQflag, int number) {

        //0: 己方出题  1: 对方出题  2: 对方答题
        if (mySQflag == 0) {

            selfsendview.setText("已出题,左滑查看");
            selfsendview.startAnimation(sendanimation);

        } else if (mySQflag == 1) {
            // size - 1 leaves out page 0, so this is the count of question pages.
            othersendview.setText("  对方已出第" + (mFragment.size() - 1) + "题");
            othersendview.startAnimation(reciveanimation);
        } else if (mySQflag == 2) {
            othersendview.setText("  对方已回答第" + number + "题");
            othersendview.startAnimation(reciveanimation);
        }
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
    }

    /**
     * Either offers a rejudge when every question page is judged, or moves to the first unjudged
     * one.
     */
    public void judgeAllQuestionHaveJudgement() {
        int questionIndex;
        // Starts at 1 to skip page 0. It stops at the first unjudged page, so questionIndex equals
        // size only if all are judged. With no question pages the loop does not run and that case
        // counts as all judged.
        for (questionIndex = 1; questionIndex < mFragment.size(); questionIndex++) {
            ZDFightQuestionFragment zFrag = (ZDFightQuestionFragment) mFragment.get(questionIndex);
            if (zFrag.hasJudgement == false) {
                break;
            }
        }
        if (questionIndex == mFragment.size()) {//都判断完成

            //底部按钮内容刷新
            for (questionIndex = 1; questionIndex < mFragment.size(); questionIndex++) {
                ZDFightQuestionFragment zFrag = (ZDFightQuestionFragment) mFragment.get(questionIndex);
                // Every question page switches its bottom buttons to mode 7 once all are judged.
                zFrag.setquestionbottomviewbutton(7);
            }
            endbtn.setText("重判");
            endbtn.setVisibility(View.VISIBLE);
        } else {
            //跳到第一个未判断的题
            Handler mmhander = new Handler();
            // Copied into a final local so the delayed Runnable can capture it.
            final int mm = questionIndex;
            // The page change is delayed 500 ms and uses the static pager field.
            mmhander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZDFightingViewActivity.mFightingViewPager.setCurrentItem(mm, true);
                }
            }, 500);
        }
    }

    private MyHandler handler = null;

}

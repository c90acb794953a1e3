package com.brivatec.zsdada.ui.activity;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{
    private TranslateAnimation mHiddenAction_like,mHiddenAction_comment,mHiddenAction_gamble,mHiddenAction_share;
    public static ReadReceiptViewPager mFightingViewPager;
    private Button fightmore;
    private Button likeaction;
    private Button commentaction;
    private Button gambleaction;
    private Button shareaction;
    private Button endbtn;
    private int timerindex;
    private Timer timer;
    private TimerTask timerTask;
    private int disputegoldtimeIndex;
    private Timer disputegoldtimer;
    private TimerTask disputegoldtimerTask;
    private List<Fragment> mFragment = new ArrayList<Fragment>();
    private MyHandler handler = null;
    private boolean hasUpdateJudgement = false;
    private boolean otherHasUpdateJudgement = false;
    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0;
    private int goldneed = 0;
    private boolean fightmorestatus = false;              //隐藏展开

    /**
     * 把本方的判断结果发送给对方，双方都提交后计算结果
     */
    public void sendJudgementToVCButtonDidClick() {
        final List<Map<String ,String>> ListMap = new ArrayList<Map<String ,String>>();
        // Index 0 is not a question page, so every per-question loop starts at 1.
        for (int i = 1; i < mFragment.size(); i++) {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
            Map<String ,String> requstMap = new HashMap<String ,String>();
            requstMap.put("tid", "" + fragment.mzdfightquestionmodel.getTid());
            requstMap.put("topicjudge","" + fragment.mzdfightquestionmodel.getTopicjudge());
            requstMap.put("answererjudge","" + fragment.mzdfightquestionmodel.getAnswererjudge());
            // The bottom buttons are hidden before the refresh on the next line, because that
            // refresh reads their visibility to choose the end-button label.
            fragment.setquestionbottomviewbutton(View.GONE);
            ListMap.add(requstMap);
        }
        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
        Map<String, List<Map<String ,String>>> requstMap = new HashMap<String, List<Map<String ,String>> >();
        String data = null;
        try {
            requstMap.put("result", ListMap);
            // If serialization throws, data stays null and the command is still sent with null
            // content.
            data = JsonMananger.beanToJson(requstMap);
        } catch (HttpException e) {
            Log.e("###", new Exception().getStackTrace()[0].getMethodName());
            e.printStackTrace();
        }
        CommandMessage command = CommandMessage.obtain("TYPE_COMPETITION_JUDGEMENT", data);
        App.getZDQieCuoTask().sendjudgement(command);
        hasUpdateJudgement = true;
        // Whichever side submits second finds the opponent's flag already set and computes the
        // result, so the calculation runs once per side.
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
        // The action is chosen by the button's current label, which handleInterfaceWithSelectIndex
        // sets.
        if (endbtn.getText().equals("结束切磋")) {
            // The analytics event depends on fragment count. Size 1 means no question page exists
            // yet.
            if (mFragment.size() == 1) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_15", null);
            } else if (mFragment.size() == 2) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_16", null);
            } else {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_17", null);
            }
            App.getZDQieCuoTask().askforfinish();
            Toast.makeText(this, "结束请求已经发送给对方", Toast.LENGTH_SHORT).show();
        }
        else if (endbtn.getText().equals("重判"))
        {
            ((ZDFightQuestionFragment)mFragment.get(mFightingViewPager.getCurrentItem())).setquestionbottomviewbutton(6);
            handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_34", null);
        }
        else if (endbtn.getText().toString().indexOf("答") != -1)
        {
            if (endbtn.getText().equals("自己的答案")) {
                endbtn.setText("对方的回答");
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_37", null);
            } else if (endbtn.getText().equals("对方的回答")) {
                endbtn.setText("自己的答案");
            } else if ( endbtn.getText().equals("对方的答案")) {
                endbtn.setText("自己的回答");
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_37", null);
            } else {
                endbtn.setText("对方的答案");
            }
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment)mFragment.get(mFightingViewPager.getCurrentItem());
            fragment.changeAnimationWithAnswerAndResultView();
        }
    }

    /**
     * 每选中一道题，更新界面上的按钮
     */
    private void handleInterfaceWithSelectIndex(int index) {
        ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(index);
        int visible = fragment.getquestionbottomviewbuttonVisibility(View.INVISIBLE);
        String text = fragment.getquestionbottomviewbuttonText(View.INVISIBLE);
        // The end button is only changed while status is 2 or 3, and it stays hidden on page 0.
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
        // Moving back to page 0 with the more-actions menu open plays the hide animations and
        // resets the menu state.
        if (index == 0 && mFragment.size() == 3 && fightmorestatus)
        {
            likeaction.startAnimation(mHiddenAction_like);
            commentaction.startAnimation(mHiddenAction_comment);
            gambleaction.startAnimation(mHiddenAction_gamble);
            shareaction.startAnimation(mHiddenAction_share);
            fightmorestatus = false;
            fightmore.setBackgroundResource(R.drawable.more_action_show);
        }
        // The like icon shows the question's state only on question pages. Page 0 always shows the
        // unliked icon.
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
        for (int i = 1; i < mFragment.size(); i ++)
        {
            ZDFightQuestionFragment fragment = (ZDFightQuestionFragment)mFragment.get(i);
            Map<String ,String> requstMap = new HashMap<String ,String>();
            requstMap.put("tid","" + fragment.mzdfightquestionmodel.getTid());
            // Only the first matching branch applies. A topicjudge/answererjudge pair that matches
            // no branch adds only "tid" to the result, with no score and no "judgement" key.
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
                // The values sent are "1" when the point goes to the side that did not own the
                // question, "0" when it goes to the owner, and "2" for a disputed question that
                // scores nobody.
                requstMap.put("judgement","1");
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 1 && fragment.mzdfightquestionmodel.getAnswererjudge() == 3)
            {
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
                fragment.mzdfightquestionmodel.setZhengyi(true);
                requstMap.put("judgement","2");
            }
            else if (fragment.mzdfightquestionmodel.getTopicjudge() == 0 && fragment.mzdfightquestionmodel.getAnswererjudge() != 2)
            {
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
        CommandMessage command = CommandMessage.obtain("RECEIVE_END_RSULT", data);
        App.getZDQieCuoTask().sendjudgement(command);

        Log.e("myscore","myscore:" + myscore + "-otherscore:" + otherscore + "-size:" + mFragment.size());
        // Questions sit at indexes 1..size-1, so (size - 1) / 2 is half the question count,
        // rounded down. A win needs more than that and more than the opponent. With 2 questions
        // (size 3) that means 2 points; with 3 questions (size 4) it means 2; with 1 question
        // (size 2) it means 1.
        if (myscore > (mFragment.size() - 1) / 2 && myscore > otherscore)
        {
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_41", null);
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getUserid(),1);
            updataJudgementToServer();
            currentFightStatus = 5;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fighttingEndWith_WinnerID_status("" + App.getZDuserinfo().getUserid(),"30");
                }
            },2000);
        }
        else if (otherscore > (mFragment.size() - 1) / 2 && otherscore > myscore)
        {
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_41", null);
            currentFightStatus = 5;
            // The loser only queries the final status, one second later than the winner, who
            // uploads at 2000 ms.
            showSuccessViewWithSuccessUserIDandZSBnum(App.getZDuserinfo().getCurrentFightuserid(),1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QueryfighttingStatusWith_WinnerID_status("" + App.getZDuserinfo().getCurrentFightuserid(),"30");
                }
            },3000);
        }
        else if (myscore == otherscore && myscore == mFragment.size() / 2 && mFragment.size() == 3)
        {
            MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_42", null);
            currentFightStatus = 5;
            // -10000 is passed in place of a user ID.
            showSuccessViewWithSuccessUserIDandZSBnum(-10000,1);        //表示平局
            // Both clients reach the same draw, and the user ID splits the roles. The higher ID
            // only queries the status, after 3000 ms. The lower ID uploads the judgement and ends
            // the match after 2000 ms.
            if (App.getZDuserinfo().getUserid() > App.getZDuserinfo().getCurrentFightuserid())
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QueryfighttingStatusWith_WinnerID_status("0","40");
                    }
                },3000);
            }
            else
            {
                updataJudgementToServer();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fighttingEndWith_WinnerID_status("0","40");
                    }
                },2000);
            }
        }
        else
        {
            if (currentFightStatus == 2)
            {
                showNormalDialog("","因为双方对一些回答存在不一致判断，导致无法计算出双方的胜负，双方有一次机会对判断不一致回答重新判断。", "知道了", "");
                // Only the lower ID sends the second-round command and edits the question data.
                // Both sides still move to status 3 and reset their flags below.
                if (App.getZDuserinfo().getUserid() < App.getZDuserinfo().getCurrentFightuserid())  //ID小的一方通知对方进入二次判定
                {
                    CommandMessage command_second = CommandMessage.obtain("RECEIVE_ENTER_SECOND_JUDGEMENT", null);
                    App.getZDQieCuoTask().sendjudgement(command_second);
                    firstJudgementToEditQuestionData();
                }
                currentFightStatus = 3;
                // Both flags are cleared so that each side must submit again in the second round
                // before the result is recomputed.
                hasUpdateJudgement = false;
                otherHasUpdateJudgement = false;
                timerindex = 0;
                for (int i = 1; i < mFragment.size(); i ++) {
                    ZDFightQuestionFragment fragment = (ZDFightQuestionFragment) mFragment.get(i);
                    if (fragment.mzdfightquestionmodel.isZhengyi()) {
                        fragment.setquestionbottomviewbutton(9);
                        // The second-round countdown is getTimepertopicjudge() minutes per
                        // disputed question. Two disputed questions at "2" give 240 seconds. A
                        // non-numeric value throws NumberFormatException here.
                        timerindex = timerindex + Integer.parseInt(App.getZDuserinfo().getTimepertopicjudge()) * 60;
                    } else {
                        fragment.bottom_questionvew.setVisibility(View.INVISIBLE);
                    }
                }
                handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                // The old timer and task are torn down before new ones are built, so only one
                // countdown runs. It starts at once and ticks every second.
                destroyTimer();
                destroyTimertask();
                timerinit();
                timertaskinit();
                timer.schedule(timerTask, 0, 1000);
            }
            else if (currentFightStatus == 3)
            {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), "ZSDD_40", null);
                Log.e("currentFightStatus","currentFightStatus == 3");
                destroyTimer();
                destroyTimertask();
                // The cast applies before the multiply, so knowledge is truncated first. Knowledge
                // "9.7" and gold "12.9" give 90 + 12 = 102, which passes the 100 threshold.
                if ((int) Double.parseDouble(App.getZDuserinfo().getKnowledge()) * 10 + (int) Double.parseDouble(App.getZDuserinfo().getGold()) >= 100) {
                    App.getZDQieCuoTask().senddiputegoldstatus("TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK");
                    // The side that can pay confirms the freeze and waits up to 100 one-second
                    // ticks for the opponent.
                    showNormalDialog("切磋争议前的金币冻结说明", "切磋将进入天下前十处理阶段，双方需各冻结100金币作为天下前十的裁决费用，获胜者的100金币将退回，判负的扣除，你的金币满足冻结处理，请等待对方充值冻结，如对方100s内不参与冻结，你将自动获得胜利，无需冻结。", "知道了", "");
                    LoadDialog.show(this, "等待对方充值，如对方100s内未充值，你将自动赢得胜利");
                    selfdisputegoldstatus = 1;
                    diputegoldconfirm();
                    // The 100-tick countdown matches the 100 seconds stated in the dialog text.
                    disputegoldtimeIndex = 100;
                    disputegoldtimerinit();
                    disputegoldtimertaskinit();
                    disputegoldtimer.schedule(disputegoldtimerTask, 0, 1000);
                } else  //弹出对话框充值
                {
                    Integer goldnow = (int) Double.parseDouble(App.getZDuserinfo().getKnowledge()) * 10 + (int) Double.parseDouble(App.getZDuserinfo().getGold());
                    // The amount asked is a tier, not the exact shortfall. 95–99 asks 5, 90–94
                    // asks 10, 50–89 asks 50, below 50 asks 100. A balance of 93 is asked for 10.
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
}

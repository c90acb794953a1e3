/*
 * Holds string constants used across the app: an app id for WeChat and the type strings that name
 * each step of a challenge match, from answers to an invitation and requests to abort, through
 * questions, answers, judging and dispute rounds, to ranking announcements.
 */
package com.brivatec.zsdada;

public class ZDUseCommon {

    //微信appid
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Values do not always follow the Java names. Some carry a TYPE_COMPETITION_ prefix and others
     * repeat the name, so code should compare against these constants, not spelled-out text.
     */
    public static final String RECEIVE_FIGHT_CREATEFAILED_AGAINSTCAUSE = "TYPE_COMPETITION_CREATEFAILED_AGAINSTCAUSE";//挑战者创建比赛失败;自身非正单
    public static final String RECEIVE_FIGHT_CREATEFAILED_CHALLENGECAUSE = "TYPE_COMPETITION_CREATEFAILED_CHALLENGECAUSE";//挑战者创建比赛失败;对方非正单

    public static final String RECEIVE_FIGHT_AGREE = "TYPE_COMPETITION_AGREE";//被挑战者同意比赛
    /**
     * The name says refuse, but the value is "TYPE_COMPETITION_DISAGREE"; the two finish constants
     * follow the same pattern.
     */
    public static final String RECEIVE_FIGHT_REFUSE = "TYPE_COMPETITION_DISAGREE";//被挑战者拒绝比赛
    public static final String RECEIVE_FINISH_AGREE = "TYPE_COMPETITION_FINISHAGREE";//同意被挑战者的申请
    public static final String RECEIVE_FINISH_REFUSE = "TYPE_COMPETITION_FINISHDISAGREE";//拒绝被挑战者的申请
    public static final String RECEIVE_FINISH = "TYPE_COMPETITION_FINISH";//被挑战者申请中止比赛
    public static final String RECEIVE_STRONGOUT = "TYPE_COMPETITION_STRONGOUT";//挑战者强制中止比赛

    public static final String RECEIVE_QUESTION = "TYPE_COMPETITION_QUESTION";//出题：过程性内容
    public static final String RECEIVE_ANSWER = "TYPE_COMPETITION_ANSWER";//答题：过程性内容
    public static final String RECEIVE_JUDGEMENT = "TYPE_COMPETITION_JUDGEMENT";//判题：过程性内容
    public static final String RECEIVE_ENTER_SECOND_JUDGEMENT = "RECEIVE_ENTER_SECOND_JUDGEMENT";//进入二审判题流程
    public static final String RECEIVE_END_RSULT = "RECEIVE_END_RSULT";//最终结果 这个是不需要二审的结果。
    public static final String RECEIVE_FIGHT_DISPUTE = "RECEIVE_FIGHT_DISPUTE";//出现争议。是否进入争议模式。用来开启异议抢题过程：金币

    public static final String RECEIVE_DISPUTE_RSULT = "RECEIVE_DISPUTE_RSULT";//争议最终结果 这个是争议轮最终的结果
    public static final String RECEIVE_DISPUTE_RSULT_FORWINNERFORWARD = "RECEIVE_DISPUTE_RSULT_FORWINNERFORWARD";//争议结果，是抢题人结果。

    /**
     * These two values add a TYPE_ prefix to their names.
     */
    public static final String RECEIVE_FIGHT_DISPUTEGOLD_OK = "TYPE_RECEIVE_FIGHT_DISPUTEGOLD_OK";//争议金币成功。
    public static final String RECEIVE_FIGHT_DISPUTEGOLD_NG = "TYPE_RECEIVE_FIGHT_DISPUTEGOLD_NG";//争议金币失败。
    public static final String RECEIVE_FIGHT_DISPUTE_TOPTENNOTICE = "RECEIVE_FIGHT_DISPUTE_TOPTENNOTICE";//排行榜第10名公告

    /**
     * The only constant named with TYPE_ rather than RECEIVE_; its value equals its name.
     */
    public static final String TYPE_COMPETITION_ASK = "TYPE_COMPETITION_ASK";//挑战超时无应答，挑战失败 //待玩家状态=主动挑战失败未处理

    public static final String RECEIVE_FIGHT_WINNER = "RECEIVE_FIGHT_WINNER";//第一名的公告

    public static final String RECEIVE_SPECIALCOMMAND_ZHICHITA = "RECEIVE_SPECIALCOMMAND_ZHICHITA";//特殊命令

}

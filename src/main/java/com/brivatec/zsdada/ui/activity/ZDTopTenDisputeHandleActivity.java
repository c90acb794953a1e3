/*
 * Shows each question of a disputed fight as a swipeable page, uploads the judgement recorded on
 * every page, and then reports the fight's outcome. The question list comes from the launching
 * intent, and each question becomes one fragment in mFragment. The pager adapter, the dot
 * indicator and the submit loop all use that list's indexes. Submitting needs every page to have a
 * judgement and sends one request per page. Only after all of them report status 1 does it query
 * the fight result, message the players over RongIM and refresh the cached user profile in App.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.model.ZDTopTenListBodyModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WindCommentAddResponse;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightDisputeQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the pager's page listener in addnewfragment, so onPageSelected keeps the dot
 * row in step with the visible page.
 */
public class ZDTopTenDisputeHandleActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    /**
     * Pages in question-list order; pager position n, dotViews[n] and the nth upload in endaction
     * all refer to the same fragment.
     */
    private List<Fragment> mFragment = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Assigned in initMainViewPager; addnewfragment dereferences it, so that assignment has to
     * happen before any page is added.
     */
    public static ReadReceiptViewPager mFightingViewPager;
    private LinearLayout dotslayout;
    /**
     * One dot per page, rebuilt by initDots; onPageSelected indexes it by pager position.
     */
    private RoundedImageView[] dotViews;
    private ImageView backimageview;
    private Button endbtn;
    private ZDFightDisputeQuestionFragment mZDFightDisputeQuestionFragment;
    FrameLayout mactivityframelayout;

    /**
     * Intent payload read in onCreate; its question list drives page creation, and its fid, user
     * ids and user names feed the upload and the result message.
     */
    private ZDTopTenListBodyModel bodyModel;

    /**
     * Number of status-1 upload responses in the current submission; reset to 0 each time
     * endaction starts uploading.
     */
    private int handledCount = 0;
    private boolean hasReceiveFightWinner = false;
    private int currentFightStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdfighting_toptendisputehandle_view);
        // The launching intent must carry an extras bundle with this key, since bodyModel is
        // dereferenced by the page loop below.
        bodyModel = (ZDTopTenListBodyModel) getIntent().getExtras().get("diputemodel");

        backimageview = findViewById(R.id.backimage);
        backimageview.setClickable(true);
        backimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endactivity();
            }
        });

        mactivityframelayout = findViewById(R.id.activity_zdfight);

        endbtn = findViewById(R.id.endfight);
        endbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endaction();
            }
        });
        // initMainViewPager has to run before the loop because addnewfragment uses
        // mFightingViewPager; one page is added per question, in list order.
        initMainViewPager();
        for(int i = 0; i < bodyModel.getQuestionList().size(); i ++){
            addnewfragment(bodyModel.getQuestionList().get(i));
        }
    }

    /**
     * Shared exit path for the back image, a completed upload and the quit flow; dismissing
     * LoadDialog first keeps a loading dialog shown by endaction from staying up after the
     * activity finishes.
     */
    private void endactivity(){
        LoadDialog.dismiss(this);
        finish();
    }
    private void initMainViewPager() {
        mFightingViewPager = findViewById(R.id.fighting_viewpager);
        mFightingViewPager.setUnscrollable(false);
        Log.e("initMainViewPager","######################1");
    }

    /**
     * The first call creates the adapter, attaches it, registers this activity as page listener
     * and selects page 0. Later calls only notify the adapter, widen the offscreen limit and
     * rebuild the dots. Example: with three questions the adapter is built on call 1, and initDots
     * runs on calls 2 and 3, leaving a row of three dots.
     */
    public void addnewfragment(ZDFightQuestionBodyModel model) {
        ZDFightDisputeQuestionFragment mFightQAFragment = ZDFightDisputeQuestionFragment.newInstance(model);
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
            // The offscreen limit equals the page count, so the pager keeps every page's fragment
            // alive; endaction and judgeAllQuestionHaveJudgement read hasJudgement and judge from
            // each fragment.
            mFightingViewPager.setOffscreenPageLimit((mFragment.size()));
            mFightingViewPager.addOnPageChangeListener(this);
            mFightingViewPager.setCurrentItem(0, false);
        } else {
            fragmentPagerAdapter.notifyDataSetChanged();
            mFightingViewPager.setOffscreenPageLimit((mFragment.size()));
            initDots();
        }
    }

    /**
     * Clears the dot row and rebuilds it from scratch on each call, one dot per page; the dot at
     * the pager's current item is red and the rest are gray.
     */
    private void initDots() {
        dotslayout = findViewById(R.id.dot_layout);
        dotslayout.removeAllViews();

        LinearLayout.LayoutParams mParams;
        // Sizes are in pixels: each dot is 10×10 px with 10 px of margin on its left and right, so
        // n dots take 30n px of width, e.g. 90 px for three pages.
        mParams = new LinearLayout.LayoutParams(10, 10);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new RoundedImageView[mFragment.size()];
        for (int i = 0; i < mFragment.size(); i++) {
            RoundedImageView imageView = new RoundedImageView(this);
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

    /**
     * Finds the first page whose fragment has no judgement. If there is none, i ends equal to the
     * page count and a toast says all are handled and to submit from the top right. Otherwise the
     * pager scrolls there with animation after 500 ms. Example: with judgements on pages 0 and 2
     * of 3, the loop breaks at i = 1 and page 1 is shown.
     */
    public void judgeAllQuestionHaveJudgement() {
        int i = 0;
        for (i = 0; i < mFragment.size(); i++) {
            ZDFightDisputeQuestionFragment fragment = (ZDFightDisputeQuestionFragment) mFragment.get(i);
            if (!fragment.hasJudgement) {
                break;
            }
        }
        if (i == mFragment.size()) {
            Toast.makeText(this, "争议题目已全部处理完毕，点击右上角提交", Toast.LENGTH_SHORT).show();
        } else {
            // i is reassigned by the loop, so the Runnable captures this final copy instead.
            final int j = i;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                        mFightingViewPager.setCurrentItem(j, true);
                }
            }, 500);
        }
    }

    /**
     * Submit handler for the end button, using the same first-unjudged scan. If any page is
     * unjudged it only shows a toast. Otherwise it makes one disputeAddResult call per page in
     * page order, passing the fight fid, the page's question tid, the current user id and the
     * page's judge value, all as strings.
     */
    private void endaction(){
        int i = 0;
        for (i = 0; i < mFragment.size(); i++) {
            ZDFightDisputeQuestionFragment fragment = (ZDFightDisputeQuestionFragment) mFragment.get(i);
            if (!fragment.hasJudgement) {
                break;
            }
        }
        if (i == mFragment.size()) {


            // The loading dialog stays until endactivity, or a failed or refused upload, dismisses it.
            LoadDialog.show(this,"正在提交处理结果...");
            // Reset so that a retry after a failed or refused upload counts from zero again.
            handledCount = 0;
            for(i = 0;i < mFragment.size();i++){
                final ZDFightDisputeQuestionFragment fragment = (ZDFightDisputeQuestionFragment) mFragment.get(i);
                SealUserInfoManager.getInstance().disputeAddResult(""+ bodyModel.getFid(),
                        ""+fragment.mzdfightquestionmodel.getTid(),
                        ""+ App.getZDuserinfo().getUserid(),
                        ""+fragment.judge,
                        new SealUserInfoManager.ResultCallback<WindCommentAddResponse>() {
                    @Override
                    public void onSuccess(WindCommentAddResponse windCommentAddResponse) {
                        if(windCommentAddResponse.getStatus() == 1){
                            // Only responses with status 1 are counted. The finish step runs only
                            // when the count equals the number of pages. One error or non-1
                            // response means queryDisputeStatusWithFid is never called; the
                            // loading dialog is taken down so the user can submit again.
                            handledCount++;
                            if(handledCount == mFragment.size()){
                                //处理完成,进行上报
                                queryDisputeStatusWithFid();
                                // The toast and the 2 s timer start as soon as the query is sent,
                                // so the activity finishes after 2000 ms whether or not
                                // queryDisputeStatusWithFid has had its reply.
                                Toast.makeText(ZDTopTenDisputeHandleActivity.this, "处理结果已提交,切磋分出胜负后,处理争议的奖励将自动分配到你的账户", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        endactivity();
                                    }
                                }, 2000);
                            }
                        } else {
                            LoadDialog.dismiss(ZDTopTenDisputeHandleActivity.this);
                            Toast.makeText(ZDTopTenDisputeHandleActivity.this, "上传未完成", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        LoadDialog.dismiss(ZDTopTenDisputeHandleActivity.this);
                        Toast.makeText(ZDTopTenDisputeHandleActivity.this, "上传未完成，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(this, "争议题目还没有处理完哦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the fight result, passing the fid and "0". It stops on a response status
     * other than 1, on a missing result, or on a result status of 10. When the winner is one of
     * the two fight users, it builds a map of fight and player fields, serializes it to JSON,
     * sends it as a RongIM CommandMessage and refreshes the user profile. Errors from the query
     * are ignored.
     */
    private void queryDisputeStatusWithFid(){
        SealUserInfoManager.getInstance().QueryFightResult(""+bodyModel.getFid(),
                "0", new SealUserInfoManager.ResultCallback<UpdateFightResultResponse>() {
            @Override
            public void onSuccess(UpdateFightResultResponse updateFightResultResponse) {
                if(updateFightResultResponse.getStatus() != 1)return;
                Log.e("success","updataJudgementWithParam");

                if(updateFightResultResponse.getResult() == null ||
                        updateFightResultResponse.getResult().getStatus() == 10)
                {
                    Log.e("log","***********未结束");
                    return;
                }
                // Proceeds only when winneruserid matches challengeruserid or againstuserid; any
                // other winner id sends no message and skips the profile refresh.
                if(updateFightResultResponse.getResult().getWinneruserid() == updateFightResultResponse.getResult().getChallengeruserid() ||
                        updateFightResultResponse.getResult().getWinneruserid() == updateFightResultResponse.getResult().getAgainstuserid()){

                    // Every value is stored as a string; numeric fields are turned into text by
                    // appending "".
                    Map<String, String> requstMap = new HashMap<String, String>();
                    requstMap.put("fid", updateFightResultResponse.getResult().getFid()+"");
                    requstMap.put("professionid",updateFightResultResponse.getResult().getProfessionid()+"");
                    requstMap.put("starttime", updateFightResultResponse.getResult().getStarttime()+"");
                    requstMap.put("endtime", updateFightResultResponse.getResult().getEndtime()+"");
                    requstMap.put("winneruserid", updateFightResultResponse.getResult().getWinneruserid()+"");
                    requstMap.put("status", updateFightResultResponse.getResult().getStatus()+"");
                    requstMap.put("topicusername",bodyModel.getTopicUserName());
                    requstMap.put("answerusername",bodyModel.getAnswerUserName());
                    requstMap.put("topicuserid",bodyModel.getTopicuserid());
                    requstMap.put("answeruserid",bodyModel.getAnsweruserid());
                    // The winner's name is chosen by comparing the winner id as text with
                    // topicuserid. Example: winner 42 with topicuserid "42" gives the topic user
                    // name; with topicuserid "7" it falls to the answer user name.
                    if((updateFightResultResponse.getResult().getWinneruserid()+"").equals(bodyModel.getTopicuserid())){
                        requstMap.put("winnername",bodyModel.getTopicUserName());
                    }
                    else{
                        requstMap.put("winnername",bodyModel.getAnswerUserName());
                    }
                    String resultJson = null;
                    try {
                        // If serialization throws, resultJson stays null and only a log line is
                        // written.
                        resultJson = JsonMananger.beanToJson(requstMap);
                    } catch (HttpException e) {
                        Log.e("###",new Exception().getStackTrace()[0].getMethodName());
                        e.printStackTrace();
                    }

                    // If the current user took part in the fight, the command goes to the group
                    // conversation whose target id is the fight fid. Otherwise it goes as a
                    // private message to the winner under a different command name. Both branches
                    // use the same push text and only log the send outcome.
                    if(App.getZDuserinfo().getUserid() == updateFightResultResponse.getResult().getChallengeruserid() ||
                            App.getZDuserinfo().getUserid() == updateFightResultResponse.getResult().getAgainstuserid()){

                        CommandMessage rongMessage = CommandMessage.obtain("RECEIVE_DISPUTE_RSULT",resultJson);
                        String pushContent = "你有争议切磋已被天下前十处理完毕，点击查看";
                        RongIM.getInstance().sendMessage(
                                io.rong.imlib.model.Message.obtain(""+updateFightResultResponse.getResult().getFid(),
                                        Conversation.ConversationType.GROUP, rongMessage),
                                pushContent,pushContent, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {
                                        Log.e("###",new Exception().getStackTrace()[0].getMethodName() + "success");
                                    }

                                    @Override
                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+ "errorcode:" + errorCode);
                                    }
                                });
                        // The profile refresh starts right after sendMessage is called, without
                        // waiting for its callback.
                        updateuserinfo();
                    }
                    else{
                        CommandMessage rongMessage = CommandMessage.obtain("RECEIVE_DISPUTE_RSULT_FORWINNERFORWARD",resultJson);
                        String pushContent = "你有争议切磋已被天下前十处理完毕，点击查看";
                        RongIM.getInstance().sendMessage(
                                io.rong.imlib.model.Message.obtain(""+updateFightResultResponse.getResult().getWinneruserid(),
                                        Conversation.ConversationType.PRIVATE, rongMessage),
                                pushContent,pushContent, new IRongCallback.ISendMessageCallback() {
                                    @Override
                                    public void onAttached(io.rong.imlib.model.Message message) {

                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message message) {
                                        Log.e("###",new Exception().getStackTrace()[0].getMethodName() + "success");
                                    }

                                    @Override
                                    public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                        Log.e("###",new Exception().getStackTrace()[0].getMethodName()+ "errorcode:" + errorCode);
                                    }
                                });
                        updateuserinfo();
                    }

                }


            }

            @Override
            public void onError(String s) {

            }
        });
    }
    /**
     * Leaves the current fight via QuiteFightResult with the cached current fid and user id. Every
     * outcome (status 1, any other status, or an error) clears the cached current fid to 0 and
     * closes the activity; only the error path adds a network toast.
     */
    private void quitcompetitiongroup_dismiss(){
        SealUserInfoManager.getInstance().QuiteFightResult(
                ""+ App.getZDuserinfo().getCurrentFid(), ""+ App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<ServerTimeResponse>() {
                    @Override
                    public void onSuccess(ServerTimeResponse serverTimeResponse) {
                        if(serverTimeResponse.getStatus() == 1){
                            App.getZDuserinfo().setCurrentFid(0);
                            endactivity();
                        }
                        else{
                            App.getZDuserinfo().setCurrentFid(0);
                            endactivity();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        App.getZDuserinfo().setCurrentFid(0);
                        Toast.makeText(ZDTopTenDisputeHandleActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                        endactivity();
                    }
                });
    }
    /**
     * Reloads the current user's profile from the server and, on status 1, copies each returned
     * field into App's cached user info; errors are ignored.
     */
    private void updateuserinfo(){
        SealUserInfoManager.getInstance().UpdateUserInfo(App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if(ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    // This comparison must run before setLevel below overwrites the cached level,
                    // or the two values would always match. A smaller server level number than the
                    // cached one shows the dialog, e.g. cached 5 and server 4. The dialog's
                    // message is App.getlevel of the new level, and its empty negative text leaves
                    // it with one button.
                    if(ReadResponse.getResult().getLevel() < App.getZDuserinfo().getLevel()){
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

            @Override
            public void onError(String errString) {

            }
        });
    }


    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress needs no work here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Logs the position, asks the pager to lay out again, and recolors the dots so only the
     * selected position is red. dotViews must already be built by initDots, since its length
     * bounds the loop.
     */
    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected","position"+position);

        mFightingViewPager.requestLayout();
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundColor(Color.parseColor("#ff0033"));
            } else {
                dotViews[i].setBackgroundColor(Color.GRAY);
            }
        }

    }

    /**
     * Required by the listener interface; scroll state changes need no work here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds and shows an AlertDialog, adding the title and the negative button only when their
     * strings are non-empty. Its buttons run no code of their own, so a tap just closes the
     * dialog, as AlertDialog buttons do by default.
     */
    private void showNormalDialog(String title,String message,String positive,String negative) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if(title.length() > 0){
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        if(negative.length() > 0){
            normalDialog.setNegativeButton(negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        normalDialog.show();
    }

    /**
     * Same layout rules as showNormalDialog, but the positive button runs
     * quitcompetitiongroup_dismiss, which leaves the fight and closes the activity; the negative
     * button, when present, only closes the dialog.
     */
    private void showDialogforsuredismiss(String title,String message,String positive,String negative) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        if(title.length() > 0){
            normalDialog.setTitle(title);
        }
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitcompetitiongroup_dismiss();
                    }
                });
        if(negative.length() > 0){
            normalDialog.setNegativeButton(negative,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }
        normalDialog.show();
    }
}

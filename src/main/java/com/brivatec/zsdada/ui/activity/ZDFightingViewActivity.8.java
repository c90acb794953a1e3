package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.fragment.ZDFightQuestionFragment;
import com.brivatec.zsdada.ui.widget.ReadReceiptViewPager;

import java.util.ArrayList;
import java.util.List;

public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private RoundedImageView[] dotViews;
	public static ReadReceiptViewPager mFightingViewPager;
	private List<Fragment> mFragment = new ArrayList<Fragment>();
    private MyHandler handler;
    private int currentFightStatus = 0;
    private int selfdisputegoldstatus = 0;
    FrameLayout mactivityframelayout;
    private int timerindex;//答题界面的时间记号
    private int disputegoldtimeIndex;//付费界面的时间限制记号

    /**
     * The server call always settles 100: when gold is at least 100 it is paid directly. Otherwise
     * the shortfall is covered at 10 per unit of goldpaid, rounded up, and gold is trimmed so the
     * parts sum to exactly 100.
     */
    private void DisputePayAction(){
        // The cast truncates toward zero, so "73.9" counts as 73. A null or non-numeric gold
        // string makes parseDouble throw.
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
            Integer goldpaid = 0;
            Integer goldneedadd = 0;
            // Shortfall already a multiple of 10: gold 80 gives shortfall 20, goldpaid 2,
            // goldneedadd 0, so 80 gold is sent.
            if ((100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) % 10 == 0){
                goldpaid =  (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) / 10;
            }
            else {
                Integer knowledgepaid = 0;
                // Shortfall not a multiple of 10: gold 73 gives shortfall 27, remainder 7,
                // goldpaid 20/10+1 = 3 and goldneedadd 3. The 70 gold sent plus 3*10 makes 100.
                Integer remainder = (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold())) % 10;
                knowledgepaid = (100 - (int )Double.parseDouble(App.getZDuserinfo().getGold()) - remainder) / 10 + 1;
                goldneedadd = 10 - remainder;
                goldpaid =  knowledgepaid;
            }
            // Last argument is the gold kept in the settlement, always gold minus goldneedadd.
            SealUserInfoManager.getInstance().AssetDisputeLockResult("" + App.getZDuserinfo().getCurrentFid(), "" + App.getZDuserinfo().getUserid(),"" + goldpaid,"" + ((int )Double.parseDouble(App.getZDuserinfo().getGold()) - goldneedadd),new SealUserInfoManager.ResultCallback<ServerTimeResponse>(){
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
                    // Status 10 is the only result that re-runs judgement and then ends the fight
                    // after a delay. Any other status ends it at once without an update.
                    if (response.getResult().getStatus() != 10){
                        fighttingEndNoupdateforDisputeUseWith_WinnerID(winneruserid);
                    }else {
                        firstJudgementToEditQuestionData();
                        // Local handler shadowing the field, bound to the looper of the thread
                        // running this callback. The end call fires 2000 ms after
                        // firstJudgementToEditQuestionData.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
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
                    // This must be compared before setLevel below overwrites the cached level. The
                    // dialog shows only when the server level is numerically lower than the cached
                    // one.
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


    private void showSuccessViewWithSuccessUserIDandZSBnum(int userid, int ZSBnum){
        LayoutInflater inflater = LayoutInflater.from(this);
        View SuccessView = inflater.inflate(R.layout.fragment_zdfight_showwinner, null);
        RoundedImageView leftimage = (RoundedImageView)SuccessView.findViewById(R.id.personleftimage);
        RoundedImageView rightimage = (RoundedImageView)SuccessView.findViewById(R.id.personrightimage);
        TextView mynametext = (TextView)SuccessView.findViewById(R.id.mynametext);
        TextView othernametext = (TextView)SuccessView.findViewById(R.id.othernametext);
        TextView showtext = (TextView)SuccessView.findViewById(R.id.showtext);
        TextView zsntext = (TextView)SuccessView.findViewById(R.id.zsntext);
        // An empty avatar string falls back to the default icon. A null one would throw here.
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
        // getOtherID must parse as an int, or this throws.
        othernametext.setText(App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()), App.getZDuserinfo().getOtherNick()));

        // The own id is checked first, so only a non-matching id can be read as a draw (-10000) or
        // a loss.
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
        // The result view is added on top of the frame layout, and earlier views are not removed.
        mactivityframelayout.addView(SuccessView);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("onPageSelected", "position" + position);
        mFightingViewPager.requestLayout();
        // Exactly one dot is highlighted, the one at the selected page. A position past
        // dotViews.length leaves all dots gray.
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

    private void showNormalDialog(){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("对方请求结束本次切磋");
        normalDialog.setPositiveButton("同意",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.getZDQieCuoTask().agreeforfinish();
                    // Starts at 1 because index 0 is not a question fragment. Every fragment from
                    // index 1 must be a ZDFightQuestionFragment or the cast throws.
                    for (int i = 1; i < mFragment.size(); i++){
                        ZDFightQuestionFragment timerfragment = (ZDFightQuestionFragment)mFragment.get(i);
                        timerfragment.changeToJudgementStatus();
                    }
                    ReachTheLimitChangeFirstFragmentText();
                    // 2 marks the judgement stage of the fight.
                    currentFightStatus = 2;
                    // With only the first fragment there are no answers to judge, so the judgement
                    // stage starts directly and both timers are torn down.
                    if (mFragment.size() == 1){
                        changeToJudgementStage();
                        destroyTimer();
                        destroyTimertask();
                    }else {
                        handleInterfaceWithSelectIndex(mFightingViewPager.getCurrentItem());
                        showNormalDialog("判断阶段","进入判断胜负阶段，请对所有回答作出自己的判断，知识大大将根据双方判断中一致的结果计算胜负。","开始判断","");
                        // The judging time budget scales with the number of questions. With 2 per
                        // topic and 4 fragments (3 questions) it is 2*60*3 = 360.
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
    private void showNormalDialog(String title, String message,String positive, String negative){
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        // An empty title omits the title, and an empty negative label omits that button. Both
        // buttons only dismiss the dialog.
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
                        // An index of 10 or more counts as still inside the payment window. Below
                        // that the tap is handled as a payment timeout.
                        if (disputegoldtimeIndex >= 10){
                            wechatPayAction();
                        }else {
                            LoadDialog.show(ZDFightingViewActivity.this,"由于支付超时，支付失败，正在计算结果，请稍后");
                            // The peer is told about the refusal and the local status set to 2
                            // before diputegoldconfirm runs, for both the timeout and the decline
                            // path.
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
                            // Declining to top up is handled the same as a timeout, only the
                            // loading message differs.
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

	
}

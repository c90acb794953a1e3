package com.brivatec.zsdada.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.FightgambleResponse;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.wheelpicker.adapter.NumericWheelAdapter;
import com.brivatec.zsdada.wheelpicker.widget.WheelView;

/**
 * Screen for a running fight between the current user and an opponent, with a betting overlay
 * placed over mactivityframelayout.
 */
public class ZDFightingViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    private TranslateAnimation sendanimation;
    private TranslateAnimation reciveanimation;

    private TextView selfsendview;
    private TextView othersendview;

    /**
     * This stays 0 until an avatar is tapped, and it holds the id of the user being bet on.
     */
    private int selectyazhuuserid = 0;
    private int yazhuKnowledgeValue = 0;
    private int yazhuGlodValue = 0;
    private WheelView jinbiwheel;
    private WheelView zhishiwheel;

    FrameLayout mactivityframelayout;
    /**
     * Builds the betting overlay. The user taps one of two avatars to pick a side, picks a
     * knowledge stake and a gold stake on the wheels, then submits.
     */
    private void VisitorshowYaZhuView() {
        final View YaZhuView = LayoutInflater.from(this).inflate(R.layout.activity_zdfight_yazhuview, null);

        RoundedImageView leftimage = (RoundedImageView)YaZhuView.findViewById(R.id.personleftimage);
        RoundedImageView rightimage = (RoundedImageView)YaZhuView.findViewById(R.id.personrightimage);

        Button cancelbutton = (Button) YaZhuView.findViewById(R.id.cancel);
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and close only remove the overlay. No request is sent, and any side
                // already chosen stays in selectyazhuuserid.
                mactivityframelayout.removeView(YaZhuView);
            }
        });

        RoundedImageView closebutton = (RoundedImageView) YaZhuView.findViewById(R.id.closebtn);
        closebutton.setClickable(true);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mactivityframelayout.removeView(YaZhuView);
            }
        });

        Button setbutton = (Button) YaZhuView.findViewById(R.id.set);
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels start at 0, so the selected item index is the stake itself. Both
                // stakes above 0 use the combined request, then knowledge only, then gold only.
                // Both at 0 sends nothing and shows a toast.
                if(zhishiwheel.getCurrentItem() > 0 && jinbiwheel.getCurrentItem() > 0){
                    SealUserInfoManager.getInstance().usergambleResult(""+ App.getZDuserinfo().getCurrentFid(), ""+ App.getZDuserinfo().getUserid(), ""+selectyazhuuserid, ""+zhishiwheel.getCurrentItem(), ""+jinbiwheel.getCurrentItem(), new SealUserInfoManager.ResultCallback<FightgambleResponse>() {
                        @Override
                        public void onSuccess(FightgambleResponse fightgambleResponse) {
                            if (fightgambleResponse.getStatus() == 1) {
                                Toast.makeText(ZDFightingViewActivity.this, "押注成功", Toast.LENGTH_SHORT).show();
                                // Stakes are recorded only when the server returns status 1, and
                                // they are read from the wheels when the reply arrives. Any other
                                // status, or onError, leaves the overlay open and the recorded
                                // stakes unchanged.
                                yazhuKnowledgeValue = zhishiwheel.getCurrentItem();
                                yazhuGlodValue = jinbiwheel.getCurrentItem();
                                mactivityframelayout.removeView(YaZhuView);
                                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),"ZSDD_90",null);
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

        // An empty avatar URL falls back to the default icon. The length() call requires a
        // non-null string.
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

        final TextView mynametext = (TextView)YaZhuView.findViewById(R.id.mynametext);
        mynametext.setText(App.nonullusernickname());

        final TextView othernametext = (TextView)YaZhuView.findViewById(R.id.othernametext);
        // The opponent id is parsed as an int, so a non-numeric id throws before the overlay is
        // shown.
        othernametext.setText(App.nonullusernickname(Integer.parseInt(App.getZDuserinfo().getOtherID()),App.getZDuserinfo().getOtherNick()));

        final TextView tishitext = (TextView)YaZhuView.findViewById(R.id.tishitext);

        final TextView yazhuxianzhitext = (TextView)YaZhuView.findViewById(R.id.yazhuxianzhitext);
        final LinearLayout yazhunum = (LinearLayout)YaZhuView.findViewById(R.id.yazhunum);
        zhishiwheel = (WheelView)YaZhuView.findViewById(R.id.zhishizhi);
        // The balance string is parsed as a double and truncated, e.g. "12.7" gives a wheel of
        // 0..12. A non-numeric string throws NumberFormatException here.
        int knowledgemax = (int) Double.parseDouble(App.getZDuserinfo().getKnowledge());
        if(knowledgemax > 0) {
            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(this, 0, knowledgemax, "%02d");
            numericWheelAdapter5.setLabel("");
            zhishiwheel.setViewAdapter(numericWheelAdapter5);
            zhishiwheel.setCyclic(false);
            // With a positive balance, a stake of 1 is preselected. When the balance is 0 or less,
            // the wheel holds only item 0, so that stake stays 0.
            zhishiwheel.setCurrentItem(1);
        }else{
            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(this, 0, 0, "%02d");
            numericWheelAdapter5.setLabel("");
            zhishiwheel.setViewAdapter(numericWheelAdapter5);
            zhishiwheel.setCyclic(false);
            zhishiwheel.setCurrentItem(0);
        }

        jinbiwheel = (WheelView)YaZhuView.findViewById(R.id.jinbizhi);
        int goldmax = (int) Double.parseDouble(App.getZDuserinfo().getGold());
        if(goldmax > 0) {
            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(this, 0, goldmax, "%02d");
            numericWheelAdapter5.setLabel("");
            jinbiwheel.setViewAdapter(numericWheelAdapter5);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(1);
        }else{
            NumericWheelAdapter numericWheelAdapter5 = new NumericWheelAdapter(this, 0, 0, "%02d");
            numericWheelAdapter5.setLabel("");
            jinbiwheel.setViewAdapter(numericWheelAdapter5);
            jinbiwheel.setCyclic(false);
            jinbiwheel.setCurrentItem(0);
        }


        // The stake controls stay hidden until one of the two avatars is tapped.
        yazhuxianzhitext.setVisibility(View.INVISIBLE);
        yazhunum.setVisibility(View.INVISIBLE);

        leftimage.setClickable(true);
        leftimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Horizontal shift that moves the tapped avatar toward the centre. For example, on
                // a 1080 px wide screen at density 3, Dp2Px(40) is 120.5, so xmove = 540 - 2.5 *
                // 120.5 = 238.75 px.
                float xmove = getScreenWidth(ZDFightingViewActivity.this) / 2.0f - 2.5f * Dp2Px(ZDFightingViewActivity.this,40.0f);
                ObjectAnimator animator1 = new ObjectAnimator();
                animator1 = ObjectAnimator.ofFloat(leftimage, "translationX",
                        0, xmove);
                ObjectAnimator animator2 = new ObjectAnimator();
                animator2 = ObjectAnimator.ofFloat(leftimage, "translationY",
                        0, 0);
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

                // Disabling the chosen avatar and enabling the other lets the user switch sides
                // but not re-pick the same one. Each animation starts again from 0 rather than
                // from the current position.
                leftimage.setClickable(false);
                rightimage.setClickable(true);

                mynametext.setVisibility(View.INVISIBLE);
                othernametext.setVisibility(View.INVISIBLE);
                tishitext.setText("我押注 "+App.nonullusernickname()+" 赢");

                yazhunum.setVisibility(View.VISIBLE);

                // The bet is placed on the current user.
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

                // The bet is placed on the opponent. getOtherID() must hold a decimal integer, or
                // parseInt throws.
                selectyazhuuserid = Integer.parseInt(App.getZDuserinfo().getOtherID());
            }
        });

            // The overlay is added on top of the activity's frame. Cancel, close and a successful
            // bet are the only paths that remove it.
            mactivityframelayout.addView(YaZhuView);
    }

    /**
     * Width in pixels of the default display, including on the reported orientation.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * The 0.5 rounding offset stays in the float result. For example, 40 dp at density 2 returns
     * 80.5, not 80.
     */
    public static float Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * The timers are stopped before the shared fight state is reset and the main screen started,
     * so no timer callback runs against the cleared fid or status. The dialog is dismissed before
     * finish().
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
        // Status, fight id and opponent id are all reset to 0 in the shared user info.
        App.getZDuserinfo().setSelfcurrentstatus(0);
        App.getZDuserinfo().setCurrentFid(0);
        App.getZDuserinfo().setCurrentFightuserid(0);
        startActivity(new Intent(ZDFightingViewActivity.this, MainActivity.class));
        ZDFightingViewActivity.this.finish();
    }

    /**
     * Slides the own view left by its own width and the other view right by its own width, both
     * after offsetanimation ms. fillAfter keeps each view off-position until its return animation
     * runs. The return starts on end, waits 2000 ms and takes 400 ms. For example, with an offset
     * of 500 each view is back home at 500 + 400 + 2000 + 400 = 3300 ms.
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
                // This local shadows the field, so the field keeps referring to the outgoing
                // animation.
                TranslateAnimation sendanimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                sendanimation.setDuration(400);
                sendanimation.setInterpolator(new DecelerateInterpolator());
                sendanimation.setFillAfter(true);
                // Hold time before the view slides back. It is counted from the end of the
                // outgoing slide, not from the start of the whole sequence.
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
                // This local also shadows the field of the same name, which still points at the
                // outgoing animation.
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
}

/*
 * Shows one question card of a two-player quiz round: a question panel, plus a preset-answer panel
 * and an answer panel stacked in one frame that can flip, and a bottom bar of buttons driven by an
 * integer status. onCreateView builds the panels from the serialized model, fills them through
 * setviewmodel and configures the bottom bar through setquestionbottomviewbutton. Each panel has a
 * picture grid; a picked picture is uploaded to Qiniu, and its local path, status code, upload key
 * and final URL are tracked in that panel's ViewHolder. When a question or answer is sent, the
 * uploaded URLs are joined with "//??//", stored through SealUserInfoManager and relayed as a Rong
 * CommandMessage. Judgement taps write codes into the model and call back into the host, which
 * getActivity() is cast to as ZDFightingViewActivity, so the fragment only works inside that
 * activity.
 */
package com.brivatec.zsdada.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jrmf360.rylib.wallet.JrmfWalletClient;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.AddTopicResponse;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.QiNiuUploadTokenResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.server.utils.json.JsonMananger;
import com.brivatec.zsdada.ui.activity.MainActivity;
import com.brivatec.zsdada.ui.activity.ZDFightingViewActivity;
import com.brivatec.zsdada.ui.picturepic.GridViewAdapter;
import com.brivatec.zsdada.ui.picturepic.PickPictureConstant;
import com.brivatec.zsdada.ui.picturepic.PictureSelectorConfig;
import com.brivatec.zsdada.ui.picturepic.PlusImageActivity;
import com.brivatec.zsdada.ui.picturepic.SerializableMap;
import com.brivatec.zsdada.ui.picturepic.SerializableQiniuMap;

import io.rong.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZDFightQuestionFragment extends Fragment {
    /**
     * Argument key for the question payload; the model factory stores a ZDFightQuestionBodyModel
     * under it, and onCreateView reads it back with getSerializable.
     */
    private static final String ARG_QUESTION_BODY = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Card state shared with the host: onCreateView resets its judge codes, setviewmodel (status
     * 5) and the answer send callback copy answer fields into it, and
     * judgementButtonDidClickWithjudge writes the verdict codes.
     */
    public ZDFightQuestionBodyModel mzdfightquestionmodel;
    private String mParam2;
    private FrameLayout questionlayout_question;
    private FrameLayout questionlayout_result_answer;
    private LinearLayout fragment_fight;
    /**
     * Bottom button bar; its tag holds the QuestionBottomViewHolder, which every bottom-bar method
     * reads back with getTag, so addquestionbottomview must run before any of them.
     */
    public View bottom_questionvew;
    /**
     * One holder per panel; answer_viewhodler is only filled when the card is built with a status
     * other than 1, so code that reads it assumes such a card.
     */
    private ViewHolder question_viewholder;
    private ViewHolder answer_viewhodler;
    private ViewHolder result_viewholder;
    private View fragment_question;
    private View fragment_answer;
    private View fragment_result;
    private TextView ShadetextView;
    /**
     * Created at the end of onCreateView and used by sendImageToQN for every picture upload.
     */
    private UploadManager uploadManager;
    /**
     * Flip animations, loaded by setAnimators only for cards that have an answer panel; flipCard
     * retargets and restarts them on each flip.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    /**
     * Starts empty; refreshAdapter asks for a token while it is empty and uploads directly once
     * getQNToken has stored one.
     */
    private String QiNiuToken = "";
    private OnFragmentInteractionListener mListener;
    /**
     * Set true by every judgement button tap and reset to false when the bar enters status 9, so
     * after that a fresh tap is needed to set it again.
     */
    public boolean hasJudgement = false;
    // 判断当前为回答视图还是结果视图,true为结果视图
    private boolean mIsShowBack, mhasshowshadeview;

    //判断当前操作是哪个view holder
    private ViewHolder current_select_viewholder;
    /**
     * Running counter appended to each upload key; it grows by one for every accepted picture on
     * any panel of this card, so pictures uploaded from the same card get distinct keys.
     */
    private int locationImageNum = 0;
    /**
     * Grid cell that was tapped to open the picker; sendImageToQN shows upload progress on this
     * cell's holder for every picture of that pick.
     */
    private View current_select_GridItemView;


    /**
     * Fragments are re-created by the framework through this no-argument constructor, with their
     * state coming back only through the arguments bundle.
     */
    public ZDFightQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZDFightQuestionFragment.
     */
    public static ZDFightQuestionFragment newInstance(String param1, String param2) {
        // Stores both strings as-is; only the model-based factory stores what onCreateView reads
        // back as a ZDFightQuestionBodyModel.
        ZDFightQuestionFragment fragment = new ZDFightQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static ZDFightQuestionFragment newInstance(String param1) {
        ZDFightQuestionFragment fragment = new ZDFightQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The factory that matches onCreateView: the model is put in as a Serializable and cast back
     * there, so the card sees a deserialized copy rather than the caller's object.
     */
    public static ZDFightQuestionFragment newInstance(ZDFightQuestionBodyModel questionBody) {

        ZDFightQuestionFragment fragment = new ZDFightQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_BODY, questionBody);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the card: finds the three containers, creates the three holders, adds the panels for
     * the model's status, fills them, then builds the bottom bar and the upload manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View questionlayout = inflater.inflate(R.layout.fragment_zdfight_question, container, false);
        fragment_fight = questionlayout.findViewById(R.id.fragment_zdfight);
        Log.e(toString(), "xxx######################1");
        questionlayout_question = questionlayout.findViewById(R.id.fragment_zdfight_framelayout_q);
        Log.e(toString(), "xxx######################2");
        questionlayout_result_answer = questionlayout.findViewById(R.id.fragment_zdfight_framelayout_r_a);
        Log.e(toString(), "xxx######################3");

        // The arguments must carry a ZDFightQuestionBodyModel under ARG_QUESTION_BODY, as
        // newInstance(ZDFightQuestionBodyModel) stores it. The model is used unconditionally
        // below.
        if (getArguments() != null) {
            mzdfightquestionmodel = (ZDFightQuestionBodyModel) getArguments().getSerializable(ARG_QUESTION_BODY);
            question_viewholder = new ViewHolder();
            answer_viewhodler = new ViewHolder();
            result_viewholder = new ViewHolder();
            // Status 1 is the asking card, so it gets only the question and preset-answer panels;
            // every other status also adds the answer panel and its flip support.
            if (mzdfightquestionmodel.getViewStatus() == 1) {
                addquestionview();
                addresultview();
            } else {
                addquestionview();
                addresultview();
                // The answer panel is added after the result panel into the same frame, so it
                // starts on top and is what the player sees before any flip.
                addanswerview();
                setAnimators();
                // Must follow addanswerview because it sets the camera distance on
                // fragment_answer, which exists only after that call.
                setCameraDistance();
            }   //提问时只添加赛题和预置答案视图，其余状态添加所有视图
        }

        // Defaults for the verdict codes: 0 for the asker and 2 for the answerer;
        // judgementButtonDidClickWithjudge later replaces them with 4 or 1 and with 1 or 3.
        mzdfightquestionmodel.setTopicjudge(0);
        mzdfightquestionmodel.setAnswererjudge(2);
        // Needs the panels built and tagged first, because it reads each panel's holder back with
        // getTag.
        setviewmodel(mzdfightquestionmodel);
        // The bar is appended to fragment_fight after the panel frames, so it sits below them;
        // setquestionbottomviewbutton then depends on the tag this call sets.
        addquestionbottomview();
        setquestionbottomviewbutton(mzdfightquestionmodel.getViewStatus());
        uploadManager = new UploadManager(SealUserInfoManager.qiniuConfiguration());
        return questionlayout;

    }

    /**
     * Inflates the shared subview layout into the question frame, records its widgets in
     * question_viewholder and wires its picture grid.
     */
    public void addquestionview() {
        fragment_question = LayoutInflater.from(getActivity()).inflate(R.layout.fight_question_subview, null);
        question_viewholder.fightquestionsubview_layoutview = fragment_question.findViewById(R.id.question_layout_view);
        question_viewholder.fightquestionsubview_layoutview_layout = fragment_question.findViewById(R.id.question_layout_view_layout);
        question_viewholder.fightquestionsubview_questiontextview = fragment_question.findViewById(R.id.question_textview);
        question_viewholder.fightquestionsubview_layoutimageview = fragment_question.findViewById(R.id.question_layout_imageview);
        question_viewholder.fightquestionsubview_gridview = fragment_question.findViewById(R.id.question_gridView);
        // The adapter receives the holder's own mPicList, so adding to or clearing that list and
        // then calling notifyDataSetChanged updates the grid; the list must never be replaced by a
        // new one.
        question_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(), question_viewholder.mPicList,this );
        question_viewholder.fightquestionsubview_gridview.setAdapter(question_viewholder.mGridViewAddImgAdapter);
        // Read-only panels open the viewer for any cell; editable panels treat the last child as
        // the add cell, which opens the picker for the remaining slots, or the viewer once the cap
        // is reached (with two pictures, the picker allows the cap minus two).
        question_viewholder.fightquestionsubview_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before anything is launched, because the picker and viewer results and
                // the upload callbacks all read these two fields to find their panel and cell.
                current_select_viewholder = question_viewholder;
                current_select_GridItemView = view;
                if (!question_viewholder.fragmentiscanedit) {
                    viewPluImg(position, question_viewholder.mPicList);
                } else if (position == parent.getChildCount() - 1) {
                    if (question_viewholder.mPicList.size() == PickPictureConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position, question_viewholder.mPicList);
                    } else {
                        selectPic(PickPictureConstant.MAX_SELECT_PIC_NUM - question_viewholder.mPicList.size());
                    }
                } else {
                    viewPluImg(position, question_viewholder.mPicList);
                }


            }
        });
        question_viewholder.fightquestionsubview_shuiyinimageview = fragment_question.findViewById(R.id.shuiyin_imageview);
        // The verdict watermark stays hidden until a judgement is made on the answer panel.
        question_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);
        // The tag carries the holder so that setviewmodel and iscanedit can reach the panel's
        // widgets from the view alone.
        fragment_question.setTag(question_viewholder);
        Log.e(toString(), "addquestionview");

        questionlayout_question.addView(fragment_question);
    }

    /**
     * Same layout and grid wiring as the question panel, but for the preset answer, placed in the
     * frame it shares with the answer panel.
     */
    public void addresultview() {
        fragment_result = LayoutInflater.from(getActivity()).inflate(R.layout.fight_question_subview, null);
        result_viewholder.fightquestionsubview_layoutview = fragment_result.findViewById(R.id.question_layout_view);
        result_viewholder.fightquestionsubview_layoutview_layout = fragment_result.findViewById(R.id.question_layout_view_layout);
        result_viewholder.fightquestionsubview_questiontextview = fragment_result.findViewById(R.id.question_textview);
        result_viewholder.fightquestionsubview_layoutimageview = fragment_result.findViewById(R.id.question_layout_imageview);
        result_viewholder.fightquestionsubview_gridview = fragment_result.findViewById(R.id.question_gridView);
        result_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(), result_viewholder.mPicList,this);
        result_viewholder.fightquestionsubview_gridview.setAdapter(result_viewholder.mGridViewAddImgAdapter);
        result_viewholder.fightquestionsubview_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                current_select_viewholder = result_viewholder;
                current_select_GridItemView = view;
                if (!result_viewholder.fragmentiscanedit) {
                    viewPluImg(position, result_viewholder.mPicList);
                } else if (position == parent.getChildCount() - 1) {
                    if (result_viewholder.mPicList.size() == PickPictureConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position, result_viewholder.mPicList);
                    } else {
                        selectPic(PickPictureConstant.MAX_SELECT_PIC_NUM - result_viewholder.mPicList.size());
                    }
                } else {
                    viewPluImg(position, result_viewholder.mPicList);
                }
            }
        });
        result_viewholder.fightquestionsubview_shuiyinimageview = fragment_result.findViewById(R.id.shuiyin_imageview);
        result_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);
        // Hint for the asker's preset answer; setviewmodel replaces the text on cards that only
        // display it.
        result_viewholder.fightquestionsubview_questiontextview.setHint("#可输入你的预置答案#");
        fragment_result.setTag(result_viewholder);
        questionlayout_result_answer.addView(fragment_result);
    }

    /**
     * Builds the answerer's panel in the shared frame; its watermark is the one the judgement
     * buttons change.
     */
    public void addanswerview() {
        fragment_answer = LayoutInflater.from(getActivity()).inflate(R.layout.fight_question_subview, null);
        answer_viewhodler.fightquestionsubview_layoutview = fragment_answer.findViewById(R.id.question_layout_view);
        answer_viewhodler.fightquestionsubview_layoutview_layout = fragment_answer.findViewById(R.id.question_layout_view_layout);
        answer_viewhodler.fightquestionsubview_questiontextview = fragment_answer.findViewById(R.id.question_textview);
        answer_viewhodler.fightquestionsubview_layoutimageview = fragment_answer.findViewById(R.id.question_layout_imageview);
        answer_viewhodler.fightquestionsubview_gridview = fragment_answer.findViewById(R.id.question_gridView);
        answer_viewhodler.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(), answer_viewhodler.mPicList,this);
        answer_viewhodler.fightquestionsubview_gridview.setAdapter(answer_viewhodler.mGridViewAddImgAdapter);
        answer_viewhodler.fightquestionsubview_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                current_select_viewholder = answer_viewhodler;
                current_select_GridItemView = view;
                if (!answer_viewhodler.fragmentiscanedit) {
                    viewPluImg(position, answer_viewhodler.mPicList);
                } else if (position == parent.getChildCount() - 1) {
                    if (answer_viewhodler.mPicList.size() == PickPictureConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position, answer_viewhodler.mPicList);
                    } else {
                        selectPic(PickPictureConstant.MAX_SELECT_PIC_NUM - answer_viewhodler.mPicList.size());
                    }
                } else {
                    viewPluImg(position, answer_viewhodler.mPicList);
                }
            }
        });
        answer_viewhodler.fightquestionsubview_shuiyinimageview = fragment_answer.findViewById(R.id.shuiyin_imageview);
        answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);
        // Placeholder hint; setviewmodel sets the real prompt for each status.
        answer_viewhodler.fightquestionsubview_questiontextview.setHint("##");
        fragment_answer.setTag(answer_viewhodler);
        questionlayout_result_answer.addView(fragment_answer);
    }

    /**
     * Builds the bar with four buttons; the listeners reach the holder through the final local,
     * while other methods get it from the tag set below.
     */
    public void addquestionbottomview() {
        final QuestionBottomViewHolder mquestionbottomviewHolder = new QuestionBottomViewHolder();
        bottom_questionvew = LayoutInflater.from(getActivity()).inflate(R.layout.fight_question_bottom, null);
        mquestionbottomviewHolder.questionbottom_question = bottom_questionvew.findViewById(R.id.button_question);
        mquestionbottomviewHolder.questionbottom_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QAButtonDidClick();
            }
        });
        mquestionbottomviewHolder.questionbottom_judge_right = bottom_questionvew.findViewById(R.id.button_judge_right);
        mquestionbottomviewHolder.questionbottom_judge_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button has two roles chosen by its label: with the change label set by
                // status 9 it flips the existing verdict, otherwise it records a first "correct"
                // verdict.
                Button button = (Button) v;
                if (button.getText().equals("更改判断")) {
                    hasJudgement = true;
                    answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.VISIBLE);
                    // The watermark is identified by comparing drawable constant states; for
                    // example, othersuccessicon becomes otherfaildicon and is recorded as wrong,
                    // while myself-fail or any unmatched drawable falls to the last branch and
                    // becomes myselfsuccessicon.
                    Drawable.ConstantState shownState = answer_viewhodler.fightquestionsubview_shuiyinimageview.getDrawable().getCurrent().getConstantState();
                    Drawable.ConstantState otherSuccessState = getResources().getDrawable(R.drawable.othersuccessicon).getConstantState();
                    Drawable.ConstantState myselfSuccessState = getResources().getDrawable(R.drawable.myselfsuccessicon).getConstantState();
                    Drawable.ConstantState otherFailState = getResources().getDrawable(R.drawable.otherfaildicon).getConstantState();
                    if (shownState.equals(otherSuccessState)) {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.otherfaildicon);
                        judgementButtonDidClickWithjudge(false, false);
                    } else if (shownState.equals(myselfSuccessState)) {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.myselffaildicon);
                        judgementButtonDidClickWithjudge(false, false);
                    } else if (shownState.equals(otherFailState)) {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.othersuccessicon);
                        judgementButtonDidClickWithjudge(true, false);
                    } else {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.myselfsuccessicon);
                        judgementButtonDidClickWithjudge(true, false);
                    }
                    ((ZDFightingViewActivity) getActivity()).judgeAllQuestionHaveJudgement();
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_CHANGE_JUDGEMENT, null);
                } else {
                    // First verdict: on the player's own question the "other" icons are used,
                    // since the opponent's answer is judged, otherwise the "myself" icons.
                    hasJudgement = true;
                    answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.VISIBLE);
                    if (mzdfightquestionmodel.isIsmyquestion()) {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.othersuccessicon);
                    } else {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.myselfsuccessicon);
                    }
                    judgementButtonDidClickWithjudge(true, true);
                    ((ZDFightingViewActivity) getActivity()).judgeAllQuestionHaveJudgement();
                }


            }
        });
        mquestionbottomviewHolder.questionbottom_judge_wrong = bottom_questionvew.findViewById(R.id.button_judge_wrong);
        mquestionbottomviewHolder.questionbottom_judge_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                // The "keep verdict" label leaves the watermark and model codes untouched and only
                // marks the card judged; any other label records a first "wrong" verdict.
                if (button.getText().equals("维持原判")) {
                    hasJudgement = true;
                    ((ZDFightingViewActivity) getActivity()).judgeAllQuestionHaveJudgement();
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_NO_CHANGE_JUDGEMENT, null);
                } else {
                    hasJudgement = true;
                    answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.VISIBLE);
                    if (mzdfightquestionmodel.isIsmyquestion()) {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.otherfaildicon);
                    } else {
                        answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.myselffaildicon);
                    }
                    judgementButtonDidClickWithjudge(false, true);
                    ((ZDFightingViewActivity) getActivity()).judgeAllQuestionHaveJudgement();
                }


            }
        });
        mquestionbottomviewHolder.questionbottom_submit = bottom_questionvew.findViewById(R.id.button_submit);
        // The tag is set before the submit listener is attached; all later bar methods depend on
        // it.
        bottom_questionvew.setTag(mquestionbottomviewHolder);
        mquestionbottomviewHolder.questionbottom_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZDFightingViewActivity) getActivity()).sendJudgementToVCButtonDidClick();

            }
        });
        fragment_fight.addView(bottom_questionvew);
    }

    /**
     * Maps a status to the bar: 1 ask, 2 answer, 3 waiting for the opponent, 4 own answer sent, 5
     * opponent answered, 6 judging, 7 submit shown, 8 submitted, 9 changing a verdict; any other
     * value changes nothing.
     */
    public void setquestionbottomviewbutton(int status) {
        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();

        if (status == 1) {

            mquestionbottomviewHolder.questionbottom_question.setText("提问");
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);
        } else if (status == 2) {
            mquestionbottomviewHolder.questionbottom_question.setText("回答");
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);

        } else if (status == 3) {
            mquestionbottomviewHolder.questionbottom_question.setText("等待对方回答");
            // Disabled and greyed out; only the send callbacks set the ask/answer button clickable
            // again with the red background.
            mquestionbottomviewHolder.questionbottom_question.setClickable(false);
            mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.GRAY);
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);
        } else if (status == 4) {
            mquestionbottomviewHolder.questionbottom_question.setText("自己已回答");
            mquestionbottomviewHolder.questionbottom_question.setClickable(false);
            mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.GRAY);
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);


        } else if (status == 5) {
            // Only the label changes here; visibility and clickability remain as an earlier status
            // left them.
            mquestionbottomviewHolder.questionbottom_question.setText("对方已回答");
        } else if (status == 6) {
            mquestionbottomviewHolder.questionbottom_question.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.VISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.VISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);
            // Labels depend on whose question it is: the asker judges the opponent's answer, the
            // answerer judges their own.
            if (mzdfightquestionmodel.isIsmyquestion()) {
                mquestionbottomviewHolder.questionbottom_judge_right.setText("对方回答正确");
                mquestionbottomviewHolder.questionbottom_judge_wrong.setText("对方回答错误");
            } else {
                mquestionbottomviewHolder.questionbottom_judge_right.setText("自己回答正确");
                mquestionbottomviewHolder.questionbottom_judge_wrong.setText("自己回答错误");
            }

        } else if (status == 7) {
            mquestionbottomviewHolder.questionbottom_question.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            // Status 7 is the only place that makes submit clickable; statuses 8 and 9 set it
            // unclickable again.
            mquestionbottomviewHolder.questionbottom_submit.setClickable(true);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.VISIBLE);
        } else if (status == 8) {
            mquestionbottomviewHolder.questionbottom_question.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.INVISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.VISIBLE);
            mquestionbottomviewHolder.questionbottom_submit.setClickable(false);
            mquestionbottomviewHolder.questionbottom_submit.setBackgroundColor(Color.GRAY);
            mquestionbottomviewHolder.questionbottom_submit.setText("判断结果已经提交，请稍等");
            MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_SEND_JUDGEMENT_RESULT, null);
        } else if (status == 9) {//选择更改判断
            mquestionbottomviewHolder.questionbottom_question.setVisibility(View.INVISIBLE);
            // If the answer watermark still shows visitshuiyinicon_c, no verdict has been given,
            // so only the first-verdict labels are set and the buttons' visibility is left as
            // before; otherwise the change and keep options are shown.
            Drawable.ConstantState shownState = answer_viewhodler.fightquestionsubview_shuiyinimageview.getDrawable().getCurrent().getConstantState();
            Drawable.ConstantState visitShuiyinState = getResources().getDrawable(R.drawable.visitshuiyinicon_c).getConstantState();

            if (shownState.equals(visitShuiyinState)) {
                if (mzdfightquestionmodel.isIsmyquestion()) {
                    mquestionbottomviewHolder.questionbottom_judge_right.setText("对方回答正确");
                    mquestionbottomviewHolder.questionbottom_judge_wrong.setText("对方回答错误");
                } else {
                    mquestionbottomviewHolder.questionbottom_judge_right.setText("自己回答正确");
                    mquestionbottomviewHolder.questionbottom_judge_wrong.setText("自己回答错误");
                }
            } else {
                mquestionbottomviewHolder.questionbottom_judge_right.setText("更改判断");
                mquestionbottomviewHolder.questionbottom_judge_right.setVisibility(View.VISIBLE);
                mquestionbottomviewHolder.questionbottom_judge_wrong.setText("维持原判");
                mquestionbottomviewHolder.questionbottom_judge_wrong.setVisibility(View.VISIBLE);
            }
            mquestionbottomviewHolder.questionbottom_submit.setVisibility(View.INVISIBLE);
            // Submit is reset to hidden, unclickable, red and relabelled, so status 7 must be set
            // again before verdicts can be submitted.
            mquestionbottomviewHolder.questionbottom_submit.setClickable(false);
            mquestionbottomviewHolder.questionbottom_submit.setBackgroundColor(Color.parseColor("#ff0033"));
            mquestionbottomviewHolder.questionbottom_submit.setText("提交判断结果");
            hasJudgement = false;

        }
    }

    /**
     * Index 1 is the ask/answer button, 2 the right button, 3 the wrong button; any other value,
     * including 0, returns the submit button.
     */
    public int getquestionbottomviewbuttonVisibility(int buttonindex) {
        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
        if (buttonindex == 1) {
            return mquestionbottomviewHolder.questionbottom_question.getVisibility();
        } else if (buttonindex == 2) {
            return mquestionbottomviewHolder.questionbottom_judge_right.getVisibility();
        } else if (buttonindex == 3) {
            return mquestionbottomviewHolder.questionbottom_judge_wrong.getVisibility();
        } else {
            return mquestionbottomviewHolder.questionbottom_submit.getVisibility();
        }

    }

    /**
     * Uses the same index mapping as the visibility getter; the host can read labels such as the
     * change-verdict text this way.
     */
    public String getquestionbottomviewbuttonText(int buttonindex) {
        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
        if (buttonindex == 1) {
            return mquestionbottomviewHolder.questionbottom_question.getText().toString();
        } else if (buttonindex == 2) {
            return mquestionbottomviewHolder.questionbottom_judge_right.getText().toString();
        } else if (buttonindex == 3) {
            return mquestionbottomviewHolder.questionbottom_judge_wrong.getText().toString();
        } else {
            return mquestionbottomviewHolder.questionbottom_submit.getText().toString();
        }

    }


    /**
     * Fills the panels for the model's status; statuses 1 and 4 leave them untouched, 2 and 3 show
     * a received or own question, and 5 shows a received answer.
     */
    public void setviewmodel(ZDFightQuestionBodyModel questionModel) {
        if (questionModel.getViewStatus() == 1) {

        } else if (questionModel.getViewStatus() == 2) {
            //vc=new，投递
            ViewHolder mquestionviewHolder_question = (ViewHolder) fragment_question.getTag();
            // An empty topic means a picture-only question, so a hint is shown instead of text.
            if(questionModel.getTopic().length()>0){
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setText(questionModel.getTopic());
            }else {
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setHint("对方使用图片提问");
            }
            iscanedit(fragment_question, false);
            if (questionModel.getTopicpicture().length() > 0) {
                // The picture field is joined with "//??//" when it is sent, so here it is split on
                // that (a "-" inside a URL stays). For example, "a.jpg//??//b.jpg" becomes ["a.jpg",
                // "b.jpg"]. The same unpacking is repeated for every picture field below.
                String []imagearr = questionModel.getTopicpicture().split("//\\?\\?//");
                for(int i=0;i<imagearr.length;i++){
                    mquestionviewHolder_question.mPicList.add(imagearr[i]);
                    // Switches the grid adapter to read-only mode and redraws after each added
                    // picture; the grid shows the remote URLs stored in mPicList.
                    mquestionviewHolder_question.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                // With no question pictures the picture area is GONE and frees its space, while
                // the result panel below uses INVISIBLE and keeps its size.
                mquestionviewHolder_question.fightquestionsubview_layoutimageview.setVisibility(View.GONE);
            }

            ViewHolder mquestionviewHolder_result = (ViewHolder) fragment_result.getTag();
            // Result text priority: the preset text if any; else a "no preset answer" notice when
            // there are no pictures either; else a "preset answer is a picture" notice.
            if(questionModel.getResult().length()>0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText(questionModel.getResult());
            }else if(questionModel.getResultpicture().length() == 0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("对方没有设置预置答案");
            }else {
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("对方使用图片作为预置答案");
            }
            iscanedit(fragment_result, false);
            if (questionModel.getResultpicture().length() > 0) {
                String []imagearr = questionModel.getResultpicture().split("//\\?\\?//");
                for(int i=0;i<imagearr.length;i++){
                    mquestionviewHolder_result.mPicList.add(imagearr[i]);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                mquestionviewHolder_result.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }
            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            // Status 2 is the answering side, so only the answer panel is editable and it gets the
            // answer prompt.
            mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("#请输入你的答案#");
            iscanedit(fragment_answer, true);
        } else if (questionModel.getViewStatus() == 3) {
            //vc=new，自己提问
            ViewHolder mquestionviewHolder_question = (ViewHolder) fragment_question.getTag();
            // Status 3 is the asker's own question; the same filling as status 2, but with
            // first-person notices and a locked, waiting answer panel.
            if(questionModel.getTopic().length()>0){
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setText(questionModel.getTopic());
            }else {
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setHint("你使用图片提问");
            }
            iscanedit(fragment_question, false);

            if (questionModel.getTopicpicture().length() > 0) {
                String []imagearr = questionModel.getTopicpicture().split("//\\?\\?//");
                for(int i=0;i<imagearr.length;i++){
                    mquestionviewHolder_question.mPicList.add(imagearr[i]);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                mquestionviewHolder_question.fightquestionsubview_layoutimageview.setVisibility(View.GONE);
            }



            ViewHolder mquestionviewHolder_result = (ViewHolder) fragment_result.getTag();

            if(questionModel.getResult().length()>0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText(questionModel.getResult());
            }else if(questionModel.getResultpicture().length() == 0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("自己没有设置预置答案");
            }else {
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("自己使用图片作为预置答案");
            }

            iscanedit(fragment_result, false);
            if (questionModel.getResultpicture().length() > 0) {
                String []imagearr = questionModel.getResultpicture().split("//\\?\\?//");
                for(int i=0;i<imagearr.length;i++){
                    mquestionviewHolder_result.mPicList.add(imagearr[i]);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                mquestionviewHolder_result.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }

            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("#等待对方回答#");
            iscanedit(fragment_answer, false);
            // The answer picture area is hidden while waiting; status 5 makes it visible once
            // pictures arrive.
            mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
        } else if (questionModel.getViewStatus() == 4) {

        } else if (questionModel.getViewStatus() == 5) {
            // vc=new，接收
            Log.e("RECEIVE_ANSWER",questionModel.getAnswer()+"tid:"+questionModel.getTid()+"pictures:"+questionModel.getAnswerpicture());
            // The answer is copied into this card's own model because questionModel can be a
            // separate object passed in by the host.
            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            this.mzdfightquestionmodel.setAnswer(questionModel.getAnswer());
            this.mzdfightquestionmodel.setAnswerpicture(questionModel.getAnswerpicture());
            if(questionModel.getAnswer().length()>0){
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setText(questionModel.getAnswer());
            }else {
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("对方已使用图片回答");
            }
            iscanedit(fragment_answer, false);
            if (questionModel.getAnswerpicture().length() > 0) {
                String []imagearr = questionModel.getAnswerpicture().split("//\\?\\?//");
                for(int i=0;i<imagearr.length;i++){
                    mquestionviewHolder_answer.mPicList.add(imagearr[i]);
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.notifyDataSetChanged();
                    // Made visible per picture, undoing the hidden state set while waiting for the
                    // answer.
                    mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.VISIBLE);
                }
            } else {
                mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }
            // Status 5 only relabels the ask/answer button.
            setquestionbottomviewbutton(5);
        }

    }

    /**
     * Disables the panel's text field and records the flag that the grid click handlers read; the
     * grid adapter's own edit mode is set separately with setGridCanEdit.
     */
    public void iscanedit(View view, boolean canedit) {
        ViewHolder mquestionviewHolder = (ViewHolder) view.getTag();
        mquestionviewHolder.fightquestionsubview_questiontextview.setEnabled(canedit);
        mquestionviewHolder.fragmentiscanedit = canedit;

    }


    /**
     * The first call creates a full-size centred text overlay on the shade drawable, hides the
     * bottom bar and adds the overlay to fragment_fight; later calls only replace the text.
     */
    public void showShadeViewWithText(String text) {
        if (mhasshowshadeview) {
            ShadetextView.setText(text);
        } else {
            ShadetextView = new TextView(getActivity());
            ShadetextView.setTextColor(Color.WHITE);
            ShadetextView.setTextSize(14);
            ShadetextView.setText(text);
            ShadetextView.setGravity(Gravity.CENTER);
            ShadetextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ShadetextView.setBackgroundResource(R.drawable.shadeimage);
            bottom_questionvew.setVisibility(View.GONE);
            fragment_fight.addView(ShadetextView);
            mhasshowshadeview = true;

        }
    }

    /**
     * Entry point for the host to flip between the answer and preset-answer panels.
     */
    public void changeAnimationWithAnswerAndResultView() {
        flipCard();
    }


    // 加载动画
    private void setAnimators() {
        // Loads the out and in animator sets; flipCard later assigns their targets.
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_in);
        // 动画过程中不能点击
        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                questionlayout_result_answer.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                questionlayout_result_answer.setClickable(true);
            }
        });
    }

    // 改变视角距离, 贴近屏幕
    private void setCameraDistance() {
        // Camera distance scales with screen density so the 3D rotation looks alike on all
        // screens; at density 3 the distance is 3 × 16000 = 48000.
        final int distance = 16000;
        final float cameraDistance = getResources().getDisplayMetrics().density * distance;
        fragment_answer.setCameraDistance(cameraDistance);
        fragment_result.setCameraDistance(cameraDistance);
    }

    /**
     * Only valid on cards built with the answer panel, because the animators and fragment_answer
     * exist only then; each call swaps the visible panel and toggles mIsShowBack.
     */
    public void flipCard() {
        if (!mIsShowBack) {
            mRightOutSet.setTarget(fragment_answer);
            mLeftInSet.setTarget(fragment_result);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
            // bringToFront puts the shown panel on top of the shared frame so it receives touches,
            // and the clickable flags match the panel that is showing.
            fragment_result.bringToFront();
            fragment_answer.setClickable(false);
            fragment_result.setClickable(true);
        } else {
            mRightOutSet.setTarget(fragment_result);
            mLeftInSet.setTarget(fragment_answer);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;
            fragment_answer.bringToFront();
            fragment_answer.setClickable(true);
            fragment_result.setClickable(false);
        }
    }

    /**
     * Status 1 validates the question panel, any other status the answer panel; the empty check
     * counts uploaded URLs, so text-free input whose only picture is still uploading is refused.
     */
    public void QAButtonDidClick() {
        if (mzdfightquestionmodel.getViewStatus() == 1) {
            if ((question_viewholder.fightquestionsubview_questiontextview.getText().length() == 0) && (question_viewholder.ImageUrls.size() == 0)) {
                Toast.makeText(getActivity(), "题目不能为空，请输入题目文字或图片至少一种", Toast.LENGTH_SHORT).show();

            } else {
                // A failed upload blocks sending until the picture is removed in the viewer, which
                // recomputes this flag.
                if (question_viewholder.hasErrorImage) {
                    Toast.makeText(getActivity(), "有上传失败图片", Toast.LENGTH_SHORT).show();
                } else {
                    MainActivity.zdAnalysizeOnEvent(getContext(), ZDUMAnalysizeConfig.UM_SEND_QUESTION, null);
                    sendQuestionOrAnswerData();
                }
            }
        } else {
            if ((answer_viewhodler.fightquestionsubview_questiontextview.getText().length() == 0) && (answer_viewhodler.ImageUrls.size() == 0)) {
                Toast.makeText(getActivity(), "答案不能为空，请输入答案文字或图片至少一种", Toast.LENGTH_SHORT).show();
            } else {
                if (answer_viewhodler.hasErrorImage) {
                    Toast.makeText(getActivity(), "有上传失败图片", Toast.LENGTH_SHORT).show();
                } else {
                    sendQuestionOrAnswerData();
                }
            }
        }
    }

    /**
     * Disables the ask/answer button first so a second tap cannot send twice; both server
     * callbacks re-enable it.
     */
    public void sendQuestionOrAnswerData() {
        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
        mquestionbottomviewHolder.questionbottom_question.setClickable(false);
        mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.GRAY);
        if (mzdfightquestionmodel.getViewStatus() == 1) {
            ZDFightQuestionBodyModel model = new ZDFightQuestionBodyModel();
            if (question_viewholder.fightquestionsubview_questiontextview.getText().length() > 0) {
                model.setTopic(question_viewholder.fightquestionsubview_questiontextview.getText().toString());
            } else {
                model.setTopic("");
            }
            if (question_viewholder.ImageUrls.size() > 0) {
                String pictures = "";
                // Joins uploaded URLs with "//??//", the separator setviewmodel splits on; for
                // example [u1, u2, u3] becomes "u1//??//u2//??//u3".
                for (String imageUrl : question_viewholder.ImageUrls) {
                    if (pictures.length() == 0) {
                        pictures = imageUrl;
                    } else {
                        pictures += ("//??//" + imageUrl);
                    }
                }
                model.setTopicpicture(pictures);
            } else {
                model.setTopicpicture("");
            }
            if (result_viewholder.fightquestionsubview_questiontextview.getText().length() > 0) {
                model.setResult(result_viewholder.fightquestionsubview_questiontextview.getText().toString());
            } else {
                model.setResult("");
            }
            if (result_viewholder.ImageUrls.size() > 0) {
                String pictures = "";
                for (String imageUrl : result_viewholder.ImageUrls) {
                    if (pictures.length() == 0) {
                        pictures = imageUrl;
                    } else {
                        pictures += ("//??//" + imageUrl);
                    }
                }
                model.setResultpicture(pictures);
            } else {
                model.setResultpicture("");
            }
            // The new model describes the asker's copy of the question: status 3 and marked as the
            // player's own question.
            model.setViewStatus(3);
            model.setIsmyquestion(true);

            // Asker, answerer and profession ids come from the app-wide user info, where the
            // answerer is the current opponent.
            model.setTopicuserid(App.getZDuserinfo().getUserid());
            model.setAnsweruserid(App.getZDuserinfo().getCurrentFightuserid());
            model.setProfessionid(App.getZDuserinfo().getProfessionid());

            sendQuestionOrAnswerToServerAndOther(model, true);
        } else {
            ZDFightQuestionBodyModel model = new ZDFightQuestionBodyModel();
            if (answer_viewhodler.fightquestionsubview_questiontextview.getText().length() > 0) {
                model.setAnswer(answer_viewhodler.fightquestionsubview_questiontextview.getText().toString());
            } else {
                model.setAnswer("");
            }
            if (answer_viewhodler.ImageUrls.size() > 0) {
                String pictures = "";
                for (String imageUrl : answer_viewhodler.ImageUrls) {
                    if (pictures.length() == 0) {
                        pictures = imageUrl;
                    } else {
                        pictures += ("//??//" + imageUrl);
                    }
                }
                model.setAnswerpicture(pictures);
            } else {
                model.setAnswerpicture("");
            }
            // The answer model carries status 5 and this card's tid, so the server and the
            // opponent can match it to the question.
            model.setViewStatus(5);
            model.setIsmyquestion(false);

            model.setTid(mzdfightquestionmodel.getTid());

            sendQuestionOrAnswerToServerAndOther(model, false);
        }
    }

    /**
     * Stores the question or answer on the server and, on a positive tid, relays it to the
     * opponent as a command message, then updates the local UI.
     */
    public void sendQuestionOrAnswerToServerAndOther(final ZDFightQuestionBodyModel model, boolean isQuestion) {
        if (isQuestion) {
            SealUserInfoManager.getInstance().AddTopicToServer(model, new SealUserInfoManager.ResultCallback<AddTopicResponse>() {
                @Override
                public void onSuccess(AddTopicResponse response) {
                    if (response.getResult().getTid() > 0) {
                        Map<String, String> requstMap = new HashMap<String, String>();
                        requstMap.put("fightid", "" + App.getZDuserinfo().getCurrentFid());
                        requstMap.put("topicuserid", "" + model.getTopicuserid());
                        requstMap.put("answeruserid", "" + App.getZDuserinfo().getCurrentFightuserid());
                        // The tid comes from the server response, since the question had none
                        // before it was stored.
                        requstMap.put("tid", "" + response.getResult().getTid());
                        requstMap.put("topic", model.getTopic());
                        requstMap.put("topicpicture", model.getTopicpicture());
                        requstMap.put("result", model.getResult());
                        requstMap.put("resultpicture", model.getResultpicture());
                        String data = null;
                        try {
                            // Serializes the field map to JSON for the command message body; a
                            // conversion failure is only logged.
                            data = JsonMananger.beanToJson(requstMap);
                        } catch (HttpException e) {
                            Log.e("###", new Exception().getStackTrace()[0].getMethodName());
                            e.printStackTrace();
                        }
                        CommandMessage command = CommandMessage.obtain("TYPE_COMPETITION_QUESTION", data);
                        App.getZDQieCuoTask().sendquestion(command);

                        // The asker's new card is built from the sent model plus the server tid
                        // and handed to the host, while this asking card stays for the next
                        // question.
                        ZDFightQuestionBodyModel modelforfragment = new ZDFightQuestionBodyModel();
                        modelforfragment.setTopic(model.getTopic());
                        modelforfragment.setTopicpicture(model.getTopicpicture());
                        modelforfragment.setResult(model.getResult());
                        modelforfragment.setResultpicture(model.getResultpicture());
                        modelforfragment.setViewStatus(model.getViewStatus());
                        modelforfragment.setIsmyquestion(model.isIsmyquestion());
                        modelforfragment.setTopicuserid(model.getTopicuserid());
                        modelforfragment.setAnsweruserid(model.getAnsweruserid());
                        modelforfragment.setProfessionid(model.getProfessionid());
                        modelforfragment.setTid(response.getResult().getTid());

                        ZDFightingViewActivity fightingviewactivity = (ZDFightingViewActivity) getActivity();
                        fightingviewactivity.addnewfragment(modelforfragment);
                        fightingviewactivity.sendreceiveanimation(0, 0);
                        // The asking card is emptied for reuse; the four picture collections are
                        // cleared together so paths, keys, statuses and URLs stay in step, using
                        // clear() because the adapter holds the same list.
                        question_viewholder.fightquestionsubview_questiontextview.setText("");
                        result_viewholder.fightquestionsubview_questiontextview.setText("");
                        if(question_viewholder.mPicList.size()>0){
                            Log.e("question_viewholder.mPicList.size()","mPicList.size()");
                            question_viewholder.mPicList.clear();
                            question_viewholder.ImageUrls.clear();
                            question_viewholder.mPicListUpdateStatus.clear();
                            question_viewholder.mPicListQiniuKey.clear();
                            question_viewholder.hasErrorImage = false;
                            question_viewholder.mGridViewAddImgAdapter.notifyDataSetChanged();
                        }
                        if(result_viewholder.mPicList.size()>0){
                            Log.e("result_viewholder.mPicList.size()","mPicList.size()");
                            result_viewholder.mPicList.clear();
                            result_viewholder.ImageUrls.clear();
                            result_viewholder.mPicListUpdateStatus.clear();
                            result_viewholder.mPicListQiniuKey.clear();
                            result_viewholder.hasErrorImage = false;
                            result_viewholder.mGridViewAddImgAdapter.notifyDataSetChanged();
                        }

                        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
                        mquestionbottomviewHolder.questionbottom_question.setClickable(true);
                        mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.parseColor("#ff0033"));
                    }
                }

                @Override
                public void onError(String errString) {
                    Toast.makeText(getActivity(), "提问失败，请检查网络", Toast.LENGTH_SHORT).show();
                    QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
                    mquestionbottomviewHolder.questionbottom_question.setClickable(true);
                    mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.parseColor("#ff0033"));
                }
            });
        } else {
            // Answer path: the tid in the command comes from this card, and the topic user id from
            // the card's own model.
            SealUserInfoManager.getInstance().AddAnswerToServer(model, new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                @Override
                public void onSuccess(EditTopicResponse response) {
                    if (response.getResult().getTid() > 0) {
                        Map<String, String> requstMap = new HashMap<String, String>();
                        requstMap.put("fightid", "" + App.getZDuserinfo().getCurrentFid());
                        requstMap.put("topicuserid", "" + mzdfightquestionmodel.getTopicuserid());
                        requstMap.put("answeruserid", "" + App.getZDuserinfo().getUserid());
                        requstMap.put("tid", "" + model.getTid());
                        requstMap.put("answer", model.getAnswer());
                        requstMap.put("answerpicture", model.getAnswerpicture());
                        Log.e("AddAnswerToServer",model.getAnswer()+"tid:"+model.getTid()+"pictures:"+model.getAnswerpicture());
                        String data = null;
                        try {
                            data = JsonMananger.beanToJson(requstMap);
                        } catch (HttpException e) {
                            Log.e("###", new Exception().getStackTrace()[0].getMethodName());
                            e.printStackTrace();
                        }
                        CommandMessage command = CommandMessage.obtain("TYPE_COMPETITION_ANSWER", data);
                        App.getZDQieCuoTask().senanswer(command);
                        // The sent answer is kept in the card's model and the panel and grid are
                        // locked, since an answer is sent only once.
                        mzdfightquestionmodel.setAnswer(model.getAnswer());
                        mzdfightquestionmodel.setAnswerpicture(model.getAnswerpicture());
                        iscanedit(fragment_answer, false);
                        answer_viewhodler.mGridViewAddImgAdapter.setGridCanEdit(false);
                        answer_viewhodler.mGridViewAddImgAdapter.notifyDataSetChanged();
                        if(model.getAnswer().length()==0){
                            answer_viewhodler.fightquestionsubview_questiontextview.setHint("自己已使用图片回答");
                        }

                        QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
                        mquestionbottomviewHolder.questionbottom_question.setClickable(true);
                        mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.parseColor("#ff0033"));
                        // Status 4 greys the ask/answer button and relabels it as answered;
                        // changeToJudgementStatus checks that label.
                        setquestionbottomviewbutton(4);
                        // No uploaded pictures means a text-only answer, so the empty picture area
                        // is hidden.
                        if(answer_viewhodler.ImageUrls.size()==0){
                            answer_viewhodler.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String errString) {
                    Toast.makeText(getActivity(), "回答失败，请检查网络", Toast.LENGTH_SHORT).show();
                    QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
                    mquestionbottomviewHolder.questionbottom_question.setClickable(true);
                    mquestionbottomviewHolder.questionbottom_question.setBackgroundColor(Color.parseColor("#ff0033"));
                }
            });
        }
    }

    /**
     * Verdict codes: on the player's own question topicjudge becomes 4 (correct) or 1 (wrong);
     * otherwise answererjudge becomes 1 (correct) or 3 (wrong). Analytics events are only sent for
     * a first judgement.
     */
    public void judgementButtonDidClickWithjudge(boolean correct, boolean isfirstjudge) {
        if (correct) {
            if (mzdfightquestionmodel.isIsmyquestion()) {
                mzdfightquestionmodel.setTopicjudge(4);
                if (isfirstjudge) {
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_JUDGEMET_RIGHT_FOR_OTHER, null);
                }
            } else {
                mzdfightquestionmodel.setAnswererjudge(1);
                if (isfirstjudge) {
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_JUDGEMET_RIGHT_FOR_SELF, null);
                }
            }
        } else {
            if (mzdfightquestionmodel.isIsmyquestion()) {
                mzdfightquestionmodel.setTopicjudge(1);
                if (isfirstjudge) {
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_JUDGEMET_RIGHT_FOR_SELF, null);
                }
            } else {
                mzdfightquestionmodel.setAnswererjudge(3);
                if (isfirstjudge) {
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_JUDGEMET_RIGHT_FOR_OTHER, null);
                }
            }
        }
    }

    /**
     * Switches the bar to judging, then puts "not answered" text into an empty answer panel so
     * there is something to judge.
     */
    public void changeToJudgementStatus() {
        setquestionbottomviewbutton(6);
        if (mzdfightquestionmodel.isIsmyquestion()) {
            // On the asker's card the panel counts as empty when it has no text and no pictures in
            // mPicList.
            if ((answer_viewhodler.fightquestionsubview_questiontextview.getText().length() == 0) && (answer_viewhodler.mPicList.size() == 0)) {
                answer_viewhodler.fightquestionsubview_questiontextview.setText("对方未回答");
            }

        } else {
            if ((answer_viewhodler.fightquestionsubview_questiontextview.getText().length() == 0) && (answer_viewhodler.ImageUrls.size() == 0)) {
                answer_viewhodler.fightquestionsubview_questiontextview.setText("自己未回答");
                answer_viewhodler.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            } else {
                QuestionBottomViewHolder mquestionbottomviewHolder = (QuestionBottomViewHolder) bottom_questionvew.getTag();
                // On the answerer's card, if the bar label is not the "answered" label set after a
                // successful send, any draft is replaced by the "not answered" text and its
                // pictures are hidden.
                if (!mquestionbottomviewHolder.questionbottom_question.getText().equals("自己已回答")) {
                    answer_viewhodler.fightquestionsubview_questiontextview.setText("自己未回答");
                    answer_viewhodler.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
                }

            }
        }


    }

    /**
     * State of one panel: its widgets, its picture grid, and the bookkeeping that links each
     * picked picture to its upload.
     */
    static final class ViewHolder {
        FrameLayout fightquestionsubview_layoutview;
        LinearLayout fightquestionsubview_layoutview_layout;
        EditText fightquestionsubview_questiontextview;
        LinearLayout fightquestionsubview_layoutimageview;
        GridView fightquestionsubview_gridview;
        GridViewAdapter mGridViewAddImgAdapter;
        /**
         * Paths or URLs shown in the grid, in pick order; the adapter holds this exact list.
         */
        ArrayList<String> mPicList = new ArrayList<String>();
        /**
         * Local path to upload status: 10 when picked, 20 after success, 30 after failure;
         * onActivityResult removes entries for deleted pictures.
         */
        Map<String, Integer> mPicListUpdateStatus = new HashMap<>();
        /**
         * Local path to upload key; onActivityResult uses it to find which uploaded URLs still
         * belong to a remaining picture.
         */
        Map<String, String> mPicListQiniuKey = new HashMap<>();
        /**
         * Uploaded URLs, added as uploads finish, so their order follows completion rather than
         * picking; these URLs are what gets sent.
         */
        ArrayList<String> ImageUrls = new ArrayList<String>();
        ImageView fightquestionsubview_shuiyinimageview;
        /**
         * True while a failed upload is still on the panel; sending is refused while it is set.
         */
        boolean hasErrorImage = false;
        /**
         * Read by the grid click handlers to choose between viewing only and viewing or adding
         * pictures; iscanedit sets it.
         */
        boolean fragmentiscanedit = true;
    }

    /**
     * The four bottom-bar buttons, indexed 1 to 4 by the bar getters.
     */
    static final class QuestionBottomViewHolder {
        Button questionbottom_question;
        Button questionbottom_judge_right;
        Button questionbottom_judge_wrong;
        Button questionbottom_submit;
    }


    /**
     * Forwards to the listener only when one is set; with mListener null it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Opens the image viewer at the tapped position with the panel's paths, its edit flag and both
     * maps wrapped as serializable extras; the reply comes back through onActivityResult with
     * REQUEST_CODE_MAIN.
     */
    private void viewPluImg(int position, ArrayList<String> mPicList) {
        Intent intent = new Intent(getActivity(), PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list",mPicList);
        intent.putExtra("position", position);
        intent.putExtra("editable",current_select_viewholder.fragmentiscanedit);
        SerializableMap updateStatusMap = new SerializableMap();
        updateStatusMap.setMap(current_select_viewholder.mPicListUpdateStatus);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", updateStatusMap);
        SerializableQiniuMap qiniuMap = new SerializableQiniuMap();
        qiniuMap.setMap(current_select_viewholder.mPicListQiniuKey);
        bundle.putSerializable("qiniumap", qiniuMap);
        intent.putExtras(bundle);
        startActivityForResult(intent, PickPictureConstant.REQUEST_CODE_MAIN);
    }

    /**
     * Starts the multi-picture picker from this fragment with the number of slots still free; its
     * result is handled as PictureConfig.CHOOSE_REQUEST in onActivityResult.
     */
    private void selectPic( int maxTotal) {
        PictureSelectorConfig.initMultiConfig(this, maxTotal);
    }

    /**
     * Adds each picked picture to the current panel and starts its upload; a path already on the
     * panel is skipped with a notice and uses no index.
     */
    private void refreshAdapter(List<LocalMedia> picList) {
        for (LocalMedia localMedia : picList) {
            String Path = "";
            Path = localMedia.getPath();
            if (current_select_viewholder.mPicList.contains(Path)) {
                Toast.makeText(getActivity(), "存在同一图片，已忽略", Toast.LENGTH_LONG).show();
            } else {
                // Status 10 marks a pending upload; the upload callback only updates paths still
                // present in this map.
                current_select_viewholder.mPicListUpdateStatus.put(Path,10);
                String type ="";
                // The type word goes into the upload key; for example a question-panel pick on tid
                // 7 with the counter at 0 and 1 gives indexes 0 and 1 under "question".
                if(current_select_viewholder==question_viewholder){
                    type = "question";
                }else if(current_select_viewholder==result_viewholder){
                    type = "result";
                }else {
                    type = "answer";
                }
                // Until a token has been stored, each new picture starts its own token request,
                // which uploads on success.
                if (QiNiuToken.length() == 0) {
                    getQNToken(Path,type,mzdfightquestionmodel.getTid(),locationImageNum);
                } else {
                    sendImageToQN(Path,type,mzdfightquestionmodel.getTid(),locationImageNum);
                }
                locationImageNum++;
                Log.e("nocompress", "##########nocompressed#############:" + Path);
                // The path is shown in the grid at once, before its upload finishes.
                current_select_viewholder.mPicList.add(Path);
                current_select_viewholder.mGridViewAddImgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the token only when the response status is 1 and then uploads; on a network error it
     * only shows a notice.
     */
    private void getQNToken(final String picturepath,final String type,final int tid,final int index) {
        SealUserInfoManager.getInstance().GetQiNiuUploadToken(new SealUserInfoManager.ResultCallback<QiNiuUploadTokenResponse>() {
            @Override
            public void onSuccess(QiNiuUploadTokenResponse response) {
                if (response.getStatus() == 1) {
                    QiNiuToken = response.getResult();
                    sendImageToQN(picturepath,type,tid,index);
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(getActivity(), "上传失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads one picture to Qiniu under a key built from the fight, user, panel type, tid, index
     * and file type, and records the result on the panel that was current when the upload started.
     */
    private void sendImageToQN(final String  picturepath,final String type,final int tid,final int index) {
        String imagetypeforfilekey = getimagetype(picturepath);
        final GridViewAdapter.QuestionGridItemViewHolder viewHolder = (GridViewAdapter.QuestionGridItemViewHolder) current_select_GridItemView.getTag();
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("qiniu", key + ": " + percent);
                viewHolder.progress.setVisibility(View.VISIBLE);
                // The percent is a fraction; 0.42 shows "42%", and the text is hidden again at
                // 100.
                int progress = (int) (100.0 * percent);
                viewHolder.progress.setText(progress + "%");
                if (progress == 100) {
                    viewHolder.progress.setVisibility(View.INVISIBLE);
                }
            }

        }, null);
        // Parts are joined without separators; for example fid 12, username u, type answer, tid 7,
        // index 3 and a PNG give "image/userimagedata/12uanswer73.png", and a fid of 0 or less
        // gives "noFight" instead of the id.
        String key = "image/userimagedata/" + (App.getZDuserinfo().getCurrentFid() > 0 ? App.getZDuserinfo().getCurrentFid() : "noFight") + App.getZDuserinfo().getUsername() + type + tid+index+ imagetypeforfilekey;
        // The key is recorded before the upload so that onActivityResult can match an uploaded URL
        // back to its path.
        current_select_viewholder.mPicListQiniuKey.put(picturepath,key);
        Log.e("picturepath","key:"+key+"--picturepath:"+picturepath );
        // Captured so the completion writes to the panel that started the upload even if the user
        // has since tapped another panel.
        final ViewHolder select_viewholder = current_select_viewholder;
        uploadManager.put(picturepath, key, QiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if (info.isOK()) {
                    Toast.makeText(getActivity(), "已上传", Toast.LENGTH_SHORT).show();
                    // Each local path has a status code: 10 is set on selection, 20 after a
                    // successful upload and 30 after a failure. The containsKey check skips paths
                    // the user already deleted in the image viewer, so a late callback does not
                    // bring them back (nor send their URL).
                    if(select_viewholder.mPicListUpdateStatus.containsKey(picturepath)){
                        // The sent URL is the domain constant plus the key; onActivityResult
                        // strips that domain again to match it against mPicListQiniuKey.
                        select_viewholder.ImageUrls.add(ZDUseURL.QINIUTESTDOMAIN + key);
                        select_viewholder.mPicListUpdateStatus.remove(picturepath);
                        select_viewholder.mPicListUpdateStatus.put(picturepath,20);
                    }
                } else {
                    // A failure marks the cell and sets the panel's error flag, which blocks
                    // sending until the picture is removed.
                    viewHolder.progress.setVisibility(View.VISIBLE);
                    viewHolder.progress.setText("上传失败");
                    select_viewholder.hasErrorImage = true;
                    if(select_viewholder.mPicListUpdateStatus.containsKey(picturepath)){
                        select_viewholder.mPicListUpdateStatus.remove(picturepath);
                        select_viewholder.mPicListUpdateStatus.put(picturepath,30);
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Reads only the image header, without decoding pixels, to pick the key's extension:
     * "image/png" gives ".png", and any other or unknown type, such as "image/webp", gives ".jpg".
     */
    private String getimagetype(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,
                options);
        String type = options.outMimeType;
        if (TextUtils.isEmpty(type)) {
            return ".jpg";
        } else {
            return type.substring("image/".length(), type.length()).equalsIgnoreCase("png") ? ".png" : ".jpg";
        }
    }

    /**
     * Handles the picker result, which appends pictures, and the viewer result, which replaces the
     * panel's list with the pictures still remaining.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult:" + requestCode + ":" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果
                    List<LocalMedia> picList = PictureSelector.obtainMultipleResult(data);
                    refreshAdapter(picList);
                    break;
                default:
                    break;
            }
        }
        // Checked apart from the RESULT_OK switch because the viewer replies with its own result
        // code.
        if (requestCode == PickPictureConstant.REQUEST_CODE_MAIN && resultCode == PickPictureConstant.RESULT_CODE_VIEW_IMG) {
            // For example, with paths a and b uploaded under keys ka and kb, a reply of [b] drops
            // a from both maps and then drops the URL for ka.
            ArrayList<String> remainingPicList = data.getStringArrayListExtra("img_list");
            current_select_viewholder.mPicList.clear();
            current_select_viewholder.mPicList.addAll(remainingPicList);
            ArrayList<String> Deletekey = new ArrayList<>();
            // Keys are collected first and removed afterwards, since removing from a map while
            // iterating its key set would throw ConcurrentModificationException.
            for(String key:current_select_viewholder.mPicListUpdateStatus.keySet()){
                if(!current_select_viewholder.mPicList.contains(key)){
                    Deletekey.add(key);
                }
            }
            for(String key:Deletekey){
                Log.e("requestCode","Deletekey"+Deletekey);
                current_select_viewholder.mPicListUpdateStatus.remove(key);
                current_select_viewholder.mPicListQiniuKey.remove(key);
            }
            // A failed upload blocks sending only while its picture is still on the card.
            current_select_viewholder.hasErrorImage = current_select_viewholder.mPicListUpdateStatus.containsValue(30);
            Deletekey.clear();
            // URLs whose key no longer belongs to any remaining path are collected and then
            // removed, so deleted pictures are not sent.
            for(String imageurl:current_select_viewholder.ImageUrls){
                Log.e("requestCode","imageurl:"+imageurl);
                if(!current_select_viewholder.mPicListQiniuKey.containsValue(imageurl.replace(ZDUseURL.QINIUTESTDOMAIN,""))){
                    Deletekey.add(imageurl);
                }
            }
            for(String key:Deletekey){
                current_select_viewholder.ImageUrls.remove(key);
                Log.e("requestCode","key:"+key);
            }
            // The adapter shares mPicList, so redrawing shows the list as the viewer returned it.
            current_select_viewholder.mGridViewAddImgAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows one dispute question as three cards, all inflated from the same subview layout: the
 * question setter's question, the setter's preset answer and the answerer's reply. The
 * preset-answer and reply cards are stacked in one frame and flip when tapped. onCreateView builds
 * each card with its own ViewHolder, stores that holder as the card's tag, wires the judge buttons
 * and flip animators, then binds the model through setviewmodel, which reads every holder back via
 * getTag. The correct and wrong buttons record the verdict in hasJudgement and judge, stamp the
 * reply card, notify the host activity and widen the pressed button. All three cards are made
 * read-only before any text is bound.
 */
package com.brivatec.zsdada.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.ui.activity.ZDTopTenDisputeHandleActivity;
import com.brivatec.zsdada.ui.picturepic.GridViewAdapter;
import com.brivatec.zsdada.ui.picturepic.PickPictureConstant;
import com.brivatec.zsdada.ui.picturepic.VisitPlusImageActivity;

import java.util.ArrayList;

public class ZDFightDisputeQuestionFragment extends Fragment {

    /**
     * Bundle key under which every factory stores its first argument; onCreateView reads it back
     * with getSerializable.
     */
    private static final String ARG_QUESTION_BODY = "param1";
    private static final String ARG_PARAM2 = "param2";
    public ZDFightQuestionBodyModel mzdfightquestionmodel;
    private Button correctbutton, wrongbutton;
    /**
     * The three inflated cards; each carries its ViewHolder as its tag, and later code casts
     * getTag() on them without a null check.
     */
    private View fragment_question, fragment_result, fragment_answer;
    private LinearLayout fragment_fight;
    /**
     * The question card goes into the first frame; the preset-answer and reply cards are stacked
     * in the second, so only one of them is visible at a time.
     */
    private FrameLayout questionlayout_question, questionlayout_result_answer;
    /**
     * One holder per card, filled by the matching add*view method.
     */
    private ViewHolder question_viewholder, result_viewholder, answer_viewhodler;
    /**
     * Screen width in pixels, set at the end of onCreateView and read by the judge buttons to size
     * their width animation.
     */
    private int screenwidth;
    /**
     * Becomes true when either judge button is pressed and is never reset in this class.
     */
    public boolean hasJudgement = false;
    //判题结果  1 正确 ， 0 错误 ， 10 还没判
    public int judge = 10;
    /**
     * Both animator sets are loaded once by setAnimators and retargeted at the two cards on every
     * flip.
     */
    private AnimatorSet mRightOutSet;
    private AnimatorSet mLeftInSet;
    /**
     * False while the reply card is in front, true while the preset-answer card is in front;
     * flipCard toggles it.
     */
    private boolean mIsShowBack;
    private TextView ShadetextView;
    /**
     * Lets showShadeViewWithText create and add the overlay only on its first call.
     */
    private boolean mhasshowshadeview = false;
    private OnFragmentInteractionListener mListener;
    private String mParam2;

    public static ZDFightDisputeQuestionFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments.
        ZDFightDisputeQuestionFragment fragment = new ZDFightDisputeQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static ZDFightDisputeQuestionFragment newInstance(String param1) {
        ZDFightDisputeQuestionFragment fragment = new ZDFightDisputeQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only factory whose argument onCreateView reads back, as a ZDFightQuestionBodyModel
     * stored under ARG_QUESTION_BODY.
     */
    public static ZDFightDisputeQuestionFragment newInstance(ZDFightQuestionBodyModel questionBody) {
        ZDFightDisputeQuestionFragment fragment = new ZDFightDisputeQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_BODY, questionBody);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with the container only as the parent for layout params and not attached, as
        // the fragment API requires; the framework attaches the returned view.
        View questionlayout = inflater.inflate(
                R.layout.fragment_zdfight_disputehandle_question, container,
                false);

        fragment_fight = questionlayout.findViewById(R.id.fragment_zdfight);


        Log.e(toString(), "xxx######################1");

        questionlayout_question = questionlayout
                .findViewById(R.id.fragment_zdfight_framelayout_q);

        Log.e(toString(), "xxx######################2");

        questionlayout_result_answer = questionlayout
                .findViewById(R.id.fragment_zdfight_framelayout_r_a);

        Log.e(toString(), "xxx######################3");

        correctbutton = questionlayout.findViewById(R.id.correctbtn);
        wrongbutton = questionlayout.findViewById(R.id.wrongbtn);


        if (getArguments() != null) {

            // The cast requires the stored value to be a ZDFightQuestionBodyModel.
            mzdfightquestionmodel = (ZDFightQuestionBodyModel) getArguments().getSerializable
                    (ARG_QUESTION_BODY);

            // The holders must exist before the add*view methods run, because those methods fill
            // their fields.
            question_viewholder = new ViewHolder();
            answer_viewhodler = new ViewHolder();
            result_viewholder = new ViewHolder();

            // The order matters because each card is added to its frame in turn: the reply card is
            // added last, so it sits on top of the preset-answer card in the shared frame, which
            // matches mIsShowBack starting false.
            addquestionview();
            addresultview();
            addanswerview();

            setbottombutton();

            // A tap on the answer or the preset-answer card flips between the two.
            setAnimators();
            // Both setAnimators and setCameraDistance use the cards, so they must run after the
            // add*view calls.
            setCameraDistance();
            View.OnClickListener flip = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeAnimationWithAnswerAndResultView();
                }
            };
            // Making the EditText neither clickable nor long-clickable lets a tap anywhere on the
            // card reach the card's flip listener instead of being consumed by the text field.
            for (View card : new View[]{fragment_result, fragment_answer}) {
                card.setOnClickListener(flip);
                ((ViewHolder) card.getTag()).fightquestionsubview_questiontextview.setClickable(false);
                ((ViewHolder) card.getTag()).fightquestionsubview_questiontextview.setLongClickable(false);
            }
        }

        // Overwrites the two judge fields on the model held by this fragment before binding;
        // setviewmodel does not read either value.
        mzdfightquestionmodel.setTopicjudge(0);
        mzdfightquestionmodel.setAnswererjudge(2);
        setviewmodel(mzdfightquestionmodel);

        // The button listeners read this value only when tapped, after onCreateView has returned,
        // so assigning it last is enough.
        screenwidth = ZDFightDisputeQuestionFragment.getScreenWidth(getActivity());
        return questionlayout;
    }

    @SuppressWarnings("deprecation")
    private void setbottombutton() {
        // Both listeners follow the same pattern: record the verdict, show the matching stamp on
        // the reply card, ask the host activity to check every question, then animate the widths.
        correctbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasJudgement = true;
                judge = 1;
                answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View
                        .VISIBLE);

                answer_viewhodler.fightquestionsubview_shuiyinimageview
                        .setImageResource(R.drawable.visitshuiyinicon_c);

                ((ZDTopTenDisputeHandleActivity) getActivity()).judgeAllQuestionHaveJudgement();

                // Integer arithmetic splits the width about three to one. For example, with a 1080
                // px screen the pressed button grows to 810 and the other shrinks to 270; with
                // 1081 px they become 810 and 271, so the two widths always add up to the full
                // screen width.
                ObjectAnimator widthX = ObjectAnimator.ofInt(correctbutton, "width", screenwidth
                        * 3 / 4);
                ObjectAnimator widthX1 = ObjectAnimator.ofInt(wrongbutton, "width", screenwidth -
                        screenwidth * 3 / 4);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(widthX, widthX1);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        });

        wrongbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hasJudgement = true;
                judge = 0;

                answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View
                        .VISIBLE);
                answer_viewhodler.fightquestionsubview_shuiyinimageview
                        .setImageResource(R.drawable.visitshuiyinicon_f);

                ((ZDTopTenDisputeHandleActivity) getActivity()).judgeAllQuestionHaveJudgement();

                // The same split as the correct button, with the roles swapped so the wrong button
                // gets the larger share.
                ObjectAnimator widthX = ObjectAnimator.ofInt(wrongbutton, "width", screenwidth *
                        3 / 4);
                ObjectAnimator widthX1 = ObjectAnimator.ofInt(correctbutton, "width",
                        screenwidth - screenwidth * 3 / 4);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(widthX, widthX1);
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        });

    }

    /**
     * Returns the width of the default display in pixels, using the deprecated Display.getWidth.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static float Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 makes a later cast to int round to the nearest pixel; the float itself is
        // returned unrounded. For example, density 1.5 and 3 dp give 4.5 + 0.5 = 5.0.
        return dp * scale + 0.5f;
    }

    // 添加出题方问题
    @SuppressWarnings("deprecation")
    public void addquestionview() {
        // Inflating with a null parent drops the root's layout_ attributes, so addView below gives
        // the card FrameLayout's default MATCH_PARENT params.
        fragment_question = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);
        this.question_viewholder.fightquestionsubview_layoutview = fragment_question
                .findViewById(R.id.question_layout_view);
        this.question_viewholder.fightquestionsubview_layoutview_layout =
                fragment_question.findViewById(R.id.question_layout_view_layout);
        this.question_viewholder.fightquestionsubview_questiontextview =
                fragment_question
                        .findViewById(R.id.question_textview);
        this.question_viewholder.fightquestionsubview_layoutimageview =
                fragment_question
                        .findViewById(R.id.question_layout_imageview);
        this.question_viewholder.fightquestionsubview_gridview = fragment_question
                .findViewById(R.id.question_gridView);

        // The adapter is given the holder's own mPicList, so setviewmodel only has to add to that
        // list and call notifyDataSetChanged.
        this.question_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(),
                this.question_viewholder.mPicList, this);
        // The picture grid is display-only on every card.
        this.question_viewholder.mGridViewAddImgAdapter.setGridCanEdit(false);
        this.question_viewholder.fightquestionsubview_gridview.setAdapter(this.question_viewholder
                .mGridViewAddImgAdapter);
        // Taps on grid items do nothing.
        this.question_viewholder.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long
                            id) {
                    }
                });

        this.question_viewholder.fightquestionsubview_shuiyinimageview =
                fragment_question
                        .findViewById(R.id.shuiyin_imageview);
        // The stamp stays hidden until a judge button or showVisitShuiyinImageViewWithType shows
        // it.
        this.question_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);

        // The tag is how setviewmodel, iscanedit and the flip wiring find this holder again.
        fragment_question.setTag(this.question_viewholder);
        Log.e(toString(), "addquestionview");
        questionlayout_question.addView(fragment_question);
    }

    // 添加预设答案选中方问题
    @SuppressWarnings("deprecation")
    public void addresultview() {
        // Built the same way as the question card, but added to the shared frame beneath the reply
        // card.
        fragment_result = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);
        this.result_viewholder.fightquestionsubview_layoutview = fragment_result
                .findViewById(R.id.question_layout_view);
        this.result_viewholder.fightquestionsubview_layoutview_layout =
                fragment_result.findViewById(R.id.question_layout_view_layout);

        this.result_viewholder.fightquestionsubview_questiontextview =
                fragment_result
                        .findViewById(R.id.question_textview);
        this.result_viewholder.fightquestionsubview_layoutimageview = fragment_result
                .findViewById(R.id.question_layout_imageview);
        this.result_viewholder.fightquestionsubview_gridview = fragment_result
                .findViewById(R.id.question_gridView);

        this.result_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(),
                this.result_viewholder.mPicList, this);
        this.result_viewholder.mGridViewAddImgAdapter.setGridCanEdit(false);
        this.result_viewholder.fightquestionsubview_gridview.setAdapter(this.result_viewholder
                .mGridViewAddImgAdapter);
        this.result_viewholder.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long
                            id) {
                    }
                });

        this.result_viewholder.fightquestionsubview_shuiyinimageview =
                fragment_result
                        .findViewById(R.id.shuiyin_imageview);
        this.result_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);

        this.result_viewholder.fightquestionsubview_questiontextview.setHint("#可输入你的预置答案#");

        fragment_result.setTag(this.result_viewholder);
        questionlayout_result_answer.addView(fragment_result);
    }

    //添加答题方问题

    public void addanswerview() {
        // Built the same way as the other cards; added last, so it starts on top of the shared
        // frame.
        fragment_answer = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);
        this.answer_viewhodler.fightquestionsubview_layoutview = fragment_answer
                .findViewById(R.id.question_layout_view);
        this.answer_viewhodler.fightquestionsubview_layoutview_layout =
                fragment_answer.findViewById(R.id
                .question_layout_view_layout);
        this.answer_viewhodler.fightquestionsubview_questiontextview =
                fragment_answer
                        .findViewById(R.id.question_textview);
        this.answer_viewhodler.fightquestionsubview_layoutimageview = fragment_answer
                .findViewById(R.id.question_layout_imageview);
        this.answer_viewhodler.fightquestionsubview_gridview = fragment_answer
                .findViewById(R.id.question_gridView);

        this.answer_viewhodler.mGridViewAddImgAdapter = new GridViewAdapter(getActivity(),
                this.answer_viewhodler.mPicList, this);
        this.answer_viewhodler.mGridViewAddImgAdapter.setGridCanEdit(false);
        this.answer_viewhodler.fightquestionsubview_gridview.setAdapter(this.answer_viewhodler
                .mGridViewAddImgAdapter);
        this.answer_viewhodler.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long
                            id) {
                    }
                });

        this.answer_viewhodler.fightquestionsubview_shuiyinimageview =
                fragment_answer
                        .findViewById(R.id.shuiyin_imageview);
        this.answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);

        this.answer_viewhodler.fightquestionsubview_questiontextview.setHint("##");

        fragment_answer.setTag(this.answer_viewhodler);
        questionlayout_result_answer.addView(fragment_answer);
    }

    /**
     * A flag of 0 shows the same stamp as the wrong button and 1 the same as the correct button.
     * Any other value except 2 makes the stamp visible but leaves whatever image it had before.
     */
    public void showVisitShuiyinImageViewWithType(int flag) {
        this.answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.VISIBLE);

        if (flag == 0) {
            this.answer_viewhodler.fightquestionsubview_shuiyinimageview
                    .setImageResource(R.drawable.visitshuiyinicon_f);
        }
        else if (flag == 1) {
            this.answer_viewhodler.fightquestionsubview_shuiyinimageview
                    .setImageResource(R.drawable.visitshuiyinicon_c);
        }
        else if (flag == 2) {
            this.answer_viewhodler.fightquestionsubview_shuiyinimageview
                    .setImageResource(R.drawable.visitshuiyinicon_z);
        }
    }

    /**
     * Requires all three cards to be built and tagged already. Each picture list is only appended
     * to, so calling this more than once repeats the pictures.
     */
    public void setviewmodel(ZDFightQuestionBodyModel questionModel) {

        iscanedit(fragment_question, false);
        iscanedit(fragment_result, false);
        iscanedit(fragment_answer, false);

        // A view status of 5 fills only the reply card; the question and preset-answer cards keep
        // their empty text. Any other status fills all three cards.
        if (questionModel.getViewStatus() == 5) {
            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            // Text fields are read with length(), so this branch expects non-null strings.
            if (questionModel.getAnswer().length() > 0) {
                mquestionviewHolder_answer.fightquestionsubview_questiontextview
                        .setText(questionModel.getAnswer());
            } else {
                // Hint text shows only while the field is empty.
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("答题方已使用图片回答");
            }

            if (questionModel.getAnswerpicture().length() > 0) {
                // Picture fields hold several paths joined by "//??//"; e.g. "a//??//b" becomes
                // ["a", "b"]. Paths are appended to mPicList, which is not cleared
                // first.
                String[] imagearr = questionModel.getAnswerpicture().split("//\\?\\?//");
                for (int i = 0; i < imagearr.length; i++) {
                    mquestionviewHolder_answer.mPicList.add(imagearr[i]);
                    // Adapter refresh and visibility are repeated on each pass; the end state is
                    // the same as doing them once after the loop.
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.notifyDataSetChanged();
                    mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility
                            (View.VISIBLE);
                }
            } else {
                mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View
                        .INVISIBLE);
            }

        } else {
            ViewHolder mquestionviewHolder_question = (ViewHolder) fragment_question.getTag();
            if (questionModel.getTopic().length() > 0) {
                mquestionviewHolder_question.fightquestionsubview_questiontextview
                        .setText(questionModel.getTopic());
            } else {
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setHint
                        ("出题方使用图片提问");
            }

            if (questionModel.getTopicpicture().length() > 0) {
                // The picture string is split on the same separator as the reply pictures.
                String[] imagearr = questionModel.getTopicpicture().split("//\\?\\?//");
                for (int i = 0; i < imagearr.length; i++) {
                    mquestionviewHolder_question.mPicList.add(imagearr[i]);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                // GONE frees the question card's picture area entirely, whereas the other cards
                // use INVISIBLE and keep the space.
                mquestionviewHolder_question.fightquestionsubview_layoutimageview.setVisibility
                        (View.GONE);
            }


            ViewHolder mquestionviewHolder_result = (ViewHolder) fragment_result.getTag();
            // Unlike the other cards, an empty result sets real text rather than a hint, choosing
            // between two messages according to whether a preset-answer picture exists.
            if (questionModel.getResult().length() > 0) {
                mquestionviewHolder_result.fightquestionsubview_questiontextview
                        .setText(questionModel.getResult());
            } else {
                if (questionModel.getResultpicture().length() == 0) {
                    mquestionviewHolder_result.fightquestionsubview_questiontextview.setText
                            ("出题方没有设置预置答案");
                }else{
                    mquestionviewHolder_result.fightquestionsubview_questiontextview.setText
                            ("出题方使用图片作为预置答案");
                }
            }

            if (questionModel.getResultpicture().length() > 0) {
                String[] imagearr = questionModel.getResultpicture().split("//\\?\\?//");
                for (int i = 0; i < imagearr.length; i++) {
                    mquestionviewHolder_result.mPicList.add(imagearr[i]);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            } else {
                mquestionviewHolder_result.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }


            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();

            // TextUtils.isEmpty treats null and "" alike, so this branch runs when there is
            // neither a text reply nor a picture reply.
            if (TextUtils.isEmpty(questionModel.getAnswer()) && TextUtils.isEmpty
                    (questionModel.getAnswerpicture())) {
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("正在等待答题方回答");
            } else {
                if (questionModel.getAnswer().length() > 0) {
                    mquestionviewHolder_answer.fightquestionsubview_questiontextview
                            .setText(questionModel.getAnswer());
                } else {
                    mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint
                            ("答题方已使用图片回答");
                }

                if (questionModel.getAnswerpicture().length() > 0) {
                    String[] imagearr = questionModel.getAnswerpicture().split("//\\?\\?//");
                    for (int i = 0; i < imagearr.length; i++) {
                        mquestionviewHolder_answer.mPicList.add(imagearr[i]);
                        mquestionviewHolder_answer.mGridViewAddImgAdapter.setGridCanEdit(false);
                        mquestionviewHolder_answer.mGridViewAddImgAdapter.notifyDataSetChanged();
                        mquestionviewHolder_answer.fightquestionsubview_layoutimageview
                                .setVisibility(View.VISIBLE);
                    }
                } else {
                    mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility
                            (View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Disabling the EditText blocks typing; the flag is also saved in the holder as
     * fragmentiscanedit.
     */
    public void iscanedit(View card, boolean flag) {
        ViewHolder cardHolder = (ViewHolder) card.getTag();
        cardHolder.fightquestionsubview_questiontextview.setEnabled(flag);
        cardHolder.fragmentiscanedit = flag;
    }

    /**
     * The first call adds a full-size white-text overlay with the shade background on top of the
     * whole fragment; later calls only replace its text. Nothing in this class removes the
     * overlay.
     */
    public void showShadeViewWithText(String string) {
        if (mhasshowshadeview) {
            ShadetextView.setText(string);

        } else {
            ShadetextView = new TextView(getActivity());
            ShadetextView.setTextColor(Color.WHITE);
            ShadetextView.setTextSize(14);

            ShadetextView.setText(string);
            ShadetextView.setGravity(Gravity.CENTER);
            ShadetextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ShadetextView.setBackgroundResource(R.drawable.shadeimage);

            fragment_fight.addView(ShadetextView);
            mhasshowshadeview = true;
        }

    }

    //切换预设答案视图，设置图片转动的效果
    public void changeAnimationWithAnswerAndResultView() {
        flipCard();
    }

    /**
     * The out set hides the front card and the in set reveals the back one. The listeners make the
     * shared frame non-clickable from the moment the out animation starts until the in animation
     * ends.
     */
    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_in);

        mRightOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                //在动画开始的地方设置点击无效
                questionlayout_result_answer.setClickable(false);
            }
        });
        mLeftInSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //在动画结束的地方设置点击有效
                questionlayout_result_answer.setClickable(true);
            }
        });

    }

    private void setCameraDistance() {
        // Camera distance sets the perspective for 3D rotations of these views. Multiplying by
        // density keeps the effect similar across screens; for example, density 3 gives 48000.
        int distance = 16000;
        float cameraDistance = getResources().getDisplayMetrics().density * distance;
        fragment_answer.setCameraDistance(cameraDistance);
        fragment_result.setCameraDistance(cameraDistance);
    }

    /**
     * Each call swaps which card the out and in sets animate. It brings the revealed card to the
     * front of the shared frame and makes only that card clickable, so the next tap lands on the
     * visible card and flips back.
     */
    public void flipCard() {
        if (!mIsShowBack) {

            // setTarget on an AnimatorSet passes the target to its child animators.
            mRightOutSet.setTarget(fragment_answer);
            mLeftInSet.setTarget(fragment_result);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;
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

    @SuppressWarnings("static-access")
    private void viewPluImg(int position, ArrayList<String> mPicList) {
        Intent intent = new Intent(getActivity(), VisitPlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", mPicList);
        intent.putExtra("position", position);
        startActivityForResult(intent, PickPictureConstant.REQUEST_CODE_MAIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("onActivityResult", "onActivityResult:" + requestCode + ":" + resultCode);

    }

    /**
     * Does nothing unless mListener has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Holds the views of one card plus its picture list and adapter. fragmentiscanedit starts true
     * until iscanedit overwrites it.
     */
    static final class ViewHolder {

        FrameLayout fightquestionsubview_layoutview;
        LinearLayout fightquestionsubview_layoutview_layout;
        LinearLayout fightquestionsubview_layoutimageview;
        EditText fightquestionsubview_questiontextview;
        GridView fightquestionsubview_gridview;
        ArrayList<String> mPicList = new ArrayList<String>();
        GridViewAdapter mGridViewAddImgAdapter;
        ArrayList<String> ImageUrls = new ArrayList<String>();
        ImageView fightquestionsubview_shuiyinimageview;
        boolean fragmentiscanedit = true;

    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

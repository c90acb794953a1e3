/*
 * Shows one question as cards: a question card and a preset-answer card, plus an answer card
 * unless the model's view status is 1. The answer card and the preset card are stacked and swap
 * places with a 3D flip. newInstance(model) stores the model in the arguments. onCreateView reads
 * the model back, creates three ViewHolders and inflates one card per holder, tagging each card
 * view with its holder. setviewmodel then fills the text and picture grids from the model. The
 * host later calls flipCard, showShadeViewWithText, showVisitShuiyinImageViewWithType or
 * changeToJudgementStatus; apart from showShadeViewWithText, these work only when the answer card
 * exists.
 */
package com.brivatec.zsdada.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.ui.picturepic.GridViewAdapter;
import com.brivatec.zsdada.ui.picturepic.PickPictureConstant;
import com.brivatec.zsdada.ui.picturepic.VisitPlusImageActivity;

import java.util.ArrayList;

public class ZDFightVisitQuestionFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_QUESTION_BODY = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Holds the question card as its only child.
     */
    private FrameLayout questionlayout_question;
    private View fragment_question;// 问题的view

    /**
     * Holds the preset card and the answer card stacked; the answer card is added last, so it is
     * drawn on top until the first flip.
     */
    private FrameLayout questionlayout_result_answer;
    private View fragment_result;//预置答案的view
    private View fragment_answer;//答案的view

    /**
     * Loaded by setAnimators only when the view status is not 1, so this field and mLeftInSet stay
     * null for status 1.
     */
    private AnimatorSet mRightOutSet;//翻出的动画
    private AnimatorSet mLeftInSet;//翻入的动画

    /**
     * Root layout of the fragment; showShadeViewWithText appends its overlay here.
     */
    private LinearLayout fragment_fight;

    /**
     * Written together with current_select_viewholder by the grid click listeners, recording which
     * cell and which card opened the picture preview.
     */
    private View current_select_GridItemView;

    /**
     * False while the answer card is in front; flipCard toggles it on every call.
     */
    private boolean mIsShowBack;

    private ViewHolder current_select_viewholder;
    /**
     * The holders are created in onCreateView before the add*view methods fill them. The answer
     * holder exists even for status 1, but its view fields then stay null.
     */
    private ViewHolder question_viewholder;  // viewholder
    private ViewHolder result_viewholder;  // viewholder
    private ViewHolder answer_viewhodler;  // viewholder

    /**
     * Read from the arguments in onCreateView; its view status decides which cards are built and
     * which are filled.
     */
    public ZDFightQuestionBodyModel mzdfightquestionmodel;
    public boolean hasJudgement = false;

    private int locationImageNum = 0;

    /**
     * Ensures the shade overlay TextView is created and added only once; later calls reuse
     * ShadetextView.
     */
    private boolean mhasshowshadeview = false;
    private TextView ShadetextView;

    public static ZDFightVisitQuestionFragment newInstance(String param1, String param2) {
        ZDFightVisitQuestionFragment fragment = new ZDFightVisitQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public static ZDFightVisitQuestionFragment newInstance(String param1) {
        ZDFightVisitQuestionFragment fragment = new ZDFightVisitQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_BODY, param1);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * onCreateView reads ARG_QUESTION_BODY back as a ZDFightQuestionBodyModel, so this is the overload
     * whose argument it can use.
     */
    public static ZDFightVisitQuestionFragment newInstance(ZDFightQuestionBodyModel questionBody) {
        ZDFightVisitQuestionFragment fragment = new ZDFightVisitQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION_BODY, questionBody);
        fragment.setArguments(args);
        return fragment;
    }
    public ZDFightVisitQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View questionlayout = inflater.inflate(R.layout.fragment_zdfight_visit_question, container, false);

        // The card containers must be found before the add*view methods run, because those methods
        // add the cards into them.
        fragment_fight = questionlayout.findViewById(R.id.fragment_zdfight);

        Log.e(toString(),"xxx######################1");
        questionlayout_question = questionlayout.findViewById(R.id.fragment_zdfight_framelayout_q);
        Log.e(toString(),"xxx######################2");
        questionlayout_result_answer = questionlayout.findViewById(R.id.fragment_zdfight_framelayout_r_a);
        Log.e(toString(),"xxx######################3");
        if (getArguments() != null) {

            mzdfightquestionmodel = (ZDFightQuestionBodyModel) getArguments().getSerializable(ARG_QUESTION_BODY);

            // The holders must exist before the add*view calls below, because each of those
            // methods writes its views into one of these holders.
            question_viewholder = new ViewHolder();
            answer_viewhodler = new ViewHolder();
            result_viewholder = new ViewHolder();

            // Status 1 builds only the question and preset cards, so fragment_answer, mRightOutSet
            // and mLeftInSet all stay null and flipping is unavailable.
            if(mzdfightquestionmodel.getViewStatus() == 1){
                addquestionview();  // 添加题目的view
                addresultview(); //添加预置答案的view
            }else{

                // The preset card is added before the answer card, so in the shared FrameLayout
                // the answer card lies on top. The animators and camera distance need both stacked
                // cards, so they are set up after the cards exist.
                addquestionview();  // 添加题目的view
                addresultview(); //添加预置答案的view
                addanswerview(); //添加答案的view
                setAnimators();
                setCameraDistance();
            }

        }

        // Runs for every status and reads model.getViewStatus(), so the arguments must carry a
        // model; the cards are found again through their view tags.
        setviewmodel(mzdfightquestionmodel);

        return questionlayout;    }


    // 添加题目的UI
    public void addquestionview() {

        // 获取题目的view
        fragment_question = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);

        // 填充
        question_viewholder.fightquestionsubview_layoutview = fragment_question.findViewById(R.id.question_layout_view);
        // Every card inflates the same layout, so the question, preset and answer cards share
        // these view ids and differ only in what setviewmodel writes into them.
        question_viewholder.fightquestionsubview_layoutview_layout = fragment_question.findViewById(R.id.question_layout_view_layout);

        question_viewholder.fightquestionsubview_questiontextview = fragment_question.findViewById(R.id.question_textview);
        question_viewholder.fightquestionsubview_layoutimageview = fragment_question.findViewById(R.id.question_layout_imageview);

        question_viewholder.fightquestionsubview_gridview = fragment_question.findViewById(R.id.question_gridView);

        //设置查看大图的adapter
        question_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(
                getActivity(), question_viewholder.mPicList, this);
        // The grid is view-only here; pictures come from the model and are never picked on this
        // screen.
        question_viewholder.mGridViewAddImgAdapter.setGridCanEdit(false);
        question_viewholder.fightquestionsubview_gridview
                .setAdapter(question_viewholder.mGridViewAddImgAdapter);

        // A tap opens the preview with this card's own picture list, starting at the tapped
        // position.
        question_viewholder.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 记录选中的控件并查看大图
                        current_select_viewholder = question_viewholder;
                        current_select_GridItemView = view;
                        viewPluImg(position, question_viewholder.mPicList);
                    }
                });
        /** 填充水印image */
        question_viewholder.fightquestionsubview_shuiyinimageview = fragment_question.findViewById(R.id.shuiyin_imageview);
        // The watermark stays hidden on this card; only showVisitShuiyinImageViewWithType shows a
        // watermark, and only on the answer card.
        question_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);

        // The tag lets setviewmodel and iscanedit recover this holder from the card view alone.
        fragment_question.setTag(question_viewholder);
        Log.e(toString(), "addquestionview");
        questionlayout_question.addView(fragment_question);

    }
    /**
     * Builds the preset-answer card the same way as the question card and adds it into the shared
     * container below the answer card.
     */
    public void addresultview() {
        fragment_result = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);

        // 填充
        result_viewholder.fightquestionsubview_layoutview = fragment_result.findViewById(R.id.question_layout_view);
        result_viewholder.fightquestionsubview_layoutview_layout = fragment_result.findViewById(R.id.question_layout_view_layout);

        result_viewholder.fightquestionsubview_questiontextview = fragment_result.findViewById(R.id.question_textview);
        result_viewholder.fightquestionsubview_layoutimageview = fragment_result.findViewById(R.id.question_layout_imageview);

        result_viewholder.fightquestionsubview_gridview = fragment_result.findViewById(R.id.question_gridView);

        //设置查看大图的adapter
        result_viewholder.mGridViewAddImgAdapter = new GridViewAdapter(
                getActivity(), result_viewholder.mPicList, this);
        result_viewholder.mGridViewAddImgAdapter.setGridCanEdit(false);
        result_viewholder.fightquestionsubview_gridview
                .setAdapter(result_viewholder.mGridViewAddImgAdapter);

        result_viewholder.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 记录选中的控件并查看大图
                        current_select_viewholder = result_viewholder;
                        current_select_GridItemView = view;
                        viewPluImg(position, result_viewholder.mPicList);
                    }
                });
        /** 填充水印image */
        result_viewholder.fightquestionsubview_shuiyinimageview = fragment_result.findViewById(R.id.shuiyin_imageview);
        result_viewholder.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);
        // The hint only shows while the text is empty, which happens when setviewmodel is skipped
        // for this card, as with status 5.
        result_viewholder.fightquestionsubview_questiontextview.setHint("#可输入你的预置答案#");

        fragment_result.setTag(result_viewholder);
        // Added first, so a later answer card covers it until flipCard brings this card to the
        // front.
        questionlayout_result_answer.addView(fragment_result);
    }
    /**
     * Called only when the view status is not 1; builds the answer card and adds it last into the
     * shared container, so it starts in front.
     */
    public void addanswerview() {

        // 获取答案的view
        fragment_answer = LayoutInflater.from(getActivity()).inflate(
                R.layout.fight_question_subview, null);

        // 填充
        answer_viewhodler.fightquestionsubview_layoutview = fragment_answer.findViewById(R.id.question_layout_view);
        answer_viewhodler.fightquestionsubview_layoutview_layout = fragment_answer.findViewById(R.id.question_layout_view_layout);

        answer_viewhodler.fightquestionsubview_questiontextview = fragment_answer.findViewById(R.id.question_textview);
        answer_viewhodler.fightquestionsubview_layoutimageview = fragment_answer.findViewById(R.id.question_layout_imageview);

        answer_viewhodler.fightquestionsubview_gridview = fragment_answer.findViewById(R.id.question_gridView);

        //设置查看大图的adapter
        answer_viewhodler.mGridViewAddImgAdapter = new GridViewAdapter(
                getActivity(), answer_viewhodler.mPicList, this);
        answer_viewhodler.mGridViewAddImgAdapter.setGridCanEdit(false);
        answer_viewhodler.fightquestionsubview_gridview
                .setAdapter(answer_viewhodler.mGridViewAddImgAdapter);

        answer_viewhodler.fightquestionsubview_gridview
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 记录选中的控件并查看大图
                        current_select_viewholder = answer_viewhodler;
                        current_select_GridItemView = view;
                        viewPluImg(position, answer_viewhodler.mPicList);
                    }
                });
        /** 填充水印image */
        answer_viewhodler.fightquestionsubview_shuiyinimageview = fragment_answer.findViewById(R.id.shuiyin_imageview);
        answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.INVISIBLE);
        // A neutral hint that setviewmodel replaces when it sets a waiting or picture-answer hint.
        answer_viewhodler.fightquestionsubview_questiontextview.setHint("##");

        fragment_answer.setTag(answer_viewhodler);
        questionlayout_result_answer.addView(fragment_answer);
    }
    /**
     * Shows the watermark on the answer card and picks its drawable by type: 0, 1 and 2 each
     * choose one image. Any other value leaves the watermark visible with whatever image the
     * layout gives it. The answer card must exist, since for status 1 the answer holder's image
     * view is null.
     */
    public void showVisitShuiyinImageViewWithType(int type) {

        answer_viewhodler.fightquestionsubview_shuiyinimageview.setVisibility(View.VISIBLE);
            if(type == 0) {
                answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.visitshuiyinicon_f);
            }else if(type == 1){
                answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.visitshuiyinicon_c);
            }else if (type == 2){
                answer_viewhodler.fightquestionsubview_shuiyinimageview.setImageResource(R.drawable.visitshuiyinicon_z);
            }
    }

    /**
     * 根据model设置 modle
     * @param model
     */
    public void setviewmodel(ZDFightQuestionBodyModel model){

        // All cards are set read-only. For status 1, fragment_answer is null and iscanedit simply
        // returns.
        iscanedit(fragment_question, false);
        iscanedit(fragment_result, false);
        iscanedit(fragment_answer, false);

        // Status 5 fills only the answer card; the question and preset cards keep their empty text
        // and hints.
        if(model.getViewStatus() == 5){ // 有了答案

            // 答案
            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            // getAnswer() must not be null here. An empty answer keeps the text empty and shows a
            // hint that the answer was given as pictures.
            if(model.getAnswer().length()>0){

                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setText(model.getAnswer());
            }else{
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("答题方已使用图片回答");
            }
            if(model.getAnswerpicture().length() >0){
                // Picture paths are stored joined by "//??//". For example, "a.jpg//??//b.jpg"
                // splits on it into ["a.jpg", "b.jpg"]. String.split
                // drops trailing empty pieces.
                String[] imagearr = model.getAnswerpicture().split("//\\?\\?//");
                // Each piece is appended to the card's list and the adapter is told to redraw. The
                // list is never cleared, so a second call for the same card would append the
                // pieces again.
                for (int i = 0 ; i<imagearr.length;i++){
                    mquestionviewHolder_answer.mPicList.add(imagearr[i]);
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_answer.mGridViewAddImgAdapter.notifyDataSetChanged();
                    mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.VISIBLE);
                }
            }else {
                mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }

        }else{  //没有答案
            //问题
            ZDFightVisitQuestionFragment.ViewHolder mquestionviewHolder_question = (ZDFightVisitQuestionFragment.ViewHolder) fragment_question.getTag();
            // An empty topic shows a hint saying the question was asked with pictures, leaving the
            // text empty.
            if(model.getTopic().length()>0){

                mquestionviewHolder_question.fightquestionsubview_questiontextview.setText(model.getTopic());
            }else{
                mquestionviewHolder_question.fightquestionsubview_questiontextview.setHint("出题方使用图片提问");
            }
            // When pictures exist, the question's picture area keeps the visibility it has in the
            // layout. Without pictures it is set to GONE, which frees its space, whereas the
            // preset and answer cards use INVISIBLE, which keeps the space.
            if(model.getTopicpicture().length() >0){
                String[] imagearr = model.getTopicpicture().split("//\\?\\?//");
                for (int i = 0 ; i<imagearr.length;i++){
                    mquestionviewHolder_question.mPicList.add(imagearr[i]);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_question.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            }else {
                mquestionviewHolder_question.fightquestionsubview_layoutimageview.setVisibility(View.GONE);
            }
            // 预置
            ZDFightVisitQuestionFragment.ViewHolder mquestionviewHolder_result = (ZDFightVisitQuestionFragment.ViewHolder) fragment_result.getTag();
            // Three cases, each written as text rather than a hint. For example, result "" with
            // resultpicture "x.jpg" takes the third branch, which says the preset answer is a
            // picture. Both empty takes the second branch, which says no preset answer was set.
            if(model.getResult().length() > 0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText(model.getResult());
            }else if(model.getResultpicture().length() == 0){
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("出题方没有设置预置答案");
            }else {
                mquestionviewHolder_result.fightquestionsubview_questiontextview.setText("出题方使用图片作为预置答案");
            }
            // The preset card's picture list is filled independently of which text case was chosen
            // above.
            if(model.getResultpicture().length() >0){
                String[] imagearr = model.getResultpicture().split("//\\?\\?//");
                for (int i = 0 ; i<imagearr.length;i++){
                    mquestionviewHolder_result.mPicList.add(imagearr[i]);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.setGridCanEdit(false);
                    mquestionviewHolder_result.mGridViewAddImgAdapter.notifyDataSetChanged();
                }
            }else {
                mquestionviewHolder_result.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
            }

            // 状态为1时没有答案的view
            if (fragment_answer == null) {
                return;
            }
            ViewHolder mquestionviewHolder_answer = (ViewHolder) fragment_answer.getTag();
            // TextUtils.isEmpty treats null and "" alike. The waiting message is set as a hint, so
            // the text stays empty, which lets changeToJudgementStatus detect an unanswered
            // question later.
            if(TextUtils.isEmpty(model.getAnswer()) && TextUtils.isEmpty(model.getAnswerpicture())){
                mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("正在等待答题方回答");
            }else{
                // 答案
                if(model.getAnswer().length()>0){

                    mquestionviewHolder_answer.fightquestionsubview_questiontextview.setText(model.getAnswer());
                }else{
                    mquestionviewHolder_answer.fightquestionsubview_questiontextview.setHint("答题方已使用图片回答");
                }
                if(model.getAnswerpicture().length() >0){
                    String[] imagearr = model.getAnswerpicture().split("//\\?\\?//");
                    for (int i = 0 ; i<imagearr.length;i++){
                        mquestionviewHolder_answer.mPicList.add(imagearr[i]);
                        mquestionviewHolder_answer.mGridViewAddImgAdapter.setGridCanEdit(false);
                        mquestionviewHolder_answer.mGridViewAddImgAdapter.notifyDataSetChanged();
                        mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.VISIBLE);
                    }
                }else {
                    mquestionviewHolder_answer.fightquestionsubview_layoutimageview.setVisibility(View.INVISIBLE);
                }
            }
        }

    }


    /**
     * Enables or disables a card's text field and records the state in its holder. A null view,
     * which is the missing answer card for status 1, is ignored.
     */
    public void iscanedit(View view, boolean canedit){

        if (view == null) {
            return;
        }
        ZDFightVisitQuestionFragment.ViewHolder mquestionviewHolder = (ZDFightVisitQuestionFragment.ViewHolder) view.getTag();
        mquestionviewHolder.fightquestionsubview_questiontextview.setEnabled(canedit);
        mquestionviewHolder.fragmentiscanedit = canedit;
    }

    /**
     * The first call creates a white, centered text overlay with a shade background, sized
     * MATCH_PARENT in both directions, and appends it as the last child of fragment_fight. Later
     * calls only replace its text, so at most one overlay is ever added.
     */
    public void showShadeViewWithText(String text){

        if(mhasshowshadeview){

            ShadetextView.setText(text);
        }else{
            ShadetextView = new TextView(getActivity());
            ShadetextView.setTextColor(Color.WHITE);
            ShadetextView.setTextSize(14);
            ShadetextView.setText(text);
            ShadetextView.setGravity(Gravity.CENTER);
            ShadetextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ShadetextView.setBackgroundResource(R.drawable.shadeimage);
            fragment_fight.addView(ShadetextView);
            mhasshowshadeview = true;
        }
    }
    /**
     * change animation with answer view and result view
     */
    public void changeAnimationWithAnswerAndResultView(){

        flipCard();

    }
    /**
     * Both resources must have an animator set as their root, because of the AnimatorSet casts.
     */
    private void setAnimators() {
        mRightOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_out);
        mLeftInSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.anim.anim_in);

        // The shared container stops taking clicks when the outgoing card starts turning. Because
        // both sets start together in flipCard, clicks stay off until the incoming card finishes.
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
    /**
     * 设置镜头距离
     */
    private void setCameraDistance() {
        // The camera distance is given in pixels, so it is scaled by screen density to keep the
        // same perspective across screens. For example, density 2.0 gives 32000 and density 3.0
        // gives 48000. A short distance would make the rotating cards look strongly distorted.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        fragment_answer.setCameraDistance(scale);
        fragment_result.setCameraDistance(scale);
    }

    /**
     * Alternates which stacked card faces forward. The first call turns the answer card out and
     * the preset card in, and the second call reverses this. It needs status other than 1, since
     * the animators and fragment_answer are null otherwise.
     */
    public void flipCard() {
        if (!mIsShowBack) {
            mRightOutSet.setTarget(fragment_answer);
            mLeftInSet.setTarget(fragment_result);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = true;


            // bringToFront reorders the FrameLayout's children so the card now facing forward is
            // drawn last and receives touches.
            fragment_result.bringToFront();
            fragment_answer.setClickable(false);
            fragment_result.setClickable(true);
        } else {

            mRightOutSet.setTarget(fragment_result);
            mLeftInSet.setTarget(fragment_answer);
            mRightOutSet.start();
            mLeftInSet.start();
            mIsShowBack = false;

            // Restores the starting order, with the answer card drawn last and clickable.
            fragment_answer.bringToFront();
            fragment_answer.setClickable(true);
            fragment_result.setClickable(false);
        }
    }

    /**
     * 答题方没有回答时，显示未回答
     */
    public void changeToJudgementStatus() {
        // Treats the answer as missing only when the text is empty and there are no pictures; a
        // hint does not count as text. The message is written as real text, so repeated calls
        // leave it unchanged.
        if(answer_viewhodler.fightquestionsubview_questiontextview.getText().length() == 0 && answer_viewhodler.mPicList.size() == 0){
            answer_viewhodler.fightquestionsubview_questiontextview.setText("答题方未回答");
        }
    }

    /**
     * 显示大图
     *
     * @param position
     * @param mPicList
     */
    private void viewPluImg(int position, ArrayList<String> mPicList) {
        // The preview activity gets the card's picture list under "img_list" and the tapped index
        // under "position".
        Intent intent = new Intent(getActivity(), VisitPlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", mPicList);
        intent.putExtra("position", position);
        startActivityForResult(intent, PickPictureConstant.REQUEST_CODE_MAIN);
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The preview's result is only logged; nothing on the cards changes when the preview
        // returns.
        Log.e("onActivityResult", "onActivityResult:" + requestCode + ":" + resultCode);
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        /**
         * This interface must be implemented by activities that contain this
         * fragment to allow an interaction in this fragment to be communicated
         * to the activity and potentially other fragments contained in that
         * activity.
         */
            public void onFragmentInteraction(Uri uri);
    }

    /**
     * Per-card bundle of views and picture list, stored as the card view's tag so that methods
     * given only the card view can reach its parts.
     */
    static final class ViewHolder {
        FrameLayout fightquestionsubview_layoutview;// 控制布局显示或者隐藏
        LinearLayout fightquestionsubview_layoutview_layout;// 控制底层的布局显示或者隐藏
        EditText fightquestionsubview_questiontextview;// 文本输入
        LinearLayout fightquestionsubview_layoutimageview;// 控制图片输入的layout显示或隐藏
        GridViewAdapter mGridViewAddImgAdapter;
        GridView fightquestionsubview_gridview;// 图片输入框
        /**
         * Appended to by setviewmodel from the model's picture strings, handed to the grid adapter
         * and passed to the preview activity.
         */
        ArrayList<String> mPicList = new ArrayList<String>();// 图片地址数组
        ImageView fightquestionsubview_shuiyinimageview;
        /**
         * Mirrors the text field's enabled state. It starts true and becomes false for every card
         * once setviewmodel calls iscanedit.
         */
        boolean fragmentiscanedit = true;


        ArrayList<String> ImageUrls = new ArrayList<String>();

    }

}

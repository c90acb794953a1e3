/*
 * Shows question-and-answer entries, one row per ZDFightQuestionBodyModel. Each row has a title
 * made of the two users' names with both names colored, both avatars, the question and answer
 * texts, up to three pictures for each, and the like, share and comment counts. Every button in a
 * row carries its position, an action code and the item's tid as view tags, and all buttons share
 * one click handler. That handler opens the detail screen for code 10 and sends a first like to
 * the server for code 0. It passes the other clicks to the registered OnButtonClickListener. A
 * share click stores the row's holder, which setsharetext later uses to bump and show the
 * forwarding count.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeWindDetailViewController;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class KnowledgeWindListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ZDFightQuestionBodyModel> dataList;
    private OnButtonClickListener buttonClickListener;
    /**
     * Holder of the row whose share button was tapped last; it is set only in the click handler
     * for code 1 and read by setsharetext.
     */
    private ViewHolder_wind currentselectedview;
    public KnowledgeWindListAdapter(ArrayList<ZDFightQuestionBodyModel> data, Context nContext) {
        this.dataList = data;
        this.mContext = nContext;
    }

    public void updateListView(ArrayList<ZDFightQuestionBodyModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Adds one to the item's forwarding count and writes it into the remembered row; for example,
     * 4 becomes 5 and the text shows "5". It must follow a share click, since currentselectedview
     * is only set there, and index should be the position passed with that click.
     */
    public void setsharetext(int index) {
        this.dataList.get(index).setForwarding(this.dataList.get(index).getForwarding() + 1);
        currentselectedview.share_text.setText(this.dataList.get(index).getForwarding() + "");
    }

    @Override
    public int getCount() {
        int count = 0;
        if (this.dataList.size() != 0) {
            count = this.dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if (this.dataList.size() != 0 && dataList != null) {
            item = this.dataList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder_wind holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_wind_item, parent, false);
            holder = new ViewHolder_wind();
            holder.titleView = convertView.findViewById(R.id.wind_item_title);
            holder.wind_user_image_topic = convertView.findViewById(R.id.wind_user_image_1);
            holder.wind_question_view = convertView.findViewById(R.id.wind_question_text);

            holder.question_image_1_view = convertView.findViewById(R.id.wind_question_image_1);
            holder.question_image_2_view = convertView.findViewById(R.id.wind_question_image_2);
            holder.question_image_3_view = convertView.findViewById(R.id.wind_question_image_3);

            holder.wind_answer_view = convertView.findViewById(R.id.wind_answer_text);
            holder.wind_user_image_answer = convertView.findViewById(R.id.wind_user_image_2);

            holder.answer_image_1_view = convertView.findViewById(R.id.wind_answer_image_1);
            holder.answer_image_2_view = convertView.findViewById(R.id.wind_answer_image_2);
            holder.answer_image_3_view = convertView.findViewById(R.id.wind_answer_image_3);
            holder.questionDetailBtn = convertView.findViewById(R.id.detailbtn);
            holder.like_btn = convertView.findViewById(R.id.wind_like_btn);
            holder.share_btn = convertView.findViewById(R.id.wind_share_btn);
            holder.comment_btn = convertView.findViewById(R.id.wind_comment_btn);
            holder.like_text = convertView.findViewById(R.id.wind_like_text);
            holder.share_text = convertView.findViewById(R.id.wind_share_text);
            holder.comment_text = convertView.findViewById(R.id.wind_comment_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_wind) convertView.getTag();
        }
        // Tags are reset on every call because a recycled row must point at the item it now shows.
        // tag_index is the position, tag_first the action code (0 like, 1 share, 2 comment, 10
        // detail) and tag_second the item's tid, all read back in btnClickListener.
        holder.like_btn.setTag(R.id.tag_index, Integer.valueOf(position));
        holder.share_btn.setTag(R.id.tag_index, Integer.valueOf(position));
        holder.comment_btn.setTag(R.id.tag_index, Integer.valueOf(position));
        holder.questionDetailBtn.setTag(R.id.tag_index, Integer.valueOf(position));
        holder.like_btn.setTag(R.id.tag_first, Integer.valueOf(0));
        holder.like_btn.setTag(R.id.tag_second, Integer.valueOf(this.dataList.get(position).getTid()));
        holder.like_btn.setOnClickListener(btnClickListener);
        holder.share_btn.setTag(R.id.tag_first, Integer.valueOf(1));
        holder.share_btn.setTag(R.id.tag_second, Integer.valueOf(this.dataList.get(position).getTid()));
        holder.share_btn.setOnClickListener(btnClickListener);
        holder.comment_btn.setTag(R.id.tag_first, Integer.valueOf(2));
        holder.comment_btn.setTag(R.id.tag_second, Integer.valueOf(this.dataList.get(position).getTid()));
        holder.comment_btn.setOnClickListener(btnClickListener);
        // Only the like and share buttons carry the holder. The comment button's holder tag is
        // never set, and the click handler only reads holder.haslike for code 0.
        holder.like_btn.setTag(R.id.tag_knowledgewind_view, holder);
        holder.share_btn.setTag(R.id.tag_knowledgewind_view, holder);
        holder.questionDetailBtn.setTag(R.id.tag_first, Integer.valueOf(10));
        holder.questionDetailBtn.setTag(R.id.tag_second, Integer.valueOf(this.dataList.get(position).getTid()));
        holder.questionDetailBtn.setOnClickListener(btnClickListener);
        // The liked state is the item's: a reused row takes it, and its icon, from the item it now shows.
        holder.haslike = this.dataList.get(position).isHasLike();
        holder.like_btn.setBackgroundResource(holder.haslike ? R.drawable.fighttingsupport1 : R.drawable.wind_like_icon);
        String topicUserName;
        String answerUserName;
        // A missing nickname falls back to a fixed prefix plus the user id offset by 1000; for
        // example, id 5 gives the prefix followed by 1005.
        if (!TextUtils.isEmpty(this.dataList.get(position).getTopicusernickname())) {
            topicUserName = this.dataList.get(position).getTopicusernickname();
        } else {
            topicUserName = "用户" + (this.dataList.get(position).getTopicuserid() + 1000);
        }
        if (!TextUtils.isEmpty(this.dataList.get(position).getAnswerusernickname())) {
            answerUserName = this.dataList.get(position).getAnswerusernickname();
        } else {
            answerUserName = "用户" + (this.dataList.get(position).getAnsweruserid() + 1000);
        }
        // The plain text set here is replaced at once by the spanned version below.
        holder.titleView.setText(topicUserName + " 和 " + answerUserName + " 的问答被围观");
        // Both names are colored. The first span runs from 0 to the topic name's length, and the
        // second starts 3 characters later, past the space, connector and space. For the names
        // "Ann" and "Bo" the spans are 0–3 and 6–8.
        SpannableString coloredTitle = new SpannableString(topicUserName + " 和 " + answerUserName + " 的问答被围观");
        coloredTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 0, topicUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        coloredTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), topicUserName.length() + 3, topicUserName.length() + 3 + answerUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleView.setText(coloredTitle);
        // Avatars load through the ImageLoader singleton with the app's shared display options.
        ImageLoader.getInstance().displayImage(this.dataList.get(position).getTopicuseravatar(), holder.wind_user_image_topic, App.getZDOptions());
        // A null text still shows the eight leading spaces, so the view is overwritten either way
        // and never keeps a recycled row's text.
        if (this.dataList.get(position).getTopic() == null) {
            holder.wind_question_view.setText("        ");
        } else {
            holder.wind_question_view.setText("        " + this.dataList.get(position).getTopic());
        }
        ImageLoader.getInstance().displayImage(this.dataList.get(position).getAnsweruseravatar(), holder.wind_user_image_answer, App.getZDOptions());
        if (this.dataList.get(position).getAnswer() == null) {
            holder.wind_answer_view.setText("        ");
        } else {
            holder.wind_answer_view.setText("        " + this.dataList.get(position).getAnswer());
        }
        // picture URLs are joined with "//??//"; a reused row shows its views again before hiding what this item lacks
        for (ImageView imageView : new ImageView[]{holder.question_image_1_view, holder.question_image_2_view, holder.question_image_3_view, holder.answer_image_1_view, holder.answer_image_2_view, holder.answer_image_3_view}) {
            imageView.setVisibility(View.VISIBLE);
        }
        // The question marks are escaped because split takes a regex. For example, "a//??//b"
        // gives two URLs, so views 1 and 2 show them and view 3 is hidden.
        String[] imagearr_topic = this.dataList.get(position).getTopicpicture().split("//\\?\\?//");

        // "".split(...) returns one empty element, not zero, so the raw-string length test is what
        // hides all three views for an empty value. Only the first three pictures are shown.
        // getTopicpicture must be non-null here.
        if (imagearr_topic.length == 0 || this.dataList.get(position).getTopicpicture().length() == 0) {
            holder.question_image_1_view.setVisibility(View.GONE);
            holder.question_image_2_view.setVisibility(View.GONE);
            holder.question_image_3_view.setVisibility(View.GONE);
        } else if (imagearr_topic.length == 1) {
            ImageLoader.getInstance().displayImage(imagearr_topic[0], holder.question_image_1_view, App.getZDOptions());
            holder.question_image_2_view.setVisibility(View.GONE);
            holder.question_image_3_view.setVisibility(View.GONE);
        } else if (imagearr_topic.length == 2) {
            ImageLoader.getInstance().displayImage(imagearr_topic[0], holder.question_image_1_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_topic[1], holder.question_image_2_view, App.getZDOptions());
            holder.question_image_3_view.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(imagearr_topic[0], holder.question_image_1_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_topic[1], holder.question_image_2_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_topic[2], holder.question_image_3_view, App.getZDOptions());
        }
        String[] imagearr_answer;
        // Unlike the question pictures, a null answer value becomes an empty array. The length-0
        // test then short-circuits, so getAnswerpicture().length() is not reached with null.
        if (this.dataList.get(position).getAnswerpicture() == null) {
            imagearr_answer = new String[0];
        } else {
            imagearr_answer = this.dataList.get(position).getAnswerpicture().split("//\\?\\?//");
        }
        if (imagearr_answer.length == 0 || this.dataList.get(position).getAnswerpicture().length() == 0) {
            holder.answer_image_1_view.setVisibility(View.GONE);
            holder.answer_image_2_view.setVisibility(View.GONE);
            holder.answer_image_3_view.setVisibility(View.GONE);
        }else if (imagearr_answer.length == 1){
            ImageLoader.getInstance().displayImage(imagearr_answer[0], holder.answer_image_1_view, App.getZDOptions());
            holder.answer_image_2_view.setVisibility(View.GONE);
            holder.answer_image_3_view.setVisibility(View.GONE);
        }else if (imagearr_answer.length == 2) {
            ImageLoader.getInstance().displayImage(imagearr_answer[0], holder.answer_image_1_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_answer[1], holder.answer_image_2_view, App.getZDOptions());
            holder.answer_image_3_view.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(imagearr_answer[0], holder.answer_image_1_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_answer[1], holder.answer_image_2_view, App.getZDOptions());
            ImageLoader.getInstance().displayImage(imagearr_answer[2], holder.answer_image_3_view, App.getZDOptions());
        }
        // Counts are turned into strings by appending them to "", so setText takes them as text
        // and not as resource ids.
        holder.like_text.setText(this.dataList.get(position).getThumb() + "");
        holder.share_text.setText(this.dataList.get(position).getForwarding() + "");
        holder.comment_text.setText(this.dataList.get(position).getCommentnum() + "");
        return convertView;
    }

    public static class ViewHolder_wind {

        private TextView titleView;
        private ImageView wind_user_image_topic;

        private TextView wind_question_view;

        private ImageView question_image_1_view;
        private ImageView question_image_2_view;
        private ImageView question_image_3_view;

        private TextView wind_answer_view;
        private ImageView wind_user_image_answer;

        private ImageView answer_image_1_view;
        private ImageView answer_image_2_view;
        private ImageView answer_image_3_view;
        private ImageButton like_btn;
        private ImageButton share_btn;
        private ImageButton comment_btn;
        private TextView like_text;
        private TextView share_text;
        private TextView comment_text;
        private Button questionDetailBtn;
        /**
         * Mirrors the item's liked flag: getView sets it from the model, and a successful like
         * sets it to true.
         */
        private boolean haslike = false;
    }

    /**
     * One listener serves all rows and reads everything from the tapped view's tags, so it keeps
     * no row state of its own. Until setButtonClickListener gives a listener, taps do nothing at
     * all, not even the detail screen or the like request.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buttonClickListener != null) {
                int btn_value = ((Integer) v.getTag(R.id.tag_first)).intValue();
                int tid = ((Integer) v.getTag(R.id.tag_second)).intValue();
                final int index = ((Integer) v.getTag(R.id.tag_index)).intValue();
                // Code 10 opens ZDKnowledgeWindDetailViewController with the tapped item.
                if (btn_value == 10) {
                    Intent intent = new Intent(mContext, ZDKnowledgeWindDetailViewController.class);
                    Bundle bundle = new Bundle();
                    // The item is passed under "windmodel"; the model class is Serializable, so it
                    // goes in as it is.
                    bundle.putSerializable("windmodel", dataList.get(index));
                    intent.putExtras(bundle);
                    // startActivity is called on the stored Context, which may not be an Activity,
                    // and outside an Activity this flag is required.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    final ImageButton btn = (ImageButton) v;
                    final ViewHolder_wind holder = (ViewHolder_wind) v.getTag(R.id.tag_knowledgewind_view);
                    // The first like on a holder goes to the server. On success, the item's thumb
                    // count goes up by one, the holder is marked and the icon is swapped. On
                    // failure, a toast is shown and the holder stays unmarked, so the like can be
                    // retried. Once marked (holder and item), later like taps go to the listener
                    // with code 0.
                    if (btn_value == 0 && !holder.haslike) {
                        // The tid is sent as a string. The callbacks update the item and the row
                        // through the final index, holder and btn captured above.
                        SealUserInfoManager.getInstance().quetionAddlike(tid + "", new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                            @Override
                            public void onSuccess(EditTopicResponse editTopicResponse) {
                                dataList.get(index).setThumb(dataList.get(index).getThumb() + 1);
                                holder.like_text.setText(dataList.get(index).getThumb() + "");
                                holder.haslike = true;
                                dataList.get(index).setHasLike(true);
                                btn.setBackgroundResource(R.drawable.fighttingsupport1);
                            }
                                @Override
                                public void onError(String errString) {
                                    Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                        });
                    } else {
                        // Only a share tap records the holder, so that a later setsharetext call
                        // updates that row's count.
                        if (btn_value == 1) {
                            currentselectedview = holder;
                        }
                        buttonClickListener.onButtonClick(btn_value, tid, btn, index);
                    }
                }
            }
        }
    };

    public interface OnButtonClickListener {
        /**
         * Receives the action code (0 for a like on an already liked row, 1 for share, 2 for
         * comment), the item's tid, the tapped button and the row position.
         */
        public void onButtonClick(int btn_value, int qustionId, ImageButton btn, int postion);
    }

    /**
     * Must be called before any button in the list responds to taps.
     */
    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}

/*
 * Lists top-ten dispute entries as rows with two avatars and a title naming the two users, each
 * name coloured. getView inflates a row once and keeps its views in a ViewHolder_Topten on the
 * row's tag. updateListView swaps in the list and redraws. An empty user name is replaced by a
 * label built from the user id.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDTopTenListBodyModel;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class KnowledgeTopTenListAdapter extends BaseAdapter {

    private ArrayList<ZDTopTenListBodyModel> dataList;
    private Context mContext;

    public KnowledgeTopTenListAdapter(ArrayList<ZDTopTenListBodyModel> models, Context nContext) {
        dataList = models;
        mContext = nContext;
    }
    public void updateListView(ArrayList<ZDTopTenListBodyModel> models) {
        dataList = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      // Only null is checked here; an empty list gives zero rows through size().
      return  dataList==null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList==null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_Topten viewHolder_topten = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_top_ten_item, parent, false);
            viewHolder_topten = new ViewHolder_Topten();
            viewHolder_topten.topicImage = convertView.findViewById(R.id.top_ten_image_1);
            viewHolder_topten.answerImage = convertView.findViewById(R.id.top_ten_image_2);
            viewHolder_topten.titleView= convertView.findViewById(R.id.top_ten_title);

            convertView.setTag(viewHolder_topten);
        }else {
            viewHolder_topten = (ViewHolder_Topten) convertView.getTag();
        }

        // Avatars are requested on every bind, so a recycled row is pointed at the right images
        // again.
        ImageLoader.getInstance().displayImage(dataList.get(position).getAnswerAvatar(),viewHolder_topten.answerImage , App.getZDOptions());
        ImageLoader.getInstance().displayImage(dataList.get(position).getTopicAvatar(),viewHolder_topten.topicImage , App.getZDOptions());

        String topicName = dataList.get(position).getTopicUserName();
        String answerName = dataList.get(position).getAnswerUserName();
        // An empty name becomes the user label plus the id offset by 1000, so user id 25 shows as
        // 用户1025; the id string must parse as an int.
        if(dataList.get(position).getTopicUserName().length()==0){
            topicName = "用户"+(Integer.parseInt(dataList.get(position).getTopicuserid())+1000);
        }
        if(dataList.get(position).getAnswerUserName().length()==0){
            answerName= "用户"+(Integer.parseInt(dataList.get(position).getAnsweruserid())+1000);
        }

        // The title is the topic name, one joining character, the answer name, then a fixed
        // suffix; the span offsets below rely on that single character.
        SpannableString spannableString=new SpannableString(topicName+"与"+answerName+"的争议局");
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")),0,topicName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second span skips the joining character: with the names "Ann" and "Bob", the text is
        // "Ann与Bob的争议局" and the spans cover [0,3) and [4,7).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")),topicName.length()+1,topicName.length()+1+answerName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder_topten.titleView.setText(spannableString);
        return convertView;
    }


    public class ViewHolder_Topten {
        private ImageView topicImage;
        private ImageView answerImage;
        private TextView titleView;
    }
}

/*
 * Shows a list of topic comments, each row with an avatar, a display name, the comment text and a
 * posting time. The adapter holds the caller's list by reference, and updateListView replaces it
 * and redraws. Rows reuse their views through a ViewHolder_Comment kept in the view tag. A
 * creation time of zero shows a fixed "just posted" label; any other value is formatted from epoch
 * seconds by seconds2Date.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.TopicCommentResponse;

import io.rong.imageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class KnowledgWindCommentViewListAdapter extends BaseAdapter {

    private ArrayList<TopicCommentResponse.ResultEntity> dataList;

    private Context mContext;

    public KnowledgWindCommentViewListAdapter(ArrayList<TopicCommentResponse.ResultEntity> commentList, Context nContext){
        dataList = commentList;
        mContext = nContext;
    }

    public void updateListView(ArrayList<TopicCommentResponse.ResultEntity> commentList) {
        this.dataList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Yields the list size, or zero when the list is null.
        return dataList != null && dataList.size() != 0 ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list, and otherwise indexes the list directly.
        return dataList != null && dataList.size() != 0 ? dataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        KnowledgWindCommentViewListAdapter.ViewHolder_Comment viewHolderComment= null;
        // A new row inflates the comment layout and caches its four views. A recycled row takes
        // the cached holder from its tag.
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_comment_item,viewGroup,false);
            viewHolderComment = new KnowledgWindCommentViewListAdapter.ViewHolder_Comment();
            viewHolderComment.comment_header_image = view.findViewById(R.id.comment_header_image);
            viewHolderComment.comment_name = view.findViewById(R.id.comment_name);
            viewHolderComment.comment_content = view.findViewById(R.id.comment_content);
            viewHolderComment.comment_time = view.findViewById(R.id.comment_time);
            view.setTag(viewHolderComment);
        }else {
            viewHolderComment = (KnowledgWindCommentViewListAdapter.ViewHolder_Comment) view.getTag();
        }
        ImageLoader.getInstance().displayImage(dataList.get(i).getAvatar(),viewHolderComment.comment_header_image, App.getZDOptions());
        // The shown name is left to App.nonullusernickname, which is given both the user id and
        // the nickname.
        viewHolderComment.comment_name.setText(App.nonullusernickname(dataList.get(i).getUserid(),dataList.get(i).getNickname()));
        viewHolderComment.comment_content.setText(dataList.get(i).getContent());
        // A creation time of 0 shows the fixed label instead of a formatted timestamp.
        if (dataList.get(i).getCtime() == 0) {
            viewHolderComment.comment_time.setText("刚刚");
        }else {
            viewHolderComment.comment_time.setText(seconds2Date(dataList.get(i).getCtime()));
            Log.e("currenttime","time:" + dataList.get(i).getCtime());
        }

        return view;
    }
    /**
     * Multiplies by 1000 because Date takes milliseconds; the product is a long, so large second
     * counts do not overflow int. The output uses the device's default time zone, so an input of
     * 60 gives one minute after the epoch in that zone, in the pattern year-month-day
     * hour:minute:second on a 24-hour clock.
     */
    public static String seconds2Date(long seconds){
        Date date=new Date(seconds * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(date);
    }
    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    public class ViewHolder_Comment {

        private RoundedImageView comment_header_image;
        private TextView comment_name;
        private TextView comment_content;
        private TextView comment_time;

    }
}

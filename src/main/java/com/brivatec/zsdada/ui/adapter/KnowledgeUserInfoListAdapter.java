/*
 * Fills a two-layout list from string maps, each read by the keys "title", "value" and "hint". Row
 * 0 uses an image layout and treats its "value" as a picture URL: Glide loads it, or a bundled
 * default icon is shown when the value is empty. Every other row uses a text layout. getView
 * builds or reuses a ViewHolder_userInfo, whose type field records which layout it holds, and then
 * sets arrow visibility on text rows by position. updataListView swaps in a new list and redraws.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;

import java.util.ArrayList;
import java.util.Map;

public class KnowledgeUserInfoListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each map is one row: position 0 holds the avatar URL under "value", and later positions hold
     * the title, value and hint texts.
     */
    private ArrayList<Map<String,String>> dataList;
    public KnowledgeUserInfoListAdapter(ArrayList<Map<String,String>> datalist, Context nContext){
        this.dataList=datalist;
        this.mContext=nContext;
    }
    public void updataListView(ArrayList<Map<String,String>> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The size check only chooses between 0 and the size, so the result is the list size in
        // every case.
        int count = 0;
        if(this.dataList.size() != 0){
            count = this.dataList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;
        if(this.dataList.size() != 0 && dataList != null){
            item = this.dataList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    // Two row layouts: the ListView recycles a view only into a row of its own layout.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, which matches the holder.type values set in getView, so a
        // recycled image row is not handed to a text position.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated for the layout of its position. A reused one is cast back from
        // its tag and refilled, with the branch chosen by the holder's stored type, not by the
        // position.
        ViewHolder_userInfo holder;
        if (convertView == null) {
            if (position != 0){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_userinfo_text_item, parent, false);
                holder = new ViewHolder_userInfo();
                holder.titleTextView = convertView.findViewById(R.id.info_title);
                holder.valueTextView = convertView.findViewById(R.id.info_value);
                holder.rightArrow = convertView.findViewById(R.id.info_row);
                holder.titleTextView.setText(this.dataList.get(position).get("title"));
                holder.valueTextView.setText(this.dataList.get(position).get("value"));
                holder.valueTextView.setHint(this.dataList.get(position).get("hint"));
                // Type 1 marks a holder with text views; on a type 0 holder, titleTextView and
                // valueTextView stay null.
                holder.type = 1;
        }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_userinfo_image_item, parent, false);
                holder = new ViewHolder_userInfo();
                holder.userImageView = convertView.findViewById(R.id.info_user_image);
                // TextUtils.isEmpty treats null and "" alike, so both show the default icon
                // instead of a Glide load.
                if (TextUtils.isEmpty(this.dataList.get(0).get("value"))){
                    holder.userImageView.setImageResource(R.drawable.defaultusericon);
                }else {
                    holder.userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(this.dataList.get(0).get("value"))
                            .into(holder.userImageView);
                }
                holder.rightArrow = convertView.findViewById(R.id.info_row);
                holder.type = 0;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder_userInfo)convertView.getTag();
            if (holder.type == 0){
                if (TextUtils.isEmpty(this.dataList.get(0).get("value"))){
                    holder.userImageView.setImageResource(R.drawable.defaultusericon);
                }else {
                    holder.userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(mContext).load(this.dataList.get(0).get("value"))
                            .into(holder.userImageView);
                }
            }else {
                holder.titleTextView.setText(this.dataList.get(position).get("title"));
                holder.valueTextView.setText(this.dataList.get(position).get("value"));
                holder.valueTextView.setHint(this.dataList.get(position).get("hint"));
                // Resets the color so the grey set for position 2 does not carry over to another
                // text row that reuses this view.
                holder.valueTextView.setTextColor(Color.BLACK);
            }
        }
        // Only text rows have arrow rules. Positions 4, 5 and 7 hide the arrow, position 2 depends
        // on the stored real name, and any other position, for example 3, shows it.
        if (holder.type == 1){
            if (position == 4 || position == 5 || position ==7){
                holder.rightArrow.setVisibility(View.INVISIBLE);
            }
            else if(position == 2) {
                // the real name can only be edited while it is still empty
                if (App.getZDuserinfo().getRealname().length() == 0){
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    holder.valueTextView.setTextColor(Color.BLACK);
                }else {
                    holder.rightArrow.setVisibility(View.INVISIBLE);
                    holder.valueTextView.setTextColor(Color.rgb(200, 200,200));
                }
            }
            else {
                holder.rightArrow.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's views; rightArrow is looked up by the same id in both layouts, the other
     * view fields in only one of them.
     */
    public static class ViewHolder_userInfo {

        private ImageView rightArrow;
        private TextView valueTextView;
        private TextView titleTextView;
        private int type;
        private ImageView userImageView;
    }
}

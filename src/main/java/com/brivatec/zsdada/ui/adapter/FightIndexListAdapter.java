/*
 * Binds a list of challenge entries to ListView rows, each row showing the challenger's avatar and
 * name on the left, a "VS" label in the middle and the opponent's avatar and name on the right.
 * The caller builds the adapter with a context and a list, and later swaps the whole list through
 * updateListView, which triggers a redraw. getView reuses row views by storing a ViewHolder in
 * each view's tag. It loads both avatars through the shared ImageLoader singleton with the
 * app-wide display options.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.FightIndexResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class FightIndexListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Backing rows, held by reference. When it is null, getCount reports zero rows.
     */
    private List<FightIndexResponse.FightIndexResultEntity> list;

    public FightIndexListAdapter(Context context, List<FightIndexResponse.FightIndexResultEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stores the given reference in place of the old one, then tells the list to redraw every
     * visible row.
     */
    public void updateListView(List<FightIndexResponse.FightIndexResultEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is past the end.
        return list != null && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow the row's place and not its entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("TAG","test");
        // The list must be non-null here, because the framework only asks for positions below
        // getCount.
        FightIndexResponse.FightIndexResultEntity fight = list.get(position);
        ViewHolder viewHolder;
        // On first use, the row layout is inflated and its five child views are cached in a
        // ViewHolder kept as the tag. Recycled rows read the holder back, so findViewById runs
        // once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fight_index_item, parent, false);
            viewHolder.personleftimageview = convertView.findViewById(R.id.personlefticon);
            viewHolder.personlefttextview = convertView.findViewById(R.id.personleftname);
            viewHolder.VStextview = convertView.findViewById(R.id.iconVS);
            viewHolder.personrightimageview = convertView.findViewById(R.id.personrighticon);
            viewHolder.personrighttextview = convertView.findViewById(R.id.personrightname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Log.e("TAG","test");
        Log.e("TAG",list.get(position).getChallengernickname()+"userid:"+list.get(position).getChallengeruserid());
        Log.e("TAG","test");
        // The nickname must be non-null. When it is empty, the name becomes a fallback label built
        // from the user id plus 1000; for example, user id 7 shows as the prefix followed by 1007.
        if (fight.getChallengernickname().length()>0){
            Log.e("TAG","length>0");
            viewHolder.personlefttextview.setText(list.get(position).getChallengernickname());
            Log.e("TAG",list.get(position).getChallengernickname());
        }else  {
            Log.e("TAG","length=0");
            viewHolder.personlefttextview.setText("用户" + (list.get(position).getChallengeruserid() + 1000));
            Log.e("TAG", "" + list.get(position).getChallengeruserid());
        }
        String personlefturl = list.get(position).getChallengeravatar();
        // The scale type is set on every bind, so a recycled view always center-crops its new
        // avatar.
        viewHolder.personleftimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(personlefturl,viewHolder.personleftimageview, App.getZDOptions());
        viewHolder.VStextview.setText("VS");
        // Same empty-nickname fallback as the challenger, here using the opponent's user id.
        if (fight.getAgainstnickname().length()>0) {
            viewHolder.personrighttextview.setText(list.get(position).getAgainstnickname());
        }else {
            viewHolder.personrighttextview.setText("用户"+(list.get(position).getAgainstuserid()+1000));
        }
        String personrighturl = list.get(position).getAgainstavatar();



        viewHolder.personrightimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(personrighturl,viewHolder.personrightimageview, App.getZDOptions());
        return convertView;
    }

    /**
     * Holds the five views found in one inflated row, so recycled rows skip the lookups.
     */
    static final class ViewHolder {

        RoundedImageView personleftimageview;
        TextView personlefttextview;
        TextView VStextview;
        RoundedImageView personrightimageview;
        TextView personrighttextview;

    }
}

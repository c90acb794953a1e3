/*
 * An expandable list whose groups are city names and whose children are knowledge masters. Group
 * titles come from cityList, but every group reads its children from masterList.get(0), so all
 * groups show the same child rows. updataListView clears the outer list and puts the single new
 * list in slot 0. Group rows show an expand icon and a refresh view that appears only when
 * expanded. Child rows show an avatar and a name, with the name in a highlight color for the
 * current user, plus a status icon.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeMasterExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * One group per entry; its size sets the group count.
     */
    private ArrayList<String> cityList;

    /**
     * Outer list whose first element supplies the children of every group. It must hold at least
     * one element before a group is expanded, because get(0) on an empty ArrayList throws.
     */
    private ArrayList<List<KnowledgeMasterResponse.KnowledgeMasterModel>> masterList;

    private Context mContext;

    public KnowledgeMasterExpandableListAdapter(ArrayList<String> cityList
            , ArrayList<List<KnowledgeMasterResponse.KnowledgeMasterModel>> masterList
            , Context mContext) {
        this.cityList = cityList;
        this.masterList = masterList;
        this.mContext = mContext;
    }

    /**
     * Clears the outer list in place, which is the same object given to the constructor, then adds
     * the new list. Afterwards it holds exactly one element.
     */
    public void updataListView(List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels){
        this.masterList.clear();
        this.masterList.add(masterModels);
        notifyDataSetChanged();
    }
    @Override
    public int getGroupCount() {
        return cityList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition is ignored, and a null inner list counts as zero children.
        return masterList.get(0) != null ? masterList.get(0).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored, so the same child comes back for every group.
        return masterList.get(0).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positional, so false tells the list not to rely on them across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder_city viewHolder_city = null;
        // A new group row inflates its layout and caches the icon, name and refresh views. A
        // recycled row reads its holder from the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_master_group_view,parent,false);
            viewHolder_city = new ViewHolder_city();
            viewHolder_city.rowIcon = convertView.findViewById(R.id.city_row_icon);
            viewHolder_city.cityNameView = convertView.findViewById(R.id.city_name_view);
            viewHolder_city.refreshView =  convertView.findViewById(R.id.city_refresh_view);
            convertView.setTag(viewHolder_city);
        }else {
            viewHolder_city = (ViewHolder_city) convertView.getTag();
        }
        viewHolder_city.cityNameView.setText(cityList.get(groupPosition));
        // Both the icon and the refresh view's visibility are set in each branch, because a
        // recycled row keeps whatever the previous group left.
        if (isExpanded) {
            viewHolder_city.rowIcon.setImageResource(R.drawable.city_row_icon_d);
            viewHolder_city.refreshView.setVisibility(View.VISIBLE);
        }else {
            viewHolder_city.rowIcon.setImageResource(R.drawable.city_row_icon_r);
            viewHolder_city.refreshView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder_master viewHolder_master = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_master_item_view,parent,false);
            viewHolder_master = new ViewHolder_master();
            viewHolder_master.masterImageV = convertView.findViewById(R.id.master_image);
            viewHolder_master.masterNameView = convertView.findViewById(R.id.master_name);
            viewHolder_master.masterStatusV = convertView.findViewById(R.id.master_status_icon);
            convertView.setTag(viewHolder_master);
        }else {
            viewHolder_master = (ViewHolder_master) convertView.getTag();
        }
        // An empty nickname is overwritten in the model itself with the prefix plus uid + 1000, so
        // later binds and other readers see the label. For example, uid 42 becomes the prefix
        // followed by 1042.
        if (masterList.get(0).get(childPosition).getNickname().length() == 0) {
            int user_id_num = masterList.get(0).get(childPosition).getUid() + 1000;
            masterList.get(0).get(childPosition).setNickname("用户" + user_id_num);
        }
        viewHolder_master.masterNameView.setText(masterList.get(0).get(childPosition).getNickname());
        Log.e("childPosition","childPosition:"+childPosition+"-App.getZDuserinfo().getUserid()"+App.getZDuserinfo().getUserid()+"-masterList.get(0).get(childPosition).getUid():"+masterList.get(0).get(childPosition).getUid());
        // The row whose uid equals the current user's id gets the highlight color. Every other row
        // is reset to black, since a recycled view keeps its previous text color.
        if (masterList.get(0).get(childPosition).getUid() == App.getZDuserinfo().getUserid()){
            viewHolder_master.masterNameView.setTextColor(Color.parseColor("#f5a623"));
        }else {
            viewHolder_master.masterNameView.setTextColor(Color.BLACK);
        }
        ImageLoader.getInstance().displayImage(masterList.get(0).get(childPosition).getAvatar(), viewHolder_master.masterImageV, App.getZDOptions());
        // Status is a string parsed to an int, so a non-numeric value throws
        // NumberFormatException. When it equals 20, the icon is shown. INVISIBLE rather than GONE
        // keeps the icon's space, so names stay aligned.
        if (Integer.parseInt(masterList.get(0).get(childPosition).getStatus()) == 20) {
            viewHolder_master.masterStatusV.setVisibility(View.VISIBLE);
        }else {
            viewHolder_master.masterStatusV.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views of one city group row.
     */
    public static class ViewHolder_city {

        private ImageView rowIcon;
        private TextView cityNameView;
        private TextView refreshView;
    }

    /**
     * Cached views of one master child row.
     */
    public static class ViewHolder_master {

        private ImageView masterImageV;
        private TextView masterNameView;
        private ImageView masterStatusV;
    }
}

/*
 * Lists professions, each row with a network-loaded icon and its name, and marks the one whose id
 * matches the profession id in App.getZDuserinfo(). getView inflates a row once and keeps its
 * views in a ViewHolder_profession set as the row's tag. updateList swaps in the whole list and
 * redraws.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDProfessionModel;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class KnowledgeProfessionSelectAdapter extends BaseAdapter {

    ArrayList<ZDProfessionModel> dataList;
    Context mContext;

    public KnowledgeProfessionSelectAdapter(ArrayList<ZDProfessionModel> models, Context nContext) {
        dataList = models;
        mContext = nContext;
    }

    public void updateList(ArrayList<ZDProfessionModel> models) {
        dataList = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the list may be null before
        // updateList is first called.
        return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (dataList == null) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder_profession viewHolder_profession = null;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_profession_select_item, parent, false);
            viewHolder_profession = new ViewHolder_profession();
            viewHolder_profession.professionImage = convertView.findViewById(R.id.profession_image);
            viewHolder_profession.professionName = convertView.findViewById(R.id.profession_text);
            convertView.setTag(viewHolder_profession);
        } else {
            viewHolder_profession = (ViewHolder_profession) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(dataList.get(position).getIcon(),viewHolder_profession.professionImage,App.getOptions());
        // The user info is read on every bind, so a change of the user's profession shows on the
        // next redraw; the matching row gets a suffix naming it as the user's own industry. Both
        // branches set the full text, so a recycled row never keeps the suffix.
        if(dataList.get(position).getId()==App.getZDuserinfo().getProfessionid()){
            viewHolder_profession.professionName.setText(dataList.get(position).getName()+"（我所在行业）");
        }else {
            viewHolder_profession.professionName.setText(dataList.get(position).getName());
        }

        return convertView;
    }

    public class ViewHolder_profession {
        ImageView professionImage;
        TextView professionName;

    }
}

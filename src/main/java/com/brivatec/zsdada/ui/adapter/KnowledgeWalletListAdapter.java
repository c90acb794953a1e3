/*
 * Shows a list of price options, each model holding a price string and a selected flag. getView
 * reuses a ViewHolder_walletPrise per row and writes the price into a text view and, prefixed with
 * "¥", into a button. It then styles the button by the flag: solid background with white text when
 * selected, and stroked background with red text otherwise. To show a changed selection, callers
 * set the flags on the models and then call updataListView.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatec.zsdada.R;

import java.util.ArrayList;

public class KnowledgeWalletListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ZDKnowledgeWalletPriseModel> dataList;
    public KnowledgeWalletListAdapter(ArrayList<ZDKnowledgeWalletPriseModel> data, Context nContext){
        this.dataList=data;
        this.mContext=nContext;
    }
    public void updataListView(ArrayList<ZDKnowledgeWalletPriseModel> data) {
        this.dataList = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int count = 0;
        // The check only picks between 0 and the size, so the count equals the list size.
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
        // Ids are positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder_walletPrise holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_wallet_prise_item, parent, false);
            holder = new ViewHolder_walletPrise();
            holder.priseView = convertView.findViewById(R.id.wallet_prise_value);
            holder.priseBtn = convertView.findViewById(R.id.wallet_prise_press);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder_walletPrise)convertView.getTag();
        }
        // Both views are rewritten on every call because a reused row still shows the previous
        // item's values.
        holder.priseView.setText(this.dataList.get(position).getPrise_value());
        holder.priseBtn.setText("¥" + this.dataList.get(position).getPrise_value());
        // hasSelected is a Boolean that is unboxed here, so each model needs it set before the
        // list is drawn. For example, a model with value "50" and true shows a solid button
        // reading "¥50".
        if (this.dataList.get(position).getHasSelected()) {
            holder.priseBtn.setBackgroundResource(R.drawable.wallet_prise_solid);
            holder.priseBtn.setTextColor(Color.WHITE);
        }else {
            holder.priseBtn.setBackgroundResource(R.drawable.wallet_prise_stroke);
            holder.priseBtn.setTextColor(Color.rgb(255,0,51));
        }
        return convertView;
    }

    public static class ViewHolder_walletPrise {

        private TextView priseView;
        private TextView priseBtn;
    }

    public static class ZDKnowledgeWalletPriseModel {

        /**
         * Kept as a string and shown as it is, with no number formatting.
         */
        private String prise_value;
        private Boolean hasSelected;

        public String getPrise_value() {
            return prise_value;
        }

        public void setPrise_value(String prise_value) {
            this.prise_value = prise_value;
        }

        public Boolean getHasSelected() {
            return hasSelected;
        }

        public void setHasSelected(Boolean hasSelected) {
            this.hasSelected = hasSelected;
        }
    }
}

/*
 * Shows a list of string maps as rows, each with a title and an optional drawable picture. Each
 * map is read by the keys "title" and "image". getView inflates a row once, keeps its two views in
 * a ViewHolder_normal stored as the row's tag, and reuses that holder for recycled rows. The image
 * value is the name of a drawable in the app's own package, and getBitmapByName turns it into a
 * bitmap.
 */
package com.brivatec.zsdada.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.R;

import java.util.ArrayList;
import java.util.Map;

public class KnowledgeNormalListAdapter extends BaseAdapter {

    private ArrayList<Map<String, String>> dataList;
    private Context mContext;


    public KnowledgeNormalListAdapter(ArrayList<Map<String, String>> datas, Context nContext) {
        dataList = datas;
        mContext = nContext;
    }


    @Override
    public int getCount() {
        // Reads the list size directly, so the list must not be null; an empty list gives zero
        // rows.
        return (dataList.size() == 0 ? 0 : dataList.size());
    }

    @Override
    public Object getItem(int position) {
        return (dataList == null || dataList.size() == 0) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder_normal holder_normal = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_normal_item_view, parent, false);

            holder_normal = new ViewHolder_normal();
            holder_normal.titleView = convertView.findViewById(R.id.zd_normal_title);
            holder_normal.titleImage = convertView.findViewById(R.id.zd_normal_image);

            convertView.setTag(holder_normal);
        } else {
            holder_normal = (ViewHolder_normal) convertView.getTag();
        }

        holder_normal.titleView.setText(dataList.get(position).get("title"));
        // An empty image name hides the picture instead of looking up a drawable. A recycled view
        // may come from such a row, so a row with a picture shows it again.
        if(dataList.get(position).get("image").length()==0){
            holder_normal.titleImage.setVisibility(View.GONE);
        }else{
            holder_normal.titleImage.setVisibility(View.VISIBLE);
            holder_normal.titleImage.setImageBitmap(getBitmapByName(dataList.get(position).get("image")));
        }

        return convertView;
    }

    public static class ViewHolder_normal {
        private TextView titleView;
        private ImageView titleImage;
    }

    /**
     * Looks the name up among the drawables of the running package; getIdentifier returns 0 when
     * no drawable has that name. The bitmap is decoded anew on every bind, with no caching.
     */
    public Bitmap getBitmapByName(String name) {
        int resID = mContext.getResources().getIdentifier(name, "drawable", mContext.getApplicationInfo().packageName);
        return BitmapFactory.decodeResource(mContext.getResources(), resID);
    }
}

/*
 * Shows shop goods as rows, each with a list image, a name, a price in coins and up to three
 * feature tags. getView inflates a row once and caches its views in a ViewHolder_Shopping on the
 * row's tag. On each bind it loads the image through ImageLoader and fills the texts.
 * updateListView replaces the list and redraws.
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
import com.brivatec.zsdada.model.ZDShopSkuModel;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class KnowledgeShoppingListAdapter extends BaseAdapter {

    private ArrayList<ZDShopSkuModel> dataList;
    private Context mContext;


    public KnowledgeShoppingListAdapter(ArrayList<ZDShopSkuModel> modelList, Context nContext) {
        dataList = modelList;
        mContext = nContext;
    }

    public void updateListView(ArrayList<ZDShopSkuModel> modelList) {
        dataList = modelList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return (dataList == null || dataList.size() == 0) ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_Shopping viewHolder_shopping = null;

        // The holder is created only with a new row; recycled rows get it back from the tag, which
        // is why every field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_shopping_item, parent, false);

            viewHolder_shopping = new ViewHolder_Shopping();
            viewHolder_shopping.sku_header_image = convertView.findViewById(R.id.shopping_header_image);
            viewHolder_shopping.sku_title = convertView.findViewById(R.id.shopping_title);
            viewHolder_shopping.sku_tag1 = convertView.findViewById(R.id.shopping_tag1);
            viewHolder_shopping.sku_tag2 = convertView.findViewById(R.id.shopping_tag2);
            viewHolder_shopping.sku_tag3 = convertView.findViewById(R.id.shopping_tag3);
            viewHolder_shopping.sku_price = convertView.findViewById(R.id.shopping_price);
            viewHolder_shopping.sku_pay1 = convertView.findViewById(R.id.shopping_pay1);
            viewHolder_shopping.sku_pay2 = convertView.findViewById(R.id.shopping_pay2);

            convertView.setTag(viewHolder_shopping);
        } else {
            viewHolder_shopping = (ViewHolder_Shopping) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(dataList.get(position).getImgoflist(), viewHolder_shopping.sku_header_image,App.getZDOptions());
        viewHolder_shopping.sku_title.setText(dataList.get(position).getName());
        viewHolder_shopping.sku_price.setText(dataList.get(position).getPrice()+"金币");
        // The tag string uses //##// as its separator; turning it into a hyphen and splitting
        // there gives the parts, so "Fresh//##//Fast" becomes ["Fresh", "Fast"]. An empty string
        // yields one empty part, so tag1 stays visible with only spaces.
        String[] tags = dataList.get(position).getFeatureoflist().replace("//##//", "-").split("-");

        // Each tag is first made visible, so a recycled row that hid it shows it again. When the
        // array is shorter, the index throws and the catch hides that tag; with the two parts
        // above, tag3 is hidden.
        try {
            viewHolder_shopping.sku_tag1.setVisibility(View.VISIBLE);
            viewHolder_shopping.sku_tag1.setText(" "+tags[0] + " ");
        } catch (Exception e) {
            viewHolder_shopping.sku_tag1.setVisibility(View.GONE);
        }
        try {
            viewHolder_shopping.sku_tag2.setVisibility(View.VISIBLE);
            viewHolder_shopping.sku_tag2.setText(" "+tags[1] + " ");
        } catch (Exception e) {
            viewHolder_shopping.sku_tag2.setVisibility(View.GONE);
        }
        // Parts beyond the third are never shown.
        try {
            viewHolder_shopping.sku_tag3.setVisibility(View.VISIBLE);
            viewHolder_shopping.sku_tag3.setText(" "+tags[2] + " ");
        } catch (Exception e) {
            viewHolder_shopping.sku_tag3.setVisibility(View.GONE);
        }
        return convertView;

    }

    public class ViewHolder_Shopping {
        private ImageView sku_header_image;
        private TextView sku_title;
        private TextView sku_tag1;
        private TextView sku_tag2;
        private TextView sku_tag3;
        private TextView sku_price;
        private TextView sku_pay1;
        private TextView sku_pay2;

    }
}

/*
 * Renders a two-row order confirmation list. Row 0 shows the delivery address, or a prompt to add
 * one when there is none. Row 1 shows the goods image, name and price with a coin unit. Both rows
 * read from one ZDOrderConfigModel, which updateListView replaces before redrawing. Each getView
 * call picks the layout by position, fills a fresh holder and returns the new view.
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
import com.brivatec.zsdada.model.ZDOrderConfigModel;

import io.rong.imageloader.core.ImageLoader;

public class KnowledgeCompleteViewListAdapter extends BaseAdapter {
    /**
     * Single source for both rows; it must be non-null, because getView dereferences it for either
     * position.
     */
    private ZDOrderConfigModel orderConfigModel;

    private Context mContext;

    public KnowledgeCompleteViewListAdapter(ZDOrderConfigModel configModel,Context nContext) {
        orderConfigModel = configModel;
        mContext = nContext;
    }

    public void updateListView(ZDOrderConfigModel configModel) {
        orderConfigModel = configModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Always two rows, whatever the model holds.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same model object.
        return orderConfigModel;
    }

    @Override
    public long getItemId(int position) {
        // Both rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder_OrderConfig viewHolder_config = null;
        // layView starts as null and the passed-in view is not read, so the first branch runs on
        // every call and each bind inflates a new layout for its position.
        View layView = null;
        if (layView == null) {
            // Position 0 gets the address layout and any other position gets the goods layout.
            // Each holder fills only the fields for its own layout, so the other three stay null.
            if (position == 0){
                layView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_address_1,viewGroup,false);
                viewHolder_config = new ViewHolder_OrderConfig();
                viewHolder_config.order_recive_username = layView.findViewById(R.id.order_sure_recive_name);
                viewHolder_config.order_recive_address = layView.findViewById(R.id.order_sure_recive_address);
                viewHolder_config.order_recive_phone = layView.findViewById(R.id.order_sure_recive_phone);
                layView.setTag(viewHolder_config);
            }else {
                layView= LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_sku_info,viewGroup,false);
                viewHolder_config = new ViewHolder_OrderConfig();
                viewHolder_config.order_sku_image = layView.findViewById(R.id.order_sure_sku_image);
                viewHolder_config.order_sku_name = layView.findViewById(R.id.order_sure_sku_name);
                viewHolder_config.order_sku_price = layView.findViewById(R.id.order_sure_sku_price);
                layView.setTag(viewHolder_config);
            }
        }else {
            viewHolder_config = (ViewHolder_OrderConfig) layView.getTag();
        }
        if (position == 0) {
            // With no address, the name line becomes the add-address prompt and the address and
            // phone lines are hidden. The other branch makes them visible again.
            if (orderConfigModel.getAddress() == null) {
                viewHolder_config.order_recive_username.setText("点击去添加收货地址～");
                viewHolder_config.order_recive_address.setVisibility(View.GONE);
                viewHolder_config.order_recive_phone.setVisibility(View.GONE);
            }else {
                viewHolder_config.order_recive_username.setText("收货人："+orderConfigModel.getAddress().getUserName());
                // Area name and address name are joined with no separator between them.
                viewHolder_config.order_recive_address.setText("收货地址："+orderConfigModel.getAddress().getAreaName() + orderConfigModel.getAddress().getAddressName());
                viewHolder_config.order_recive_phone.setText("联系方式："+orderConfigModel.getAddress().getUserPhone());
                viewHolder_config.order_recive_address.setVisibility(View.VISIBLE);
                viewHolder_config.order_recive_phone.setVisibility(View.VISIBLE);
            }
        }else if (position == 1) {
            ImageLoader.getInstance().displayImage(orderConfigModel.getGoodsImageUrl(),viewHolder_config.order_sku_image,App.getZDOptions());
            viewHolder_config.order_sku_name.setText(orderConfigModel.getGoodsname());
            // The price is shown as its string form followed by the coin unit label.
            viewHolder_config.order_sku_price.setText(orderConfigModel.getPrice()+"金币");
        }

        return layView;
    }

    /**
     * One holder type serves both layouts: the first three fields belong to the address row, the
     * last three to the goods row.
     */
    public class ViewHolder_OrderConfig {

        private TextView order_recive_username;
        private TextView order_recive_address;
        private TextView order_recive_phone;

        private ImageView order_sku_image;
        private TextView order_sku_name;
        private TextView order_sku_price;

    }
}

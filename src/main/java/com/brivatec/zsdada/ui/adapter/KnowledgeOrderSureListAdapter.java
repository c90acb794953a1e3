/*
 * Builds a fixed five-row order confirmation list from one ZDOrderConfigModel: the delivery
 * address, the goods, a gold amount row, a knowledge-value amount row, and a total with a
 * payability hint. The +/- buttons of the two amount rows report clicks through
 * OnButtonClickListener, together with the model's current amounts. The adapter never changes the
 * model itself, so the rows change only when updateListView hands in a new model. While binding
 * the total row it tells OnTextEditListener whether the total reaches the price.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDOrderConfigModel;

import io.rong.imageloader.core.ImageLoader;

public class KnowledgeOrderSureListAdapter extends BaseAdapter {
    /**
     * Source of every row; the amounts and the price are kept as strings and parsed when the rows
     * bind.
     */
    private ZDOrderConfigModel orderConfigModel;
    private Context mContext;
    OnButtonClickListener valueChangeClickListener;
    OnTextEditListener textEditListener;

    public KnowledgeOrderSureListAdapter(ZDOrderConfigModel configModel, Context nContext) {
        orderConfigModel = configModel;
        mContext = nContext;
    }

    /**
     * Replaces the model and redraws all five rows, which recomputes the total and fires the
     * payability callback again.
     */
    public void updateListView(ZDOrderConfigModel configModel) {
        orderConfigModel = configModel;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are fixed by position: 0 address, 1 goods, 2 gold, 3 knowledge value, 4 total.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same model, since the rows are views of one order rather than
        // list items.
        return orderConfigModel;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_OrderConfig holder_orderConfig = null;

        // every row has its own layout, so rows are always inflated anew
        convertView = null;
        if (convertView == null) {

            if (position == 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_address_1, parent, false);
                holder_orderConfig = new ViewHolder_OrderConfig();
                holder_orderConfig.order_recive_username = convertView.findViewById(R.id.order_sure_recive_name);
                holder_orderConfig.order_recive_address = convertView.findViewById(R.id.order_sure_recive_address);
                holder_orderConfig.order_recive_phone = convertView.findViewById(R.id.order_sure_recive_phone);
                convertView.setTag(holder_orderConfig);
            } else if (position == 1) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_sku_info, parent, false);
                holder_orderConfig = new ViewHolder_OrderConfig();
                holder_orderConfig.order_sku_image = convertView.findViewById(R.id.order_sure_sku_image);
                holder_orderConfig.order_sku_name = convertView.findViewById(R.id.order_sure_sku_name);
                holder_orderConfig.order_sku_price = convertView.findViewById(R.id.order_sure_sku_price);
                convertView.setTag(holder_orderConfig);
            } else if (position < 4) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_pay_value, parent, false);
                holder_orderConfig = new ViewHolder_OrderConfig();
                holder_orderConfig.order_value_title = convertView.findViewById(R.id.order_sure_value_title);
                holder_orderConfig.order_value_v = convertView.findViewById(R.id.order_sure_value);
                holder_orderConfig.order_value_add = convertView.findViewById(R.id.order_sure_value_add);
                holder_orderConfig.order_value_reduce = convertView.findViewById(R.id.order_sure_value_reduce);

                // The plain tag tells the shared click listener the direction (1 add, 2 reduce),
                // and the keyed tag tells it which row was clicked, so one listener serves all
                // four buttons.
                holder_orderConfig.order_value_add.setTag(1);
                holder_orderConfig.order_value_reduce.setTag(2);
                holder_orderConfig.order_value_add.setTag(R.id.tag_index, position);
                holder_orderConfig.order_value_reduce.setTag(R.id.tag_index, position);
                holder_orderConfig.order_value_add.setOnClickListener(btnClickListener);
                holder_orderConfig.order_value_reduce.setOnClickListener(btnClickListener);

                convertView.setTag(holder_orderConfig);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.zdknowledge_order_sure_pay_tishi, parent, false);
                holder_orderConfig = new ViewHolder_OrderConfig();
                holder_orderConfig.order_value_heji = convertView.findViewById(R.id.order_sure_pay_heji);
                convertView.setTag(holder_orderConfig);
            }


        } else {
            holder_orderConfig = (ViewHolder_OrderConfig) convertView.getTag();
        }
        if (position == 0) {
            // With no address, the first line becomes a prompt to add one and the other two lines
            // are hidden; once an address is set, all three lines show again.
            if (orderConfigModel.getAddress() == null) {
                holder_orderConfig.order_recive_username.setText("点击去添加收货地址～");
                holder_orderConfig.order_recive_address.setVisibility(View.GONE);
                holder_orderConfig.order_recive_phone.setVisibility(View.GONE);
            } else {
                holder_orderConfig.order_recive_username.setText("收货人：" + orderConfigModel.getAddress().getUserName());
                holder_orderConfig.order_recive_address.setText("收货地址：" + orderConfigModel.getAddress().getAreaName() + orderConfigModel.getAddress().getAddressName());
                holder_orderConfig.order_recive_phone.setText("联系方式：" + orderConfigModel.getAddress().getUserPhone());
                holder_orderConfig.order_recive_address.setVisibility(View.VISIBLE);
                holder_orderConfig.order_recive_phone.setVisibility(View.VISIBLE);
            }


        } else if (position == 1) {

            ImageLoader.getInstance().displayImage(orderConfigModel.getGoodsImageUrl(), holder_orderConfig.order_sku_image, App.getZDOptions());
            holder_orderConfig.order_sku_name.setText(orderConfigModel.getGoodsname());
            // The price string is shown as given, followed by the coin unit.
            holder_orderConfig.order_sku_price.setText(orderConfigModel.getPrice() + "金币");

        } else if (position == 2) {
            holder_orderConfig.order_value_title.setText("金币");
            holder_orderConfig.order_value_v.setText(orderConfigModel.getGolduserpay());


        } else if (position == 3) {

            holder_orderConfig.order_value_title.setText("知识值");
            holder_orderConfig.order_value_v.setText(orderConfigModel.getKnowledgeuserpay());

        } else if (position == 4) {
            // Each knowledge point counts as 10 gold, so knowledge 3 and gold 20 give 3*10+20 =
            // 50. The price is parsed as a float and truncated, so "60.5" compares as 60, and 50
            // is then 10 short.
            int hejiValue = Integer.parseInt(orderConfigModel.getKnowledgeuserpay()) * 10 + Integer.parseInt(orderConfigModel.getGolduserpay());
            String jinbStr = hejiValue + "金币";
            String tishiStr;
            if (hejiValue > (int) Float.parseFloat(orderConfigModel.getPrice())) {
                tishiStr = "超出商品价格" + (hejiValue - (int) Float.parseFloat(orderConfigModel.getPrice())) + "金币，可以支付";
            } else if (hejiValue == (int) Float.parseFloat(orderConfigModel.getPrice())) {
                tishiStr = "可以支付";
            } else {
                tishiStr = "还差" + -(hejiValue - (int) Float.parseFloat(orderConfigModel.getPrice())) + "金币就可以支付啦～";
            }

            // The buy action is enabled unless the hint is the shortfall message: an exact or
            // surplus total passes true, while 50 against 60 passes false. The callback runs on
            // each bind of this row.
            if (!tishiStr.contains("还差")) {
                textchangejudgeclickable(true);
            } else {
                textchangejudgeclickable(false);
            }

            final SpannableString spannableString = new SpannableString(jinbStr + "  " + tishiStr);
            // Only the leading total, such as the four characters of "50金币", is coloured red; the
            // hint after the two spaces keeps the default colour.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0032")), 0, jinbStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder_orderConfig.order_value_heji.setText(spannableString);

        }

        return convertView;
    }


    /**
     * One holder type serves all four layouts; each row fills only the fields its layout has and
     * leaves the rest null.
     */
    public class ViewHolder_OrderConfig {
        private TextView order_recive_username;
        private TextView order_recive_address;
        private TextView order_recive_phone;
        private ImageView order_sku_image;
        private TextView order_sku_name;
        private TextView order_sku_price;
        private TextView order_value_title;
        private EditText order_value_v;
        private Button order_value_add;
        private Button order_value_reduce;
        private TextView order_value_heji;


    }

    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (valueChangeClickListener != null) {
                boolean isAdd = ((Integer) v.getTag() == 1 ? true : false);
                int index = (Integer) v.getTag(R.id.tag_index);

                // The amounts passed are parsed from the model, not read from the EditText, so
                // text typed into the field reaches the listener only if the model was updated
                // with it.
                valueChangeClickListener.onButtonClick(index, Integer.parseInt(orderConfigModel.getGolduserpay()), Integer.parseInt(orderConfigModel.getKnowledgeuserpay()), isAdd);
            }
        }
    };


    public interface OnButtonClickListener {
        /**
         * @param index 触发事件的 item index
         * @param isAdd true: +, false: -
         */
        void onButtonClick(int index, int goldValue, int zishValue, boolean isAdd);
    }

    /**
     * Receives whether the current total covers the price, sent while the total row binds.
     */
    public interface OnTextEditListener {
        void OnTextEditListener(boolean isclickable);
    }

    public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
        valueChangeClickListener = buttonClickListener;
    }


    public void setOnTextEditListener(OnTextEditListener OnTextEditListener) {
        textEditListener = OnTextEditListener;
    }

    /**
     * Forwards the payability flag only when a listener is set; if the total row binds before
     * setOnTextEditListener is called, the flag is dropped until the next redraw.
     */
    private void textchangejudgeclickable(boolean isclickable) {
        if (textEditListener != null) {
            textEditListener.OnTextEditListener(isclickable);
        }
    }
}

/*
 * Shows one SKU passed in the intent and leads the user into ordering it. onCreate reads the
 * "SKU_MODEL" extra, fills the header views when it is present, and wires the buy button. A tap
 * with a non-empty rctoken builds a full-screen dialog showing the SKU's single spec value, and a
 * tap without one opens LoginActivity. The dialog's buy button builds a ZDOrderConfigModel from
 * the SKU and the current user info held by App, then hands it to ZDKnowledgeOrderSureActivity
 * under "CONFIG_MODEL".
 */
package com.brivatec.zsdada.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDOrderConfigModel;
import com.brivatec.zsdada.model.ZDShopSkuModel;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZDKnowledgeSkuDetailActivity extends BaseActivity {

  private ImageView skuHeaderImageV;
  private TextView skuTitle;
  private TextView skuTags;
  private TextView skuPrice;
  private TextView skuInfo;
  private TextView skuLink;
  private Button skuBuyBtn;

  private ZDShopSkuModel skuModel;
  private TagFlowLayout tagFlowLayout;
  /**
   * Maps the key before the colon in a SKU's spec string to the label shown above the spec tag.
   * Only two keys are present, and any other key looks up null.
   */
  private Map<String, String> specNameDic;
  TagAdapter tagAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zdknowledge_sku_detail);
    // Records a store-detail analytics event each time this screen is created.
    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_STORE_DETAIL, null);
    setTitle("商品详情");

    skuModel = (ZDShopSkuModel) getIntent().getSerializableExtra("SKU_MODEL");
    skuHeaderImageV = findViewById(R.id.sku_detail_image);
    skuTitle = findViewById(R.id.sku_detail_title);
    skuTags = findViewById(R.id.sku_detail_tag);
    skuPrice = findViewById(R.id.sku_detail_price);
    skuInfo = findViewById(R.id.sku_detail_info);
    skuLink = findViewById(R.id.sku_detail_link);
    skuBuyBtn = findViewById(R.id.sku_go_buy);
    specNameDic = new HashMap<>();
    specNameDic.put("productcolor", "颜色");
    specNameDic.put("productversion", "内存");

    skuBuyBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        String rctoken;
        rctoken = App.getZDuserinfo().getRctoken();
        // A stored rctoken is treated as a logged-in user. Without one, the tap only opens the
        // login screen and no dialog is built.
        if (rctoken != null && !TextUtils.isEmpty(rctoken)) {

          // A new dialog and view are built on every tap. tagFlowLayout is reassigned to this
          // dialog's layout, and the tag adapter below inflates its tag views against that layout.
          final Dialog dialog = new Dialog(ZDKnowledgeSkuDetailActivity.this, R.style.NormalDialogStyle_sku);
          View detailView = View.inflate(ZDKnowledgeSkuDetailActivity.this, R.layout.zdknowledge_sku_detail_select_view, null);

          dialog.getWindow().setContentView(detailView);
          dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
          tagFlowLayout = detailView.findViewById(R.id.sku_select_flowlayout);
          ImageButton closeBtn = detailView.findViewById(R.id.sku_select_close);
          final Button buyBtn = detailView.findViewById(R.id.sku_spec_buy);
          TextView specNameView = detailView.findViewById(R.id.sku_spec_name);
          TextView specPriceView = detailView.findViewById(R.id.sku_spec_price);
          ImageView specImageView = detailView.findViewById(R.id.sku_spec_image);

          closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              dialog.dismiss();
            }
          });

          buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

              MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_STORE_GO_BUY, null);

              ZDOrderConfigModel orderConfigModel = new ZDOrderConfigModel();

              orderConfigModel.setGoodsname(skuModel.getName());
              // The price is parsed as a float and truncated toward zero, so "12.9" is sent as
              // "12". A non-numeric price makes parseFloat throw NumberFormatException.
              orderConfigModel.setPrice(((int) Float.parseFloat(skuModel.getPrice())) + "");
              orderConfigModel.setGoodsImageUrl(skuModel.getImgofdetail());
              // Gold and knowledge balances are truncated the same way. TextUtils.isEmpty is true
              // for null as well as empty, so either case is sent as "0".
              if(!TextUtils.isEmpty(App.getZDuserinfo().getGold())){
                orderConfigModel.setGolduserpay(((int) Float.parseFloat(App.getZDuserinfo().getGold())) + "");
              }else{
                orderConfigModel.setGolduserpay("0");
              }
              if(!TextUtils.isEmpty(App.getZDuserinfo().getKnowledge())){
                orderConfigModel.setKnowledgeuserpay(((int) Float.parseFloat(App.getZDuserinfo().getKnowledge())) + "");
              }else{
                orderConfigModel.setKnowledgeuserpay("0");
              }

              orderConfigModel.setGid(skuModel.getGid());
              orderConfigModel.setDetaillink(skuModel.getDetaillink());
              orderConfigModel.setSpec(skuModel.getSpec());
              orderConfigModel.setComment("");
              // Shipper and courier code are fixed strings here, not values taken from the SKU or
              // the user.
              orderConfigModel.setShipper("京东配送");
              orderConfigModel.setCouriercode("123456");

              // only attach an address when every part of it is filled in
              if(!TextUtils.isEmpty(App.getZDuserinfo().getAddressuserName()) && !TextUtils.isEmpty(App.getZDuserinfo().getAddressuserPhone()) && !TextUtils.isEmpty(App.getZDuserinfo().getAddressareaName()) && !TextUtils.isEmpty(App.getZDuserinfo().getAddressaddressName())){
                ZDOrderConfigModel.ZDOrderAddressModel addressModel = new ZDOrderConfigModel.ZDOrderAddressModel();
                addressModel.setUserName(App.getZDuserinfo().getAddressuserName());
                addressModel.setUserPhone(App.getZDuserinfo().getAddressuserPhone());
                addressModel.setAreaName(App.getZDuserinfo().getAddressareaName());
                addressModel.setAddressName(App.getZDuserinfo().getAddressaddressName());
                orderConfigModel.setAddress(addressModel);
              }
              // Without a complete address, the order model carries no address object at all.
              Intent orderSureIntent = new Intent(ZDKnowledgeSkuDetailActivity.this, ZDKnowledgeOrderSureActivity.class);
              orderSureIntent.putExtra("CONFIG_MODEL", orderConfigModel);
              startActivity(orderSureIntent);
            }
          });
          ImageLoader.getInstance().displayImage(skuModel.getImgofdetail(), specImageView, App.getZDOptions());
          // spec has the form "<specKey>:<value>"
          String[] subs = skuModel.getSpec().split(":");
          // With a spec of "productcolor:red", subs[0] is "productcolor", which gives the label
          // "颜色". subs[1], "red", becomes the only tag. A spec with no colon leaves subs with a
          // single element.
          specNameView.setText(specNameDic.get(subs[0]));
          specPriceView.setText(skuModel.getPrice() + "金币");
          // The dialog is shown before its tag adapter is attached. The tag list is filled
          // immediately afterwards on the same thread.
          dialog.show();
          List<String> tags = new ArrayList<String>();
          tags.add(subs[1]);

          tagAdapter = new TagAdapter<String>(tags) {
            @Override public View getView(FlowLayout parent, int position, String model) {
              LayoutInflater mInflater = LayoutInflater.from(ZDKnowledgeSkuDetailActivity.this);
              View tagView = mInflater.inflate(R.layout.zdknowledge_sku_select_tag, tagFlowLayout, false);
              TextView tv = tagView.findViewById(R.id.sku_select_tag);
              // Each tag's text is padded with one space on either side.
              tv.setText(" " + model + " ");
              return tagView;
            }
          };
          tagFlowLayout.setAdapter(tagAdapter);
        }else{
          Intent intent = new Intent(ZDKnowledgeSkuDetailActivity.this, LoginActivity.class);
          startActivity(intent);
        }
      }
    });

    // The header fields are filled only when the extra was present.
    if (skuModel != null) {
      ImageLoader.getInstance().displayImage(skuModel.getImgofdetail(), skuHeaderImageV, App.getZDOptions());
      skuTitle.setText(skuModel.getName());
      skuTags.setText(skuModel.getFeatureofdetail());
      skuPrice.setText(skuModel.getPrice() + "金币");
      skuInfo.setText("【商品说明】\n"
          + "商城所有商品都来自于京东自营,用户购买商品后，会收到京东配送的商品。\n"
          + "如果需要了解商品详情，可用浏览器访问以下链接:");
      // The detail link is shown as plain text beneath the fixed notice set on skuInfo.
      skuLink.setText(skuModel.getDetaillink());
    }
  }
}

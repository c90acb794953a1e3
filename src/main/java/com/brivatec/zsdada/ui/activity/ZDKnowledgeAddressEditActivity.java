/*
 * Lets the user edit an order's delivery address and hands the result back to the caller. Fields
 * are prefilled from the optional serialized "ADDRESS_MODEL" extra. Save builds a new model from
 * the trimmed text, sets it as the RESULT_OK data under "RESULT_ADDRESS" and finishes. Leaving
 * without saving returns no result.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDOrderConfigModel;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;

/**
 * Edits the receiver, phone, area and address of an order ("ADDRESS_MODEL", may be null) and
 * returns them as "RESULT_ADDRESS".
 */
public class ZDKnowledgeAddressEditActivity extends BaseActivity {

    /**
     * The four inputs are bound in onCreate, and save() reads them when the right-hand title
     * button is tapped.
     */
    private EditText nameView, phoneView, areaView, addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_address_edit);
        setTitle("收货地址");
        nameView = (EditText) findViewById(R.id.address_user_name);
        phoneView = (EditText) findViewById(R.id.address_user_phone);
        areaView = (EditText) findViewById(R.id.address_area_name);
        addressView = (EditText) findViewById(R.id.address_address_name);
        // With no extra the model is null and all four fields start empty, so the screen also
        // serves to enter a new address.
        ZDOrderConfigModel.ZDOrderAddressModel model =
                (ZDOrderConfigModel.ZDOrderAddressModel) getIntent().getSerializableExtra("ADDRESS_MODEL");
        if (model != null) {
            nameView.setText(model.getUserName());
            phoneView.setText(model.getUserPhone());
            areaView.setText(model.getAreaName());
            addressView.setText(model.getAddressName());
        }
        // mBtnRight is the title bar's right-hand button from BaseActivity; here it is relabelled
        // as the save action.
        mBtnRight.setText("保存");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // A fresh model is built rather than editing the one received, so the caller gets only the
        // four edited values.
        ZDOrderConfigModel.ZDOrderAddressModel model = new ZDOrderConfigModel.ZDOrderAddressModel();
        // Text is trimmed but not validated, so blank fields come back as empty strings.
        model.setUserName(nameView.getText().toString().trim());
        model.setUserPhone(phoneView.getText().toString().trim());
        model.setAreaName(areaView.getText().toString().trim());
        model.setAddressName(addressView.getText().toString().trim());
        // The analytics event is logged before the result is set, on every save.
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ADDRESS_EDIT, null);
        setResult(RESULT_OK, new Intent().putExtra("RESULT_ADDRESS", model));
        finish();
    }

    /** One province of the area picker (the profile screens). */
    public static class ProvinceBean implements com.bigkoo.pickerview.model.IPickerViewData {

        private String name;

        /**
         * Only the name is stored; id, description and others are accepted by the constructor and
         * dropped.
         */
        public ProvinceBean(long id, String name, String description, String others) {
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}

/*
 * Second profile-setup screen: it takes a real name and a province. At creation it reads the
 * provinces from the area.plist asset into options1Items. The area button shows a one-column
 * picker over that list and writes the chosen name into areaView. Next requires at least one of
 * the two fields and submits both texts on a background task. Both success and Skip lead to the
 * third screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;

import java.util.ArrayList;

public class ZDKnowledgePrefectUserInfoTwoActivity extends BaseActivity {

    private ImageButton areaSelectBtn;
    private Button nextBtn;
    private Button skipBtn;
    private TextView areaView;
    private EditText realNameEditView;

    /**
     * One entry per top-level plist element, in file order; the picker's options1 index points
     * into this list.
     */
    ArrayList<ZDKnowledgeAddressEditActivity.ProvinceBean> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_prefect_user_info_two);
        setHeadVisibility(View.GONE);

        areaSelectBtn = findViewById(R.id.prefect_two_area_select_btn);
        nextBtn = findViewById(R.id.prefect_two_action_btn);
        skipBtn = findViewById(R.id.prefect_two_skip_btn);
        areaView = findViewById(R.id.prefect_two_area_view);
        realNameEditView  = findViewById(R.id.prefect_two_realname_editview);

        // Runs on the main thread before any listener exists, so the picker shows whatever
        // provinces loaded.
        getAreaListData();

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks only when both fields are empty; either one alone is enough.
                if (realNameEditView.getText().length() == 0 && areaView.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入真名或者点击右上角跳过", Toast.LENGTH_SHORT).show();
                }else {
                    if (realNameEditView.getText().length()>0){
                        // The area event is logged separately, when a province is picked.
                        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_PREFECT_ENTER_REALNAME, null);
                    }
                    new PrefectUserInfoTwoTask().execute();
                }
            }
        });

        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_PREFECT_SKIP_TWO, null);
                startActivity(new Intent(ZDKnowledgePrefectUserInfoTwoActivity.this,ZDKnowledgePrefectUserInfoThreeActivity.class));
            }
        });

        areaSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only options1 is read because setPicker receives a single list, giving one
                // column.
                OptionsPickerView pvOptions = new OptionsPickerBuilder(ZDKnowledgePrefectUserInfoTwoActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        String area = options1Items.get(options1).getPickerViewText();
                        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_PREFECT_ENTER_AREA, null);
                        areaView.setText(area);
                    }
                })

                        .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                            @Override
                            public void onOptionsSelectChanged(int options1, int options2, int options3) {

                            }
                        })
                        .setSubmitColor(Color.parseColor("#FF0032"))//确定按钮文字颜色
                        .setCancelColor(Color.parseColor("#FF0032"))//取消按钮文字颜色
                        .build();

                pvOptions.setPicker(options1Items);
                pvOptions.show();
            }
        });

    }

    /**
     * Parses the asset's root as an NSArray of NSDictionary entries and takes each "state" string
     * as a province name. Each bean gets id 0 and fixed text for the other fields. Any exception,
     * such as a missing file or an unexpected type, is printed and ends the loop, keeping the
     * provinces already added.
     */
    public void getAreaListData() {

        try {
            NSArray arr = (NSArray) PropertyListParser.parse(getAssets().open("area.plist"));  //plist一级目录

            for (int i = 0; i < arr.count(); i++) {
                NSDictionary dic = (NSDictionary) arr.objectAtIndex(i);
                String provinceName = (String) dic.objectForKey("state").toJavaObject();
                NSArray cities = (NSArray) dic.objectForKey("cities");
                options1Items.add(new ZDKnowledgeAddressEditActivity.ProvinceBean(0, provinceName, "描述部分", "其他数据"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the real name as the second argument and the area text as the third, with the rest
     * null. An empty field goes as "", and an HttpException counts as failure.
     */
    class PrefectUserInfoTwoTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (string.equals("1")) {
                startActivity(new Intent(ZDKnowledgePrefectUserInfoTwoActivity.this, ZDKnowledgePrefectUserInfoThreeActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "信息提交失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean result = false;
            try {
                result = action.prefectUserInfoResponse(null, realNameEditView.getText().toString(), areaView.getText().toString(), null, null);
            } catch (HttpException e) {

            }
            return result ? "1" : "0";
        }
    }

}

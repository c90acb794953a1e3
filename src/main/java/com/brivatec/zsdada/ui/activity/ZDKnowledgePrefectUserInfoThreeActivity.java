/*
 * Last profile-setup screen: it loads the profession list from the server and shows each
 * profession as a tag. A tag click records that profession's id in selectID. Next refuses to
 * submit while selectID still holds its starting value of 100. Otherwise it sends the id on a
 * background task, and on success opens the local database before starting MainActivity.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDProfessionModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeProfessionResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Set;

public class ZDKnowledgePrefectUserInfoThreeActivity extends BaseActivity {

    private TagFlowLayout tagFlowLayout;
    private ArrayList<String> tags;
    private TagAdapter tagAdapter;
    Button nextBtn;
    ArrayList<ZDProfessionModel> professionModels;
    /**
     * 100 means nothing chosen yet; only a tag click replaces it, and the next button checks for
     * it.
     */
    private int selectID = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_prefect_user_info_three);
        setHeadVisibility(View.GONE);

        tagFlowLayout = findViewById(R.id.profession_select_flowlayout);
        professionModels =new ArrayList<>();
        nextBtn = findViewById(R.id.prefect_three_action_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectID == 100){
                    Toast.makeText(getApplicationContext(), "请选择一个行业", Toast.LENGTH_SHORT).show();
                }else {
                    new PrefectUserInfoThreeTask().execute();
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_PREFECT_SELECT_PROFESSION, null);
                }
            }
        });

        // Tags appear only after this request returns, so selectID stays 100 until then.
        new ProfessionTask().execute();
    }


    /**
     * Copies each profession's name into tags in the same order, so tag position i stands for
     * profession i. The adapter inflates one view per tag and toggles its check icon on selection.
     */
    public void createProfessionTags(ArrayList<ZDProfessionModel> profession) {

        tags = new ArrayList<>();
        for (int i = 0; i < profession.size(); i++) {
            tags.add(profession.get(i).getName());
        }

        tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View tagView = LayoutInflater.from(ZDKnowledgePrefectUserInfoThreeActivity.this).inflate(R.layout.zdknowledge_sku_select_tag, tagFlowLayout, false);
                TextView textview = tagView.findViewById(R.id.sku_select_tag);
                // The name is padded with one space on each side.
                textview.setText(" " + s + " ");
                return tagView;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Shows the check mark as the flow layout marks this tag selected; unSelected
                // hides it again.
                view.findViewById(R.id.tag_select_icon).setVisibility(View.VISIBLE);
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                view.findViewById(R.id.tag_select_icon).setVisibility(View.GONE);
            }
        };


        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Log.e("TAG","-=-=-=-=-==-=-"+position);
                // professionModels is the same list that was passed to createProfessionTags, so the
                // position lines up. selectID keeps the id of the last tag clicked.
                selectID = professionModels.get(position).getId();

                return false;
            }
        });

        // Only logs the set of selected positions; the submitted value comes from the click
        // listener.
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Log.e("TAG","----------------"+selectPosSet);
            }
        });



    }

    /**
     * Submits the chosen id as the fifth argument in string form (id 7 becomes "7") with the other
     * four null; an HttpException counts as failure.
     */
    class PrefectUserInfoThreeTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            if (string.equals("1")) {
                // The database is opened before MainActivity starts.
                SealUserInfoManager.getInstance().openDB();
                startActivity(new Intent(ZDKnowledgePrefectUserInfoThreeActivity.this, MainActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "信息提交失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            boolean result = false;
            try {
                result = action.prefectUserInfoResponse(null, null, null, null, selectID + "");
            } catch (HttpException e) {

            }
            return result ? "1" : "0";
        }
    }

    public class ProfessionTask extends AsyncTask<String, String, ArrayList<ZDProfessionModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<ZDProfessionModel> zdProfessionModels) {
            super.onPostExecute(zdProfessionModels);
            // Replaces the empty list made in onCreate, so the click handler indexes the list that
            // built the tags.
            professionModels = zdProfessionModels;
            createProfessionTags(professionModels);
        }

        @Override
        protected ArrayList<ZDProfessionModel> doInBackground(String... strings) {
            KnowledgeProfessionResponse response;
            try {
                response = action.getProfessionListResponse();
            } catch (HttpException e) {
                // A failed request falls back to a new, empty response object, and its result is
                // what gets passed to createProfessionTags.
                response = new KnowledgeProfessionResponse();
            }
            return response.getResult();
        }
    }

}

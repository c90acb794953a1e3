/*
 * Shows a ranking of users for the current user's profession in a three-column grid, where the
 * first three items share the top row and every later item takes a full row. onCreate starts an
 * AsyncTask that fetches the list in the background. On network failure the task reports the error
 * as a toast through a progress update. It then hands a reordered list to the adapter, which
 * starts empty.
 */
package com.brivatec.zsdada.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgeMasterRankRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZDKnowldegeRangeActivity extends BaseActivity {

    RecyclerView rankListView;

    ArrayList<KnowledgeMasterResponse.KnowledgeMasterModel> masterList;
    KnowledgeMasterRankRecyclerAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowldege_range);
        setTitle("天下榜");


        rankListView  = findViewById(R.id.knowledge_rank_recyclerview);
        masterList = new ArrayList<>();

        listAdapter = new  KnowledgeMasterRankRecyclerAdapter(masterList,getApplicationContext());


        rankListView.setAdapter(listAdapter);

        //前三项各占一列，其余占满一行
        GridLayoutManager gridManager = new GridLayoutManager(getApplicationContext(),3);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 spans, positions 0–2 take 1 span each and share the first row, and
                // position 3 onward takes all 3; for example, position 3 returns 3.
                return   position > 2 ? 3 :1;
            }
        });

        rankListView.setLayoutManager(gridManager);


        // Runs after the adapter and layout manager are set, so the result can be shown as soon as
        // it arrives.
        new  MasterRankTask().execute(""+App.getZDuserinfo().getProfessionid());

    }


    class MasterRankTask extends AsyncTask<String ,String,List<KnowledgeMasterResponse.KnowledgeMasterModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected List<KnowledgeMasterResponse.KnowledgeMasterModel> doInBackground(String... objects) {
            KnowledgeMasterResponse  masterRankResponse;

            try {
                // The task parameter is ignored; the profession id is read again here. On
                // HttpException an empty response is used, and its null or empty result is handled
                // in onPostExecute; the user is told that the load failed.
                masterRankResponse = action.getMasterRankResponse(""+App.getZDuserinfo().getProfessionid());
            } catch (HttpException e) {
                masterRankResponse =  new KnowledgeMasterResponse();
                publishProgress("网络连接失败，请检查网络");
            }
            return masterRankResponse.getResult();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Toast.makeText(ZDKnowldegeRangeActivity.this, values[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(List<KnowledgeMasterResponse.KnowledgeMasterModel> masterModels) {
            super.onPostExecute(masterModels);
            // A null or empty result leaves the empty list on screen.
            if (masterModels == null || masterModels.size() ==0) {

            }else{
                // A single entry is duplicated so that index 1 exists for the swap; for example,
                // [A] becomes [A, A].
                if (masterModels.size() == 1){
                    masterModels.add(masterModels.get(0));
                }

                // Swapping the first two entries puts the top entry in the middle of the top row;
                // for example, [A, B, C] becomes [B, A, C].
                Collections.swap(masterModels,0,1);

                listAdapter.updataListView(masterModels);

            }
        }
    }
}

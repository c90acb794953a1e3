/*
 * Shows a list of professions fetched from the server and hands the one tapped back to the screen
 * that started this one. onCreate binds an adapter to an initially empty list, wires the item
 * click, then launches ProfessionTask. The task's background step asks the shared action object
 * for the list. Its completion step swaps the fetched list into both the field and the adapter.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDProfessionModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeProfessionResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgeProfessionSelectAdapter;

import java.util.ArrayList;

public class ZDKnowledgeProfissionSelectActivity extends BaseActivity {

    ListView listView;
    /**
     * Backing list for the rows. onPostExecute replaces it wholesale, so the click listener reads
     * this field at tap time rather than holding the first empty list.
     */
    ArrayList<ZDProfessionModel> professionModels;
    KnowledgeProfessionSelectAdapter knowledgeProfessionSelectAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zdknowledge_profission_select);
        setTitle("选择行业");

        professionModels = new ArrayList<ZDProfessionModel>();

        listView = findViewById(R.id.profission_select_list_view);

        knowledgeProfessionSelectAdapter = new KnowledgeProfessionSelectAdapter(professionModels , getApplicationContext());
        listView.setAdapter(knowledgeProfessionSelectAdapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent intent = new Intent();
                // Concatenation turns the id into a string, e.g. id 7 becomes "7", so the caller
                // reads both extras as strings.
                intent.putExtra("pid", ""+professionModels.get(position).getId());
                intent.putExtra("pidname", professionModels.get(position).getName());

                // Result code 100, not RESULT_OK, marks a chosen profession; finish() then returns
                // to the caller with these extras.
                setResult(100, intent);
                finish();
            }
        });

        new ProfessionTask().execute();
    }


    public class ProfessionTask extends AsyncTask<String , String , ArrayList<ZDProfessionModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<ZDProfessionModel> zdProfessionModels) {
            super.onPostExecute(zdProfessionModels);

            // Runs on the UI thread, so the field and the adapter are updated together before any
            // later tap reads a position.
            professionModels = zdProfessionModels;
            knowledgeProfessionSelectAdapter.updateList(professionModels);
        }

        @Override
        protected ArrayList<ZDProfessionModel> doInBackground(String... strings) {

            KnowledgeProfessionResponse knowledgeProfessionResponse = null;

            try{
                knowledgeProfessionResponse = action.getProfessionListResponse();
            }catch (HttpException e){
                knowledgeProfessionResponse = new KnowledgeProfessionResponse();
            }

            return knowledgeProfessionResponse.getResult();
        }
    }


}

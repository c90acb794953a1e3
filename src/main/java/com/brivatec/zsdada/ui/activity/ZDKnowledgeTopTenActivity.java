/*
 * Shows a list of fights, each row grouping the questions that share one fight id, and opens a
 * dispute screen for a tapped fight. Every onResume clears the rows and the recorded fight ids,
 * then starts TopTenListTask. That task fetches questions for the user's profession id and user id
 * in the background, groups them on the UI thread and pushes the rows to the adapter.
 * getdisputelist performs the same grouping on results delivered through a SealUserInfoManager
 * callback. Both paths append to bodyModels and fidList, so the two must be cleared together
 * before any reload.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.model.ZDTopTenListBodyModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeTopTenResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgeTopTenListAdapter;

import java.util.ArrayList;

public class ZDKnowledgeTopTenActivity extends BaseActivity {

  ListView listView;
  ArrayList<ZDTopTenListBodyModel> bodyModels;
  KnowledgeTopTenListAdapter knowledgeTopTenListAdapter;
  /**
   * Holds, as strings, the fight ids that already have a row. A contains check on it decides
   * whether a question starts a new row or joins an existing one.
   */
  ArrayList<String> fidList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("天下前十");
    setContentView(R.layout.activity_zdknowledge_top_ten);
    listView = findViewById(R.id.top_ten_list_view);
    bodyModels = new ArrayList<>();
    fidList = new ArrayList<>();
    knowledgeTopTenListAdapter = new KnowledgeTopTenListAdapter(bodyModels, getApplicationContext());
    listView.setAdapter(knowledgeTopTenListAdapter);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ZDKnowledgeTopTenActivity.this, ZDTopTenDisputeHandleActivity.class);
        Bundle bundle = new Bundle();
        // The tapped row, together with all its grouped questions, is passed under the key
        // "diputemodel".
        bundle.putSerializable("diputemodel", bodyModels.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Clearing before every fetch keeps a return to this screen from adding a second row per
    // fight. Both lists are cleared together so fidList never names a fight without a row.
    if (bodyModels != null) {
      bodyModels.clear();
      fidList.clear();
    }
    new TopTenListTask().execute();
  }

  private void getdisputelist() {
    // The profession id and user id are turned into strings by prefixing an empty string before
    // they are sent.
    SealUserInfoManager.getInstance()
        .GetDisputeResponse("" + App.getZDuserinfo().getProfessionid(), ""+App.getZDuserinfo().getUserid(),
            new SealUserInfoManager.ResultCallback<KnowledgeTopTenResponse>() {
              @Override public void onSuccess(KnowledgeTopTenResponse knowledgeTopTenResponse) {
                // Grouping here matches onPostExecute. The first question for a fight id creates a
                // row carrying both users' ids, nicknames and avatars, and later questions with
                // that id are appended to that row's question list.
                for (int i = 0; i < knowledgeTopTenResponse.getResult().size(); i++) {
                  ZDFightQuestionBodyModel bodyModel = knowledgeTopTenResponse.getResult().get(i);
                  if (!fidList.contains("" + bodyModel.getFightid())) {
                    fidList.add("" + bodyModel.getFightid());
                    ZDTopTenListBodyModel topTenListBodyModel = new ZDTopTenListBodyModel();
                    topTenListBodyModel.setFid(bodyModel.getFightid());
                    topTenListBodyModel.setAnswerAvatar(bodyModel.getAnsweruseravatar());
                    topTenListBodyModel.setTopicAvatar(bodyModel.getTopicuseravatar());
                    topTenListBodyModel.setAnsweruserid("" + bodyModel.getAnsweruserid());
                    topTenListBodyModel.setTopicuserid("" + bodyModel.getTopicuserid());
                    topTenListBodyModel.setAnswerUserName(bodyModel.getAnswerusernickname());
                    topTenListBodyModel.setTopicUserName(bodyModel.getTopicusernickname());
                    topTenListBodyModel.getQuestionList().add(bodyModel);
                    bodyModels.add(topTenListBodyModel);
                  } else {
                    for (int j = 0; j < bodyModels.size(); j++) {
                      ZDTopTenListBodyModel topTenListBodyModel = bodyModels.get(j);
                      // Every row whose fid matches receives the question. Because fidList admits
                      // each id once, at most one row is created per fight id.
                      if (topTenListBodyModel.getFid() == bodyModel.getFightid()) {
                        topTenListBodyModel.getQuestionList().add(bodyModel);
                      }
                    }
                  }
                }
                knowledgeTopTenListAdapter.updateListView(bodyModels);

              }

              // A failed request shows a toast and leaves the rows already present untouched.
              @Override public void onError(String errString) {
                Toast.makeText(ZDKnowledgeTopTenActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
              }
            });
  }

  class TopTenListTask extends AsyncTask<String, String, ArrayList<ZDFightQuestionBodyModel>> {

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override protected void onProgressUpdate(String... values) {
      // Runs on the UI thread, which lets the background step report the network failure through
      // publishProgress.
      Toast.makeText(ZDKnowledgeTopTenActivity.this, values[0], Toast.LENGTH_SHORT).show();
    }

    @Override protected void onPostExecute(ArrayList<ZDFightQuestionBodyModel> fightQuestionBodyModels) {
      super.onPostExecute(fightQuestionBodyModels);
      // group the questions by fight id, one list entry per fight
      for (int i = 0; i < fightQuestionBodyModels.size(); i++) {
        ZDFightQuestionBodyModel bodyModel = fightQuestionBodyModels.get(i);
        // For fight ids arriving as 7, 7, 9, this builds two rows in first-seen order: fight 7
        // with two questions, then fight 9 with one.
        if (!fidList.contains("" + bodyModel.getFightid())) {
          fidList.add("" + bodyModel.getFightid());
          ZDTopTenListBodyModel topTenListBodyModel = new ZDTopTenListBodyModel();
          topTenListBodyModel.setFid(bodyModel.getFightid());
          topTenListBodyModel.setAnswerAvatar(bodyModel.getAnsweruseravatar());
          topTenListBodyModel.setTopicAvatar(bodyModel.getTopicuseravatar());
          topTenListBodyModel.setAnsweruserid("" + bodyModel.getAnsweruserid());
          topTenListBodyModel.setTopicuserid("" + bodyModel.getTopicuserid());
          topTenListBodyModel.setAnswerUserName(bodyModel.getAnswerusernickname());
          topTenListBodyModel.setTopicUserName(bodyModel.getTopicusernickname());
          topTenListBodyModel.getQuestionList().add(bodyModel);
          bodyModels.add(topTenListBodyModel);
        } else {
          for (int j = 0; j < bodyModels.size(); j++) {
            ZDTopTenListBodyModel topTenListBodyModel = bodyModels.get(j);
            if (topTenListBodyModel.getFid() == bodyModel.getFightid()) {
              topTenListBodyModel.getQuestionList().add(bodyModel);
            }
          }
        }
      }
      // The adapter receives the same bodyModels list it was built with, now holding the grouped
      // rows.
      knowledgeTopTenListAdapter.updateListView(bodyModels);
    }

    @Override protected ArrayList<ZDFightQuestionBodyModel> doInBackground(String... params) {
      KnowledgeTopTenResponse knowledgeTopTenResponse;
      try {
        // Runs off the UI thread. The request carries the user's profession id and user id, each
        // converted to a string.
        knowledgeTopTenResponse = action.getTopTenListResponse("" + App.getZDuserinfo().getProfessionid(),""+App.getZDuserinfo().getUserid());
      } catch (HttpException e) {
        // An HTTP failure falls back to a fresh response object, so onPostExecute still runs; the
        // user is told that the list failed to load, not that there is nothing to judge.
        knowledgeTopTenResponse = new KnowledgeTopTenResponse();
        publishProgress("网络连接失败，请检查网络");
      }
      return knowledgeTopTenResponse.getResult();
    }
  }
}

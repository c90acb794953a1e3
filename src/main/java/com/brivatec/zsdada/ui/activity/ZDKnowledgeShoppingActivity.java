/*
 * Shows the shop's SKU list and opens a detail screen for a tapped item. onCreate binds an adapter
 * to an empty list and starts ShoppingListTask. The task's background step asks the inherited
 * action for the shopping list, and its post-execute step replaces both modelList and the
 * adapter's data with the result. The click listener reads modelList by position, so it relies on
 * that field pointing at the same list the adapter shows.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDShopSkuModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeShoppingResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgeShoppingListAdapter;

import java.util.ArrayList;

public class ZDKnowledgeShoppingActivity extends BaseActivity {

  private ListView listView;
  private KnowledgeShoppingListAdapter knowledgeShoppingListAdapter;
  ArrayList<ZDShopSkuModel> modelList;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_zdknowledge_shopping);

    setTitle("商城");

    modelList = new ArrayList<>();

    listView = findViewById(R.id.shopping_listview);
    knowledgeShoppingListAdapter = new KnowledgeShoppingListAdapter(modelList, getApplicationContext());
    listView.setAdapter(knowledgeShoppingListAdapter);
    new ShoppingListTask().execute();

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ZDKnowledgeShoppingActivity.this, ZDKnowledgeSkuDetailActivity.class);
        ZDShopSkuModel zdShopSkuModel = modelList.get(position);
        Log.e("TAG", "----position-----" + position + "---------" + zdShopSkuModel.getName());
        // The whole SKU is passed as an extra under "SKU_MODEL", which the detail screen reads
        // back with getSerializableExtra.
        intent.putExtra("SKU_MODEL", zdShopSkuModel);
        startActivity(intent);
      }
    });
  }

  class ShoppingListTask extends AsyncTask<String, String, ArrayList<ZDShopSkuModel>> {

    @Override protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override protected void onPostExecute(ArrayList<ZDShopSkuModel> zdShopSkuModels) {
      super.onPostExecute(zdShopSkuModels);
      // Reassigning the field here keeps the click listener's lookups aligned with the rows the
      // adapter now shows.
      modelList = zdShopSkuModels;
      knowledgeShoppingListAdapter.updateListView(zdShopSkuModels);
    }

    @Override protected ArrayList<ZDShopSkuModel> doInBackground(String... params) {
      KnowledgeShoppingResponse knowledgeShoppingResponse;
      try {
        knowledgeShoppingResponse = action.getShoppingListResponse();
      } catch (HttpException e) {
        knowledgeShoppingResponse = new KnowledgeShoppingResponse();
      }
      return knowledgeShoppingResponse.getResult();
    }
  }
}

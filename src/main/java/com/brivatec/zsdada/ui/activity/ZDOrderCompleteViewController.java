/*
 * Shows an order's details in a list with a header, built from the ZDOrderConfigModel passed as a
 * serializable extra. Both the header back button and the system back button open
 * ZDKnowledgeShoppingActivity and finish this screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.model.ZDOrderConfigModel;
import com.brivatec.zsdada.ui.adapter.KnowledgeCompleteViewListAdapter;

public class ZDOrderCompleteViewController extends BaseActivity {
    private ListView listView;
    private  KnowledgeCompleteViewListAdapter knowledgeCompleteViewListAdapter;
    private ZDOrderConfigModel orderConfigModel;
    private View header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_order_sure);
        setTitle("订单详情");
        listView =findViewById(R.id.order_sure_list_view);
        header = View.inflate(this,R.layout.zdknowledge_order_complete_header,null);
        listView.addHeaderView(header);
        // The "COMPLETE_MODEL" extra must hold a ZDOrderConfigModel, and the adapter is built from
        // it alone.
        orderConfigModel=(ZDOrderConfigModel)getIntent().getSerializableExtra("COMPLETE_MODEL");
        knowledgeCompleteViewListAdapter = new KnowledgeCompleteViewListAdapter(orderConfigModel,getApplicationContext());
        listView.setAdapter(knowledgeCompleteViewListAdapter);
    }
    @Override
    public void onHeadLeftButtonClick(View v) {
        // Leaving opens the shopping screen instead of simply returning to the previous one.
        startActivity(new Intent(this,ZDKnowledgeShoppingActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,ZDKnowledgeShoppingActivity.class));
        finish();
    }
}

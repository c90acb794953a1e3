/*
 * Shows the discover tab as a fixed three-row list and routes taps to a screen. getDataList builds
 * the rows, and the click listener relies on their order: row 0 opens ZDKnowledgeWindActivity, row
 * 1 ZDKnowledgeShoppingActivity, and row 2 ZDKnowledgeTopTenActivity, which first requires a
 * login.
 */
package com.brivatec.zsdada.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.ui.activity.LoginActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeShoppingActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeTopTenActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeWindActivity;
import com.brivatec.zsdada.ui.adapter.KnowledgeNormalListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class ZDKnowledgeDiscoverFragment extends Fragment {

    private KnowledgeNormalListAdapter listAdapter;
    private ListView listView;


    public ZDKnowledgeDiscoverFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zdknowledge_discover, container, false);
        listAdapter = new KnowledgeNormalListAdapter(getDataList(),getContext());
        listView = view.findViewById(R.id.zd_discover_listview);
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("TAG", "---------------  "+position);

                // No header view is added here, so position equals the index in getDataList;
                // reordering those arrays changes which screen each row opens.
                if(position==0) {
                    startActivity(new Intent(getActivity(), ZDKnowledgeWindActivity.class));
                }else if(position==1) {
                    startActivity(new Intent(getActivity(), ZDKnowledgeShoppingActivity.class));
                }else if(position==2){

                    // A null or empty rctoken counts as logged out and sends the user to
                    // LoginActivity instead.
                    String rctoken = App.getZDuserinfo().getRctoken();
                    if(rctoken == null || TextUtils.isEmpty(rctoken)){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        startActivity(new Intent(getActivity(), ZDKnowledgeTopTenActivity.class));
                    }
                }
            }
        });
        return view;
    }

    public ArrayList<Map<String,String>> getDataList(){

        // The two arrays are parallel: index i gives one row its title and its image name, so both
        // need the same length and order.
        String[] listNames = new String[]{"知识风","商城","天下前十"};
        String[] listImages = new String[]{"knowledge_cloud_icon","shopping_icon","topten_icon"};

        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String,String>>();

        for(int i = 0;i < listNames.length;i++){
            // Each row is a map with the keys "title" and "image", the same keys
            // ZDKnowledgeMineFragment uses with this adapter.
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", listNames[i]);
            map.put("image", listImages[i]);
            dataList.add(map);
        }
        return dataList;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

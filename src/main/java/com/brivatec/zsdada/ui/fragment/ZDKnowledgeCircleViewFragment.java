/*
 * Shows the list of fight entries for one profession and lets a logged-in user open one. On view
 * creation it loads the user's own profession, then keeps the selected profession id and label in
 * SelectedPid and SelectedPidName. Becoming visible again, tapping the empty-state image, or an
 * outside call to updateUI(pid, name) reloads that selection. Every load feeds
 * updateFightIndexList, which toggles the empty-state image and either builds the adapter and
 * click listener or hands the new list to the existing adapter. Tapping a row calls
 * OnlookerAddResult and opens the visit screen only when the server returns a positive oid.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.FightIndexResponse;
import com.brivatec.zsdada.server.response.OnlookerAddResponse;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.activity.LoginActivity;
import com.brivatec.zsdada.ui.activity.ZDFightingVisitViewActivity;
import com.brivatec.zsdada.ui.adapter.FightIndexListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ZDKnowledgeCircleViewFragment extends Fragment{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ListView mListView;

    private FightIndexListAdapter mFightIndexListAdapter;
    private List<FightIndexResponse.FightIndexResultEntity> mFightIndexList;

    /**
     * Set once the view exists. Until then setUserVisibleHint must not reload, because the list
     * view and the empty-state image are still unassigned.
     */
    private boolean hasenterfragment = false;

    private ImageView nofightimageview;

    /**
     * Profession id and label of the circle currently shown. Filled with the user's own profession
     * in onCreateView and replaced on every updateUI(pid, name).
     */
    private String SelectedPid;
    private String SelectedPidName;


    public ZDKnowledgeCircleViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zdknowledge_circle_view, container, false);

        initView(view);
        initData();
        updateUI();

        hasenterfragment = true;

        // Set after the first load has started; that request reads the profession straight from
        // the user info, so it does not depend on these fields.
        SelectedPid = ""+ App.getZDuserinfo().getProfessionid();
        SelectedPidName = "我的行业（"+ App.getZDuserinfo().getProfessionname() +")";

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.e("Fragment 1", "onHiddenChanged");
        // Both conditions are needed: visibility hints can arrive before onCreateView, when the
        // selection is still null and no views exist.
        if(hasenterfragment && isVisibleToUser){
            updateUI(SelectedPid,SelectedPidName);
        }
    }

    private void initView(View view){
        mListView = view.findViewById(R.id.circlelistview);
        nofightimageview = view.findViewById(R.id.nofight);
        // Hidden until a load finishes with no entries; it then doubles as a retry button for the
        // current selection.
        nofightimageview.setVisibility(View.INVISIBLE);
        nofightimageview.setClickable(true);
        nofightimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateUI(SelectedPid, SelectedPidName);
            }
        });
    }

    private void initData() {
        // Starts empty so the first updateFightIndexList sees no previous entries and creates the
        // adapter.
        mFightIndexList = new ArrayList<>();
    }


    /**
     * Initial load for the user's own profession. Its callbacks match those of updateUI(pid,
     * name), but it does not touch the stored selection.
     */
    private void updateUI(){

        LoadDialog.show(getContext(),"正在进入"+ App.getZDuserinfo().getProfessionname()+"知识圈",false);

        SealUserInfoManager.getInstance().getFightIndex(""+ App.getZDuserinfo().getProfessionid(), "10",new SealUserInfoManager.ResultCallback<List<FightIndexResponse.FightIndexResultEntity>>() {
            @Override
            public void onSuccess(List<FightIndexResponse.FightIndexResultEntity> fightindexlist) {
                updateFightIndexList(fightindexlist);
                LoadDialog.dismiss(getActivity());

            }

            @Override
            public void onError(String errString) {
                // A failed load is handled like an empty result, so the empty-state image appears
                // and can be tapped to retry.
                updateFightIndexList(null);
                LoadDialog.dismiss(getActivity());

                // After the user has left the screen there is no activity to show it on.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void updateUI(String pid,String name){

        // Stored before the request, so a retry or a later visibility change repeats this
        // selection even if this load fails.
        SelectedPid = pid;
        SelectedPidName = name;

        LoadDialog.show(getContext(),"正在进入"+ name +"知识圈",false);

        SealUserInfoManager.getInstance().getFightIndex(pid, "10",new SealUserInfoManager.ResultCallback<List<FightIndexResponse.FightIndexResultEntity>>() {
            @Override
            public void onSuccess(List<FightIndexResponse.FightIndexResultEntity> fightindexlist) {
                updateFightIndexList(fightindexlist);
                LoadDialog.dismiss(getActivity());

            }

            @Override
            public void onError(String errString) {
                updateFightIndexList(null);
                LoadDialog.dismiss(getActivity());

                // After the user has left the screen there is no activity to show it on.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateFightIndexList(List<FightIndexResponse.FightIndexResultEntity> fightindexlist) {
        boolean isReloadList= false;
        // A reload is assumed only when the previous list had entries, because only then has an
        // adapter been built. Example: the first load returns 3 rows, so a new adapter is created;
        // the next returns 5, the old list had 3, so the existing adapter is updated. After an
        // empty or failed load, a new adapter and listener are created instead.
        if(mFightIndexList != null && mFightIndexList.size() > 0){
            mFightIndexList.clear();
            isReloadList = true;
        }
        mFightIndexList = fightindexlist;
        Log.e("TAG", "test");
        Log.e("TAG", "test");
        if (mFightIndexList != null && mFightIndexList.size() > 0) {
            nofightimageview.setVisibility(View.INVISIBLE);
        }else {
            nofightimageview.setVisibility(View.VISIBLE);
        }

        if(isReloadList){
            mFightIndexListAdapter.updateListView(mFightIndexList);
        }else {
            mFightIndexListAdapter = new FightIndexListAdapter(getActivity(), mFightIndexList);
            mListView.setAdapter(mFightIndexListAdapter);

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String rctoken = App.getZDuserinfo().getRctoken();
                    if(rctoken == null || TextUtils.isEmpty(rctoken)){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }else {
                        // Reads mFightIndexList at click time, so the row comes from the latest
                        // load.
                        final FightIndexResponse.FightIndexResultEntity model = mFightIndexList.get(position);

                        final int fid = mFightIndexList.get(position).getFid();
                        SealUserInfoManager.getInstance().OnlookerAddResult("" + fid, "" + App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<OnlookerAddResponse>() {
                            @Override
                            public void onSuccess(OnlookerAddResponse response) {
                                // After the user has left the screen there is nothing to open it from.
                                if (!isAdded()) {
                                    return;
                                }
                                Intent intent;

                                    // Only a non-empty oid that parses to a value above zero opens
                                    // the visit screen; "0", for example, leaves the user on the
                                    // list with no message.
                                    if(!TextUtils.isEmpty(response.getResult().getOid()) && Integer.parseInt(response.getResult().getOid())>0) {

                                        // The user's status and current fight id are set on the
                                        // shared user info before the visit screen starts. The
                                        // clicked entry travels as the Serializable extra
                                        // "visitmodel".
                                        App.getZDuserinfo().setSelfcurrentstatus(2);
                                        intent = new Intent(getActivity(), ZDFightingVisitViewActivity.class);
                                        Bundle bundle = new Bundle();
                                        Log.e("FightIndexResultEntity", "model:" + model.getChallengeruserid());
                                        App.getZDuserinfo().setCurrentFid(fid);
                                        bundle.putSerializable("visitmodel", model);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }

                            // A failed request is ignored: no screen opens and nothing is shown.
                            @Override
                            public void onError(String errString) {

                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(this.getClass().toString());
    }
    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(this.getClass().toString());
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

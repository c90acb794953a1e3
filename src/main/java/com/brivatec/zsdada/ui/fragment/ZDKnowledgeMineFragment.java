/*
 * Shows the user's own tab: a header with real name, nickname, level and avatar above a fixed list
 * of wallet, messages and settings rows. onCreateView builds the views and listeners. onStart
 * refills the header from the shared user info each time the fragment starts, so changes made on
 * other screens appear on return. The messages row calls MainActivity.zdAnalysizeOnEvent and then
 * loadData, which fetches the friends data before opening the conversation list.
 */
package com.brivatec.zsdada.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jrmf360.rylib.wallet.JrmfWalletClient;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.ui.activity.MainActivity;
import com.brivatec.zsdada.ui.activity.ZDConversationListActivity;
import com.brivatec.zsdada.ui.activity.LoginActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeSettingActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeUserInfoActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeWalletActivity;
import com.brivatec.zsdada.ui.adapter.KnowledgeNormalListAdapter;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZDKnowledgeMineFragment extends Fragment {

    private KnowledgeNormalListAdapter listAdapter;
    private ListView listView;
    private View headerView;
    private TextView nickNameView,realNameView,levelView;
    private ImageView headerImageView;

    public ZDKnowledgeMineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty rctoken means logged out and shows the login prompt. Otherwise the real name is
        // shown, or a not-set text when it is empty.
        realNameView.setText(App.getZDuserinfo().getRctoken().length() == 0 ? "未登录，点击登录" : App.getZDuserinfo().getRealname().length() != 0 ? App.getZDuserinfo().getRealname() : "真实姓名未设置");
        // Without a nickname, a placeholder is built from the user id. The inner parentheses make
        // the addition happen first, so a numeric id of 5 gives "用户1005" rather than "用户51000".
        nickNameView.setText("昵称:" + (App.getZDuserinfo().getNickname().length() == 0 ? "用户" + (App.getZDuserinfo().getUserid() + 1000) : App.getZDuserinfo().getNickname()));
        levelView.setText(App.getZDuserinfo().getLevel() + "品");

        // The avatar is loaded through the shared ImageLoader with the options from
        // App.getZDOptions().
        ImageLoader.getInstance().displayImage(App.getZDuserinfo().getAvatar(), headerImageView, App.getZDOptions());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zdknowledge_mine, container, false);
        listView = view.findViewById(R.id.zd_mine_listview);
        // Inflated without a parent, so it is attached only by addHeaderView below.
        headerView = inflater.inflate(R.layout.zdknowledge_mine_header_layout,null);
        nickNameView = headerView.findViewById(R.id.zd_mine_nickname);
        realNameView = headerView.findViewById(R.id.zd_mine_realname);
        headerImageView = headerView.findViewById(R.id.zd_normal_image);
        levelView = headerView.findViewById(R.id.zd_mine_level);
        listAdapter = new KnowledgeNormalListAdapter(getDataList(),getContext());
        listView.setAdapter(listAdapter);
        // Adding a header shifts item positions by one: the header is 0, wallet 1, messages 2,
        // settings 3, which is what the click listener checks.
        listView.addHeaderView(headerView);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged out (no rctoken), the header offers the login instead.
                startActivity(new Intent(getActivity(), App.getZDuserinfo().getRctoken().length() == 0 ? LoginActivity.class : ZDKnowledgeUserInfoActivity.class));
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("TAG", "---------------  "+position);
                // Position 0 is the header and has no branch here.
                if(position == 1){
                    startActivity(new Intent(getActivity(), ZDKnowledgeWalletActivity.class));
                }else if(position==2){

                    // The event is sent before loadData starts, so it is recorded even if the
                    // friends request later fails.
                    MainActivity.zdAnalysizeOnEvent(JrmfWalletClient.getApplicationContext(), ZDUMAnalysizeConfig.UM_MESSAGE_PAGE, null);
                    loadData();

                }else if(position==3){

                    startActivity(new Intent(getActivity(), ZDKnowledgeSettingActivity.class));
                }
            }
        });
        return view;
    }


    public ArrayList<Map<String,String>> getDataList(){

        // Row order must match the positions in the click listener after the header shift; the
        // image array pairs with the title array by index.
        String[] listNames = new String[]{"钱包","消息", "设置"};
        String[] listImages = new String[]{"wallect_icon","message_icon", "setting_icon"};

        ArrayList<Map<String, String>> dataList = new ArrayList<Map<String,String>>();

        for(int i = 0;i < listNames.length;i++){
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", listNames[i]);
            map.put("image", listImages[i]);
            dataList.add(map);
        }
        return dataList;
    }

    /**
     * The conversation list opens only after the friends request succeeds, and only while this
     * fragment is still in its activity (the user may have left the screen meanwhile). On error
     * nothing opens and no message is shown.
     */
    private void loadData() {
        SealUserInfoManager.getInstance().getUserFriendsData(""+ App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {
            @Override
            public void onSuccess(KnowledgeUserFriendsResponse friends) {
                if (!isAdded()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ZDConversationListActivity.class);

                Bundle bundle = new Bundle();
                // The whole friends response goes into the intent as a Serializable extra under
                // the key "friends".
                bundle.putSerializable("friends", friends);
                intent.putExtras(bundle);

                startActivity(intent);

            }

            @Override
            public void onError(String errString) {

            }
        });

    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}

/*
 * Shows a four-row settings list whose rows open the password change screen, a customer-service
 * chat, the about page and a logout confirmation. getDataList builds the rows in the same order
 * the click listener tests positions, so the two must change together. Confirming the dialog calls
 * SealUserInfoManager.logout. Only a reply with status 1 ends the RongIM session, clears part of
 * the shared profile in App.getZDuserinfo(), notifies the main activity's handler and closes this
 * screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgeNormalListAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZDKnowledgeSettingActivity extends BaseActivity {
    ListView listView;
    KnowledgeNormalListAdapter knowledgeNormalListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        setContentView(R.layout.activity_zdknowledge_setting);

        listView=findViewById(R.id.setting_list_view);
        knowledgeNormalListAdapter = new KnowledgeNormalListAdapter(getDataList(),getApplicationContext());
        listView.setAdapter(knowledgeNormalListAdapter);
        //设置点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of listNames in getDataList: 0 is password, 1 is
                // service, 2 is about and 3 is logout.
                if(position==0){
                    startActivity(new Intent(ZDKnowledgeSettingActivity.this, ZDKnowledgePwdToChangeActivity.class));
                }else if(position==1){
                    // The current user id is compared with 205, the same id passed as targetid
                    // below. That user gets the conversation list, and every other user gets a
                    // single conversation with user 205.
                    if(App.getZDuserinfo().getUserid()==205){
                        Intent intent = new Intent(ZDKnowledgeSettingActivity.this,ZDConversationListServiceActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(ZDKnowledgeSettingActivity.this,ZDConversationServiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("targetid","205");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }else if(position==3){
                    showDialogforlogout("","确定要退出登录吗","确认","取消");
                } else if(position==2){

                    Intent intent = new Intent(ZDKnowledgeSettingActivity.this, ZDKnowledgeAboutUsActivity.class);
                    startActivity(intent);
                }

            }
        });

    }



    //数据提供
    public ArrayList<Map<String,String>> getDataList(){
        // Each row map gets a "title" and an "image" key; listImages is indexed by the listNames
        // index, so both arrays must keep the same length.
        String[] listNames={"修改密码","咨询客服","关于我们","退出登录"};
        String[] listImages={"","","",""};
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        for(int i=0;i<listNames.length;i++){
            Map<String, String> map = new HashMap<>();
            map.put("title",listNames[i]);
            map.put("image",listImages[i]);
            dataList.add(map);
        }

        return dataList;
    }


    private void showDialogforlogout(String title,String message,String positiveText,String negativeText) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(ZDKnowledgeSettingActivity.this);
        // An empty title is skipped, so the dialog then shows only the message.
        if(title.length()>0){
            normalDialog.setTitle(title);
        }

        normalDialog.setMessage(message);
        normalDialog.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //退出登录
                        logout();
                    }
                });
        // The negative button is added only for non-empty text, and its listener does nothing
        // beyond the dialog's own dismissal.
        if(negativeText.length()>0){
            normalDialog.setNegativeButton(negativeText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
        }

        normalDialog.show();
    }

    private void logout() {
        SealUserInfoManager.getInstance().logout(new SealUserInfoManager.ResultCallback<ServerTimeResponse>(){

            @Override
            public void onSuccess(ServerTimeResponse logoutResponse) {
                // A null reply or any status other than 1 keeps the user logged in and only shows
                // the network hint, the same as onError.
                if(logoutResponse!=null&&logoutResponse.getStatus()==1){
                    RongIM.getInstance().logout();
                    // Only these eight fields are reset; other profile values stay in
                    // App.getZDuserinfo() after logout.
                    App.getZDuserinfo().setUserid(0);
                    App.getZDuserinfo().setUsername("");
                    App.getZDuserinfo().setCity("");
                    App.getZDuserinfo().setNickname("");
                    App.getZDuserinfo().setAvatar("");
                    App.getZDuserinfo().setToken("");
                    App.getZDuserinfo().setSignature("");
                    App.getZDuserinfo().setRctoken("");
                    Message sendmessage = new Message();
                    // The main activity's handler receives what 31 with obj "logout"; the message
                    // is skipped when that handler is null.
                    sendmessage.what = 31;
                    sendmessage.obj = "logout";
                    if (App.getMhandler_mainactivity() != null) {
                        App.getMhandler_mainactivity().sendMessage(sendmessage);
                    }
                    Toast.makeText(ZDKnowledgeSettingActivity.this,"退出登录成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(ZDKnowledgeSettingActivity.this,"退出登录未完成,请检查网络连接",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgeSettingActivity.this,"退出登录未完成,请检查网络连接",Toast.LENGTH_SHORT).show();
            }
        });


    }
}

/*
 * Shows the signed-in user's profile as a nine-row list and lets some rows be edited.
 * configAndRefreshData rebuilds three parallel arrays from App.getZDuserinfo(), getDataList turns
 * them into row maps, and each edit path changes the shared user info, then rebuilds the arrays
 * and pushes them to the adapter. Row taps lead to a picture picker, a text-edit screen started
 * for a result, a sex dialog or a level picker, and edit results return through onActivityResult.
 * An avatar upload fetches a Qiniu token the first time, uploads the file and reports its URL to
 * the server. Friends load first, then fans, and the fans count leaves out users who are also
 * friends.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.QiNiuUploadTokenResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.ui.adapter.KnowledgeUserInfoListAdapter;
import com.brivatec.zsdada.ui.picturepic.PictureSelectorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ZDKnowledgeUserInfoActivity extends BaseActivity {
    ListView listView;
    /**
     * listNames, listHints and listValues are parallel arrays indexed by row position. getDataList
     * walks listNames.length, so all three must keep the same length.
     */
    String[] listNames;
    String[] listHints;
    String[] listValues;
    KnowledgeUserInfoListAdapter infoListAdapter;

    private KnowledgeUserFriendsResponse UserFriendsResponse;
    private KnowledgeUserFriendsResponse UserFansResponse;

    /**
     * Picker labels, cleared and rebuilt each time the level picker opens.
     */
    ArrayList<String> options1Items = new ArrayList<>();

    private List<LocalMedia> selectList;
    private UploadManager uploadManager;
    /**
     * Empty until the first token fetch succeeds. After that, later uploads reuse it without
     * fetching again.
     */
    private String QiNiuToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_user_info);
        setTitle("我的资料");

        // Must run before getDataList, because the three arrays are null until it builds them.
        configAndRefreshData();

        listView = findViewById(R.id.user_info_listview);
        infoListAdapter = new KnowledgeUserInfoListAdapter(getDataList(), getApplicationContext());
        listView.setAdapter(infoListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {//index第几行 0开始

                Intent intent = new Intent(ZDKnowledgeUserInfoActivity.this, ZDKnowledgeUserInfoChangeActivity.class);

                // Row 0 is not part of the else-if chain, but none of the later checks match 0, so
                // only the picker opens and the unused intent is dropped.
                if(position == 0) {
                    selectPic();
                }

                if(position == 1) {
                    //修改昵称
                    intent.putExtra("changeType", "1");
                    // The request code equals the changeType number, and the edit screen returns
                    // that same number as its result code.
                    startActivityForResult(intent, 1);
                }else if (position == 2 && App.getZDuserinfo().getRealname().length() == 0) {
                    //设置真名
                    intent.putExtra("changeType", "2");
                    startActivityForResult(intent, 2);
                }else if(position == 8) {
                    //修改个性签名
                    intent.putExtra("changeType", "3");
                    startActivityForResult(intent, 3);
                 }else if(position == 3) {
                    //修改性别
                    showSexSelectView();
                }else if(position == 6) {
                    //隐藏真实等级
                    hiddenRealLevelAction();
                }
            }
        });

        loadFriendsData();
    }

//    选择图片
    private void selectPic() {
        PictureSelectorConfig.initSingleConfig(this);
    }

//    隐藏真实等级动作
    public void hiddenRealLevelAction(){
        MainActivity.zdAnalysizeOnEvent(this.getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_CHANGE_LEVEL, null);
        options1Items.clear();
        // Lists levels 9 down to the user's own level. For example, level 6 gives i = 0..3 and
        // labels for levels 9, 8, 7 and 6. A level of 10 or more leaves the list empty.
        for(int i=0;i<10 - App.getZDuserinfo().getLevel();i++){
            options1Items.add(App.getlevel(9-i));
        }
        OptionsPickerView levelPicker = new OptionsPickerBuilder(ZDKnowledgeUserInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Maps the picked index back to a level. With level 6, index 0 gives 9 and index 3
                // gives 6.
                App.getZDuserinfo().setVirtuallevel(9-options1);
                // The server call runs in the background and its result is not read. The local
                // list is rebuilt right away without waiting for it.
                new AsyncTask<String, String, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... params) {
                        try {
                            return action.prefectUserVirtualLevel(params[0]);
                        } catch (HttpException e) {
                            return false;
                        }
                    }
                }.execute(App.getZDuserinfo().getVirtuallevel() + "");
                configAndRefreshData();
                infoListAdapter.updataListView(getDataList());
                //页面显示选择等级
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_CHANGE_LEVEL_SUCCESS, null);
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .setSubmitColor(Color.parseColor("#FF0032"))
                .setSubmitText("确认")
                .setCancelColor(Color.parseColor("#FF0032"))
                .setCancelText("取消")
                .setTitleText("选择一个等级来隐藏真实等级")
                .setTitleColor(Color.parseColor("#999999"))
                .build();
        levelPicker.setPicker(options1Items);
        levelPicker.show();
    }

    /**
     * Stores the token and continues the upload with the same arguments. A status other than 1
     * ends the flow with no message.
     */
    private  void  getQNToken(final String picturepath, final String type, final int tid, final int index) {
        SealUserInfoManager.getInstance().GetQiNiuUploadToken(new SealUserInfoManager.ResultCallback<QiNiuUploadTokenResponse>() {
            @Override
            public void onSuccess(QiNiuUploadTokenResponse response) {
                if(response.getStatus() == 1) {
                    QiNiuToken = response.getResult();
                    sendImageToQN(picturepath, type, tid, index);
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgeUserInfoActivity.this, "头像上传失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendImageToQN(final String picturepath, final String type, final int tid, final int index){
        final String imagetypeforfilekey = getimagetype(picturepath);
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.i("qiniu", key + ": " + percent);
            }
        }, null);
        // The key is prefix + current fid (or "noFight") + username + type + tid + index +
        // extension. For example, fid 0, username u1, userid 12, index 345 and a PNG give
        // "image/userimagedata/noFightu1userHeaderImage12345.png". The random index keeps repeat
        // uploads from sharing a key.
        String key = "image/userimagedata/"+ (App.getZDuserinfo().getCurrentFid() > 0 ? App.getZDuserinfo().getCurrentFid() : "noFight") + App.getZDuserinfo().getUsername() + type + tid + index + imagetypeforfilekey;
        // Created once, on first use, and reused for later uploads.
        if (uploadManager == null) {
            uploadManager = new UploadManager(SealUserInfoManager.qiniuConfiguration());
        }
        uploadManager.put(picturepath, key, QiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if(info.isOK()) {
                    Toast.makeText(ZDKnowledgeUserInfoActivity.this, "头像已上传", Toast.LENGTH_SHORT).show();
                    // The public URL is the domain followed by the stored key, and it is what gets
                    // saved to the server.
                    edituseravatar(ZDUseURL.QINIUTESTDOMAIN + key);
                }else{
                    Toast.makeText(ZDKnowledgeUserInfoActivity.this, "头像上传失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }, uploadOptions);
    }

    /**
     * Decodes only the image bounds, so no pixels are loaded, and reads outMimeType. For
     * "image/png" the part after "image/" is "png", which gives ".png". A file that cannot be
     * decoded, or any other type, gives ".jpg".
     */
    private String getimagetype(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String type = options.outMimeType;
        if(TextUtils.isEmpty(type)){
            return ".jpg";
        }
        if(type.substring(6, type.length()).equalsIgnoreCase("png")){
            return ".png";
        }else{
            return ".jpg";
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no intent data is ignored entirely.
        if (data != null) {
            //图片、视频、音频选择结果回调
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    // This branch returns early so the text-edit handling below never runs for
                    // picker results.
                    case PictureConfig.CHOOSE_REQUEST:
                        // 图片选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data);
                        // Only one path is kept in listValues[0]. If several items come back, the
                        // last one wins.
                        for (LocalMedia media : selectList) {
                            listValues[0] = media.getPath();
                        }

                        //发送图片
                        Random random = new Random();
                        // With no token yet, the upload waits for getQNToken; otherwise it goes
                        // straight to Qiniu.
                        if(QiNiuToken.length() == 0) {
                            getQNToken(listValues[0], "userHeaderImage", App.getZDuserinfo().getUserid(), random.nextInt());
                        }else{
                            sendImageToQN(listValues[0], "userHeaderImage", App.getZDuserinfo().getUserid(), random.nextInt());
                        }

                        // The row now shows the local file path as the avatar value, before the
                        // upload has finished.
                        infoListAdapter.updataListView(getDataList());

                        return;

                    default:
                        break;
                }
            }


            String resultData  = data.getStringExtra("resultData");

            // Each field is updated only when the request code and the result code both match the
            // same type.
            if(requestCode == 1 && resultCode == 1){
                App.getZDuserinfo().setNickname(resultData);
            }else if(requestCode == 2 && resultCode == 2){
                App.getZDuserinfo().setRealname(resultData);
            }else if(requestCode == 3 && resultCode == 3){
                App.getZDuserinfo().setSignature(resultData);
            }

            // Rebuilding the arrays keeps the fans count at index 7.
            configAndRefreshData();

            infoListAdapter.updataListView(getDataList());


        }
    }

    /**
     * Builds one map per row with the keys "title", "hint" and "value", in row order.
     */
    public ArrayList<Map<String,String>> getDataList(){
        ArrayList<Map<String,String>> dataList = new ArrayList<>();

        for(int i=0;i<listNames.length;i++){
            Map<String,String> map = new HashMap<>();

            map.put("title",listNames[i]);
            map.put("hint", listHints[i]);
            map.put("value",listValues[i]);

            dataList.add(map);
        }

        return dataList;
    }

    /**
     * Item 0 ("男") stores sex 0 and item 1 ("女") stores sex 1, which matches
     * configAndRefreshData's getSex()==1 check.
     */
    public void showSexSelectView(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ZDKnowledgeUserInfoActivity.this);

        String[] sexArr = new String[] {"男","女"};
        builder.setItems(sexArr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Log.e("TAG",""+which);
                App.getZDuserinfo().setSex(which);
                // EditUserSex sends the new value in the background and shows a toast with the
                // outcome. The local list is refreshed at once either way.
                new EditUserSex().execute();

                configAndRefreshData();

                infoListAdapter.updataListView(getDataList());
            }
        });
        builder.show();
    }

    public void configAndRefreshData(){

        listNames   = new String[] {"头像", "昵称", "真名", "性别", "领域", "境界", "隐藏境界", "粉丝", "个性签名"};
        // Values follow the row order of listNames. Both level rows show the level name plus the
        // knowledge value cut to an int, so "123.7" shows as 123. A virtual level of 0 shows as an
        // empty string. Index 7 keeps the previous fans count, or "0" on the first call, when
        // listValues is still null.
        listValues  = new String[] { App.getZDuserinfo().getAvatar(), App.getZDuserinfo().getNickname(), App.getZDuserinfo().getRealname(), App.getZDuserinfo().getSex()==1?"女":"男", App.getZDuserinfo().getProfessionname(), App.getlevel(App.getZDuserinfo().getLevel()) + "(" + (int)(Float.parseFloat(App.getZDuserinfo().getKnowledge())) + "知识值)", App.getZDuserinfo().getVirtuallevel() == 0 ? "" : App.getlevel(App.getZDuserinfo().getVirtuallevel()) + "(" + (int)(Float.parseFloat(App.getZDuserinfo().getKnowledge())) + "知识值)", listValues == null ? "0" : listValues[7], App.getZDuserinfo().getSignature()};
        // Hints line up with listNames by index.
        listHints = new String[] { "***",           "点击设置",  "点击设置",          "性别",   "内容运营",   "境界",   "点击隐藏为其他境界", "0",       ""};
    }

    /**
     * On status 1, stores the avatar the server returns in the shared user info. The list is not
     * rebuilt here, and errors are ignored.
     */
    private void edituseravatar(String avatar) {
        SealUserInfoManager.getInstance().EditUserAvatar(avatar, App.getZDuserinfo().getUserid() + "", App.getZDuserinfo().getToken(), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if(ReadResponse.getStatus() == 1){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_CHANGE_IMAGE, null);
                    App.getZDuserinfo().setAvatar(ReadResponse.getResult().getAvatar());
                }
            }

            @Override
            public void onError(String errString) {
                return;
            }
        });
    }


    /**
     * Friends are kept only when the list is non-empty. Fans load only after friends succeed, so
     * the filtering below can see the friends. An error stops the chain, and the fans count stays
     * as it was.
     */
    private void loadFriendsData() {
        SealUserInfoManager.getInstance().getUserFriendsData(App.getZDuserinfo().getUserid() + "", new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {
            @Override
            public void onSuccess(KnowledgeUserFriendsResponse friends) {
                if(friends.getResult() != null && friends.getResult().size() > 0 ) {
                    UserFriendsResponse = friends;
                }
                loadFansData();
            }

            @Override
            public void onError(String errString) {
            }
        });

    }

    private void loadFansData() {
        SealUserInfoManager.getInstance().getUserFansData(App.getZDuserinfo().getUserid() + "", new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {
            @Override
            public void onSuccess(KnowledgeUserFriendsResponse fans) {

                if(fans.getResult() != null && fans.getResult().size() > 0 ) {
                    UserFansResponse = fans;
                    //去除已经贴过的
                    if(UserFriendsResponse != null && UserFriendsResponse.getResult().size() > 0) {
                        // Matches are collected first and removed afterwards, because removing
                        // from fans.getResult() while looping over it would throw
                        // ConcurrentModificationException. UserFansResponse and fans are the same
                        // object, so this removal edits the fetched list.
                        List<KnowledgeUserFriendsResponse.Friends> needdel = new ArrayList<>();
                        // Compares every fan with every friend by fansuserid.
                        for (KnowledgeUserFriendsResponse.Friends fan : fans.getResult()) {
                            for (KnowledgeUserFriendsResponse.Friends friend : UserFriendsResponse.getResult()) {
                               if(friend.getFansuserid() == fan.getFansuserid()){
                                   needdel.add(fan);
                               }
                            }
                        }
                        if(needdel.size() > 0){
                            for (KnowledgeUserFriendsResponse.Friends obj : needdel) {
                                UserFansResponse.getResult().remove(obj);
                            }
                        }

                    }
                }


                // The count replaces the value only when fans remain after removal. Otherwise the
                // value stays "0".
                if(UserFansResponse != null && UserFansResponse.getResult().size() > 0) {
                    // Overwrites only the fans slot, then refreshes the adapter with the current
                    // arrays.
                    listValues[7] = UserFansResponse.getResult().size() + "";
                    infoListAdapter.updataListView(getDataList());
                }

            }

            @Override
            public void onError(String errString) {
            }
        });

    }

    /**
     * Sends the sex currently stored in the shared user info and reports "1" for success or "0"
     * for failure.
     */
    class EditUserSex extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {//第一步
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {//第四步
            super.onPostExecute(s);

            if(s == "1"){
                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String...params) {//第二步
            // 获取数据
            boolean result = false;
            try {
                //分析
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.ZD_STATISTICS_FIGHTTING_EDITNICKNAME, null);
                result = action.prefectUserSex(App.getZDuserinfo().getSex() + "");
            } catch (HttpException e) {
            }

            // An HttpException leaves result false, so the task reports failure instead of
            // crashing.
            return result ? "1" : "0";
        }
    }
}

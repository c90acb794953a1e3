/*
 * Edits one text field of the profile, chosen by the "changeType" extra: 1 for nickname, 2 for
 * real name, 3 for signature. Save runs EditUserInfoTask, which sends the text to the server off
 * the main thread. On success the screen returns the text under "resultData" with changeType as
 * the result code and finishes. On failure it shows a toast and stays open. A text watcher limits
 * input to 30 characters.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;

public class ZDKnowledgeUserInfoChangeActivity extends  BaseActivity{

    private EditText editText;
    private int changeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_user_info_change);

        mBtnRight.setText("保存");
        mBtnRight.setTextSize(15);
        editText  = findViewById(R.id.user_info_change_view);

        // parseInt throws if the extra is missing or not a number. The list screen passes "1", "2"
        // or "3".
        changeType = Integer.parseInt(getIntent().getStringExtra("changeType"));

        if (changeType == 1) {
            setTitle("修改昵称");
            editText.setHint("请输入你的昵称");
            editText.setText(App.getZDuserinfo().getNickname());
        }else if (changeType == 2 ){
            setTitle("设置真实姓名");
            editText.setHint("设置真实姓名，设置完成之后不可修改");
        }else if (changeType == 3 ){
            setTitle("修改个性签名");
            editText.setHint("请输入你的个性签名");
            editText.setText(App.getZDuserinfo().getSignature());
        }

        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EditUserInfoTask().execute();
            }
        });

        this.editText.addTextChangedListener(new TextWatcher() {
            private CharSequence typedText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the CharSequence passed before the edit. afterTextChanged reads its length
                // to decide whether to trim.
                typedText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit applies to every type, but only types 1 and 3 show a message. A long
                // real name is trimmed silently.
                if (typedText.length() > 30) {
                    if(changeType == 1){
                        Toast.makeText(getApplicationContext(), "昵称不能超过30个字符", Toast.LENGTH_SHORT).show();
                    }else if (changeType == 3 ){
                        Toast.makeText(getApplicationContext(), "个性签名不能超过30个字符", Toast.LENGTH_SHORT).show();
                    }
                    // setText triggers the watcher again, but the new text has 30 characters, so
                    // the check fails and it does not loop.
                    editText.setText(typedText.toString().substring(0, 30));
                    // Moves the cursor to the end, because setText resets it.
                    editText.setSelection(editText.getText().length());
                }
            }
        });
    }


    class EditUserInfoTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {//第一步
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {//第四步
            super.onPostExecute(s);

            if(s == "1"){
                Intent resultIntent = new Intent();
                resultIntent.putExtra("resultData",editText.getText().toString());
                // The caller accepts the text only when this result code equals its request code.
                setResult(changeType,resultIntent);


                finish();
            }else{
                Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String...params) {//第二步
            // 获取数据
            boolean result = false;
            try {
                //分析
                if(changeType == 1){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.ZD_STATISTICS_FIGHTTING_EDITNICKNAME, null);
                    // Type 1 sends the text as the first argument and type 2 as the second, with
                    // the rest null.
                    result = action.prefectUserInfoResponse(editText.getText().toString(), null, null, null, null);
                }else if(changeType == 2 ){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_CHANGE_REALNAME, null);
                    result = action.prefectUserInfoResponse(null, editText.getText().toString(), null, null, null);
                }else{
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_USERINFO_CHANGE_SIGN, null);
                    result = action.prefectUserSignTextResponse(editText.getText().toString());
                }
            } catch (HttpException e) {
            }

            return result ? "1" : "0";
        }
    }


}

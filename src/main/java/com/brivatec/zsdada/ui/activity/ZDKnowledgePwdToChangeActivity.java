/*
 * Lets the signed-in user change the password from a header confirm button, and offers a link to
 * the forgot-password screen. The confirm click checks in order: the old password against the
 * locally held user info, then that the new password is not empty, then that both new entries
 * match. Only when all three pass does PWDChangeTask send the change. The task's background step
 * calls the shared action object and encodes the outcome as "1" or "0". On "1" its completion step
 * updates the stored user info and closes the screen; otherwise it reports failure and stays open.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.utils.NToast;

public class ZDKnowledgePwdToChangeActivity extends BaseActivity {

    EditText oldPwdView;
    EditText newPwdView;
    EditText confPwdView;
    Button foregetBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zdknowledge_pwd_change);
        setTitle("修改密码");

        // mBtnRight is the header's right-hand button from BaseActivity, reused here as the
        // confirm action.
        mBtnRight.setText("确定");
        mBtnRight.setTextColor(Color.parseColor("#ffffff"));
        mBtnRight.setTextSize(15);

        oldPwdView = findViewById(R.id.pwd_change_old);
        newPwdView = findViewById(R.id.pwd_change_new);
        confPwdView = findViewById(R.id.pwd_change_conf);
        foregetBtn = findViewById(R.id.pwd_change_foreget);

        foregetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 identifies this launch if a result comes back.
                startActivityForResult(new Intent(ZDKnowledgePwdToChangeActivity.this , ForgetPasswordActivity.class) , 2);
            }
        });


        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old password is checked locally first, so a wrong entry never reaches the
                // server.
                if(! App.getZDuserinfo().isPassWord(oldPwdView.getText().toString())){
                    Log.e("TAG", "old password does not match");
                    Toast.makeText(getApplicationContext(),"旧密码不正确" , Toast.LENGTH_SHORT).show();
                }else if(newPwdView.getText().length() == 0){
                    Toast.makeText(getApplicationContext(),"密码不能为空" , Toast.LENGTH_SHORT).show();
                }else if(!newPwdView.getText().toString().equals(confPwdView.getText().toString())){
                    Toast.makeText(getApplicationContext(),"两次密码不匹配" , Toast.LENGTH_SHORT).show();
                }else{
                    new PWDChangeTask().execute();
                }

            }
        });

    }



    class PWDChangeTask extends AsyncTask<String , String , String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The stored credentials change only after the server reports success.
            if(s.equals("1")){
                // only the new password's salted hash is kept (UserInfoModel.setPassWord)
                App.getZDuserinfo().setPassWord(newPwdView.getText().toString());

                NToast.shortToast(mContext,"修改成功");
                finish();
            }else{
                NToast.shortToast(mContext,"修改失败");

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            boolean isSuccess = false;

            try {
                isSuccess = action.pwdChangeResponse(""+App.getZDuserinfo().getUserid(),oldPwdView.getText().toString(),newPwdView.getText().toString(),confPwdView.getText().toString());
            } catch (HttpException e) {
            }

            // An HttpException leaves isSuccess false, so a network error shows the same failure
            // toast as a rejected change.
            return isSuccess ? "1" : "0";
        }
    }
}

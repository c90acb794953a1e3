/*
 * Checks that both fields are filled, then runs LoginTask, which calls loginResponse off the UI
 * thread. On success the task connects the IM with the stored rctoken, opens the local user
 * database and replaces this screen with the main screen. Any failure shows the same single
 * message.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.utils.NToast;

import io.rong.imkit.RongIM;

/**
 * Login with mobile and password (USERLOGIN). SealAction.loginResponse keeps the user, the tokens
 * and the password's salted hash; then the IM connects and the main screen comes back. Links to
 * registration and to the forgotten-password screen.
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneView;
    private EditText passwordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        phoneView = (EditText) findViewById(R.id.login_phone);
        passwordView = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the server decides whether the pair is right.
                if (phoneView.getText().length() == 0 || passwordView.getText().length() == 0) {
                    NToast.shortToast(mContext, "手机号和密码不能为空");
                } else {
                    new LoginTask().execute(phoneView.getText().toString(), passwordView.getText().toString());
                }
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ZDKnowledgeRegisterActivity.class));
            }
        });
        findViewById(R.id.login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    class LoginTask extends AsyncTask<String, Void, UserReadResponse> {

        @Override
        protected UserReadResponse doInBackground(String... params) {
            try {
                // params[0] is the mobile and params[1] the password, as passed to execute.
                return action.loginResponse(params[0], params[1]);
            } catch (HttpException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(UserReadResponse response) {
            // A null response covers both a rejected login and an HttpException from the network
            // or parsing, so the same message shows for each.
            if (response == null) {
                NToast.shortToast(mContext, "手机号或密码错误");
                return;
            }
            // rctoken is read from App's user rather than from response, so this depends on
            // loginResponse having stored the user first. No connect callback is passed.
            RongIM.connect(App.getZDuserinfo().getRctoken(), null);
            SealUserInfoManager.getInstance().openDB();
            NToast.shortToast(mContext, "登录成功");
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            // finish removes the login screen, so pressing back on the main screen does not return
            // here.
            finish();
        }
    }
}

/*
 * Runs a reset in three steps. The send button asks the SMS SDK for a code to an 11-digit mobile,
 * the confirm button submits the typed code, and the SDK's event handler reacts to both. The
 * handler is registered in onCreate and unregistered in onDestroy. A confirmed code starts
 * ResetTask, which calls the server off the UI thread and closes the screen on success.
 */
package com.brivatec.zsdada.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.utils.NToast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Forgotten password: an SMS code is sent to the mobile, and once the typed code checks out the
 * new password is set on the server (USER_RESETPWD).
 */
public class ForgetPasswordActivity extends BaseActivity {

    private EditText phoneView;
    private EditText codeView;
    private EditText passwordView;
    private Button sendCodeBtn;
    private EventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitle("忘记密码");
        phoneView = (EditText) findViewById(R.id.forget_phone);
        codeView = (EditText) findViewById(R.id.forget_code);
        passwordView = (EditText) findViewById(R.id.forget_password);
        sendCodeBtn = (Button) findViewById(R.id.forget_send_code);
        // Prefills the mobile from the stored user; the user may edit it before sending.
        phoneView.setText(App.getZDuserinfo().getMobile());
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires exactly eleven digits: "12345678901" passes, while ten digits or a
                // leading "+" fail.
                if (!phoneView.getText().toString().matches("[0-9]{11}")) {
                    NToast.shortToast(mContext, "手机号格式不正确");
                    return;
                }
                // 86 is the country code. The outcome comes back only through eventHandler, not as
                // a return value.
                SMSSDK.getVerificationCode("86", phoneView.getText().toString());
            }
        });
        findViewById(R.id.forget_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. Whether the code is correct is left to the SMS
                // SDK, and any non-empty password is accepted.
                if (codeView.getText().length() == 0) {
                    NToast.shortToast(mContext, "验证码不能为空");
                } else if (passwordView.getText().length() == 0) {
                    NToast.shortToast(mContext, "密码不能为空");
                } else {
                    SMSSDK.submitVerificationCode("86", phoneView.getText().toString(), codeView.getText().toString());
                }
            }
        });
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, Object data) {
                // Posts to the main looper so that the toasts and ResetTask.execute run on the UI
                // thread, whatever thread delivers the event.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            NToast.shortToast(mContext, result == SMSSDK.RESULT_COMPLETE ? "验证码已发送" : "验证码发送失败");
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // Phone and password are read now, when the code is confirmed, so
                                // any edits made after pressing confirm are what gets sent.
                                new ResetTask().execute(phoneView.getText().toString(), passwordView.getText().toString());
                            } else {
                                NToast.shortToast(mContext, "验证码不正确");
                            }
                        }
                    }
                });
            }
        };
        // Registered after the click listeners exist. onDestroy must unregister this same
        // instance, or the SDK keeps delivering events to a finished screen.
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    class ResetTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // params[0] is the mobile and params[1] the new password, in the order passed to
                // execute.
                return action.resetPasswordResponse(params[0], params[1]);
            } catch (HttpException e) {
                // A network or parse failure counts as a failed reset, so the user sees the same
                // message either way.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (ok) {
                NToast.shortToast(mContext, "密码已重置");
                finish();
            } else {
                NToast.shortToast(mContext, "重置失败，请检查手机号");
            }
        }
    }
}

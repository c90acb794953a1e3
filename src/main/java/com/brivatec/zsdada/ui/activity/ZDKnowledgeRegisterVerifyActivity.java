/*
 * Drives the last step of phone registration. The user enters the SMS code, a password and an
 * invite code, and the register button stays disabled until the server accepts the invite code.
 * Pressing the button submits the code to SMSSDK, whose callback is moved to the main thread. That
 * callback either restarts the resend countdown or, once the code is confirmed, starts a chain of
 * AsyncTasks: register the account, read the profile into App.getZDuserinfo(), connect RongIM,
 * apply the initial reward, report the invite code and open the welcome screen. The SMSSDK handler
 * and the timer are set up in onCreate and released in onDestroy.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ZDKnowledgeRegisterVerifyActivity extends BaseActivity {
    private EditText verCodeEditView;
    private EditText passWordEditView;
    private EditText invitCodeEditView;
    private TextView verPhoneTextView;
    private Button registerBtn;
    private Button countDownBtn;
    private TextView invitCodeCheckView;
    private ImageButton backBtn;

    /**
     * Only one countdown exists at a time: reStatrtTimeCountDown cancels the old one before
     * creating a new one, and onDestroy cancels it so no tick touches the views afterwards.
     */
    private CountDownTimer timer;
    /**
     * Kept in a field because the same instance must be passed to SMSSDK.unregisterEventHandler in
     * onDestroy.
     */
    private EventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_register_verify);
        setHeadVisibility(View.GONE);

        registerBtn=findViewById(R.id.register_action);
        verPhoneTextView=findViewById(R.id.register_ver_phone_textview);
        verCodeEditView=findViewById(R.id.verify_code);
        passWordEditView=findViewById(R.id.verify_pwd);
        invitCodeEditView=findViewById(R.id.verify_invite);
        countDownBtn=findViewById(R.id.ver_count_down_btn);
        invitCodeCheckView=findViewById(R.id.invite_code_check);
        invitCodeCheckView.setTextColor(Color.WHITE);

        backBtn=findViewById(R.id.register_back_icon);


        //填充数据
        String phoneNum = getIntent().getStringExtra("phoneNum");
        // The text shown here is later read back as the phone number for both SMSSDK calls and for
        // registration, so whatever the Intent supplies is what gets sent.
        verPhoneTextView.setText(phoneNum);


        //设置默认值
        registerBtn.setBackgroundColor(Color.GRAY);
        registerBtn.setEnabled(false);

        //返回按钮监听
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // SMSSDK reports both the code request and the code submission through this one handler.
        // The event in arg1 tells them apart, result in arg2 says whether it completed, and on
        // failure data holds the Throwable that is printed below.
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                super.afterEvent(event, result, data);
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // A Handler bound to the main looper receives the message, so the branches below
                // can safely change views and show toasts; a new Handler is created for each
                // event, and the callback returns false after handling it.
                new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        int event = msg.arg1;
                        int result = msg.arg2;
                        Object data = msg.obj;
                        /**
                         * 此处为异步的UI操作
                         * 通信线程与UI线程的切换
                         */
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                //开始计时
                                reStatrtTimeCountDown();
                            } else {
                                ((Throwable) data).printStackTrace();
                                // A failed request skips the countdown and re-enables the resend
                                // button at once, so the user can retry.
                                countDownBtn.setText("重新发送");
                                countDownBtn.setEnabled(true);
                                Toast.makeText(getApplicationContext(), "验证码发送失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {
                                // The account is created only after SMSSDK confirms the code; a
                                // wrong code just shows a toast and leaves every field as it was.
                                new RegisterTask().execute();
                            } else {

                                ((Throwable) data).printStackTrace();
                                Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                            }
                        }

                        return false;
                    }
                }).sendMessage(msg);
            }
        };


        // Must be registered before any submit or resend, because both report their results only
        // through this handler.
        SMSSDK.registerEventHandler(eventHandler); //注册短信回调

        //刚进入时就开始倒计时
        reStatrtTimeCountDown();

        //短信验证页面注册按钮监听
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order and only the first empty one is reported; the
                // password has no rule beyond being non-empty.
                if(verCodeEditView.getText().length()==0){
                    Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else if(passWordEditView.getText().length()==0){
                    Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(invitCodeEditView.getText().length()==0) {
                    Toast.makeText(getApplicationContext(), "邀请码不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    // 86 is the country-code argument of SMSSDK; the outcome arrives in
                    // eventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
                    SMSSDK.submitVerificationCode("86",verPhoneTextView.getText().toString(),verCodeEditView.getText().toString());
                }

            }
        });

        //重新获取验证码监听
        countDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays locked and labelled as sending until the
                // EVENT_GET_VERIFICATION_CODE result either restarts the countdown or re-enables
                // it.
                SMSSDK.getVerificationCode("86",verPhoneTextView.getText().toString());
                countDownBtn.setEnabled(false);
                countDownBtn.setText("正在发送");
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_RESEND_VERCODE,null);
            }
        });

        //输入邀请码监听
        TextWatcher editWatcher = new TextWatcher() {
            private CharSequence inviteCodeText;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The CharSequence seen here is kept, and its length in afterTextChanged decides
                // which branch runs.
                inviteCodeText = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A length of exactly 6 starts the server check, which is the only path that
                // enables registration. Length 0 resets the hint colour to white and leaves its
                // text unchanged. Any other length shows a format error, and every path except 6
                // disables the button.
                if(inviteCodeText.length()==6){
                    new CheckInviteCodeTask().execute();
                } else if(inviteCodeText.length()==0){
                    invitCodeCheckView.setTextColor(Color.WHITE);
                    registerBtn.setEnabled(false);
                }else{
                    invitCodeCheckView.setTextColor(Color.RED);
                    invitCodeCheckView.setText("格式不正确");
                    registerBtn.setEnabled(false);
                }
            }
        };
        invitCodeEditView.addTextChangedListener(editWatcher);




    }

    /**
     * 重新开始倒计时
     */
    public void reStatrtTimeCountDown(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        // Counts 50,000 ms in 1,000 ms steps, and the label shows whole seconds by integer
        // division: with 12,400 ms left it reads 12s后重新发送. Each tick also disables the button, and
        // onFinish re-enables it.
        timer=new CountDownTimer(50000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                countDownBtn.setEnabled(false);
                countDownBtn.setText(millisUntilFinished/1000+"s后重新发送");
            }

            @Override
            public void onFinish() {
                countDownBtn.setEnabled(true);
                countDownBtn.setText("重新发送");
            }
        };


        timer.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMSSDK from calling back into this destroyed activity.
        SMSSDK.unregisterEventHandler(eventHandler);
        //完成倒计时销毁
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }



    /**
     * Started only after SMSSDK confirms the code; it yields "1" or "0", and on "1" chains into
     * ReadUserInfoTask.
     */
    class RegisterTask extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

                // The profile is read only after the server accepts the registration; the success
                // toast is shown whether or not that read later succeeds.
                new ReadUserInfoTask().execute();
                MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_REGISTER_SUCCESS,null);
            } else {
                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        protected String doInBackground(String... params) {
            boolean b = false;
            try {
                // Registers with the typed password and the displayed phone number. An
                // HttpException leaves b false, so a network failure shows 注册失败 just like a
                // rejected registration.
                b = action.registerResponse(passWordEditView.getText().toString(),verPhoneTextView.getText().toString());
            } catch (HttpException e) {
            }

            return b ? "1" : "0";
        }
    }


    class ReadUserInfoTask extends AsyncTask<String,String,UserReadResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(UserReadResponse readResponse) {

            super.onPostExecute(readResponse);
            // The database is opened before the null check, so it is opened even when the profile
            // read failed.
            SealUserInfoManager.getInstance().openDB();

            //将用户信息填入
            if (readResponse != null) {
                App.getZDuserinfo().setUsername(readResponse.getResult().getUsername());
                App.getZDuserinfo().setMobile(readResponse.getResult().getMobile());
                App.getZDuserinfo().setNickname(readResponse.getResult().getNickname());
                App.getZDuserinfo().setAvatar(readResponse.getResult().getAvatar());
                App.getZDuserinfo().setSignature(readResponse.getResult().getSignature());
                App.getZDuserinfo().setProfessionid(readResponse.getResult().getProfessionid());
                App.getZDuserinfo().setLevel(readResponse.getResult().getLevel());
                App.getZDuserinfo().setVirtuallevel(readResponse.getResult().getVirtuallevel());
                App.getZDuserinfo().setKnowledge(readResponse.getResult().getKnowledge());
                App.getZDuserinfo().setLockknowledge(readResponse.getResult().getLockknowledge());
                App.getZDuserinfo().setVirtualknowledge(readResponse.getResult().getVirtualknowledge());
                App.getZDuserinfo().setGold(readResponse.getResult().getGold());
                App.getZDuserinfo().setLockgold(readResponse.getResult().getLockgold());
                App.getZDuserinfo().setBirthplace(readResponse.getResult().getBirthplace());
                App.getZDuserinfo().setCity(readResponse.getResult().getCity());
                App.getZDuserinfo().setRealname(readResponse.getResult().getRealname());
                App.getZDuserinfo().setShowrealname(readResponse.getResult().getShowrealname());
                App.getZDuserinfo().setSex(readResponse.getResult().getSex());
                App.getZDuserinfo().setBirthday(readResponse.getResult().getBirthday());
                App.getZDuserinfo().setEmail(readResponse.getResult().getEmail());
                App.getZDuserinfo().setQq(readResponse.getResult().getQq());
                App.getZDuserinfo().setIdcard(readResponse.getResult().getIdcard());
                App.getZDuserinfo().setScore(readResponse.getResult().getScore());
                App.getZDuserinfo().setPos_province(readResponse.getResult().getPos_province());
                App.getZDuserinfo().setPos_city(readResponse.getResult().getPos_city());
                App.getZDuserinfo().setPos_district(readResponse.getResult().getPos_district());
                App.getZDuserinfo().setPos_community(readResponse.getResult().getPos_community());
                App.getZDuserinfo().setAddress(readResponse.getResult().getAddress());
                App.getZDuserinfo().setReg_ip(readResponse.getResult().getReg_ip());
                App.getZDuserinfo().setReg_time(readResponse.getResult().getReg_time());
                App.getZDuserinfo().setUpdate_time(readResponse.getResult().getUpdate_time());
                App.getZDuserinfo().setStatus(readResponse.getResult().getStatus());
                App.getZDuserinfo().setProfessionname(readResponse.getResult().getProfessionname());
                App.getZDuserinfo().setProfessionicon(readResponse.getResult().getProfessionicon());
                // RongIM connects only when a token is already held, and every callback outcome is
                // ignored.
                if (!TextUtils.isEmpty(App.getZDuserinfo().getRctoken())) {
                    RongIM.connect(App.getZDuserinfo().getRctoken(), new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {

                        }

                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                //增加奖励
                SealUserInfoManager.getInstance().EditUserInitialKandG(App.getZDuserinfo().getInitialknowledge(),App.getZDuserinfo().getInitialgold(),App.getZDuserinfo().getUserid()+"",App.getZDuserinfo().getToken(),new SealUserInfoManager.ResultCallback<UserReadResponse>(){
                    @Override
                    public void onSuccess(UserReadResponse ReadResponse) {
                        if(ReadResponse.getStatus()==1){
                            App.getZDuserinfo().setKnowledge(ReadResponse.getResult().getKnowledge());
                            App.getZDuserinfo().setLockknowledge(ReadResponse.getResult().getLockknowledge());
                            App.getZDuserinfo().setGold(ReadResponse.getResult().getGold());
                            App.getZDuserinfo().setLockgold(ReadResponse.getResult().getLockgold());
                        }
                    }

                    @Override
                    public void onError(String errString) {

                    }
                });


                //注册成功后由服务器判断邀请码
                // Started after the profile is filled in, because it sends the user id held in
                // App.getZDuserinfo(). Its result is only logged.
                new InviteCodeWhenRegistedTask().execute();

                // Opens the welcome screen without finishing this activity; it runs right after
                // the asynchronous calls above are started, not after they finish.
                startActivity(new Intent(ZDKnowledgeRegisterVerifyActivity.this, ZDKnowledgeWelcomeActivity.class));
            }
        }


        @Override
        protected UserReadResponse doInBackground(String... params) {
            UserReadResponse response=null;
            try {
                // Returns null on HttpException, and onPostExecute treats null as a failed read.
                response=action.getuserinfo(App.getZDuserinfo().getUserid());
            } catch (HttpException e) {
            }


            return response;
        }
    }

    /**
     * 用于检测邀请码的类
     */
    class CheckInviteCodeTask extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result other than "1", including a failed request, marks the code invalid and
            // disables registration again.
            if(s=="1"){
                invitCodeCheckView.setText("邀请码可用");
                invitCodeCheckView.setTextColor(Color.GREEN);
                // The red background replaces the gray default set in onCreate, showing that the
                // button is now usable.
                registerBtn.setBackgroundColor(Color.rgb(255,0,51));
                registerBtn.setEnabled(true);
            }else{
                invitCodeCheckView.setText("邀请码无效");
                invitCodeCheckView.setTextColor(Color.RED);
                registerBtn.setBackgroundColor(Color.GRAY);
                registerBtn.setEnabled(false);
            }
        }


        @Override
        protected String doInBackground(String... params) {
            Boolean b = null;
            try {
                // A null or false answer, or an HttpException, yields "0".
                b = action.inviteCodeCheck(invitCodeEditView.getText().toString());
            } catch (HttpException e) {
            }

            return b != null && b ? "1" : "0";
        }
    }

    /**
     * 填写过邀请码的返回
     */
    class InviteCodeWhenRegistedTask extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s=="1"){
                Log.e("zuofei","zuofei成功");
            }else{
                Log.e("zuofei","zuofei失败");
            }
        }


        @Override
        protected String doInBackground(String... params) {
            Boolean b = null;
            try {
                // Reads the invite field at the moment the task runs and pairs it with the user id
                // filled in by ReadUserInfoTask; null, false and exceptions map to "0" the same
                // way as in CheckInviteCodeTask.
                b = action.inviteCodeInvalid(invitCodeEditView.getText().toString(),App.getZDuserinfo().getUserid()+"");
            } catch (HttpException e) {
            }

            return b != null && b ? "1" : "0";
        }

    }

}

/*
 * Collects a phone number for registration, asks the SMS SDK to send it a verification code, and
 * opens the verify screen when the send succeeds. The next button validates the number and calls
 * SMSSDK.getVerificationCode. The result comes back later through eventHandler, which onResume
 * registers and onPause removes. That handler repacks the event into a Message for the main
 * looper. There, a successful send starts ZDKnowledgeRegisterVerifyActivity with the number and
 * starts a countdown that blocks resending for about fifty seconds. Back and go-to-login both
 * simply close this screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.brivatec.zsdada.R;

import java.util.regex.Pattern;

public class ZDKnowledgeRegisterActivity extends BaseActivity {

    /**
     * Created in onCreate but registered only in onResume, so it must exist before the first
     * onResume runs.
     */
    EventHandler eventHandler;
    private ImageButton backBtn;
    private EditText phoneEditView;
    private Button goLoginBtn;
    private TextView userDelegateView;
    private Button nextBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zdknowledge_register);
        setHeadVisibility(View.GONE);

        backBtn = findViewById(R.id.register_back_icon);
        phoneEditView = findViewById(R.id.register_phone_view);
        goLoginBtn = findViewById(R.id.register_go_login);
        userDelegateView = findViewById(R.id.register_user_delegate);
        nextBtn = findViewById(R.id.register_next_action);

        SpannableString spannableString = new SpannableString("我已阅读并同意知识大大《用户使用协议》");
        // Index 11 is the opening bracket in this sentence, so the red span covers the bracketed
        // agreement title through to the end of the string. Tapping anywhere on the text view
        // opens the protocol screen.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0032")), 11, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userDelegateView.setText(spannableString);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        goLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        userDelegateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ZDKnowledgeRegisterActivity.this , ZDKnowledgeUserProtocolActivity.class);
                startActivity(intent);
            }
        });


        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order: empty, then all digits with exactly 11 characters. For
                // example, "12345" is all digits but too short, so it gets the format error.
                if(phoneEditView.getText().length() == 0){
                    Toast.makeText(getApplicationContext(),"手机号不能为空" , Toast.LENGTH_SHORT).show();
                }else if(isNumeric(phoneEditView.getText().toString()) && phoneEditView.getText().length() == 11){

                    // The first argument is the country calling code. The call returns without the
                    // outcome; success or failure arrives later through eventHandler, and only
                    // while this screen is resumed.
                    SMSSDK.getVerificationCode("86" , phoneEditView.getText().toString());

                }else{
                    Toast.makeText(getApplicationContext(),"手机号格式不正确" , Toast.LENGTH_SHORT).show();
                }


            }
        });



        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {

                super.afterEvent(event, result, data);
                // The event, result and data ride in arg1, arg2 and obj, and the callback below
                // unpacks them again.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                // SDK callbacks arrive off the main thread; handle them on the UI thread
                new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        int event = msg.arg1;
                        int result = msg.arg2;
                        Object data = msg.obj;
                        // Only the send-code and submit-code events are handled; any other event
                        // falls through and is ignored.
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            if (result == SMSSDK.RESULT_COMPLETE) {

                                Intent intent = new Intent( ZDKnowledgeRegisterActivity.this , ZDKnowledgeRegisterVerifyActivity.class);
                                intent.putExtra("phoneNum" , phoneEditView.getText().toString());
                                // The number is read from the field again at callback time, so it
                                // is whatever the box holds when the SDK answers.
                                startActivity(intent);

                                // The countdown starts after the verify screen opens, so when the
                                // user comes back the next button is already counting down.
                                reStatrtTimeCountDown();
                            } else {
                                ((Throwable) data).printStackTrace();
                            }
                        } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // A completed submission needs no action here; only failures are
                            // printed.
                            if (result == SMSSDK.RESULT_COMPLETE) {

                            } else {
                                ((Throwable) data).printStackTrace();
                            }
                        }
                        // Returning false lets Handler also run its own handleMessage, which a
                        // plain Handler leaves empty.
                        return false;
                    }
                }).sendMessage(msg);
            }
        };
    }


    public boolean isNumeric(String str){
        // The pattern also matches zero digits, so "" would pass; the length check earlier catches
        // the empty case.
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }


    // The handler listens only while this screen is in front, so a code resent from the verify
    // screen does not open a second verify screen from here.
    @Override
    protected void onResume() {
        super.onResume();
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SMSSDK.unregisterEventHandler(eventHandler);
    }

    public void reStatrtTimeCountDown(){

        // Runs 50000 ms in total with a tick every 1000 ms. The label shows whole seconds by
        // integer division, e.g. 49600 ms left shows "49s后重新发送".
        CountDownTimer countDownTimer = new CountDownTimer(50000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled and greyed on each tick; only onFinish restores the
                // enabled state and the red background.
                nextBtn.setEnabled(false);

                nextBtn.setBackgroundColor(Color.GRAY);

                nextBtn.setText(millisUntilFinished/1000+"s后重新发送");
            }

            @Override
            public void onFinish() {
                // After the countdown the button is enabled again in red 0xFF0033 and relabelled,
                // so the next tap requests a new code.
                nextBtn.setEnabled(true);
                nextBtn.setBackgroundColor(Color.rgb(0xff, 0x00, 0x33));
                nextBtn.setText("重新发送");
            }
        };

        countDownTimer.start();


    }




}

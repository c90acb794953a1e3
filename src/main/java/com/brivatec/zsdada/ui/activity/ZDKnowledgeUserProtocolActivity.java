package com.brivatec.zsdada.ui.activity;

import android.os.Bundle;

import com.brivatec.zsdada.R;

/**
 * The user agreement (用户使用协议), opened from the registration screen.
 */
public class ZDKnowledgeUserProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_user_protocol);
        setTitle("用户使用协议");
    }
}

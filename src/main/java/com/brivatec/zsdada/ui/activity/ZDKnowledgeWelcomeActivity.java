/*
 * Shows a welcome screen without the title bar. Its single button opens
 * ZDKnowledgePrefectUserInfoOneActivity so the user can fill in their details.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivatec.zsdada.R;

public class ZDKnowledgeWelcomeActivity extends BaseActivity {

    private Button goPerfectBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_welcome);
        // 不显示头部标题栏
        setHeadVisibility(View.GONE);

        goPerfectBtn = findViewById(R.id.go_perfect_info_btn);
        goPerfectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 跳转到完善用户信息界面
                startActivity(new Intent(ZDKnowledgeWelcomeActivity.this, ZDKnowledgePrefectUserInfoOneActivity.class));
            }
        });

    }
}

package com.brivatec.zsdada.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeCircleViewFragment;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeMasterFragment;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeMineFragment;
import com.brivatec.zsdada.ui.widget.MorePopWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * The launcher: four tabs, 我要围观, 开始互搏, 风向专业 and 个人中心, under the app's header.
 */
public class MainActivity extends BaseActivity implements MorePopWindow.DataBackListener {

    private static final String[] TAB_EVENTS = {ZDUMAnalysizeConfig.UM_TAB_0, ZDUMAnalysizeConfig.UM_TAB_1,
            ZDUMAnalysizeConfig.UM_TAB_2, ZDUMAnalysizeConfig.UM_TAB_3};
    private static final int[] TAB_IDS = {R.id.main_tab_circle, R.id.main_tab_fight, R.id.main_tab_discover, R.id.main_tab_mine};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int currentItem = -1;

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 31 && "logout".equals(msg.obj)) {
                refreshTabs();
            }
        }
    };

    public static void zdAnalysizeOnEvent(Context context, String eventId, Map<String, String> extra) {
        if (extra == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, extra);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
        App.setMhandler_mainactivity(mHandler);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdAnalysizeOnEvent(MainActivity.this, TAB_EVENTS[index], null);
                    selectTab(index);
                }
            });
        }
        selectTab(0);
        mBtnRight.setText("更多");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MorePopWindow(MainActivity.this, currentItem, MainActivity.this).showPopupWindow(mBtnRight);
            }
        });
    }

    /** The profession the circle tab shows, from the menu: "" and "所有行业" mean every profession. */
    @Override
    public void getData(String type, String name) {
        if (fragments[0] instanceof ZDKnowledgeCircleViewFragment) {
            ((ZDKnowledgeCircleViewFragment) fragments[0]).updateUI(type, name);
        }
    }

    /** ZDKnowledgeProfissionSelectActivity answers request 100 with result 100, "pid" and "pidname". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100 && data != null) {
            getData(data.getStringExtra("pid"), data.getStringExtra("pidname"));
        }
    }

    @Override
    protected void onDestroy() {
        if (App.getMhandler_mainactivity() == mHandler) {
            App.setMhandler_mainactivity(null);
        }
        super.onDestroy();
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new ZDKnowledgeCircleViewFragment();
            case 1:
                return new ZDKnowledgeMasterFragment();
            case 3:
                return new ZDKnowledgeMineFragment();
            default:
                return new Fragment();
        }
    }

    void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentItem = index;
    }

    /** Builds the tabs anew, as after a logout, and shows the one that was on view. */
    private void refreshTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        transaction.commitAllowingStateLoss();
        selectTab(currentItem);
    }

    /** 切磋 on a master card: invites the master. */
    public void askforcompetition(KnowledgeMasterResponse.KnowledgeMasterModel master) {
    }
}

/*
 * Hosts four tab fragments, created lazily and switched by hiding and showing them in one
 * container, and runs the 切磋 handshake from both sides. mHandler is registered with App on create
 * and cleared on destroy. It receives a logout notice, which rebuilds the tabs, and IM command
 * messages, which go to competitionReceived. As challenger, askforcompetition records askedMaster
 * and arms a timeout that competitionReceived cancels when the master answers. As the invited
 * side, competitionReceived shows a dialog whose 应战 button leads to acceptCompetition. Both sides
 * end in openFight, which writes the fight onto the shared user model before starting the fight
 * screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.UserInfoModel;
import com.brivatec.zsdada.ZDUseCommon;
import com.brivatec.zsdada.server.response.FightIndexResponse;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.utils.NToast;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeCircleViewFragment;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeDiscoverFragment;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeMasterFragment;
import com.brivatec.zsdada.ui.fragment.ZDKnowledgeMineFragment;
import com.brivatec.zsdada.ui.widget.MorePopWindow;
import com.umeng.analytics.MobclickAgent;

import io.rong.message.CommandMessage;

import java.util.Map;

/**
 * The launcher: four tabs, 我要围观, 开始互搏, 风向专业 and 个人中心, under the app's header.
 */
public class MainActivity extends BaseActivity implements MorePopWindow.DataBackListener {

    /**
     * Uses the same index as TAB_IDS and fragments: position i holds the analytics event, tab view
     * and fragment of one tab.
     */
    private static final String[] TAB_EVENTS = {ZDUMAnalysizeConfig.UM_TAB_0, ZDUMAnalysizeConfig.UM_TAB_1,
            ZDUMAnalysizeConfig.UM_TAB_2, ZDUMAnalysizeConfig.UM_TAB_3};
    private static final int[] TAB_IDS = {R.id.main_tab_circle, R.id.main_tab_fight, R.id.main_tab_discover, R.id.main_tab_mine};

    /**
     * Each slot stays null until its tab is first selected; refreshTabs empties them all again.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * Stays -1 until onCreate selects tab 0. refreshTabs relies on it having been set by then.
     */
    private int currentItem = -1;

    /**
     * Created on the main thread, so its messages run there and may touch views and fragments.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 31 carrying "logout" rebuilds the tabs. An IM message that no screen took is
            // handled only when its content is a CommandMessage, and any other message is ignored.
            if (msg.what == 31 && "logout".equals(msg.obj)) {
                refreshTabs();
            } else if (msg.what == App.MSG_IM_UNHELD && ((io.rong.imlib.model.Message) msg.obj).getContent() instanceof CommandMessage) {
                competitionReceived((CommandMessage) ((io.rong.imlib.model.Message) msg.obj).getContent());
            }
        }
    };

    /**
     * A null extra sends the event alone; otherwise the map's pairs go along as its attributes.
     */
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
        // The launcher has nothing to go back to, so the back button is hidden. INVISIBLE rather
        // than GONE keeps its space in the header.
        findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
        // Registers mHandler with App so that other code can post logout and IM messages here;
        // onDestroy undoes this.
        App.setMhandler_mainactivity(mHandler);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            // index is a final copy, so each listener keeps its own tab number.
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zdAnalysizeOnEvent(MainActivity.this, TAB_EVENTS[index], null);
                    selectTab(index);
                }
            });
        }
        // Shows tab 0 first, which sets currentItem before the more menu can read it.
        selectTab(0);
        mBtnRight.setText("更多");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the current tab index, and this activity as the DataBackListener
                // that receives its choice.
                new MorePopWindow(MainActivity.this, currentItem, MainActivity.this).showPopupWindow(mBtnRight);
            }
        });
    }

    /** The profession the circle tab shows, from the menu: "" and "所有行业" mean every profession. */
    @Override
    public void getData(String type, String name) {
        // Does nothing until the circle tab's fragment exists. For example, after refreshTabs
        // while tab 2 is showing, fragments[0] is null and the choice is dropped.
        if (fragments[0] instanceof ZDKnowledgeCircleViewFragment) {
            ((ZDKnowledgeCircleViewFragment) fragments[0]).updateUI(type, name);
        }
    }

    /** ZDKnowledgeProfissionSelectActivity answers request 100 with result 100, "pid" and "pidname". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is checked because it may be null when the other screen closes without an intent.
        if (requestCode == 100 && resultCode == 100 && data != null) {
            getData(data.getStringExtra("pid"), data.getStringExtra("pidname"));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears App's handler only if it is still this one, so a newer MainActivity's
        // registration survives.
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
            case 2:
                return new ZDKnowledgeDiscoverFragment();
            case 3:
                return new ZDKnowledgeMineFragment();
            default:
                // Not reached for indexes 0 to 3; for any other index a plain Fragment keeps the
                // slot non-null.
                return new Fragment();
        }
    }

    void selectTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Hides every created tab except the chosen one, and marks only the chosen tab view as
            // selected.
            if (fragments[i] != null && i != index) {
                transaction.hide(fragments[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setSelected(i == index);
        }
        // Creates and adds the fragment on its first visit; later visits only show it, so it keeps
        // its state.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.main_container, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // Allows state loss because handler messages such as logout can arrive after the activity
        // has saved its state, when a plain commit would throw.
        transaction.commitAllowingStateLoss();
        currentItem = index;
    }

    /** Builds the tabs anew, as after a logout, and shows the one that was on view. */
    private void refreshTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                // Removes every created fragment and nulls its slot, so selectTab builds new ones.
                transaction.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        transaction.commitAllowingStateLoss();
        // Only the visible tab is rebuilt now; the others are created again when next selected.
        selectTab(currentItem);
    }

    /** Seconds an invitation to 切磋 waits for an answer. */
    private static final int COMPETITION_TIME = 30;
    /** The master invited and not yet answered, or null. */
    private KnowledgeMasterResponse.KnowledgeMasterModel askedMaster;
    /**
     * Runs COMPETITION_TIME seconds after an invitation, unless an answer removes it first.
     */
    private final Runnable noAnswer = new Runnable() {
        @Override
        public void run() {
            askedMaster = null;
            zdAnalysizeOnEvent(MainActivity.this, ZDUMAnalysizeConfig.UM_FIGHT_INVITE_NO_RESPONSE, null);
            NToast.shortToast(MainActivity.this, "对方无应答，切磋邀请已失效");
        }
    };

    /** 切磋 on a master card: invites the master, who has COMPETITION_TIME seconds to answer. */
    public void askforcompetition(KnowledgeMasterResponse.KnowledgeMasterModel master) {
        askedMaster = master;
        // Both ids are sent as text, and the wait goes with the invitation, for example "30".
        App.getZDQieCuoTask().askforcompetition("" + master.getUid(), "" + COMPETITION_TIME);
        // Removing any earlier timer before posting keeps a single timeout, reset to 30000 ms from
        // the latest invitation. A new invitation also replaces askedMaster.
        mHandler.removeCallbacks(noAnswer);
        mHandler.postDelayed(noAnswer, COMPETITION_TIME * 1000);
        NToast.shortToast(this, "已发出切磋邀请，等待对方应答");
    }

    /** The challenge messages no screen holds: an invitation, and the answer to one's own. */
    private void competitionReceived(CommandMessage command) {
        // data.get returns null for a missing key, and "" + turns that into the text "null".
        final Map<String, Object> data = App.MapFromJsonString(command.getData());
        final String challengerid = "" + data.get("challengeruserid");
        // An invitation from someone else: a dialog that cannot be cancelled offers 拒绝 or 应战.
        if (ZDUseCommon.TYPE_COMPETITION_ASK.equals(command.getName())) {
            final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("切磋邀请").setCancelable(false)
                    .setMessage(App.nonullusernickname(challengerid, "" + data.get("nick")) + "向你发起了切磋请求")
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            zdAnalysizeOnEvent(MainActivity.this, ZDUMAnalysizeConfig.UM_FIGHT_REFUSE, null);
                            App.getZDQieCuoTask().disagreeforcompetition(challengerid);
                        }
                    })
                    .setPositiveButton("应战", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            zdAnalysizeOnEvent(MainActivity.this, ZDUMAnalysizeConfig.UM_REVICE_AND_ENTER_FIGHTTING, null);
                            acceptCompetition(challengerid);
                        }
                    }).show();
            // Closes the dialog when the challenger's own wait, sent as "time" in seconds, runs
            // out. For example, "30" gives 30000 ms, after which neither answer is sent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, Integer.parseInt("" + data.get("time")) * 1000);
        } else if (askedMaster != null && ("" + askedMaster.getUid()).equals("" + data.get("againstuserid"))) {
            // Any other command is an answer. It is taken only while an invitation is open and
            // only from the invited master: uid 42 is matched against againstuserid "42". The
            // answer has arrived, so the no-answer timer is cancelled.
            mHandler.removeCallbacks(noAnswer);
            String nick = App.nonullusernickname(askedMaster.getUid(), askedMaster.getNickname());
            if (ZDUseCommon.RECEIVE_FIGHT_AGREE.equals(command.getName())) {
                zdAnalysizeOnEvent(this, ZDUMAnalysizeConfig.UM_FIGHT_RECIVE, null);
                // groupid in the agree message is the new fight's id, sent by the other side's
                // acceptCompetition.
                openFight(Integer.parseInt("" + data.get("groupid")), askedMaster.getUid(), askedMaster.getNickname(), askedMaster.getAvatar());
            } else if (ZDUseCommon.RECEIVE_FIGHT_REFUSE.equals(command.getName())) {
                NToast.shortToast(this, nick + "拒绝了你的切磋请求");
            } else {
                // AGAINSTCAUSE names the master by nickname; the other failure cause names
                // oneself.
                NToast.shortToast(this, (ZDUseCommon.RECEIVE_FIGHT_CREATEFAILED_AGAINSTCAUSE.equals(command.getName()) ? nick + "的" : "你的") + "知识值和金币不足导致切磋发起失败");
            }
            // Cleared after any answer, so a late duplicate is ignored.
            askedMaster = null;
        }
    }

    /** 应战: the server makes the fight (or refuses when a side lacks knowledge or gold), the challenger is told, both open it. */
    private void acceptCompetition(final String challengerid) {
        // The invited user creates the fight, passing the challenger's id from the invitation,
        // then the user's own id and profession.
        SealUserInfoManager.getInstance().CreateFight(challengerid, "" + App.getZDuserinfo().getUserid(), "" + App.getZDuserinfo().getProfessionid(), new SealUserInfoManager.ResultCallback<FightIndexResponse>() {
            @Override
            public void onSuccess(FightIndexResponse response) {
                if (response.getStatus() == 1) {
                    // On status 1, the first entry of result is the new fight.
                    FightIndexResponse.FightIndexResultEntity fight = response.getResult().get(0);
                    // Tells the challenger the fight id, which arrives there as groupid in the
                    // agree message.
                    App.getZDQieCuoTask().agreeforcompetition("" + fight.getFid(), challengerid);
                    openFight(fight.getFid(), fight.getChallengeruserid(), fight.getChallengernickname(), fight.getChallengeravatar());
                } else if (response.getStatus() == 0) {
                    NToast.shortToast(MainActivity.this, response.getMsg());
                } else {
                    // For status 2, the challenger's competitionReceived gets CHALLENGECAUSE and
                    // shows the "你的" message. For status 3, it gets AGAINSTCAUSE and shows the
                    // message with this user's nickname.
                    zdAnalysizeOnEvent(MainActivity.this, ZDUMAnalysizeConfig.UM_FALESE_ENTER_FIGHTTING_NO_JINBI, null);
                    // status 2: the challenger lacks, 3: oneself
                    App.getZDQieCuoTask().createcompetitionfailedcause(response.getStatus() == 2 ? ZDUseCommon.RECEIVE_FIGHT_CREATEFAILED_CHALLENGECAUSE : ZDUseCommon.RECEIVE_FIGHT_CREATEFAILED_AGAINSTCAUSE, challengerid);
                    NToast.shortToast(MainActivity.this, response.getStatus() == 2 ? "对方的知识值和金币不足，切磋发起失败" : "你的知识值和金币不足，切磋发起失败");
                }
            }

            @Override
            public void onError(String errString) {
                // Only a toast is shown here. The challenger gets no answer and falls back on its
                // no-answer timer.
                NToast.shortToast(MainActivity.this, "网络连接失败，请检查网络");
            }
        });
    }

    /** What the fight screen reads of the fight and the opponent, then the fight screen. */
    private void openFight(int fid, int otherid, String nick, String avatar) {
        UserInfoModel me = App.getZDuserinfo();
        // Writes the fight id and the opponent onto the shared user model before starting the
        // fight screen, which reads them from there. Starting the screen first would open it with
        // stale values.
        me.setCurrentFid(fid);
        me.setCurrentFightuserid(otherid);
        me.setOtherID("" + otherid);
        me.setOtherNick(nick);
        me.setOtherImageUrl(avatar);
        me.setSelfcurrentstatus(1);
        startActivity(new Intent(this, ZDFightingViewActivity.class));
    }
}

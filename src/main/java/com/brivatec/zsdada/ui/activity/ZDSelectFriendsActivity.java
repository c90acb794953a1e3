/*
 * Builds the recipient picker for a new message and opens ZDConversationActivity in the mode the
 * selection calls for. Row 0 is the fans entry and rows 1 to n are the friends from the extra, in
 * order. The fans list loads in the background and has friends filtered out. done() turns the
 * checked rows into a chat view type, a conversation type and a target. The two-or-more-friends
 * case first creates a discussion through RongIM and opens the chat only once that succeeds.
 * open() passes both lists along and finishes this screen.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks whom to message. Extra: "friends" (KnowledgeUserFriendsResponse); two or more friends
 * make a discussion. The first row is 我的粉丝, whom the screen loads
 * itself (friends left out, they get the message as friends).
 * Fans alone open ZDConversationActivity type 1 (the first fan is the chat's target, the others get
 * copies); one friend opens type 5, or type 2 with the fans also picked (the first message also
 * goes to the fans); several friends open a discussion, type 3.
 */
public class ZDSelectFriendsActivity extends BaseActivity {

    /**
     * Comes from the "friends" extra and must be present; onCreate iterates it at once.
     */
    private KnowledgeUserFriendsResponse friendresponse;
    /**
     * Stays null until the fans request succeeds; done() treats null as having no fans.
     */
    private KnowledgeUserFriendsResponse fansresponse;
    /**
     * A multiple-choice list whose row i for i >= 1 is friend i - 1.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdselect_friends);
        setTitle("发消息");
        friendresponse = (KnowledgeUserFriendsResponse) getIntent().getSerializableExtra("friends");
        List<String> rows = new ArrayList<>();
        // This row must stay first: done() reads position 0 as the fans choice and offsets friends
        // by one.
        rows.add("我的粉丝");
        for (KnowledgeUserFriendsResponse.Friends friend : friendresponse.getResult()) {
            rows.add(App.nonullusernickname(friend.getFansuserid(), friend.getFansusernickname()));
        }
        listView = (ListView) findViewById(R.id.select_friends_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        mBtnRight.setText("确定");
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // The request is asynchronous, so a tap on the confirm button before it returns sees no
        // fans.
        SealUserInfoManager.getInstance().getUserFansData(App.getZDuserinfo().getUserid() + "",
                new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {
                    @Override
                    public void onSuccess(KnowledgeUserFriendsResponse fans) {
                        List<KnowledgeUserFriendsResponse.Friends> notfriends = new ArrayList<>();
                        for (KnowledgeUserFriendsResponse.Friends fan : fans.getResult()) {
                            // Fans who are also friends are removed, so a friend picked in both
                            // roles is not sent the message twice.
                            if (!isFriend(fan.getFansuserid())) {
                                notfriends.add(fan);
                            }
                        }
                        fans.setResult(notfriends);
                        fansresponse = fans;
                    }

                    @Override
                    public void onError(String errString) {
                    }
                });
    }

    /**
     * A linear scan of the friends list by user id.
     */
    private boolean isFriend(int userid) {
        for (KnowledgeUserFriendsResponse.Friends friend : friendresponse.getResult()) {
            if (friend.getFansuserid() == userid) {
                return true;
            }
        }
        return false;
    }

    private void done() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // True only when the fans request has succeeded and left at least one fan after filtering.
        boolean hasfans = fansresponse != null && fansresponse.getResult().size() > 0;
        boolean tofans = checked.get(0);
        final List<KnowledgeUserFriendsResponse.Friends> picked = new ArrayList<>();
        // For rows [我的粉丝, A, B], checking row 2 adds friendresponse entry 1, which is B.
        for (int i = 1; i < listView.getCount(); i++) {
            if (checked.get(i)) {
                picked.add(friendresponse.getResult().get(i - 1));
            }
        }
        // The branches are checked in order: nothing picked, fans alone with none loaded, fans
        // alone, one friend, then several friends.
        if (picked.isEmpty() && !tofans) {
            NToast.shortToast(mContext, "请选择好友");
        } else if (picked.isEmpty() && !hasfans) {
            NToast.shortToast(mContext, "你还没有粉丝");
        } else if (picked.isEmpty()) {
            // Fans alone: the first remaining fan is the chat's target, with conversation type 1.
            open(1, 1, fansresponse.getResult().get(0).getFansuserid() + "", "我的粉丝");
        } else if (picked.size() == 1) {
            KnowledgeUserFriendsResponse.Friends friend = picked.get(0);
            // One friend gives type 2 only if the fans row is checked and fans were loaded;
            // otherwise type 5.
            open(tofans && hasfans ? 2 : 5, 1, friend.getFansuserid() + "",
                    App.nonullusernickname(friend.getFansuserid(), friend.getFansusernickname()));
        } else {
            // The discussion name is the user's own nickname followed by each picked friend's,
            // joined with 、; for picks A and B it is "Me、A、B".
            final StringBuilder name = new StringBuilder(App.nonullusernickname());
            List<String> ids = new ArrayList<>();
            for (KnowledgeUserFriendsResponse.Friends friend : picked) {
                ids.add(friend.getFansuserid() + "");
                name.append("、").append(App.nonullusernickname(friend.getFansuserid(), friend.getFansusernickname()));
            }
            // The chat opens only in onSuccess, with conversation type 2 and the new discussion id
            // as target; on error the user stays here.
            RongIM.getInstance().createDiscussion(name.toString(), ids, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(String discussionId) {
                    open(3, 2, discussionId, name.toString());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    NToast.shortToast(mContext, "讨论组创建失败，请检查网络");
                }
            });
        }
    }

    /**
     * Both lists travel in the bundle (fans may be null), and finish() keeps the back key from
     * returning to this picker.
     */
    private void open(int chatviewtype, int conversationtype, String targetid, String targetname) {
        Intent intent = new Intent(this, ZDConversationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("friends", friendresponse);
        bundle.putSerializable("fans", fansresponse);
        bundle.putInt("chatviewtype", chatviewtype);
        bundle.putInt("conversationtype", conversationtype);
        bundle.putString("targetid", targetid);
        bundle.putString("targetname", targetname);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}

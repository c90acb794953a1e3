/*
 * Loads the discussion from the IM SDK and shows its name and a line of members. Each member is
 * named by the signed-in user's own nickname or by a matching friend's. The clear button deletes
 * the discussion's local messages. The quit button, made visible here, leaves the discussion and
 * closes the screen only once the SDK confirms.
 */
package com.brivatec.zsdada.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

/**
 * The settings of a discussion (from its chat header): its name and members, clearing its history
 * on this device, and leaving it. Extras: "TargetId" (the discussion id), "friends" (for names).
 */
public class DiscussionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        setTitle("讨论组详情");
        final String targetid = getIntent().getStringExtra("TargetId");
        // Null when the caller passes no friends; the loop below then iterates a freshly created
        // response's result instead.
        final KnowledgeUserFriendsResponse friends = (KnowledgeUserFriendsResponse) getIntent().getSerializableExtra("friends");
        final TextView name = (TextView) findViewById(R.id.chat_detail_name);
        final TextView members = (TextView) findViewById(R.id.chat_detail_members);
        RongIM.getInstance().getDiscussion(targetid, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                name.setText(discussion.getName());
                StringBuilder text = new StringBuilder("成员：");
                for (String id : discussion.getMemberIdList()) {
                    // A member starts with the signed-in user's nickname when the ids match as
                    // text, for example userid 42 against "42"; otherwise the name starts as null.
                    String nick = id.equals(App.getZDuserinfo().getUserid() + "") ? App.getZDuserinfo().getNickname() : null;
                    // A friend whose fansuserid matches overrides that name. When several friends
                    // match, the last one in the list wins.
                    for (KnowledgeUserFriendsResponse.Friends friend : friends == null
                            ? new KnowledgeUserFriendsResponse().getResult() : friends.getResult()) {
                        if (id.equals(friend.getFansuserid() + "")) {
                            nick = friend.getFansusernickname();
                        }
                    }
                    // Each name is followed by two spaces, so three members give "成员：a  b  c  ".
                    text.append(App.nonullusernickname(id, nick)).append("  ");
                }
                members.setText(text.toString());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On failure the name and members stay blank, and only the toast reports the
                // problem.
                NToast.shortToast(mContext, "讨论组信息获取失败");
            }
        });
        findViewById(R.id.chat_detail_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback is passed, so the toast below shows at once, whatever the outcome of
                // the deletion.
                RongIM.getInstance().deleteMessages(Conversation.ConversationType.DISCUSSION, targetid, null);
                NToast.shortToast(mContext, "聊天记录已清空");
            }
        });
        View quit = findViewById(R.id.chat_detail_quit);
        quit.setVisibility(View.VISIBLE);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().quitDiscussion(targetid, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        NToast.shortToast(mContext, "已退出讨论组");
                        // Only a confirmed quit closes the screen. On error the user stays here
                        // and can try again.
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        NToast.shortToast(mContext, "退出失败，请检查网络");
                    }
                });
            }
        });
    }
}

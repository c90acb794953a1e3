/*
 * Shows who the other user of a private chat is and clears that chat's history on this device. The
 * name is first filled from the user id alone, then replaced with the nickname and avatar once the
 * server lookup returns. The clear button deletes the local messages of the private conversation
 * with the same target id.
 */
package com.brivatec.zsdada.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.utils.NToast;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The settings of a private chat (from its header): who the other user is, and clearing the
 * chat's history on this device. Extras: "TargetId", "conversationType", "friends".
 */
public class PrivateChatDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        setTitle("聊天详情");
        // The id must be a decimal integer string, because it is passed to Integer.parseInt below,
        // which throws on null or any other text.
        final String targetid = getIntent().getStringExtra("TargetId");
        final ImageView avatar = (ImageView) findViewById(R.id.chat_detail_avatar);
        final TextView name = (TextView) findViewById(R.id.chat_detail_name);
        // A null nickname makes nonullusernickname derive a name from the id, so the screen shows
        // something before the lookup returns.
        name.setText(App.nonullusernickname(targetid, null));
        SealUserInfoManager.getInstance().UpdateUserInfo(Integer.parseInt(targetid), new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse response) {
                // Only status 1 is treated as success; any other status leaves the placeholder
                // name and the layout's default avatar.
                if (response.getStatus() == 1) {
                    name.setText(App.nonullusernickname(targetid, response.getResult().getNickname()));
                    ImageLoader.getInstance().displayImage(response.getResult().getAvatar(), avatar, App.getZDOptions());
                }
            }

            @Override
            public void onError(String errString) {
            }
        });
        findViewById(R.id.chat_detail_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the PRIVATE conversation's messages for this target; the toast is shown
                // right after the call is made.
                RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, targetid, null);
                NToast.shortToast(mContext, "聊天记录已清空");
            }
        });
    }
}

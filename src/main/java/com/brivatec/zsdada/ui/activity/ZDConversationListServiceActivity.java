package com.brivatec.zsdada.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.ui.fragment.ZDConversationListFragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

/** Customer service's inbox (Settings, for user 205): the private chats; a click opens the chat. */
public class ZDConversationListServiceActivity extends BaseActivity implements RongIM.ConversationListBehaviorListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服消息");
        ZDConversationListFragment fragment = new ZDConversationListFragment();
        // In the kit's list URI, a type set to "false" means that type is not aggregated, so each
        // private conversation gets its own row.
        fragment.setUri(Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").appendQueryParameter("private", "false").build());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is a single static slot in RongIM, so other screens can replace it;
        // registering again on every resume makes this screen's handlers active whenever it is in
        // front.
        RongIM.setConversationListBehaviorListener(this);
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation conversation) {
        // The target id goes under the lowercase key "targetid", which is the key
        // ZDConversationServiceActivity reads.
        Intent intent = new Intent(this, ZDConversationServiceActivity.class);
        intent.putExtra("targetid", conversation.getConversationTargetId());
        startActivity(intent);
        // Returning true consumes the click, so the kit does not also open its own conversation
        // screen.
        return true;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId) {
        // Returning false leaves portrait and long clicks to the kit's default handling.
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation conversation) {
        return false;
    }
}

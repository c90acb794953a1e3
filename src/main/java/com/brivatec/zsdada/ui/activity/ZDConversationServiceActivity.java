/*
 * Hosts the kit's ConversationFragment for one private chat, with the target taken from the
 * "targetid" extra.
 */
package com.brivatec.zsdada.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.brivatec.zsdada.R;

import io.rong.imkit.fragment.ConversationFragment;

/** The chat with customer service (from Settings): a private chat with the extra "targetid" (205). */
public class ZDConversationServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("客服");
        ConversationFragment fragment = new ConversationFragment();
        // The URI path conversation/private plus a targetId query parameter tells the fragment
        // which private chat to show; a missing extra gives a null target id.
        fragment.setUri(Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", getIntent().getStringExtra("targetid")).build());
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, fragment).commit();
    }
}

/*
 * Shows one RongIM chat in a single-page ViewPager and adapts it to an integer "chatviewtype"
 * passed in the launching Intent. onCreate reads the extras, builds the conversation fragment, and
 * for some view types inserts a local notice message whose id is kept in needdelmsgId; it then
 * sets up the top-right settings button. The activity registers itself as the send listener, so
 * onSent sees each outgoing message and, for view types 1 and 2, re-sends the first text message
 * to every fan it loops over. Both exit paths delete the inserted notice before finishing.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.utils.NToast;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ZDConversationActivity extends BaseActivity implements
        RongIM.OnSendMessageListener {

    /**
     * The only page of the ViewPager; its URI is set in initMainViewPager before the adapter is
     * attached.
     */
    private ConversationFragment conversationFragment;
    /**
     * Set from the "conversationtype" extra: 1 means PRIVATE, and any other value, including a
     * missing extra that reads as 0, means DISCUSSION.
     */
    private Conversation.ConversationType mConversationType;
    private List<Fragment> mFragment = new ArrayList<>();
    private String mTargetId;
    /**
     * Static, so it is shared by every instance, and each onCreate replaces it with the newest
     * activity's pager.
     */
    public static ViewPager mViewPager;
    /**
     * Passed unchanged to the private or discussion detail screen when the settings button is
     * tapped.
     */
    private KnowledgeUserFriendsResponse friendresponse;
    /**
     * Fans list read only for view types 1 and 2; onSent iterates its result list to forward the
     * first text message.
     */
    private KnowledgeUserFriendsResponse UserFansResponse;
    private String mTargetName;
    private TextView tip;
    /**
     * Id of the locally inserted notice message; 0 means no notice was stored, so the exit
     * handlers skip deletion. It is written asynchronously in the insert callbacks.
     */
    private int needdelmsgId = 0;
    /**
     * Turns true once forwarding starts, so later sends in the same screen are not forwarded
     * again.
     */
    private boolean firstmessageforwarded = false;
    /**
     * Chooses the title, the inserted notice and the forwarding behaviour; 3 and 5 insert nothing,
     * and only 1 hides the settings button setup.
     */
    private int chatviewtype = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zdconversation);
        setTitle("会话");
        tip = findViewById(R.id.messagetip);
        tip.setVisibility(View.INVISIBLE);
        // Registering here makes onSend and onSent below run for messages sent from this screen.
        RongIM.getInstance().setSendMessageListener(this);
        Bundle bundle = getIntent().getExtras();
        friendresponse = (KnowledgeUserFriendsResponse) bundle.get("friends");
        chatviewtype = bundle.getInt("chatviewtype");
        mTargetId = bundle.getString("targetid");
        mTargetName = bundle.getString("targetname");
        if (bundle.getInt("conversationtype") == 1) {
            mConversationType = Conversation.ConversationType.PRIVATE;
        } else {
            mConversationType = Conversation.ConversationType.DISCUSSION;
        }
        // Must run after mConversationType and mTargetId are set, because the fragment URI is
        // built from both.
        initMainViewPager();
        if (chatviewtype == 1) {
            setTitle("我的粉丝");
            UserFansResponse = (KnowledgeUserFriendsResponse) bundle.get("fans");
            final MessageContent content = InformationNotificationMessage.obtain("你发送的消息将发送给粉丝（粉丝不能回复）");

            // The notice is inserted as an incoming PRIVATE message from the current user into the
            // chat with mTargetId, even when the conversation type is DISCUSSION; it is stored
            // locally and not sent.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, App.getZDuserinfo().getUserid() + "", new Message.ReceivedStatus(1), content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);
                    needdelmsgId = message.getMessageId();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });

        } else if (chatviewtype == 2) {
            UserFansResponse = (KnowledgeUserFriendsResponse) bundle.get("fans");
            // Unlike view type 1, the notice is inserted only when there is at least one fan,
            // which matches the condition onSent uses before forwarding.
            if (UserFansResponse != null && UserFansResponse.getResult().size() > 0) {
                final MessageContent content = InformationNotificationMessage.obtain("你发送的第一条消息将同时发送给粉丝（粉丝不能回复），后续与好友的聊天消息粉丝将不会收到");

                RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, App.getZDuserinfo().getUserid() + "", new Message.ReceivedStatus(1), content, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);
                        needdelmsgId = message.getMessageId();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        } else if (chatviewtype == 3) {
            // no notice for this view type
        } else if (chatviewtype == 4) {
            setTitle("来自你关注的" + mTargetName);
            // Only view type 4 shows the message tip view; all other types leave it invisible as
            // set at the top of onCreate.
            tip.setVisibility(View.VISIBLE);
            final MessageContent content = InformationNotificationMessage.obtain("来自你关注的" + mTargetName + "，和TA成为好友就能回复啦！");
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, App.getZDuserinfo().getUserid() + "", new Message.ReceivedStatus(1), content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {

                    needdelmsgId = message.getMessageId();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else if (chatviewtype == 5) {
            // no notice for this view type
        } else if (chatviewtype == 6) {
            final MessageContent content = InformationNotificationMessage.obtain("你同意了对方的好友请求");
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, App.getZDuserinfo().getUserid() + "", new Message.ReceivedStatus(1), content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    needdelmsgId = message.getMessageId();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else if (chatviewtype == 7) {
            final MessageContent content = InformationNotificationMessage.obtain("对方同意了你的好友请求");
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, App.getZDuserinfo().getUserid() + "", new Message.ReceivedStatus(1), content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    needdelmsgId = message.getMessageId();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }

        // the fans view gets no settings button
        if (chatviewtype != 1) {
            // Clearing the text leaves the background drawable as the button's only content, and
            // the 60 by 60 size is in pixels, as LinearLayout.LayoutParams uses.
            mBtnRight.setText("");
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mBtnRight.getLayoutParams();
            layout.width = 60;
            layout.height = 60;
            mBtnRight.setLayoutParams(layout);
            //设置讨论组按钮可见状态以及背景图片
            if (mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
                // The lookup is asynchronous, so the button's final visibility is decided in the
                // callback after onCreate returns.
                RongIM.getInstance().getDiscussion(mTargetId, new RongIMClient.ResultCallback<Discussion>() {
                    @Override
                    public void onSuccess(Discussion discussion) {
                        if (discussion != null) {
                            if (discussion.getMemberIdList().size() > 0) {
                                // The button is shown only when the current user's id is in the
                                // member list; a null discussion, an empty member list, no match
                                // or a lookup error all hide it.
                                boolean showright = false;
                                for (int i = 0; i < discussion.getMemberIdList().size(); i++) {

                                    if (discussion.getMemberIdList().get(i).equals(RongIMClient.getInstance().getCurrentUserId())) {
                                        showright = true;
                                        break;
                                    }
                                }
                                if (showright) {
                                    mBtnRight.setVisibility(View.VISIBLE);
                                    mBtnRight.setBackgroundResource(R.drawable.icon_discussion_setting);

                                } else {
                                    mBtnRight.setVisibility(View.INVISIBLE);

                                }
                            } else {
                                mBtnRight.setVisibility(View.INVISIBLE);

                            }


                        } else {
                            mBtnRight.setVisibility(View.INVISIBLE);

                        }


                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        mBtnRight.setVisibility(View.INVISIBLE);

                    }
                });
            } else {
                // Private chats always show the settings button.
                mBtnRight.setVisibility(View.VISIBLE);

                mBtnRight.setBackgroundResource(R.drawable.icon_private_setting);
            }
            mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterSettingActivity();
                }
            });
        }
    }

    /**
     * 跳转到会话设置页面
     */
    private void enterSettingActivity() {
        // An empty target id means there is no conversation to configure yet, so a toast is shown
        // and no screen is opened.
        if (TextUtils.isEmpty(mTargetId)) {
            NToast.shortToast(mContext, "讨论组尚未创建成功");
            return;
        }
        Intent intent = null;
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            intent = new Intent(this, PrivateChatDetailActivity.class);
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("friends", friendresponse);
            intent.putExtras(bundle);
        } else if (mConversationType == Conversation.ConversationType.DISCUSSION) {
            // The discussion branch starts its own intent with request code 166 and returns early,
            // while the private branch falls through to request code 500.
            Intent intent1 = new Intent(this, DiscussionDetailActivity.class);

            Bundle bundle = new Bundle();
            bundle.putSerializable("friends", friendresponse);
            intent1.putExtras(bundle);
            intent1 .putExtra("TargetId", mTargetId);
            startActivityForResult(intent1, 166);
            return;
        }
        intent.putExtra("TargetId", mTargetId);
        if (intent != null)
            startActivityForResult(intent, 500);
    }


    private void initMainViewPager() {
        conversationFragment = new ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        conversationFragment.setUri(uri);
        mViewPager = findViewById(R.id.main_viewpager);
        mFragment.add(conversationFragment);
        // The adapter serves pages straight from mFragment, so the pager has exactly as many pages
        // as fragments added above, here one.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        });
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public Message onSend(Message message) {

        // Returning the message unchanged lets it be sent as written.
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Forwarding happens at most once; a non-text message, or a null or empty fans list, does
        // not set the flag, so a later qualifying text message can still be forwarded.
        if (!firstmessageforwarded) {
            if (chatviewtype == 1 || chatviewtype == 2) {

                if (message.getContent() instanceof TextMessage) {

                    if (UserFansResponse != null && UserFansResponse.getResult().size() > 0) {
                        firstmessageforwarded = true;
                        int n = 0;
                        // In view type 1 the first fan's conversation is removed from the local
                        // list and the loop starts at index 1, so that fan gets no copy from this
                        // loop; with three fans, indexes 1 and 2 are sent to.
                        if (chatviewtype == 1) {
                            n = 1;
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, UserFansResponse.getResult().get(0).getFansuserid() + "", null);

                        }
                        for (int i = n; i < UserFansResponse.getResult().size(); i++) {
                            // A final copy of the loop index is needed for the anonymous callback,
                            // which runs later and uses it to find which fan's conversation to
                            // remove.
                            final int currentdelfanindex = i;
                            String pushcontent = "来自你关注的人的消息";
                            // Each copy reuses the original message content and a fixed push text
                            // for both push content and push data.
                            RongIM.getInstance().sendMessage(Message.obtain(UserFansResponse.getResult().get(i).getFansuserid() + "", Conversation.ConversationType.PRIVATE, message.getContent()), pushcontent, pushcontent, new IRongCallback.ISendMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onSuccess(Message message) {
                                    // The new conversation with that fan is removed from the local
                                    // list whether the send succeeds or fails, so forwarded copies
                                    // do not show up as chats.
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, UserFansResponse.getResult().get(currentdelfanindex).getFansuserid() + "", null);

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, UserFansResponse.getResult().get(currentdelfanindex).getFansuserid() + "", null);


                                }
                            });
                        }
                    }
                }
            }

        }

        return false;
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        // Both the header back button and the system back key remove the inserted notice, so it
        // appears only while this screen is open; if the insert callback has not run yet, the id
        // is still 0 and nothing is deleted.
        if (needdelmsgId != 0) {
            RongIM.getInstance().deleteMessages(new int[]{needdelmsgId}, null);
            Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);
        }
        Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as onHeadLeftButtonClick, then finish is called directly instead of the
        // default back handling.
        if (needdelmsgId != 0) {
            RongIM.getInstance().deleteMessages(new int[]{needdelmsgId}, null);
            Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);
        }
        Log.e("needdelmsgId", "needdelmsgId" + needdelmsgId);

        finish();
    }
}

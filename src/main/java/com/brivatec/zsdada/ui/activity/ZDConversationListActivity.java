/*
 * Hosts the messaging library's conversation list in a single-page ViewPager and takes over its
 * click handling, so that each private or discussion conversation opens ZDConversationActivity
 * with extras chosen from the friend list passed in as the "friends" intent extra. That friend
 * list is state shared by the methods here. onResume adds entries for users whose latest contact
 * notification reports an accepted request, and onConversationClick reads the list to pick the
 * chat type. The accept dialog built by popMasterDetailView appends an entry once both follow
 * calls and the notification send have succeeded. onCreate must read the extra before any of these
 * run, and onResume also removes conversations whose latest message is a contact notification sent
 * by the current user.
 */
package com.brivatec.zsdada.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WindCommentAddResponse;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class ZDConversationListActivity extends BaseActivity implements RongIM.ConversationListBehaviorListener {


    /**
     * Assigned in initMainViewPager each time an instance is created, so this static reference
     * always points at the pager of the most recently created instance.
     */
    public static ViewPager mViewPager;

    /**
     * Pages for the pager adapter; initMainViewPager adds only the conversation list, so the
     * adapter reports a count of 1.
     */
    private List<Fragment> mFragment = new ArrayList<Fragment>();

    /**
     * Cached by initConversationList so that repeated calls return the same fragment instead of
     * building a new one.
     */
    private ConversationListFragment mConversationListFragment;

    //用户信息
    private String currentaddfriendnick;//当前添加好友昵称
    /**
     * Both fields are filled by the user-info callback in popMasterDetailView and read when the
     * accept message has been sent; if that callback has not finished by then, the new friend
     * entry gets empty strings instead.
     */
    private String currentaddfriendavatar;//当前添加好友头像
    /**
     * Set to 7 by onResume when another user's contact notification has the operation
     * "AcceptResponse"; onConversationClick then passes 7 instead of 6 for notification
     * conversations with friends. Nothing here resets it, so once set it applies to every later
     * click on this instance.
     */
    private int addfriendchatviewtype;
    /**
     * Friend list received as the "friends" extra. It is forwarded to every activity started from
     * here and grown in place when a friendship is detected or accepted, so later lookups in this
     * activity see the new entries.
     */
    private KnowledgeUserFriendsResponse friendresponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversationlist);
        setTitle("会话");

        // Registers this activity with the library, so the behavior callbacks below are called for
        // taps in the conversation list.
        RongIM.setConversationListBehaviorListener(this);
        // get is called directly on getExtras(), so the activity must be started with a bundle
        // that holds the "friends" extra; the button listener, onResume and onConversationClick
        // all read it.
        friendresponse = (KnowledgeUserFriendsResponse) getIntent().getExtras().get("friends");
        mBtnRight.setText("发消息");
        mBtnRight.setTextColor(Color.parseColor("#ffffff"));
        mBtnRight.setTextSize(15);
        mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The right title-bar button opens friend selection in discussion-creation mode
                // and forwards the same friend list.
                Intent intent = new Intent(ZDConversationListActivity.this, ZDSelectFriendsActivity.class);
                intent.putExtra("createDiscussion", true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("friends",friendresponse);
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });
        // Runs after setContentView, because the pager is looked up in that layout.
        initMainViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so private conversations are re-scanned each time the user
        // returns; the scan is skipped when there is no IM instance.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    if (conversations != null && conversations.size() > 0)
                        for (final Conversation c : conversations) {
                            //与用户205的会话只对205本人保留
                            if (c.getTargetId().equals("205") && App.getZDuserinfo().getUserid() != 205){
                                // After this removal the same conversation still falls through to
                                // the contact-notification check below.
                                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,c.getTargetId(),null);
                            }
                            // For contact-notification conversations, two cases apply. If the
                            // current user sent the notification, its messages are deleted and the
                            // conversation is then removed. Otherwise, an accepted request adds
                            // the other user to the friend list.
                            if (c.getLatestMessage() instanceof ContactNotificationMessage) {
                                // Final copy of the target id so that the delete callback below
                                // can use it.
                                final String targetuserid = c.getTargetId();
                                // The sender id is parsed as an integer, so sender ids must be
                                // numeric; for example, sender "12" with current user 12 takes the
                                // delete path.
                                if (Integer.parseInt(c.getSenderUserId()) == App.getZDuserinfo().getUserid()){
                                    // Removal waits for deleteMessages to succeed; on error
                                    // nothing happens, and the conversation stays in the list.
                                    RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, c.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE,targetuserid,null);
                                            Log.e("rong", "Conversation remove successfully.");
                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {

                                        }
                                    });

                                }else{
                                    ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) c.getLatestMessage();
                                    // Only the "AcceptResponse" operation is acted on; any other
                                    // operation from the other user leaves the list and the view
                                    // type unchanged.
                                    if (contactNotificationMessage.getOperation().equals("AcceptResponse")){
                                        boolean isfriend = false;
                                        // Linear scan that matches the parsed target id against
                                        // each entry's fansuserid.
                                        for (KnowledgeUserFriendsResponse.Friends friend : friendresponse.getResult()) {
                                            if (friend.getFansuserid() == Integer.parseInt(targetuserid)){
                                                isfriend = true;
                                                break;
                                            }
                                        }
                                        if (!isfriend){
                                            // Placeholder entry with empty avatar and nickname and
                                            // zeroed id, status and times, owned by the current
                                            // user; it is enough for onConversationClick to treat
                                            // this target as a friend.
                                            KnowledgeUserFriendsResponse.Friends friend = new KnowledgeUserFriendsResponse.Friends();
                                            friend.setFansuserid(Integer.parseInt(targetuserid));
                                            friend.setFansuseravatar("");
                                            friend.setFansusernickname("");
                                            friend.setId(0);
                                            friend.setStatus(0);
                                            friend.setCtime(0L);
                                            friend.setUtime(0L);
                                            friend.setUserid(App.getZDuserinfo().getUserid());
                                            friendresponse.getResult().add(friend);
                                        }
                                        // Set whether or not the friend was already in the list.
                                        addfriendchatviewtype = 7;
                                    }
                                }
                            }
                        }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Returning false from the portrait and long-click callbacks leaves those events to the
     * library's own handling.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

        // Can be null; instanceof then fails, and the targetname lookup below checks for null
        // before use.
        MessageContent messageContent = uiConversation.getMessageContent();

        if (uiConversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // A target is a friend when any entry's fansuserid equals the parsed target id; for
            // example, target "42" is a friend if some entry has fansuserid 42.
            boolean isfriend = false;
            for (KnowledgeUserFriendsResponse.Friends friend : friendresponse.getResult()) {
                if (friend.getFansuserid() == Integer.parseInt(uiConversation.getConversationTargetId())) {
                    isfriend = true;
                    break;
                }
            }
            // Contact-notification conversations are decided first. With a friend, the messages
            // are cleared and the chat opens with type 7 or 6. Otherwise the requester's profile
            // dialog with an accept button is shown.
            if (messageContent instanceof ContactNotificationMessage){
                if (isfriend){
                    // The null callback means the chat starts without waiting for the deletion
                    // result.
                    RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, uiConversation.getConversationTargetId(),null);
                    Log.e("isfriend","RongIM.getInstance().d");

                    Intent intent = new Intent(this, ZDConversationActivity.class);
                    Bundle bundle = new Bundle();

                    // The value is 7 only after onResume has seen an accepted request; otherwise
                    // it is 6.
                    if (addfriendchatviewtype == 7){
                        bundle.putInt("chatviewtype", 7);
                    }else{
                        bundle.putInt("chatviewtype", 6);
                    }
                    // Private chats are sent as conversationtype 1, discussions as 2.
                    bundle.putInt("conversationtype", 1);
                    bundle.putString("targetid", uiConversation.getConversationTargetId());
                    bundle.putString("targetname", "");
                    bundle.putSerializable("friends", friendresponse);
                    intent.putExtras(bundle);

                    startActivity(intent);


                    // Returning true marks the click as handled, so the library does not open its
                    // own conversation screen.
                    return true;
                }else{
                    Log.e("!!isfriend","RongIM.getInstance().d");
                    popMasterDetailView(Integer.parseInt(uiConversation.getConversationTargetId()));
                    return true;
                }
            }

            // Ordinary private conversations: non-friends get type 4 and a displayed name, while
            // friends get type 5 and an empty name.
            if (!isfriend) {

                Log.e("!!isfriend", "fans private");

                Intent intent = new Intent(this, ZDConversationActivity.class);
                Bundle bundle = new Bundle();

                bundle.putInt("chatviewtype", 4);
                bundle.putInt("conversationtype", 1);
                bundle.putString("targetid", uiConversation.getConversationTargetId());
                // Uses the name from the latest message's user info, or the list entry's title
                // when the message or its user info is null.
                bundle.putString("targetname", messageContent != null && messageContent.getUserInfo() != null ? messageContent.getUserInfo().getName() : uiConversation.getUIConversationTitle());
                bundle.putSerializable("friends", friendresponse);
                intent.putExtras(bundle);
                startActivity(intent);

                return true;
            } else {

                Log.e("!!isfriend", "tartActivity(intent");

                Intent intent = new Intent(this, ZDConversationActivity.class);
                Bundle bundle = new Bundle();

                bundle.putInt("chatviewtype", 5);
                bundle.putInt("conversationtype", 1);
                bundle.putString("targetid", uiConversation.getConversationTargetId());
                bundle.putString("targetname", "");
                bundle.putSerializable("friends", friendresponse);
                intent.putExtras(bundle);

                startActivity(intent);

                return true;
            }
        } else if (uiConversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {

            // Discussion conversations always open with type 3 and conversation type 2.
            Intent intent = new Intent(this, ZDConversationActivity.class);
            Bundle bundle = new Bundle();

            bundle.putInt("chatviewtype", 3);
            bundle.putInt("conversationtype", 2);
            bundle.putString("targetid", uiConversation.getConversationTargetId());
            bundle.putString("targetname", "");
            bundle.putSerializable("friends", friendresponse);
            intent.putExtras(bundle);

            startActivity(intent);

            return true;
        }


        // Any other conversation type returns false and is left to the library.
        return false;
    }


    private void initMainViewPager() {
        // Each call appends another page to mFragment, which is why this runs once, from onCreate.
        Fragment conversationList = initConversationList();
        mViewPager = findViewById(R.id.main_viewpager);
        mFragment.add(conversationList);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }
        };

        // The offscreen limit keeps one page on each side of the current page alive.
        mViewPager.setAdapter(adapter);
        //viewPager页数预加载
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 设置会话列表界面，私聊会话和讨论组会话均不聚合显示。
     */
    private Fragment initConversationList() {
        // Builds the fragment on the first call and returns the cached instance afterwards.
        if (mConversationListFragment == null) {
            ConversationListFragment listFragment = new ConversationListFragment();
            listFragment.setAdapter(new ConversationListAdapter(RongContext.getInstance()));
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .build();

            listFragment.setUri(uri);
            mConversationListFragment = listFragment;
            return listFragment;
        } else {
            return mConversationListFragment;
        }
    }

    /**
     * Profile dialog for a user who sent a contact notification and is not yet a friend. The
     * fields start at their layout defaults and are filled asynchronously by two lookups, and the
     * accept button sets up the friendship both ways.
     */
    private void  popMasterDetailView(final int targetid){
        final Dialog dialog = new Dialog(this,R.style.NormalDialogStyle);
        View detailView = View.inflate(this, R.layout.zdknowledge_master_detail_view,null);
        // Content is set on the dialog's window, so the inflated view takes the dialog's whole
        // window under NormalDialogStyle.
        dialog.getWindow().setContentView(detailView);


        ImageButton closeBtn = detailView.findViewById(R.id.master_detail_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final ImageView headerImage = detailView.findViewById(R.id.master_detail_image);
        final ImageView sexImage = detailView.findViewById(R.id.master_detail_sexicon);
        final TextView levelView = detailView.findViewById(R.id.master_detail_level) ;
        final TextView userNickView = detailView.findViewById(R.id.master_detail_nick);
        final TextView userPerfossionView = detailView.findViewById(R.id.master_detail_prefission_name);
        final TextView userTagStr = detailView.findViewById(R.id.master_detail_sign);


        final TextView userFanscount = detailView.findViewById(R.id.master_detail_fans);
        // Shows 0 until the fans lookup returns; the count is then the size of that user's result
        // list, and on error it stays 0.
        userFanscount.setText("0");
        SealUserInfoManager.getInstance().getUserFansData(targetid + "", new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {
            @Override
            public void onSuccess(KnowledgeUserFriendsResponse fans) {
                userFanscount.setText(fans.getResult().size() + "");
            }

            @Override
            public void onError(String errString) {
            }
        });

        LinearLayout actionsLayout = detailView.findViewById(R.id.master_detail_actions_layout);
        // The actions row is hidden, and nothing in this method makes it visible again.
        actionsLayout.setVisibility(View.INVISIBLE);

        // Profile fields are filled only when the reply status is 1; any other status or an error
        // leaves the dialog's defaults in place.
        SealUserInfoManager.getInstance().UpdateUserInfo(targetid, new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if (ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");
                    ImageLoader.getInstance().displayImage(ReadResponse.getResult().getAvatar(), headerImage, App.getZDOptions());//QD-用户头像
                    // Sex value 1 selects icon_nv_nor; every other value selects icon_nan_nor.
                    if(ReadResponse.getResult().getSex() != 1){
                       sexImage.setImageResource(R.drawable.icon_nan_nor);
                    }else{
                        sexImage.setImageResource(R.drawable.icon_nv_nor);
                    }
                    levelView.setText(App.getlevel(ReadResponse.getResult().getLevel()));//QD-用户等级
                    // These first values are overwritten below. If the viewer's level is below the
                    // target's, the real name and the real level are shown. Otherwise the nickname
                    // is shown, and the virtual level replaces the real one when it is nonzero.
                    // For example, viewer 2 and target 5 give the real name and level 5, while
                    // viewer 5, target 3 and virtuallevel 4 give the nickname and level 4.
                    userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));//QD-用户昵称


                    //当前登录用户等级低于对方时显示真实姓名
                    if (App.getZDuserinfo().getLevel() < ReadResponse.getResult().getLevel()) {

                        //真实姓名为空时显示昵称
                        if (ReadResponse.getResult().getRealname().length() == 0) {
                            // With an empty real name this branch falls back to the same nickname
                            // text as the default.
                            userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));
                        } else {
                            userNickView.setText(ReadResponse.getResult().getRealname());
                        }

                        //QD-用户等级
                        levelView.setText(App.getlevel(ReadResponse.getResult().getLevel()));

                    } else if (ReadResponse.getResult().getVirtuallevel() == 0) {

                        //判断昵称是否为空，如果为空，且真实姓名不为空显示真实姓名
                        if ((ReadResponse.getResult().getNickname().length() == 0)) {
                            // A real name is used only when the nickname is empty and the real
                            // name is not.
                            if (ReadResponse.getResult().getRealname().length() != 0) {
                                userNickView.setText(ReadResponse.getResult().getRealname());//QD-用户昵称
                            } else {
                                userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));
                            }
                        } else {
                            userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));
                        }


                        //QD-用户等级
                        levelView.setText(App.getlevel(ReadResponse.getResult().getLevel()));//QD-用户等级


                    } else {
                        //判断昵称是否为空，如果为空，且真实姓名不为空显示真实姓名
                        if ((ReadResponse.getResult().getNickname().length() == 0)) {
                            if (ReadResponse.getResult().getRealname().length() != 0) {
                                userNickView.setText(ReadResponse.getResult().getRealname());//QD-用户昵称
                            } else {
                                userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));
                            }
                        } else {
                            userNickView.setText(App.nonullusernickname(ReadResponse.getResult().getUserid(), ReadResponse.getResult().getNickname()));
                        }


                        //QD-用户等级
                        levelView.setText(App.getlevel(ReadResponse.getResult().getVirtuallevel()));

                    }

                    userPerfossionView.setText(ReadResponse.getResult().getProfessionname());

                    // A null or empty signature shows the fixed "no signature" text.
                    if (!TextUtils.isEmpty(ReadResponse.getResult().getSignature())) {
                        userTagStr.setText(ReadResponse.getResult().getSignature());
                    } else {
                        userTagStr.setText("暂无签名");
                    }

                    // Saved for the accept flow, which builds the new friend entry from these
                    // values after the message is sent.
                    currentaddfriendavatar = ReadResponse.getResult().getAvatar();
                    currentaddfriendnick = App.nonullusernickname(ReadResponse.getResult().getUserid(),ReadResponse.getResult().getNickname());


                }
            }
            @Override
            public void onError(String errString) {
            }
        });

        // Relabels the button as an accept action. It first follows the target for the current
        // user and, on success, makes the reverse follow. A contact notification is sent only when
        // the second reply has status 1.
        Button QieCuoButton = detailView.findViewById(R.id.master_detail_fightting) ;
        QieCuoButton.setText("同 意");
        QieCuoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Argument order is target first, then the current user; the nested call below
                // swaps them.
                SealUserInfoManager.getInstance().FanUser(targetid, App.getZDuserinfo().getUserid(), new SealUserInfoManager.ResultCallback<WindCommentAddResponse>() {
                    @Override
                    public void onSuccess(WindCommentAddResponse followResponse) {
                        SealUserInfoManager.getInstance().FanUser(App.getZDuserinfo().getUserid(), targetid, new SealUserInfoManager.ResultCallback<WindCommentAddResponse>() {
                            @Override
                            public void onSuccess(WindCommentAddResponse followResponse) {
                                if (followResponse.getStatus() == 1) {

                                    // The operation "AcceptResponse" is the value onResume checks
                                    // when it finds this notification as the latest message.
                                    ContactNotificationMessage contactNotificationMessage = ContactNotificationMessage.obtain("AcceptResponse",""+App.getZDuserinfo().getUserid(),""+targetid,"RESPONSEFORFRIEND");
                                    String pushContent = "添加好友消息";
                                    // The same text is passed as both the push content and the
                                    // push data.
                                    RongIM.getInstance().sendMessage(Message.obtain(""+targetid,Conversation.ConversationType.PRIVATE, contactNotificationMessage),pushContent,pushContent, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(Message message) {

                                        }

                                        @Override
                                        public void onSuccess(Message message) {

                                            // The friend entry is added only after the send
                                            // succeeds; any earlier failure leaves the list
                                            // unchanged.
                                            KnowledgeUserFriendsResponse.Friends friend = new KnowledgeUserFriendsResponse.Friends();
                                            friend.setFansuserid(targetid);
                                            if (currentaddfriendavatar != null) {
                                                friend.setFansuseravatar(currentaddfriendavatar);
                                            } else {
                                                friend.setFansuseravatar("");
                                            }
                                            if (currentaddfriendnick != null) {
                                                friend.setFansusernickname(currentaddfriendnick);
                                            } else {
                                                friend.setFansusernickname("");
                                            }
                                            friend.setId(0);
                                            friend.setStatus(0);
                                            friend.setCtime(0L);
                                            friend.setUtime(0L);
                                            friend.setUserid(App.getZDuserinfo().getUserid());
                                            friendresponse.getResult().add(friend);
                                        }

                                        @Override
                                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }
                            }
                            @Override
                            public void onError(String errString) {
                            }
                        });
                    }
                    @Override
                    public void onError(String errString) {
                    }
                });

                // The dialog closes as soon as the first request is issued; the callbacks that
                // follow still update the saved fields and the friend list.
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Requests the user's info and only logs when the status is 1; the reply is not applied to any
     * view or field.
     */
    private void updateuserinfo(int targetid){
        SealUserInfoManager.getInstance().UpdateUserInfo(targetid, new SealUserInfoManager.ResultCallback<UserReadResponse>() {
            @Override
            public void onSuccess(UserReadResponse ReadResponse) {
                if (ReadResponse.getStatus() == 1) {
                    Log.e("success", "updataJudgementWithParam");

                }
            }
            @Override
            public void onError(String errString) {
            }
        });
    }

}

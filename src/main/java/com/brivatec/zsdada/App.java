package com.brivatec.zsdada;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.brivatec.zsdada.message.ZDRCHeartPackageMessage;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import java.util.Map;

/**
 * The application: the signed-in user's model, the screen handlers that incoming messages are
 * handed to, the image options and the display helpers every screen shares.
 */
public class App extends Application {

    /**
     * what of the message the main activity's handler gets for each incoming IM message no open
     * screen holds (obj = the io.rong.imlib.model.Message): the challenge commands
     * (TYPE_COMPETITION_ASK / _AGREE / _DISAGREE / _CREATEFAILED_*), chats, friend requests.
     */
    public static final int MSG_IM_UNHELD = 20;

    private static final String[] LEVELS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static UserInfoModel zduserinfo;
    private static DisplayImageOptions zdOptions;
    private static DisplayImageOptions options;
    private static int startedActivities;

    private static Handler mhandler;
    private static Handler mhandler_visit;
    private static Handler mhandler_wind;
    private static Handler mhandler_wallet;
    private static Handler mhandler_mainactivity;

    @Override
    public void onCreate() {
        super.onCreate();
        zduserinfo = UserInfoModel.getInstance(this);
        zdOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultusericon)
                .showImageForEmptyUri(R.drawable.defaultusericon).showImageOnFail(R.drawable.defaultusericon)
                .cacheInMemory(true).cacheOnDisk(true).build();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logoicon)
                .showImageForEmptyUri(R.drawable.logoicon).showImageOnFail(R.drawable.logoicon)
                .cacheInMemory(true).cacheOnDisk(true).build();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
            @Override public void onActivityStarted(Activity activity) { startedActivities++; }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { startedActivities--; }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
        RongIM.init(this);
        RongIM.registerMessageType(ZDRCHeartPackageMessage.class);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                dispatch(message);
                return false;
            }
        });
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                boolean connected = status == ConnectionStatus.CONNECTED;
                if (connected) {
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo("" + zduserinfo.getUserid(),
                            nonullusernickname(), android.net.Uri.parse(zduserinfo.getAvatar())));
                }
                // The fight screen watches its own connection (what 11).
                if (zduserinfo.getSelfcurrentstatus() == 1 && mhandler != null
                        && status != ConnectionStatus.CONNECTING) {
                    mhandler.obtainMessage(11, connected ? "ConnectionStatus.CONNECTED"
                            : "ConnectionStatus.DISCONNECTED").sendToTarget();
                }
            }
        });
        if (zduserinfo.getRctoken() != null && !zduserinfo.getRctoken().isEmpty()) {
            RongIM.connect(zduserinfo.getRctoken(), null);
        }
    }

    /**
     * Hands an incoming message to the screen that is open (selfcurrentstatus 1 fighting, 2
     * watching, 3 知识风, 4 wallet) when it belongs to the current fight's group: what 1 a
     * CommandMessage, 10 a heartbeat (the fight screen only), 12 a TextMessage comment. Every other
     * message goes to the main activity's handler as MSG_IM_UNHELD.
     */
    static void dispatch(Message message) {
        Handler screen = screenHandler();
        boolean inFight = message.getConversationType() == Conversation.ConversationType.GROUP
                && message.getTargetId().equals("" + zduserinfo.getCurrentFid());
        int what = message.getContent() instanceof CommandMessage ? 1
                : message.getContent() instanceof TextMessage ? 12
                : message.getContent() instanceof ZDRCHeartPackageMessage ? 10 : 0;
        if (inFight && what == 10) {
            if (zduserinfo.getSelfcurrentstatus() == 1 && screen != null) {
                screen.obtainMessage(10, message.getContent()).sendToTarget();
            }
        } else if (inFight && what != 0 && screen != null) {
            screen.obtainMessage(what, message.getContent()).sendToTarget();
        } else if (mhandler_mainactivity != null) {
            mhandler_mainactivity.obtainMessage(MSG_IM_UNHELD, message).sendToTarget();
        }
    }

    public static QieCuoTaskHandler getZDQieCuoTask() {
        return QieCuoTaskHandler.getInstance();
    }

    public static UserInfoModel getZDuserinfo() {
        return zduserinfo;
    }

    /** Avatars and pictures of users and goods. */
    public static DisplayImageOptions getZDOptions() {
        return zdOptions;
    }

    /** Icons, such as the professions'. */
    public static DisplayImageOptions getOptions() {
        return options;
    }

    /** True while a screen of the app is on view. */
    public static boolean isAppforeground() {
        return startedActivities > 0;
    }

    /** The level (境界) title: the lower the number, the higher the rank. */
    public static String getlevel(int level) {
        return (level >= 0 && level < LEVELS.length ? LEVELS[level] : String.valueOf(level)) + "品";
    }

    /** The name a user shows as: the nickname, or "用户" and the id plus 1000 when there is none. */
    public static String nonullusernickname(int userid, String nickname) {
        return nickname == null || nickname.isEmpty() ? "用户" + (userid + 1000) : nickname;
    }

    public static String nonullusernickname(String userid, String nickname) {
        return nonullusernickname(Integer.parseInt(userid), nickname);
    }

    public static String nonullusernickname() {
        return nonullusernickname(zduserinfo.getUserid(), zduserinfo.getNickname());
    }

    public static Map<String, Object> MapFromJsonString(String json) {
        return JSON.parseObject(json);
    }

    public static void setHandler(Handler handler) {
        mhandler = handler;
    }

    /** The handler of the screen that is open (selfcurrentstatus 1 fighting, 2 watching, 3 知识风, 4 wallet), or null. */
    public static Handler screenHandler() {
        switch (zduserinfo.getSelfcurrentstatus()) {
            case 1: return mhandler;
            case 2: return mhandler_visit;
            case 3: return mhandler_wind;
            case 4: return mhandler_wallet;
            default: return null;
        }
    }

    public static void setMhandler_visit(Handler handler) {
        mhandler_visit = handler;
    }

    public static void setMhandler_wind(Handler handler) {
        mhandler_wind = handler;
    }

    public static void setMhandler_wallet(Handler handler) {
        mhandler_wallet = handler;
    }

    public static void setMhandler_mainactivity(Handler handler) {
        mhandler_mainactivity = handler;
    }

    public static Handler getMhandler_mainactivity() {
        return mhandler_mainactivity;
    }
}

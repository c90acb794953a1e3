package com.brivatec.zsdada;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;

import java.util.Map;

/**
 * The application: the signed-in user's model, the screen handlers that incoming messages are
 * handed to, the image options and the display helpers every screen shares.
 */
public class App extends Application {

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
        ImageLoader.getInstance().init(this);
        zdOptions = new DisplayImageOptions.Builder().showImage(R.drawable.default_avatar)
                .cacheInMemory(true).cacheOnDisk(true).build();
        options = new DisplayImageOptions.Builder().showImage(R.drawable.default_icon)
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

    public static Handler getHandler() {
        return mhandler;
    }

    public static void setMhandler_visit(Handler handler) {
        mhandler_visit = handler;
    }

    public static Handler getMhandler_visit() {
        return mhandler_visit;
    }

    public static void setMhandler_wind(Handler handler) {
        mhandler_wind = handler;
    }

    public static Handler getMhandler_wind() {
        return mhandler_wind;
    }

    public static void setMhandler_wallet(Handler handler) {
        mhandler_wallet = handler;
    }

    public static Handler getMhandler_wallet() {
        return mhandler_wallet;
    }

    public static void setMhandler_mainactivity(Handler handler) {
        mhandler_mainactivity = handler;
    }

    public static Handler getMhandler_mainactivity() {
        return mhandler_mainactivity;
    }
}

/*
 * Drives the account screens under Robolectric against the stub server that TestServer starts, and
 * most tests sign up a fresh random mobile through SealAction first. Screens are built directly or
 * from the intent the previous screen started, so their extras carry over. Asynchronous answers
 * are awaited by polling the main looper (waitFor, waitForToast, waitForStarted) until a condition
 * holds, not by a fixed sleep. Outcomes are read back through SealAction's server calls, the App
 * user model, toasts, dialogs, preferences and view state. Reflection reaches the static state the
 * app keeps across screens: the user model singleton, SMSSDK's handler list and
 * SealUserInfoManager's executor.
 */
package com.brivatec.zsdada.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivatec.zsdada.TestServer.waitForToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.TestServer;
import com.brivatec.zsdada.UserInfoModel;
import com.brivatec.zsdada.server.SealAction;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.adapter.KnowledgeNormalListAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cn.smssdk.SMSSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** The account jobs, each run through its screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Calls the server directly to set up users and to check what the screens stored.
     */
    private SealAction action;
    /**
     * This test's user's mobile, new for each test.
     */
    private String mobile;

    @Before
    public void setUp() throws Exception {
        // Must run before any request: it sets zsdada.api, which points the app at the stub
        // server.
        TestServer.get();
        action = new SealAction(RuntimeEnvironment.getApplication());
        // nextInt(89999999) gives 0..89999998, so the suffix is 10000000..99999998 and the number
        // always has 11 digits.
        mobile = "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** The circle tab's loading dialog is static: it must not outlive the test that showed it. */
    @After
    public void tearDown() {
        LoadDialog.dismiss(null);
    }

    /** Registers a user through the app's action; the user is then the signed-in one. */
    private void signUp(String password) throws Exception {
        // Stops the test here when registration fails, before any screen opens.
        assertTrue(action.registerResponse(password, mobile));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The SMS code the SMSSDK stand-in logged for the mobile. */
    private String smsCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            if (item.msg.contains(mobile)) {
                // Takes the line's last four characters as the code, and a later matching line
                // replaces an earlier one, so the newest code wins; null when nothing was logged
                // for this mobile.
                code = item.msg.substring(item.msg.length() - 4);
            }
        }
        return code;
    }

    private LoginActivity logIn(String phone, String password) {
        // A fresh login screen each call; checks on empty fields answer at once, while the
        // server's answer comes later and must be awaited by the caller.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_action).performClick();
        return login;
    }

    @Test
    public void loginKeepsTheUserAndReturnsToTheMainScreen() throws Exception {
        signUp("secret");
        // Clearing the token and userid leaves the login as the only source of the signed-in state
        // checked below.
        App.getZDuserinfo().setToken("");
        App.getZDuserinfo().setUserid(-1);
        LoginActivity login = logIn(mobile, "secret");
        waitForToast("登录成功");
        // waitForStarted polls until the login screen has started a screen, which must be the main
        // one.
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(mobile, App.getZDuserinfo().getMobile());
        assertTrue(App.getZDuserinfo().getUserid() > 0 && App.getZDuserinfo().getToken().length() > 0
                && App.getZDuserinfo().getRctoken().length() > 0);
        // isPassWord compares a candidate with what was stored, while assertNoPlainPassword checks
        // that the stored form is not the plain text.
        assertTrue(App.getZDuserinfo().isPassWord("secret") && !App.getZDuserinfo().isPassWord("guess"));
        assertNoPlainPassword("secret");
    }

    /** No preferences file of the app holds the password in plain text. */
    private static void assertNoPlainPassword(String password) {
        for (String file : new String[]{"data", "userinfoconfig"}) {
            // Mode 0 is MODE_PRIVATE; every stored value is compared with the exact password
            // string.
            assertTrue(!RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getAll().containsValue(password));
        }
    }

    /** What a restart of the process leaves: a new user model, loaded from its file. */
    private static void restart() throws Exception {
        Field instance = UserInfoModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton field makes getInstance build a new model from the stored file,
        // and App's static user is then replaced with it, so screens see only what was persisted.
        instance.set(null, null);
        Field user = App.class.getDeclaredField("zduserinfo");
        user.setAccessible(true);
        user.set(null, UserInfoModel.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void loginRefusesAWrongPasswordOrAnEmptyField() throws Exception {
        signUp("secret");
        logIn(mobile, "");
        // Checked without waiting: the empty-field toast appears before any request.
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        LoginActivity login = logIn(mobile, "guess");
        waitForToast("手机号或密码错误");
        // A refused login keeps the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registersWithSmsCodeAndInviteCodeThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.login_register).performClick();
        ZDKnowledgeRegisterActivity register = Robolectric.buildActivity(ZDKnowledgeRegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(register, R.id.register_phone_view, mobile);
        register.findViewById(R.id.register_next_action).performClick();
        Intent next = waitForStarted(register);
        // The mobile typed on the first step reaches the verify screen as phoneNum.
        assertEquals(mobile, next.getStringExtra("phoneNum"));

        Field field = SMSSDK.class.getDeclaredField("handlers");
        field.setAccessible(true);
        // SMSSDK keeps its event handlers in a static list; its size before the verify screen
        // opens is the baseline checked after the screen is destroyed.
        List<?> smsHandlers = (List<?>) field.get(null);
        int registered = smsHandlers.size();
        // The controller is kept so the screen's lifecycle can be ended later.
        ActivityController<ZDKnowledgeRegisterVerifyActivity> screen = Robolectric.buildActivity(ZDKnowledgeRegisterVerifyActivity.class, next).setup();
        final ZDKnowledgeRegisterVerifyActivity verify = screen.get();
        // By now the code sent for this mobile is in the SMSSDK log.
        type(verify, R.id.verify_code, smsCode());
        type(verify, R.id.verify_pwd, "mine");
        String invite = null;
        // Tries invite codes 100001 to 100010 and stops at the first one the server accepts.
        for (int code = 100001; code <= 100010 && invite == null; code++) {
            if (action.inviteCodeCheck(code + "")) {
                invite = code + "";
            }
        }
        ((EditText) verify.findViewById(R.id.verify_invite)).getText().append(invite);
        // The register button becomes enabled asynchronously once the fields are filled, so the
        // click waits for it.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return verify.findViewById(R.id.register_action).isEnabled();
            }
        });
        verify.findViewById(R.id.register_action).performClick();
        // A successful registration leads to the welcome screen.
        assertEquals(ZDKnowledgeWelcomeActivity.class.getName(), waitForStarted(verify).getComponent().getClassName());
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The user model's gold is a string, compared as "30".
                return "30".equals(App.getZDuserinfo().getGold());
            }
        });
        // Once used, the invite code no longer checks as valid.
        assertTrue(!action.inviteCodeCheck(invite));
        // once left, the verify screen no longer takes SMS answers
        screen.pause().stop().destroy();
        assertEquals(registered, smsHandlers.size());

        logIn(mobile, "mine");
        waitForToast("登录成功");
        // The knowledge value is read back from the user model after this login, as the string
        // "2".
        assertEquals("2", App.getZDuserinfo().getKnowledge());
    }

    @Test
    public void changePasswordRefusesThenChanges() throws Exception {
        // Runs on a model freshly loaded from its file, not one left over from earlier tests.
        restart();
        signUp("old1");
        ZDKnowledgePwdToChangeActivity activity = Robolectric.setupActivity(ZDKnowledgePwdToChangeActivity.class);
        type(activity, R.id.pwd_change_old, "wrong");
        // mBtnRight is the screen's confirm button; each refusal below is checked at once because
        // it answers without the server.
        activity.mBtnRight.performClick();
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.pwd_change_old, "old1");
        activity.mBtnRight.performClick();
        // With the right old password and both new fields empty, the empty check is the next one
        // reached.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.pwd_change_new, "new1");
        type(activity, R.id.pwd_change_conf, "new2");
        activity.mBtnRight.performClick();
        assertEquals("两次密码不匹配", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.pwd_change_conf, "new1");
        activity.mBtnRight.performClick();
        waitForToast("修改成功");
        assertNoPlainPassword("new1");
        // after a restart the new password is still the one the screen takes as the old one
        restart();
        activity = Robolectric.setupActivity(ZDKnowledgePwdToChangeActivity.class);
        type(activity, R.id.pwd_change_old, "new1");
        activity.mBtnRight.performClick();
        // After a restart "new1" passes the old-password check, so the empty new-password toast
        // appears instead of 旧密码不正确.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The server agrees: loginResponse is null for the old password and non-null for the new
        // one.
        assertNull(action.loginResponse(mobile, "old1"));
        assertNotNull(action.loginResponse(mobile, "new1"));
    }

    @Test
    public void forgotPasswordResetsAfterTheSmsCode() throws Exception {
        signUp("lost");
        ForgetPasswordActivity activity = Robolectric.setupActivity(ForgetPasswordActivity.class);
        type(activity, R.id.forget_phone, mobile);
        activity.findViewById(R.id.forget_send_code).performClick();
        waitForToast("验证码已发送");
        // Picks a code that surely differs from the one sent: "1111" if the sent code is "0000",
        // else "0000".
        type(activity, R.id.forget_code, "0000".equals(smsCode()) ? "1111" : "0000");
        type(activity, R.id.forget_password, "found");
        activity.findViewById(R.id.forget_action).performClick();
        waitForToast("验证码不正确");
        type(activity, R.id.forget_code, smsCode());
        activity.findViewById(R.id.forget_action).performClick();
        waitForToast("密码已重置");
        // The reset reaches the server: only the new password logs in.
        assertNull(action.loginResponse(mobile, "lost"));
        assertNotNull(action.loginResponse(mobile, "found"));
    }

    @Test
    public void profileEditIsReadBack() throws Exception {
        signUp("pw");
        // changeType "3" selects the field being edited, and the screen reports the same 3 as its
        // result code.
        Intent intent = new Intent().putExtra("changeType", "3");
        ZDKnowledgeUserInfoChangeActivity activity = Robolectric.buildActivity(ZDKnowledgeUserInfoChangeActivity.class, intent).setup().get();
        type(activity, R.id.user_info_change_view, "知识就是力量");
        activity.mBtnRight.performClick();
        final ZDKnowledgeUserInfoChangeActivity shown = activity;
        // The screen finishes once the change has been saved, so the test waits for that.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.isFinishing();
            }
        });
        assertEquals(3, shadowOf(activity).getResultCode());
        // The signature is read from the server, not from the screen.
        assertEquals("知识就是力量", action.getuserinfo(App.getZDuserinfo().getUserid()).getResult().getSignature());
    }

    @Test
    public void professionMenuFiltersTheCircleTab() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The right button opens a popup menu whose re_addfriends row asks for a profession with
        // request code 100.
        main.mBtnRight.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.re_addfriends).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        final ZDKnowledgeProfissionSelectActivity select = Robolectric.buildActivity(ZDKnowledgeProfissionSelectActivity.class, asked.intent).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.profission_select_list_view);
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than two rows means the server's list has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        shadowOf(list).performItemClick(1);
        assertEquals(100, shadowOf(select).getResultCode());
        // Robolectric does not carry a result between screens on its own, so it is handed to the
        // main screen directly.
        shadowOf(main).receiveResult(asked.intent, 100, shadowOf(select).getResultIntent());
        // Row 1 leads to the finance circle, as the dialog text shows.
        assertEquals("正在进入金融知识圈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        main.mBtnRight.performClick();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The re_chatroom row switches the circle back to all professions.
        menu.getContentView().findViewById(R.id.re_chatroom).performClick();
        assertEquals("正在进入所有行业知识圈", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineTabShowsTheUserAndOpensItsScreens() throws Exception {
        signUp("pw");
        // Sets nickname and real name and leaves the other three fields null.
        assertTrue(action.prefectUserInfoResponse("小明", "王明", null, null, null));
        // an avatar picked in 我的资料 is uploaded to the picture host and shows in the header
        ZDKnowledgeUserInfoActivity info = Robolectric.setupActivity(ZDKnowledgeUserInfoActivity.class);
        // Row 0 of the profile list is the avatar, which opens a picker for a result.
        shadowOf((ListView) info.findViewById(R.id.user_info_listview)).performItemClick(0);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40x40 pure red PNG in the cache dir, so the header's middle pixel can be checked
            // for red.
            Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitForToast("头像已上传");
        // The avatar address is stored once the upload has finished.
        TestServer.waitFor(() -> App.getZDuserinfo().getAvatar().length() > 0);
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        // Lets the tab switch finish before the header is polled.
        ShadowLooper.idleMainLooper();
        // Polls until the avatar view's middle pixel is red, that is until the uploaded picture
        // has been drawn.
        TestServer.waitFor(() -> TestServer.centerColor(main.findViewById(R.id.zd_normal_image)) == Color.RED);
        assertEquals("昵称:小明", ((TextView) main.findViewById(R.id.zd_mine_nickname)).getText().toString());
        assertEquals("王明", ((TextView) main.findViewById(R.id.zd_mine_realname)).getText().toString());
        assertEquals("9品", ((TextView) main.findViewById(R.id.zd_mine_level)).getText().toString());
        // Writes target/account_mine_tab.png.
        TestServer.screenshot(main, "account_mine_tab");
        ListView rows = (ListView) main.findViewById(R.id.zd_mine_listview);
        // Row 3 of the mine list opens settings.
        shadowOf(rows).performItemClick(3);
        assertEquals(ZDKnowledgeSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((View) main.findViewById(R.id.zd_mine_realname).getParent().getParent()).performClick();
        // Clicking the header row (two parents up from the real name) opens the profile screen for
        // a signed-in user.
        assertEquals(ZDKnowledgeUserInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesRowLeftBeforeTheFriendsAnswerOpensNothing() throws Exception {
        signUp("pw");
        // The controller is kept so the main screen can be destroyed mid-request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        Field field = SealUserInfoManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        // SealUserInfoManager runs its requests on this executor; its counts tell when every
        // request handed to it has finished.
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(SealUserInfoManager.getInstance());
        // The click and the destroy both happen while this test holds the lock on the stub server
        // object.
        synchronized (TestServer.get()) {
            // the friends answer comes only after the user has left the screen
            shadowOf((ListView) main.findViewById(R.id.zd_mine_listview)).performItemClick(2);
            controller.pause().stop().destroy();
        }
        // completedTaskCount equals taskCount once every queued request has run.
        TestServer.waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
        // Then the main looper delivers whatever answers were posted back.
        ShadowLooper.idleMainLooper();
        // Null: the answer arriving after the destroy starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuRowReusedFromARowWithoutPictureShowsItsPicture() {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        // Row 0 has an empty picture name and row 1 a real one.
        for (String image : new String[]{"", "message_icon"}) {
            Map<String, String> row = new HashMap<>();
            row.put("title", "消息");
            row.put("image", image);
            rows.add(row);
        }
        KnowledgeNormalListAdapter adapter = new KnowledgeNormalListAdapter(rows, RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Row 0's view is passed back as the view to reuse for row 1.
        View reused = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.zd_normal_image).getVisibility());
    }

    @Test
    public void settingsLogoutClearsTheUserAndTellsTheMainScreen() throws Exception {
        signUp("pw");
        final MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_mine).performClick();
        final ZDKnowledgeSettingActivity settings = Robolectric.setupActivity(ZDKnowledgeSettingActivity.class);
        // Row 3 of settings is logout, which asks for confirmation first.
        shadowOf((ListView) settings.findViewById(R.id.setting_list_view)).performItemClick(3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出登录吗", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("退出登录成功");
        // Logout leaves userid 0 and an empty RC token.
        assertEquals(0, App.getZDuserinfo().getUserid());
        assertEquals("", App.getZDuserinfo().getRctoken());
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView name = (TextView) main.findViewById(R.id.zd_mine_realname);
                // The view can be null before the mine tab has built its rows, hence the null
                // check.
                return name != null && "未登录，点击登录".equals(name.getText().toString());
            }
        });
        ((View) main.findViewById(R.id.zd_mine_realname).getParent().getParent()).performClick();
        // Signed out, the same header click opens the login screen instead of the profile.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileSexAndHiddenLevelReachTheServer() throws Exception {
        // Registers a second user, the fan, with the same eight digits after 138; registerResponse
        // signs it in, so its id is read before signUp replaces it.
        assertTrue(action.registerResponse("pw", "138" + mobile.substring(3)));
        String fan = App.getZDuserinfo().getUserid() + "";
        signUp("pw");
        // Makes the fan follow the signed-in user, so the fans row (item 7) should read "1".
        ZDHttp.post(ZDUseURL.HE_USER_FANSOMEBODY, "userid", App.getZDuserinfo().getUserid() + "", "fansuserid", fan);
        ZDKnowledgeUserInfoActivity info = Robolectric.setupActivity(ZDKnowledgeUserInfoActivity.class);
        final ListView rows = (ListView) info.findViewById(R.id.user_info_listview);
        // Waits until the fans count has loaded before editing.
        TestServer.waitFor(() -> "1".equals(((Map<?, ?>) rows.getAdapter().getItem(7)).get("value")));
        shadowOf(rows).performItemClick(3);
        // Row 3 is sex; choosing item 1 is later read back as sex 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForToast("修改成功");
        // the edit keeps the fans count (粉丝) that had loaded
        assertEquals("1", ((Map<?, ?>) rows.getAdapter().getItem(7)).get("value"));
        // scrolled to the bottom on a small screen, the rows that come in reuse the avatar row's view as text rows
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Only 300 px high, so few rows fit and the rows scrolled in reuse views.
        rows.layout(0, 0, 720, 300);
        for (int step = 0; step < 40; step++) {
            // 40 steps of 30 px scroll 1200 px, enough to reach the bottom.
            rows.scrollListBy(30);
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every visible row has the text row's title, so no avatar-row layout was left in
            // place.
            assertNotNull(rows.getChildAt(i).findViewById(R.id.info_title));
        }
        // Row 6 is the hidden level; pressing OK without changing the picker gives the level the
        // server then reports as 9.
        shadowOf(rows).performItemClick(6);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        final int userid = App.getZDuserinfo().getUserid();
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server, since the level is saved asynchronously.
                return action.getuserinfo(userid).getResult().getVirtuallevel() == 9;
            }
        });
        assertEquals(1, action.getuserinfo(userid).getResult().getSex());
        // signed in on another phone, this one's token is refused: the change is not reported as saved
        ZDHttp.post(ZDUseURL.USERLOGIN, "mobile", mobile, "password", "pw");
        // The token was replaced by the login just above, so this change must fail.
        shadowOf(rows).performItemClick(3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("修改失败");
    }

    @Test
    public void completesTheProfileAfterRegistering() throws Exception {
        signUp("pw");
        // 1: avatar picked from the system picker and uploaded to the Qiniu host, nickname.
        ZDKnowledgePrefectUserInfoOneActivity one = Robolectric.setupActivity(ZDKnowledgePrefectUserInfoOneActivity.class);
        one.findViewById(R.id.usericonimgbtn).performClick();
        Intent pick = shadowOf(one).getNextStartedActivityForResult().intent;
        // The avatar is picked with the system's ACTION_GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Seven bytes starting like a PNG header, so the upload can be checked by its size.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored avatar becomes the Qiniu test domain plus the uploaded key.
                return App.getZDuserinfo().getAvatar().startsWith(ZDUseURL.QINIUTESTDOMAIN);
            }
        });
        String key = App.getZDuserinfo().getAvatar().substring(ZDUseURL.QINIUTESTDOMAIN.length());
        // The stub server also serves the uploaded file at its key; 7 bytes read back means the
        // file went up unchanged.
        try (InputStream in = new URL(System.getProperty("zsdada.api") + "/" + key).openStream()) {
            int n = 0;
            while (in.read() >= 0) {
                n++;
            }
            assertEquals(7, n);
        }
        type(one, R.id.prefect_one_nickname_editview, "大大");
        one.findViewById(R.id.prefect_one_action_btn).performClick();
        // The next step of the profile flow is the second page.
        Intent next = waitForStarted(one);
        assertEquals(ZDKnowledgePrefectUserInfoTwoActivity.class.getName(), next.getComponent().getClassName());

        // 2: real name and a province from the plist.
        ZDKnowledgePrefectUserInfoTwoActivity two = Robolectric.buildActivity(ZDKnowledgePrefectUserInfoTwoActivity.class, next).setup().get();
        two.findViewById(R.id.prefect_two_area_select_btn).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the plist's provinces is 天津.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("天津", ((TextView) two.findViewById(R.id.prefect_two_area_view)).getText().toString());
        type(two, R.id.prefect_two_realname_editview, "张三");
        two.findViewById(R.id.prefect_two_action_btn).performClick();
        next = waitForStarted(two);

        // 3: one profession from the server's list, then the main screen.
        final ZDKnowledgePrefectUserInfoThreeActivity three = Robolectric.buildActivity(ZDKnowledgePrefectUserInfoThreeActivity.class, next).setup().get();
        final TagFlowLayout tags = (TagFlowLayout) three.findViewById(R.id.profession_select_flowlayout);
        // More than six tags means the server's profession list has arrived.
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tags.getChildCount() > 6;
            }
        });
        tags.getChildAt(0).performClick();
        tags.getChildAt(6).performClick();
        // Clicking tag 0 and then tag 6 leaves only tag 6 selected: the choice is single.
        assertTrue(!tags.getChildAt(0).isSelected() && tags.getChildAt(6).isSelected());
        three.findViewById(R.id.prefect_three_action_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(three).getComponent().getClassName());

        // Everything the three pages entered is read back from the server; tag 6 is 内容运营.
        UserReadResponse.ResultEntity user = action.getuserinfo(App.getZDuserinfo().getUserid()).getResult();
        assertEquals("大大", user.getNickname());
        assertEquals("张三", user.getRealname());
        assertEquals("天津", user.getCity());
        assertEquals("内容运营", user.getProfessionname());
        assertEquals(App.getZDuserinfo().getAvatar(), user.getAvatar());
    }

    private static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        TestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so a later call does not
                // see it again; an intent without a component is skipped and polling goes on.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null;
            }
        });
        return started[0];
    }
}

package com.brivatec.zsdada.server;

import android.content.Context;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.UserInfoModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.KnowledgeProfessionResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.KnowledgeShoppingResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.KnowledgeTopTenResponse;
import com.brivatec.zsdada.server.response.KnowledgeWindResponse;

/**
 * The screens' blocking server calls (BaseActivity.action), made from AsyncTask.doInBackground.
 * Each posts to one ZDUseURL endpoint through ZDHttp and throws HttpException when that fails.
 */
public class SealAction {

    private final Context context;

    public SealAction(Context context) {
        this.context = context;
    }

    // ---- account: login, registration, profile, settings ----

    /**
     * Logs in with mobile and password. On success the user's id, token, rctoken and whole
     * profile go into App.getZDuserinfo(), the password as the salted hash setPassWord keeps,
     * against which the change-password screen checks the old one. Returns the answer, or null
     * when it was refused.
     */
    public UserReadResponse loginResponse(String mobile, String password) throws HttpException {
        UserReadResponse response = ZDHttp.post(UserReadResponse.class, ZDUseURL.USERLOGIN,
                "mobile", mobile, "password", password);
        if (response == null || response.getStatus() != 1 || response.getResult() == null) {
            return null;
        }
        signedIn(response.getResult(), password);
        return response;
    }

    /** Registers the mobile with the password; the new user is then the signed-in one. */
    public boolean registerResponse(String password, String mobile) throws HttpException {
        UserReadResponse response = ZDHttp.post(UserReadResponse.class, ZDUseURL.USER_REGISTER,
                "mobile", mobile, "password", password);
        if (response == null || response.getStatus() != 1 || response.getResult() == null) {
            return false;
        }
        signedIn(response.getResult(), password);
        return true;
    }

    /** Sets a new password for the mobile (forgotten password, after the SMS code check). */
    public boolean resetPasswordResponse(String mobile, String password) throws HttpException {
        boolean ok = succeeded(ZDHttp.post(ServerTimeResponse.class, ZDUseURL.USER_RESETPWD,
                "mobile", mobile, "password", password));
        if (ok && mobile.equals(App.getZDuserinfo().getMobile())) {
            savePassword(password);
        }
        return ok;
    }

    public UserReadResponse getuserinfo(int userid) throws HttpException {
        return ZDHttp.post(UserReadResponse.class, ZDUseURL.USERREAD, "userid", userid + "");
    }

    /** True when the invite code exists and is still unused. */
    public boolean inviteCodeCheck(String code) throws HttpException {
        return succeeded(ZDHttp.post(ServerTimeResponse.class, ZDUseURL.INVITE_CODE_CHECK, "code", code));
    }

    /** Uses up the invite code for the user who registered with it. */
    public boolean inviteCodeInvalid(String code, String userid) throws HttpException {
        return succeeded(ZDHttp.post(ServerTimeResponse.class, ZDUseURL.HE_CHECK_CODE_INVALID,
                "code", code, "userid", userid));
    }

    /** Edits the signed-in user's profile; a null argument leaves that field as it is. */
    public boolean prefectUserInfoResponse(String nickname, String realname, String city, String birthplace,
                                           String professionid) throws HttpException {
        return editUser("nickname", nickname, "realname", realname, "city", city, "birthplace", birthplace,
                "professionid", professionid);
    }

    /** 0 男, 1 女. */
    public boolean prefectUserSex(String sex) throws HttpException {
        return editUser("sex", sex);
    }

    public boolean prefectUserSignTextResponse(String signature) throws HttpException {
        return editUser("signature", signature);
    }

    /** Shows others the chosen level (境界) in place of the real one; 0 shows the real one. */
    public boolean prefectUserVirtualLevel(String virtuallevel) throws HttpException {
        return editUser("virtuallevel", virtuallevel);
    }

    public boolean pwdChangeResponse(String userid, String oldpwd, String newpwd, String confirmpwd) throws HttpException {
        return succeeded(ZDHttp.post(ServerTimeResponse.class, ZDUseURL.PASSWORD_CHAGE, "userid", userid,
                "token", App.getZDuserinfo().getToken(), "oldpwd", oldpwd, "newpwd", newpwd, "confirmpwd", confirmpwd));
    }

    public KnowledgeProfessionResponse getProfessionListResponse() throws HttpException {
        return ZDHttp.post(KnowledgeProfessionResponse.class, ZDUseURL.PROFESSION_LIST);
    }

    /** For the calls whose answer is only a status. */
    private static boolean succeeded(ServerTimeResponse response) {
        return response != null && response.getStatus() == 1;
    }

    /** Posts the fields with the signed-in user's id and token; the edited profile is kept locally. */
    private boolean editUser(String... fields) throws HttpException {
        UserInfoModel user = App.getZDuserinfo();
        String[] all = new String[fields.length + 4];
        all[0] = "userid";
        all[1] = user.getUserid() + "";
        all[2] = "token";
        all[3] = user.getToken();
        System.arraycopy(fields, 0, all, 4, fields.length);
        UserReadResponse response = ZDHttp.post(UserReadResponse.class, ZDUseURL.HE_USER_INFOEDIT, all);
        if (response == null || response.getStatus() != 1 || response.getResult() == null) {
            return false;
        }
        saveProfile(response.getResult());
        return true;
    }

    private void signedIn(UserReadResponse.ResultEntity result, String password) {
        UserInfoModel user = App.getZDuserinfo();
        user.setToken(result.getToken());
        user.setRctoken(result.getRctoken());
        saveProfile(result);
        savePassword(password);
    }

    private void savePassword(String password) {
        App.getZDuserinfo().setPassWord(password);
    }

    /** Copies a profile read from the server into App.getZDuserinfo(). */
    private static void saveProfile(UserReadResponse.ResultEntity r) {
        UserInfoModel user = App.getZDuserinfo();
        user.setUserid(r.getUserid());
        user.setUsername(r.getUsername());
        user.setMobile(r.getMobile());
        user.setNickname(r.getNickname());
        user.setAvatar(r.getAvatar());
        user.setSignature(r.getSignature());
        user.setProfessionid(r.getProfessionid());
        user.setLevel(r.getLevel());
        user.setVirtuallevel(r.getVirtuallevel());
        user.setKnowledge(r.getKnowledge());
        user.setLockknowledge(r.getLockknowledge());
        user.setVirtualknowledge(r.getVirtualknowledge());
        user.setGold(r.getGold());
        user.setLockgold(r.getLockgold());
        user.setBirthplace(r.getBirthplace());
        user.setCity(r.getCity());
        user.setRealname(r.getRealname());
        user.setShowrealname(r.getShowrealname());
        user.setSex(r.getSex());
        user.setBirthday(r.getBirthday());
        user.setEmail(r.getEmail());
        user.setQq(r.getQq());
        user.setIdcard(r.getIdcard());
        user.setScore(r.getScore());
        user.setPos_province(r.getPos_province());
        user.setPos_city(r.getPos_city());
        user.setPos_district(r.getPos_district());
        user.setPos_community(r.getPos_community());
        user.setAddress(r.getAddress());
        user.setReg_ip(r.getReg_ip());
        user.setReg_time(r.getReg_time());
        user.setUpdate_time(r.getUpdate_time());
        user.setStatus(r.getStatus());
        user.setProfessionname(r.getProfessionname());
        user.setProfessionicon(r.getProfessionicon());
    }

    // ---- masters: master list, ranking, challenge ----

    /** The ranking of the profession (MASTERRANKLIST). */
    public KnowledgeMasterResponse getMasterRankResponse(String professionid) throws HttpException {
        return ZDHttp.post(KnowledgeMasterResponse.class, ZDUseURL.MASTERRANKLIST, "professionid", professionid);
    }

    // ---- wind: answered questions, comments, top ten ----

    public KnowledgeWindResponse getWindListResponse(String professionid) throws HttpException {
        return ZDHttp.post(KnowledgeWindResponse.class, ZDUseURL.WIND_LIST, "professionid", professionid);
    }

    public KnowledgeTopTenResponse getTopTenListResponse(String professionid, String userid) throws HttpException {
        return ZDHttp.post(KnowledgeTopTenResponse.class, ZDUseURL.TOP_TEN_LIST, "professionid", professionid, "userid", userid);
    }

    // ---- shop: goods, orders, assets, pay ----

    public KnowledgeShoppingResponse getShoppingListResponse() throws HttpException {
        return ZDHttp.post(KnowledgeShoppingResponse.class, ZDUseURL.SHOPPING_LIST);
    }
}

/*
 * Keeps one copy of the signed-in user's profile, tokens, delivery address and game settings for
 * the whole process, mirrored in the private preferences file "userinfoconfig". getInstance builds
 * that copy on its first call, opens the file and its editor, then loads every saved field through
 * initdata, so later reads come from memory. Each saving setter updates its field and commits that
 * one key at once, and most string setters turn null or empty into "" in memory. The opponent,
 * current match and own status fields are never written to or read from the file. A password is
 * kept only as a salted PBKDF2 hash, which isPassWord checks.
 */
package com.brivatec.zsdada;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 *
 * 用户信息类，用以管理用户信息。
 * share pref to save data
 */
public class UserInfoModel {

    /**
     * The single instance, held in a static field and built on the first getInstance call.
     */
    private static UserInfoModel instance;
    /**
     * Handle on "userinfoconfig" and the one editor that every saving setter reuses. Both stay
     * null until initSharedPreferences runs, so no setter may run before it.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Kept only to open the preferences file in initSharedPreferences and initdata.
     */
    private Context context;

    public static UserInfoModel getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance. The order
        // matters: the editor exists before initdata runs, and both finish before the instance is
        // returned, so a caller never gets an object whose setters lack an editor.
        if (instance == null) {
            instance = new UserInfoModel(context);
            instance.initSharedPreferences();
            instance.initdata();
        }
        return instance;
    }

    private UserInfoModel(Context context) {
        this.context = context;
    }

    /**
     * 用户账号
     */
    private String mobile;
    /**
     * 一般是Userid，根据这个值来找人
     */
    private int userid;
    /**
     * 登录密码: only its salted hash, "salt:hash" in Base64, never the password itself.
     */
    private String passWord;
    private String username;
    /**
     * Match state: currentFightuserid, currentFid and selfcurrentstatus are set and read in memory
     * only, so they are 0 again in each new process.
     */
    private int currentFightuserid;
    private int currentFid;
    private int selfcurrentstatus;
    /**
     * Opponent details, also in memory only. They stay null until their setter runs, and those
     * setters turn null or empty into "".
     */
    private String otherName;
    private String otherNick;
    private String otherProfessionid;
    private String otherID;
    private String otherStatus;
    private String otherImageUrl;
    /**
     * Delivery address fields, saved under all-lowercase keys such as "addressusername". initdata
     * reads the same keys back, with "" as the default.
     */
    private String addressuserName;
    private String addressuserPhone;
    private String addressaddressName;
    private String addressareaName;


    private String nickname;
    private String avatar;
    private String signature;
    private int professionid;
    private int level;
    private int virtuallevel;
    private String knowledge;
    private String lockknowledge;
    private String virtualknowledge;
    private String gold;
    private String lockgold;
    private String birthplace;
    private String city;
    private String realname;
    private int showrealname;
    private int sex;
    private String birthday;
    private String email;
    private String qq;
    private String idcard;
    private String score;
    private int pos_province;
    private int pos_city;
    private int pos_district;
    private int pos_community;
    private String address;
    /**
     * Saved and loaded like the other profile strings under "salt". The password hash carries its
     * own salt and never reads this field.
     */
    private String salt;
    /**
     * The only long field. It is written with putLong and read with getLong, and the two must keep
     * the same type, because getLong throws ClassCastException on a value saved as an int.
     */
    private long reg_ip;
    private int reg_time;
    private int update_time;
    private int status;
    /**
     * 通信钥匙
     */
    private String token;
    /**
     * 融云钥匙
     */
    private String rctoken;
    /**
     * 职业名称
     */
    private String professionname;
    /**
     * 职业的图标
     */
    private String professionicon;
    //常量
    /**
     * 每场挑战的话题数量
     */
    private String topicnumsperchallenge;
    /**
     *初始知识值
     */
    private String initialknowledge;
    /**
     *初始金币数量
     */
    private String initialgold;
    /**
     *答题时间(秒)
     */
    private String timepertopic;
    /**
     *是否启用邀请注册
     */
    private String inviteregister;
    /**
     *判题时间(秒)
     */
    private String timepertopicjudge;


    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        // Like every saving setter, this updates the field first and then commits the single key.
        // commit writes to disk before it returns, and its boolean result is not checked here.
        this.userid = userid;
        editor.putInt("userid", userid);
        editor.commit();
    }

    /** The stored salted hash of the password, "" when none was set; see setPassWord. */
    public String getPassWord() {
        return passWord;
    }

    /**
     * Keeps a salted PBKDF2 hash of the password, in the field and in the file, so the file never
     * holds the password in plain text. isPassWord checks a typed password against it.
     */
    public void setPassWord(String passWord) {
        // A null salt asks hashPassWord for fresh random bytes, so setting the same password twice
        // stores two different strings. Only isPassWord can tell whether a typed password matches.
        this.passWord = hashPassWord(passWord, null);
        editor.putString("passWord", this.passWord);
        editor.commit();
    }

    /** True when the typed password is the one last set (login, registration or change). */
    public boolean isPassWord(String typed) {
        // The Base64 salt is the text before the first ':' of the stored string. The typed text is
        // hashed with that same salt and the two "salt:hash" strings are compared, so the same
        // salt and the same password give an identical string. The length check returns false
        // while no password was ever stored, since initdata then loads "".
        return passWord.length() > 0 && passWord.equals(hashPassWord(typed, passWord.substring(0, passWord.indexOf(':'))));
    }

    /** "salt:hash" for the password; a null salt means a new random one. */
    private static String hashPassWord(String passWord, String salt) {
        // Starts as 16 zero bytes. A null salt fills it from SecureRandom; otherwise it is
        // replaced by the decoded stored salt, whose own length then sets the salt length.
        byte[] saltBytes = new byte[16];
        if (salt == null) {
            new SecureRandom().nextBytes(saltBytes);
        } else {
            saltBytes = Base64.decode(salt, Base64.NO_WRAP);
        }
        try {
            // PBKDF2 with HMAC-SHA1, 10000 rounds and a 256-bit key gives 32 hash bytes.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passWord.toCharArray(), saltBytes, 10000, 256)).getEncoded();
            // Base64 without line breaks turns 16 salt bytes into 24 characters and 32 hash bytes
            // into 44, so a new result has 24 + 1 + 44 = 69 characters. Base64 letters never
            // include ':', so the first ':' always splits the salt from the hash.
            return Base64.encodeToString(saltBytes, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a bad key spec comes out as an unchecked
            // IllegalStateException, so setPassWord and isPassWord need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // Null or empty becomes "" in memory, while the raw argument goes to the file. putString
        // with null removes the key, so initdata still reads "" back and the field and file agree.
        // Every string setter down to setTimepertopicjudge follows this pattern.
        if (TextUtils.isEmpty(username)) {
            this.username = "";
        } else {
            this.username = username;
        }
        editor.putString("username", username);
        editor.commit();
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // An empty or null mobile clears the saved key rather than storing an empty value.
        if (TextUtils.isEmpty(mobile)) {
            this.mobile = "";
        } else {
            this.mobile = mobile;
        }
        editor.putString("mobile", mobile);
        editor.commit();
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            this.nickname = "";
        } else {
            this.nickname = nickname;
        }
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            this.avatar = "";
        } else {
            this.avatar = avatar;
        }
        editor.putString("avatar", avatar);
        editor.commit();
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        if (TextUtils.isEmpty(signature)) {
            this.signature = "";
        } else {
            this.signature = signature;
        }
        editor.putString("signature", signature);
        editor.commit();
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        // Int setters have no empty case: any value, including -1, is saved as given.
        this.professionid = professionid;
        editor.putInt("professionid", professionid);
        editor.commit();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        editor.putInt("level", level);
        editor.commit();
    }

    public int getVirtuallevel() {
        return virtuallevel;
    }

    public void setVirtuallevel(int virtuallevel) {
        this.virtuallevel = virtuallevel;
        editor.putInt("virtuallevel", virtuallevel);
        editor.commit();
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        // Knowledge is kept as text, not as a number, so any arithmetic on it must parse it first.
        // The same holds for lockknowledge, virtualknowledge, gold, lockgold and score.
        if (TextUtils.isEmpty(knowledge)) {
            this.knowledge = "";
        } else {
            this.knowledge = knowledge;
        }
        editor.putString("knowledge", knowledge);
        editor.commit();
    }

    public String getLockknowledge() {
        return lockknowledge;
    }

    public void setLockknowledge(String lockknowledge) {
        if (TextUtils.isEmpty(lockknowledge)) {
            this.lockknowledge = "";
        } else {
            this.lockknowledge = lockknowledge;
        }
        editor.putString("lockknowledge", lockknowledge);
        editor.commit();
    }

    public String getVirtualknowledge() {
        return virtualknowledge;
    }

    public void setVirtualknowledge(String virtualknowledge) {
        if (TextUtils.isEmpty(virtualknowledge)) {
            this.virtualknowledge = "";
        } else {
            this.virtualknowledge = virtualknowledge;
        }
        editor.putString("virtualknowledge", virtualknowledge);
        editor.commit();
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        // Gold is held as a string exactly as passed in; no range or format is checked here.
        if (TextUtils.isEmpty(gold)) {
            this.gold = "";
        } else {
            this.gold = gold;
        }
        editor.putString("gold", gold);
        editor.commit();
    }

    public String getLockgold() {
        return lockgold;
    }

    public void setLockgold(String lockgold) {
        if (TextUtils.isEmpty(lockgold)) {
            this.lockgold = "";
        } else {
            this.lockgold = lockgold;
        }
        editor.putString("lockgold", lockgold);
        editor.commit();
    }

    public String getBirthplace() {
        return birthplace;
    }

    public void setBirthplace(String birthplace) {
        if (TextUtils.isEmpty(birthplace)) {
            this.birthplace = "";
        } else {
            this.birthplace = birthplace;
        }
        editor.putString("birthplace", birthplace);
        editor.commit();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        if (TextUtils.isEmpty(city)) {
            this.city = "";
        } else {
            this.city = city;
        }
        editor.putString("city", city);
        editor.commit();
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        if (TextUtils.isEmpty(realname)) {
            this.realname = "";
        } else {
            this.realname = realname;
        }
        editor.putString("realname", realname);
        editor.commit();
    }

    public int getShowrealname() {
        return showrealname;
    }

    public void setShowrealname(int showrealname) {
        this.showrealname = showrealname;
        editor.putInt("showrealname", showrealname);
        editor.commit();
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        // Saved as a plain int. A value that was never saved loads as -1 in initdata.
        this.sex = sex;
        editor.putInt("sex", sex);
        editor.commit();
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            this.birthday = "";
        } else {
            this.birthday = birthday;
        }
        editor.putString("birthday", birthday);
        editor.commit();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            this.email = "";
        } else {
            this.email = email;
        }
        editor.putString("email", email);
        editor.commit();
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        if (TextUtils.isEmpty(qq)) {
            this.qq = "";
        } else {
            this.qq = qq;
        }
        editor.putString("qq", qq);
        editor.commit();
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            this.idcard = "";
        } else {
            this.idcard = idcard;
        }
        editor.putString("idcard", idcard);
        editor.commit();
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        // Score is text like knowledge and gold, and it is replaced whole on each call.
        if (TextUtils.isEmpty(score)) {
            this.score = "";
        } else {
            this.score = score;
        }
        editor.putString("score", score);
        editor.commit();
    }

    public int getPos_province() {
        return pos_province;
    }

    public void setPos_province(int pos_province) {
        this.pos_province = pos_province;
        editor.putInt("pos_province", pos_province);
        editor.commit();
    }

    public int getPos_city() {
        return pos_city;
    }

    public void setPos_city(int pos_city) {
        this.pos_city = pos_city;
        editor.putInt("pos_city", pos_city);
        editor.commit();
    }

    public int getPos_district() {
        return pos_district;
    }

    public void setPos_district(int pos_district) {
        this.pos_district = pos_district;
        editor.putInt("pos_district", pos_district);
        editor.commit();
    }

    public int getPos_community() {
        return pos_community;
    }

    public void setPos_community(int pos_community) {
        this.pos_community = pos_community;
        editor.putInt("pos_community", pos_community);
        editor.commit();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            this.address = "";
        } else {
            this.address = address;
        }
        editor.putString("address", address);
        editor.commit();
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        if (TextUtils.isEmpty(salt)) {
            this.salt = "";
        } else {
            this.salt = salt;
        }
        editor.putString("salt", salt);
        editor.commit();
    }

    public long getReg_ip() {
        return reg_ip;
    }

    public void setReg_ip(long reg_ip) {
        this.reg_ip = reg_ip;
        editor.putLong("reg_ip", reg_ip);
        editor.commit();
    }

    public int getReg_time() {
        return reg_time;
    }

    public void setReg_time(int reg_time) {
        this.reg_time = reg_time;
        editor.putInt("reg_time", reg_time);
        editor.commit();
    }

    public int getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(int update_time) {
        this.update_time = update_time;
        editor.putInt("update_time", update_time);
        editor.commit();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        editor.putInt("status", status);
        editor.commit();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // The token replaces the stored one at once. A null or empty argument clears it to "" in
        // memory and removes the key from the file.
        if (TextUtils.isEmpty(token)) {
            this.token = "";
        } else {
            this.token = token;
        }
        editor.putString("token", token);
        editor.commit();
    }

    public String getRctoken() {
        return rctoken;
    }

    public void setRctoken(String rctoken) {
        // Handled the same way as token, under its own key "rctoken".
        if (TextUtils.isEmpty(rctoken)) {
            this.rctoken = "";
        } else {
            this.rctoken = rctoken;
        }
        editor.putString("rctoken", rctoken);
        editor.commit();
    }

    public String getProfessionname() {
        return professionname;
    }

    public void setProfessionname(String professionname) {
        if (TextUtils.isEmpty(professionname)) {
            this.professionname = "";
        } else {
            this.professionname = professionname;
        }
        editor.putString("professionname", professionname);
        editor.commit();
    }

    public String getProfessionicon() {
        return professionicon;
    }

    public void setProfessionicon(String professionicon) {
        if (TextUtils.isEmpty(professionicon)) {
            this.professionicon = "";
        } else {
            this.professionicon = professionicon;
        }
        editor.putString("professionicon", professionicon);
        editor.commit();
    }

    public int getCurrentFightuserid() {
        return currentFightuserid;
    }

    public void setCurrentFightuserid(int currentFightuserid) {
        // Unlike the profile setters, there is no editor call, so the value is lost when the
        // process ends.
        this.currentFightuserid = currentFightuserid;
    }

    public int getCurrentFid() {
        return currentFid;
    }

    public void setCurrentFid(int currentFid) {
        this.currentFid = currentFid;
    }

    public String getTopicnumsperchallenge() {
        return topicnumsperchallenge;
    }

    public void setTopicnumsperchallenge(String topicnumsperchallenge) {
        // A saved string replaces the built-in fallback "2" that initdata uses while the key is
        // absent. Clearing it with null removes the key: this process then holds "", but the next
        // process loads "2" again.
        if (TextUtils.isEmpty(topicnumsperchallenge)) {
            this.topicnumsperchallenge = "";
        } else {
            this.topicnumsperchallenge = topicnumsperchallenge;
        }
        editor.putString("topicnumsperchallenge", topicnumsperchallenge);
        editor.commit();
    }

    public String getInitialknowledge() {
        return initialknowledge;
    }

    public void setInitialknowledge(String initialknowledge) {
        if (TextUtils.isEmpty(initialknowledge)) {
            this.initialknowledge = "";
        } else {
            this.initialknowledge = initialknowledge;
        }
        editor.putString("initialknowledge", initialknowledge);
        editor.commit();
    }

    public String getInitialgold() {
        return initialgold;
    }

    public void setInitialgold(String initialgold) {
        if (TextUtils.isEmpty(initialgold)) {
            this.initialgold = "";
        } else {
            this.initialgold = initialgold;
        }
        editor.putString("initialgold", initialgold);
        editor.commit();
    }

    public String getTimepertopic() {
        return timepertopic;
    }

    public void setTimepertopic(String timepertopic) {
        if (TextUtils.isEmpty(timepertopic)) {
            this.timepertopic = "";
        } else {
            this.timepertopic = timepertopic;
        }
        editor.putString("timepertopic", timepertopic);
        editor.commit();
    }

    public String getInviteregister() {
        return inviteregister;
    }

    public void setInviteregister(String inviteregister) {
        // Kept as text, so a check on it compares strings such as the default "true" rather than
        // reading a boolean.
        if (TextUtils.isEmpty(inviteregister)) {
            this.inviteregister = "";
        } else {
            this.inviteregister = inviteregister;
        }
        editor.putString("inviteregister", inviteregister);
        editor.commit();
    }

    public String getTimepertopicjudge() {
        return timepertopicjudge;
    }

    public void setTimepertopicjudge(String timepertopicjudge) {
        if (TextUtils.isEmpty(timepertopicjudge)) {
            this.timepertopicjudge = "";
        } else {
            this.timepertopicjudge = timepertopicjudge;
        }
        editor.putString("timepertopicjudge", timepertopicjudge);
        editor.commit();
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        // Memory only, like all the opponent setters: no key is written and initdata never
        // restores it.
        if (TextUtils.isEmpty(otherName)) {
            this.otherName = "";
        } else {
            this.otherName = otherName;
        }
    }

    public String getOtherNick() {
        return otherNick;
    }

    public void setOtherNick(String otherNick) {
        if (TextUtils.isEmpty(otherNick)) {
            this.otherNick = "";
        } else {
            this.otherNick = otherNick;
        }
    }

    public String getOtherImageUrl() {
        return otherImageUrl;
    }

    public void setOtherImageUrl(String otherImageUrl) {
        if (TextUtils.isEmpty(otherImageUrl)) {
            this.otherImageUrl = "";
        } else {
            this.otherImageUrl = otherImageUrl;
        }
    }

    public String getOtherID() {
        return otherID;
    }

    public void setOtherID(String otherID) {
        if (TextUtils.isEmpty(otherID)) {
            this.otherID = "";
        } else {
            this.otherID = otherID;
        }
    }

    public String getOtherProfessionid() {
        return otherProfessionid;
    }

    public void setOtherProfessionid(String otherProfessionid) {
        if (TextUtils.isEmpty(otherProfessionid)) {
            this.otherProfessionid = "";
        } else {
            this.otherProfessionid = otherProfessionid;
        }
    }

    public String getOtherStatus() {
        return otherStatus;
    }

    public void setOtherStatus(String otherStatus) {
        if (TextUtils.isEmpty(otherStatus)) {
            this.otherStatus = "";
        } else {
            this.otherStatus = otherStatus;
        }
    }

    public int getSelfcurrentstatus() {
        return selfcurrentstatus;
    }

    public void setSelfcurrentstatus(int selfcurrentstatus) {
        // Not saved, so it starts at 0 in each process.
        this.selfcurrentstatus = selfcurrentstatus;
    }

    public String getAddressuserName() {
        return addressuserName;
    }

    public void setAddressuserName(String addressuserName) {
        // Unlike most string setters, there is no null-to-"" step, so the field can hold null
        // after this call. The key is removed from the file and reloads as "".
        this.addressuserName = addressuserName;
        editor.putString("addressusername", addressuserName);
        editor.commit();
    }

    public String getAddressuserPhone() {
        return addressuserPhone;
    }

    public void setAddressuserPhone(String addressuserPhone) {
        this.addressuserPhone = addressuserPhone;
        editor.putString("addressuserphone", addressuserPhone);
        editor.commit();
    }

    public String getAddressaddressName() {
        return addressaddressName;
    }

    public void setAddressaddressName(String addressaddressName) {
        this.addressaddressName = addressaddressName;
        editor.putString("addressaddressname", addressaddressName);
        editor.commit();
    }

    public String getAddressareaName() {
        return addressareaName;
    }

    public void setAddressareaName(String addressareaName) {
        this.addressareaName = addressareaName;
        editor.putString("addressareaname", addressareaName);
        editor.commit();
    }

    private void initdata() {
        //User
        SharedPreferences sp = context.getSharedPreferences("userinfoconfig", Context.MODE_PRIVATE);
        // -1 is the fallback for every int and for the long, and "" for most strings, so -1 or ""
        // here means the key was never saved, or a string key was removed by a null or empty
        // setter call.
        userid = sp.getInt("userid", -1);
        username = sp.getString("username", "");
        mobile = sp.getString("mobile", "");
        // Loads the stored "salt:hash" string, not a password; isPassWord depends on it.
        passWord = sp.getString("passWord", "");
        nickname = sp.getString("nickname", "");
        avatar = sp.getString("avatar", "");
        signature = sp.getString("signature", "");
        professionid = sp.getInt("professionid", -1);
        level = sp.getInt("level", -1);
        virtuallevel = sp.getInt("virtuallevel", -1);
        knowledge = sp.getString("knowledge", "");
        lockknowledge = sp.getString("lockknowledge", "");
        virtualknowledge = sp.getString("virtualknowledge", "");
        gold = sp.getString("gold", "");
        lockgold = sp.getString("lockgold", "");
        birthplace = sp.getString("birthplace", "");
        city = sp.getString("city", "");
        realname = sp.getString("realname", "");
        showrealname = sp.getInt("showrealname", -1);
        sex = sp.getInt("sex", -1);
        birthday = sp.getString("birthday", "");
        email = sp.getString("email", "");
        qq = sp.getString("qq", "");
        idcard = sp.getString("idcard", "");
        score = sp.getString("score", "");
        pos_province = sp.getInt("pos_province", -1);
        pos_city = sp.getInt("pos_city", -1);
        pos_district = sp.getInt("pos_district", -1);
        pos_community = sp.getInt("pos_community", -1);
        address = sp.getString("address", "");
        salt = sp.getString("salt", "");
        reg_ip = sp.getLong("reg_ip", -1L);
        reg_time = sp.getInt("reg_time", -1);
        update_time = sp.getInt("update_time", -1);
        status = sp.getInt("status", -1);
        token = sp.getString("token", "");
        rctoken = sp.getString("rctoken", "");
        professionname = sp.getString("professionname", "");
        professionicon = sp.getString("professionicon", "");
        //address
        addressuserName = sp.getString("addressusername", "");
        addressuserPhone = sp.getString("addressuserphone", "");
        addressaddressName = sp.getString("addressaddressname", "");
        addressareaName = sp.getString("addressareaname", "");
        //常量
        topicnumsperchallenge = sp.getString("topicnumsperchallenge", "2");
        initialknowledge = sp.getString("initialknowledge", "2");
        initialgold = sp.getString("initialgold", "30");
        timepertopic = sp.getString("timepertopic", "10");
        inviteregister = sp.getString("inviteregister", "true");
        timepertopicjudge = sp.getString("timepertopicjudge", "2");
    }

    private void initSharedPreferences() {
        // Creates the one editor that every saving setter reuses. MODE_PRIVATE limits the file to
        // this app.
        sp = context.getSharedPreferences("userinfoconfig", Context.MODE_PRIVATE);
        editor = sp.edit();
    }


}

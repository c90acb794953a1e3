package com.brivatec.zsdada;

import android.os.Handler;
import android.os.Looper;

import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.FightIndexResponse;
import com.brivatec.zsdada.server.response.FightTopicsResponse;
import com.brivatec.zsdada.server.response.FightgambleResponse;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.OnlookerAddResponse;
import com.brivatec.zsdada.server.response.QiNiuUploadTokenResponse;
import com.brivatec.zsdada.server.response.ServerTimeResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.WindCommentAddResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.response.AddTopicResponse;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.UpdateFightResultResponse;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.KnowledgeTopTenResponse;
import com.brivatec.zsdada.server.response.TopicCommentResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The screens' server calls run off the UI thread: each posts to one ZDUseURL endpoint through
 * ZDHttp, and its ResultCallback is called on the UI thread with the parsed answer, or with the
 * error when the call fails.
 */
public class SealUserInfoManager {

    private static SealUserInfoManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized SealUserInfoManager getInstance() {
        if (instance == null) {
            instance = new SealUserInfoManager();
        }
        return instance;
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(String errString);
    }

    private interface Call<T> {
        T call() throws HttpException;
    }

    private <T> void run(final Call<T> call, final ResultCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = call.call();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final HttpException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private <T> void post(final Class<T> cls, ResultCallback<T> callback, final String url, final String... fields) {
        run(new Call<T>() {
            @Override
            public T call() throws HttpException {
                return ZDHttp.post(cls, url, fields);
            }
        }, callback);
    }

    // ---- account: login, registration, profile, settings ----

    /**
     * Called once the signed-in user is known. The app keeps no local database of its own (the
     * profile lives in UserInfoModel, friends and fans are read from the server), so there is
     * nothing to open.
     */
    public void openDB() {
    }

    /** Reads one user's profile (USERREAD). */
    public void UpdateUserInfo(int userid, ResultCallback<UserReadResponse> callback) {
        post(UserReadResponse.class, callback, ZDUseURL.USERREAD, "userid", userid + "");
    }

    /** Grants a new user the initial knowledge and gold; the server grants them once per user. */
    public void EditUserInitialKandG(String knowledge, String gold, String userid, String token,
                                     ResultCallback<UserReadResponse> callback) {
        post(UserReadResponse.class, callback, ZDUseURL.HE_USER_INFOEDIT, "userid", userid, "token", token,
                "knowledge", knowledge, "gold", gold);
    }

    public void EditUserAvatar(String avatar, String userid, String token, ResultCallback<UserReadResponse> callback) {
        post(UserReadResponse.class, callback, ZDUseURL.HE_USER_INFOEDIT, "userid", userid, "token", token,
                "avatar", avatar);
    }

    public void GetQiNiuUploadToken(ResultCallback<QiNiuUploadTokenResponse> callback) {
        post(QiNiuUploadTokenResponse.class, callback, ZDUseURL.QINIUTOKEN,
                "userid", App.getZDuserinfo().getUserid() + "", "token", App.getZDuserinfo().getToken());
    }

    /** Ends the signed-in user's session on the server; the caller clears the local user. */
    public void logout(ResultCallback<ServerTimeResponse> callback) {
        post(ServerTimeResponse.class, callback, ZDUseURL.JH_USER_LOGOUT,
                "userid", App.getZDuserinfo().getUserid() + "", "token", App.getZDuserinfo().getToken());
    }

    /**
     * The Qiniu configuration uploads are made with: when "zsdada.api" is set, the form upload
     * goes to that server (plain http), otherwise the SDK finds the bucket's zone itself.
     */
    public static Configuration qiniuConfiguration() {
        String api = System.getProperty("zsdada.api");
        if (api == null || api.isEmpty()) {
            return new Configuration.Builder().build();
        }
        return new Configuration.Builder().zone(new FixedZone(new String[]{api.replaceFirst("^https?://", "")}))
                .useHttps(false).build();
    }

    // ---- messaging: friends, fans, conversations ----

    /** The user's friends (those who follow each other with the user). */
    public void getUserFriendsData(String userid, ResultCallback<KnowledgeUserFriendsResponse> callback) {
        post(KnowledgeUserFriendsResponse.class, callback, ZDUseURL.JH_USER_FRIENDSLIST, "userid", userid);
    }

    /** The user's fans (those who follow the user). */
    public void getUserFansData(String userid, ResultCallback<KnowledgeUserFriendsResponse> callback) {
        post(KnowledgeUserFriendsResponse.class, callback, ZDUseURL.JH_USER_FANSLIST, "userid", userid);
    }

    /** fansuserid follows userid (关注). */
    public void FanUser(int fansuserid, int userid, ResultCallback<WindCommentAddResponse> callback) {
        post(WindCommentAddResponse.class, callback, ZDUseURL.HE_USER_FANSOMEBODY,
                "userid", "" + userid, "fansuserid", "" + fansuserid);
    }

    // ---- masters: master list, ranking, challenge ----

    /** The masters of the profession (MASTERLIST). */
    public void GetMasterList(String professionid, ResultCallback<KnowledgeMasterResponse> callback) {
        post(KnowledgeMasterResponse.class, callback, ZDUseURL.MASTERLIST, "professionid", professionid);
    }

    /** Creates the fight of an accepted challenge (FIGHTCREATE): status 1 with the fight, 2/3 when the challenger/the one challenged lacks knowledge or gold. */
    public void CreateFight(String challengerid, String againstid, String professionid, ResultCallback<FightIndexResponse> callback) {
        post(FightIndexResponse.class, callback, ZDUseURL.FIGHTCREATE, "challengeruserid", challengerid,
                "againstuserid", againstid, "professionid", professionid);
    }

    // ---- fight: questions, answers, judgements, results ----

    /** A new question of the current fight (api/topic/add); the answer carries its tid. */
    public void AddTopicToServer(ZDFightQuestionBodyModel model, ResultCallback<AddTopicResponse> callback) {
        post(AddTopicResponse.class, callback, ZDUseURL.TOPICADD, "fightid", "" + App.getZDuserinfo().getCurrentFid(),
                "topicuserid", "" + model.getTopicuserid(), "answeruserid", "" + model.getAnsweruserid(),
                "professionid", "" + model.getProfessionid(), "topic", model.getTopic(), "topicpicture", model.getTopicpicture(),
                "result", model.getResult(), "resultpicture", model.getResultpicture());
    }

    /** The answer to the question tid (api/topic/edit). */
    public void AddAnswerToServer(ZDFightQuestionBodyModel model, ResultCallback<EditTopicResponse> callback) {
        post(EditTopicResponse.class, callback, ZDUseURL.TOPICEDIT, "tid", "" + model.getTid(),
                "answer", model.getAnswer(), "answerpicture", model.getAnswerpicture());
    }

    /** One side's judgement of a question: 1010/1020/1030 the asker's, 2010/2020/2030 the answerer's. */
    public void UpdateJudgement(String tid, String type, ResultCallback<EditTopicResponse> callback) {
        post(EditTopicResponse.class, callback, ZDUseURL.JH_DISPUTETOPIC_TOPICJUDGE, "tid", tid, "type", type);
    }

    /** Both judgements of a question and whom it was confirmed for (0 = disputed). */
    public void UpdateFirstJudgement(String tid, String topicjudge, String answererjudge, String confirm, ResultCallback<EditTopicResponse> callback) {
        post(EditTopicResponse.class, callback, ZDUseURL.TOPICEDIT, "tid", tid, "topicjudge", topicjudge,
                "answererjudge", answererjudge, "confirm", confirm);
    }

    /** Ends the fight: status 30 won by winneruserid, 40 draw, 20 disputed (api/fight/edit). */
    public void UpdateFightResult(String fid, String status, String winneruserid, ResultCallback<UpdateFightResultResponse> callback) {
        post(UpdateFightResultResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", fid, "status", status,
                "winneruserid", winneruserid);
    }

    /** Reads the fight as stored (status 10 = still open). */
    public void QueryFightResult(String fid, String type, ResultCallback<UpdateFightResultResponse> callback) {
        post(UpdateFightResultResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_FIGHT_EDIT_URL, "fid", fid, "type", type);
    }

    /** Freezes 100 gold of uid for a disputed fight. */
    public void AssetDisputeLockResult(String fid, String uid, String gold, ResultCallback<ServerTimeResponse> callback) {
        post(ServerTimeResponse.class, callback, ZDUseURL.JH_ASSET_DISPUTELOCK, "fid", fid, "uid", uid, "gold", gold);
    }

    /** Freezes knowledge (units of 10 gold) and gold of uid for a disputed fight. */
    public void AssetDisputeLockResult(String fid, String uid, String knowledge, String gold, ResultCallback<ServerTimeResponse> callback) {
        post(ServerTimeResponse.class, callback, ZDUseURL.JH_ASSET_DISPUTELOCK, "fid", fid, "uid", uid, "knowledge", knowledge, "gold", gold);
    }

    /** The top ten of a profession, who are told of a disputed fight. */
    public void GetTopTenInfo(String professionid, ResultCallback<KnowledgeMasterResponse> callback) {
        post(KnowledgeMasterResponse.class, callback, ZDUseURL.MASTERRANKLIST, "professionid", professionid);
    }

    /** Deletes an uploaded picture by its storage key. */
    public void deleteQiniuImage(String key, ResultCallback<ServerTimeResponse> callback) {
        post(ServerTimeResponse.class, callback, ZDUseURL.JH_GETSERVER_DELIMAGE, "key", key);
    }

    // ---- visit: fight list, onlookers, comments, bets ----

    /** The running fights of a profession (api/fight/index), newest first, at most num of them. */
    public void getFightIndex(final String professionid, final String num, ResultCallback<List<FightIndexResponse.FightIndexResultEntity>> callback) {
        run(new Call<List<FightIndexResponse.FightIndexResultEntity>>() {
            @Override
            public List<FightIndexResponse.FightIndexResultEntity> call() throws HttpException {
                return ZDHttp.post(FightIndexResponse.class, ZDUseURL.FIGHTINDEX, "professionid", professionid, "num", num).getResult();
            }
        }, callback);
    }

    public void OnlookerAddResult(String fid, String userid, ResultCallback<OnlookerAddResponse> callback) {
        post(OnlookerAddResponse.class, callback, ZDUseURL.JH_CHANLLENGE_ONLOOKERADD, "fid", fid, "userid", userid);
    }

    public void getFightTopics(String fid, ResultCallback<FightTopicsResponse> callback) {
        post(FightTopicsResponse.class, callback, ZDUseURL.JH_CHANLLENGE_TOPIC_FIGHT, "fid", fid);
    }

    public void usergambleResult(String fid, String userid, String stakeuserid, String knowledge, String gold, ResultCallback<FightgambleResponse> callback) {
        post(FightgambleResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_YAZHU_URL, "fid", fid, "userid", userid,
                "stakeuserid", stakeuserid, "knowledge", knowledge, "gold", gold);
    }

    public void usergambleResult_knowledge(String fid, String userid, String stakeuserid, String knowledge, ResultCallback<FightgambleResponse> callback) {
        usergambleResult(fid, userid, stakeuserid, knowledge, null, callback);
    }

    public void usergambleResult_gold(String fid, String userid, String stakeuserid, String gold, ResultCallback<FightgambleResponse> callback) {
        usergambleResult(fid, userid, stakeuserid, null, gold, callback);
    }

    /** Leaves a fight (api/onlookers/quit): an onlooker stops watching. */
    public void QuiteFightResult(String fid, String userid, ResultCallback<ServerTimeResponse> callback) {
        post(ServerTimeResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_OUTVISIT_URL, "fid", fid, "userid", userid);
    }

    // ---- wind: answered questions, comments, top ten ----

    public void quetionAddlike(String tid, ResultCallback<EditTopicResponse> callback) {
        post(EditTopicResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_ADDLIKE_URL, "tid", tid);
    }

    public void addSupport(String tid, ResultCallback<EditTopicResponse> callback) {
        post(EditTopicResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_ADDSUPPORT_URL, "tid", tid);
    }

    public void GetCommentData(String tid, ResultCallback<TopicCommentResponse> callback) {
        post(TopicCommentResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_GETCOMMENT_URL, "tid", tid);
    }

    public void addwindcomment(String tid, String userid, String content, ResultCallback<WindCommentAddResponse> callback) {
        post(WindCommentAddResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_ADDCOMMENT_URL, "tid", tid, "userid", userid, "content", content);
    }

    public void disputeAddResult(String fid, String tid, String userid, String judge, ResultCallback<WindCommentAddResponse> callback) {
        post(WindCommentAddResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_DISPUTEADD_URL, "fid", fid, "tid", tid, "userid", userid, "judge", judge);
    }

    public void GetDisputeResponse(String professionid, String userid, ResultCallback<KnowledgeTopTenResponse> callback) {
        post(KnowledgeTopTenResponse.class, callback, ZDUseURL.TOP_TEN_LIST, "professionid", professionid, "userid", userid);
    }

    // ---- shop: goods, orders, assets, pay ----

    /** Changes one asset (JH_ASSET_CHANGE): type GN/KN spends gold/knowledge, NG/NK adds; answers the user's new read. */
    public void userAssactChangeResult(String userid, String type, String num, String remark, ResultCallback<UserReadResponse> callback) {
        post(UserReadResponse.class, callback, ZDUseURL.JH_ASSET_CHANGE, "userid", userid, "type", type, "num", num, "remark", remark);
    }

    public void orderaddResult(String userid, String username, String address, String phone, String gid, String goodsname,
                               String detaillink, String spec, String price, String gold, String knowledge, String comment,
                               String shipper, String couriercode, ResultCallback<OnlookerAddResponse> callback) {
        post(OnlookerAddResponse.class, callback, ZDUseURL.JH_ORDER_ADD, "userid", userid, "username", username,
                "address", address, "phone", phone, "gid", gid, "goodsname", goodsname, "detaillink", detaillink,
                "spec", spec, "price", price, "gold", gold, "knowledge", knowledge, "comment", comment,
                "shipper", shipper, "couriercode", couriercode);
    }

    public void wechatPayResult(String total_fee, ResultCallback<WeChatPayResponse> callback) {
        post(WeChatPayResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_WECHATPAY_URL, "total_fee", total_fee);
    }
}

package com.brivatec.zsdada.server;

import android.content.Context;

import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.network.http.ZDHttp;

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

    // ---- messaging: friends, fans, conversations ----

    // ---- masters: master list, ranking, challenge ----

    /** The ranking of the profession (MASTERRANKLIST). */
    public com.brivatec.zsdada.server.response.KnowledgeMasterResponse getMasterRankResponse(String professionid) throws HttpException {
        return ZDHttp.post(com.brivatec.zsdada.server.response.KnowledgeMasterResponse.class, com.brivatec.zsdada.server.response.ZDUseURL.MASTERRANKLIST, "professionid", professionid);
    }

    // ---- fight: questions, answers, judgements, results ----

    // ---- visit: fight list, onlookers, comments, bets ----

    // ---- wind: answered questions, comments, top ten ----

    // ---- shop: goods, orders, assets, pay ----
}

package com.brivatec.zsdada.server;

import android.content.Context;

import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.KnowledgeShoppingResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;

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

    // ---- fight: questions, answers, judgements, results ----

    // ---- visit: fight list, onlookers, comments, bets ----

    // ---- wind: answered questions, comments, top ten ----

    // ---- shop: goods, orders, assets, pay ----

    public KnowledgeShoppingResponse getShoppingListResponse() throws HttpException {
        return ZDHttp.post(KnowledgeShoppingResponse.class, ZDUseURL.SHOPPING_LIST);
    }
}

package com.brivatec.zsdada;

import android.os.Handler;
import android.os.Looper;

import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.network.http.ZDHttp;
import com.brivatec.zsdada.server.response.WeChatPayResponse;
import com.brivatec.zsdada.server.response.ZDUseURL;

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

    // ---- messaging: friends, fans, conversations ----

    // ---- masters: master list, ranking, challenge ----

    // ---- fight: questions, answers, judgements, results ----

    // ---- visit: fight list, onlookers, comments, bets ----

    // ---- wind: answered questions, comments, top ten ----

    // ---- shop: goods, orders, assets, pay ----

    public void wechatPayResult(String total_fee, ResultCallback<WeChatPayResponse> callback) {
        post(WeChatPayResponse.class, callback, ZDUseURL.JH_KNOWLEDGE_WECHATPAY_URL, "total_fee", total_fee);
    }
}

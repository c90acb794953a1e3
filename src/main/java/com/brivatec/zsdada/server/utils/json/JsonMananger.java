/*
 * Wraps fastjson so that both directions of conversion fail with HttpException, the checked type
 * the network calls also throw, and callers need only one catch.
 */
package com.brivatec.zsdada.server.utils.json;

import com.alibaba.fastjson.JSON;
import com.brivatec.zsdada.server.network.http.HttpException;

/**
 * Turns beans into JSON text and back (fastjson).
 */
public class JsonMananger {

    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        try {
            return JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }

    public static String beanToJson(Object obj) throws HttpException {
        try {
            return JSON.toJSONString(obj);
        } catch (RuntimeException e) {
            throw new HttpException(e);
        }
    }
}

package com.brivatec.zsdada.server.network.http;

import com.brivatec.zsdada.server.utils.json.JsonMananger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The one HTTP helper behind SealAction and SealUserInfoManager: it posts form fields and parses
 * the JSON answer ({"status":1,"msg":"…","result":…}) into a response class.
 * The system property "zsdada.api" (for example http://localhost:8080) points every call at
 * another host in place of the one the URLs are written with.
 */
public class ZDHttp {

    public static final String HOST = "https://www.api-host.example";

    /** The URL as it is to be called: its host replaced by "zsdada.api" when that is set. */
    public static String url(String url) {
        String api = System.getProperty("zsdada.api");
        if (api != null && !api.isEmpty() && url.startsWith(HOST)) {
            return api + url.substring(HOST.length());
        }
        return url;
    }

    /** Posts the fields, given as name, value, name, value …; a null value is left out. */
    public static String post(String url, String... fields) throws HttpException {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (fields[i + 1] == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new HttpException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new HttpException(e);
        }
    }

    public static <T> T post(Class<T> cls, String url, String... fields) throws HttpException {
        return JsonMananger.jsonToBean(post(url, fields), cls);
    }
}

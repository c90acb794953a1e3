/*
 * Stand-in for the app's backend (https://www.api-host.example), which cannot be had: one small
 * in-memory server (JDK only) that answers every ZDUseURL path the app calls, computing each
 * answer from what earlier calls stored. Answers have the form {"status":1,"msg":"…","result":…}.
 * Start: java stubs/server/ZDServer.java [port]   (tests call ZDServer.start(0) in-process)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ZDServer {

    interface Route {
        /** Answers one request: returns the whole answer object, see ok(...) and fail(...). */
        Object answer(Map<String, String> p) throws Exception;
    }

    final Map<String, Route> routes = new HashMap<>();
    final HttpServer http;

    /** Every stored user, by id: the fields of api/user/read plus password, token and rctoken. */
    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    /** Every fight, by fid, with the fields of FightIndexResponse.FightIndexResultEntity (api/fight/create makes them). */
    final Map<Integer, Map<String, Object>> fights = new LinkedHashMap<>();
    /** Every topic (question), by tid, with the fields of FightTopicsResponse.ResultEntity (api/topic/add makes them). */
    final Map<Integer, Map<String, Object>> topics = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        ZDServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ZDServer on http://localhost:" + server.port());
    }

    public static ZDServer start(int port) throws IOException {
        return new ZDServer(port);
    }

    ZDServer(int port) throws IOException {
        account();
        messaging();
        masters();
        fight();
        visit();
        wind();
        shop();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- account: login, registration, profile, settings ----

    void account() {
    }

    // ---- messaging: friends, fans, conversations ----

    void messaging() {
    }

    // ---- masters: master list, ranking, challenge ----

    void masters() {
    }

    // ---- fight: questions, answers, judgements, results ----

    void fight() {
    }

    // ---- visit: fight list, onlookers, comments, bets ----

    void visit() {
    }

    // ---- wind: answered questions, comments, top ten ----

    void wind() {
    }

    // ---- shop: goods, orders, assets, pay ----

    /** The shop's goods, by gid, with the fields of ZDShopSkuModel. */
    final Map<Integer, Map<String, Object>> goods = new LinkedHashMap<>();
    /** Every order placed (api/order/add), with its oid and the fields as posted. */
    final List<Map<String, Object>> orders = new ArrayList<>();
    /** Every WeChat prepay order handed out (api/pay/wxapppay), by prepayid; none is ever paid here. */
    final Map<String, Map<String, Object>> prepays = new LinkedHashMap<>();

    void shop() {
        addGoods("小米手环", "99", "续航长久//##//来电提醒//##//防水", "productcolor:黑色");
        addGoods("移动电源", "129", "大容量//##//快充", "productversion:10000mAh");
        addGoods("蓝牙耳机", "199", "降噪", "productcolor:白色");
        routes.put("/api/goods/index", p -> ok(new ArrayList<>(goods.values())));
        routes.put("/api/asset/change", p -> {
            Map<String, Object> user = users.get(num(p, "userid"));
            String type = String.valueOf(p.get("type"));
            int amount = num(p, "num");
            String field = type.contains("G") ? "gold" : "knowledge";
            if (user == null || !type.matches("GN|KN|NG|NK")) {
                return fail("参数错误");
            }
            int balance = (int) Double.parseDouble(String.valueOf(user.getOrDefault(field, "0")));
            int after = type.startsWith("N") ? balance + amount : balance - amount;
            if (after < 0) {
                return fail("gold".equals(field) ? "金币不足" : "知识值不足");
            }
            user.put(field, user.get(field) instanceof Number ? (Object) after : String.valueOf(after));
            return ok(shopUserRead(user));
        });
        routes.put("/api/order/add", p -> {
            Integer gid = num(p, "gid");
            if (!users.containsKey(num(p, "userid")) || !goods.containsKey(gid)) {
                return fail("参数错误");
            }
            if (num(p, "gold") + 10 * num(p, "knowledge") < num(p, "price")) {
                return fail("支付不足");
            }
            Map<String, Object> order = new LinkedHashMap<>(p);
            order.put("oid", orders.size() + 1);
            orders.add(order);
            return ok(order);
        });
        routes.put("/api/pay/wxapppay", p -> {
            if (num(p, "total_fee") <= 0) {
                return fail("金额错误");
            }
            String prepayid = "wx" + System.nanoTime();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            prepays.put(prepayid, map("total_fee", p.get("total_fee"), "trade_state", "NOTPAY"));
            return ok(map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1000000000", "prepayid", prepayid,
                    "noncestr", Long.toHexString(prepayid.hashCode()), "timestamp", timestamp,
                    "package", "Sign=WXPay", "sign", Integer.toHexString((prepayid + timestamp).hashCode())));
        });
    }

    void addGoods(String name, String price, String features, String spec) {
        int gid = goods.size() + 1;
        goods.put(gid, map("gid", gid, "name", name, "price", price, "imgoflist", "", "imgofdetail", "",
                "featureoflist", features, "featureofdetail", features.replace("//##//", " "),
                "detaillink", "https://item.jd.com/" + (100000 + gid) + ".html", "spec", spec));
    }

    /** A user's fields as api/user/read gives them: without password and tokens. */
    static Map<String, Object> shopUserRead(Map<String, Object> user) {
        Map<String, Object> read = new LinkedHashMap<>(user);
        read.remove("password");
        read.remove("token");
        read.remove("rctoken");
        return read;
    }

    // ---- helpers ----

    static Map<String, Object> ok(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("msg", "ok");
        answer.put("result", result);
        return answer;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("msg", msg);
        answer.put("result", null);
        return answer;
    }

    static int num(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int code = 200;
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                code = 404;
                body = json(fail("no such path")).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = params(exchange);
                body = json(route.answer(p)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = json(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The query's and the urlencoded form's fields. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        decode(bytes.toString(StandardCharsets.UTF_8), p);
        return p;
    }

    static void decode(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}

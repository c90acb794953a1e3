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

    /** Comments by tid, newest first: id, userid, content, ctime (seconds). */
    final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    /** Judgements of disputed topics by fid, then judge's userid, then tid: "1" right, "0" wrong. */
    final Map<Integer, Map<Integer, Map<Integer, String>>> disputes = new HashMap<>();
    int lastCommentId;

    void wind() {
        // 知识风: the answered topics of finished fights (30 won, 40 draw) of a profession
        routes.put("/api/topic/forwarding", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                Map<String, Object> f = fights.get(windInt(t.get("fightid")));
                int status = f == null ? 0 : windInt(f.get("status"));
                if ((status == 30 || status == 40) && windProfession(p, t, f)
                        && !(windBlank(t.get("answer")) && windBlank(t.get("answerpicture")))) {
                    list.add(0, windQuestion(t));
                }
            }
            return ok(list);
        });
        // 天下前十: the undecided topics (confirm 0) of disputed fights (20) this user has not judged
        routes.put("/api/topic/dispute", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                Map<String, Object> f = fights.get(windInt(t.get("fightid")));
                if (f != null && windInt(f.get("status")) == 20 && windInt(t.get("confirm")) == 0 && windProfession(p, t, f)
                        && !windJudged(windInt(f.get("fid")), num(p, "userid")).containsKey(windInt(t.get("tid")))) {
                    list.add(windQuestion(t));
                }
            }
            return ok(list);
        });
        routes.put("/api/topic/increasethumb", p -> windCount(p, "thumb"));
        routes.put("/api/topic/increaseforwarding", p -> windCount(p, "forwarding"));
        routes.put("/api/comment/topic", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : comments.getOrDefault(num(p, "tid"), new ArrayList<>())) {
                Map<String, Object> user = users.getOrDefault(windInt(c.get("userid")), new HashMap<>());
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("nickname", user.getOrDefault("nickname", ""));
                row.put("avatar", user.getOrDefault("avatar", ""));
                list.add(row);
            }
            return ok(list);
        });
        routes.put("/api/comment/add", p -> {
            String content = p.get("content");
            if (!topics.containsKey(num(p, "tid")) || content == null || content.trim().isEmpty()) {
                return fail("no such topic or empty comment");
            }
            int id = ++lastCommentId;
            comments.computeIfAbsent(num(p, "tid"), k -> new ArrayList<>()).add(0, map("id", id,
                    "userid", num(p, "userid"), "content", content, "ctime", System.currentTimeMillis() / 1000));
            return ok(map("id", "" + id));
        });
        // A judge's verdict on one disputed topic; once the judge has given one for every undecided
        // topic of the fight, each goes to the answerer (right) or the asker (wrong) and the fight
        // is won by whoever holds more topics (30), or drawn (40).
        routes.put("/api/dispute/add", p -> {
            int fid = num(p, "fid");
            Map<String, Object> f = fights.get(fid);
            Map<String, Object> topic = topics.get(num(p, "tid"));
            String judge = p.get("judge");
            if (f == null || windInt(f.get("status")) != 20 || topic == null || windInt(topic.get("fightid")) != fid
                    || !("1".equals(judge) || "0".equals(judge))) {
                return fail("no such dispute or no judgement");
            }
            Map<Integer, String> mine = windJudged(fid, num(p, "userid"));
            mine.put(num(p, "tid"), judge);
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                if (windInt(t.get("fightid")) == fid && windInt(t.get("confirm")) == 0) {
                    open.add(t);
                }
            }
            if (open.stream().allMatch(t -> mine.containsKey(windInt(t.get("tid"))))) {
                for (Map<String, Object> t : open) {
                    t.put("confirm", windInt("1".equals(mine.get(windInt(t.get("tid")))) ? t.get("answeruserid") : t.get("topicuserid")));
                }
                int a = windInt(f.get("challengeruserid")), b = windInt(f.get("againstuserid")), sa = 0, sb = 0;
                for (Map<String, Object> t : topics.values()) {
                    if (windInt(t.get("fightid")) == fid) {
                        sa += windInt(t.get("confirm")) == a ? 1 : 0;
                        sb += windInt(t.get("confirm")) == b ? 1 : 0;
                    }
                }
                f.put("winneruserid", sa > sb ? a : sb > sa ? b : 0);
                f.put("status", sa == sb ? 40 : 30);
                f.put("endtime", System.currentTimeMillis() / 1000);
            }
            return ok(map("id", "" + mine.size()));
        });
    }

    Map<Integer, String> windJudged(int fid, int userid) {
        return disputes.computeIfAbsent(fid, k -> new HashMap<>()).computeIfAbsent(userid, k -> new HashMap<>());
    }

    /** A topic as the wind screens read it (ZDFightQuestionBodyModel): with both users' names and avatars. */
    Map<String, Object> windQuestion(Map<String, Object> t) {
        Map<String, Object> q = new LinkedHashMap<>(t);
        for (String who : new String[]{"topicuser", "answeruser"}) {
            Map<String, Object> user = users.getOrDefault(windInt(t.get(who + "id")), new HashMap<>());
            q.put(who + "nickname", user.getOrDefault("nickname", ""));
            q.put(who + "avatar", user.getOrDefault("avatar", ""));
        }
        q.put("topicpicture", t.get("topicpicture") == null ? "" : t.get("topicpicture"));
        q.put("commentnum", comments.getOrDefault(windInt(t.get("tid")), new ArrayList<>()).size());
        return q;
    }

    Object windCount(Map<String, String> p, String field) {
        Map<String, Object> t = topics.get(num(p, "tid"));
        if (t == null) {
            return fail("no such topic");
        }
        t.put(field, windInt(t.get(field)) + 1);
        return ok(t);
    }

    static boolean windProfession(Map<String, String> p, Map<String, Object> t, Map<String, Object> f) {
        int pid = windInt(t.get("professionid")) != 0 ? windInt(t.get("professionid")) : windInt(f.get("professionid"));
        return p.get("professionid") == null || pid == num(p, "professionid");
    }

    static boolean windBlank(Object value) {
        return value == null || value.toString().isEmpty();
    }

    static int windInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue()
                : windBlank(value) ? 0 : (int) Double.parseDouble(value.toString());
    }

    // ---- shop: goods, orders, assets, pay ----

    void shop() {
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

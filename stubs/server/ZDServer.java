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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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

    /** Follows: each row {id, userid (the one followed), fansuserid (the follower), status, ctime, utime}. */
    final List<Map<String, Object>> relations = new ArrayList<>();
    /** IM groups: fight fid → the user ids in it (the two players and the onlookers); see joinGroup. */
    final Map<Integer, Set<Integer>> groups = new HashMap<>();
    /** IM discussions: id → {id, name, members (list of user ids as text)}. */
    final Map<Integer, Map<String, Object>> discussions = new LinkedHashMap<>();
    /** IM messages relayed, each for one receiver ("to"), in the order sent. */
    final List<Map<String, Object>> inbox = new ArrayList<>();

    /**
     * Puts a user into a fight's IM group (the group id is the fid), so the user gets what is sent
     * to the group. Other sections call it when a fight is created (both players) and when an
     * onlooker joins. The fight's challengeruserid and againstuserid count as members anyway.
     */
    void joinGroup(int fid, int userid) {
        groups.computeIfAbsent(fid, k -> new LinkedHashSet<>()).add(userid);
    }

    /** Takes a user out of a fight's IM group (an onlooker who leaves). */
    void leaveGroup(int fid, int userid) {
        Set<Integer> members = groups.get(fid);
        if (members != null) {
            members.remove(userid);
        }
    }

    void messaging() {
        routes.put("/api/relation/add", p -> {
            int userid = num(p, "userid"), fansuserid = num(p, "fansuserid");
            if (!users.containsKey(userid) || !users.containsKey(fansuserid) || userid == fansuserid) {
                return fail("no such user");
            }
            Map<String, Object> row = follow(userid, fansuserid);
            if (row == null) {
                long now = System.currentTimeMillis() / 1000;
                row = map("id", relations.size() + 1, "userid", userid, "fansuserid", fansuserid,
                        "status", 1, "ctime", now, "utime", now);
                relations.add(row);
            }
            return ok(map("id", "" + row.get("id")));
        });
        routes.put("/api/relation/fans", p -> {
            int me = num(p, "userid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : relations) {
                if ((int) row.get("userid") == me) {
                    list.add(relationRow(row, me, (int) row.get("fansuserid")));
                }
            }
            return ok(list);
        });
        routes.put("/api/relation/follow", p -> {
            int me = num(p, "userid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : relations) {
                if ((int) row.get("fansuserid") == me) {
                    list.add(relationRow(row, me, (int) row.get("userid")));
                }
            }
            return ok(list);
        });
        routes.put("/api/relation/friends", p -> {
            int me = num(p, "userid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> row : relations) {
                int other = (int) row.get("fansuserid");
                if ((int) row.get("userid") == me && follow(other, me) != null) {
                    list.add(relationRow(row, me, other));
                }
            }
            return ok(list);
        });

        // The IM relay of the io.rong stand-in: the token is the user's rctoken.
        routes.put("/im/connect", p -> {
            Integer me = imUser(p);
            return me == null ? fail("token incorrect") : ok(map("userid", "" + me));
        });
        routes.put("/im/send", p -> {
            Integer me = imUser(p);
            if (me == null) {
                return fail("token incorrect");
            }
            String type = p.get("type"), target = p.get("target");
            Collection<Integer> to;
            String conversationTarget = target;
            if ("private".equals(type)) {
                to = List.of(num(p, "target"));
                conversationTarget = "" + me;
            } else if ("group".equals(type)) {
                to = groupMembers(num(p, "target"));
            } else if ("discussion".equals(type) && discussions.containsKey(num(p, "target"))) {
                to = new ArrayList<>();
                for (Object id : (List<?>) discussions.get(num(p, "target")).get("members")) {
                    to.add(Integer.parseInt((String) id));
                }
            } else {
                return fail("no such conversation");
            }
            if (!"private".equals(type) && !to.contains(me)) {
                return fail("not a member");
            }
            long time = System.currentTimeMillis();
            for (int receiver : to) {
                if (receiver != me) {
                    inbox.add(map("id", inbox.size() + 1, "to", receiver, "type", type, "target", conversationTarget,
                            "sender", "" + me, "objectname", p.get("objectname"), "content", p.get("content"),
                            "push", p.get("pushcontent"), "time", time));
                }
            }
            return ok(map("time", time));
        });
        routes.put("/im/fetch", p -> {
            Integer me = imUser(p);
            if (me == null) {
                return fail("token incorrect");
            }
            int after = num(p, "after");
            List<Object> list = new ArrayList<>();
            for (int i = after; i < inbox.size(); i++) {
                if (inbox.get(i).get("to").equals(me)) {
                    list.add(inbox.get(i));
                }
            }
            return ok(list);
        });
        routes.put("/im/discussion/create", p -> {
            Integer me = imUser(p);
            if (me == null) {
                return fail("token incorrect");
            }
            List<String> members = new ArrayList<>();
            members.add("" + me);
            for (String id : p.getOrDefault("members", "").split(",")) {
                if (!id.isEmpty() && !members.contains(id)) {
                    members.add(id);
                }
            }
            int id = discussions.size() + 1;
            discussions.put(id, map("id", "" + id, "name", p.get("name"), "members", members));
            return ok(map("id", "" + id));
        });
        routes.put("/im/discussion/get", p -> {
            Map<String, Object> discussion = discussions.get(num(p, "id"));
            return discussion == null ? fail("no such discussion") : ok(discussion);
        });
        routes.put("/im/discussion/quit", p -> {
            Integer me = imUser(p);
            Map<String, Object> discussion = discussions.get(num(p, "id"));
            if (me == null || discussion == null) {
                return fail("no such discussion");
            }
            ((List<?>) discussion.get("members")).remove("" + me);
            return ok(discussion);
        });
    }

    /** The follow row of fansuserid following userid, or null. */
    Map<String, Object> follow(int userid, int fansuserid) {
        for (Map<String, Object> row : relations) {
            if ((int) row.get("userid") == userid && (int) row.get("fansuserid") == fansuserid) {
                return row;
            }
        }
        return null;
    }

    /** One entry of a relation list for me: the other party's id, avatar and nickname. */
    Map<String, Object> relationRow(Map<String, Object> row, int me, int other) {
        Map<String, Object> user = users.getOrDefault(other, Map.of());
        return map("id", row.get("id"), "userid", me, "fansuserid", other,
                "fansuseravatar", user.getOrDefault("avatar", ""), "fansusernickname", user.getOrDefault("nickname", ""),
                "status", row.get("status"), "ctime", row.get("ctime"), "utime", row.get("utime"));
    }

    /** The user whose rctoken the request carries, or null. */
    Integer imUser(Map<String, String> p) {
        String token = p.get("token");
        for (Map.Entry<Integer, Map<String, Object>> user : users.entrySet()) {
            if (token != null && !token.isEmpty() && token.equals(user.getValue().get("rctoken"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** A fight group's members: those who joined plus the fight's two players. */
    Set<Integer> groupMembers(int fid) {
        Set<Integer> members = new LinkedHashSet<>(groups.getOrDefault(fid, Set.of()));
        Map<String, Object> fight = fights.get(fid);
        if (fight != null) {
            for (String key : new String[]{"challengeruserid", "againstuserid"}) {
                if (fight.get(key) != null) {
                    members.add((int) Double.parseDouble("" + fight.get(key)));
                }
            }
        }
        return members;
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

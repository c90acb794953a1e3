/*
 * Stand-in for the app's backend (https://www.api-host.example), which cannot be had: one small
 * in-memory server (JDK only) that answers every ZDUseURL path the app calls, computing each
 * answer from what earlier calls stored. Answers have the form {"status":1,"msg":"…","result":…}.
 * It also relays the io.rong stand-in's IM messages (/im/...) and is the Qiniu upload host (form
 * POST, then GET /<key>).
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

/**
 * All state lives in plain in-memory maps and lists that are gone when the process stops; every
 * route reads and writes them inside handle, which is synchronized, so the HashMaps and ArrayLists
 * are only ever touched by one request at a time.
 */
public class ZDServer {

    /**
     * A route gets the query and form fields merged into one map of strings and returns a map
     * built by ok or fail; handle turns that map into JSON, and any exception it throws becomes a
     * fail answer.
     */
    interface Route {
        /** Answers one request: returns the whole answer object, see ok(...) and fail(...). */
        Object answer(Map<String, String> p) throws Exception;
    }

    /**
     * Keys are exact request paths such as "/api/user/login"; the lookup ignores the HTTP method
     * and the query string.
     */
    final Map<String, Route> routes = new HashMap<>();
    final HttpServer http;

    /** Every stored user, by id: the fields of api/user/read plus password, token and rctoken. */
    final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    /** Every fight, by fid, with the fields of FightIndexResponse.FightIndexResultEntity (api/fight/create makes them). */
    final Map<Integer, Map<String, Object>> fights = new LinkedHashMap<>();
    /** Every topic (question), by tid, with the fields of FightTopicsResponse.ResultEntity (api/topic/add makes them). */
    final Map<Integer, Map<String, Object>> topics = new LinkedHashMap<>();

    /**
     * With no argument the server listens on port 8080; a non-numeric argument throws
     * NumberFormatException before anything is bound.
     */
    public static void main(String[] args) throws IOException {
        ZDServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ZDServer on http://localhost:" + server.port());
    }

    public static ZDServer start(int port) throws IOException {
        return new ZDServer(port);
    }

    /**
     * Every route group registers its paths, and account and shop seed their data, before the
     * server starts, so no request can reach a half-filled routes table.
     */
    ZDServer(int port) throws IOException {
        account();
        messaging();
        masters();
        fight();
        visit();
        wind();
        shop();
        // Binds only the loopback address; port 0 lets the system pick a free port, which port()
        // then reports.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // The pool runs requests on many threads, but handle is synchronized, so they are still
        // served one after another.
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

    /** Professions, by id (api/base/getProfession); 100 is kept free, it means "none" in the app. */
    final Map<Integer, Map<String, Object>> professions = new LinkedHashMap<>();
    /** Invite codes: code → id of the user who used it up (0 while unused). */
    final Map<String, Integer> inviteCodes = new LinkedHashMap<>();
    /** Qiniu upload tokens handed out, and the files uploaded with them, by key. */
    final java.util.Set<String> qiniuTokens = new java.util.HashSet<>();
    /**
     * Uploaded bytes by key: upload stores them from a form POST, a GET of "/<key>" serves them,
     * and api/qiniu/deletefile removes them.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /** The user fields api/user/read does not show. */
    static final List<String> SECRET = java.util.Arrays.asList("password", "token", "rctoken", "rewarded");

    /**
     * Seeds professions with ids 1 to 8, in the order of the names, and ten unused invite codes
     * "100001" to "100010", then registers the account routes.
     */
    void account() {
        String[] names = {"互联网", "金融", "教育", "医疗", "法律", "设计", "内容运营", "科研"};
        for (int i = 0; i < names.length; i++) {
            professions.put(i + 1, map("id", i + 1, "name", names[i], "icon", ""));
        }
        for (int i = 1; i <= 10; i++) {
            inviteCodes.put(String.valueOf(100000 + i), 0);
        }
        routes.put("/api/user/register", p -> {
            String mobile = p.getOrDefault("mobile", "");
            String password = p.getOrDefault("password", "");
            // The mobile must be exactly eleven digits and the password non-empty; a ten-digit
            // mobile fails here, as does any mobile with a sign or space in it.
            if (!mobile.matches("[0-9]{11}") || password.isEmpty()) {
                return fail("手机号或密码不正确");
            }
            if (userByMobile(mobile) != null) {
                return fail("手机号已注册");
            }
            // The new id is one more than the largest in use, so the first user is 1; users are
            // never removed, so an id is never handed out twice.
            int id = users.isEmpty() ? 1 : java.util.Collections.max(users.keySet()) + 1;
            // Counters such as knowledge and gold start as the strings "0", while level, sex and
            // the pos fields are ints; moveAsset keeps whichever type it finds, so the JSON types
            // stay as registered here.
            Map<String, Object> u = map("userid", id, "username", mobile, "mobile", mobile, "nickname", "",
                    "avatar", "", "signature", "", "knowledge", "0", "lockknowledge", "0", "virtualknowledge", "0",
                    "gold", "0", "lockgold", "0", "birthplace", "", "city", "", "realname", "", "birthday", "",
                    "email", "", "qq", "", "idcard", "", "score", "0", "address", "", "professionid", 0,
                    "professionname", "", "professionicon", "", "level", 9, "virtuallevel", 0, "showrealname", 0,
                    "sex", 0, "pos_province", 0, "pos_city", 0, "pos_district", 0, "pos_community", 0,
                    "reg_ip", 0L, "reg_time", (int) (System.currentTimeMillis() / 1000), "update_time", 0, "status", 1);
            u.put("password", password);
            u.put("token", newToken());
            // For user 3 this gives "rc3-" followed by 32 hex digits; imUser finds the user by
            // comparing the whole string, never by reading the id out of it.
            u.put("rctoken", "rc" + id + "-" + newToken());
            users.put(id, u);
            // This answer and the login answer are the only ones that carry token and rctoken;
            // profile hides them everywhere else.
            return ok(signedIn(u));
        });
        routes.put("/api/user/login", p -> {
            Map<String, Object> u = userByMobile(p.getOrDefault("mobile", ""));
            // A missing password parameter gives null and fails the equals, the same as an unknown
            // mobile, so both get one message.
            if (u == null || !u.get("password").equals(p.get("password"))) {
                return fail("手机号或密码错误");
            }
            // Each login issues a new token, so a token from an earlier login stops passing
            // signedInUser.
            u.put("token", newToken());
            return ok(signedIn(u));
        });
        routes.put("/api/user/read", p -> {
            // No token is needed to read a profile; a missing userid gives 0 through num, and
            // since ids start at 1 that always fails.
            Map<String, Object> u = users.get(num(p, "userid"));
            return u == null ? fail("用户不存在") : ok(profile(u));
        });
        routes.put("/api/user/edit", p -> {
            Map<String, Object> u = signedInUser(p);
            if (u == null) {
                return fail("请重新登录");
            }
            // Only the fields named here are copied, as the strings sent; a field left out keeps
            // its value, while one sent empty is stored as "".
            for (String field : new String[]{"nickname", "realname", "city", "birthplace", "signature", "avatar"}) {
                if (p.containsKey(field)) {
                    u.put(field, p.get(field));
                }
            }
            // These go through num, so "1" is stored as the int 1 and text that is not a number
            // throws, which handle answers with a fail.
            for (String field : new String[]{"sex", "virtuallevel"}) {
                if (p.containsKey(field)) {
                    u.put(field, num(p, field));
                }
            }
            // This check runs after the fields above were stored, so an unknown profession fails
            // the request but leaves those edits in place; name and icon are copied so profile
            // shows them without a lookup.
            if (p.containsKey("professionid")) {
                Map<String, Object> profession = professions.get(num(p, "professionid"));
                if (profession == null) {
                    return fail("行业不存在");
                }
                u.put("professionid", profession.get("id"));
                u.put("professionname", profession.get("name"));
                u.put("professionicon", profession.get("icon"));
            }
            // The grant is taken once per user and only when both values are posted; the hidden
            // "rewarded" flag then makes later posts of knowledge and gold change nothing. Posting
            // knowledge=2 and gold=30 twice stores them the first time only, as strings.
            if (p.containsKey("knowledge") && p.containsKey("gold") && u.get("rewarded") == null) {
                u.put("knowledge", p.get("knowledge"));
                u.put("gold", p.get("gold"));
                u.put("rewarded", true);
            }
            // Seconds since the epoch cast to int, the same form as reg_time.
            u.put("update_time", (int) (System.currentTimeMillis() / 1000));
            return ok(profile(u));
        });
        routes.put("/api/user/editpwd", p -> {
            Map<String, Object> u = signedInUser(p);
            String pwd = p.getOrDefault("newpwd", "");
            // A missing or wrong token and a wrong old password both end here with one message;
            // the token is kept, so the user stays signed in after the change.
            if (u == null || !u.get("password").equals(p.get("oldpwd"))) {
                return fail("旧密码不正确");
            }
            // The new password must be non-empty and equal to confirmpwd; a missing confirmpwd
            // gives null and fails the equals.
            if (pwd.isEmpty() || !pwd.equals(p.get("confirmpwd"))) {
                return fail("新密码不正确");
            }
            u.put("password", pwd);
            return ok(null);
        });
        routes.put("/api/user/resetpwd", p -> {
            Map<String, Object> u = userByMobile(p.getOrDefault("mobile", ""));
            // An unknown mobile and an empty password both give the not-registered message; the
            // stored token is left as it is.
            if (u == null || p.getOrDefault("password", "").isEmpty()) {
                return fail("手机号未注册");
            }
            u.put("password", p.get("password"));
            return ok(null);
        });
        routes.put("/api/user/logout", p -> {
            Map<String, Object> u = signedInUser(p);
            if (u == null) {
                return fail("请重新登录");
            }
            // The token is replaced, not removed: signedInUser calls equals on the stored token,
            // so a null there would throw, while a fresh random value simply matches nothing the
            // client still holds.
            u.put("token", newToken());
            // The answer is the logout time in seconds, as a string.
            return ok(String.valueOf(System.currentTimeMillis() / 1000));
        });
        // A code passes only when it is present and still mapped to 0; an unknown code gives null,
        // which never equals 0.
        routes.put("/api/code/check", p -> Integer.valueOf(0).equals(inviteCodes.get(p.get("code")))
                ? ok(p.get("code")) : fail("邀请码无效"));
        routes.put("/api/code/invalid", p -> {
            // The code must be unused and the userid a stored user; once used it maps to that id,
            // so both api/code/check and a second api/code/invalid refuse it.
            if (!Integer.valueOf(0).equals(inviteCodes.get(p.get("code"))) || !users.containsKey(num(p, "userid"))) {
                return fail("邀请码无效");
            }
            inviteCodes.put(p.get("code"), num(p, "userid"));
            return ok(p.get("code"));
        });
        // All professions in id order, 1 to 8, as a list.
        routes.put("/api/base/getProfession", p -> ok(new ArrayList<>(professions.values())));
        routes.put("/api/qiniu/uploadtoken", p -> {
            if (signedInUser(p) == null) {
                return fail("请重新登录");
            }
            // The policy's deadline is an hour from now in seconds; upload accepts a token by its
            // presence in qiniuTokens alone and does not read this deadline.
            String policy = "{\"scope\":\"zsdada\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            // Three parts joined by colons, the last being the URL-safe Base64 of the policy JSON;
            // the random middle part makes each token distinct.
            String token = "zsdada:" + newToken() + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            qiniuTokens.add(token);
            return ok(token);
        });
    }

    /**
     * A linear scan that returns the first user with that mobile; register refuses a mobile
     * already stored, so there is at most one.
     */
    Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> u : users.values()) {
            if (mobile.equals(u.get("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The user the posted userid and token belong to, or null. */
    Map<String, Object> signedInUser(Map<String, String> p) {
        // Both the userid and its current token must match; with no userid num gives 0, which no
        // user has.
        Map<String, Object> u = users.get(num(p, "userid"));
        return u != null && u.get("token").equals(p.get("token")) ? u : null;
    }

    static Map<String, Object> profile(Map<String, Object> u) {
        // A copy, so removing the hidden keys leaves the stored user whole; LinkedHashMap keeps
        // the stored field order, which becomes the JSON order.
        Map<String, Object> shown = new LinkedHashMap<>(u);
        shown.keySet().removeAll(SECRET);
        return shown;
    }

    static Map<String, Object> signedIn(Map<String, Object> u) {
        Map<String, Object> shown = profile(u);
        shown.put("token", u.get("token"));
        shown.put("rctoken", u.get("rctoken"));
        return shown;
    }

    /**
     * 32 lowercase hex characters: a random UUID with its four dashes taken out.
     */
    static String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The Qiniu upload host: a multipart form POST (fields token, key, file) stores the file under
     * its key, and a GET of /<key> serves it back. Returns false for every other request.
     */
    synchronized boolean upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        // Only a POST with a multipart/form-data Content-Type is read as an upload; any other
        // request is either a GET of a stored file or left to the routes.
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            // ISO-8859-1 maps each byte to one char and back, so binary file content survives the
            // string splitting and turns back into the same bytes below.
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // For the header "multipart/form-data; boundary=abc" this gives "--abc"; quotes around
            // a quoted boundary are dropped.
            String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
            // Splitting on the boundary leaves the preamble, one piece per part and the closing
            // "--" piece; the check below keeps only pieces with a blank line and a name in their
            // headers.
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                // The name= must appear before the blank line, so text that looks like a name
                // inside the content is never taken for the part's name.
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                // The value runs from after the blank line to two chars before the piece's end,
                // dropping the CRLF that comes before the next boundary.
                String value = part.substring(split + 4, part.length() - 2);
                if ("file".equals(name.group(1))) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    // Text fields were read one byte per char, so they are re-decoded as UTF-8 to
                    // get keys with non-ASCII letters back.
                    fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            String key = fields.get("key");
            // A missing file or key, or a token not handed out by api/qiniu/uploadtoken, gives 401
            // with a JSON error.
            if (file == null || key == null || !qiniuTokens.contains(fields.get("token"))) {
                code = 401;
                body = "{\"error\":\"bad token or form\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                // A later upload under the same key replaces the earlier bytes.
                files.put(key, file);
                // hash is the file length in bytes as text, "1024" for a 1024-byte file, and the
                // key goes through json so quotes in it are escaped.
                body = ("{\"key\":" + json(key) + ",\"hash\":\"" + file.length + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path.substring(1))) {
            // The path without its leading slash is the key; the bytes are sent back with no
            // Content-Type header.
            body = files.get(path.substring(1));
        } else {
            // false hands the request to the routes; since upload runs first, a GET whose path
            // equals a stored key is served as that file even where a route has the same path.
            return false;
        }
        // Each answer of the upload host carries a fresh X-Reqid.
        exchange.getResponseHeaders().set("X-Reqid", newToken());
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        return true;
    }

    // ---- messaging: friends, fans, conversations ----

    /** Follows: each row {id, userid (the one followed), fansuserid (the follower), status, ctime, utime}. */
    final List<Map<String, Object>> relations = new ArrayList<>();
    /** IM discussions: id → {id, name, members (list of user ids as text)}. */
    final Map<Integer, Map<String, Object>> discussions = new LinkedHashMap<>();
    /** IM messages relayed, each for one receiver ("to"), in the order sent. */
    final List<Map<String, Object>> inbox = new ArrayList<>();

    void messaging() {
        routes.put("/api/relation/add", p -> {
            int userid = num(p, "userid"), fansuserid = num(p, "fansuserid");
            // Both users must be stored and differ, so no one can follow themselves.
            if (!users.containsKey(userid) || !users.containsKey(fansuserid) || userid == fansuserid) {
                return fail("no such user");
            }
            Map<String, Object> row = follow(userid, fansuserid);
            // A repeated follow returns the id of the row already stored instead of adding a
            // second row.
            if (row == null) {
                long now = System.currentTimeMillis() / 1000;
                // Rows are never removed, so size plus one gives unique ids from 1; ctime and
                // utime are seconds as longs.
                row = map("id", relations.size() + 1, "userid", userid, "fansuserid", fansuserid,
                        "status", 1, "ctime", now, "utime", now);
                relations.add(row);
            }
            // The id is returned as a string.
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
            // The token checked here is the rctoken from register or login, not the API token; the
            // answer gives the user id as a string.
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
            // A private message goes to the target user only, and its conversation target becomes
            // the sender's id, so user 5 writing to user 7 shows up in 7's private chat with 5.
            if ("private".equals(type)) {
                to = List.of(num(p, "target"));
                conversationTarget = "" + me;
            } else if ("group".equals(type)) {
                // A group id is a fight id; its members are that fight's onlookers and its two
                // players.
                to = groupMembers(num(p, "target"));
            } else if ("discussion".equals(type) && discussions.containsKey(num(p, "target"))) {
                to = new ArrayList<>();
                // Discussion members are stored as strings and parsed back to ints here; an
                // unknown discussion id falls through to the failure below.
                for (Object id : (List<?>) discussions.get(num(p, "target")).get("members")) {
                    to.add(Integer.parseInt((String) id));
                }
            } else {
                return fail("no such conversation");
            }
            // Group and discussion sends need the sender among the members; a private send has no
            // member list to check.
            if (!"private".equals(type) && !to.contains(me)) {
                return fail("not a member");
            }
            // One millisecond timestamp is shared by every copy of this send.
            long time = System.currentTimeMillis();
            for (int receiver : to) {
                // The sender gets no copy of their own message; each other receiver gets a
                // separate inbox item.
                if (receiver != me) {
                    // An item's id is its position in inbox plus one, which is what lets /im/fetch
                    // use "after" as a list index.
                    Map<String, Object> item = map("id", inbox.size() + 1, "to", receiver, "type", type,
                            "target", conversationTarget, "sender", "" + me, "objectname", p.get("objectname"),
                            "content", p.get("content"), "time", time);
                    // Copies in a discussion also carry its name as it was at send time.
                    if ("discussion".equals(type)) {
                        item.put("targetname", discussions.get(num(p, "target")).get("name"));
                    }
                    inbox.add(item);
                }
            }
            return ok(null);
        });
        routes.put("/im/fetch", p -> {
            Integer me = imUser(p);
            if (me == null) {
                return fail("token incorrect");
            }
            // after is the id of the last item the client has seen, used as an index: with six
            // items and after=4 the scan reads indexes 4 and 5, the items with ids 5 and 6; no
            // after gives 0 and so everything addressed to the caller.
            int after = num(p, "after");
            List<Object> list = new ArrayList<>();
            for (int i = after; i < inbox.size(); i++) {
                // Both "to" and me are Integers, so equals compares their values.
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
            // The creator is always the first member; the posted comma-separated ids follow with
            // blanks and repeats dropped, so "3,,4,3" from user 2 gives ["2","3","4"].
            members.add("" + me);
            for (String id : p.getOrDefault("members", "").split(",")) {
                if (!id.isEmpty() && !members.contains(id)) {
                    members.add(id);
                }
            }
            // Discussions are never removed, so size plus one is a fresh id; it is kept as a
            // string in the map and in the answer.
            int id = discussions.size() + 1;
            discussions.put(id, map("id", "" + id, "name", p.get("name"), "members", members));
            return ok(map("id", "" + id));
        });
        // Reading a discussion needs no token; the stored map, member list included, is returned
        // as it is.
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
            // Removes the caller's id string from the members; the discussion stays stored even
            // with no member left, and a non-member quitting changes nothing.
            return ok(discussion);
        });
    }

    /** The follow row of fansuserid following userid, or null. */
    Map<String, Object> follow(int userid, int fansuserid) {
        // The first row in which fansuserid follows userid, found by a linear scan.
        for (Map<String, Object> row : relations) {
            if ((int) row.get("userid") == userid && (int) row.get("fansuserid") == fansuserid) {
                return row;
            }
        }
        return null;
    }

    /** One entry of a relation list for me: the other party's id, avatar and nickname. */
    Map<String, Object> relationRow(Map<String, Object> row, int me, int other) {
        // An id with no stored user gives empty strings for avatar and nickname.
        Map<String, Object> user = users.getOrDefault(other, Map.of());
        return map("id", row.get("id"), "userid", me, "fansuserid", other,
                "fansuseravatar", user.getOrDefault("avatar", ""), "fansusernickname", user.getOrDefault("nickname", ""),
                "status", row.get("status"), "ctime", row.get("ctime"), "utime", row.get("utime"));
    }

    /** The user whose rctoken the request carries, or null. */
    Integer imUser(Map<String, String> p) {
        String token = p.get("token");
        for (Map.Entry<Integer, Map<String, Object>> user : users.entrySet()) {
            // A missing or empty token never matches, whatever the stored rctokens hold.
            if (token != null && !token.isEmpty() && token.equals(user.getValue().get("rctoken"))) {
                return user.getKey();
            }
        }
        return null;
    }

    /** A fight's IM group (the group id is the fid): its onlookers plus its two players. */
    Set<Integer> groupMembers(int fid) {
        // Onlookers come first in the order they joined, then the players; the set keeps a single
        // copy of a player who also watches.
        Set<Integer> members = new LinkedHashSet<>(onlookers.getOrDefault(fid, Map.of()).keySet());
        Map<String, Object> fight = fights.get(fid);
        if (fight != null) {
            for (String key : new String[]{"challengeruserid", "againstuserid"}) {
                if (fight.get(key) != null) {
                    // Player ids may be stored as ints or strings; intOf reads both.
                    members.add(intOf(fight.get(key)));
                }
            }
        }
        return members;
    }

    // ---- masters: master list, ranking, challenge ----

    void masters() {
        // the users of a profession (all when none is given); "20" marks one who is in an open fight
        routes.put("/api/user/index", p -> ok(masterList(p.get("professionid"), Integer.MAX_VALUE)));
        // the ten with the most knowledge
        routes.put("/api/user/top10", p -> ok(masterList(p.get("professionid"), 10)));
        // a fight between the two users, status 10 (open); refused (status 2: the challenger,
        // 3: the one challenged) when a side has less knowledge or gold than a fight stakes
        routes.put("/api/fight/create", p -> {
            // Nothing is taken from either side here; the check only compares current knowledge
            // and gold with FIGHT_KNOWLEDGE and FIGHT_GOLD.
            Map<String, Object> challenger = users.get(num(p, "challengeruserid"));
            Map<String, Object> against = users.get(num(p, "againstuserid"));
            if (challenger == null || against == null) {
                return fail("no such user");
            }
            // The challenger is checked first, so when both sides are short the answer has status
            // 2; a challenger with knowledge "1" gets status 2 even with 100 gold.
            for (Map<String, Object> u : List.of(challenger, against)) {
                if (intOf(u.get("knowledge")) < FIGHT_KNOWLEDGE || intOf(u.get("gold")) < FIGHT_GOLD) {
                    Map<String, Object> answer = fail((u == challenger ? "挑战者" : "应战者") + "的知识值和金币不足");
                    // The fail answer's status 0 is overwritten, which lets the app tell which
                    // side is short.
                    answer.put("status", u == challenger ? 2 : 3);
                    return answer;
                }
            }
            // Fights are never removed, so the new fid is the count plus one.
            int fid = fights.size() + 1;
            // Names and avatars are copied now and do not follow later profile edits;
            // OnlookersCount stays 0 in the stored map, and api/fight/index writes the live count
            // into a copy.
            Map<String, Object> fight = map("fid", fid, "professionid", num(p, "professionid"),
                    "challengeruserid", challenger.get("userid"), "againstuserid", against.get("userid"),
                    "starttime", System.currentTimeMillis() / 1000, "endtime", 0, "winneruserid", 0, "status", 10,
                    "challengernickname", challenger.get("nickname"), "challengeravatar", challenger.get("avatar"),
                    "againstnickname", against.get("nickname"), "againstavatar", against.get("avatar"),
                    "OnlookersCount", 0);
            fights.put(fid, fight);
            // The result is a one-element list holding the stored fight map itself.
            return ok(List.of(fight));
        });
    }

    /** The knowledge and gold each side of a fight must have (UserInfoModel's initialknowledge, initialgold). */
    static final int FIGHT_KNOWLEDGE = 2, FIGHT_GOLD = 30;

    /** Users of the profession (any when it is empty or -1); at most limit of them, by knowledge when limited. */
    List<Map<String, Object>> masterList(String professionid, int limit) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if (professionid == null || professionid.isEmpty() || professionid.equals("-1")
                    || professionid.equals(String.valueOf(u.get("professionid")))) {
                // A user counts as fighting only while a fight they play in has status 10; fights
                // at 0 or 60, though still running, do not mark them.
                boolean fighting = false;
                for (Map<String, Object> f : fights.values()) {
                    fighting |= intOf(f.get("status")) == 10 && (u.get("userid").equals(f.get("challengeruserid"))
                            || u.get("userid").equals(f.get("againstuserid")));
                }
                // fans is the number of follow rows in which this user is the one followed.
                int fans = 0;
                for (Map<String, Object> row : relations) {
                    fans += u.get("userid").equals(row.get("userid")) ? 1 : 0;
                }
                // While fighting, status 20 stands in for the stored user status, which otherwise
                // falls back to 1 when absent.
                Map<String, Object> m = map("uid", u.get("userid"), "status", fighting ? 20 : u.getOrDefault("status", 1),
                        "fans", fans);
                for (String key : new String[]{"nickname", "realname", "avatar", "sex", "signature", "level",
                        "knowledge", "city", "professionid", "professionname"}) {
                    m.put(key, u.get(key));
                }
                list.add(m);
            }
        }
        // Integer.MAX_VALUE means no limit and keeps the stored id order; any other limit sorts by
        // knowledge, highest first, and cuts, so top10 with three users returns all three, sorted.
        if (limit < Integer.MAX_VALUE) {
            list.sort((a, b) -> intOf(b.get("knowledge")) - intOf(a.get("knowledge")));
            // Copying the sublist gives an independent list as the answer.
            list = new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
        }
        return list;
    }

    // ---- fight: questions, answers, judgements, results ----

    int lastTid;
    /** What each side of a disputed fight froze ("fid:uid" → knowledge, gold), until the top ten decide it. */
    final Map<String, int[]> disputeLocks = new HashMap<>();

    void fight() {
        // a question of a fight: its answer and both judgements start empty
        routes.put("/api/topic/add", p -> {
            // A topic can only be added to a fight that exists and is still running (status 0, 10
            // or 60).
            if (!fights.containsKey(num(p, "fightid")) || !running(fights.get(num(p, "fightid")))) {
                return fail("切磋不存在或已经结束");
            }
            int now = (int) (System.currentTimeMillis() / 1000);
            // tid comes from one counter for all fights, so tids are unique everywhere and start
            // at 1; posted ids are stored as ints, missing ones as 0, and the answer and both
            // judgements start empty.
            Map<String, Object> topic = map("tid", ++lastTid, "professionid", num(p, "professionid"), "fightid", num(p, "fightid"),
                    "topicuserid", num(p, "topicuserid"), "answeruserid", num(p, "answeruserid"),
                    "topic", p.getOrDefault("topic", ""), "topicpicture", p.getOrDefault("topicpicture", ""),
                    "result", p.getOrDefault("result", ""), "resultpicture", p.getOrDefault("resultpicture", ""),
                    "answer", "", "answerpicture", "", "topicjudge", 0, "answererjudge", 0, "confirm", 0,
                    "thumb", 0, "forwarding", 0, "status", 0, "ctime", now, "utime", now);
            topics.put(lastTid, topic);
            return ok(topic);
        });
        // the answer, or both judgements and whom the question was confirmed for
        routes.put("/api/topic/edit", p -> {
            Map<String, Object> topic = topics.get(num(p, "tid"));
            if (topic == null) {
                return fail("no such topic");
            }
            // Only fields present in the request are replaced; the fight's status is not read
            // here, so a topic of an ended fight can still be changed.
            for (String key : new String[] {"answer", "answerpicture"}) {
                if (p.get(key) != null) {
                    topic.put(key, p.get(key));
                }
            }
            // These go through num, so they are stored as ints and text that is not a number
            // throws, which handle answers with a fail.
            for (String key : new String[] {"topicjudge", "answererjudge", "confirm"}) {
                if (p.get(key) != null) {
                    topic.put(key, num(p, key));
                }
            }
            topic.put("utime", (int) (System.currentTimeMillis() / 1000));
            return ok(topic);
        });
        // one side's judgement: 1010 the asker says right (topicjudge 4), 1020 wrong (1), 1030 none (0);
        // 2010 the answerer says right (answererjudge 1), 2020 wrong (3), 2030 none (2)
        routes.put("/api/topic/judge", p -> {
            Map<String, Object> topic = topics.get(num(p, "tid"));
            int type = num(p, "type");
            int[] codes = {1010, 1020, 1030, 2010, 2020, 2030};
            int[] judges = {4, 1, 0, 1, 3, 2};
            // Codes and values are matched by position: indexes 0 to 2 write topicjudge, 3 to 5
            // answererjudge; a missing topic ends the loop at once and, like an unknown code,
            // falls to the failure.
            for (int i = 0; topic != null && i < codes.length; i++) {
                if (codes[i] == type) {
                    topic.put(i < 3 ? "topicjudge" : "answererjudge", judges[i]);
                    return ok(topic);
                }
            }
            return fail("no such topic or judgement");
        });
        // the fight as stored; with a status posted, the result of a fight still open: 30 won by
        // winneruserid (1 knowledge from the loser to the winner), 40 draw, 20 disputed. A fight already
        // ended keeps its first result.
        routes.put("/api/fight/edit", p -> {
            Map<String, Object> fight = fights.get(num(p, "fid"));
            if (fight == null) {
                return fail("no such fight");
            }
            int status = num(p, "status");
            // Without a status parameter, or once the fight has ended, the fight comes back
            // unchanged; any posted status is stored, even 10, which keeps the fight running, and
            // endtime is then set all the same.
            if (p.get("status") != null && running(fight)) {
                // An absent winneruserid is stored as 0.
                int winner = num(p, "winneruserid");
                fight.put("status", status);
                fight.put("winneruserid", winner);
                fight.put("endtime", System.currentTimeMillis() / 1000);
                int challenger = intOf(fight.get("challengeruserid")), against = intOf(fight.get("againstuserid"));
                // Knowledge moves only for status 30 with a winner who is one of the two players;
                // 40, 20 or a winner outside the fight moves nothing.
                if (status == 30 && (winner == challenger || winner == against)) {
                    moveAsset(users.get(winner), "knowledge", 1, 0);
                    moveAsset(users.get(winner == challenger ? against : challenger), "knowledge", -1, 0);
                }
            }
            return ok(fight);
        });
        // freezes a side's stake in a disputed fight: gold, and knowledge counted as 10 gold each
        routes.put("/api/asset/disputelock", p -> {
            Map<String, Object> user = users.get(num(p, "uid"));
            int knowledge = num(p, "knowledge"), gold = num(p, "gold");
            // The stake must be worth exactly 100 gold, knowledge counted at 10: 5 knowledge and
            // 50 gold pass, 5 and 40 fail; the user must hold both amounts, and the fight's status
            // is not looked at.
            if (user == null || !fights.containsKey(num(p, "fid")) || knowledge * 10 + gold != 100
                    || intOf(user.get("knowledge")) < knowledge || intOf(user.get("gold")) < gold) {
                return fail("冻结失败");
            }
            // Each amount moves from the asset into its lock field: knowledge 8 with lockknowledge
            // 0 becomes 3 and 5 after locking 5.
            moveAsset(user, "knowledge", -knowledge, knowledge);
            moveAsset(user, "gold", -gold, gold);
            // The lock is kept under "fid:uid", such as "4:7", so api/dispute/add can give it back
            // or keep it when the fight is decided.
            disputeLocks.put(num(p, "fid") + ":" + num(p, "uid"), new int[] {knowledge, gold});
            return ok(String.valueOf(System.currentTimeMillis() / 1000));
        });
        // Only the key is needed; an unknown key fails.
        routes.put("/api/qiniu/deletefile", p -> files.remove(p.getOrDefault("key", "")) != null
                ? ok(String.valueOf(System.currentTimeMillis() / 1000)) : fail("no such file"));
    }

    // ---- visit: fight list, onlookers, comments, bets ----

    /** The onlookers of each fight (fid → user id → oid). */
    final Map<Integer, Map<Integer, Integer>> onlookers = new HashMap<>();
    /** Every bet: fid, userid, stakeuserid, knowledge, gold and settled (the assets moved when the fight ended). */
    final List<Map<String, Object>> stakes = new ArrayList<>();
    /**
     * One counter gives onlooker ids for all fights; the first oid is 1.
     */
    int lastOid;

    void visit() {
        routes.put("/api/fight/index", p -> {
            // Bets of fights that have ended are paid out before answering; settleStakes skips
            // bets already settled, so calling it on every request moves each bet once.
            settleStakes();
            // pid 0, which is also what a missing professionid gives, lists every profession; num
            // 0 or absent means no limit.
            int pid = num(p, "professionid"), limit = num(p, "num");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> fight : fights.values()) {
                if (running(fight) && (pid == 0 || pid == intOf(fight.get("professionid")))) {
                    Map<String, Object> row = new LinkedHashMap<>(fight);
                    // The live onlooker count goes into the copy, leaving the stored fight
                    // untouched.
                    row.put("OnlookersCount", onlookers.getOrDefault(intOf(fight.get("fid")), new HashMap<>()).size());
                    // Inserting at the front reverses the fid order, so the newest fight comes
                    // first: with fights 1 to 5 running and num=2 the answer holds fids 5 and 4.
                    list.add(0, row);
                }
            }
            return ok(limit > 0 && list.size() > limit ? list.subList(0, limit) : list);
        });
        routes.put("/api/onlookers/add", p -> {
            settleStakes();
            Map<String, Object> fight = fights.get(num(p, "fid"));
            int uid = num(p, "userid");
            if (fight == null || !running(fight)) {
                return fail("切磋已经结束");
            }
            if (!users.containsKey(uid)) {
                return fail("no such user");
            }
            Map<Integer, Integer> watchers = onlookers.computeIfAbsent(num(p, "fid"), k -> new LinkedHashMap<>());
            // Joining twice keeps the first oid; a new onlooker takes the next value of the shared
            // counter.
            if (!watchers.containsKey(uid)) {
                watchers.put(uid, ++lastOid);
            }
            // The oid is returned as a string.
            return ok(map("oid", String.valueOf(watchers.get(uid))));
        });
        routes.put("/api/topic/fight", p -> {
            settleStakes();
            Map<String, Object> fight = fights.get(num(p, "fid"));
            if (fight == null) {
                return fail("no such fight");
            }
            Map<String, Object> answer = ok(fightTopics(num(p, "fid")));
            // fightstatus sits beside result in the answer, not inside it; the result lists the
            // fight's topics by ascending tid.
            answer.put("fightstatus", intOf(fight.get("status")));
            return answer;
        });
        routes.put("/api/onlookers/stake", p -> {
            settleStakes();
            int fid = num(p, "fid"), uid = num(p, "userid"), on = num(p, "stakeuserid");
            int knowledge = num(p, "knowledge"), gold = num(p, "gold");
            Map<String, Object> fight = fights.get(fid);
            Map<String, Object> user = users.get(uid);
            if (fight == null || !running(fight)) {
                return fail("双方切磋已经结束，不能再进行押注");
            }
            if (user == null) {
                return fail("no such user");
            }
            // The bet must be on one of the two players; 0, which a missing stakeuserid gives,
            // always fails.
            if (on == 0 || (on != intOf(fight.get("challengeruserid")) && on != intOf(fight.get("againstuserid")))) {
                return fail("请选择押注对象");
            }
            // Betting closes once any topic of the fight has an answer text or an answer picture.
            for (Map<String, Object> topic : fightTopics(fid)) {
                if (!String.valueOf(topic.getOrDefault("answer", "")).isEmpty()
                        || !String.valueOf(topic.getOrDefault("answerpicture", "")).isEmpty()) {
                    return fail("收到问题答案后，无法参与押注");
                }
            }
            // Negative amounts and a bet of nothing are refused; 0 knowledge with 10 gold is
            // allowed.
            if (knowledge < 0 || gold < 0 || knowledge + gold == 0) {
                return fail("押注的知识值和金币不能同时为0");
            }
            // Each amount must be covered on its own; gold cannot make up for missing knowledge
            // here.
            if (knowledge > intOf(user.get("knowledge")) || gold > intOf(user.get("gold"))) {
                return fail("知识值或金币不足");
            }
            // The stake is locked, not spent: a user with knowledge 5 and gold 40 who bets 2 and
            // 10 has 3 and 30 left, with 2 and 10 in the lock fields until settleStakes releases
            // them.
            moveAsset(user, "knowledge", -knowledge, knowledge);
            moveAsset(user, "gold", -gold, gold);
            // settled starts false and is set by settleStakes once the bet is paid.
            stakes.add(map("fid", fid, "userid", uid, "stakeuserid", on, "knowledge", knowledge, "gold", gold, "settled", false));
            return ok(null);
        });
        routes.put("/api/onlookers/quit", p -> {
            Map<Integer, Integer> watchers = onlookers.get(num(p, "fid"));
            if (watchers != null) {
                watchers.remove(num(p, "userid"));
            }
            // Leaving removes only the onlooker entry; the user's bets stay and are still settled
            // when the fight ends.
            settleStakes();
            return ok(null);
        });
    }

    /** A fight can be watched (and bet on) while its status is 0, 10 or 60 (FightTopicsResponse.fightstatus). */
    static boolean running(Map<String, Object> fight) {
        int status = intOf(fight.get("status"));
        return status == 0 || status == 10 || status == 60;
    }

    static int intOf(Object value) {
        // Numbers and numeric text both go through Double, so "3", 3 and "3.9" give 3 and "-2.5"
        // gives -2; null and "" give 0, and any other text throws NumberFormatException, which
        // handle turns into a fail answer.
        return value == null || String.valueOf(value).isEmpty() ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }

    List<Map<String, Object>> fightTopics(int fid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> topic : topics.values()) {
            if (intOf(topic.get("fightid")) == fid) {
                list.add(topic);
            }
        }
        // The list is new and sorted by tid, oldest first, but its maps are the stored topics
        // themselves.
        list.sort((a, b) -> intOf(a.get("tid")) - intOf(b.get("tid")));
        return list;
    }

    /** Adds delta to the user's asset (knowledge or gold) and lockDelta to its lock, keeping the stored type. */
    static void moveAsset(Map<String, Object> user, String asset, int delta, int lockDelta) {
        // The asset and its lock field change in one pass: moveAsset(u, "gold", -10, 10) on gold
        // "40" and lockgold "0" stores "30" and "10".
        for (String key : new String[] {asset, "lock" + asset}) {
            Object old = user.get(key);
            int value = intOf(old) + (key.equals(asset) ? delta : lockDelta);
            // A Number is stored back as an int; anything else, a missing key included, is stored
            // as text, so a field absent before becomes the string of its delta.
            user.put(key, old instanceof Number ? (Object) value : String.valueOf(value));
        }
    }

    /**
     * Settles the bets of fights that have ended, as the winner's notice says: a bet on the winner gets
     * its stake back and as much again, a bet on the loser loses its stake, a draw or dissolved fight
     * returns it; a dispute (status 20 with no winner yet) waits for the top ten to name one.
     */
    void settleStakes() {
        for (Map<String, Object> stake : stakes) {
            Map<String, Object> fight = fights.get(intOf(stake.get("fid")));
            Map<String, Object> user = users.get(intOf(stake.get("userid")));
            // Bets of running fights, bets already settled and bets whose fight or user is not
            // stored are left as they are.
            if (Boolean.TRUE.equals(stake.get("settled")) || fight == null || user == null || running(fight)) {
                continue;
            }
            int winner = intOf(fight.get("winneruserid"));
            // A fight counts as decided only when its winner is one of its two players; a winner
            // of 0, as in a draw, is not.
            boolean decided = winner != 0 && (winner == intOf(fight.get("challengeruserid")) || winner == intOf(fight.get("againstuserid")));
            // A dispute with no winner yet keeps its bets locked until api/dispute/add decides the
            // fight.
            if (!decided && intOf(fight.get("status")) == 20) {
                continue;
            }
            // times is how many stakes come back: 2 for a bet on the winner, 0 for one on the
            // loser, 1 when no player won. A bet of 10 gold on the winner raises gold by 20 and
            // lowers lockgold by 10.
            int times = !decided ? 1 : winner == intOf(stake.get("stakeuserid")) ? 2 : 0;
            for (String asset : new String[] {"knowledge", "gold"}) {
                int amount = intOf(stake.get(asset));
                // The lock always drops by the whole stake, whatever is paid out.
                moveAsset(user, asset, amount * times, -amount);
            }
            // The mark keeps the many later calls, one on most visit routes, from paying the same
            // bet again.
            stake.put("settled", true);
        }
    }

    // ---- wind: answered questions, comments, top ten ----

    /** Comments by tid, newest first: id, userid, content, ctime (seconds). */
    final Map<Integer, List<Map<String, Object>>> comments = new HashMap<>();
    /** Judgements of disputed topics by fid, then judge's userid, then tid: "1" right, "0" wrong. */
    final Map<Integer, Map<Integer, Map<Integer, String>>> disputes = new HashMap<>();
    /**
     * One counter gives comment ids over all topics; the first is 1.
     */
    int lastCommentId;

    void wind() {
        // 知识风: the answered topics of finished fights (30 won, 40 draw) of a profession
        routes.put("/api/topic/forwarding", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                Map<String, Object> f = fights.get(intOf(t.get("fightid")));
                int status = f == null ? 0 : intOf(f.get("status"));
                // A topic is listed only if its fight ended with 30 or 40, it passes the
                // profession filter and it has an answer text or picture.
                if ((status == 30 || status == 40) && windProfession(p, t, f)
                        && !(windBlank(t.get("answer")) && windBlank(t.get("answerpicture")))) {
                    // Adding at the front puts the highest tid first.
                    list.add(0, windQuestion(t));
                }
            }
            return ok(list);
        });
        // 天下前十: the undecided topics (confirm 0) of disputed fights (20) this user has not judged
        routes.put("/api/topic/dispute", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                Map<String, Object> f = fights.get(intOf(t.get("fightid")));
                // A topic stays listed while its fight is at 20, it is unconfirmed and this user
                // has given no verdict on it, so each topic drops from a judge's list once judged.
                if (f != null && intOf(f.get("status")) == 20 && intOf(t.get("confirm")) == 0 && windProfession(p, t, f)
                        && !windJudged(intOf(f.get("fid")), num(p, "userid")).containsKey(intOf(t.get("tid")))) {
                    list.add(windQuestion(t));
                }
            }
            return ok(list);
        });
        // Both counters add 1 to the stored topic and return it; a missing topic fails.
        routes.put("/api/topic/increasethumb", p -> windCount(p, "thumb"));
        routes.put("/api/topic/increaseforwarding", p -> windCount(p, "forwarding"));
        routes.put("/api/comment/topic", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : comments.getOrDefault(num(p, "tid"), new ArrayList<>())) {
                // Names and avatars are looked up when read, so a commenter's later profile edits
                // show here; an unknown userid gives empty strings.
                Map<String, Object> user = users.getOrDefault(intOf(c.get("userid")), new HashMap<>());
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.put("nickname", user.getOrDefault("nickname", ""));
                row.put("avatar", user.getOrDefault("avatar", ""));
                list.add(row);
            }
            return ok(list);
        });
        routes.put("/api/comment/add", p -> {
            String content = p.get("content");
            // The content needs a character that is not whitespace; only the tid is checked, and
            // the userid is stored as num gives it.
            if (!topics.containsKey(num(p, "tid")) || content == null || content.trim().isEmpty()) {
                return fail("no such topic or empty comment");
            }
            int id = ++lastCommentId;
            // New comments go to the front, so the list stays newest first without sorting.
            comments.computeIfAbsent(num(p, "tid"), k -> new ArrayList<>()).add(0, map("id", id,
                    "userid", num(p, "userid"), "content", content, "ctime", System.currentTimeMillis() / 1000));
            return ok(map("id", "" + id));
        });
        // A judge's verdict on one disputed topic; once the judge has given one for every undecided
        // topic of the fight, each goes to the answerer (right) or the asker (wrong) and the fight
        // is won by whoever holds more topics (30), or drawn (40); api/fight/edit then reads it.
        routes.put("/api/dispute/add", p -> {
            int fid = num(p, "fid");
            Map<String, Object> f = fights.get(fid);
            Map<String, Object> topic = topics.get(num(p, "tid"));
            String judge = p.get("judge");
            // The fight must be at 20, the topic must belong to it and judge must be exactly "1"
            // or "0".
            if (f == null || intOf(f.get("status")) != 20 || topic == null || intOf(topic.get("fightid")) != fid
                    || !("1".equals(judge) || "0".equals(judge))) {
                return fail("no such dispute or no judgement");
            }
            Map<Integer, String> mine = windJudged(fid, num(p, "userid"));
            // A second verdict by the same judge on a tid replaces the first.
            mine.put(num(p, "tid"), judge);
            // The open topics are those of this fight still unconfirmed.
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> t : topics.values()) {
                if (intOf(t.get("fightid")) == fid && intOf(t.get("confirm")) == 0) {
                    open.add(t);
                }
            }
            // The fight is decided as soon as this one judge has a verdict on every open topic;
            // other judges' verdicts do not count toward it, and with no open topic left any valid
            // verdict decides at once.
            if (open.stream().allMatch(t -> mine.containsKey(intOf(t.get("tid"))))) {
                for (Map<String, Object> t : open) {
                    // "1" gives the topic to its answerer and "0" to its asker; confirm then holds
                    // that user id as an int.
                    t.put("confirm", intOf("1".equals(mine.get(intOf(t.get("tid")))) ? t.get("answeruserid") : t.get("topicuserid")));
                }
                // The counts run over all the fight's topics, those confirmed earlier included:
                // three topics held 2 to 1 by the challenger give status 30 with the challenger as
                // winner.
                int a = intOf(f.get("challengeruserid")), b = intOf(f.get("againstuserid")), sa = 0, sb = 0;
                for (Map<String, Object> t : topics.values()) {
                    if (intOf(t.get("fightid")) == fid) {
                        sa += intOf(t.get("confirm")) == a ? 1 : 0;
                        sb += intOf(t.get("confirm")) == b ? 1 : 0;
                    }
                }
                // A tie gives winner 0, and the status below becomes 40.
                f.put("winneruserid", sa > sb ? a : sb > sa ? b : 0);
                f.put("status", sa == sb ? 40 : 30);
                f.put("endtime", System.currentTimeMillis() / 1000);
                if (sa != sb) { // as a fight won at its end: 1 knowledge from the loser to the winner
                    moveAsset(users.get(sa > sb ? a : b), "knowledge", 1, 0);
                    moveAsset(users.get(sa > sb ? b : a), "knowledge", -1, 0);
                }
                // the frozen stakes, as the fight screen tells both sides: the loser's pays each judge
                // 10 gold, the others' come back
                for (int side : new int[] {a, b}) {
                    // remove also clears the entry, so each side's lock is dealt with once.
                    int[] lock = disputeLocks.remove(fid + ":" + side);
                    // lost holds only for the side with fewer topics, never on a draw.
                    boolean lost = sa != sb && side == (sa > sb ? b : a);
                    if (lock != null) {
                        // A winning or drawing side gets its locked stake back into its assets;
                        // the losing side's lock is cleared with nothing returned.
                        moveAsset(users.get(side), "knowledge", lost ? 0 : lock[0], -lock[0]);
                        moveAsset(users.get(side), "gold", lost ? 0 : lock[1], -lock[1]);
                    }
                    // On the losing side's turn only, every user listed under the fight in
                    // disputes gets 10 gold; on a draw no one is paid.
                    for (int judgeid : lost ? disputes.get(fid).keySet() : java.util.Collections.<Integer>emptySet()) {
                        moveAsset(users.get(judgeid), "gold", 10, 0);
                    }
                }
            }
            return ok(null);
        });
    }

    /**
     * The verdicts of one user on one fight, by tid; computeIfAbsent creates the maps on first
     * use, so a call from api/topic/dispute also lists the user under the fight before any
     * verdict.
     */
    Map<Integer, String> windJudged(int fid, int userid) {
        return disputes.computeIfAbsent(fid, k -> new HashMap<>()).computeIfAbsent(userid, k -> new HashMap<>());
    }

    /** A topic as the wind screens read it (ZDFightQuestionBodyModel): with both users' names and avatars. */
    Map<String, Object> windQuestion(Map<String, Object> t) {
        // A copy, so the added names, avatars and comment count never reach the stored topic.
        Map<String, Object> q = new LinkedHashMap<>(t);
        for (String who : new String[]{"topicuser", "answeruser"}) {
            Map<String, Object> user = users.getOrDefault(intOf(t.get(who + "id")), new HashMap<>());
            q.put(who + "nickname", user.getOrDefault("nickname", ""));
            q.put(who + "avatar", user.getOrDefault("avatar", ""));
        }
        // A null topicpicture is sent as "".
        q.put("topicpicture", t.get("topicpicture") == null ? "" : t.get("topicpicture"));
        // commentnum counts the topic's stored comments at read time.
        q.put("commentnum", comments.getOrDefault(intOf(t.get("tid")), new ArrayList<>()).size());
        return q;
    }

    Object windCount(Map<String, String> p, String field) {
        Map<String, Object> t = topics.get(num(p, "tid"));
        if (t == null) {
            return fail("no such topic");
        }
        // The count is stored back as an int, so one kept as text becomes a number.
        t.put(field, intOf(t.get(field)) + 1);
        return ok(t);
    }

    static boolean windProfession(Map<String, String> p, Map<String, Object> t, Map<String, Object> f) {
        // The topic's own profession is used unless it is 0, and then the fight's.
        int pid = intOf(t.get("professionid")) != 0 ? intOf(t.get("professionid")) : intOf(f.get("professionid"));
        // With no professionid posted every topic matches; a posted one, even 0, must equal the
        // profession found above.
        return p.get("professionid") == null || pid == num(p, "professionid");
    }

    /**
     * Only null or "" count as blank; whitespace alone does not.
     */
    static boolean windBlank(Object value) {
        return value == null || value.toString().isEmpty();
    }

    // ---- shop: goods, orders, assets, pay ----

    /** The shop's goods, by gid, with the fields of ZDShopSkuModel. */
    public final Map<Integer, Map<String, Object>> goods = new LinkedHashMap<>();
    /** Every order placed (api/order/add), with its oid and the fields as posted. */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Every WeChat prepay order handed out (api/pay/wxapppay), by prepayid; none is ever paid here. */
    public final Map<String, Map<String, Object>> prepays = new LinkedHashMap<>();

    /**
     * Seeds three goods with gids 1 to 3 before adding the routes.
     */
    void shop() {
        addGoods("小米手环", "99", "续航长久//##//来电提醒//##//防水", "productcolor:黑色");
        addGoods("移动电源", "129", "大容量//##//快充", "productversion:10000mAh");
        addGoods("蓝牙耳机", "199", "降噪", "productcolor:白色");
        routes.put("/api/goods/index", p -> ok(new ArrayList<>(goods.values())));
        routes.put("/api/asset/change", p -> {
            Map<String, Object> user = users.get(num(p, "userid"));
            // A missing type becomes "null" here, which fails the pattern below.
            String type = String.valueOf(p.get("type"));
            int amount = num(p, "num");
            // G anywhere picks gold, otherwise knowledge; a leading N adds num and any other start
            // takes it away, so "NG" with num 50 adds 50 gold and "GN" takes 50.
            String field = type.contains("G") ? "gold" : "knowledge";
            if (user == null || !type.matches("GN|KN|NG|NK")) {
                return fail("参数错误");
            }
            int delta = type.startsWith("N") ? amount : -amount;
            // A change that would leave the asset below 0 is refused: gold 30 with "GN" and num 50
            // fails; the lock fields are never touched.
            if (intOf(user.get(field)) + delta < 0) {
                return fail("gold".equals(field) ? "金币不足" : "知识值不足");
            }
            moveAsset(user, field, delta, 0);
            // The answer is the profile after the change.
            return ok(profile(user));
        });
        routes.put("/api/order/add", p -> {
            Integer gid = num(p, "gid");
            if (!users.containsKey(num(p, "userid")) || !goods.containsKey(gid)) {
                return fail("参数错误");
            }
            // Knowledge counts as 10 gold and the price is the posted one, not the stored goods
            // price: 20 gold and 8 knowledge cover 99; nothing is taken from the user's assets.
            if (num(p, "gold") + 10 * num(p, "knowledge") < num(p, "price")) {
                return fail("支付不足");
            }
            // Every posted field is kept as a string, token included when sent, and oid is added
            // as an int.
            Map<String, Object> order = new LinkedHashMap<>(p);
            order.put("oid", orders.size() + 1);
            orders.add(order);
            return ok(order);
        });
        routes.put("/api/pay/wxapppay", p -> {
            // total_fee must be a positive number.
            if (num(p, "total_fee") <= 0) {
                return fail("金额错误");
            }
            String prepayid = "wx" + System.nanoTime();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // Only total_fee is stored for each prepay id.
            prepays.put(prepayid, map("total_fee", p.get("total_fee")));
            // noncestr and sign are hex hash codes of the prepay id and of the prepay id joined to
            // the timestamp, so the same inputs always give the same values.
            return ok(map("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1000000000", "prepayid", prepayid,
                    "noncestr", Long.toHexString(prepayid.hashCode()), "timestamp", timestamp,
                    "package", "Sign=WXPay", "sign", Integer.toHexString((prepayid + timestamp).hashCode())));
        });
    }

    void addGoods(String name, String price, String features, String spec) {
        int gid = goods.size() + 1;
        // The list form keeps "//##//" between features and the detail form replaces each with a
        // space, so "a//##//b" becomes "a b"; the price stays the string given.
        goods.put(gid, map("gid", gid, "name", name, "price", price, "imgoflist", "", "imgofdetail", "",
                "featureoflist", features, "featureofdetail", features.replace("//##//", " "),
                "detaillink", "https://item.jd.com/" + (100000 + gid) + ".html", "spec", spec));
    }


    // ---- helpers ----

    static Map<String, Object> ok(Object result) {
        // The result may be null, as for password changes, and is written as JSON null.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("msg", "ok");
        answer.put("result", result);
        return answer;
    }

    /**
     * Callers may change status afterwards, as api/fight/create does with 2 and 3.
     */
    static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("msg", msg);
        answer.put("result", null);
        return answer;
    }

    static int num(Map<String, String> p, String name) {
        // A missing parameter gives 0.
        return intOf(p.get(name));
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments come in key, value pairs and each key must be a String; a last key with no
        // value is dropped, and the given order becomes the JSON field order.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        // Uploads and stored files are tried before the routes.
        if (upload(exchange)) {
            return;
        }
        byte[] body;
        int code = 200;
        try {
            // Routing uses the path alone, so GET and POST reach the same route and the query only
            // feeds params.
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                code = 404;
                body = json(fail("no such path")).getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> p = params(exchange);
                body = json(route.answer(p)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any exception, such as NumberFormatException from intOf, still gets HTTP 200, with a
            // fail answer whose msg is the exception's text.
            e.printStackTrace();
            body = json(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        // The body is built as UTF-8, which the charset here names.
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The body is fully built before the headers go out, so its exact length can be sent.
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
        // Form fields are read after the query, so a body field replaces a query field of the same
        // name; the body is read as UTF-8.
        decode(bytes.toString(StandardCharsets.UTF_8), p);
        return p;
    }

    static void decode(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        // Each pair splits at its first "="; a pair with no "=" or an empty name is skipped, "a="
        // gives "", a repeated name keeps its last value, and URLDecoder turns "+" into a space
        // and percent escapes into UTF-8 text.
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
                // Keys always go out as JSON strings, so an Integer key 1 becomes "1".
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
            // Numbers and booleans are written bare, the long second and millisecond times
            // included.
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

/*
 * Stand-in for the organisation's server, which cannot be had here: the endpoints the
 * app calls, with real state kept in memory, seeded from stubs/server/seed.json (read relative to the working
 * directory). JDK com.sun.net.httpserver + Gson only. Serves HTTPS with the self-signed key in stubs/server/stub.p12
 * (password changeit; the tests' JVM trusts it as its trust store). Listens on 127.0.0.1: 2223 members, menu, organisations,
 * sign-in; 2224 room scores; 2225 members' circle and messages; 2226 versions, files, web pages, downloads.
 * It also stands in for the SMS gateway: the codes it sends are printed on its console.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DjStubServer {
    private static final int[] PORTS = {2223, 2224, 2225, 2226};
    private static final Set<String> FIXED_FIELDS = new HashSet<>(Arrays.asList("memberId", "userName", "password",
            "fsUserId", "userType", "roleId", "roleName", "isSecretary", "orgId", "checkStatus", "originMember",
            "needComplete", "urlHeader", "administrativeName", "superOrgId", "createTime"));

    private final List<HttpServer> servers = new ArrayList<>();
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private JsonArray members, orgs, menus, files, versions, posts, messages, scores, rules;
    private JsonObject pages;
    private static final JsonElement NOT_FOUND = new JsonPrimitive("not found");

    /** Everything served by GET on 2226 apart from the pages: seed files, APKs, uploads. */
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Set<String> verifiedMobiles = new HashSet<>();
    private int nextId = 100;
    private int nextFsId = 2000;
    /** The message of the answer being made: a check that fails with status "200" says why. */
    private String answerMsg;

    /** An answer with a status other than "200" and a message for the user. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** Fresh state from the seed; binds the four ports. */
    public static DjStubServer start() throws IOException {
        DjStubServer s = new DjStubServer();
        s.load();
        try {
            SSLContext tls = tls();
            for (int port : PORTS) {
                HttpsServer h = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                h.setHttpsConfigurator(new HttpsConfigurator(tls));
                h.createContext("/", ex -> s.handle(port, ex));
                h.start();
                s.servers.add(h);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    private static SSLContext tls() throws IOException {
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream("stubs/server/stub.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            tls.createSSLEngine(); // sets up the JDK's TLS tables before Robolectric puts Conscrypt first among the providers
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Releases the ports at once. */
    public void stop() {
        for (HttpServer h : servers) {
            h.stop(0);
        }
        servers.clear();
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastAuthCode(String mobile) {
        return authCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("DjStubServer listening on 127.0.0.1:2223-2226");
    }

    private void load() throws IOException {
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        members = seed.getAsJsonArray("members");
        orgs = seed.getAsJsonArray("orgs");
        menus = seed.getAsJsonArray("menus");
        files = seed.getAsJsonArray("files");
        versions = seed.getAsJsonArray("versions");
        posts = seed.getAsJsonArray("posts");
        messages = seed.getAsJsonArray("messages");
        scores = seed.getAsJsonArray("scores");
        rules = seed.getAsJsonArray("rules");
        pages = seed.getAsJsonObject("pages");
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            byte[] content = str(f, "content").getBytes(StandardCharsets.UTF_8);
            f.remove("content");
            f.addProperty("fileSize", String.format(Locale.ROOT, "%.1fKB", content.length / 1024.0));
            f.addProperty("fileUrl", "files/" + str(f, "fileId") + "." + str(f, "fileType"));
            stored.put(str(f, "fileUrl"), content);
        }
        for (JsonElement e : versions) {
            stored.put("apk/" + str(e.getAsJsonObject(), "apk"), apk(str(e.getAsJsonObject(), "versionName")));
        }
        stored.put("files/study.wav", tone());
        for (JsonElement e : messages) {
            e.getAsJsonObject().addProperty("readStatus", "0");
        }
        for (JsonElement e : posts) {
            for (String k : new String[]{"picUrls", "thumbUpList", "commentList"}) {
                if (!e.getAsJsonObject().has(k)) {
                    e.getAsJsonObject().add(k, new JsonArray());
                }
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(int port, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "127.0.0.1" : host.replaceAll(":\\d+$", "");
        String base = "https://" + host + ":2226/";
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    String query = ex.getRequestURI().getQuery();
                    String name = path.substring(1);
                    out = port == 2226 ? (name.startsWith("page/") ? webPage(name, query, base, host) : stored.get(name)) : null;
                    type = contentType(name);
                } else {
                    byte[] body = ex.getRequestBody().readAllBytes();
                    JsonObject req = null;
                    if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                        req = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                    }
                    answerMsg = "成功";
                    JsonElement data = route(port + path, req == null ? new JsonObject() : req, body,
                            ex.getRequestHeaders().getFirst("Content-Type"), base);
                    out = data == NOT_FOUND ? null : envelope("200", answerMsg, data);
                }
            }
        } catch (Fail f) {
            out = envelope("400", f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (out == null) {
            code = 404;
            type = "text/plain; charset=utf-8";
            out = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] envelope(String status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        o.add("data", data);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** The data of a POST answer (NOT_FOUND for an unknown endpoint); throws Fail for an error answer. */
    private JsonElement route(String endpoint, JsonObject q, byte[] body, String contentType, String base) {
        switch (endpoint) {
            case "2223/partyMember/login": {
                JsonObject m = byAccount(str(q, "account"));
                if (m == null || !str(m, "password").equals(str(q, "password"))) {
                    throw new Fail("用户名或密码错误");
                }
                return member(m, base);
            }
            case "2223/user/getFsIdBYAccount": {
                JsonObject o = new JsonObject();
                JsonObject m = byAccount(str(q, "account"));
                if (m == null) {
                    throw new Fail("用户不存在");
                }
                o.add("fsUserId", m.get("fsUserId"));
                return o;
            }
            case "2223/terminal/menuInfo": {
                JsonArray list = new JsonArray();
                for (JsonElement e : menus) {
                    JsonObject m = e.getAsJsonObject(), o = new JsonObject();
                    o.addProperty("key", str(m, "key"));
                    o.addProperty("name", str(m, "name"));
                    o.addProperty("value", base + "page/" + str(m, "page") + ".html");
                    list.add(o);
                }
                return list;
            }
            case "2223/org/queryAllOrg": {
                JsonObject o = new JsonObject();
                o.add("orgList", orgs);
                return o;
            }
            case "2223/partyMember/checkUserNameExist":
                return taken("userName", str(q, "userName"), "用户名已存在");
            case "2223/partyMember/checkMobileExist":
                return taken("memberMobile", str(q, "memberMobile"), "手机号已注册");
            case "2223/partyMember/checkCardNumExist":
                return taken("cardNum", str(q, "cardNum"), "身份证号已注册");
            case "2223/partyMember/sendAuthCode": {
                String mobile = str(q, "memberMobile");
                if (!mobile.matches("1\\d{10}")) {
                    throw new Fail("手机号格式错误");
                }
                JsonObject m = find(members, "memberMobile", mobile);
                if (num(q, "isModifyPassword") == 1 && m == null) {
                    throw new Fail("手机号未注册");
                }
                if (num(q, "isModifyPassword") != 1 && m != null) {
                    throw new Fail("手机号已注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(mobile, code);
                verifiedMobiles.remove(mobile);
                // The code never leaves this process: it is only printed and kept in authCodes for
                // lastAuthCode, whereas a real SMS gateway would deliver it to the phone as a text
                // message.
                System.out.println("[SMS] " + mobile + " 验证码 " + code);
                JsonObject o = new JsonObject();
                o.addProperty("haveCardNum", m != null && !str(m, "cardNum").isEmpty());
                return o;
            }
            case "2223/partyMember/checkMobileAndAuthCode": {
                String mobile = str(q, "memberMobile");
                boolean match = authCodes.containsKey(mobile) && authCodes.get(mobile).equals(str(q, "authCode"));
                if (match) {
                    verifiedMobiles.add(mobile);
                } else {
                    answerMsg = "验证码错误";
                }
                return new JsonPrimitive(match);
            }
            case "2223/partyMember/checkCardNum": {
                JsonObject m = find(members, "memberMobile", str(q, "memberMobile"));
                return new JsonPrimitive(m != null && cardMatches(m, str(q, "cardNum")));
            }
            case "2223/partyMember/modifyPassword": {
                String mobile = str(q, "memberMobile");
                JsonObject m = find(members, "memberMobile", mobile);
                if (m == null) {
                    throw new Fail("手机号未注册");
                }
                if (!verifiedMobiles.contains(mobile)) {
                    throw new Fail("请先验证手机号");
                }
                if (!cardMatches(m, str(q, "cardNum")) || str(q, "password").isEmpty()) {
                    return new JsonPrimitive(false);
                }
                m.addProperty("password", str(q, "password"));
                verifiedMobiles.remove(mobile);
                authCodes.remove(mobile);
                return new JsonPrimitive(true);
            }
            case "2223/partyMember/register":
                return register(q);
            case "2223/partyMember/uploadHeadPortrait":
                return new JsonPrimitive(upload(body, contentType, "upload/head/"));
            case "2223/partyMember/updatePartyMember": {
                JsonObject m = memberById(str(q, "memberId"));
                JsonObject other = find(members, "cardNum", str(q, "cardNum"));
                if (other != null && other != m && !str(q, "cardNum").isEmpty()) {
                    throw new Fail("身份证号已注册");
                }
                for (Map.Entry<String, JsonElement> e : q.entrySet()) {
                    if (!FIXED_FIELDS.contains(e.getKey())) {
                        m.add(e.getKey(), e.getValue());
                    }
                }
                if (bool(m, "needComplete") && !str(m, "memberName").isEmpty() && !str(m, "cardNum").isEmpty()) {
                    m.addProperty("needComplete", false);
                }
                return new JsonPrimitive(true);
            }
            case "2223/partyMember/updatePassword": {
                JsonObject m = memberById(str(q, "memberId"));
                if (!str(m, "password").equals(str(q, "originPwd"))) {
                    throw new Fail("原密码错误");
                }
                m.addProperty("password", str(q, "password"));
                return new JsonPrimitive(true);
            }
            case "2223/partyMember/queryMemberById":
                return member(memberById(str(q, "memberId")), base);
            case "2223/memberScore/querySignInInfo":
                return new JsonPrimitive(signedToday(memberById(str(q, "memberId")), str(q, "ruleType")));
            case "2223/memberScore/signIn": {
                JsonObject m = memberById(str(q, "memberId"));
                if (signedToday(m, "MEM_SIGN")) {
                    throw new Fail("今日已签到");
                }
                addScore(m, "MEM_SIGN", null);
                return scoreAndRank(m);
            }
            case "2223/memberScore/queryCurMemberScoreAndRank":
                return scoreAndRank(memberById(str(q, "memberId")));
            case "2224/roomScore/watchVideo":
                addScore(memberById(str(q, "memberId")), "WATCH_VIDEO", str(q, "roomThemeType"));
                return new JsonPrimitive(true);
            case "2224/roomScore/attendMeeting":
                addScore(memberById(str(q, "memberId")), "ATTEND_MEETING", str(q, "roomThemeType"));
                return new JsonPrimitive(true);
            case "2225/gzlist/queryByPage": {
                JsonArray list = new JsonArray();
                for (JsonElement e : page(posts, q)) {
                    JsonObject p = e.getAsJsonObject().deepCopy();
                    p.addProperty("urlHeader", base);
                    p.addProperty("resHeader", base);
                    p.addProperty("thumbUpNum", p.getAsJsonArray("thumbUpList").size());
                    p.addProperty("commentNum", p.getAsJsonArray("commentList").size());
                    list.add(p);
                }
                return records(posts.size(), "data", list);
            }
            case "2225/gzlist/thumbUp":
                return thumbUp(q, base);
            case "2225/gzlist/comment":
                return comment(q, base);
            case "2225/gzlist/delById": {
                JsonObject p = post(num(q, "gzlistId"));
                if (!str(p, "publishUserId").equals(str(q, "publishUserId"))) {
                    throw new Fail("只能删除自己的动态");
                }
                posts.remove(p);
                return new JsonPrimitive(true);
            }
            case "2225/gzlist/publish":
                return publish(q);
            case "2225/gzlist/upload": {
                JsonObject o = new JsonObject();
                o.addProperty("storagePath", upload(body, contentType, "upload/circle/"));
                return o;
            }
            case "2225/message/queryUnReadNum": {
                List<JsonObject> unread = messagesOf(str(q, "userId"), str(q, "typeStr"), "0");
                JsonObject o = new JsonObject();
                o.addProperty("messNum", unread.size());
                o.addProperty("urlHeader", base);
                if (!unread.isEmpty()) {
                    o.add("headPortrait", unread.get(0).get("headPortrait"));
                }
                return o;
            }
            case "2225/message/recieve": {
                List<JsonObject> all = messagesOf(str(q, "userId"), str(q, "typeStr"), str(q, "readStatus"));
                JsonArray list = new JsonArray();
                for (JsonElement e : page(gson.toJsonTree(all).getAsJsonArray(), q)) {
                    JsonObject o = e.getAsJsonObject();
                    o.addProperty("urlHeader", base);
                    o.addProperty("resHeader", base);
                    list.add(o);
                }
                return records(all.size(), "data", list);
            }
            case "2225/message/read": {
                Set<Integer> ids = new HashSet<>();
                for (JsonElement e : q.getAsJsonArray("messageIds")) {
                    ids.add(e.getAsInt());
                }
                for (JsonObject m : messagesOf(str(q, "userId"), null, null)) {
                    if (ids.contains(num(m, "messageId"))) {
                        m.addProperty("readStatus", "1");
                    }
                }
                return new JsonPrimitive(true);
            }
            case "2226/terminal/versionInfo": {
                JsonObject newest = null;
                for (JsonElement e : versions) {
                    JsonObject v = e.getAsJsonObject();
                    if (str(v, "productId").equals(str(q, "productId")) && num(v, "versionId") > num(q, "versionId")
                            && (newest == null || num(v, "versionId") > num(newest, "versionId"))) {
                        newest = v;
                    }
                }
                if (newest == null) {
                    return null;
                }
                JsonObject o = newest.deepCopy();
                o.addProperty("resource", base + "apk/" + str(newest, "apk"));
                o.remove("apk");
                return o;
            }
            case "2226/file/listNormalFile": {
                JsonArray found = new JsonArray();
                for (JsonElement e : files) {
                    if (str(e.getAsJsonObject(), "fileName").contains(str(q, "fileName"))) {
                        found.add(e);
                    }
                }
                JsonObject o = records(found.size(), "list", page(found, q));
                o.addProperty("urlHeader", base);
                return o;
            }
            default:
                return NOT_FOUND;
        }
    }

    // ---------------------------------------------------------------- members and scores

    private JsonElement taken(String field, String value, String msg) {
        if (!value.isEmpty() && find(members, field, value) != null) {
            throw new Fail(msg);
        }
        return new JsonPrimitive(false);
    }

    private JsonElement register(JsonObject q) {
        String userName = str(q, "userName"), mobile = str(q, "memberMobile");
        if (userName.isEmpty() || str(q, "password").isEmpty() || mobile.isEmpty()) {
            throw new Fail("注册信息不完整");
        }
        taken("userName", userName, "用户名已存在");
        taken("memberMobile", mobile, "手机号已注册");
        if (q.has("authCode") && !str(q, "authCode").equals(authCodes.get(mobile))) {
            throw new Fail("验证码错误");
        }
        boolean party = num(q, "userType") == 1;
        JsonObject m = q.deepCopy();
        m.remove("authCode");
        m.addProperty("memberId", String.valueOf(nextId++));
        m.addProperty("fsUserId", nextFsId++);
        m.addProperty("orgId", party ? num(q, "orgId") : 0);
        boolean secretary = party && num(q, "isSecretary") == 1;
        m.addProperty("roleId", secretary ? 1 : party ? 2 : 5);
        m.addProperty("roleName", secretary ? "支部书记" : party ? "党员" : "群众");
        m.addProperty("checkStatus", party ? "1" : "0");
        m.addProperty("createTime", now());
        members.add(m);
        authCodes.remove(mobile);
        return new JsonPrimitive(true);
    }

    /** The member as the app sees it: no password, with the picture URL header and the organisation's name. */
    private JsonObject member(JsonObject m, String base) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        o.addProperty("urlHeader", base);
        JsonObject org = find(orgs, "id", str(m, "orgId"));
        if (org != null) {
            o.add("administrativeName", org.get("orgName"));
            o.add("superOrgId", org.get("superOrgId"));
        }
        return o;
    }

    private JsonObject memberById(String id) {
        JsonObject m = find(members, "memberId", id);
        if (m == null) {
            throw new Fail("用户不存在");
        }
        return m;
    }

    /** Members log in with their user name or their mobile number. */
    private JsonObject byAccount(String account) {
        JsonObject m = find(members, "userName", account);
        return m != null ? m : find(members, "memberMobile", account);
    }

    private boolean cardMatches(JsonObject m, String cardNum) {
        return str(m, "cardNum").isEmpty() || str(m, "cardNum").equalsIgnoreCase(cardNum);
    }

    private boolean signedToday(JsonObject m, String ruleType) {
        String today = now().substring(0, 10);
        for (JsonElement e : scores) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "memberId").equals(str(m, "memberId")) && str(s, "ruleType").equals(ruleType)
                    && str(s, "time").startsWith(today)) {
                return true;
            }
        }
        return false;
    }

    private void addScore(JsonObject m, String ruleType, String roomThemeType) {
        JsonObject s = new JsonObject();
        s.addProperty("memberId", str(m, "memberId"));
        s.addProperty("ruleType", ruleType);
        s.addProperty("points", num(find(rules, "ruleType", ruleType), "points"));
        s.addProperty("time", now());
        if (roomThemeType != null) {
            s.addProperty("roomThemeType", roomThemeType);
        }
        scores.add(s);
    }

    private int total(String memberId) {
        int sum = 0;
        for (JsonElement e : scores) {
            if (str(e.getAsJsonObject(), "memberId").equals(memberId)) {
                sum += num(e.getAsJsonObject(), "points");
            }
        }
        return sum;
    }

    /** Rank 1 is the highest total; members with equal totals share a rank. */
    private int rank(String memberId) {
        int mine = total(memberId), rank = 1;
        for (JsonElement e : members) {
            if (total(str(e.getAsJsonObject(), "memberId")) > mine) {
                rank++;
            }
        }
        return rank;
    }

    private JsonObject scoreAndRank(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank(str(m, "memberId")));
        o.addProperty("totalScore", total(str(m, "memberId")));
        return o;
    }

    // ---------------------------------------------------------------- circle and messages

    private JsonObject post(int gzlistId) {
        JsonObject p = find(posts, "gzlistId", String.valueOf(gzlistId));
        if (p == null) {
            throw new Fail("动态不存在");
        }
        return p;
    }

    private JsonElement publish(JsonObject q) {
        memberById(str(q, "publishUserId"));
        JsonArray pics = q.has("picUrls") ? q.getAsJsonArray("picUrls") : new JsonArray();
        if (str(q, "textContent").isEmpty() && pics.size() == 0 && str(q, "videoUrl").isEmpty()) {
            throw new Fail("发表内容不能为空");
        }
        JsonObject p = q.deepCopy();
        p.addProperty("gzlistId", nextId++);
        p.addProperty("publishTime", now());
        p.add("picUrls", pics);
        p.add("thumbUpList", new JsonArray());
        p.add("commentList", new JsonArray());
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(p);
        newestFirst.addAll(posts);
        posts = newestFirst;
        return new JsonPrimitive(true);
    }

    /** Likes if this member has not liked the post yet, else takes the like (and its unread message) back. */
    private JsonElement thumbUp(JsonObject q, String base) {
        JsonObject p = post(num(q, "gzlistId"));
        String userId = str(q, "thumbUpUserId");
        JsonArray likes = p.getAsJsonArray("thumbUpList");
        JsonObject mine = find(likes, "thumbUpUserId", userId);
        if (mine != null) {
            likes.remove(mine);
            for (JsonObject msg : messagesOf(str(p, "publishUserId"), "5", "0")) {
                if (str(msg, "senderId").equals(userId) && num(msg, "gzlistId") == num(p, "gzlistId")) {
                    messages.remove(msg);
                }
            }
        } else {
            JsonObject like = new JsonObject();
            like.addProperty("thumbUpId", String.valueOf(nextId++));
            like.addProperty("thumbUpUserId", userId);
            like.add("thumbUpUserName", q.get("thumbUpUserName"));
            like.add("headPortrait", q.get("headPortrait"));
            like.addProperty("thumbUpTime", now());
            likes.add(like);
            notify(p, str(p, "publishUserId"), 5, userId, str(q, "thumbUpUserName"), str(q, "headPortrait"), null);
        }
        return interact(p, base);
    }

    private JsonElement comment(JsonObject q, String base) {
        JsonObject p = post(num(q, "gzlistId"));
        if (str(q, "content").trim().isEmpty()) {
            throw new Fail("评论内容不能为空");
        }
        String target = q.has("userId") ? str(q, "userId") : str(p, "publishUserId");
        JsonObject c = new JsonObject();
        c.addProperty("commentId", String.valueOf(nextId++));
        c.add("replyCommentId", q.get("replyCommentId"));
        c.add("publishUserId", q.get("publishUserId"));
        c.add("publishUserName", q.get("publishUserName"));
        c.addProperty("replyUserId", target);
        c.add("replyUserName", q.get("userName"));
        c.add("content", q.get("content"));
        c.addProperty("commentTime", now());
        p.getAsJsonArray("commentList").add(c);
        notify(p, target, 6, str(q, "publishUserId"), str(q, "publishUserName"), str(q, "headPortrait"),
                str(q, "content"));
        return interact(p, base);
    }

    private JsonObject interact(JsonObject p, String base) {
        JsonObject o = new JsonObject();
        o.add("gzlistId", p.get("gzlistId"));
        o.add("publishUserId", p.get("publishUserId"));
        o.addProperty("urlHeader", base);
        o.addProperty("resHeader", base);
        o.add("thumbUpList", p.get("thumbUpList"));
        o.addProperty("thumbUpNum", p.getAsJsonArray("thumbUpList").size());
        o.add("commentList", p.get("commentList"));
        o.addProperty("commentNum", p.getAsJsonArray("commentList").size());
        return o;
    }

    /** A like (5) or comment (6) on a post becomes a message of the member it is aimed at, unless that is the sender. */
    private void notify(JsonObject p, String userId, int type, String senderId, String senderName, String head,
                        String content) {
        if (userId.isEmpty() || userId.equals(senderId)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("messageId", nextId++);
        m.addProperty("userId", userId);
        m.addProperty("type", type);
        m.addProperty("readStatus", "0");
        m.addProperty("senderId", senderId);
        m.addProperty("senderName", senderName);
        m.addProperty("headPortrait", head);
        m.addProperty("createTime", now());
        m.addProperty("content", content);
        m.add("gzlistId", p.get("gzlistId"));
        m.add("originType", p.get("type"));
        m.add("textContent", p.get("textContent"));
        m.add("videoUrl", p.get("videoUrl"));
        JsonArray pics = p.getAsJsonArray("picUrls");
        if (pics.size() > 0) {
            m.add("picUrl", pics.get(0).getAsJsonObject().get("picUrl"));
        }
        messages.add(m);
    }

    /** Messages of a member, newest first; types "3,7" style, readStatus "0"/"1"; null or "" means any. */
    private List<JsonObject> messagesOf(String userId, String typeStr, String readStatus) {
        List<String> types = typeStr == null || typeStr.isEmpty() ? null : Arrays.asList(typeStr.split(","));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "userId").equals(userId) && (types == null || types.contains(str(m, "type")))
                    && (readStatus == null || readStatus.isEmpty() || readStatus.equals(str(m, "readStatus")))) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Stores the multipart part "file" and returns the path it is served under on 2226. */
    private String upload(byte[] body, String contentType, String dir) {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Fail("没有上传文件");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int part = s.indexOf("name=\"file\"");
        if (part < 0) {
            throw new Fail("没有上传文件");
        }
        int start = s.indexOf("\r\n\r\n", part) + 4, end = s.indexOf("\r\n" + boundary, start);
        String header = new String(s.substring(part, start).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        String name = header.contains("filename=\"") ? header.split("filename=\"")[1].split("\"")[0] : "file";
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
            // keep the name as sent
        }
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = dir + (nextId++) + "_" + name;
        stored.put(path, Arrays.copyOfRange(body, start, end));
        return path;
    }

    // ---------------------------------------------------------------- pages (GET on 2226)

    private byte[] webPage(String name, String query, String base, String host) {
        String key = name.replaceAll("^page/|\\.html$", "");
        String memberId = query == null || !query.matches(".*memberId=\\d+.*") ? null
                : query.replaceAll(".*memberId=(\\d+).*", "$1");
        String body;
        if (Arrays.asList("score", "rank", "message", "statistics", "archive").contains(key)) {
            JsonObject m = memberId == null ? null : find(members, "memberId", memberId);
            if (m == null) {
                // The menu link carries no member: ask the app which member is logged in and come back with it.
                body = "<script>location.replace(location.pathname+'?memberId='+u().memberId)</script>";
            } else {
                body = dynamicPage(key, m);
            }
        } else if (pages.has(key)) {
            body = pages.get(key).getAsString().replace("${base}", base).replace("${host}", host);
        } else {
            return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<script>function u(){return JSON.parse(HstJsHook.getLoginInfo())}</script></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private String dynamicPage(String key, JsonObject m) {
        String id = str(m, "memberId");
        StringBuilder b = new StringBuilder();
        switch (key) {
            case "score":
                b.append("<h3>").append(esc(str(m, "memberName"))).append(" 学分 ").append(total(id))
                        .append(" 排名 ").append(rank(id)).append("</h3><table>");
                for (JsonElement e : scores) {
                    JsonObject s = e.getAsJsonObject();
                    if (str(s, "memberId").equals(id)) {
                        b.append("<tr><td>").append(str(s, "time")).append("</td><td>")
                                .append(str(find(rules, "ruleType", str(s, "ruleType")), "name"))
                                .append("</td><td>+").append(num(s, "points")).append("</td></tr>");
                    }
                }
                return b.append("</table>").toString();
            case "rank":
                b.append("<h3>学分排名</h3><table>");
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonElement e : members) {
                    ranked.add(e.getAsJsonObject());
                }
                ranked.sort((x, y) -> total(str(y, "memberId")) - total(str(x, "memberId")));
                for (JsonObject x : ranked) {
                    b.append(str(x, "memberId").equals(id) ? "<tr style=\"color:red\"><td>" : "<tr><td>")
                            .append(rank(str(x, "memberId"))).append("</td><td>")
                            .append(esc(str(x, "memberName").isEmpty() ? str(x, "userName") : str(x, "memberName")))
                            .append("</td><td>").append(total(str(x, "memberId"))).append("</td></tr>");
                }
                return b.append("</table>").toString();
            case "message":
                // Reading the list marks the notices read, which clears the badge of the My tab.
                b.append("<h3>我的消息</h3>");
                for (JsonObject msg : messagesOf(id, "3,7", null)) {
                    b.append("<p>").append("0".equals(str(msg, "readStatus")) ? "<b>[未读]</b> " : "")
                            .append(esc(str(msg, "senderName"))).append(" ").append(str(msg, "createTime"))
                            .append("<br>").append(esc(str(msg, "content"))).append("</p>");
                    msg.addProperty("readStatus", "1");
                }
                return b.toString();
            case "statistics":
                b.append("<h3>支部统计</h3><table><tr><td>组织</td><td>人数</td><td>待审核</td></tr>");
                for (JsonElement e : orgs) {
                    int all = 0, waiting = 0;
                    for (JsonElement x : members) {
                        if (str(x.getAsJsonObject(), "orgId").equals(str(e.getAsJsonObject(), "id"))) {
                            all++;
                            waiting += "1".equals(str(x.getAsJsonObject(), "checkStatus")) ? 1 : 0;
                        }
                    }
                    b.append("<tr><td>").append(esc(str(e.getAsJsonObject(), "orgName"))).append("</td><td>").append(all)
                            .append("</td><td>").append(waiting).append("</td></tr>");
                }
                return b.append("</table>").toString();
            default:
                b.append("<h3>我的档案</h3><table>");
                JsonObject org = find(orgs, "id", str(m, "orgId"));
                String[][] rows = {{"用户名", str(m, "userName")}, {"姓名", str(m, "memberName")},
                        {"手机号", str(m, "memberMobile")}, {"所属组织", org == null ? "" : str(org, "orgName")},
                        {"入党时间", str(m, "joinDay")}, {"转正时间", str(m, "positiveDay")},
                        {"工作单位", str(m, "company")}, {"党内职务", str(m, "partyWork")}};
                for (String[] r : rows) {
                    b.append("<tr><td>").append(r[0]).append("</td><td>").append(esc(r[1])).append("</td></tr>");
                }
                return b.append("</table>").toString();
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html":
                return "text/html; charset=utf-8";
            case "txt":
                return "text/plain; charset=utf-8";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "mp4":
                return "video/mp4";
            case "wav":
                return "audio/wav";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

    /** The string value of a field ("" when absent or null); numbers come back as their text. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.matches("-?\\d+") ? Integer.parseInt(s) : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (!value.isEmpty() && str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The slice for pageSize/currentPage (1-based). */
    private static JsonArray page(JsonArray list, JsonObject q) {
        int size = Math.max(1, num(q, "pageSize")), from = (Math.max(1, num(q, "currentPage")) - 1) * size;
        JsonArray slice = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            slice.add(list.get(i));
        }
        return slice;
    }

    private static JsonObject records(int total, String listKey, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("totalRecords", total);
        o.add(listKey, list);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The package of a version: a small zip that says what it is (no real app inside). */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The zip holds only README.txt, with no AndroidManifest.xml and no signature, so
            // Android cannot parse or install it as a package, unlike a real APK.
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in package of version " + versionName + " served by DjStubServer.\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** One second of a 440 Hz tone as an 8 kHz 8-bit mono WAV: the media the video page plays. */
    private static byte[] tone() {
        int n = 8000;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int[] header = {0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x10001, 8000, 8000, 0x80001, 0x61746164, n};
        for (int h : header) {
            b.write(h);
            b.write(h >> 8);
            b.write(h >> 16);
            b.write(h >> 24);
        }
        for (int i = 0; i < n; i++) {
            b.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        return b.toByteArray();
    }
}

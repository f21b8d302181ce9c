// Stand-in for the app's REST backend (not the real server): the in-memory state, seeded from
// seed.json, with the rules for accounts, tokens, phone codes, likes, follows, live rooms and files.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {
    /** A business error: answered as {code, msg}. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;
        public Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** A stored file (seeded or uploaded). */
    public static final class StoredFile {
        public final String name, contentType;
        public final byte[] bytes;
        StoredFile(String name, String contentType, byte[] bytes) { this.name = name; this.contentType = contentType; this.bytes = bytes; }
    }

    public static final int NEED_LOGIN = 10001;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_TTL_MS = 5 * 60_000;

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;                               // every collection of seed.json
    public final Map<String, Integer> tokens = new LinkedHashMap<>();         // token -> uid
    private final Map<String, String[]> codes = new HashMap<>();              // phone -> {code, sentAtMillis}
    private final Map<String, String> lastCodes = new HashMap<>();            // phone -> last code sent
    private final Set<String> verifiedPhones = new HashSet<>();               // passed updatePassword
    public final Map<String, StoredFile> files = new LinkedHashMap<>();       // name -> file

    Store(String baseUrl) {
        this.base = baseUrl;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found next to backend.BackendServer");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", baseUrl);
            data = JSON.parseObject(text, com.alibaba.fastjson.parser.Feature.OrderedField);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        JSONObject t = data.getJSONObject("tokens");
        if (t != null) t.forEach((k, v) -> tokens.put(k, Req.toInt(v, -1)));
        for (Object o : list("files")) {
            JSONObject f = (JSONObject) o;
            files.put(f.getString("name"), new StoredFile(f.getString("name"), f.getString("contentType"),
                    f.containsKey("text") ? f.getString("text").getBytes(StandardCharsets.UTF_8)
                            : Base64.getDecoder().decode(f.getString("base64"))));
        }
        for (Object o : list("liveRooms")) {  // seeded live rooms count as started now
            JSONObject room = (JSONObject) o;
            if (room.getIntValue("status") == 1 && room.getLongValue("startMillis") == 0) room.put("startMillis", System.currentTimeMillis());
        }
    }

    // ---- generic collections ----

    /** A seeded collection by its name in seed.json (videos, users, likes, ...); created empty if absent. */
    public synchronized JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) { a = new JSONArray(); data.put(name, a); }
        return a;
    }

    public JSONObject settings() {
        JSONObject s = data.getJSONObject("settings");
        if (s == null) { s = new JSONObject(); data.put("settings", s); }
        return s;
    }

    public List<JSONObject> where(String name, Predicate<JSONObject> p) {
        return list(name).stream().map(o -> (JSONObject) o).filter(p).collect(Collectors.toList());
    }

    public JSONObject find(String name, String key, Object value) {
        String v = String.valueOf(value);
        for (Object o : list(name)) {
            JSONObject r = (JSONObject) o;
            Object x = r.get(key);
            if (x != null && (x.toString().equals(v) || (x instanceof Number && Req.toInt(v, Integer.MIN_VALUE) == ((Number) x).intValue()))) return r;
        }
        return null;
    }

    public JSONObject byId(String name, int id) { return find(name, "id", id); }

    public int nextId(String name) {
        int max = 0;
        for (Object o : list(name)) max = Math.max(max, Req.toInt(((JSONObject) o).get("id"), 0));
        return max + 1;
    }

    public JSONObject add(String name, JSONObject record) {
        if (!record.containsKey("id")) record.put("id", nextId(name));
        list(name).add(record);
        return record;
    }

    public static String now() { return LocalDateTime.now().format(TIME); }

    // ---- users, tokens, codes ----

    public JSONObject user(int id) { return byId("users", id); }

    public JSONObject userByPhone(String phone) { return phone == null ? null : find("users", "phoneNum", phone); }

    public JSONObject userByOpenId(String openId) {
        return openId == null || openId.isEmpty() ? null : find("users", "openId", openId);
    }

    /** The uid a token belongs to, or null. */
    public synchronized Integer uidFor(String token) {
        if (token == null || token.isEmpty()) return null;
        Integer uid = tokens.get(token.startsWith("Bearer ") ? token.substring(7).trim() : token);
        return uid != null && user(uid) != null ? uid : null;
    }

    /** Signs a user in: a new random token. */
    public synchronized String issueToken(int uid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("tk");
        for (byte x : b) sb.append(String.format("%02x", x));
        tokens.put(sb.toString(), uid);
        return sb.toString();
    }

    static void checkPhone(String phone) {
        if (phone == null || phone.isEmpty()) throw new Fail(500, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(500, "手机号格式不正确");
    }

    /** Makes a random 6-digit code for a phone and "sends" it: prints it to the log. */
    public synchronized String sendCode(String phone) {
        checkPhone(phone);
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[]{code, Long.toString(System.currentTimeMillis())});
        lastCodes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return code;
    }

    /** The last code sent to a phone (also after it was used), or null. */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    /** Throws unless code is the live code for phone; the code is used up when consume is true. */
    public synchronized void checkCode(String phone, String code, boolean consume) {
        String[] c = codes.get(phone);
        if (code == null || code.isEmpty()) throw new Fail(500, "请输入验证码");
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL_MS) throw new Fail(500, "验证码已失效，请重新获取");
        if (!c[0].equals(code.trim())) throw new Fail(500, "验证码错误");
        if (consume) codes.remove(phone);
    }

    public synchronized void markVerified(String phone) { verifiedPhones.add(phone); }

    public synchronized boolean takeVerified(String phone) { return verifiedPhones.remove(phone); }

    public JSONObject newUser(String phone, String password, String nickName, String headUrl, String openId) {
        JSONObject u = new JSONObject(true);
        u.put("id", nextId("users"));
        u.put("phoneNum", phone);
        u.put("password", password);
        u.put("nickName", nickName != null && !nickName.isEmpty() ? nickName : "用户" + phone.substring(phone.length() - 4));
        u.put("headUrl", headUrl != null && !headUrl.isEmpty() ? headUrl : base + "/files/head.png");
        u.put("userType", 1);
        u.put("isGoodStore", 0);
        u.put("openId", openId == null ? "" : openId);
        u.put("browseNum", 0);
        u.put("createTime", now());
        return add("users", u);
    }

    // ---- relations: likes (kind video | comment | supplyDemand | article) and follows ----

    public boolean liked(Integer uid, String kind, int targetId) {
        if (uid == null) return false;
        for (Object o : list("likes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("userId") == uid && kind.equals(l.getString("kind")) && l.getIntValue("targetId") == targetId) return true;
        }
        return false;
    }

    /** Toggles a like; returns true when it is now on. */
    public synchronized boolean toggleLike(int uid, String kind, int targetId) {
        boolean removed = list("likes").removeIf(o -> {
            JSONObject l = (JSONObject) o;
            return l.getIntValue("userId") == uid && kind.equals(l.getString("kind")) && l.getIntValue("targetId") == targetId;
        });
        if (removed) return false;
        JSONObject l = new JSONObject(true);
        l.put("userId", uid); l.put("kind", kind); l.put("targetId", targetId); l.put("createTime", now());
        list("likes").add(l);
        return true;
    }

    public long likeCount(int uid, String kind) {
        return list("likes").stream().map(o -> (JSONObject) o)
                .filter(l -> l.getIntValue("userId") == uid && kind.equals(l.getString("kind"))).count();
    }

    public boolean follows(Integer uid, int otherId) {
        if (uid == null) return false;
        for (Object o : list("follows")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == uid && f.getIntValue("followUserId") == otherId) return true;
        }
        return false;
    }

    /** Toggles a follow; returns true when uid now follows otherId. */
    public synchronized boolean toggleFollow(int uid, int otherId) {
        if (uid == otherId) throw new Fail(500, "不能关注自己");
        if (user(otherId) == null) throw new Fail(500, "用户不存在");
        boolean removed = list("follows").removeIf(o -> ((JSONObject) o).getIntValue("userId") == uid
                && ((JSONObject) o).getIntValue("followUserId") == otherId);
        if (removed) return false;
        JSONObject f = new JSONObject(true);
        f.put("userId", uid); f.put("followUserId", otherId); f.put("createTime", now());
        list("follows").add(f);
        return true;
    }

    public List<Integer> followedBy(int uid) {
        return where("follows", f -> f.getIntValue("userId") == uid).stream()
                .map(f -> f.getIntValue("followUserId")).collect(Collectors.toList());
    }

    public long fansOf(int uid) { return where("follows", f -> f.getIntValue("followUserId") == uid).size(); }

    // ---- live rooms ----

    /** The anchor's room if it is live; a room expires after settings.liveExpireMinutes. */
    public JSONObject liveRoom(int anchorId) {
        JSONObject room = find("liveRooms", "userId", anchorId);
        if (room == null || room.getIntValue("status") != 1) return null;
        long ttl = settings().getLongValue("liveExpireMinutes") * 60_000;
        if (ttl > 0 && System.currentTimeMillis() - room.getLongValue("startMillis") > ttl) { room.put("status", 0); return null; }
        return room;
    }

    // ---- notifications ----

    /** Records a comment or like notification for the owner of the target (not for oneself). */
    public void notify(String kind, int toUserId, int fromUserId, JSONObject fields) {
        if (toUserId == fromUserId || user(toUserId) == null) return;
        JSONObject n = new JSONObject(true);
        n.put("id", nextId("notifications"));
        n.put("kind", kind); n.put("toUserId", toUserId); n.put("fromUserId", fromUserId);
        n.putAll(fields);
        n.put("createTime", now()); n.put("read", false);
        list("notifications").add(n);
    }

    // ---- files ----

    public String fileUrl(String name) { return base + "/files/" + name; }

    /** Stores an uploaded file and returns its public URL. */
    public synchronized String putFile(String filename, String contentType, byte[] bytes) {
        String clean = filename == null ? "file" : filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (clean.isEmpty()) clean = "file";
        String name = (files.size() + 1) + "-" + clean;
        files.put(name, new StoredFile(name, contentType, bytes));
        return fileUrl(name);
    }
}

// Stand-in for the app's REST backend (not the real server): the route table (method + path pattern
// -> handler) and every endpoint the app calls, answering from and changing the Store.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Routes {
    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern pattern; final boolean literal; final Handler handler;
        Route(String method, String path, Handler handler) {
            this.method = method; this.handler = handler;
            this.literal = !path.contains("{}") && !path.contains("(");
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
        }
    }

    /** Keys sent as JSON strings ("12"): the client would otherwise see 12.0. */
    private static final Set<String> ID_KEYS = Set.of("id", "userId", "uid", "followUserId", "goodsId",
            "enterpriseId", "commentId", "videoId", "storeId");

    private final List<Route> routes = new ArrayList<>();
    private final Store s;

    Routes(Store store) {
        this.s = store;
        account(); portal(); users(); counters(); videos(); live(); exposition(); messages();
    }

    // =========================================================== plumbing

    private void get(String path, Handler h) { routes.add(new Route("GET", path, h)); }
    private void post(String path, Handler h) { routes.add(new Route("POST", path, h)); }

    Object dispatch(Req r) {
        Route found = null;
        Matcher m = null;
        for (int pass = 0; pass < 2 && found == null; pass++) {   // literal paths win over patterns
            for (Route rt : routes) {
                if (rt.literal != (pass == 0) || !rt.method.equals(r.method)) continue;
                Matcher mm = rt.pattern.matcher(r.path);
                if (mm.matches()) { found = rt; m = mm; break; }
            }
        }
        if (found == null) {
            System.out.println("[backend] no such endpoint: " + r.method + " " + r.path);
            return fail(404, "no such endpoint");
        }
        List<String> groups = new ArrayList<>();
        for (int i = 1; i <= m.groupCount(); i++) groups.add(m.group(i));
        r.groups = groups;
        try {
            return found.handler.handle(r);
        } catch (Store.Fail f) {
            return fail(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return fail(500, String.valueOf(e));
        }
    }

    static JSONObject ok(Object data) { return ok("操作成功", data); }

    static JSONObject ok(String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200); o.put("msg", msg); o.put("data", data);
        return o;
    }

    /** Errors carry data, rows and total too, so neither envelope type trips over a missing field. */
    static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code); o.put("msg", msg == null ? "error" : msg); o.put("data", null);
        o.put("rows", new JSONArray()); o.put("total", 0);
        return o;
    }

    /** {code,msg,rows,total}; pages by pageNum/pageSize, or all rows when they are not sent. */
    static JSONObject page(Req r, List<JSONObject> all) {
        int size = r.num("pageSize", 0), num = Math.max(1, r.num("pageNum", 1));
        List<JSONObject> rows = all;
        if (size > 0) {
            int from = Math.min(all.size(), (num - 1) * size);
            rows = all.subList(from, Math.min(all.size(), from + size));
        }
        JSONObject o = new JSONObject(true);
        o.put("code", 200); o.put("msg", "查询成功"); o.put("rows", new JSONArray(new ArrayList<>(rows))); o.put("total", all.size());
        return o;
    }

    private Integer caller(Req r) { return s.uidFor(r.token); }

    /** The signed-in caller, or code 10001. */
    private int me(Req r) {
        Integer uid = caller(r);
        if (uid == null) throw new Store.Fail(Store.NEED_LOGIN, "登录状态已过期，请重新登录");
        return uid;
    }

    private static Store.Fail bad(String msg) { return new Store.Fail(500, msg); }

    private static String need(Req r, String key, String what) {
        String v = r.str(key);
        if (v == null || v.trim().isEmpty()) throw bad(what);
        return v.trim();
    }

    /** A copy for the wire: ids as strings, no password. */
    static JSONObject out(JSONObject rec) {
        JSONObject o = new JSONObject(true);
        rec.forEach((k, v) -> {
            if (k.equals("password")) return;
            o.put(k, ID_KEYS.contains(k) && v instanceof Number ? String.valueOf(((Number) v).longValue()) : v);
        });
        return o;
    }

    private List<JSONObject> outAll(List<JSONObject> recs) { return recs.stream().map(Routes::out).collect(Collectors.toList()); }

    private List<JSONObject> all(String name) { return s.where(name, x -> true); }

    private List<JSONObject> all(String name, Predicate<JSONObject> p) { return s.where(name, p); }

    private static List<JSONObject> newest(List<JSONObject> l) {
        l.sort(Comparator.comparing((JSONObject x) -> x.getString("createTime") == null ? "" : x.getString("createTime"))
                .thenComparing(x -> x.getIntValue("id")).reversed());
        return l;
    }

    private static boolean eq(JSONObject rec, String key, String want) {
        return want == null || want.isEmpty() || Req.toInt(rec.get(key), Integer.MIN_VALUE) == Req.toInt(want, Integer.MAX_VALUE)
                || want.equals(rec.getString(key));
    }

    private JSONObject mustGet(String name, int id, String what) {
        JSONObject rec = s.byId(name, id);
        if (rec == null) throw bad(what + "不存在");
        return rec;
    }

    /** Public user fields, plus isFollow relative to the caller. */
    private JSONObject userView(JSONObject u, Integer caller) {
        JSONObject o = out(u);
        o.remove("openId"); o.remove("balance"); o.remove("yesterdayMoney");
        if (caller == null || caller != u.getIntValue("id"))   // private fields only for oneself
            for (String k : List.of("phoneNum", "applyStatus", "rejectReason", "browseNum")) o.remove(k);
        o.put("isFollow", s.follows(caller, u.getIntValue("id")));
        return o;
    }

    private JSONObject withAuthor(JSONObject o, int userId) {
        JSONObject u = s.user(userId);
        o.put("nickName", u == null ? "" : u.getString("nickName"));
        o.put("headUrl", u == null ? "" : u.getString("headUrl"));
        o.put("userType", u == null ? 1 : u.getIntValue("userType"));
        return o;
    }

    // =========================================================== 4.1 account

    private void account() {
        post("/app/user/passwordLogin", r -> {
            String phone = need(r, "loginName", "请输入手机号"), pwd = need(r, "password", "请输入密码");
            JSONObject u = s.userByPhone(phone);
            if (u == null) throw bad("账号不存在");
            if (!pwd.equals(u.getString("password"))) throw bad("密码错误");
            return ok("登录成功", loginResult(u));
        });
        post("/app/user/getCode", r -> {
            String phone = r.str("phone");
            Store.checkPhone(phone);
            if (s.userByPhone(phone) != null) throw bad("该手机号已注册");
            s.sendCode(phone);
            return ok("验证码已发送", null);
        });
        post("/app/user/getCode1", r -> { s.sendCode(r.str("phone")); return ok("验证码已发送", null); });
        post("/app/user/phoneRegister", r -> {
            String phone = r.str("phone");
            Store.checkPhone(phone);
            String pwd = need(r, "password", "请输入密码");
            if (s.userByPhone(phone) != null) throw bad("该手机号已注册");
            s.checkCode(phone, r.str("code"), true);
            s.newUser(phone, pwd, null, null, null);
            return ok("注册成功", null);
        });
        post("/app/user/updatePassword", r -> {   // step 1 of the reset: verifies the SMS code
            String phone = r.str("phone");
            Store.checkPhone(phone);
            if (s.userByPhone(phone) == null) throw bad("该手机号未注册");
            s.checkCode(phone, r.str("code"), true);
            s.markVerified(phone);
            return ok(true);
        });
        post("/app/user/setPassword", r -> {      // step 2: only after updatePassword
            String phone = r.str("phone"), pwd = need(r, "password", "请输入密码");
            JSONObject u = s.userByPhone(phone);
            if (u == null) throw bad("该手机号未注册");
            if (pwd.length() < 6) throw bad("密码至少6位");
            if (!s.takeVerified(phone)) throw bad("请先验证手机号");
            u.put("password", pwd);
            return ok("密码修改成功", true);
        });
        get("/app/user/weChatLogin", r -> {
            String code = r.str("code", "").trim();
            if (code.isEmpty()) return ok(new JSONObject());   // the app ignores {}
            // Real WeChat sign-in works differently. There, a login code can be used only once,
            // expires after a short time, and is exchanged through WeChat's own API for an openId
            // that WeChat assigns. Here no outside call is made, and the same code always yields
            // the same openId. So repeating one code signs in as the same WeChat account every
            // time.
            String openId = openIdOf(code);
            JSONObject u = s.userByOpenId(openId);
            JSONObject d = new JSONObject(true);
            if (u != null) {
                d.put("bindPhone", true);
                d.putAll(loginResult(u));
                d.put("data", userView(u, u.getIntValue("id")));
            } else {
                d.put("bindPhone", false);
                JSONObject wx = new JSONObject(true);
                wx.put("nickName", "微信用户" + openId.substring(Math.max(7, openId.length() - 4)));
                wx.put("headUrl", s.files.containsKey("head.png") ? urlOf("head.png") : "");
                wx.put("openId", openId);
                d.put("user", wx);
            }
            return ok(d);
        });
        post("/app/user/bindPhone", r -> {
            String phone = r.str("phone"), openId = need(r, "openId", "缺少微信信息");
            Store.checkPhone(phone);
            String pwd = need(r, "password", "请输入密码");
            s.checkCode(phone, r.str("code"), true);
            JSONObject other = s.userByOpenId(openId);
            JSONObject u = s.userByPhone(phone);
            if (other != null && other != u) throw bad("该微信已绑定其他手机号");
            if (u == null) u = s.newUser(phone, pwd, r.str("nickName"), r.str("headUrl"), openId);
            else {
                String had = u.getString("openId");
                if (had != null && !had.isEmpty() && !had.equals(openId)) throw bad("该手机号已绑定其他微信");
                u.put("openId", openId);
                u.put("password", pwd);
            }
            return ok("绑定成功", loginResult(u));
        });
    }

    /** The WeChat stand-in's code identifies the WeChat account: the openId is derived from it. */
    static String openIdOf(String code) { return "openid-" + code; }

    private String urlOf(String file) { return s.fileUrl(file); }

    private JSONObject loginResult(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("token", s.issueToken(u.getIntValue("id")));
        d.put("uid", u.getIntValue("id"));
        return d;
    }

    // =========================================================== 4.2 start-up, config, home portal

    private void portal() {
        get("/app/popup/list", r -> page(r, outAll(all("popups", p -> eq(p, "site", r.str("site"))))));
        get("/app/protocol/list", r -> page(r, outAll(all("protocols", p -> r.str("protocolType") == null
                || r.str("protocolType").equals(p.getString("protocolType"))))));
        get("/app/startImg/list", r -> page(r, outAll(all("startImgs"))));
        get("/app/control/{}", r -> {
            JSONObject c = s.settings().getJSONObject("control");
            JSONObject one = c == null ? null : c.getJSONObject(String.valueOf(Req.toInt(r.group(1), -1)));
            if (one == null) { one = new JSONObject(); one.put("isOpen", 0); }
            return ok(one);
        });
        get("/app/setting/isOpen", r -> { JSONObject o = new JSONObject(); o.put("isOpen", s.settings().getIntValue("isOpen")); return ok(o); });
        post("/app/version/upgrade", r -> {
            JSONObject v = s.settings().getJSONObject("version");
            return ok(v == null ? new JSONObject() : v.clone());
        });
        get("/app/appSystemConfig/listByConfigKey", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : all("systemConfig", c -> c.getString("configKey").equals(r.str("configKey", "")))) {
                JSONObject o = new JSONObject(true);
                o.put("id", c.getIntValue("id")); o.put("description", c.getString("description"));
                a.add(o);
            }
            return ok(a);
        });
        get("/app/appTitle/list", r -> page(r, outAll(all("titles", t -> t.getIntValue("parentId") == 0))));
        get("/app/appTitle/twoList", r -> {
            int parent = r.num("parentId", -1);
            return ok(new JSONArray(new ArrayList<>(outAll(all("titles", t -> t.getIntValue("parentId") == parent && parent != 0)))));
        });
        get("/app/applyEnterprise/getApplyStatus", r -> {
            JSONObject u = s.user(me(r)), o = new JSONObject(true);
            if (u.get("applyStatus") == null) return ok(null);   // never applied: no record, the app opens the upload form
            o.put("status", u.get("applyStatus")); o.put("rejectReason", u.getString("rejectReason"));
            return ok(o);
        });
        get("/app/supplyDemand/newsSupplyDemandList", r -> {
            int n = r.num("num", 3);
            List<JSONObject> l = newest(all("supplyDemands", d -> d.getIntValue("supplyDemand") == 1));
            return ok(new JSONArray(new ArrayList<>(l.stream().limit(n).map(this::sdView).collect(Collectors.toList()))));
        });
        get("/app/supplyDemand/list", r -> {
            Integer me = caller(r);
            return page(r, newest(all("supplyDemands")).stream().map(d -> {
                JSONObject o = sdView(d);
                o.put("isLike", s.liked(me, "supplyDemand", d.getIntValue("id")));
                return o;
            }).collect(Collectors.toList()));
        });
        post("/app/userLikeSupplyDemand/addOrDelLikeSupplyDemand", r -> {
            int me = me(r);
            JSONObject d = mustGet("supplyDemands", r.num("likeSupplyDemandId", -1), "供需信息");
            boolean on = s.toggleLike(me, "supplyDemand", d.getIntValue("id"));
            d.put("likeNum", Math.max(0, d.getIntValue("likeNum") + (on ? 1 : -1)));
            if (on) s.notify("like", d.getIntValue("userId"), me, fields(1, 1, 0, d.getIntValue("id"), d.getString("sdTitle"), d.getIntValue("likeNum")));
            return ok(on ? "点赞成功" : "取消点赞成功", null);
        });
        get("/app/pageVideo/list", r -> page(r, outAll(all("pageVideos"))));
        get("/app/pageVideo/maxVideo", r -> page(r, outAll(all("pageVideos", v -> v.getIntValue("isMax") == 1))));
        get("/app/articleType/list", r -> articles(r, all("articles", a -> eq(a, "typeId", r.str("typeId")))));
        get("/app/articleType/selectByList", r -> articles(r, all("articles")));
        post("/app/userLikeArticle/addOrDelLikeArticle", r -> {
            int me = me(r);
            JSONObject a = mustGet("articles", r.num("likeArticleId", -1), "文章");
            boolean on = s.toggleLike(me, "article", a.getIntValue("id"));
            a.put("likeNum", Math.max(0, a.getIntValue("likeNum") + (on ? 1 : -1)));
            return ok(on ? "点赞成功" : "取消点赞成功", null);
        });
        get("/app/marketArticle/list", r -> page(r, outAll(newest(all("marketArticles")))));
        get("/app/biddingInfo/list", r -> page(r, outAll(all("tenders")).stream().peek(t -> {
            String nowS = Store.now(), start = t.getString("startTime"), stop = t.getString("stopTime");
            if (start != null && stop != null) t.put("biddingStatus", nowS.compareTo(start) < 0 ? 1 : nowS.compareTo(stop) <= 0 ? 2 : 3);
        }).collect(Collectors.toList())));
        get("/app/recruitInfo/getRecruitInfoLists", r -> page(r, outAll(all("jobs", j -> j.getIntValue("isDel") == 0))));
        get("/app/popupEnterprise/list", r -> page(r, outAll(all("popupEnterprises", p -> eq(p, "path", r.str("path"))))));
    }

    private JSONObject sdView(JSONObject d) { return withAuthor(out(d), d.getIntValue("userId")); }

    private JSONObject articles(Req r, List<JSONObject> l) {
        Integer me = caller(r);
        return page(r, newest(l).stream().map(a -> {
            JSONObject o = out(a);
            o.put("isLike", s.liked(me, "article", a.getIntValue("id")));
            return o;
        }).collect(Collectors.toList()));
    }

    private static JSONObject fields(int type, int likeType, int articleType, int targetId, String title, int likes) {
        JSONObject f = new JSONObject(true);
        f.put("type", type); f.put("likeType", likeType); f.put("articleType", articleType);
        f.put("targetId", targetId); f.put("title", title); f.put("giveGoodQuantity", String.valueOf(likes));
        return f;
    }

    // =========================================================== 4.3 users and follow

    private void users() {
        get("/app/userInfo/getUserInfo", r -> { int me = me(r); return ok(userView(s.user(me), me)); });
        get("/app/userInfo/getMyCollections", r -> ok((int) s.likeCount(me(r), "video")));
        get("/app/userInfo/getBrowseRecordsNum", r -> ok(s.user(me(r)).getIntValue("browseNum")));
        get("/app/userInfo/list", r -> userList(r));
        get("/app/userInfo/listByLogin", r -> userList(r));
        post("/app/userInfo/getIdsInfo", r -> {
            JSONArray a = new JSONArray();
            for (Object id : r.jsonArray()) {
                JSONObject u = s.user(Req.toInt(id, -1));
                if (u != null) a.add(userView(u, caller(r)));
            }
            return ok(a);
        });
        post("/app/userInfo/getEnterpriseRelease", r -> {
            int me = me(r);
            Predicate<JSONObject> mine = x -> x.getIntValue("userId") == me;
            return ok(all("videos", mine).size() + all("supplyDemands", mine).size() + all("jobs", mine).size());
        });
        get("/app/userInfo/{}", r -> {
            me(r);
            JSONObject u = s.user(Req.toInt(r.group(1), -1));
            if (u == null) throw bad("用户不存在");
            return ok(userView(u, caller(r)));
        });
        get("/app/userFollowUser/myFollowAndFansSize", r -> {
            int me = me(r);
            JSONObject o = new JSONObject(true);
            o.put("myFollowListSize", s.followedBy(me).size()); o.put("myFansListSize", (int) s.fansOf(me));
            return ok(o);
        });
        post("/app/userFollowUser/myFollowList", r -> {   // VideoDetails sends no token: userId in the body
            Integer me = caller(r);
            if (me == null && r.num("userId", -1) > 0 && s.user(r.num("userId", -1)) != null) me = r.num("userId", -1);
            if (me == null) throw new Store.Fail(Store.NEED_LOGIN, "登录状态已过期，请重新登录");
            JSONArray a = new JSONArray();
            for (int other : s.followedBy(me)) {
                JSONObject u = s.user(other), o = new JSONObject(true);
                if (u == null) continue;
                o.put("followUserId", String.valueOf(other)); o.put("userId", String.valueOf(me));
                o.put("headUrl", u.getString("headUrl")); o.put("nickName", u.getString("nickName"));
                a.add(o);
            }
            return ok(a);
        });
        post("/app/userFollowUser/add", r -> follow(r, r.num("followUserId", -1)));
        get("/app/userFollowUser/addOrDel", r -> follow(r, r.num("followUserId", -1)));
        get("/app/userFollowUser/addOrDel/{}", r -> follow(r, Req.toInt(r.group(1), -1)));
    }

    private JSONObject userList(Req r) {
        Integer me = caller(r);
        String q = r.str("title", "").trim();
        List<JSONObject> l = all("users", u -> (me == null || u.getIntValue("id") != me)
                && (q.isEmpty() || u.getString("nickName").contains(q)));
        return page(r, l.stream().map(u -> userView(u, me)).collect(Collectors.toList()));
    }

    private JSONObject follow(Req r, int other) {
        boolean on = s.toggleFollow(me(r), other);
        JSONObject o = new JSONObject();
        o.put("isFollow", on);
        return ok(on ? "关注成功" : "已取消关注", o);
    }

    // =========================================================== 4.4 counters, enterprise, wallet

    private void counters() {
        get("/app/userOrder/orderNumbers", r -> { int me = me(r); return ok(all("orders", o -> o.getIntValue("userId") == me).size()); });
        get("/app/message/myIsRead", r -> {
            int me = me(r);
            return ok(all("notifications", n -> n.getIntValue("toUserId") == me && !n.getBooleanValue("read")).isEmpty() ? 1 : 0);
        });
        get("/app/userEnterprise/getMyEnterprise", r -> {
            int me = me(r);
            return ok(all("goods", g -> g.getIntValue("userId") == me).stream().mapToInt(g -> g.getIntValue("salesNum")).sum());
        });
        get("/app/enterpriseWallet/getYesterdayMoney", r -> ok(s.user(me(r)).getDouble("yesterdayMoney")));
        get("/app/enterpriseWallet/getInfo/{}", r -> {
            int me = me(r), asked = Req.toInt(r.group(1), -1);
            if (asked != me) throw bad("无权查看该钱包");
            JSONObject o = new JSONObject(true);
            String bal = s.user(me).getString("balance");
            o.put("userId", String.valueOf(me)); o.put("balance", bal == null ? "0.00" : bal);
            return ok(o);
        });
    }

    // =========================================================== 4.5 short video, comments, likes

    private void videos() {
        get("/app/userVideo/selectList", r -> {
            int type = r.num("videoType", 0);
            return page(r, videoRows(r, v -> type == 0 || v.getIntValue("videoType") == type));
        });
        get("/app/userVideo/myFollowUserVideo", r -> {
            Integer me = caller(r);
            List<Integer> followed = me == null ? List.of() : s.followedBy(me);
            return page(r, videoRows(r, v -> followed.contains(v.getIntValue("userId"))));
        });
        get("/app/userVideo/list", r -> {
            String q = r.str("title", "").trim();
            return page(r, videoRows(r, v -> q.isEmpty() || v.getString("title").contains(q) || v.getString("article").contains(q)));
        });
        get("/app/userVideo/getInfo/{}", r -> ok(videoView(mustGet("videos", Req.toInt(r.group(1), -1), "视频"), caller(r))));
        get("/app/userVideo/addVideoLookNum/{}/{}", r -> ok(look(r, Req.toInt(r.group(1), -1))));
        post("/app/userVideo/addVideoLookNum", r -> ok(look(r, r.num("id", -1))));
        get("/app/userCommentVideo/userCommentVideoList/{}", r -> ok(commentArray(r, Req.toInt(r.group(1), -1))));
        get("/app/userCommentVideo/followUserCommentVideoList/{}", r -> ok(commentArray(r, Req.toInt(r.group(1), -1))));
        get("/app/userCommentVideo/list", r -> page(r, comments(r, r.num("pathId", -1))));
        post("/app/userCommentVideo/addVideoComment", r -> {
            int me = me(r);
            JSONObject v = mustGet("videos", r.num("supplyDemandId", -1), "视频");
            String text = need(r, "comment", "请输入评论内容");
            JSONObject c = new JSONObject(true);
            c.put("videoId", v.getIntValue("id")); c.put("userId", me); c.put("parentId", r.num("parentId", 0));
            c.put("comment", text); c.put("likeNum", 0); c.put("createTime", Store.now());
            s.add("comments", c);
            v.put("commentNum", v.getIntValue("commentNum") + 1);
            JSONObject f = fields(3, 0, 0, v.getIntValue("id"), v.getString("title"), v.getIntValue("likeNum"));
            f.put("comment", text); f.put("contentText", text);
            s.notify("comment", v.getIntValue("userId"), me, f);
            return ok("评论成功", out(c));
        });
        get("/app/userCommentVideoLike/addCommentLike/{}", r -> commentLike(me(r), Req.toInt(r.group(1), -1)));
        get("/app/userCommentVideoLike/addOrDel/{}", r -> videoLike(me(r), Req.toInt(r.group(1), -1)));
        post("/app/userLikeVideo/addOrDelLikeVideo", r -> {
            int me = me(r);
            if (r.str("likeVideoId") == null && r.num("likeType", 0) == 2) return commentLike(me, r.num("likeId", -1));
            return videoLike(me, r.num("likeVideoId", -1));
        });
        post("/app/userLikeCommentSupplyDemand/myLikeOrNoComment", r -> {
            int me = me(r);
            if (r.num("likeType", 2) != 2) throw bad("暂不支持该点赞类型");
            return commentLike(me, r.num("likeId", -1));
        });
    }

    private List<JSONObject> videoRows(Req r, Predicate<JSONObject> p) {
        Integer me = caller(r);
        return newest(all("videos", p)).stream().map(v -> videoView(v, me)).collect(Collectors.toList());
    }

    private JSONObject videoView(JSONObject v, Integer me) {
        int id = v.getIntValue("id"), owner = v.getIntValue("userId");
        JSONObject o = withAuthor(out(v), owner);
        boolean liked = s.liked(me, "video", id);
        o.put("isLike", liked);
        o.put("isCollect", liked);     // the app's "collect" uses the same like endpoint
        o.put("isFollow", s.follows(me, owner));
        o.put("isLive", s.liveRoom(owner) != null ? 1 : 0);
        return o;
    }

    private JSONObject look(Req r, int videoId) {
        JSONObject v = mustGet("videos", videoId, "视频");
        v.put("readCount", v.getIntValue("readCount") + 1);
        Integer me = caller(r);
        if (me != null) { JSONObject u = s.user(me); u.put("browseNum", u.getIntValue("browseNum") + 1); }
        JSONObject o = new JSONObject();
        o.put("readCount", v.getIntValue("readCount"));
        return o;
    }

    private List<JSONObject> comments(Req r, int videoId) {
        mustGet("videos", videoId, "视频");
        Integer me = caller(r);
        return newest(all("comments", c -> c.getIntValue("videoId") == videoId)).stream().map(c -> {
            JSONObject o = withAuthor(out(c), c.getIntValue("userId"));
            o.put("commentId", o.get("id"));
            o.put("isLikeComment", s.liked(me, "comment", c.getIntValue("id")));
            return o;
        }).collect(Collectors.toList());
    }

    private JSONArray commentArray(Req r, int videoId) { return new JSONArray(new ArrayList<>(comments(r, videoId))); }

    private JSONObject videoLike(int me, int videoId) {
        JSONObject v = mustGet("videos", videoId, "视频");
        boolean on = s.toggleLike(me, "video", videoId);
        v.put("likeNum", Math.max(0, v.getIntValue("likeNum") + (on ? 1 : -1)));
        if (on) s.notify("like", v.getIntValue("userId"), me, fields(2, 2, 0, videoId, v.getString("title"), v.getIntValue("likeNum")));
        JSONObject o = new JSONObject(true);
        o.put("isLike", on); o.put("likeNum", v.getIntValue("likeNum"));
        return ok(on ? "点赞成功" : "取消点赞成功", o);
    }

    private JSONObject commentLike(int me, int commentId) {
        JSONObject c = mustGet("comments", commentId, "评论");
        boolean on = s.toggleLike(me, "comment", commentId);
        c.put("likeNum", Math.max(0, c.getIntValue("likeNum") + (on ? 1 : -1)));
        if (on) s.notify("like", c.getIntValue("userId"), me, fields(3, 2, 0, c.getIntValue("videoId"), c.getString("comment"), c.getIntValue("likeNum")));
        JSONObject o = new JSONObject(true);
        o.put("isLikeComment", on); o.put("likeNum", c.getIntValue("likeNum"));
        return ok(on ? "点赞成功" : "取消点赞成功", o);
    }

    // =========================================================== 4.6 live streaming and shop

    private void live() {
        get("/app/token/getToken", r -> {
            int me = me(r);
            String channel = r.num("role", 1) == 1 ? String.valueOf(me) : need(r, "channelName", "缺少频道");
            if (r.num("role", 1) != 1) {   // a viewer joins: count distinct viewers of the room
                JSONObject room = s.liveRoom(Req.toInt(channel, -1));
                if (room != null) {
                    JSONArray viewers = room.getJSONArray("viewers");
                    if (viewers == null) { viewers = new JSONArray(); room.put("viewers", viewers); }
                    if (!viewers.contains(me)) viewers.add(me);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("token", "rtc:" + channel + ":" + me + ":" + rnd()); o.put("channelName", channel); o.put("uid", String.valueOf(me));
            return ok(o);
        });
        get("/app/token/getRtmToken", r -> {
            int me = me(r);
            JSONObject o = new JSONObject(true);
            o.put("token", "rtm:" + me + ":" + rnd()); o.put("uid", String.valueOf(me));
            return ok(o);
        });
        get("/app/agora/getUserToken", r -> {
            int me = me(r);
            return ok("call:" + r.str("channelName", "") + ":" + r.str("userAccount", String.valueOf(me)) + ":" + rnd());
        });
        get("/app/live/list", r -> page(r, all("liveRooms").stream().filter(x -> s.liveRoom(x.getIntValue("userId")) != null)
                .map(this::roomView).collect(Collectors.toList())));
        get("/app/live/genOne", r -> ok(all("liveRooms").stream().filter(x -> s.liveRoom(x.getIntValue("userId")) != null)
                .map(this::roomView).findFirst().orElse(new JSONObject())));
        get("/app/live/create", r -> {
            int me = me(r);
            JSONObject u = s.user(me), room = s.find("liveRooms", "userId", me);
            if (room == null) { room = new JSONObject(true); room.put("userId", me); s.list("liveRooms").add(room); }
            String title = r.str("title", "").trim();
            room.put("status", 1);
            room.put("liveTitle", title.isEmpty() ? u.getString("nickName") + "的直播" : title);
            room.put("liveCover", r.str("cover", ""));
            room.put("city", r.str("city", ""));
            room.put("startMillis", System.currentTimeMillis());
            room.put("startTime", Store.now());
            room.put("viewers", new JSONArray());
            return ok("开播成功", null);
        });
        get("/app/live/selectEnterprise", r -> {   // public: the anchor's shop header
            JSONObject u = s.user(r.num("otherUserId", -1));
            if (u == null) throw bad("主播不存在");
            JSONObject o = new JSONObject(true);
            Object eid = u.get("enterpriseId");
            o.put("enterpriseId", eid == null ? "" : String.valueOf(eid));
            o.put("enterpriseName", u.getString("enterpriseName") == null ? u.getString("nickName") : u.getString("enterpriseName"));
            o.put("headUrl", u.getString("headUrl"));
            o.put("userId", String.valueOf(u.getIntValue("id")));
            return ok(o);
        });
        get("/app/goods/getMyGoods", r -> { int me = me(r); return page(r, goodsOf(me)); });
        get("/app/goods/getGoodsByUserId", r -> page(r, goodsOf(r.num("userId", -1))));
        get("/app/goods/updateExplainGoods", r -> {
            int me = me(r);
            JSONObject g = mustGet("goods", r.num("goodsId", -1), "商品");
            if (g.getIntValue("userId") != me) throw bad("只能讲解自己的商品");
            for (JSONObject x : all("goods", x -> x.getIntValue("userId") == me)) x.put("isExplain", x == g ? 1 : 0);
            return ok("已切换讲解商品", out(g));
        });
        post("/app/userShoppingCar/save", r -> {
            int me = me(r), n = r.num("addNum", 1);
            JSONObject g = mustGet("goods", r.num("goodsId", -1), "商品");
            if (n <= 0) throw bad("数量至少为1");
            JSONArray specs = g.getJSONArray("productList");
            int spec = r.num("normValueId", -1);
            if (specs != null && !specs.isEmpty() && specs.stream().noneMatch(p -> ((JSONObject) p).getIntValue("id") == spec)) throw bad("请选择规格");
            if (n > g.getIntValue("stockNum")) throw bad("库存不足");
            JSONObject c = new JSONObject(true);
            c.put("userId", me); c.put("goodsId", g.getIntValue("id")); c.put("storeId", r.str("storeId", ""));
            c.put("normValueId", spec); c.put("price", r.str("price", g.getString("price"))); c.put("addNum", n); c.put("createTime", Store.now());
            s.add("carts", c);
            return ok("添加成功", out(c));
        });
    }

    private static String rnd() { return UUID.randomUUID().toString().replace("-", "").substring(0, 12); }

    private JSONObject roomView(JSONObject room) {
        JSONObject o = out(room), u = s.user(room.getIntValue("userId"));
        int count = room.getJSONArray("viewers") == null ? 0 : room.getJSONArray("viewers").size();
        o.remove("viewers"); o.remove("startMillis");
        o.put("liveHead", u == null ? "" : u.getString("headUrl"));
        o.put("livePeople", u == null ? "" : u.getString("nickName"));   // shown next to the anchor's head
        o.put("cover", room.getString("liveCover")); o.put("title", room.getString("liveTitle"));
        o.put("count", count);
        return o;
    }

    private List<JSONObject> goodsOf(int userId) {
        JSONObject u = s.user(userId);
        String cooperation = all("exhibitors", e -> e.getIntValue("userId") == userId && e.getIntValue("isCooperation") == 1).isEmpty() ? "0" : "1";
        return all("goods", g -> g.getIntValue("userId") == userId).stream().map(g -> {
            JSONObject o = out(g);
            o.put("enterpriseId", u == null || u.get("enterpriseId") == null ? "" : String.valueOf(u.get("enterpriseId")));
            o.put("enterpriseName", u == null ? "" : u.getString("enterpriseName"));
            o.put("isCooperation", cooperation);
            o.put("salesNum", String.valueOf(g.getIntValue("salesNum"))); o.put("stockNum", String.valueOf(g.getIntValue("stockNum")));   // read as text
            return o;
        }).collect(Collectors.toList());
    }

    // =========================================================== 4.7 exposition

    private void exposition() {
        get("/app/exposition/isCooList", r -> page(r, all("exhibitors", e -> e.getIntValue("isCooperation") == 1).stream()
                .map(this::exhibitorView).collect(Collectors.toList())));
        get("/app/exposition/list", r -> page(r, all("exhibitors").stream().map(this::exhibitorView).collect(Collectors.toList())));
        get("/app/exposition/enterprisePopupList", r -> page(r, outAll(all("popupEnterprises"))));
        get("/app/exposition/sampleList", r -> page(r, outAll(all("goods"))));
        get("/app/exposition/innovateList", r -> page(r, outAll(newest(all("goods")))));
        get("/app/expositionInfo/list", r -> page(r, outAll(all("expositionInfo"))));
        get("/app/variousImg/{}", r -> {
            JSONObject v = s.settings().getJSONObject("variousImg");
            JSONObject one = v == null ? null : v.getJSONObject(String.valueOf(Req.toInt(r.group(1), -1)));
            return ok(one == null ? new JSONObject() : one);
        });
    }

    private JSONObject exhibitorView(JSONObject e) {
        JSONObject o = out(e);
        int uid = e.getIntValue("userId");
        JSONObject u = s.user(uid);
        o.put("headUrl", u == null ? "" : u.getString("headUrl"));
        o.put("nickName", u == null ? "" : u.getString("nickName"));
        JSONArray goods = new JSONArray();
        for (JSONObject g : all("goods", g -> g.getIntValue("userId") == uid)) {
            JSONObject x = new JSONObject(true);
            x.put("id", String.valueOf(g.getIntValue("id"))); x.put("goodsCover", g.getString("goodsCover")); x.put("goodsName", g.getString("goodsName"));
            goods.add(x);
        }
        o.put("goods", goods);
        return o;
    }

    // =========================================================== 4.8 messages, report, upload, files

    private void messages() {
        get("/app/sysNotice/list", r -> page(r, outAll(newest(all("notices")))));
        get("/app/sysNotice/{}", r -> ok(out(mustGet("notices", Req.toInt(r.group(1), -1), "公告"))));
        get("/app/message/commentsNotifications", r -> notifications(r, "comment"));
        get("/app/message/myLikeNotifications", r -> notifications(r, "like"));
        post("/app/report/add", r -> {
            int me = me(r);
            String text = need(r, "reportContent", "请输入举报内容");
            int other = r.num("otherUserId", -1);
            if (s.user(other) == null) throw bad("被举报用户不存在");
            JSONObject rep = new JSONObject(true);
            rep.put("userId", me); rep.put("otherUserId", other); rep.put("reportContent", text); rep.put("createTime", Store.now());
            s.add("reports", rep);
            return ok("提交成功", "提交成功");
        });
        post("/system/oss/appUpload", r -> {
            Req.Part f = r.files.get("file");
            if (f == null) throw bad("请选择文件");
            return ok("上传成功", s.putFile(f.filename, f.contentType, f.bytes));
        });
        get("/files/(.+)", r -> s.files.get(r.group(1)));   // StoredFile, or null = HTTP 404
    }

    /** The caller's notifications of one kind, newest first; reading them marks them read. */
    private JSONObject notifications(Req r, String kind) {
        int me = me(r);
        List<JSONObject> l = newest(all("notifications", n -> n.getIntValue("toUserId") == me && kind.equals(n.getString("kind"))));
        JSONObject pageOut = page(r, l.stream().map(n -> {
            JSONObject o = withAuthor(new JSONObject(true), n.getIntValue("fromUserId"));
            for (String k : List.of("type", "likeType", "articleType", "title", "comment", "contentText", "giveGoodQuantity", "createTime"))
                if (n.containsKey(k)) o.put(k, n.get(k));
            o.put("id", String.valueOf(n.getIntValue("targetId")));
            o.put("updateDate", n.getString("createTime"));
            return o;
        }).collect(Collectors.toList()));
        int size = r.num("pageSize", 0), from = size > 0 ? (Math.max(1, r.num("pageNum", 1)) - 1) * size : 0;
        for (int i = from; i < l.size() && (size == 0 || i < from + size); i++) l.get(i).put("read", true);
        return pageOut;
    }
}

/*
 * Stand-in for the app's backend server (the host in utils/Httputils.kt's url), which can't be had.
 * A small HTTP server on 127.0.0.1 that answers every endpoint the app POSTs to (form-urlencoded or
 * multipart) with the JSON its callbacks read, computed from real in-memory state; the catalogue
 * comes from the seed file /backend/seed.json on the class path. Uploaded files are stored and served
 * back under /uploads/, placeholder images under /img/.
 * The public "test hook" calls stand in for what has no endpoint in the app: SMS delivery (code),
 * billing notifications (payOrder, payRecharge), the merchant side (setOrderStatus) and a failed
 * connection (failNext).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final int PAGE = 10;
    static final long PAY_LIMIT_MS = 15 * 60_000L, ACCEPT_LIMIT_MS = 20 * 60_000L, CODE_LIFE_MS = 5 * 60_000L;
    static final String RUNNING = "秒杀进行中";
    static final String[] LABEL = {"待支付", "等待接单", "已接单", "服务进行中", "待评价", "已完成", "拒绝接单",
            "已取消", "已取消", "已取消", "已取消", "已取消"};
    static final byte[] VIDEO = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    static final byte[] APK = {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final String base;
    private final Path uploads;
    private final long started = System.currentTimeMillis();
    private final Random rnd = new SecureRandom();

    // catalogue, from the seed
    private final JSONObject seed, cfg;
    private final JSONArray slots;
    private final Map<String, JSONObject> cate = new LinkedHashMap<>(), techs = new LinkedHashMap<>(),
            services = new LinkedHashMap<>(), posts = new LinkedHashMap<>();
    private final Map<String, String> up = new HashMap<>();
    private final Map<String, Integer> level = new HashMap<>();

    // state
    private final List<JSONObject> users = new ArrayList<>(), addresses = new ArrayList<>(), invoices = new ArrayList<>(),
            insured = new ArrayList<>(), orders = new ArrayList<>(), cards = new ArrayList<>(), recharges = new ArrayList<>(),
            bills = new ArrayList<>(), rewards = new ArrayList<>(), reviews = new ArrayList<>(), comments = new ArrayList<>(),
            messages = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    /** Per-user id lists, keyed "kind:user_id": sc collected services, gz followed technicians, qsc collected posts,
     *  dz liked posts, pz liked comments, zj browsing history, s1/s2 search history (newest first). */
    private final Map<String, List<String>> rel = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Set<String> failing = new HashSet<>();

    static final class Fail extends Exception {
        Fail(String msg) { super(msg); }
    }

    static final class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, List<String>> files = new HashMap<>();
        JSONObject user;

        String s(String k) { String v = f.get(k); return v == null ? "" : v.trim(); }

        List<String> files(String k) {
            List<String> l = new ArrayList<>(files.getOrDefault(k + "[]", List.of()));
            l.addAll(files.getOrDefault(k, List.of()));
            return l;
        }
    }

    // ------------------------------------------------------------------ start

    public static Backend start() {
        try {
            return new Backend();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    private Backend() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("/backend/seed.json is not on the class path");
            seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        cfg = seed.getJSONObject("config");
        slots = seed.getJSONArray("seckill_slots");
        JSONArray top = seed.getJSONArray("categories");
        for (int i = 0; i < top.length(); i++) addCate(top.getJSONObject(i), "", 1);
        for (JSONObject t : list(seed.getJSONArray("technicians"))) techs.put(s(t, "js_id"), t);
        for (JSONObject s : list(seed.getJSONArray("services"))) {
            def(s, "type", "0"); def(s, "num", "1"); def(s, "is_open", "1"); def(s, "yuanjia", s(s, "price"));
            def(s, "yuyue_count", "0"); def(s, "details", s(s, "title")); def(s, "sy_num", "0"); def(s, "ms_total", "0");
            if (!s.has("banner")) s.put("banner", new JSONArray().put(s(s, "photo")));
            if (!s.has("photos")) s.put("photos", new JSONArray().put(s(s, "photo")));
            services.put(s(s, "fw_id"), s);
        }
        for (JSONObject p : list(seed.getJSONArray("posts"))) {
            def(p, "type", "1"); def(p, "video", "video/v.mp4"); def(p, "zan", "0"); def(p, "zf_num", "0");
            posts.put(s(p, "qz_id"), p);
        }
        for (JSONObject r : list(seed.getJSONArray("reviews"))) {
            r.put("pl_id", next("pl")); r.put("js_id", s(services.get(s(r, "fw_id")), "js_id")); r.put("user_id", "");
            r.put("order_id", "");
            reviews.add(r);
        }
        uploads = Files.createTempDirectory("backend-uploads");
        uploads.toFile().deleteOnExit();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void addCate(JSONObject node, String parent, int lvl) throws JSONException {
        String id = s(node, "cate_id");
        cate.put(id, node); up.put(id, parent); level.put(id, lvl);
        JSONArray ch = node.optJSONArray("children");
        if (ch == null) node.put("children", ch = new JSONArray());
        for (int i = 0; i < ch.length(); i++) addCate(ch.getJSONObject(i), id, lvl + 1);
    }

    public String url() { return base; }

    // ------------------------------------------------------------------ test hooks and state access

    /** Test hook (SMS): the last code sent to this phone, or null. */
    public synchronized String code(String mobile) {
        JSONObject c = codes.get(mobile);
        return c == null ? null : s(c, "code");
    }

    /** Test hook (billing): the unpaid order (service order or card purchase) is paid. */
    public synchronized void payOrder(String orderId) {
        try {
            sweep();
            JSONObject o = find(orders, "order_id", orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            if (!s(o, "order_status").equals("0")) throw new IllegalStateException("order " + orderId + " is not unpaid");
            o.put("paid", true).put("pay_time", now()).put("paid_at", System.currentTimeMillis());
            if (s(o, "kind").equals("card")) {
                JSONObject svc = services.get(s(o, "fw_id"));
                int uses = toInt(s(svc, "num"), 1) * toInt(s(o, "num"), 1);
                o.put("card_order_id", next("card"));
                cards.add(obj("card_order_id", s(o, "card_order_id"), "user_id", s(o, "user_id"), "fw_id", s(o, "fw_id"),
                        "order_id", orderId, "num", String.valueOf(uses), "sy_num", String.valueOf(uses),
                        "create_time", now(), "records", new JSONArray()));
                o.put("order_status", "5");
            } else {
                setStatus(o, "1");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook (billing): every pending recharge of this user is paid and credited (10 coins per yuan). */
    public synchronized void payRecharge(String userId) {
        try {
            for (JSONObject r : recharges)
                if (s(r, "user_id").equals(userId) && !r.optBoolean("paid")) {
                    r.put("paid", true).put("pay_time", now());
                    JSONObject u = userById(userId);
                    u.put("mb", u.optInt("mb") + r.optInt("coins"));
                    bill(userId, "+", r.optInt("coins"), "充值");
                }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook (merchant side): move an order to a status ("2" accepted, "3" started, "4" finished, "6" refused, "10" merchant cancelled). */
    public synchronized void setOrderStatus(String orderId, String status) {
        try {
            sweep();
            JSONObject o = find(orders, "order_id", orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            if (status.equals("2") && s(o, "code").isEmpty()) o.put("code", digits(6));
            if (status.equals("6") && s(o, "refuse_content").isEmpty()) o.put("refuse_content", "技师时间冲突，暂无法接单");
            if (status.equals("10") && s(o, "cancel_content").isEmpty()) o.put("cancel_content", "商户取消");
            if (status.equals("6") || status.equals("10")) restoreUses(o);
            if (status.equals("1") && o.optLong("paid_at") == 0) o.put("paid_at", System.currentTimeMillis());
            setStatus(o, status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook (network): the next request to this path (e.g. "client/order/order_list" or "video/v.mp4") fails with HTTP 503. */
    public synchronized void failNext(String path) { failing.add(path); }

    /** Test hook (publishing): a new app version is out, so newcheck offers it. */
    public synchronized void release(String version) {
        try {
            cfg.getJSONObject("update").put("version", version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the user with this phone (user_id, mobile, password, nickname, face, sex, bir, mb, codes, inviter_id, openid …), or null. */
    public synchronized JSONObject user(String mobile) { return copy(find(users, "mobile", mobile)); }
    public synchronized JSONObject order(String orderId) { sweep(); return copy(find(orders, "order_id", orderId)); }
    /** Every order: service orders (kind "serve"), card purchases (kind "card") and card bookings (kind "use"). */
    public synchronized JSONArray orders() { sweep(); return copy(orders); }
    public synchronized JSONArray addresses() { return copy(addresses); }
    public synchronized JSONArray invoices() { return copy(invoices); }
    public synchronized JSONArray insured() { return copy(insured); }
    public synchronized JSONArray cards() { return copy(cards); }
    public synchronized JSONArray recharges() { return copy(recharges); }
    public synchronized JSONArray rewards() { return copy(rewards); }
    public synchronized JSONArray reviews() { return copy(reviews); }
    public synchronized JSONArray comments() { return copy(comments); }
    public synchronized JSONArray messages() { return copy(messages); }
    public synchronized JSONArray feedback() { return copy(feedback); }
    /** fw_ids the user collected, newest first. */
    public synchronized JSONArray collections(String userId) { return new JSONArray(rel("sc", userId)); }
    /** js_ids the user follows, newest first. */
    public synchronized JSONArray follows(String userId) { return new JSONArray(rel("gz", userId)); }
    /** qz_ids the user collected, newest first. */
    public synchronized JSONArray postCollections(String userId) { return new JSONArray(rel("qsc", userId)); }
    /** qz_ids the user liked. */
    public synchronized JSONArray postLikes(String userId) { return new JSONArray(rel("dz", userId)); }
    /** fw_ids the user viewed, newest first. */
    public synchronized JSONArray history(String userId) { return new JSONArray(rel("zj", userId)); }
    /** Search words of the user for type "1" (services) or "2"/"3" (club), newest first. */
    public synchronized JSONArray searches(String userId, String type) { return new JSONArray(rel("s" + searchType(type), userId)); }
    /** A club post as the app sees it (zan, pl_num, zf_num …), or null. */
    public synchronized JSONObject post(String qzId) {
        try {
            return posts.containsKey(qzId) ? postItem(posts.get(qzId), null) : null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    /** A catalogue service (with its current seckill stock sy_num), or null. */
    public synchronized JSONObject service(String fwId) { return copy(services.get(fwId)); }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            String query = ex.getRequestURI().getRawQuery();
            synchronized (this) {
                if (failing.remove(path)) { send(ex, 503, "text/plain", new byte[0]); return; }
            }
            if (serveStatic(ex, path, query)) return;
            Req r = new Req();
            if (query != null) form(query, r.f);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), "");
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, r);
            else if (body.length > 0) form(new String(body, UTF_8), r.f);
            JSONObject answer;
            try {
                answer = api(path.toLowerCase(Locale.ROOT), r);
            } catch (Fail e) {
                answer = obj("status", "404", "msg", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                answer = obj("status", "404", "msg", "服务器繁忙，请稍后再试");
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    private boolean serveStatic(HttpExchange ex, String path, String query) throws Exception {
        if (path.startsWith("img/")) {
            byte[] b = null;
            if (path.matches("img/[\\w-]+\\.png"))
                try (InputStream in = Backend.class.getResourceAsStream("/backend/" + path)) { if (in != null) b = in.readAllBytes(); }
            if (b == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "image/png", b);
        } else if (path.startsWith("uploads/")) {
            String n = path.substring("uploads/".length());
            Path p = uploads.resolve(n);
            if (!n.matches("[\\w-]+(\\.\\w+)?") || !Files.isRegularFile(p)) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, Objects.toString(Files.probeContentType(p), "application/octet-stream"), Files.readAllBytes(p));
        } else if (path.equals("video/v.mp4")) {
            send(ex, 200, "video/mp4", VIDEO);
        } else if (path.startsWith("download/")) {
            send(ex, 200, "application/vnd.android.package-archive", APK);
        } else if (path.equals("mobile/index/detail")) {
            Map<String, String> q = new HashMap<>();
            if (query != null) form(query, q);
            String title = "页面不存在", body = "";
            JSONObject pg = seed.getJSONObject("pages").optJSONObject(Objects.toString(q.get("id"), ""));
            JSONObject post = posts.get(Objects.toString(q.get("qz_id"), ""));
            if (pg != null) { title = s(pg, "title"); body = s(pg, "body"); }
            if (post != null) { title = s(post, "title"); body = s(techs.get(s(post, "js_id")), "shop_name"); }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                    + esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else {
            return false;
        }
        return true;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private void multipart(byte[] body, String ct, Req r) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String headers = new String(body, start, hdrEnd - start, UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                String name = header(headers, "(?<![\\w])name"), filename = header(headers, "filename");
                if (name != null && filename != null) {
                    String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf('.') + 1).replaceAll("\\W", "") : "";
                    String stored = "u" + System.nanoTime() + Integer.toHexString(rnd.nextInt()) + (ext.isEmpty() ? "" : "." + ext);
                    Files.write(uploads.resolve(stored), content);
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add("uploads/" + stored);
                } else if (name != null) {
                    r.f.put(name, new String(content, UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String header(String headers, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ endpoints

    private synchronized JSONObject api(String path, Req r) throws Exception {
        sweep();
        String tok = r.s("token"), uid = tokens.get(tok);
        if (!tok.isEmpty() && uid != null && (r.s("user_id").isEmpty() || r.s("user_id").equals(uid))) r.user = userById(uid);
        JSONObject u = r.user;
        switch (path) {
            // ---------------- start and account
            case "client/client/app_img": {
                JSONObject ad = cfg.getJSONObject("first_ad");
                return ok("").put("data", obj("banner_img", abs(s(ad, "banner_img")), "banner_url", abs(s(ad, "banner_url"))));
            }
            case "client/login/get_codes": {
                String m = mobile(r.s("mobile")), type = r.s("type");
                if (type.equals("2") && byMobile(m) != null) throw new Fail("该手机号已注册");
                if (type.equals("1") && byMobile(m) == null) throw new Fail("该手机号未注册");
                codes.put(m, obj("code", digits(6), "type", type, "expires", System.currentTimeMillis() + CODE_LIFE_MS));
                return ok("验证码已发送").put("code", "");
            }
            case "client/login/register": {
                String m = mobile(r.s("mobile"));
                if (byMobile(m) != null) throw new Fail("该手机号已注册");
                if (r.s("password").isEmpty()) throw new Fail("请输入密码");
                JSONObject inviter = inviter(r.s("codes"));
                checkCode(m, r.s("code"));
                JSONObject nu = newUser(m, r.s("password"), "", "", inviter);
                return login(nu, "注册成功");
            }
            case "client/login/update_pwd": {
                JSONObject x = byMobile(mobile(r.s("mobile")));
                if (x == null) throw new Fail("该手机号未注册");
                if (r.s("password").isEmpty()) throw new Fail("请输入新密码");
                checkCode(s(x, "mobile"), r.s("code"));
                x.put("password", r.s("password"));
                return ok("密码修改成功");
            }
            case "client/login/login": {
                JSONObject x = byMobile(mobile(r.s("mobile")));
                if (x == null) throw new Fail("该手机号未注册");
                checkCode(s(x, "mobile"), r.s("code"));
                return login(x, "登录成功");
            }
            case "client/login/pwd_login": {
                JSONObject x = byMobile(mobile(r.s("mobile")));
                if (x == null) throw new Fail("该手机号未注册");
                if (!s(x, "password").equals(r.s("password"))) throw new Fail("密码错误");
                return login(x, "登录成功");
            }
            case "client/login/wx_login": {
                if (r.s("openid").isEmpty()) throw new Fail("微信授权失败");
                JSONObject x = find(users, "openid", r.s("openid"));
                return x == null ? ok("请绑定手机号").put("token", "0").put("user_id", "") : login(x, "登录成功");
            }
            case "client/login/set_mobiles": {
                String openid = r.s("openid"), m = mobile(r.s("mobile"));
                if (openid.isEmpty()) throw new Fail("微信授权失败");
                if (find(users, "openid", openid) != null) throw new Fail("该微信已绑定其他账号");
                JSONObject x = byMobile(m);
                if (x != null && !s(x, "openid").isEmpty()) throw new Fail("该手机号已绑定其他微信");
                JSONObject inviter = x == null ? inviter(r.s("codes")) : null;
                checkCode(m, r.s("code"));
                if (x == null) x = newUser(m, "", r.s("nickname"), r.s("face"), inviter);
                x.put("openid", openid);
                return login(x, "绑定成功");
            }
            // ---------------- catalogue
            case "client/index/app_index": {
                JSONObject h = seed.getJSONObject("home");
                JSONArray tb = new JSONArray(), ms = new JSONArray(), ad = new JSONArray(), cl = new JSONArray(),
                        c1 = new JSONArray(), c2 = new JSONArray(), shops = new JSONArray();
                for (JSONObject b : list(h.getJSONArray("top_banner"))) tb.put(banner(b).put("background_img", abs(s(b, "background_img"))));
                for (JSONObject b : list(h.getJSONArray("miaosha_ad"))) ms.put(obj("banner_img", abs(s(b, "banner_img"))));
                for (JSONObject b : list(h.getJSONArray("ad_img"))) ad.put(banner(b));
                for (JSONObject c : cate.values()) {
                    if (level.get(s(c, "cate_id")) == 1) c1.put(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name")));
                    if (level.get(s(c, "cate_id")) == 2) {
                        c2.put(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name")));
                        cl.put(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name"), "photo", abs(s(c, "photo"))));
                    }
                }
                for (JSONObject t : techs.values()) shops.put(techItem(t, u));
                return ok("").put("data", obj("top_banner", tb, "cate_list", cl, "shop_tj", shops, "miaosha_ad", ms, "ad_img", ad,
                        "fuwu_cata1", c1, "fuwu_cata2", c2, "search_title", s(cfg, "search_title")));
            }
            case "client/index/fuwu_tj": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : services.values()) if (r.s("cate_id").isEmpty() || inCate(s, r.s("cate_id"))) l.add(s);
                return ok("").put("list", serveItems(page(l, r.s("p"))));
            }
            case "api/fuwu/get_cate": {
                JSONArray tree = new JSONArray();
                for (JSONObject c : cate.values()) {
                    if (level.get(s(c, "cate_id")) != 1) continue;
                    JSONArray ej = new JSONArray();
                    for (JSONObject c2 : list(c.getJSONArray("children"))) {
                        JSONArray sj = new JSONArray();
                        for (JSONObject c3 : list(c2.getJSONArray("children")))
                            sj.put(obj("cate_id", s(c3, "cate_id"), "cate_name", s(c3, "cate_name"), "photo", abs(s(c3, "photo"))));
                        ej.put(obj("cate_id", s(c2, "cate_id"), "cate_name", s(c2, "cate_name"), "photo", abs(s(c2, "photo")), "sj_cate", sj));
                    }
                    tree.put(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name"), "ej_cate", ej));
                }
                return ok("").put("cate_list", tree);
            }
            case "client/index/king_kong": return serveList(r);
            case "client/index/fuwu_details": {
                JSONObject s = svc(r.s("fw_id"));
                String fw = s(s, "fw_id");
                JSONObject t = techs.get(s(s, "js_id"));
                int slot = s.optInt("slot");
                boolean seck = s(s, "type").equals("1");
                List<JSONObject> pl = reviewsOf("fw_id", fw);
                JSONObject d = techItem(t, u);
                for (String k : new String[]{"fw_id", "type", "num", "title", "price", "yuanjia", "details", "is_open"}) d.put(k, s(s, k));
                d.put("yuyue_count", String.valueOf(yuyue(s))).put("is_sc", flag(u, "sc", fw)).put("count_fw", s(d, "count_fuwu"))
                        .put("pl_num", String.valueOf(pl.size())).put("ms_status", seck ? slotStatus(slot) : "")
                        .put("ms_timestamp", String.valueOf(seck && slotOpen(slot) ? slotLeft(slot) : 0))
                        .put("sy_num", seck ? s(s, "sy_num") : "0").put("photo", absAll(s.getJSONArray("banner")))
                        .put("photos", absAll(s.getJSONArray("photos")));
                if (u != null) { rel("zj", uid(u)).remove(fw); rel("zj", uid(u)).add(0, fw); }
                return ok("").put("details", d).put("pl_list", reviewItems(pl.subList(0, Math.min(2, pl.size()))));
            }
            case "client/index/sc_fuwu": {
                me(r); svc(r.s("fw_id"));
                return ok(toggle("sc", uid(u), r.s("fw_id")) ? "收藏成功" : "已取消收藏");
            }
            case "client/index/all_pingjia": {
                svc(r.s("fw_id"));
                return ok("").put("list", reviewItems(page(reviewsOf("fw_id", r.s("fw_id")), r.s("p"))));
            }
            case "api/api/get_cate": {
                JSONArray l = new JSONArray();
                for (JSONObject c : list(seed.getJSONArray("shop_cates"))) l.put(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_name")));
                return ok("").put("cate_list", l);
            }
            case "client/client/shop_tj": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : techs.values()) if (r.s("cate_id").isEmpty() || r.s("cate_id").equals(s(t, "cate_id"))) l.add(t);
                JSONArray a = new JSONArray();
                for (JSONObject t : page(l, r.s("p"))) a.put(techItem(t, u));
                return ok("").put("list", a);
            }
            case "client/index/home_page": {
                JSONObject t = tech(r.s("js_id"));
                JSONObject i = techItem(t, u).put("photos", absAll(t.getJSONArray("photos")));
                return ok("").put("count_order", s(i, "count_order")).put("count_fuwu", s(i, "count_fuwu")).put("hpl", hpl(s(t, "js_id")))
                        .put("fensi", s(i, "fensi")).put("userinfo", i);
            }
            case "client/index/jishi_fuwu": {
                tech(r.s("js_id"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : services.values()) if (s(s, "js_id").equals(r.s("js_id"))) l.add(s);
                return ok("").put("list", serveItems(page(l, r.s("p"))));
            }
            case "client/index/jishi_pl": {
                tech(r.s("js_id"));
                return ok("").put("list", reviewItems(page(reviewsOf("js_id", r.s("js_id")), r.s("p"))));
            }
            case "client/index/js_quanzi": {
                tech(r.s("js_id"));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject p : postsNewest()) if (s(p, "js_id").equals(r.s("js_id"))) l.add(p);
                return ok("").put("list", postItems(page(l, r.s("p")), u));
            }
            case "client/index/gz_jishi": {
                me(r); tech(r.s("js_id"));
                return ok(toggle("gz", uid(u), r.s("js_id")) ? "关注成功" : "已取消关注");
            }
            case "client/index/miaosha_list": {
                JSONArray times = new JSONArray(), l = new JSONArray();
                for (int i = 1; i <= slots.length(); i++)
                    times.put(obj("ms_status", slotStatus(i), "ms_timestamp", (int) slotLeft(i), "time", s(slots.getJSONObject(i - 1), "time")));
                // without a type: the sale the list opens on, the last one running (else the first)
                String slot = r.s("type");
                for (int i = 1; r.s("type").isEmpty() && i <= slots.length(); i++) if (slotOpen(i) || i == 1) slot = String.valueOf(i);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject s : services.values())
                    if (s(s, "type").equals("1") && slot.equals(String.valueOf(s.optInt("slot")))) items.add(s);
                for (JSONObject s : page(items, r.s("p"))) {
                    int left = toInt(s(s, "sy_num"), 0), total = Math.max(1, toInt(s(s, "ms_total"), 1));
                    l.put(serveItem(s).put("status", slotOpen(s.optInt("slot")) && left > 0 ? "1" : "0").put("sy_num", String.valueOf(left))
                            .put("bfb", String.valueOf(Math.max(0, Math.min(100, (total - left) * 100 / total)))));
                }
                return ok("").put("time_arr", times).put("list", l);
            }
            case "client/index/fuwu_list": {
                String name = r.s("name");
                if (u != null && !name.isEmpty()) remember(uid(u), "1", name);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject s : services.values()) if (s(s, "title").toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))) l.add(s);
                return ok("").put("list", serveItems(page(l, r.s("p"))));
            }
            case "client/client/home_search": {
                String t = searchType(r.s("type"));
                JSONArray hot = cfg.getJSONObject("hot_tags").optJSONArray(t);
                return ok("").put("Hot_Tags", hot == null ? new JSONArray() : hot)
                        .put("Search_history", new JSONArray(u == null ? List.of() : rel("s" + t, uid(u))));
            }
            case "client/index/del_search_record": {
                if (u != null) rel("s" + searchType(r.s("type")), uid(u)).clear();
                return ok("清空成功");
            }
            // ---------------- orders and payment
            case "client/order/order_info": {
                me(r);
                JSONObject s = svc(r.s("fw_id"));
                return ok("").put("jishi_info", techItem(techs.get(s(s, "js_id")), u))
                        .put("goods_info", obj("photo", abs(s(s, "photo")), "title", s(s, "title"), "type", s(s, "type"), "price", s(s, "price"), "nums", s(s, "num")))
                        .put("addr_info", addrInfo(u))
                        .put("fapiao_details", pick(deflt(invoices, u), "fp_id", "Invoice_rise", "Duty_paragraph", "email"))
                        .put("toubao_details", pick(deflt(insured, u), "tid", "name", "id_card"));
            }
            case "client/order/pay_order": return pay(r, false);
            case "client/order/pay_card_order": return pay(r, true);
            case "client/order/order_list": {
                me(r);
                String st = r.s("status");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : newest(orders)) {
                    String os = s(o, "order_status");
                    if (!s(o, "user_id").equals(uid(u)) || o.optBoolean("deleted") || s(o, "kind").equals("card")) continue;
                    boolean in = switch (st) {
                        case "2" -> os.equals("0");
                        case "3" -> os.equals("1") || os.equals("2");
                        case "4" -> os.equals("3");
                        case "5" -> os.equals("4");
                        case "6" -> os.equals("5");
                        default -> true;
                    };
                    if (in) l.add(o);
                }
                JSONArray a = new JSONArray();
                for (JSONObject o : page(l, r.s("p")))
                    a.put(pick(o, "order_id", "order_sn", "order_status", "type", "title", "price", "num", "sum_price", "refuse_content", "code")
                            .put("photo", abs(s(o, "photo"))));
                return ok("").put("list", a);
            }
            case "client/order/order_qx_dfk": {
                JSONObject o = ownOrder(r);
                if (!s(o, "order_status").equals("0")) throw new Fail("当前订单状态不可取消");
                restoreStock(o);
                o.put("cancel_content", r.s("cancel_content"));
                setStatus(o, "9");
                return ok("订单已取消");
            }
            case "client/order/order_qx_wjd": {
                JSONObject o = ownOrder(r);
                if (!s(o, "order_status").equals("1")) throw new Fail("当前订单状态不可取消");
                restoreUses(o);
                o.put("cancel_content", r.s("cancel_content")).put("refund_price", s(o, "sum_price"));
                setStatus(o, "11");
                return ok(s(o, "kind").equals("use") ? "订单已取消，可预约次数已恢复" : "订单已取消，款项将原路退回");
            }
            case "client/order/order_qx_yjd": {
                JSONObject o = ownOrder(r);
                if (!s(o, "order_status").equals("2")) throw new Fail("当前订单状态不可取消");
                if (r.s("cancel_content").isEmpty()) throw new Fail("请选择取消订单原因");
                o.put("cancel_content", r.s("cancel_content")).put("refund_price", refund(o));
                setStatus(o, "8");
                return ok("订单已取消，退款" + refund(o) + "元将原路退回");
            }
            case "client/order/del_order": {
                JSONObject o = ownOrder(r);
                if (r.s("type").equals("2")) { o.put("deleted", false); return ok("订单已恢复"); }
                if (toInt(s(o, "order_status"), 0) < 5) throw new Fail("当前订单状态不可删除");
                o.put("deleted", true);
                return ok("删除成功");
            }
            case "client/order/order_details": {
                JSONObject o = ownOrder(r);
                JSONObject msg = find(messages, "xid", r.s("xid"));
                if (msg != null && s(msg, "user_id").equals(uid(u))) msg.put("status", "1");
                JSONObject t = techItem(techs.get(s(o, "js_id")), u);
                JSONObject d = pick(o, "fw_id", "order_id", "sum_price", "order_status", "fuwu_time", "order_sn", "create_time", "code",
                        "refuse_content", "content", "title", "cancel_content", "price", "num", "name", "mobile", "prov", "city", "area", "addr", "jd", "wd", "js_id");
                long left = s(o, "order_status").equals("0") ? Math.max(0, (o.optLong("deadline") - System.currentTimeMillis()) / 1000) : 0;
                d.put("timestamp", (int) left).put("pay_type", s(o, "pay_label")).put("photo", abs(s(o, "photo")))
                        .put("face", s(t, "face")).put("js_name", s(t, "name")).put("shop_name", s(t, "shop_name"))
                        .put("count_fuwu", s(t, "count_fuwu")).put("shop_id", s(t, "shop_id")).put("shop_level", s(t, "shop_level"))
                        .put("count_order", s(t, "count_order")).put("level_img", s(t, "level_img"));
                return ok("").put("order_details", d).put("refund_price", refund(o));
            }
            case "client/index/reward_technician": {
                me(r);
                JSONObject t = tech(r.s("js_id"));
                int mb = toInt(r.s("mb"), 0);
                if (mb <= 0) throw new Fail("请输入打赏金币数量");
                if (u.optInt("mb") < mb) throw new Fail("金币不足，请先充值");
                u.put("mb", u.optInt("mb") - mb);
                bill(uid(u), "-", mb, "打赏技师-" + s(t, "shop_name"));
                rewards.add(obj("user_id", uid(u), "js_id", s(t, "js_id"), "mb", String.valueOf(mb), "create_time", now()));
                return ok("打赏成功");
            }
            case "client/order/pingjia": {
                JSONObject o = ownOrder(r);
                if (!s(o, "order_status").equals("4")) throw new Fail("当前订单状态不可评价");
                int xing = toInt(r.s("xing"), 0);
                if (xing < 1 || xing > 5) throw new Fail("请选择评分");
                reviews.add(obj("pl_id", next("pl"), "order_id", s(o, "order_id"), "fw_id", s(o, "fw_id"), "js_id", s(o, "js_id"),
                        "user_id", uid(u), "nickname", "", "face", "", "xing", String.valueOf(xing), "details", r.s("details"),
                        "photos", new JSONArray(r.files("photos")), "create_time", now(), "huifu", ""));
                setStatus(o, "5");
                return ok("评价成功");
            }
            // ---------------- club
            case "client/client/club_list": {
                me(r);
                Set<String> seen = new HashSet<>(Arrays.asList(r.s("id_set").split("[,\\-]")));
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject p : postsNewest()) {
                    if (seen.contains(s(p, "qz_id"))) continue;
                    if (r.s("type").equals("2") && !rel("gz", uid(u)).contains(s(p, "js_id"))) continue;
                    l.add(p);
                }
                l = page(l, r.s("id_set").isEmpty() ? r.s("p") : "1");
                JSONArray idSet = new JSONArray();
                for (JSONObject p : l) idSet.put(s(p, "qz_id"));
                return ok("").put("list", postItems(l, u)).put("id_set", idSet);
            }
            case "client/index/quanzi_details": return ok("").put("details", postItem(post(r), u));
            case "client/client/sc_quanzi": {
                me(r); post(r);
                return ok(toggle("qsc", uid(u), r.s("qz_id")) ? "收藏成功" : "已取消收藏");
            }
            case "client/index/quanzi_dz": {
                me(r);
                JSONObject p = post(r);
                boolean on = toggle("dz", uid(u), r.s("qz_id"));
                return ok(on ? "点赞成功" : "已取消点赞").put("num", String.valueOf(zan(p)));
            }
            case "client/client/share_club": {
                me(r);
                JSONObject p = post(r);
                p.put("zf_num", String.valueOf(toInt(s(p, "zf_num"), 0) + 1));
                return ok("分享成功").put("num", s(p, "zf_num"));
            }
            case "client/client/quanzi_pl": {
                post(r);
                List<JSONObject> top = new ArrayList<>();
                for (JSONObject c : newest(comments)) if (s(c, "qz_id").equals(r.s("qz_id")) && s(c, "fid").equals("0")) top.add(c);
                JSONArray a = new JSONArray();
                for (JSONObject c : page(top, r.s("p"))) {
                    JSONArray hf = new JSONArray();
                    for (JSONObject x : comments) if (s(x, "fid").equals(s(c, "id"))) hf.put(commentItem(x, u));
                    a.put(commentItem(c, u).put("huifu", hf));
                }
                return ok("").put("list", a);
            }
            case "client/client/qzdz": {
                me(r);
                JSONObject c = find(comments, "id", r.s("id"));
                if (c == null) throw new Fail("评论不存在");
                boolean on = toggle("pz", uid(u), r.s("id"));
                return ok(on ? "点赞成功" : "已取消点赞").put("count", String.valueOf(countRel("pz", r.s("id"))));
            }
            case "client/client/add_club_pl": {
                me(r);
                JSONObject p = post(r);
                String details = r.s("details"), fid = r.s("fid"), fuid = r.s("fuid");
                if (details.isEmpty()) throw new Fail("请输入评论内容");
                if (details.length() > 80) throw new Fail("评论内容不能超过80字");
                String parent = "0";
                if (!fid.isEmpty() && !fid.equals("0")) {
                    JSONObject pc = find(comments, "id", fid);
                    if (pc == null || !s(pc, "qz_id").equals(s(p, "qz_id"))) throw new Fail("评论不存在");
                    parent = s(pc, "fid").equals("0") ? fid : s(pc, "fid");
                    if (userById(fuid) == null) fuid = s(pc, "user_id");
                } else {
                    fuid = "";
                }
                comments.add(obj("id", next("comment"), "qz_id", s(p, "qz_id"), "user_id", uid(u), "fid", parent, "fuid", fuid,
                        "details", details, "create_time", now()));
                return ok("评论成功").put("count", String.valueOf(plNum(s(p, "qz_id"))));
            }
            case "client/client/del_qzpl": {
                me(r);
                JSONObject c = find(comments, "id", r.s("id"));
                if (c == null) throw new Fail("评论不存在");
                if (!s(c, "user_id").equals(uid(u))) throw new Fail("只能删除自己的评论");
                List<JSONObject> gone = new ArrayList<>();
                for (JSONObject x : comments) if (x == c || s(x, "fid").equals(s(c, "id"))) gone.add(x);
                comments.removeAll(gone);
                for (JSONObject x : gone) for (Map.Entry<String, List<String>> e : rel.entrySet())
                    if (e.getKey().startsWith("pz:")) e.getValue().remove(s(x, "id"));
                return ok("删除成功");
            }
            case "client/client/club_search_list": {
                me(r);
                String title = r.s("title");
                if (!title.isEmpty()) remember(uid(u), "2", title);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject p : postsNewest()) if (s(p, "title").contains(title)) l.add(p);
                JSONArray a = new JSONArray();
                for (JSONObject p : page(l, r.s("p"))) {
                    JSONObject best = null;
                    for (JSONObject c : comments)
                        if (s(c, "qz_id").equals(s(p, "qz_id")) && s(c, "fid").equals("0")
                                && (best == null || countRel("pz", s(c, "id")) > countRel("pz", s(best, "id")))) best = c;
                    JSONObject pl = obj("details", "", "name", "", "face", "", "zan", "0");
                    if (best != null) {
                        JSONObject ci = commentItem(best, u);
                        pl = obj("details", s(ci, "details"), "name", s(ci, "nickname"), "face", s(ci, "face"), "zan", s(ci, "zan"));
                    }
                    a.put(postItem(p, u).put("pinglun", pl));
                }
                return ok("").put("list", a);
            }
            // ---------------- me
            case "client/user/my": {
                me(r);
                return ok("").put("userinfo", obj("face", abs(s(u, "face")), "nickname", s(u, "nickname"), "mb", String.valueOf(u.optInt("mb")),
                        "mobile", s(u, "mobile"), "fx_link", abs(s(cfg, "fx_link")), "download_link", abs(s(cfg, "download_link"))));
            }
            case "client/user/get_userinfo": {
                me(r);
                return ok("").put("userinfo", obj("face", abs(s(u, "face")), "nickname", s(u, "nickname"), "sex", s(u, "sex"), "bir", s(u, "bir")));
            }
            case "client/user/update_user": {
                me(r);
                List<String> face = r.files("face");
                String nick = r.s("nickname"), sex = r.s("sex"), bir = r.s("bir");
                if (face.isEmpty() && nick.isEmpty() && sex.isEmpty() && bir.isEmpty()) throw new Fail("请填写要修改的内容");
                if (nick.length() > 10) throw new Fail("昵称不能超过10个字");
                if (!sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw new Fail("性别有误");
                if (!face.isEmpty()) u.put("face", face.get(0));
                if (!nick.isEmpty()) u.put("nickname", nick);
                if (!sex.isEmpty()) u.put("sex", sex);
                if (!bir.isEmpty()) u.put("bir", bir);
                return ok("修改成功");
            }
            case "client/user/wallet_home_page": {
                me(r);
                JSONArray a = new JSONArray();
                for (JSONObject b : page(mine(newest(bills), u), r.s("p"))) a.put(pick(b, "content", "create_time", "type", "money"));
                return ok("").put("info", obj("mobile", s(u, "mobile"), "mb", String.valueOf(u.optInt("mb")))).put("list", a);
            }
            case "client/order/money_recharge": {
                me(r);
                String pt = payType(r);
                JSONObject rc = r.s("order_id").isEmpty() ? null : find(recharges, "order_id", r.s("order_id"));
                if (rc != null && (!s(rc, "user_id").equals(uid(u)) || rc.optBoolean("paid"))) rc = null;
                double money = toDouble(r.s("money"), 0);
                if (money <= 0) throw new Fail("请选择充值金额");
                if (rc == null) {
                    rc = obj("order_id", "R" + next("recharge"), "user_id", uid(u), "paid", false, "create_time", now());
                    recharges.add(rc);
                }
                rc.put("money", money(money)).put("coins", (int) Math.round(money * 10)).put("pay_type", pt);
                return payAnswer(pt, s(rc, "order_id"), s(rc, "money"));
            }
            case "client/user/gz_list": {
                me(r);
                JSONArray a = new JSONArray();
                for (String js : page(rel("gz", uid(u)), r.s("p"))) a.put(techItem(techs.get(js), u).put("is_tj", "-1"));
                return ok("").put("list", a);
            }
            case "api/newapi/my_invitation": {
                me(r);
                List<JSONObject> l = new ArrayList<>();
                int users_ = 0, shops = 0;
                for (JSONObject x : users)
                    if (s(x, "inviter_id").equals(uid(u))) {
                        if (s(x, "is_shop").equals("1")) shops++; else users_++;
                        if (r.s("type").isEmpty() || r.s("type").equals(s(x, "is_shop").equals("1") ? "2" : "1")) l.add(x);
                    }
                Collections.reverse(l);
                JSONArray a = new JSONArray();
                for (JSONObject x : page(l, r.s("p")))
                    a.put(obj("name", s(x, "nickname"), "face", abs(s(x, "face")), "create_time", s(x, "create_time"), "is_shop", s(x, "is_shop")));
                JSONObject sup = userById(s(u, "inviter_id"));
                return ok("").put("codes", s(u, "codes")).put("count", String.valueOf(users_ + shops)).put("user_count", String.valueOf(users_))
                        .put("shop_count", String.valueOf(shops)).put("list", a)
                        .put("My_superior", sup == null ? obj("name", "", "face", "", "create_time", "")
                                : obj("name", s(sup, "nickname"), "face", abs(s(sup, "face")), "create_time", s(u, "create_time")));
            }
            case "client/user/my_collection":
            case "client/user/my_zuji": {
                me(r);
                JSONArray a = new JSONArray();
                for (String fw : page(rel(path.endsWith("zuji") ? "zj" : "sc", uid(u)), r.s("p"))) {
                    JSONObject s = services.get(fw);
                    a.put(obj("fw_id", fw, "photo", abs(s(s, "photo")), "title", s(s, "title"), "status", s(s, "is_open").equals("1") ? "1" : "0"));
                }
                return ok("").put("list", a);
            }
            case "client/client/my_collection_club": {
                me(r);
                List<JSONObject> l = new ArrayList<>();
                for (String id : page(rel("qsc", uid(u)), r.s("p"))) l.add(posts.get(id));
                return ok("").put("list", postItems(l, u));
            }
            case "client/user/del_zuji": {
                me(r);
                rel("zj", uid(u)).clear();
                return ok("清空成功");
            }
            case "client/index/addr_list": {
                me(r);
                JSONArray a = new JSONArray();
                for (JSONObject x : mine(addresses, u)) a.put(pick(x, "addr_id", "name", "prov", "city", "area", "addr", "mobile", "jd", "wd", "is_default"));
                return ok("").put("list", a);
            }
            case "client/index/add_addr": {
                me(r);
                save(addresses, "addr_id", r, "*name", "*mobile", "prov", "city", "area", "*addr", "jd", "wd");
                return ok("保存成功");
            }
            case "client/index/del_addr": return remove(addresses, "addr_id", r);
            case "client/index/set_addr": {
                me(r);
                JSONObject a = own(addresses, "addr_id", r);
                for (JSONObject x : mine(addresses, u)) x.put("is_default", "0");
                a.put("is_default", "1");
                return ok("设置成功");
            }
            case "client/client/invoice_list": {
                me(r);
                JSONArray a = new JSONArray();
                for (JSONObject x : mine(invoices, u)) a.put(pick(x, "fp_id", "Invoice_rise", "Duty_paragraph", "email", "is_default"));
                return ok("").put("list", a);
            }
            case "client/client/add_invoice": {
                me(r);
                save(invoices, "fp_id", r, "*Invoice_rise", "Duty_paragraph", "email");
                return ok("保存成功");
            }
            case "client/client/del_invoice": return remove(invoices, "fp_id", r);
            case "client/client/insure_list": {
                me(r);
                JSONArray a = new JSONArray();
                for (JSONObject x : mine(insured, u)) a.put(pick(x, "tid", "name", "id_card", "is_default"));
                return ok("").put("list", a);
            }
            case "client/client/add_insure": {
                me(r);
                save(insured, "tid", r, "*name", "*id_card");
                return ok("保存成功");
            }
            case "client/client/del_insure": return remove(insured, "tid", r);
            case "client/client/my_card_list": {
                me(r);
                JSONArray a = new JSONArray();
                for (JSONObject c : page(mine(newest(cards), u), r.s("p"))) {
                    JSONObject s = services.get(s(c, "fw_id"));
                    a.put(obj("card_order_id", s(c, "card_order_id"), "title", s(s, "title"), "photo", abs(s(s, "photo")),
                            "shop_name", s(techs.get(s(s, "js_id")), "shop_name"), "num", s(c, "num"), "sy_num", s(c, "sy_num"), "is_open", s(s, "is_open")));
                }
                return ok("").put("list", a);
            }
            case "client/client/card_details": {
                JSONObject c = ownCard(r);
                JSONArray a = new JSONArray();
                for (JSONObject x : newest(list(c.getJSONArray("records")))) a.put(pick(x, "pay_time", "num"));
                return ok("").put("list", a);
            }
            case "client/order/card_order_info": {
                JSONObject c = ownCard(r);
                JSONObject s = services.get(s(c, "fw_id"));
                return ok("").put("shop_info", techItem(techs.get(s(s, "js_id")), u))
                        .put("goods_info", obj("photo", abs(s(s, "photo")), "title", s(s, "title"), "sy_num", s(c, "sy_num")))
                        .put("addr", addrInfo(u)).put("Insurance", pick(deflt(insured, u), "tid", "name", "id_card"));
            }
            case "client/order/card_add_order": {
                JSONObject c = ownCard(r);
                JSONObject s = services.get(s(c, "fw_id"));
                if (!s(s, "is_open").equals("1")) throw new Fail("技师休息中，暂不可预约");
                int n = toInt(r.s("num"), 0), left = toInt(s(c, "sy_num"), 0);
                if (n < 1) throw new Fail("请选择预约次数");
                if (n > left) throw new Fail("可预约次数不足");
                JSONObject addr = own(addresses, "addr_id", r.s("addr_id"), "请选择服务地址", r);
                if (r.s("fuwu_time").isEmpty()) throw new Fail("请选择服务时间");
                if (!r.s("tid").isEmpty()) own(insured, "tid", r.s("tid"), "被保险人不存在", r);
                JSONObject o = newOrder(u, s, "use", "2", n, addr, r);
                o.put("sum_price", "0.00").put("pay_label", "次卡抵扣").put("card_order_id", s(c, "card_order_id"))
                        .put("paid", true).put("pay_time", now()).put("paid_at", System.currentTimeMillis());
                c.put("sy_num", String.valueOf(left - n));
                c.getJSONArray("records").put(obj("order_id", s(o, "order_id"), "pay_time", now(), "num", String.valueOf(n)));
                setStatus(o, "1");
                return ok("预约成功");
            }
            case "api/newapi/new_message": {
                me(r);
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject m : mine(newest(messages), u)) if (r.s("type").isEmpty() || r.s("type").equals(s(m, "type"))) l.add(m);
                JSONArray a = new JSONArray();
                for (JSONObject m : page(l, r.s("p"))) {
                    a.put(pick(m, "xid", "title", "type", "status", "desc", "cid").put("url", abs(s(m, "url"))));
                    m.put("status", "1");
                }
                return ok("").put("list", a);
            }
            case "api/newapi/del_message": {
                me(r);
                messages.removeIf(m -> s(m, "user_id").equals(uid(u)) && s(m, "status").equals("1"));
                return ok("已清除已读消息");
            }
            case "client/user/about": {
                JSONObject a = cfg.getJSONObject("about");
                return ok("").put("info", pick(a, "weixin", "mobile", "email", "details"));
            }
            case "api/newapi/help_center": {
                JSONArray a = new JSONArray();
                for (JSONObject h : list(seed.getJSONArray("help")))
                    a.put(obj("id", s(h, "id"), "title", s(h, "title"), "url", base + "mobile/index/detail?id=" + s(h, "id")));
                return ok("").put("list", a).put("tel", s(cfg, "tel"));
            }
            case "client/client/feedback": {
                me(r);
                if (r.s("details").isEmpty()) throw new Fail("请输入反馈内容");
                feedback.add(obj("id", next("feedback"), "user_id", uid(u), "type", r.s("type"), "details", r.s("details"),
                        "photos", new JSONArray(r.files("photo")), "create_time", now()));
                return ok("提交成功，感谢您的反馈");
            }
            case "client/login/set_mobile": {
                me(r);
                String m = mobile(r.s("mobile"));
                if (byMobile(m) != null) throw new Fail("该手机号已被使用");
                checkCode(m, r.s("code"));
                u.put("mobile", m);
                return ok("更换成功");
            }
            case "client/user/unbind_wechat": {
                me(r);
                if (s(u, "openid").isEmpty()) throw new Fail("未绑定微信");
                u.put("openid", "");
                return ok("解绑成功");
            }
            case "client/index/gettoken": {
                me(r);
                return ok("").put("token", "rong:" + s(u, "codes") + ":" + uid(u));
            }
            case "client/client/newcheck": {
                JSONObject upd = cfg.getJSONObject("update");
                boolean newer = compareVersions(s(upd, "version"), r.s("ver").isEmpty() ? "0" : r.s("ver")) > 0;
                return ok("").put("update", newer ? "Yes" : "No").put("apk_file_url", abs(s(upd, "apk_file_url")))
                        .put("update_log", s(upd, "update_log")).put("target_size", s(upd, "target_size"))
                        .put("new_md5", s(upd, "new_md5")).put("constraint", s(upd, "constraint")).put("version", s(upd, "version"));
            }
            default:
                throw new Fail("接口不存在");
        }
    }

    // ------------------------------------------------------------------ endpoint helpers

    private JSONObject serveList(Req r) throws Exception {
        String c = r.s("cate_id"), sc = r.s("s_cate_id"), sort = r.s("sort");
        List<JSONObject> l = new ArrayList<>();
        double min = toDouble(r.s("min_price"), -1), max = toDouble(r.s("max_price"), -1);
        for (JSONObject s : services.values()) {
            JSONObject t = techs.get(s(s, "js_id"));
            double p = toDouble(s(s, "price"), 0);
            if (!c.isEmpty() && !inCate(s, c) || !sc.isEmpty() && !inCate(s, sc)) continue;
            if (!r.s("shop_level").isEmpty() && !r.s("shop_level").equals(s(t, "shop_level_id"))) continue;
            if (!r.s("js_level").isEmpty() && !r.s("js_level").equals(s(t, "js_level"))) continue;
            if (min >= 0 && p < min || max >= 0 && p > max) continue;
            l.add(s);
        }
        Comparator<JSONObject> byPrice = Comparator.comparingDouble(s -> toDouble(s(s, "price"), 0));
        if (sort.equals("2")) l.sort(Comparator.comparingInt((JSONObject s) -> yuyue(s)).reversed());
        if (sort.equals("3")) l.sort(byPrice.reversed());
        if (sort.equals("4")) l.sort(byPrice);
        // the level-2 siblings of cate_id and its level-3 children
        JSONArray cl = new JSONArray(), scl = new JSONArray(), banners = new JSONArray();
        int lv = level.getOrDefault(c, 0);
        String two = lv == 3 ? up.get(c) : c;
        List<JSONObject> siblings = new ArrayList<>();
        if (lv == 1) siblings = list(cate.get(c).getJSONArray("children"));
        else if (lv >= 2) siblings = list(cate.get(up.get(two)).getJSONArray("children"));
        else for (JSONObject x : cate.values()) if (level.get(s(x, "cate_id")) == 2) siblings.add(x);
        for (JSONObject x : siblings) cl.put(obj("cate_id", s(x, "cate_id"), "cate_name", s(x, "cate_name")));
        if (lv >= 2) for (JSONObject x : list(cate.get(two).getJSONArray("children")))
            scl.put(obj("s_cate_id", s(x, "cate_id"), "cate_name", s(x, "cate_name"), "photo", abs(s(x, "photo"))));
        for (JSONObject b : list(seed.getJSONArray("serve_banner"))) banners.put(banner(b));
        return ok("").put("banner", banners).put("cate_list", cl).put("scate_list", scl).put("list", serveItems(page(l, r.s("p"))));
    }

    private JSONObject pay(Req r, boolean card) throws Exception {
        JSONObject u = me(r);
        String pt = payType(r);
        JSONObject o;
        if (!r.s("order_id").isEmpty()) {
            o = ownOrder(r);
            if (!s(o, "order_status").equals("0")) throw new Fail("订单状态已变更，无需支付");
        } else {
            JSONObject s = svc(r.s("fw_id"));
            int n = toInt(r.s("num"), 0);
            if (card != s(s, "type").equals("2")) throw new Fail(card ? "该服务不是次卡服务" : "次卡服务请购买次卡");
            if (!s(s, "is_open").equals("1")) throw new Fail("技师休息中，暂不可预约");
            if (n < 1) throw new Fail("请选择购买数量");
            JSONObject addr = null;
            if (!card) {
                addr = own(addresses, "addr_id", r.s("addr_id"), "请选择服务地址", r);
                if (r.s("fuwu_time").isEmpty()) throw new Fail("请选择服务时间");
                if (!r.s("tid").isEmpty()) own(insured, "tid", r.s("tid"), "被保险人不存在", r);
            }
            if (!r.s("fp_id").isEmpty()) own(invoices, "fp_id", r.s("fp_id"), "发票信息不存在", r);
            if (s(s, "type").equals("1")) {
                if (!slotOpen(s.optInt("slot"))) throw new Fail("秒杀未开始或已结束");
                if (toInt(s(s, "sy_num"), 0) < n) throw new Fail("库存不足");
                s.put("sy_num", String.valueOf(toInt(s(s, "sy_num"), 0) - n));
            }
            o = newOrder(u, s, card ? "card" : "serve", s(s, "type"), n, addr, r);
            o.put("sum_price", money(toDouble(s(s, "price"), 0) * n));
        }
        o.put("pay_label", pt.equals("1") ? "微信支付" : "支付宝支付");
        return payAnswer(pt, s(o, "order_id"), s(o, "sum_price"));
    }

    private JSONObject newOrder(JSONObject u, JSONObject s, String kind, String type, int n, JSONObject addr, Req r) throws Exception {
        String id = next("order");
        JSONObject o = obj("order_id", id, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                "user_id", uid(u), "kind", kind, "type", type, "fw_id", s(s, "fw_id"), "js_id", s(s, "js_id"), "order_status", "0",
                "title", s(s, "title"), "photo", s(s, "photo"), "price", s(s, "price"), "num", String.valueOf(n), "sum_price", "0.00",
                "fuwu_time", r.s("fuwu_time"), "content", r.s("content"), "fp_id", r.s("fp_id"), "tid", r.s("tid"),
                "create_time", now(), "deadline", System.currentTimeMillis() + PAY_LIMIT_MS, "paid", false, "pay_time", "", "paid_at", 0L,
                "code", "", "refuse_content", "", "cancel_content", "", "refund_price", "", "pay_label", "", "card_order_id", "", "deleted", false);
        for (String k : new String[]{"name", "mobile", "prov", "city", "area", "addr", "jd", "wd"}) o.put(k, addr == null ? "" : s(addr, k));
        orders.add(o);
        return o;
    }

    private JSONObject payAnswer(String pt, String orderId, String amount) throws JSONException {
        Object data;
        if (pt.equals("1")) {
            // Unlike a real WeChat Pay prepay answer, whose sign is computed over these fields
            // with the merchant key, here appid and partnerid are fixed and sign and noncestr are
            // random hex. The parameters carry no valid signature, so the payment client cannot
            // complete a real payment with them. An order or recharge only becomes paid through
            // the payOrder or payRecharge test hooks.
            data = obj("appid", "stand-in-appid", "noncestr", hex(16), "package", "Sign=WXPay", "partnerid", "0000000000",
                    "prepayid", "wx" + orderId + System.currentTimeMillis(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", hex(32));
        } else {
            // Alipay app payment expects an order string signed with the merchant's private key.
            // This one is built unencoded, with a random hex sign, and only echoes the order id
            // and amount back. Paying with it cannot succeed, so payment state changes only
            // through the billing test hooks.
            data = "app_id=stand-in&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + orderId + "\",\"total_amount\":\"" + amount
                    + "\"}&sign=" + hex(32);
        }
        return ok("").put("data", data).put("order_id", orderId);
    }

    private static String payType(Req r) throws Fail {
        String pt = r.s("pay_type");
        if (!pt.equals("1") && !pt.equals("2")) throw new Fail("请选择支付方式");
        return pt;
    }

    /** Moves an order on, with a message to its owner. */
    private void setStatus(JSONObject o, String st) throws JSONException {
        o.put("order_status", st);
        if (s(o, "kind").equals("card")) return;
        JSONObject m = obj("xid", next("message"), "user_id", s(o, "user_id"), "type", "2", "title", "订单状态通知",
                "desc", "您的订单" + s(o, "order_sn") + "：" + LABEL[toInt(st, 0) % LABEL.length], "cid", s(o, "order_id"), "url", "",
                "status", "0", "create_time", now());
        messages.add(m);
    }

    /** Unpaid orders time out (0 → 7); paid orders nobody accepted are cancelled (1 → 11). */
    private void sweep() {
        try {
            long now = System.currentTimeMillis();
            for (JSONObject o : orders) {
                if (s(o, "order_status").equals("0") && now > o.optLong("deadline")) {
                    restoreStock(o);
                    setStatus(o, "7");
                } else if (s(o, "order_status").equals("1") && now > o.optLong("paid_at") + ACCEPT_LIMIT_MS) {
                    restoreUses(o);
                    o.put("refund_price", s(o, "sum_price"));
                    setStatus(o, "11");
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void restoreStock(JSONObject o) throws JSONException {
        JSONObject s = services.get(s(o, "fw_id"));
        if (s(o, "type").equals("1") && s != null) s.put("sy_num", String.valueOf(toInt(s(s, "sy_num"), 0) + toInt(s(o, "num"), 0)));
    }

    private void restoreUses(JSONObject o) throws JSONException {
        JSONObject c = find(cards, "card_order_id", s(o, "card_order_id"));
        if (!s(o, "kind").equals("use") || c == null) return;
        c.put("sy_num", String.valueOf(toInt(s(c, "sy_num"), 0) + toInt(s(o, "num"), 0)));
        JSONArray rec = c.getJSONArray("records");
        for (int i = rec.length() - 1; i >= 0; i--) if (s(rec.getJSONObject(i), "order_id").equals(s(o, "order_id"))) rec.remove(i);
    }

    private String refund(JSONObject o) {
        return s(o, "kind").equals("use") ? "0.00" : money(toDouble(s(o, "sum_price"), 0) * 0.8);
    }

    private JSONObject ownOrder(Req r) throws Exception {
        JSONObject u = me(r), o = find(orders, "order_id", r.s("order_id"));
        if (o == null || !s(o, "user_id").equals(uid(u))) throw new Fail("订单不存在");
        return o;
    }

    private JSONObject ownCard(Req r) throws Exception {
        return own(cards, "card_order_id", r.s("card_order_id"), "次卡不存在", r);
    }

    private JSONObject own(List<JSONObject> l, String key, Req r) throws Exception {
        return own(l, key, r.s(key), "记录不存在", r);
    }

    /** The caller's record with this id, or a 404 with msg. */
    private JSONObject own(List<JSONObject> l, String key, String id, String msg, Req r) throws Exception {
        JSONObject u = me(r);
        for (JSONObject x : l) if (s(x, key).equals(id) && !id.isEmpty() && s(x, "user_id").equals(uid(u))) return x;
        throw new Fail(msg);
    }

    /** Creates (empty id) or updates a user's address / invoice / insured person; fields marked * are required. */
    private void save(List<JSONObject> l, String key, Req r, String... fields) throws Exception {
        for (String f : fields) if (f.startsWith("*") && r.s(f.substring(1)).isEmpty()) throw new Fail("请填写完整信息");
        JSONObject x = r.s(key).isEmpty() ? null : own(l, key, r);
        if (x == null) l.add(x = obj(key, next(key), "user_id", uid(r.user)));
        for (String f : fields) x.put(f.replace("*", ""), r.s(f.replace("*", "")));
        boolean d = r.s("is_default").equals("1");
        if (d) for (JSONObject o : mine(l, r.user)) o.put("is_default", "0");
        x.put("is_default", d ? "1" : "0");
    }

    private JSONObject remove(List<JSONObject> l, String key, Req r) throws Exception {
        me(r);
        l.remove(own(l, key, r));
        return ok("删除成功");
    }

    private JSONObject deflt(List<JSONObject> l, JSONObject u) throws JSONException {
        for (JSONObject x : mine(l, u)) if (s(x, "is_default").equals("1")) return x;
        return new JSONObject();
    }

    private JSONObject addrInfo(JSONObject u) throws JSONException {
        return pick(deflt(addresses, u), "addr_id", "name", "mobile", "prov", "city", "area", "addr");
    }

    private JSONObject me(Req r) throws Fail {
        if (r.user == null) throw new Fail("请先登录");
        return r.user;
    }

    private JSONObject svc(String id) throws Fail {
        JSONObject s = services.get(id);
        if (s == null) throw new Fail("服务不存在");
        return s;
    }

    private JSONObject tech(String id) throws Fail {
        JSONObject t = techs.get(id);
        if (t == null) throw new Fail("技师不存在");
        return t;
    }

    private JSONObject post(Req r) throws Fail {
        JSONObject p = posts.get(r.s("qz_id"));
        if (p == null) throw new Fail("内容不存在");
        return p;
    }

    // ------------------------------------------------------------------ users, codes

    private JSONObject newUser(String mobile, String password, String nickname, String face, JSONObject inviter) throws JSONException {
        String id = next("user");
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
            code = b.toString();
        } while (find(users, "codes", code) != null);
        JSONObject u = obj("user_id", id, "mobile", mobile, "password", password,
                "nickname", nickname.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : nickname,
                "face", face.isEmpty() ? "img/c.png" : face, "sex", "", "bir", "", "mb", 0, "codes", code,
                "inviter_id", inviter == null ? "" : s(inviter, "user_id"), "openid", "", "is_shop", "0", "create_time", now());
        users.add(u);
        for (JSONObject w : list(cfg.getJSONArray("welcome")))
            messages.add(obj("xid", next("message"), "user_id", id, "type", s(w, "type"), "title", s(w, "title"), "desc", s(w, "desc"),
                    "cid", "", "url", s(w, "url"), "status", "0", "create_time", now()));
        return u;
    }

    private JSONObject login(JSONObject u, String msg) throws JSONException {
        String tok = hex(32);
        tokens.put(tok, uid(u));
        return ok(msg).put("token", tok).put("user_id", uid(u));
    }

    private JSONObject inviter(String codes) throws Fail {
        if (codes.isEmpty()) return null;
        JSONObject x = find(users, "codes", codes.toUpperCase(Locale.ROOT));
        if (x == null) throw new Fail("邀请码不存在");
        return x;
    }

    private void checkCode(String mobile, String code) throws Fail {
        JSONObject c = codes.get(mobile);
        if (code.isEmpty()) throw new Fail("请输入验证码");
        if (c == null) throw new Fail("请先获取验证码");
        if (System.currentTimeMillis() > c.optLong("expires")) throw new Fail("验证码已过期，请重新获取");
        if (!s(c, "code").equals(code)) throw new Fail("验证码错误");
        codes.remove(mobile);
    }

    private static String mobile(String m) throws Fail {
        if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    private JSONObject byMobile(String m) { return find(users, "mobile", m); }

    private JSONObject userById(String id) { return id == null || id.isEmpty() ? null : find(users, "user_id", id); }

    private static String uid(JSONObject u) { return s(u, "user_id"); }

    private void bill(String uid, String sign, int coins, String content) throws JSONException {
        bills.add(obj("user_id", uid, "type", sign, "money", String.valueOf(coins), "content", content, "create_time", now()));
    }

    private void remember(String uid, String type, String word) {
        List<String> l = rel("s" + type, uid);
        l.remove(word);
        l.add(0, word);
        while (l.size() > 10) l.remove(l.size() - 1);
    }

    private static String searchType(String t) { return t.equals("2") || t.equals("3") ? "2" : "1"; }

    // ------------------------------------------------------------------ items

    private JSONObject techItem(JSONObject t, JSONObject u) throws JSONException {
        String js = s(t, "js_id");
        int fuwu = 0, done = toInt(s(t, "count_order"), 0);
        for (JSONObject s : services.values()) if (s(s, "js_id").equals(js)) fuwu++;
        for (JSONObject o : orders) if (s(o, "js_id").equals(js) && !s(o, "kind").equals("card") && (s(o, "order_status").equals("4") || s(o, "order_status").equals("5"))) done++;
        return obj("js_id", js, "shop_id", s(t, "shop_id"), "name", s(t, "name"), "shop_name", s(t, "shop_name"), "face", abs(s(t, "face")),
                "level_img", abs(s(t, "level_img")), "shop_level", s(t, "shop_level"), "is_tj", s(t, "is_tj"), "desc", s(t, "desc"),
                "gongling", s(t, "gongling"), "count_fuwu", String.valueOf(fuwu), "count_order", String.valueOf(done),
                "fensi", String.valueOf(toInt(s(t, "fensi"), 0) + countRel("gz", js)), "is_gz", flag(u, "gz", js));
    }

    private String hpl(String js) {
        List<JSONObject> l = reviewsOf("js_id", js);
        int good = 0;
        for (JSONObject x : l) if (toInt(s(x, "xing"), 0) >= 4) good++;
        return l.isEmpty() ? "100" : String.valueOf(good * 100 / l.size());
    }

    private JSONObject serveItem(JSONObject s) throws JSONException {
        JSONObject t = techs.get(s(s, "js_id"));
        return obj("fw_id", s(s, "fw_id"), "photo", abs(s(s, "photo")), "title", s(s, "title"), "price", s(s, "price"),
                "yuanjia", s(s, "yuanjia"), "yuyue_count", String.valueOf(yuyue(s)), "type", s(s, "type"), "num", s(s, "num"),
                "face", abs(s(t, "face")), "name", s(t, "name"), "shop_name", s(t, "shop_name"), "level_img", abs(s(t, "level_img")));
    }

    private JSONArray serveItems(List<JSONObject> l) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : l) a.put(serveItem(s));
        return a;
    }

    private int yuyue(JSONObject s) {
        int n = toInt(s(s, "yuyue_count"), 0);
        for (JSONObject o : orders) if (s(o, "fw_id").equals(s(s, "fw_id")) && o.optBoolean("paid")) n++;
        return n;
    }

    private boolean inCate(JSONObject s, String c) {
        String c3 = s(s, "cate_id"), c2 = up.getOrDefault(c3, ""), c1 = up.getOrDefault(c2, "");
        return c.equals(c3) || c.equals(c2) || c.equals(c1);
    }

    private List<JSONObject> reviewsOf(String key, String id) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : newest(reviews)) if (s(x, key).equals(id)) l.add(x);
        return l;
    }

    private JSONArray reviewItems(List<JSONObject> l) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : l) {
            JSONObject w = userById(s(x, "user_id"));
            a.put(obj("pl_id", s(x, "pl_id"), "id", s(x, "pl_id"), "details", s(x, "details"), "xing", s(x, "xing"),
                    "face", abs(s(w == null ? x : w, "face")), "nickname", s(w == null ? x : w, "nickname"),
                    "create_time", s(x, "create_time"), "huifu", s(x, "huifu"), "photos", absAll(x.getJSONArray("photos"))));
        }
        return a;
    }

    private List<JSONObject> postsNewest() {
        List<JSONObject> l = new ArrayList<>(posts.values());
        l.sort(Comparator.comparing((JSONObject p) -> s(p, "create_time")).reversed());
        return l;
    }

    private int zan(JSONObject p) { return toInt(s(p, "zan"), 0) + countRel("dz", s(p, "qz_id")); }

    private int plNum(String qz) {
        int n = 0;
        for (JSONObject c : comments) if (s(c, "qz_id").equals(qz)) n++;
        return n;
    }

    private JSONObject postItem(JSONObject p, JSONObject u) throws JSONException {
        JSONObject t = techs.get(s(p, "js_id")), g = services.get(s(p, "goods_id"));
        String id = s(p, "qz_id");
        return obj("qz_id", id, "title", s(p, "title"), "type", s(p, "type"), "goods_id", g == null ? "0" : s(g, "fw_id"),
                "goods_title", g == null ? "" : s(g, "title"), "photo", abs(s(p, "photo")), "video", abs(s(p, "video")),
                "js_id", s(t, "js_id"), "is_gz", flag(u, "gz", s(t, "js_id")), "name", s(t, "name"), "shop_name", s(t, "shop_name"),
                "face", abs(s(t, "face")), "zan", String.valueOf(zan(p)), "is_dz", flag(u, "dz", id), "pl_num", String.valueOf(plNum(id)),
                "zf_num", s(p, "zf_num"), "url", base + "mobile/index/detail?qz_id=" + id, "create_time", s(p, "create_time"));
    }

    private JSONArray postItems(List<JSONObject> l, JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : l) a.put(postItem(p, u));
        return a;
    }

    private JSONObject commentItem(JSONObject c, JSONObject u) throws JSONException {
        JSONObject w = userById(s(c, "user_id")), to = userById(s(c, "fuid"));
        String id = s(c, "id");
        return obj("id", id, "user_id", s(c, "user_id"), "face", w == null ? "" : abs(s(w, "face")), "nickname", w == null ? "" : s(w, "nickname"),
                "hf_nickname", to == null ? "" : s(to, "nickname"), "details", s(c, "details"), "create_time", s(c, "create_time"),
                "zan", String.valueOf(countRel("pz", id)), "is_zan", flag(u, "pz", id));
    }

    private JSONObject banner(JSONObject b) throws JSONException {
        return obj("banner_img", abs(s(b, "banner_img")), "banner_url", abs(s(b, "banner_url")), "fw_id", b.optString("fw_id", "0"));
    }

    // ------------------------------------------------------------------ relations, seckill

    private List<String> rel(String kind, String uid) { return rel.computeIfAbsent(kind + ":" + uid, k -> new ArrayList<>()); }

    private boolean toggle(String kind, String uid, String id) {
        List<String> l = rel(kind, uid);
        if (l.remove(id)) return false;
        l.add(0, id);
        return true;
    }

    private int countRel(String kind, String id) {
        int n = 0;
        for (Map.Entry<String, List<String>> e : rel.entrySet()) if (e.getKey().startsWith(kind + ":") && e.getValue().contains(id)) n++;
        return n;
    }

    private String flag(JSONObject u, String kind, String id) { return u != null && rel(kind, uid(u)).contains(id) ? "1" : "0"; }

    private long slotLeft(int slot) {
        JSONObject sl = slots.optJSONObject(slot - 1);
        return sl == null ? 0 : Math.max(0, sl.optLong("seconds") - (System.currentTimeMillis() - started) / 1000);
    }

    private String slotStatus(int slot) {
        JSONObject sl = slots.optJSONObject(slot - 1);
        String st = sl == null ? "" : s(sl, "ms_status");
        return st.equals(RUNNING) && slotLeft(slot) == 0 ? "已结束" : st;
    }

    private boolean slotOpen(int slot) { return slotStatus(slot).equals(RUNNING) && slotLeft(slot) > 0; }

    // ------------------------------------------------------------------ small utilities

    private String next(String kind) {
        int n = ids.merge(kind, 1, Integer::sum);
        return String.valueOf(kind.equals("user") ? 1000 + n : n);
    }

    private String abs(String s) { return s.isEmpty() || s.startsWith("http://") || s.startsWith("https://") ? s : base + s; }

    private JSONArray absAll(JSONArray a) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < a.length(); i++) out.put(abs(a.optString(i)));
        return out;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String money(double d) { return String.format(Locale.US, "%.2f", d); }

    private static String s(JSONObject o, String k) { return o == null ? "" : o.optString(k, ""); }

    private static void def(JSONObject o, String k, String v) throws JSONException { if (!o.has(k)) o.put(k, v); }

    private static int toInt(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return d; }
    }

    private static double toDouble(String s, double d) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return d; }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject ok(String msg) throws JSONException { return obj("status", "200", "msg", msg); }

    /** The given keys of o, "" where o has none. */
    static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) r.put(k, s(o, k));
        return r;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.optJSONObject(i));
        return l;
    }

    static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    static List<JSONObject> mine(List<JSONObject> l, JSONObject u) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject x : l) if (s(x, "user_id").equals(uid(u))) r.add(x);
        return r;
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject x : l) if (s(x, key).equals(value)) return x;
        return null;
    }

    static <T> List<T> page(List<T> all, String p) {
        int n = Math.max(1, toInt(p, 1)), from = (n - 1) * PAGE;
        return from >= all.size() ? List.of() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static JSONObject copy(JSONObject o) {
        try { return o == null ? null : new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static JSONArray copy(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(copy(o));
        return a;
    }
}

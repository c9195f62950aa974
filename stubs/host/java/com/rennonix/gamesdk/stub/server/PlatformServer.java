/*
 * A plain stand-in for the game platform's server (not the real service): a small HTTP server on
 * loopback that answers the endpoints the SDK calls. It keeps accounts, tokens, codes, orders,
 * reports, feedback, messages and red packets made from the requests, and prints every code it
 * "mails" or "texts" to System.out.
 */
package com.rennonix.gamesdk.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * {@link #start(int)} (0 = a free port) serves every Urlpath head at {@link #baseUrl()}. Tests read
 * the state with {@link #records(String)} (kinds: account, order, role, online, event, activate, vip,
 * feedback, upload, message, redpacket, firstpop, voucher, lotto, activation, upgrade, updatecheck)
 * and {@link #lastCode(String)}; {@link #add(String, Map)} puts in what an operator would (a feedback
 * reply {userId, text, reply:"1", isNew:"true"}, a message, a voucher, a lotto, an activation code),
 * {@link #setAccountFlag} sets the anti-addiction / real-name flags of one account.
 */
public final class PlatformServer {

    static final String E_PARAM = "2001", E_NO_ACCOUNT = "2002", E_PASSWORD = "2003", E_EXISTS = "2004",
            E_CODE = "2005", E_CODE_EXPIRED = "2006", E_TOKEN = "2007", E_SIGN = "2008", E_ORDER = "2009",
            E_STATE = "2010";

    interface Route {
        Object on(Req r) throws Fail;
    }

    static final class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A page (help, rules, mall) that a web view shows. */
    static final class Html {
        final String title, text;

        Html(String title, String text) {
            this.title = title;
            this.text = text;
        }

        byte[] page() {
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
    }

    /** One request: its params (JSON body, form or query), headers and uploaded files. */
    static final class Req {
        String method, path;
        Headers h;
        final Map<String, String> p = new TreeMap<>();
        final List<String> files = new ArrayList<>(); // urls of the stored uploads

        String header(String k) {
            String v = h.getFirst(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k) throws Fail {
            if (get(k).isEmpty()) throw new Fail(E_PARAM, "missing " + k);
            return get(k);
        }
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> store = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>(); // accessToken / aliveToken -> userId
    private final Map<String, String[]> codes = new HashMap<>(); // e-mail / phone -> {code, expiry, used}
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 100001;
    private long codeTtl = 10 * 60 * 1000L;
    private String gameKey = shippedGameKey();

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static PlatformServer start(int port) {
        try {
            PlatformServer s = new PlatformServer(port);
            s.http.start();
            System.out.println("[server] listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The game key the SDK ships (GameKey in 002_gamesdk's assets/gamesdk_config.properties, as
     * GameKeyUtils reads it), read from the working directory; null when there is none.
     */
    public static String shippedGameKey() {
        java.util.Properties p = new java.util.Properties();
        try (java.io.InputStream in = new java.io.FileInputStream("002_gamesdk/src/main/assets/gamesdk_config.properties")) {
            p.load(in);
        } catch (IOException e) {
            System.out.println("[server] no shipped game key: " + e);
        }
        return p.getProperty("GameKey");
    }

    /** Sets the game key that signs pay requests (by default the one the app ships). */
    public synchronized void setGameKey(String key) {
        gameKey = key;
    }

    /** How long a mailed / texted code stays valid (default 10 minutes). */
    public synchronized void setCodeTtlMillis(long ms) {
        codeTtl = ms;
    }

    /** A copy of the records of one kind, oldest first. */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list(kind)) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** Adds a record as an operator would; it gets an id and a time unless given. */
    public synchronized Map<String, String> add(String kind, Map<String, String> rec) {
        Map<String, String> m = put(kind);
        m.putAll(rec);
        return new LinkedHashMap<>(m);
    }

    /** The last code sent to this e-mail or phone, or null. */
    public synchronized String lastCode(String emailOrPhone) {
        String[] c = codes.get(emailOrPhone.trim().toLowerCase());
        return c == null ? null : c[0];
    }

    /**
     * Sets a flag on an account (by account name, e-mail or phone). Flags the server reads:
     * realNeeded, isFirstPopRealNameWin, againRealNameSwitch, realTimeSwitch, touristTimeSwitch (sent
     * to the SDK, default 0 = off); age (else from the real-name ID card); playMinutes (a minor's daily
     * limit, default 90); guestMinutes (a guest's, default 60); realNameDelayMinutes (default 0).
     */
    public synchronized void setAccountFlag(String account, String key, String value) {
        Map<String, String> a = byLogin(account);
        if (a == null) throw new IllegalArgumentException("no account " + account);
        a.put(key, value);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts and login
        routes.put("/register/tourist-register", r -> {
            String cid = r.get("touristCid").isEmpty() ? r.need("deviceId") : r.get("touristCid");
            Map<String, String> a = find("account", "touristCid", cid);
            if (a == null) set(a = newAccount(null, md5Hex(hex(8)), "TOURIST", r), "touristCid", cid);
            return login(a);
        });
        routes.put("/login/tourist-login", r -> login(owner(r.need("accessToken"), r.need("userId"))));
        routes.put("/register/account-register", r -> {
            String name = freeName(r.need("account")), pwd = pwd(r);
            Map<String, String> a = newAccount(name, pwd, "ACCOUNT", r);
            a.put("email", freeEmail(r.get("email"), a));
            return login(a);
        });
        routes.put("/login/account-login", r -> {
            Map<String, String> a = byLogin(r.get("account").isEmpty() ? r.need("email") : r.get("account"));
            if (a == null) throw new Fail(E_NO_ACCOUNT, "unknown account");
            if (!a.get("password").equalsIgnoreCase(r.need("password"))) throw new Fail(E_PASSWORD, "wrong password");
            return login(a);
        });
        routes.put("/register/account-register-with-tourist", r -> {
            Map<String, String> a = guest(r);
            String name = freeName(r.need("account")), pwd = pwd(r), email = freeEmail(r.get("email"), a);
            set(a, "account", name, "accountAlias", name, "password", pwd, "email", email, "mark", "ACCOUNT");
            a.remove("touristCid");
            return login(a);
        });
        routes.put("/register/third-party-authorize-with-tourist", r -> {
            Map<String, String> a = guest(r);
            String type = r.need("thirdPartyType"), id = r.need("thirdPartyId");
            r.need("thirdPartyAccessToken");
            if (find("account", "third", type + ":" + id) != null) throw new Fail(E_EXISTS, "this third-party account is bound already");
            toThird(a, type, id, r.get("uname"));
            a.remove("touristCid");
            return login(a);
        });
        routes.put("/register/third-party-authorize", r -> {
            String type = r.need("thirdPartyType"), id = r.need("thirdPartyId");
            r.need("thirdPartyAccessToken");
            Map<String, String> a = find("account", "third", type + ":" + id);
            if (a == null) toThird(a = newAccount(null, md5Hex(hex(8)), type, r), type, id, r.get("uname"));
            return login(a);
        });
        routes.put("/login/third-party-login", r -> {
            Map<String, String> a = owner(r.need("accessToken"), r.need("userId"));
            if (!(r.get("mark") + ":" + r.get("thirdPartyId")).equals(a.get("third")))
                throw new Fail(E_TOKEN, "token does not match this third-party account");
            return login(a);
        });

        // e-mail codes, passwords, e-mail binding
        routes.put("/biz/send/verifiy-code", r -> {
            Map<String, String> a = byLogin(r.need("email"));
            if (a == null || a.get("email").isEmpty()) throw new Fail(E_NO_ACCOUNT, "no account with this e-mail");
            sendCode(r.get("email"), "password reset (mailed to " + a.get("email") + ")");
            return null;
        });
        routes.put("/biz/forget/account-setpassword", r -> {
            Map<String, String> a = byLogin(r.need("email"));
            if (a == null) throw new Fail(E_NO_ACCOUNT, "no account with this e-mail");
            useCode(r.get("email"), r.need("code"));
            a.put("password", pwdOf(r.need("newPassword")));
            return null;
        });
        routes.put("/biz/account/update-password", r -> {
            Map<String, String> a = user(r);
            if (!a.get("password").equalsIgnoreCase(r.need("password"))) throw new Fail(E_PASSWORD, "wrong password");
            a.put("password", pwdOf(r.need("newPassword")));
            return null;
        });
        routes.put("/biz/send/email-code", r -> {
            sendCode(freeEmail(r.need("email"), user(r)), "bind e-mail");
            return null;
        });
        routes.put("/biz/send/unbind-code", r -> {
            sendCode(boundEmail(r, user(r)), "unbind e-mail");
            return null;
        });
        routes.put("/biz/account/bind-email", r -> {
            Map<String, String> a = user(r);
            String email = freeEmail(r.need("email"), a);
            useCode(email, r.need("code"));
            a.put("email", email);
            return null;
        });
        routes.put("/biz/account/unbind-email", r -> {
            Map<String, String> a = user(r);
            useCode(boundEmail(r, a), r.need("code"));
            a.put("email", "");
            return null;
        });

        // phone, real name, password, activation
        routes.put("/biz/send/sms-code", r -> {
            boolean in = r.header("accessToken") != null || !r.get("accessToken").isEmpty();
            sendCode(freePhone(r.need("mobile"), in ? user(r) : null), "SMS (type " + r.get("type") + ")");
            return null;
        });
        routes.put("/biz/account/bind-phone", r -> {
            Map<String, String> a = user(r);
            String phone = freePhone(r.need("mobile"), a);
            useCode(phone, r.need("code"));
            set(a, "phone", phone, "password", pwdOf(r.need("password")));
            if ("TOURIST".equals(a.get("mark"))) {
                a.put("mark", "ACCOUNT");
                a.remove("touristCid");
            }
            return obj("bindMobile", phone, "account", a.get("account"), "accountAlias", a.get("accountAlias"),
                    "userId", Long.parseLong(a.get("userId")), "isFirstPopRealNameWin", i(a.get("isFirstPopRealNameWin")),
                    "realTimeSwitch", i(a.get("realTimeSwitch")), "againRealNameSwitch", i(a.get("againRealNameSwitch")));
        });
        routes.put("/biz/account/real-name", r -> {
            Map<String, String> a = user(r);
            String phone = freePhone(r.need("mobile"), a), card = r.need("cardNo").toUpperCase(), name = r.need("name");
            if (!card.matches("\\d{17}[\\dX]")) throw new Fail(E_PARAM, "bad ID card number");
            useCode(phone, r.need("code"));
            set(a, "phone", phone, "realName", name, "realCardNo", card,
                    "realModifiedCnt", String.valueOf(i(a.get("realModifiedCnt")) + 1));
            if (!r.get("newpwd").isEmpty()) a.put("password", pwdOf(r.get("newpwd")));
            return obj("bindMobile", phone, "realMobile", phone, "realName", name, "realCardNo", mask(card),
                    "realVerified", "true", "realModifiedCnt", i(a.get("realModifiedCnt")));
        });
        routes.put("/biz/account/set-password", r -> {
            Map<String, String> a = user(r);
            if (!r.get("account").isEmpty() && byLogin(r.get("account")) != a) throw new Fail(E_STATE, "not this account");
            if (!r.get("password").isEmpty() && !a.get("password").equalsIgnoreCase(r.get("password")))
                throw new Fail(E_PASSWORD, "wrong password");
            a.put("password", pwdOf(r.need("newPassword")));
            return null;
        });
        routes.put("/login/activation-code", r -> {
            Map<String, String> a = user(r), c = find("activation", "code", r.need("code"));
            if (c == null) throw new Fail(E_CODE, "unknown activation code");
            if (c.containsKey("usedBy") && !c.get("usedBy").equals(a.get("userId"))) throw new Fail(E_STATE, "activation code used already");
            c.put("usedBy", a.get("userId"));
            a.put("activated", "true");
            return null;
        });

        // feedback
        routes.put("/biz/im/get-records-list", r -> {
            String uid = user(r).get("userId");
            List<Object> out = new ArrayList<>();
            for (Map<String, String> f : list("feedback"))
                if (uid.equals(f.get("userId")))
                    out.add(obj("id", f.get("id"), "cid", f.get("cid"), "text", f.get("text"),
                            "reply", f.containsKey("reply") ? f.get("reply") : "0",
                            "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(f.get("time")))),
                            "pics", gson.fromJson(f.containsKey("urls") ? f.get("urls") : "[]", List.class),
                            "isNew", "true".equals(f.get("isNew"))));
            return obj("records", out);
        });
        routes.put("/biz/im/add-im-record", r -> {
            Map<String, String> a = user(r);
            r.need("text");
            Map<String, String> f = rec(r, "feedback", "cid", "text", "roldId", "roldName", "cpServer", "cpServerId", "urls", "gameId");
            set(f, "userId", a.get("userId"), "reply", "0", "isNew", "false");
            return obj("id", f.get("id"));
        });
        routes.put("/biz/im/update-new-status", r -> {
            String uid = user(r).get("userId");
            for (Map<String, String> f : list("feedback")) if (uid.equals(f.get("userId"))) f.put("isNew", "false");
            return null;
        });
        routes.put("/biz/pic/upload-pic", r -> {
            String uid = user(r).get("userId");
            if (r.files.isEmpty()) throw new Fail(E_PARAM, "no file");
            for (String url : r.files) set(put("upload"), "userId", uid, "url", url);
            return obj("url", r.files);
        });

        // pay: signed with the game key
        routes.put("/pay/client-create-order", r -> {
            checkSign(r);
            Map<String, String> a = tokenUser(r.header("accessToken") != null ? r.header("accessToken") : r.get("token"));
            r.need("productId");
            long fee;
            try {
                fee = Math.round(Double.parseDouble(r.need("orderFee")));
            } catch (NumberFormatException e) {
                throw new Fail(E_PARAM, "bad orderFee");
            }
            for (Map<String, String> o : list("order"))
                if (a.get("userId").equals(o.get("userId")) && r.need("cpTradeNo").equals(o.get("cpTradeNo")))
                    throw new Fail(E_EXISTS, "cpTradeNo used already");
            Map<String, String> o = rec(r, "order", "cpTradeNo", "serverId", "serverName", "roleId", "roleName", "gameId",
                    "productId", "orderTitle", "orderDesc", "orderFee", "payChannel", "bundleId", "cpId", "userFromType");
            set(o, "userId", a.get("userId"), "orderNo", "ORD" + o.get("id"), "myReceipt", hex(12), "state", "created");
            set(put("redpacket"), "userId", a.get("userId"), "type", "pay", "rewards", String.valueOf(fee / 10),
                    "remark", "Pay reward for " + o.get("orderNo"), "status", "0", "ref", o.get("orderNo"));
            return obj("cpTradeNo", o.get("cpTradeNo"), "orderNo", o.get("orderNo"), "myReceipt", o.get("myReceipt"));
        });
        routes.put("/pay/google-verify-payload", r -> {
            Map<String, String> o = payOrder(r);
            if ("paid".equals(o.get("state"))) throw new Fail(E_STATE, "order is paid already");
            set(o, "purchaseData", r.get("purchaseData"), "state", "verified");
            return obj("orderNo", o.get("orderNo"));
        });
        routes.put("/pay/google-pay-notify", r -> {
            Map<String, String> o = payOrder(r);
            if (!"paid".equals(o.get("state"))) {
                set(o, "state", "paid", "paidAt", String.valueOf(System.currentTimeMillis()));
                Map<String, String> p = find("redpacket", "ref", o.get("orderNo"));
                if (p != null) p.put("status", "1");
                set(put("message"), "userId", o.get("userId"),
                        "content", "Order " + o.get("orderNo") + " (" + o.get("productId") + ") is paid");
            }
            return obj("orderNo", o.get("orderNo"));
        });

        // red packets (login: one a day; pay: a tenth of the fee once paid; role: at level 10), messages, vouchers
        routes.put("/biz/redpacket/my", r -> {
            Map<String, String> a = user(r);
            Map<String, Object> m = new LinkedHashMap<>();
            long all = 0;
            for (String type : new String[]{"pay", "login", "role"}) {
                List<Object> l = new ArrayList<>();
                for (Map<String, String> p : list("redpacket")) {
                    if (!a.get("userId").equals(p.get("userId")) || !type.equals(p.get("type"))) continue;
                    if ("2".equals(p.get("status"))) all += i(p.get("rewards"));
                    l.add(obj("id", p.get("id"), "status", i(p.get("status")), "rewards", p.get("rewards"), "remark", p.get("remark")));
                }
                m.put(type + "red", l);
            }
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
            m.putAll(obj("allrewards", String.valueOf(all), "account", a.get("accountAlias"),
                    "keeptime", (end.getTimeInMillis() - System.currentTimeMillis()) / 1000));
            return m;
        });
        routes.put("/biz/redpacket/receive", r -> {
            Map<String, String> a = user(r), p = find("redpacket", "id", r.need("id"));
            if (p == null || !a.get("userId").equals(p.get("userId"))) throw new Fail(E_PARAM, "unknown red packet");
            if (!"1".equals(p.get("status"))) throw new Fail(E_STATE, "2".equals(p.get("status")) ? "claimed already" : "not claimable yet");
            p.put("status", "2");
            return null;
        });
        routes.put("/biz/voucher/msg-count", r -> {
            String uid = user(r).get("userId");
            int n = 0;
            for (Map<String, String> v : list("voucher")) if (mine(v, uid) && !"true".equals(v.get("used"))) n++;
            return obj("count", String.valueOf(n));
        });
        routes.put("/biz/message/list", r -> {
            String uid = user(r).get("userId");
            List<Object> out = new ArrayList<>();
            for (Map<String, String> m : list("message"))
                if (mine(m, uid))
                    out.add(obj("msgId", m.get("id"), "content", m.get("content"),
                            "contentUrl", m.containsKey("contentUrl") ? m.get("contentUrl") : "",
                            "startTime", String.valueOf(Long.parseLong(m.get("time")) / 1000), "hasRead", readBy(m, uid) ? 1 : 0));
            return out;
        });
        routes.put("/biz/message/mark-read", r -> {
            String uid = user(r).get("userId");
            Map<String, String> m = find("message", "id", r.need("msgId"));
            if (m == null || !mine(m, uid)) throw new Fail(E_PARAM, "unknown message");
            if (!readBy(m, uid)) m.put("readBy", m.containsKey("readBy") ? m.get("readBy") + "," + uid : uid);
            return null;
        });

        // reports
        routes.put("/event/activate", report("activate", false));
        routes.put("/event/count", report("event", false));
        routes.put("/sdk.online/rest/user/loginstatus.view", report("online", true));
        routes.put("/biz/vip/report", report("vip", true));
        routes.put("/sdk.event/rest/user-event/doEvent.view", r -> {
            String uid = user(r).get("userId"), ref = "role:" + uid;
            rec(r, "role");
            Map<String, String> p = find("redpacket", "ref", ref);
            if (p == null)
                set(p = put("redpacket"), "userId", uid, "type", "role", "rewards", "20", "remark", "Reach role level 10",
                        "status", "0", "ref", ref);
            if ("0".equals(p.get("status")) && i(r.get("roleLevel")) >= 10) p.put("status", "1");
            return null;
        });
        routes.put("/sdk.server/rest/game/upgrade.view", r -> {
            rec(r, "upgrade", "appId", "gameId", "versionName", "versionCode");
            return obj("needUpdate", 0);
        });
        routes.put("/sdk.server/rest/game/updatecheck.view", r -> {
            rec(r, "updatecheck", "cpId", "versionCode", "versionName", "patchCpid");
            return obj("needUpdate", 0);
        });

        // anti-addiction and real-name checks (GET; the account is named by userId)
        routes.put("/biz/anti-addiction/check", r -> {
            Map<String, String> a = userById(r);
            int age = age(a), limit = a.containsKey("playMinutes") ? i(a.get("playMinutes")) : 90;
            long played = minutesSinceLogin(a);
            if (age > 0 && age < 18 && played >= limit) throw new Fail("2", "Minor's play time for today is used up");
            if (age > 0 && age < 18 && played >= limit - 15) throw new Fail("1", "Minor's play time ends in 15 minutes");
            return null;
        });
        routes.put("/biz/real-name/visitor-delay-pop", r -> {
            Map<String, String> a = userById(r);
            int limit = a.containsKey("guestMinutes") ? i(a.get("guestMinutes")) : 60;
            return timeMode(a, "TOURIST".equals(a.get("mark")) && minutesSinceLogin(a) >= limit,
                    "Guest play time (" + limit + " min) is used up; bind a phone to keep playing");
        });
        routes.put("/biz/real-name/login-delay-pop", r -> {
            Map<String, String> a = userById(r);
            return timeMode(a, !a.containsKey("realCardNo") && minutesSinceLogin(a) >= i(a.get("realNameDelayMinutes")),
                    "Please complete the real-name registration");
        });
        routes.put("/biz/real-name/first-pop", r -> {
            rec(r, "firstpop", "gameId", "userId", "identify");
            userById(r).put("isFirstPopRealNameWin", "0");
            return null;
        });

        // settings, links and pages
        routes.put("/sdk.server/rest/language/transfer.view", r -> {
            String lang = r.get("language").toLowerCase();
            String fin = lang.matches("(zh|ko|en).*") ? lang : "en";
            return obj("transfer", String.valueOf(!fin.equals(lang)), "finalLanguage", fin);
        });
        routes.put("/act/gamelotto/user_lottos", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, String> l : list("lotto"))
                if (!l.containsKey("gameId") || l.get("gameId").equals(r.get("game_id")))
                    out.add(obj("lottery_type", l.get("lottery_type"), "is_active", !"false".equals(l.get("is_active")),
                            "lottery_counts", i(l.get("lottery_counts"))));
            return obj("available_lottos", out);
        });
        routes.put("/biz/center/help-center", r -> obj("helpCenterUrl", baseUrl() + "/biz/page/help"));
        routes.put("/biz/center/official-accounts", r -> obj("gzh", baseUrl() + "/biz/page/official"));
        routes.put("/biz/page/help", r -> new Html("Help center", "Questions? Use the feedback form in the game menu."));
        routes.put("/biz/faq", r -> new Html("FAQ", "Lost password: use \"forgot password\" with your bound e-mail. "
                + "Missing purchase: it is delivered once the store confirms it."));
        routes.put("/biz/page/official", r -> new Html("Official account", "Follow the game's official account for news."));
        routes.put("/biz/redpacket/rules", r -> new Html("Red packet rules",
                "Login: one packet a day. Pay: a tenth of the order fee, claimable once paid. Role: claimable at level 10."));
        Route mall = r -> {
            Map<String, String> a = find("account", "userId", r.get("userId").isEmpty() ? r.get("uid") : r.get("userId"));
            int n = 0;
            for (Map<String, String> v : list("voucher")) if (a != null && mine(v, a.get("userId"))) n++;
            return new Html("Voucher mall", a == null ? "Please log in." : a.get("accountAlias") + " holds " + n + " voucher(s).");
        };
        routes.put("/biz/voucher/mall", mall);
        routes.put("/uportal/page/vouchersmall.do", mall);
        routes.put("/project/security_center/index.html", r -> new Html("Security center",
                "Change your password under Account, bind an e-mail to reset it, bind a phone to keep a guest account."));
        routes.put("/project/sdk_lotto/index.html", r -> {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> l : list("lotto"))
                if (r.get("type").equals(l.get("lottery_type")) && (!l.containsKey("gameId") || l.get("gameId").equals(r.get("game_id"))))
                    sb.append(l.get("lottery_counts")).append(" draw(s) left. ");
            return new Html("Lottery", sb.length() == 0 ? "No " + r.get("type") + " lottery now." : sb.toString());
        });
    }

    // ---------------------------------------------------------------- state

    private List<Map<String, String>> list(String kind) {
        List<Map<String, String>> l = store.get(kind);
        if (l == null) store.put(kind, l = new ArrayList<>());
        return l;
    }

    private Map<String, String> find(String kind, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Map<String, String> m : list(kind)) if (value.equals(m.get(key))) return m;
        return null;
    }

    /** A new record with an id and a time. */
    private Map<String, String> put(String kind) {
        Map<String, String> m = new LinkedHashMap<>();
        set(m, "id", String.valueOf(nextId++), "time", String.valueOf(System.currentTimeMillis()));
        list(kind).add(m);
        return m;
    }

    /** A new record of the request's params: the keys named, else all of them. */
    private Map<String, String> rec(Req r, String kind, String... keys) {
        Map<String, String> m = put(kind);
        for (String k : keys.length == 0 ? r.p.keySet().toArray(new String[0]) : keys) if (r.p.containsKey(k)) m.put(k, r.p.get(k));
        return m;
    }

    /** A route that records all the request's params (of a signed-in caller). */
    private Route report(String kind, boolean signedIn) {
        return r -> {
            String uid = signedIn ? user(r).get("userId") : null;
            Map<String, String> m = rec(r, kind);
            if (uid != null) m.put("userId", uid);
            return null;
        };
    }

    private static void set(Map<String, String> m, String... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
    }

    private static boolean mine(Map<String, String> rec, String uid) {
        return !rec.containsKey("userId") || uid.equals(rec.get("userId"));
    }

    private static boolean readBy(Map<String, String> msg, String uid) {
        return ("," + msg.get("readBy") + ",").contains("," + uid + ",");
    }

    private Map<String, String> byLogin(String name) {
        Map<String, String> a = find("account", "account", name);
        if (a == null) a = find("account", "email", name.toLowerCase());
        return a != null ? a : find("account", "phone", name);
    }

    private Map<String, String> newAccount(String name, String pwd, String mark, Req r) {
        Map<String, String> a = put("account");
        String uid = a.get("id");
        set(a, "userId", uid, "account", name == null ? "tt" + uid : name, "accountAlias", name == null ? "Guest" + uid : name,
                "password", pwd, "mark", mark, "email", "", "phone", "", "deviceId", r.get("deviceId"),
                "cpId", r.get("cpId").isEmpty() ? "G100" : r.get("cpId"));
        return a;
    }

    private static void toThird(Map<String, String> a, String type, String id, String uname) {
        set(a, "mark", type, "third", type + ":" + id, "account", type + "-" + id);
        if (!uname.isEmpty()) a.put("accountAlias", uname);
    }

    private String freeName(String name) throws Fail {
        if (byLogin(name) != null) throw new Fail(E_EXISTS, "account exists");
        return name;
    }

    private String freeEmail(String email, Map<String, String> self) throws Fail {
        email = email.trim().toLowerCase();
        if (email.isEmpty()) return "";
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(E_PARAM, "bad e-mail");
        Map<String, String> other = find("account", "email", email);
        if (other != null && other != self) throw new Fail(E_EXISTS, "e-mail is bound to another account");
        return email;
    }

    private static String boundEmail(Req r, Map<String, String> a) throws Fail {
        if (!a.get("email").equalsIgnoreCase(r.need("email"))) throw new Fail(E_STATE, "e-mail is not bound to this account");
        return r.get("email");
    }

    private String freePhone(String phone, Map<String, String> self) throws Fail {
        if (!phone.matches("\\+?\\d{6,15}")) throw new Fail(E_PARAM, "bad phone number");
        Map<String, String> other = find("account", "phone", phone);
        if (other != null && other != self) throw new Fail(E_EXISTS, "phone is bound to another account");
        return phone;
    }

    private static String pwd(Req r) throws Fail {
        if (!r.need("password").matches("[0-9a-fA-F]{32}")) throw new Fail(E_PARAM, "password must be an MD5 hex digest");
        return r.get("password");
    }

    /** A password as the SDK stores it: its MD5 hex (kept when it is one already). */
    private static String pwdOf(String p) {
        return p.matches("[0-9a-fA-F]{32}") ? p : md5Hex(p);
    }

    private static String mask(String card) {
        return card.substring(0, 4) + "**********" + card.substring(14);
    }

    private Map<String, String> tokenUser(String token) throws Fail {
        String uid = token == null ? null : tokens.get(token);
        if (uid == null) throw new Fail(E_TOKEN, "unknown token");
        return find("account", "userId", uid);
    }

    private Map<String, String> owner(String token, String userId) throws Fail {
        Map<String, String> a = tokenUser(token);
        if (!a.get("userId").equals(userId)) throw new Fail(E_TOKEN, "token does not match user");
        return a;
    }

    /** The tourist account named by the body's freeToken (accessToken) and freeUid (userId). */
    private Map<String, String> guest(Req r) throws Fail {
        Map<String, String> a = owner(r.get("accessToken").isEmpty() ? r.header("accessToken") : r.get("accessToken"), r.need("userId"));
        if (!"TOURIST".equals(a.get("mark"))) throw new Fail(E_STATE, "not a guest account");
        return a;
    }

    /** The caller, from the accessToken header (else param); a userId param must match it. */
    private Map<String, String> user(Req r) throws Fail {
        Map<String, String> a = tokenUser(r.header("accessToken") != null ? r.header("accessToken") : r.get("accessToken"));
        if (!r.get("userId").isEmpty() && !r.get("userId").equals(a.get("userId"))) throw new Fail(E_TOKEN, "token does not match user");
        return a;
    }

    /** The account named by the userId (or uid) param, for the GET checks that send no token. */
    private Map<String, String> userById(Req r) throws Fail {
        Map<String, String> a = find("account", "userId", r.get("userId").isEmpty() ? r.get("uid") : r.get("userId"));
        if (a == null) throw new Fail(E_NO_ACCOUNT, "unknown user");
        return a;
    }

    /** New tokens for the account and its AuthModel; the first login of a day brings a red packet. */
    private Map<String, Object> login(Map<String, String> a) {
        String at = hex(16), alive = hex(16), uid = a.get("userId");
        tokens.put(at, uid);
        tokens.put(alive, uid);
        a.put("loginAt", String.valueOf(System.currentTimeMillis()));
        String ref = "login:" + uid + ":" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (find("redpacket", "ref", ref) == null)
            set(put("redpacket"), "userId", uid, "type", "login", "rewards", "5",
                    "remark", "Daily login " + ref.substring(ref.length() - 8), "status", "1", "ref", ref);
        boolean guest = "TOURIST".equals(a.get("mark")), real = a.containsKey("realCardNo");
        Map<String, Object> m = obj("userId", Long.parseLong(uid), "accessToken", at, "aliveToken", alive,
                "nikename", a.get("accountAlias"), "vistor", guest, "age", age(a),
                "realVerified", String.valueOf(real), "realName", real ? a.get("realName") : "",
                "realCardNo", real ? mask(a.get("realCardNo")) : "",
                "realMobile", real ? a.get("phone") : "", "realModifiedCnt", i(a.get("realModifiedCnt")),
                "message", guest ? "Guest play time is limited; bind a phone to keep playing" : "");
        for (String k : new String[]{"account", "accountAlias", "cpId", "password", "mark", "email", "phone"}) m.put(k, a.get(k));
        for (String k : new String[]{"realNeeded", "isFirstPopRealNameWin", "againRealNameSwitch", "realTimeSwitch"}) m.put(k, i(a.get(k)));
        return m;
    }

    private static int age(Map<String, String> a) {
        String card = a.get("realCardNo");
        if (a.containsKey("age") || card == null) return i(a.get("age"));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - i(card.substring(6, 10));
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < i(card.substring(10, 14)) ? age - 1 : age;
    }

    private static long minutesSinceLogin(Map<String, String> a) {
        return (System.currentTimeMillis() - Long.parseLong(a.containsKey("loginAt") ? a.get("loginAt") : a.get("time"))) / 60000;
    }

    private static Map<String, Object> timeMode(Map<String, String> a, boolean timeout, String message) {
        return obj("timeout", timeout ? 1 : 0, "message", message, "realTimeSwitch", i(a.get("realTimeSwitch")),
                "touristTimeSwitch", i(a.get("touristTimeSwitch")));
    }

    private void sendCode(String target, String why) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(target.trim().toLowerCase(), new String[]{code, String.valueOf(System.currentTimeMillis() + codeTtl), ""});
        System.out.println("[server] " + why + " code for " + target + ": " + code);
    }

    private void useCode(String target, String code) throws Fail {
        String[] c = codes.get(target.trim().toLowerCase());
        if (c == null || !c[2].isEmpty() || !c[0].equals(code)) throw new Fail(E_CODE, "wrong code");
        if (System.currentTimeMillis() > Long.parseLong(c[1])) throw new Fail(E_CODE_EXPIRED, "code expired");
        c[2] = "used";
    }

    /** sign = Base64(MD5(sorted k=v pairs, no separator, + game key)), as TtRequest makes it. */
    private void checkSign(Req r) throws Fail {
        if (gameKey == null) throw new Fail(E_SIGN, "server has no game key");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : r.p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue());
        if (!Base64.getEncoder().encodeToString(md5(sb.append(gameKey).toString())).equals(r.header("sign")))
            throw new Fail(E_SIGN, "bad sign");
    }

    /** The caller's order named by myReceipt in a signed verify / notify request. */
    private Map<String, String> payOrder(Req r) throws Fail {
        checkSign(r);
        Map<String, String> a = user(r), o = find("order", "myReceipt", r.need("myReceipt"));
        if (o == null || !o.get("userId").equals(a.get("userId"))) throw new Fail(E_ORDER, "unknown order");
        JsonElement data;
        try {
            data = JsonParser.parseString(r.need("purchaseData"));
        } catch (RuntimeException e) {
            return o; // purchase data that is no JSON is kept as it is
        }
        if (data.isJsonObject() && data.getAsJsonObject().has("productId")
                && !data.getAsJsonObject().get("productId").getAsString().equals(o.get("productId")))
            throw new Fail(E_ORDER, "purchase is for another product");
        return o;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.h = ex.getRequestHeaders();
        Map<String, Object> reply;
        int status = 200;
        try {
            byte[] file;
            synchronized (this) {
                file = files.get(r.path);
            }
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            if (r.path.startsWith("/biz/face/")) {
                face(ex, URLDecoder.decode(r.path.substring(10), "UTF-8"));
                return;
            }
            parse(ex, r);
            Route route = routes.get(r.path);
            if (route == null) {
                status = 404;
                reply = obj("result", "404", "message", "no endpoint " + r.path);
            } else {
                Object data;
                synchronized (this) {
                    try {
                        data = route.on(r);
                    } catch (Fail f) {
                        data = f;
                    }
                }
                if (data instanceof Html) {
                    send(ex, 200, "text/html; charset=utf-8", ((Html) data).page());
                    System.out.println("[server] " + r.method + " " + r.path + " -> page");
                    return;
                }
                reply = data instanceof Fail ? obj("result", ((Fail) data).code, "message", ((Fail) data).getMessage())
                        : obj("result", "0", "message", "ok", "data", data == null ? new LinkedHashMap<>() : data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = obj("result", "500", "message", String.valueOf(e));
        }
        System.out.println("[server] " + r.method + " " + r.path + " " + r.p.keySet() + " -> " + reply.get("result")
                + " " + reply.get("message"));
        send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A player's face: the file its account names under "face", else a plain placeholder; 404 for no such account. */
    private void face(HttpExchange ex, String account) throws IOException {
        byte[] held;
        Map<String, String> a;
        synchronized (this) {
            a = byLogin(account);
            held = a == null ? null : files.get(a.get("face"));
        }
        if (a == null) {
            send(ex, 404, "text/plain", ("no account " + account).getBytes(StandardCharsets.UTF_8));
        } else if (held != null) {
            send(ex, 200, "application/octet-stream", held);
        } else {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x5C6BC0));
            g.fillOval(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
        }
        System.out.println("[server] GET /biz/face/" + account + " -> " + (a == null ? "404 no account" : "picture"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private void parse(HttpExchange ex, Req r) throws IOException {
        query(ex.getRequestURI().getRawQuery(), r.p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String ct = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        if (ct.startsWith("multipart/")) {
            multipart(buf.toByteArray(), ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
            return;
        }
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                r.p.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            query(s, r.p);
        }
    }

    private static void query(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Form fields go to the params; files are kept and served back under /files/. */
    private void multipart(byte[] body, String boundary, Req r) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                synchronized (this) {
                    String path = "/files/" + (nextId++) + "/" + file.group(1).replaceAll("[^\\w.-]", "_");
                    files.put(path, bytes);
                    r.files.add(baseUrl() + path);
                }
            } else if (name.find()) {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- small utils

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int i(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(String s) {
        StringBuilder sb = new StringBuilder();
        for (byte x : md5(s)) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}

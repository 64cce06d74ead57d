// Stand-in of the Brasaria user centre (accounts, tokens, phones, emails, codes, friends, heartbeats) for tests and the example start; not the real server.
package brasaria.stub;

import static brasaria.stub.BrasariaBackend.obj;
import static brasaria.stub.BrasariaBackend.put;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** /uMember/userLoginMgr.do and /uMember/heartbeat.do. Every reply has status, reset and desc. */
final class UserCentre {
    static final class Account {
        String id, palmId, name, password = "", mobile, email, mac;
        boolean tourist;
        long score;
        final Set<String> friends = new LinkedHashSet<>(); // account ids
        final Map<String, String> roles = new LinkedHashMap<>(); // game roles: roleId -> roleName
    }

    static final class FriendRequest {
        String id;
        Account from, to;
        String result; // null while pending, then "1" accepted / "0" refused
    }

    private final BrasariaBackend backend;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // id -> account
    private final Map<String, Account> byName = new HashMap<>(); // lower-case name -> account
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Account> touristByDevice = new HashMap<>();
    private final Map<String, Account> byChannel = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>(); // mobile -> last code sent
    private final Map<String, String> liveCodes = new HashMap<>(); // mobile -> code not used yet
    private final List<FriendRequest> requests = new ArrayList<>();
    private int accountSeq, requestSeq, heartbeats;

    UserCentre(BrasariaBackend backend) { this.backend = backend; }

    static JSONObject ok(String desc) { return obj("status", "0", "reset", "1000", "desc", desc); }
    static JSONObject fail(String reset, String desc) { return obj("status", "1", "reset", reset, "desc", desc); }
    synchronized String lastCode(String mobile) { return sentCodes.get(mobile); }
    synchronized int heartbeats() { return heartbeats; }

    /** The account id of a live token, or null. */
    synchronized String userIdByToken(String token) {
        Account a = token == null ? null : tokens.get(token);
        return a == null ? null : a.id;
    }

    synchronized JSONObject heartbeat(JSONObject req) {
        if (tokens.get(req.optString("tokenId")) == null) return fail("1115", "token invalid");
        heartbeats++;
        return ok("ok");
    }

    synchronized JSONObject handle(JSONObject req) {
        String iid = req.optString("interfaceId");
        switch (iid) {
            case "0003": return login(req);
            case "0002": return channelLogin(req);
            case "0018": return updateCheck(req);
            case "0020": return bindGame(req);
            case "0023": return newUserName();
            case "0007": return sendCode(req);
            default:
                if (iid.startsWith("300")) return friends(iid, req);
        }
        Account me = tokens.get(req.optString("tokenId"));
        if (me == null) return fail("1115", "token invalid");
        JSONObject u = req.optJSONObject("userInfo");
        if (u == null) return fail("1006", "userInfo missing");
        switch (iid) {
            case "0004": return changePassword(me, u);
            case "0006": return bindAccount(me, u);
            case "0008": return setMobile(me, u, "mobile", false);
            case "0009": return unbindMobile(me, u);
            case "0010": return setMobile(me, u, "newMobile", true);
            case "0011": return findPassword(u);
            case "0021": return bindEmail(me, u);
            case "0027": return verifyCode(u.optString("mobile"), req.optString("smsCode"), false);
            default: return fail("1006", "unknown interface " + iid);
        }
    }

    // ---------------------------------------------------------------- login, register, quick register

    private JSONObject login(JSONObject req) {
        JSONObject u = req.optJSONObject("userInfo");
        if (u == null) return fail("1006", "userInfo missing");
        String name = u.optString("userName").trim();
        String pwd = u.optString("userPwd");
        switch (req.optString("loginFlag")) {
            case "0": {
                if (name.isEmpty() || pwd.isEmpty()) return fail("1006", "user name or password missing");
                Account a = findByLogin(name);
                if (a == null) return fail("1101", "no such account");
                if (!pwd.equals(a.password)) return fail("1102", "wrong password");
                return session(a, "10", req);
            }
            case "9": {
                if (!validName(name)) return fail("1132", "user name: 6 or more letters and digits, or an email address");
                if (!validPassword(pwd)) return fail("1133", "password: 6 or more letters and digits");
                if (byName.containsKey(key(name)) || (isEmail(name) && byEmail(name) != null)) {
                    return fail("1106", "user name taken");
                }
                Account a = newAccount(name, false, u.optString("mac"));
                a.password = pwd;
                String email = isEmail(name) ? name : u.optString("email").trim();
                if (isEmail(email) && byEmail(email) == null) a.email = email;
                return session(a, "1", req);
            }
            case "10": {
                String device = u.optString("mac");
                Account a = touristByDevice.get(device);
                if (a != null) return session(a, "11", req);
                a = newAccount(null, true, device);
                touristByDevice.put(device, a);
                return session(a, "2", req);
            }
            default:
                return fail("1006", "unknown loginFlag " + req.optString("loginFlag"));
        }
    }

    /** 0002: an account per channel + userPlatformId; loginType "0" when created, "9" after. */
    private JSONObject channelLogin(JSONObject req) {
        String platformId = req.optString("userPlatformId");
        if (platformId.isEmpty()) return fail("1006", "userPlatformId missing");
        String channel = req.optString("channelId");
        Account a = byChannel.get(channel + "\n" + platformId);
        if (a != null) return session(a, "9", req);
        a = newAccount(null, false, req.optString("deviceMac"));
        a.name = "ch" + channel + "_" + platformId;
        byChannel.put(channel + "\n" + platformId, a);
        return session(a, "0", req);
    }

    private JSONObject session(Account a, String loginType, JSONObject req) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JSONObject reply = ok("ok");
        put(reply, "tokenId", token);
        put(reply, "loginType", loginType);
        put(reply, "bindingMode", backend.bindingMode);
        if (!req.optString("tokenType").isEmpty()) put(reply, "tokenType", req.optString("tokenType"));
        put(reply, "userInfo", obj("id", a.id, "userName", a.name, "returnJson", obj("palmId", a.palmId)));
        return reply;
    }

    private Account newAccount(String name, boolean tourist, String mac) {
        Account a = new Account();
        a.id = String.valueOf(100000 + ++accountSeq);
        a.palmId = "88" + a.id;
        a.tourist = tourist;
        a.mac = mac;
        a.name = name != null ? name : "guest_" + a.id; // generated names have '_', never a registered name
        if (name != null) byName.put(key(name), a);
        accounts.put(a.id, a);
        return a;
    }

    // ---------------------------------------------------------------- account changes

    private JSONObject changePassword(Account me, JSONObject u) {
        if (!me.id.equals(u.optString("uId"))) return fail("1006", "uId does not match the token");
        if (!validPassword(u.optString("newUserPwd"))) return fail("1133", "password: 6 or more letters and digits");
        me.password = u.optString("newUserPwd");
        return ok("password changed");
    }

    /** 0006: a tourist account gets a name and a password and is no longer the device's tourist. */
    private JSONObject bindAccount(Account me, JSONObject u) {
        String name = u.optString("username").trim();
        String pwd = u.optString("password");
        if (!me.tourist) return fail("1134", "not a tourist account");
        if (!validName(name)) return fail("1132", "user name: 6 or more letters and digits, or an email address");
        if (!validPassword(pwd)) return fail("1133", "password: 6 or more letters and digits");
        if (byName.containsKey(key(name))) return fail("1106", "user name taken");
        me.name = name;
        me.password = pwd;
        me.tourist = false;
        byName.put(key(name), me);
        touristByDevice.values().remove(me);
        JSONObject reply = ok("account bound");
        return put(reply, "bindingMode", backend.bindingMode);
    }

    private JSONObject sendCode(JSONObject req) {
        String token = req.optString("tokenId");
        JSONObject u = req.optJSONObject("userInfo");
        String action = req.optString("action", u == null ? "" : u.optString("action"));
        if (!token.isEmpty() ? !tokens.containsKey(token) : !"mobileReg".equals(action)) {
            return fail("1115", "token invalid");
        }
        String mobile = u == null ? "" : u.optString("mobile").trim();
        if (!mobile.matches("\\d{5,15}")) return fail("1006", "mobile missing or not a number");
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(mobile, code);
        liveCodes.put(mobile, code);
        JSONObject reply = ok("code sent to " + mobile);
        return put(reply, "tokenId", token);
    }

    /** null when the code is the live one for that mobile (used up when consume), else the failure. */
    private JSONObject checkCode(String mobile, String code, boolean consume) {
        String live = mobile == null ? null : liveCodes.get(mobile);
        if (live == null) return fail("1118", "no code was sent to that mobile");
        if (!live.equals(code == null ? "" : code.trim())) return fail("1117", "wrong code");
        if (consume) liveCodes.remove(mobile);
        return null;
    }

    private JSONObject verifyCode(String mobile, String code, boolean consume) {
        if (mobile.isEmpty() || code.isEmpty()) return fail("1006", "mobile or code missing");
        JSONObject bad = checkCode(mobile, code, consume);
        return bad != null ? bad : ok("code verified");
    }

    /** 0008 bind (field "mobile") and 0010 change (field "newMobile", a mobile bound already). */
    private JSONObject setMobile(Account me, JSONObject u, String field, boolean change) {
        String mobile = u.optString(field).trim();
        if (mobile.isEmpty() || u.optString("code").isEmpty()) return fail("1006", field + " or code missing");
        if (change && me.mobile == null) return fail("1127", "no mobile bound");
        if (!u.optString("password").equals(me.password)) return fail("1102", "wrong password");
        Account other = byMobile(mobile);
        if (other != null && other != me) return fail("1126", "mobile bound to another account");
        JSONObject bad = checkCode(mobile, u.optString("code"), true);
        if (bad != null) return bad;
        me.mobile = mobile;
        return ok(change ? "mobile changed" : "mobile bound");
    }

    private JSONObject unbindMobile(Account me, JSONObject u) {
        if (me.mobile == null) return fail("1127", "no mobile bound");
        if (!u.optString("password").equals(me.password)) return fail("1102", "wrong password");
        JSONObject bad = checkCode(me.mobile, u.optString("code"), true);
        if (bad != null) return bad;
        me.mobile = null;
        return ok("mobile unbound");
    }

    private JSONObject findPassword(JSONObject u) {
        String name = u.optString("username").trim();
        if (name.isEmpty()) return fail("1006", "username missing");
        Account a = findByLogin(name);
        if (a == null) return fail("1101", "no such account");
        if (a.mobile == null && a.email == null) return fail("1162", "no mobile or email bound to that account");
        return ok("password help sent to " + (a.mobile != null ? "the bound mobile" : "the bound email"));
    }

    /** 0021; the password field is not checked (the game interface passes a code there). */
    private JSONObject bindEmail(Account me, JSONObject u) {
        String email = u.optString("email").trim();
        if (!u.optString("uId").isEmpty() && !me.id.equals(u.optString("uId"))) {
            return fail("1006", "uId does not match the token");
        }
        if (!isEmail(email)) return fail("1128", "not an email address");
        Account other = byEmail(email);
        if (other != null && other != me) return fail("1129", "email used by another account");
        me.email = email;
        return ok("email bound");
    }

    /** 0023: a fresh unused name and password for an implicit (silent) registration. */
    private JSONObject newUserName() {
        String name;
        do {
            name = "bz" + randomText(8);
        } while (byName.containsKey(name));
        JSONObject reply = ok("ok");
        put(reply, "username", name);
        return put(reply, "password", randomText(8));
    }

    private JSONObject bindGame(JSONObject req) {
        Account a = accounts.get(req.optString("userId"));
        if (a == null) return fail("1101", "no such account");
        if (req.optString("roleId").isEmpty()) return fail("1006", "roleId missing");
        a.roles.put(req.optString("roleId"), req.optString("roleName"));
        return ok("game role bound");
    }

    private JSONObject updateCheck(JSONObject req) {
        String latest = backend.latestVersion;
        boolean newer = compareVersions(latest, req.optString("version")) > 0;
        JSONObject reply = ok(newer ? "a newer version is out" : "up to date");
        put(reply, "updateType", !newer ? "0" : backend.forceUpdate ? "2" : "1");
        put(reply, "version", latest);
        put(reply, "updateUrl", backend.url() + "/download/game.apk");
        return put(reply, "size", "12.5M");
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
            if (d != 0) return d;
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
    }

    // ---------------------------------------------------------------- friends (3001-3009), keyed by palmId

    private JSONObject friends(String iid, JSONObject req) {
        Account me = byPalm(req.optString("palmId"));
        if (me == null) return fail("1135", "unknown palmId");
        switch (iid) {
            case "3001": {
                String q = req.optString("searchPalmId").trim();
                List<Account> found = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.palmId.equals(q) || a.name.equalsIgnoreCase(q)) found.add(a);
                }
                if (found.isEmpty()) return fail("1135", "no such player");
                return put(ok("ok"), "users", players(found));
            }
            case "3002": {
                try {
                    me.score = Long.parseLong(req.optString("score").trim());
                } catch (NumberFormatException e) {
                    return fail("1006", "score is not a number");
                }
                return put(ok("score uploaded"), "score", String.valueOf(me.score));
            }
            case "3003": {
                Account f = byPalm(req.optString("friendPalmId"));
                if (f == null) return fail("1135", "unknown palmId");
                if (f == me) return fail("1144", "cannot add yourself");
                if (me.friends.contains(f.id)) return fail("1136", "already friends");
                for (FriendRequest r : requests) {
                    if (r.from == me && r.to == f && r.result == null) return put(ok("request pending"), "messageId", r.id);
                }
                FriendRequest r = new FriendRequest();
                r.id = String.valueOf(++requestSeq);
                r.from = me;
                r.to = f;
                requests.add(r);
                return put(ok("request sent"), "messageId", r.id);
            }
            case "3004": {
                JSONArray messages = new JSONArray();
                for (FriendRequest r : requests) {
                    if (r.to == me && r.result == null) {
                        messages.put(obj("messageId", r.id, "palmId", r.from.palmId, "userName", r.from.name));
                    }
                }
                return put(ok("ok"), "messages", messages);
            }
            case "3005": {
                FriendRequest found = null;
                for (FriendRequest r : requests) {
                    if (r.id.equals(req.optString("messageId")) && r.to == me && r.result == null) found = r;
                }
                if (found == null) return fail("1143", "no such request");
                found.result = "1".equals(req.optString("result")) ? "1" : "0";
                if ("1".equals(found.result)) {
                    me.friends.add(found.from.id);
                    found.from.friends.add(me.id);
                }
                return ok("1".equals(found.result) ? "friend added" : "request refused");
            }
            case "3006": {
                JSONArray results = new JSONArray();
                for (FriendRequest r : requests) {
                    if (r.from == me && r.result != null) {
                        results.put(obj("palmId", r.to.palmId, "userName", r.to.name, "result", r.result));
                    }
                }
                return put(ok("ok"), "callResults", results);
            }
            case "3007": {
                List<Account> list = new ArrayList<>();
                list.add(me);
                for (String id : me.friends) list.add(accounts.get(id));
                return put(ok("ok"), "friends", players(list));
            }
            case "3008":
                return put(ok("ok"), "users", players(new ArrayList<>(accounts.values())));
            case "3009": { // the ten best players not yet friends
                List<Account> list = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a != me && !me.friends.contains(a.id)) list.add(a);
                }
                JSONArray best = players(list);
                while (best.length() > 10) best.remove(best.length() - 1);
                return put(ok("ok"), "users", best);
            }
            default:
                return fail("1006", "unknown interface " + iid);
        }
    }

    /** Players as [{palmId, userName, score}], highest score first. */
    private static JSONArray players(List<Account> list) {
        list.sort(Comparator.comparingLong((Account a) -> a.score).reversed());
        JSONArray array = new JSONArray();
        for (Account a : list) array.put(obj("palmId", a.palmId, "userName", a.name, "score", String.valueOf(a.score)));
        return array;
    }

    // ---------------------------------------------------------------- lookups and rules

    private Account findByLogin(String login) {
        Account a = byName.get(key(login));
        if (a == null) a = byEmail(login);
        if (a == null) a = byMobile(login);
        return a;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (a.mobile != null && a.mobile.equals(mobile)) return a;
        return null;
    }

    private Account byPalm(String palmId) {
        for (Account a : accounts.values()) if (a.palmId.equals(palmId)) return a;
        return null;
    }

    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }
    static boolean validName(String name) { return name.matches("[A-Za-z0-9]{6,}") || isEmail(name); }
    static boolean validPassword(String pwd) { return pwd.matches("[A-Za-z0-9]{6,}"); }

    static boolean isEmail(String s) {
        return s != null && s.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }
}

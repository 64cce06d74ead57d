// Stand-in of the Brasaria billing service (orders, official web pay page, order sync, gift codes, offline fee file) for tests and the example start; not the real server.
package brasaria.stub;

import static brasaria.stub.BrasariaBackend.obj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /gameClient/main.do: {"common":{interfaceId, tokenId, ...},"options":{...}} in,
 * {"common":{"status":0,"reset":21000,"desc":..},"options":{...}} out. Orders stay unpaid until {@link #markPaid}.
 */
final class Billing {
    static final int OK = 21000, BAD_PARAMS = 21001, BAD_TOKEN = 21002,
            UNKNOWN_GIFT = 21005, GIFT_USED = 21006, BAD_SIGN = 21008;

    static final class Order {
        String id, userId, propId, chargeCash, currencyType;
        boolean paid;
    }

    private final BrasariaBackend backend;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> synced = new ArrayList<>();
    private final Set<String> syncedIds = new HashSet<>();
    private final Map<String, String> gifts = new LinkedHashMap<>(); // gift code -> packageId
    private final Set<String> redeemed = new HashSet<>(); // code + "\n" + userId
    private String lastOrderId;
    private int orderSeq;

    Billing(BrasariaBackend backend) {
        this.backend = backend;
        gifts.put("BRASARIA-GIFT-01", "pkg_newbie");
        gifts.put("BRASARIA-GIFT-02", "pkg_gold");
        gifts.put("BRASARIA-GIFT-03", "pkg_vip");
    }

    static JSONObject reply(int status, int reset, String desc, JSONObject options) {
        return obj("common", obj("status", status, "reset", reset, "desc", desc),
                "options", options == null ? new JSONObject() : options);
    }

    static JSONObject fail(int reset, String desc) { return reply(1, reset, desc, null); }

    synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no such order: " + orderId);
        o.paid = true;
    }

    synchronized String lastOrderId() { return lastOrderId; }
    synchronized List<JSONObject> syncedOrders() { return Collections.unmodifiableList(new ArrayList<>(synced)); }

    synchronized JSONObject handle(JSONObject req) {
        JSONObject common = req.optJSONObject("common");
        if (common == null) return fail(BAD_PARAMS, "common missing");
        JSONObject options = req.optJSONObject("options");
        if (options == null) options = new JSONObject();
        switch (common.optString("interfaceId")) {
            case "0002": return charge(common, options);
            case "0007": return sync(options);
            case "0008": return gift(common, options);
            case "0009": return reply(0, OK, "ok", obj("feeFileId", "1"));
            case "0010": return reply(0, OK, "ok", obj("feeStr", BrasariaBackend.des(offlineFees().toString(), BrasariaBackend.SDK_KEY)));
            default: return fail(BAD_PARAMS, "unknown interface " + common.optString("interfaceId"));
        }
    }

    /** 0002: a new unpaid order and where to pay it. */
    private JSONObject charge(JSONObject common, JSONObject options) {
        String user = backend.users.userIdByToken(common.optString("tokenId"));
        if (user == null) return fail(BAD_TOKEN, "token invalid");
        if (options.optString("chargeCash").isEmpty()) return fail(BAD_PARAMS, "chargeCash missing");
        Order o = new Order();
        o.id = "BR" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.userId = user;
        o.propId = options.optString("propId");
        o.chargeCash = options.optString("chargeCash");
        o.currencyType = options.optString("currencyType");
        orders.put(o.id, o);
        lastOrderId = o.id;
        return reply(0, OK, "order created", obj("orderId", o.id, "chargeType", backend.chargeType,
                "chargeCash", o.chargeCash, "currencyType", o.currencyType, "propId", o.propId,
                "channelData", obj("driver_url", backend.url() + "/gwpay/pay.do?orderId=" + o.id)));
    }

    /** 0007: sign = MD5(sdkVersion + sdkOrderId + chargeUnitId + userId + virtualCoinUnit + orderId + SDK key). */
    private JSONObject sync(JSONObject o) {
        String sign = BrasariaBackend.md5(o.optString("sdkVersion"), o.optString("sdkOrderId"),
                o.optString("chargeUnitId"), o.optString("userId"), o.optString("virtualCoinUnit"), o.optString("orderId"));
        if (!sign.equals(o.optString("sign"))) return fail(BAD_SIGN, "sign error");
        String id = o.optString("sdkOrderId");
        if (id.isEmpty() || syncedIds.add(id)) synced.add(BrasariaBackend.parse(o.toString()));
        return reply(0, OK, "order synced", obj("orderId", o.optString("orderId"), "sdkOrderId", id));
    }

    /** 0008: each gift code once per user. */
    private JSONObject gift(JSONObject common, JSONObject options) {
        String code = options.optString("gamecode").trim();
        if (code.isEmpty()) return fail(BAD_PARAMS, "gamecode missing");
        String token = common.optString("tokenId");
        String user = backend.users.userIdByToken(token);
        if (user == null && token.isEmpty()) user = options.optString("userId").isEmpty() ? null : options.optString("userId");
        if (user == null) return fail(BAD_TOKEN, "token invalid");
        String pkg = gifts.get(code);
        if (pkg == null) return fail(UNKNOWN_GIFT, "unknown gift code");
        if (!redeemed.add(code + "\n" + user)) return fail(GIFT_USED, "gift code already used");
        return reply(0, OK, "gift exchanged", obj("packageId", pkg));
    }

    /** GET /gwpay/pay.do?orderId=X: paid -> 302 to the callback, unpaid -> waiting page, unknown -> 404. */
    synchronized BrasariaBackend.Reply payPage(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId);
        if (o == null) return BrasariaBackend.page(404, "Unknown order", "No order " + BrasariaBackend.esc(orderId) + ".");
        if (!o.paid) {
            return BrasariaBackend.page(200, "Official pay", "order " + BrasariaBackend.esc(o.id) + " awaits payment ("
                    + BrasariaBackend.esc(o.chargeCash) + " " + BrasariaBackend.esc(o.currencyType) + ")");
        }
        String to = backend.url() + "/palmBilling/officialSmsPay/callback.do?orderId=" + o.id;
        return new BrasariaBackend.Reply(302, "text/html", "<a href=\"" + to + "\">paid</a>", to);
    }

    /** The offline fee file, in the shape Brasaria_OfflineManager.Analysis_Default reads. */
    private static JSONArray offlineFees() {
        JSONArray fees = new JSONArray();
        String[][] tiers = {{"100", "prop_01"}, {"600", "prop_02"}, {"3000", "prop_03"}};
        for (String[] t : tiers) {
            JSONArray operators = new JSONArray();
            for (String op : new String[] {"CMCC", "CUCC", "CTCC"}) {
                JSONArray params = new JSONArray();
                params.put(obj("name", "payCode", "value", op + "-" + t[0]));
                JSONArray units = new JSONArray();
                units.put(obj("gamepropId", t[1], "chargeunitId", "CU" + t[0], "params", params));
                operators.put(obj("payShortName", op, "chargeUnits", units));
            }
            fees.put(obj("price", t[0], "operators", operators));
        }
        return fees;
    }
}

// Stands in for the app's server (not the real one): tutorials, templates, sounds and animations
// (with C-coin purchases), the daily check-in and its web page, VIP and orders, and the home data.
package com.dormeren.stub;

import com.dormeren.stub.StubServer.Handler;
import com.dormeren.stub.StubServer.Html;
import com.dormeren.stub.StubServer.Refuse;
import com.dormeren.stub.StubServer.Reply;
import com.dormeren.stub.StubServer.Req;
import com.dormeren.stub.Store.Order;
import com.dormeren.stub.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.dormeren.stub.StubServer.obj;
import static com.dormeren.stub.StubServer.page;

final class Catalogue {

    private Catalogue() {
    }

    static void register(Map<String, Handler> routes) {
        for (String kind : List.of("tutorials", "templates", "sounds", "animations")) {
            routes.put(kind + "/list.php", (r, d) -> list(r, d, kind));
        }
        for (String kind : List.of("tutorials", "templates", "animations")) {
            routes.put(kind + "/detail.php", (r, d) -> {
                JsonObject o = find(d, kind, r.num("id"));
                if (o.has("views")) o.addProperty("views", o.get("views").getAsInt() + 1);
                return item(d, kind, o, r, d.who(r));
            });
        }
        routes.put("tutorials/purchase.php", (r, d) -> purchase(r, d, "tutorials", "tutorial_id"));
        routes.put("templates/purchase.php", (r, d) -> purchase(r, d, "templates", "template_id"));
        routes.put("templates/download.php", Catalogue::downloadTemplate);
        routes.put("animations/like.php", (r, d) -> toggle(r, d, "like"));
        routes.put("animations/favorite.php", (r, d) -> toggle(r, d, "favorite"));
        routes.put("checkin/status.php", (r, d) -> checkinStatus(d, d.me(r)));
        routes.put("checkin/submit.php", (r, d) -> checkin(d, d.me(r)));
        routes.put("checkin/page.php", Catalogue::checkinPage);
        routes.put("vip/info.php", (r, d) -> vipInfo(d, d.me(r)));
        routes.put("vip/orders.php", (r, d) -> {
            User me = d.me(r);
            List<Order> mine = new ArrayList<>();
            for (Order o : d.orders) if (o.userId == me.id) mine.add(0, o);
            return page(r, mine, Catalogue::orderJson, true);
        });
        routes.put("vip/create_order.php", Catalogue::createVipOrder);
        routes.put("vip/recharge.php", Catalogue::recharge);
        routes.put("system/announcements.php", (r, d) -> {
            List<JsonElement> list = new ArrayList<>();
            d.seed.getAsJsonArray("announcements").forEach(list::add);
            return page(r, list, e -> e, false);
        });
        routes.put("system/carousel.php", (r, d) -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : d.seed.getAsJsonArray("carousel")) out.add(withUrls(e.getAsJsonObject().deepCopy(), r));
            return out;
        });
        routes.put("system/check_update.php", (r, d) -> {
            JsonObject latest = d.seed.getAsJsonObject("app_version").deepCopy();
            latest.addProperty("has_update", r.num("version_code") < latest.get("version_code").getAsInt());
            latest.addProperty("force_update", false);
            return latest;
        });
    }

    private static JsonObject withUrls(JsonObject o, Req r) {
        for (String k : List.of("image_url", "link_url", "cover_url", "file_url")) {
            if (o.has(k)) o.addProperty(k, r.abs(o.get(k).getAsString()));
        }
        return o;
    }

    static JsonObject find(Store d, String kind, int id) {
        for (JsonObject o : d.catalogue.get(kind)) if (o.get("id").getAsInt() == id) return o;
        throw new Refuse("内容不存在");
    }

    private static int num(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsInt() : 0;
    }

    private static boolean owned(Store d, String kind, JsonObject o, User u) {
        return num(o, "price_ccoin") <= 0 || u != null && d.marks.contains(kind + ":" + u.id + ":" + num(o, "id"));
    }

    /** One item as seen by the viewer: author name, absolute URLs, is_purchased, is_liked, is_favorited. */
    private static JsonObject item(Store d, String kind, JsonObject o, Req r, User viewer) {
        JsonObject j = withUrls(o.deepCopy(), r);
        if (o.has("user_id")) j.addProperty("username", d.name(num(o, "user_id")));
        if (o.has("price_ccoin")) {
            j.addProperty("is_purchased", owned(d, kind, o, viewer));
            if (!owned(d, kind, o, viewer)) j.remove("file_url");
        }
        if (kind.equals("animations")) {
            j.addProperty("is_liked", viewer != null && d.marks.contains("like:" + viewer.id + ":" + num(o, "id")));
            j.addProperty("is_favorited", viewer != null && d.marks.contains("favorite:" + viewer.id + ":" + num(o, "id")));
        }
        return j;
    }

    /** category_id and search filter; sort by a counter (views, likes, downloads, purchases), else newest. */
    private static Object list(Req r, Store d, String kind) {
        User viewer = d.who(r);
        int category = r.num("category_id");
        String q = r.text("search").toLowerCase(), sort = r.text("sort");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : d.catalogue.get(kind)) {
            String text = (o.get("title").getAsString() + " " + (o.has("description") ? o.get("description").getAsString() : "")).toLowerCase();
            if ((category == 0 || num(o, "category_id") == category) && text.contains(q)) list.add(o);
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> -num(o, sort)).thenComparingInt(o -> -num(o, "id")));
        return page(r, list, o -> item(d, kind, o, r, viewer), true);
    }

    /** Charges price_ccoin once; refuses when the balance is short. Already owned: no charge. */
    private static Object purchase(Req r, Store d, String kind, String idKey) {
        User me = d.me(r);
        JsonObject o = find(d, kind, r.num(idKey));
        int price = num(o, "price_ccoin");
        if (owned(d, kind, o, me)) return new Reply("已拥有", item(d, kind, o, r, me), null);
        if (me.balance < price) throw new Refuse("C币余额不足：需要 " + price + "，当前 " + me.balance);
        me.balance -= price;
        d.marks.add(kind + ":" + me.id + ":" + num(o, "id"));
        if (o.has("purchases")) o.addProperty("purchases", num(o, "purchases") + 1);
        return new Reply("购买成功，花费 " + price + " C币", item(d, kind, o, r, me), null);
    }

    /** Only a free template or one the caller bought. */
    private static Object downloadTemplate(Req r, Store d) {
        User viewer = d.who(r);
        JsonObject o = find(d, "templates", r.num("id"));
        if (!owned(d, "templates", o, viewer)) throw new Refuse(viewer == null ? "请先登录" : "请先购买该模板");
        o.addProperty("downloads", num(o, "downloads") + 1);
        return obj("file_url", r.abs(o.get("file_url").getAsString()), "file_name", o.get("file_name").getAsString(),
                "file_size", num(o, "file_size"), "downloads", num(o, "downloads"));
    }

    private static Object toggle(Req r, Store d, String mark) {
        User me = d.me(r);
        JsonObject o = find(d, "animations", r.num("animation_id"));
        String key = mark + ":" + me.id + ":" + num(o, "id");
        boolean on = d.marks.add(key) || !d.marks.remove(key);
        if (mark.equals("like")) o.addProperty("likes", num(o, "likes") + (on ? 1 : -1));
        return obj(mark.equals("like") ? "is_liked" : "is_favorited", on, "likes", num(o, "likes"));
    }

    private static Map<String, Object> checkinStatus(Store d, User me) {
        boolean done = d.marks.contains("checkin:" + me.id + ":" + LocalDate.now());
        return obj("can_checkin", !done, "today_checked", done, "status", done ? "approved" : "none",
                "admin_note", null, "reward", d.seed.get("checkin_reward").getAsInt());
    }

    /** One check-in a day; the reward is credited with it, once. */
    private static Object checkin(Store d, User me) {
        if (!d.marks.add("checkin:" + me.id + ":" + LocalDate.now())) throw new Refuse("今天已经签到过了");
        int reward = d.seed.get("checkin_reward").getAsInt();
        me.balance += reward;
        return new Reply("签到成功！获得 " + reward + " C币", checkinStatus(d, me), null);
    }

    /** GET checkin/page.php?token=...: the page; its one button POSTs the token back to check in. */
    private static Object checkinPage(Req r, Store d) {
        User me = d.who(r);
        String body;
        if (me == null) {
            body = "<p>请先登录</p>";
        } else {
            String note = "";
            if (r.method.equals("POST")) {
                try {
                    note = ((Reply) checkin(d, me)).message;
                } catch (Refuse e) {
                    note = e.getMessage();
                }
            }
            Map<String, Object> st = checkinStatus(d, me);
            body = "<p>" + esc(d.name(me.id)) + "，C币余额：<span id=\"balance\">" + me.balance + "</span></p>"
                    + "<p id=\"note\">" + esc(note) + "</p>"
                    + "<form method=\"post\" action=\"page.php\"><input type=\"hidden\" name=\"token\" value=\"" + esc(r.token()) + "\">"
                    + "<button id=\"checkin\" type=\"submit\"" + ((boolean) st.get("today_checked") ? " disabled>今日已签到" : ">签到领 " + st.get("reward") + " C币") + "</button></form>";
        }
        return new Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>每日签到</title></head><body><h1>每日签到</h1>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, Object> vipInfo(Store d, User me) {
        return obj("is_vip", d.vip(me), "vip_expire_at", me.vipUntil == null ? null : me.vipUntil.format(Store.TIME),
                "balance", me.balance, "auto_renew", false);
    }

    private static Map<String, Object> orderJson(Order o) {
        return obj("id", o.id, "order_no", o.orderNo, "type", o.kind, "months", o.months, "coins", o.coins,
                "plan_name", o.planName, "amount", o.amount, "pay_type", o.payType, "status", o.status,
                "created_at", o.created, "paid_at", o.paidAt);
    }

    private static Order order(Store d, User me, String kind, Req r) {
        Order o = new Order();
        o.id = d.next("order");
        o.orderNo = "SO" + System.currentTimeMillis() + o.id;
        o.userId = me.id;
        o.kind = kind;
        o.payType = r.text("pay_type");
        o.status = "pending";
        o.created = Store.now();
        d.orders.add(o);
        return o;
    }

    /** {months, pay_type}: an unpaid order for a plan of the seed; nothing is credited. */
    private static Object createVipOrder(Req r, Store d) {
        User me = d.me(r);
        int months = r.num("months");
        for (JsonElement e : d.seed.getAsJsonArray("vip_plans")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("months").getAsInt() != months) continue;
            Order o = order(d, me, "vip", r);
            o.months = months;
            o.planName = plan.get("name").getAsString();
            o.amount = plan.get("price").getAsInt();
            return new Reply("订单已创建，等待支付", orderJson(o), null);
        }
        throw new Refuse("没有这个会员套餐");
    }

    /** {coins, pay_type}: an unpaid recharge order; the balance stays as it is until it is paid. */
    private static Object recharge(Req r, Store d) {
        User me = d.me(r);
        int coins = r.num("coins");
        if (coins <= 0) throw new Refuse("充值数量无效");
        Order o = order(d, me, "recharge", r);
        o.coins = coins;
        o.amount = coins;
        o.planName = "充值 " + coins + " C币";
        Map<String, Object> info = vipInfo(d, me);
        info.put("order_no", o.orderNo);
        info.put("order_status", o.status);
        return new Reply("充值订单已创建，等待支付", info, null);
    }
}

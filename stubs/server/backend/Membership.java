// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The membership paths (video and music memberships): the kinds of a membership type, its
 * products with their rules, ordering a recharge for a phone number (answered with the page to pay
 * on, as nothing here can pay), that page, and the user's membership orders.
 */
class Membership {

    /** The membership state, as seeded under "membership". */
    public static class Data {
        public List<Type> types = new ArrayList<>();
        public List<Kind> kinds = new ArrayList<>();
        public List<MemberProduct> products = new ArrayList<>();
        public List<MemberOrder> orders = new ArrayList<>();
    }

    /** A membership type (爱奇艺, 腾讯视频, ...; the app's product_type_id). */
    public static class Type {
        public int id;
        public String name;
        /** 2 video, 3 music. */
        public int cid;
        /** The recharge rules (HTML). */
        public String rule;
    }

    /** A kind of a type's membership (黄金会员, ...; the app's c_type). */
    public static class Kind {
        public int id;
        public int typeId;
        public String name;
    }

    /** A membership product: a kind for a length of time. Prices are in yuan. */
    public static class MemberProduct {
        public String productId;
        public int typeId;
        public int kindId;
        public String name;
        public String officialPrice;
        public String sellPrice;
        /** How many were sold. */
        public int volume;
        /** What the seller earns on it. */
        public String profit;
    }

    /** A user's membership recharge order. */
    public static class MemberOrder {
        public String orderId;
        public int uid;
        public String productId;
        /** The type, kind and product names, e.g. 爱奇艺黄金会员月卡. */
        public String productName;
        /** The phone number the membership goes to. */
        public String mobile;
        public String payPrice;
        public String addTime;
        /** 1 paid, 0 not yet. */
        public int paid;
    }

    private final Server server;
    private final Store store;

    Membership(Server server, Store store) {
        this.server = server;
        this.store = store;
        server.post("api/other/productType", false, this::kinds);
        server.post("api/other/productList", false, this::products);
        server.post("api/other/recharge", true, this::order);
        server.get("member/pay/", false, this::payPage);
        server.get("api/other/order/list", true, this::orders);
    }

    /** MembershipUpApi: the kinds of the membership type with that id. */
    private Reply kinds(Request request) {
        Type type = type(request.integer("id"));
        if (type == null) {
            return Reply.fail(400, "会员类型不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Kind kind : store.membership.kinds) {
            if (kind.typeId == type.id) {
                list.add(Reply.map("id", kind.id, "name", kind.name));
            }
        }
        return Reply.ok(list);
    }

    /**
     * MembershipValueApi: the products of the type product_type_id (of the category cid unless 0)
     * of the kind c_type (every kind for 0), each with the type's rule.
     */
    private Reply products(Request request) {
        Type type = type(request.integer("product_type_id"));
        if (type == null) {
            return Reply.fail(400, "会员类型不存在");
        }
        int cid = request.integer("cid");
        int kind = request.integer("c_type");
        List<Map<String, Object>> list = new ArrayList<>();
        if (cid == 0 || cid == type.cid) {
            for (MemberProduct product : store.membership.products) {
                if (product.typeId == type.id && (kind == 0 || product.kindId == kind)) {
                    list.add(Reply.map(
                            "name", product.name,
                            "product_id", product.productId,
                            "cid", String.valueOf(type.cid),
                            "official_price", product.officialPrice,
                            "sell_price", product.sellPrice,
                            "volume", product.volume,
                            "icon", "",
                            "rule", type.rule,
                            "product_type_id", type.id,
                            "profit", product.profit));
                }
            }
        }
        return Reply.ok(list);
    }

    /** MembershippPrepaidApi: orders the product for the mobile; the answer is the page to pay on. */
    private Reply order(Request request) {
        String mobile = request.string("mobile") == null ? "" : request.string("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        MemberProduct product = product(request.string("productId"));
        if (product == null) {
            return Reply.fail(400, "请选择要充值的产品");
        }
        Date now = new Date();
        MemberOrder order = new MemberOrder();
        order.orderId = "HY" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + store.randomCode();
        order.uid = request.user.uid;
        order.productId = product.productId;
        order.productName = type(product.typeId).name + kind(product.kindId).name + product.name;
        order.mobile = mobile;
        order.payPrice = product.sellPrice;
        order.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        store.membership.orders.add(order);
        return Reply.ok(Reply.map("app_url", server.baseUrl() + "member/pay/" + order.orderId));
    }

    /** The page an order's link opens: what is bought, for which number, the price and the state. */
    private Reply payPage(Request request) {
        MemberOrder order = null;
        for (MemberOrder each : store.membership.orders) {
            if (each.orderId.equals(request.pathParam)) {
                order = each;
                break;
            }
        }
        if (order == null) {
            return Reply.fail(404, "订单不存在");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>会员充值</title></head><body>"
                + "<h1>" + order.productName + "</h1>"
                + "<p>订单号: " + order.orderId + "</p>"
                + "<p>充值号码: " + order.mobile + "</p>"
                + "<p>应付金额: ¥" + order.payPrice + "</p>"
                + "<p>" + (order.paid == 1 ? "已付款" : "待付款") + "</p></body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /** MemberOrderListApi: the user's orders of the type (0 all, 1 not yet paid, 2 paid), newest first, paged. */
    private Reply orders(Request request) {
        List<MemberOrder> mine = new ArrayList<>();
        int type = request.integer("type");
        for (MemberOrder order : store.membership.orders) {
            if (order.uid == request.user.uid && (type == 0 || type == order.paid + 1)) {
                mine.add(0, order);
            }
        }
        mine.sort(Comparator.comparing((MemberOrder order) -> order.addTime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (MemberOrder order : Paging.page(mine, request.integer("page"), request.integer("limit"))) {
            list.add(Reply.map(
                    "order_id", order.orderId,
                    "product_name", order.productName,
                    "mobile", order.mobile,
                    "pay_price", order.payPrice,
                    "add_time", order.addTime,
                    "paid", order.paid));
        }
        return Reply.ok(list);
    }

    private Type type(int id) {
        for (Type type : store.membership.types) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    private Kind kind(int id) {
        for (Kind kind : store.membership.kinds) {
            if (kind.id == id) {
                return kind;
            }
        }
        return null;
    }

    private MemberProduct product(String productId) {
        for (MemberProduct product : store.membership.products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }
}

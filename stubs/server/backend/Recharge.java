// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The top-up paths (phone bill and electricity): the notices, the products, the operator of a
 * phone number, the user's top-up records of a month, and making a top-up order. An order goes the
 * way of a shop order (cart line, confirmation, total, order, payment), but its cart lines, order
 * keys and pay keys start with "R", so the shared checkout paths can hand them here (see
 * {@link #addToCart}, {@link #confirm}, {@link #total}, {@link #alipay}). Nothing here can pay:
 * the payment answers are what the app needs to start paying, and the order stays unpaid.
 */
class Recharge {

    /** The top-up state, as seeded under "recharge". */
    public static class Data {
        public String phoneNotice;
        public String electricityNotice;
        public List<Operator> operators = new ArrayList<>();
        public List<TopUp> products = new ArrayList<>();
        /** The cities (region ids) whose electricity bills can be paid here. */
        public List<Integer> electricityCities = new ArrayList<>();
        public List<TopUpOrder> orders = new ArrayList<>();
        /** Top-up cart lines, each made to be ordered at once. */
        transient List<Line> lines = new ArrayList<>();
        /** Confirmed top-ups waiting to become orders, by order key. */
        transient Map<String, Prepared> prepared = new HashMap<>();
        transient int lastLineId;
    }

    /** A phone operator and the number prefixes it holds. */
    public static class Operator {
        /** "dianxin", "liantong" or "yidong". */
        public String code;
        public List<String> prefixes = new ArrayList<>();
    }

    /** A top-up product. Prices are in yuan. */
    public static class TopUp {
        public int id;
        /** PHONE or ELECTRICITY (also the records' type and the virtual_type). */
        public int type;
        /** For a phone top-up: the operator's code. */
        public String operator;
        public String name;
        /** The face value. */
        public String price;
        /** What it sells for. */
        public String otPrice;
    }

    /** A user's top-up order. */
    public static class TopUpOrder {
        public String orderId;
        public int uid;
        public int type;
        public int productId;
        public String goodsName;
        /** The phone number or the electricity account name. */
        public String account;
        public String province;
        public String city;
        public String area;
        public String payPrice;
        public String payType;
        public String payKey;
        /** 0 unpaid, 1 paid, 2 topping up, 3 done, 4 failed. */
        public int status;
        /** Why it failed. */
        public String errorMsg;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createdTime;
        /**
         * Seed only: a seeded order without createdTime is placed on this day of the current month
         * (today at the latest) at {@link #clock}, so the records of this month show it.
         */
        public int monthDay;
        public String clock;
    }

    /** A top-up cart line. */
    static class Line {
        String id;
        int uid;
        int productId;
    }

    /** A confirmed top-up: its line and the city it was confirmed for. */
    static class Prepared {
        int uid;
        String lineId;
        int cityId;
    }

    static final int PHONE = 1;
    static final int ELECTRICITY = 2;
    static final int UNPAID = 0;
    /** What the ids and keys of top-ups start with. */
    private static final String MARK = "R";

    private final Store store;

    Recharge(Server server, Store store) {
        this.store = store;
        placeSeededOrders(store.recharge);
        server.get("api/recharge/phone/notice", false, this::phoneNotice);
        server.get("api/recharge/electricity/notice", false, this::electricityNotice);
        server.get("api/recharge/phone", false, this::phoneProducts);
        server.get("api/recharge/electricity", false, this::electricityProducts);
        server.get("api/recharge/operator", false, this::operator);
        server.get("api/recharge/records", true, this::records);
        server.post("api/order/virtual/create/", true, this::createOrder);
    }

    /** NeedAttentionPhoneApi: what to know before a phone top-up. */
    private Reply phoneNotice(Request request) {
        return Reply.ok(Reply.map("msg", store.recharge.phoneNotice));
    }

    /** NeedAttentionApi: what to know before an electricity top-up. */
    private Reply electricityNotice(Request request) {
        return Reply.ok(Reply.map("msg", store.recharge.electricityNotice));
    }

    /** PhoneApi: the phone top-ups of each operator. */
    private Reply phoneProducts(Request request) {
        return Reply.ok(Reply.map(
                "dxmc_goods_list", products(PHONE, "dianxin"),
                "ltmc_goods_list", products(PHONE, "liantong"),
                "ydmc_goods_list", products(PHONE, "yidong")));
    }

    /** ElectricityApi: the electricity top-ups. */
    private Reply electricityProducts(Request request) {
        return Reply.ok(Reply.map("dfcz_goods_list", products(ELECTRICITY, null)));
    }

    /** OperatorApi: the operator of the mobile number, by its prefix. */
    private Reply operator(Request request) {
        String mobile = request.string("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return Reply.fail(400, "请输入正确的手机号");
        }
        Operator operator = operatorOf(store.recharge, mobile);
        if (operator == null) {
            return Reply.fail(400, "暂不支持该号段");
        }
        return Reply.ok(Reply.map("operator", operator.code));
    }

    /**
     * PaymentRecordApi: the user's top-up orders of the type (1 phone, 2 electricity, 0 both)
     * made in the month date ("yyyy-M"), newest first, paged.
     */
    private Reply records(Request request) {
        String date = request.string("date");
        if (date == null || !date.matches("\\d{4}-\\d{1,2}")) {
            return Reply.fail(400, "请选择月份");
        }
        String[] yearMonth = date.split("-");
        String month = String.format("%s-%02d", yearMonth[0], Integer.parseInt(yearMonth[1]));
        int type = request.integer("type");
        List<TopUpOrder> found = new ArrayList<>();
        for (TopUpOrder order : store.recharge.orders) {
            if (order.uid == request.user.uid && (type == 0 || order.type == type)
                    && order.createdTime.startsWith(month)) {
                found.add(0, order);
            }
        }
        found.sort(Comparator.comparing((TopUpOrder order) -> order.createdTime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (TopUpOrder order : Paging.page(found, request.integer("page"), request.integer("limit"))) {
            list.add(Reply.map(
                    "goods_name", order.goodsName,
                    "account", order.account,
                    "created_time", order.createdTime,
                    "payprice", order.payPrice,
                    "status", order.status,
                    "error_msg", order.errorMsg));
        }
        return Reply.ok(list);
    }

    /**
     * CreteOtherOrderApi: makes the confirmed top-up with that key (the path parameter) an unpaid
     * order for the account in custom_form (mobile for a phone top-up, card for electricity), to
     * be paid with payType. The answer is what starting the payment needs.
     */
    private Reply createOrder(Request request) {
        Data data = store.recharge;
        Prepared prepared = data.prepared.get(request.pathParam);
        if (prepared == null || prepared.uid != request.user.uid) {
            return Reply.fail(400, "订单已失效,请重新下单");
        }
        Line line = line(data, prepared.lineId);
        TopUp product = line == null ? null : product(data, line.productId);
        if (product == null) {
            return Reply.fail(400, "订单已失效,请重新下单");
        }
        if (!isValid(data, product, prepared.cityId)) {
            return Reply.fail(400, "该地区暂不支持充值");
        }
        String payType = request.string("payType");
        if (!isOffered(store, payType)) {
            return Reply.fail(400, "请选择支付方式");
        }
        JsonObject form = request.params.get("custom_form") instanceof JsonObject
                ? request.params.getAsJsonObject("custom_form") : new JsonObject();
        String account;
        if (product.type == PHONE) {
            account = text(form, "mobile");
            if (!account.matches("1\\d{10}")) {
                return Reply.fail(400, "请输入正确的手机号");
            }
            Operator operator = operatorOf(data, account);
            if (operator == null || !operator.code.equals(product.operator)) {
                return Reply.fail(400, "充值号码与运营商不符");
            }
        } else {
            account = text(form, "card");
            if (account.isEmpty()) {
                return Reply.fail(400, "请输入户名");
            }
        }
        Date now = new Date();
        TopUpOrder order = new TopUpOrder();
        order.orderId = "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + store.randomCode();
        order.uid = request.user.uid;
        order.type = product.type;
        order.productId = product.id;
        order.goodsName = product.name;
        order.account = account;
        order.province = text(form, "province");
        order.city = text(form, "city");
        order.area = text(form, "area");
        order.payPrice = product.otPrice;
        order.payType = payType;
        order.payKey = MARK + store.randomHex(24);
        order.status = UNPAID;
        order.createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        data.orders.add(order);
        data.prepared.remove(request.pathParam);
        data.lines.remove(line);
        return Reply.ok("下单成功", Reply.map(
                "result", Reply.map("pay_key", order.payKey),
                "order", Reply.map("order_id", order.orderId, "pay_price", order.payPrice, "uid", order.uid),
                "min_app", Reply.map("appid", store.settings.miniProgramAppId)));
    }

    /**
     * ElectricityAddApi (api/cart/add, shared with the shop's AddCartApi): a request with a
     * virtual_type above 0 puts the top-up productId into a top-up cart line and answers its id
     * ("R..."); null for any other request.
     */
    static Reply addToCart(Store store, Request request) {
        if (request.integer("virtual_type") <= 0) {
            return null;
        }
        if (request.user == null) {
            return Reply.fail(401, "请先登录");
        }
        Data data = store.recharge;
        TopUp product = product(data, request.integer("productId"));
        if (product == null || product.type != request.integer("virtual_type")) {
            return Reply.fail(400, "请选择要充值的产品");
        }
        Line line = new Line();
        line.id = MARK + (++data.lastLineId);
        line.uid = request.user.uid;
        line.productId = product.id;
        data.lines.add(line);
        return Reply.ok("添加成功", Reply.map("cartId", line.id));
    }

    /**
     * ConfirmApi (api/order/confirm, shared with the shop): for a top-up cart line (cartId
     * "R..."), confirms it for the city addressId (an electricity top-up is valid only in the
     * cities it serves) and answers the pay types, the line and its order key; null for any other
     * request.
     */
    static Reply confirm(Store store, Request request) {
        String cartId = request.string("cartId");
        if (cartId == null || !cartId.startsWith(MARK)) {
            return null;
        }
        if (request.user == null) {
            return Reply.fail(401, "请先登录");
        }
        Data data = store.recharge;
        Line line = line(data, cartId);
        TopUp product = line == null || line.uid != request.user.uid ? null : product(data, line.productId);
        if (product == null) {
            return Reply.fail(400, "订单已失效,请重新下单");
        }
        int cityId = request.integer("addressId");
        boolean valid = isValid(data, product, cityId);
        Prepared prepared = new Prepared();
        prepared.uid = request.user.uid;
        prepared.lineId = line.id;
        prepared.cityId = cityId;
        String orderKey = MARK + store.randomHex(24);
        data.prepared.put(orderKey, prepared);
        List<Map<String, Object>> cartInfo = new ArrayList<>();
        cartInfo.add(Reply.map(
                "is_valid", valid ? 1 : 0,
                "cart_num", 1,
                "productInfo", Reply.map(
                        "image", "",
                        "store_name", product.name,
                        "attrInfo", Reply.map("suk", "面值" + product.price + "元", "price", product.otPrice))));
        return Reply.ok(Reply.map(
                "addressInfo", null,
                "ali_pay_status", isOffered(store, "alipay"),
                "pay_weixin_open", isOffered(store, "weixin") ? 1 : 0,
                "valid_count", valid ? 1 : 0,
                "cartInfo", cartInfo,
                "orderKey", orderKey));
    }

    /**
     * TotalPriceApi (api/order/computed/{orderKey}, shared with the shop): for a top-up's order
     * key ("R..."), what it costs (nothing for a line not valid in its city); null for any other
     * request.
     */
    static Reply total(Store store, Request request) {
        String orderKey = request.pathParam;
        if (orderKey == null || !orderKey.startsWith(MARK)) {
            return null;
        }
        if (request.user == null) {
            return Reply.fail(401, "请先登录");
        }
        Data data = store.recharge;
        Prepared prepared = data.prepared.get(orderKey);
        Line line = prepared == null || prepared.uid != request.user.uid ? null : line(data, prepared.lineId);
        TopUp product = line == null ? null : product(data, line.productId);
        if (product == null) {
            return Reply.fail(400, "订单已失效,请重新下单");
        }
        String payType = request.string("payType");
        if (payType != null && !isOffered(store, payType)) {
            return Reply.fail(400, "不支持该支付方式");
        }
        BigDecimal price = isValid(data, product, prepared.cityId) ? new BigDecimal(product.otPrice) : BigDecimal.ZERO;
        price = price.setScale(2, RoundingMode.HALF_UP);
        return Reply.ok(Reply.map("result", Reply.map(
                "total_price", price.toPlainString(),
                "pay_price", price.doubleValue(),
                "pay_postage", 0,
                "coupon_price", 0,
                "deduction_price", 0)));
    }

    /**
     * AliPayApi (api/pay/alipay, shared with the shop): for a top-up order's pay key ("R..."), the
     * order string the Alipay SDK is started with (an unpaid order only); null for any other
     * request.
     */
    static Reply alipay(Store store, Request request) {
        String payKey = request.string("payKey");
        if (payKey == null || !payKey.startsWith(MARK)) {
            return null;
        }
        if (request.user == null) {
            return Reply.fail(401, "请先登录");
        }
        Data data = store.recharge;
        TopUpOrder order = null;
        for (TopUpOrder each : data.orders) {
            if (payKey.equals(each.payKey) && each.uid == request.user.uid) {
                order = each;
                break;
            }
        }
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status != UNPAID) {
            return Reply.fail(400, "该订单已支付");
        }
        if (!"alipay".equals(order.payType) || !isOffered(store, "alipay")) {
            return Reply.fail(400, "不支持该支付方式");
        }
        JsonObject content = new JsonObject();
        content.addProperty("out_trade_no", order.orderId);
        content.addProperty("total_amount", order.payPrice);
        content.addProperty("subject", order.goodsName);
        content.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String orderString = "app_id=" + encode(store.settings.alipayAppId)
                + "&biz_content=" + encode(content.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay"
                + (request.string("quitUrl") == null ? "" : "&return_url=" + encode(request.string("quitUrl")))
                + "&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                + "&version=1.0";
        return Reply.ok(Reply.map("pay_content", orderString));
    }

    private List<Map<String, Object>> products(int type, String operator) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (TopUp product : store.recharge.products) {
            if (product.type == type && (operator == null || operator.equals(product.operator))) {
                list.add(Reply.map("id", product.id, "price", product.price, "ot_price", product.otPrice,
                        "virtual_type", product.type));
            }
        }
        return list;
    }

    /** Whether the shop takes that pay type: alipay with an Alipay app, weixin with a mini program. */
    private static boolean isOffered(Store store, String payType) {
        return "alipay".equals(payType) ? store.settings.alipayAppId != null
                : "weixin".equals(payType) && store.settings.miniProgramAppId != null;
    }

    /** A phone top-up is valid anywhere, an electricity top-up only in the cities served. */
    private static boolean isValid(Data data, TopUp product, int cityId) {
        return product.type != ELECTRICITY || data.electricityCities.contains(cityId);
    }

    private static Operator operatorOf(Data data, String mobile) {
        for (Operator operator : data.operators) {
            if (operator.prefixes.contains(mobile.substring(0, 3))) {
                return operator;
            }
        }
        return null;
    }

    private static TopUp product(Data data, int id) {
        for (TopUp product : data.products) {
            if (product.id == id) {
                return product;
            }
        }
        return null;
    }

    private static Line line(Data data, String id) {
        for (Line line : data.lines) {
            if (line.id.equals(id)) {
                return line;
            }
        }
        return null;
    }

    /** Dates the seeded orders that have a monthDay instead of a createdTime in this month. */
    private static void placeSeededOrders(Data data) {
        Calendar today = Calendar.getInstance();
        for (TopUpOrder order : data.orders) {
            if (order.createdTime == null) {
                order.createdTime = String.format("%1$tY-%1$tm-%2$02d %3$s", today,
                        Math.min(order.monthDay, today.get(Calendar.DAY_OF_MONTH)), order.clock);
            }
        }
    }

    /** A text member of the form, trimmed, or "" when it is missing. */
    private static String text(JsonObject form, String name) {
        JsonElement value = form.get(name);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString().trim();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order paths: confirming the cart lines to buy, the price, creating the order, starting its
 * payment, the order lists and details, cancelling, deleting, signing for and buying again, and
 * the refunds (applying, the list, the detail, withdrawing and deleting).
 *
 * Nothing here can take money: Alipay needs its app and WeChat pay opens a mini program, so the
 * pay paths answer what the app needs to start the payment and the order stays unpaid.
 * Top-ups go the same way: ConfirmApi, TotalPriceApi and AliPayApi hand their keys to Recharge.
 */
class Orders {

    /** The OrderListApi type of the after-sales list. */
    private static final int REFUND_LIST = -3;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter NUMBER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** Cart lines confirmed for one order, named by the order key ConfirmApi hands out. */
    private static final class Confirmation {
        final int uid;
        final List<Integer> cartIds;

        Confirmation(int uid, List<Integer> cartIds) {
            this.uid = uid;
            this.cartIds = cartIds;
        }
    }

    private final Store store;
    /** The confirmed orders not made yet, by order key. */
    private final Map<String, Confirmation> confirmations = new HashMap<>();
    /** The order number each handed-out pay key is for. */
    private final Map<String, String> payKeys = new HashMap<>();

    Orders(Server server, Store store) {
        this.store = store;
        server.post("api/order/confirm", true, this::confirm);
        server.post("api/order/computed/", true, this::price);
        server.post("api/order/create/", true, this::create);
        server.get("api/pay/alipay", true, this::alipayOrderString);
        server.post("api/order/pay", true, this::pay);
        server.get("api/order/data", true, this::summary);
        server.get("api/order/list", true, this::list);
        server.get("api/order/detail", true, this::detail);
        server.post("api/order/cancel", true, this::cancel);
        server.post("api/order/del", true, this::delete);
        server.post("api/order/take", true, this::sign);
        server.post("api/order/again", true, this::again);
        server.post("api/order/refund/apply", true, this::applyRefund);
        server.get("api/order/refund/detail", true, this::refundDetail);
        server.post("api/order/refund/cancel", true, this::cancelRefund);
        server.get("api/order/refund/del/", true, this::deleteRefund);
    }

    /**
     * ConfirmApi: a JSON body {addressId (0: the default address), cartId (cart line ids joined
     * by commas), new, shipping_type}. Answers the address, the pay methods on offer, the lines
     * (is_valid 0 for those sold out) and the key the order is made with.
     */
    private Reply confirm(Request request) {
        Reply topUp = Recharge.confirm(store, request);
        if (topUp != null) {
            return topUp;
        }
        List<CartLine> chosen = new ArrayList<>();
        String text = request.string("cartId");
        for (String id : text == null ? new String[0] : text.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            CartLine line = id.trim().matches("\\d{1,9}") ? Cart.line(store, request.user, Integer.parseInt(id.trim())) : null;
            if (line == null) {
                return Reply.fail(400, "购物车商品不存在");
            }
            if (store.product(line.productId) == null) {
                return Reply.fail(400, "商品已下架");
            }
            chosen.add(line);
        }
        if (chosen.isEmpty()) {
            return Reply.fail(400, "请提交购买的商品");
        }
        int addressId = request.integer("addressId");
        Address address = addressId == 0 ? Addresses.defaultOf(store, request.user)
                : Addresses.address(store, request.user, addressId);
        List<Integer> cartIds = new ArrayList<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        int validCount = 0;
        for (CartLine line : chosen) {
            boolean valid = inStock(line);
            if (valid) {
                validCount++;
            }
            cartIds.add(line.id);
            lines.add(Reply.map(
                    "id", line.id,
                    "product_id", line.productId,
                    "is_valid", valid ? 1 : 0,
                    "cart_num", line.quantity,
                    "productInfo", Cart.productInfo(store.product(line.productId))));
        }
        String orderKey = store.randomHex(32);
        confirmations.put(orderKey, new Confirmation(request.user.uid, cartIds));
        return Reply.ok(Reply.map(
                "addressInfo", address == null ? null : Addresses.answer(address),
                "ali_pay_status", store.settings.alipayAppId != null,
                "pay_weixin_open", store.settings.miniProgramAppId != null ? 1 : 0,
                "valid_count", validCount,
                "cartInfo", lines,
                "orderKey", orderKey));
    }

    /**
     * TotalPriceApi: the order key in the path; the price of the lines in stock. The goods ship
     * free and no coupons or points are used.
     */
    private Reply price(Request request) {
        Reply topUp = Recharge.total(store, request);
        if (topUp != null) {
            return topUp;
        }
        Confirmation confirmation = confirmation(request);
        if (confirmation == null) {
            return Reply.fail(400, "订单已过期,请刷新当前页面");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (int id : confirmation.cartIds) {
            CartLine line = Cart.line(store, request.user, id);
            if (line != null && inStock(line)) {
                total = total.add(new BigDecimal(store.product(line.productId).price).multiply(BigDecimal.valueOf(line.quantity)));
            }
        }
        return Reply.ok(Reply.map(
                "result", Reply.map(
                        "total_price", money(total),
                        "pay_price", total.doubleValue(),
                        "coupon_price", 0,
                        "pay_postage", 0,
                        "deduction_price", 0,
                        "usedIntegral", 0,
                        "SurplusIntegral", 0,
                        "storePostageDiscount", 0,
                        "isStoreFreePostage", true,
                        "storeFreePostage", 0),
                "status", "NONE"));
    }

    /**
     * CreteOrderApi: the order key in the path, addressId and payType ("alipay" or "weixin"); its
     * coupon, bargain, points and form fields are not used here. Makes an unpaid order of the confirmed lines in stock, takes their goods from the stock and
     * the lines from the cart, and answers what the payment is started with.
     */
    private Reply create(Request request) {
        Confirmation confirmation = confirmation(request);
        if (confirmation == null) {
            return Reply.fail(400, "订单已过期,请刷新当前页面");
        }
        Address address = Addresses.address(store, request.user, request.integer("addressId"));
        if (address == null) {
            return Reply.fail(400, "请选择收货地址");
        }
        String payType = request.string("payType");
        if (!"alipay".equals(payType) && !"weixin".equals(payType)) {
            return Reply.fail(400, "请选择支付方式");
        }
        List<CartLine> bought = new ArrayList<>();
        for (int id : confirmation.cartIds) {
            CartLine line = Cart.line(store, request.user, id);
            if (line != null && inStock(line)) {
                bought.add(line);
            }
        }
        if (bought.isEmpty()) {
            return Reply.fail(400, "商品库存不足");
        }
        Order order = new Order();
        order.id = nextOrderId();
        order.orderId = newNumber("wx");
        order.uid = request.user.uid;
        order.status = Order.UNPAID;
        order.payType = payType;
        order.realName = address.realName;
        order.phone = address.phone;
        order.address = address.province + address.city + address.district + " " + address.detail;
        order.postage = "0.00";
        order.addTime = LocalDateTime.now().format(TIME);
        for (CartLine line : bought) {
            Product product = store.product(line.productId);
            Order.Line orderLine = new Order.Line();
            orderLine.id = line.id;
            orderLine.productId = product.id;
            orderLine.name = product.name;
            orderLine.image = product.image;
            orderLine.suk = Cart.SPEC;
            orderLine.price = product.price;
            orderLine.quantity = line.quantity;
            order.lines.add(orderLine);
            product.stock -= line.quantity;
            store.cart(request.user.uid).remove(line);
        }
        store.orders.add(order);
        confirmations.remove(request.pathParam);
        return Reply.ok("订单创建成功", payment(order));
    }

    /** AliPayApi: payKey (and quitUrl); the order string the Alipay app is started with. */
    private Reply alipayOrderString(Request request) {
        Reply topUp = Recharge.alipay(store, request);
        if (topUp != null) {
            return topUp;
        }
        String orderNumber = payKeys.get(request.string("payKey"));
        Order order = orderNumber == null ? null : order(request.user, orderNumber);
        if (order == null) {
            return Reply.fail(400, "支付信息已失效");
        }
        if (order.status != Order.UNPAID) {
            return Reply.fail(400, "该订单已支付");
        }
        JsonObject content = new JsonObject();
        content.addProperty("out_trade_no", order.orderId);
        content.addProperty("total_amount", payPrice(order));
        content.addProperty("subject", order.lines.get(0).name + (order.lines.size() > 1 ? "等" : ""));
        content.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String quitUrl = request.string("quitUrl");
        String orderString = "app_id=" + encode(store.settings.alipayAppId)
                + "&biz_content=" + encode(content.toString())
                + "&charset=utf-8&method=alipay.trade.app.pay"
                + (quitUrl == null ? "" : "&return_url=" + encode(quitUrl))
                + "&timestamp=" + encode(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                + "&version=1.0";
        return Reply.ok(Reply.map("pay_content", orderString));
    }

    /** OrderAliPayApi: uni (the order number) and paytype; starts paying an unpaid order again. */
    private Reply pay(Request request) {
        Order order = order(request.user, request.string("uni"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status != Order.UNPAID) {
            return Reply.fail(400, "该订单已支付");
        }
        String payType = request.string("paytype");
        if (!"alipay".equals(payType) && !"weixin".equals(payType)) {
            return Reply.fail(400, "暂不支持此支付方式");
        }
        order.payType = payType;
        return Reply.ok(payment(order));
    }

    /**
     * ConsumptionApi: how many of the user's orders stand in each state, how many were paid and
     * what they came to (less what was refunded).
     */
    private Reply summary(Request request) {
        int[] counts = new int[Order.COMPLETED + 1];
        int paid = 0;
        BigDecimal spent = BigDecimal.ZERO;
        for (Order order : store.orders) {
            if (order.uid == request.user.uid) {
                counts[order.status]++;
                if (order.status != Order.UNPAID) {
                    paid++;
                    spent = spent.add(new BigDecimal(payPrice(order)));
                }
            }
        }
        for (Refund refund : store.refunds) {
            if (refund.uid == request.user.uid && refund.refundType == Refund.REFUNDED) {
                spent = spent.subtract(refundAmount(refund));
            }
        }
        return Reply.ok(Reply.map(
                "order_count", paid,
                "sum_price", money(spent),
                "unpaid_count", counts[Order.UNPAID],
                "unshipped_count", counts[Order.TO_SHIP],
                "received_count", counts[Order.TO_RECEIVE],
                "evaluated_count", counts[Order.TO_REVIEW],
                "complete_count", counts[Order.COMPLETED]));
    }

    /**
     * OrderListApi: type (0 unpaid, 1 to ship, 2 to receive, 3 to review, 4 completed, -3 the
     * refunds), page and limit; the latest first.
     */
    private Reply list(Request request) {
        int type = request.integer("type");
        List<Map<String, Object>> answer = new ArrayList<>();
        if (type == REFUND_LIST) {
            List<Refund> refunds = new ArrayList<>();
            for (Refund refund : store.refunds) {
                if (refund.uid == request.user.uid && !refund.deleted) {
                    refunds.add(0, refund);
                }
            }
            refunds.sort(Comparator.comparing((Refund refund) -> refund.addTime).reversed());
            for (Refund refund : Paging.page(refunds, request.integer("page"), request.integer("limit"))) {
                answer.add(refundAnswer(refund));
            }
            return Reply.ok(answer);
        }
        List<Order> orders = new ArrayList<>();
        for (Order order : store.orders) {
            if (order.uid == request.user.uid && order.status == type) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((Order order) -> order.addTime).thenComparingInt(order -> order.id).reversed());
        for (Order order : Paging.page(orders, request.integer("page"), request.integer("limit"))) {
            answer.add(orderAnswer(order));
        }
        return Reply.ok(answer);
    }

    /** OrderDetailApi: orderId (the order number). */
    private Reply detail(Request request) {
        Order order = order(request.user, request.string("orderId"));
        return order == null ? Reply.fail(400, "订单不存在") : Reply.ok(orderAnswer(order));
    }

    /** OrderCancelApi: id (the order number) of an unpaid order; its goods go back into stock. */
    private Reply cancel(Request request) {
        Order order = order(request.user, request.string("id"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status != Order.UNPAID) {
            return Reply.fail(400, "该订单无法取消");
        }
        for (Order.Line line : order.lines) {
            Product product = store.product(line.productId);
            if (product != null) {
                product.stock += line.quantity;
            }
        }
        store.orders.remove(order);
        return Reply.ok("取消成功", null);
    }

    /** OrderDeleteApi: uni (the order number) of a completed order without a refund under way. */
    private Reply delete(Request request) {
        Order order = order(request.user, request.string("uni"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status != Order.COMPLETED) {
            return Reply.fail(400, "该订单无法删除");
        }
        for (Refund refund : store.refunds) {
            if (refund.orderId.equals(order.orderId) && refund.refundType == Refund.APPLIED) {
                return Reply.fail(400, "该订单有退款申请正在处理");
            }
        }
        store.orders.remove(order);
        return Reply.ok("删除成功", null);
    }

    /** OrderSignApi: uni (the order number); the goods of a shipped order have arrived. */
    private Reply sign(Request request) {
        Order order = order(request.user, request.string("uni"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status != Order.TO_RECEIVE) {
            return Reply.fail(400, "该订单不是待收货状态");
        }
        order.status = Order.TO_REVIEW;
        return Reply.ok("收货成功", null);
    }

    /**
     * AgainApi: uni (the order number); puts the order's goods into new cart lines to be bought
     * at once and answers their ids (cateId) for ConfirmApi.
     */
    private Reply again(Request request) {
        Order order = order(request.user, request.string("uni"));
        if (order == null) {
            return Reply.fail(400, "订单不存在");
        }
        for (Order.Line line : order.lines) {
            if (store.product(line.productId) == null) {
                return Reply.fail(400, "商品已下架");
            }
        }
        StringBuilder ids = new StringBuilder();
        for (Order.Line line : order.lines) {
            CartLine cartLine = new CartLine();
            cartLine.id = store.nextCartId();
            cartLine.uid = request.user.uid;
            cartLine.productId = line.productId;
            cartLine.quantity = line.quantity;
            cartLine.isNew = 1;
            store.cart(request.user.uid).add(cartLine);
            ids.append(ids.length() == 0 ? "" : ",").append(cartLine.id);
        }
        return Reply.ok(Reply.map("cateId", ids.toString()));
    }

    /**
     * RefundApplyApi: uni (the order number), id (its record id), cart_ids [{cart_id, cart_num}]
     * (the order lines and how many of each), text (the reason), refund_explain. A line can be
     * refunded up to what no other refund under way or done already holds.
     */
    private Reply applyRefund(Request request) {
        Order order = order(request.user, request.string("uni"));
        if (order == null || !String.valueOf(order.id).equals(request.string("id"))) {
            return Reply.fail(400, "订单不存在");
        }
        if (order.status == Order.UNPAID) {
            return Reply.fail(400, "未支付的订单不能退款");
        }
        String reason = request.string("text");
        if (reason == null || reason.trim().isEmpty()) {
            return Reply.fail(400, "请选择退款原因");
        }
        JsonElement cartIds = request.params.get("cart_ids");
        Refund refund = new Refund();
        if (cartIds != null && cartIds.isJsonArray()) {
            for (JsonElement element : cartIds.getAsJsonArray()) {
                JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                Order.Line line = orderLine(order, text(item.get("cart_id")));
                String number = text(item.get("cart_num"));
                int quantity = number != null && number.matches("\\d{1,9}") ? Integer.parseInt(number) : 0;
                if (line == null) {
                    return Reply.fail(400, "退款商品不存在");
                }
                if (quantity < 1 || quantity > line.quantity - refundNumber(order, line)) {
                    return Reply.fail(400, "退款数量超出可退数量");
                }
                Refund.Line refundLine = new Refund.Line();
                refundLine.lineId = line.id;
                refundLine.quantity = quantity;
                refund.lines.add(refundLine);
            }
        }
        if (refund.lines.isEmpty()) {
            return Reply.fail(400, "请选择退款商品");
        }
        refund.refundId = newNumber("rf");
        refund.orderId = order.orderId;
        refund.uid = request.user.uid;
        refund.refundType = Refund.APPLIED;
        refund.reason = reason.trim();
        String explain = request.string("refund_explain");
        refund.explain = explain == null ? "" : explain.trim();
        refund.addTime = LocalDateTime.now().format(TIME);
        store.refunds.add(refund);
        return Reply.ok("申请成功", null);
    }

    /** RefundOrderDetailApi: orderId (the refund's number). */
    private Reply refundDetail(Request request) {
        Refund refund = refund(request.user, request.string("orderId"));
        return refund == null ? Reply.fail(400, "售后订单不存在") : Reply.ok(refundAnswer(refund));
    }

    /** CancelRequestApi: orderId (the refund's number) of a refund the shop hasn't decided on. */
    private Reply cancelRefund(Request request) {
        Refund refund = refund(request.user, request.string("orderId"));
        if (refund == null) {
            return Reply.fail(400, "售后订单不存在");
        }
        if (refund.refundType != Refund.APPLIED) {
            return Reply.fail(400, "该申请已处理,无法取消");
        }
        store.refunds.remove(refund);
        return Reply.ok("已取消申请", null);
    }

    /** RefundDeleteApi: the refund's number in the path, of a refund no longer under way. */
    private Reply deleteRefund(Request request) {
        Refund refund = refund(request.user, request.pathParam);
        if (refund == null) {
            return Reply.fail(400, "售后订单不存在");
        }
        if (refund.refundType == Refund.APPLIED) {
            return Reply.fail(400, "退款处理中,无法删除");
        }
        refund.deleted = true;
        return Reply.ok("删除成功", null);
    }

    /** What a payment is started with: a new pay key, the order and the mini program. */
    private Map<String, Object> payment(Order order) {
        String payKey = store.randomHex(32);
        payKeys.put(payKey, order.orderId);
        return Reply.map(
                "result", Reply.map("pay_key", payKey),
                "order", Reply.map("order_id", order.orderId, "pay_price", payPrice(order), "uid", order.uid),
                "min_app", Reply.map("appid", store.settings.miniProgramAppId));
    }

    /** An order as the lists and the detail answer it. */
    private Map<String, Object> orderAnswer(Order order) {
        List<Map<String, Object>> lines = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Order.Line line : order.lines) {
            total = total.add(lineTotal(line, line.quantity));
            Map<String, Object> answer = lineAnswer(line, line.quantity);
            answer.put("refund_num", refundNumber(order, line));
            lines.add(answer);
        }
        return Reply.map(
                "id", String.valueOf(order.id),
                "order_id", order.orderId,
                "real_name", order.realName,
                "user_phone", order.phone,
                "user_address", order.address,
                "pay_type", order.payType,
                "cartInfo", lines,
                "total_price", money(total),
                "pay_postage", order.postage,
                "pay_price", payPrice(order),
                "_add_time", order.addTime,
                "_status", Reply.map("_title", stateTitle(order.status), "_payType", payTypeName(order.payType)));
    }

    /** A refund as the after-sales list and the refund detail answer it. */
    private Map<String, Object> refundAnswer(Refund refund) {
        Order order = order(store.userByUid(refund.uid), refund.orderId);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Refund.Line refundLine : refund.lines) {
            Order.Line line = order == null ? null : orderLine(order, String.valueOf(refundLine.lineId));
            if (line != null) {
                lines.add(lineAnswer(line, refundLine.quantity));
            }
        }
        String amount = money(refundAmount(refund));
        return Reply.map(
                "order_id", refund.refundId,
                "refund_type", refund.refundType,
                "refuse_reason", refund.refuseReason,
                "refund_reason", refund.reason,
                "refund_explain", refund.explain,
                "pay_type", order == null ? null : order.payType,
                "cartInfo", lines,
                "total_price", amount,
                "pay_postage", "0.00",
                "pay_price", amount,
                "_add_time", refund.addTime,
                "_status", Reply.map("_title", refundTitle(refund.refundType),
                        "_payType", order == null ? null : payTypeName(order.payType)));
    }

    /** An order line, with the number given, as the lists and details answer it. */
    private static Map<String, Object> lineAnswer(Order.Line line, int quantity) {
        return Reply.map(
                "id", String.valueOf(line.id),
                "product_id", line.productId,
                "cart_num", quantity,
                "productInfo", Reply.map(
                        "image", line.image,
                        "store_name", line.name,
                        "price", line.price,
                        "attrInfo", Reply.map("suk", line.suk, "price", line.price)));
    }

    private static String stateTitle(int status) {
        switch (status) {
            case Order.UNPAID:
                return "未支付";
            case Order.TO_SHIP:
                return "未发货";
            case Order.TO_RECEIVE:
                return "待收货";
            case Order.TO_REVIEW:
                return "待评价";
            default:
                return "交易完成";
        }
    }

    private static String refundTitle(int refundType) {
        switch (refundType) {
            case Refund.REFUSED:
                return "拒绝退款";
            case Refund.REFUNDED:
                return "已退款";
            default:
                return "申请退款中";
        }
    }

    private static String payTypeName(String payType) {
        return "alipay".equals(payType) ? "支付宝支付" : "微信支付";
    }

    /** How many of the line a refund under way or done holds. */
    private int refundNumber(Order order, Order.Line line) {
        int number = 0;
        for (Refund refund : store.refunds) {
            if (refund.orderId.equals(order.orderId) && refund.refundType != Refund.REFUSED) {
                for (Refund.Line refundLine : refund.lines) {
                    if (refundLine.lineId == line.id) {
                        number += refundLine.quantity;
                    }
                }
            }
        }
        return number;
    }

    private BigDecimal refundAmount(Refund refund) {
        Order order = order(store.userByUid(refund.uid), refund.orderId);
        BigDecimal amount = BigDecimal.ZERO;
        for (Refund.Line refundLine : refund.lines) {
            Order.Line line = order == null ? null : orderLine(order, String.valueOf(refundLine.lineId));
            if (line != null) {
                amount = amount.add(lineTotal(line, refundLine.quantity));
            }
        }
        return amount;
    }

    /** What the order costs: its goods and the postage. */
    private static String payPrice(Order order) {
        BigDecimal total = new BigDecimal(order.postage);
        for (Order.Line line : order.lines) {
            total = total.add(lineTotal(line, line.quantity));
        }
        return money(total);
    }

    private static BigDecimal lineTotal(Order.Line line, int quantity) {
        return new BigDecimal(line.price).multiply(BigDecimal.valueOf(quantity));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The user's confirmation named by the order key in the path, or null. */
    private Confirmation confirmation(Request request) {
        Confirmation confirmation = confirmations.get(request.pathParam);
        return confirmation == null || confirmation.uid != request.user.uid ? null : confirmation;
    }

    private boolean inStock(CartLine line) {
        Product product = store.product(line.productId);
        return product != null && line.quantity <= product.stock;
    }

    /** The user's order with the order number, or null. */
    private Order order(User user, String orderNumber) {
        for (Order order : store.orders) {
            if (user != null && order.uid == user.uid && order.orderId.equals(orderNumber)) {
                return order;
            }
        }
        return null;
    }

    private static Order.Line orderLine(Order order, String lineId) {
        for (Order.Line line : order.lines) {
            if (String.valueOf(line.id).equals(lineId)) {
                return line;
            }
        }
        return null;
    }

    /** The user's refund with the number, or null. */
    private Refund refund(User user, String refundNumber) {
        for (Refund refund : store.refunds) {
            if (refund.uid == user.uid && !refund.deleted && refund.refundId.equals(refundNumber)) {
                return refund;
            }
        }
        return null;
    }

    private int nextOrderId() {
        int max = 0;
        for (Order order : store.orders) {
            max = Math.max(max, order.id);
        }
        return max + 1;
    }

    /** A new order or refund number: the prefix, the time and six random digits. */
    private String newNumber(String prefix) {
        while (true) {
            String number = prefix + LocalDateTime.now().format(NUMBER_TIME) + store.randomCode();
            boolean used = false;
            for (Order order : store.orders) {
                used |= order.orderId.equals(number);
            }
            for (Refund refund : store.refunds) {
                used |= refund.refundId.equals(number);
            }
            if (!used) {
                return number;
            }
        }
    }

    /** A JSON value as text, or null when it is missing or not a plain value. */
    private static String text(JsonElement value) {
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

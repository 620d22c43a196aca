// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The shopping-platform paths (taobao, jd, vip, douyin, pdd, kaola): the platforms, their category
 * keywords, their goods (featured and searched), a goods item's buying link and page, and the
 * user's rebate orders of a platform.
 */
class Platforms {

    /** One shopping platform, as seeded under "platforms". */
    public static class Platform {
        public String source;
        public String name;
        public String desc;
        /** The platform's number in the rebate order list (EbOrderListApi actId). */
        public int actId;
        /** The category keywords, in the order the chips show them. */
        public List<String> categories = new ArrayList<>();
        public List<Goods> goods = new ArrayList<>();
        public List<PlatformOrder> orders = new ArrayList<>();
    }

    /** One goods item of a platform. Prices and the commission are in yuan. */
    public static class Goods {
        public String goodsId;
        public String goodsName;
        /** One of the platform's category keywords. */
        public String category;
        public String price;
        public String marketPrice;
        public int sales;
        /** vip: the discount as a fraction of the market price (0.85); others: the coupon in yuan. */
        public double discount;
        /** What the user earns when buying it. */
        public String commission;
    }

    /** One rebate order a user placed on a platform. */
    public static class PlatformOrder {
        public String orderSn;
        public int uid;
        public String orderTitle;
        /** 1 paid, 3 done, 4 expired. */
        public int status;
        public String createTime;
        /** When the state last changed (for an expired order: when it expired). */
        public String modifiedTime;
        public String payPrice;
    }

    /** The EblistApi sort codes. */
    private static final int PRICE_DOWN = 2;
    private static final int SALES_DOWN = 3;
    private static final int PRICE_UP = 4;
    private static final int SALES_UP = 5;
    private static final int COMMISSION_DOWN = 6;
    private static final int COMMISSION_UP = 7;

    private final Server server;
    private final Store store;

    Platforms(Server server, Store store) {
        this.server = server;
        this.store = store;
        server.get("api/eb/source", false, this::sources);
        server.get("api/eb/category", false, this::categories);
        server.get("api/eb/goods", false, this::featured);
        server.get("api/eb/search", false, this::search);
        server.post("api/eb/link", false, this::link);
        server.get("eb/item/", false, this::itemPage);
        server.get("api/eb/orders", true, this::orders);
    }

    /** ElectricBusinessApi: the platforms. */
    private Reply sources(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Platform platform : store.platforms) {
            list.add(Reply.map("source", platform.source, "name", platform.name, "desc", platform.desc));
        }
        return Reply.ok(list);
    }

    /** EbCategoryApi: the category keywords of the source. */
    private Reply categories(Request request) {
        Platform platform = platform(request.string("source"));
        if (platform == null) {
            return Reply.fail(400, "平台不存在");
        }
        return Reply.ok(platform.categories);
    }

    /** EbGoodListApi: the source's goods, best sellers first. */
    private Reply featured(Request request) {
        Platform platform = platform(request.string("source"));
        if (platform == null) {
            return Reply.fail(400, "平台不存在");
        }
        List<Goods> goods = new ArrayList<>(platform.goods);
        goods.sort(Comparator.comparingInt((Goods item) -> item.sales).reversed());
        return Reply.ok(Reply.map("data", answers(goods)));
    }

    /**
     * EblistApi: the source's goods whose name contains the keyword or whose category is the
     * keyword (all for an empty keyword), sorted by the sort code, one page of pageSize.
     */
    private Reply search(Request request) {
        Platform platform = platform(request.string("source"));
        if (platform == null) {
            return Reply.fail(400, "平台不存在");
        }
        String keyword = request.string("keyword") == null ? "" : request.string("keyword").trim();
        List<Goods> found = new ArrayList<>();
        for (Goods goods : platform.goods) {
            if (keyword.isEmpty() || goods.goodsName.contains(keyword) || goods.category.equals(keyword)) {
                found.add(goods);
            }
        }
        Comparator<Goods> order = sortOrder(request.integer("sort"));
        if (order != null) {
            found.sort(order);
        }
        List<Goods> page = Paging.page(found, request.integer("page"), request.integer("pageSize"));
        return Reply.ok(Reply.map("data", answers(page)));
    }

    /** EbLinkApi: where to buy the goods item: its page, for the web view and the platform's app. */
    private Reply link(Request request) {
        String source = request.string("source");
        Platform platform = platform(source);
        if (platform == null || goods(platform, request.string("goodsId")) == null) {
            return Reply.fail(400, "商品不存在");
        }
        String url = server.baseUrl() + "eb/item/" + request.string("goodsId") + "?source=" + source;
        return Reply.ok(Reply.map("url", url, "click_url", url));
    }

    /** The page a buying link opens: the goods item with its price, coupon and platform. */
    private Reply itemPage(Request request) {
        Platform platform = platform(request.string("source"));
        Goods goods = platform == null ? null : goods(platform, request.pathParam);
        if (goods == null) {
            return Reply.fail(404, "商品不存在");
        }
        String offer = "vip".equals(platform.source)
                ? "折扣: " + new BigDecimal(goods.discount * 10).setScale(1, RoundingMode.HALF_UP) + " 折"
                : "领券: ¥ " + goods.discount;
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(goods.goodsName)
                + "</title></head><body><h1>" + escape(goods.goodsName) + "</h1>"
                + "<p>" + escape(platform.name) + "</p>"
                + "<p>¥" + escape(goods.price) + " <del>¥" + escape(goods.marketPrice) + "</del></p>"
                + "<p>" + escape(offer) + "</p>"
                + "<p>已售 " + salesTip(goods.sales) + "</p></body></html>";
        return Reply.file(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    /**
     * EbOrderListApi: the user's orders of the platform with that actId in that status, newest
     * first, one page of pageSize; data is null when there are none at all.
     */
    private Reply orders(Request request) {
        Platform platform = null;
        for (Platform each : store.platforms) {
            if (each.actId == request.integer("actId")) {
                platform = each;
                break;
            }
        }
        if (platform == null) {
            return Reply.fail(400, "平台不存在");
        }
        int status = request.integer("status");
        List<PlatformOrder> found = new ArrayList<>();
        for (PlatformOrder order : platform.orders) {
            if (order.uid == request.user.uid && order.status == status) {
                found.add(0, order);
            }
        }
        if (found.isEmpty()) {
            return Reply.ok(Reply.map("data", null));
        }
        found.sort(Comparator.comparing((PlatformOrder order) -> order.createTime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (PlatformOrder order : Paging.page(found, request.integer("page"), request.integer("pageSize"))) {
            list.add(Reply.map(
                    "order_sn", order.orderSn,
                    "order_title", order.orderTitle,
                    "act_name", platform.name,
                    "status", order.status,
                    "create_time", order.createTime,
                    "modified_time", order.modifiedTime,
                    "pay_price", order.payPrice,
                    "extension", Reply.map("item_img", "")));
        }
        return Reply.ok(Reply.map("data", Reply.map("data", list)));
    }

    /** The order of a sort code; null keeps the platform's own order (code 1 and unknown codes). */
    private static Comparator<Goods> sortOrder(int sort) {
        Comparator<Goods> price = Comparator.comparing((Goods goods) -> new BigDecimal(goods.price));
        Comparator<Goods> sales = Comparator.comparingInt((Goods goods) -> goods.sales);
        Comparator<Goods> commission = Comparator.comparing((Goods goods) -> new BigDecimal(goods.commission));
        switch (sort) {
            case PRICE_DOWN:
                return price.reversed();
            case PRICE_UP:
                return price;
            case SALES_DOWN:
                return sales.reversed();
            case SALES_UP:
                return sales;
            case COMMISSION_DOWN:
                return commission.reversed();
            case COMMISSION_UP:
                return commission;
            default:
                return null;
        }
    }

    private static List<Map<String, Object>> answers(List<Goods> goods) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Goods item : goods) {
            list.add(Reply.map(
                    "goodsId", item.goodsId,
                    "goodsName", item.goodsName,
                    "goodsThumbUrl", "",
                    "price", item.price,
                    "marketPrice", item.marketPrice,
                    "sales_tip", salesTip(item.sales),
                    "discount", item.discount));
        }
        return list;
    }

    /** Sales as shown: "8650", or "1.2万" from ten thousand up. */
    private static String salesTip(int sales) {
        return sales < 10000 ? String.valueOf(sales)
                : new BigDecimal(sales).divide(new BigDecimal(10000), 1, RoundingMode.DOWN) + "万";
    }

    private Platform platform(String source) {
        for (Platform platform : store.platforms) {
            if (platform.source.equals(source)) {
                return platform;
            }
        }
        return null;
    }

    private static Goods goods(Platform platform, String goodsId) {
        for (Goods goods : platform.goods) {
            if (goods.goodsId.equals(goodsId)) {
                return goods;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

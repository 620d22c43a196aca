// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue paths: the home page, the categories, the goods of a category, the search, the
 * topic pages, the user's favourites, a product's detail and putting a product into the cart.
 */
class Catalogue {

    /** The catalogue's seeded records (seed.json "catalogue"). */
    static class Data {
        List<Category> categories = new ArrayList<>();
        Home home = new Home();
        List<Topic> topics = new ArrayList<>();
        /** Each user's favourite product ids, the latest last, by uid. */
        Map<Integer, List<Integer>> favourites = new HashMap<>();
    }

    /** A category; a sub-category names its parent in pid, a top one has pid 0. */
    static class Category {
        int id;
        int pid;
        String name;
        String pic;
    }

    /** What the home page shows besides the categories. */
    static class Home {
        List<Entry> banners = new ArrayList<>();
        Menus menus = new Menus();
        /** The "life" pictures. */
        List<Picture> lifeCubes = new ArrayList<>();
        /** The "hot" pictures. */
        List<Picture> hotCubes = new ArrayList<>();
    }

    /** A banner or a menu icon: its picture, its label and the link it opens. */
    static class Entry {
        String img;
        String label;
        String link;
    }

    /** The five menu pages. */
    static class Menus {
        List<Entry> recommend = new ArrayList<>();
        List<Entry> recharge = new ArrayList<>();
        List<Entry> shipping = new ArrayList<>();
        List<Entry> travel = new ArrayList<>();
        List<Entry> order = new ArrayList<>();
    }

    static class Picture {
        String image;
        String link;
    }

    /** A topic page: its title, its banner pictures and its goods. */
    static class Topic {
        int id;
        String title;
        List<String> banners = new ArrayList<>();
        List<Integer> productIds = new ArrayList<>();
    }

    private final Store store;

    Catalogue(Server server, Store store) {
        this.store = store;
        server.get("api/index", false, this::home);
        server.get("api/category", false, this::categories);
        server.get("api/v2/getCategoryChild", false, this::children);
        server.get("api/products", false, this::products);
        server.get("api/search", false, this::search);
        server.get("api/special", false, this::topic);
        server.get("api/collect/list", true, this::favourites);
        server.get("api/product/detail", false, this::detail);
        server.post("api/cart/add", true, this::addToCart);
    }

    /** HomePageApi: the first "limit" top categories (all for 0), banners, menus and pictures. */
    private Reply home(Request request) {
        int limit = request.integer("limit");
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Category category : topCategories()) {
            if (limit > 0 && categories.size() == limit) {
                break;
            }
            categories.add(Reply.map("id", category.id, "cate_name", category.name));
        }
        Home home = store.catalogue.home;
        Menus menus = home.menus;
        return Reply.ok(Reply.map(
                "category", categories,
                "swiperBg", entries(home.banners),
                "menus", Reply.map(
                        "recommend", entries(menus.recommend),
                        "recharge", entries(menus.recharge),
                        "shipping", entries(menus.shipping),
                        "travel", entries(menus.travel),
                        "order", entries(menus.order)),
                "pictureCube", pictures(home.lifeCubes),
                "pictureCube1", pictures(home.hotCubes)));
    }

    /** CategoryApi: the top categories, each with its sub-categories. */
    private Reply categories(Request request) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Category category : topCategories()) {
            answer.add(Reply.map("cate_name", category.name, "children", childrenOf(category.id)));
        }
        return Reply.ok(answer);
    }

    /** HomeCategoryMenuApi: the sub-categories of the category "id". */
    private Reply children(Request request) {
        return Reply.ok(childrenOf(request.integer("id")));
    }

    /**
     * ClazzGoodListApi: the goods of category "sid" (a top category takes in its sub-categories;
     * 0 is every category) whose name holds "keyword", only the new ones for news=1, sorted by
     * priceOrder or salesOrder ("asc"/"desc"), one page.
     */
    private Reply products(Request request) {
        int sid = request.integer("sid");
        boolean onlyNew = request.integer("news") == 1;
        List<Product> goods = new ArrayList<>();
        for (Product product : store.products) {
            if ((sid == 0 || inCategory(product, sid)) && nameHolds(product, request.string("keyword"))
                    && (!onlyNew || product.isNew == 1)) {
                goods.add(product);
            }
        }
        String priceOrder = request.string("priceOrder");
        String salesOrder = request.string("salesOrder");
        if ("asc".equals(priceOrder) || "desc".equals(priceOrder)) {
            Comparator<Product> byPrice = Comparator.comparing(product -> new BigDecimal(product.price));
            goods.sort("asc".equals(priceOrder) ? byPrice : byPrice.reversed());
        } else if ("asc".equals(salesOrder) || "desc".equals(salesOrder)) {
            Comparator<Product> bySales = Comparator.comparingInt(product -> product.sales);
            goods.sort("asc".equals(salesOrder) ? bySales : bySales.reversed());
        }
        return Reply.ok(listItems(Paging.page(goods, request.integer("page"), request.integer("limit"))));
    }

    /** HomeSearchApi: the goods whose name holds "keyword" (all for an empty one), one page. */
    private Reply search(Request request) {
        List<Product> goods = new ArrayList<>();
        for (Product product : store.products) {
            if (nameHolds(product, request.string("keyword"))) {
                goods.add(product);
            }
        }
        return Reply.ok(listItems(Paging.page(goods, request.integer("page"), request.integer("limit"))));
    }

    /** HomeZcApi: the topic "id" with its banners and goods. */
    private Reply topic(Request request) {
        String id = request.string("id");
        for (Topic topic : store.catalogue.topics) {
            if (String.valueOf(topic.id).equals(id)) {
                List<Map<String, Object>> banners = new ArrayList<>();
                for (String banner : topic.banners) {
                    banners.add(Reply.map("img", banner));
                }
                List<Map<String, Object>> goods = new ArrayList<>();
                for (int productId : topic.productIds) {
                    Product product = store.product(productId);
                    if (product != null) {
                        goods.add(Reply.map(
                                "id", product.id,
                                "store_name", product.name,
                                "price", product.price,
                                "ot_price", product.otPrice,
                                "image", product.image));
                    }
                }
                return Reply.ok(Reply.map("title", topic.title, "swiperBg", banners, "goodList", goods));
            }
        }
        return Reply.fail(400, "专题不存在");
    }

    /** CollectionApi: the user's favourites, the latest first, one page. */
    private Reply favourites(Request request) {
        List<Product> goods = new ArrayList<>();
        for (int productId : favouritesOf(request.user.uid)) {
            Product product = store.product(productId);
            if (product != null) {
                goods.add(product);
            }
        }
        Collections.reverse(goods);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product product : Paging.page(goods, request.integer("page"), request.integer("limit"))) {
            list.add(Reply.map(
                    "product_id", product.id,
                    "image", product.image,
                    "product", Reply.map("store_name", product.name, "price", product.price)));
        }
        return Reply.ok(Reply.map("list", list));
    }

    /** GoodDetailApi: the product "id". */
    private Reply detail(Request request) {
        Product product = product(request.string("id"));
        if (product == null) {
            return Reply.fail(400, "商品不存在");
        }
        return Reply.ok(Reply.map(
                "id", product.id,
                "image", product.image,
                "store_name", product.name,
                "price", product.price,
                "stock", product.stock));
    }

    /**
     * AddCartApi: cartNum more of the product "productId" in the user's cart, on the cart line the
     * product already has, or on a new one; the cart may not hold more than the stock.
     */
    private Reply addToCart(Request request) {
        Reply topUp = Recharge.addToCart(store, request);
        if (topUp != null) {
            return topUp;
        }
        Product product = product(request.string("productId"));
        if (product == null) {
            return Reply.fail(400, "商品不存在");
        }
        int number = request.integer("cartNum");
        if (number < 1) {
            return Reply.fail(400, "商品数量不能小于1");
        }
        List<CartLine> cart = store.cart(request.user.uid);
        CartLine line = null;
        for (CartLine each : cart) {
            if (each.productId == product.id && each.isNew == 0) {
                line = each;
            }
        }
        int quantity = number + (line == null ? 0 : line.quantity);
        if (quantity > product.stock) {
            return Reply.fail(400, "库存不足");
        }
        if (line == null) {
            line = new CartLine();
            line.id = store.nextCartId();
            line.uid = request.user.uid;
            line.productId = product.id;
            cart.add(line);
        }
        line.quantity = quantity;
        return Reply.ok("已加入购物车", Reply.map());
    }

    /** The product whose id is the text, or null. */
    private Product product(String id) {
        if (id == null || !id.trim().matches("\\d{1,9}")) {
            return null;
        }
        return store.product(Integer.parseInt(id.trim()));
    }

    /** The user's favourite product ids (an empty list is kept for a user without any). */
    private List<Integer> favouritesOf(int uid) {
        List<Integer> ids = store.catalogue.favourites.get(uid);
        if (ids == null) {
            ids = new ArrayList<>();
            store.catalogue.favourites.put(uid, ids);
        }
        return ids;
    }

    private List<Category> topCategories() {
        List<Category> top = new ArrayList<>();
        for (Category category : store.catalogue.categories) {
            if (category.pid == 0) {
                top.add(category);
            }
        }
        return top;
    }

    private List<Map<String, Object>> childrenOf(int id) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (Category category : store.catalogue.categories) {
            if (category.pid == id && id != 0) {
                children.add(Reply.map("id", category.id, "cate_name", category.name, "pic", category.pic));
            }
        }
        return children;
    }

    /** Whether the product is in the category or in one of its sub-categories. */
    private boolean inCategory(Product product, int categoryId) {
        if (product.categoryId == categoryId) {
            return true;
        }
        for (Category category : store.catalogue.categories) {
            if (category.id == product.categoryId) {
                return category.pid == categoryId;
            }
        }
        return false;
    }

    private static boolean nameHolds(Product product, String keyword) {
        return keyword == null || keyword.trim().isEmpty()
                || product.name.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    /** The goods as the list screens read them. */
    private static List<Map<String, Object>> listItems(List<Product> goods) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Product product : goods) {
            items.add(Reply.map(
                    "id", product.id,
                    "store_name", product.name,
                    "price", product.price,
                    "sales", product.sales,
                    "unit_name", product.unitName,
                    "image", product.image));
        }
        return items;
    }

    /** Banners and menu icons: the picture, and the label and link as info entries 0 and 1. */
    private static List<Map<String, Object>> entries(List<Entry> entries) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Entry entry : entries) {
            List<Map<String, Object>> info = new ArrayList<>();
            info.add(Reply.map("value", entry.label));
            info.add(Reply.map("value", entry.link));
            answer.add(Reply.map("img", entry.img, "info", info));
        }
        return answer;
    }

    private static List<Map<String, Object>> pictures(List<Picture> pictures) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Picture picture : pictures) {
            answer.add(Reply.map("image", picture.image, "link", picture.link));
        }
        return answer;
    }
}

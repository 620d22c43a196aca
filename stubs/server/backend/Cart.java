// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cart paths: the cart list, changing a line's quantity and removing lines. (Putting goods
 * into the cart is the catalogue's.)
 */
class Cart {

    /** The name of a product's only spec: the shop's goods come in one spec each. */
    static final String SPEC = "默认";

    private final Store store;

    Cart(Server server, Store store) {
        this.store = store;
        server.get("api/cart/list", true, this::list);
        server.post("api/cart/num", true, this::changeQuantity);
        server.post("api/cart/del", true, this::delete);
    }

    /**
     * CartApi: page and limit of the user's cart, the latest line first; status 1 lists the lines
     * that can be bought ("valid"), 0 those that can't any more ("invalid": gone or sold out).
     */
    private Reply list(Request request) {
        boolean wantValid = request.integer("status") == 1;
        List<CartLine> lines = new ArrayList<>();
        for (CartLine line : store.cart(request.user.uid)) {
            if (line.isNew == 0 && available(line) == wantValid) {
                lines.add(0, line);
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (CartLine line : Paging.page(lines, request.integer("page"), request.integer("limit"))) {
            page.add(Reply.map(
                    "id", line.id,
                    "product_id", line.productId,
                    "cart_num", line.quantity,
                    "productInfo", productInfo(store.product(line.productId))));
        }
        return Reply.ok(Reply.map(
                "valid", wantValid ? page : new ArrayList<>(),
                "invalid", wantValid ? new ArrayList<>() : page));
    }

    /** CartNumApi: id of the line and its new number, from 1 to the product's stock. */
    private Reply changeQuantity(Request request) {
        CartLine line = line(store, request.user, request.integer("id"));
        if (line == null) {
            return Reply.fail(400, "购物车商品不存在");
        }
        Product product = store.product(line.productId);
        if (product == null) {
            return Reply.fail(400, "该商品已下架");
        }
        int number = request.integer("number");
        if (number < 1) {
            return Reply.fail(400, "商品数量不能小于1");
        }
        if (number > product.stock) {
            return Reply.fail(400, "库存不足");
        }
        line.quantity = number;
        return Reply.ok("修改成功", null);
    }

    /** CartDelApi: ids, one line id or several joined by commas. */
    private Reply delete(Request request) {
        List<String> ids = new ArrayList<>();
        String text = request.string("ids");
        if (text != null) {
            for (String id : text.split(",")) {
                ids.add(id.trim());
            }
        }
        boolean removed = false;
        Iterator<CartLine> lines = store.cart(request.user.uid).iterator();
        while (lines.hasNext()) {
            if (ids.contains(String.valueOf(lines.next().id))) {
                lines.remove();
                removed = true;
            }
        }
        return removed ? Reply.ok("删除成功", null) : Reply.fail(400, "购物车商品不存在");
    }

    /** Whether the line's product is still sold and in stock. */
    private boolean available(CartLine line) {
        Product product = store.product(line.productId);
        return product != null && product.stock > 0;
    }

    /** The user's cart line with the id, or null. */
    static CartLine line(Store store, User user, int id) {
        for (CartLine line : store.cart(user.uid)) {
            if (line.id == id) {
                return line;
            }
        }
        return null;
    }

    /** A product as the cart and the order confirmation show it, or null for a product gone. */
    static Map<String, Object> productInfo(Product product) {
        if (product == null) {
            return null;
        }
        return Reply.map(
                "image", product.image,
                "store_name", product.name,
                "price", product.price,
                "stock", product.stock,
                "attrInfo", Reply.map("suk", SPEC, "price", product.price));
    }
}

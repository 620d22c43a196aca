// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.List;

/** One shop order of a user: what was bought, where it goes and how far it has come. */
public class Order {

    /** The states, which are also the OrderListApi types and the tabs of AllOrderActivity. */
    static final int UNPAID = 0;
    static final int TO_SHIP = 1;
    static final int TO_RECEIVE = 2;
    static final int TO_REVIEW = 3;
    static final int COMPLETED = 4;

    /** One product of the order, as it was when the order was made. */
    public static class Line {
        /** The id of the cart line it was made from; refunds name the line by it. */
        public int id;
        public int productId;
        public String name;
        public String image;
        public String suk;
        /** The unit price in yuan, e.g. "59.90". */
        public String price;
        public int quantity;
    }

    public int id;
    /** The order number the app shows and sends back. */
    public String orderId;
    public int uid;
    public int status;
    /** "alipay" or "weixin". */
    public String payType;
    public String realName;
    public String phone;
    /** The delivery address in one line. */
    public String address;
    /** The postage in yuan, e.g. "0.00". */
    public String postage;
    /** When it was made, "yyyy-MM-dd HH:mm". */
    public String addTime;
    public List<Line> lines = new ArrayList<>();
}

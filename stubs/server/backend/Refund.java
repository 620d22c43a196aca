// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.List;

/** A refund application for some of the goods of an order, with its own number. */
public class Refund {

    /** The refund_type values: applied (waiting for the shop), refused, refunded. */
    static final int APPLIED = 1;
    static final int REFUSED = 3;
    static final int REFUNDED = 6;

    /** How many of one order line the refund is for. */
    public static class Line {
        /** The Order.Line id. */
        public int lineId;
        public int quantity;
    }

    /** The refund's own number. */
    public String refundId;
    /** The order number of the order it is for. */
    public String orderId;
    public int uid;
    public int refundType;
    /** The reason the user chose. */
    public String reason;
    /** What the user wrote about it. */
    public String explain;
    /** Why the shop refused it (refund_type 3). */
    public String refuseReason;
    /** When it was applied for, "yyyy-MM-dd HH:mm". */
    public String addTime;
    public List<Line> lines = new ArrayList<>();
    /** Deleted from the user's after-sales list; a refund done still holds its goods. */
    public boolean deleted;
}

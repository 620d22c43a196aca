/*
 * Exercises refunds as the seeded user, logged in before each test: a completed order's goods, the
 * refund application, the after-sales list and a refund's detail page. open starts a screen for an
 * order id and waits until that id is shown, so its data has loaded before it is read. refunds
 * asks the list API directly and counts what it returns, to check what withdrawing or deleting did
 * on the server.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.allRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.mine.order.CompleteOrderDetailActivity;
import com.almetor.soubaobao.activity.mine.order.CompleteRefundActivity;
import com.almetor.soubaobao.activity.mine.order.RefundGoodListActivity;
import com.almetor.soubaobao.activity.mine.order.RefundOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job "refund": applying from a completed order, the after-sales list, and a refund's detail (withdraw
 * one under way, delete one refunded, the reason of one refused).
 */
public class RefundTest extends ShopTestCase {

    @Before
    public void logIn() throws Exception {
        login("13800000000", "123456");
    }

    private <T extends android.app.Activity> T open(Class<T> type, String orderId) {
        T activity = start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("orderId", orderId));
        // The order number appears only once the screen's data has loaded.
        waitUntil(() -> text(activity, R.id.order_no).equals(orderId));
        return activity;
    }

    private int refunds() {
        // Counts the entries on the first page, of at most 20, that the list API returns for type
        // -3.
        return ask("api/order/list?type=-3&page=1&limit=20", null).getAsJsonArray().size();
    }

    /** Order wx…460175: 五常大米 × 2 (one under refund) and 含氟牙膏 × 1. */
    @Test
    public void refundingFromACompletedOrderCoversTheGoodsNotUnderRefundAndShowsInAfterSales() {
        CompleteOrderDetailActivity detail = open(CompleteOrderDetailActivity.class, "wx20261201180000460175");
        RecyclerView goods = detail.findViewById(R.id.rv_product);
        // The first good has one unit under refund, which its row reports.
        assertTrue(texts(row(goods, 0)).contains("1件退款中"));
        click(row(goods, 1), R.id.refund);
        // The second good's own refund button sends only its cart id and one unit.
        assertEquals("[{cart_id=110, cart_num=1}]", next(detail).getParcelableArrayListExtra("cartData").toString());
        // The rows bind again, as when the list scrolls.
        allRows(goods, R.id.title);

        // Even after the rows have bound again, batch refund must carry only the single entry not
        // under refund.
        click(detail, R.id.batch_refund);
        Intent batch = next(detail);
        assertEquals("[{cart_id=110, cart_num=1}]", batch.getParcelableArrayListExtra("cartData").toString());
        CompleteRefundActivity refund = start(CompleteRefundActivity.class, batch);
        assertEquals("共1件商品", text(refund, R.id.refund_goods));
        // Submitting before choosing a reason is refused with a toast.
        click(refund, R.id.submit);
        assertEquals("请选择退款原因", toast());
        // The reason picker is a dialog fragment tagged "reason"; confirming it sets the reason
        // text.
        click(refund, R.id.reason);
        click(((DialogFragment) refund.getSupportFragmentManager().findFragmentByTag("reason")).getDialog()
                .getWindow().getDecorView(), R.id.tv_complete);
        assertEquals("不想要了", text(refund, R.id.reason));
        ((EditText) refund.findViewById(R.id.refund_explain)).setText("发错颜色");
        click(refund, R.id.submit);
        // The screen finishes once the application succeeds.
        waitUntil(refund::isFinishing);
        assertEquals("申请成功", toast());

        RefundGoodListActivity afterSales = start(RefundGoodListActivity.class);
        RecyclerView list = afterSales.findViewById(R.id.rv_home);
        // After the new application the list has four rows, the new one first.
        waitUntil(() -> rows(list) == 4);
        assertTrue(texts(row(list, 0)).contains("含氟牙膏 三支装 | ¥25.80 | x 1"));
        click(row(list, 0), R.id.check_details);
        RefundOrderDetailActivity applied = start(RefundOrderDetailActivity.class, next(afterSales));
        waitUntil(() -> text(applied, R.id.leave_message).equals("发错颜色"));
        // An application under way offers withdrawal on its button.
        assertEquals("取消申请", text(applied, R.id.cancel_request));
    }

    @Test
    public void aRefundUnderWayIsWithdrawnARefundedOneDeletedARefusedOneShowsWhy() {
        RefundOrderDetailActivity applied = open(RefundOrderDetailActivity.class, "rf20261208093000551203");
        assertEquals("取消申请", text(applied, R.id.cancel_request));
        click(applied, R.id.cancel_request);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您确定放弃此次申请吗?"));
        // Confirming the dialog withdraws it, which leaves two entries in the list.
        confirm();
        waitUntil(applied::isFinishing);
        assertEquals(2, refunds());

        RefundOrderDetailActivity refunded = open(RefundOrderDetailActivity.class, "rf20261130100000127465");
        // For a refunded entry the same button deletes instead.
        assertEquals("删除订单", text(refunded, R.id.cancel_request));
        click(refunded, R.id.cancel_request);
        confirm();
        waitUntil(refunded::isFinishing);
        assertEquals(1, refunds());
        // Deleted from the list, the refund still holds its goods: they can't be refunded twice.
        CompleteOrderDetailActivity order = open(CompleteOrderDetailActivity.class, "wx20261128153000517204");
        assertTrue(texts(row(order.findViewById(R.id.rv_product), 0)).contains("1件退款中"));

        RefundOrderDetailActivity refused = open(RefundOrderDetailActivity.class, "rf20261209161500308846");
        assertEquals("拒绝原因: 商品已拆封使用,不符合退款条件", text(refused, R.id.refuse_reason));
        // settle lays the page out so the sizes below are real.
        settle();
        View reason = refused.findViewById(R.id.refuse_reason);
        assertTrue(reason.isShown() && reason.getWidth() > 0 && reason.getHeight() > 0);
        // The page reaches down to where the hidden button bar was.
        ViewGroup page = (ViewGroup) refused.findViewById(R.id.ll_is_visibility).getParent();
        // The second child must end at the container's bottom, leaving no gap where the bar was.
        assertEquals(page.getHeight(), page.getChildAt(1).getBottom());
        assertFalse(refused.findViewById(R.id.ll_is_visibility).isShown());
    }
}

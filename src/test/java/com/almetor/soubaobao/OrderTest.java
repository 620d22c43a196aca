/*
 * Drives the order screens against the seeded user's orders, logging in at the start of each test
 * and checking both what the screens show and which screens they start. tab moves the order pager
 * to one state's page and returns that page's list, and detail opens one order's detail screen.
 * orders counts one state's orders by asking the server directly, so a test can check the server
 * after a screen's action. The orders field holds the running test's order screen and must be set
 * before tab is called.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.activity.cart.PaySuccActivity;
import com.almetor.soubaobao.activity.mine.AllOrderActivity;
import com.almetor.soubaobao.activity.mine.CustomerServiceActivity;
import com.almetor.soubaobao.activity.mine.order.CompleteOrderDetailActivity;
import com.almetor.soubaobao.activity.mine.order.PaymentOrderDetailActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hjq.http.EasyConfig;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs "my orders", "unpaid order" and "order details" on the seeded user's orders. */
public class OrderTest extends ShopTestCase {

    /**
     * Number of the seeded order that the completed-order detail test copies, buys again and
     * deletes.
     */
    private static final String COMPLETED = "wx20261120101500382716";

    /**
     * Each test that uses tab assigns this first, because tab reads its pager.
     */
    private AllOrderActivity orders;

    /**
     * The page is selected and settled before the lookup so that its fragment and view exist.
     * Index 0 is the unpaid tab and 4 the last of the five tabs the first test walks in order.
     */
    private RecyclerView tab(int index) {
        ViewPager pager = orders.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        settle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rv_home);
    }

    /**
     * Returns only once the order_no view shows the requested number, so callers act on a loaded
     * order.
     */
    private CompleteOrderDetailActivity detail(String orderId) {
        CompleteOrderDetailActivity detail = start(CompleteOrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteOrderDetailActivity.class).putExtra("orderId", orderId));
        waitUntil(() -> text(detail, R.id.order_no).equals(orderId));
        return detail;
    }

    /**
     * Counts at most the first 20 orders of a state. The tests use type 0 for the unpaid tab and 4
     * for the last tab; their counts agree with those tabs' titles.
     */
    private int orders(int type) {
        return ask("api/order/list?page=1&limit=20&type=" + type, null).getAsJsonArray().size();
    }

    @Test
    public void mineOpensTheTabsWhichCountAndListTheOrdersOfEachStateAndOpenTheirDetail() throws Exception {
        login("13800000000", "123456");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine);
        settle();
        // The send button starts the all-orders screen, and the test starts the captured intent
        // itself.
        click(main, R.id.send);
        orders = start(AllOrderActivity.class, next(main));
        // The summary figures come from the server, so the test waits for them. The pager opens on
        // position 1, not 0.
        waitUntil(() -> texts(orders).contains("消费订单(笔): 6"));
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(texts(orders).contains("总消费(元): 576.90"));
        // Each tab title carries that state's count in pager order, the same counts the loop below
        // expects as rows.
        assertTrue(texts(orders.findViewById(R.id.magic_indicator)).contains("待付款(1) | 待发货(1) | 待收货(1) | 待评价(2) | 已完成(2)"));

        // The status and first goods of each tab's first row, indexed like counts and the pager
        // positions.
        String[] firstRows = {"待付款 | 每日坚果礼盒 750g", "待发货 | 不粘炒锅 32cm", "待收货 | 古法压榨花生油 5L",
                "待评价 | 氨基酸洗发水 500ml", "已完成 | 五常大米 5kg"};
        int[] counts = {1, 1, 1, 2, 2};
        Intent detail = null;
        for (int i = 0; i < 5; i++) {
            RecyclerView list = tab(i);
            int count = counts[i];
            // The count is copied into a local that never changes, so the lambda can capture it.
            waitUntil(() -> rows(list) == count);
            assertTrue(texts(row(list, 0)).contains(firstRows[i]));
            click(row(list, 0), R.id.check_details);
            detail = next(orders);
            // Only tab 0 opens the payment detail screen; the other four open the completed-order
            // detail screen.
            assertEquals((i == 0 ? PaymentOrderDetailActivity.class : CompleteOrderDetailActivity.class).getName(),
                    detail.getComponent().getClassName());
        }
        // After the loop, detail holds the intent from the last tab. The last test finds that the
        // server refuses to delete this order because of a refund.
        assertEquals("wx20261201180000460175", detail.getStringExtra("orderId"));
    }

    @Test
    public void cancellingTheUnpaidOrderAsksFirstAndLeavesTheTabEmpty() throws Exception {
        login("13800000000", "123456");
        orders = start(AllOrderActivity.class);
        RecyclerView list = tab(0);
        waitUntil(() -> rows(list) == 1);
        click(row(list, 0), R.id.check_details);
        // The detail screen is checked for the order's goods and amount. The list row stays
        // reachable afterwards, so the cancel tap below acts on the order screen.
        PaymentOrderDetailActivity detail = start(PaymentOrderDetailActivity.class, next(orders));
        waitUntil(() -> texts(detail).contains("每日坚果礼盒 750g"));
        assertTrue(texts(detail).contains("¥168.90"));

        // Cancel first shows a confirmation dialog, and confirm answers it.
        click(row(list, 0), R.id.cancel);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("提示 | 确认取消该订单?"));
        confirm();
        waitUntil(() -> texts(orders).contains("暂无订单"));
        // The server check shows that the empty hint comes from a real cancellation, not a failed
        // load.
        assertEquals(0, orders(0));
    }

    @Test
    public void theUnpaidTabThatCouldNotLoadEndsPagingAndShowsItsFirstPageOnReturn() throws Exception {
        login("13800000000", "123456");
        // Kept so the session can be restored later.
        String token = Authority.token();
        // The session lapses once the screen has asked for its figures: the unpaid list can't load.
        ActivityController<AllOrderActivity> screen = Robolectric.buildActivity(AllOrderActivity.class).create();
        // Replaces the auth header the HTTP library sends, so the requests that follow carry a
        // token the server refuses.
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer expired");
        orders = screen.start().resume().visible().get();
        waitUntil(() -> texts(orders).contains("待付款(1)"));
        RecyclerView list = tab(0);
        waitUntil(() -> "请先登录".equals(toast()));
        // Drags the list's refresh layout up by 400 pixels. With no page ever loaded, the list
        // reports that paging has ended.
        pull((View) list.getParent(), -400);
        waitUntil(() -> "数据全部加载完毕".equals(toast()));

        // Logged in again, the user comes back to the tab, which shows its first page again.
        MMKV.defaultMMKV().encode("token", token);
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer " + token);
        // Only the lifecycle run back to resumed reloads the tab's first page; no refresh gesture
        // is used.
        screen.pause().stop().restart().resume();
        waitUntil(() -> rows(list) == 1);
        assertTrue(texts(row(list, 0)).contains("每日坚果礼盒 750g"));
    }

    @Test
    public void payingTheUnpaidOrderEndsUnpaid() throws Exception {
        login("13800000000", "123456");
        orders = start(AllOrderActivity.class);
        RecyclerView list = tab(0);
        // Pay opens a sheet inside the unpaid tab's fragment, so the sheet is looked up under the
        // tag dialog in that fragment's child fragment manager.
        click(row(list, 0), R.id.immediate_payment);
        DialogFragment sheet = (DialogFragment) ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.view_pager))
                .getAdapter()).getItem(0).getChildFragmentManager().findFragmentByTag("dialog");
        View payment = sheet.getDialog().getWindow().getDecorView();
        assertTrue(texts(payment).contains("支付 ¥168.90 | 支付宝支付 | 使用线上支付宝支付"));
        click(payment, R.id.go_payment);
        Intent[] result = new Intent[1];
        // The result screen starts only after the payment answer, so the test waits for it. The
        // one-element array lets the lambda store the intent.
        waitUntil(() -> (result[0] = next(orders)) != null);
        assertEquals(PaySuccActivity.class.getName(), result[0].getComponent().getClassName());
        // Type 0 together with the failure toast means the payment did not go through, and the
        // server still counts one unpaid order.
        assertEquals(0, result[0].getIntExtra("type", -1));
        assertEquals("支付失败", toast());
        assertEquals(1, orders(0));
    }

    @Test
    public void aCompletedOrdersDetailCopiesItsNumberBuysAgainOpensServiceAndDeletes() throws Exception {
        login("13800000000", "123456");
        CompleteOrderDetailActivity detail = detail(COMPLETED);
        assertTrue(texts(detail).contains("收件点 广东省广州市天河区 天河路385号1201室 | 李小宝  13800000000 | 原味海苔脆片 10包 | X2"));

        click(detail, R.id.copy);
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the order number on the clipboard.
        assertEquals(COMPLETED, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(detail, R.id.contact_customer);
        Intent service = next(detail);
        assertEquals(CustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        // Only the URL's tail is checked: it must end with the order number and an isReturen value
        // of 0.
        assertTrue(service.getStringExtra("url").endsWith("&orderId=" + COMPLETED + "&isReturen=0"));

        click(detail, R.id.again_buy);
        Intent again = next(detail);
        // Buy-again starts order confirmation with is_new set to 1. That intent is then started to
        // check the goods and total.
        assertEquals(1, again.getIntExtra("is_new", 0));
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, again);
        waitUntil(() -> text(confirm, R.id.combined_two).equals("¥75.7"));
        assertTrue(texts(confirm).contains("原味海苔脆片 10包 | X2"));

        // The detail screen stays open under the confirmation screen. Confirming the delete
        // finishes it and leaves one order of type 4 on the server, down from two.
        click(detail, R.id.delete);
        confirm();
        waitUntil(detail::isFinishing);
        assertEquals(1, orders(4));
    }

    @Test
    public void theServerRefusesToDeleteAnOrderNotCompletedOrUnderRefund() throws Exception {
        login("13800000000", "123456");
        CompleteOrderDetailActivity toShip = detail("wx20261210204500279531");
        click(toShip, R.id.delete);
        confirm();
        assertEquals("该订单无法删除", toast());
        // A refused delete leaves the screen open.
        assertFalse(toShip.isFinishing());

        CompleteOrderDetailActivity underRefund = detail("wx20261201180000460175");
        click(underRefund, R.id.delete);
        confirm();
        assertEquals("该订单有退款申请正在处理", toast());
        assertFalse(underRefund.isFinishing());
        // Neither refused delete changed the type 4 count of two.
        assertEquals(2, orders(4));
    }
}

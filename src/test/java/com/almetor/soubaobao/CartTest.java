/*
 * Checks the cart tab of MainActivity for the seeded user: its lines, their ticks, the total,
 * quantities and deletion. Each result is compared with what api/cart/list returns. openCart sets
 * main, cart and list, and waits for the two seeded lines, so it must run before total, count or
 * row are used. The total is price times quantity over the ticked lines: 49.90 × 2 + 89.90 × 1 =
 * 189.7.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.fragment.CartFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.hjq.http.EasyConfig;

import org.junit.Before;
import org.junit.Test;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

/** Job "cart tab": the user's lines from the server, ticking, the total, quantities, deleting, settling. */
public class CartTest extends ShopTestCase {

    /**
     * main, cart and list are null until openCart runs.
     */
    private MainActivity main;
    private View cart;
    private RecyclerView list;

    /** The seeded user's cart: 洗发水 49.90 × 2 (line 2), then 坚果 89.90 × 1 (line 1, stock 200). */
    @Before
    public void logIn() throws Exception {
        login("13800000000", "123456");
    }

    private void openCart() {
        main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.order);
        settle();
        // Finds the cart fragment among the activity's fragments and keeps its root view.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CartFragment) cart = fragment.getView();
        }
        list = cart.findViewById(R.id.rv_home);
        // Waits for both seeded lines to arrive from the server.
        waitUntil(() -> rows(list) == 2);
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_shopping_cart_money)).getText().toString();
    }

    private String count(int row) {
        // The quantity shown on the given row.
        return ((TextView) row(list, row).findViewById(R.id.count_num)).getText().toString();
    }

    private int serverQuantity(int line) throws Exception {
        // Looks line by line through the valid lines on the server for the one with this id.
        for (JsonElement each : ask("api/cart/list?page=1&limit=20&status=1", null)
                .getAsJsonObject().getAsJsonArray("valid")) {
            if (each.getAsJsonObject().get("id").getAsInt() == line) return each.getAsJsonObject().get("cart_num").getAsInt();
        }
        // Returns 0 when the line is not there, for example after it was deleted.
        return 0;
    }

    @Test
    public void theCartListsTheLinesAllTickedAndTotalsTheTickedOnes() throws Exception {
        openCart();
        assertTrue(texts(row(list, 0)).contains("氨基酸洗发水 500ml | 属性: 默认 | ¥49.90"));
        assertTrue(shows(row(list, 1).findViewById(R.id.iv_check), R.drawable.ic_checkbox_checked));
        assertEquals("¥ 189.7", total());

        // Unticking the shampoo line leaves only 89.90 × 1 in the total.
        click(row(list, 0), R.id.iv_check);
        assertEquals("¥ 89.9", total());
        assertTrue(shows(row(list, 0).findViewById(R.id.iv_check), R.drawable.ic_compound_normal));
        // With one line unticked, the first tap on select-all gives a total of 0.0 and the second
        // ticks both lines again.
        click(cart, R.id.select_all);
        assertEquals("¥ 0.0", total());
        click(cart, R.id.select_all);
        assertEquals("¥ 189.7", total());

        click(cart, R.id.settlement);
        Intent intent = next(main);
        assertEquals(ConfirmOrderActivity.class.getName(), intent.getComponent().getClassName());
        // order_id lists the ticked line ids in the order they are shown, "2,1", and is_new is 0.
        assertEquals("2,1", intent.getStringExtra("order_id"));
        assertEquals(0, intent.getIntExtra("is_new", -1));
    }

    @Test
    public void plusAndMinusChangeTheQuantityOnTheServerWithinOneAndTheStock() throws Exception {
        ask("api/cart/num", "{\"id\":1,\"number\":200}");
        openCart();
        click(row(list, 0), R.id.iv_count_add);
        waitUntil(() -> count(0).equals("3"));
        assertEquals(3, serverQuantity(2));
        // Adding one shampoo gives 49.90 × 3 + 89.90 × 200 = 149.7 + 17980 = 18129.7.
        assertEquals("¥ 18129.7", total());

        click(row(list, 0), R.id.iv_count_reduce);
        click(row(list, 0), R.id.iv_count_reduce);
        waitUntil(() -> count(0).equals("1"));
        assertEquals(1, serverQuantity(2));
        // At a quantity of 1, minus is refused and the server still holds 1.
        click(row(list, 0), R.id.iv_count_reduce);
        assertEquals("不能再减少了", toast());
        assertEquals(1, serverQuantity(2));

        click(row(list, 1), R.id.iv_count_add);
        // At 200, which equals the stock, plus is refused and nothing changes on either side.
        assertEquals("没有更多库存了", toast());
        assertEquals("200", count(1));
        assertEquals(200, serverQuantity(1));
    }

    @Test
    public void deletingRemovesTheLinesOnTheServerUntilTheCartIsEmpty() throws Exception {
        openCart();
        click(row(list, 0), R.id.right);
        waitUntil(() -> rows(list) == 1);
        assertEquals("¥ 89.9", total());
        assertEquals(0, serverQuantity(2));
        click(row(list, 0), R.id.right);
        // Once both lines are deleted, the empty-cart message shows and the server's list is
        // empty.
        waitUntil(() -> texts(cart).contains("你的购物车空空哒"));
        assertEquals(0, ask("api/cart/list?page=1&limit=20&status=1", null).getAsJsonObject().getAsJsonArray("valid").size());

        click(cart, R.id.settlement);
        // Settling an empty cart only shows a toast and starts no screen.
        assertEquals("请选择产品", toast());
        assertNull(next(main));
    }

    @Test
    public void tapsOnBothLinesBeforeTheAnswersArriveEachChangeTheirOwnLine() throws Exception {
        openCart();
        View first = row(list, 0), second = row(list, 1);
        // Both taps are made before either request answers. Each line must still get its own
        // result: 49.90 × 1 + 89.90 × 2 = 229.7.
        first.findViewById(R.id.iv_count_reduce).performClick();
        second.findViewById(R.id.iv_count_add).performClick();
        waitUntil(() -> count(0).equals("1") && count(1).equals("2"));
        assertEquals("¥ 229.7", total());

        // The second line's delete is tapped once the first one's answer has come, before it shows:
        // the main thread runs only until the first delete is sent.
        first.findViewById(R.id.right).performClick();
        // The executor of OkHttp's dispatcher, used to see whether any call is in flight.
        ThreadPoolExecutor calls = (ThreadPoolExecutor) EasyConfig.getInstance().getClient().dispatcher().executorService();
        while (calls.getActiveCount() == 0 && serverQuantity(2) != 0) shadowOf(Looper.getMainLooper()).runOneTask();
        while (serverQuantity(2) != 0 || calls.getActiveCount() > 0) Thread.sleep(20);
        second.findViewById(R.id.right).performClick();
        waitUntil(() -> texts(cart).contains("你的购物车空空哒"));
    }

    @Test
    public void theTotalShowsWhereTheDecimalMarkIsAComma() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal mark. The total must still show 189.7 with
        // a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            openCart();
            assertEquals("¥ 189.7", total());
        } finally {
            // The default locale is shared by the whole JVM, so it is put back even when the
            // assertion fails.
            Locale.setDefault(locale);
        }
    }
}

/*
 * Exercises the order confirmation and payment flow of ConfirmOrderActivity against the test
 * server that ShopTestCase provides. Each test logs in a seeded account and opens the confirmation
 * through confirm() with a list of cart line ids. It then reads the address block, product rows,
 * pay methods and totals off the screen and taps submit. Afterwards it checks the outcome through
 * ask() calls to the order and cart endpoints, with unpaidOrders() as the shared view of orders
 * left unpaid.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.activity.cart.PaySuccActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job "confirm order and pay": address, lines, pay methods, totals, then an order left unpaid. */
public class CheckoutTest extends ShopTestCase {

    /**
     * The cart line ids travel comma-separated in the "order_id" extra, with "is_new" set to 0.
     * The method returns only once the combined total starts with "¥", which is the sign that the
     * confirmation data has arrived, so callers can read every field at once.
     */
    private ConfirmOrderActivity confirm(String cartIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("order_id", cartIds).putExtra("is_new", 0);
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, intent);
        waitUntil(() -> text(confirm, R.id.combined_two).startsWith("¥"));
        return confirm;
    }

    /**
     * Asks for the first page of up to 20 orders of type 0, the unpaid ones. The tests read
     * element 0 as the order just placed, so the newest order comes first.
     */
    private JsonArray unpaidOrders() {
        return ask("api/order/list?type=0&page=1&limit=20", null).getAsJsonArray();
    }

    @Test
    public void theDefaultAddressLinesAndTotalsThenPayingEndsUnpaidAndGoesHome() throws Exception {
        login("13800000000", "123456");
        // The main screen is built and set up before the confirmation and switched to the order
        // tab. This lets the later to_home intent be delivered to it, and the return to pager page
        // 0 becomes visible.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bnve)).setSelectedItemId(R.id.order);
        ConfirmOrderActivity confirm = confirm("2,1");
        assertEquals("广东省广州市天河区", text(confirm, R.id.address));
        assertEquals("李小宝  13800000000", text(confirm, R.id.phone));
        RecyclerView products = confirm.findViewById(R.id.rv_product);
        assertEquals(2, rows(products));
        assertTrue(texts(row(products, 0)).contains("氨基酸洗发水 500ml | X2 | 默认 | ¥ 49.90"));
        assertEquals("¥189.70", text(confirm, R.id.total_amount));
        assertEquals("¥0", text(confirm, R.id.logistics_cost));
        assertEquals("¥189.7", text(confirm, R.id.combined_two));
        RecyclerView methods = confirm.findViewById(R.id.rv_pay);
        assertEquals("支付宝支付", texts(row(methods, 0)));
        assertEquals("微信支付", texts(row(methods, 1)));
        // The first method is checked by default, which is why this order is stored with pay_type
        // "alipay".
        assertTrue(shows(row(methods, 0).findViewById(R.id.iv), R.drawable.ic_checkbox_checked));

        // The payment attempt fails here and the "支付失败" toast shows. The order is still created
        // unpaid, and the confirmation finishes while handing over to PaySuccActivity with type 0.
        click(confirm, R.id.submit_order);
        waitUntil(confirm::isFinishing);
        assertEquals("支付失败", toast());
        Intent result = next(confirm);
        assertEquals(PaySuccActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, result.getIntExtra("type", -1));
        JsonObject order = unpaidOrders().get(0).getAsJsonObject();
        assertEquals("189.70", order.get("pay_price").getAsString());
        assertEquals("alipay", order.get("pay_type").getAsString());
        // The valid cart list is empty afterwards, so submitting removed the ordered lines from
        // the cart.
        assertEquals(0, ask("api/cart/list?page=1&limit=20&status=1", null).getAsJsonObject().getAsJsonArray("valid").size());

        // The captured intent is started by hand. The intent that to_home produces goes to the
        // existing main screen, and settle() lets it switch back to the first page.
        PaySuccActivity paid = start(PaySuccActivity.class, result);
        assertTrue(texts(paid).contains("支付失败"));
        click(paid, R.id.to_home);
        main.newIntent(next(paid));
        settle();
        assertEquals(0, ((ViewPager) main.get().findViewById(R.id.vp)).getCurrentItem());
    }

    @Test
    public void choosingWeChatMovesTheCheckAndMakesAWeChatOrder() throws Exception {
        login("13800000000", "123456");
        ConfirmOrderActivity confirm = confirm("1");
        RecyclerView methods = confirm.findViewById(R.id.rv_pay);
        click(row(methods, 1), R.id.ll_select);
        assertTrue(shows(row(methods, 1).findViewById(R.id.iv), R.drawable.ic_checkbox_checked));
        assertTrue(shows(row(methods, 0).findViewById(R.id.iv), R.drawable.ic_compound_normal));
        assertEquals("¥89.9", text(confirm, R.id.combined_two));

        click(confirm, R.id.submit_order);
        // The screen does not finish on this path, so the server decides readiness: the list grows
        // from one unpaid order to two, and element 0 is the new weixin order.
        waitUntil(() -> unpaidOrders().size() == 2);
        assertEquals("weixin", unpaidOrders().get(0).getAsJsonObject().get("pay_type").getAsString());
        // No WeChat here to open the mini program in: the screen stays.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void anotherAddressPickedInTheSheetIsWhereTheOrderGoes() throws Exception {
        login("13800000000", "123456");
        ConfirmOrderActivity confirm = confirm("1");
        RecyclerView methods = confirm.findViewById(R.id.rv_pay);
        click(row(methods, 1), R.id.ll_select);
        // ll_address opens a dialog fragment tagged "dialog". Its views live in the dialog's own
        // window, which is why they are reached through its decor view and not through the
        // activity.
        click(confirm, R.id.ll_address);
        View sheet = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        RecyclerView addresses = sheet.findViewById(R.id.rv_address);
        assertTrue(texts(row(addresses, 1)).contains("王大明   13911112222"));
        // Picking the second address reloads the confirmation, and the changed address text is
        // what the test waits for.
        click(row(addresses, 1), R.id.ll_select);
        waitUntil(() -> text(confirm, R.id.address).equals("浙江省杭州市西湖区"));
        // The reloaded confirmation checks its default method again, the one the order takes.
        assertTrue(shows(row(methods, 0).findViewById(R.id.iv), R.drawable.ic_checkbox_checked));

        click(confirm, R.id.submit_order);
        waitUntil(confirm::isFinishing);
        // real_name records the recipient picked in the sheet. pay_type is alipay because the
        // reload reset the earlier WeChat choice to the default.
        assertEquals("王大明", unpaidOrders().get(0).getAsJsonObject().get("real_name").getAsString());
        assertEquals("alipay", unpaidOrders().get(0).getAsJsonObject().get("pay_type").getAsString());
    }

    @Test
    public void withoutAnAddressThePromptShowsAndTheServerRefusesTheOrder() throws Exception {
        // This account starts without an address. One unit of product 3 is added through the API,
        // and its cart line id is read back from the valid list.
        login("13900000000", "654321");
        ask("api/cart/add", "{\"productId\":\"3\",\"cartNum\":1}");
        String line = ask("api/cart/list?page=1&limit=20&status=1", null).getAsJsonObject()
                .getAsJsonArray("valid").get(0).getAsJsonObject().get("id").getAsString();
        ConfirmOrderActivity confirm = confirm(line);
        assertTrue(confirm.findViewById(R.id.address_no_data).isShown());
        assertFalse(confirm.findViewById(R.id.address_there_data).isShown());
        // One unit of product 3 at 59.90 shows as ¥59.9.
        assertEquals("¥59.9", text(confirm, R.id.combined_two));

        // The server refuses an order without an address ("请选择收货地址"); the app says nothing.
        click(confirm, R.id.submit_order);
        // The screen stays open and no unpaid order exists, so the refused submit left nothing
        // behind.
        assertFalse(confirm.isFinishing());
        assertEquals(0, unpaidOrders().size());

        // An address added meanwhile and picked in the sheet takes the prompt's place.
        ask("api/address/edit", "{\"id\":0,\"real_name\":\"李小贝\",\"phone\":\"13900000000\",\"detail\":\"中山五路1号\","
                + "\"address\":{\"province\":\"广东省\",\"city\":\"广州市\",\"district\":\"越秀区\"}}");
        // The address was created on the server while the screen was open. It appears as row 0
        // when the sheet is reopened.
        click(confirm, R.id.ll_address);
        View sheet = ((DialogFragment) confirm.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        click(row(sheet.findViewById(R.id.rv_address), 0), R.id.ll_select);
        // Picking it reloads the confirmation, and the no-address prompt and the address block
        // swap visibility.
        waitUntil(() -> text(confirm, R.id.address).equals("广东省广州市越秀区"));
        assertTrue(confirm.findViewById(R.id.address_there_data).isShown());
        assertFalse(confirm.findViewById(R.id.address_no_data).isShown());
    }
}

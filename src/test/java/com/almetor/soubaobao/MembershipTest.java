/*
 * Drives the membership top-up screen and the membership order list end to end through the
 * inherited test-case helpers, against the test server the base class provides. Each test starts a
 * screen with an Intent and waits for the server's data to fill the RecyclerViews. It then clicks
 * rows and buttons and checks the toasts, the payment url handed to the next activity, and the
 * rows of the order tabs. Cards and order rows are flattened by value() and order() into one
 * space-joined string, so a single assertEquals checks a whole row.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.home.MemberOrderDetailActivity;
import com.almetor.soubaobao.activity.home.MembershipActivity;
import com.almetor.soubaobao.fragment.home.HomeMemberOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: membership top-up, from its screen and from the home quick-buy; the membership orders. */
public class MembershipTest extends ServicesTestCase {

    @Test
    public void prepaidOrdersTheChosenValueAndTheOrdersListIt() {
        // The three extras pick the product type, the category and the title the screen loads;
        // type 1 in category 2 is the fixture whose kinds have value cards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipActivity.class)
                .putExtra("product_type_id", 1).putExtra("cid", 2).putExtra("title", "爱奇艺会员");
        MembershipActivity activity = start(MembershipActivity.class, intent);
        RecyclerView types = activity.findViewById(R.id.rv_up_type);
        RecyclerView values = activity.findViewById(R.id.rv_value_type);
        // The cards arrive only after the server answers, so the checks below wait until both are
        // laid out instead of reading an empty list.
        waitUntil(() -> values.getChildCount() == 2);
        assertEquals("白金VIP", text(row(types, 1), R.id.up_type_tv));
        assertEquals("月卡 19.80 原价 ¥30.00", value(values, 0));
        assertTrue(text(activity, R.id.rule_description).startsWith("1. 充值成功后,爱奇艺权益直接发放到充值手机号注册的账号"));

        // Choosing the second kind reloads the value cards; the wait watches the second card's
        // text instead of the row count.
        row(types, 1).findViewById(R.id.up_type_tv).performClick();
        waitUntil(() -> value(values, 1).equals("年卡 398.00 原价 ¥488.00"));
        // Prepaid checks in order: the phone number first, then a chosen value card, and only when
        // both pass does it start an activity with a url extra.
        activity.findViewById(R.id.prepaid).performClick();
        assertEquals("请输入手机号码", toast());
        ((EditText) activity.findViewById(R.id.phone)).setText("13912345678");
        activity.findViewById(R.id.prepaid).performClick();
        assertEquals("请选择要充值的产品", toast());
        row(values, 1).findViewById(R.id.root_view).performClick();
        activity.findViewById(R.id.prepaid).performClick();
        // Only the url's prefix under member/pay/HY is checked; the rest of the url is left free.
        String page = nextStarted(activity).getStringExtra("url");
        assertTrue(page, page.startsWith(server.baseUrl() + "member/pay/HY"));

        activity.findViewById(R.id.order).performClick();
        // The order button's own Intent is passed to start, so the order screen gets the extras
        // the membership screen put in it.
        MemberOrderDetailActivity screen = start(MemberOrderDetailActivity.class, nextStarted(activity));
        RecyclerView list = orders(screen);
        // The first tab lists all three fixture orders, with the order just placed at position 0
        // and the paid one at position 2.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("爱奇艺白金VIP年卡 充值号码: 13912345678 ¥398.00 待付款", order(list, 0));
        // Scrolls so the third row is laid out before it is read.
        list.scrollToPosition(2);
        assertEquals("爱奇艺黄金VIP月卡 充值号码: 13800000000 ¥19.80 已付款", order(list, 2));

        // The other two tabs list the orders not yet paid and those paid.
        tapText(screen.findViewById(R.id.magic_indicator), "已付款");
        // orders(screen) is called again inside the wait because a tab switch resumes another
        // fragment with its own RecyclerView; a list captured before the switch would still belong
        // to the old tab.
        waitUntil(() -> orders(screen).getAdapter() != null && orders(screen).getAdapter().getItemCount() == 1);
        assertEquals("爱奇艺黄金VIP月卡 充值号码: 13800000000 ¥19.80 已付款", order(orders(screen), 0));
        tapText(screen.findViewById(R.id.magic_indicator), "待付款");
        waitUntil(() -> orders(screen).getAdapter() != null && orders(screen).getAdapter().getItemCount() == 2);
        assertEquals("QQ音乐豪华绿钻月卡 充值号码: 13800000000 ¥14.50 待付款", order(orders(screen), 1));
    }

    @Test
    public void aTypeWithNoKindsListsNoValues() {
        // Type 7 in category 3 is a fixture with no membership kinds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MembershipActivity.class)
                .putExtra("product_type_id", 7).putExtra("cid", 3).putExtra("title", "喜马拉雅");
        MembershipActivity activity = start(MembershipActivity.class, intent);
        RecyclerView types = activity.findViewById(R.id.rv_up_type);
        waitUntil(() -> types.getAdapter() != null);
        // settle() runs before the count is read, so zero means the kinds came back empty rather
        // than not yet loaded.
        settle();
        assertEquals(0, types.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.phone)).setText("13912345678");
        // With a phone number but no card to choose, prepaid stops at the second check.
        activity.findViewById(R.id.prepaid).performClick();
        assertEquals("请选择要充值的产品", toast());
    }

    @Test
    public void theHomeQuickBuyOrdersTheFirstValueForTheUsersPhone() {
        MainActivity main = start(MainActivity.class);
        // The home quick-buy: tapping the top-up text shows the services, and tapping a service's
        // name orders its first value for the logged-in user's phone without any value card being
        // picked.
        tapText(main.getWindow().getDecorView(), "充值");
        settle();
        tapText(main.getWindow().getDecorView(), "腾讯视频");
        String page = nextStarted(main).getStringExtra("url");
        assertTrue(page, page.startsWith(server.baseUrl() + "member/pay/HY"));

        // Started with no extras, the order screen's first tab still lists every order, with the
        // quick-buy order on top.
        RecyclerView list = orders(start(MemberOrderDetailActivity.class));
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("腾讯视频VIP月卡 充值号码: 13800000000 ¥20.00 待付款", order(list, 0));
    }

    /** The list of the first order tab. */
    private static RecyclerView orders(MemberOrderDetailActivity activity) {
        // Returns the list of whichever HomeMemberOrderFragment is resumed, which after a tab
        // switch is the newly shown tab; fragments that are attached but not resumed are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeMemberOrderFragment && fragment.isResumed()) {
                return fragment.requireView().findViewById(R.id.rv_home);
            }
        }
        // Fails the test when no order tab is resumed, for example when called before a tab switch
        // has settled.
        throw new AssertionError("no order tab shown");
    }

    private String value(RecyclerView values, int position) {
        View card = row(values, position);
        // Joins the kind, price and old price with single spaces, so a card reading 月卡, 19.80 and
        // 原价 ¥30.00 becomes 月卡 19.80 原价 ¥30.00.
        return text(card, R.id.type) + " " + text(card, R.id.price) + " " + text(card, R.id.old_price);
    }

    private String order(RecyclerView list, int position) {
        View row = row(list, position);
        // Joins title, phone, price and state in that order, matching the strings the tests
        // compare against.
        return text(row, R.id.title) + " " + text(row, R.id.mobile) + " " + text(row, R.id.price) + " " + text(row, R.id.state);
    }
}

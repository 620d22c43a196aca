/*
 * Drives the platform goods list, its sorts and links, and the platform order screens against the
 * test server, as the user that the @Before method logs in. Goods are named by their index in
 * TAOBAO, and waitForGoods compares a list's titles with those names, so an expected order reads
 * as a short list of numbers. openList starts a source's goods list and waits for its first row.
 * openFirstGoods taps that row and returns what was started, which assertWebPage and the null
 * checks read. install registers a package with Robolectric's package manager, so later taps
 * behave as if that platform's app were installed.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.allRows;
import static com.almetor.soubaobao.ScreenActions.fragments;
import static com.almetor.soubaobao.ScreenActions.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.activity.home.EbOrderListActivity;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.ElectricBusinessListActivity;
import com.almetor.soubaobao.fragment.home.HomeEbFragment;
import com.almetor.soubaobao.fragment.home.HomeEbOrderListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs "platform goods" and "platform orders": the goods lists, their sorts and links, the orders. */
public class PlatformTest extends ScreenTestCase {

    /** Taobao's seeded goods tb001..tb006, by number. */
    private static final String[] TAOBAO = {null, "纯棉短袖T恤女宽松", "高腰阔腿牛仔裤", "法式碎花连衣裙",
            "手撕面包整箱1kg", "每日坚果30包", "麻辣牛肉干200g"};

    /**
     * Runs before every test. One test logs in again afterwards as a second user.
     */
    @Before
    public void logIn() throws Exception {
        login("13800000000", "123456");
    }

    @Test
    public void theHomeMenuOpensAPlatformListThatSearchesCategoriesAndWords() {
        MainActivity main = start(MainActivity.class);
        tap(main.getWindow().getDecorView(), "购物");
        settle();
        tap(main.getWindow().getDecorView(), "淘宝");
        // The intent the menu started is read from the shadow and started by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        ElectricBusinessListActivity list = start(ElectricBusinessListActivity.class, opened);
        RecyclerView goods = list.findViewById(R.id.rv_home);
        assertEquals("淘宝", list.getTitle().toString());
        // This source has two categories, listed in server order.
        assertEquals(Arrays.asList("女装", "零食"), allRows(list.findViewById(R.id.rv_category), R.id.category_tv));
        // The first category holds goods 1 to 3.
        waitForGoods(goods, 1, 2, 3);

        tap(list.findViewById(R.id.rv_category), "零食");
        waitForGoods(goods, 4, 5, 6);
        // Like a user, each next search waits for the last one to answer.
        answered();
        EditText search = list.findViewById(R.id.search_et);
        search.setText("牛");
        // A word search covers both categories: goods 2 and 6 match.
        waitForGoods(goods, 2, 6);
        answered();
        search.setText("不存在");
        waitUntil(() -> texts(list.findViewById(R.id.select_hint)).contains("无搜索结果,换个词试试吧~"));
        answered();

        search.setText("牛");
        waitForGoods(goods, 2, 6);
        // From position 1, a pull of half the layout's height asks for more. The two matches are
        // the whole result, so the list reports that paging has ended.
        goods.scrollToPosition(1);
        pull(list.findViewById(R.id.refreshLayout), -list.findViewById(R.id.refreshLayout).getHeight() / 2f);
        settle();
        assertEquals("数据全部加载完毕", toast());
    }

    @Test
    public void aPullBeforeTheGoodsArriveAsksForNothingAndALateAnswerToAnOlderWordIsDropped() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricBusinessListActivity.class)
                .putExtra("title", "taobao").putExtra("source", "taobao");
        ElectricBusinessListActivity list;
        // The first page is requested through the slow host, so the pull below comes before the
        // goods arrive.
        try (SlowNetwork slow = new SlowNetwork(server.baseUrl())) {
            System.setProperty("soubaobao.host", slow.host());
            list = start(ElectricBusinessListActivity.class, intent);
            View layout = list.findViewById(R.id.refreshLayout);
            pull(layout, -layout.getHeight());
            settle();
            // Later requests go to the server directly, and only then are the held answers
            // released.
            System.setProperty("soubaobao.host", server.baseUrl());
            slow.release();
            waitForGoods(list.findViewById(R.id.rv_home), 1, 2, 3);
        }
        answered();
        // The early pull did not end paging.
        assertNotEquals("数据全部加载完毕", toast());

        RecyclerView goods = list.findViewById(R.id.rv_home);
        EditText search = list.findViewById(R.id.search_et);
        try (SlowNetwork slow = new SlowNetwork(server.baseUrl())) {
            System.setProperty("soubaobao.host", slow.host());
            // The search for the word goes out through the slow host. Clearing the word then sends
            // a second search straight to the server, which answers first with all six goods.
            search.setText("牛");
            System.setProperty("soubaobao.host", server.baseUrl());
            search.setText("");
            waitForGoods(goods, 1, 2, 3, 4, 5, 6);
            // The older search's answer arrives last and must not replace the newer list, as the
            // final check shows.
            slow.release();
            answered();
        }
        // subList(1, 7) skips the empty slot 0 and gives goods 1 to 6 in order.
        assertEquals(Arrays.asList(TAOBAO).subList(1, 7), allRows(goods, R.id.title));
    }

    @Test
    public void theFourSortsSendTheCodesOfTheTableEitherWay() {
        ElectricBusinessListActivity list = openList("taobao");
        RecyclerView goods = list.findViewById(R.id.rv_home);
        ((EditText) list.findViewById(R.id.search_et)).setText("");
        waitForGoods(goods, 1, 2, 3, 4, 5, 6);
        // Children 0 and 1 of each group are its two arrows. Tapping the arrow already in force
        // switches to the other direction, as the repeated taps show.
        ViewGroup price = list.findViewById(R.id.price_up_down);
        ViewGroup sales = list.findViewById(R.id.sales_up_down);
        ViewGroup commission = list.findViewById(R.id.commission_up_down);

        // Each tap is waited for, and changes the order, as a user would see it change.
        price.getChildAt(0).performClick(); // 2: price, highest first
        // Each expected order is the full list of goods numbers, compared with the titles in
        // display order.
        waitForGoods(goods, 3, 2, 5, 1, 6, 4);
        sales.getChildAt(0).performClick(); // 5: sales, fewest first
        waitForGoods(goods, 3, 2, 6, 1, 5, 4);
        price.getChildAt(1).performClick(); // 2, the arrow reset by the sales tap
        waitForGoods(goods, 3, 2, 5, 1, 6, 4);
        price.getChildAt(1).performClick(); // 4: price, lowest first
        waitForGoods(goods, 4, 6, 1, 5, 2, 3);
        sales.getChildAt(1).performClick(); // 3: sales, most first
        waitForGoods(goods, 4, 5, 1, 6, 2, 3);
        sales.getChildAt(1).performClick(); // 5
        waitForGoods(goods, 3, 2, 6, 1, 5, 4);
        commission.getChildAt(0).performClick(); // 6: commission, highest first
        waitForGoods(goods, 3, 2, 5, 6, 1, 4);
        list.findViewById(R.id.comprehensive).performClick(); // 1: the platform's order
        waitForGoods(goods, 1, 2, 3, 4, 5, 6);
        commission.getChildAt(1).performClick(); // 6
        waitForGoods(goods, 3, 2, 5, 6, 1, 4);
        commission.getChildAt(1).performClick(); // 7: commission, lowest first
        waitForGoods(goods, 4, 1, 6, 5, 2, 3);
        tap(list.findViewById(R.id.rv_category), "零食"); // a category goes back to 1
        waitForGoods(goods, 4, 5, 6);
    }

    @Test
    public void aGoodsLinkOpensThePlatformAppWhenInstalledElseTheWebPage() {
        // The fallback is the test server's item page for the goods code and its source.
        String page = server.baseUrl() + "eb/item/";
        assertWebPage(page + "tb001?source=taobao", openFirstGoods("taobao"));
        assertWebPage(page + "jd001?source=jd", openFirstGoods("jd"));
        // Without its app, this platform opens nothing and shows a toast, while the other five
        // fall back to the web page.
        assertNull(openFirstGoods("douyin"));
        assertEquals("未安装抖音平台", toast());
        assertWebPage(page + "pd001?source=pdd", openFirstGoods("pdd"));
        assertWebPage(page + "vp001?source=vip", openFirstGoods("vip"));
        assertWebPage(page + "kl001?source=kaola", openFirstGoods("kaola"));

        // Apps are installed for three platforms; pdd still falls back to the web page afterwards.
        install("com.taobao.taobao");
        install("com.jingdong.app.mall");
        install("com.ss.android.ugc.aweme");
        Intent taobao = openFirstGoods("taobao");
        // With the app present, the goods URL goes to a named activity of that app with a VIEW
        // action.
        assertEquals("com.taobao.browser.BrowserActivity", taobao.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals(page + "tb001?source=taobao", taobao.getDataString());
        assertNull(openFirstGoods("jd")); // handed to the Kepler SDK, which can't open it here
        Intent douyin = openFirstGoods("douyin");
        // This is a VIEW intent with no component, left for the system to resolve, and it carries
        // the goods URL as its data.
        assertNull(douyin.getComponent());
        assertEquals(page + "dy001?source=douyin", douyin.getDataString());
        assertWebPage(page + "pd001?source=pdd", openFirstGoods("pdd"));
    }

    @Test
    public void theHomeEcommerceTabsRouteGoodsTheSameWay() {
        MainActivity main = start(MainActivity.class);
        // On the home tab the first row is goods 4, not goods 1 as in the list screen.
        row(homeGoods(main, "taobao"), 0).findViewById(R.id.ll_detail).performClick();
        settle();
        assertWebPage(server.baseUrl() + "eb/item/tb004?source=taobao", shadowOf(main).getNextStartedActivity());

        ((ViewPager) fragments(main, HomeEbFragment.class).get(0).getView().getParent()).setCurrentItem(3, false);
        row(homeGoods(main, "douyin"), 0).findViewById(R.id.ll_detail).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未安装抖音平台", toast());
    }

    @Test
    public void theOrdersTabsListTheUsersOrdersOfThePlatformAndCopyTheirNumbers() {
        ElectricBusinessListActivity list = openList("taobao");
        // The text button in the title bar starts the orders screen.
        tap(list.getTitleBar(), "我的订单");
        EbOrderListActivity orders = start(EbOrderListActivity.class, shadowOf(list).getNextStartedActivity());
        // Selecting the last tab brings all three tab fragments into being, which the wait
        // confirms.
        tap(orders.getWindow().getDecorView(), "已失效");
        waitUntil(() -> fragments(orders, HomeEbOrderListFragment.class).size() == 3);
        List<RecyclerView> tabs = new ArrayList<>();
        for (HomeEbOrderListFragment tab : fragments(orders, HomeEbOrderListFragment.class)) {
            tabs.add(tab.getView().findViewById(R.id.rv_home));
        }
        // Rows are read only after every tab's list has an adapter.
        waitUntil(() -> tabs.stream().allMatch(tab -> tab.getAdapter() != null));

        assertEquals(Arrays.asList("订单号: TB2406031020440002", "订单号: TB2406011532010001"), allRows(tabs.get(0), R.id.order_number));
        assertEquals(Arrays.asList("付款金额: 25.90", "付款金额: 39.90"), allRows(tabs.get(0), R.id.payment_amount));
        assertEquals(Arrays.asList("订单号: TB2405120911230003"), allRows(tabs.get(1), R.id.order_number));
        assertEquals(Arrays.asList("订单号: TB2405181745100004"), allRows(tabs.get(2), R.id.order_number));
        assertEquals(Arrays.asList("失效时间: 2024-05-20 12:03:55"), allRows(tabs.get(2), R.id.failure_time));

        row(tabs.get(0), 0).findViewById(R.id.copy).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TB2406031020440002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPlatformWithoutOrdersShowsTheEmptyHintAndAPullUpEndsTheList() throws Exception {
        // Logs in as the second seeded user, over the @Before session.
        login("13900000000", "654321");
        EbOrderListActivity orders = start(EbOrderListActivity.class, intent(EbOrderListActivity.class).putExtra("source", "jd"));
        waitUntil(() -> !fragments(orders, HomeEbOrderListFragment.class).isEmpty());
        View tab = fragments(orders, HomeEbOrderListFragment.class).get(0).getView();
        waitUntil(() -> texts(tab.findViewById(R.id.select_hint)).contains("暂无数据"));
        // A pull on the empty list ends paging.
        pull(tab.findViewById(R.id.refreshLayout), -tab.findViewById(R.id.refreshLayout).getHeight() / 2f);
        waitUntil(() -> "数据全部加载完毕".equals(toast()));
    }

    /**
     * Waits until the list is shown and has a view holder for row 0, so callers can tap that row
     * at once.
     */
    private ElectricBusinessListActivity openList(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricBusinessListActivity.class)
                .putExtra("title", source).putExtra("source", source);
        ElectricBusinessListActivity list = start(ElectricBusinessListActivity.class, intent);
        waitUntil(() -> list.findViewById(R.id.rv_home).isShown()
                && ((RecyclerView) list.findViewById(R.id.rv_home)).findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** Taps the source's first goods in its list; what the app started then, or null. */
    private Intent openFirstGoods(String source) {
        ElectricBusinessListActivity list = openList(source);
        row(list.findViewById(R.id.rv_home), 0).findViewById(R.id.ll_detail).performClick();
        settle();
        return shadowOf(list).getNextStartedActivity();
    }

    /** The goods list of the source's home e-commerce tab, once loaded. */
    private RecyclerView homeGoods(MainActivity main, String source) {
        // The list is rebuilt on each poll because tab fragments appear as the pager creates them,
        // and a tab counts only once its view exists.
        List<RecyclerView> goods = new ArrayList<>();
        waitUntil(() -> {
            goods.clear();
            for (HomeEbFragment tab : fragments(main, HomeEbFragment.class)) {
                if (source.equals(tab.getArguments().getString("source")) && tab.getView() != null) {
                    goods.add(tab.getView().findViewById(R.id.rv_menu));
                }
            }
            // Done once the first matching tab's list has an adapter.
            return !goods.isEmpty() && goods.get(0).getAdapter() != null;
        });
        return goods.get(0);
    }

    /**
     * The numbers index TAOBAO, whose slot 0 is null and is never asked for.
     */
    private void waitForGoods(RecyclerView goods, int... numbers) {
        List<String> expected = new ArrayList<>();
        for (int number : numbers) expected.add(TAOBAO[number]);
        // When the wait runs out, the comparison runs once more. A failure then shows both lists,
        // and a list that matched just after the timeout still passes.
        try {
            waitUntil(() -> expected.equals(allRows(goods, R.id.title)));
        } catch (AssertionError timedOut) {
            assertEquals(expected, allRows(goods, R.id.title));
        }
    }

    /**
     * Checks that the intent targets the in-app web view and carries the expected page URL.
     */
    private static void assertWebPage(String url, Intent intent) {
        opens(EbWebViewActivity.class, intent);
        assertEquals(url, intent.getStringExtra("url"));
    }

    /**
     * Only the package name is filled in, on both the package info and its application info, which
     * is enough for the shadow package manager to list it.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}

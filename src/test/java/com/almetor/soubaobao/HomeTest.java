/*
 * Robolectric screen tests for the main activity's home tab and own-brand tab. Most tests agree or
 * log in, start MainActivity, then drive views by id or visible text and check which screen each
 * tap routes to and with which extras. The helpers share one field, main, which startMain sets and
 * homePage, banner and menu read, so startMain (or the badge test's own setup) must run before
 * them. Taps are wrapped in routed, and the returned Intent is checked by opens or, for web links,
 * by url, which reads its "url" extra. The category tests compare list orders after each sort tap
 * against a fixed default order of four goods.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.MagicView.ElectricBusinessIndicator;
import com.almetor.soubaobao.activity.classification.ClassificationGoodListActivity;
import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.ElectricBusinessListActivity;
import com.almetor.soubaobao.activity.home.ElectricityActivity;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.activity.home.HomeClassificationActivity;
import com.almetor.soubaobao.activity.home.HomeMessageActivity;
import com.almetor.soubaobao.activity.home.HomeZcActivity;
import com.almetor.soubaobao.activity.home.JumpJdWebViewActivity;
import com.almetor.soubaobao.activity.home.NationalRefuelingActivity;
import com.almetor.soubaobao.activity.home.RechargePhoneActivity;
import com.almetor.soubaobao.activity.home.SearchActivity;
import com.almetor.soubaobao.activity.home.TrainTicketActivity;
import com.almetor.soubaobao.activity.home.XmxyHomeActivity;
import com.almetor.soubaobao.fragment.home.HomeDefaultFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Jobs of the home tab: its tabs, the 精选 page and its link routing, category pages, own-brand tab. */
public class HomeTest extends ScreenTestCase {

    /**
     * Path that paid-member links must start with after server.baseUrl(); only the prefix is
     * checked, so any query after it may vary.
     */
    private static final String PAY = "member/pay/HY";
    /**
     * Set by startMain or, in the badge test, taken from its ActivityController.
     */
    private MainActivity main;

    private void startMain() {
        main = start(MainActivity.class);
        // The wait ends only once the indicator shows 食品生鲜, so later lookups by tab text do not
        // race the page setup.
        waitUntil(() -> withText(main.findViewById(R.id.magic_indicator), "食品生鲜") != null);
    }

    /**
     * Takes the fragment from the pager's adapter rather than the view tree, so the adapter must
     * be a FragmentPagerAdapter or the cast fails.
     */
    private static Fragment page(ViewPager pager, int i) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Page i of the home tab's pager (0 is 精选). */
    private View homePage(int i) {
        Fragment page = page(main.findViewById(R.id.view_pager), i);
        // A fragment can exist before its view is created, so this guards against a null view for
        // a page not shown yet.
        waitUntil(() -> page.getView() != null);
        return page.getView();
    }

    private static String url(Intent intent) {
        return url(BrowserActivity.class, intent);
    }

    private static String url(Class<?> screen, Intent intent) {
        // The screen is checked first, so a wrong target fails before the url extra is read; the
        // one-argument form expects BrowserActivity.
        opens(screen, intent);
        return intent.getStringExtra("url");
    }

    private static Dialog updateDialog() {
        // Scans every dialog shown so far, skips dismissed ones and picks the one with the version
        // name view, so null means no update prompt is on screen now.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_update_name) != null) return dialog;
        }
        return null;
    }

    @Test
    public void theHomeTabHasAFeaturedPageWithPlatformTabsAndATabPerCategoryAndItsButtonsOpenTheirScreens() {
        agree();
        startMain();
        assertEquals(Arrays.asList("食品生鲜", "个护清洁", "家居日用", "数码家电"), texts(main.findViewById(R.id.magic_indicator)));
        // Four category tabs plus the featured page make five pages.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        View home = homePage(0);
        assertTrue(home.findViewById(R.id.banner).isShown());
        // The inner platform pager gets its adapter after the page view exists, so its tabs are
        // read only once it is set.
        waitUntil(() -> ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter() != null);
        ((AppBarLayout) home.findViewById(R.id.app_bar)).setExpanded(false, false);
        // Collapsing the app bar without animation and settling lets the layout catch up before
        // the platform tabs are read and tapped.
        settle();
        assertTrue(texts(home.findViewById(R.id.eb_indicator)).containsAll(Arrays.asList("淘宝", "京东")));
        // Back on a platform tab after another, that tab shows as selected again.
        tab(home.findViewById(R.id.eb_indicator), home.findViewById(R.id.view_pager), "京东");
        tab(home.findViewById(R.id.eb_indicator), home.findViewById(R.id.view_pager), "淘宝");
        // The indicator holding the subtitle is two parents above the title text view; a white
        // subtitle is the selected look checked here.
        assertEquals(Color.WHITE, ((ElectricBusinessIndicator) withText(home.findViewById(R.id.eb_indicator), "淘宝")
                .getParent().getParent()).getSubTitle().getCurrentTextColor());
        // The header buttons are checked only for their target screen, not for extras.
        opens(SearchActivity.class, routed(main, () -> main.findViewById(R.id.search).performClick()));
        opens(HomeClassificationActivity.class, routed(main, () -> main.findViewById(R.id.all_categories).performClick()));
        opens(HomeMessageActivity.class, routed(main, () -> main.findViewById(R.id.home_message).performClick()));
    }

    @Test
    public void theMessageBadgeShowsTheUnreadCountAndFallsOnceTheMessagesAreRead() throws Exception {
        login("13800000000", "123456");
        // Built by hand instead of startMain so the same activity can be paused, stopped and later
        // restarted, as when another screen covers it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Reads the first bottom-tab fragment's private badge by reflection, so both field names
        // must match the classes' fields or getField fails.
        Object badge = ReflectionHelpers.getField(page(main.findViewById(R.id.vp), 0), "badge");
        waitUntil(() -> (int) ReflectionHelpers.getField(badge, "mBadgeNumber") == 3);
        Intent messages = routed(main, () -> main.findViewById(R.id.home_message).performClick());
        // Main is stopped while the message list runs; the count is expected to fall to 0 only
        // after main restarts and resumes, once the list showing 订单已发货 has loaded.
        controller.pause().stop();
        HomeMessageActivity list = start(HomeMessageActivity.class, messages);
        waitUntil(() -> withText(list.findViewById(R.id.rv_home), "订单已发货") != null);
        controller.restart().resume();
        waitUntil(() -> (int) ReflectionHelpers.getField(badge, "mBadgeNumber") == 0);
    }

    /** Taps banner i of the 精选 page. */
    private Intent banner(int i) {
        // Adapter positions are one ahead of banner indices, so banner(0) selects and taps
        // position 1.
        Banner banner = homePage(0).findViewById(R.id.banner);
        waitUntil(() -> banner.getAdapter() != null);
        return routed(main, () -> {
            // Autoplay is stopped so the page cannot move between selecting it and tapping it.
            banner.stop();
            banner.setCurrentItem(i + 1, false);
            // Settling lets the RecyclerView inside ViewPager2 lay out the selected page; without
            // it the view holder looked up next can be null.
            settle();
            ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(i + 1).itemView.performClick();
        });
    }

    @Test
    public void bannerLinksRouteByTheirRules() throws Exception {
        // Logged in so links that carry the phone number, such as banner 4's, can include it.
        login("13800000000", "123456");
        startMain();
        opens(TrainTicketActivity.class, banner(0));
        assertTrue(url(banner(1)).startsWith(server.baseUrl() + PAY));
        opens(XmxyHomeActivity.class, banner(2));
        assertEquals("https://h5.partner.example/movie", url(banner(3)));
        assertEquals("https://h5.zhileyun.cn/pages/index?channel=soubaobao&phone=13800000000", url(banner(4)));
        Intent goods = banner(5);
        opens(ClassificationGoodListActivity.class, goods);
        // getIntExtra falls back to 0, so 11 also proves the id extra is present.
        assertEquals("休闲零食", goods.getStringExtra("cate_name"));
        assertEquals(11, goods.getIntExtra("id", 0));
        Intent topic = banner(6);
        opens(HomeZcActivity.class, topic);
        // Topic ids travel as strings, unlike the integer category id above.
        assertEquals("1", topic.getStringExtra("id"));
        Intent electricity = banner(7);
        opens(ElectricityActivity.class, electricity);
        assertEquals(2, electricity.getIntExtra("type", 0));
        opens(RechargePhoneActivity.class, banner(8));
        // Banner 9 is checked only by its string id extra, not by its screen.
        assertEquals("13", banner(9).getStringExtra("id"));
        assertEquals("https://lianhoukeji.partner.example/activity", url(banner(10)));
        assertEquals("https://mobile.shop.example/pages/points_mall/index", url(banner(11)));
    }

    /** Taps the menu icon named label on the menu page named page. */
    private Intent menu(String page, String label) {
        // Switches the menu pager to the named page first and waits for the label, since that
        // page's icons bind after the switch; only the icon tap is captured by routed.
        View home = homePage(0);
        tap(home.findViewById(R.id.menu_indicator), page);
        waitUntil(() -> withText(home.findViewById(R.id.rv_menu), label) != null);
        return routed(main, () -> tap(home.findViewById(R.id.rv_menu), label));
    }

    @Test
    public void menuLinksRouteByTheirRules() throws Exception {
        login("13800000000", "123456");
        startMain();
        opens(TrainTicketActivity.class, menu("推荐", "火车票"));
        opens(XmxyHomeActivity.class, menu("推荐", "小满心愿"));
        opens(NationalRefuelingActivity.class, menu("推荐", "特惠加油"));
        // 周边游 opens an in-app web view rather than BrowserActivity, with the phone as its mobile
        // parameter.
        assertEquals("https://tour.partner.example/index?mobile=13800000000", url(EbWebViewActivity.class, menu("推荐", "周边游")));
        opens(ElectricityActivity.class, menu("充值", "电费"));
        opens(RechargePhoneActivity.class, menu("充值", "话费"));
        assertTrue(url(menu("充值", "网易云音乐")).startsWith(server.baseUrl() + PAY));
        Intent taobao = menu("购物", "淘宝");
        opens(ElectricBusinessListActivity.class, taobao);
        assertEquals("淘宝", taobao.getStringExtra("title"));
        assertEquals("taobao", taobao.getStringExtra("source"));
        // 唯品会 is checked only by its source extra.
        assertEquals("vip", menu("购物", "唯品会").getStringExtra("source"));
        assertEquals("https://jd.partner.example/activity/3", url(JumpJdWebViewActivity.class, menu("购物", "超级补贴")));
        assertEquals("https://h5.partner.example/travel/amap", url(menu("出行", "高德打车")));
        assertEquals("https://h5.partner.example/luckin", url(menu("点餐", "瑞幸咖啡")));
    }

    @Test
    public void lifeCubesRouteAndAnUnknownOneIsComingSoonAndHotCubesOpenGoodsAndTopics() {
        agree();
        startMain();
        RecyclerView life = homePage(0).findViewById(R.id.rv_life);
        // Exactly four life cubes are expected; the fourth has no route.
        waitUntil(() -> life.getChildCount() == 4);
        assertEquals("https://h5.partner.example/fuel", url(tapRow(main, life, 0, R.id.life_iv)));
        opens(TrainTicketActivity.class, tapRow(main, life, 1, R.id.life_iv));
        assertEquals("https://h5.partner.example/hotel", url(tapRow(main, life, 2, R.id.life_iv)));
        // Clicked directly rather than through tapRow because it starts no screen; the toast plus
        // a null next started activity show that nothing opened.
        row(life, 3).findViewById(R.id.life_iv).performClick();
        settle();
        assertEquals("即将上线", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        RecyclerView hot = homePage(0).findViewById(R.id.rv_hot);
        // Hot cubes count from 0: index 2 opens category 数码家电 with id 4, and index 1 a topic with
        // string id 1.
        Intent goods = tapRow(main, hot, 2, R.id.hot_iv);
        opens(ClassificationGoodListActivity.class, goods);
        assertEquals("数码家电", goods.getStringExtra("cate_name"));
        assertEquals(4, goods.getIntExtra("id", 0));
        assertEquals("1", tapRow(main, hot, 1, R.id.hot_iv).getStringExtra("id"));
    }

    @Test
    public void theUpdateDialogShowsANewerVersionToALoggedInUserOnceAndTheFeaturedPageStaysOnTabChanges() throws Exception {
        agree();
        startMain();
        homePage(0);
        settle();
        // Without login no update prompt may appear, even after the featured page settles.
        assertNull(updateDialog());

        login("13800000000", "123456");
        // Starting main again after login gives a fresh featured page that may now show the
        // prompt.
        startMain();
        waitUntil(() -> updateDialog() != null);
        assertEquals("1.1.6", ((TextView) updateDialog().findViewById(R.id.tv_update_name)).getText().toString());
        // Closed here so the later null check shows that returning to the home tab does not prompt
        // a second time.
        updateDialog().findViewById(R.id.tv_update_close).performClick();
        BottomNavigationView navigation = main.findViewById(R.id.bnve);
        navigation.setSelectedItemId(R.id.mine);
        settle();
        navigation.setSelectedItemId(R.id.home);
        settle();
        assertNull(updateDialog());
        // After leaving for the mine tab and coming back, the menu pages and an icon must still be
        // there.
        assertEquals(Arrays.asList("推荐", "充值", "购物", "出行", "点餐"), texts(homePage(0).findViewById(R.id.menu_indicator)));
        assertTrue(texts(homePage(0).findViewById(R.id.rv_menu)).contains("火车票"));
    }

    @Test
    public void aRemadeFeaturedPageSetsUpItsListsAtOnceAndShowsItsMenuAgain() {
        agree();
        startMain();
        homePage(0);
        settle();
        Fragment featured = page(main.findViewById(R.id.view_pager), 0);
        // Detaching and attaching with commitNow destroys and recreates the page's view at once;
        // the hot list must have its adapter right after, before any settle.
        featured.getParentFragmentManager().beginTransaction().detach(featured).commitNow();
        featured.getParentFragmentManager().beginTransaction().attach(featured).commitNow();
        View home = featured.getView();
        assertNotNull(((RecyclerView) home.findViewById(R.id.rv_hot)).getAdapter());
        settle();
        assertEquals(Arrays.asList("推荐", "充值", "购物", "出行", "点餐"), texts(home.findViewById(R.id.menu_indicator)));
        assertTrue(texts(home.findViewById(R.id.rv_menu)).contains("火车票"));
    }

    @Test
    public void aVersionIsNewerByTheFirstDifferingSegmentWithMissingLocalSegmentsAsZero() {
        HomeDefaultFragment page = new HomeDefaultFragment();
        // The local version comes first and the remote second, with true meaning the remote is
        // newer; e.g. 1.2 against 1.2.1 pads the local with 0, so 0 < 1, and 1.9.9 against 1.10.0
        // compares 9 with 10 as numbers, not text.
        assertTrue(page.compareTo("1.2".split("\\."), "1.2.1".split("\\.")));
        assertTrue(page.compareTo("1.9.9".split("\\."), "1.10.0".split("\\.")));
        assertFalse(page.compareTo("1.3".split("\\."), "1.2.9".split("\\.")));
        // Equal versions are not newer.
        assertFalse(page.compareTo("1.1.5".split("\\."), "1.1.5".split("\\.")));
    }

    /** Taps the tab title and lets the pager scroll to its page. */
    private void tab(View indicator, ViewPager pager, String title) {
        tap(indicator, title);
        waitUntil(() -> {
            // computeScroll is driven here because no frames are drawn to move the pager on; the
            // wait ends when scrollX equals page times width, e.g. 1080 for page 1 of a 1080 px
            // pager.
            computeScroll(pager);
            return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
        });
    }

    /** The category page of tab 食品生鲜, reached by tapping its tab. */
    private View firstCategory() {
        tab(main.findViewById(R.id.magic_indicator), main.findViewById(R.id.view_pager), "食品生鲜");
        // Tapping the first category tab lands on pager page 1; these four goods in this order are
        // the baseline the sort tests compare against.
        shows(homePage(1), "每日坚果礼盒 750g", "原味海苔脆片 10包", "五常大米 5kg", "古法压榨花生油 5L");
        return homePage(1);
    }

    @Test
    public void aCategoryPageSortsByPriceOrSalesEitherWayOrShowsTheNewGoods() {
        agree();
        startMain();
        View page = firstCategory();
        ViewGroup price = page.findViewById(R.id.price_up_down);
        ViewGroup sales = page.findViewById(R.id.sales_up_down);
        // Tapping a label sorts one way, and clicking the second child of the same group reverses
        // it, as each following expected order shows.
        tap(price, "价格");
        shows(page, "原味海苔脆片 10包", "五常大米 5kg", "每日坚果礼盒 750g", "古法压榨花生油 5L");
        price.getChildAt(1).performClick();
        shows(page, "古法压榨花生油 5L", "每日坚果礼盒 750g", "五常大米 5kg", "原味海苔脆片 10包");
        tap(sales, "销量");
        shows(page, "古法压榨花生油 5L", "原味海苔脆片 10包", "每日坚果礼盒 750g", "五常大米 5kg");
        sales.getChildAt(1).performClick();
        shows(page, "五常大米 5kg", "每日坚果礼盒 750g", "原味海苔脆片 10包", "古法压榨花生油 5L");
        // 新品 narrows the list to two goods.
        tap(page, "新品");
        shows(page, "原味海苔脆片 10包", "古法压榨花生油 5L");
    }

    @Test
    public void scrollingACategoryToItsEndLoadsNothingTwiceAndEndsWithTheAllLoadedToast() {
        agree();
        startMain();
        RecyclerView list = firstCategory().findViewById(R.id.rv_home);
        // Scrolling down and back up each round retriggers the load-more check; the loop stops at
        // the all-loaded toast or after ten rounds.
        for (int i = 0; i < 10 && !"数据全部加载完毕".equals(toast()); i++) {
            list.scrollBy(0, 2000);
            settle();
            list.scrollBy(0, -2000);
        }
        assertEquals("数据全部加载完毕", toast());
        // Still four items after every round means no page was appended twice.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aProductOpensItsDetailOnceTheUserHasLoggedIn() {
        agree();
        startMain();
        // Row 1 tapped while logged out is routed to password login first.
        Intent gate = tapRow(main, firstCategory().findViewById(R.id.rv_home), 1, R.id.ll_detail);
        opens(PasswordLoginActivity.class, gate);
        PasswordLoginActivity login = start(PasswordLoginActivity.class, gate);
        tap(login.getWindow().getDecorView(), "密码登录");
        ((EditText) login.findViewById(R.id.phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        // The agreement is accepted through the ClickableSpan in its text, since the span, not the
        // view, handles that click.
        TextView agreement = login.findViewById(R.id.tv_agreement);
        ((Spanned) agreement.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(agreement);
        login.findViewById(R.id.login).performClick();
        waitUntil(login::isFinishing);
        // Once login finishes, main is expected to start the detail itself, with productId 2 for
        // the product at row 1.
        Intent detail = shadowOf(main).getNextStartedActivity();
        opens(GoodDetailActivity.class, detail);
        assertEquals(2, detail.getIntExtra("productId", 0));
    }

    @Test
    public void theOwnBrandTabListsEachSubCategorysGoodsWithTheSameSortsAndAnEmptyHint() {
        agree();
        startMain();
        // Page 1 of the main pager vp is the own-brand tab; waiting for 休闲零食 means its
        // sub-category menu has loaded.
        main.<BottomNavigationView>findViewById(R.id.bnve).setSelectedItemId(R.id.notice);
        Fragment tab = page(main.findViewById(R.id.vp), 1);
        waitUntil(() -> tab.getView() != null && withText(tab.getView(), "休闲零食") != null);
        View own = tab.getView();
        assertEquals(Arrays.asList("食品生鲜", "个护清洁", "家居日用", "数码家电"), texts(own.findViewById(R.id.magic_indicator)));
        ViewPager pages = own.findViewById(R.id.view_pager);
        // The first child is taken as the first category's page, while later pages are found by
        // content below.
        View page = pages.getChildAt(0);
        shows(page, "每日坚果礼盒 750g", "原味海苔脆片 10包");
        // Choosing 粮油调味 in the sub-category menu swaps the list to its two goods.
        tap(page.findViewById(R.id.rv_menu), "粮油调味");
        shows(page, "五常大米 5kg", "古法压榨花生油 5L");
        ((ViewGroup) page.findViewById(R.id.price_up_down)).getChildAt(1).performClick();
        // The second child of each sort group reverses the order here too.
        shows(page, "古法压榨花生油 5L", "五常大米 5kg");
        ((ViewGroup) page.findViewById(R.id.sales_up_down)).getChildAt(1).performClick();
        shows(page, "五常大米 5kg", "古法压榨花生油 5L");
        opens(SearchActivity.class, routed(main, () -> page.findViewById(R.id.search).performClick()));

        tab(own.findViewById(R.id.magic_indicator), pages, "数码家电");
        View phones = null;
        // Keeps the last child that holds 手机配件; if none does, phones stays null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (withText(pages.getChildAt(i), "手机配件") != null) phones = pages.getChildAt(i);
        }
        shows(phones, "快充数据线 1米");
        // 新品 under 手机配件 has no goods, so the list's empty hint must show its text.
        tap(phones, "新品");
        View empty = phones.findViewById(R.id.select_hint);
        waitUntil(() -> withText(empty, "暂无商品,去看点别的吧") != null);
    }
}

/*
 * Tests the goods screens: the product detail and the cart tab, keyword search and its paging, the
 * category tree, topic pages and favourites, all against the test server's seeded catalogue.
 * Paging tests scroll or pull the list and wait for either new rows or the "数据全部加载完毕" toast. One
 * test redirects the app's host through the "soubaobao.host" system property to a slowed proxy or
 * an unreachable address, then points it back to the server.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.classification.ClassificationGoodListActivity;
import com.almetor.soubaobao.activity.home.GoodDetailActivity;
import com.almetor.soubaobao.activity.home.HomeClassificationActivity;
import com.almetor.soubaobao.activity.home.HomeZcActivity;
import com.almetor.soubaobao.activity.home.SearchActivity;
import com.almetor.soubaobao.activity.mine.CollectionActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs around the goods: detail and cart, search, all categories, topic pages, favourites. */
public class GoodsTest extends ScreenTestCase {

    /**
     * Reads the text of a TextView on the detail screen.
     */
    private static String text(GoodDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheProductAndAddingItPutsItIntoTheCartTab() throws Exception {
        login("13800000000", "123456");
        // The product id travels as an int extra. The title appearing marks the detail as loaded.
        GoodDetailActivity detail = start(GoodDetailActivity.class, intent(GoodDetailActivity.class).putExtra("productId", 3));
        waitUntil(() -> text(detail, R.id.title).equals("五常大米 5kg"));
        assertEquals("¥59.90", text(detail, R.id.price));
        assertEquals("库存 120", text(detail, R.id.stock));
        // After the add-to-cart toast, the product must appear somewhere in the main screen's
        // pager once the cart tab is selected.
        detail.findViewById(R.id.add_cart).performClick();
        waitUntil(() -> "已加入购物车".equals(toast()));

        MainActivity main = start(MainActivity.class);
        main.<BottomNavigationView>findViewById(R.id.bnve).setSelectedItemId(R.id.order);
        waitUntil(() -> withText(main.findViewById(R.id.vp), "五常大米 5kg") != null);
    }

    @Test
    public void searchListsAllGoodsThenTheMatchingOnesOrTheNoResultHint() {
        agree();
        SearchActivity search = start(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_home);
        // The first search page holds ten goods.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        EditText keyword = search.findViewById(R.id.search_et);
        keyword.setText("手机壳");
        // A keyword that matches nothing shows the no-result hint.
        waitUntil(() -> withText(search.findViewById(R.id.select_hint), "无搜索结果,换个词试试吧~") != null);
        keyword.setText("牙");
        shows(search.getWindow().getDecorView(), "声波电动牙刷", "含氟牙膏 三支装");
        answered();
        // Clearing the keyword brings back the full first page of ten.
        search.findViewById(R.id.delete).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && list.isShown());
    }

    @Test
    public void scrollingTheSearchResultsLoadsTheNextPageOnceAndThenTheAllLoadedToast() {
        agree();
        SearchActivity search = start(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_home);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolls at most ten times and stops early once the all-loaded toast shows. The catalogue
        // ends at 12 goods, the first page of 10 plus 2.
        for (int i = 0; i < 10 && !"数据全部加载完毕".equals(toast()); i++) {
            list.scrollBy(0, 5000);
            settle();
        }
        assertEquals("数据全部加载完毕", toast());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void aPullBeforeTheFirstResultsAsksForNothingAndAFailedNextPageIsAskedForAgain() throws Exception {
        agree();
        SearchActivity search;
        // The slow proxy holds back the first page, so the pull happens before any results. The
        // host is then restored and the proxy released, letting the first page through.
        try (SlowNetwork slow = new SlowNetwork(server.baseUrl())) {
            System.setProperty("soubaobao.host", slow.host());
            search = start(SearchActivity.class);
            View layout = search.findViewById(R.id.refreshLayout);
            pull(layout, -layout.getHeight() / 2f);
            settle();
            System.setProperty("soubaobao.host", server.baseUrl());
            slow.release();
            answered();
        }
        RecyclerView list = search.findViewById(R.id.rv_home);
        // Exactly ten rows and no all-loaded toast show that the early pull requested nothing.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotEquals("数据全部加载完毕", toast());

        List<String> inserted = new ArrayList<>();
        // The observer records every insertion as "start+count".
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // Pointing the host at this local address makes the next-page request fail with the
        // network error toast.
        System.setProperty("soubaobao.host", "http://127.0.0.1:1/");
        list.scrollBy(0, 5000);
        String unreachable = search.getString(R.string.http_network_error);
        waitUntil(() -> unreachable.equals(toast()));
        System.setProperty("soubaobao.host", server.baseUrl());
        // Scrolling up and then down again asks for the failed page anew. The single insertion
        // "10+2" shows the failed attempt inserted nothing.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("10+2"), inserted);
    }

    @Test
    public void allCategoriesOpensASubCategorysGoodsAndSearchesByKeyword() {
        agree();
        HomeClassificationActivity categories = start(HomeClassificationActivity.class);
        waitUntil(() -> texts(categories.findViewById(R.id.rv_menu)).size() == 4);
        assertEquals(Arrays.asList("食品生鲜", "个护清洁", "家居日用", "数码家电"), texts(categories.findViewById(R.id.rv_menu)));
        // Tapping a sub-category opens the goods list with that category's id, 22, as an int
        // extra.
        tap(categories.findViewById(R.id.rv_home), "口腔护理");
        Intent goods = shadowOf(categories).getNextStartedActivity();
        assertEquals(22, goods.getIntExtra("id", 0));
        ClassificationGoodListActivity list = start(ClassificationGoodListActivity.class, goods);
        shows(list.getWindow().getDecorView(), "声波电动牙刷", "含氟牙膏 三支装");
        assertEquals("口腔护理", list.getTitle().toString());

        categories.findViewById(R.id.search).performClick();
        // An empty keyword is refused with a toast, while a padded keyword is sent trimmed.
        assertEquals("请填写要搜索的产品信息", toast());
        ((EditText) categories.findViewById(R.id.search_good)).setText(" 大米 ");
        categories.findViewById(R.id.search).performClick();
        Intent search = shadowOf(categories).getNextStartedActivity();
        assertEquals("大米", search.getStringExtra("keyword"));
        shows(start(ClassificationGoodListActivity.class, search).getWindow().getDecorView(), "五常大米 5kg");
    }

    @Test
    public void aTopicPageListsItsGoodsAndOneOpensItsDetail() throws Exception {
        login("13800000000", "123456");
        // The topic id travels as a string extra.
        HomeZcActivity topic = start(HomeZcActivity.class, intent(HomeZcActivity.class).putExtra("id", "1"));
        RecyclerView list = topic.findViewById(R.id.rv_good_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("夏日囤货节", topic.getTitle().toString());
        assertEquals(Arrays.asList("每日坚果礼盒 750g", "五常大米 5kg", "保鲜收纳盒 六件套", "便携榨汁杯"), column(list, R.id.title));
        // The third row's detail intent carries product id 10.
        assertEquals(10, tapRow(topic, list, 2, R.id.ll_detail).getIntExtra("productId", 0));

        // Topic "2" holds a single good.
        HomeZcActivity bare = start(HomeZcActivity.class, intent(HomeZcActivity.class).putExtra("id", "2"));
        RecyclerView goods = bare.findViewById(R.id.rv_good_list);
        waitUntil(() -> goods.getAdapter() != null);
        assertEquals("清凉一夏", bare.getTitle().toString());
        assertEquals(Arrays.asList("便携榨汁杯"), column(goods, R.id.title));
    }

    @Test
    public void favouritesListTheLatestFirstAndOneOpensItsDetail() throws Exception {
        login("13800000000", "123456");
        CollectionActivity favourites = start(CollectionActivity.class);
        shows(favourites.getWindow().getDecorView(), "保鲜收纳盒 六件套", "声波电动牙刷", "五常大米 5kg");
        // The second favourite's detail intent carries product id 7.
        Intent detail = tapRow(favourites, favourites.findViewById(R.id.rv_home), 1, R.id.ll_select);
        opens(GoodDetailActivity.class, detail);
        assertEquals(7, detail.getIntExtra("productId", 0));
    }

    @Test
    public void pullingUpFavouritesWhoseFirstPageFailedSaysAllIsLoaded() {
        agree(); // logged out: the first page is refused
        CollectionActivity favourites = start(CollectionActivity.class);
        View refresh = favourites.findViewById(R.id.refreshLayout);
        // The first page was refused, and pulling up still ends with the all-loaded toast.
        pull(refresh, -refresh.getHeight() / 2f);
        waitUntil(() -> "数据全部加载完毕".equals(toast()));
    }
}

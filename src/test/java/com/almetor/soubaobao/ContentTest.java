/*
 * Tests the content screens: the message list and its detail, BrowserActivity's web view handling,
 * the third-party entry list and its routing, and the mini program and rights page entries. Most
 * tests start a screen, trigger a click, and check the intent that click produces or the screen
 * built from it. The browser tests drive Robolectric's ShadowWebView and ShadowConnectivityManager
 * by hand. They feed page events and switch connectivity through network(), because no real page
 * loads under the test runner.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.home.HomeMessageActivity;
import com.almetor.soubaobao.activity.home.HomeZcActivity;
import com.almetor.soubaobao.activity.home.LingXiangWebActivity;
import com.almetor.soubaobao.activity.home.MessageDetailActivity;
import com.almetor.soubaobao.activity.home.TrainTicketActivity;
import com.almetor.soubaobao.activity.home.XmxyHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

/** Jobs of the content screens: messages, the in-app browser, the third-party entries and mini programs. */
public class ContentTest extends ScreenTestCase {

    /**
     * Clicks the view with that id on the screen and returns the intent that routed() captures for
     * that click.
     */
    private Intent tapped(Activity screen, int id) {
        return routed(screen, () -> screen.findViewById(id).performClick());
    }

    @Test
    public void messagesListTheNewestFirstWithTheirTimesAndOneOpensItsDetail() throws Exception {
        login("13800000000", "123456");
        HomeMessageActivity messages = start(HomeMessageActivity.class);
        RecyclerView list = messages.findViewById(R.id.rv_home);
        // A list adapter being set marks the moment the messages have loaded.
        waitUntil(() -> list.getAdapter() != null);
        // Titles come newest first. Row 2 is the shipping notice, whose time is checked next.
        assertEquals(Arrays.asList("收益到账提醒", "夏日囤货节开始啦", "订单已发货", "欢迎加入搜宝宝"), column(list, R.id.title));
        assertEquals("2024-06-09 02:26", column(list, R.id.time).get(2));
        // The intent from row 2's ll_detail is started as MessageDetailActivity, which shows that
        // message's title and body.
        Intent detail = tapRow(messages, list, 2, R.id.ll_detail);
        View shown = start(MessageDetailActivity.class, detail).getWindow().getDecorView();
        assertTrue(texts(shown).containsAll(Arrays.asList("订单已发货", "您购买的五常大米 5kg 已发货,请注意查收。")));
    }

    /**
     * Passing false clears the active network, so the connectivity manager reports no connection.
     * Passing true installs a connected Wi-Fi network.
     */
    private void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void theBrowserLoadsTheUrlShowsThePageTitleAndBackStepsThroughItsHistory() {
        agree();
        Activity from = start(XmxyHomeActivity.class);
        // start() checks connectivity and launches the browser from the given screen. The launch
        // intent is taken from that screen's shadow.
        BrowserActivity.start(from, "https://h5.partner.example/movie");
        BrowserActivity browser = start(BrowserActivity.class, shadowOf(from).getNextStartedActivity());
        WebView page = browser.findViewById(R.id.wv_browser_view);
        ShadowWebView engine = shadowOf(page);
        assertEquals("https://h5.partner.example/movie", engine.getLastLoadedUrl());
        // Until a page finishes, the hint view shows the loading text.
        assertTrue(texts(browser.findViewById(R.id.hl_browser_hint)).contains("加载中…"));

        // ShadowWebView keeps no history of its own and fires no callbacks. The test therefore
        // pushes the entry and calls onPageFinished and onReceivedTitle itself. The title becomes
        // the activity title and the progress bar hides.
        engine.pushEntryToHistory("https://h5.partner.example/movie");
        engine.getWebViewClient().onPageFinished(page, "https://h5.partner.example/movie");
        engine.getWebChromeClient().onReceivedTitle(page, "电影票");
        assertEquals("电影票", browser.getTitle().toString());
        assertFalse(browser.findViewById(R.id.pb_browser_progress).isShown());
        // A second history entry makes exactly one step back possible.
        engine.pushEntryToHistory("https://h5.partner.example/movie/1");

        // The first back press calls goBack once and uses up the history. The second finds nothing
        // to go back to and finishes the screen, so the count stays at 1 both times.
        for (int i = 0; i < 2; i++) {
            assertFalse(browser.isFinishing());
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(1, engine.getGoBackInvocations());
        }
        assertTrue(browser.isFinishing());
    }

    @Test
    public void withoutANetworkTheBrowserIsNotOpenedAndAFailedPageRetriesOnlyOnceConnected() {
        agree();
        Activity from = start(XmxyHomeActivity.class);
        // Offline, start() only shows the no-network toast, and no activity is launched.
        network(false);
        BrowserActivity.start(from, "https://h5.partner.example/movie");
        assertEquals("当前没有网络连接，请检查网络设置", toast());
        assertNull(shadowOf(from).getNextStartedActivity());

        network(true);
        BrowserActivity.start(from, "https://h5.partner.example/movie");
        BrowserActivity browser = start(BrowserActivity.class, shadowOf(from).getNextStartedActivity());
        WebView page = browser.findViewById(R.id.wv_browser_view);
        // The connection drops after the browser opened, and an error is delivered by hand, so the
        // hint switches to the retry text.
        network(false);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_INTERNET_DISCONNECTED", "https://h5.partner.example/movie");
        settle();
        // Tapping retry while still offline repeats the toast and does not reload. Once online, a
        // single tap reloads exactly once.
        tap(browser.findViewById(R.id.hl_browser_hint), "网络连接失败，请检查网络后点击重试");
        assertEquals("当前没有网络连接，请检查网络设置", toast());
        assertEquals(0, shadowOf(page).getReloadInvocations());
        network(true);
        tap(browser.findViewById(R.id.hl_browser_hint), "网络连接失败，请检查网络后点击重试");
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void aDownloadLinkThatNoAppOpensLeavesTheBrowserOpen() {
        agree();
        Activity from = start(XmxyHomeActivity.class);
        BrowserActivity.start(from, "https://h5.partner.example/movie");
        BrowserActivity browser = start(BrowserActivity.class, shadowOf(from).getNextStartedActivity());
        WebView page = browser.findViewById(R.id.wv_browser_view);
        // With activity checking on, Robolectric throws when no activity handles an intent. The
        // test shows the browser absorbs that for an unhandled scheme: it reports the URL as
        // handled and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "appmarket://download?id=com.example.app"));
        assertFalse(browser.isFinishing());
    }

    @Test
    public void theCentreButtonOpensTheThirdPartyEntriesWhichRouteByTheirLinks() throws Exception {
        login("13800000000", "123456");
        MainActivity main = start(MainActivity.class);
        // The centre button of the main screen opens the third-party entry list.
        Intent list = tapped(main, R.id.ma_iv_index);
        opens(ThirdPartyActivity.class, list);
        ThirdPartyActivity third = start(ThirdPartyActivity.class, list);
        RecyclerView entries = third.findViewById(R.id.rv_home);
        // The entry list is ready once four children are laid out.
        waitUntil(() -> entries.getChildCount() == 4);
        // Row 0's link gets the logged-in phone number appended. Row 1 routes to the native
        // XmxyThirdActivity, and row 3 opens its link unchanged.
        assertEquals("https://h5.zhileyun.cn/pages/benefit?channel=soubaobao&phone=13800000000",
                tapRow(third, entries, 0, R.id.life_iv).getStringExtra("url"));
        opens(XmxyThirdActivity.class, tapRow(third, entries, 1, R.id.life_iv));
        assertEquals("https://welfare.partner.example/index", tapRow(third, entries, 3, R.id.life_iv).getStringExtra("url"));
        // Row 2 only closes the list and starts nothing.
        row(entries, 2).findViewById(R.id.life_iv).performClick();
        assertTrue(third.isFinishing());
        assertNull(shadowOf(third).getNextStartedActivity());

        XmxyThirdActivity xmxy = start(XmxyThirdActivity.class);
        // The booked button opens the topic page with id "13" as a string extra.
        Intent booked = tapped(xmxy, R.id.booked);
        opens(HomeZcActivity.class, booked);
        assertEquals("13", booked.getStringExtra("id"));
    }

    @Test
    public void aMiniProgramJumpOpensNothingWithoutWeChatAndTheRightsPageCarriesTheUser() throws Exception {
        login("13800000000", "123456");
        TrainTicketActivity train = start(TrainTicketActivity.class);
        // Opening the mini program needs WeChat, so without it the tap starts nothing.
        train.findViewById(R.id.reservation).performClick();
        assertNull(shadowOf(train).getNextStartedActivity());
        XmxyHomeActivity xmxy = start(XmxyHomeActivity.class);
        // The rights page loads a URL that carries the logged-in user's mobile number and name as
        // query parameters.
        Intent rights = tapped(xmxy, R.id.jump_h5);
        LingXiangWebActivity web = start(LingXiangWebActivity.class, rights);
        assertEquals("https://mobile.shop.example/pages/rights/index?mobile=13800000000&uname=小宝",
                shadowOf((WebView) web.findViewById(R.id.wv_browser_view)).getLastLoadedUrl());
    }
}

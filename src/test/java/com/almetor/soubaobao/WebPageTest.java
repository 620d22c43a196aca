/*
 * Tests the two web page screens. Each test opens a page through the activity's static start()
 * with the application context, then launches the intent that call queued. Robolectric's WebView
 * shadow records loads, reloads and back steps. load() and pushEntryToHistory supply the callbacks
 * and history entries a real engine would. pull, tap and pressBack act as the user.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.JumpJdWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job "H5 pages": EbWebViewActivity and JumpJdWebViewActivity. No web engine runs here, so the
 * tests play its part: the history entries and the calls a loaded or failed page makes.
 */
public class WebPageTest extends ScreenTestCase {

    @Test
    public void aGoodsPageLoadsWithItsTitleRefreshesAndStepsBackThroughItsHistory() {
        EbWebViewActivity page = openGoodsPage();
        ShadowWebView engine = shadowOf((WebView) page.findViewById(R.id.wv_browser_view));
        // Before any page callback arrives, the hint shows the loading text.
        assertTrue(texts(page.findViewById(R.id.hl_browser_hint)).contains("加载中…"));
        load(page, "纯棉短袖T恤女宽松");
        assertEquals("纯棉短袖T恤女宽松", page.getTitle().toString());
        assertFalse(texts(page.findViewById(R.id.hl_browser_hint)).contains("加载中…"));
        // After a finished load, the progress bar is hidden as well as the loading text.
        assertFalse(page.findViewById(R.id.pb_browser_progress).isShown());

        // A pull of half the layout's height starts a refresh, and settle lets its posted work
        // run.
        pull(page.findViewById(R.id.refreshLayout), page.findViewById(R.id.refreshLayout).getHeight() / 2f);
        settle();
        assertEquals(1, engine.getReloadInvocations());

        // The history now holds tb001 from openGoodsPage and this entry, so the page has somewhere
        // to go back to.
        engine.pushEntryToHistory(server.baseUrl() + "eb/item/tb002?source=taobao"); // a link in the page
        pressBack(page);
        // The first press steps the web view back and keeps the page open.
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        // With only the first entry left, the second press leaves the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNoNetworkThePageIsNotOpenedNorReloadedAndTheHintShows() {
        EbWebViewActivity page = openGoodsPage();
        load(page, "纯棉短袖T恤女宽松");
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(page.findViewById(R.id.refreshLayout), page.findViewById(R.id.refreshLayout).getHeight() / 2f);
        settle();
        assertEquals("当前没有网络连接，请检查网络设置", toast());
        // A new shadowOf call reads the same shadow, and its count stays 0 because the pull
        // reloaded nothing.
        assertEquals(0, shadowOf((WebView) page.findViewById(R.id.wv_browser_view)).getReloadInvocations());
        EbWebViewActivity.start(page, server.baseUrl() + "eb/item/tb002?source=taobao");
        // Offline, start() queues no activity at all.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theJdActivityPageShowsTheErrorWhenItFailsRetriesAndStepsBack() {
        agree();
        Application application = RuntimeEnvironment.getApplication();
        JumpJdWebViewActivity.start(application, "https://jd.partner.example/activity/5");
        // The intent was started from the application context, so it is read from the
        // application's shadow.
        JumpJdWebViewActivity page = start(JumpJdWebViewActivity.class, shadowOf(application).getNextStartedActivity());
        WebView web = page.findViewById(R.id.wv_browser_view);
        ShadowWebView engine = shadowOf(web);
        assertEquals("https://jd.partner.example/activity/5", engine.getLastLoadedUrl());
        // Pushed by hand, because no engine adds the loaded URL to the history.
        engine.pushEntryToHistory("https://jd.partner.example/activity/5");
        // The failure reaches the page through the same client callback a real engine uses for a
        // failed load of this URL.
        engine.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://jd.partner.example/activity/5");
        settle();
        // Tapping the error text in the hint is what triggers the retry counted next.
        tap(page.findViewById(R.id.hl_browser_hint), "请求出错，请点击重试");
        assertEquals(1, engine.getReloadInvocations());

        // After the retry, the page loads normally and takes the new title.
        load(page, "京东特价");
        assertEquals("京东特价", page.getTitle().toString());
        engine.pushEntryToHistory("https://jd.partner.example/activity/5/item");
        pressBack(page);
        // A back press with a history entry behind it steps back once instead of leaving.
        assertEquals(1, engine.getGoBackInvocations());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    /** Opens taobao's tb001 as a goods link does. */
    private EbWebViewActivity openGoodsPage() {
        agree();
        Application application = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "eb/item/tb001?source=taobao";
        // start() queues its intent on the application; start(...) below launches the activity
        // with that intent.
        EbWebViewActivity.start(application, url);
        EbWebViewActivity page = start(EbWebViewActivity.class, shadowOf(application).getNextStartedActivity());
        ShadowWebView engine = shadowOf((WebView) page.findViewById(R.id.wv_browser_view));
        assertEquals(url, engine.getLastLoadedUrl());
        // This becomes the first history entry, which the back-press tests step back to.
        engine.pushEntryToHistory(url);
        return page;
    }

    /** What the engine tells the page when it has loaded one with that title. */
    private static void load(Activity page, String title) {
        WebView web = page.findViewById(R.id.wv_browser_view);
        // Callbacks come in the order an engine sends them: started, title, finished. Both use the
        // last loaded URL, and no favicon is passed.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    private static void pressBack(Activity activity) {
        // A full press, down then up, as the hardware key sends it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

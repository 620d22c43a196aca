/*
 * Exercises the Mine tab and the screens it opens, logging in through the inherited helpers and
 * checking both what the screens show and what the test server stores. Navigation is checked by
 * reading the next started Intent from the Robolectric application shadow, and open() then starts
 * that same Intent so its extras reach the screen. Image choosing is simulated by calling the
 * picture selector's result listener directly with a small PNG, after which each test waits for
 * the upload before going on. The @Before hook resets static state that would otherwise carry over
 * between tests run in the same process.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.activity.mine.AddActivity;
import com.almetor.soubaobao.activity.mine.AllOrderActivity;
import com.almetor.soubaobao.activity.mine.BabyPostActivity;
import com.almetor.soubaobao.activity.mine.CollectionActivity;
import com.almetor.soubaobao.activity.mine.CommSettingActivity;
import com.almetor.soubaobao.activity.mine.CustomerServiceActivity;
import com.almetor.soubaobao.activity.mine.EarningBehaviorActivity;
import com.almetor.soubaobao.activity.mine.PersonalDataActivity;
import com.almetor.soubaobao.activity.mine.RealNameActivity;
import com.almetor.soubaobao.activity.mine.SettingActivity;
import com.almetor.soubaobao.activity.mine.order.RefundGoodListActivity;
import com.almetor.soubaobao.view.BrowserView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.toptechs.libaction.action.SingleCall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Jobs: the Mine tab and its entries, the profile, real-name verification, customer service, common settings. */
public class MineTest extends AppTestCase {

    @Before
    public void startAsANewProcess() throws Exception {
        // Puts an empty action into the SingleCall singleton before each test; like the picker
        // field below, this is static state shared by every test in the process.
        SingleCall.getInstance().addAction(() -> { });
        // The picker's double-tap guard is a static that Robolectric keeps from an earlier test.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Long.MIN_VALUE / 2 is far in the past yet leaves headroom: a current time in
        // milliseconds minus it stays below Long.MAX_VALUE, whereas subtracting Long.MIN_VALUE
        // itself would overflow.
        lastClick.setLong(null, Long.MIN_VALUE / 2);
    }

    @Test
    public void theMineTabShowsTheUsersDataAndEachEntryOpensItsScreen() throws Exception {
        login("13800000000", "123456");
        MainActivity main = mineTab();
        assertEquals("小宝", text(main, R.id.nickname));
        assertEquals("推荐人: 0", text(main, R.id.referees));
        assertEquals("Lv2", text(main, R.id.level));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_earning).getVisibility());
        // Each pair maps a Mine tab entry's view id to the activity its click must start. The loop
        // consumes one started Intent per click, so an entry that started two activities would
        // throw every later check off by one.
        Object[][] entries = {{R.id.collection, CollectionActivity.class}, {R.id.add, AddActivity.class},
                {R.id.ll_order, AllOrderActivity.class}, {R.id.after_sales, RefundGoodListActivity.class},
                {R.id.earning, EarningBehaviorActivity.class}, {R.id.baby_post, BabyPostActivity.class},
                {R.id.setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), next().getComponent().getClassName());
        }
        // The four order-state shortcuts pass their index here as the type extra, 0 for payment
        // through 3 for signed; a read of -1 means the extra was missing.
        int[] states = {R.id.payment, R.id.send, R.id.the_goods, R.id.have_sign};
        for (int i = 0; i < states.length; i++) {
            main.findViewById(states[i]).performClick();
            assertEquals(i, next().getIntExtra("type", -1));
        }
        // The avatar tap passes nickname, phone and uid as string extras, with uid as the string 1
        // rather than an int.
        main.findViewById(R.id.head).performClick();
        Intent profile = next();
        assertEquals(PersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("小宝", profile.getStringExtra("nickName"));
        assertEquals("13800000000", profile.getStringExtra("phone"));
        assertEquals("1", profile.getStringExtra("uid"));
    }

    @Test
    public void theProfileSavesANewNicknameAndUploadedAvatarThatTheMineTabShows() throws Exception {
        login("13800000000", "123456");
        mineTab().findViewById(R.id.head).performClick();
        PersonalDataActivity profile = open(PersonalDataActivity.class);
        assertEquals("小宝", text(profile, R.id.nickname));
        // Sets the field text directly, with no key events.
        type(profile, R.id.nickname, "大宝");
        profile.findViewById(R.id.head).performClick();
        pick(true);
        // The looper is advanced a second between the two avatar taps so the second tap is not
        // treated as a double tap; the first pick is compressed and the second is not, so both
        // result paths upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        profile.findViewById(R.id.head).performClick();
        pick(false);
        profile.findViewById(R.id.save).performClick();
        // Save finishes the screen once the request completes, so waiting on isFinishing covers
        // the whole save.
        waitUntil(profile::isFinishing);
        assertEquals("修改成功", toast());

        // A freshly started MainActivity shows the new nickname only if the save reached the
        // server, not just the profile screen.
        MainActivity main = mineTab();
        assertEquals("大宝", text(main, R.id.nickname));
        main.findViewById(R.id.head).performClick();
        // The avatar extra now points under the server's uploads/ path, showing that the uploaded
        // picture replaced the old avatar url.
        assertTrue(next().getStringExtra("avatar").startsWith(server.baseUrl() + "uploads/"));
    }

    @Test
    public void realNameVerificationNeedsBothIdPhotosAndMarksTheAccountVerified() throws Exception {
        login("13900000000", "654321");
        RealNameActivity verification = start(RealNameActivity.class);
        type(verification, R.id.real_name, "李小贝");
        type(verification, R.id.id_card, "11010519900307123X");
        type(verification, R.id.bank_card, "6222020200112233445");
        type(verification, R.id.phone, "13900000000");
        // All text fields are filled but no photos are picked, so save stops at the front-photo
        // check; the toast is polled because it may appear only after queued work.
        verification.findViewById(R.id.save).performClick();
        waitUntil(() -> "请上传身份证正面照".equals(toast()));

        verification.findViewById(R.id.ll_positive).performClick();
        pick(false);
        // Same one-second gap as in the profile test, so the reverse-side tap is not swallowed by
        // the double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        verification.findViewById(R.id.ll_reverse).performClick();
        pick(false);
        verification.findViewById(R.id.save).performClick();
        waitUntil(verification::isFinishing);
        assertEquals("认证成功", toast());
        // mine() asks the server directly, so the is_verify flag of 1 shows the verification was
        // stored, not only displayed.
        assertEquals(1, mine().get("is_verify").getAsInt());
    }

    @Test
    public void customerServiceLoadsTheChatWithTheTokenAndATokenlessPageOpensLogin() throws Exception {
        login("13800000000", "123456");
        mineTab().findViewById(R.id.customer_service).performClick();
        CustomerServiceActivity chat = open(CustomerServiceActivity.class);
        BrowserView page = chat.findViewById(R.id.wv_browser_view);
        // The chat url is Authority.H5URL plus this path, then the token and uid query values; uid
        // 1 is the logged-in fixture user.
        String chatPage = Authority.H5URL + "pages/customer_list/chat?platform=android&token=";
        assertEquals(chatPage + Authority.token() + "&uid=1", shadowOf(page).getLastLoadedUrl());

        // The browser's part: it finishes a page that a logged-out session opened.
        shadowOf(page).getWebViewClient().onPageFinished(page, chatPage + "null&uid=null");
        // A finished url whose token and uid read null makes the client start the password login
        // and finish the chat screen.
        assertEquals(PasswordLoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void commonSettingsShowTheCacheSizeAndClearingEmptiesIt() throws Exception {
        agree();
        // A 2048-byte file in an otherwise empty cache dir gives 2048 / 1024 = 2.00 KB, shown as
        // 2.00KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        CommSettingActivity settings = start(CommSettingActivity.class);
        assertEquals("2.00KB", text(settings, R.id.cache));
        settings.findViewById(R.id.clear_cache).performClick();
        // An empty cache is shown as 0K, a different format from the two-decimal size of a filled
        // one.
        waitUntil(() -> "0K".equals(text(settings, R.id.cache)));
        assertFalse(cached.exists());
    }

    private MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine);
        // Waits until the nickname is no longer the logged-out text, meaning the user's data has
        // loaded into the tab.
        waitUntil(() -> !"未登录".equals(text(main, R.id.nickname)));
        return main;
    }

    /**
     * The gallery's part: the user picks a picture, which goes to the picker's result listener
     * compressed, or as it is when the compressor failed on it; waits for the upload the screen
     * starts (its end puts the JSON content type back).
     */
    private void pick(boolean compressed) throws Exception {
        // An 8 by 8 PNG in the files dir is the picked picture; its path is the real path, and
        // also the compress path when compressed is true.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        media.setCompressPath(compressed ? picture.getPath() : null);
        media.setCompressed(compressed);
        // Delivers the one-item list as if the gallery had returned it.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener
                .onResult(new ArrayList<>(Collections.singletonList(media)));
        waitUntil(() -> EasyConfig.getInstance().getHeaders().getHeaders().get("Content-Type").startsWith("application/json"));
    }

    private JsonObject mine() throws Exception {
        // Asks for the user record outside the app's network layer, with the same Authori-zation
        // header spelling the app sends.
        Request request = new Request.Builder().url(server.baseUrl() + "api/user")
                .header("Authori-zation", "Bearer " + Authority.token()).build();
        String answer = new OkHttpClient().newCall(request).execute().body().string();
        // Returns the data object of the server's JSON envelope.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data");
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = next();
        // Checks that the next started Intent targets type, then starts the activity with that
        // Intent so it receives the caller's extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static Intent next() {
        // getNextStartedActivity removes the Intent it returns, so each call consumes one start,
        // and the calls must follow the starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

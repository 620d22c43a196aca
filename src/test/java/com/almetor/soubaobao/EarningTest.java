/*
 * Tests the earnings overview, the withdrawal form and the balance page against the test server's
 * seeded accounts. The earnings screens show four figures, available, total, expected and
 * withdrawn, which assertFigures() waits for and compares. Each of their ReturnsDetailedFragment
 * tabs holds an entry list. Withdrawal tests pick the account type and bank on wheel dialogs
 * through pick(). They then submit amounts through submit(), which waits for the server's toast,
 * and check the fee and the figures after the withdrawal. registerAndLogin() and call() create a
 * fresh account directly through HTTP, outside the app's own request setup.
 */
package com.almetor.soubaobao;

import static com.almetor.soubaobao.ScreenActions.allRows;
import static com.almetor.soubaobao.ScreenActions.fragments;
import static com.almetor.soubaobao.ScreenActions.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.mine.BalanceActivity;
import com.almetor.soubaobao.activity.mine.EarningActivity;
import com.almetor.soubaobao.activity.mine.EarningBehaviorActivity;
import com.almetor.soubaobao.activity.mine.RealNameActivity;
import com.almetor.soubaobao.activity.mine.WithdrawalActivity;
import com.almetor.soubaobao.fragment.mine.ReturnsDetailedFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Jobs "earnings", "withdrawal" and "balance". */
public class EarningTest extends ScreenTestCase {

    @Test
    public void mineOpensTheEarningsWithTheirFiguresAndEntries() throws Exception {
        login("13800000000", "123456");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine);
        // The earnings row only shows for this seeded user, so its appearance marks the mine page
        // as loaded.
        waitUntil(() -> main.findViewById(R.id.ll_earning).isShown());
        main.findViewById(R.id.earning).performClick();
        EarningBehaviorActivity earnings = start(EarningBehaviorActivity.class, shadowOf(main).getNextStartedActivity());
        // The four figures are, in order: available, total, expected and withdrawn.
        assertFigures(earnings, "62.99", "84.98", "21.14", "20.0");

        List<RecyclerView> tabs = entryLists(earnings);
        // The first tab lists all eight entries with signed amounts. The second tab holds only the
        // first two.
        assertEquals(Arrays.asList(" + 17.94", " + 3.20", " + 50.00", " - 20.00", " - 1.99", " + 5.99", " + 20.00", " + 8.99"),
                allRows(tabs.get(0), R.id.price));
        assertEquals(Arrays.asList(" + 17.94", " + 3.20"), allRows(tabs.get(1), R.id.price));

        earnings.findViewById(R.id.withdrawal).performClick();
        // The withdrawal screen is not started at once, so the test peeks without consuming until
        // an intent appears, then takes it.
        waitUntil(() -> shadowOf(earnings).peekNextStartedActivity() != null);
        assertEquals(WithdrawalActivity.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnverifiedNewUserHasNoEarningsRowNorEntriesAndIsAskedToVerifyBeforeWithdrawing() throws Exception {
        registerAndLogin("13700000000", "111111");
        MainActivity main = start(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.mine);
        waitUntil(() -> texts(main.findViewById(R.id.nickname)).contains("用户0000"));
        // A fresh account has no earnings row on the mine page.
        assertFalse(main.findViewById(R.id.ll_earning).isShown());

        EarningActivity earnings = start(EarningActivity.class);
        assertFigures(earnings, "0.0", "0.0", "0.0", "0.0");
        // Every tab must reach the empty hint, not just the first one.
        for (ReturnsDetailedFragment tab : fragments(earnings, ReturnsDetailedFragment.class)) {
            waitUntil(() -> texts(tab.getView().findViewById(R.id.select_hint)).contains("暂无账单的记录哦~"));
        }

        earnings.findViewById(R.id.withdrawal).performClick();
        // The request's waiting dialog may come first: wait for the one that asks.
        waitUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未实名认证,认证后才能提现!"));
        // The dialog is kept so the second click can be told apart from it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "取消");
        // Cancel dismisses the dialog and starts nothing.
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(earnings).getNextStartedActivity());

        earnings.findViewById(R.id.withdrawal).performClick();
        // The identity check keeps the test from reading the already dismissed dialog again.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去认证"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证");
        assertEquals(RealNameActivity.class.getName(), shadowOf(earnings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingUpEntriesThatCouldNotLoadEndsThem() throws Exception {
        login("13800000000", "123456");
        // An expired bearer token is set on the shared request config, so the entry requests fail.
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer expired");
        EarningActivity earnings = start(EarningActivity.class);
        // Pulling up 400 pixels on the first tab, whose entries never loaded, still ends with the
        // all-loaded toast.
        pull(fragments(earnings, ReturnsDetailedFragment.class).get(0).getView().findViewById(R.id.refreshLayout), -400);
        settle();
        assertEquals("数据全部加载完毕", toast());
    }

    @Test
    public void withdrawalShowsTheAccountSwapsTheFormsAndLowersTheEarnings() throws Exception {
        login("13800000000", "123456");
        WithdrawalActivity withdrawal = openWithdrawal();
        assertEquals("说明:手续费 5%", text(withdrawal, R.id.poundage));
        assertEquals("王小宝", text(withdrawal, R.id.cardholder)); // whichever request answers first

        // Choosing wheel position 2 swaps in the Alipay form. The other forms' views are gone from
        // the hierarchy, so findViewById returns null for them.
        pick(withdrawal, R.id.account_type_tv, 2);
        assertEquals("支付宝", text(withdrawal, R.id.account_type_tv));
        assertTrue(withdrawal.findViewById(R.id.alipay_number).isShown());
        assertNull(withdrawal.findViewById(R.id.card_number));
        pick(withdrawal, R.id.account_type_tv, 1);
        assertEquals("微信", text(withdrawal, R.id.account_type_tv));
        assertTrue(withdrawal.findViewById(R.id.wechat_number).isShown());
        assertNull(withdrawal.findViewById(R.id.alipay_number));
        // Position 0 brings back the bank card form, filled with the holder and card number the
        // server holds.
        pick(withdrawal, R.id.account_type_tv, 0); // 银行卡
        assertEquals("王小宝", text(withdrawal, R.id.cardholder));
        assertEquals("6222020200112233445", text(withdrawal, R.id.card_number));
        assertEquals("最低提现金额10", ((EditText) withdrawal.findViewById(R.id.withdrawal_amount)).getHint().toString());
        pick(withdrawal, R.id.select_bank, 4);
        assertEquals("招商银行", text(withdrawal, R.id.select_bank));

        // The fee is 30 × 5% = 1.50. Afterwards available drops from 62.99 to 32.99 and withdrawn
        // rises from 20.0 to 50.0, while total and expected stay the same.
        submit(withdrawal, R.id.withdrawal_amount, "30");
        assertEquals("提现申请已提交,手续费¥1.50", toast());
        assertTrue(withdrawal.isFinishing());
        assertFigures(start(EarningActivity.class), "32.99", "84.98", "21.14", "50.0");
    }

    @Test
    public void theServerTakesNoLessThanTheMinimumNorMoreThanCanBeWithdrawn() throws Exception {
        login("13800000000", "123456");
        WithdrawalActivity withdrawal = openWithdrawal();
        pick(withdrawal, R.id.account_type_tv, 0); // 银行卡
        pick(withdrawal, R.id.select_bank, 0);
        // 9.99 is below the minimum of 10, and 63 is above the 62.99 available. The server refuses
        // both, and the screen stays open.
        submit(withdrawal, R.id.withdrawal_amount, "9.99");
        assertEquals("最低提现金额10元", toast());
        submit(withdrawal, R.id.withdrawal_amount, "63");
        assertEquals("可提现金额不足", toast());
        assertFalse(withdrawal.isFinishing());

        pick(withdrawal, R.id.account_type_tv, 1); // 微信
        ((EditText) withdrawal.findViewById(R.id.wechat_number)).setText("xiaobao_wx");
        // Withdrawing all 62.99 by WeChat costs 62.99 × 5% = 3.1495, shown rounded as ¥3.15.
        submit(withdrawal, R.id.wechat_withdrawal_amount, "62.99");
        assertEquals("提现申请已提交,手续费¥3.15", toast());

        // After reopening, nothing is available and only the frozen 21.14 remains, so even the
        // minimum of 10 is refused.
        withdrawal = openWithdrawal();
        assertEquals("当前可提现金额:¥ 0.00,冻结佣金: ¥21.14", text(withdrawal, R.id.current));
        pick(withdrawal, R.id.account_type_tv, 2); // 支付宝
        ((EditText) withdrawal.findViewById(R.id.ali_cardholder)).setText("王小宝");
        ((EditText) withdrawal.findViewById(R.id.alipay_number)).setText("xiaobao@example.com");
        submit(withdrawal, R.id.alipay_withdrawal_amount, "10");
        assertEquals("可提现金额不足", toast());
    }

    @Test
    public void withdrawalTapsBeforeTheAccountOrItsBanksHaveLoadedDoNothing() throws Exception {
        agree(); // logged out: neither the withdrawal types nor the banks load
        WithdrawalActivity withdrawal = start(WithdrawalActivity.class);
        // With no account types loaded, neither the type picker nor submit does anything. The type
        // stays empty and no form is inflated.
        withdrawal.findViewById(R.id.account_type_tv).performClick();
        withdrawal.findViewById(R.id.withdrawal).performClick();
        settle();
        assertEquals("", text(withdrawal, R.id.account_type_tv));
        assertNull(withdrawal.findViewById(R.id.cardholder));

        login("13900000000", "654321"); // not verified: the banks are refused
        WithdrawalActivity unverified = start(WithdrawalActivity.class);
        // The bank field appears once the form is inflated. Without banks, tapping it leaves it
        // empty.
        waitUntil(() -> unverified.findViewById(R.id.select_bank) != null);
        unverified.findViewById(R.id.select_bank).performClick();
        settle();
        assertEquals("", text(unverified, R.id.select_bank));
    }

    @Test
    public void theBalancePageOpensByName() {
        agree();
        BalanceActivity balance = start(BalanceActivity.class);
        // A logged-out user sees only the page title, the label and a zero balance.
        assertEquals(Arrays.asList("我的余额", "账户余额(元)", "0.00"), texts(balance.getWindow().getDecorView()));
    }

    /**
     * Returns only after the fee line and the available amount have both loaded, since pick() and
     * submit() rely on them.
     */
    private WithdrawalActivity openWithdrawal() {
        WithdrawalActivity withdrawal = start(WithdrawalActivity.class);
        waitUntil(() -> !text(withdrawal, R.id.poundage).isEmpty() && text(withdrawal, R.id.current).startsWith("当前可提现金额"));
        return withdrawal;
    }

    /** Opens the picker of that view, turns its wheel to that position and confirms. */
    private void pick(Activity activity, int id, int position) {
        activity.findViewById(id).performClick();
        // The picker is taken to be the most recently shown dialog. settle() lets the chosen value
        // reach the screen before the caller reads it.
        Dialog picker = ShadowDialog.getLatestDialog();
        wheel(picker.getWindow().getDecorView()).setCurrentPosition(position);
        tap(picker.getWindow().getDecorView(), "确定");
        settle();
    }

    /**
     * Searches the view tree depth-first and returns the first LoopView found, or null if the
     * subtree has none.
     */
    private static LoopView wheel(View view) {
        if (view instanceof LoopView) return (LoopView) view;
        // The instanceof guard in the loop condition ends the loop at once for leaf views, before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LoopView wheel = wheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) return wheel;
        }
        return null;
    }

    /** Types the amount, taps 立即提现 and waits for the answer's toast. */
    private void submit(Activity activity, int amountId, String amount) {
        // The toast count is noted first, so a repeated message such as "可提现金额不足" still counts as
        // a new answer.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(amountId)).setText(amount);
        activity.findViewById(R.id.withdrawal).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Waits on the available figure, then compares the other three as one list, so a mismatch
     * shows all of them together.
     */
    private void assertFigures(Activity earnings, String canCarry, String total, String expected, String withdrawn) {
        waitUntil(() -> text(earnings, R.id.can_carry).equals(canCarry));
        assertEquals(Arrays.asList(total, expected, withdrawn), Arrays.asList(text(earnings, R.id.total_revenue),
                text(earnings, R.id.expect_revenue), text(earnings, R.id.have_withdrawal)));
    }

    /**
     * Collects each tab's entry list and returns once every list has an adapter.
     */
    private List<RecyclerView> entryLists(EarningBehaviorActivity earnings) {
        List<RecyclerView> lists = new ArrayList<>();
        for (ReturnsDetailedFragment tab : fragments(earnings, ReturnsDetailedFragment.class)) {
            lists.add(tab.getView().findViewById(R.id.rv_home));
        }
        waitUntil(() -> lists.stream().allMatch(list -> list.getAdapter() != null));
        return lists;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers the phone as the registration screen does (key, SMS code, account) and logs in. */
    private void registerAndLogin(String phone, String password) throws Exception {
        // The server hands out a key, the verify call sends an SMS code for the phone, and
        // server.lastCode reads that code for the registration call.
        String key = call("api/verify_code", null).getAsJsonObject("data").get("key").getAsString();
        call("api/register/verify", "{\"phone\":\"" + phone + "\",\"type\":\"0\",\"key\":\"" + key + "\"}");
        call("api/register", "{\"account\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"captcha\":\"" + server.lastCode(phone) + "\"}");
        login(phone, password);
    }

    /**
     * A fresh OkHttpClient sends none of the app's configured headers. The request is a GET when
     * json is null and a JSON POST otherwise, and the body is parsed as one JSON object.
     */
    private JsonObject call(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        if (json != null) request.post(RequestBody.create(MediaType.get("application/json"), json));
        return JsonParser.parseString(new OkHttpClient().newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}

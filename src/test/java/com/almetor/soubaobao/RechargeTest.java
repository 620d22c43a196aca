/*
 * Drives the phone and electricity top-up screens and the payment records list against the test
 * server. Phone tests start with openPhoneTopUp, which dismisses the notice and waits for all
 * three operator sections. setPhone then enters a number, and the number decides which sections
 * show; sections reports them as one string. confirmAndPay starts confirmation from a top-up's
 * intent and pays, and the payment does not complete, so the records list the order as unpaid.
 * records opens the records screen for one type, rows reads each shown row as one string, and
 * pullUp drags the list to load more.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.activity.cart.PaySuccActivity;
import com.almetor.soubaobao.activity.home.ElectricityActivity;
import com.almetor.soubaobao.activity.home.OtherConfirmOrderActivity;
import com.almetor.soubaobao.activity.home.PaymentRecordActivity;
import com.almetor.soubaobao.activity.home.RechargePhoneActivity;
import com.tencent.mmkv.MMKV;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Jobs: phone top-up, electricity top-up and their records; the phone checks and the operator choice. */
public class RechargeTest extends ServicesTestCase {

    @Test
    public void phoneTopUpConfirmsAnUnpaidOrderThatTheRecordsList() {
        RechargePhoneActivity activity = openPhoneTopUp();
        setPhone(activity, "13312345678");
        // A valid number narrows the sections to its operator. With no product chosen, recharge
        // only shows a toast.
        waitUntil(() -> sections(activity).equals("telecom"));
        activity.findViewById(R.id.recharge).performClick();
        assertEquals("请选择要充值的产品", toast());

        // Chooses the second product in the telecom list.
        row(activity.findViewById(R.id.rv_telecom), 1).findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.recharge).performClick();
        Intent confirm = nextStarted(activity);
        assertEquals("phone", confirm.getStringExtra("recharge_type"));
        assertEquals("13312345678", confirm.getStringExtra("door_no"));
        // Once recharge goes ahead, the number is also stored under up_phone.
        assertEquals("13312345678", MMKV.defaultMMKV().decodeString("up_phone"));
        confirmAndPay(confirm, "电信话费50元", "¥49.75");

        activity.findViewById(R.id.payment_records).performClick();
        PaymentRecordActivity records = start(PaymentRecordActivity.class, nextStarted(activity));
        waitUntil(() -> rows(records).contains("电信话费50元 13312345678 - ¥49.75 待付款"));
    }

    @Test
    public void theNumberMustPassTheCheckBeforeAProductIsChosen() {
        RechargePhoneActivity activity = openPhoneTopUp();
        // An 11-digit number that fails the check shows a toast and leaves all three sections
        // visible.
        setPhone(activity, "15412345678");
        assertEquals("请输入正确的手机号", toast());
        assertEquals("telecom unicom mobile", sections(activity));

        // The reset makes the next check see the toast from the tap below, not the earlier one.
        ShadowToast.reset();
        row(activity.findViewById(R.id.rv_mobile), 0).findViewById(R.id.ll_select).performClick();
        assertEquals("请输入正确的手机号", toast());
        activity.findViewById(R.id.recharge).performClick();
        assertEquals("请选择要充值的产品", toast());

        // A chosen product is dropped when the number changes.
        setPhone(activity, "13812345678");
        row(activity.findViewById(R.id.rv_mobile), 0).findViewById(R.id.ll_select).performClick();
        // At ten digits the number no longer passes, all sections come back and the chosen product
        // is dropped.
        setPhone(activity, "1381234567");
        assertEquals("telecom unicom mobile", sections(activity));
        activity.findViewById(R.id.recharge).performClick();
        assertEquals("请选择要充值的产品", toast());
    }

    @Test
    public void aValidNumberShowsOnlyItsOperatorsProducts() {
        RechargePhoneActivity activity = openPhoneTopUp();
        // Pairs of a number and its expected section. Each case clears the field first, so every
        // number replaces an empty field.
        String[][] cases = {{"13012345678", "unicom"}, {"14712345678", "mobile"}, {"14512345678", "unicom"},
                {"18912345678", "telecom"}};
        for (String[] operator : cases) {
            setPhone(activity, "");
            setPhone(activity, operator[0]);
            waitUntil(() -> sections(activity).equals(operator[1]));
        }
    }

    @Test
    public void electricityTopUpNeedsTheAccountNameAndAProductAndRemembersTheName() {
        ElectricityActivity activity = start(ElectricityActivity.class);
        assertTrue(text(notice().findViewById(android.R.id.content), R.id.tv_need_attention_message)
                .startsWith("1. 请确认户名与缴费地区正确"));
        activity.findViewById(R.id.city_area).performClick();
        settle();
        // The area picker is a dialog fragment under the tag dialog. Completing it at once keeps
        // its preset area, which the next line checks.
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        sheet.getDialog().findViewById(R.id.tv_complete).performClick();
        assertEquals("广东省,广州市,天河区", text(activity, R.id.city_area));

        // The checks run in order: account name first, then product.
        activity.findViewById(R.id.recharge).performClick();
        assertEquals("请输入户名", toast());
        ((EditText) activity.findViewById(R.id.door_no)).setText("王小宝");
        activity.findViewById(R.id.recharge).performClick();
        assertEquals("请选择要充值的产品", toast());
        // Three products must be loaded before one can be chosen.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rv_home)).getChildCount() == 3);
        row(activity.findViewById(R.id.rv_home), 1).findViewById(R.id.ll_select).performClick();
        activity.findViewById(R.id.recharge).performClick();
        Intent confirm = nextStarted(activity);
        assertEquals("electricity", confirm.getStringExtra("recharge_type"));
        // The area picked above reaches confirmation as addressId 1101.
        assertEquals(1101, confirm.getIntExtra("addressId", 0));
        confirmAndPay(confirm, "电费100元", "¥99.6");

        // A new screen fills in the name from the earlier top-up.
        ElectricityActivity again = start(ElectricityActivity.class);
        assertEquals("王小宝", text(again, R.id.door_no));
    }

    @Test
    public void recordsShowEachStateAndEndPaging() {
        PaymentRecordActivity records = records(1);
        Calendar now = Calendar.getInstance();
        // The label starts at the current year and month. Calendar months count from 0, hence the
        // plus one; the month has no leading zero, like 2024-5 below.
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), text(records, R.id.date));
        waitUntil(() -> rows(records).size() == 3);
        assertTrue(rows(records).contains("电信话费30元 13312345678 - ¥29.85 已付款"));
        assertTrue(rows(records).contains("移动话费50元 13800000000 - ¥49.85 充值完成"));
        assertTrue(rows(records).contains("联通话费30元 13012345678 - ¥29.88 充值失败:运营商系统维护,已原路退款"));

        pullUp(records.findViewById(R.id.refreshLayout));
        waitUntil(() -> "数据全部加载完毕".equals(toast()));
    }

    @Test
    public void theMonthPickedInTheDateDialogIsListed() {
        PaymentRecordActivity records = records(2);
        waitUntil(() -> rows(records).size() == 1);
        // Type 2 lists one record for the current month.
        assertTrue(rows(records).get(0).endsWith("- ¥99.60 充值中"));

        records.findViewById(R.id.date).performClick();
        Dialog dialog = shownDialog();
        LoopView years = dialog.findViewById(R.id.loop_date_year);
        // Moves the year wheel back from its selected item by the number of years since 2024.
        // Month position 4 gives month 5, as the label check shows.
        years.setCurrentPosition(years.getSelectedItem() - (Calendar.getInstance().get(Calendar.YEAR) - 2024));
        ((LoopView) dialog.findViewById(R.id.loop_date_month)).setCurrentPosition(4);
        dialog.findViewById(R.id.tv_date_confirm).performClick();
        assertEquals("2024-5", text(records, R.id.date));
        // The list reloads for the picked month.
        waitUntil(() -> rows(records).equals(List.of("电费50元 王小宝 - ¥49.80 充值完成")));
    }

    @Test
    public void withTheServerOutOfReachPullingUpTheRecordsAsksForNothingAndANumberCanBeTyped() {
        // Port 1 on the local host refuses connections, so every request fails with the network
        // error.
        System.setProperty("soubaobao.host", "http://127.0.0.1:1/");
        String unreachable = RuntimeEnvironment.getApplication().getString(R.string.http_network_error);
        PaymentRecordActivity records = records(1);
        waitUntil(() -> unreachable.equals(toast()));
        // With nothing loaded, the pull gives the same network error, not the end-of-paging toast.
        pullUp(records.findViewById(R.id.refreshLayout));
        settle();
        assertEquals(unreachable, toast());
        assertTrue(rows(records).isEmpty());

        RechargePhoneActivity activity = start(RechargePhoneActivity.class);
        // Typing still works while the server cannot be reached.
        setPhone(activity, "138");
        assertEquals("138", text(activity, R.id.phone));
        // The reset lets the wait see a new error toast from a request made after typing.
        ShadowToast.reset();
        waitUntil(() -> unreachable.equals(toast()));
        settle();
    }

    private RechargePhoneActivity openPhoneTopUp() {
        RechargePhoneActivity activity = start(RechargePhoneActivity.class);
        // The screen opens with the notice, and the sections are awaited only after it is
        // dismissed.
        Dialog notice = notice();
        assertTrue(text(notice.findViewById(android.R.id.content), R.id.tv_need_attention_message)
                .startsWith("1. 请仔细核对充值号码,充错号码无法退款。\n2."));
        notice.findViewById(R.id.tv_need_attention_know).performClick();
        waitUntil(() -> sections(activity).equals("telecom unicom mobile"));
        return activity;
    }

    /** The notice dialog the screen opens with the server's notice. */
    private Dialog notice() {
        Dialog[] notice = new Dialog[1];
        // isShowing filters out dialogs that were shown earlier and have since closed, which the
        // shown list can still hold.
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.tv_need_attention_message) != null) notice[0] = dialog;
            }
            return notice[0] != null;
        });
        return notice[0];
    }

    private void setPhone(RechargePhoneActivity activity, String phone) {
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        // Settling after setText lets the number check and any section change run before callers
        // look.
        settle();
    }

    /** The operator sections shown. */
    private static String sections(Activity activity) {
        // The order is fixed as telecom, unicom, mobile, so all three visible read "telecom unicom
        // mobile".
        List<String> shown = new ArrayList<>();
        if (activity.findViewById(R.id.ll_telecom).getVisibility() == View.VISIBLE) shown.add("telecom");
        if (activity.findViewById(R.id.ll_unicom).getVisibility() == View.VISIBLE) shown.add("unicom");
        if (activity.findViewById(R.id.ll_mobile).getVisibility() == View.VISIBLE) shown.add("mobile");
        return String.join(" ", shown);
    }

    /** Confirms the top-up order, which lists the product, the pay methods and the total, and pays. */
    private void confirmAndPay(Intent confirm, String product, String total) {
        OtherConfirmOrderActivity activity = start(OtherConfirmOrderActivity.class, confirm);
        waitUntil(() -> total.equals(text(activity, R.id.combined_two)));
        assertEquals(product, text(row(activity.findViewById(R.id.rv_product), 0), R.id.title));
        // Two payment methods are offered.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_pay)).getAdapter().getItemCount());
        activity.findViewById(R.id.submit_order).performClick();
        Intent result = nextStarted(activity);
        assertEquals(PaySuccActivity.class.getName(), result.getComponent().getClassName());
        // Type 0 with the failure toast means the order stays unpaid.
        assertEquals(0, result.getIntExtra("type", -1));
        assertEquals("支付失败", toast());
    }

    private PaymentRecordActivity records(int type) {
        return start(PaymentRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentRecordActivity.class).putExtra("type", type));
    }

    /** Each record row as "goods account - ¥price state". */
    private static List<String> rows(PaymentRecordActivity records) {
        // Only rows that have views are read, so rows scrolled off screen are left out.
        RecyclerView list = records.findViewById(R.id.rv_home);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.payment_type) + " " + text(row, R.id.phone) + " " + text(row, R.id.price) + " " + text(row, R.id.state));
        }
        return rows;
    }

    /** What the user does to load more: drags the list up past its end and lets go. */
    private void pullUp(View layout) {
        // Every event shares the down time; moves are 20 ms apart and the up event comes at 100
        // ms.
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // Starts 10 pixels above the bottom edge and moves 40, 200 and then 400 pixels up in
        // total, so the drag goes upward past the list's end.
        float y = layout.getHeight() - 10f;
        float[] path = {y, y - 40, y - 200, y - 400};
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, path[0], 0));
        for (int i = 1; i < path.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, path[i], 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, path[path.length - 1], 0));
        settle();
    }
}

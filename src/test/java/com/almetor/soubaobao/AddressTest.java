/*
 * Tests the address book and the 宝贝驿站 screens while logged in as the seeded 138 user. Each test
 * checks both what a list or form shows and what the server returns through ask afterwards. To
 * make a screen reload, the tests drive its ActivityController through pause, stop, restart and
 * resume, then wait for the list to show the server's new state. pickRegion accepts the first
 * region the wheels show, so every pick lands on 广东省 广州市 天河区.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.activity.cart.ConfirmOrderActivity;
import com.almetor.soubaobao.activity.mine.AddActivity;
import com.almetor.soubaobao.activity.mine.BabyPostActivity;
import com.almetor.soubaobao.activity.mine.NewAddActivity;
import com.almetor.soubaobao.activity.mine.SelectAreaActivity;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.suke.widget.SwitchButton;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs "address book" (the default address, adding, editing) and "宝贝驿站" (areas and their counts). */
public class AddressTest extends ShopTestCase {

    /** The seeded user: 李小宝 (id 1, default) and 王大明 (id 2); 宝贝驿站 area 越秀区. */
    @Before
    public void logIn() throws Exception {
        // Every test here needs the seeded user's session.
        login("13800000000", "123456");
    }

    private boolean ticked(RecyclerView list, int position) {
        // A row counts as ticked when its check view shows the checked drawable.
        return shows(row(list, position).findViewById(R.id.iv_check), R.drawable.ic_checkbox_checked);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the region sheet and takes the region its wheels show first (广东省 广州市 天河区). */
    private void pickRegion(AppCompatActivity activity) {
        // Tapping the region field opens a sheet shown by a DialogFragment.
        click(activity, R.id.city_area);
        // The sheet's views live in the dialog's own window, not in the activity's view tree, so
        // the complete button is looked up from the dialog's decor view.
        click(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView(), R.id.tv_complete);
    }

    private JsonObject defaultAddress() {
        // Reads the default address from the server, separate from anything the screens show.
        return ask("api/address/default", null).getAsJsonObject();
    }

    @Test
    public void theDefaultTickMovesOnlyWhenTheServerAgreesAndStaysWithItOnReload() {
        // The controller is kept so the test can drive the screen through a reload later.
        ActivityController<AddActivity> book = Robolectric.buildActivity(AddActivity.class).setup();
        RecyclerView list = book.get().findViewById(R.id.rv_home);
        waitUntil(() -> rows(list) == 2);
        assertTrue(texts(row(list, 0)).contains("李小宝   13800000000"));
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));

        // The real token is kept so it can be restored after the refusal below.
        String token = Authority.token();
        // With an expired bearer token the server refuses the change. The ticks must stay where
        // they were, so the UI does not move them before the server answers.
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer expired");
        click(row(list, 1), R.id.iv_check);
        assertEquals("请先登录", toast());
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));

        // Puts the real token back both in MMKV and in the request header before trying again.
        MMKV.defaultMMKV().encode("token", token);
        EasyConfig.getInstance().addHeader("Authori-zation", "Bearer " + token);
        click(row(list, 1), R.id.iv_check);
        waitUntil(() -> ticked(list, 1));
        assertFalse(ticked(list, 0));
        assertEquals("王大明", defaultAddress().get("real_name").getAsString());

        // Stopping and resuming the screen makes it show the list again. The new default 王大明 is
        // then the first row and the only one ticked.
        book.pause().stop().restart().resume();
        waitUntil(() -> texts(row(list, 0)).contains("王大明"));
        assertTrue(ticked(list, 0));
        assertFalse(ticked(list, 1));
    }

    @Test
    public void aNewDefaultAddressShowsInTheBookAndAtCheckout() {
        NewAddActivity form = start(NewAddActivity.class);
        type(form, R.id.real_name, "赵小六");
        type(form, R.id.mobile, "13700001111");
        type(form, R.id.detailed_address, "福田路8号");
        pickRegion(form);
        // The chosen region shows in the field joined by commas.
        assertEquals("广东省,广州市,天河区", text(form, R.id.city_area));
        ((SwitchButton) form.findViewById(R.id.switch_button)).toggle();
        // settle lets the switch's change settle before the form is saved.
        settle();
        click(form, R.id.save);
        waitUntil(form::isFinishing);
        assertEquals("福田路8号", defaultAddress().get("detail").getAsString());

        RecyclerView list = start(AddActivity.class).findViewById(R.id.rv_home);
        waitUntil(() -> rows(list) == 3);
        // The new default address is listed first. Its row shows the region run together, then the
        // street, then the name and the phone.
        assertTrue(texts(row(list, 0)).contains("广东省广州市天河区 | 福田路8号 | 赵小六   13700001111"));
        assertTrue(ticked(list, 0));

        // Order "1" is confirmed at checkout with the new default address filled in.
        ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("order_id", "1"));
        assertEquals("赵小六  13700001111", text(confirm, R.id.phone));
    }

    @Test
    public void editingFillsTheFormAndSavesTheChange() {
        // A list_id extra of 2 opens the form filled with address 2, for editing.
        NewAddActivity form = start(NewAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewAddActivity.class).putExtra("list_id", 2));
        // The form is filled only after the fetched details arrive.
        waitUntil(() -> text(form, R.id.real_name).equals("王大明"));
        assertEquals("浙江省,杭州市,西湖区", text(form, R.id.city_area));
        assertFalse(((SwitchButton) form.findViewById(R.id.switch_button)).isChecked());
        type(form, R.id.detailed_address, "文三路100号");
        click(form, R.id.save);
        waitUntil(form::isFinishing);

        // Only the street changed. The district is still 西湖区, and the default is still 李小宝,
        // because the switch was left off.
        JsonObject edited = ask("api/address/detail?addressId=2", null).getAsJsonObject();
        assertEquals("文三路100号", edited.get("detail").getAsString());
        assertEquals("西湖区", edited.get("district").getAsString());
        assertEquals("李小宝", defaultAddress().get("real_name").getAsString());
    }

    @Test
    public void choosingAnAreaShowsWhatIsLeftAddsItAndLowersTheCount() {
        ActivityController<BabyPostActivity> post = Robolectric.buildActivity(BabyPostActivity.class).setup();
        RecyclerView areas = post.get().findViewById(R.id.rv_home);
        // The seeded user starts with one chosen area, 越秀区.
        waitUntil(() -> rows(areas) == 1);
        assertEquals("广东省广州市越秀区", texts(row(areas, 0)));

        SelectAreaActivity select = start(SelectAreaActivity.class);
        pickRegion(select);
        // Picking 天河区 fetches how many times that area may still be chosen, 3 here.
        waitUntil(() -> text(select, R.id.how_many).equals("区域剩余次数: 3次"));
        type(select, R.id.real_name, "李小宝");
        type(select, R.id.mobile, "13800000000");
        click(select, R.id.save);
        waitUntil(select::isFinishing);

        post.pause().stop().restart().resume();
        waitUntil(() -> rows(areas) == 2);
        // After a reload the new area is listed second, after 越秀区.
        assertEquals("广东省广州市天河区", texts(row(areas, 1)));

        SelectAreaActivity again = start(SelectAreaActivity.class);
        pickRegion(again);
        // Choosing the area once used one of its three picks, so 2 remain.
        waitUntil(() -> text(again, R.id.how_many).equals("区域剩余次数: 2次"));
        type(again, R.id.real_name, "李小宝");
        type(again, R.id.mobile, "13800000000");
        click(again, R.id.save);
        // Choosing the same area again is refused on the spot and the screen stays open.
        assertEquals("您已选择过该区域", toast());
        assertFalse(again.isFinishing());
    }
}

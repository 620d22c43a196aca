/*
 * Drives the national refueling screen under Robolectric from a simulated GPS fix. It checks each
 * brand and fuel page's station rows, the phone dialog that turns the price prompt into a discount
 * price, the number kept in MMKV under refuelingMobile, fuel-type switching, and the map-app
 * chooser for navigation. Tests place the device, start the activity, find the matching resumed
 * page with list, read rows through station and answer the phone dialog with giveNumber. waitUntil
 * and settle let the asynchronous loads answer before each assertion.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.activity.home.EbWebViewActivity;
import com.almetor.soubaobao.activity.home.NationalRefuelingActivity;
import com.almetor.soubaobao.fragment.home.HomeRefuelingFragment;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: refueling near the device, the fuel types and brands, the prices for a phone, the navigation. */
public class RefuelingTest extends ServicesTestCase {

    /** The device is at Tiananmen, as its GPS reports it. */
    private void locateDevice() {
        // The fix goes to the shadow LocationManager, so it has to be simulated before the
        // activity starts, as each test but the last does.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void nearbyStationsShowTheirPricesOnceAPhoneIsGiven() {
        locateDevice();
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        // The rows exist only once the resumed page for the all-brands tab and 92# has loaded.
        RecyclerView list = list(activity, "全国加油", "92#");
        waitUntil(() -> list.getChildCount() > 1);
        // Without a stored phone number, the price button's text is the prompt, not a price,
        // followed by the row's labels.
        assertEquals("中国石化北京崇文门加油站 1.17 km 查看优惠价格 满200减10 24小时营业", station(list, 0));
        assertEquals("中国石油北京建国门加油站 2.41 km 查看优惠价格 新人立减15元 便利店", station(list, 1));

        row(list, 0).findViewById(R.id.check_favorable_price).performClick();
        // The screen rejects this number: it shows a toast, and the assertNull below shows nothing
        // was stored.
        giveNumber("12345678901");
        assertEquals("输入正确的手机号", toast());
        assertNull(MMKV.defaultMMKV().decodeString("refuelingMobile"));
        row(list, 0).findViewById(R.id.check_favorable_price).performClick();
        // After an accepted number, the first row's price line changes to the discount price for
        // 92#.
        giveNumber("13800000000");
        waitUntil(() -> station(list, 0).startsWith("中国石化北京崇文门加油站 1.17 km 优惠价格: 7.35 / 92#"));

        row(list, 0).findViewById(R.id.to_refuel).performClick();
        // The URL must carry the station id and the fuel, with # encoded as %23 in the query.
        Intent page = nextStarted(activity);
        assertEquals(EbWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "refueling/station/S1001?itemName=92%23"));
    }

    /** A brand tab too short to scroll has asked for its (empty) page 2 before the number is given. */
    @Test
    public void aShortBrandTabShowsItsPricesOnceAPhoneIsGiven() {
        locateDevice();
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        // Index 2 is the tab whose page list finds below by its brandName argument.
        pager.setCurrentItem(2);
        RecyclerView list = list(activity, "中国石化", "92#");
        waitUntil(() -> list.getChildCount() == 2);
        // Lets that extra page request answer before the phone number is given.
        settle();
        row(list, 0).findViewById(R.id.check_favorable_price).performClick();
        giveNumber("13800000000");
        waitUntil(() -> station(list, 0).startsWith("中国石化北京崇文门加油站 1.17 km 优惠价格: 7.35 / 92#"));
    }

    @Test
    public void aNumberWithoutThePricesIsForgottenWithTheNotice() {
        locateDevice();
        // A stored number that gets no prices must bring the notice, be erased, and leave the
        // prompt in place of prices.
        MMKV.defaultMMKV().encode("refuelingMobile", "13912345678");
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        RecyclerView list = list(activity, "全国加油", "92#");
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("应有关部分要求滴滴出行暂停注册,请填写已注册的手机号", toast());
        assertNull(MMKV.defaultMMKV().decodeString("refuelingMobile"));
        assertTrue(station(list, 0).contains("查看优惠价格"));
    }

    @Test
    public void aFuelTypeReloadsTheChosenBrandsStations() {
        locateDevice();
        // With a number already stored, rows show prices as soon as they load.
        MMKV.defaultMMKV().encode("refuelingMobile", "13800000000");
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(2);
        // settle lets the fuel-type dialog show before tapText searches its window for a visible
        // text.
        activity.findViewById(R.id.refueling_type).performClick();
        settle();
        tapText(shownDialog().getWindow().getDecorView(), "CNG天然气");
        // Choosing a fuel must keep the brand tab chosen rather than go back to the first.
        assertEquals(2, pager.getCurrentItem());
        // list matches only a resumed page whose arguments name this brand and CNG, so the switch
        // must have produced one.
        RecyclerView list = list(activity, "中国石化", "CNG天然气");
        waitUntil(() -> list.getChildCount() == 1);
        assertTrue(station(list, 0).startsWith("中国石化北京丰台加油加气站 11.45 km 优惠价格: 3.89 / CNG天然气"));
    }

    @Test
    public void aFuelTypeWithoutStationsEmptiesTheBrandsList() {
        locateDevice();
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(3);
        RecyclerView list = list(activity, "壳牌", "92#");
        waitUntil(() -> list.getChildCount() == 2);
        ((HomeRefuelingFragment) FragmentManager.findFragment(list)).onDataChange("CNG天然气");
        // The count comes from the adapter, since an emptied list has no children to wait on.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    /** The first tab has scrolled to its end (asking for its empty page 2) before the number is given on the next. */
    @Test
    public void aTabShowsThePricesOfANumberGivenOnAnotherTabWhenItComesBack() {
        locateDevice();
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        RecyclerView all = list(activity, "全国加油", "92#");
        waitUntil(() -> all.getChildCount() > 1);
        // Scrolling to the last row makes this tab ask for its empty next page.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        settle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView petro = list(activity, "中国石油", "92#");
        // As a user does, waits for the page's reload to answer before asking for prices.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        row(petro, 0).findViewById(R.id.check_favorable_price).performClick();
        giveNumber("13800000000");
        waitUntil(() -> station(petro, 0).contains("优惠价格: "));
        // Back on the first tab, its rows must show the prices of the number given on the other
        // tab.
        pager.setCurrentItem(0);
        all.scrollToPosition(0);
        waitUntil(() -> station(all, 0).startsWith("中国石化北京崇文门加油站 1.17 km 优惠价格: 7.35 / 92#"));
    }

    @Test
    public void navigationOffersTheInstalledMapApps() {
        locateDevice();
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        RecyclerView list = list(activity, "全国加油", "92#");
        waitUntil(() -> list.getChildCount() > 0);
        // With no map app installed, the tap only shows the install toast.
        row(list, 0).findViewById(R.id.navigation_map).performClick();
        assertEquals("请安装地图软件", toast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registers a package by that name with the shadow PackageManager, so the app counts as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(amap);
        row(list, 0).findViewById(R.id.navigation_map).performClick();
        // Here the phone dialog also comes first; after it, the chooser hides the two map apps
        // that are not installed.
        giveNumber("13800000000");
        View popup = shownDialog().getWindow().getDecorView();
        assertEquals(View.GONE, popup.findViewById(R.id.lin_baidu).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.lin_tencent).getVisibility());
        popup.findViewById(R.id.lin_gaode).performClick();
        String route = shadowOf(activity).getNextStartedActivity().getDataString();
        // The route text is the failure message; the destination coordinates are the first
        // station's.
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("&dlat=39.8968&dlon=116.4172&"));
    }

    @Test
    public void withoutAFixNoStationsAreListed() {
        // With no fix simulated, the pager never gets an adapter.
        NationalRefuelingActivity activity = start(NationalRefuelingActivity.class);
        settle();
        assertNull(((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter());
    }

    /** The list of the page for that brand tab and fuel. */
    private RecyclerView list(NationalRefuelingActivity activity, String brand, String fuel) {
        // A one-element array lets the lambda record what it finds; if several resumed pages
        // match, the last in the manager's list is kept.
        Fragment[] page = new Fragment[1];
        waitUntil(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HomeRefuelingFragment && fragment.isResumed()
                        && brand.equals(fragment.requireArguments().getString("brandName"))
                        && fuel.equals(fragment.requireArguments().getString("refuelingType"))) {
                    page[0] = fragment;
                }
            }
            return page[0] != null;
        });
        // requireView throws if the found page has no view.
        return page[0].requireView().findViewById(R.id.rv_home);
    }

    /** A row as "name distance price-line labels...". */
    private String station(RecyclerView list, int position) {
        View row = row(list, position);
        StringBuilder text = new StringBuilder(text(row, R.id.title) + " " + text(row, R.id.distance) + " " + text(row, R.id.check_favorable_price));
        RecyclerView labels = row.findViewById(R.id.rv_streaming);
        // Labels come from the nested list's laid-out children, so only those it has bound are
        // read.
        for (int i = 0; i < labels.getChildCount(); i++) {
            text.append(' ').append(text(labels.getChildAt(i), R.id.label));
        }
        return text.toString();
    }

    /** Types the number into the phone dialog and confirms it. */
    private void giveNumber(String phone) {
        // shownDialog fails when no dialog is open, so the preceding click must have opened the
        // phone dialog.
        Dialog dialog = shownDialog();
        ((EditText) dialog.findViewById(R.id.et_refueling_input)).setText(phone);
        dialog.findViewById(R.id.tv_refueling_input_confirm).performClick();
        // Lets the request the confirmation sends be answered before the caller checks the result.
        settle();
    }
}

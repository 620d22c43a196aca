/*
 * Tests the app's launch flow. On a first start, the splash shows the agreement dialog: agreeing
 * records consent and opens MainActivity, while declining finishes the splash without starting
 * anything. After agree(), the splash shows no dialog and moves on to MainActivity by itself. The
 * remaining tests drive MainActivity: bottom-navigation page switching, the two-press back exit,
 * and selecting the page named by an intent extra, both on a new intent and across a saved-state
 * restart.
 */
package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job "start the app": the agreement on the first start, the fade later, the tab host. */
public class StartTest extends AppTestCase {

    @Test
    public void agreeingOnTheFirstStartOpensTheTabHost() {
        // agree() is not called here, so the splash takes its first-start path.
        SplashActivity splash = start(SplashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", ((TextView) dialog.findViewById(R.id.tv_user_agree_title)).getText().toString());

        // No settle follows the click, so the consent, the finishing and the started activity
        // asserted next all happen inside the click itself.
        dialog.findViewById(R.id.tv_user_agree_confirm).performClick();
        assertTrue(Authority.isAgree());
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningClosesTheAppAndAsksAgainNextTime() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_agree_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Null means the decline started no other activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Authority.isAgree());
        // The default passed is false, so this holds only if the flag is stored as true.
        assertTrue(MMKV.defaultMMKV().decodeBool("isFirstUse", false));
    }

    @Test
    public void aLaterStartFadesIntoTheTabHost() {
        agree();
        SplashActivity splash = start(SplashActivity.class);
        // Null means no dialog was shown at all on this start.
        assertNull(ShadowDialog.getLatestDialog());
        // The splash finishes some time after starting, so the test waits instead of checking at
        // once.
        waitUntil(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBottomNavigationSwitchesPagesAndBackTwiceLeaves() {
        agree();
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp);
        BottomNavigationView navigation = main.findViewById(R.id.bnve);
        navigation.setSelectedItemId(R.id.notice);
        assertEquals(1, pager.getCurrentItem());
        // The empty item leaves the pager where it was, on page 1.
        navigation.setSelectedItemId(R.id.empty);
        assertEquals(1, pager.getCurrentItem());

        main.onBackPressed();
        // The first back press only shows this toast and keeps the activity.
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second press finishes the activity, waited for because it may happen after a delay.
        waitUntil(main::isFinishing);
    }

    @Test
    public void aPageAskedForByANewIntentOrKeptOverARestartIsSelectedOnce() {
        agree();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The listener is added after setup, so page selections made while the activity first
        // starts are not recorded.
        List<Integer> pages = selectedPages(controller.get());
        controller.newIntent(new Intent().putExtra("fragmentClass", 3));
        // A list of exactly [3] shows page 3 was selected once, with no repeat.
        assertEquals(Arrays.asList(3), pages);
        assertEquals(R.id.mine, controller.get().<BottomNavigationView>findViewById(R.id.bnve).getSelectedItemId());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Only create has run, so the listener added next also hears the selection made while the
        // rest of the lifecycle restores the saved state.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).create(saved);
        List<Integer> restoredPages = selectedPages(restarted.get());
        restarted.start().restoreInstanceState(saved).postCreate(saved).resume();
        // Again a single selection of page 3 across the restore.
        assertEquals(Arrays.asList(3), restoredPages);
        assertEquals(R.id.mine, restarted.get().<BottomNavigationView>findViewById(R.id.bnve).getSelectedItemId());
    }

    /** The pages the tab host's pager selects from now on, in order. */
    private static List<Integer> selectedPages(MainActivity main) {
        // The returned list stays live: it grows as the pager selects pages after this call.
        List<Integer> pages = new ArrayList<>();
        main.<ViewPager>findViewById(R.id.vp).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });
        return pages;
    }
}

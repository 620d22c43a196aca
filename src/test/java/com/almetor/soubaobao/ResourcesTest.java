package com.almetor.soubaobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources link with the numbers that the first commit's R classes hold. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void firstCommitResourceIdsNameTheLinkedResources() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.jd.jdsdk.R.style.AppTheme);
        assertEquals(context.getString(R.string.app_name), context.getString(com.jd.jdsdk.R.string.app_name));
        // CardView reads its attributes through androidx.cardview.R, which the first commit holds.
        CardView card = new CardView(context);
        float radius = context.getResources().getDimension(androidx.cardview.R.dimen.cardview_default_radius);
        assertTrue(radius > 0);
        assertEquals(radius, card.getRadius(), 0.01f);
    }
}

/*
 * Helpers for the shop screen tests, built on AppTestCase's waiting, settling and test server.
 * Screen readers walk the view tree and join the text of every visible TextView. Action helpers
 * click by id and then settle, so posted work has run before a test checks anything. Others read
 * image drawables, the latest dialog and queued intents through Robolectric shadows. ask() calls
 * the server directly with the current token.
 */
package com.almetor.soubaobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Helpers of the shop tests: reading screens, asking the server. */
public abstract class ShopTestCase extends AppTestCase {

    /** The shown texts under the view, joined by " | ". */
    protected static String texts(View view) {
        // collect appends into this one builder, so the result has no separator before its first
        // text.
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Walks depth first in child order. isShown also checks the ancestors, so one hidden parent
     * skips its whole subtree. Example: visible texts "A", "" and "B" give "A | B", because empty
     * texts are left out.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The list's row at the position, once the list shows it. */
    protected View row(RecyclerView list, int position) {
        // The wait has to see a bound holder for this position before the second lookup below
        // dereferences it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected int rows(RecyclerView list) {
        // A list with no adapter counts as 0 rows instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected void click(View view, int id) {
        view.findViewById(id).performClick();
        // Settling after the click lets the work the click posted run before the caller asserts.
        settle();
    }

    protected void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the image view shows the drawable with the id. */
    protected static boolean shows(View view, int drawable) {
        Drawable shown = ((ImageView) view).getDrawable();
        // Matches on the resource id the drawable was built from. An image view with no drawable
        // gives false.
        return shown != null && shadowOf(shown).getCreatedFromResId() == drawable;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the MessageDialog now shown. */
    protected void confirm() {
        dialog().findViewById(R.id.tv_message_confirm).performClick();
        settle();
    }

    protected static Intent next(Activity activity) {
        // Robolectric takes the intent off the queue, so the next call returns the one after it,
        // or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asks the server as the logged-in user: a GET, or a POST of the JSON body. */
    protected JsonElement ask(String path, String json) {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authori-zation", "Bearer " + Authority.token());
        // With json null the builder keeps its default GET.
        if (json != null) request.post(RequestBody.create(MediaType.get("application/json"), json));
        try {
            String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
            // Only the "data" member of the top-level object is returned. An answer that is not a
            // JSON object throws here.
            return JsonParser.parseString(answer).getAsJsonObject().get("data");
        } catch (IOException e) {
            // Wrapped so test methods need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}

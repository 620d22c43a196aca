package com.almetor.soubaobao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.soubaobao.MultiDex.AppStartOptimizeSecondTask;
import com.tencent.mmkv.MMKV;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Server;

/**
 * The start host: Robolectric stands in for the phone. It starts the backend stand-in, points the
 * app at it, gives the device the place -Dlocation=latitude,longitude if set, lets Robolectric
 * create the application and the launcher activity (or the screen -Dscreen= names, with
 * -Dextras=key=value,... and key:int=number for a number), then performs the user's -Dsteps=
 * (separated by ';'): tap:&lt;view id name&gt;, text:&lt;visible text or link&gt;,
 * type:&lt;view id name&gt;=&lt;text&gt;, sms:&lt;view id name&gt;=&lt;phone&gt; (types the code last
 * sent to it), scroll:&lt;view id name&gt; (scrolls it into sight; with =&lt;dp&gt;, scrolls that page to that height), open:&lt;screen&gt; (starts it
 * as -Dscreen would, e.g. after logging in), back, wait:&lt;ms&gt;. After the start and each step it
 * prints the current activity, its visible texts and those of its open dialogs, the page each
 * shown web view was asked to load, and the last toast; at the end it saves target/launch.png.
 * Run it with: mvn -q test -Dtest=Launch -Dsteps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private static Server server;

    /** The activities started so far, the current one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private String lastToast;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new Server();
        System.setProperty("soubaobao.host", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) locate(application, location);
        String screen = System.getProperty("screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        } else {
            // A screen is reached only after the first start's agreement: agree as SplashActivity does.
            MMKV.defaultMMKV().encode("isFirstUse", false);
            MMKV.defaultMMKV().encode("isAgree", true);
            new AppStartOptimizeSecondTask(application).run();
            intent = screen(screen);
        }
        open(intent);
        settle(500);
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            perform(step);
            settle(300);
            print(step);
        }
        save(new java.io.File("target/launch.png"));
    }

    /** The intent that starts the screen of that name with the -Dextras (key:int=... for a number). */
    private static Intent screen(String name) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(application, application.getPackageName() + "." + name);
        for (String extra : System.getProperty("extras", "").split(",")) {
            int equals = extra.indexOf('=');
            if (equals <= 0) continue;
            String key = extra.substring(0, equals);
            String value = extra.substring(equals + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** Gives the device the place "latitude,longitude", as its GPS would report it. */
    private static void locate(Application application, String place) {
        String[] parts = place.split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(parts[0]));
        location.setLongitude(Double.parseDouble(parts[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private void perform(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String argument = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap":
                click(clickable(viewById(argument)));
                break;
            case "text":
                if (!clickLink(argument)) click(clickable(viewByText(argument)));
                break;
            case "type":
                int equals = argument.indexOf('=');
                View field = viewById(argument.substring(0, equals));
                ((EditText) field).setText(argument.substring(equals + 1));
                break;
            case "sms":
                int is = argument.indexOf('=');
                ((EditText) viewById(argument.substring(0, is))).setText(server.lastCode(argument.substring(is + 1)));
                break;
            case "scroll":
                int to = argument.indexOf('=');
                if (to > 0) {
                    View page = viewById(argument.substring(0, to));
                    page.scrollTo(0, (int) (Float.parseFloat(argument.substring(to + 1)) * page.getResources().getDisplayMetrics().density));
                    break;
                }
                View target = viewById(argument);
                target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
                break;
            case "open":
                open(screen(argument));
                break;
            case "back":
                List<Dialog> dialogs = shownDialogs();
                if (dialogs.isEmpty()) {
                    current().onBackPressed();
                } else {
                    dialogs.get(dialogs.size() - 1).onBackPressed();
                }
                break;
            case "wait":
                settle(Long.parseLong(argument));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Lets the given time pass, for the main looper and for the threads that post to it. */
    private void settle(long millis) throws Exception {
        for (long passed = 0; passed <= millis; passed += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            for (View window : windows()) computeScroll(window);
            follow();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Starts the activities the app asked for and closes those that finished, as the system would. */
    private void follow() {
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) lastToast = toast.toString();
        Application application = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = nextStarted(application)) != null) {
            open(next);
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            finished.pause().stop().destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
        }
    }

    /** What drawing a frame does for scrolling views: moves running scrolls (pager page changes) on. */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                computeScroll(group.getChildAt(i));
            }
        }
    }

    private Intent nextStarted(Application application) {
        Intent next = shadowOf(application).getNextStartedActivity();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (next == null) next = shadowOf(controller.get()).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("(an outside app or page is asked for: " + intent + ")");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("(no such activity here: " + component.getClassName() + ")");
            return;
        }
        boolean singleTask = type == MainActivity.class;
        for (int i = 0; i < stack.size(); i++) {
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTask;
            if (clearTop && stack.get(i).get().getClass() == type) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).resume();
                return;
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(dialog);
            if (dialog.isShowing() && (owner == null || stack.isEmpty() || owner == current())) shown.add(dialog);
        }
        return shown;
    }

    /** The activity whose window a dialog shows over (a screen opened above it hides it), if any. */
    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The windows the user sees: the activity's, then each open dialog's. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (!stack.isEmpty()) windows.add(current().getWindow().getDecorView());
        for (Dialog dialog : shownDialogs()) {
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    private View viewById(String name) {
        Application application = RuntimeEnvironment.getApplication();
        int id = application.getResources().getIdentifier(name, "id", application.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = onScreen(windows.get(i), id);
            if (view == null) view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalStateException("no view shown with id " + name);
    }

    /** The first view with the id that lies at least partly on screen (not on a pager's other pages). */
    private static View onScreen(View view, int id) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = onScreen(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View viewByText(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<TextView> texts = new ArrayList<>();
            collect(windows.get(i), texts);
            for (TextView view : texts) {
                if (view.getText().toString().trim().equals(text)) return view;
            }
        }
        throw new IllegalStateException("no view shown with text " + text);
    }

    /** Taps the shown link (a clickable span inside a text) that covers exactly that text, if any. */
    private boolean clickLink(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<TextView> texts = new ArrayList<>();
            collect(windows.get(i), texts);
            for (TextView view : texts) {
                if (!(view.getText() instanceof Spanned)) continue;
                Spanned spanned = (Spanned) view.getText();
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equals(text)) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clicks the view. One with no click listener takes touches itself (a switch), so it is
     * touched in the middle instead.
     */
    private static void click(View view) {
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View clickable(View view) {
        View candidate = view;
        while (!candidate.isClickable() && candidate.getParent() instanceof View) {
            candidate = (View) candidate.getParent();
        }
        return candidate.isClickable() ? candidate : view;
    }

    /** The shown text views that lie at least partly on screen (not on a pager's other pages). */
    private static void collect(View view, List<TextView> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private void print(String step) {
        System.out.println();
        System.out.println("-- " + step);
        System.out.println("== " + (stack.isEmpty() ? "(no activity)" : current().getClass().getSimpleName()));
        for (View window : windows()) {
            List<TextView> texts = new ArrayList<>();
            collect(window, texts);
            StringBuilder line = new StringBuilder();
            for (TextView view : texts) {
                line.append(line.length() == 0 ? "" : " | ").append(view.getText().toString().replace('\n', ' '));
            }
            System.out.println(line);
            printWebPages(window);
        }
        if (lastToast != null) System.out.println("toast: " + lastToast);
    }

    /** The page each shown web view was asked to load (no web engine runs here to show it). */
    private static void printWebPages(View view) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            if (url != null) System.out.println("web page: " + url);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWebPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void save(java.io.File file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) return;
        View root = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}

/*
 * show builds an activity from an intent, waits with settle and prints its view tree. settle runs
 * the main looper for three seconds, then prints and clears the latest toast. print walks the
 * visible views, and find picks the first AdapterView for a row tap. start links these together in
 * a loop: it taps, settles, then shows the activity the tap started, or prints an intent that
 * names no class, until no tap is left.
 */
package oblelin.bsmsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric, an example and not a test (surefire runs it only when named):
 * with the Dropbox and weather replacements serving stubs/, it launches the manifest's launcher,
 * or the activity named by -Dscreen, prints what the screen shows, taps the view whose id -Dtap
 * names or the list row -Drow gives, and follows what the tap starts.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // -Dscreen replaces the launcher intent with a bare class name in the app package, for
        // example -Dscreen=PhotosActivity starts oblelin.bsmsg.PhotosActivity.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("oblelin.bsmsg");
        if (System.getProperty("screen") != null) {
            intent = new Intent().setClassName("oblelin.bsmsg", "oblelin.bsmsg." + System.getProperty("screen"));
        }
        Activity activity = show(intent);
        settle();
        System.out.println("Three seconds later:");
        print(activity.getWindow().getDecorView(), "  ");

        String tap = System.getProperty("tap");
        String row = System.getProperty("row");
        while (tap != null || row != null) {
            if (tap != null) {
                System.out.println("Tap " + tap);
                // The -Dtap name is resolved as an id resource of the app; it must name a view on
                // the current screen.
                activity.findViewById(activity.getResources().getIdentifier(tap, "id", "oblelin.bsmsg")).performClick();
            } else {
                AdapterView<?> list = find(activity.getWindow().getDecorView(), AdapterView.class);
                int position = Integer.parseInt(row);
                System.out.println("Tap row " + position);
                // An AdapterView holds child views only for visible rows, so the child index is
                // the position minus the first visible one: row 5 with row 3 first on screen is
                // child 2.
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
            }
            // Clearing both means the loop ends unless the tap starts another screen and -Dthen is
            // set.
            tap = row = null;
            settle();
            // getNextStartedActivity removes the intent it returns, so each intent is followed
            // only once.
            Intent started = shadowOf(activity).getNextStartedActivity();
            // An intent without a component, such as the PDF view intent, opens no screen here;
            // its action, data and type are printed instead.
            if (started != null && started.getComponent() != null) {
                activity = show(started);
                // -Dthen is read again for each new screen, so the same id keeps being tapped as
                // long as each tap starts another activity.
                tap = System.getProperty("then");
            } else {
                if (started != null) {
                    System.out.println("Started " + started.getAction() + " " + started.getData()
                            + (started.getType() == null ? "" : " (" + started.getType() + ")"));
                }
                print(activity.getWindow().getDecorView(), "  ");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        // The class comes from the intent's component, so show needs an explicit intent.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        System.out.println(type.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    /** Runs the main looper for three seconds, for the replacements' answers to arrive. */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        // Only the latest toast is printed, so earlier toasts in the same three seconds do not
        // appear; the reset keeps the next settle from printing it again.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("  Toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree of a hidden view.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // App resource ids carry 0x7f in their top byte, as in 0x7f0a0012; framework and generated
        // ids get no name prefix.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
        // The branches exclude one another, so a view prints at most one line; an empty TextView
        // prints nothing but still has its children walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + id + ((TextView) view).getText());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println(indent + id + "web page " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            // Drawables loaded from resources print their resource name, bitmaps decoded from
            // files print the file name, and others print their size, such as 200x150.
            int res = shadowOf(drawable).getCreatedFromResId();
            String path = drawable instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath() : null;
            System.out.println(indent + id + "image " + (res > 0 ? view.getResources().getResourceEntryName(res)
                    : path != null ? new File(path).getName() : drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children of an AdapterView get a "| " prefix so list rows stand out in the
                // output.
                print(((ViewGroup) view).getChildAt(i), view instanceof AdapterView ? indent + "| " : indent);
            }
        }
    }

    /**
     * Searches depth first in child order and returns the root itself if it matches, or null if no
     * view matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Drives the news list and its details screen under Robolectric against the locally served Dropbox
 * data. openList builds NewsActivity and waits for its rows. openDetails taps one of those rows
 * and builds NewsDetailsActivity from the intent the list actually started. The tests check row
 * texts and cached thumbnails, PDF previews and the view intent, video playback in the WebView, a
 * news item whose file is absent, and offline starts that fall back to JSON cached by an earlier
 * online start.
 */
package oblelin.bsmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;

import helperclass.AppConfig;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends AppTestBase {

    /**
     * Waits until exactly two rows are laid out, so every test here relies on the served news
     * listing holding two items.
     */
    private ListView openList() throws Exception {
        NewsActivity news = Robolectric.setupActivity(NewsActivity.class);
        ListView list = news.findViewById(R.id.lstBsmSgNews);
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private NewsDetailsActivity openDetails(int row) throws Exception {
        ListView list = openList();
        // Position and id are both given as the row index; the child view is taken by index, which
        // holds only while both rows are on screen.
        list.performItemClick(list.getChildAt(row), row, row);
        // Reusing the intent NewsActivity started, rather than building one, makes the details
        // tests cover the extras the list passes on.
        Intent intent = shadowOf((NewsActivity) list.getContext()).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewsAndShowsTheFileRowsCacheImage() throws Exception {
        ListView list = openList();
        assertEquals("Quarterly report", text(list.getChildAt(0), R.id.txtSubject));
        assertEquals("Results of the last quarter.", text(list.getChildAt(0), R.id.txtDescription));
        assertEquals("Safety video", text(list.getChildAt(1), R.id.txtSubject));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgPlay).getVisibility());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.imgView);
        // The thumbnail arrives asynchronously; only after it is set is report.png expected in the
        // app folder as its cache.
        waitFor(() -> thumbnail.getDrawable() != null);
        assertTrue(new File(appFolder, "report.png").isFile());
        // Volley's default pool is four NetworkDispatcher threads per request queue, so more than
        // four live ones means screens started extra queues.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);
    }

    @Test
    public void fileDetailsRenderThePreviewAndOpenTheFile() throws Exception {
        // This file sits in a subfolder with a timestamped name; the check after the details load
        // shows that opening a news file leaves other cached files alone.
        File organigram = new File(appFolder, "organigram/Organigram (2026-12-01T00:00:00Z).pdf");
        assertTrue(organigram.createNewFile());
        NewsDetailsActivity details = openDetails(0);
        ImageView preview = details.findViewById(R.id.imgView);
        waitFor(() -> preview.getDrawable() != null);
        assertEquals("Published On: 01/12/2026", text(details.getWindow().getDecorView(), R.id.txtPublishedDate));
        assertTrue(new File(appFolder, "report.pdf").isFile());
        // The rendered preview is cached beside the PDF under the PDF's name plus "1.png", and it
        // is 200 pixels wide.
        assertTrue(new File(appFolder, "report.pdf1.png").isFile());
        assertEquals(200, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertTrue(organigram.isFile());

        preview.performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals("oblelin.bsmsg.provider", open.getData().getAuthority());
        // The Uri path carries the file's absolute path, so its end shows the PDF was opened from
        // the app folder and not from a temporary copy.
        assertTrue(open.getData().getPath().endsWith(AppConfig.AppFolderName + "report.pdf"));
    }

    @Test
    public void videoDetailsPlayTheLinkInTheWebView() throws Exception {
        NewsDetailsActivity details = openDetails(1);
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgPlay).getVisibility());
        details.findViewById(R.id.imgView).performClick();
        WebView webView = details.findViewById(R.id.webView);
        assertEquals("https://www.youtube.com/watch?v=abcdefghijk", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFileTheFolderLacksLeavesTheScreenAsItWas() throws Exception {
        // The model names a File item whose file the served folder lacks; it is passed straight in
        // the intent, bypassing the list.
        NewsModel missing = new NewsModel("9", "Gone", "No such file", "01/01/2026", "File", "missing.pdf", "", "");
        Intent intent = new Intent().putExtra("NewsModel", missing);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        // Waits for the activity to log under tag PANDA, which marks that the failed download has
        // been handled.
        waitFor(() -> !ShadowLog.getLogsForTag("PANDA").isEmpty());
        waitFor(() -> true);
        assertEquals("Gone", text(details.getWindow().getDecorView(), R.id.txtSubject));
        assertNull(((ImageView) details.findViewById(R.id.imgView)).getDrawable());
        // Nothing is written for the failed download, no preview is set, and the activity stays
        // open.
        assertFalse(new File(appFolder, "missing.pdf").exists());
        assertFalse(details.isFinishing());
    }

    @Test
    public void offlineStartsShowTheCachedListsAndTheToast() throws Exception {
        // The first online start of each screen writes news.json and highlight.json, which the
        // offline starts below read back.
        openList();
        HiglightsActivity highlights = Robolectric.setupActivity(HiglightsActivity.class);
        waitFor(() -> new File(appFolder, "news.json").isFile() && new File(appFolder, "highlight.json").isFile());
        goOffline();

        openList();
        assertEquals(AppConfig.NO_INTERNET, ShadowToast.getTextOfLatestToast());
        // Resetting the toast makes the next check prove that the highlights screen shows its own
        // toast and does not just leave the list's toast in place.
        ShadowToast.reset();
        highlights = Robolectric.setupActivity(HiglightsActivity.class);
        // Two highlights come from the cached file, since the network is off.
        assertEquals(2, ((ListView) highlights.findViewById(R.id.listHighlights)).getAdapter().getCount());
        assertEquals(AppConfig.NO_INTERNET, ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives HiglightsActivity against the stub highlights. One test taps a row's download icon and
 * follows the file to disk and into a viewer intent. The other starts offline with a cached
 * highlight.json that is not JSON.
 */
package oblelin.bsmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HiglightsActivityTest extends AppTestBase {

    @Test
    public void downloadIconDownloadsOpensAndHides() throws Exception {
        HiglightsActivity highlights = Robolectric.setupActivity(HiglightsActivity.class);
        ListView list = highlights.findViewById(R.id.listHighlights);
        // The checks use child 1, the "Fleet update" entry, which has a document to download.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("Fleet update", ((TextView) row.findViewById(R.id.txtDocName)).getText().toString());
        assertEquals("09/12/2026", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        View download = row.findViewById(R.id.imgDownload);
        assertEquals(View.VISIBLE, download.getVisibility());

        download.performClick();
        // The icon turning INVISIBLE marks the end of the download, so the file and the started
        // intent are checked only after it.
        waitFor(() -> download.getVisibility() == View.INVISIBLE);
        assertTrue(new File(appFolder, "fleet.pdf").isFile());
        Intent open = shadowOf(highlights).getNextStartedActivity();
        // The type relies on the pdf mapping that AppTestBase adds.
        assertEquals("application/pdf", open.getType());
        assertTrue(open.getData().getPath().endsWith("fleet.pdf"));
    }

    @Test
    public void cachedTextThatIsNotJsonClosesTheLoadingDialog() throws Exception {
        // With the network off and this text in the cache, the loading dialog must already be
        // closed once setup returns.
        Files.write(new File(appFolder, "highlight.json").toPath(), "<html>Not Found</html>".getBytes());
        goOffline();
        HiglightsActivity highlights = Robolectric.setupActivity(HiglightsActivity.class);
        assertFalse(highlights.progressDialog.isShowing());
    }
}

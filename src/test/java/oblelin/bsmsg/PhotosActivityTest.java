/*
 * Checks the photo grid and the full-screen viewer under Robolectric. openGrid builds
 * PhotosActivity and waits for its three cells. The tests wait for each cell's image to download
 * into photos/ and for the folder listing to be cached in photos.json. Tapping a cell opens
 * ImageViewActivity, where a swipe advances to the next photo. An offline start rebuilds the grid
 * from the cached listing and shows the no-internet toast.
 */
package oblelin.bsmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import helperclass.AppConfig;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotosActivityTest extends AppTestBase {

    private GridView openGrid() throws Exception {
        PhotosActivity photos = Robolectric.setupActivity(PhotosActivity.class);
        GridView grid = photos.findViewById(R.id.gridView);
        // Waits for exactly three cells, the number of photos in the served folder.
        waitFor(() -> grid.getChildCount() == 3);
        return grid;
    }

    @Test
    public void gridDownloadsAndShowsPhotosAndCachesListing() throws Exception {
        GridView grid = openGrid();
        for (int i = 0; i < 3; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.gridImage);
            waitFor(() -> cell.getDrawable() != null);
        }
        for (String name : new String[]{"crew.jpg", "harbour.jpg", "ship.jpg"}) {
            assertTrue(new File(appFolder, "photos/" + name).isFile());
        }
        String listing = new String(java.nio.file.Files.readAllBytes(new File(appFolder, "photos.json").toPath()), "UTF-8");
        // The served listing sorts entries by name (crew, harbour, ship), so index 1 is
        // harbour.jpg.
        assertEquals("/BSMSG/Photos/harbour.jpg", new JSONObject(listing).getJSONArray("entries").getJSONObject(1).getString("path_display"));
    }

    @Test
    public void viewerShowsTappedPhotoAndSwipesToNext() throws Exception {
        GridView grid = openGrid();
        // ship.jpg must be on disk before the swipe, since the viewer shows the next photo from
        // its cached file.
        waitFor(() -> new File(appFolder, "photos/ship.jpg").isFile());
        // Taps position 1, harbour.jpg, so the swipe should move on to position 2, ship.jpg.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf((PhotosActivity) grid.getContext()).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        ImageView photo = viewer.findViewById(R.id.imgPhoto);
        assertTrue(shownPath(photo).endsWith("photos/harbour.jpg"));

        long t = SystemClock.uptimeMillis();
        // A leftward drag at a fixed height, from x=400 through 250 to 100, that is 300 pixels in
        // 40 ms, which the viewer takes as a swipe to the next photo.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 300, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(shownPath(photo).endsWith("photos/ship.jpg"));
    }

    @Test
    public void offlineStartShowsCachedGridAndToast() throws Exception {
        openGrid();
        waitFor(() -> new File(appFolder, "photos.json").isFile());
        goOffline();
        openGrid();
        assertEquals(AppConfig.NO_INTERNET, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Robolectric records the file a bitmap was decoded from; this works only when the drawable is
     * a BitmapDrawable.
     */
    private static String shownPath(ImageView view) {
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromPath();
    }
}

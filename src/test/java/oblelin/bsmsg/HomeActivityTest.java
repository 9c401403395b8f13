/*
 * Checks HomeActivity against the weather and Dropbox replacements. It covers the weather panel
 * and ticking clock, creation of the app folders, the storage permission request, the addresses
 * opened by the tiles, and a failing weather service. It also covers the organigram, which is
 * downloaded once into a file named by its remote modification time and then reopened from disk.
 * The organigram failure case tries a missing folder, a refused token and no network in turn.
 */
package oblelin.bsmsg;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import helperclass.AppConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import replacements.DropboxServer;
import replacements.WeatherServer;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsWeatherClockAndCreatesFolders() throws Exception {
        // The children are deleted before the folder itself so the last delete finds it empty.
        // HomeActivity is then expected to recreate all three.
        for (String folder : new String[]{"photos", "organigram", ""}) {
            assertTrue(new File(appFolder, folder).delete());
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TextView climate = home.findViewById(R.id.txtClimate);
        TextView time = home.findViewById(R.id.txtTime);
        // Waiting for the clock's first text also gives background work time to run before the
        // weather fields are read.
        waitFor(() -> time.getText().length() > 0);

        assertEquals("moderate rain", climate.getText().toString());
        assertEquals("28\u00b0", ((TextView) home.findViewById(R.id.txtDegree)).getText().toString());
        ImageView icon = home.findViewById(R.id.imgClimate);
        assertEquals(R.drawable.icon_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
        String first = time.getText().toString();
        // Two digits, a dash, two digits, a dash, a four-digit year, two spaces, then hours,
        // minutes and seconds.
        assertTrue(first.matches("\\d\\d-\\d\\d-\\d{4}  \\d\\d:\\d\\d:\\d\\d"));
        // Sleeping over a second of real time ensures the seconds have moved on, so a different
        // text proves the clock keeps ticking.
        Thread.sleep(1100);
        waitFor(() -> !time.getText().toString().equals(first));

        for (String folder : new String[]{"", "photos", "organigram"}) {
            assertTrue(new File(appFolder, folder).isDirectory());
        }
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // After destroy the clock must stop: a second of real and looper time later, the text
        // still holds its last value.
        controller.pause().stop().destroy();
        String last = time.getText().toString();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(last, time.getText().toString());
    }

    @Test
    public void asksForStorageAgainAfterADenial() {
        // With the rationale flag set, as after an earlier denial, the activity must still request
        // READ_EXTERNAL_STORAGE.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void tilesOpenTheirAddresses() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // ids and addresses are paired by index; imgBSM and linBSM open the same site.
        // getNextStartedActivity removes each intent it returns, so every click is checked against
        // its own intent.
        int[] ids = {R.id.imgBSM, R.id.linBSM, R.id.linCWA, R.id.linFindUs};
        String[] addresses = {"http://www.fleetco.example", "http://www.fleetco.example",
                "https://portal.fleetco.example/portal/cwa",
                "http://maps.google.co.in/maps?q=Example Fleet Services Ltd., 1 Sample Street, Example City 000000"};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getData().toString());
        }
    }

    @Test
    public void failingWeatherServiceLeavesThePanel() throws Exception {
        // The weather replacement is restarted over the app folder instead of stubs/weather. The
        // test then waits until WeatherHttpClient has logged its failure.
        weather.stop();
        weather = new WeatherServer(appFolder);
        AppConfig.WEATHER_URL = weather.url();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> !ShadowLog.getLogsForTag("WeatherHttpClient").isEmpty());
        waitFor(() -> true);

        // The panel stays empty and the activity stays open when the weather text is null.
        assertEquals("", ((TextView) home.findViewById(R.id.txtClimate)).getText().toString());
        assertEquals("", ((TextView) home.findViewById(R.id.txtDegree)).getText().toString());
        assertNull(((ImageView) home.findViewById(R.id.imgClimate)).getDrawable());
        assertFalse(home.isFinishing());
    }

    @Test
    public void organigramDownloadsOnceAndOpens() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        File remote = new File("stubs/dropbox/BSMSG/Common/Organigram.pdf");
        // Milliseconds are dropped by the division before Instant prints the time in ISO form, so
        // the name carries whole seconds only.
        File local = new File(appFolder, "organigram/Organigram (" + Instant.ofEpochSecond(remote.lastModified() / 1000) + ").pdf");
        // Removes intents started during setup, so the first intent seen belongs to the organigram
        // click.
        shadowOf(home).clearNextStartedActivities();

        home.findViewById(R.id.linOrganigram).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(local.isFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals(local.getPath(), open.getData().getPath());

        // Overwriting the local file and finding "cached" after the second click shows the
        // existing file is opened rather than downloaded again.
        Files.write(local.toPath(), "cached".getBytes());
        home.findViewById(R.id.linOrganigram).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(local.getPath(), shadowOf(home).getNextStartedActivity().getData().getPath());
        assertEquals("cached", new String(Files.readAllBytes(local.toPath())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void organigramThatCannotBeFetchedClosesTheDialogAndOpensNothing() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clearNextStartedActivities();
        // Without the organigram folder the download has nowhere to go, so the first click must
        // close the dialog and start nothing.
        assertTrue(new File(appFolder, "organigram").delete());
        home.findViewById(R.id.linOrganigram).performClick();
        waitFor(() -> !home.progressDialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        dropbox.stop();
        // The second click meets a server holding another token, and the third comes after
        // goOffline. Each must close the dialog.
        dropbox = new DropboxServer(new File("stubs/dropbox"), "expired token");
        AppConfig.DROPBOX_API_URL = dropbox.apiUrl();
        home.findViewById(R.id.linOrganigram).performClick();
        waitFor(() -> !home.progressDialog.isShowing());

        goOffline();
        home.findViewById(R.id.linOrganigram).performClick();
        waitFor(() -> !home.progressDialog.isShowing());
        // No intent was consumed after the first check, so this null covers both the second and
        // the third click.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

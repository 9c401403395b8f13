/*
 * Before each test, starts local Dropbox and weather servers over the stubs folders and points
 * AppConfig's service addresses at them. It also creates the app folder with photos and organigram
 * under Robolectric's external storage, and maps pdf to application/pdf. After each test both
 * servers stop. waitFor and goOffline are shared helpers for the subclasses.
 */
package oblelin.bsmsg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import helperclass.AppConfig;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacements.DropboxServer;
import replacements.WeatherServer;

/**
 * Runs the Dropbox and weather replacements over stubs/ and points AppConfig at them, with the
 * app folders in place as HomeActivity leaves them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    DropboxServer dropbox;
    WeatherServer weather;
    File appFolder;

    @Before
    public void startReplacements() throws Exception {
        // Given the app's own ACCESS_TOKEN; HomeActivityTest restarts it with a different token
        // for its failing case.
        dropbox = new DropboxServer(new File("stubs/dropbox"), AppConfig.ACCESS_TOKEN);
        weather = new WeatherServer(new File("stubs/weather"));
        // These AppConfig fields are static, so the values outlive a test; each test sets them
        // again here.
        AppConfig.DROPBOX_API_URL = dropbox.apiUrl();
        AppConfig.WEATHER_URL = weather.url();
        appFolder = new File(Environment.getExternalStorageDirectory(), AppConfig.AppFolderName);
        new File(appFolder, "photos").mkdirs();
        new File(appFolder, "organigram").mkdirs();
        // Without this mapping, getMimeTypeFromExtension("pdf") in the test environment gives null
        // and the viewer intent would carry no type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
    }

    @After
    public void stopReplacements() {
        dropbox.stop();
        weather.stop();
    }

    /** Runs the main looper, its clock keeping up, until the condition holds; 20 seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 10 ms and also sleeps 10 ms of real time, so
        // background work such as AsyncTask threads and servers can finish. If the condition never
        // holds, the assert after the loop fails the test.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CommonFunctions.isNetworkAvailable report false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}

/*
 * Builds the home screen: onCreate binds the views, starts a JSONWeatherTask for a fixed city,
 * creates app folders on external storage, asks for read-storage permission and gives each tile a
 * click action that opens a browser, a map or another activity. The weather result comes back on
 * the main thread in onPostExecute, which fills the weather views and starts a repeating clock on
 * clockHandler; onDestroy empties that handler's queue. The organigram tile shows a progress
 * dialog and passes this activity to DownloadDropBoxFile as its AsyncResponse, and processFinish
 * closes the dialog. The weather field is written by the task and read through its result.
 */
package oblelin.bsmsg;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import helperclass.AppConfig;
import helperclass.AsyncResponse;
import helperclass.DownloadDropBoxFile;
import helperclass.JSONWeatherParser;
import helperclass.Weather;
import helperclass.WeatherHttpClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HomeActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Tiles that act as buttons; each one gets its own click listener in onCreate.
     */
    LinearLayout linHighlights, linCWA, linBSM, linFindUs, linContactDirectory, linOrganigram;

    ImageView imgBSM, imgClimate;
    TextView txtTime, txtDegree, txtClimate;
    /**
     * Shown only by the organigram tile and dismissed in processFinish.
     */
    ProgressDialog progressDialog;

    /**
     * Set to an empty Weather in onPreExecute, then replaced on the background thread only when
     * data was fetched and parsed.
     */
    Weather weather;
    JSONWeatherParser jsonWeatherParser;
    private static final int SET_RESULT = 1;

    /**
     * Request code that onRequestPermissionsResult matches on; both places use this constant.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 139;

    /**
     * extStorageDirectory is filled by createFolder; address is appended as it stands to the maps
     * query in the find-us listener.
     */
    String extStorageDirectory, address;
    /**
     * Stays null until a weather result with a description arrives, which is why onDestroy checks
     * it.
     */
    Handler clockHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reaches doInBackground as params[0].
        String city = "singapore";
        setContentView(R.layout.home);

        address = "Example Fleet Services Ltd., 1 Sample Street, Example City 000000";

        linHighlights = (LinearLayout) findViewById(R.id.linHighlights);
        imgBSM = (ImageView) findViewById(R.id.imgBSM);
        linCWA = (LinearLayout) findViewById(R.id.linCWA);
        linBSM = (LinearLayout) findViewById(R.id.linBSM);
        linFindUs = (LinearLayout) findViewById(R.id.linFindUs);
        linContactDirectory = (LinearLayout) findViewById(R.id.linContactDirectory);
        linOrganigram = (LinearLayout) findViewById(R.id.linOrganigram);

        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDegree = (TextView) findViewById(R.id.txtDegree);
        txtClimate = (TextView) findViewById(R.id.txtClimate);
        imgClimate = (ImageView) findViewById(R.id.imgClimate);

        progressDialog = new ProgressDialog(this);
        jsonWeatherParser = new JSONWeatherParser();

        // Started after jsonWeatherParser is created because doInBackground reads that field.
        JSONWeatherTask task = new JSONWeatherTask();
        task.execute(city);

        // The permission request below is asynchronous, so the folders are created before the user
        // has answered it.
        createFolder();
        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The permission is requested on every launch until it is granted, also after the user
            // has denied it once.
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }

        imgBSM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fleetco.example"));
                startActivity(browserIntent);
            }
        });

        linContactDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ContactDirectoryActivity.class);
                startActivity(intent);
            }
        });

        linFindUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "http://maps.google.co.in/maps?q=" + address;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        linBSM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fleetco.example"));
                startActivity(browserIntent);
            }
        });
        linHighlights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, HiglightsActivity.class);
                startActivity(intent);
            }
        });
        linCWA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.fleetco.example/portal/cwa"));
                startActivity(browserIntent);
            }
        });

        linOrganigram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can't be cancelled, so it stays up until processFinish dismisses it.
                progressDialog.setMessage("Loading..");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The new object isn't stored; completion shows up only as a call to
                // processFinish, which ignores the result string and just closes the dialog.
                new DownloadDropBoxFile(HomeActivity.this, "ORGANIGRAM", "", null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Pre-filled with GRANTED so that a result without an entry for this permission is
                // treated as granted by the check below.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    // Pairs permissions[i] with grantResults[i], so both arrays are read by the
                    // same index.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // perms.get returns an Integer that is unboxed for the comparison; the
                    // pre-filled entry keeps it from being null.
                    if (perms.get(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, READ_EXTERNAL_STORAGE)) {

                        } else {

                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Makes three sibling folders under external storage; the second and third names are
     * AppFolderName with "photos" or "organigram" appended directly. mkdir creates only the last
     * path part, and its boolean result is ignored, so a failure goes unnoticed.
     */
    private void createFolder() {
        extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File folder = new File(extStorageDirectory, AppConfig.AppFolderName);

        if (!folder.exists()) {
            folder.mkdir();
        }
        File photosFolder = new File(extStorageDirectory, AppConfig.AppFolderName + "photos");

        if (!photosFolder.exists()) {
            photosFolder.mkdir();
        }
        File organigramFolder = new File(extStorageDirectory, AppConfig.AppFolderName + "organigram");

        if (!organigramFolder.exists()) {
            organigramFolder.mkdir();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clockHandler != null) {
            // A null token removes every pending callback and message, which ends the
            // self-reposting clock runnable.
            clockHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void processFinish(String result) {
        // Both checks make a call while the dialog is absent or hidden do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Non-static inner class, so it reads and writes the activity's fields and views directly.
     */
    public class JSONWeatherTask extends AsyncTask<String, Integer, Weather> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the field is never null when the
            // background work starts.
            weather = new Weather();
        }

        @Override
        protected Weather doInBackground(String... params) {
            WeatherHttpClient weatherHttpClient = new WeatherHttpClient();
            String weatherData = weatherHttpClient.getWeatherData(params[0]);

            // When no data comes back, weather stays the empty object from onPreExecute, and
            // onPostExecute then skips it through the description check.
            if (weatherData != null) {
                weather = jsonWeatherParser.getWeather(weatherData);
            }
            // The returned object is handed to onPostExecute on the main thread.
            return weather;
        }

        @Override
        protected void onPostExecute(Weather weather) {
            super.onPostExecute(weather);

            if (weather != null) {
                // A null description means no usable data: no view changes and no clock starts.
                if (weather.getDescription() != null) {
                    txtClimate.setText(weather.getDescription());
                    // Rounds to the nearest whole number and adds a degree sign, e.g. 27.6 becomes
                    // "28°".
                    txtDegree.setText(Math.round(weather.getTemp()) + "\u00b0");
                    // Turns the icon name into a drawable name, e.g. "Partly Cloudy" becomes
                    // "icon_partly_cloudy".
                    String imgName = "icon_" + weather.getIcon().replaceAll(" ", "_").toLowerCase();

                    // getIdentifier returns 0 when no drawable has that name.
                    int id = getResources().getIdentifier(imgName, "drawable", getPackageName());
                    imgClimate.setImageResource(id);

                    final TimeZone tz = TimeZone.getTimeZone("Singapore");
                    // sdf is used only by the runnable on the main looper, so it is never shared
                    // across threads.
                    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.ENGLISH);
                    sdf.setTimeZone(tz);

                    // Kept in a field so onDestroy can remove the runnable it posts.
                    clockHandler = new Handler(getMainLooper());
                    // This first runs after 10 ms and then reposts itself every 100 ms until
                    // onDestroy removes it. Because the format stops at seconds, most updates set
                    // the same text.
                    clockHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txtTime.setText(sdf.format(new Date()));
                            // Reposting this same runnable keeps the loop going; only
                            // removeCallbacksAndMessages in onDestroy stops it.
                            clockHandler.postDelayed(this, 100);
                        }
                    }, 10);
                }
            }
        }
    }
}

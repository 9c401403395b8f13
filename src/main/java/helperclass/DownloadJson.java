package helperclass;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Scanner;

/**
 * Downloads a JSON file from its temporary link, keeps it as AppFolderName + fileName, where
 * GetJson reads it back, and hands its text to asyncResponse; null when the download fails.
 */
public class DownloadJson extends AsyncTask<String, Integer, String> {
    private String downloadUrl;
    private String fileName;
    public AsyncResponse asyncResponse;

    /**
     * Leaves every field null; an instance from this constructor is only a holder for
     * asyncResponse.
     */
    public DownloadJson() {
    }

    public DownloadJson(String DownloadUrl, Activity Context, String FileName, String PageCode) {
        this.downloadUrl = DownloadUrl;
        this.fileName = FileName;
        // The activity must implement AsyncResponse, or this cast throws.
        this.asyncResponse = (AsyncResponse) Context;
    }

    @Override
    protected String doInBackground(String... params) {
        // The "\A" delimiter makes next() return the whole stream as one token. An empty body
        // throws NoSuchElementException, which turns into null.
        try (Scanner scanner = new Scanner(new URL(downloadUrl).openStream(), "UTF-8")) {
            String json = scanner.useDelimiter("\\A").next();
            // The file is opened only after the whole body has been read, so a failed download
            // leaves the earlier copy in place.
            Writer writer = new OutputStreamWriter(new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + fileName), "UTF-8");
            writer.write(json);
            writer.close();
            return json;
        } catch (Exception e) {
            Log.e("DownloadJson", String.valueOf(e));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String json) {
        // This runs on the main thread and passes null through unchanged.
        asyncResponse.processFinish(json);
    }
}

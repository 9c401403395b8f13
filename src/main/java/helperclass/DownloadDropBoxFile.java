/*
 * Fetches app content kept in a Dropbox folder, caches it under the app folder on external
 * storage, and reports results to the hosting Activity, which must implement AsyncResponse or the
 * casts in the constructors throw ClassCastException. The first constructor serves JSON lists: it
 * replays any cached copy through GetJson, then asks the Dropbox API for a temporary link, or for
 * photos a folder listing. The second constructor serves single files: it maps the page code to a
 * Dropbox path, requests a temporary link, and starts a DownloadFile task only when GetFile finds
 * no local copy. All requests share one Volley queue.
 */
package helperclass;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import oblelin.bsmsg.NewsAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDropBoxFile {
    String pageCode, filePath;
    String fileName;
    String tempLink;
    Activity mContext;
    /**
     * Last text GetJson read; as a field it keeps its value across calls, so a failed read reports
     * the earlier text, which is empty before any successful read.
     */
    String json = "";
    JSONObject jsonObject;
    public AsyncResponse asyncResponse;
    /**
     * Row holder for image pages; null when the JSON constructor is used or the caller passes
     * none, so GetFile checks it before loading an image into it.
     */
    NewsAdapter.ViewHolder imageView;
    /**
     * The constructors create these and set only their asyncResponse, which lets the error and
     * offline paths report through downloadFile.asyncResponse before any download exists;
     * FetchFile later swaps downloadFile for a real task.
     */
    DownloadJson downloadJson;
    DownloadFile downloadFile;
    // One queue for the whole app: each Volley queue starts its own dispatcher threads, which run
    // until it is stopped.
    private static RequestQueue sharedRequestQueue;

    /**
     * Built from the application context so the shared static queue does not keep the first
     * Activity alive; synchronized so two first callers cannot build two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Activity context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    /**
     * Constructing the object starts the work: the page code chooses the Dropbox source and local
     * cache name and triggers the request. Any other page code leaves filePath null and starts
     * nothing.
     */
    public DownloadDropBoxFile(Activity Context, String PageCode) {
        this.pageCode = PageCode;
        this.mContext = Context;
        this.asyncResponse = (AsyncResponse) Context;
        downloadJson = new DownloadJson();
        downloadFile = new DownloadFile(mContext);
        downloadJson.asyncResponse = (AsyncResponse) Context;
        downloadFile.asyncResponse = (AsyncResponse) Context;
        if (pageCode.equals("ContactDirectory")) {
            filePath = AppConfig.FolderName + "/Common/contact.json";
            fileName = "contact.json";
            FetchJson();
        } else if (pageCode.equals("BSMSGNEWS")) {
            filePath = AppConfig.FolderName + "/Common/news.json";
            fileName = "news.json";
            FetchJson();
        } else if (pageCode.equals("Highlights")) {
            filePath = AppConfig.FolderName + "/Common/highlight.json";
            fileName = "highlight.json";
            FetchJson();
        }
        else if (pageCode.equals("PHOTOS")) {
            fileName = "photos.json";
            DownloadFilesFromFolder();
        }
    }

    /**
     * Single-file variant: FileName names the file inside the Dropbox folder the page code picks,
     * and imgView is the list row to show it in, which IMAGE requires to be non-null. Other page
     * codes start nothing.
     */
    public DownloadDropBoxFile(Activity Context, String PageCode, String FileName, NewsAdapter.ViewHolder imgView) {
        pageCode = PageCode;
        mContext = Context;
        imageView = imgView;
        fileName = FileName;
        downloadJson = new DownloadJson();
        downloadFile = new DownloadFile(mContext);
        downloadJson.asyncResponse = (AsyncResponse) Context;
        downloadFile.asyncResponse = (AsyncResponse) Context;
        if (pageCode.equals("IMAGE")) {
            filePath = AppConfig.FolderName + "/News/" + fileName;
            // For IMAGE the Dropbox path uses the FileName argument but the local copy is named
            // after the holder's fileName, so the two names may differ.
            fileName = imageView.fileName;
            FetchFile();
        } else if (pageCode.equals("NEWSDETAILS")) {
            filePath = AppConfig.FolderName + "/News/" + fileName;
            FetchFile();
        } else if (pageCode.equals("ORGANIGRAM")) {
            // The organigram ignores FileName; its local name is only set once the link response
            // gives its modification time.
            filePath = AppConfig.FolderName + "/Common/Organigram.pdf";
            FetchFile();
        } else if (pageCode.equals("PHOTOS")) {
            filePath = AppConfig.FolderName + "/Photos/" + fileName;
            FetchFile();
        } else if (pageCode.equals("PDFDOWNLOAD") || pageCode.equals("HIGHLIGHTS")) {
            // These two share the /Highlights/ source, but GetFile and DownloadFile keep the copy
            // directly in the app folder, not in a subfolder.
            filePath = AppConfig.FolderName + "/Highlights/" + fileName;
            FetchFile();
        }
    }

    /**
     * Posts {"path": filePath} to the get_temporary_link endpoint; the link in the reply is a
     * short-lived direct download URL, used only when no local copy exists.
     */
    private void FetchFile() {
        String url = AppConfig.DROPBOX_API_URL + "get_temporary_link";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("path", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            RequestQueue requestQueue = getRequestQueue(mContext);

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jObj) {
                    try {
                        if (pageCode.equals("ORGANIGRAM")) {
                            // Putting server_modified in the name means a changed organigram on
                            // Dropbox gets a new local name, so GetFile misses and a fresh copy is
                            // downloaded, while an unchanged one is found and opened from the
                            // cache.
                            JSONObject metadata = jObj.getJSONObject("metadata");
                            fileName = "Organigram (" + metadata.getString("server_modified") + ").pdf";
                        }
                        // GetFile shows or opens a local copy and reports its name when it exists,
                        // returning true; only a miss uses the link.
                        if (!GetFile(fileName)) {
                            // A new organigram replaces the older copies in the local organigram
                            // folder; other files leave it alone.
                            if (pageCode.equals("ORGANIGRAM"))
                                deleteFileFromOrganigram();
                            tempLink = jObj.getString("link");
                            // The holder passed to execute comes back to onPostExecute so the
                            // image lands in the row that asked for it; a null holder travels as a
                            // single null element.
                            downloadFile = new DownloadFile(pageCode, tempLink, mContext, fileName, imageView);
                            downloadFile.execute(imageView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    // Null tells the caller that no file came, so it can close its dialog.
                    downloadFile.asyncResponse.processFinish(null);
                }
            }
            ) {
                // Each Dropbox API call authenticates with the app access token as a bearer token.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + AppConfig.ACCESS_TOKEN);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            // 250 s per attempt, retried DEFAULT_MAX_RETRIES times, with Volley growing the
            // timeout by the backoff multiplier on each retry; with its defaults of one retry and
            // multiplier 1 the retry waits 500 s.
            int socketTime = 250000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            requestQueue.add(strReq);
        } else {
            Toast.makeText(mContext, AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            // Offline, a cached copy is still shown or opened; with none, the caller gets null.
            if (!GetFile(fileName))
                downloadFile.asyncResponse.processFinish(null);
        }
    }

    /**
     * Deletes each entry of the local organigram folder so only the copy about to be downloaded
     * remains; nothing happens when the folder does not exist.
     */
    private void deleteFileFromOrganigram() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + "/organigram/");

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Replays the cached JSON first so the screen fills at once, then requests a temporary link
     * for the fresh file; failed or offline requests fall back to the cache.
     */
    private void FetchJson() {
        GetJson(fileName);

        String url = AppConfig.DROPBOX_API_URL + "get_temporary_link";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("path", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            RequestQueue requestQueue = getRequestQueue(mContext);

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jObj) {
                    try {
                        tempLink = jObj.getString("link");
                        downloadJson = new DownloadJson(tempLink, mContext, fileName, pageCode);
                        downloadJson.execute();

                    } catch (Exception e) {
                        // A reply without a link sends the cached text again.
                        GetJson(fileName);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    // Together with the replay at the start, the activity can receive the same
                    // cached text twice and must accept repeated callbacks.
                    GetJson(fileName);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + AppConfig.ACCESS_TOKEN);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            int socketTime = 250000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            requestQueue.add(strReq);

        } else {
            Toast.makeText(mContext, AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            GetJson(fileName);
        }
    }

    /**
     * Reads the whole cache file from the app folder, decodes it as UTF-8 and reports it; when the
     * file is missing there is no callback at all.
     */
    private void GetJson(String FileName) {
        FileInputStream fis = null;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + FileName);

        try {
            // FileInputStream throws when the file is absent; the exception is only printed, and
            // the exists check below keeps the null stream from being used.
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (file.exists()) {
            try {
                // For a local file available() gives the bytes left to read, so the buffer is
                // sized to the whole file.
                int size = fis.available();
                byte[] buffer = new byte[size];
                fis.read(buffer);
                fis.close();
                json = new String(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadJson.asyncResponse.processFinish(json);
        }
    }

    /**
     * Replays the cached listing, then asks the list_folder endpoint for the /Photos folder; the
     * raw listing JSON goes to the activity and becomes the new photos.json cache.
     */
    private void DownloadFilesFromFolder() {
        GetJson(fileName);
        String url = AppConfig.DROPBOX_API_URL + "list_folder";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("path", AppConfig.FolderName + "/Photos");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (CommonFunctions.isNetworkAvailable(mContext)) {
            RequestQueue requestQueue = getRequestQueue(mContext);

            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonBody, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jObj) {
                    try {
                        // A failure here falls through to the outer catch, which rereads the cache.
                        downloadFile.asyncResponse.processFinish(jObj.toString());
                        try {
                            // The cache is overwritten only after the activity has the fresh
                            // listing; a write failure is shown as a toast, which works here
                            // because Volley delivers responses on the main thread.
                            File photosJsonFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + "photos.json");
                            Writer writer = new BufferedWriter(new FileWriter(photosJsonFile));
                            writer.write(jObj.toString());
                            writer.close();
                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GetJson(fileName);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    GetJson(fileName);
                }
            }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + AppConfig.ACCESS_TOKEN);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            int socketTimeout = 250000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);
            requestQueue.add(strReq);
        } else {
            // Offline, the only listing the activity gets is the cached one replayed at the start.
            Toast.makeText(mContext, AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
        }
        GetFile(fileName);
    }

    /**
     * Looks for a local copy in the folder the page code uses, shows it in the holder's image view
     * or opens it, and reports its name; returns false without any callback when the file is
     * missing.
     */
    private boolean GetFile(String FileName) {
        boolean exist = true;
        // Example: PHOTOS with a.jpg resolves to <external storage>/BSM_SG/photos/a.jpg, while
        // HIGHLIGHTS with a.jpg resolves to <external storage>/BSM_SG/a.jpg.
        if (pageCode.equals("PHOTOS")) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + "photos/" + FileName);
            if (file.exists()) {
                if (imageView != null) {
                    Picasso.with(mContext).load(file).fit().centerCrop().into(imageView.imgView);
                }
                downloadFile.asyncResponse.processFinish(FileName);
            } else {
                exist = false;
            }
        } else if (pageCode.equals("ORGANIGRAM")) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + "organigram/" + FileName);
            if (file.exists()) {
                FileOpen(FileName);
                downloadFile.asyncResponse.processFinish(FileName);
            } else
                return false;
        } else {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.AppFolderName + FileName);
            if (file.exists()) {
                // Image pages load the file scaled to fit and centre-cropped; NEWSDETAILS and
                // PDFDOWNLOAD open it, and any other code is only reported.
                if (pageCode.equals("IMAGE") || pageCode.equals("HIGHLIGHTS")) {
                    if (imageView != null) {
                        Picasso.with(mContext).load(file).fit().centerCrop().into(imageView.imgView);
                    }
                } else if (pageCode.equals("NEWSDETAILS") || pageCode.equals("PDFDOWNLOAD")) {
                    FileOpen(FileName);
                }
                downloadFile.asyncResponse.processFinish(FileName);
            } else {
                exist = false;
            }
        }
        return exist;
    }

    public void FileOpen(String FileName) {
        CommonFunctions.FileOpen(mContext, FileName, pageCode);
    }
}

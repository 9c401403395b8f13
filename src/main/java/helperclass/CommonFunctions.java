package helperclass;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Helpers shared by the screens: network state, JSON fields, YouTube ids, sizes and opening a
 * downloaded file in another app.
 */
public class CommonFunctions {

    /**
     * The context is not kept, and every other method here is static.
     */
    public CommonFunctions(Context context) {
    }

    /**
     * The video id of a YouTube watch, short or embed link, or "" when the link has none.
     */
    public String getYouTubeId(String url) {
        // Only the first match counts, and the id is exactly the 11 letters, digits, "_" or "-"
        // after "v=", "youtu.be/" or "embed/". For "youtu.be/" plus an 11-character id plus
        // "?t=5", the "?t=5" is not part of the result.
        Matcher matcher = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when it is not connected. The tests'
        // goOffline gives the first case.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The property as text, or "" when the object lacks it.
     */
    public static String getPropertyValue(JSONObject jsonObject, String key) {
        // A value of another JSON type comes back as its text, so 5 becomes "5".
        return jsonObject.optString(key);
    }

    public static int getdipsToPixels(Context context, int dips) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes. For example,
        // 3 dips at density 1.5 is 4.5, which becomes 5.0 and then 5 rather than 4.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens a file of the app folder, or of its organigram folder for the ORGANIGRAM page code, in
     * a viewer chosen by its extension.
     */
    public static void FileOpen(Context mContext, String FileName, String pageCode) {
        // An empty name opens nothing. A null name throws here, before the try.
        if (!FileName.equals("")) {
            try {
                String extension;
                String mimetype;
                Uri path;
                if (pageCode.equals("ORGANIGRAM")) {
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's paths, and the outer catch then ends the call without a message.
                    path = FileProvider.getUriForFile(mContext,
                            "oblelin.bsmsg.provider", new File(Environment.getExternalStorageDirectory().toString() + AppConfig.AppFolderName + "/organigram/" + FileName));
                } else {
                    path = FileProvider.getUriForFile(mContext,
                            "oblelin.bsmsg.provider", new File(Environment.getExternalStorageDirectory().toString() + AppConfig.AppFolderName + FileName));
                }
                // Throws StringIndexOutOfBoundsException for a name without a dot; the outer catch
                // then drops it silently.
                extension = FileName.substring(FileName.lastIndexOf('.'));
                // Given ".pdf" this yields "pdf".
                mimetype = MimeTypeMap.getFileExtensionFromUrl(extension);
                if (mimetype != null) {
                    // extension now holds the MIME type, or null if unknown, and it is then passed
                    // as the intent type.
                    extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimetype.toLowerCase());
                }
                Log.e("filepath", FileName);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(path, extension);
                // Grants the viewer app read access to the content URI from FileProvider.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Only a missing viewer app produces a message. Every other failure goes to the
                // silent outer catch.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mContext, "No handler for this type of file.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
        }
    }
}

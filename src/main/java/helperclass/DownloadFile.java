/*
 * Streams one file from a temporary download URL into the app folder on external storage behind a
 * non-cancelable progress dialog, then shows or opens it according to the page code. The
 * ViewHolder given to execute passes untouched through doInBackground to onPostExecute, so the
 * picture is bound to the row that requested it. The activity, cast to AsyncResponse, is told the
 * file name on success and null when the download fails.
 */
package helperclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import oblelin.bsmsg.NewsAdapter;
import oblelin.bsmsg.R;

public class DownloadFile extends AsyncTask<NewsAdapter.ViewHolder, Integer, NewsAdapter.ViewHolder> {
    private String downloadUrl;
    int count = 0;
    String fileName, pageCode;
    ProgressDialog progressDialog;
    private String extStorageDirectory;
    private Context mContext;
    private NewsAdapter.ViewHolder imageView;
    public AsyncResponse asyncResponse;

    /**
     * DownloadDropBoxFile assigns asyncResponse after construction and uses such an instance only
     * to reach that callback.
     */
    public DownloadFile(Context Context) {

    }

    /**
     * The context must implement AsyncResponse; the dialog is created here, on the thread that
     * builds the task, which in DownloadDropBoxFile is Volley's main-thread response callback.
     */
    public DownloadFile(String PageCode, String DownloadUrl, Context Context, String FileName, NewsAdapter.ViewHolder imgView) {
        this.pageCode = PageCode;
        this.downloadUrl = DownloadUrl;
        this.fileName = FileName;
        this.mContext = Context;
        this.imageView = imgView;
        this.asyncResponse = (AsyncResponse) Context;
        extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        progressDialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected NewsAdapter.ViewHolder doInBackground(NewsAdapter.ViewHolder... imageview) {
        File target = null;
        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            InputStream input = new BufferedInputStream(url.openStream(),
                    8192);
            OutputStream output;
            // Same folder layout GetFile checks, so the next request finds this copy instead of
            // downloading again.
            if (pageCode.equals("PHOTOS")) {
                target = new File(extStorageDirectory + AppConfig.AppFolderName + "photos/" + fileName);
            } else if (pageCode.equals("ORGANIGRAM")) {
                target = new File(extStorageDirectory + AppConfig.AppFolderName + "organigram/" + fileName);
            } else {
                target = new File(extStorageDirectory + AppConfig.AppFolderName + fileName);
            }
            // Creates or truncates the target; if its folder does not exist this throws and the
            // failure path below runs.
            output = new FileOutputStream(target);
            try {
                byte data[] = new byte[1024];
                int count;
                // Reads stop at -1.
                while ((count = input.read(data, 0, data.length)) >= 0) {
                    output.write(data, 0, count);
                }
            } finally {
                output.close();
                input.close();
            }
        } catch (Exception e) {
            Log.e("Error: ", e.getMessage());
            // On failure the dialog is dismissed early, a partial file is removed, and the task is
            // cancelled, so onCancelled reports null and nothing is shown or opened.
            progressDialog.dismiss();
            if (target != null)
                target.delete();
            cancel(false);
        }
        // After cancel(false), AsyncTask calls onCancelled with this value instead of
        // onPostExecute.
        return imageview[0];
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }

    @Override
    protected void onCancelled(NewsAdapter.ViewHolder imageview) {
        asyncResponse.processFinish(null);
    }

    @Override
    protected void onPostExecute(NewsAdapter.ViewHolder imageview) {
        // Reports the saved name first; NEWSDETAILS and other codes without a branch below get
        // only this report.
        progressDialog.dismiss();
        asyncResponse.processFinish(fileName);
        if (pageCode.equals("PHOTOS")) {
            // The tag check confirms the view still belongs to the requested item; a recycled row
            // now showing another item gets the loader background instead of the wrong picture,
            // and isFetch is cleared only on a match.
            if (imageview.imgView != null && imageview.imgView.getTag().equals(imageview.id)) {
                File imgFile = new File(extStorageDirectory + AppConfig.AppFolderName + "photos/" + imageview.fileName);
                Picasso.with(mContext).load(imgFile).fit().centerCrop().into(imageview.imgView);
                imageview.isFetch = false;
            } else if (imageview.imgView != null) {
                imageview.imgView.setBackgroundResource(R.drawable.loader_gif);
            }
        } else if (pageCode.equals("IMAGE") || pageCode.equals("HIGHLIGHTS")) {
            if (imageview.imgView != null && imageview.imgView.getTag().equals(imageview.id)) {
                File imgFile = new File(extStorageDirectory + AppConfig.AppFolderName + imageview.fileName);
                Picasso.with(mContext).load(imgFile).fit().centerCrop().into(imageview.imgView);
                imageview.isFetch = false;
            } else if (imageview.imgView != null) {
                imageview.imgView.setBackgroundResource(R.drawable.loader_gif);
            }
        } else if (pageCode.equals("ORGANIGRAM")) {
            CommonFunctions.FileOpen(mContext, fileName, pageCode);
        } else if (pageCode.equals("PDFDOWNLOAD")) {
            CommonFunctions.FileOpen(mContext, fileName, pageCode);
            // Hides the row's download icon once the PDF is saved, which needs a non-null holder.
            imageview.imgDownload.setVisibility(View.INVISIBLE);
        }

    }
}

/*
 * Shows one NewsModel received under the "NewsModel" extra. For "Video" items it shows a YouTube
 * thumbnail, and a tap loads the file name as a URL in the WebView. For "File" items it builds
 * paths on external storage, starts a "NEWSDETAILS" DownloadDropBoxFile when the file is missing
 * and shows a "1.png" preview when one exists. processFinish gets the downloaded name and, if
 * there is no preview yet, generateImageFromPdf renders page 0 with Pdfium and saveImage writes it
 * as PNG and displays it. Other types hide the media views.
 */
package oblelin.bsmsg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.squareup.picasso.Picasso;

import helperclass.AppConfig;
import helperclass.AsyncResponse;
import helperclass.CommonFunctions;
import helperclass.DownloadDropBoxFile;

import java.io.File;
import java.io.FileOutputStream;

public class NewsDetailsActivity extends ActionBarActivity implements AsyncResponse {
    WebView webView;
    ImageView imgView, imgPlay;
    TextView txtSubject, txtDescription, txtPublishedDate, txtFileName;
    /**
     * Stays null when the intent has no extras; the click listener is set either way, and openFile
     * reads this field.
     */
    NewsModel newsModel;
    CommonFunctions commonFunctions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_details_activity);
        getSupportActionBar().setTitle("Company News");

        imgView = (ImageView) findViewById(R.id.imgView);
        webView = (WebView) findViewById(R.id.webView);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        txtSubject = (TextView) findViewById(R.id.txtSubject);
        txtFileName = (TextView) findViewById(R.id.txtFileName);
        txtPublishedDate = (TextView) findViewById(R.id.txtPublishedDate);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        commonFunctions = new CommonFunctions(getApplicationContext());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Same key that NewsActivity uses with putExtra.
            newsModel = (NewsModel) bundle.getParcelable("NewsModel");

            txtPublishedDate.setText("Published On: " + newsModel.getDate());
            txtFileName.setText(newsModel.getFileName());

            if (newsModel.getContentType().equals("Video")) {
                String youtubeId = commonFunctions.getYouTubeId(newsModel.getFileName());
                String imgYoutube = "https://img.youtube.com/vi/" + youtubeId + "/default.jpg";

                Picasso.with(this)
                        .load(imgYoutube)
                        .into(imgView);
                imgPlay.setVisibility(View.VISIBLE);
                txtFileName.setVisibility(View.INVISIBLE);
            } else if (newsModel.getContentType().equals("File")) {
                // The path is plain string concatenation of the external storage directory,
                // AppFolderName and the file name.
                File file = new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + newsModel.getFileName());
                if (!file.exists()) {
                    // Only starts the download; the preview is built later in processFinish once
                    // the file is there.
                    new DownloadDropBoxFile(this, "NEWSDETAILS", newsModel.getFileName(), null);
                }

                // The preview name adds "1.png" to the full file name, e.g. "report.pdf" becomes
                // "report.pdf1.png".
                File previewFile = new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + newsModel.getFileName() + "1.png");
                if (previewFile.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + newsModel.getFileName() + "1.png");
                    imgView.setImageBitmap(bmp);
                    imgView.setPadding(16, 16, 16, 16);
                }
                imgPlay.setVisibility(View.INVISIBLE);
            } else {
                txtFileName.setVisibility(View.INVISIBLE);
                imgPlay.setVisibility(View.INVISIBLE);
                imgView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.INVISIBLE);
            }
            txtSubject.setText(newsModel.getSubject());
            txtDescription.setText(newsModel.getContent());
        }

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
    }

    @Override
    public void processFinish(String downloadFileName) {
        // Checked again so a preview made on an earlier visit is not rendered a second time.
        File previewFile = new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + downloadFileName + "1.png");
        if (!previewFile.exists()) {
            // Uri.fromFile gives a file URI that getContentResolver().openFileDescriptor can open.
            generateImageFromPdf(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + downloadFileName)));
        }
    }

    public void openFile() {
        if (newsModel.getContentType().equals("Video")) {
            webView.setInitialScale(1);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            // The file name field holds the URL to load for video items.
            webView.loadUrl(newsModel.getFileName());
        } else if (newsModel.getContentType().equals("File")) {
            File file = new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName + newsModel.getFileName());
            // If the file is missing, the tap only starts the download; a later tap opens it.
            if (file.exists()) {
                CommonFunctions.FileOpen(this, newsModel.getFileName(), "");
            } else {
                new DownloadDropBoxFile(this, "NEWSDETAILS", newsModel.getFileName(), null);
            }
        } else if (newsModel.getContentType().equals("Image")) {
            // Image items are opened directly, with no check that the file exists.
            CommonFunctions.FileOpen(this, newsModel.getFileName(), "");
        }
    }

    void generateImageFromPdf(Uri pdfUri) {
        // Only the first page (index 0) is rendered.
        int pageNumber = 0;
        PdfiumCore pdfiumCore = new PdfiumCore(this);
        try {
            ParcelFileDescriptor fd = getContentResolver().openFileDescriptor(pdfUri, "r");
            PdfDocument pdfDocument = pdfiumCore.newDocument(fd);

            pdfiumCore.openPage(pdfDocument, pageNumber);

            // Page size in points is used as pixel size, so the bitmap is 1 pixel per point; an A4
            // page of 595 by 842 points gives 595 x 842 x 4 bytes, about 2,003,960 bytes for
            // ARGB_8888.
            int width = pdfiumCore.getPageWidthPoint(pdfDocument, pageNumber);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, pageNumber);

            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bmp, pageNumber, 0, 0,
                    width, height);
            // The bitmap is saved and shown before the document is closed.
            saveImage(bmp);
            pdfiumCore.closeDocument(pdfDocument);
        } catch (Exception e) {
            // Any failure, such as a missing file or a broken PDF, is only printed, and no preview
            // is written.
            e.printStackTrace();
        }
    }

    private void saveImage(Bitmap bmp) {
        FileOutputStream out = null;
        try {
            // The output name comes from newsModel rather than from the name passed to
            // processFinish, so both must refer to the same file.
            File file = new File(Environment.getExternalStorageDirectory() + AppConfig.AppFolderName, newsModel.getFileName() + "1.png");
            out = new FileOutputStream(file);
            // PNG is a lossless format, the compression factor (100) is ignored
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            // Reads back the file just written so the ImageView shows what is on disk.
            Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

            imgView.setImageBitmap(myBitmap);
            imgView.setPadding(16, 16, 16, 16);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // out stays null if the FileOutputStream could not be created, so only an opened
                // stream is closed; errors from close are ignored.
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }
}

/*
 * Shows a list of news items: onCreate starts a DownloadDropBoxFile with "BSMSGNEWS" and this
 * activity as receiver, and processFinish passes the first non-empty result to ReadJson. ReadJson
 * parses the text into NewsModel objects and sets a new NewsAdapter on the list. Tapping a row
 * sends that NewsModel as a parcelable extra to NewsDetailsActivity.
 */
package oblelin.bsmsg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import helperclass.AsyncResponse;
import helperclass.CommonFunctions;
import helperclass.DownloadDropBoxFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity implements AsyncResponse {
    ListView lstBsmSgNews;
    ArrayList<NewsModel> newsModelArrayList;
    JSONObject jsonObject;
    NewsAdapter newsAdapter;
    /**
     * Makes sure only the first non-empty result is parsed; later calls to processFinish do
     * nothing.
     */
    boolean isProcessFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        getSupportActionBar().setTitle("Company News");

        lstBsmSgNews = (ListView) findViewById(R.id.lstBsmSgNews);

        new DownloadDropBoxFile(this, "BSMSGNEWS");

        lstBsmSgNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter returns the NewsModel at that position of its list.
                NewsModel newsModel = (NewsModel) adapterView.getAdapter().getItem(i);
                Intent intent = new Intent(NewsActivity.this, NewsDetailsActivity.class);
                // The key "NewsModel" must match the one NewsDetailsActivity reads with
                // getParcelable.
                intent.putExtra("NewsModel", newsModel);
                startActivity(intent);
            }
        });
    }

    @Override
    public void processFinish(String output) {
        // A null or empty output leaves the flag false, so a later call can still fill the list.
        if (!isProcessFinish && output != null && !output.equals("")) {
            ReadJson(output);
            isProcessFinish = true;
        }
    }

    /**
     * The JSON text must be an object holding an array under "Sheet1", with one news item per
     * element.
     */
    public void ReadJson(String json) {
        try {
            // Created before parsing, so a JSONException partway through the array keeps the items
            // added so far and the adapter never gets a null list.
            newsModelArrayList = new ArrayList<>();

            if (json != null) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("Sheet1");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    NewsModel newsModel = new NewsModel(CommonFunctions.getPropertyValue(c, "Id"), CommonFunctions.getPropertyValue(c, "Subject"), CommonFunctions.getPropertyValue(c, "Content"),
                            CommonFunctions.getPropertyValue(c, "Date"), CommonFunctions.getPropertyValue(c, "ContentType"), CommonFunctions.getPropertyValue(c, "FileName"), CommonFunctions.getPropertyValue(c, "ModifiedOn"),
                            CommonFunctions.getPropertyValue(c, "CacheImageFileName"));
                    newsModelArrayList.add(newsModel);
                }
            }

        } catch (JSONException e) {
            // The exception is only printed; the list shows whatever was parsed before it, or
            // nothing.
            e.printStackTrace();
        }
        // Runs after the try block, so an adapter is set even when parsing failed.
        newsAdapter = new NewsAdapter(NewsActivity.this, newsModelArrayList);
        lstBsmSgNews.setAdapter(newsAdapter);
    }
}

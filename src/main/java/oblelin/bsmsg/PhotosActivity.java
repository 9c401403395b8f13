/*
 * Shows a grid of photos. onCreate builds the grid, restores its saved state when the activity is
 * recreated and starts a DownloadDropBoxFile request tagged "PHOTOS". processFinish then passes
 * the response string to ReadJson, which parses its "entries" array into PhotosModel items and
 * installs a PhotosAdapter. Tapping a cell opens ImageViewActivity. The photosModelArrayList field
 * is filled by ReadJson and read by the click listener, so clicks only reach items once parsing
 * has run.
 */
package oblelin.bsmsg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import helperclass.AsyncResponse;
import helperclass.CommonFunctions;
import helperclass.DownloadDropBoxFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosActivity extends AppCompatActivity implements AsyncResponse {
    GridView gridView;
    ArrayList<PhotosModel> photosModelArrayList;
    PhotosAdapter photosAdapter;
    /**
     * Set after the first response is parsed, so later processFinish calls are ignored and the
     * grid is built at most once per activity instance.
     */
    boolean isProcessFinish = false;

    public static String LIST_INSTANCE_STATE;
    public static final int SET_SEARCH_RESULT = 200;
    Bundle state;

    Parcelable mListInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos);
        gridView =(GridView) findViewById(R.id.gridView);
        // Only non-null when the activity is being recreated; on a fresh start the grid keeps its
        // default state.
        if(savedInstanceState != null){
            state = savedInstanceState;
            mListInstanceState = savedInstanceState.getParcelable(LIST_INSTANCE_STATE);
            gridView.onRestoreInstanceState(mListInstanceState);
        }
        getSupportActionBar().setTitle("Photos");
        // Loads the photo listing; the result arrives in processFinish
        new DownloadDropBoxFile(PhotosActivity.this,"PHOTOS");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter at the tapped position, so it matches the cell
                // shown.
                PhotosModel photosModel=(PhotosModel)parent.getAdapter().getItem(position);
                Intent i=new Intent(PhotosActivity.this,ImageViewActivity.class);
                i.putExtra("image",photosModel.getImageName());
                i.putExtra("position", position);
                // Sends the whole list with the position. PhotosModel must be Parcelable for this
                // call to compile.
                i.putParcelableArrayListExtra("PhotoList", photosModelArrayList);
                startActivity(i);
            }
        });
    }

    @Override
    public void processFinish(String output){
        if(!isProcessFinish){
            ReadJson(output);
            isProcessFinish = true;
        }
    }
    protected void onResume() {
        super.onResume();
    }
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Stores the grid state under the same key that onCreate reads back.
        savedInstanceState.putParcelable(LIST_INSTANCE_STATE, gridView.onSaveInstanceState());
    }
    public void ReadJson(String myresponse){
        JSONArray entries = null;
        try {
            // A new list is made on every call. With a null response or a JSONException, the
            // adapter is still set, with an empty or partly filled list. For example, if the
            // fourth entry fails, items 0 to 2 remain.
            photosModelArrayList = new ArrayList<PhotosModel>();
            if(myresponse!=null){
                JSONObject reader = new JSONObject(myresponse);
                entries  = reader.getJSONArray("entries");
                for(int i=0;i<entries.length();i++){
                    JSONObject c = entries.getJSONObject(i);
                   // Each entry's "id", "name" and "path_display" values are passed to the
                   // constructor in that order.
                   PhotosModel photosModel = new PhotosModel(CommonFunctions.getPropertyValue(c, "id"), CommonFunctions.getPropertyValue(c, "name"), CommonFunctions.getPropertyValue(c, "path_display"));
                    photosModelArrayList.add(photosModel);
                }
            }

        }  catch (JSONException e) {
            e.printStackTrace();
        }
        photosAdapter = new PhotosAdapter(PhotosActivity.this, photosModelArrayList);
        gridView.setAdapter(photosAdapter);
    }
}

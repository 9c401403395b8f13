/*
 * Shows a list of highlight documents. onCreate shows a non-cancelable progress dialog and starts
 * a DownloadDropBoxFile with "Highlights". processFinish, the AsyncResponse callback, parses the
 * JSON text it receives into HighlightsModel entries and puts them in the list. Only the first
 * output that parses as a JSON object builds the list, and later calls are ignored. Tapping a row
 * starts a "PDFDOWNLOAD" with that row's file name and its NewsAdapter.ViewHolder tag.
 */
package oblelin.bsmsg;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

public class HiglightsActivity extends ActionBarActivity implements AsyncResponse {
	private ArrayList<HighlightsModel> highlightsItems;
	private HighlightsAdapter adapter;
	private ListView mHighlightsList;
	/**
	 * Set once the first output parses as a JSON object. After that, processFinish ignores every
	 * later call.
	 */
	boolean isJsonProcessFinish = false;
	CommonFunctions commonFunctions;

	ProgressDialog progressDialog;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.highlights);
	        setTitle("BSM Highlights");
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        progressDialog = new ProgressDialog(this);
	        
			mHighlightsList = (ListView) findViewById(R.id.listHighlights);
			commonFunctions = new CommonFunctions(this);
			fetchHighlights();
			mHighlightsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  @Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
				  HighlightsModel highlightsModel = (HighlightsModel) parent.getAdapter().getItem(position);
				  // The tapped row's tag is the NewsAdapter.ViewHolder that HighlightsAdapter
				  // attached to it.
				  NewsAdapter.ViewHolder holder = (NewsAdapter.ViewHolder) view.getTag();
				  new DownloadDropBoxFile(HiglightsActivity.this,"PDFDOWNLOAD",highlightsModel.getFileName(),holder);
				}
			});
	    }
	 
	 private void fetchHighlights() {
			progressDialog.setMessage("Loading..");
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The dialog is not dismissed here. ReadJson dismisses it after parsing, and
			// processFinish dismisses it when the output is not JSON.
			new DownloadDropBoxFile(this,"Highlights");
		}
	 
	@Override
	public void processFinish(String output) {
		if (!isJsonProcessFinish && output != null && !output.equals("")) {
			try {

				// Parsed only as a check. Output that is not a JSON object goes to the catch,
				// which dismisses the dialog and leaves the flag false so that a later output can
				// still be handled.
				new JSONObject(output);
				ReadJson(output);
				adapter = new HighlightsAdapter(this, highlightsItems);
				mHighlightsList.setAdapter(adapter);
				isJsonProcessFinish = true;

			} catch (JSONException e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}
		}
	}
	public void ReadJson(String json)
	{
		try
		{
			highlightsItems = new ArrayList<HighlightsModel>();
	        if (json!=null) {
	            JSONObject jsonObj = new JSONObject(json);
	            
	            // Expects an object with a "Sheet1" array. If the array is missing or one element
	            // is not an object, the JSONException is caught below. highlightsItems then keeps
	            // the entries read so far (none if Sheet1 is absent), and processFinish still
	            // shows them and sets the flag.
	            JSONArray jsonArray = jsonObj.getJSONArray("Sheet1");
	            for (int i = 0; i < jsonArray.length(); i++) {
	                JSONObject c = jsonArray.getJSONObject(i);
	                
					highlightsItems.add(new HighlightsModel(CommonFunctions.getPropertyValue(c, "Id"),
							CommonFunctions.getPropertyValue(c, "Title"),
							CommonFunctions.getPropertyValue(c, "Date"),
							CommonFunctions.getPropertyValue(c, "FileName"),
							CommonFunctions.getPropertyValue(c, "CacheImageFileName")
							));
	            }
	            adapter = new HighlightsAdapter(this,highlightsItems);
	            mHighlightsList.setAdapter(adapter);
	        }
	     }
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		// The loading dialog is dismissed here even when parsing fails, so the user is not locked
		// behind the non-cancelable dialog. Output that is not JSON at all is dismissed in
		// processFinish.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		} 
	}
}

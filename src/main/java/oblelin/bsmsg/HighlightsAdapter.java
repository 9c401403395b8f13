/*
 * Binds a list of HighlightsModel entries to highlights_row views, reusing the ViewHolder type
 * from NewsAdapter. Each bind fills in the title and date and starts a DownloadDropBoxFile with
 * "HIGHLIGHTS" and the entry's cache image name. It then shows the download icon only while the
 * entry's file is absent from external storage, and tapping that icon starts a "PDFDOWNLOAD" for
 * the file. The context must be an Activity, because it is cast to one for both requests.
 */
package oblelin.bsmsg;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import helperclass.AppConfig;
import helperclass.DownloadDropBoxFile;

import java.io.File;
import java.util.ArrayList;

public class HighlightsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HighlightsModel> highlightsModel;
	

	public HighlightsAdapter(Context context, ArrayList<HighlightsModel> highlightsModel) {
		mContext = context;
		this.highlightsModel = highlightsModel;
	}

	public int getCount() {
		return highlightsModel.size();
	}

	public Object getItem(int position) {
		return highlightsModel.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, final View mView, ViewGroup parent) {

		View view = mView;

		NewsAdapter.ViewHolder holder;

		if (mView == null) {

			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.highlights_row, null);

			holder = new NewsAdapter.ViewHolder();

			
			holder.txtTitle = (TextView) view.findViewById(R.id.txtDocName);
			holder.txtDate = (TextView) view.findViewById(R.id.txtDate);
			holder.imgView= (ImageView) view.findViewById(R.id.imgView);
			holder.imgDownload= (ImageView) view.findViewById(R.id.imgDownload);

			view.setTag(holder);
		} else {

			holder = (NewsAdapter.ViewHolder) view.getTag();

		}
		 // fileName and id are reset on every bind, so a recycled holder describes the current
		 // row.
		 holder.fileName=highlightsModel.get(position).getCacheImageName();
		 holder.id=position;
         holder.imgView.setTag(position);
         holder.txtDate.setText(highlightsModel.get(position).getDocIssueDate());
         holder.txtTitle.setText(highlightsModel.get(position).getDocName());
         
		 new DownloadDropBoxFile((Activity) mContext,"HIGHLIGHTS",highlightsModel.get(position).getCacheImageName(),holder);
		 try
			{
				// The file is looked for at external storage root + AppConfig.AppFolderName + file
				// name. Visibility is set in both branches because a recycled row may carry the
				// other state, and any exception leaves the previous visibility in place.
				File fileToView = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConfig.AppFolderName+highlightsModel.get(position).getFileName());
				if(fileToView.exists())
				{
					holder.imgDownload.setVisibility(View.INVISIBLE);
				}
				else
				{
					holder.imgDownload.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception e)
			{
				
			}
		 // The listener is replaced on every bind so it captures this position rather than the one
		 // the recycled view showed last.
		 holder.imgDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DownloadDropBoxFile((Activity) mContext,"PDFDOWNLOAD",highlightsModel.get(position).getFileName(),holder);
				}
			});
		
		return view;
	}
}

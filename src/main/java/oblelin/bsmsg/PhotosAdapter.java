/*
 * Supplies grid cells for a list of PhotosModel items. Each new cell is inflated from photo_item
 * and gets a NewsAdapter.ViewHolder recording its file name and position. A DownloadDropBoxFile is
 * then started with that holder. getItemViewType returns the position and the type count equals
 * the list size. A recycled view is therefore only handed back for its own position, so reusing it
 * needs no re-binding.
 */
package oblelin.bsmsg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import helperclass.DownloadDropBoxFile;

import java.util.ArrayList;

public class PhotosAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotosModel> photosModelArrayList;

    public PhotosAdapter(Context context, ArrayList<PhotosModel> photosModelArrayList) {
        this.mContext=context;
        this.photosModelArrayList = photosModelArrayList;
    }

    public int getCount() {
        return photosModelArrayList.size();
    }

    public Object getItem(int position) {
        return photosModelArrayList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    // inflates the item view once and starts the image download for it
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsAdapter.ViewHolder viewHolder;
        // Inflation and the download happen only here. A recycled cell keeps its image without a
        // second download.
        if( null == convertView ) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.photo_item, null);
            viewHolder = new NewsAdapter.ViewHolder();
            viewHolder.imgView=(ImageView)convertView.findViewById(R.id.gridImage);
            viewHolder.fileName = photosModelArrayList.get(position).getImageName();
            viewHolder.id = position;
            // The image view carries its position as a tag alongside the holder's id.
            viewHolder.imgView.setTag(position);
            new DownloadDropBoxFile((Activity)mContext,"PHOTOS",photosModelArrayList.get(position).getImageName(),viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewsAdapter.ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    // one view type per item, so a recycled view always belongs to the same position
    @Override
    public int getViewTypeCount() {
        // BaseAdapter needs at least one view type, so an empty list still gives 1. Five items
        // give 5.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions run from 0 to count minus one, always below getViewTypeCount.
        return position;
    }
}

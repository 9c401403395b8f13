/*
 * Binds a list of NewsModel items to news_row views for a ListView. getView reuses row views
 * through a ViewHolder stored as the view tag, sets subject and content, and picks the thumbnail
 * by content type: "File" rows show a PDF placeholder and start an "IMAGE" DownloadDropBoxFile
 * with the cached image name and the holder, "Video" rows load a YouTube thumbnail with Picasso
 * and show a play icon, and other rows show an image placeholder and start the same download. The
 * context must be an Activity, because it is cast to one for each download.
 */
package oblelin.bsmsg;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import helperclass.CommonFunctions;
import helperclass.DownloadDropBoxFile;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<NewsModel> newsModelArrayList;
    /**
     * Overwritten on every getView call, so it refers to the row bound most recently.
     */
    ViewHolder holder;
    CommonFunctions commonFunctions;

    public NewsAdapter(Context context, ArrayList<NewsModel> newsModelArrayList) {
        this.mContext = context;
        commonFunctions = new CommonFunctions(this.mContext);
        this.newsModelArrayList = newsModelArrayList;
    }

    @Override
    public int getCount() {
        return newsModelArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsModelArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.news_row, null);

            holder = new ViewHolder();
            holder.txtSubject = (TextView) convertView.findViewById(R.id.txtSubject);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
            holder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);

            convertView.setTag(holder);
        }

        // Read back from the tag for both new and recycled views, so the code below works the same
        // for both.
        holder = (ViewHolder) convertView.getTag();
        holder.fileName = newsModelArrayList.get(position).getCachedImageFileName();
        // fileName and id record which item the holder shows now, because a recycled view may have
        // shown another position before.
        holder.id = position;

        holder.txtSubject.setText(newsModelArrayList.get(position).getSubject());
        holder.txtDescription.setText(newsModelArrayList.get(position).getContent());

        holder.imgView.setTag(position);

        // A null content type throws NullPointerException here, since equals is called on it.
        if (newsModelArrayList.get(position).getContentType().equals("File")) {
            holder.imgView.setBackgroundResource(R.drawable.default_pdf);
            new DownloadDropBoxFile((Activity) mContext, "IMAGE", newsModelArrayList.get(position).getCachedImageFileName(), holder);
            holder.imgPlay.setVisibility(View.INVISIBLE);
        } else if (newsModelArrayList.get(position).getContentType().equals("Video")) {
            // The video id comes from the item's file name and goes into the YouTube default
            // thumbnail URL.
            String youtubeId = commonFunctions.getYouTubeId(newsModelArrayList.get(position).getFileName());
            String imgYoutube = "https://img.youtube.com/vi/" + youtubeId + "/default.jpg";

            Picasso.with(mContext)
                    .load(imgYoutube)
                    .into(holder.imgView);
            holder.imgPlay.setVisibility(View.VISIBLE);
        } else {
            // isFetch starts true on every new holder.
            if (holder.isFetch) {
                holder.imgView.setBackgroundResource(R.drawable.default_image);
                new DownloadDropBoxFile((Activity) mContext, "IMAGE", newsModelArrayList.get(position).getCachedImageFileName(), holder);
            }
            holder.imgPlay.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class ViewHolder {
        public int id;
        public ImageView imgView, imgPlay, imgDownload;
        public TextView txtTitle, txtDate;
        public String fileName;
        TextView txtSubject, txtDescription;
        public boolean isFetch = true;
    }
}

package oblelin.bsmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item as read from the "Sheet1" JSON array; Parcelable so that the details screen gets
 * it as an extra.
 */
public class NewsModel implements Parcelable {
    private String Id;
    private String Subject;
    private String Content;
    private String Date;
    private String ContentType;
    private String FileName;
    private String ModifiedOn;
    private String CachedImageFileName;

    public NewsModel(String Id, String Subject, String Content, String Date, String ContentType, String FileName, String ModifiedOn, String CachedImageFileName) {
        this.Id = Id;
        this.Subject = Subject;
        this.Content = Content;
        this.Date = Date;
        this.ContentType = ContentType;
        this.FileName = FileName;
        this.ModifiedOn = ModifiedOn;
        this.CachedImageFileName = CachedImageFileName;
    }

    /**
     * The fields are read in the same order writeToParcel writes them.
     */
    protected NewsModel(Parcel source) {
        // The reads are passed to the constructor in position, so the order of its parameters must
        // match writeToParcel as well.
        this(source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readString(), source.readString());
    }

    public String getSubject() {
        return Subject;
    }

    public String getContent() {
        return Content;
    }

    public String getDate() {
        return Date;
    }

    /**
     * "File", "Video", "Image" or another kind.
     */
    public String getContentType() {
        return ContentType;
    }

    /**
     * The document's name in the News folder, or the link of a video.
     */
    public String getFileName() {
        return FileName;
    }

    public String getCachedImageFileName() {
        return CachedImageFileName;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field requires the same change in the Parcel constructor and in
        // the constructor's parameter order.
        dest.writeString(Id);
        dest.writeString(Subject);
        dest.writeString(Content);
        dest.writeString(Date);
        dest.writeString(ContentType);
        dest.writeString(FileName);
        dest.writeString(ModifiedOn);
        dest.writeString(CachedImageFileName);
    }

    /**
     * Parcel finds the creator only through a public static final field named CREATOR.
     */
    public static final Parcelable.Creator<NewsModel> CREATOR = new Parcelable.Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}

package oblelin.bsmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the Photos folder listing; Parcelable so that the viewer gets the whole list.
 */
public class PhotosModel implements Parcelable {
    private String Id;
    private String ImageName;
    private String PathDisplay;

    public PhotosModel(String Id, String ImageName, String PathDisplay) {
        this.Id = Id;
        this.ImageName = ImageName;
        this.PathDisplay = PathDisplay;
    }

    /**
     * The fields are read in the same order writeToParcel writes them.
     */
    protected PhotosModel(Parcel source) {
        // The three reads fill Id, ImageName and PathDisplay in that order, matching both the
        // constructor and writeToParcel.
        this(source.readString(), source.readString(), source.readString());
    }

    /**
     * The file's name, which is also its name in the local photos folder.
     */
    public String getImageName() {
        return ImageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field has to be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(Id);
        dest.writeString(ImageName);
        dest.writeString(PathDisplay);
    }

    public static final Parcelable.Creator<PhotosModel> CREATOR = new Parcelable.Creator<PhotosModel>() {
        @Override
        public PhotosModel createFromParcel(Parcel source) {
            return new PhotosModel(source);
        }

        @Override
        public PhotosModel[] newArray(int size) {
            return new PhotosModel[size];
        }
    };
}

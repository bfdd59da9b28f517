/*
 * Parcelable record of a category name, an item count and a list of Album objects, so it can be
 * passed between Android components. The count is kept as given and is not computed from the list,
 * so the two can disagree. writeToParcel and the private Parcel constructor must handle fields in
 * the same order (string, int, typed list), or reading will misalign.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AlbumCategory implements Parcelable {

    public static final String CATEGORY_ALL = "所有照片";

    private String category;
    private int count;
    private List<Album> albumList;

    public AlbumCategory(String category, int count, List<Album> albumList) {
        this.category = category;
        this.count = count;
        this.albumList = albumList;
    }

    private AlbumCategory(Parcel in) {
        category = in.readString();
        count = in.readInt();
        // Rebuilds each element with Album.CREATOR, matching the writeTypedList call below; a list
        // written as null comes back null.
        albumList = in.createTypedArrayList(Album.CREATOR);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Album> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<Album> albumList) {
        this.albumList = albumList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeInt(count);
        dest.writeTypedList(albumList);
    }

    public static final Creator<AlbumCategory> CREATOR = new Creator<AlbumCategory>() {
        @Override
        public AlbumCategory createFromParcel(Parcel in) {
            return new AlbumCategory(in);
        }

        @Override
        public AlbumCategory[] newArray(int size) {
            return new AlbumCategory[size];
        }
    };
}

/*
 * Wraps an Album with the selection state of one image: whether it is selected, whether a shadow
 * overlay shows, and the order in which it was chosen. It is Parcelable so that lists of it can
 * travel inside PreviewAlbumInfo, which rebuilds them through CREATOR. The parcel order is the
 * selected byte, the shadow byte, the album, then selectOrder. writeToParcel and the parcel
 * constructor must keep that order the same.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectAlbum implements Parcelable {
    private boolean isAlbumSelected;//图片选择状态
    private boolean isShowShadow;//是否显示遮罩
    /**
     * A plain int set by callers; no code here keeps the values unique across items.
     */
    private int selectOrder;//选中时的顺序
    private Album album;

    /**
     * Both flags start false, selectOrder starts at 0 and album starts null until the setters fill
     * them.
     */
    public SelectAlbum() {
    }

    protected SelectAlbum(Parcel in) {
        isAlbumSelected = in.readByte() != 0;
        isShowShadow = in.readByte() != 0;
        // Album's class loader is given so that the nested Parcelable type can be found when
        // reading.
        album = in.readParcelable(Album.class.getClassLoader());
        selectOrder = in.readInt();
    }

    public static final Creator<SelectAlbum> CREATOR = new Creator<SelectAlbum>() {
        @Override
        public SelectAlbum createFromParcel(Parcel in) {
            return new SelectAlbum(in);
        }

        @Override
        public SelectAlbum[] newArray(int size) {
            return new SelectAlbum[size];
        }
    };

    public void setAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbumSelected(boolean isAlbumSelected) {
        this.isAlbumSelected = isAlbumSelected;
    }

    public boolean isAlbumSelected() {
        return isAlbumSelected;
    }

    public void setShowShadow(boolean isShowShadow) {
        this.isShowShadow = isShowShadow;
    }

    public boolean isShowShadow() {
        return isShowShadow;
    }

    public int getSelectOrder() {
        return selectOrder;
    }

    public void setSelectOrder(int selectOrder) {
        this.selectOrder = selectOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are stored as bytes 1 or 0, and the parcel constructor reads them back with a
        // != 0 check.
        dest.writeByte((byte) (isAlbumSelected ? 1 : 0));
        dest.writeByte((byte) (isShowShadow ? 1 : 0));
        dest.writeParcelable(album, flags);
        dest.writeInt(selectOrder);
    }

}

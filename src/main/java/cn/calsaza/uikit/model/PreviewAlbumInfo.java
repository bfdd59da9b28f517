/*
 * Carries the state of an image preview screen through a Parcel: the selection limit, how many
 * images are chosen, which item is shown, where the preview starts, the current type and the list
 * of chosen SelectAlbum items. The parcel constructor reads the fields in the same order
 * writeToParcel writes them: maxAlbumCount, selectAlbumCount, selectAlbumIndex, the list,
 * previewStartPos, then currentAlbumType. That order differs from the order the fields are
 * declared in. Keep both methods in step when adding or moving a field, because a mismatch shifts
 * every later read.
 */
package cn.calsaza.uikit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreviewAlbumInfo implements Parcelable {
    private int maxAlbumCount;//最大图片选择数
    private int selectAlbumCount;//已选择图片数
    private int currentAlbumType;//当前预览图片类型
    private int previewStartPos;//预览图片的开始位置
    private int selectAlbumIndex;//当前预览图片的位置
    /**
     * selectAlbumCount is a separate field and is not derived from this list's size, so callers
     * must set both.
     */
    private List<SelectAlbum> selectAlbumList;//已选择图片列表

    /**
     * The int fields start at 0 and the list starts at null until the setters fill them.
     */
    public PreviewAlbumInfo() {}

    protected PreviewAlbumInfo(Parcel in) {
        maxAlbumCount = in.readInt();
        selectAlbumCount = in.readInt();
        selectAlbumIndex = in.readInt();
        // Each SelectAlbum is rebuilt through its CREATOR. This pairs with writeTypedList below,
        // and a null list written there comes back as null.
        selectAlbumList = in.createTypedArrayList(SelectAlbum.CREATOR);
        previewStartPos = in.readInt();
        currentAlbumType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxAlbumCount);
        dest.writeInt(selectAlbumCount);
        dest.writeInt(selectAlbumIndex);
        // Each element's own writeToParcel runs here, so SelectAlbum's byte layout is nested
        // inside this parcel.
        dest.writeTypedList(selectAlbumList);
        dest.writeInt(previewStartPos);
        dest.writeInt(currentAlbumType);
    }

    public static final Creator<PreviewAlbumInfo> CREATOR = new Creator<PreviewAlbumInfo>() {
        @Override
        public PreviewAlbumInfo createFromParcel(Parcel in) {
            return new PreviewAlbumInfo(in);
        }

        @Override
        public PreviewAlbumInfo[] newArray(int size) {
            return new PreviewAlbumInfo[size];
        }
    };

    public int getMaxAlbumCount() {
        return maxAlbumCount;
    }

    public void setMaxAlbumCount(int maxAlbumCount) {
        this.maxAlbumCount = maxAlbumCount;
    }

    public int getSelectAlbumCount() {
        return selectAlbumCount;
    }

    public void setSelectAlbumCount(int selectAlbumCount) {
        this.selectAlbumCount = selectAlbumCount;
    }

    public List<SelectAlbum> getSelectAlbumList() {
        return selectAlbumList;
    }

    public void setSelectAlbumList(List<SelectAlbum> selectAlbumList) {
        this.selectAlbumList = selectAlbumList;
    }

    /**
     * 获取预览图片的开始位置
     */
    public int getPreviewStartPos() {
        return previewStartPos;
    }

    /**
     * 设置预览图片的开始位置
     */
    public void setPreviewStartPos(int previewStartPos) {
        this.previewStartPos = previewStartPos;
    }

    public int getCurrentAlbumType() {
        return currentAlbumType;
    }

    public void setCurrentAlbumType(int currentAlbumType) {
        this.currentAlbumType = currentAlbumType;
    }

    public int getSelectAlbumIndex() {
        return selectAlbumIndex;
    }

    public void setSelectAlbumIndex(int selectAlbumIndex) {
        this.selectAlbumIndex = selectAlbumIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

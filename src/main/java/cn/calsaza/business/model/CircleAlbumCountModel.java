/*
 * Holds a CallBackFunction together with an album item limit and a save-mode flag, all three
 * changeable through setters after construction.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.CallBackFunction;

public class CircleAlbumCountModel {
    private CallBackFunction function;
    private int albumMaxCount;//最大数量
    private boolean isImage;//保存方式

    /**
     * No bound check is made, so a zero or negative albumMaxCount is stored as given.
     */
    public CircleAlbumCountModel(CallBackFunction function, int albumMaxCount, boolean isImage) {
        this.function = function;
        this.albumMaxCount = albumMaxCount;
        this.isImage = isImage;
    }

    public boolean isImage() {

        return isImage;
    }

    public void setImage(boolean image) {
        isImage = image;
    }

    public CallBackFunction getFunction() {

        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }

    public int getAlbumMaxCount() {
        return albumMaxCount;
    }

    public void setAlbumMaxCount(int albumMaxCount) {
        this.albumMaxCount = albumMaxCount;
    }
}

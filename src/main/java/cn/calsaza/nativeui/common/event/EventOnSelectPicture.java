/*
 * Immutable event carrying the path of the selected picture.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 选择图片
 */
public class EventOnSelectPicture {
    private final String picturePath;

    public EventOnSelectPicture(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPicturePath() {
        return picturePath;
    }
}

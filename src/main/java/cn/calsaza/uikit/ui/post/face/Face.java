/*
 * Plain data holder that pairs a name with an integer resource id for one face. Neither value is
 * checked; unset fields keep Java's null and 0.
 */
package cn.calsaza.uikit.ui.post.face;

/**
 * 表情
 */
public class Face {

    private String name;
    private int faceResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFaceResId() {
        return faceResId;
    }

    public void setFaceResId(int faceResId) {
        this.faceResId = faceResId;
    }
}

/*
 * Holds one image chat message: the image string and sender avatar come from the constructor,
 * while upload progress and a done flag are changed only through setters, and the object always
 * reports itself as IMAGE content.
 */
package cn.calsaza.uikit.ui.chat.model;

public class ImageChatContent implements ChatContent {
    private String image;
    private String avatar;
    /**
     * Starts at 0, and isUploadDone starts at false, because the constructor leaves both at Java
     * defaults; nothing here limits the range of the progress value.
     */
    private int uploadProgress;
    private boolean isUploadDone;

    public ImageChatContent(String image, String avatar){
        this.image = image;
        this.avatar = avatar;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.IMAGE;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isUploadDone() {
        return isUploadDone;
    }

    public void setUploadDone(boolean uploadDone) {
        isUploadDone = uploadDone;
    }
}

/*
 * Result of uploading an image, video or audio file. Unlike the other response types, it has a
 * setter for every field, so code can fill or adjust it after creation. Every value is a String,
 * including size, width and height, so numeric use needs parsing by the caller.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 文件（图片、视频、音频）上传返回实体
 */
public class UploadResp {

    // 上传状态，成功为 "SUCCESS"，失败时为错误信息
    private String state;
    // 文件完整路径
    private String url;
    // 文件相对路径
    private String turl;
    /**
     * Kept apart from type; nothing in this class links the two, so each must be set on its own.
     */
    private String fileType;
    private String fileSize;
    // 原文件名
    private String original;
    private String name;
    private String type;
    // 视频封面
    private String poster;
    /**
     * Width and height are text. They stay null unless their setters are called.
     */
    private String width;
    private String height;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}

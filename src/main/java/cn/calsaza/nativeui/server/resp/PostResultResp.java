/*
 * Wraps the result of publishing a post. Gson reads it from the info key into a nested object that
 * holds a status and a URL.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 发帖结果请求返回体
 */
public class PostResultResp {

    @SerializedName("info")
    private PostInfo postInfo;

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /**
     * 发帖结果
     */
    public static class PostInfo {

        private String status; // "pay" 表示需付费
        private String url;

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Holds the result of resolving a post video link: a state string and the video URL.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 帖子视频链接解析结果
 */
public class PostVideoLinkResp {

    private String state; // 成功为 "success"
    private String url; // 视频地址

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}

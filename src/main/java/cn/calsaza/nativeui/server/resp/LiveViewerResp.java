/*
 * Maps the reply for the live view count: a status code, where 200 marks success, and a nested
 * object whose "click" key holds the number of views. Check getState() before relying on
 * getInfo(), which is null when the "info" key is absent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 直播观看人数返回实体
 */
public class LiveViewerResp {

    private int state; // 200是成功 其它是失败
    private ViewersNumResp info;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setInfo(ViewersNumResp info) {
        this.info = info;
    }

    public ViewersNumResp getInfo() {
        return info;
    }

    /**
     * A non-static inner class, so code outside Gson can only create one through an enclosing
     * instance, as outer.new ViewersNumResp().
     */
    public class ViewersNumResp {
        // 直播间观看人次
        @SerializedName("click")
        private int liveViewNum;

        public void setLiveViewNum(int liveViewNum) {
            this.liveViewNum = liveViewNum;
        }

        public int getLiveViewNum() {
            return liveViewNum;
        }
    }

}

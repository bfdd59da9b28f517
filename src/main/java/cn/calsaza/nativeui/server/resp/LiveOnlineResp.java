/*
 * Maps the reply for the live room's online count: a status code, plus a nested object whose
 * "TotalUserNumber" key fills the count. The count should only be read when getState() is 200.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 直播间在线人数返回的数据实体
 */
public class LiveOnlineResp {

    private int state; // 200是成功 其它是失败
    private OnLineResp info;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setInfo(OnLineResp info) {
        this.info = info;
    }

    public OnLineResp getInfo() {
        return info;
    }

    /**
     * A non-static inner class, so code outside Gson can only create one through an enclosing
     * instance, as outer.new OnLineResp().
     */
    public class OnLineResp {
        @SerializedName("TotalUserNumber")
        private int onLineNum; // 直播间当前在线人数

        public void setOnLineNum(int onLineNum) {
            this.onLineNum = onLineNum;
        }

        public int getOnLineNum() {
            return onLineNum;
        }
    }
}

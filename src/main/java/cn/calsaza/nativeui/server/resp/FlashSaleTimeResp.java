/*
 * Holds the flash-sale timing pair from the server, mapping "now" and "nextHour" onto two longs.
 * With the sample values above, nextFlashTime − currentTime = 1563525600 − 1563524612 = 988, which
 * is the gap in the same unit.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 限时抢购时间信息响应结构体
 * {
 *     "now":1563524612,
 *     "nextHour":1563525600
 * }
 */
public class FlashSaleTimeResp {

    @SerializedName("now")
    private long currentTime;
    // 下一班次的开始时间
    @SerializedName("nextHour")
    private long nextFlashTime;

    public long getNextFlashTime() {
        return nextFlashTime;
    }

    public void setNextFlashTime(long nextFlashTime) {
        this.nextFlashTime = nextFlashTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}

package cn.calsaza.nativeui.common.kumanIM;

/**
 * 已读回执，由 Gson 序列化后经 WebSocket 发出
 */
public class ReadReceipts {
    private final String type;
    /** 发送者 token */
    private final String from;
    /** 接收者 token */
    private final String to;
    private final String time;

    public ReadReceipts(String type, String from, String to, String time) {
        this.type = type;
        this.from = from;
        this.to = to;
        this.time = time;
    }
}

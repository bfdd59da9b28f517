package cn.calsaza.nativeui.server.body;

public interface OnProgressListener {

    /**
     * 进度回调
     *
     * @param contentLength 已下载或者已上传字节数
     * @param totalLength   总字节数
     * @param done          是否完成
     */
    void onProgress(long contentLength, long totalLength, boolean done);
}

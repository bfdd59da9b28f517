/*
 * Batch image upload result: data is a list of entries, each holding the relative path and the
 * full url of one uploaded image.
 */
package cn.calsaza.nativeui.server.resp;

import java.util.List;

/**
 * TODO 批量上传图片返回实体
 */
public class BatchUploadResp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 单张图片的上传结果，整体转为 JSON 回传给网页
     */
    public static class DataBean {
        // 文件相对路径
        private String path;
        // 文件完整路径
        private String url;

        public String getPath() {
            return path;
        }
    }
}

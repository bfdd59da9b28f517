/*
 * Pairs the image address, fixed at construction, with a page callback that is set later, so
 * whoever saves the image can answer the page.
 */
package cn.calsaza.business.model;

import cn.calsaza.uiplatform.webview.CallBackFunction;

/**
 * 保存图片：图片地址 + 网页回调
 */
public class ImageDataModel {
    private String imageUrl;
    /**
     * This stays null until setFunction is called, so check it before calling back.
     */
    private CallBackFunction function;

    public ImageDataModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CallBackFunction getFunction() {
        return function;
    }

    public void setFunction(CallBackFunction function) {
        this.function = function;
    }
}

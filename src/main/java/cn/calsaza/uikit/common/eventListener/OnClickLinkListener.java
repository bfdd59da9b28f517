/*
 * Single-method listener that receives the text of a tapped link.
 */
package cn.calsaza.uikit.common.eventListener;

/**
 * 点击链接
 */
public interface OnClickLinkListener {

    void onClickLink(String link);
}

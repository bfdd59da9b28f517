// Stand-in for UMeng share SDK (not served here): the share/sign-in platforms, with the names shown on the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Real enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    SINA("新浪微博"),
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    FACEBOOK("Facebook");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(showWord, name(), this);
    }
}

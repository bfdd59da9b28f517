/*
 * Display model for one entry of the share grid: a label plus either an explicit icon resource or
 * a SHARE_MEDIA platform from which icons are derived. The value -1 in an icon field means not yet
 * resolved. The getters then map the platform type to a bundled drawable on the first call and
 * cache it in that field. An entry built with an explicit icon, such as the copy-link entry, keeps
 * that icon from getPlatformIcon.
 */
package cn.calsaza.uikit.ui.share;

import cn.calsaza.uikit.R;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformInfo {

    /**
     * -1 marks the icon as unresolved; a real resource id replaces it through the constructor, the
     * setter or the lazy lookup from platformType.
     */
    private int platformIcon = -1; // 平台彩色图标
    private int platformGreyIcon = -1; // 平台灰色图标
    private String name; // 平台名称
    private SHARE_MEDIA platformType; // 平台类型

    public PlatformInfo() {
    }

    /**
     * For entries not tied to a share platform: platformType stays null, so callers tell these
     * entries apart by icon, not by type.
     */
    public PlatformInfo(int platformIcon, String name) {
        this.platformIcon = platformIcon;
        this.name = name;
    }

    /**
     * Leaves both icons at -1 so they are derived from the platform type when first requested.
     */
    public PlatformInfo(SHARE_MEDIA platformType, String name) {
        this.platformType = platformType;
        this.name = name;
    }

    public SHARE_MEDIA getPlatformType() {
        return platformType;
    }

    public void setPlatformType(SHARE_MEDIA platformType) {
        this.platformType = platformType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlatformIcon() {
        // The lookup runs once: after the first call the field holds the drawable id and the
        // switch is skipped. A platform type not listed below leaves the field at -1, and -1 is
        // what gets returned.
        if (platformIcon == -1) {
            switch (platformType) {
                case QQ:
                    platformIcon = R.drawable.umeng_socialize_qq;
                    break;

                case WEIXIN:
                    platformIcon = R.drawable.umeng_socialize_wechat;
                    break;

                case WEIXIN_CIRCLE:
                    platformIcon = R.drawable.umeng_socialize_wxcircle;
                    break;

                case SINA:
                    platformIcon = R.drawable.umeng_socialize_sina;
                    break;

                case QZONE:
                    platformIcon = R.drawable.umeng_socialize_qzone;
                    break;

                case FACEBOOK:
                    platformIcon = R.drawable.umeng_socialize_facebook;
                    break;
            }
        }

        return platformIcon;
    }

    /**
     * A real id bypasses the lazy lookup; setting -1 makes the next get derive the icon from
     * platformType again.
     */
    public void setPlatformIcon(int platformIcon) {
        this.platformIcon = platformIcon;
    }

    public int getPlatformGreyIcon() {
        // Same resolve-and-cache pattern as getPlatformIcon, but with its own field, so resolving
        // or setting one icon does not change the other.
        if (platformGreyIcon == -1) {
            switch (platformType) {
                case QQ:
                    platformGreyIcon = R.drawable.umeng_socialize_qq;
                    break;

                case WEIXIN:
                    platformGreyIcon = R.drawable.umeng_socialize_wechat;
                    break;

                case WEIXIN_CIRCLE:
                    platformGreyIcon = R.drawable.umeng_socialize_wxcircle;
                    break;

                case SINA:
                    platformGreyIcon = R.drawable.umeng_socialize_sina;
                    break;

                case QZONE:
                    platformGreyIcon = R.drawable.umeng_socialize_qzone;
                    break;

                case FACEBOOK:
                    platformGreyIcon = R.drawable.umeng_socialize_facebook;
                    break;
            }
        }

        return platformGreyIcon;
    }

    public void setPlatformGreyIcon(int platformGreyIcon) {
        this.platformGreyIcon = platformGreyIcon;
    }
}

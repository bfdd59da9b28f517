/*
 * Maps one image advertisement from the server JSON and decides how its corner tag is shown.
 * isShowAdvTag() combines the two state strings into one boolean. getAdvMarkPosition() turns the
 * position string into one of the four ADV_ constants and falls back to bottom-right.
 */
package cn.calsaza.nativeui.server.resp;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 图片广告的响应实体
 */

public class ImageAdResp {
    private String title;
    /**
     * Gson fills this from "turl", or from "src" if that key is absent; if both keys appear, the
     * one later in the JSON wins.
     */
    @SerializedName(value = "turl", alternate = {"src"})
    private String imgUrl;
    private String link;
    private String desc;
    private String advMarkState;   // 广告上角标显示状态, 1开启, 0不开启
    /**
     * Checked together with advMarkState in isShowAdvTag(); the tag shows only while this field is
     * "0".
     */
    private String markState;
    private String advMarkPosition; // 广告上角标显示位置 0左上，1右上，2左下，3右下

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAdvMarkState() {
        return advMarkState;
    }

    public void setAdvMarkState(String advMarkState) {
        this.advMarkState = advMarkState;
    }

    public String getMarkState() {
        return markState;
    }

    public void setMarkState(String markState) {
        this.markState = markState;
    }

    /**
     * Parses only strings that are non-empty and all digits: "1" gives ADV_TOP_RIGHT, while null,
     * "" or "-1" fall back to ADV_BOTTOM_RIGHT (3). A digit string such as "7" is returned as 7,
     * which is outside the four constants.
     */
    public int getAdvMarkPosition() {
        return !TextUtils.isEmpty(advMarkPosition)
                && TextUtils.isDigitsOnly(advMarkPosition)
                ? Integer.parseInt(advMarkPosition) : ADV_BOTTOM_RIGHT;
    }

    public void setAdvMarkPosition(String advMarkPosition) {
        this.advMarkPosition = advMarkPosition;
    }

    /**
     * 正常：ADV_TOP_LEFT、ADV_TOP_RIGHT、ADV_BOTTOM_LEFT、ADV_BOTTOM_RIGHT
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({ADV_TOP_LEFT, ADV_TOP_RIGHT, ADV_BOTTOM_LEFT, ADV_BOTTOM_RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvTagPosition {
    }

    /**
     * AdvTagPosition has SOURCE retention, so only lint checks that ints annotated with it hold
     * one of these four values; nothing checks them at run time.
     */
    public static final int ADV_TOP_LEFT = 0;
    public static final int ADV_TOP_RIGHT = 1;
    public static final int ADV_BOTTOM_LEFT = 2;
    public static final int ADV_BOTTOM_RIGHT = 3;

    /**
     * 是否展示广告的上角标
     *
     * @return true：显示，false：不显示
     */
    public boolean isShowAdvTag() {
        // The null checks run first so equals() is never called on null. For example, advMarkState
        // "1" with markState "0" shows the tag, while "1" with markState null hides it.
        return advMarkState != null && markState != null && advMarkState.equals("1") && markState.equals("0");
    }
}

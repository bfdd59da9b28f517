package cn.calsaza.function.helper;

import android.text.TextUtils;

/**
 * 多语言文本处理
 */
public class MultiLanguageHelper {

    // 后台下发的文本与iOS共用, 占位符为 %@ %d %ld 等（可带 1$ 位置）
    private static final String PLACEHOLDER = "(?<!%)%(\\d+\\$)?(@|(ll|l|z)?[diu])";

    /**
     * 把后台文本中的占位符统一转换为 Java 的 %s, 以便 String.format 传入数字或字符串都可用
     */
    public static String getFormatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replaceAll(PLACEHOLDER, "%$1s");
    }
}

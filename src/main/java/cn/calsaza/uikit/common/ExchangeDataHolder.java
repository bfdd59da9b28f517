/*
 * Process-wide singleton map for handing objects between pages. Each read removes the entry, and
 * every map access is synchronized on the holder.
 */
package cn.calsaza.uikit.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间传递大数据（如图片列表、Bitmap），避免 Intent 大小限制。
 * 数据取出后即移除。
 */
public class ExchangeDataHolder {

    /**
     * volatile lets the double-checked lock in instance() publish a fully built holder to other
     * threads.
     */
    private static volatile ExchangeDataHolder sInstance;

    private final Map<String, Object> mDataMap = new HashMap<>();

    private ExchangeDataHolder() {
    }

    public static ExchangeDataHolder instance() {
        if (sInstance == null) {
            synchronized (ExchangeDataHolder.class) {
                if (sInstance == null) {
                    sInstance = new ExchangeDataHolder();
                }
            }
        }
        return sInstance;
    }

    public synchronized void set(String key, Object value) {
        mDataMap.put(key, value);
    }

    /**
     * 取出并移除数据，不存在时返回 null
     */
    public synchronized Object get(String key) {
        return mDataMap.remove(key);
    }

    /**
     * 取出并移除数据，不存在时返回 defaultValue
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key, T defaultValue) {
        // containsKey separates a key stored with null, which returns null, from an absent key,
        // which returns defaultValue.
        if (!mDataMap.containsKey(key)) {
            return defaultValue;
        }
        return (T) mDataMap.remove(key);
    }
}

/*
 * Holds app-wide initial settings in one lazily created instance; so far it only carries the
 * server key used for Google web-service calls such as geocoding.
 */
package cn.calsaza;

/**
 * 初始化配置
 */
public class HNInitial {
    private static volatile HNInitial singleton;

    //谷歌地图 Web 服务 key（地理编码等）
    private String googleServerKey = "YOUR_GOOGLE_SERVER_KEY";

    private HNInitial() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see the finished
     * instance.
     */
    public static HNInitial getSingleton() {
        if (singleton == null) {
            synchronized (HNInitial.class) {
                if (singleton == null)
                    singleton = new HNInitial();
            }
        }
        return singleton;
    }

    public String getGoogleServerKey() {
        return googleServerKey;
    }
}

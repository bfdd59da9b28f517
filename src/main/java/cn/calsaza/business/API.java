/*
 * Reads the backend base address once from the portal.api system property, or uses a default when
 * it is unset, and splits it into a scheme prefix and a host[:port] part. Callers get these
 * pieces, or their concatenation, through a lazily created shared instance.
 */
package cn.calsaza.business;

import java.net.URI;

/**
 * 后台地址
 * <p>
 * scheme 和 host 只来自一个配置项：系统属性 "portal.api"（例如 http://127.0.0.1:8080），
 * 未配置时使用占位地址。
 */
public class API {
    private static final String PROPERTY_API = "portal.api";
    private static final String DEFAULT_API = "https://example.com";

    private static volatile API instance;

    private String http;//例如 "https://"
    private String ip;//host[:port]

    private API() {
        String value = System.getProperty(PROPERTY_API);
        URI uri = URI.create(value == null || value.trim().isEmpty() ? DEFAULT_API : value.trim());
        // A value with no scheme or authority, such as a bare host:port or a plain host name,
        // throws here. getInstance then fails and instance stays null.
        if (uri.getScheme() == null || uri.getRawAuthority() == null) {
            throw new IllegalArgumentException(PROPERTY_API + " is not a valid url: " + value);
        }
        http = uri.getScheme() + "://";
        ip = uri.getRawAuthority();
    }

    public static API getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null)
                    instance = new API();
            }
        }
        return instance;
    }

    /**
     * @param scheme 配置的协议，如 "http"、"https"
     */
    public void setHttp(String scheme) {
        // A null or empty scheme keeps the current prefix, and the host part is never touched
        // here.
        if (scheme == null || scheme.isEmpty()) {
            return;
        }
        http = scheme + "://";
    }

    public String getHttp() {
        return http;
    }

    public String getIP() {
        return ip;
    }

    public String getBaseUrl() {
        return http + ip;
    }
}

// Stand-in for Aliyun short-video SDK (not served here): a filter named by its resource folder (null path: no filter).
package com.aliyun.struct.effect;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

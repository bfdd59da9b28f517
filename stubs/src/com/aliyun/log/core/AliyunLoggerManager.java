// Stand-in for Aliyun short-video SDK (not served here): one logger per name, made when first asked for.
package com.aliyun.log.core;

import java.util.HashMap;
import java.util.Map;

public class AliyunLoggerManager {
    private static final Map<String, AliyunLogger> loggers = new HashMap<>();

    public static synchronized AliyunLogger getLogger(String name) {
        AliyunLogger logger = loggers.get(name);
        if (logger == null) {
            logger = new AliyunLogger();
            loggers.put(name, logger);
        }
        return logger;
    }
}

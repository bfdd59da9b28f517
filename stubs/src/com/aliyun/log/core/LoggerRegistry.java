// Stand-in for Aliyun short-video SDK (not served here): the crop module's name for the logger lookup (AliyunLoggerManager).
package com.aliyun.log.core;

public class LoggerRegistry {
    public static AliyunLogger getLogger(String name) {
        return AliyunLoggerManager.getLogger(name);
    }
}

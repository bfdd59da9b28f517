// Stand-in for Aliyun short-video SDK (not served here): the temporary folder the transcoder works in.
package com.aliyun.common.utils;

public class FileUtils {
    public static String getTempDirectoryPath() {
        return System.getProperty("java.io.tmpdir");
    }
}

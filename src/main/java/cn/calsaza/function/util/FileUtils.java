/*
 * Deletes a file, or a whole directory tree, recursively.
 */
package cn.calsaza.function.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 删除文件，目录则连同其内容一起删除
     *
     * @return 删除成功返回true
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first, since a directory must be empty before its own delete can
        // succeed. A child's failure is not reported.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The result covers only this path, so a leftover child makes it false.
        return file.delete();
    }
}

/*
 * Decides whether a local file is small enough to accept as a video. The byte count comes from
 * FileInputStream.available() and is passed to a 50 MB limit check. A blank path, a missing file
 * or any stream error yields false.
 */
package cn.calsaza.function.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCheckUtils {

    private static final String TAG = "FileCheckUtils";

    /**
     *  检查本地视频是否符合大小
     * @param filepath
     * @return
     */
    public static boolean isNormalVideo(String filepath) {
        if (TextUtils.isEmpty(filepath))return false;
        File file = new File(filepath);
        if (file.exists()){
            FileInputStream fis = null;
            try {
                //创建一个FileInputStream对象
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            try {
                //打印文件的总字节数
                int size =  fis.available();
                Log.e(TAG, "字节 size:"+size);
                return isValidSize(size);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     *  判断视频大小是否不超过50M
     * @param size 字节大小
     * @return
     */
    private static boolean isValidSize(int size) {
        double m = size / (1024 * 1024D); //转换单位  MB
        Log.e(TAG, "兆 size:"+m);
        // The limit is 50 × 1,048,576 = 52,428,800 bytes. A file of exactly that size passes,
        // while 60,000,000 bytes is about 57.2 MB and fails.
        if (m > 50){ //超过50M视为不合格
            return false;
        }
        return true;

    }
}

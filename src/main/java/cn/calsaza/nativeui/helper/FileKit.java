/*
 * Reads a whole file into an in-memory byte array and returns null when the path is empty or the
 * file cannot be opened.
 */
package cn.calsaza.nativeui.helper;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileKit {


    /**
     * 将指定文件转成byte数组
     *
     * @param filePath 文件路径
     * @return byte[]
     */
    public static byte[] fileToStream(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] responseData = null;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            try {
                // Copies the file in 1024-byte chunks until read returns -1 at end of file; a
                // 2500-byte file takes reads of 1024, 1024 and 452 bytes.
                while (-1 != (len = fis.read(buffer))) {
                    output.write(buffer, 0, len);
                }
                output.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This is reached even after a read error, so the caller gets only the bytes copied
            // before the failure.
            responseData = output.toByteArray();
            return responseData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}

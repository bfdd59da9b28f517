/*
 * Stores any Java-serializable object in a named private SharedPreferences file. The object is
 * written with ObjectOutputStream, its bytes are turned into an uppercase hex string, and that
 * string is saved under a key. readObject reverses this path: it fetches the string, decodes the
 * hex with StringToBytes and deserializes the result. Errors are printed and swallowed, so a
 * failed save leaves any old value in place and a failed read returns null.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtil {

    /**
     * 写入obj到SharedPreferences
     *
     * @param sharePrefrenceName
     * @param context
     * @param objectName
     * @param obj
     */
    public static void saveObject(String sharePrefrenceName, Context context, String objectName, Object obj) {
        // obj and everything it references must implement Serializable; otherwise writeObject
        // throws NotSerializableException, an IOException, which is only logged here.
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePrefrenceName, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objBase64 = bytesToHexString(baos.toByteArray());
            editor.putString(objectName, objBase64);
            editor.apply();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }

    }

    /**
     * byte[]转成16进制字符
     *
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }

        if (src.length == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer(src.length);
        for (int i = 0; i < src.length; ++i) {
            // Masking with 0xFF maps the signed byte to 0..255: byte -1 gives 255, "ff", stored as
            // "FF"; byte 10 gives "a", which the zero below pads to "0A".
            String temp = Integer.toHexString((src[i] & 0xFF));
            if (temp.length() < 2) {
                sb.append(0);
            }

            sb.append(temp.toUpperCase());
        }

        return sb.toString();
    }

    /**
     * 读取obj从SharedPreferences
     *
     * @param sharePrefrenceName
     * @param context
     * @param obeName
     * @return
     */
    public Object readObject(String sharePrefrenceName, Context context, String obeName) {
        try {
            SharedPreferences sp = context.getSharedPreferences(sharePrefrenceName, context.MODE_PRIVATE);
            if (sp.contains(obeName)) {
                String objBase64 = sp.getString(obeName, "");
                if (TextUtils.isEmpty(objBase64)) {
                    return null;
                }

                byte[] base64Bytes = StringToBytes(objBase64);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);

                return ois.readObject();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 16进制字符转成byte[]
     *
     * @param src
     * @return
     */
    public static byte[] StringToBytes(String src) {
        // Upper-casing first lets lowercase hex decode too; an odd length cannot form whole bytes
        // and yields null.
        src = src.toUpperCase().trim();
        if (src.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[src.length() / 2];
        int tmp1, tmp2, tmp;
        // Each pass consumes two characters: the first becomes the high nibble ('0'-'9' minus 48,
        // 'A'-'F' minus 55, times 16), i steps to the second, and result[i / 2] uses that odd
        // index. "0A" gives 0 + 10 at result[0]; "FF" gives 255, which the cast stores as -1.
        for (int i = 0; i < src.length(); i++) {
            tmp1 = src.charAt(i);
            if (tmp1 >= 48 && tmp1 <= 57) {
                tmp1 -= 48;
            } else if (tmp1 >= 65 && tmp1 <= 70) {
                tmp1 -= 55;
            } else {
                return null;
            }
            tmp1 *= 16;
            i += 1;
            tmp2 = src.charAt(i);
            if (tmp2 >= 48 && tmp2 <= 57) {
                tmp2 -= 48;
            } else if (tmp2 >= 65 && tmp2 <= 70) {
                tmp2 -= 55;
            } else {
                return null;
            }
            tmp = tmp1 + tmp2;
            result[i / 2] = (byte) tmp;
        }

        return result;
    }
}

/*
 * Gson target for a posting summary. Two totals arrive as JSON strings and become ints only when
 * read, while the click total maps straight to an int.
 */
package cn.calsaza.nativeui.server.resp;

import cn.calsaza.function.util.Logger;

import com.google.gson.annotations.SerializedName;

public class PostCountResp {

    private final String TAG = PostCountResp.class.getSimpleName();

    /**
     * Kept as the text received; getUserCount does the number conversion.
     */
    @SerializedName("memberTotal")
    private String userCount;

    @SerializedName("tiziTodayTotal")
    private String todayPostNum;

    @SerializedName("tiziTodayClickTotal")
    private int viewNum;

    /**
     * Parses the stored text. Null or non-numeric text such as "12a" makes parseInt throw; the
     * message is passed to Logger.i and 0 is returned instead of an exception.
     */
    public int getUserCount() {
        int result;
        try {
            result = Integer.parseInt(userCount);
        }catch (Exception e){
            Logger.i(TAG + ", getUserCount error=" + e.getMessage());
            result = 0;
        }
        return result;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Same fallback as getUserCount: missing or unparsable text returns 0.
     */
    public int getTodayPostNum() {
        int result;
        try {
            result = Integer.parseInt(todayPostNum);
        }catch (Exception e){
            Logger.i(TAG + ", getTodayPostNum error=" + e.getMessage());
            result = 0;
        }
        return result;
    }

    public void setTodayPostNum(String todayPostNum) {
        this.todayPostNum = todayPostNum;
    }
}

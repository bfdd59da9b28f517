/*
 * Holds three int counters: the user total, the view count and today's post count. The only
 * constructor takes all three, so every instance starts with each value given. The setters can
 * change any of them afterwards.
 */
package cn.calsaza.uikit.model;

public class PostCountInfo {
    private int userCount;//用户总数
    private int viewNum;//浏览量
    private int todayPostNum;//今日发帖数量

    public PostCountInfo(int userCount, int viewNum, int todayPostNum) {
        this.userCount = userCount;
        this.viewNum = viewNum;
        this.todayPostNum = todayPostNum;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getTodayPostNum() {
        return todayPostNum;
    }

    public void setTodayPostNum(int todayPostNum) {
        this.todayPostNum = todayPostNum;
    }
}

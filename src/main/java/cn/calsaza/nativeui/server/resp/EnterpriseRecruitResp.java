/*
 * Describes one job posting from a company. Gson fills the fields, several keys accept either a
 * short server name or the field name, and the values are exposed through getters.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 招聘-企业招聘职位
 */
public class EnterpriseRecruitResp {

    private String title;
    private String salary;
    // 职位类别
    @SerializedName(value = "typename", alternate = {"position"})
    private String position;
    // 工作经验
    @SerializedName(value = "experience", alternate = {"workYears"})
    private String workYears;
    // 学历
    @SerializedName(value = "educational", alternate = {"education"})
    private String education;
    private int top;
    // 属性标记，含 "u" 表示急聘
    private String property;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getPosition() {
        return position;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public int getTop() {
        return top;
    }

    /**
     * Returns an empty string instead of null, so callers can call String methods such as contains
     * on the property marks without a null check.
     */
    public String getProperty() {
        return property == null ? "" : property;
    }

    public String getUrl() {
        return url;
    }
}

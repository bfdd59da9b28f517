/*
 * Describes one job posting in the job-hunting list. It nests a CompanyInfoResp for the employer
 * and maps experience and education from either short server keys or field names. The pinned and
 * applied flags are turned into booleans, while job type stays a raw int for the caller to map.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 求职招聘-职位信息
 */
public class JobApplyHuntingResp {

    private CompanyInfoResp companyInfo; // 公司信息
    private String companyUrl;
    private String jobPosition;
    private String salary;
    private String city;
    @SerializedName(value = "experience", alternate = {"workingYears"})
    private String workingYears;
    @SerializedName(value = "educational", alternate = {"education"})
    private String education;
    private int jobType; // 0 全职，1 兼职，2 临时，3 实习
    private String updateDate;
    private int isTop; // 是否置顶，1 是
    private int isDelivery; // 是否已投递，1 是
    private String link;

    public CompanyInfoResp getCompanyInfo() {
        return companyInfo;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public String getEducation() {
        return education;
    }

    /**
     * There is no range check: a value outside 0 to 3 is returned unchanged, and a missing key
     * gives 0, which reads as full-time.
     */
    public int getJobType() {
        return jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isDelivery() {
        return isDelivery == 1;
    }

    public String getLink() {
        return link;
    }
}

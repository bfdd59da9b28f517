/*
 * Fixed holder for one job entry that combines a CompanyInfoResp object with text fields and two
 * flags. The constructor assigns all twelve values, the getters return them, and no field is
 * validated.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.CompanyInfoResp;

/**
 * 招聘职位
 */
public class JobApplyHunting {

    /**
     * Stored by reference: getCompanyInfo returns the very object passed to the constructor, so
     * changing that object affects every holder of this entry.
     */
    private CompanyInfoResp companyInfo;
    private String companyUrl;
    private String jobPosition;
    private String salary;
    private String city;
    private String workingYears;
    private String education;
    /**
     * jobType is a bare int code, and this class defines no constants for it, so its meaning is
     * set by whoever builds the entry.
     */
    private int jobType;
    private String updateDate;
    /**
     * isTop and isDelivery are primitives read through isTop() and isDelivery(), so they are never
     * null.
     */
    private boolean isTop;
    private boolean isDelivery;
    private String link;

    public JobApplyHunting(CompanyInfoResp companyInfo, String companyUrl, String jobPosition, String salary, String city, String workingYears, String education, int jobType, String updateDate, boolean isTop, boolean isDelivery, String link) {
        this.companyInfo = companyInfo;
        this.companyUrl = companyUrl;
        this.jobPosition = jobPosition;
        this.salary = salary;
        this.city = city;
        this.workingYears = workingYears;
        this.education = education;
        this.jobType = jobType;
        this.updateDate = updateDate;
        this.isTop = isTop;
        this.isDelivery = isDelivery;
        this.link = link;
    }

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

    public int getJobType() {
        return jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isTop() {
        return isTop;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public String getLink() {
        return link;
    }
}

/*
 * Holds the company details attached to a job posting. Gson fills it from JSON whose keys may be
 * either the short server names or the field names, and callers read it only through getters. No
 * value is checked here, and only the perks array is guarded against null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 招聘职位所属的企业信息
 */
public class CompanyInfoResp {

    // 企业名称
    @SerializedName(value = "title", alternate = {"company"})
    private String company;
    // 企业图标
    @SerializedName(value = "logo", alternate = {"companyImgUrl"})
    private String companyImgUrl;
    // 企业人数区间，如：20-50人
    @SerializedName(value = "scale", alternate = {"employeesNum"})
    private String employeesNum;
    // 企业性质，如：民营企业
    @SerializedName(value = "nature", alternate = {"companyType"})
    private String companyType;
    // 企业行业
    @SerializedName(value = "industry", alternate = {"companyIndustry"})
    private String companyIndustry;
    // 企业福利（职位诱惑）
    @SerializedName(value = "welfare", alternate = {"temptations"})
    private String[] temptations;

    public String getCompany() {
        return company;
    }

    public String getCompanyImgUrl() {
        return companyImgUrl;
    }

    public String getEmployeesNum() {
        return employeesNum;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getCompanyIndustry() {
        return companyIndustry;
    }

    /**
     * Returns an empty array when neither welfare nor temptations was present, so callers can loop
     * without a null check; otherwise the stored array itself is returned.
     */
    public String[] getTemptations() {
        return temptations == null ? new String[0] : temptations;
    }
}

/*
 * Fixed holder for one enterprise entry: all nine values come in through the constructor and are
 * only read back through getters.
 */
package cn.calsaza.uikit.model;

/**
 * 招聘-最新企业
 */
public class NewestEnterprise {

    private String enterpriseName;
    private String logoUrl;
    /**
     * employees is a String, so whatever text is supplied is returned as is. jobCount is the only
     * numeric field.
     */
    private String employees;
    private String enterpriseType;
    private String enterpriseIndustry;
    private int jobCount;
    /**
     * Primitive flag read back through isVIP(). Its constructor slot sits between jobCount and
     * city, so the argument order must be kept.
     */
    private boolean isVIP;
    private String city;
    private String url;

    public NewestEnterprise(String enterpriseName, String logoUrl, String employees, String enterpriseType, String enterpriseIndustry, int jobCount, boolean isVIP, String city, String url) {
        this.enterpriseName = enterpriseName;
        this.logoUrl = logoUrl;
        this.employees = employees;
        this.enterpriseType = enterpriseType;
        this.enterpriseIndustry = enterpriseIndustry;
        this.jobCount = jobCount;
        this.isVIP = isVIP;
        this.city = city;
        this.url = url;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public int getJobCount() {
        return jobCount;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }
}

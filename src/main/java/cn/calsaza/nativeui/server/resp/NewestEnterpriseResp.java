/*
 * Maps one newly added enterprise entry from the server JSON through Gson @SerializedName keys.
 * Most fields pass straight through. isVIP() turns the numeric license flag into a boolean. The
 * address array is exposed only through getCity(), which picks one element according to how many
 * the server sent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 今日新增的企业
 */
public class NewestEnterpriseResp {

    private int id;
    @SerializedName("title")
    private String enterpriseName; // 企业名称
    @SerializedName("logo")
    private String logoUrl; // 图标
    private String url; // 路径
    // 企业人数, 人数区间值, 如：20-50人
    @SerializedName("scale")
    private String employees;
    // 所需人才数量
    @SerializedName("pcount")
    private int jobNum;
    // 性质 外资（欧美资）、民营企业
    @SerializedName("nature")
    private String enterpriseType;
    // 企业行业｜ IT软件（软件开发)
    @SerializedName("industry")
    private String enterpriseIndustry;
    // 是否为VIP企业
    @SerializedName("license")
    private int isVIP; // 0 不是， 1 是
    @SerializedName("addr")
    private String[] address; // 地址信息，可能是完整的，也可能没有

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public void setEmployees(String employees) {
        this.employees = employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public void setEnterpriseIndustry(String enterpriseIndustry) {
        this.enterpriseIndustry = enterpriseIndustry;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getJobNum() {
        return jobNum;
    }

    public void setJobNum(int jobNum) {
        this.jobNum = jobNum;
    }

    /**
     * Only 1 counts as VIP; 0, any other value or a missing "license" key (default 0) reads as
     * false.
     */
    public boolean isVIP() {
        return isVIP == 1;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    /**
     * The array is stored as given and has no getter of its own; getCity() is the only reader.
     */
    public void setAddress(String[] address) {
        this.address = address;
    }

    /**
     * Returns the second element when there are at least two, otherwise the first, and "" for a
     * null or empty array. For example, ["P","Q","R"] gives "Q" and ["P"] gives "P". An element
     * that is itself null is returned as null.
     */
    public String getCity() {
        if (address != null
                && address.length >= 1) {

            if (address.length >= 2) {
                return address[1];
            }

            return address[0];
        }

        return "";
    }
}

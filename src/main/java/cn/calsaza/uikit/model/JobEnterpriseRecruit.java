/*
 * Fixed holder for one enterprise recruitment entry: the constructor stores eight values, and the
 * getters return them unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 招聘-企业招聘
 */
public class JobEnterpriseRecruit {

    private String title;
    /**
     * salary, workYears and education are free text and are not parsed or range-checked here.
     */
    private String salary;
    private String position;
    private String workYears;
    private String education;
    /**
     * The two primitive flags isTop and isHurry sit next to each other in the constructor. Their
     * argument order matters, and the compiler cannot catch a swap.
     */
    private boolean isTop;
    private boolean isHurry;
    private String url;

    public JobEnterpriseRecruit(String title, String salary, String position, String workYears, String education, boolean isTop, boolean isHurry, String url) {
        this.title = title;
        this.salary = salary;
        this.position = position;
        this.workYears = workYears;
        this.education = education;
        this.isTop = isTop;
        this.isHurry = isHurry;
        this.url = url;
    }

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

    public boolean isTop() {
        return isTop;
    }

    public boolean isHurry() {
        return isHurry;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Fixed holder for one resume entry: the constructor sets ten values, and the getters return them
 * unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 招聘-最新简历
 */
public class NewestResume {

    private String resumeShowUrl;
    private String name;
    /**
     * expectSalary and workYears are Strings, so their format is whatever the caller supplies.
     */
    private String expectSalary;
    private String sex;
    /**
     * age is the only numeric field. As a primitive int it is never null, and nothing here checks
     * its range.
     */
    private int age;
    private String workYears;
    private String education;
    private String expectPosition;
    private String expectLocation;
    /**
     * Nine of the ten constructor parameters are Strings, so the compiler cannot catch two swapped
     * arguments. Keep the declared field order when calling it.
     */
    private String url;

    public NewestResume(String resumeShowUrl, String name, String expectSalary, String sex, int age, String workYears, String education, String expectPosition, String expectLocation, String url) {
        this.resumeShowUrl = resumeShowUrl;
        this.name = name;
        this.expectSalary = expectSalary;
        this.sex = sex;
        this.age = age;
        this.workYears = workYears;
        this.education = education;
        this.expectPosition = expectPosition;
        this.expectLocation = expectLocation;
        this.url = url;
    }

    public String getResumeShowUrl() {
        return resumeShowUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public String getExpectPosition() {
        return expectPosition;
    }

    public String getExpectLocation() {
        return expectLocation;
    }

    public String getUrl() {
        return url;
    }
}

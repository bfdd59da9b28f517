/*
 * Holds one recent resume summary for a list: photo, name, sex, age, experience, education, and
 * the salary, position and location sought. All values are read-only after parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 最新简历
 */
public class NewestResumeResp {

    private String photoUrl;
    private String name;
    private String expectSalary;
    private int sex; // 1 女，其他 男
    private int age;
    private String workYears;
    private String education;
    private String expectPosition;
    private String expectLocation;
    private String url;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    /**
     * Returned raw. A missing key gives 0, which under the stored convention reads as male, so
     * treat only 1 as female.
     */
    public int getSex() {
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

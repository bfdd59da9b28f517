/*
 * Fixed holder for one directory entry: the constructor sets six String values, and the getters
 * return them unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 黄页
 */
public class YellowBook {

    private String title;
    private String yellowBookShowUrl;
    private String type;
    private String address;
    /**
     * phone and address are stored as the given text, with no format checks.
     */
    private String phone;
    private String url;

    /**
     * All six parameters are Strings, so the compiler cannot catch two swapped arguments. Keep the
     * field order when calling it.
     */
    public YellowBook(String title, String yellowBookShowUrl, String type, String address, String phone, String url) {
        this.title = title;
        this.yellowBookShowUrl = yellowBookShowUrl;
        this.type = type;
        this.address = address;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}

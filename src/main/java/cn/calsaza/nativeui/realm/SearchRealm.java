/*
 * Realm model storing one search keyword together with a URL, exposed through plain getters and
 * setters.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class SearchRealm extends RealmObject {

    private String keyword;
    private String url;

    /**
     * Realm needs a public no-argument constructor to create managed instances of this model.
     */
    public SearchRealm() {

    }

    public SearchRealm(String keyword, String url) {
        this.keyword = keyword;
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

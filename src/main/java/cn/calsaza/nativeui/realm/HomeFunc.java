/*
 * Realm-persisted record of one home-screen function entry, holding its display name, icon URL and
 * target URL as plain strings read and written through getters and setters.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HomeFunc extends RealmObject {
    private String funcName;

    private String funcIconUrl;

    private String funcUrl;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads records
     * from the database.
     */
    public HomeFunc(){

    }

    public HomeFunc(String funcName, String iconUrl, String funcUrl){
        this.funcName = funcName;
        this.funcIconUrl = iconUrl;
        this.funcUrl = funcUrl;
    }

    public void setFuncName(String title){
        this.funcName = title;
    }

    public void setFuncUrl(String url){
        this.funcUrl = url;
    }

    public void setFuncIconUrl(String iconUrl){
        this.funcIconUrl = iconUrl;
    }

    public String getFuncName(){
        return this.funcName;
    }

    public String getFuncUrl(){
        return this.funcUrl;
    }

    public String getFuncIconUrl(){
        return this.funcIconUrl;
    }
}

/*
 * Carries a token reply parsed by Gson, where the JSON "info" key lands in token. toString prints
 * that value under its wire name "info", next to state.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

public class RongTokenResp {

    private int state;

    @SerializedName("info")
    private String token;

    public void setState(int state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "state:" + state + ", info:" + token;
    }
}

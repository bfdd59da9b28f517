/*
 * Shared helpers for fragments. One pair of methods scans a list of function entries for the first
 * one whose code matches. Another reads the system status bar height in pixels. Two more check a
 * module code against fixed sets.
 */
package cn.calsaza.uikit.base;

import androidx.fragment.app.Fragment;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Returns the URL of the first entry whose code equals code, or an empty string when none
     * matches; a null code or list throws.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> funcs, String code) {
        String url = "";
        for (FuncResp resp : funcs) {
            if (code.equals(resp.getCode())) {
                url = resp.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * Same first-match scan, but returns the whole entry, or null when none matches.
     */
    public FuncResp getSatisfiedFunc(List<FuncResp> funcs, String code) {
        FuncResp result = null;

        for (FuncResp resp : funcs) {
            if (code.equals(resp.getCode())) {
                result = resp;
                break;
            }
        }

        return result;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, so the height then stays 0.
        int resourceId = BaseFragment.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = BaseFragment.this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断模块的code是否是本源code
     *
     * @param code 模块code
     */
    public boolean isOriginModuleCode(String code) {
        Logger.i("isOriginModuleCode, code=" + code);
        // Exactly seven fixed codes count as origin modules; any other value, including null,
        // returns false.
        if ("house".equals(code)) {//房产
            return true;
        } else if ("job".equals(code)) {//招聘
            return true;
        } else if ("info".equals(code)) {//信息
            return true;
        } else if ("waimai".equals(code)) {//外卖
            return true;
        } else if ("article".equals(code)) {//资讯
            return true;
        } else if ("shop".equals(code)) {//商城
            return true;
        } else if ("tieba".equals(code)) {
            return true;
        }
        return false;
    }

    public boolean isHomeNavCode(String code) {
        // Only index and member pass; null gives false.
        if ("index".equals(code)) {//首页
            return true;
        } else if ("member".equals(code)) {//会员
            return true;
        }
        return false;
    }
}

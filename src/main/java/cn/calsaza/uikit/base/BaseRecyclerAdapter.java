/*
 * Adapter contract over item type TData: refresh from a list, from a map of items to Boolean
 * flags, or refresh text from a non-null site config.
 */
package cn.calsaza.uikit.base;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import java.util.List;
import java.util.Map;

public interface BaseRecyclerAdapter<TData> {

    void refresh(List<TData> dataList);

    void refresh(Map<TData, Boolean> dataMap);

    void refreshText(@NonNull TextSiteConfigResp configResp);
}

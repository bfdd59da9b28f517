// Stand-in for Baidu search SDK (not served here): receives SuggestionSearch results.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}

/*
 * Fixed wrapper around a single keyword string set once in the constructor.
 */
package cn.calsaza.uikit.model;

/**
 * 搜索关键词
 */
public class SearchKeywords {

    private String keyword;

    public SearchKeywords(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}

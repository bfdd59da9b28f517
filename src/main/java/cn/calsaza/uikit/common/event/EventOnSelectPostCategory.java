/*
 * Immutable event handing the PostCategory picked for a new post to whoever listens for it.
 */
package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.ui.post.category.PostCategory;

/**
 * 选择发布分类
 */
public class EventOnSelectPostCategory {
    private final PostCategory category;

    public EventOnSelectPostCategory(PostCategory category) {
        this.category = category;
    }

    public PostCategory getCategory() {
        return category;
    }
}

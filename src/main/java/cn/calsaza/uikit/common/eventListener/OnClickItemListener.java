package cn.calsaza.uikit.common.eventListener;

/**
 * 列表项点击
 *
 * @param <T> 点击携带的数据
 */
public interface OnClickItemListener<T> {

    /**
     * @param position 位置
     * @param type     点击的类型 / 动作，由各列表自定义
     * @param data     数据
     */
    void onClickItem(int position, int type, T data);
}

/*
 * A pair of callbacks placed around a long-running operation: start runs before it and end runs
 * after.
 */
package cn.calsaza.function.listener;

/**
 * 耗时操作的开始/结束状态回调（如显示/隐藏加载框）
 */
public interface StatusListener {

    void start();

    void end();
}

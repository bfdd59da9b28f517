/*
 * Handler base that keeps only a weak reference to its owner. Each message is passed to the
 * subclass together with the owner, resolved from that reference.
 */
package cn.calsaza.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 弱引用持有宿主的 Handler，避免 Activity/Fragment 泄漏。
 * 宿主被回收后消息直接丢弃。
 */
public abstract class HNWeakHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public HNWeakHandler(@NonNull Looper looper, T owner) {
        // The looper is given explicitly, so the handler never depends on the looper of the thread
        // that builds it.
        super(looper);
        mReference = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // The owner is fetched once per message. The local strong reference keeps it reachable
        // until handling ends.
        T owner = mReference.get();
        if (owner == null) {
            return;
        }
        handleMessage(owner, msg);
    }

    /**
     * 宿主仍然存在时处理消息
     */
    protected abstract void handleMessage(T owner, Message msg);
}

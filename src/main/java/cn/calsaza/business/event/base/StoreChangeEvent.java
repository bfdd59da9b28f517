/*
 * Abstract base that each store change event extends, sharing one public, mutable eventName field.
 */
package cn.calsaza.business.event.base;

public abstract class StoreChangeEvent {
    public String eventName = "";//name是Store名称，表示来自哪个store的事件
}

/*
 * Routes actions to stores through one shared instance: a Store is registered under an event name,
 * and dispatch looks that name up and passes the action to the store's onAction. The HashMap of
 * names to stores is the only state, and registering a name again replaces the earlier store.
 */
package cn.calsaza.business.dispatcher;

import cn.calsaza.business.actions.base.BaseAction;
import cn.calsaza.business.store.base.Store;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HNDispatcher {
    private static HNDispatcher hnDispatcher;

    private Map<String, Store> stores = new HashMap<>();

    private HNDispatcher() {
    }

    public static HNDispatcher getDefault() {
        if (hnDispatcher == null) {
            synchronized (HNDispatcher.class) {
                if (hnDispatcher == null)
                    hnDispatcher = new HNDispatcher();
            }
        }
        return hnDispatcher;
    }

    public void register(String eventName, Store store) {
        stores.put(eventName, store);
    }

    public void unregister(Store store) {
        // stores are keyed by name, so remove every entry that maps to this store
        stores.values().removeAll(Collections.singleton(store));
    }

    public void dispatch(String eventName, BaseAction action) {
        // An unregistered eventName makes get return null, so this call throws
        // NullPointerException.
        stores.get(eventName).onAction(action);
    }

    public Map<String, Store> getStores() {
        // Returns the live map, so changes made through it affect later dispatch calls.
        return stores;
    }
}

/*
 * Checks that the dispatcher from HNDispatcher.getDefault sends an action only to the store
 * registered under the key given to dispatch, and that unregister removes every key one store was
 * registered under. Each test registers RecordingStore instances. tearDown then empties the
 * dispatcher's store map, so the next test starts with no registrations.
 */
package cn.calsaza.business.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.store.base.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class HNDispatcherTest {

    /**
     * Records the type of each action it receives, in order, so a test can tell which store got
     * which action.
     */
    private static class RecordingStore extends Store<QQAction> {
        final List<String> received = new ArrayList<>();

        @Override
        public void onAction(QQAction action) {
            received.add(action.getType());
        }
    }

    private final HNDispatcher dispatcher = HNDispatcher.getDefault();

    @After
    public void tearDown() {
        // Empties the dispatcher's store map after each test, so one test's registrations are not
        // seen by the next.
        dispatcher.getStores().clear();
    }

    @Test
    public void dispatchReachesOnlyTheStoreRegisteredUnderThatKey() {
        RecordingStore qq = new RecordingStore();
        RecordingStore other = new RecordingStore();
        dispatcher.register("store_qq", qq);
        dispatcher.register("store_other", other);

        // Only "store_qq" is dispatched to while "store_other" is also registered, so an empty
        // list for other shows the key picks the target.
        dispatcher.dispatch("store_qq", new QQAction("type_qq_login", null));

        assertEquals(1, qq.received.size());
        assertEquals("type_qq_login", qq.received.get(0));
        assertTrue(other.received.isEmpty());
    }

    @Test
    public void unregisterRemovesEveryKeyOfThatStore() {
        RecordingStore qq = new RecordingStore();
        RecordingStore other = new RecordingStore();
        dispatcher.register("store_qq", qq);
        // The same store sits under a second key. unregister(qq) must remove both entries, which
        // is checked with containsValue rather than one key, while "store_other" stays.
        dispatcher.register("store_qq_again", qq);
        dispatcher.register("store_other", other);

        dispatcher.unregister(qq);

        assertFalse(dispatcher.getStores().containsValue(qq));
        assertTrue(dispatcher.getStores().containsKey("store_other"));
    }
}

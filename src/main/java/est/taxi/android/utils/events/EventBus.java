/*
 * Process-wide singleton list of subscribers, guarded by the instance lock. register ignores an
 * object that is already present by equals, and unregister removes one occurrence and does nothing
 * for an unknown object.
 */
package est.taxi.android.utils.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide register of event subscribers. Nothing posts events yet.
 */
public class EventBus {

    private static final EventBus instance = new EventBus();

    private final List<Object> subscribers = new ArrayList<Object>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber))
            subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}

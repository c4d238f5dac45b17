/*
 * Stand-in for Fabric API's Event in the example host: listeners in registration order, and an
 * invoker, built from them, that the host calls to fire the event.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The invoker walks the live list, so listeners registered later are called too. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}

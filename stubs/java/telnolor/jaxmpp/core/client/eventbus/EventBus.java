// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: handlers by event type, optionally bound to one source.
package telnolor.jaxmpp.core.client.eventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventBus {
    private static final Object ANY_SOURCE = new Object();
    private final Map<Class<?>, Map<Object, CopyOnWriteArrayList<EventHandler>>> handlers =
            new ConcurrentHashMap<Class<?>, Map<Object, CopyOnWriteArrayList<EventHandler>>>();

    public interface Dispatcher<H> {
        void dispatch(H handler) throws Exception;
    }

    public void addHandler(Class<? extends Event> type, EventHandler handler) {
        addHandler(type, null, handler);
    }

    public void addHandler(Class<? extends Event> type, Object source, EventHandler handler) {
        Map<Object, CopyOnWriteArrayList<EventHandler>> bySource = handlers.get(type);
        if (bySource == null) {
            bySource = new ConcurrentHashMap<Object, CopyOnWriteArrayList<EventHandler>>();
            handlers.put(type, bySource);
        }
        Object key = source == null ? ANY_SOURCE : source;
        if (!bySource.containsKey(key)) {
            bySource.put(key, new CopyOnWriteArrayList<EventHandler>());
        }
        bySource.get(key).addIfAbsent(handler);
    }

    /** Calls the handlers added for the type with no source or with this source. */
    @SuppressWarnings("unchecked")
    public <H> void fire(Class<? extends Event> type, Object source, Dispatcher<H> dispatcher) {
        Map<Object, CopyOnWriteArrayList<EventHandler>> bySource = handlers.get(type);
        if (bySource == null) {
            return;
        }
        CopyOnWriteArrayList<EventHandler> list = new CopyOnWriteArrayList<EventHandler>();
        if (bySource.containsKey(ANY_SOURCE)) {
            list.addAll(bySource.get(ANY_SOURCE));
        }
        if (source != null && bySource.containsKey(source)) {
            list.addAll(bySource.get(source));
        }
        for (EventHandler h : list) {
            try {
                dispatcher.dispatch((H) h);
            } catch (Exception e) {
                Logger.getLogger("telnolor.jaxmpp").log(Level.WARNING, "handler of " + type.getSimpleName() + " failed", e);
            }
        }
    }
}

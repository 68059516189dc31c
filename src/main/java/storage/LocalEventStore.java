package storage;

import synchronization.CriticalSection;

import transport.TransportContext;
import transport.TransportEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory event store, and the critical section that guards it with its own lock.
 */
public final class LocalEventStore implements EventStore, CriticalSection {

    /**
     * The persisted events of each backend, by backend name, in the order they came.
     */
    public final Map<String, List<TransportEvent>> events = new HashMap<>();

    @Override
    public void persist(TransportContext context, TransportEvent event) {
        // Not synchronized; concurrent callers must go through runCritical, whose lock is this
        // object.
        events.computeIfAbsent(context.backendName, name -> new ArrayList<>()).add(event);
    }

    @Override
    public synchronized void runCritical(Runnable work) {
        work.run();
    }
}

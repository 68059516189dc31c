package storage;

import transport.TransportContext;
import transport.TransportEvent;

/**
 * Keeps the events scheduled for each backend.
 */
public interface EventStore {

    /**
     * LocalEventStore keys by context.backendName and keeps the order of arrival.
     */
    void persist(TransportContext context, TransportEvent event);
}

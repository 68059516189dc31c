package transport;

/**
 * Says which backend an event is scheduled for.
 */
public final class TransportContext {

    public final String backendName;

    public TransportContext(String backendName) {
        // BackendRegistry and LocalEventStore key on this name; null is not checked.
        this.backendName = backendName;
    }
}

package transport;

import java.util.Map;

/**
 * An event to transport: its payload and its string metadata.
 */
public final class TransportEvent {

    public final String payload;

    public final Map<String, String> metadata;

    public TransportEvent(String payload, Map<String, String> metadata) {
        this.payload = payload;
        // The metadata is stored as given, so DeliveryBackend copies it before adding keys.
        this.metadata = metadata;
    }
}

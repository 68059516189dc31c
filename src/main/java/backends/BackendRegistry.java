package backends;

import java.util.Map;

/**
 * Finds the backend registered under a name.
 */
public final class BackendRegistry {

    /**
     * Stored as given, not copied, so changes to the map show up in lookups.
     */
    public final Map<String, TransportBackend> backends;

    public BackendRegistry(Map<String, TransportBackend> backends) {
        this.backends = backends;
    }

    /**
     * Returns the backend registered under the name, or null when there is none.
     */
    public TransportBackend get(String name) {
        // An unregistered name gives null, which callers must check before using the backend.
        return backends.get(name);
    }
}

package packs;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The last known status of each pack, by pack name.
 */
public final class StateStore {

    /**
     * An unsynchronized HashMap; callLocked serialises access through this store's monitor.
     */
    public final Map<String, Integer> statuses = new HashMap<>();

    /**
     * Runs the check while holding this store's lock and returns its result.
     */
    public synchronized Object callLocked(Supplier<?> check) {
        return check.get();
    }
}

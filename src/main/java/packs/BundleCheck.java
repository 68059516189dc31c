package packs;

import android.os.Bundle;

import java.util.function.Supplier;

/**
 * Records the pack status that an update bundle carries and tells whether it is new. Kind 0 reads
 * the pack name from "pack_name" and its status from "status".
 */
public final class BundleCheck implements Supplier<Object> {

    public final StateStore store;
    public final Bundle bundle;
    public final int kind;

    public BundleCheck(StateStore store, Bundle bundle, int kind) {
        this.store = store;
        this.bundle = bundle;
        this.kind = kind;
    }

    /**
     * True when the status differs from the recorded one, or none was recorded.
     */
    @Override
    public Object get() {
        // A missing status key reads as 0 and is recorded like a real status 0.
        int status = bundle.getInt("status");
        Integer previous = store.statuses.put(bundle.getString("pack_name"), status);
        // Comparing an Integer with an int unboxes it, so this compares numbers, not references.
        return previous == null || previous != status;
    }
}

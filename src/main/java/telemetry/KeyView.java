/*
 * Shows a group-key map's keys as a set without copying them. Iteration and size read the backing
 * map on each call, so later changes to the map show through.
 */
package telemetry;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A set view of a MultiValueMap's group keys.
 */
public final class KeyView extends AbstractSet<GroupKey> {

    public final Map<GroupKey, ?> map;

    public KeyView(Map<GroupKey, ?> map) {
        this.map = map;
    }

    @Override
    public Iterator<GroupKey> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}

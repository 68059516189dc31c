/*
 * Exposes one key's sample list as a read-through collection. Size and iteration go straight to
 * the wrapped list, so changes to it show through.
 */
package telemetry;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.List;

/**
 * A collection view of the samples of one key of a MultiValueMap.
 */
public class WrappedList extends AbstractCollection<Long> {

    public final MultiValueMap multimap;
    public final Object key;
    public final List<Long> list;
    public final WrappedList ancestor;

    public WrappedList(MultiValueMap multimap, Object key, List<Long> list, WrappedList ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.list = list;
        this.ancestor = ancestor;
    }

    /**
     * Removal through this iterator changes the wrapped samples in place, where that list allows
     * removal.
     */
    @Override
    public Iterator<Long> iterator() {
        return list.iterator();
    }

    @Override
    public int size() {
        return list.size();
    }
}

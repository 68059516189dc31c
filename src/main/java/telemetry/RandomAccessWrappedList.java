package telemetry;

import java.util.List;
import java.util.RandomAccess;

/**
 * A WrappedList over a list with fast access by index.
 */
public final class RandomAccessWrappedList extends WrappedList implements RandomAccess {

    public RandomAccessWrappedList(MultiValueMap multimap, Object key, List<Long> list, WrappedList ancestor) {
        // Adds only the RandomAccess marker; all behaviour is WrappedList's.
        super(multimap, key, list, ancestor);
    }
}

package telemetry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One metric's samples: each group key with its list of Long samples.
 */
public final class MultiValueMap {

    /**
     * Linked, so groups come out in insertion order, which the test's log order relies on.
     */
    public final Map<GroupKey, List<Long>> map = new LinkedHashMap<>();

    public KeyView keys() {
        return new KeyView(map);
    }
}

package telemetry;

import java.util.HashMap;
import java.util.List;

/**
 * Tracks latency samples that wait to be summarised and logged, by metric key.
 */
public final class LatencyTracker {

    public final HashMap<MetricKey, MultiValueMap> pending = new HashMap<>();

    public final String tag;

    public LatencyTracker(String tag) {
        this.tag = tag;
    }

    /**
     * The name that this tracker's entries are logged under.
     */
    public String getTag() {
        return tag;
    }

    /**
     * The nearest-rank percentile of sorted samples: 0 gives the smallest, 100 the largest.
     */
    public static long percentile(List<Long> sorted, double percent) {
        // Example: for 5 samples, 21% gives ceil(1.05) = 2, the second value; 0% gives rank 0,
        // which is clamped to 1.
        int rank = (int) Math.ceil(percent / 100.0d * sorted.size());
        // An empty list, or a percent above 100, throws IndexOutOfBoundsException.
        return sorted.get(Math.max(rank, 1) - 1);
    }
}

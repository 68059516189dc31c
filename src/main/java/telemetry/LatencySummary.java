/*
 * Holds the six figures of one group's samples.
 */
package telemetry;

import transport.FieldBuilder;

/**
 * The figures of one group's latency samples.
 */
public final class LatencySummary {

    public final long mean;
    public final long percentile25;
    public final long median;
    public final long largest;
    public final long smallest;
    public final long percentile75;

    /**
     * Reads the builder's slots in the order mean, 25th percentile, median, largest, smallest,
     * 75th percentile, which differs from the field order. A null or non-Long slot throws here.
     */
    public LatencySummary(FieldBuilder builder) {
        this.mean = (Long) builder.first;
        this.percentile25 = (Long) builder.second;
        this.median = (Long) builder.third;
        this.largest = (Long) builder.fourth;
        this.smallest = (Long) builder.fifth;
        this.percentile75 = (Long) builder.sixth;
    }
}

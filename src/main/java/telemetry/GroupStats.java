package telemetry;

import common.TaskHolder;

/**
 * One group's summary with its group key and sample count.
 */
public final class GroupStats {

    public final LatencySummary summary;
    public final GroupKey groupKey;
    public final int count;

    public GroupStats(TaskHolder holder) {
        this.summary = (LatencySummary) holder.first;
        this.groupKey = (GroupKey) holder.second;
        // Unboxing throws NullPointerException when third is null, and ClassCastException when it
        // is not an Integer.
        this.count = (Integer) holder.third;
    }
}

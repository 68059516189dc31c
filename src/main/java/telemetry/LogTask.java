package telemetry;

import logging.LogEntry;

import java.util.logging.Logger;

/**
 * Logs a tracker's entry for one metric, under the tracker's tag: one line with the metric key and
 * the figures of the entry. The program uses kind 0 alone.
 */
public final class LogTask implements Runnable {

    public final LatencyTracker tracker;
    public final LogEntry entry;
    public final MetricKey metricKey;
    public final String tag;
    public final int kind;

    public LogTask(LatencyTracker tracker, LogEntry entry, MetricKey metricKey, String tag, int kind) {
        this.tracker = tracker;
        this.entry = entry;
        this.metricKey = metricKey;
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public void run() {
        GroupStats stats = entry.stats;
        LatencySummary summary = stats.summary;
        // Logs at INFO under the tag passed in, not tracker.getTag(). Example line: "load wifi:
        // count=4 mean=25 min=10 p25=10 median=20 p75=30 max=40 model=TYPE_THICK".
        Logger.getLogger(tag).info(metricKey.name() + " " + stats.groupKey.name()
                + ": count=" + stats.count + " mean=" + summary.mean + " min=" + summary.smallest
                + " p25=" + summary.percentile25 + " median=" + summary.median
                + " p75=" + summary.percentile75 + " max=" + summary.largest
                + " model=" + entry.modelType);
    }
}

package logging;

import telemetry.GroupStats;
import telemetry.ModelType;

import transport.FieldBuilder;

/**
 * One log entry: the client's model type and one group's stats.
 */
public final class LogEntry {

    public final int kind;
    public final ModelType modelType;
    public final GroupStats stats;

    public LogEntry(FieldBuilder builder, int kind) {
        this.kind = kind;
        // Reads only slots third and sixth; a wrong type in either throws ClassCastException.
        this.modelType = (ModelType) builder.third;
        this.stats = (GroupStats) builder.sixth;
    }
}

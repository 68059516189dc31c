package telemetry;

/**
 * Names a group of one metric's samples, summarised apart from the other groups.
 */
public record GroupKey(String name) {
}

package telemetry;

/**
 * Names a metric whose latency samples are tracked.
 */
public record MetricKey(String name) {
}

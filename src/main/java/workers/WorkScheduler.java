package workers;

/**
 * Schedules deferred work; DefaultScheduler only holds one.
 */
public interface WorkScheduler {
}

package app.scheduling;

/**
 * What schedules transport events; DefaultScheduler is the one the program uses.
 */
public interface Scheduler {
}

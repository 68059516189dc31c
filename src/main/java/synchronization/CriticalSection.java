package synchronization;

/**
 * Runs work that must not overlap other work of the same section.
 */
public interface CriticalSection {

    /**
     * In LocalEventStore the work runs on the calling thread, under its lock.
     */
    void runCritical(Runnable work);
}

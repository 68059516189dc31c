/*
 * Groups the executor, backend registry, work scheduler, event store and dispatcher in public
 * final fields. A kind-0 SchedulingTask uses the registry to find a backend by name and the
 * dispatcher to run the follow-up step.
 */
package app.scheduling;

import transport.Transport;

import backends.BackendRegistry;

import workers.WorkScheduler;

import storage.EventStore;

import synchronization.CriticalSection;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DefaultScheduler implements Scheduler {

    /**
     * Shared logger for kind-0 SchedulingTask runs, which warn through it about unknown backends
     * and scheduling errors.
     */
    public static final Logger LOG =
            Logger.getLogger(
                    Transport.class.getName());

    public final Executor executor;

    public final WorkScheduler workScheduler;

    public final BackendRegistry backendRegistry;

    public final EventStore eventStore;

    /**
     * Kind-0 tasks persist their prepared events inside this critical section.
     */
    public final CriticalSection dispatcher;

    public DefaultScheduler(
            Executor executor, BackendRegistry backendRegistry, WorkScheduler workScheduler, EventStore eventStore, CriticalSection dispatcher) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.eventStore = eventStore;
        this.dispatcher = dispatcher;
    }
}

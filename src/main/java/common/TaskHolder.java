package common;

import app.scheduling.DefaultScheduler;

import transport.TransportContext;
import transport.TransportEvent;

/**
 * Like SchedulingTask, holds up to three objects whose meaning depends on the kind. Kind 6 persists
 * a prepared event in a scheduler's event store; kind 26 only holds a group's summary, group key and
 * sample count.
 */
public final class TaskHolder implements Runnable {

    public final int kind;
    public Object first;
    public Object second;
    public Object third;

    public TaskHolder(int kind) {
        this.kind = kind;
    }

    public TaskHolder(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // Kinds other than 6 do nothing when run, so kind 26 only carries its three fields.
        switch (this.kind) {
            case 6:
                ((DefaultScheduler) this.first).eventStore
                        .persist((TransportContext) this.second, (TransportEvent) this.third);
                return;
            default:
                return;
        }
    }
}

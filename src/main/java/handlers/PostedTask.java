package handlers;

import callbacks.ResultConsumer;

import packs.PackUpdateListener;

/**
 * Like SchedulingTask, a job chosen by kind, posted to a handler's thread. Kind 13 gives the
 * result in second to the consumer in first; kind 19 gives the pack state in second to each
 * listener of the PackUpdateListener in first.
 */
public final class PostedTask implements Runnable {

    public final int kind;
    public Object first;
    public Object second;

    public PostedTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // Unknown kinds do nothing.
        switch (this.kind) {
            case 13:
                ((ResultConsumer) this.first).accept(this.second);
                return;
            case 19:
                // A listener that adds or removes listeners during this loop makes the ArrayList
                // iterator throw ConcurrentModificationException.
                for (ResultConsumer listener : ((PackUpdateListener) this.first).listeners) {
                    listener.accept(this.second);
                }
                return;
            default:
                return;
        }
    }
}

package packs;

import android.os.Handler;

import callbacks.ResultConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands pack-state updates to its listeners on its handler's thread, and refreshes the pack
 * service after each.
 */
public final class PackUpdateListener {

    public final StateStore store;
    public final Handler handler;
    public final ServiceProvider serviceProvider;
    /**
     * PostedTask kind 19 iterates this unsynchronized list, so change it only on the handler's
     * thread.
     */
    public final List<ResultConsumer> listeners = new ArrayList<>();

    public PackUpdateListener(StateStore store, Handler handler, ServiceProvider serviceProvider) {
        this.store = store;
        this.handler = handler;
        this.serviceProvider = serviceProvider;
    }
}

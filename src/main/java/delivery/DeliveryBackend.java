package delivery;

import android.os.Build;

import backends.TransportBackend;

import transport.TransportEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers events from this device, so it adds the device facts that delivery needs.
 */
public final class DeliveryBackend implements TransportBackend {

    /**
     * Returns a copy of the event whose metadata also holds this device's SDK level and model.
     */
    public TransportEvent prepare(TransportEvent event) {
        // Copies first, so the caller's event is left unchanged, even when its metadata is an
        // immutable Map.of.
        Map<String, String> metadata = new HashMap<>(event.metadata);
        // Any sdk or model key already in the event is overwritten.
        metadata.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("model", Build.MODEL);
        return new TransportEvent(event.payload, metadata);
    }
}

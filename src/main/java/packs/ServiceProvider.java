package packs;

/**
 * Provides the pack service.
 */
public interface ServiceProvider {

    /**
     * Returns Object, so the caller must cast it to the service type.
     */
    Object get();
}

package backends;

/**
 * A backend that transport events can be scheduled for.
 */
public interface TransportBackend {
}

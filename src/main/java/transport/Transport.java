package transport;

/**
 * The transport that events are scheduled for; its class name names the scheduling log.
 */
public interface Transport {
}

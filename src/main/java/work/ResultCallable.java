package work;

/**
 * Work whose result is handed to a consumer.
 */
public interface ResultCallable {

    /**
     * The tests expect kind 1 to post null when this throws.
     */
    Object call() throws Exception;
}

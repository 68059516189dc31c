package callbacks;

/**
 * Takes a result that was posted to it.
 */
public interface ResultConsumer {

    /**
     * The result may be null: the tests expect kind 1 to post null when its call throws.
     */
    void accept(Object result);
}

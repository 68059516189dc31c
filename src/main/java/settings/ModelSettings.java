package settings;

/**
 * The client's model settings.
 */
public final class ModelSettings {

    /**
     * Defaults to false; the test sets it to true and expects TYPE_THICK.
     */
    public boolean thick;
}

package telemetry;

/**
 * Which model the client runs, as its settings say.
 */
public enum ModelType {
    /**
     * The test expects TYPE_THICK when ModelSettings.thick is true.
     */
    TYPE_THICK,
    TYPE_THIN
}

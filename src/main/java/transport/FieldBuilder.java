package transport;

/**
 * Collects up to six values before the object that reads them is built.
 */
public final class FieldBuilder {

    /**
     * Readers cast each slot to a fixed type; a wrong type throws ClassCastException.
     */
    public Object first;
    public Object second;
    public Object third;
    public Object fourth;
    public Object fifth;
    public Object sixth;
}

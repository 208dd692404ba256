package results;

/**
 * Holds a finished parse value.
 */
public class ParseResult {

    /**
     * Stored as given; null is accepted and handed back unchanged by getValue.
     */
    private final Object value;

    public ParseResult(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

package unnamed;

/**
 * Reads the payload as text (null for a null payload).
 */
public final class StringConverter implements BodyConverter<String> {

    public static final StringConverter STRING_CONVERTER = new StringConverter();

    /** Same as {@link #STRING_CONVERTER}. */
    public static final StringConverter INSTANCE = STRING_CONVERTER;

    private StringConverter() {
    }

    @Override
    public String convert(Payload payload) {
        return payload != null ? payload.getText() : null;
    }
}

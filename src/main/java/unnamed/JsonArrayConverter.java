package unnamed;

import org.json.JSONArray;

/**
 * Reads the payload as a JSON array; a blank body gives null, any other text that is not an
 * array throws.
 */
public final class JsonArrayConverter implements BodyConverter<JSONArray> {

    public static final JsonArrayConverter JSON_ARRAY_CONVERTER = new JsonArrayConverter();

    private JsonArrayConverter() {
    }

    @Override
    public JSONArray convert(Payload payload) throws Exception {
        final String text = StringConverter.STRING_CONVERTER.convert(payload);
        return text == null || text.trim().length() == 0 ? null : new JSONArray(text);
    }
}

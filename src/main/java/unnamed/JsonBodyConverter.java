/*
 * Singleton that reads a payload as text through StringConverter and parses it into a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonBodyConverter implements BodyConverter<JSONObject> {

  public static final JsonBodyConverter JSON_CONVERTER = new JsonBodyConverter();
  
  private JsonBodyConverter() {
  }
  
  @Override
  public JSONObject convert(Payload response) throws Exception {
    // Text that is not a JSON object, such as an array, makes the JSONObject constructor throw,
    // and that exception reaches the caller.
    final String text = StringConverter.STRING_CONVERTER.convert(response);
    // blank responses convert to null
    return (text==null || text.trim().length()==0 ? null  : new JSONObject(text));
  }
}

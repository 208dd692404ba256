/*
 * Converts a request configuration to a JSONObject through one shared instance. A null value is
 * rejected with a JSONException, and a Map goes whole to the JSONObject map constructor. Any other
 * object becomes one key per public instance field, named after the field and holding its current
 * value.
 */
package serialization;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Turns a request configuration into a JSONObject: a Map by its entries, any other object by its
 * public instance fields.
 */
public final class JsonSerializer {

    private static final JsonSerializer instance = new JsonSerializer();

    private JsonSerializer(){}

    public static JsonSerializer getInstance() {
        return instance;
    }

    public JSONObject toJson(Object value) throws JSONException {
        if (value == null) {
            throw new JSONException("Cannot serialize null");
        }
        if (value instanceof Map) {
            return new JSONObject((Map) value);
        }
        JSONObject json = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            // getFields also returns public static fields, inherited ones included, and these are
            // left out.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                json.put(field.getName(), field.get(value));
            } catch (IllegalAccessException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return json;
    }
}

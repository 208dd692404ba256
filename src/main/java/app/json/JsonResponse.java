package app.json;

import android.util.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * A parsed response: its JSON object body, the metadata it came with, and the serialized request
 * configuration, which JsonResponseParser fills in.
 */
public final class JsonResponse {

    public final JSONObject body;
    public final Object metadata;
    /**
     * Not final, and null from the constructor until it is assigned.
     */
    public String requestJson;

    /**
     * Reads one whole JSON object from the reader; any other top-level value throws.
     */
    public JsonResponse(JsonReader reader, Object metadata) throws IOException {
        this.body = readObject(reader);
        this.metadata = metadata;
    }

    private static JSONObject readObject(JsonReader reader) throws IOException {
        JSONObject object = new JSONObject();
        // Throws when the next token is not an object, so a top-level array or scalar fails here.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            try {
                // A repeated name overwrites the earlier value. A JSONException from put, such as
                // for a non-finite number, is passed on as IOException.
                object.put(name, readValue(reader));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        reader.endObject();
        return object;
    }

    private static Object readValue(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                return readObject(reader);
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                return array;
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                // JSONObject.NULL, because putting a plain null would remove the name instead of
                // storing it.
                return JSONObject.NULL;
            case NUMBER:
                // Whole numbers stay integers: 3 reads as 3L, 3.5 as 3.5.
                String number = reader.nextString();
                // Exponent forms such as 1e3, and values beyond the long range, fall through to
                // Double.
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            default:
                // Strings, and any other token, are taken as text.
                return reader.nextString();
        }
    }
}

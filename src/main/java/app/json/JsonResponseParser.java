/*
 * Turns a source object into a JsonResponse by wrapping the source's stream in a JsonReader and
 * pairing it with the source's other value. It then stores the request configuration's n field,
 * serialized to JSON text, on the response. If serialization throws JSONException, the request
 * JSON becomes "{}" so the response is still returned, wrapped by Bm0.h.
 */
package app.json;

import android.util.JsonReader;

import com.google.android.gms.internal.ads.Bm0;
import com.google.android.gms.internal.ads.VS;
import com.google.android.gms.internal.ads.Zp;
import com.google.android.gms.internal.ads.im0;

import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;

import serialization.JsonSerializer;

public final class JsonResponseParser implements im0 {
    public final Zp requestConfig;

    public JsonResponseParser(Zp requestConfig) {
        this.requestConfig = requestConfig;
    }

    @Override // com.google.android.gms.internal.ads.im0
    public final results.ParseResult a(Object source) throws IOException {
        // A source of any other type throws ClassCastException before anything is read.
        VS input = (VS) source;
        JsonResponse response = new JsonResponse(new JsonReader(new InputStreamReader(input.b())), input.a());

        Zp config = this.requestConfig;
        try {
            JsonSerializer mapper = JsonSerializer.getInstance();
            response.requestJson = mapper.toJson(config.n).toString();
        } catch (JSONException e) {
            response.requestJson = "{}";
        }

        return Bm0.h(response);
    }
}

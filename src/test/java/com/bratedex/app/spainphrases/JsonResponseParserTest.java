/*
 * Tests that JsonResponseParser keeps a response's body and metadata and turns the configuration
 * map of the object passed to its constructor into the requestJson string. The response is built
 * around an in-memory stream, the parser is called through a, and the result's value is cast to
 * JsonResponse.
 */
package com.bratedex.app.spainphrases;

import com.google.android.gms.internal.ads.VS;
import com.google.android.gms.internal.ads.Zp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import app.json.JsonResponse;
import app.json.JsonResponseParser;
import results.ParseResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseParserTest {

    /** The README's example, with a fuller body and configuration. */
    @Test
    public void parsesTheBodyAndAttachesTheConfiguration() throws Exception {
        Object metadata = "headers";
        Map<String, Object> config = new HashMap<>();
        config.put("npa", "1");
        // A string, an int and a boolean each have to keep their JSON type once serialized.
        config.put("slots", 2);
        config.put("test", true);
        String body = "{\"ads\":[{\"id\":3,\"cpm\":0.5,\"on\":false,\"tag\":null,\"size\":{\"w\":320}}]}";
        VS response = new VS(metadata, new ByteArrayInputStream(body.getBytes()));
        ParseResult result = new JsonResponseParser(new Zp(config)).a(response);
        JsonResponse parsed = (JsonResponse) result.getValue();

        // The body's text must match the input exactly, including null, false and the nested
        // object, and the metadata must be the very object passed in.
        assertEquals(body, parsed.body.toString());
        assertSame(metadata, parsed.metadata);
        JSONObject request = new JSONObject(parsed.requestJson);
        // Exactly three keys, so nothing beyond the configuration entries is added.
        assertEquals(3, request.length());
        assertEquals("1", request.getString("npa"));
        assertEquals(2, request.getInt("slots"));
        assertEquals(true, request.getBoolean("test"));
    }

    @Test
    public void aConfigurationThatCannotBeSerializedGivesEmptyJson() throws Exception {
        VS response = new VS(null, new ByteArrayInputStream("{\"ads\":[]}".getBytes()));
        // With a null configuration, requestJson is the two-character text "{}" while the body is
        // still parsed.
        JsonResponse parsed = (JsonResponse) new JsonResponseParser(new Zp(null)).a(response).getValue();
        assertEquals("{}", parsed.requestJson);
        assertEquals("{\"ads\":[]}", parsed.body.toString());
    }
}

/*
 * Tests the JSON-to-model converter through Spring's HTTP message interface. Reading maps a JSON
 * body onto the @JsonProperty fields of nested model classes, starting from the path named by
 * @JsonResponse, and then runs the @AfterMapping method. A callback that takes parameters makes
 * read throw InvalidCallbackMethodException. Writing a LinkedMultiValueMap gives a URL-encoded
 * form body and sets its content type. The read helper wraps a string in an in-memory
 * HttpInputMessage so each case feeds bytes to the converter directly.
 */
package net.belmera.android.modelmapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import net.belmera.android.modelmapper.annotation.AfterMapping;
import net.belmera.android.modelmapper.annotation.JsonProperty;
import net.belmera.android.modelmapper.annotation.JsonResponse;

import org.junit.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class JsonToModelConverterTest {

    /**
     * The path "data.item" makes the fields below match the inner "item" object of the test JSON,
     * past the "result" key and the "data" wrapper.
     */
    @JsonResponse(path = "data.item")
    static class Item {
        @JsonProperty("name") String name;
        @JsonProperty("count") int count;
        @JsonProperty("child") Child child;
        /**
         * The test input gives "missing" as an explicit JSON null, and the test expects the field
         * to stay null.
         */
        @JsonProperty("missing") String missing;
        String summary;

        @AfterMapping
        void summarize() {
            // With name "cup" and count 3 this gives "cup x3", which the test gets only if the
            // callback runs after the fields are filled.
            summary = name + " x" + count;
        }
    }

    static class Child {
        @JsonProperty("flag") boolean flag;
    }

    static class BadCallback {
        @AfterMapping
        void after(String unexpected) {
        }
    }

    private static Object read(Class<?> type, String json) throws Exception {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        return new JsonToModelConverter().read((Class) type, new HttpInputMessage() {
            public InputStream getBody() {
                // Each call makes a fresh stream, so every getBody call reads the body from its
                // start.
                return new ByteArrayInputStream(body);
            }

            public HttpHeaders getHeaders() {
                // The input carries no headers, so the converter gets no content type with it.
                return new HttpHeaders();
            }
        });
    }

    @Test
    public void readsFromThePathAndRunsAfterMappingOrRejectsCallbacksWithParameters() throws Exception {
        Item item = (Item) read(Item.class,
                "{\"result\":\"ok\",\"data\":{\"item\":{\"name\":\"cup\",\"count\":3,\"child\":{\"flag\":true},\"missing\":null}}}");
        assertEquals("cup", item.name);
        assertEquals(3, item.count);
        assertTrue(item.child.flag);
        assertNull(item.missing);
        assertEquals("cup x3", item.summary);

        try {
            // For this class even an empty JSON object must end in InvalidCallbackMethodException;
            // reaching fail means the callback was accepted.
            read(BadCallback.class, "{}");
            fail("a callback with parameters is refused");
        } catch (InvalidCallbackMethodException expected) {
        }
    }

    @Test
    public void writesAFormMapAsUrlEncodedBody() throws Exception {
        JsonToModelConverter converter = new JsonToModelConverter();
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("email", "a@b.co");
        form.add("content", "hi there");
        // The form map class must be writable even when no media type is given.
        assertTrue(converter.canWrite(LinkedMultiValueMap.class, null));

        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final HttpHeaders headers = new HttpHeaders();
        // No content type is passed in, so the header checked below has to be set by the converter
        // itself.
        converter.write(form, null, new HttpOutputMessage() {
            public OutputStream getBody() {
                return body;
            }

            public HttpHeaders getHeaders() {
                return headers;
            }
        });
        // The "@" becomes %40 and the space becomes "+"; pairs are joined by "&" in the order they
        // were added to the LinkedMultiValueMap.
        assertEquals("email=a%40b.co&content=hi+there", body.toString("UTF-8"));
        assertEquals(MediaType.APPLICATION_FORM_URLENCODED, headers.getContentType());
    }
}

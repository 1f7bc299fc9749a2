/*
 * Turns JSON text into model objects through one lazily created, shared Jackson ObjectMapper.
 */
package talvilix.app.cj.helper.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonParserHelper {

    private static JsonParserHelper sInstance;

    private final ObjectMapper mMapper = new ObjectMapper();

    public static synchronized JsonParserHelper getInstance() {
        if (sInstance == null) {
            sInstance = new JsonParserHelper();
        }
        return sInstance;
    }

    // Maps a JSON text onto a model class
    public <T> T toObject(String json, Class<T> type) throws IOException {
        // Jackson throws an IOException on malformed JSON or, with the default mapper settings, on
        // a property the class does not declare, so callers must handle it.
        return mMapper.readValue(json, type);
    }
}

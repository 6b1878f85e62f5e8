/*
 * Holds one shared Gson and routes all JSON conversion through it, so every caller gets the same
 * default settings.
 */
package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one Gson.
 */
public class GsonUtil {
    /**
     * A Gson instance is thread-safe once built, so this one static instance serves every thread.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /** A JSON array read as a list of clazz; null for null text. */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        // Each element is converted on its own with the Class, which gives real T objects; text
        // that is not a JSON array throws IllegalStateException.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(GSON.fromJson(element, clazz));
        }
        return list;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

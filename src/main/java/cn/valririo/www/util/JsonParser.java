/*
 * Parses JSON text with Gson and returns one top-level field as a string.
 */
package cn.valririo.www.util;

import com.google.gson.JsonElement;

/**
 * Reads one field out of a JSON object's text.
 */
public class JsonParser {

    /** The field's value as JSON text (a string's own text), or null when it is absent or null. */
    public static String getField(String json, String name) {
        JsonElement field = com.google.gson.JsonParser.parseString(json).getAsJsonObject().get(name);
        if (field == null || field.isJsonNull()) {
            return null;
        }
        // A primitive gives its bare value, so the string "abc" comes back without quotes and 12
        // comes back as "12". An object or array comes back as compact JSON text.
        return field.isJsonPrimitive() ? field.getAsString() : field.toString();
    }
}

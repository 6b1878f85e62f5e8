/*
 * Wraps the returned rows. The list stays null until filled, as this class has no setter or
 * constructor that sets it.
 */
package cn.leapad.valririo.sync.query;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The rows a select returned, each a JSON object of field name to value.
 */
public class SelectResult {
    private List<JsonObject> rowResults;

    public List<JsonObject> getRowResults() {
        return rowResults;
    }
}

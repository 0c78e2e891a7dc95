// Stand-in for the app's server: its data, tables of JSON rows in memory, loaded from seed.json (one top-level
// array per table). Rows are live: a handler changes a row by putting into it. Values match by their text
// ("1" matches 1).
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();

    /** Replaces every table with the seed's (its arrays; other top-level values are comments). */
    synchronized void load(String seed) {
        tables.clear();
        try {
            JSONObject json = new JSONObject(seed);
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONArray array = json.optJSONArray(name);
                if (array == null) continue;
                List<JSONObject> rows = rows(name);
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("seed.json: " + e.getMessage(), e);
        }
    }

    /** The rows of a table (live; an unknown table starts empty). */
    public synchronized List<JSONObject> rows(String table) {
        List<JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** The first row whose key has this value, or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (row.has(key) && String.valueOf(row.opt(key)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Adds a row; one without "id" gets the next number (as text) of its table. */
    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        if (!row.has("id")) {
            long max = 0;
            for (JSONObject r : rows(table)) {
                try {
                    max = Math.max(max, Long.parseLong(r.optString("id")));
                } catch (NumberFormatException ignored) {
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        rows(table).add(row);
        return row;
    }

    /** Removes the rows whose key has this value; returns how many. */
    public synchronized int delete(String table, String key, Object value) {
        List<JSONObject> found = findAll(table, key, value);
        rows(table).removeAll(found);
        return found.size();
    }
}

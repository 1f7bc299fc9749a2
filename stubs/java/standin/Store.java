// Part of the stand-in for the app's servers (see PortalServer): the state it keeps in memory.
// Each table is a list of JSON-like records; the seed tables come from the files in stubs/data
// (each file is one JSON object of table name to records), and the routes change them as the app
// talks to the server.
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    // Loads every seed file of the folder (stubs/data, from the working directory, by default).
    public static Store load() throws IOException {
        Store store = new Store();
        File[] files = new File(System.getProperty("standin.data", "stubs/data")).listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                Map<String, List<Map<String, Object>>> seed = new ObjectMapper().readValue(file, new TypeReference<Map<String, List<Map<String, Object>>>>() { });
                for (Map.Entry<String, List<Map<String, Object>>> table : seed.entrySet()) {
                    store.table(table.getKey()).addAll(table.getValue());
                }
            }
        }
        return store;
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    // The records of a table that match, in table order.
    public synchronized List<Map<String, Object>> find(String table, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : table(table)) {
            if (match.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    // The first record whose field has the value (compared as text), or null.
    public Map<String, Object> first(String table, String field, Object value) {
        List<Map<String, Object>> found = find(table, record -> String.valueOf(record.get(field)).equals(String.valueOf(value)));
        return found.isEmpty() ? null : found.get(0);
    }

    // Adds the record with the next numeric "id" of its table (as text) and returns it.
    public synchronized Map<String, Object> insert(String table, Map<String, Object> record) {
        int id = 0;
        for (Map<String, Object> other : table(table)) {
            id = Math.max(id, Integer.parseInt(String.valueOf(other.get("id"))));
        }
        record.put("id", String.valueOf(id + 1));
        table(table).add(record);
        return record;
    }
}

/* Replacement for the app's server (in-memory store): named tables of rows (LinkedHashMap, JSON keys as
 * the app's models name them), auto-increment ids, small query helpers, the clock, and the seed file
 * with the administrator-entered data. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();

    /** The live rows of a table (created empty on first use). */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> t = tables.get(table);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(table, t);
        }
        return t;
    }

    /** Inserts a row {id, k1: v1, ...} and returns it. */
    Map<String, Object> add(String table, Object... kv) {
        Map<String, Object> row = new LinkedHashMap<>();
        int id = lastIds.containsKey(table) ? lastIds.get(table) + 1 : 1;
        lastIds.put(table, id);
        row.put("id", id);
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        rows(table).add(row);
        return row;
    }

    /** Rows whose values equal the given ones (compared as text, so "6" matches 6). */
    List<Map<String, Object>> where(String table, Object... kv) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows(table)) {
            if (matches(row, kv)) {
                out.add(row);
            }
        }
        return out;
    }

    Map<String, Object> first(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    Map<String, Object> byId(String table, Object id) {
        return first(table, "id", id);
    }

    int count(String table, Object... kv) {
        return where(table, kv).size();
    }

    /** Deletes the matching rows; true if there were any. */
    boolean remove(String table, Object... kv) {
        List<Map<String, Object>> l = where(table, kv);
        rows(table).removeAll(l);
        return !l.isEmpty();
    }

    private static boolean matches(Map<String, Object> row, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) {
            if (!String.valueOf(row.get(kv[i])).equals(String.valueOf(kv[i + 1]))) {
                return false;
            }
        }
        return true;
    }

    static int i(Object o) {
        try {
            return (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(Object o) {
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    /** "yyyy-MM-dd HH:mm[:ss]" (slashes allowed) as "yyyy-MM-dd HH:mm:ss", or null if it is no time. */
    static String normTime(String s) {
        s = s.trim().replace('/', '-');
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(f.parse(s));
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Loads the seed file: {"table": [{row}, ...], ..., "images": [path, ...]}; non-array entries are notes. */
    void seed(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        JsonObject root = new JsonParser().parse(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> table : root.entrySet()) {
            if (!table.getValue().isJsonArray()) { // "_about"
                continue;
            }
            JsonArray arr = table.getValue().getAsJsonArray();
            if (table.getKey().equals("images")) {
                for (JsonElement img : arr) {
                    add("uploads", "path", img.getAsString(), "name", img.getAsString(), "time", now(),
                            "bytes", Pages.placeholderPng(img.getAsString()));
                }
                continue;
            }
            for (JsonElement el : arr) {
                Map<String, Object> row = add(table.getKey());
                for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
                    row.put(f.getKey(), value(f.getValue()));
                }
                int id = i(row.get("id"));
                if (id > lastIds.get(table.getKey())) {
                    lastIds.put(table.getKey(), id);
                }
            }
        }
    }

    private static Object value(JsonElement v) {
        if (v.getAsJsonPrimitive().isNumber()) {
            double x = v.getAsDouble();
            return x == Math.rint(x) ? (Object) (int) x : (Object) x;
        }
        if (v.getAsJsonPrimitive().isBoolean()) {
            return v.getAsBoolean();
        }
        return v.getAsString();
    }
}

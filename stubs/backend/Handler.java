/* Replacement for the app's server (base of the .ashx handlers): one subclass per handler answers the
 * form field "action"; replies follow the app's body conventions (bare status codes, bare JSON arrays,
 * "0" for an empty list, [{"Column1":N}] for counts, pages of pageSize rows). */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

abstract class Handler {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store db;
    final Rows v;

    Handler(Store db) {
        this.db = db;
        this.v = new Rows(db);
    }

    /** The reply body for one request; "0" for an unknown action. */
    abstract String handle(String action, Req q);

    static String json(Object o) {
        return GSON.toJson(o);
    }

    /** A bare JSON array, or "0" when there are no rows. */
    static String list(List<Map<String, Object>> rows) {
        return rows.isEmpty() ? "0" : json(rows);
    }

    /** Rows [(pageIndex-1)*pageSize, pageIndex*pageSize) of the list; "0" past the end. */
    static String page(List<Map<String, Object>> rows, Req q) {
        int size = q.i("pageSize");
        int from = (Math.max(q.i("pageIndex"), 1) - 1) * size;
        if (size <= 0) {
            return list(rows);
        }
        return from >= rows.size() ? "0" : list(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static String count(int n) {
        return "[{\"Column1\":" + n + "}]";
    }

    static String ok(boolean b) {
        return b ? "1" : "0";
    }
}

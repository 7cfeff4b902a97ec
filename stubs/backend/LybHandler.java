/* Replacement for the app's server: activeLybHandler.ashx and pkLybHandler.ashx — the message boards of
 * an activity (key activeID) and of a PK (key pkID): paged list, newest first, and posting. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LybHandler extends Handler {

    private final String table, key, parent;

    /** table: activeboard or pkboard; key: the id parameter (activeID or pkID); parent: its table. */
    LybHandler(Store db, String table, String key, String parent) {
        super(db);
        this.table = table;
        this.key = key;
        this.parent = parent;
    }

    @Override
    String handle(String action, Req q) {
        switch (action) {
            case "activeIDfy":
            case "pkIDfy": { // MessageBoardModel rows; activeID carries the board's activity or PK id
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : db.where(table, key, q.s(key))) {
                    Map<String, Object> u = v.user(m.get("userID"));
                    Map<String, Object> r = new java.util.LinkedHashMap<>();
                    r.put("id", m.get("id"));
                    r.put("activeID", m.get(key));
                    r.put("userID", m.get("userID"));
                    r.put("Ctime", m.get("Ctime"));
                    r.put("usercontent", m.get("usercontent"));
                    r.put("uimg", u.get("uimg"));
                    r.put("uname", u.get("uname"));
                    r.put("unic", u.get("unic"));
                    out.add(0, r);
                }
                return page(out, q);
            }
            case "Insert":
                if (db.byId(parent, q.s(key)) == null || db.byId("users", q.s("userID")) == null) {
                    return "0";
                }
                db.add(table, key, q.i(key), "userID", q.i("userID"), "usercontent", q.s("usercontent"), "Ctime", Store.now());
                return "1";
            default:
                return "0";
        }
    }
}

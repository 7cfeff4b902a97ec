/* Replacement for the app's server: exerciselybHandler.ashx — comments on posts (list, add, delete). */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExerciselybHandler extends Handler {

    ExerciselybHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        switch (action) {
            case "Wherehf": { // SportComModel rows in posting order
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> c : db.where("comments", "sportID", q.s("sportID"))) {
                    Map<String, Object> r = v.user(c.get("userID"));
                    r.putAll(c);
                    out.add(r);
                }
                return list(out);
            }
            case "Insert":
                if (db.byId("sports", q.s("sportID")) == null || db.byId("users", q.s("userID")) == null) {
                    return "0";
                }
                db.add("comments", "sportID", q.i("sportID"), "userID", q.i("userID"),
                        "usercontent", q.s("usercontent"), "ctime", Store.now());
                return "1";
            case "del":
                return ok(db.remove("comments", "id", q.s("id")));
            default:
                return "0";
        }
    }
}

/* Replacement for the app's server: PkListHandler.ashx — PK challenges inside an activity: recommended
 * (open) PKs, the PK types, creating a PK (one open PK per user per activity), my open PK and the PKs
 * I created that have ended. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PkListHandler extends Handler {

    PkListHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        String user = q.s("userID"), active = q.s("activeID");
        switch (action) {
            case "Readtjpk": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> pk : db.where("pks", "activeID", active)) {
                    if (Rows.open(pk)) {
                        out.add(0, v.pk(pk, null));
                    }
                }
                return list(out);
            }
            case "ReadPKType":
                return list(db.rows("pktypes"));
            case "Insert": {
                String start = Store.normTime(q.s("Pstime")), end = Store.normTime(q.s("petime"));
                if (db.byId("actives", active) == null || db.byId("users", user) == null
                        || start == null || end == null || end.compareTo(start) <= 0 || q.s("Pname").isEmpty()) {
                    return "2";
                }
                for (Map<String, Object> pk : db.where("pks", "activeID", active, "userID", user)) {
                    if (Rows.open(pk)) {
                        return "0";
                    }
                }
                for (Map<String, Object> pk : v.joinedPks(user, active)) {
                    if (Rows.open(pk)) {
                        return "4";
                    }
                }
                Map<String, Object> pk = db.add("pks", "activeID", Store.i(active), "userID", Store.i(user),
                        "Pname", q.s("Pname"), "Pstime", start, "Petime", end, "Ctime", Store.now(),
                        "Pktype", q.i("pktype"), "pkglCount", q.i("pkglCount"), "pkDesc", q.s("pkDesc"),
                        "pktime", q.i("pktime"), "pkaixin", q.i("pkaixin"), "pks", 0);
                PkListJoinHandler.join(db, pk, user);
                return "1";
            }
            case "ReadwdPKzzjx": { // my PK not yet ended by the app
                for (Map<String, Object> pk : newest(db.where("pks", "activeID", active, "userID", user))) {
                    if (Store.i(pk.get("pks")) == 0) {
                        return json(new Object[]{v.pk(pk, user)});
                    }
                }
                return "0";
            }
            case "ReadwdPKfy": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> pk : newest(db.where("pks", "activeID", active, "userID", user, "pks", 1))) {
                    out.add(v.pk(pk, user));
                }
                return page(out, q);
            }
            default:
                return "0";
        }
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        java.util.Collections.reverse(rows);
        return rows;
    }
}

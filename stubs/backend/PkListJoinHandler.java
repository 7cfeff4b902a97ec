/* Replacement for the app's server: PkListJoinHandler.ashx — taking part in PKs: my current PK in an
 * activity, ending a PK, quitting, joining, my ended PKs, the members (and removing one) and the PK
 * ranking by love earned in it. Rows here carry id = participation id, userID = participant. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PkListJoinHandler extends Handler {

    PkListJoinHandler(Store db) {
        super(db);
    }

    static void join(Store db, Map<String, Object> pk, Object user) {
        db.add("pkjoins", "pkID", pk.get("id"), "activeID", pk.get("activeID"), "userID", Store.i(user), "time", Store.now());
    }

    @Override
    String handle(String action, Req q) {
        String user = q.s("userID"), active = q.s("activeID");
        Map<String, Object> pk = db.byId("pks", q.s("pkID"));
        switch (action) {
            case "pkBMuserIDzzjx": // the PK I take part in that the app has not ended yet
                for (Map<String, Object> x : v.joinedPks(user, active)) {
                    if (Store.i(x.get("pks")) == 0) {
                        return json(new Object[]{row(x, user)});
                    }
                }
                return "0";
            case "pkBMuserIDfy": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> x : v.joinedPks(user, active)) {
                    if (Store.i(x.get("pks")) == 1) {
                        out.add(row(x, user));
                    }
                }
                return page(out, q);
            }
            case "pkBMjiesan":
                if (pk == null) {
                    return "0";
                }
                pk.put("pks", 1);
                return "1";
            case "pkBMedituser":
                return ok(db.remove("pkjoins", "pkID", q.s("pkID"), "userID", user));
            case "pkBMsfjr":
                return db.count("pkjoins", "pkID", q.s("pkID"), "userID", user) > 0 ? "0" : "1";
            case "pkBMinsert":
                if (pk == null || !Rows.open(pk) || db.byId("users", user) == null) {
                    return "0";
                }
                for (Map<String, Object> x : v.joinedPks(user, pk.get("activeID"))) {
                    if (Rows.open(x)) {
                        return "0";
                    }
                }
                join(db, pk, user);
                return "1";
            case "pkBMry": { // PersonManagerModel rows: id and userID as text
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> j : db.where("pkjoins", "pkID", q.s("pkID"))) {
                    Map<String, Object> u = v.user(j.get("userID"));
                    Map<String, Object> r = new java.util.LinkedHashMap<>();
                    r.put("id", String.valueOf(j.get("id")));
                    r.put("userID", String.valueOf(j.get("userID")));
                    r.put("pkID", String.valueOf(j.get("pkID")));
                    r.put("uimg", u.get("uimg"));
                    r.put("unic", u.get("unic"));
                    out.add(r);
                }
                return list(out);
            }
            case "pkBMedit":
                return ok(db.remove("pkjoins", "id", q.s("id")));
            case "lovecountfy": { // SaiKuangModel rows: aixin = love earned in this PK
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> j : db.where("pkjoins", "pkID", q.s("pkID"))) {
                    out.add(UserRunLogHandler.rank(v, j.get("userID"), v.pkLove(q.s("pkID"), j.get("userID")), 0));
                }
                out.sort((a, b) -> (Integer) b.get("aixin") - (Integer) a.get("aixin"));
                return page(out, q);
            }
            default:
                return "0";
        }
    }

    /** PK row seen from a participant. */
    private Map<String, Object> row(Map<String, Object> pk, String user) {
        Map<String, Object> r = v.pk(pk, user);
        Map<String, Object> j = db.first("pkjoins", "pkID", pk.get("id"), "userID", user);
        r.put("id", j.get("id"));
        r.put("userID", j.get("userID"));
        return r;
    }
}

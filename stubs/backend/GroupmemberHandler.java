/* Replacement for the app's server: groupmemberHandler.ashx — group membership: my group count, groups I
 * joined, membership status, join, leave/kick, notification switch, nickname in the group, member list
 * and the group blacklist flag. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GroupmemberHandler extends Handler {

    GroupmemberHandler(Store db) {
        super(db);
    }

    /** Adds a member (once). */
    static void join(Store db, Object group, Object user, String nick) {
        if (db.count("members", "groupmember_group", group, "groupmember_userID", user) == 0) {
            db.add("members", "groupmember_group", Store.i(group), "groupmember_userID", Store.i(user),
                    "groupmember_tnc", nick, "groupmember_hmd", 0, "groupmember_time", Store.now(), "groupmember_txts", 0);
        }
    }

    @Override
    String handle(String action, Req q) {
        String user = q.s("groupmemberuserID"), group = q.s("groupmembergroup");
        Map<String, Object> m = db.first("members", "groupmember_group", group, "groupmember_userID", user);
        switch (action) {
            case "Wherewdydt": // created and joined
                return count(db.count("members", "groupmember_userID", user));
            case "Wherejrydt": { // joined, not created
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> x : db.where("members", "groupmember_userID", user)) {
                    Map<String, Object> g = db.byId("groups", x.get("groupmember_group"));
                    if (g != null && !user.equals(String.valueOf(g.get("groups_csr")))) {
                        out.add(v.group(g));
                    }
                }
                return list(out);
            }
            case "wheregz":
                if (m != null) {
                    return "0";
                }
                return db.count("requests", "groupsh_group", group, "groupsh_userID", user) > 0 ? "2" : "1";
            case "Insert":
                if (db.byId("groups", group) == null || db.byId("users", user) == null) {
                    return "0";
                }
                join(db, group, user, q.s("groupmembertnc"));
                db.remove("requests", "groupsh_group", group, "groupsh_userID", user);
                return "1";
            case "del":
                return ok(db.remove("members", "groupmember_group", group, "groupmember_userID", user));
            case "Wheretxts": { // no row 0, txts 0 -> 1 (switch on), txts 1 -> 2 (switch off)
                Map<String, Object> g = db.first("groups", "groups_hxid", q.s("groupshxid"));
                Map<String, Object> x = g == null ? null
                        : db.first("members", "groupmember_group", g.get("id"), "groupmember_userID", user);
                return x == null ? "0" : Store.i(x.get("groupmember_txts")) == 0 ? "1" : "2";
            }
            case "edittxts":
                return set(m, "groupmember_txts", q.i("groupmembertxts"));
            case "edit":
                return set(m, "groupmember_tnc", q.s("groupmembertnc"));
            case "Wheretcy": { // RequestModel member rows: id = member row id
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> x : db.where("members", "groupmember_group", group)) {
                    Map<String, Object> r = v.user(x.get("groupmember_userID"));
                    r.putAll(x);
                    if (((String) x.get("groupmember_tnc")).isEmpty()) {
                        r.put("groupmember_tnc", r.get("unic"));
                    }
                    out.add(r);
                }
                return list(out);
            }
            case "edithmd":
                return set(m, "groupmember_hmd", 1);
            case "edithmdsc":
                return set(m, "groupmember_hmd", 0);
            default:
                return "0";
        }
    }

    private static String set(Map<String, Object> m, String field, Object value) {
        if (m == null) {
            return "0";
        }
        m.put(field, value);
        return "1";
    }
}

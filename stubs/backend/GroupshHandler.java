/* Replacement for the app's server: groupshHandler.ashx — join requests of groups that need approval:
 * request, pending count, pending list, approve, reject. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GroupshHandler extends Handler {

    GroupshHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        String group = q.s("groupshgroup"), user = q.s("groupshuserID");
        switch (action) {
            case "Insert":
                if (db.byId("groups", group) == null || db.byId("users", user) == null
                        || db.count("members", "groupmember_group", group, "groupmember_userID", user) > 0) {
                    return "0";
                }
                if (db.count("requests", "groupsh_group", group, "groupsh_userID", user) == 0) {
                    db.add("requests", "groupsh_group", Store.i(group), "groupsh_userID", Store.i(user), "groupsh_time", Store.now());
                }
                return "1";
            case "Wheretshrs":
                return count(db.count("requests", "groupsh_group", group));
            case "Wheretsh": { // RequestModel rows: id = request id
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> x : db.where("requests", "groupsh_group", group)) {
                    Map<String, Object> r = v.user(x.get("groupsh_userID"));
                    r.putAll(x);
                    out.add(r);
                }
                return list(out);
            }
            case "delcg": { // approve
                Map<String, Object> x = db.byId("requests", q.s("id"));
                if (x == null) {
                    return "0";
                }
                db.rows("requests").remove(x);
                GroupmemberHandler.join(db, x.get("groupsh_group"), x.get("groupsh_userID"), "");
                return "1";
            }
            case "del":
                return ok(db.remove("requests", "id", q.s("id")));
            default:
                return "0";
        }
    }
}

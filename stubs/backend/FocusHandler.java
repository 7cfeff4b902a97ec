/* Replacement for the app's server: focusHandler.ashx — follows (counts, following/fans/friends lists,
 * relation status, follow/unfollow), user reports and activity follows. Friends are mutual follows. */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class FocusHandler extends Handler {

    FocusHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        String me = q.s("focususerID"), other = q.s("focusgzuserID");
        switch (action) {
            case "Wherewdgz":
                return count(db.count("follows", "focus_userID", me));
            case "Wherewdfs":
                return count(db.count("follows", "focus_gzuserID", other));
            case "Wheregz": // people I follow
                return page(rows(db.where("follows", "focus_userID", me), "focus_gzuserID"), q);
            case "Wherefs": // my fans
                return page(rows(db.where("follows", "focus_gzuserID", other), "focus_userID"), q);
            case "Wherehyfy":
                return page(friends(me), q);
            case "Wherehy":
                return list(friends(me));
            case "wheregz": {
                boolean iFollow = follows(me, other), theyFollow = follows(other, me);
                return iFollow ? (theyFollow ? "2" : "0") : (theyFollow ? "3" : "1");
            }
            case "Insert":
                if (me.equals(other) || db.byId("users", other) == null) {
                    return "2";
                }
                if (!follows(me, other)) {
                    db.add("follows", "focus_userID", Store.i(me), "focus_gzuserID", Store.i(other), "time", Store.now());
                }
                return "1";
            case "delqx":
                return ok(db.remove("follows", "focus_userID", me, "focus_gzuserID", other));
            case "Insertjb":
                db.add("reports", "reports_userID", q.i("reports_userID"), "reports_bjbuserID", q.i("reports_bjbuserID"),
                        "time", Store.now());
                return "1";
            case "yhsfgzhd":
                return ok(db.count("activefollows", "userID", q.s("userID"), "activeID", q.s("activeID")) > 0);
            case "insertgzhd":
                if (db.byId("actives", q.s("activeID")) == null) {
                    return "0";
                }
                if (db.count("activefollows", "userID", q.s("userID"), "activeID", q.s("activeID")) == 0) {
                    db.add("activefollows", "userID", q.i("userID"), "activeID", q.i("activeID"), "time", Store.now());
                }
                return "1";
            case "qxyhgzhd":
                return ok(db.remove("activefollows", "userID", q.s("userID"), "activeID", q.s("activeID")));
            default:
                return "0";
        }
    }

    private boolean follows(Object a, Object b) {
        return db.count("follows", "focus_userID", a, "focus_gzuserID", b) > 0;
    }

    /** FriendsModel rows of the other side of the follow rows, newest follow first. */
    private List<Map<String, Object>> rows(List<Map<String, Object>> follows, String otherKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : follows) {
            Map<String, Object> r = v.friend(f.get(otherKey));
            r.put("focus_userID", f.get("focus_userID"));
            r.put("focus_gzuserID", f.get("focus_gzuserID"));
            out.add(r);
        }
        Collections.reverse(out);
        return out;
    }

    /** Users who follow me and whom I follow. */
    private List<Map<String, Object>> friends(String me) {
        List<Map<String, Object>> mutual = new ArrayList<>();
        for (Map<String, Object> f : db.where("follows", "focus_userID", me)) {
            if (follows(f.get("focus_gzuserID"), me)) {
                mutual.add(f);
            }
        }
        return rows(mutual, "focus_gzuserID");
    }
}

/* Replacement for the app's server: exceptionalHandler.ashx — likes (打赏) on posts: status, add, remove,
 * and the list of likers. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ExceptionalHandler extends Handler {

    ExceptionalHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        Object[] key = {"exceptional_userID", q.s("exceptionaluserID"), "exceptional_sports", q.s("exceptionalsports")};
        switch (action) {
            case "wheregz":
                return db.count("likes", key) > 0 ? "0" : "1";
            case "Insert":
                if (db.count("likes", key) > 0 || db.byId("sports", q.s("exceptionalsports")) == null) {
                    return "0";
                }
                db.add("likes", "exceptional_userID", q.i("exceptionaluserID"),
                        "exceptional_sports", q.i("exceptionalsports"), "exceptional_time", Store.now());
                return "1";
            case "del":
                return ok(db.remove("likes", key));
            case "Whereds": { // LikeModel rows, newest first
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> l : db.where("likes", "exceptional_sports", q.s("exceptionalsports"))) {
                    Map<String, Object> r = v.user(l.get("exceptional_userID"));
                    r.putAll(l);
                    r.put("id1", l.get("exceptional_userID"));
                    out.add(0, r);
                }
                return list(out);
            }
            default:
                return "0";
        }
    }
}

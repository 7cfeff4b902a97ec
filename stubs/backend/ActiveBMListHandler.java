/* Replacement for the app's server: ActiveBMListHandler.ashx — sign-ups to activities: my status in one
 * activity, signing up (the app sends userType 1 = approved for direct join, 0 = waiting for review;
 * 2 = rejected), and the activities I signed up for. */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ActiveBMListHandler extends Handler {

    ActiveBMListHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        switch (action) {
            case "ReadActiveBMwhereActiveIDandUserID": {
                Map<String, Object> s = db.first("signups", "activeID", q.s("activeID"), "userID", q.s("userID"));
                if (s == null) {
                    return "0";
                }
                int type = Store.i(s.get("userType"));
                return type == 2 ? "2" : "[{\"userType\":" + type + "}]";
            }
            case "Insert":
                if (db.byId("actives", q.s("activeID")) == null || db.byId("users", q.s("userID")) == null
                        || db.count("signups", "activeID", q.s("activeID"), "userID", q.s("userID")) > 0) {
                    return "0";
                }
                db.add("signups", "activeID", q.i("activeID"), "userID", q.i("userID"), "userName", q.s("userName"),
                        "userPhone", q.s("userPhone"), "userType", q.i("userType"), "time", Store.now());
                return "1";
            case "ReadActiveBMwhereUserID": { // newest sign-up first
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> s : db.where("signups", "userID", q.s("userID"))) {
                    Map<String, Object> a = db.byId("actives", s.get("activeID"));
                    if (a != null) {
                        out.add(v.active(a));
                    }
                }
                Collections.reverse(out);
                return list(out);
            }
            default:
                return "0";
        }
    }
}

/* Replacement for the app's server: sportsHandler.ashx — the sports-circle posts (feeds of followed users,
 * everyone, one user, one activity's topic), news rows, publishing and deleting posts. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SportsHandler extends Handler {

    SportsHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        String me = q.s("sportsuserID");
        switch (action) {
            case "GetAlldtfy": { // mine and those of the people I follow
                List<String> authors = new ArrayList<>();
                authors.add(me);
                for (Map<String, Object> f : db.where("follows", "focus_userID", me)) {
                    authors.add(String.valueOf(f.get("focus_gzuserID")));
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> p : newest(db.rows("sports"))) {
                    if (authors.contains(String.valueOf(p.get("sports_userID")))) {
                        out.add(v.post(p, me));
                    }
                }
                return page(out, q);
            }
            case "GetAllfy":
                return page(posts(db.rows("sports"), me), q);
            case "GetAllwdhtqfy":
                return page(posts(db.where("sports", "sports_userID", me), me), q);
            case "GetAllhdhtqfy":
                return page(posts(db.where("sports", "sports_active", q.s("sportsactive")), me), q);
            case "zxadvert": {
                List<Map<String, Object>> news = new ArrayList<>();
                for (Map<String, Object> n : db.rows("news")) {
                    Map<String, Object> r = new java.util.LinkedHashMap<>(n);
                    r.put("RowNumber", news.size() + 1);
                    news.add(r);
                }
                return page(news, q);
            }
            case "Insert":
            case "Insertyd":
                if (db.byId("users", me) == null) {
                    return "0";
                }
                db.add("sports", "sports_userID", Store.i(me), "sports_content", q.s("sportscontent"),
                        "sports_img", q.s("sportsimg"), "sports_add", q.s("sportsadd"), "sports_time", Store.now(),
                        "sports_active", q.i("sportsactive"), "sports_ydjl", q.s("sportsydjl"));
                return "1";
            case "del":
                if (!db.remove("sports", "id", q.s("id"))) {
                    return "0";
                }
                db.remove("likes", "exceptional_sports", q.s("id"));
                db.remove("comments", "sportID", q.s("id"));
                return "1";
            default:
                return "0";
        }
    }

    private List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
        return out;
    }

    private List<Map<String, Object>> posts(List<Map<String, Object>> rows, Object viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : newest(rows)) {
            out.add(v.post(p, viewer));
        }
        return out;
    }
}

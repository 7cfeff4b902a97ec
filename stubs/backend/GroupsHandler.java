/* Replacement for the app's server: groupsHandler.ashx — the ads (splash ad, home banners, feed-tab
 * banners) and the sports groups (运动团): my groups, search, nearby, yesterday's and this week's love of
 * the members, create, dissolve and edit. */
package backend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GroupsHandler extends Handler {

    GroupsHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        Map<String, Object> g = db.byId("groups", q.s("id"));
        switch (action) {
            case "appdkgg":
            case "sygg":
            case "lbggdt":
            case "lbgggc":
            case "lbggzx": // GuangGaoModel/BannerModel rows: both the advert_* and the syadvert_* pair
                List<Map<String, Object>> ads = new ArrayList<>();
                for (Map<String, Object> a : db.where("adverts", "place", action)) {
                    Map<String, Object> r = new java.util.LinkedHashMap<>(a);
                    r.put("syadvert_img", a.get("advert_img"));
                    r.put("syadvert_address", a.get("advert_address"));
                    ads.add(r);
                }
                return list(ads);
            case "Wherecsr":
                return groups(db.where("groups", "groups_csr", q.s("groupscsr")));
            case "userhy": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> x : db.rows("groups")) {
                    String w = q.s("wherevalue");
                    if (!w.isEmpty() && (((String) x.get("groups_mc")).contains(w) || w.equals(x.get("groups_th")))) {
                        found.add(v.group(x));
                    }
                }
                return json(found); // no match: [] (SearchActivity shows "未查询到" for an empty list)
            }
            case "Wherefjt": // within UserInfoHandler.NEARBY_KM, nearest first
                List<Map<String, Object>> near = new ArrayList<>();
                for (Map<String, Object> x : db.rows("groups")) {
                    if (distance(x, q) <= UserInfoHandler.NEARBY_KM) {
                        near.add(x);
                    }
                }
                near.sort((a, b) -> Double.compare(distance(a, q), distance(b, q)));
                return groups(near);
            case "ZRYD": {
                LocalDate today = LocalDate.now();
                return list(v.week(q.s("id"), today.minusDays(1) + " 00:00:00", today + " 00:00:00"));
            }
            case "BZLP": {
                LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                return list(v.week(q.s("id"), monday + " 00:00:00", Rows.END));
            }
            case "Insert": {
                String name = q.s("groupsmc");
                if (name.isEmpty() || db.first("groups", "groups_mc", name) != null || db.byId("users", q.s("groupscsr")) == null) {
                    return "2";
                }
                Map<String, Object> n = db.add("groups", "groups_mc", name, "groups_gg", "", "groups_jj", q.s("groupsjj"),
                        "groups_add", q.s("groupsadd"), "groups_jd", coord(q.s("groupsjd")), "groups_wd", coord(q.s("groupswd")),
                        "groups_img", q.s("groupsimg"), "groups_csr", q.i("groupscsr"), "groups_time", Store.now(),
                        "groups_yz", "0");
                int id = (Integer) n.get("id");
                n.put("groups_th", String.valueOf(10000 + id));
                n.put("groups_hxid", String.valueOf(1000000000L + id));
                GroupmemberHandler.join(db, id, q.i("groupscsr"), "");
                return "1";
            }
            case "del":
                if (g == null) {
                    return "0";
                }
                db.rows("groups").remove(g);
                db.remove("members", "groupmember_group", g.get("id"));
                db.remove("requests", "groupsh_group", g.get("id"));
                return "1";
            case "edityz":
                return set(g, "groups_yz", q.s("groupsyz"));
            case "editgg":
                return set(g, "groups_gg", q.s("groupsgg"));
            case "editmc": {
                Map<String, Object> same = db.first("groups", "groups_mc", q.s("groupsmc"));
                return same != null && same != g || q.s("groupsmc").isEmpty() ? "0" : set(g, "groups_mc", q.s("groupsmc"));
            }
            case "editjj":
                return set(g, "groups_jj", q.s("groupsjj"));
            case "editadd":
                if (g == null) {
                    return "0";
                }
                g.put("groups_jd", coord(q.s("groupsjd")));
                g.put("groups_wd", coord(q.s("groupswd")));
                return set(g, "groups_add", q.s("groupsadd"));
            case "editimg":
                return set(g, "groups_img", q.s("groupsimg"));
            default:
                return "0";
        }
    }

    private String groups(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : rows) {
            out.add(v.group(g));
        }
        return list(out);
    }

    private static String set(Map<String, Object> g, String field, String value) {
        if (g == null) {
            return "0";
        }
        g.put(field, value);
        return "1";
    }

    /** Coordinates are kept as numeric text (the app parses them as double). */
    private static String coord(String s) {
        return String.valueOf(Store.d(s));
    }

    private static double distance(Map<String, Object> g, Req q) {
        return UserInfoHandler.km(q.d("groupswd"), q.d("groupsjd"), Store.d(g.get("groups_wd")), Store.d(g.get("groups_jd")));
    }
}

/* Replacement for the app's server (row views): builds the JSON rows the app's models read (UserModel,
 * FriendsModel, SportsModel, GroupModel, ActiveModel, PkListModel, HistoryModel, WeekModel) from the stored
 * rows, with every derived value computed from the store: love values from the run logs, points and
 * level, fans/follow counts, like/comment/member/sign-up counts, remaining love pools and PK kilometres. */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Rows {

    static final String[] USER_TEXT = {"uname", "upass", "unic", "uimg", "uxingb", "unianl", "usheng", "utiz",
            "uqianm", "uadd", "uxingq", "ugex", "ujd", "uwd", "uyhsj", "uphone", "uemail", "uqq", "uweixin", "uweibo"};
    static final int POINTS_PER_SIGN_IN = 10;
    static final String END = "9999";

    final Store db;

    Rows(Store db) {
        this.db = db;
    }

    /** Stores a new user: every text field "" unless given. */
    Map<String, Object> newUser(String... kv) {
        Map<String, Object> u = db.add("users");
        for (String f : USER_TEXT) {
            u.put(f, "");
        }
        u.put("date_cout", 0);
        u.put("type", 0);
        u.put("position", 0);
        for (int i = 0; i < kv.length; i += 2) {
            u.put(kv[i], kv[i + 1]);
        }
        u.put("uyhsj", Store.now());
        return u;
    }

    /** {activity love, PK love} of the run logs of a user (null = anyone) in an activity (null = any),
     *  created in [from, to). */
    int[] love(Object uid, Object activeId, String from, String to) {
        int[] s = new int[2];
        for (Map<String, Object> log : db.rows("runlogs")) {
            String t = (String) log.get("createTime");
            if ((uid == null || String.valueOf(uid).equals(String.valueOf(log.get("uid"))))
                    && (activeId == null || String.valueOf(activeId).equals(String.valueOf(log.get("activeID"))))
                    && t.compareTo(from) >= 0 && t.compareTo(to) < 0) {
                s[0] += Store.i(log.get("lovecount"));
                s[1] += Store.i(log.get("pkaixin"));
            }
        }
        return s;
    }

    /** Points: sign-ins plus all love earned. */
    int points(Object uid) {
        int[] l = love(uid, null, "", END);
        return POINTS_PER_SIGN_IN * db.count("signins", "userID", uid) + l[0] + l[1];
    }

    /** The level whose jifen_min the points reached (level table ascending), 1..11. */
    int level(int points) {
        int level = 1;
        for (Map<String, Object> l : db.rows("levels")) {
            if (points >= Store.i(l.get("jifen_min"))) {
                level = Store.i(l.get("userlevel"));
            }
        }
        return Math.max(1, Math.min(11, level));
    }

    /** UserModel row; upass only for the account owner's own login answers. */
    Map<String, Object> user(Map<String, Object> u, boolean withPass) {
        Map<String, Object> r = new LinkedHashMap<>(u);
        Object id = u.get("id");
        int[] l = love(id, null, "", END);
        int points = points(id);
        r.put("upass", withPass ? u.get("upass") : "");
        r.put("loveCount", l[0] + l[1]);
        r.put("count", String.valueOf(l[0] + l[1]));
        r.put("ujif", String.valueOf(points));
        r.put("userlevel", level(points));
        r.put("fensi", db.count("follows", "focus_gzuserID", id));
        r.put("guanzhu", db.count("follows", "focus_userID", id));
        return r;
    }

    Map<String, Object> user(Object id) {
        Map<String, Object> u = db.byId("users", id);
        if (u == null) { // a user id the store does not know: an empty profile, never nulls
            u = new LinkedHashMap<>();
            u.put("id", Store.i(id));
            for (String f : USER_TEXT) {
                u.put(f, "");
            }
        }
        return user(u, false);
    }

    /** FriendsModel row of a user: total and last-seven-days love; id and id1 are the user's id. */
    Map<String, Object> friend(Object uid) {
        Map<String, Object> r = user(uid);
        int[] all = love(uid, null, "", END);
        int[] week = love(uid, null, Store.time(LocalDateTime.now().minusDays(7)), END);
        r.put("id1", r.get("id"));
        r.put("hdaixin", all[0]);
        r.put("pkaixin", all[1]);
        r.put("run_aixin", all[0]);
        r.put("pk_aixin", all[1]);
        r.put("weedhdaixin", week[0]);
        r.put("weedpkaixin", week[1]);
        r.put("focus_userID", 0);
        r.put("focus_gzuserID", 0);
        return r;
    }

    /** SportsModel row: the author's user fields, then the post's; islike for the viewer. */
    Map<String, Object> post(Map<String, Object> p, Object viewer) {
        Map<String, Object> r = user(p.get("sports_userID"));
        r.putAll(p);
        r.put("id1", p.get("sports_userID"));
        r.put("sports_pl", db.count("comments", "sportID", p.get("id")));
        r.put("sports_ds", db.count("likes", "exceptional_sports", p.get("id")));
        r.put("islike", db.count("likes", "exceptional_sports", p.get("id"), "exceptional_userID", viewer) > 0);
        return r;
    }

    Map<String, Object> group(Map<String, Object> g) {
        Map<String, Object> r = new LinkedHashMap<>(g);
        r.put("groups_rs", db.count("members", "groupmember_group", g.get("id")));
        return r;
    }

    /** Love already paid out of an activity's pool. */
    int used(Object activeId) {
        int[] l = love(null, activeId, "", END);
        return l[0] + l[1];
    }

    /** ActiveModel row: id/activeID as text, sign-up and follower counts, remaining pool. */
    Map<String, Object> active(Map<String, Object> a) {
        Map<String, Object> r = new LinkedHashMap<>(a);
        for (String f : new String[]{"Acname", "Atname", "Stime", "Etime", "Acaddress", "acwyadd", "acDesc",
                "Photo1", "Photo2", "Photo3", "Photo4", "aixinchi"}) {
            r.put(f, a.containsKey(f) ? String.valueOf(a.get(f)) : "");
        }
        r.put("id", String.valueOf(a.get("id")));
        r.put("activeID", String.valueOf(a.get("id")));
        r.put("userID", "");
        r.put("bmrs", db.count("signups", "activeID", a.get("id")));
        r.put("Gzcount", db.count("activefollows", "activeID", a.get("id")));
        r.put("syaixinchi", String.valueOf(Math.max(0, Store.i(a.get("aixinchi")) - used(a.get("id")))));
        return r;
    }

    /** Kilometres a user has had counted in a PK. */
    double pkKm(Object pkId, Object uid) {
        double km = 0;
        for (Map<String, Object> log : db.where("runlogs", "pkID", pkId, "uid", uid)) {
            km += Store.d(log.get("pkkm"));
        }
        return km;
    }

    /** PkListModel row (id = PK id); sygl = km the viewer still has to run in a km-limited PK. */
    Map<String, Object> pk(Map<String, Object> pk, Object viewer) {
        Map<String, Object> r = new LinkedHashMap<>(pk);
        r.put("pkID", String.valueOf(pk.get("id")));
        r.put("userID1", pk.get("userID"));
        r.put("Pname1", user(pk.get("userID")).get("unic"));
        r.put("zhongaixin", pkLove(pk.get("id"), null));
        double left = Math.max(0, Store.i(pk.get("pkglCount")) - pkKm(pk.get("id"), viewer));
        r.put("sygl", Math.round(left * 100) / 100.0);
        r.put("userType", "");
        return r;
    }

    /** PK love earned in a PK by a user (null = everyone). */
    int pkLove(Object pkId, Object uid) {
        int s = 0;
        for (Map<String, Object> log : db.where("runlogs", "pkID", pkId)) {
            if (uid == null || String.valueOf(uid).equals(String.valueOf(log.get("uid")))) {
                s += Store.i(log.get("pkaixin"));
            }
        }
        return s;
    }

    /** Open: not ended by the app and its end time not passed. */
    static boolean open(Map<String, Object> pk) {
        return Store.i(pk.get("pks")) == 0 && Store.now().compareTo((String) pk.get("Petime")) <= 0;
    }

    /** Running: open and already started. */
    static boolean running(Map<String, Object> pk) {
        return open(pk) && Store.now().compareTo((String) pk.get("Pstime")) >= 0;
    }

    /** The PKs of an activity a user takes part in, newest first. */
    List<Map<String, Object>> joinedPks(Object uid, Object activeId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> j : db.where("pkjoins", "userID", uid, "activeID", activeId)) {
            Map<String, Object> pk = db.byId("pks", j.get("pkID"));
            if (pk != null) {
                out.add(pk);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** HistoryModel row of a run log, with the activity's name, description and run type. */
    Map<String, Object> history(Map<String, Object> log) {
        Map<String, Object> a = db.byId("actives", log.get("activeID"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", log.get("id"));
        r.put("uid", log.get("uid"));
        r.put("activeID", String.valueOf(log.get("activeID")));
        r.put("Acname", a == null ? "" : a.get("Acname"));
        r.put("acDesc", a == null ? "" : a.get("acDesc"));
        r.put("acRunType", a == null ? 0 : a.get("acRunType"));
        for (String f : new String[]{"RunResult", "createTime", "qstime", "urlimg", "lovecount", "pkaixin"}) {
            r.put(f, log.get(f));
        }
        r.put("type", 0);
        r.put("month", "");
        r.put("distancemoth", "");
        return r;
    }

    /** WeekModel rows of a group's members with their love in [from, to), highest first. */
    List<Map<String, Object>> week(Object groupId, String from, String to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : db.where("members", "groupmember_group", groupId)) {
            Map<String, Object> r = user(m.get("groupmember_userID"));
            int[] l = love(m.get("groupmember_userID"), null, from, to);
            String tnc = (String) m.get("groupmember_tnc");
            r.put("groupmember_tnc", tnc.isEmpty() ? r.get("unic") : tnc);
            r.put("week_run_aixin", l[0]);
            r.put("week_pk_aixin", l[1]);
            r.put("week_aixin", l[0] + l[1]);
            out.add(r);
        }
        out.sort((x, y) -> (Integer) y.get("week_aixin") - (Integer) x.get("week_aixin"));
        return out;
    }
}

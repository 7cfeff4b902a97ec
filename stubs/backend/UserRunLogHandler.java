/* Replacement for the app's server: UserRunLogHandler.ashx — runs and love (爱心): my totals in an
 * activity, the love a finished run earns, saving runs (crediting the love), my run logs, deleting one,
 * and the activity ranking.
 * Love of a run counted as love data: only for an approved sign-up of a running activity, and not once
 * today's counted run time reached the activity's daily limit acTimeC hours; activity love = axPrice +
 * km * glPrice; PK love = (km run on PK-counted track segments, width 2, capped by the km still left in a
 * km-limited PK) * the PK's pkaixin, for the open PK whose window covers the run; both paid from the
 * activity's remaining pool. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserRunLogHandler extends Handler {

    UserRunLogHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        String uid = q.s("uid"), active = q.s("activeID");
        switch (action) {
            case "ljaixin": { // RunLogModel object
                List<Map<String, Object>> logs = db.where("runlogs", "uid", uid, "activeID", active);
                if (logs.isEmpty()) {
                    return "0";
                }
                double sec = 0, km = 0;
                for (Map<String, Object> l : logs) {
                    sec += Store.i(l.get("seconds"));
                    km += Store.d(l.get("km"));
                }
                int[] love = v.love(uid, active, "", Rows.END);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("sj", Math.round(sec / 36) / 100.0);
                r.put("jl", Math.round(km * 100) / 100.0);
                r.put("aixin", love[0]);
                r.put("pkaixin", love[1]);
                return json(r);
            }
            case "aixinzhi": {
                JsonObject run = parse(q.s("result"));
                if (run == null) {
                    return "0";
                }
                Map<String, Object> c = credit(uid, active, run);
                return "{\"hdaixin\":" + c.get("hd") + ",\"pkaixin\":" + c.get("pk") + "}";
            }
            case "Insert": {
                JsonObject run = parse(q.s("result"));
                if (run == null || db.byId("users", uid) == null) {
                    return "2";
                }
                boolean counted = q.s("lovecount").equals("1");
                Map<String, Object> c = counted ? credit(uid, active, run) : credit(null, null, run);
                db.add("runlogs", "uid", Store.i(uid), "activeID", Store.i(active), "pkID", c.get("pkID"),
                        "RunResult", q.s("result"), "qstime", q.s("qstime"), "urlimg", q.s("urlimg"),
                        "createTime", Store.now(), "lovecount", String.valueOf(c.get("hd")),
                        "pkaixin", String.valueOf(c.get("pk")), "counted", counted ? 1 : 0,
                        "km", km(run), "seconds", run.has("RunTime") ? run.get("RunTime").getAsInt() : 0, "pkkm", c.get("pkkm"));
                return Boolean.TRUE.equals(c.get("limited")) ? "3" : "1";
            }
            case "WhereUID":
                return histories(db.where("runlogs", "uid", uid));
            case "Wheregeren":
                return histories(db.where("runlogs", "uid", uid, "activeID", active));
            case "WhereID":
                return histories(db.where("runlogs", "id", q.s("id")));
            case "del":
                return ok(db.remove("runlogs", "id", q.s("id")));
            case "lovecountfy": { // everyone signed up or with runs in the activity, by activity + PK love
                List<Object> users = new ArrayList<>();
                for (Map<String, Object> s : db.where("signups", "activeID", active)) {
                    users.add(String.valueOf(s.get("userID")));
                }
                for (Map<String, Object> l : db.where("runlogs", "activeID", active)) {
                    if (!users.contains(String.valueOf(l.get("uid")))) {
                        users.add(String.valueOf(l.get("uid")));
                    }
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Object u : users) {
                    int[] love = v.love(u, active, "", Rows.END);
                    out.add(rank(v, u, love[0], love[1]));
                }
                out.sort((a, b) -> (Integer) b.get("aixin") + (Integer) b.get("pkaixin")
                        - (Integer) a.get("aixin") - (Integer) a.get("pkaixin"));
                return page(out, q);
            }
            default:
                return "0";
        }
    }

    /** SaiKuangModel row. */
    static Map<String, Object> rank(Rows v, Object uid, int aixin, int pkaixin) {
        Map<String, Object> u = v.user(uid);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userID", u.get("id"));
        r.put("unic", u.get("unic"));
        r.put("uimg", u.get("uimg"));
        r.put("aixin", aixin);
        r.put("pkaixin", pkaixin);
        return r;
    }

    private String histories(List<Map<String, Object>> logs) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : logs) {
            out.add(0, v.history(l));
        }
        return list(out);
    }

    private static JsonObject parse(String s) {
        try {
            return new JsonParser().parse(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double km(JsonObject run) {
        return run.has("distance") ? Store.d(run.get("distance").getAsString()) : 0;
    }

    /** The love this run earns now: {hd, pk, pkID, pkkm, limited}. uid null: none. */
    private Map<String, Object> credit(String uid, String active, JsonObject run) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("hd", 0);
        c.put("pk", 0);
        c.put("pkID", 0);
        c.put("pkkm", 0.0);
        c.put("limited", false);
        Map<String, Object> a = uid == null ? null : db.byId("actives", active);
        String now = Store.now();
        if (a == null || db.count("signups", "activeID", active, "userID", uid, "userType", 1) == 0
                || now.compareTo((String) a.get("Stime")) < 0 || now.compareTo((String) a.get("Etime")) > 0) {
            return c;
        }
        int todaySeconds = 0;
        for (Map<String, Object> l : db.where("runlogs", "uid", uid, "activeID", active, "counted", 1)) {
            if (((String) l.get("createTime")).startsWith(LocalDate.now().toString())) {
                todaySeconds += Store.i(l.get("seconds"));
            }
        }
        int limit = Store.i(a.get("acTimeC"));
        if (limit > 0 && todaySeconds >= limit * 3600) {
            c.put("limited", true);
            return c;
        }
        int pool = Math.max(0, Store.i(a.get("aixinchi")) - v.used(active));
        int hd = Math.min(pool, Store.i(a.get("axPrice")) + (int) (km(run) * Store.i(a.get("glPrice"))));
        c.put("hd", hd);
        for (Map<String, Object> pk : v.joinedPks(uid, active)) {
            if (Rows.running(pk)) {
                double pkkm = 0;
                JsonElement track = run.has("locationmessage") ? new JsonParser().parse(run.get("locationmessage").getAsString()) : null;
                if (track != null && track.isJsonArray()) {
                    for (JsonElement p : track.getAsJsonArray()) {
                        JsonObject o = p.getAsJsonObject();
                        if (o.has("width") && o.get("width").getAsInt() == 2 && o.has("distance")) {
                            pkkm += o.get("distance").getAsDouble() / 1000;
                        }
                    }
                }
                if (Store.i(pk.get("Pktype")) != 1 && Store.i(pk.get("pkglCount")) > 0) {
                    pkkm = Math.min(pkkm, Math.max(0, Store.i(pk.get("pkglCount")) - v.pkKm(pk.get("id"), uid)));
                }
                c.put("pk", Math.min(pool - hd, (int) (pkkm * Store.i(pk.get("pkaixin")))));
                c.put("pkID", pk.get("id"));
                c.put("pkkm", Math.round(pkkm * 1000) / 1000.0);
                break;
            }
        }
        return c;
    }
}

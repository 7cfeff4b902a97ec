/* Replacement for the app's server: UserInfoHandler.ashx — accounts (register, SMS code, login, third-party
 * login, password reset), profile edits, account bindings, daily sign-in, user search, nearby people and
 * the level table. */
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

class UserInfoHandler extends Handler {

    private final Random random = new Random();

    UserInfoHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        Map<String, Object> me = db.byId("users", q.s("id"));
        switch (action) {
            case "Login": {
                for (Map<String, Object> u : db.where("users", "upass", q.s("upass"))) {
                    if (!q.s("uname").isEmpty() && (q.s("uname").equals(u.get("uname")) || q.s("uname").equals(u.get("uphone")))) {
                        return one(v.user(u, true));
                    }
                }
                return "0";
            }
            case "Loginweixin":
                return platformLogin("uweixin", q);
            case "Loginweibo":
                return platformLogin("uweibo", q);
            case "Loginqq":
                return platformLogin("uqq", q);
            case "dxyz": {
                if (q.s("wherevalue").isEmpty()) {
                    return "0";
                }
                String code = String.valueOf(100000 + random.nextInt(900000));
                db.add("smscodes", "phone", q.s("wherevalue"), "code", code, "time", Store.now());
                return "1"; // the code goes to the phone by SMS; register and reset send it back as yzm
            }
            case "Insert":
                if (!codeSent(q.s("uname"), q.s("yzm"))) {
                    return "1";
                }
                if (db.first("users", "uname", q.s("uname")) != null) {
                    return "0";
                }
                if (q.s("uname").isEmpty() || q.s("upass").isEmpty()) {
                    return "1";
                }
                v.newUser("uname", q.s("uname"), "upass", q.s("upass"), "uphone", q.s("uname"));
                return "2";
            case "editmm": {
                if (!codeSent(q.s("uname"), q.s("yzm"))) {
                    return "1";
                }
                Map<String, Object> u = db.first("users", "uname", q.s("uname"));
                if (u == null) {
                    return "0";
                }
                u.put("upass", q.s("upass"));
                return "2";
            }
            case "Wherezh": {
                Map<String, Object> u = db.first("users", "uname", q.s("uname"));
                return u == null ? "0" : one(v.user(u, true));
            }
            case "edit":
                return set(me, q, "unic", "uimg", "uxingb", "unianl", "usheng", "utiz", "uqianm", "uadd", "uxingq");
            case "grzy":
                return me == null ? "0" : one(v.user(me, false));
            case "editnic":
                return set(me, q, "unic");
            case "editqm":
                return set(me, q, "uqianm");
            case "editxb":
                return set(me, q, "uxingb");
            case "editnl":
                return set(me, q, "unianl");
            case "editsg":
                return set(me, q, "usheng");
            case "edittz":
                return set(me, q, "utiz");
            case "editimg":
                return set(me, q, "uimg");
            case "editgex":
                return set(me, q, "ugex");
            case "editxq":
                return set(me, q, "uxingq");
            case "editjwd":
                return set(me, q, "ujd", "uwd", "uadd");
            case "editsj":
                return setUnique(me, q, "uphone");
            case "editemail":
                return setUnique(me, q, "uemail");
            case "editweixin":
                return setUnique(me, q, "uweixin");
            case "editqq":
                return setUnique(me, q, "uqq");
            case "editweibo":
                return setUnique(me, q, "uweibo");
            case "editjcweixin":
                return clear(me, "uweixin");
            case "editjcweibo":
                return clear(me, "uweibo");
            case "editjcqq":
                return clear(me, "uqq");
            case "wherejrqd":
                return ok(db.count("signins", "userID", q.s("userID"), "date", LocalDate.now().toString()) > 0);
            case "Insertqd":
                if (db.byId("users", q.s("userID")) == null
                        || db.count("signins", "userID", q.s("userID"), "date", LocalDate.now().toString()) > 0) {
                    return "0";
                }
                db.add("signins", "userID", q.i("userID"), "date", LocalDate.now().toString(), "time", Store.now());
                return "1";
            case "userhync": {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> u : db.rows("users")) {
                    if (!q.s("wherevalue").isEmpty() && ((String) u.get("unic")).contains(q.s("wherevalue"))) {
                        out.add(v.friend(u.get("id")));
                    }
                }
                return json(out); // no match: [] (SearchActivity shows "未查询到" for an empty list)
            }
            case "Wherefjr":
                return nearby(q.d("ujd"), q.d("uwd"));
            case "userlevel":
                return list(db.rows("levels"));
            default:
                return "0";
        }
    }

    private static String one(Map<String, Object> row) {
        return json(new Object[]{row});
    }

    /** Whether code is the last one sent by SMS to phone. */
    private boolean codeSent(String phone, String code) {
        String sent = null;
        for (Map<String, Object> row : db.where("smscodes", "phone", phone)) {
            sent = (String) row.get("code");
        }
        return !code.isEmpty() && code.equals(sent);
    }

    /** Finds the user bound to a platform id, or creates one with generated IM credentials. */
    private String platformLogin(String field, Req q) {
        if (q.s(field).isEmpty()) {
            return "0";
        }
        Map<String, Object> u = db.first("users", field, q.s(field));
        if (u == null) {
            u = v.newUser(field, q.s(field), "unic", q.s("unic"), "uimg", q.s("uimg"),
                    "upass", String.valueOf(100000 + random.nextInt(900000)));
            u.put("uname", "ddb" + (10000000 + (Integer) u.get("id")));
        }
        return one(v.user(u, true));
    }

    private static String set(Map<String, Object> u, Req q, String... fields) {
        if (u == null) {
            return "0";
        }
        for (String f : fields) {
            if (q.params.containsKey(f)) {
                u.put(f, q.s(f));
            }
        }
        return "1";
    }

    /** "0" when another user already has this value. */
    private String setUnique(Map<String, Object> u, Req q, String field) {
        Map<String, Object> other = db.first("users", field, q.s(field));
        if (u == null || (other != null && other != u)) {
            return "0";
        }
        u.put(field, q.s(field));
        return "1";
    }

    private static String clear(Map<String, Object> u, String field) {
        if (u == null) {
            return "0";
        }
        u.put(field, "");
        return "1";
    }

    static final double NEARBY_KM = 50;

    /** Users with a stored position within NEARBY_KM, nearest first. */
    private String nearby(double lng, double lat) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Double> dist = new ArrayList<>();
        for (Map<String, Object> u : db.rows("users")) {
            if (((String) u.get("ujd")).isEmpty() || ((String) u.get("uwd")).isEmpty()) {
                continue;
            }
            double km = km(lat, lng, Store.d(u.get("uwd")), Store.d(u.get("ujd")));
            if (km <= NEARBY_KM) {
                int at = 0;
                while (at < dist.size() && dist.get(at) <= km) {
                    at++;
                }
                dist.add(at, km);
                out.add(at, v.friend(u.get("id")));
            }
        }
        return list(out);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}

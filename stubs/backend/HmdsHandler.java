/* Replacement for the app's server: hmdsHandler.ashx — a user's blacklist (status, add, remove). */
package backend;

class HmdsHandler extends Handler {

    HmdsHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        Object[] key = {"userID", q.s("userID"), "bjbuserID", q.s("bjbuserID")};
        switch (action) {
            case "wheresfhmd":
                return ok(db.count("blacklist", key) > 0);
            case "Insert":
                if (db.byId("users", q.s("bjbuserID")) == null) {
                    return "0";
                }
                if (db.count("blacklist", key) == 0) {
                    db.add("blacklist", "userID", q.i("userID"), "bjbuserID", q.i("bjbuserID"), "time", Store.now());
                }
                return "1";
            case "del":
                return ok(db.remove("blacklist", key));
            default:
                return "0";
        }
    }
}

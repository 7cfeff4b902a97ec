/* Replacement for the app's server: speedHandler.ashx — the app configuration row (speed limits for runs
 * and rides, links to the terms, PK rules, FAQ, PK concept and the download page), from the seed. */
package backend;

class SpeedHandler extends Handler {

    SpeedHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        return action.equals("GetAll") ? list(db.rows("config")) : "0";
    }
}

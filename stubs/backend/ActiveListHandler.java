/* Replacement for the app's server: ActiveListHandler.ashx — the official activities, paged, in the
 * order the administrator entered them, with sign-up counts and the love left in each pool. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ActiveListHandler extends Handler {

    ActiveListHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        if (!action.equals("GetAllfy")) {
            return "0";
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : db.rows("actives")) {
            out.add(v.active(a));
        }
        return page(out, q);
    }
}

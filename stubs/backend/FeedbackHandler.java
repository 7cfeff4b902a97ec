/* Replacement for the app's server: feedbackHandler.ashx — stores user feedback (contact, text, photos). */
package backend;

class FeedbackHandler extends Handler {

    FeedbackHandler(Store db) {
        super(db);
    }

    @Override
    String handle(String action, Req q) {
        if (!action.equals("Insert") || q.s("feedbackwt").isEmpty()) {
            return "0";
        }
        db.add("feedback", "feedbackzh", q.s("feedbackzh"), "feedbackwt", q.s("feedbackwt"),
                "feedbackimg", q.s("feedbackimg"), "time", Store.now());
        return "1";
    }
}

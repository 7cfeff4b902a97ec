/*
 * Drives the activity and PK screens end to end under Robolectric, checking both what they show
 * and the rows they leave in backend tables read through backend.rows. The helpers at the top
 * create data with the same handler requests the app makes (sign-ups, PKs, run logs), look up
 * stored rows by field values, and find and tap visible views by their text. Each test signs in a
 * fresh user whose phone number comes from a static counter, so users and PK names stay distinct
 * while the seeded activities are shared. Tests that edit shared rows do so on copies or on their
 * own PKs.
 */
package com.example.ddb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.example.ddb.model.*;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.active.*;
import com.example.ddb.ui.news.InvitationActivity;
import com.example.ddb.ui.run.*;
import com.example.ddb.ui.sports.ReleaseActivity;
import com.example.ddb.view.wheelview.WheelView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Official activities, sign-ups, topics, rankings, message boards, PKs, sharing. */
public class ActivityAndPkTest extends AppTestBase {

    /**
     * Shared by all tests and never reset, so every phone() call yields a new number and names
     * suffixed with next stay unique.
     */
    private static int next;

    private static String phone() {
        // Pads the counter to seven digits: the third call returns 13650000003, an 11-digit
        // number.
        return "1365" + String.format("%07d", ++next);
    }

    private static String id(UserModel u) {
        return String.valueOf(u.getId());
    }

    /** The activity row as the list hands it on. */
    private static ActiveModel active(String id) {
        // Goes through the list handler rather than the stored row so that the ActiveModel carries
        // the fields the screens receive; only the first page of up to 100 rows is scanned.
        for (ActiveModel a : new Gson().fromJson(post("ActiveListHandler", "action", "GetAllfy", "pageIndex", "1",
                "pageSize", "100"), ActiveModel[].class)) {
            if (a.getId().equals(id)) {
                return a;
            }
        }
        throw new AssertionError("no activity " + id);
    }

    /**
     * userType follows the states checked in signUpStatesAndTheirButtons: "0" waits for review,
     * "1" is approved, and 2, set on the row directly, is rejected.
     */
    private static void signUp(UserModel u, String activeId, String userType) {
        post("ActiveBMListHandler", "action", "Insert", "activeID", activeId, "userID", id(u), "userName", "",
                "userPhone", "", "userType", userType);
    }

    /** u creates a PK running in activity 1 and gets it back as the PK lists show it. */
    private static PkListModel pk(UserModel u, String name) {
        // The span from 2024 to 2099 keeps the PK running whenever the test runs.
        return pk(u, "1", name, "2024-01-01 08:00", "2099-01-01 08:00");
    }

    /** ... in the activity, as SetUpPkActivity sends it. */
    private static PkListModel pk(UserModel u, String activeId, String name, String start, String end) {
        // The handler answers "1" on success, so a refused insert stops the test here. pktype "1"
        // is the type shown as 限时跑 in viewPkAndJoin.
        assertEquals("1", post("PkListHandler", "action", "Insert", "activeID", activeId, "userID", id(u), "Pname", name,
                "Pstime", start, "petime", end, "pktype", "1", "pkglCount", "0", "pkDesc", name + "简介", "pkaixin", "5",
                "pks", "0", "pktime", "0"));
        // Reads the user's PKs in the activity back from the join handler and takes the first, so
        // the model has the pkID and the fields the PK lists carry.
        return new Gson().fromJson(post("PkListJoinHandler", "action", "pkBMuserIDzzjx", "activeID", activeId,
                "userID", id(u)), PkListModel[].class)[0];
    }

    /** The first stored row with these values (compared as text). */
    private static Map<String, Object> row(String table, Object... kv) {
        // Every requested field is compared as text, so 1 and "1" match alike and an absent field
        // compares as "null". The labelled continue moves on at the first mismatch; null comes
        // back when no row matches.
        outer:
        for (Map<String, Object> r : backend.rows(table)) {
            for (int i = 0; i < kv.length; i += 2) {
                if (!String.valueOf(kv[i + 1]).equals(String.valueOf(r.get((String) kv[i])))) {
                    continue outer;
                }
            }
            return r;
        }
        return null;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        // A hidden view ends the search on that branch, so text inside a GONE or INVISIBLE parent
        // is never found; a visible TextView whose whole text equals the argument is the match.
        if (v.getVisibility() != View.VISIBLE || v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps the visible view reading text under root (AlertView items, popup entries, tabs). */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" to tap", v);
        v.performClick();
        await(3);
    }

    private static View popup() {
        // The content of the latest PopupWindow the application showed, which is where the
        // iv_hint_dot menus appear.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void started(Activity from, Class<?> type) {
        // Compares class names of the next intent started from the activity.
        assertEquals(type.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** A run saved as love data: km on one track segment counted (width 2) for the running PK or not (1). */
    private static void run(UserModel u, String activeId, double km, int width) {
        // LinkedHashMap keeps the key order in the JSON; distance is written with two decimals, so
        // 2 km becomes "2.00".
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("distance", String.format("%.2f", km));
        r.put("RunTime", 600);
        // The single track point holds the distance in metres (2 km gives 2000.0) and the width
        // flag that decides whether it counts for the PK.
        r.put("locationmessage", "[{\"latitude\":31.22,\"longitutde\":121.55,\"distance\":" + km * 1000
                + ",\"time\":600,\"width\":" + width + "}]");
        // The request sends lovecount but no pkaixin; love() reads pkaixin from the stored row, so
        // that value comes from the backend.
        post("UserRunLogHandler", "action", "Insert", "uid", id(u), "result", new Gson().toJson(r), "qstime",
                "2024-05-01 07:00", "urlimg", "", "activeID", activeId, "lovecount", "1");
    }

    /** The love of u's run logs in the activity: {activity love, PK love}. */
    private static int[] love(UserModel u, Object activeId) {
        int[] l = new int[2];
        for (Map<String, Object> log : backend.rows("runlogs")) {
            // uid is compared as the stored object and activeID as text, because callers pass the
            // activity id either as an int or as a String.
            if (log.get("uid").equals(u.getId()) && String.valueOf(log.get("activeID")).equals(String.valueOf(activeId))) {
                // Sums over every matching log, so two runs in one activity add up.
                l[0] += Integer.parseInt((String) log.get("lovecount"));
                l[1] += Integer.parseInt((String) log.get("pkaixin"));
            }
        }
        return l;
    }

    /**
     * Moves the wheel to the given zero-based item inside view in.
     */
    private static void wheel(View in, int id, int item) {
        ((WheelView) in.findViewById(id)).setCurrentItem(item);
    }

    /** Picks next year's month/day hour:00 in the DateDialog just opened; returns what it shows. */
    private static String pickDate(int month, int day, int hour) {
        // Year index 1 is taken as next year and month and day are one-based, so month 3 day 10
        // sets indexes 2 and 9; hour and minute indexes equal their values.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        wheel(d, R.id.date_year, 1);
        wheel(d, R.id.date_month, month - 1);
        wheel(d, R.id.date_day, day - 1);
        wheel(d, R.id.date_hour, hour);
        wheel(d, R.id.date_minute, 0);
        d.findViewById(R.id.date_ok).performClick();
        settle();
        // Rebuilds the text the screen should show: pickDate(3, 10, 8) returns "Y-03-10 08:00",
        // with Y the current year plus one.
        return String.format("%d-%02d-%02d %02d:00", LocalDate.now().getYear() + 1, month, day, hour);
    }

    /** Fills SetUpPkActivity: title, start and end on the 1st and 2nd of the month next year, 限时跑, description. */
    private static void fill(SetUpPkActivity s, String title, int month) {
        // Start and end at 09:00 on the 1st and 2nd keep the end after the start; the type dialog
        // is confirmed at its first item.
        type(s, R.id.setup_title, title);
        click(s, R.id.setup_stime);
        pickDate(month, 1, 9);
        click(s, R.id.setup_etime);
        pickDate(month, 2, 9);
        click(s, R.id.setup_style);
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok).performClick();
        type(s, R.id.setup_content, title);
    }

    private static ListView listOf(Activity a, int id) {
        // Adapter counts on this inner ListView include positions that are not data rows, which is
        // why the tests subtract one or two.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The newest AppMsg strip on the screen. */
    private static String appMsg(Activity a) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // Scans the content frame from its last child back, so the most recently added strip wins;
        // null when none is there.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getId() == android.R.id.message) {
                return ((TextView) content.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static RankActivity rank(PkListModel pk) {
        // type 2 opens the board of the PK in pkdata; type 1 with an ActiveModel in data opens the
        // activity's board.
        RankActivity r = start(RankActivity.class, new Intent().putExtra("pkdata", pk).putExtra("type", 2));
        await(2);
        return r;
    }

    private static String button(Activity a) {
        return text(a, R.id.activede_signupBt);
    }

    private static String join(UserModel u, PkListModel p) {
        // Returns the handler's reply, which is "1" when the join is accepted, as pkRanking
        // checks.
        return post("PkListJoinHandler", "action", "pkBMinsert", "activeID", "1", "pkID", p.getPkID(), "userID", id(u));
    }

    private static PkListModel noPk() {
        // A PK model with an id the tests expect the backend not to know, used to reach the
        // screens' failure branches.
        return new Gson().fromJson("{\"id\":99999,\"pkID\":\"99999\",\"Pname\":\"无\"}", PkListModel.class);
    }

    /** A PK of activity 1 opened from PkActivity's recommended list. */
    private static PkDetailsActivity details(PkListModel p, boolean issign) {
        // pkidStatus 2 marks a PK opened from the recommended list and 1 one of the user's own, as
        // browsePksAndRules checks; issign tells whether the user signed up for the activity.
        return start(PkDetailsActivity.class, new Intent().putExtra("data", active("1")).putExtra("pkidStatus", 2)
                .putExtra("pklist", p).putExtra("issign", issign));
    }

    private static <T extends Activity> T de(Class<T> type, ActiveModel a) {
        return start(type, new Intent().putExtra("data", a));
    }

    @Test
    public void browseOfficialActivitiesWithBanner() {
        UserModel me = signIn(phone(), "看活动");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_active);
        await(3);
        ListView list = listOf(main, R.id.fragment_active_listview);
        // Two adapter positions in the list are not activities, so the count is the number of
        // stored activities plus two.
        assertEquals(backend.rows("actives").size(), list.getAdapter().getCount() - 2);
        ViewGroup dots = (ViewGroup) list.findViewById(R.id.ll_points);
        assertEquals(2, dots.getChildCount()); // the seed's two sygg banners
        // Activities start at position 2: position 3 opens activity 2 below, and position 5 shows
        // an ended one.
        List<String> running = texts(list.getAdapter().getView(2, null, list));
        assertTrue(running.contains("为爱奔跑") && running.contains("结束倒计时:  "));
        assertTrue(texts(list.getAdapter().getView(5, null, list)).contains("已结束"));

        signUp(me, "1", "1");
        // The RENSHU broadcast makes the tab reload, after which the first row shows the stored
        // number of sign-ups for activity 1.
        main.sendBroadcast(new Intent("RENSHU"));
        await(2);
        assertTrue(texts(list.getAdapter().getView(2, null, list)).contains(backend.rows("signups").stream()
                .filter(s -> String.valueOf(s.get("activeID")).equals("1")).count() + "人"));

        list.performItemClick(null, 3, 0);
        assertEquals("2", ((ActiveModel) nextStarted(main).getSerializableExtra("data")).getId());
        sleep(300);
        click(main, R.id.tv_right);
        started(main, MyActiveActivity.class);
    }

    private static int renshuReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RENSHU")).size();
    }

    @Test
    public void rebuiltActiveTabKeepsOneReceiver() {
        signIn(phone(), "切回");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_active);
        // Counted before the rebuild so the check does not depend on how many receivers other
        // components hold.
        int receivers = renshuReceivers();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment active = fm.findFragmentById(R.id.main_fragment);
        // Detach and attach run the fragment's view teardown and creation again; a registration
        // left behind would raise the count.
        fm.beginTransaction().detach(active).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(active).commit();
        fm.executePendingTransactions();
        assertEquals(receivers, renshuReceivers());
    }

    @Test
    public void recreatedRankingShowsOneBoard() {
        signIn(phone(), "转屏");
        Intent open = new Intent().putExtra("data", active("1")).putExtra("type", 1);
        // setup then recreate builds the activity, destroys it and builds it again from the same
        // intent; only one board may remain in rank_fragment.
        RankActivity r = Robolectric.buildActivity(RankActivity.class, open).setup().recreate().get();
        settle();
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.rank_fragment)).getChildCount());
    }

    @Test
    public void viewAnUpcomingActivityAndFollowIt() {
        UserModel me = signIn(phone(), "关注者");
        ActiveDeActivity de = de(ActiveDeActivity.class, active("3"));
        assertTrue(texts(root(de)).containsAll(asList("爱心奖金: 8000/8000", "跑步", "活动地点: 北京市奥林匹克森林公园")));
        // Follow is a toggle: each click flips the button text and adds or removes the
        // activefollows row together.
        assertEquals("关注", button(de));
        click(de, R.id.activede_signupBt);
        assertEquals("取消关注", button(de));
        assertNotNull(row("activefollows", "userID", me.getId(), "activeID", 3));
        click(de, R.id.activede_signupBt);
        assertEquals("关注", button(de));
        assertNull(row("activefollows", "userID", me.getId(), "activeID", 3));

        click(de, R.id.activede_topicLl);
        started(de, TopicActivity.class);
        click(de, R.id.activede_pkLl);
        // The PK entry passes issign false because this user has not signed up for activity 3.
        assertFalse(nextStarted(de).getBooleanExtra("issign", true));
        click(de, R.id.activede_rankLl);
        assertEquals(1, nextStarted(de).getIntExtra("type", 0));
        click(de, R.id.iv_hint_dot);
        assertFalse(de.findViewById(R.id.iv_hint_dot).isEnabled()); // for 2 s
        tap(popup(), "参与的活动");
        started(de, MyActiveActivity.class);
    }

    @Test
    public void joinPublicActivityAndSignUpForReviewedOne() {
        UserModel me = signIn(phone(), "报名者");
        ActiveDeActivity de = de(ActiveDeActivity.class, active("1"));
        assertEquals("参加", button(de));
        // Activity 1 signs users up at once, with userType 1 and a RENSHU broadcast so that counts
        // elsewhere refresh.
        click(de, R.id.activede_signupBt);
        assertEquals("报名成功", lastToast());
        assertEquals("开始运动", button(de));
        assertEquals(1, row("signups", "userID", me.getId(), "activeID", 1).get("userType"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "RENSHU".equals(i.getAction())));
        click(de, R.id.activede_signupBt);
        started(de, StartRunActivity.class);

        ActiveDeActivity de2 = de(ActiveDeActivity.class, active("2"));
        // Activity 2 needs a form, so its button opens SigupActivity instead of storing a row.
        assertEquals("报名", button(de2));
        click(de2, R.id.activede_signupBt);
        SigupActivity sign = start(SigupActivity.class, nextStarted(de2));
        click(sign, R.id.sigup_submit);
        assertEquals("名字不能为空", lastToast());
        type(sign, R.id.sigup_nameEt, "王小明");
        // The name is checked first, as the empty submit showed; a five-digit phone then stops the
        // submit without storing a row.
        type(sign, R.id.sigup_phoneEt, "12345");
        click(sign, R.id.sigup_submit);
        assertNull(row("signups", "userID", me.getId(), "activeID", 2));
        type(sign, R.id.sigup_phoneEt, "13812345678");
        click(sign, R.id.sigup_submit);
        assertEquals("报名成功", lastToast());
        assertTrue(sign.isFinishing());
        assertNotNull(row("signups", "userID", me.getId(), "activeID", 2, "userType", 0, "userName", "王小明",
                "userPhone", "13812345678"));
    }

    @Test
    public void signUpStatesAndTheirButtons() {
        UserModel me = signIn(phone(), "审核中");
        // The button follows userType on the stored row, so editing the row and reopening the
        // screen shows each state in turn.
        signUp(me, "2", "0");
        assertEquals("审核中", button(de(ActiveDeActivity.class, active("2"))));
        row("signups", "userID", me.getId(), "activeID", 2).put("userType", 2); // the administrator rejects
        assertEquals("审核失败", button(de(ActiveDeActivity.class, active("2"))));
        row("signups", "userID", me.getId(), "activeID", 2).put("userType", 1); // ... or approves
        assertEquals("开始运动", button(de(ActiveDeActivity.class, active("2"))));
        // A second form for an activity the user already has a row in reports 报名失败.
        SigupActivity again = de(SigupActivity.class, active("2"));
        type(again, R.id.sigup_nameEt, "王小明");
        type(again, R.id.sigup_phoneEt, "13812345678");
        click(again, R.id.sigup_submit);
        assertEquals("报名失败", lastToast());
        // An ended activity's button starts no screen.
        ActiveDeActivity ended = de(ActiveDeActivity.class, active("4"));
        assertEquals("已结束", button(ended));
        click(ended, R.id.activede_signupBt);
        assertNull(shadowOf(ended).getNextStartedActivity());
    }

    @Test
    public void myActivities() {
        UserModel me = signIn(phone(), "参与者");
        start(MyActiveActivity.class);
        await(3);
        assertEquals("暂无参加任何活动", lastToast());
        signUp(me, "2", "0");
        signUp(me, "1", "1");
        MyActiveActivity mine = start(MyActiveActivity.class);
        await(3);
        ListView list = listOf(mine, R.id.fragment_active_listview);
        // One adapter position is not an activity, so two sign-ups give a count of 3.
        assertEquals(2, list.getAdapter().getCount() - 1);
        List<String> shown = texts(root(mine));
        // Activity 1 is listed before activity 2 although the sign-ups came in the reverse order.
        assertTrue(shown.indexOf("为爱奔跑") < shown.indexOf("骑行公益周") && shown.indexOf("为爱奔跑") >= 0);
        list.performItemClick(null, 2, 0);
        assertEquals("2", ((ActiveModel) nextStarted(mine).getSerializableExtra("data")).getId());
    }

    @Test
    public void topicWall() {
        UserModel me = signIn(phone(), "话题王");
        // Posts straight to the handler; sportsactive ties the post to activity 3's topic wall.
        post("sportsHandler", "action", "Insert", "sportsuserID", id(me), "sportscontent", "春跑第一帖", "sportsimg", "",
                "sportsadd", "北京", "sportsactive", "3");
        TopicActivity topic = de(TopicActivity.class, active("3"));
        assertTrue(texts(root(topic)).contains("春跑第一帖"));
        click(topic, R.id.tv_right);
        Intent release = nextStarted(topic);
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        // type 3 plus the activity id tell ReleaseActivity which wall to post into.
        assertEquals(3, release.getIntExtra("type", 0));
        assertEquals("3", release.getStringExtra("id"));
        post("sportsHandler", "action", "Insert", "sportsuserID", id(me), "sportscontent", "春跑第二帖", "sportsimg", "",
                "sportsadd", "北京", "sportsactive", "3");
        // HTREFSH is the broadcast that makes the wall load its posts again.
        topic.sendBroadcast(new Intent("HTREFSH"));
        await(2);
        assertTrue(texts(root(topic)).contains("春跑第二帖"));
    }

    @Test
    public void pkRanking() {
        UserModel b = register(phone(), "榜二");
        UserModel a = signIn(phone(), "榜一");
        signUp(a, "1", "1");
        signUp(b, "1", "1");
        PkListModel p = pk(a, "榜单PK" + next);
        assertEquals("1", join(b, p));
        // Both runs count for the PK (width 2), a with 2 km and b with 1 km, so a is expected
        // first.
        run(a, "1", 2, 2);
        run(b, "1", 1, 2);
        RankActivity r = rank(p);
        List<String> shown = texts(root(r));
        assertTrue(shown.containsAll(asList(p.getPname(), "开始时间:2024-01-01 08:00:00",
                "第1名", "榜一", "爱心值: " + love(a, 1)[1], "第2名", "榜二", "爱心值: " + love(b, 1)[1])));
        assertTrue(shown.indexOf("榜一") < shown.indexOf("榜二"));
        // Tapping a runner's name opens that user's profile with the UserModel in data.
        find(root(r), "榜二").performClick();
        assertEquals(b.getId(), ((UserModel) nextStarted(r).getSerializableExtra("data")).getId());
    }

    @Test
    public void activityRankingOrdersAndBarsByTheLoveItShows() {
        // A copy of the first seeded activity under a new id and name keeps this test's sign-ups,
        // PKs and runs apart from the others; finally removes it again.
        Map<String, Object> copy = new LinkedHashMap<>(backend.rows("actives").get(0));
        copy.put("id", 900 + next);
        copy.put("Acname", "榜单活动" + next);
        backend.rows("actives").add(copy); // the administrator adds an activity, removed at the end
        try {
            String act = String.valueOf(copy.get("id"));
            UserModel runner = register(phone(), "只跑步");
            UserModel pker = signIn(phone(), "也PK");
            signUp(runner, act, "1");
            signUp(pker, act, "1");
            pk(pker, act, "活动内PK", "2024-01-01 08:00", "2099-01-01 08:00");
            // runner runs 5 km outside any PK (width 1) and pker 2 km inside theirs (width 2).
            run(runner, act, 5, 1);
            run(pker, act, 2, 2);
            int[] r = love(runner, act), p = love(pker, act);
            // Checks the setup itself: runner has more activity love, while pker has more in
            // total.
            assertTrue(r[0] > p[0] && p[0] + p[1] > r[0] + r[1]);
            RankActivity rank = start(RankActivity.class, new Intent().putExtra("data", active(act)).putExtra("type", 1));
            await(2);
            ListView list = listOf(rank, R.id.saikuang_listView);
            // Child 0 is not a rank row, so children 1 and 2 are first and second place.
            List<String> first = texts(list.getChildAt(1)), second = texts(list.getChildAt(2));
            // Order and shown love both use activity love plus PK love, not activity love alone.
            assertTrue(first.contains("也PK") && first.contains("爱心值: " + (p[0] + p[1])));
            assertTrue(second.contains("只跑步") && second.contains("爱心值: " + (r[0] + r[1])));
            ProgressBar bar1 = list.getChildAt(1).findViewById(R.id.saikuang_item_progressBar);
            ProgressBar bar2 = list.getChildAt(2).findViewById(R.id.saikuang_item_progressBar);
            // The leader's bar is at its maximum, and the second bar's progress equals that
            // runner's total love.
            assertEquals(bar1.getMax(), bar1.getProgress());
            assertEquals(r[0] + r[1], bar2.getProgress());
        } finally {
            backend.rows("actives").remove(copy); // the server outlives this test
        }
    }

    @Test
    public void postOnPkMessageBoard() {
        UserModel me = signIn(phone(), "留言人");
        PkListModel p = pk(me, "留言PK" + next);
        RankActivity r = rank(p);
        click(r, R.id.rank_liuyanban);
        await(2);
        type(r, R.id.messageboard_comment, "一起冲");
        click(r, R.id.messageboard_submit);
        await(2);
        assertNotNull(row("pkboard", "pkID", p.getPkID(), "userID", me.getId(), "usercontent", "一起冲"));
        // The input is cleared after a successful post.
        assertEquals("", text(r, R.id.messageboard_comment));
        assertTrue(texts(root(r)).containsAll(asList("留言人", "一起冲")));
    }

    @Test
    public void messageBoardBranches() {
        UserModel me = signIn(phone(), "评论者");
        int boards = backend.rows("activeboard").size();
        RankActivity r = start(RankActivity.class, new Intent().putExtra("data", active("2")).putExtra("type", 1));
        click(r, R.id.rank_liuyanban);
        // An empty comment sends nothing, so the activeboard row count stays the same.
        click(r, R.id.messageboard_submit); // nothing typed: nothing sent
        assertEquals(boards, backend.rows("activeboard").size());
        type(r, R.id.messageboard_comment, "骑行加油");
        click(r, R.id.messageboard_submit);
        // Activity boards store into activeboard, PK boards into pkboard.
        assertNotNull(row("activeboard", "activeID", 2, "userID", me.getId(), "usercontent", "骑行加油"));
        PkListModel gone = noPk();
        // A PK the backend does not know makes the submit report 评论失败.
        RankActivity none = rank(gone);
        click(none, R.id.rank_liuyanban);
        type(none, R.id.messageboard_comment, "有人吗");
        click(none, R.id.messageboard_submit);
        assertEquals("评论失败", lastToast());
    }

    @Test
    public void browsePksAndRules() {
        UserModel other = register(phone(), "对手");
        UserModel me = signIn(phone(), "PK浏览");
        signUp(me, "1", "1");
        PkListModel mine = pk(me, "我的PK" + next);
        PkListModel theirs = pk(other, "别人PK" + next);
        PkActivity pks = start(PkActivity.class, new Intent().putExtra("data", active("1")).putExtra("issign", true));
        await(3);
        AdapterView<?> my = (AdapterView<?>) pks.findViewById(R.id.pk_mypkList);
        AdapterView<?> tj = (AdapterView<?>) pks.findViewById(R.id.pk_recommendpkList);
        // Only the user's own PK is under my PKs, and it starts with no love; another user's PK
        // heads the recommended list.
        assertEquals(1, my.getCount());
        assertTrue(texts(my).containsAll(asList(mine.getPname(), "爱心值: 0")));
        assertEquals(theirs.getPname(), ((PkListModel) tj.getItemAtPosition(0)).getPname()); // newest first
        // The create button is visible only when issign is true, as the unsigned screen below
        // shows.
        assertEquals(View.VISIBLE, pks.findViewById(R.id.pk_setupPk).getVisibility());
        my.performItemClick(null, 0, 0);
        Intent i = nextStarted(pks);
        // pkidStatus 1 marks a PK opened from the user's own list.
        assertEquals(1, i.getIntExtra("pkidStatus", 0));
        assertEquals(mine.getPname(), ((PkListModel) i.getSerializableExtra("pklist")).getPname());
        tj.performItemClick(null, 0, 0);
        assertEquals(2, nextStarted(pks).getIntExtra("pkidStatus", 0));
        click(pks, R.id.tv_right);
        assertTrue(nextStarted(pks).getBooleanExtra("issign", false));
        click(pks, R.id.pk_setupPk);
        started(pks, SetUpPkActivity.class);
        click(pks, R.id.pk_rulesTv);
        i = nextStarted(pks);
        assertEquals("PK规则", i.getStringExtra("title"));
        assertEquals("http://app.example/page/pkgz.html", i.getStringExtra("linkurl"));
        PkActivity unsigned = start(PkActivity.class, new Intent().putExtra("data", active("1")).putExtra("issign", false));
        assertEquals(View.INVISIBLE, unsigned.findViewById(R.id.pk_setupPk).getVisibility());
    }

    @Test
    public void viewPkAndJoin() {
        UserModel host = register(phone(), "擂主");
        UserModel me = signIn(phone(), "挑战者");
        PkListModel p = pk(host, "擂台" + next);
        PkDetailsActivity d = details(p, true);
        // The type line reads 限时跑 for pktype 1, and the 0 km limit and start time come from pk().
        assertTrue(texts(root(d)).containsAll(asList(p.getPname(), "PK类型: 限时跑", "公里限制: 0公里",
                "开始时间: 2024-01-01 08:00:00", "地点: 上海市世纪公园", "PK简介: " + p.getPkDesc())));
        assertEquals("加入", button(d));
        click(d, R.id.activede_signupBt);
        // Joining flips the button to 进行中 and shows 报名成功 in an AppMsg strip rather than a toast.
        assertEquals("进行中", button(d));
        assertEquals("报名成功", appMsg(d));
        assertNotNull(row("pkjoins", "pkID", p.getPkID(), "userID", me.getId()));
        click(d, R.id.iv_hint_dot);
        // Each popup entry is tapped after opening the menu again, since a tap closes it.
        tap(popup(), "排行榜");
        assertEquals(2, nextStarted(d).getIntExtra("type", 0));
        click(d, R.id.iv_hint_dot);
        tap(popup(), "成员管理");
        assertEquals("pk", nextStarted(d).getStringExtra("type"));
    }

    @Test
    public void pkDetailsButtonStates() {
        UserModel host = register(phone(), "主");
        UserModel me = signIn(phone(), "客");
        // A PK dated 2098 has not started yet, so its button reads 关注.
        PkListModel later = pk(host, "1", "未开始" + next, "2098-01-01 08:00", "2098-02-01 08:00");
        PkDetailsActivity d = details(later, true);
        assertEquals("关注", button(d));
        click(d, R.id.activede_signupBt); // following a PK that has not started joins it
        assertNotNull(row("pkjoins", "pkID", later.getPkID(), "userID", me.getId()));
        // The user already joined a PK of activity 1 above, so joining a second one is refused.
        PkListModel second = pk(register(phone(), "主二"), "第二个" + next);
        PkDetailsActivity d2 = details(second, true);
        click(d2, R.id.activede_signupBt);
        assertEquals("已经参加过pk了", appMsg(d2));
        // Without a sign-up for the activity, the join button is hidden entirely.
        PkDetailsActivity unsigned = details(second, false);
        assertEquals(View.GONE, unsigned.findViewById(R.id.activede_signupBt).getVisibility());
        second.setPks(1); // as the lists show it once ended
        PkDetailsActivity e = details(second, true);
        assertEquals("已结束", button(e));
        click(e, R.id.iv_hint_dot);
        // An ended PK's menu has no 成员管理 entry.
        assertNull(find(popup(), "成员管理"));
    }

    @Test
    public void createPk() {
        UserModel me = signIn(phone(), "发起人");
        SetUpPkActivity s = de(SetUpPkActivity.class, active("1"));
        type(s, R.id.setup_title, "十公里挑战");
        click(s, R.id.setup_stime);
        String start = pickDate(3, 10, 8);
        click(s, R.id.setup_etime);
        String end = pickDate(3, 20, 20);
        assertEquals(start, text(s, R.id.setup_stime));
        click(s, R.id.setup_style);
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Item 1 of the type wheel is 限公里, which shows the kilometre-limit row.
        wheel(types, R.id.pktype_wheel, 1);
        types.findViewById(R.id.picker_ok).performClick();
        assertEquals("限公里", text(s, R.id.setup_style));
        assertEquals(View.VISIBLE, s.findViewById(R.id.setup_glxz_ll).getVisibility());
        click(s, R.id.setup_xzgl);
        // The limit picker appears inside the activity window and reuses the pktype_wheel and
        // picker_ok ids; item 5 shows 10.
        wheel(root(s), R.id.pktype_wheel, 5);
        root(s).findViewById(R.id.picker_ok).performClick();
        assertEquals("10", text(s, R.id.setup_xzgl));
        type(s, R.id.setup_content, "十天内跑满十公里");
        click(s, R.id.setup_Pk);
        assertEquals("创建成功", lastToast());
        assertTrue(s.isFinishing());
        // Stored times gain ":00" seconds and 限公里 is stored as type 2.
        Map<String, Object> pk = row("pks", "userID", me.getId(), "Pname", "十公里挑战", "Pstime", start + ":00",
                "Petime", end + ":00", "Pktype", 2, "pkglCount", 10, "pkaixin", 5, "pktime", 0);
        // The creator is entered as a member of their own new PK.
        assertNotNull(row("pkjoins", "pkID", pk.get("id"), "userID", me.getId()));
    }

    @Test
    public void createPkChecks() {
        UserModel host = register(phone(), "先开");
        UserModel me = signIn(phone(), "后开");
        SetUpPkActivity s = de(SetUpPkActivity.class, active("1"));
        // Messages in the order the checks run; each pass fills in only the field the last message
        // named, so the next check is reached.
        String[] order = {"名称不能为空", "开始时间不能为空", "结束时间不能为空", "活动类型不能为空", "活动简介不能为空"};
        for (String msg : order) {
            click(s, R.id.setup_Pk);
            assertEquals(msg, appMsg(s));
            if (msg.startsWith("名称")) {
                type(s, R.id.setup_title, "检查");
            } else if (msg.startsWith("开始")) {
                // An end time picked before any start is refused with a toast and left empty,
                // which is why 结束时间不能为空 comes later.
                click(s, R.id.setup_etime);
                pickDate(5, 1, 9);
                assertEquals("请先选择开始时间", lastToast());
                click(s, R.id.setup_stime);
                pickDate(5, 2, 9);
            } else if (msg.startsWith("结束")) {
                // An end before the start is refused; the 3rd after a start on the 2nd is
                // accepted.
                click(s, R.id.setup_etime);
                pickDate(5, 1, 9);
                assertEquals("不能小于Pk开始时间", lastToast());
                click(s, R.id.setup_etime);
                pickDate(5, 3, 9);
            } else if (msg.startsWith("活动类型")) {
                click(s, R.id.setup_style);
                ShadowDialog.getLatestDialog().findViewById(R.id.picker_ok).performClick(); // 限时跑: no limit rows
                assertEquals(View.GONE, s.findViewById(R.id.setup_glxz_ll).getVisibility());
            } else {
                type(s, R.id.setup_content, "检查");
            }
        }
        // Having joined another user's PK in the activity blocks creating one.
        PkListModel theirs = pk(host, "先开的" + next);
        join(me, theirs);
        click(s, R.id.setup_Pk);
        assertEquals("你已经参加过活动了", lastToast());
        // After this request from the member, the same submit succeeds.
        post("PkListJoinHandler", "action", "pkBMedituser", "pkID", theirs.getPkID(), "userID", id(me));
        click(s, R.id.setup_Pk);
        assertEquals("创建成功", lastToast());
        assertEquals(0, row("pks", "userID", me.getId(), "Pname", "检查").get("pktime"));
        // A user who already created a PK in the activity cannot create another.
        SetUpPkActivity again = de(SetUpPkActivity.class, active("1"));
        fill(again, "再开", 6);
        click(again, R.id.setup_Pk);
        assertEquals("你应经创建过PK了", lastToast());
        // 1 January next year at 08:00 is before activity 3's start and after activity 4's end, so
        // each check refuses it.
        SetUpPkActivity early = de(SetUpPkActivity.class, active("3"));
        click(early, R.id.setup_stime);
        pickDate(1, 1, 8);
        assertEquals("不能小于活动开始时间", lastToast());
        SetUpPkActivity late = de(SetUpPkActivity.class, active("4"));
        click(late, R.id.setup_stime);
        pickDate(1, 1, 8);
        assertEquals("不能大于活动结束时间", lastToast());
    }

    @Test
    public void myPksDissolveAndQuit() {
        UserModel host = register(phone(), "团长");
        UserModel me = signIn(phone(), "我的PK们");
        PkListModel old = pk(me, "旧PK" + next);
        // pkBMjiesan dissolves the old PK, so it is listed as ended.
        post("PkListJoinHandler", "action", "pkBMjiesan", "pkID", old.getPkID(), "userID", id(me));
        PkListModel now = pk(me, "新PK" + next);
        MyPkActivity my = start(MyPkActivity.class, new Intent().putExtra("data", active("1")).putExtra("issign", true));
        PullToRefreshSwipeMenuListView list = (PullToRefreshSwipeMenuListView) my.findViewById(R.id.mypk_swipelistview);
        // Running PKs come before the unnamed divider entry and ended ones after it.
        assertEquals(asList(now.getPname(), "", old.getPname()), names(list));
        assertNull("short page: no load-more", find(root(my), "查看更多"));
        assertFalse(list.openMenu(2)); // an ended PK has no menu
        assertTrue(list.clickMenuItem(0, 0)); // 解散
        await(2);
        // Dissolving sets the stored pks flag to 1 and moves the PK below the divider.
        assertEquals(1, row("pks", "id", now.getPkID()).get("pks"));
        assertEquals(asList("", now.getPname(), old.getPname()), names(list));
        // Position 3 is the third named entry, the old PK, since position 0 holds no PK.
        list.performItemClick(null, 3, 0);
        assertEquals(old.getPname(), ((PkListModel) nextStarted(my).getSerializableExtra("pklist")).getPname());

        PkListModel theirs = pk(host, "团长PK" + next);
        join(me, theirs);
        // The involvement tab lists PKs the user joined, where the menu item quits instead of
        // dissolving.
        click(my, R.id.mypk_involvement_rb);
        await(1);
        assertEquals(theirs.getPname(), names(list).get(0));
        assertTrue(list.clickMenuItem(0, 0)); // 退出
        await(2);
        assertNull(row("pkjoins", "pkID", theirs.getPkID(), "userID", me.getId()));
        assertFalse(names(list).contains(theirs.getPname()));
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Positions 1 through count - 2 are PK entries; an entry without a name, the divider, is
        // listed as "".
        for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
            PkListModel m = (PkListModel) list.getAdapter().getItem(i + 1);
            out.add(m.getPname() == null ? "" : m.getPname());
        }
        return out;
    }

    @Test
    public void pkMembersAndKick() {
        UserModel member = register(phone(), "队员");
        UserModel host = signIn(phone(), "发起者");
        PkListModel p = pk(host, "成员PK" + next);
        join(member, p);
        Intent members = new Intent().putExtra("type", "pk").putExtra("pkdata", p);
        PersonManagerActivity pm = start(PersonManagerActivity.class, members);
        await(2);
        ListView list = listOf(pm, R.id.personmanager_listView);
        assertEquals("PK成员", text(pm, R.id.tv_main_title));
        // Row 1 is the host with a head badge and no kick button; row 2 is the member, who has
        // one.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.personmanager_item_head).getVisibility());
        View kick = list.getChildAt(2).findViewById(R.id.personmanager_item_cancle);
        assertEquals(View.VISIBLE, kick.getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.personmanager_item_cancle).getVisibility());
        // The kick asks for confirmation first, which tap answers with 踢出.
        kick.performClick();
        tap(root(pm), "踢出");
        assertNull(row("pkjoins", "pkID", p.getPkID(), "userID", member.getId()));
        assertEquals(1, list.getAdapter().getCount() - 1);

        join(member, p);
        // Switching the app user to the member shows the list as a non-host sees it, without kick
        // buttons.
        app().mUser = member;
        PersonManagerActivity seen = start(PersonManagerActivity.class, members);
        await(2);
        ListView l2 = listOf(seen, R.id.personmanager_listView);
        assertEquals(View.GONE, l2.getChildAt(2).findViewById(R.id.personmanager_item_cancle).getVisibility());
        // Members of a PK the backend does not know cannot be loaded, so the screen reports 失败.
        PkListModel gone = noPk();
        start(PersonManagerActivity.class, new Intent().putExtra("type", "pk").putExtra("pkdata", gone));
        await(2);
        assertEquals("失败", lastToast());
    }

    /** The PK ran out: its end time has passed (the clock moves on). */
    private static PkListModel endedPk(UserModel u, String name) {
        PkListModel p = pk(u, name);
        // Only the stored end time moves into the past; the returned model keeps the 2099 end.
        row("pks", "id", p.getPkID()).put("Petime", "2024-02-01 08:00:00");
        return p;
    }

    @Test
    public void settleEndedPks() {
        UserModel me = signIn(phone(), "结算人");
        signUp(me, "1", "1");
        PkListModel p = endedPk(me, "到期一" + next);
        // Opening the activity details settles the ended PK, setting its stored pks flag to 1.
        de(ActiveDeActivity.class, active("1"));
        assertEquals(1, row("pks", "id", p.getPkID()).get("pks"));

        PkListModel q = endedPk(me, "到期二" + next);
        MyPkActivity my = start(MyPkActivity.class, new Intent().putExtra("data", active("1")).putExtra("issign", true));
        await(1);
        assertEquals(1, row("pks", "id", q.getPkID()).get("pks"));
        ListView list = (ListView) my.findViewById(R.id.mypk_swipelistview);
        // Opening MyPkActivity settles too, and the ended PK appears right after the divider.
        assertEquals(asList("", q.getPname()), names(list).subList(0, 2));
        assertTrue(texts(list).contains(q.getPname())); // shown below the divider

        PkListModel r = endedPk(me, "到期三" + next);
        // A minimal run with an empty track, enough for RunFinishActivity to open.
        RunMessageModel run = new RunMessageModel();
        run.setDistance("1.00");
        run.setRunTime(300);
        run.setLocationmessage("[]");
        Activity finish = start(RunFinishActivity.class, new Intent().putExtra("data", run)
                .putExtra("currentSpeed", 10.0).putExtra("avgSpeed", "5.00").putExtra("acdata", active("1")).putExtra("type", 1)
                .putExtra("starttime", "2024-05-01 07:00").putExtra("pkaixin", "0").putExtra("limitspeed", false).putExtra("hdaixin", "0"));
        click(finish, R.id.runfinish_bottom);
        // Answering 否 in the finish dialog still settles the ended PK and opens the history.
        tap(root(finish), "否");
        assertEquals(1, row("pks", "id", r.getPkID()).get("pks"));
        started(finish, HistoryActivity.class);
    }

    /** The share sheet the app opened. */
    private static AlertDialog shareSheet() {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void shareActivityAndPk() {
        signIn(phone(), "分享者");
        int uploads = backend.rows("uploads").size();
        ActiveDeActivity de = de(ActiveDeActivity.class, active("1"));
        click(de, R.id.iv_hint_dot);
        tap(popup(), "分享");
        // Opening the share sheet uploads one item first, adding one uploads row.
        assertEquals(uploads + 1, backend.rows("uploads").size());
        AlertDialog sheet = shareSheet();
        // The sheet offers four entries; item 0 ends with a 分享成功 toast.
        assertEquals(4, sheet.getListView().getCount());
        shadowOf(sheet).clickOnItem(0); // 微信
        settle();
        assertEquals("分享成功", lastToast());
        click(de, R.id.iv_hint_dot);
        tap(popup(), "分享");
        // The last entry invites a friend: InvitationActivity gets type 1 for an activity, and
        // type 2 plus the model for a PK.
        shadowOf(shareSheet()).clickOnItem(3); // 分享给朋友
        Intent invite = nextStarted(de);
        assertEquals(InvitationActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals(1, invite.getIntExtra("type", 0));

        PkListModel p = pk(register(phone(), "被分享"), "分享PK" + next);
        PkDetailsActivity d = details(p, true);
        click(d, R.id.iv_hint_dot);
        tap(popup(), "分享");
        shadowOf(shareSheet()).clickOnItem(3);
        invite = nextStarted(d);
        assertEquals(2, invite.getIntExtra("type", 0));
        assertEquals(p.getPname(), ((PkListModel) invite.getSerializableExtra("pkListModel")).getPname());
    }

    @Test
    public void fullActivityDetails() {
        signIn(phone(), "细看");
        ActiveModel a = active("1");
        ActiveDeActivity de = de(ActiveDeActivity.class, a);
        click(de, R.id.activede_detailsLl);
        Intent open = nextStarted(de);
        assertEquals(Active_DetailsActivity.class.getName(), open.getComponent().getClassName());
        Active_DetailsActivity d = start(Active_DetailsActivity.class, open);
        assertTrue(texts(root(d)).containsAll(asList("活动名称:  为爱奔跑", "活动状态：  进行中", "活动性质:  公开",
                "每天运动时间限制:  2小时", "爱心价值:  1元", "每公里价值:  2元", "pk价值:  5元", "参加人数:  " + a.getBmrs() + "人")));
        // The broadcast alone, without a new sign-up row, raises the shown count by one.
        d.sendBroadcast(new Intent("RENSHU"));
        settle();
        assertEquals("参加人数:  " + (a.getBmrs() + 1) + "人", text(d, R.id.active_details_numberTv));
        click(d, R.id.iv_hint_dot);
        assertEquals(4, shareSheet().getListView().getCount());
        assertEquals("活动性质:  特定团体", text(de(Active_DetailsActivity.class, active("2")), R.id.active_details_acxzTv));
    }
}

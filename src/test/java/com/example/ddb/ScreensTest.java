/*
 * Seeds one shared set of server rows and then opens app screens with the extras their callers
 * pass. The rows are two users who follow each other, a PK for each in the first listed activity,
 * a run log, a post with two pictures, a message on the activity and a like on the post. The rows
 * live in static fields, so the seeding runs once for the class, while each test method gets its
 * own failure list. Each test opens screen after screen through opens, which records a named
 * failure instead of throwing, and check asserts once that the list is empty. Screens kept open
 * with shows are then driven further by tapping their visible texts.
 */
package com.example.ddb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.HistoryModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.model.SportsModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.GuideActivity;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.active.*;
import com.example.ddb.ui.login.ForgetActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.ui.login.RegisterActivity;
import com.example.ddb.ui.mine.*;
import com.example.ddb.ui.news.*;
import com.example.ddb.ui.run.*;
import com.example.ddb.ui.sports.*;
import com.example.ddb.view.multiplechoice.MultipleChoiceImageActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The screens in the manifest open the way their callers start them (the callers' extras, built from rows
 * the server holds), settle their requests and show their title or a key text without finishing. Screens
 * that nothing starts open with the extras they read. Those that another test already reaches the same
 * way (the splash routing, nearby people and groups, contacts, the group screens) are left to it.
 */
public class ScreensTest extends AppTestBase {

    /**
     * Static because JUnit makes a new instance per test method, so the rows seeded by data()
     * carry over to every later test in the class.
     */
    private static UserModel me, friend;
    private static ActiveModel active;
    private static PkListModel myPk, otherPk;
    private static SportsModel sport;
    private static HistoryModel history;
    private static RunMessageModel run;

    /**
     * Per test instance, so a test starts with no failures left from another test.
     */
    private final List<String> failures = new ArrayList<>();

    /**
     * Runs before every test because startAndMainTabs clears isLogin for the signed-out screens,
     * and the next test must start signed in again.
     */
    @Before
    public void signedIn() {
        // The first test to run does the seeding; later ones reuse the static rows.
        if (me == null) {
            data();
        }
        app().mUser = me;
        app().isLogin = true;
    }

    /**
     * Bumped on each seeding so phone numbers and PK names differ between rounds; round 1 gives
     * stamp "0001" and the phones "15300000001" and "15500000001".
     */
    private static int round;

    /**
     * Each later query reads back a row an earlier step inserted, so the order of the steps
     * matters. The PK list needs the joins, history needs the run log, and the like needs the
     * post's id.
     */
    private static void data() {
        String stamp = String.format("%04d", ++round);
        friend = register("1530000" + stamp, "跑友乙");
        me = signIn("1550000" + stamp, "跑者甲");
        String id = String.valueOf(me.getId()), fid = String.valueOf(friend.getId());
        // One focus row in each direction, so each user appears in the other's follow lists.
        post("focusHandler", "action", "Insert", "focususerID", id, "focusgzuserID", fid);
        post("focusHandler", "action", "Insert", "focususerID", fid, "focusgzuserID", id);
        for (String u : new String[]{id, fid}) { // both join the seed's first activity and open a PK in it
            post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", u, "userName", "",
                    "userPhone", "", "userType", "1");
            // The PK name depends on the user and carries the stamp, so the loop below can tell
            // the friend's PK apart from the user's by name alone.
            post("PkListHandler", "action", "Insert", "activeID", "1", "userID", u, "Pname", u.equals(id) ? "晨跑PK" + stamp : "夜跑PK" + stamp,
                    "Pstime", "2024-01-01 08:00", "petime", "2099-01-01 08:00", "pktype", "1", "pkglCount", "5",
                    "pkDesc", "五公里", "pkaixin", "5", "pks", "0", "pktime", "0");
        }
        // Takes the first activity on page 1 of the list; the activityID "1" used for the joins
        // above is not checked against it.
        active = new Gson().fromJson(post("ActiveListHandler", "action", "GetAllfy", "pageIndex", "1", "pageSize", "10"),
                ActiveModel[].class)[0];
        // First PK the user joined in that activity, read back as a server row so it carries the
        // ids the PK screens look up.
        myPk = new Gson().fromJson(post("PkListJoinHandler", "action", "pkBMuserIDzzjx", "activeID", active.getId(), "userID", id),
                PkListModel[].class)[0];
        // Keeps the last recommended PK whose name matches the friend's; if none matches, otherPk
        // stays null.
        for (PkListModel pk : new Gson().fromJson(post("PkListHandler", "action", "Readtjpk", "activeID", active.getId()), PkListModel[].class)) {
            if (pk.getPname().equals("夜跑PK" + stamp)) {
                otherPk = pk;
            }
        }
        // The run's figures agree with each other. The two track points add up to 20 + 2480 = 2500
        // m, which is 2.50 km, and 7 + 893 = 900 s, which is the run time. The pace is 900 s / 2.5
        // km = 360 s per km, which is 6.00.
        run = new RunMessageModel();
        run.setDistance("2.50");
        run.setRunTime(900);
        run.setDiffTime("6.00");
        run.setCalorie("155.40");
        run.setHeight("12");
        run.setAddHeight("3");
        run.setLocationmessage("[{\"latitude\":31.22,\"longitutde\":121.55,\"speed\":10,\"color\":1,\"distance\":20,\"time\":7,\"width\":1},"
                + "{\"latitude\":31.23,\"longitutde\":121.56,\"speed\":10,\"color\":2,\"distance\":2480,\"time\":893,\"width\":1}]");
        // The run is stored as its JSON under result, tied to the activity, so history read next
        // describes this run.
        post("UserRunLogHandler", "action", "Insert", "uid", id, "result", new Gson().toJson(run), "qstime", "2024-05-01 07:00",
                "urlimg", "", "activeID", active.getId(), "lovecount", "1");
        history = new Gson().fromJson(post("UserRunLogHandler", "action", "WhereUID", "uid", id), HistoryModel[].class)[0];
        // The two picture paths are joined by "-", which ImagePagerActivity's extras later split
        // back into two urls.
        post("sportsHandler", "action", "Insert", "sportsuserID", id, "sportscontent", "今天跑了五公里", "sportsimg",
                "seed/feed1.png-seed/feed2.png", "sportsadd", "上海市");
        sport = new Gson().fromJson(post("sportsHandler", "action", "GetAllwdhtqfy", "sportsuserID", id, "pageIndex", "1",
                "pageSize", "10"), SportsModel[].class)[0];
        // Read back by user name, so the profile fields passed as extras later (nickname,
        // interests, tags) are the stored ones.
        me = new Gson().fromJson(post("UserInfoHandler", "action", "Wherezh", "uname", me.getUname()), UserModel[].class)[0];
        // The friend's message that RankActivity's 留言板 tab must show.
        post("activeLybHandler", "action", "Insert", "activeID", active.getId(), "userID", fid, "usercontent", "一起加油");
        // The friend's like, so LikeListActivity for this post lists 跑友乙.
        post("exceptionalHandler", "action", "Insert", "exceptionaluserID", fid, "exceptionalsports", String.valueOf(sport.getId()));
    }

    /**
     * An explicit component, so opens can recover the activity class from the intent.
     */
    private static Intent with(Class<?> type) {
        return new Intent(app(), type);
    }

    private void opens(String name, Intent intent, String text) {
        // Waits 4 (as await counts) and closes the screen afterwards.
        opens(name, intent, text, 4, true);
    }

    /** As opens, but the screen stays open for the test to go on with. */
    private Activity shows(String name, Intent intent, String text) {
        return opens(name, intent, text, 4, false);
    }

    /** Opens the screen, lets it settle and checks it is showing the text, then closes it; a failure names the screen. */
    private Activity opens(String name, Intent intent, String text, int halfSeconds, boolean close) {
        // Throwable is caught so one crashing screen becomes a named failure and the remaining
        // screens in the test still open.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup drives create, start and resume, so the screen's requests are already sent
            // when the wait begins.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            await(halfSeconds);
            Activity a = c.get();
            List<String> shown = texts(a.getWindow().getDecorView());
            // A screen that finishes counts as a failure even if it showed the text. The message
            // lists every text found so a mismatch can be read off directly.
            if (a.isFinishing() || !shown.contains(text)) {
                failures.add(name + (a.isFinishing() ? " finished" : " shows no \"" + text + "\": " + shown));
            }
            if (close) {
                // The lifecycle is walked down before settle, so work the screen posted does not
                // run into the next screen opened.
                c.pause().stop().destroy();
                settle();
            }
            // Returned even when the text check failed; only a crash returns null.
            return a;
        } catch (Throwable t) {
            failures.add(name + " crashed: " + t);
            t.printStackTrace();
            return null;
        }
    }

    private void check() {
        // One assertion joins every collected failure, so a single run reports all failing
        // screens.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** Taps the visible text (an AlertView item, a tab) in the activity's window. */
    private static void tap(Activity a, String text) {
        // Only touchable views are searched and the first TextView with exactly this text is
        // clicked; a label that is not clickable is not found.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                await(4);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap");
    }

    @Test
    public void startAndMainTabs() {
        // Signed out, so the guide and login screens open as a new user would see them.
        app().isLogin = false;
        opens("GuideActivity", with(GuideActivity.class).putExtra("isshow", true).putExtra("islogin", true), "记录每一次奔跑");
        opens("LoginActivity", with(LoginActivity.class), "忘记密码");
        opens("RegisterActivity", with(RegisterActivity.class), "注册");
        opens("ForgetActivity", with(ForgetActivity.class), "忘记密码");
        app().isLogin = true;
        // Kept open with shows so the tabs can be tapped afterwards; the check right after reports
        // screen failures before any tab assertion can stop the test.
        Activity main = shows("MainActivity", with(MainActivity.class), "运动圈");
        check();
        tap(main, "广场");
        // The post seeded in data(), shown in the 广场 feed.
        assertTrue("广场 feed", texts(main.getWindow().getDecorView()).contains("今天跑了五公里"));
        tap(main, "资讯");
        assertTrue("资讯 news", texts(main.getWindow().getDecorView()).contains("跑步前如何热身"));
        tap(main, "活动");
        assertTrue("活动 tab", texts(main.getWindow().getDecorView()).contains(active.getAcname()));
        tap(main, "我的");
        assertTrue("我的 tab", texts(main.getWindow().getDecorView()).contains("跑者甲"));
        tap(main, "运动圈");
        // 发布 offers a menu, and 发布图片 starts the release screen with type 1, which nextStarted
        // captures.
        tap(main, "发布");
        tap(main, "发布图片");
        Intent release = nextStarted(main);
        assertEquals(1, release.getIntExtra("type", 0));
        opens("ReleaseActivity(1)", release, "发布");
        check();
    }

    @Test
    public void activityAndPkScreens() {
        String name = active.getAcname();
        opens("ActiveDeActivity", with(ActiveDeActivity.class).putExtra("data", active), name);
        opens("Active_DetailsActivity", with(Active_DetailsActivity.class).putExtra("data", active), name);
        opens("HomeBannerAty(splash ad)", with(HomeBannerAty.class).putExtra("type", 1).putExtra("linkurl", "https://www.baidu.com/"), "详情");
        opens("HomeBannerAty(PK规则)", with(HomeBannerAty.class).putExtra("linkurl", "http://app.example/pkgz.html").putExtra("title", "PK规则"), "PK规则");
        opens("MyActiveActivity", with(MyActiveActivity.class), name);
        opens("TopicActivity", with(TopicActivity.class).putExtra("data", active), name);
        // The button text depends on the activity: an acxz of 0 shows "参加", any other value "报名".
        opens("SigupActivity", with(SigupActivity.class).putExtra("data", active), active.getAcxz() == 0 ? "参加" : "报名");
        opens("PkActivity", with(PkActivity.class).putExtra("data", active).putExtra("issign", true), "为爱PK");
        opens("PKRuleActivity", with(PKRuleActivity.class), "类型简介");
        opens("MyPkActivity", with(MyPkActivity.class).putExtra("data", active).putExtra("issign", true), "我的PK");
        opens("SetUpPkActivity", with(SetUpPkActivity.class).putExtra("data", active), "创建PK");
        // pkidStatus 1 opens the user's own PK and 2 a recommended one; each screen is checked for
        // that PK's name.
        opens("PkDetailsActivity(mine)", with(PkDetailsActivity.class).putExtra("data", active).putExtra("pkidStatus", 1)
                .putExtra("pklist", myPk).putExtra("issign", true), myPk.getPname());
        opens("PkDetailsActivity(recommended)", with(PkDetailsActivity.class).putExtra("data", active).putExtra("pkidStatus", 2)
                .putExtra("pklist", otherPk).putExtra("issign", true), otherPk.getPname());
        Activity rank = shows("RankActivity(active)", with(RankActivity.class).putExtra("data", active).putExtra("type", 1), "跑友乙");
        // Switches the rank screen to its message tab, where the friend's seeded message must
        // appear.
        tap(rank, "留言板");
        assertTrue("RankActivity 留言板", texts(rank.getWindow().getDecorView()).contains("一起加油"));
        opens("RankActivity(pk)", with(RankActivity.class).putExtra("pkdata", myPk).putExtra("type", 2), "排行榜");
        opens("PersonManagerActivity", with(PersonManagerActivity.class).putExtra("type", "pk").putExtra("pkdata", myPk), "PK成员");
        opens("InvitationActivity(pk)", with(InvitationActivity.class).putExtra("issign", true).putExtra("pkListModel", myPk)
                .putExtra("data", active).putExtra("pkidStatus", 1).putExtra("type", 2), "邀请好友");
        opens("InvitationActivity(active)", with(InvitationActivity.class).putExtra("data", active).putExtra("type", 1), "邀请好友");
        check();
    }

    @Test
    public void runScreens() {
        opens("StartRunActivity", with(StartRunActivity.class).putExtra("data", active), "运动");
        opens("BroadCastActivity", with(BroadCastActivity.class).putExtra("data", "1公里"), "语音播报频率");
        // Waits 8 instead of the default 4.
        opens("RunningActivity", with(RunningActivity.class).putExtra("data", active).putExtra("lat", 31.22)
                .putExtra("longt", 121.55).putExtra("ispk", false), "时长(秒)", 8, true); // after the 3 s countdown
        opens("RunFinishActivity(new run)", with(RunFinishActivity.class).putExtra("data", run).putExtra("currentSpeed", 10.0)
                .putExtra("avgSpeed", "6.00").putExtra("acdata", active).putExtra("type", 1).putExtra("starttime", "2024-05-01 07:00")
                .putExtra("pkaixin", "0").putExtra("limitspeed", false).putExtra("hdaixin", "2"), active.getAcname());
        // The two counts are parsed from the history row and the lovecount extra is their sum as
        // text; for example 1 and 0 give "1".
        int ax = Integer.parseInt(history.getLovecount()), pk = Integer.parseInt(history.getPkaixin());
        opens("RunFinishActivity(history)", with(RunFinishActivity.class).putExtra("data", run).putExtra("id", history.getId())
                .putExtra("historyModel", history).putExtra("acId", history.getActiveID()).putExtra("type", 2)
                .putExtra("lovecount", "" + (ax + pk)).putExtra("ax", ax).putExtra("pk", pk).putExtra("qstime", history.getQstime()), history.getAcname());
        opens("HistoryActivity", with(HistoryActivity.class), "我的");
        opens("HistoryActivity2", with(HistoryActivity2.class), "我的");
        check();
    }

    @Test
    public void sportsScreens() {
        opens("ReleaseActivity(2)", with(ReleaseActivity.class).putExtra("type", 2), "发布");
        opens("ReleaseActivity(3)", with(ReleaseActivity.class).putExtra("type", 3).putExtra("id", active.getId()), "发布");
        opens("TopicListActivity", with(TopicListActivity.class).putExtra("id", active.getId()), "发布话题");
        // A file extra on a type 3 release brings up the run-record picker text, as when the
        // screenshot comes from the run screen.
        opens("ReleaseActivity(3, run screenshot)", with(ReleaseActivity.class).putExtra("file", "/sdcard/AXP/shot.png").putExtra("type", 3).putExtra("id", active.getId()), "选择运动记录");
        opens("SportsDetailActivity", with(SportsDetailActivity.class).putExtra("data", sport), "今天跑了五公里");
        opens("LikeListActivity", with(LikeListActivity.class).putExtra("id", sport.getId()), "跑友乙");
        // Splitting the stored "-"-joined paths gives two urls; index 1 is the second, so the
        // pager shows "2/2".
        opens("ImagePagerActivity", with(ImagePagerActivity.class).putExtra("image_urls", sport.getSports_img().split("-"))
                .putExtra("image_index", 1), "2/2");
        // An empty selection, so the picker opens with nothing chosen.
        opens("MultipleChoiceImageActivity", with(MultipleChoiceImageActivity.class).putExtra("mSelectedImg", new ArrayList<String>()), "选择图片");
        check();
    }

    @Test
    public void messageScreens() {
        opens("FollowAndFansActivity", with(FollowAndFansActivity.class).putExtra("type", "follow"), "跑友乙");
        opens("PersonHomePageActivity", with(PersonHomePageActivity.class).putExtra("data", friend), "跑友乙");
        opens("IntegralActivity", with(IntegralActivity.class).putExtra("data", me), "等级介绍");
        // The chat screen is titled with the friend's user name, not the nickname.
        opens("ChatActivity", with(ChatActivity.class).putExtra("userId", friend.getUname()), friend.getUname());
        opens("AddFriendActivity", with(AddFriendActivity.class), "添加");
        opens("SearchActivity(friends)", with(SearchActivity.class).putExtra("type", "friends"), "找好友");
        opens("SearchActivity(phone)", with(SearchActivity.class).putExtra("type", "phone"), "添加通讯录好友");
        opens("ChatActivity(invitation)", with(ChatActivity.class).putExtra("type", "invitation").putExtra("types", 2).putExtra("data", active)
                .putExtra("pkListModel", myPk).putExtra("pkidStatus", 1).putExtra("issign", true).putExtra("userId", friend.getUname()), friend.getUname());
        check();
    }

    @Test
    public void mineScreens() {
        opens("SettingActivity", with(SettingActivity.class), "设置");
        opens("NotifiActivity", with(NotifiActivity.class), "消息通知");
        opens("FeedBackActivity", with(FeedBackActivity.class), "意见反馈");
        opens("AboutActivity", with(AboutActivity.class), "关于我们");
        opens("BindActivity", with(BindActivity.class), "账号绑定");
        opens("ChangeBindActivity", with(ChangeBindActivity.class).putExtra("type", "phone"), "修改手机账号");
        opens("ChangeBindActivity(mail)", with(ChangeBindActivity.class).putExtra("type", "mail"), "绑定邮箱账号");
        // Tags and interests come from the re-read profile, so these screens start with the stored
        // values.
        opens("InterestActivity(gexing)", with(InterestActivity.class).putExtra("interest", me.getUgex()).putExtra("type", "gexing"), "个性标签");
        opens("FriendRankActivity", with(FriendRankActivity.class), "跑友乙");
        opens("MineMessageActivity", with(MineMessageActivity.class), "修改个人信息");
        opens("RevisionsActivity(nick)", with(RevisionsActivity.class).putExtra("type", "mine_nick").putExtra("id", me.getId())
                .putExtra("text", me.getUnic()), "昵称");
        opens("InterestActivity", with(InterestActivity.class).putExtra("interest", me.getUxingq()).putExtra("type", "xingqu"), "兴趣");
        check();
    }
}

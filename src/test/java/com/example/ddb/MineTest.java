/*
 * Drives the signed-in user's tab and every screen reached from it, end to end, against the
 * backend that tests write to with post() and read with backend.rows. Each test signs in a fresh
 * user with a unique phone from phone() and seeds follows, groups and runs by posting straight to
 * the handlers. It then starts screens, clicks views and checks texts, toasts, started intents,
 * server rows and stored preferences. Data posted after sign-in is not in app().mUser until
 * reload() fetches it again. Results of screens started for a result are handed back by hand with
 * receiveResult.
 */
package com.example.ddb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ddb.config.DemoHelper;
import com.example.ddb.model.InterestModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.ui.mine.*;
import com.example.ddb.ui.news.FollowAndFansActivity;
import com.example.ddb.ui.news.IntegralActivity;
import com.example.ddb.ui.news.MyGroupAty;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.ui.news.RevisionsActivity;
import com.example.ddb.ui.run.HistoryActivity;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.view.multiplechoice.MultipleChoiceImageActivity;
import com.example.ddb.view.wheelview.WheelView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.easeui.widget.EaseSwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My dashboard, check-in, profile, level table, friends' ranking, chat notification
 *  settings, feedback, bindings, sharing the app, about us and logging out. */
public class MineTest extends AppTestBase {

    /**
     * Counter shared by every test in the run and never reset, so each phone() call yields a
     * number no earlier test used.
     */
    private static int next;

    private static String phone() {
        // Pads the counter to seven digits after 1366, so the first call gives 13660000001, an
        // 11-digit number; past 9999999 the string would grow to 12 digits.
        return String.format("1366%07d", ++next);
    }

    private static String id(UserModel u) {
        return String.valueOf(u.getId());
    }

    private static void follow(UserModel a, UserModel b) {
        // Records that a follows b: a's follow count and b's fan count each rise by one, and the
        // ranking test lists as friends only users who follow both ways.
        post("focusHandler", "action", "Insert", "focususerID", id(a), "focusgzuserID", id(b));
    }

    /** Love for u: an approved sign-up to the seed's running activity and a counted run of km (1 + 2 per km). */
    private static void love(UserModel u, String km) {
        post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", id(u), "userName", "", "userPhone", "", "userType", "1");
        // km is spliced raw into the JSON result as the distance string, so "2" counts 1 + 2*2 = 5
        // love and "50" counts 101.
        post("UserRunLogHandler", "action", "Insert", "uid", id(u), "activeID", "1", "lovecount", "1", "qstime", "2024-05-01 07:00",
                "urlimg", "", "result", "{\"distance\":\"" + km + "\",\"RunTime\":60,\"locationmessage\":\"[]\"}");
    }

    /** The signed-in user as the server now answers a login. */
    private static UserModel reload() {
        // Looks the user up by login name, takes the first match and replaces the cached user;
        // without this, follows and runs posted after sign-in would not show in counts read from
        // app().mUser. An empty answer fails with an index error.
        app().mUser = new Gson().fromJson(post("UserInfoHandler", "action", "Wherezh", "uname", app().mUser.getUname()), UserModel[].class)[0];
        return app().mUser;
    }

    private static Map<String, Object> row(UserModel u) {
        // Linear scan of the users table; the id is compared with equals, so the stored value must
        // have the same type that getId returns.
        for (Map<String, Object> r : backend.rows("users")) {
            if (r.get("id").equals(u.getId())) {
                return r;
            }
        }
        // A missing user fails the test here instead of returning null.
        throw new AssertionError("no user " + u.getId());
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        // Checks that the intent targets the expected screen before starting it, so a wrong
        // navigation fails here rather than in a later cast.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Taps the visible text (an AlertView item) in the activity's window. */
    private static void tap(Activity a, String text) {
        // Searches the whole decor view, so a popup drawn inside the activity's window is found as
        // well.
        View v = find(a.getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no \"" + text + "\" to tap", v);
        v.performClick();
        settle();
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // An invisible view hides its whole subtree, because the search stops here before
        // descending.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // With text null, the first visible view of the type matches; with a text, the view is
        // cast to TextView, so type must then be a TextView kind.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return type.cast(v);
        }
        // Depth first, children in index order; the first match wins.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static File picture(Activity a, String name) throws Exception {
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 4x4 bitmap is enough to produce a real, decodable PNG file for the pickers to
            // upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static String lastUpload(int back) {
        List<Map<String, Object>> up = backend.rows("uploads");
        // back counts from the newest upload: 0 is the last row and 1 the one before; it fails
        // with an index error if fewer rows exist.
        return (String) up.get(up.size() - 1 - back).get("path");
    }

    /** The texts of each row the list's adapter draws. */
    private static List<List<String>> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps header and footer views, such as a pull-to-refresh header, so that only data
        // rows are read.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Builds each row afresh with no recycled view and collects its texts.
            out.add(texts(a.getView(i, null, list)));
        }
        return out;
    }

    private static MainActivity mineTab() {
        // Starts the main screen and switches to the user's tab; callers read the dashboard views
        // from the returned activity.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_mine);
        return main;
    }

    @Test
    public void dashboardShowsCountsAndOpensItsEntries() {
        // Two other users exist before sign-in so that follows can point at them.
        UserModel fan1 = register(phone(), "粉丝一"), fan2 = register(phone(), "粉丝二");
        UserModel me = signIn(phone(), "看板");
        // One follow out, two fans in and one group created by me give the expected 关注 1, 粉丝 2 and
        // 运动团 1.
        follow(me, fan1);
        follow(fan1, me);
        follow(fan2, me);
        post("groupsHandler", "action", "Insert", "groupsimg", "", "groupscsr", id(me), "groupsmc", "看板团" + me.getUname(),
                "groupsadd", "上海市", "groupsjj", "", "groupsjd", "121.5", "groupswd", "31.2");
        // 2 km gives 1 + 2*2 = 5 love, shown as 爱心值 5.
        love(me, "2");
        // Refreshes the cached user before the tab loads, because everything seeded above was
        // posted after sign-in.
        reload();
        MainActivity main = mineTab();
        assertTrue(shown(main).toString(), shown(main).containsAll(Arrays.asList("看板", "爱心值 5", "关注 1", "粉丝 2", "运动团 1")));

        // entries and screens are parallel arrays: a click on entries[i] must start screens[i].
        int[] entries = {R.id.mine_set_img, R.id.mine_message_layout, R.id.mine_follow_tv, R.id.mine_fans_tv, R.id.mine_group_tv,
                R.id.mine_history_layout, R.id.mine_ranklist_layout};
        Class<?>[] screens = {SettingActivity.class, PersonHomePageActivity.class, FollowAndFansActivity.class,
                FollowAndFansActivity.class, MyGroupAty.class, HistoryActivity.class, FriendRankActivity.class};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            // Each click is expected to start one activity, which is read off before the next
            // click.
            started.add(nextStarted(main));
            assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
        }
        // The message row opens the profile page with the current user passed as the data extra.
        assertEquals(me.getId(), ((UserModel) started.get(1).getSerializableExtra("data")).getId());
        // The follow and fans rows share one screen and differ only in the type extra.
        assertEquals("follow", started.get(2).getStringExtra("type"));
        assertEquals("fans", started.get(3).getStringExtra("type"));
    }

    @Test
    public void dailyCheckInOncePerDay() {
        UserModel me = signIn(phone(), "签到");
        MainActivity main = mineTab();
        // Before any check-in today, the button shows 签到 and is enabled.
        TextView sign = (TextView) main.findViewById(R.id.mine_sign_bt);
        assertEquals("签到", sign.getText().toString());
        assertTrue(sign.isEnabled());
        click(main, R.id.mine_sign_bt);
        assertEquals("签到成功", lastToast());
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // Exactly one signins row for this user, so the click posted once.
        assertEquals(1, backend.rows("signins").stream().filter(r -> r.get("userID").equals(me.getId())).count());

        // A new tab instance reads the check-in back from the server and shows it as done and
        // disabled.
        sign = (TextView) mineTab().findViewById(R.id.mine_sign_bt);
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());

        // Signed in elsewhere after the tab loaded: the server refuses a second check-in today.
        UserModel other = signIn(phone(), "又签");
        main = mineTab();
        // The check-in is posted directly after the tab has rendered, so the screen still offers
        // the button but the server refuses the click.
        post("UserInfoHandler", "action", "Insertqd", "userID", id(other));
        click(main, R.id.mine_sign_bt);
        assertEquals("签到失败", lastToast());
        // On refusal the label stays 签到.
        assertEquals("签到", text(main, R.id.mine_sign_bt));

        // The screen closed before the answer: the answer is still told.
        signIn(phone(), "离开");
        // Drives the lifecycle by hand so that the activity can be destroyed between the click and
        // the reply.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        click(left.get(), R.id.main_tab_mine);
        left.get().findViewById(R.id.mine_sign_bt).performClick();
        // Destroyed before the reply arrives; the success toast must still appear.
        left.pause().stop().destroy();
        settle();
        assertEquals("签到成功", lastToast());
    }

    @Test
    public void editMyProfile() throws Exception {
        UserModel me = signIn(phone(), "旧名");
        // The profile page receives the user through the data extra, the same extra the dashboard
        // passes.
        PersonHomePageActivity home = start(PersonHomePageActivity.class, new Intent().putExtra("data", me));
        click(home, R.id.iv_hint_dot);
        MineMessageActivity mm = open(MineMessageActivity.class, nextStarted(home));
        // A freshly registered user shows 男, 20, 170 and 60, the values that the edits below
        // change.
        assertTrue(shown(mm).containsAll(Arrays.asList("修改个人信息", "旧名", "男", "20", "170", "60")));

        click(mm, R.id.mine_message_gender_layout);
        // Chooses the option by its text in the popup.
        tap(mm, "女");
        int[] wheels = {R.id.mine_message_age_layout, R.id.mine_message_height_layout, R.id.mine_message_weight_layout};
        for (int layout : wheels) {
            click(mm, layout);
            // Each picker shows one WheelView; index 20 is expected to read 25, 120 and 45 for
            // age, height and weight.
            find(mm.getWindow().getDecorView(), WheelView.class, null).setCurrentItem(20);
            tap(mm, "确定");
        }
        assertTrue(shown(mm).containsAll(Arrays.asList("女", "25", "120", "45")));

        click(mm, R.id.mine_message_nick_layout);
        // The nickname screen is started for a result, which Robolectric does not deliver, so the
        // test hands it back with receiveResult.
        IntentForResult nick = shadowOf(mm).getNextStartedActivityForResult();
        RevisionsActivity rev = open(RevisionsActivity.class, nick.intent);
        assertEquals("旧名", text(rev, R.id.revisions_et));
        type(rev, R.id.revisions_et, "新名");
        // tv_right saves; on success it toasts, finishes and sets the result that the profile
        // screen reads.
        click(rev, R.id.tv_right);
        assertEquals("修改成功", lastToast());
        assertTrue(rev.isFinishing());
        shadowOf(mm).receiveResult(nick.intent, shadowOf(rev).getResultCode(), shadowOf(rev).getResultIntent());
        assertEquals("新名", text(mm, R.id.mine_message_nick_tv));

        click(mm, R.id.mine_message_interest_layout);
        IntentForResult interest = shadowOf(mm).getNextStartedActivityForResult();
        InterestActivity in = open(InterestActivity.class, interest.intent);
        AdapterView<?> grid = (AdapterView<?>) in.findViewById(R.id.interest_gridView);
        // Picks grid items 0 and 4, expected to come out as 跑步 and 足球 joined by a comma in that
        // order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 4, 4);
        click(in, R.id.interest_sure);
        shadowOf(mm).receiveResult(interest.intent, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        assertEquals("跑步,足球", text(mm, R.id.mine_message_interest_tv));

        click(mm, R.id.mine_message_head_img);
        tap(mm, "从相册获取");
        IntentForResult pick = shadowOf(mm).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the album pick with a file Uri; the screen uploads it and then saves the new
        // image path.
        shadowOf(mm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(mm, "face.png"))));
        settle();
        assertEquals("修改成功", lastToast());

        // Both the server row and the user JSON kept under the user preference must hold every
        // edit; uimg must be the path of the newest upload.
        Map<String, Object> r = row(me);
        String[] fields = {"uxingb", "unianl", "usheng", "utiz", "unic", "uxingq", "uimg"};
        String[] values = {"女", "25", "120", "45", "新名", "跑步,足球", lastUpload(0)};
        UserModel saved = new Gson().fromJson((String) SharePreUtil.getMessage(app(), "user", ""), UserModel.class);
        String[] kept = {saved.getUxingb(), saved.getUnianl(), saved.getUsheng(), saved.getUtiz(), saved.getUnic(), saved.getUxingq(), saved.getUimg()};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], values[i], r.get(fields[i]));
            assertEquals(fields[i], values[i], kept[i]);
        }

        // Back tells the profile page the new interests.
        click(mm, R.id.ib_back);
        // The last broadcast sent must be GEXING carrying the interests in its xq extra.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("GEXING", sent.get(sent.size() - 1).getAction());
        assertEquals("跑步,足球", sent.get(sent.size() - 1).getStringExtra("xq"));
    }

    @Test
    public void profileTagsAndNameRules() {
        UserModel me = signIn(phone(), "标签");
        // Sets the tag on the server and in the cached user alike, so the screen and the server
        // agree before the test.
        post("UserInfoHandler", "action", "editgex", "id", id(me), "ugex", "女屌丝");
        app().mUser.setUgex("女屌丝");
        // type gexing edits tags; the interest extra preselects the matching item, which the loop
        // below confirms through getItemAtPosition.
        InterestActivity in = start(InterestActivity.class, new Intent().putExtra("interest", "女屌丝").putExtra("type", "gexing"));
        AdapterView<?> grid = (AdapterView<?>) in.findViewById(R.id.interest_gridView);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            InterestModel m = (InterestModel) grid.getItemAtPosition(i);
            if (m.isSelect()) {
                picked.add(m.getName());
            }
        }
        assertEquals(Arrays.asList("女屌丝"), picked);
        // With the preselected tag, items 0 and 1 bring the count to three; the saved value holds
        // only those three, so no click past the limit adds a tag.
        for (int i : new int[]{0, 1, 4}) {
            grid.performItemClick(null, i, i);
        }
        grid.performItemClick(null, 5, 5);
        // A pick past three is refused with 最多选择3个.
        assertEquals("最多选择3个", lastToast());
        click(in, R.id.interest_sure);
        assertEquals("白富美,高富帅,女屌丝", row(me).get("ugex"));

        in = start(InterestActivity.class, new Intent().putExtra("interest", "").putExtra("type", "xingqu"));
        click(in, R.id.interest_sure);
        assertEquals("请选择标签", lastToast());
        assertFalse(in.isFinishing());

        // The server knows no such user: the name stays and the screen stays open.
        RevisionsActivity rev = start(RevisionsActivity.class, new Intent().putExtra("type", "mine_nick").putExtra("id", 0)
                .putExtra("text", "标签"));
        type(rev, R.id.revisions_et, "改不了");
        click(rev, R.id.tv_right);
        assertEquals("修改失败", lastToast());
        assertFalse(rev.isFinishing());
        assertEquals("标签", app().mUser.getUnic());
    }

    @Test
    public void levelTableFromMyProfile() {
        UserModel me = signIn(phone(), "等级");
        // By love()'s rule 50 km counts 1 + 2*50 = 101, so the rest of the expected 111 comes from
        // the other records this user holds, such as the check-in posted first.
        post("UserInfoHandler", "action", "Insertqd", "userID", id(me));
        love(me, "50");
        PersonHomePageActivity home = start(PersonHomePageActivity.class, new Intent().putExtra("data", me));
        click(home, R.id.personhomepage_dengji_tv);
        IntegralActivity levels = open(IntegralActivity.class, nextStarted(home));
        // 111 lies past level 1's range of 0-99, so the level shown is 2.
        assertEquals("当前等级为2,当前积分为111", text(levels, R.id.integral_mylevel));
        List<List<String>> rows = rows((ListView) levels.findViewById(R.id.integral_listView));
        // One header row plus eleven levels; the last level runs from 5500 to 999999.
        assertEquals(12, rows.size());
        assertEquals(Arrays.asList("图标", "等级", "所需积分"), rows.get(0));
        assertEquals(Arrays.asList("1", "0-99"), rows.get(1));
        assertEquals(Arrays.asList("11", "5500-999999"), rows.get(11));
    }

    @Test
    public void friendsLoveRanking() {
        signIn(phone(), "独行");
        // A lone user ranks first with 0 love in both sections, my rank and the friends' list.
        FriendRankActivity rank = start(FriendRankActivity.class);
        // The pull-to-refresh wrapper is unwrapped to its inner ListView, whose adapter rows()
        // reads.
        ListView list = ((PullToRefreshListView) rank.findViewById(R.id.friends_rank_listView)).getRefreshableView();
        assertEquals(Arrays.asList(Arrays.asList("我的排名"), Arrays.asList("第一名", "独行", "爱心值: 0"), Arrays.asList("好友排行"),
                Arrays.asList("第一名", "独行", "爱心值: 0")), rows(list));

        UserModel b = register(phone(), "好友乙"), c = register(phone(), "好友丙"), d = register(phone(), "路人丁");
        UserModel me = signIn(phone(), "排名甲");
        // b and c follow me both ways; d only follows me and is left out of the friends' list.
        for (UserModel f : new UserModel[]{b, c}) {
            follow(me, f);
            follow(f, me);
        }
        follow(d, me);
        // Love by km: b's 1 gives 3, c's 5 gives 11 and my 2 gives 5, so the order is c 11, me 5,
        // b 3, and my rank is second.
        love(b, "1");
        love(c, "5");
        love(me, "2");
        reload();
        rank = start(FriendRankActivity.class);
        list = ((PullToRefreshListView) rank.findViewById(R.id.friends_rank_listView)).getRefreshableView();
        assertEquals(Arrays.asList(Arrays.asList("我的排名"), Arrays.asList("第二名", "排名甲", "爱心值: 5"), Arrays.asList("好友排行"),
                Arrays.asList("第一名", "好友丙", "爱心值: 11"), Arrays.asList("第二名", "排名甲", "爱心值: 5"),
                Arrays.asList("第三名", "好友乙", "爱心值: 3")), rows(list));
    }

    @Test
    public void chatNotificationSettingsAreKept() {
        signIn(phone(), "通知");
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.setting_notification_layout);
        NotifiActivity n = open(NotifiActivity.class, nextStarted(set));
        int[] switches = {R.id.notifi_message_bt, R.id.notifi_voice_bt, R.id.notifi_shock_bt};
        for (int s : switches) {
            // All three switches start open for a new user.
            assertTrue(((EaseSwitchButton) n.findViewById(s)).isSwitchOpen());
        }
        // Turns voice and vibration off first and message last; with message off the voice row is
        // hidden, and the shock row too, as the reload shows.
        click(n, R.id.notifi_voice_layout);
        n.findViewById(R.id.notifi_shock_bt).performClick(); // the switch itself hands the tap to its row
        click(n, R.id.notifi_message_layout);
        assertEquals(View.GONE, n.findViewById(R.id.notifi_voice_layout).getVisibility());

        // Re-initialising the helper reads the kept settings back, so the new screen must show all
        // three switches off.
        DemoHelper.getInstance().init(app()); // as the app's next start does
        n = start(NotifiActivity.class);
        for (int s : switches) {
            assertFalse(((EaseSwitchButton) n.findViewById(s)).isSwitchOpen());
        }
        // The shock row stays hidden while message is off and reappears once message is switched
        // back on.
        assertEquals(View.GONE, n.findViewById(R.id.notifi_shock_layout).getVisibility());
        click(n, R.id.notifi_message_layout);
        assertEquals(View.VISIBLE, n.findViewById(R.id.notifi_shock_layout).getVisibility());
    }

    @Test
    public void sendFeedbackWithAndWithoutPictures() throws Exception {
        signIn(phone(), "反馈");
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.setting_feedback_layout);
        FeedBackActivity fb = open(FeedBackActivity.class, nextStarted(set));
        // before marks the feedback count, so each later submission is found by its index.
        int before = backend.rows("feedback").size();
        type(fb, R.id.feedback_problem_et, "地图不显示");
        click(fb, R.id.feedback_submit_bt);
        // A missing contact is refused on the screen and adds no row.
        assertEquals("联系方式不能为空", lastToast());
        assertEquals(before, backend.rows("feedback").size());

        type(fb, R.id.feedback_phone_et, "run@example.com");
        click(fb, R.id.feedback_submit_bt);
        assertEquals("反馈成功", lastToast());
        // Success clears the problem field and stores an empty image field.
        assertEquals("", text(fb, R.id.feedback_problem_et));
        Map<String, Object> sent = backend.rows("feedback").get(before);
        assertEquals(Arrays.asList("run@example.com", "地图不显示", ""),
                Arrays.asList(sent.get("feedbackzh"), sent.get("feedbackwt"), sent.get("feedbackimg")));

        ((AdapterView<?>) fb.findViewById(R.id.publish_listview)).performItemClick(null, 0, 0);
        tap(fb, "从相册获取");
        IntentForResult album = shadowOf(fb).getNextStartedActivityForResult();
        assertEquals(MultipleChoiceImageActivity.class.getName(), album.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList(picture(fb, "a.png").getPath(), picture(fb, "b.png").getPath()));
        // Returns two files under the picker's own result code; submitting uploads both.
        shadowOf(fb).receiveResult(album.intent, MultipleChoiceImageActivity.resultCode, new Intent().putExtra("ImgSelected", chosen));
        type(fb, R.id.feedback_problem_et, "轨迹断了");
        click(fb, R.id.feedback_submit_bt);
        assertEquals("反馈成功", lastToast());
        sent = backend.rows("feedback").get(before + 1);
        assertEquals("轨迹断了", sent.get("feedbackwt"));
        // feedbackimg joins the uploaded paths with '-'; their order is not asserted, only that
        // they are the two newest uploads.
        List<String> paths = Arrays.asList(((String) sent.get("feedbackimg")).split("-"));
        assertEquals(2, paths.size());
        assertTrue(paths.containsAll(Arrays.asList(lastUpload(0), lastUpload(1))));

        // No problem text: the server refuses it.
        fb = start(FeedBackActivity.class);
        type(fb, R.id.feedback_phone_et, "run@example.com");
        click(fb, R.id.feedback_submit_bt);
        assertEquals("反馈失败", lastToast());
        assertEquals(before + 2, backend.rows("feedback").size());
    }

    @Test
    public void bindAndUnbindWeChatQqAndWeibo() {
        for (Map<String, Object> u : backend.rows("users")) { // the stand-in signs every device in as one account per platform
            // Clears the three platform ids from any user holding them, so a binding left by an
            // earlier test does not get this user's bind refused as already taken.
            if ("QQ-id".equals(u.get("uqq")) || "Wechat-id".equals(u.get("uweixin")) || "SinaWeibo-id".equals(u.get("uweibo"))) {
                u.put("uqq", "");
                u.put("uweixin", "");
                u.put("uweibo", "");
            }
        }
        UserModel me = signIn(phone(), "绑定");
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.setting_bind_layout);
        BindActivity bind = open(BindActivity.class, nextStarted(set));
        int[] labels = {R.id.bind_phone_chage_tv, R.id.bind_weixin_chage_tv, R.id.bind_qq_chage_tv, R.id.bind_weibo_chage_tv,
                R.id.bind_mail_chage_tv};
        List<String> shows = new ArrayList<>();
        for (int l : labels) {
            shows.add(text(bind, l));
        }
        // The phone is bound at registration, so only its label offers a change; the other four
        // offer binding.
        assertEquals(Arrays.asList("更换绑定", "去绑定", "去绑定", "去绑定", "去绑定"), shows);
        assertEquals(me.getUname(), text(bind, R.id.bind_phone_tv));

        // Each tap signs in with the platform and binds it: the labels switch to 解除绑定, and the
        // platform id lands in the server row and in the stored user JSON.
        click(bind, R.id.bind_weixin_layout);
        click(bind, R.id.bind_qq_layout);
        assertEquals("解除绑定", text(bind, R.id.bind_weixin_chage_tv));
        assertEquals("解除绑定", text(bind, R.id.bind_qq_chage_tv));
        assertEquals("Wechat-id", row(me).get("uweixin"));
        assertEquals("QQ-id", row(me).get("uqq"));
        UserModel mine = app().mUser;
        UserModel saved = new Gson().fromJson((String) SharePreUtil.getMessage(app(), "user", ""), UserModel.class);
        assertEquals(Arrays.asList("Wechat-id", "QQ-id"), Arrays.asList(saved.getUweixin(), saved.getUqq()));
        // A new screen reads the bindings back.
        bind = start(BindActivity.class); // back on the screen later
        assertEquals("解除绑定", text(bind, R.id.bind_qq_chage_tv));

        // The same QQ account for another user.
        signIn(phone(), "另一个");
        BindActivity other = start(BindActivity.class);
        // The QQ id is already held by the first user, so this bind is refused and the label stays
        // 去绑定.
        click(other, R.id.bind_qq_layout);
        assertEquals("该账号已经绑定过", lastToast());
        assertEquals("去绑定", text(other, R.id.bind_qq_chage_tv));

        // Makes the first user the signed-in one again without a new sign-in.
        app().mUser = mine;
        bind = start(BindActivity.class);
        // Tapping a bound row unbinds it and sets the server field to an empty string.
        click(bind, R.id.bind_qq_layout);
        click(bind, R.id.bind_weixin_layout);
        assertEquals("去绑定", text(bind, R.id.bind_qq_chage_tv));
        assertEquals("去绑定", text(bind, R.id.bind_weixin_chage_tv));
        assertEquals(Arrays.asList("", ""), Arrays.asList(row(me).get("uqq"), row(me).get("uweixin")));

        // Weibo binds through its sign-in like the others, and unbinds.
        click(bind, R.id.bind_weibo_layout);
        assertEquals("解除绑定", text(bind, R.id.bind_weibo_chage_tv));
        assertEquals("SinaWeibo-id", row(me).get("uweibo"));
        bind = start(BindActivity.class);
        assertEquals("解除绑定", text(bind, R.id.bind_weibo_chage_tv));
        click(bind, R.id.bind_weibo_layout);
        assertEquals("去绑定", text(bind, R.id.bind_weibo_chage_tv));
        // Unbinding clears the field on the server and in the cached user.
        assertEquals("", row(me).get("uweibo"));
        assertEquals("", app().mUser.getUweibo());
    }

    @Test
    public void changePhoneAndEmail() {
        // Registered only so that its login name can be typed to hit the taken-number check.
        UserModel taken = register(phone(), "占用");
        UserModel me = signIn(phone(), "换绑");
        BindActivity bind = start(BindActivity.class);
        click(bind, R.id.bind_phone_layout);
        ChangeBindActivity change = open(ChangeBindActivity.class, nextStarted(bind));
        assertEquals("修改手机账号", text(change, R.id.tv_main_title));
        // Each pair is the typed input and the expected toast: empty, only seven digits, and a
        // number already in use.
        String[][] phones = {{"", "手机号不能为空"}, {"1361234", "手机号格式不正确"}, {taken.getUname(), "账号已存在"}};
        for (String[] c : phones) {
            type(change, R.id.change_bind_phone_et, c[0]);
            click(change, R.id.tv_right);
            assertEquals(c[1], lastToast());
        }
        // phone() gives an unused number, so the screen finishes and uphone is saved.
        String fresh = phone();
        type(change, R.id.change_bind_phone_et, fresh);
        click(change, R.id.tv_right);
        assertTrue(change.isFinishing());
        assertEquals(fresh, row(me).get("uphone"));

        click(bind, R.id.bind_mail_layout);
        change = open(ChangeBindActivity.class, nextStarted(bind));
        assertEquals("绑定邮箱账号", text(change, R.id.tv_main_title));
        // An empty mail and one with nothing after @ are both refused.
        String[][] mails = {{"", "邮箱不能为空"}, {"run@", "邮箱格式不正确"}};
        for (String[] c : mails) {
            type(change, R.id.change_bind_mail_et, c[0]);
            click(change, R.id.tv_right);
            assertEquals(c[1], lastToast());
        }
        type(change, R.id.change_bind_mail_et, fresh + "@example.com");
        click(change, R.id.tv_right);
        assertTrue(change.isFinishing());
        assertEquals(fresh + "@example.com", row(me).get("uemail"));
        // A new bind screen shows the new phone and mail.
        bind = start(BindActivity.class);
        assertTrue(shown(bind).containsAll(Arrays.asList(fresh, fresh + "@example.com")));
    }

    @Test
    public void shareTheAppAndAboutUs() {
        signIn(phone(), "分享");
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.setting_share_layout);
        // The share choice opens as an AlertDialog whose item 0 is 微信.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信", shadowOf(share).getItems()[0].toString());
        shadowOf(share).clickOnItem(0);
        settle();
        assertEquals("分享成功", lastToast());
        // Sharing writes the launcher image into the files dir as image_launcher.png; a non-empty
        // file proves it was written.
        assertTrue(new File(set.getFilesDir(), "image_launcher.png").length() > 0);

        click(set, R.id.setting_about_layout);
        AboutActivity about = open(AboutActivity.class, nextStarted(set));
        // The about screen shows its title and the account text.
        assertTrue(shown(about).containsAll(Arrays.asList("关于我们", "exampleaccount")));
    }

    @Test
    public void logOutKeepsOnlyDeviceSettings() {
        UserModel me = signIn(phone(), "退出");
        // Sets two preferences: logging out must clear the user JSON and keep first.
        SharePreUtil.putMessage(app(), "first", "1.0");
        SharePreUtil.putMessage(app(), "user", new Gson().toJson(me));
        MainActivity main = mineTab();
        click(main, R.id.mine_set_img);
        SettingActivity set = open(SettingActivity.class, nextStarted(main));
        // Logging out starts the login screen and finishes both the main and the settings screens.
        click(set, R.id.setting_logout);
        open(LoginActivity.class, nextStarted(set));
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertFalse(app().isLogin);
        // The user preference reads back as the default empty string, while first keeps 1.0.
        assertEquals("", SharePreUtil.getMessage(app(), "user", ""));
        assertEquals("1.0", SharePreUtil.getMessage(app(), "first", ""));
    }
}

/*
 * Robolectric tests that drive the group screens against the backend reached through AppTestBase,
 * checking both the texts the screens show and the rows left in the backend's tables. Each test
 * first builds its data through server posts: users from user(), groups from group(), members from
 * join(), runs from run(). It then signs a user in with as() and follows the intents each screen
 * starts, opening the next screen with open(). The static counters next and users are shared by
 * every test in the class, so group names and phone numbers stay distinct between tests. Row
 * lookups go through row(), which matches on string forms of values.
 */
package com.example.ddb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.model.GroupModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.news.AddFriendActivity;
import com.example.ddb.ui.news.AddressActivity;
import com.example.ddb.ui.news.ChatActivity;
import com.example.ddb.ui.news.ContactsActivity;
import com.example.ddb.ui.news.GroupAllRankActivity;
import com.example.ddb.ui.news.GroupHomePagerActivity;
import com.example.ddb.ui.news.GroupPersonManagerActivity;
import com.example.ddb.ui.news.MyGroupAty;
import com.example.ddb.ui.news.RequestListActivity;
import com.example.ddb.ui.news.GroupSetActivity;
import com.example.ddb.ui.news.RevisionsActivity;
import com.example.ddb.ui.news.SearchActivity;
import com.example.ddb.ui.news.SetupGroupActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups: find, view and rank, join, create, edit and dissolve, requests, members, my settings, my groups. */
public class GroupTest extends AppTestBase {

    /**
     * Seeds the suffix from the clock and multiplies by ten, giving a multiple of 10 below
     * 100000000; for example a nanoTime ending in 1234567 seeds 12345670.
     */
    private static long next = System.nanoTime() % 10000000L * 10;

    /**
     * Counts the users registered so far; user() turns it into the next phone number.
     */
    private static int users;

    /**
     * Each call hands out the current value and moves on by one, so two calls in a row give
     * "12345670" and then "12345671".
     */
    private static String stamp() {
        return String.valueOf(next++);
    }

    /** A fresh user on the server (not signed in). */
    private static UserModel user(String nick) {
        // The counter is incremented before formatting, so the first user gets "13300000001". The
        // eight zero-padded digits keep every number at eleven characters.
        return register(String.format("133%08d", ++users), nick);
    }

    /**
     * Signs the app in as u by setting the fields on the application object directly, with no
     * server login, and returns u so it can wrap user().
     */
    private static UserModel as(UserModel u) {
        app().mUser = u;
        app().isLogin = true;
        return u;
    }

    /** A group the owner creates, as the app's lists hand it over (Wherecsr row). */
    private static GroupModel group(UserModel owner, String name) {
        // The owner's id is both the creator field of the insert and the key of the Wherecsr query
        // that reads the group back.
        String id = String.valueOf(owner.getId());
        post("groupsHandler", "action", "Insert", "groupsimg", "", "groupscsr", id, "groupsmc", name, "groupsadd", "上海市",
                "groupsjj", "一起跑", "groupsjd", "121.55", "groupswd", "31.22");
        // Takes the last group in the owner's Wherecsr list as the one just inserted; an empty
        // reply would throw on index -1.
        GroupModel[] mine = new Gson().fromJson(post("groupsHandler", "action", "Wherecsr", "groupscsr", id), GroupModel[].class);
        return mine[mine.length - 1];
    }

    /**
     * Fetches the current server copy of g by scanning its owner's Wherecsr list for the same id.
     * Returns null once the group is deleted, so tests can pass fresh fields such as the changed
     * approval flag to a screen.
     */
    private static GroupModel reread(GroupModel g) {
        for (GroupModel x : new Gson().fromJson(post("groupsHandler", "action", "Wherecsr", "groupscsr",
                String.valueOf(g.getGroups_csr())), GroupModel[].class)) {
            if (x.getId() == g.getId()) {
                return x;
            }
        }
        return null;
    }

    /**
     * Inserts the membership row directly on the server. An empty tnc is used where a test checks
     * that the lists fall back to the user's unic.
     */
    private static void join(GroupModel g, UserModel u, String tnc) {
        post("groupmemberHandler", "action", "Insert", "groupmembergroup", String.valueOf(g.getId()),
                "groupmemberuserID", String.valueOf(u.getId()), "groupmembertnc", tnc);
    }

    /** A counted run of km in the seed's activity: 1 + 2 * km love. */
    private static void run(UserModel u, int km) {
        // Registers the user for activity 1 first, then uploads a run of km with lovecount 1.
        // Traced for the first test: 5 km gives 11, 3 km gives 7, 2 km gives 5 and 1 km gives 3,
        // the values its ranking asserts.
        String id = String.valueOf(u.getId());
        post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", id, "userName", "", "userPhone", "", "userType", "1");
        post("UserRunLogHandler", "action", "Insert", "uid", id, "result", "{\"distance\":\"" + km + ".00\",\"RunTime\":60}",
                "qstime", "2024-05-01 07:00", "urlimg", "", "activeID", "1", "lovecount", "1");
    }

    /**
     * kv holds alternating column and value pairs, and an odd length throws. Both sides go through
     * String.valueOf, so an int id matches a stored "5". The loop keeps the last matching row
     * rather than the first, and returns null when none matches.
     */
    private static Map<String, Object> row(String table, Object... kv) {
        Map<String, Object> found = null;
        for (Map<String, Object> r : backend.rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                // The &= keeps the pair loop running after a miss, but one mismatch is enough to
                // leave all false.
                all &= String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])));
            }
            if (all) {
                found = r;
            }
        }
        return found;
    }

    /**
     * The members row joining g and u, or null when u has left, was kicked or only has a pending
     * request.
     */
    private static Map<String, Object> member(GroupModel g, UserModel u) {
        return row("members", "groupmember_group", g.getId(), "groupmember_userID", u.getId());
    }

    /**
     * Checks that the previous screen really started type before Robolectric builds it, then waits
     * one round so the screen's first server reply has landed.
     */
    private static <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        T a = start(type, started);
        await(1);
        return a;
    }

    /**
     * An explicit intent for opening a screen directly, without going through the screen that
     * normally starts it.
     */
    private static Intent with(Class<?> type) {
        return new Intent(app(), type);
    }

    /**
     * Every text in the activity's whole view tree, used both for containment checks and for the
     * failure messages.
     */
    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the visible, touchable text (an AlertView item, a row's button). */
    private static void tap(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) {
                v.performClick();
                await(1);
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap in " + shown(a));
    }

    /** The list row (a child view) showing the text. */
    private static View rowOf(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static void tapRow(AbsListView list, String text) {
        View row = rowOf(list, text);
        // Asks the list for the view's position rather than counting children, so header rows,
        // such as the pull-to-refresh header, are counted in the position and item id passed on.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * The search screen opens from AddFriendActivity, the group page opens from a search result,
     * and the full ranking opens from the group page. Five members and four runs set the love
     * values 11, 7, 5 and 3.
     */
    @Test
    public void findGroupViewHomePageAndRankings() {
        String s = stamp();
        UserModel owner = user("团长" + s), a = user("甲" + s), b = user("乙" + s), c = user("丙" + s), d = user("丁" + s);
        GroupModel g = group(owner, "晨跑团" + s);
        // Sets the notice text that the group page is expected to show.
        post("groupsHandler", "action", "editgg", "id", String.valueOf(g.getId()), "groupsgg", "周六集合");
        join(g, a, "阿甲");
        // b joins with no nickname, so the ranking is expected to show b.getUnic() instead.
        join(g, b, "");
        join(g, c, "阿丙");
        join(g, d, "阿丁");
        run(a, 5);
        run(b, 3);
        run(c, 2);
        run(d, 1);
        // 丁's run was yesterday (the server keeps it as the app uploaded it; only its time is moved back).
        row("runlogs", "uid", d.getId()).put("createTime", LocalDate.now().minusDays(1) + " 12:00:00");

        // A user who is not in the group searches, so the page is expected to show the join button
        // and hide the settings dot.
        as(user("路人" + s));
        AddFriendActivity add = start(AddFriendActivity.class);
        click(add, R.id.addfriend_findgroup_layout);
        SearchActivity search = open(SearchActivity.class, nextStarted(add));
        assertTrue(shown(search).contains("找团"));
        // The search button starts out hidden until text is typed.
        assertEquals(View.GONE, search.findViewById(R.id.search_search_bt).getVisibility());
        type(search, R.id.search_search_et, "无此团" + s);
        click(search, R.id.search_search_bt);
        assertEquals("未查询到", lastToast());
        // Searches by the group number the server assigned, not by name.
        type(search, R.id.search_search_et, g.getGroups_th());
        click(search, R.id.search_search_bt);
        await(1);
        // The pull-to-refresh wrapper holds the real list, and rowOf and tapRow need the inner
        // AbsListView.
        AbsListView results = ((PullToRefreshListView) search.findViewById(R.id.search_listView))
                .getRefreshableView();
        assertTrue(texts(results).contains("人数: 5"));
        type(search, R.id.search_search_et, "无此团" + s); // a later search without match: the shown rows still open
        click(search, R.id.search_search_bt);
        // Taps a row left over from the matching search after a search with no match, checking
        // that the earlier results still open the group page.
        tapRow(results, "晨跑团" + s);

        GroupHomePagerActivity home = open(GroupHomePagerActivity.class, nextStarted(search));
        List<String> page = shown(home);
        assertTrue(page.toString(), page.containsAll(List.of("团主页", "晨跑团" + s, "成员数: 5", "周六集合", "加入")));
        // The week ranking orders the members by love: 11, 7 and 5 take places 1 to 3, and b
        // appears under b's unic because b joined with an empty nickname.
        assertTrue(page.containsAll(List.of("阿甲", "爱心值: 11", "第1名", b.getUnic(), "爱心值: 7", "第2名", "阿丙", "爱心值: 5", "第3名")));
        assertTrue(page.toString(), page.containsAll(List.of("阿丁", "爱心值: 3"))); // yesterday's grid
        assertEquals(View.GONE, home.findViewById(R.id.iv_hint_dot).getVisibility());

        click(home, R.id.group_homepager_allrank);
        Intent toAll = nextStarted(home);
        // The full ranking screen gets the group id as an int extra called groupid, not the whole
        // group.
        assertEquals(g.getId(), toAll.getIntExtra("groupid", 0));
        GroupAllRankActivity all = open(GroupAllRankActivity.class, toAll);
        // The owner, with no runs, comes last at place 5 with 0 love.
        assertTrue(shown(all).toString(), shown(all).containsAll(List.of("团运动排名", "第5名", owner.getUnic(), "爱心值: 0")));
        AbsListView ranks = (AbsListView) all.findViewById(R.id.group_all_rank_listView);
        // Builds the first-place row and then passes it back as convertView for position 3. This
        // checks that a recycled row drops the medal image when it is reused for rank 4.
        View recycled = ranks.getAdapter().getView(3, ranks.getAdapter().getView(0, null, ranks), ranks);
        assertNull("rank 4 in a first-place row has no medal", recycled.findViewById(R.id.group_item_week_rankImg).getBackground());
    }

    @Test
    public void joinFreeGroupDirectlyAndApprovalGroupByRequest() {
        String s = stamp();
        UserModel owner = user("团长" + s);
        GroupModel free = group(owner, "自由团" + s), strict = group(owner, "审核团" + s), other = group(owner, "设置页团" + s);
        // Switches strict to needing approval on the server, then rereads it so the intent carries
        // the changed flag.
        post("groupsHandler", "action", "edityz", "id", String.valueOf(strict.getId()), "groupsyz", "1");
        strict = reread(strict);
        GroupModel strict2 = group(owner, "审核设置团" + s);
        post("groupsHandler", "action", "edityz", "id", String.valueOf(strict2.getId()), "groupsyz", "1");
        strict2 = reread(strict2);
        UserModel me = as(user("新人" + s));

        GroupHomePagerActivity home = open(GroupHomePagerActivity.class, with(GroupHomePagerActivity.class).putExtra("data", free));
        assertEquals("加入", text(home, R.id.group_homepager_chat_bt));
        click(home, R.id.group_homepager_chat_bt);
        assertEquals("聊天", text(home, R.id.group_homepager_chat_bt));
        // Joining from the group page stores the user's own nick as the group nickname.
        assertEquals("新人" + s, member(free, me).get("groupmember_tnc"));
        click(home, R.id.group_homepager_chat_bt);
        Intent chat = nextStarted(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent asks for chat type 2 and addresses the group's groups_hxid rather than
        // its numeric id.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals(free.getGroups_hxid(), chat.getStringExtra("userId"));

        home = open(GroupHomePagerActivity.class, with(GroupHomePagerActivity.class).putExtra("data", strict));
        click(home, R.id.group_homepager_chat_bt);
        assertEquals("审核中", text(home, R.id.group_homepager_chat_bt));
        // A group that needs approval gets a requests row and no members row.
        assertNull(member(strict, me));
        assertNotNull(row("requests", "groupsh_group", strict.getId(), "groupsh_userID", me.getId()));
        // Reopening shows that the pending state is read back from the server, not kept in the old
        // screen. Tapping it again starts nothing.
        home = open(GroupHomePagerActivity.class, with(GroupHomePagerActivity.class).putExtra("data", strict));
        assertEquals("审核中", text(home, R.id.group_homepager_chat_bt));
        click(home, R.id.group_homepager_chat_bt);
        assertNull(shadowOf(home).getNextStartedActivity());

        // The member view of the settings screen joins too (without a nickname: the lists fall back to unic).
        GroupSetActivity set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", other));
        assertEquals("加入", text(set, R.id.group_set_quit));
        click(set, R.id.group_set_quit);
        assertEquals("退出", text(set, R.id.group_set_quit));
        assertEquals("", member(other, me).get("groupmember_tnc"));
        set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", strict2));
        click(set, R.id.group_set_quit);
        assertEquals("审核中", text(set, R.id.group_set_quit));
        assertNotNull(row("requests", "groupsh_group", strict2.getId(), "groupsh_userID", me.getId()));

        // A group dissolved while its page was open: "失败".
        GroupModel gone = group(owner, "散团" + s);
        home = open(GroupHomePagerActivity.class, with(GroupHomePagerActivity.class).putExtra("data", gone));
        // The group is deleted on the server after the page has loaded it, so the join attempt is
        // expected to fail and leave the button as it was.
        post("groupsHandler", "action", "del", "id", String.valueOf(gone.getId()));
        click(home, R.id.group_homepager_chat_bt);
        assertEquals("失败", lastToast());
        assertEquals("加入", text(home, R.id.group_homepager_chat_bt));
    }

    /** The GPS device reports a position. */
    private static void gps(double lat, double lng) {
        // The fix is stamped with the current time and pushed through the shadow LocationManager.
        // The await lets the listening screens react to it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        await(1);
    }

    /** Taps the photo row, picks 手机相册 and hands back a picture from the album (its upload is then in flight). */
    private static void pickPhoto(Activity a, int row) throws Exception {
        // Taps the photo row and the album entry, answers the ACTION_PICK request with a 4x4 PNG
        // written to the cache directory, and leaves the upload running. The file name takes a
        // fresh stamp, so each pick is a new file.
        click(a, row);
        tap(a, "手机相册");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(a.getCacheDir(), "group" + stamp() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Any valid image serves, so the smallest practical bitmap is written at quality 100.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * The path of the most recent upload row; this throws if nothing has been uploaded yet.
     */
    private static String lastUpload() {
        List<Map<String, Object>> uploads = backend.rows("uploads");
        return (String) uploads.get(uploads.size() - 1).get("path");
    }

    @Test
    public void createGroupWithPhotoAndMapAddress() throws Exception {
        String s = stamp();
        UserModel me = as(user("建团" + s));
        AddFriendActivity add = start(AddFriendActivity.class);
        click(add, R.id.addfriend_setupgroup_layout);
        SetupGroupActivity setup = open(SetupGroupActivity.class, nextStarted(add));
        pickPhoto(setup, R.id.setup_group_photo_layout);
        settle();
        type(setup, R.id.setup_group_name_et, "新团" + s);
        type(setup, R.id.setup_group_desc_et, "周末长跑");
        // The screen shows the fix as latitude then longitude with six decimals: 31.2209 and
        // 121.55 become "31.220900, 121.550000".
        gps(31.2209, 121.55); // the one-shot fix fills the address

        assertEquals("31.220900, 121.550000", text(setup, R.id.setup_group_address_tv));
        click(setup, R.id.setup_group_address_layout);
        ShadowActivity.IntentForResult toMap = shadowOf(setup).getNextStartedActivityForResult();
        // The map is started for result with request code 10003, and the result is handed back by
        // hand below.
        assertEquals(10003, toMap.requestCode);
        AddressActivity map = open(AddressActivity.class, toMap.intent);
        gps(31.23, 121.56); // the map centres on the fix and the geocoder names the point
        click(map, R.id.tv_right);
        assertTrue(map.isFinishing());
        // Delivers the map's result code and intent to the waiting screen, because Robolectric
        // does not route results between the two activities on its own.
        shadowOf(setup).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("31.230000, 121.560000", text(setup, R.id.setup_group_address_tv));

        click(setup, R.id.tv_right);
        assertEquals("创建成功", lastToast());
        assertTrue(setup.isFinishing());
        Map<String, Object> g = row("groups", "groups_mc", "新团" + s);
        // The group image is expected to be the path of the upload made by the pick, not the local
        // file.
        assertEquals(lastUpload(), g.get("groups_img"));
        assertEquals(me.getId(), g.get("groups_csr"));
        assertEquals("31.230000, 121.560000", g.get("groups_add"));
        assertEquals("周末长跑", g.get("groups_jj"));
        // The address text keeps six decimals, but the longitude and latitude columns hold the
        // shorter "121.56" and "31.23".
        assertEquals("121.56", g.get("groups_jd"));
        assertEquals("31.23", g.get("groups_wd"));
        assertEquals("0", g.get("groups_yz"));
        assertNotNull(row("members", "groupmember_group", g.get("id"), "groupmember_userID", me.getId()));
    }

    @Test
    public void createGroupChecksEachFieldAndTakenName() throws Exception {
        String s = stamp();
        as(user("建团" + s));
        // Another user already holds this name, so the final insert is refused with "创建失败".
        group(user("先到" + s), "重名团" + s);
        SetupGroupActivity setup = start(SetupGroupActivity.class);
        View done = setup.findViewById(R.id.tv_right);
        done.performClick();
        assertEquals("头像不能为空", lastToast());
        pickPhoto(setup, R.id.setup_group_photo_layout);
        ImageView photo = (ImageView) setup.findViewById(R.id.setup_group_photo_img);
        // Runs at most five main-looper tasks, stopping as soon as the picked picture is drawn, so
        // the tap below falls while the upload reply is still pending.
        for (int i = 0; i < 5 && photo.getDrawable() == null; i++) { // the frame that draws the picture, not yet the reply
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        done.performClick(); // before the upload's reply
        assertEquals("图片上传中...", lastToast());
        settle();
        // Only the upload handler is taken offline for the next pick, so that pick fails and
        // clears the earlier picture.
        offline("ImgUploadHandler"); // the next upload fails: the network is down
        pickPhoto(setup, R.id.setup_group_photo_layout);
        settle();
        offline();
        assertEquals("网络连接失败", lastToast());
        click(setup, R.id.tv_right); // neither "uploading" nor the earlier picture
        assertEquals("头像不能为空", lastToast());
        pickPhoto(setup, R.id.setup_group_photo_layout);
        settle();
        click(setup, R.id.tv_right);
        assertEquals("团名称不能为空", lastToast());
        type(setup, R.id.setup_group_name_et, "重名团" + s);
        click(setup, R.id.tv_right);
        // The location check comes before the description check, so the GPS fix is supplied before
        // any description is typed.
        assertEquals("团位置不能为空", lastToast());
        gps(31.2209, 121.55);
        click(setup, R.id.tv_right);
        assertEquals("团简介不能为空", lastToast());
        type(setup, R.id.setup_group_desc_et, "简介");
        click(setup, R.id.tv_right);
        assertEquals("创建失败", lastToast());
        assertFalse(setup.isFinishing());
    }

    /** Opens the editor the row starts, types the text and taps 确定; a screen waiting for its result gets it. */
    private static RevisionsActivity revise(Activity from, int rowId, String text) {
        click(from, rowId);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        RevisionsActivity r = open(RevisionsActivity.class, started.intent);
        type(r, R.id.revisions_et, text);
        click(r, R.id.tv_right);
        if (r.isFinishing() && started.requestCode > 0) {
            shadowOf(from).receiveResult(started.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        }
        return r;
    }

    @Test
    public void ownerEditsGroupThenDissolvesIt() throws Exception {
        String s = stamp();
        // Takes a name under another owner so that the rename below collides.
        group(user("别人" + s), "占名团" + s);
        UserModel owner = as(user("团长" + s));
        GroupModel g = group(owner, "编辑团" + s);
        String id = String.valueOf(g.getId());
        GroupHomePagerActivity home = open(GroupHomePagerActivity.class, with(GroupHomePagerActivity.class).putExtra("data", g));
        assertEquals("聊天", text(home, R.id.group_homepager_chat_bt));
        // The settings dot is visible to the owner and swaps the group page for the settings
        // screen.
        click(home, R.id.iv_hint_dot);
        assertTrue(home.isFinishing());
        GroupSetActivity set = open(GroupSetActivity.class, nextStarted(home));
        // The "1" is the member count; the owner is the only member.
        assertTrue(shown(set).toString(), shown(set).containsAll(List.of("团设置", g.getGroups_th(), "编辑团" + s, "上海市", "1", "解散")));

        RevisionsActivity notice = revise(set, R.id.group_set_notice_layout, "周日休息");
        assertEquals("团公告", text(notice, R.id.tv_main_title));
        assertEquals("修改成功", lastToast());
        assertEquals("周日休息", row("groups", "id", id).get("groups_gg"));
        // Opening the notice editor again passes the saved notice as the text extra.
        assertEquals("周日休息", revise(set, R.id.group_set_notice_layout, "周日休息").getIntent().getStringExtra("text"));
        // A name already taken keeps the editor open, with "名字重复" shown.
        assertFalse(revise(set, R.id.group_set_name_layout, "占名团" + s).isFinishing());
        assertEquals("名字重复", lastToast());
        revise(set, R.id.group_set_name_layout, "新名团" + s);
        assertEquals("新名团" + s, text(set, R.id.group_set_name_tv));
        // An empty introduction is accepted and stored as "".
        revise(set, R.id.group_set_introduction_layout, "");
        assertEquals("", row("groups", "id", id).get("groups_jj"));

        click(set, R.id.group_set_address_layout);
        ShadowActivity.IntentForResult toMap = shadowOf(set).getNextStartedActivityForResult();
        AddressActivity map = open(AddressActivity.class, toMap.intent);
        gps(31.24, 121.57);
        click(map, R.id.tv_right);
        // The map screen saves the new address itself, so "修改成功" appears before its result reaches
        // the settings screen.
        assertEquals("修改成功", lastToast());
        shadowOf(set).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("31.240000, 121.570000", text(set, R.id.group_set_address_tv));
        assertEquals("121.57", row("groups", "id", id).get("groups_jd"));

        pickPhoto(set, R.id.group_set_head_layout);
        settle();
        assertEquals("修改成功", lastToast());
        assertEquals(lastUpload(), row("groups", "id", id).get("groups_img"));

        // The approval switch starts closed, since groups_yz is "0" by default. Turning it on
        // writes "1" and reveals the request list row.
        EaseSwitchButton approval = (EaseSwitchButton) set.findViewById(R.id.group_set_sfyz_bt);
        assertFalse(approval.isSwitchOpen());
        approval.performClick();
        settle();
        assertEquals("1", row("groups", "id", id).get("groups_yz"));
        assertTrue(approval.isSwitchOpen());
        assertEquals(View.VISIBLE, set.findViewById(R.id.group_set_grouprequestlist_layout).getVisibility());

        // For the owner, the quit button dissolves the group, removing the group row and all its
        // members rows.
        click(set, R.id.group_set_quit);
        assertEquals("解散成功", lastToast());
        assertTrue(set.isFinishing());
        assertNull(row("groups", "id", id));
        assertNull(row("members", "groupmember_group", id));
    }

    /**
     * Clicks a button inside a list row, as opposed to tapping the whole item, and waits one round
     * for its request.
     */
    private static void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        await(1);
    }

    @Test
    public void ownerApprovesOneRequestAndRefusesAnother() {
        String s = stamp();
        UserModel owner = user("团长" + s), a = user("申请甲" + s), b = user("申请乙" + s), c = user("申请丙" + s);
        GroupModel g = group(owner, "审核团" + s);
        String id = String.valueOf(g.getId());
        post("groupsHandler", "action", "edityz", "id", id, "groupsyz", "1");
        for (UserModel u : new UserModel[]{a, b, c}) {
            post("groupshHandler", "action", "Insert", "groupshgroup", id, "groupshuserID", String.valueOf(u.getId()));
        }
        as(owner);
        GroupSetActivity set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)));
        // The settings screen shows the number of pending requests, here 3.
        assertEquals("3", text(set, R.id.group_set_grouprequestlist_tv));
        click(set, R.id.group_set_grouprequestlist_layout);
        Intent toList = nextStarted(set);
        assertEquals(g.getId(), toList.getIntExtra("id", 0));
        RequestListActivity requests = open(RequestListActivity.class, toList);
        AbsListView list = (AbsListView) requests.findViewById(R.id.request_list_listView);
        assertTrue(shown(requests).containsAll(List.of("加团申请", "申请甲" + s, "同意", "拒绝")));

        // Tapping the applicant's picture on a request row opens no profile.
        tapIn(rowOf(list, "申请甲" + s), R.id.request_list_item_headpic); // no profile from here: the request id stays
        assertNull(shadowOf(requests).getNextStartedActivity());
        tapIn(rowOf(list, "申请甲" + s), R.id.request_list_item_ok);
        assertNotNull(member(g, a));
        // Approving turns the request into a members row and deletes the request, and the row
        // leaves the list at once.
        assertNull(row("requests", "groupsh_userID", a.getId()));
        assertEquals(List.of("申请乙" + s, "同意", "拒绝", "申请丙" + s, "同意", "拒绝"), texts(list));
        // Two handled quickly: the first answer is in (not yet handled) before the second tap.
        rowOf(list, "申请乙" + s).findViewById(R.id.request_list_item_ok).performClick();
        // Polls every 15 ms until OkHttp has no call running. The approval's reply is then in, but
        // its callback has not yet run on the main looper when the refusal is tapped.
        while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            sleep(15);
        }
        rowOf(list, "申请丙" + s).findViewById(R.id.request_list_item_cancle).performClick();
        settle();
        assertNotNull(member(g, b));
        assertNull(member(g, c));
        // With both handled, no request for the group is left, and reopening settings shows a
        // count of "0".
        assertNull(row("requests", "groupsh_group", id));
        assertEquals(List.of(), texts(list));
        assertEquals("0", open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)))
                .<TextView>findViewById(R.id.group_set_grouprequestlist_tv).getText().toString());
    }

    @Test
    public void ownerBlocksAndKicksMembersOthersOnlySeeThem() {
        String s = stamp();
        UserModel owner = user("团长" + s), a = user("成员甲" + s), b = user("成员乙" + s);
        GroupModel g = group(owner, "管理团" + s);
        join(g, a, "阿甲");
        join(g, b, "");
        as(owner);
        GroupSetActivity set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)));
        click(set, R.id.group_set_personmanager_layout);
        Intent toMembers = nextStarted(set);
        assertEquals("group", toMembers.getStringExtra("type"));
        GroupPersonManagerActivity members = open(GroupPersonManagerActivity.class, toMembers);
        AbsListView list = ((PullToRefreshListView) members.findViewById(R.id.personmanager_listView)).getRefreshableView();
        assertTrue(shown(members).containsAll(List.of("团成员", owner.getUnic(), "阿甲", "成员乙" + s)));
        // The owner's own row has no operation button.
        assertEquals(View.GONE, rowOf(list, owner.getUnic()).findViewById(R.id.request_list_item_cancle).getVisibility());

        tapIn(rowOf(list, "阿甲"), R.id.request_list_item_cancle);
        tap(members, "加入黑名单");
        assertEquals("拉黑成功", lastToast());
        // Blocking sets groupmember_hmd to 1 and shows the row's hmd marker; unblocking sets it
        // back to 0.
        assertEquals(1, member(g, a).get("groupmember_hmd"));
        assertEquals(View.VISIBLE, rowOf(list, "阿甲").findViewById(R.id.request_list_item_hmd).getVisibility());
        tapIn(rowOf(list, "阿甲"), R.id.request_list_item_cancle);
        tap(members, "解除黑名单");
        assertEquals("解除成功", lastToast());
        assertEquals(0, member(g, a).get("groupmember_hmd"));

        // Opening a member's profile first leaves the row's id (the member row's) for the kick.
        tapIn(rowOf(list, "阿甲"), R.id.request_list_item_headpic);
        assertEquals(a.getId(), ((UserModel) nextStarted(members).getSerializableExtra("data")).getId());
        // The list items are UserModel objects whose id is the members row id, not the user id,
        // and this still holds after the profile is opened.
        assertEquals(member(g, a).get("id"), ((UserModel) list.getItemAtPosition(list.getPositionForView(rowOf(list, "阿甲")))).getId());
        tapIn(rowOf(list, "阿甲"), R.id.request_list_item_cancle);
        tap(members, "踢出");
        assertNull(member(g, a));
        assertFalse(texts(list).contains("阿甲"));

        as(b);
        set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)));
        click(set, R.id.group_set_other_personmanager_layout);
        members = open(GroupPersonManagerActivity.class, nextStarted(set));
        assertTrue(shown(members).containsAll(List.of(owner.getUnic(), "成员乙" + s)));
        // For a plain member the list shows the members without the "操作" label.
        assertFalse(shown(members).contains("操作"));
    }

    @Test
    public void memberSetsNicknameAndDoNotDisturbThenQuits() {
        String s = stamp();
        UserModel owner = user("团长" + s), me = as(user("成员" + s));
        GroupModel g = group(owner, "设置团" + s);
        join(g, me, "");
        GroupSetActivity set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)));
        // A member who is not the owner sees the other layout and not the owner's one.
        assertEquals(View.VISIBLE, set.findViewById(R.id.group_set_layout_other).getVisibility());
        assertEquals(View.GONE, set.findViewById(R.id.group_set_layout_my).getVisibility());
        assertTrue(shown(set).containsAll(List.of("设置团" + s, "团号: " + g.getGroups_th(), "退出")));

        RevisionsActivity nick = revise(set, R.id.group_set_other_nickname_layout, "小跑");
        assertEquals("团昵称", text(nick, R.id.tv_main_title));
        assertEquals("修改成功", lastToast());
        assertEquals("小跑", member(g, me).get("groupmember_tnc"));

        EaseSwitchButton quiet = (EaseSwitchButton) set.findViewById(R.id.group_set_other_notification_bt);
        // The switch starts open with groupmember_txts 0. Each tap flips it and writes 1 or 0, and
        // the state survives reopening the screen.
        assertTrue(quiet.isSwitchOpen());
        quiet.performClick();
        settle();
        assertEquals("设置成功", lastToast());
        assertFalse(quiet.isSwitchOpen());
        assertEquals(1, member(g, me).get("groupmember_txts"));
        set = open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g)));
        quiet = (EaseSwitchButton) set.findViewById(R.id.group_set_other_notification_bt);
        assertFalse(quiet.isSwitchOpen());
        quiet.performClick();
        settle();
        assertTrue(quiet.isSwitchOpen());
        assertEquals(0, member(g, me).get("groupmember_txts"));

        click(set, R.id.group_set_quit);
        assertEquals("退出成功", lastToast());
        assertTrue(set.isFinishing());
        assertNull(member(g, me));
        assertEquals("加入", text(open(GroupSetActivity.class, with(GroupSetActivity.class).putExtra("data", reread(g))), R.id.group_set_quit));
        // No longer a member: the nickname is not saved.
        RevisionsActivity late = open(RevisionsActivity.class, with(RevisionsActivity.class).putExtra("type", "nick").putExtra("id", g.getId()));
        type(late, R.id.revisions_et, "迟到");
        click(late, R.id.tv_right);
        assertEquals("修改失败", lastToast());
        assertFalse(late.isFinishing());
    }

    @Test
    public void myGroupsListCreatedAndJoinedWithDistance() {
        String s = stamp();
        UserModel other = user("别人" + s), me = as(user("我" + s));
        group(me, "我建团" + s);
        GroupModel joined = group(other, "我加团" + s), later = group(other, "后加团" + s);
        // A group the user neither created nor joined, which must appear in neither list.
        group(other, "无关团" + s);
        join(joined, me, "");
        MyGroupAty mine = open(MyGroupAty.class, with(MyGroupAty.class));
        AbsListView created = (AbsListView) mine.findViewById(R.id.sportcircle_myList);
        AbsListView joinedList = (AbsListView) mine.findViewById(R.id.sportcircle_myjoinList);
        // The creator counts as a member, giving 1, and the joined group holds its owner and me,
        // giving 2.
        assertEquals(List.of("我建团" + s, "人数: 1", "一起跑"), texts(created));
        assertEquals(List.of("我加团" + s, "人数: 2", "一起跑"), texts(joinedList));
        gps(31.2209, 121.55);
        // The fix is 0.0009 degrees of latitude south of the group's 31.22, about 0.0009 × 111 km
        // ≈ 100 m, so the row reads "100米".
        assertTrue(texts(joinedList).toString(), texts(joinedList).contains("100米"));

        join(later, me, "");
        ((PullToRefreshScrollView) mine.findViewById(R.id.sportcircle_scollview)).setRefreshing();
        await(2);
        assertTrue(texts(joinedList).contains("后加团" + s));
        tapRow(joinedList, "我加团" + s);
        Intent toHome = nextStarted(mine);
        assertEquals(GroupHomePagerActivity.class.getName(), toHome.getComponent().getClassName());
        assertEquals(joined.getId(), ((GroupModel) toHome.getSerializableExtra("data")).getId());

        // A quick leave and return while the reload is in flight: each group shows once.
        ActivityController<MyGroupAty> again = Robolectric.buildActivity(MyGroupAty.class, with(MyGroupAty.class)).setup();
        // Two pause and resume cycles start reloads while earlier ones may still be running. The
        // count of 2 shows that each joined group appears once, not duplicated.
        again.pause().resume().pause().resume();
        settle();
        assertEquals(List.of("我建团" + s, "人数: 1", "一起跑"), texts(again.get().findViewById(R.id.sportcircle_myList)));
        assertEquals(2, ((AbsListView) again.get().findViewById(R.id.sportcircle_myjoinList)).getAdapter().getCount());

        ContactsActivity contacts = open(ContactsActivity.class, with(ContactsActivity.class));
        click(contacts, R.id.contacts_sports_circle);
        await(1);
        // The sports-circle tab of ContactsActivity shows the same created list and opens group
        // pages the same way.
        assertEquals(List.of("我建团" + s, "人数: 1", "一起跑"), texts(contacts.findViewById(R.id.sportcircle_myList)));
        tapRow((AbsListView) contacts.findViewById(R.id.sportcircle_myjoinList), "后加团" + s);
        assertEquals(later.getId(), ((GroupModel) nextStarted(contacts).getSerializableExtra("data")).getId());
    }
}

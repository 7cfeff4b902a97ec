/*
 * Drives the app's social screens against the local server that AppTestBase starts. Each test
 * first writes its users, follows, groups, runs and posts straight to the server with form posts,
 * then starts screens in Robolectric, taps and types, and checks three things: the texts shown,
 * the intents started, and the server rows or chat messages left behind. The user helpers build
 * the data, and the tap, row and list helpers read and drive the views. The app's current user,
 * set by me or by logIn, decides whose view every screen loads. Data must be posted before a
 * screen starts, because screens load once when created and start() settles those requests.
 */
package com.example.ddb;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.GroupModel;
import com.example.ddb.model.PkListModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.active.ActiveDeActivity;
import com.example.ddb.ui.active.PkDetailsActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.ui.mine.MineMessageActivity;
import com.example.ddb.ui.news.*;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, follows and fans, profiles, follow, block and report, find and invite, chat. */
public class FriendsAndChatTest extends AppTestBase {

    /**
     * Phone-number counter shared by every test in the class and never reset, so each user built
     * in one run gets a distinct number.
     */
    private static int next;

    /** A fresh user on the server, e.g. 13500000001 "跑友" (135: a prefix no other test class numbers its users with). */
    private static UserModel user(String nick) {
        // next++ is read before it grows, so the first call registers 13500000000 and the second
        // 13500000001; register returns the user as the server reads it back, id included.
        return register(String.format("135%08d", next++), nick);
    }

    /**
     * Makes the new user the app's current user by setting the application fields directly; unlike
     * logIn it never goes through the login screen.
     */
    private static UserModel me(String nick) {
        UserModel u = user(nick);
        app().mUser = u;
        app().isLogin = true;
        return u;
    }

    /**
     * Writes one follow row meaning a follows b; has() later looks these up by focus_userID and
     * focus_gzuserID.
     */
    private static void follow(UserModel a, UserModel b) {
        post("focusHandler", "action", "Insert", "focususerID", "" + a.getId(), "focusgzuserID", "" + b.getId());
    }

    /**
     * A follow each way is what the tests treat as a friend: contacts lists only mutual follows,
     * and the chat button is enabled only then.
     */
    private static UserModel friendOf(UserModel me, String nick) {
        UserModel f = user(nick);
        follow(me, f);
        follow(f, me);
        return f;
    }

    private static GroupModel group(UserModel owner, String name) {
        post("groupsHandler", "action", "Insert", "groupsimg", "", "groupscsr", "" + owner.getId(), "groupsmc", name,
                "groupsadd", "上海市", "groupsjj", "每天早上一起跑", "groupsjd", "121.55", "groupswd", "31.22");
        // Reads back the owner's groups and takes element 0, so each test gives an owner at most
        // one group.
        return new Gson().fromJson(post("groupsHandler", "action", "Wherecsr", "groupscsr", "" + owner.getId()), GroupModel[].class)[0];
    }

    /**
     * Visible texts of the whole window, title bar and dialogs included, in layout order.
     */
    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Casts to TextView, so the id must name a text view or a subclass such as a button or edit
     * field.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the visible text (AlertView items, radio tabs). */
    private static void tap(Activity a, String text) {
        // Scans only touchable views and clicks the first whose text matches exactly, then settles
        // so any request the tap starts has answered.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                settle();
                return;
            }
        }
        // Lists what was visible, so a failed tap shows which texts the screen actually offered.
        throw new AssertionError("no \"" + text + "\" to tap in " + shown(a));
    }

    private static ListView list(Activity a, int listId) {
        View v = a.findViewById(listId);
        // A pull-to-refresh list wraps a plain ListView; the inner one holds the adapter, whose
        // positions count header rows.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The texts of row i (after the header rows) as the list's adapter draws it, on screen or not. */
    private static List<String> row(Activity a, int listId, int i) {
        ListView list = list(a, listId);
        // A null convertView makes the adapter build a fresh row, so rows scrolled off screen can
        // be read too; with one header row, i = 0 reads adapter position 1.
        return texts(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list));
    }

    /** Taps row i of a list the way the list reports it (header rows counted). */
    private static void tapRow(Activity a, int listId, int i) {
        ListView list = list(a, listId);
        // Passes no view and id 0; the screens' item listeners are given the header-inclusive
        // position, as a real tap would be.
        list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
        settle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        // Checks that the started intent names the expected activity, then starts it with that
        // same intent so its extras reach the new screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * kv holds column and value pairs; both sides go through String.valueOf, so an int id 7
     * matches a stored "7", and an absent column reads as "null". With no pairs, any row at all
     * counts as a match.
     */
    private static boolean has(String table, Object... kv) {
        for (Map<String, Object> r : backend.rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= String.valueOf(kv[i + 1]).equals(String.valueOf(r.get(kv[i])));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static List<EMMessage> chat(String with) {
        // Reads the chat SDK's local conversation for an id: the user's uname for one-to-one
        // chats, the group's hxid for group chats.
        return EMClient.getInstance().chatManager().getConversation(with).getAllMessages();
    }

    @Test
    public void contactsOpenFromTheMessagesTab() {
        UserModel me = me("联系人主");
        UserModel friend = friendOf(me, "好友甲");
        follow(me, user("关注乙"));
        follow(user("粉丝丙"), me);
        // Signing the friend up for activity 1 and logging a run for it is what gives the friend a
        // love value for the contacts rows.
        post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", "" + friend.getId(), "userName", "",
                "userPhone", "", "userType", "1");
        RunMessageModel run = new RunMessageModel();
        run.setDistance("2.50");
        run.setRunTime(900);
        post("UserRunLogHandler", "action", "Insert", "uid", "" + friend.getId(), "result", new Gson().toJson(run),
                "qstime", "2024-05-01 07:00", "urlimg", "", "activeID", "1", "lovecount", "1");
        // The love value is read back from the server's profile action, not taken from the posted
        // lovecount, so the assertion follows however the server totals it.
        int love = new Gson().fromJson(post("UserInfoHandler", "action", "grzy", "id", "" + friend.getId()), UserModel[].class)[0].getLoveCount();
        assertTrue(love > 0);
        GroupModel group = group(me, "晨练团");

        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_news);
        tap(main, "联系人");
        ContactsActivity contacts = next(main, ContactsActivity.class);
        // Follows count 2: the mutual friend plus 关注乙.
        assertEquals("2", text(contacts, R.id.myfriends_attention_tv));
        // Fans count 2: the mutual friend plus 粉丝丙.
        assertEquals("2", text(contacts, R.id.myfriends_attention_fans_tv));
        List<String> rows = shown(contacts);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("好友甲", "性别：男", "年龄：20", "总贡献爱心值:" + love,
                "最近一周贡献爱心值: " + love)));
        assertFalse("only mutual follows are friends", rows.contains("关注乙"));
        tapRow(contacts, R.id.myfriends_listView, 0);
        // Row 0 opens the friend's profile with the friend's UserModel in the "data" extra.
        assertEquals(friend.getId(), ((UserModel) nextStarted(contacts).getSerializableExtra("data")).getId());
        click(contacts, R.id.myfriends_attention_layout);
        assertEquals("follow", nextStarted(contacts).getStringExtra("type"));
        click(contacts, R.id.myfriends_fans_layout);
        assertEquals("fans", nextStarted(contacts).getStringExtra("type"));
        // Switches to the groups tab, which lists the group the current user created.
        tap(contacts, "运动团");
        assertTrue(shown(contacts).contains(group.getGroups_mc()));
        // The title bar's right-hand control leads to the add-friend screen.
        click(contacts, R.id.iv_hint_dot);
        assertEquals(AddFriendActivity.class.getName(), nextStarted(contacts).getComponent().getClassName());
    }

    @Test
    public void followsAndFansListPagedWithTheOtherUsersId() {
        UserModel me = me("关注者");
        UserModel fan = user("我的粉丝");
        follow(fan, me);
        UserModel first = user("被关注1");
        follow(me, first);
        // Ten more follows on top of first make eleven, one more than a page holds.
        for (int i = 2; i <= 11; i++) {
            follow(me, user("被关注" + i));
        }
        FollowAndFansActivity follows = start(FollowAndFansActivity.class, new Intent().putExtra("type", "follow"));
        assertEquals("关注", text(follows, R.id.tv_main_title));
        ListView list = list(follows, R.id.followandfans_listView);
        // The first page shows 10 rows, which is why the eleventh follow needs a second page.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertTrue("newest follow first", shown(follows).contains("被关注11"));
        ((PullToRefreshListView) follows.findViewById(R.id.followandfans_listView)).pullUpToRefresh();
        await(2);
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Row 10 is the eleventh and oldest follow, first, because the newest are listed first.
        tapRow(follows, R.id.followandfans_listView, 10);
        assertEquals(first.getId(), ((UserModel) nextStarted(follows).getSerializableExtra("data")).getId());

        FollowAndFansActivity fans = start(FollowAndFansActivity.class, new Intent().putExtra("type", "fans"));
        assertEquals("粉丝", text(fans, R.id.tv_main_title));
        assertTrue(shown(fans).contains("我的粉丝"));
        tapRow(fans, R.id.followandfans_listView, 0);
        assertEquals(fan.getId(), ((UserModel) nextStarted(fans).getSerializableExtra("data")).getId());

        // Switches to a user nobody follows, so the fans list comes back empty and shows its
        // empty-state text.
        me("无人关注");
        assertTrue(shown(start(FollowAndFansActivity.class, new Intent().putExtra("type", "fans"))).contains("暂无数据"));
    }

    @Test
    public void profileShowsTheUsersDataAndPosts() {
        UserModel me = me("访客");
        UserModel him = user("主页人");
        String id = "" + him.getId();
        post("UserInfoHandler", "action", "editqm", "id", id, "uqianm", "坚持就是胜利");
        post("UserInfoHandler", "action", "editxq", "id", id, "uxingq", "跑步,足球");
        post("UserInfoHandler", "action", "editgex", "id", id, "ugex", "阳光");
        post("sportsHandler", "action", "Insert", "sportsuserID", id, "sportscontent", "环湖十公里", "sportsimg", "", "sportsadd", "");
        follow(me, him);
        PersonHomePageActivity page = start(PersonHomePageActivity.class, new Intent().putExtra("data", him));
        // The shown ID is the user id plus 10000, e.g. id 5 shows 动动帮ID:10005; 粉丝:1 is me's
        // follow, and 20 is the age that register writes.
        assertTrue(shown(page).toString(), shown(page).containsAll(Arrays.asList("主页人", "动动帮ID:" + (him.getId() + 10000),
                "粉丝:1", "爱心值:0", "坚持就是胜利", "跑步", "足球", "阳光", "20", "1级")));
        assertTrue(row(page, R.id.personhomepage_listView, 0).contains("环湖十公里"));
        click(page, R.id.personhomepage_dengji_img);
        Intent level = nextStarted(page);
        assertEquals(IntegralActivity.class.getName(), level.getComponent().getClassName());
        assertEquals(him.getId(), ((UserModel) level.getSerializableExtra("data")).getId());
        ListView levels = list(start(IntegralActivity.class, level), R.id.integral_listView);
        // Passing row 0 as convertView makes the adapter reuse a header view for a level row,
        // which must still show its icon.
        View reused = levels.getAdapter().getView(1, levels.getAdapter().getView(0, null, levels), levels);
        assertEquals("a level row reusing the header shows its icon", View.VISIBLE, reused.findViewById(R.id.level_item_img1).getVisibility());

        post("sportsHandler", "action", "Insert", "sportsuserID", id, "sportscontent", "新的一条", "sportsimg", "", "sportsadd", "");
        // The page reloads its posts when it receives the REFSH broadcast; settle waits for that
        // request.
        page.sendBroadcast(new Intent("REFSH"));
        settle();
        assertTrue("REFSH reloads the posts", row(page, R.id.personhomepage_listView, 0).contains("新的一条"));
    }

    /** The title bar's fade follows the header's scroll in pixels on a screen whose density is not 1. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void titleFadesInAsTheHeaderScrollsOut() {
        me("看客");
        UserModel him = user("帖主");
        for (int i = 0; i < 8; i++) {
            post("sportsHandler", "action", "Insert", "sportsuserID", "" + him.getId(), "sportscontent", "第" + i + "条", "sportsimg", "", "sportsadd", "");
        }
        PersonHomePageActivity page = start(PersonHomePageActivity.class, new Intent().putExtra("data", him));
        await(2);
        ListView list = list(page, R.id.personhomepage_listView);
        // The header is row 1, after the pull-to-refresh loading row; out of touch mode the list selects it and,
        // when the posts arrive after its first layout, lays out from it, so the empty row 0 may be off screen.
        View head = list.getChildAt(1 - list.getFirstVisiblePosition()), title = page.findViewById(R.id.person_homepager_title);
        // Scrolls so the header's top sits halfway through the fade range of header height minus
        // title height; e.g. with a 600 px header and a 100 px title, the range is 500 and the
        // scroll reaches 250 into it.
        list.scrollListBy(head.getTop() + (head.getHeight() - title.getHeight()) / 2);
        float scrolled = list.getDividerHeight() - head.getTop(); // pixels, as View positions are
        // The title's alpha must equal the scrolled share of that range, e.g. 250 / 500 = 0.5
        // within 0.01; at xhdpi a dp-based sum would miss.
        assertEquals(scrolled / (head.getHeight() - title.getHeight()), page.findViewById(R.id.tv_main_title).getAlpha(), 0.01f);
    }

    @Test
    public void followAndUnfollowDecideTheChat() {
        UserModel me = me("粉他");
        UserModel him = user("被粉");
        Intent open = new Intent().putExtra("data", him);
        PersonHomePageActivity page = start(PersonHomePageActivity.class, open);
        assertEquals("关注", text(page, R.id.personhomepage_focus_bt));
        assertEquals("互相关注，才能聊天", text(page, R.id.person_homepager_chat_bt));
        click(page, R.id.personhomepage_focus_bt);
        assertEquals("关注成功", lastToast());
        assertEquals("已关注", text(page, R.id.personhomepage_focus_bt));
        assertTrue(has("follows", "focus_userID", me.getId(), "focus_gzuserID", him.getId()));
        // A one-way follow keeps chat disabled.
        assertFalse(page.findViewById(R.id.person_homepager_chat_bt).isEnabled());

        follow(him, me);
        // A new page reads the follow back that was posted behind the old one's back.
        page = start(PersonHomePageActivity.class, open);
        assertEquals("已关注", text(page, R.id.personhomepage_focus_bt));
        assertTrue("mutual: chat", page.findViewById(R.id.person_homepager_chat_bt).isEnabled());
        // Tapping while following unfollows, and the chat button locks again at once.
        click(page, R.id.personhomepage_focus_bt);
        assertEquals("取消关注成功", lastToast());
        assertFalse(has("follows", "focus_userID", me.getId(), "focus_gzuserID", him.getId()));
        assertEquals("互相关注，才能聊天", text(page, R.id.person_homepager_chat_bt));
        assertFalse(page.findViewById(R.id.person_homepager_chat_bt).isEnabled());
        // Following again restores the mutual follow on the same page, so the button reads 聊天
        // without a restart.
        click(page, R.id.personhomepage_focus_bt);
        assertEquals("关注成功", lastToast());
        assertEquals("聊天", text(page, R.id.person_homepager_chat_bt));
        assertTrue(page.findViewById(R.id.person_homepager_chat_bt).isEnabled());

        // On one's own profile the follow and chat buttons are hidden, and the title bar's right
        // control opens one's own messages instead.
        PersonHomePageActivity mine = start(PersonHomePageActivity.class, new Intent().putExtra("data", me));
        assertEquals(View.GONE, mine.findViewById(R.id.personhomepage_focus_bt).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.person_homepager_chat_bt).getVisibility());
        click(mine, R.id.iv_hint_dot);
        assertEquals(MineMessageActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void blockUnblockAndReport() {
        UserModel me = me("拉黑人");
        UserModel him = user("被拉黑");
        PersonHomePageActivity page = start(PersonHomePageActivity.class, new Intent().putExtra("data", him));
        // The title bar's right control opens a menu whose items are tapped by their text.
        click(page, R.id.iv_hint_dot);
        tap(page, "拉黑");
        assertEquals("拉黑成功", lastToast());
        assertTrue(has("blacklist", "userID", me.getId(), "bjbuserID", him.getId()));
        // A fresh page reads the block row, so its menu offers 解除拉黑 instead of 拉黑.
        page = start(PersonHomePageActivity.class, new Intent().putExtra("data", him));
        click(page, R.id.iv_hint_dot);
        tap(page, "解除拉黑");
        assertEquals("解除成功", lastToast());
        assertFalse(has("blacklist", "userID", me.getId(), "bjbuserID", him.getId()));
        click(page, R.id.iv_hint_dot);
        tap(page, "举报");
        assertEquals("举报成功", lastToast());
        assertTrue(has("reports", "reports_userID", me.getId(), "reports_bjbuserID", him.getId()));
    }

    @Test
    public void chatWithAMutualFollower() {
        UserModel me = me("聊天人");
        UserModel him = friendOf(me, "聊友");
        PersonHomePageActivity page = start(PersonHomePageActivity.class, new Intent().putExtra("data", him));
        click(page, R.id.person_homepager_chat_bt);
        Intent open = nextStarted(page);
        // One-to-one chats are keyed by the other user's uname, the phone number.
        assertEquals(him.getUname(), open.getStringExtra("userId"));
        ChatActivity chat = start(ChatActivity.class, open);
        assertEquals(him.getUname(), text(chat, R.id.tv_main_title));
        // Whitespace only, so the send must be refused and the conversation stay empty.
        type(chat, R.id.chat_content_et, "  ");
        click(chat, R.id.chat_send_bt);
        assertTrue("a blank text is not sent", chat(him.getUname()).isEmpty());
        type(chat, R.id.chat_content_et, "明早一起跑");
        click(chat, R.id.chat_send_bt);
        // A successful send clears the input field.
        assertEquals("", text(chat, R.id.chat_content_et));
        List<EMMessage> sent = chat(him.getUname());
        assertEquals(1, sent.size());
        assertEquals("明早一起跑", sent.get(0).getBody().getMessage());
        assertEquals(EMMessage.ChatType.Chat, sent.get(0).getChatType());
        // A new chat screen with the same intent reloads the conversation from the SDK's store.
        assertTrue("the conversation shows again", shown(start(ChatActivity.class, open)).contains("明早一起跑"));
    }

    /** Signs in on the login screen, which signs the chat account in too. */
    private static MainActivity logIn(UserModel u) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEt, u.getUname());
        type(login, R.id.login_passwordEt, "123456");
        sleep(300); // the login button drops a tap within 300 ms of the last
        click(login, R.id.login_loginBt);
        // Asserts that the login routed to the main screen and starts it as the now signed-in
        // user.
        return next(login, MainActivity.class);
    }

    @Test
    public void messagesReachTheOtherAccountAndListInTheMessagesTab() {
        UserModel a = user("发信人");
        UserModel b = friendOf(a, "收信人");
        // Sends through the real login so a's chat account is signed in as well, not only the app
        // fields.
        logIn(a);
        PersonHomePageActivity page = start(PersonHomePageActivity.class, new Intent().putExtra("data", b));
        click(page, R.id.person_homepager_chat_bt);
        ChatActivity chat = next(page, ChatActivity.class);
        for (String text : new String[]{"明早跑步吗", "六点见"}) {
            type(chat, R.id.chat_content_et, text);
            click(chat, R.id.chat_send_bt);
        }

        // Signing in as b switches the chat account, so the messages tab shows b's side of the
        // conversation.
        MainActivity main = logIn(b);
        click(main, R.id.main_tab_news);
        // The conversation row shows the sender's uname and the last message.
        assertEquals(Arrays.asList(a.getUname(), "六点见"), row(main, R.id.fragment_news_listview, 0));
        tapRow(main, R.id.fragment_news_listview, 0);
        ChatActivity withA = next(main, ChatActivity.class);
        assertEquals(a.getUname(), text(withA, R.id.tv_main_title));
        ListView messages = list(withA, R.id.chat_listView);
        assertEquals(2, messages.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            TextView received = (TextView) messages.getAdapter().getView(i, null, messages);
            // Masking drops the vertical gravity, and LEFT marks a received message.
            assertEquals(Gravity.LEFT, received.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        assertEquals("六点见", ((TextView) messages.getAdapter().getView(1, null, messages)).getText().toString());

        PersonHomePageActivity aPage = start(PersonHomePageActivity.class, new Intent().putExtra("data", a));
        // b unfollows a from a's page; the main screen still running is then expected to drop a's
        // conversation from its list.
        click(aPage, R.id.personhomepage_focus_bt);
        assertEquals("取消关注成功", lastToast());
        assertEquals(0, list(main, R.id.fragment_news_listview).getAdapter().getCount());
        assertTrue(shown(main).contains("暂无数据"));
    }

    @Test
    public void findFriendsAndInviteContacts() {
        UserModel me = me("找人的");
        // nanoTime modulo 100000 adds up to five digits, keeping the nickname apart from others on
        // the server so the search row 0 is him.
        String nick = "寻友" + System.nanoTime() % 100000;
        UserModel him = user(nick);
        AddFriendActivity add = start(AddFriendActivity.class);
        click(add, R.id.addfriend_findfriend_layout);
        SearchActivity search = next(add, SearchActivity.class);
        assertEquals("找好友", text(search, R.id.tv_main_title));
        // The search button stays hidden until the field holds text.
        assertEquals(View.GONE, search.findViewById(R.id.search_search_bt).getVisibility());
        type(search, R.id.search_search_et, nick);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_search_bt).getVisibility());
        click(search, R.id.search_search_bt);
        assertTrue(row(search, R.id.search_listView, 0).contains(nick));
        tapRow(search, R.id.search_listView, 0);
        assertEquals(him.getId(), ((UserModel) nextStarted(search).getSerializableExtra("data")).getId());
        type(search, R.id.search_search_et, nick + "不存在");
        click(search, R.id.search_search_bt);
        assertEquals("未查询到", lastToast());
        tapRow(search, R.id.search_listView, 0); // the shown row still opens
        assertEquals(him.getId(), ((UserModel) nextStarted(search).getSerializableExtra("data")).getId());

        click(add, R.id.addfriend_findgroup_layout);
        assertEquals("group", nextStarted(add).getStringExtra("type"));
        click(add, R.id.addfriend_setupgroup_layout);
        assertEquals(SetupGroupActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        click(add, R.id.addfriend_findphone_layout);
        // Find-by-phone opens the search screen in contacts mode; it is started directly with that
        // intent.
        Intent phone = nextStarted(add);
        search = start(SearchActivity.class, phone);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList("display_name", "data1", "photo_id", "contact_id"));
        // Two fake contacts; the second has an empty number and must be left out of the list.
        contacts.setResults(new Object[][]{{"张三", "13800000001", 0L, 1L}, {"无号码", "", 0L, 2L}});
        shadowOf(search.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
        // Contacts load with a delay after start, so the cursor set here is in place before the
        // read.
        await(2);
        assertEquals("添加通讯录好友", text(search, R.id.tv_main_title));
        ListView list = list(search, R.id.search_listView);
        assertEquals("contacts without a number are left out", 1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertTrue(texts(row).contains("张三"));
        // The row's invite button starts an SMS to that contact's number with the invitation text.
        row.findViewById(R.id.phonemessage_invitation).performClick();
        Intent sms = nextStarted(search);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("我在动动帮，邀你和我一起运动"));
        search = start(SearchActivity.class, phone);
        await(2);
        assertTrue("no contacts", shown(search).contains("没有联系人"));

        click(add, R.id.addfriend_findweixin_layout);
        assertEquals("分享成功", lastToast());
        // Clears the toast record so the second share is checked on its own toast.
        org.robolectric.shadows.ShadowToast.reset();
        click(add, R.id.addfriend_findqq_layout);
        assertEquals("分享成功", lastToast());
        // Sharing writes the launcher image into the app's files dir, which must be non-empty.
        assertTrue(new File(add.getFilesDir(), "image_launcher.png").length() > 0);
    }

    @Test
    public void chatInAGroup() {
        UserModel me = user("团长");
        GroupModel group = group(me, "夜跑团");
        logIn(me);
        GroupHomePagerActivity home = start(GroupHomePagerActivity.class, new Intent().putExtra("data", group));
        assertEquals("聊天", text(home, R.id.group_homepager_chat_bt));
        click(home, R.id.group_homepager_chat_bt);
        Intent open = nextStarted(home);
        // chatType 2 marks a group chat, and the group's hxid is the conversation id.
        assertEquals(2, open.getIntExtra("chatType", 0));
        assertEquals(group.getGroups_hxid(), open.getStringExtra("userId"));
        ChatActivity chat = start(ChatActivity.class, open);
        assertEquals("夜跑团", text(chat, R.id.tv_main_title));
        type(chat, R.id.chat_content_et, "今晚八点集合");
        click(chat, R.id.chat_send_bt);
        List<EMMessage> sent = chat(group.getGroups_hxid());
        assertEquals(1, sent.size());
        assertEquals(EMMessage.ChatType.GroupChat, sent.get(0).getChatType());
        assertTrue(shown(chat).contains("今晚八点集合"));

        // A second user signs in and opens the same group conversation.
        logIn(user("团员"));
        ChatActivity member = start(ChatActivity.class, open);
        type(member, R.id.chat_content_et, "我也来");
        click(member, R.id.chat_send_bt);
        ListView messages = list(member, R.id.chat_listView);
        int[] sides = {Gravity.LEFT, Gravity.RIGHT}; // the leader's message is received, the member's own is sent
        for (int i = 0; i < 2; i++) {
            assertEquals(sides[i], ((TextView) messages.getAdapter().getView(i, null, messages)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    @Test
    public void inviteAFriendToAGroupAnActivityAndAPk() {
        UserModel me = me("邀请人");
        UserModel friend = friendOf(me, "受邀人");
        GroupModel group = group(me, "周末团");
        String id = "" + me.getId();
        // Signs me up for activity 1 and creates a PK in it, so both can be read back and invited
        // to.
        post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", id, "userName", "", "userPhone", "", "userType", "1");
        post("PkListHandler", "action", "Insert", "activeID", "1", "userID", id, "Pname", "邀请PK", "Pstime", "2024-01-01 08:00",
                "petime", "2099-01-01 08:00", "pktype", "1", "pkglCount", "5", "pkDesc", "一起跑五公里", "pkaixin", "5", "pks", "0", "pktime", "0");
        ActiveModel active = java.util.Arrays.stream(new Gson().fromJson(post("ActiveListHandler", "action", "GetAllfy", "pageIndex", "1",
                "pageSize", "100"), ActiveModel[].class)).filter(a -> a.getId().equals("1")).findFirst().get(); // the one signed up to above
        // Reads back the PK me joined in that activity and takes the first.
        PkListModel pk = new Gson().fromJson(post("PkListJoinHandler", "action", "pkBMuserIDzzjx", "activeID", active.getId(), "userID", id), PkListModel[].class)[0];

        GroupSetActivity set = start(GroupSetActivity.class, new Intent().putExtra("data", group));
        click(set, R.id.group_set_invitation_layout);
        // The group invite comes from the group settings screen; the activity and PK invites are
        // built as their share screens build them.
        Intent[] invites = {nextStarted(set), new Intent().putExtra("data", active).putExtra("type", 1), // ShareUtil's 分享给朋友
                new Intent().putExtra("issign", true).putExtra("pkListModel", pk).putExtra("data", active).putExtra("pkidStatus", 1).putExtra("type", 2)};
        String[] rows = {"[运动团]周末团", "[活动]" + active.getAcname(), "[PK]邀请PK"};
        String[] intros = {"每天早上一起跑", active.getAcDesc(), "一起跑五公里"};
        Class<?>[] opens = {GroupHomePagerActivity.class, ActiveDeActivity.class, PkDetailsActivity.class};
        for (int i = 0; i < 3; i++) {
            InvitationActivity invitation = start(InvitationActivity.class, invites[i]);
            assertTrue(shown(invitation).contains("受邀人"));
            tapRow(invitation, R.id.invitation_listView, 0);
            Intent open = nextStarted(invitation);
            assertEquals("invitation", open.getStringExtra("type"));
            assertEquals(friend.getUname(), open.getStringExtra("userId"));
            ChatActivity chat = start(ChatActivity.class, open);
            // All three invites go to the same friend, so invite i makes the conversation i + 1
            // messages long.
            assertEquals(i + 1, chat(friend.getUname()).size());
            // Row i is the newest message, and it must show the invite's label and intro.
            List<String> row = row(chat, R.id.chat_listView, i);
            assertTrue(row.toString(), row.contains(rows[i]) && row.contains(intros[i]));
            ListView list = list(chat, R.id.chat_listView);
            list.getAdapter().getView(i, null, list).performClick();
            Intent target = nextStarted(chat);
            assertEquals(opens[i].getName(), target.getComponent().getClassName());
            if (i == 0) {
                assertEquals(group.getId(), ((GroupModel) target.getSerializableExtra("data")).getId());
            } else {
                assertEquals(active.getId(), ((ActiveModel) target.getSerializableExtra("data")).getId());
            }
            if (i == 2) {
                assertEquals(pk.getPkID(), ((PkListModel) target.getSerializableExtra("pklist")).getPkID());
                // Recreating the chat from its invitation intent must not send the invite again,
                // so the count stays 3.
                chat.recreate();
                settle();
                assertEquals("a recreated chat sends nothing again", 3, chat(friend.getUname()).size());
            }
        }
    }
}

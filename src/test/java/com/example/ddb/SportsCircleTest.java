/*
 * Drives the sports circle from screen to server. Each test registers fresh users with distinct
 * phone numbers, seeds posts, likes and comments with post(), starts screens, then clicks and taps
 * through them. It checks what the screens show and also the server rows, read straight from
 * backend.rows through rows and count. Feed rows are read through the list adapter, past the
 * header views that hold the banner, and every action is followed by settle or await so requests
 * have answered before assertions run. Gallery answers MediaStore queries under the "media"
 * authority with the paths a test puts in it, so the album picker lists files the test wrote
 * itself.
 */
package com.example.ddb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.example.ddb.fragment.TabSportsFragment;
import com.example.ddb.model.*;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.active.*;
import com.example.ddb.ui.news.GroupHomePagerActivity;
import com.example.ddb.ui.news.PersonHomePageActivity;
import com.example.ddb.ui.run.RunningActivity;
import com.example.ddb.ui.sports.*;
import com.example.ddb.view.multiplechoice.MultipleChoiceImageActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feeds, publishing posts and topics, detail and comments, likes, delete, share, nearby. */
public class SportsCircleTest extends AppTestBase {

    /**
     * Shared by all tests in the class, so every call gives a new number.
     */
    private static int next = 1;

    /**
     * Post-increment, so the first call uses 1: 56000000 + 1 formatted to eight digits gives
     * "13656000001".
     */
    private static String phone() {
        return "136" + String.format("%08d", 56000000 + next++);
    }

    /** Publishes a post as the author's release screen does; returns it as the feeds read it. */
    private static SportsModel publish(UserModel author, String content, String imgs) {
        post("sportsHandler", "action", "Insert", "sportsuserID", id(author), "sportscontent", content,
                "sportsimg", imgs, "sportsadd", "");
        // Read back so the caller gets the id and fields the server assigned.
        return newest(author);
    }

    /**
     * A page of one row for the author; the tests use it as the author's latest post.
     */
    private static SportsModel newest(UserModel author) {
        return new Gson().fromJson(post("sportsHandler", "action", "GetAllwdhtqfy", "sportsuserID", id(author),
                "pageIndex", "1", "pageSize", "1"), SportsModel[].class)[0];
    }

    /** The server's rows of the table whose fields have the values (compared as text). */
    private static List<Map<String, Object>> rows(String table, Object... kv) {
        // kv holds key and value in turn. Both sides go through String.valueOf, so an int id
        // matches a stored number or string. A field the row lacks reads as "null". With no pairs
        // every row matches.
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : backend.rows(table)) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) {
                all &= String.valueOf(kv[i + 1]).equals(String.valueOf(r.get((String) kv[i])));
            }
            if (all) {
                out.add(r);
            }
        }
        return out;
    }

    private static int count(String table, Object... kv) {
        return rows(table, kv).size();
    }

    /** The list of the sports tab's feed now showing. */
    private static PullToRefreshListView feed(MainActivity main) {
        // Tabs are hidden rather than removed, so the visible TabSportsFragment is the one on
        // screen; the test fails if none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabSportsFragment && !f.isHidden()) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.friends_rank_listView);
            }
        }
        throw new AssertionError("no feed shown");
    }

    private static ListView list(View pullToRefresh) {
        return ((PullToRefreshListView) pullToRefresh).getRefreshableView();
    }

    private static List<Object> items(ListView list) {
        List<Object> out = new ArrayList<>();
        // Starts past the header views, so index 0 of the result is the first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getItem(i));
        }
        return out;
    }

    private static String content(ListView list, int i) {
        return ((SportsModel) items(list).get(i)).getSports_content();
    }

    /** Data row i of a list, drawn by the list's adapter, once the row's own like check has answered. */
    private static View rowView(ListView list, int i) {
        // A null convertView makes the adapter draw a fresh row. The settle lets that row's own
        // like request answer before its texts are read.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        settle();
        return row;
    }

    private static String text(Object in, int id) {
        // Works on either an activity or a view; the id must name a TextView or the cast fails.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void press(View in, int id) {
        in.findViewById(id).performClick();
        settle();
    }

    private static String id(UserModel u) { // a user's or (SportsModel) a post's id
        return String.valueOf(u.getId());
    }

    /** Taps data row i of the list. */
    private static void pick(ListView list, int i) {
        // The position passed includes the header count, matching the adapter position the list's
        // click listener receives.
        list.performItemClick(rowView(list, i), list.getHeaderViewsCount() + i, 0);
        settle();
    }

    /** The first data row of the list that shows the text. */
    private static int find(ListView list, String text) {
        // Each candidate row is drawn and settled, and -1 means no row showed the text.
        for (int i = 0; i < items(list).size(); i++) {
            if (texts(rowView(list, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the visible text (an AlertView item, a tab) in the activity's window. */
    private static void tap(Activity a, String text) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                v.performClick();
                // Settles instead of waiting a fixed time, unlike the tap in ScreensTest.
                settle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to tap");
    }

    private static void gps(Activity a, double lat, double lng) {
        // Delivered through Robolectric's LocationManager shadow to whatever listeners the screen
        // registered; the settle lets them react.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        settle();
    }

    @Test
    public void browseFeedsWithBannersRefreshAndLoadMore() {
        UserModel friend = register(phone(), "关注的人"), stranger = register(phone(), "路人");
        UserModel me = signIn(phone(), "看客");
        post("focusHandler", "action", "Insert", "focususerID", id(me), "focusgzuserID", id(friend));
        // Eleven posts, one more than the feed's first page holds, so page 2 holds exactly one.
        for (int i = 1; i <= 11; i++) {
            publish(friend, "动态" + i, "");
        }
        publish(stranger, "广场帖", "");

        MainActivity main = start(MainActivity.class);
        await(2);
        PullToRefreshListView ptr = feed(main);
        ListView list = ptr.getRefreshableView();
        assertEquals(10, items(list).size());
        // Newest first: the last post published, 动态11, is row 0.
        assertEquals("动态11", content(list, 0));
        assertTrue(texts(list).containsAll(asList("动态11", "关注的人")));

        // The banner of 动态 (lbggdt) opens its link.
        ViewPager banner = (ViewPager) list.findViewById(R.id.home_pager);
        assertTrue(banner.getCurrentItem() >= 100000); // it moves on by itself every 5 s
        banner.getChildAt(0).performClick();
        Intent ad = nextStarted(main);
        assertEquals(HomeBannerAty.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://app.example/ad/feed1.html", ad.getStringExtra("linkurl"));

        // A full page allows loading more: page 2 holds the last one, then only pull-down is left.
        ptr.pullUpToRefresh();
        await(1);
        // Page 2 added the single remaining post, 动态1, which ends up at index 10.
        assertEquals(11, items(list).size());
        assertEquals("动态1", content(list, 10));
        ptr.pullUpToRefresh();
        await(1);
        // A third pull-up adds nothing because the server has no page 3.
        assertEquals(11, items(list).size());

        // Pull-down reloads page 1; a "REFSH" broadcast does the same.
        publish(friend, "新动态", "");
        ptr.pullDownToRefresh();
        await(1);
        // Pull-down replaces the list with page 1 again, back to 10 rows and topped by the new
        // post.
        assertEquals(10, items(list).size());
        assertEquals("新动态", content(list, 0));
        publish(me, "我的动态", "");
        main.sendBroadcast(new Intent("REFSH"));
        await(1);
        assertEquals("我的动态", content(list, 0));
        // The followed feed shows only the user's own posts and those of followed users, so the
        // stranger's post is absent.
        for (Object o : items(list)) {
            assertFalse("广场帖".equals(((SportsModel) o).getSports_content()));
        }
        // Its view made anew (detached, attached again), the feed listens for "REFSH" once.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
        await(1);
        // Exactly one receiver shows that the registration from the old view was dropped when the
        // view was rebuilt.
        assertEquals(1, shadowOf(main.getApplication()).getReceiversForIntent(new Intent("REFSH")).size());

        // 广场 shows everyone's posts.
        click(main, R.id.main_sports_guangchang);
        await(2);
        list = list(feed(main));
        assertEquals("我的动态", content(list, 0));
        // 广场 orders everyone's posts newest first: 我的动态 (0), 新动态 (1), then the stranger's 广场帖 (2),
        // published before both.
        assertEquals("广场帖", content(list, 2));

        // 资讯 lists the news; a news picture opens its page.
        click(main, R.id.main_sports_zixun);
        await(2);
        list = list(feed(main));
        assertEquals("跑步前如何热身", ((ZiXunModel) items(list).get(0)).getZxadvert_title());
        assertTrue(texts(list).contains("跑步前如何热身"));
        rowView(list, 0).findViewById(R.id.iv_zx).performClick();
        assertEquals("http://app.example/news/1.html", nextStarted(main).getStringExtra("linkurl"));
    }

    @Test
    public void likeAndUnlikeFromTheFeedAndDetailAndSeeTheLikers() {
        UserModel author = register(phone(), "作者"), fan = register(phone(), "粉丝");
        SportsModel sport = publish(author, "求打赏", "");
        while (sport.getId() == author.getId()) { // a post id that differs from its author's id
            sport = publish(author, "求打赏", "");
        }
        // The fan likes the post first, so its like count starts at 1.
        post("exceptionalHandler", "action", "Insert", "exceptionaluserID", id(fan), "exceptionalsports", id(sport));
        UserModel me = signIn(phone(), "打赏者");

        // In 广场: opening the author's page from the row first must leave the row's post id alone.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_sports_guangchang);
        await(2);
        ListView list = list(feed(main));
        assertEquals("求打赏", content(list, 0));
        View row = rowView(list, 0);
        row.findViewById(R.id.sports_item_head_img).performClick();
        Intent profile = nextStarted(main);
        assertEquals(PersonHomePageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(author.getId(), ((UserModel) profile.getSerializableExtra("data")).getId());
        // The like lands on the post shown in the row: one row for this user and post, and the
        // counter reads 1 + 1 = 2.
        press(row, R.id.sports_item_lick_layout);
        assertEquals(1, count("likes", "exceptional_userID", me.getId(), "exceptional_sports", sport.getId()));
        assertEquals("2", text(row, R.id.sports_item_lick_tv));
        // A second press on the same row removes the like again.
        press(row, R.id.sports_item_lick_layout);
        assertEquals("1", text(row, R.id.sports_item_lick_tv));
        assertEquals(0, count("likes", "exceptional_userID", me.getId()));
        row.findViewById(R.id.sports_item_content_tv).performClick();
        Intent toDetail = nextStarted(main);
        assertEquals(sport.getId(), ((SportsModel) toDetail.getSerializableExtra("data")).getId());

        // In the detail: "已有N人打赏", the likers' avatars, and the feeds told to refresh ("REFSH").
        SportsDetailActivity detail = start(SportsDetailActivity.class, toDetail);
        GridView likers = (GridView) detail.findViewById(R.id.sport_item_like_gridview);
        assertEquals(1, likers.getAdapter().getCount());
        // The counts in the detail follow the tap: the header reads 2 and the grid holds both
        // likers.
        click(detail, R.id.sports_item_lick_layout);
        assertTrue(shown(detail).contains("已有2人打赏"));
        assertEquals(2, likers.getAdapter().getCount());
        assertEquals(1, count("likes", "exceptional_userID", me.getId(), "exceptional_sports", sport.getId()));
        // The wait lets the feed's refresh, triggered by the detail's broadcast, redraw the row
        // with the new count.
        await(1);
        assertEquals("2", text(rowView(list(feed(main)), 0), R.id.sports_item_lick_tv));
        click(detail, R.id.sports_item_lick_layout);
        assertTrue(shown(detail).contains("已有1人打赏"));
        assertEquals(0, count("likes", "exceptional_userID", me.getId()));

        // The arrow lists the likers; a liker opens his page.
        click(detail, R.id.sport_item_like_arrow);
        Intent toLikers = nextStarted(detail);
        assertEquals(sport.getId(), toLikers.getIntExtra("id", 0));
        LikeListActivity likeList = start(LikeListActivity.class, toLikers);
        ListView likeRows = list(likeList.findViewById(R.id.like_list_listView));
        assertTrue(texts(likeRows).contains("粉丝"));
        pick(likeRows, 0);
        assertEquals(fan.getId(), ((UserModel) nextStarted(likeList).getSerializableExtra("data")).getId());

        // A like on a post deleted meanwhile fails.
        post("sportsHandler", "action", "del", "id", id(sport));
        press(row, R.id.sports_item_lick_layout);
        assertEquals("点赞失败", lastToast());
        // No like row is left for the post: deleting it removed the fan's like, and the failed
        // like added none.
        assertEquals(0, count("likes", "exceptional_sports", sport.getId()));
    }

    @Test
    public void readAPostThenCommentReplyAndDeleteMyComment() {
        UserModel author = register(phone(), "发帖人"), other = register(phone(), "评论者");
        // Two pictures joined by "-", used below by the photo grid.
        SportsModel sport = publish(author, "晨跑打卡", "seed/feed1.png-seed/feed2.png");
        post("exerciselybHandler", "action", "Insert", "userID", id(other), "sportID", id(sport), "usercontent", "加油");
        // Re-read after the comment was added, so the model handed to the detail matches the
        // server's rows.
        sport = newest(author);
        UserModel me = signIn(phone(), "读者");

        SportsDetailActivity detail = start(SportsDetailActivity.class, new Intent().putExtra("data", sport));
        View root = detail.getWindow().getDecorView();
        ListView comments = list(detail.findViewById(R.id.sportsdetail_listview));
        assertTrue(texts(root).containsAll(asList("详情", "发帖人", "晨跑打卡", "1条评论")));
        assertTrue(texts(rowView(comments, 0)).containsAll(asList("评论者", "加油")));
        // The delete control is hidden because the signed-in reader is not the author.
        assertEquals(View.GONE, detail.findViewById(R.id.sports_details_delect).getVisibility());

        type(detail, R.id.sportsdetail_comment, "不错");
        click(detail, R.id.sportsdetail_submit);
        assertEquals("评论成功", lastToast());
        assertTrue(texts(root).contains("2条评论"));
        // New comments are appended, so the reader's comment follows the seeded one at index 1.
        assertEquals("不错", ((SportComModel) items(comments).get(1)).getUsercontent());
        // The comment's server row is kept so its id can be checked after it is deleted.
        Map<String, Object> mine = rows("comments", "userID", me.getId(), "sportID", sport.getId()).get(0);
        assertEquals("不错", mine.get("usercontent"));

        // Tapping another's comment replies to him (while the keyboard is up).
        pick(comments, 0);
        EditText box = (EditText) detail.findViewById(R.id.sportsdetail_comment);
        assertEquals("回复评论者", box.getHint().toString());
        box.setText("谢谢");
        click(detail, R.id.sportsdetail_submit);
        // A reply is stored with the target's name in front of the text.
        assertEquals(1, count("comments", "sportID", sport.getId(), "usercontent", "回复评论者: 谢谢"));

        // My own comment: its avatar opens my page; a tap then offers 删除, which deletes that very comment.
        rowView(comments, 1).findViewById(R.id.saikuang_item_headPic).performClick();
        assertEquals(me.getId(), ((UserModel) nextStarted(detail).getSerializableExtra("data")).getId());
        pick(comments, 1);
        tap(detail, "删除");
        assertEquals("删除评论成功", lastToast());
        // After the reply there were three comments: 加油, 不错 and the reply. Deleting the reader's
        // own 不错 removes only that row, leaving two, and the header follows.
        assertEquals(0, count("comments", "id", mine.get("id")));
        assertEquals(2, count("comments", "sportID", sport.getId()));
        assertTrue(texts(root).contains("2条评论"));

        // A photo opens the pager at that photo.
        GridView photos = (GridView) detail.findViewById(R.id.sports_item_photo_gridview);
        // Photo position 1 is the second picture, so the pager opens at index 1 and shows "2/2".
        photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 0);
        Intent pager = nextStarted(detail);
        assertEquals(1, pager.getIntExtra("image_index", 0));
        assertTrue(texts(start(ImagePagerActivity.class, pager).getWindow().getDecorView()).contains("2/2"));

        // A comment on a post deleted meanwhile fails.
        post("sportsHandler", "action", "del", "id", id(sport));
        type(detail, R.id.sportsdetail_comment, "还在吗");
        click(detail, R.id.sportsdetail_submit);
        assertEquals("评论失败", lastToast());
    }

    @Test
    public void deleteMyPostFromItsDetail() {
        UserModel other = register(phone(), "别人");
        SportsModel others = publish(other, "别人的帖", "");
        UserModel me = signIn(phone(), "删帖人");
        SportsModel mine = publish(me, "要删的帖", "");
        // A like and a comment on the post, so the check after deletion shows they are removed
        // with it.
        post("exceptionalHandler", "action", "Insert", "exceptionaluserID", id(other), "exceptionalsports", id(mine));
        post("exerciselybHandler", "action", "Insert", "userID", id(other), "sportID", id(mine), "usercontent", "赞");
        MainActivity main = start(MainActivity.class);
        await(2);
        // The user's own newest post leads the followed feed.
        assertEquals("要删的帖", content(list(feed(main)), 0));

        SportsDetailActivity detail = start(SportsDetailActivity.class, new Intent().putExtra("data", mine));
        click(detail, R.id.sports_details_delect);
        assertTrue(shown(detail).contains("是否删除?"));
        // 否 only closes the dialog: the post stays and the detail stays open.
        tap(detail, "否");
        assertEquals(1, count("sports", "id", mine.getId()));
        assertFalse(detail.isFinishing());
        click(detail, R.id.sports_details_delect);
        // 是 deletes the post with its likes and comments and finishes the detail.
        tap(detail, "是");
        assertTrue(detail.isFinishing());
        assertEquals(0, count("sports", "id", mine.getId()));
        assertEquals(0, count("likes", "exceptional_sports", mine.getId()));
        assertEquals(0, count("comments", "sportID", mine.getId()));
        await(1); // the feed heard "REFSH"
        for (Object o : items(list(feed(main)))) {
            assertFalse(((SportsModel) o).getId() == mine.getId());
        }

        // Another's post offers no delete.
        detail = start(SportsDetailActivity.class, new Intent().putExtra("data", others));
        assertEquals(View.GONE, detail.findViewById(R.id.sports_details_delect).getVisibility());
    }

    @Test
    public void shareAPostFromTheFeedAndTheDetail() {
        UserModel me = signIn(phone(), "分享者");
        SportsModel sport = publish(me, "分享这条", "seed/feed2.png");
        MainActivity main = start(MainActivity.class);
        await(2);
        View row = rowView(list(feed(main)), 0);
        // The avatar is clicked first, so the share that follows still works from a row that has
        // already handled another click.
        row.findViewById(R.id.sports_item_head_img).performClick();
        row.findViewById(R.id.sports_item_share_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is the first platform in the share list.
        shadowOf(dialog).clickOnItem(0);
        settle();
        assertEquals("分享成功", lastToast());

        // The detail's share offers the platforms and 分享给朋友.
        SportsDetailActivity detail = start(SportsDetailActivity.class, new Intent().putExtra("data", sport));
        click(detail, R.id.sports_item_share_layout);
        assertEquals("[微信, QQ, 新浪微博, 分享给朋友]", asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).toString());
    }

    /** The phone's gallery as MediaStore lists it: the pictures in paths. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared between tests; each test clears it before filling it and re-registers
         * the provider.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes its columns from the request and each row carries a single value,
            // the path, which fits a projection of one column.
            MatrixCursor c = new MatrixCursor(projection);
            for (String p : paths) {
                c.addRow(new Object[]{p});
            }
            return c;
        }

        @Override // MediaStore.scanFile of the camera's output: the file Uri stays
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The next activity the app started for a result (skipping plain starts). */
    private static Intent forResult(Activity a) {
        // Plain startActivity calls are recorded with a request code below zero, so the loop skips
        // them until it reaches a real startActivityForResult.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        while (r.requestCode < 0) {
            r = shadowOf(a).getNextStartedActivityForResult();
        }
        return r.intent;
    }

    /** A small PNG at the path. */
    private static File picture(File file, int size) throws Exception {
        // The parent folders are created first because the DCIM folder does not yet exist under
        // the external storage directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits until the image view shows the decoded picture of that width in pixels. */
    private static void thumbnail(ImageView view, int width) {
        // The width tells the pictures apart (3 for a, 4 for b, 5 for the camera shot), so this
        // waits for the right decoded bitmap and not for a placeholder.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
    }

    /** The bytes the server keeps for an uploaded path. */
    private static byte[] uploaded(String path) {
        // The first upload row stored for that path; the test fails if nothing was uploaded there.
        return (byte[]) rows("uploads", "path", path).get(0).get("bytes");
    }

    @Test
    public void publishAPostWithTextEmojiAndPhotos() throws Exception {
        UserModel me = signIn(phone(), "发布者");
        File dir = Environment.getExternalStorageDirectory();
        File a = picture(new File(dir, "DCIM/a.png"), 3), b = picture(new File(dir, "DCIM/b.png"), 4);
        Gallery.paths.clear();
        Gallery.paths.addAll(asList(a.getPath(), b.getPath()));
        // Registered under "media", the authority MediaStore queries use, so the album picker
        // lists exactly a and b.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Storage is reported as mounted for the camera path the release screen uses.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_sports_release);
        tap(main, "发布图片");
        ReleaseActivity release = start(ReleaseActivity.class, nextStarted(main));
        gps(release, 31.2209, 121.55);
        // The address is the two coordinates with six decimals each: 31.2209 shows as "31.220900".
        assertEquals("31.220900, 121.550000", text(release, R.id.release_address_tv));

        // Text, then an emoji from the panel the emoji button opens.
        type(release, R.id.release_edit, "今天跑步");
        click(release, R.id.release_expression_img);
        View menu = release.findViewById(R.id.release_emojicon);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ArrayList<View> found = new ArrayList<>();
        // The emoji is found by its content description; clicking it appends the token to the text
        // already typed.
        menu.findViewsWithText(found, "[跑步]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        assertEquals("今天跑步[跑步]", text(release, R.id.release_edit));

        // Two photos from the album picker, one from the camera.
        AdapterView<?> grid = (AdapterView<?>) release.findViewById(R.id.publish_listview);
        // With no photos yet, position 0 is the add cell, which opens the 相册 / 拍照 choice.
        grid.performItemClick(null, 0, 0);
        tap(release, "从相册获取");
        Intent pick = forResult(release);
        MultipleChoiceImageActivity chooser = start(MultipleChoiceImageActivity.class, pick);
        GridView cells = (GridView) chooser.findViewById(R.id.multiple_choice_gridview);
        // Each cell is clicked only after its thumbnail has decoded, so both selections are of
        // loaded pictures.
        for (int i = 0; i < 2; i++) {
            ImageView cell = (ImageView) cells.getAdapter().getView(i, null, cells).findViewById(R.id.id_item_image);
            thumbnail(cell, i == 0 ? 3 : 4);
            cell.performClick();
        }
        click(chooser, R.id.tv_right);
        // The picker's result is handed back by hand, because Robolectric does not deliver it
        // between separately started activities.
        shadowOf(release).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        thumbnail((ImageView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_grida_image), 4);
        // After two photos the add cell has moved to position 2.
        grid.performItemClick(null, 2, 0);
        tap(release, "拍照");
        Intent camera = forResult(release);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is told to write to release.photopath, so the file is created there before
        // the result arrives.
        File shot = picture(new File(release.photopath), 5); // the camera writes where it was told
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(4, grid.getAdapter().getCount()); // three photos and the add cell

        click(release, R.id.tv_right);
        // A location is known, so publishing first asks whether to make it public.
        assertTrue(shown(release).contains("是否公开您的位置信息?"));
        tap(release, "是");
        assertEquals("发布成功", lastToast());
        assertTrue(release.isFinishing());
        SportsModel posted = newest(me);
        assertEquals("今天跑步[跑步]", posted.getSports_content());
        assertEquals("31.220900, 121.550000", posted.getSports_add());
        String[] imgs = posted.getSports_img().split("-");
        // Three uploaded paths, stored joined by "-".
        assertEquals(3, imgs.length);
        long sent = 0;
        for (String img : imgs) {
            sent += uploaded(img).length;
        }
        // The total bytes the server holds equal the three files' sizes added together.
        assertEquals(a.length() + b.length() + shot.length(), sent);
    }

    @Test
    public void publishNeedsTextOrPhotoAsksAboutTheAddressAndReportsFailures() {
        UserModel me = signIn(phone(), "纯文字");
        int before = count("sports", "sports_userID", me.getId());
        ReleaseActivity release = start(ReleaseActivity.class, new Intent().putExtra("type", 2));
        // Type 2 is a text post, so the photo grid is hidden.
        assertEquals(View.GONE, release.findViewById(R.id.publish_listview).getVisibility());

        // Nothing to post: no request, the screen stays; without a fix the user is asked first.
        click(release, R.id.tv_right);
        // Without a location the prompt asks whether to publish anyway; with empty text, 是 sends
        // nothing and the screen stays.
        assertTrue(shown(release).contains("未获取到您的位置信息，是否继续发布?"));
        tap(release, "是");
        assertFalse(release.isFinishing());
        type(release, R.id.release_edit, "只有文字");
        click(release, R.id.tv_right);
        // 否 on that prompt cancels: the count of the user's posts is unchanged.
        tap(release, "否");
        assertEquals(before, count("sports", "sports_userID", me.getId()));
        click(release, R.id.tv_right);
        tap(release, "是");
        assertTrue(release.isFinishing());
        // The user's only post: content as typed, with empty address and images.
        Map<String, Object> posted = rows("sports", "sports_userID", me.getId()).get(0);
        assertEquals("只有文字", posted.get("sports_content"));
        assertEquals("", posted.get("sports_add"));
        assertEquals("", posted.get("sports_img"));

        // With a fix, 否 keeps the address private.
        release = start(ReleaseActivity.class, new Intent().putExtra("type", 2));
        gps(release, 31.2209, 121.55);
        type(release, R.id.release_edit, "不公开位置");
        click(release, R.id.tv_right);
        // With a location, 否 still publishes but leaves the address empty, unlike 否 without one,
        // which cancels.
        tap(release, "否");
        assertEquals("", rows("sports", "sports_content", "不公开位置").get(0).get("sports_add"));

        // A topic's run list says when the user has no run in that activity.
        start(TopicListActivity.class, new Intent().putExtra("id", "2"));
        assertEquals("还没有运动哦。。。", lastToast());

        // The server refuses a post of an unknown user: "发布失败", the screen stays.
        UserModel gone = new UserModel();
        // A user id of -1 has no server row, so the insert fails and the screen stays for another
        // try.
        gone.setId(-1);
        app().mUser = gone;
        release = start(ReleaseActivity.class, new Intent().putExtra("type", 2));
        type(release, R.id.release_edit, "发不出去");
        click(release, R.id.tv_right);
        tap(release, "是");
        assertEquals("发布失败", lastToast());
        assertFalse(release.isFinishing());

        // The album picker stops at 9 pictures.
        Gallery.paths.clear();
        // Ten gallery entries, one more than the picker allows.
        for (int i = 0; i < 10; i++) {
            Gallery.paths.add("/sdcard/DCIM/p" + i + ".png");
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        MultipleChoiceImageActivity chooser = start(MultipleChoiceImageActivity.class,
                new Intent().putExtra("mSelectedImg", new ArrayList<String>()));
        GridView cells = (GridView) chooser.findViewById(R.id.multiple_choice_gridview);
        for (int i = 0; i < 10; i++) {
            cells.getAdapter().getView(i, null, cells).findViewById(R.id.id_item_image).performClick();
        }
        // The tenth click is refused with a toast and the counter stops at 9/9.
        assertEquals("你最多只能选择9张图片", lastToast());
        assertEquals("完成(9/9)", text(chooser, R.id.tv_right));
    }

    @Test
    public void publishATopicWithARunRecordAndARunScreenshot() throws Exception {
        UserModel me = signIn(phone(), "话题人");
        // The first activity on the list; the run below is logged in it so the topic's run list
        // has an entry.
        ActiveModel active = new Gson().fromJson(post("ActiveListHandler", "action", "GetAllfy", "pageIndex", "1", "pageSize", "10"),
                ActiveModel[].class)[0];
        // 900 s shows as 15 minutes 0 seconds and the 6.00 pace as 6'00'' on the run card.
        RunMessageModel run = new RunMessageModel();
        run.setDistance("2.50");
        run.setRunTime(900);
        run.setDiffTime("6.00");
        post("UserRunLogHandler", "action", "Insert", "uid", id(me), "result", new Gson().toJson(run), "qstime",
                "2024-05-01 07:00", "urlimg", "", "activeID", active.getId(), "lovecount", "1");

        TopicActivity topic = start(TopicActivity.class, new Intent().putExtra("data", active));
        click(topic, R.id.tv_right);
        Intent toRelease = nextStarted(topic);
        // The topic screen opens the release screen as type 3, a topic post.
        assertEquals(3, toRelease.getIntExtra("type", 0));
        ReleaseActivity release = start(ReleaseActivity.class, toRelease);
        click(release, R.id.release_select_tv);
        Intent pick = forResult(release);
        TopicListActivity runs = start(TopicListActivity.class, pick);
        ListView list = (ListView) runs.findViewById(R.id.topic_list_listview);
        // Choosing the first run returns it and finishes the run list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(runs.isFinishing());
        shadowOf(release).receiveResult(pick, shadowOf(runs).getResultCode(), shadowOf(runs).getResultIntent());
        List<String> shown = texts(release.findViewById(R.id.release_select_run_layout));
        assertTrue(shown.toString(), shown.containsAll(asList("跑步2.50km", "用时15分钟0秒     平均配速6'00''")));

        type(release, R.id.release_edit, "为爱奔跑打卡");
        click(release, R.id.tv_right);
        tap(release, "是");
        assertEquals("发布成功", lastToast());
        Map<String, Object> posted = rows("sports", "sports_userID", me.getId()).get(0);
        assertEquals(active.getId(), String.valueOf(posted.get("sports_active")));
        // The post carries the activity id and, in sports_ydjl, exactly the run data the list
        // returned.
        assertEquals(shadowOf(runs).getResultIntent().getStringExtra("data"), posted.get("sports_ydjl"));

        // The topic wall shows it, with its run card, after a pull-down.
        ((PullToRefreshListView) topic.findViewById(R.id.topic_listView)).pullDownToRefresh();
        await(1);
        ListView wall = list(topic.findViewById(R.id.topic_listView));
        assertEquals("为爱奔跑打卡", content(wall, 0));
        assertTrue(texts(rowView(wall, 0)).contains("跑步2.50"));

        // 画图墙 on the run screen hands its screenshot to the release screen, which uploads it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<RunningActivity> running = Robolectric.buildActivity(RunningActivity.class, new Intent()
                .putExtra("data", active).putExtra("lat", 31.22).putExtra("longt", 121.55).putExtra("ispk", false)).setup();
        await(8); // after the 3 s countdown
        click(running.get(), R.id.running_huatiqiang);
        await(1);
        Intent withShot = nextStarted(running.get());
        // The run screen is closed once the screenshot intent is captured; the file it wrote is
        // what is checked.
        running.pause().stop().destroy();
        File shot = new File(withShot.getStringExtra("file"));
        assertTrue(shot.length() > 0);
        ActivityController<ReleaseActivity> shotRelease = Robolectric.buildActivity(ReleaseActivity.class, withShot).setup();
        release = shotRelease.get();
        // Two cells: the screenshot and the add cell.
        assertEquals(2, ((AdapterView<?>) release.findViewById(R.id.publish_listview)).getAdapter().getCount());
        type(release, R.id.release_edit, "我的跑步画");
        click(release, R.id.tv_right);
        tap(release, "是");
        shotRelease.destroy(); // finished, so destroyed
        String img = (String) rows("sports", "sports_content", "我的跑步画").get(0).get("sports_img");
        // The uploaded bytes match the screenshot file's size.
        assertEquals(shot.length(), uploaded(img).length);
    }

    @Test
    public void findNearbyPeopleAndGroups() {
        UserModel near = register(phone(), "近邻"), far = register(phone(), "远方");
        // near is placed close to the device's simulated position below, and far is placed in a
        // distant city.
        post("UserInfoHandler", "action", "editjwd", "id", id(near), "ujd", "121.5510", "uwd", "31.2215", "uadd", "上海市");
        post("UserInfoHandler", "action", "editjwd", "id", id(far), "ujd", "116.40", "uwd", "39.90", "uadd", "北京市");
        // The group sits 0.0009° of latitude north of the device's position, about 0.0009 × 111 km
        // ≈ 100 m, which the row must show as "100米".
        post("groupsHandler", "action", "Insert", "groupsimg", "", "groupscsr", id(near), "groupsmc", "近邻团" + near.getId(),
                "groupsadd", "上海市", "groupsjj", "楼下跑", "groupsjd", "121.5500", "groupswd", "31.2218");
        signIn(phone(), "找人");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_sports_nearby);
        tap(main, "附近的人");
        Intent toPeople = nextStarted(main);
        assertEquals(1, toPeople.getIntExtra("type", 0));
        NearByActivity people = start(NearByActivity.class, toPeople);
        gps(people, 31.2209, 121.55);
        ListView list = list(people.findViewById(R.id.nearby_listView));
        int at = find(list, "近邻");
        // near is listed and far is not, so the list filters by distance from the device.
        assertTrue(at >= 0 && find(list, "远方") < 0);
        pick(list, at);
        assertEquals(near.getId(), ((UserModel) nextStarted(people).getSerializableExtra("data")).getId());

        // Groups: with the distance from the device's fix; a group opens its home page.
        click(main, R.id.main_sports_nearby);
        tap(main, "附近的团");
        NearByActivity groups = start(NearByActivity.class, nextStarted(main));
        gps(groups, 31.2209, 121.55);
        gps(groups, 31.2209, 121.55); // the list's own one-shot fix
        list = list(groups.findViewById(R.id.nearby_listView));
        at = find(list, "近邻团" + near.getId());
        assertTrue(texts(rowView(list, at)).containsAll(asList("近邻团" + near.getId(), "100米")));
        pick(list, at);
        Intent home = nextStarted(groups);
        assertEquals(GroupHomePagerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("近邻团" + near.getId(), ((GroupModel) home.getSerializableExtra("data")).getGroups_mc());

        // Nobody around: "暂无数据".
        people = start(NearByActivity.class, new Intent().putExtra("type", 1));
        // A position far from every seeded user leaves the list empty.
        gps(people, -45.0, 170.0);
        assertTrue(shown(people).contains("暂无数据"));

        // Leaving before a fix: a later fix reaches no closed screen.
        ActivityController<NearByActivity> left = Robolectric.buildActivity(NearByActivity.class,
                new Intent().putExtra("type", 1)).setup();
        left.pause().stop().destroy();
        // A location delivered after the screen was destroyed must not throw; the test passes if
        // nothing fails here.
        gps(left.get(), 31.2209, 121.55);
    }
}

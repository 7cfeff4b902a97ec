/*
 * Robolectric tests that drive the run feature through its screens: the activity detail, the
 * preparation screen, the running screen, the finish screen and the history list. Each test signs
 * in a fresh user in runner(), then feeds fake GPS fixes through the shadow LocationManager and
 * moves the main looper's clock, so distances, times and paces can be checked as exact strings.
 * The helpers chain in a fixed order: prepare() starts the GpsService by hand, run() needs a fix
 * before tapping start, and end() stops and destroys that same service controller. Server rows are
 * read back through backend to check what each screen saved.
 */
package com.example.ddb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.example.ddb.config.DDBApplication;
import com.example.ddb.dao.RunMessageDao;
import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.ActiveModel;
import com.example.ddb.model.RunMessageModel;
import com.example.ddb.model.UserModel;
import com.example.ddb.service.GpsService;
import com.example.ddb.ui.active.ActiveDeActivity;
import com.example.ddb.ui.active.BroadCastActivity;
import com.example.ddb.ui.run.HistoryActivity;
import com.example.ddb.ui.run.RunFinishActivity;
import com.example.ddb.ui.run.RunningActivity;
import com.example.ddb.ui.run.StartRunActivity;
import com.example.ddb.util.CheckUtil;
import com.example.ddb.util.SharePreUtil;
import com.google.gson.Gson;

import org.junit.Before;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.x;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prepare a run, track it with positions from the GPS device, change the settings, finish and save
 * it, share it, browse, delete and reopen the history, resume an unfinished run.
 */
public class RunTest extends AppTestBase {

    /**
     * Static, so it keeps counting across every test in the JVM and each runner() call signs in a
     * user with a phone number no earlier test used.
     */
    private static int next = 1;
    /**
     * The user signed in by runner(); uid() reads its id for every server call.
     */
    private UserModel me;
    /**
     * The activity with id "1" from the server list; stays null if the list has no such row, and
     * the later lookups assume it was found.
     */
    private ActiveModel active;
    /**
     * Created on the first runStartedService() of a test and reused until a test destroys it and
     * sets it to null.
     */
    private ServiceController<GpsService> gps;
    /**
     * Incremented by the media info provider each time a player asks for clip info, so it counts
     * the clips prepared by the screens.
     */
    private int sounds;

    /**
     * Runs before each test and resets the shared state first, so a run left in the database or a
     * cached context from an earlier test cannot leak into the next one.
     */
    @Before
    public void runner() throws Exception {
        // static across tests (one app in the field): CheckUtil's context, xUtils' open database
        Field check = CheckUtil.class.getDeclaredField("instance");
        // The field is private and static, so it is reached by reflection and set to null for a
        // new lookup.
        check.setAccessible(true);
        check.set(null, null);
        // Removing every RunMessageModel row means RunMessageDao().findbyid(1) starts empty, so no
        // unfinished run is resumed unless the test itself leaves one.
        x.getDb(app().getDaoConfig()).delete(RunMessageModel.class);
        // Robolectric moves the clock by the frame delay (15 ms) at each drawn frame, so the run's 1 s timer slips
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Both location permissions are granted before any screen starts, so the GPS code paths
        // run instead of a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // every raw clip plays for 100 ms; count the clips played
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds++;
            // MediaInfo takes the clip length and the preparation delay, so each clip lasts 100 ms
            // and prepares at once.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // With next at 1 the number is "137" followed by the eight digits 22000001, an
        // eleven-digit phone; the next call uses 22000002.
        me = signIn("137" + String.format("%08d", 22000000 + next++), "跑步者");
        // Signs the new user up for activity 1 on the server, so the activity detail later shows
        // the start button instead of a sign-up.
        post("ActiveBMListHandler", "action", "Insert", "activeID", "1", "userID", uid(), "userName", "",
                "userPhone", "", "userType", "1");
        // Reads the first page of at most ten activities and keeps the one whose id is "1".
        for (ActiveModel a : new Gson().fromJson(post("ActiveListHandler", "action", "GetAllfy", "pageIndex", "1",
                "pageSize", "10"), ActiveModel[].class)) {
            if (a.getId().equals("1")) {
                active = a; // 为爱奔跑: love = 1 + 2 per km, 2 counted hours a day
            }
        }
    }

    private String uid() {
        return String.valueOf(me.getId());
    }

    /**
     * Looked up from the application each time, so the shadow it returns is the one the screens
     * and the service share.
     */
    private static LocationManager lm() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The GPS device reports a position this many metres north of the park's gate. */
    private static void gpsAt(double metresNorth) {
        // Uses a fixed altitude of 10 m, so the climb stays zero unless a test passes altitudes.
        gpsAt(metresNorth, 10);
    }

    /**
     * Places a fix due north of a fixed point and lets the screens react before returning.
     */
    private static void gpsAt(double metresNorth, double altitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 111194.93 is the number of metres in one degree of latitude on a sphere of radius 6371
        // km, so 630 m north adds about 0.005666 degrees.
        l.setLatitude(31.22 + metresNorth / 111194.93);
        l.setLongitude(121.55);
        l.setAltitude(altitude);
        // Both the wall time and the elapsed realtime are set, so code that reads either clock
        // sees a fresh fix.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm()).simulateLocation(l);
        settle();
    }

    /**
     * Toggles the GPS provider; the listeners receive the change and the screens show their toasts
     * before settle() returns.
     */
    private static void gpsOn(boolean on) {
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        settle();
    }

    /**
     * Moves the main looper's clock forward so timers and delayed posts due in that span run, then
     * settles the rest.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Runs the GpsService the screen started (Robolectric only records startService). */
    private void runStartedService() {
        // The intent is taken off the recorded queue, so each call consumes exactly one
        // startService and fails if the screen started something else.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GpsService.class.getName(), started.getComponent().getClassName());
        // A second start in the same test reuses the live service and only delivers a new start
        // command.
        if (gps == null) {
            gps = Robolectric.buildService(GpsService.class, started).create();
        }
        // Delivers the screen's intent with flags 0 and start id 1, the same path onStartCommand
        // takes on a device.
        gps.withIntent(started).startCommand(0, 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Fails with the missing text in the message when nothing matches, so a wrong button label
     * shows up at once.
     */
    private static void tapText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        v.performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly and which
     * isShown(), so a view under a hidden parent is skipped.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Returns the map of the given MapView, so markers, polylines and camera can be read back.
     */
    private static AMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    /**
     * Compares ids as strings because String.valueOf gives the same text whether the row stores
     * uid as a number or a string.
     */
    private List<Map<String, Object>> myLogs() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : backend.rows("runlogs")) {
            if (uid().equals(String.valueOf(l.get("uid")))) {
                out.add(l);
            }
        }
        return out;
    }

    /** A run saved earlier through the server (distance in km, time in s). */
    private void savedRun(String km, int seconds, String lovecount) {
        RunMessageModel run = new RunMessageModel();
        run.setDistance(km);
        run.setRunTime(seconds);
        run.setDiffTime("6.00");
        run.setCalorie("1.00");
        run.setHeight("10");
        // Two route points 0.01 degrees of latitude apart; 0.01 times 111194.93 gives the 1112 m
        // stored as the second point's distance.
        run.setLocationmessage("[{\"latitude\":31.22,\"longitutde\":121.55,\"color\":1,\"distance\":0,\"time\":0,\"width\":1},"
                + "{\"latitude\":31.23,\"longitutde\":121.55,\"color\":1,\"distance\":1112,\"time\":400,\"width\":1}]");
        // lovecount "1" makes the run count toward love and the daily hours, "0" saves it without.
        post("UserRunLogHandler", "action", "Insert", "uid", uid(), "result", new Gson().toJson(run), "qstime",
                "2024-05-01 07:00", "urlimg", "", "activeID", "1", "lovecount", lovecount);
    }

    /** I take part in a PK of the activity (type 2: a distance to run). */
    private void pk(String start, String end) {
        post("PkListHandler", "action", "Insert", "activeID", "1", "userID", uid(), "Pname", "五公里PK" + uid(),
                "Pstime", start, "petime", end, "pktype", "2", "pkglCount", "5", "pkDesc", "跑满五公里", "pkaixin", "5",
                "pks", "0", "pktime", "0");
    }

    /** ActiveDeActivity's 开始运动 opens the run's preparation; its GPS service starts and gets a fix. */
    private StartRunActivity prepare() {
        ActiveDeActivity detail = start(ActiveDeActivity.class, new Intent().putExtra("data", active));
        // The button shows 开始运动 only because runner() signed the user up for the activity.
        assertEquals("开始运动", text(detail, R.id.activede_signupBt));
        click(detail, R.id.activede_signupBt);
        StartRunActivity prepare = start(StartRunActivity.class, nextStarted(detail));
        // Must follow the preparation screen's start, which queues the GpsService intent this call
        // consumes.
        runStartedService();
        return prepare;
    }

    /** With a fix this many metres north, starts the run from the preparation screen; the 3 s countdown passes. */
    private static ActivityController<RunningActivity> run(StartRunActivity prepare, double at) {
        gpsAt(at);
        click(prepare, R.id.startrun_startBt);
        // A controller is returned so a test can pause, stop and destroy the screen as if the app
        // were closed.
        ActivityController<RunningActivity> running = Robolectric.buildActivity(RunningActivity.class, nextStarted(prepare)).setup();
        settle();
        // 3.5 s covers the 3 s countdown with margin, so the run's own timer has started by the
        // time the helper returns.
        later(3500);
        return running;
    }

    /** The run's three slots, name and value. */
    private static List<String> slots(RunningActivity running) {
        // Returns the texts of the slot row in view order, name and value for each slot, as the
        // tests compare them in one string.
        return texts(running.findViewById(R.id.running_display_ll));
    }

    /** 结束 → 确定: the run goes to the server for its love value and the finish screen opens. */
    private Intent end(RunningActivity running) {
        // The confirmation shows 确定; tapping it sends the run and starts the finish screen.
        click(running, R.id.running_endBt);
        tapText(running, "确定");
        // Ending must stop the GpsService; the controller is then destroyed so the next prepare()
        // in a test creates a new one.
        assertEquals(GpsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        gps.destroy();
        return nextStarted(running);
    }

    @Test
    public void prepareShowsTotalsPkAndStartsTheRun() {
        savedRun("2.50", 5400, "1");
        pk("2024-01-01 08:00", "2099-01-01 08:00");
        StartRunActivity prepare = prepare();
        assertEquals("运动", text(prepare, R.id.tv_main_title));
        assertEquals("为爱奔跑", text(prepare, R.id.startrun_acname));
        // 5400 s divided by 3600 gives the 1.50 hours shown.
        assertEquals("1.50 小时", text(prepare, R.id.startrun_time));
        assertEquals("2.50 公里", text(prepare, R.id.startrun_distance));
        assertEquals("6", text(prepare, R.id.startrun_loveValue)); // 1 + 2.5 km * 2
        gpsAt(0);
        click(prepare, R.id.startrun_startBt);
        Intent toRun = nextStarted(prepare);
        assertEquals(RunningActivity.class.getName(), toRun.getComponent().getClassName());
        // The start fix from gpsAt(0) is handed over as the starting point, 31.22 north and 121.55
        // east.
        assertEquals(31.22, toRun.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.55, toRun.getDoubleExtra("longt", 0), 1e-9);
        assertTrue(toRun.getBooleanExtra("ispk", false));
        // The PK's pkglCount of 5 arrives as the distance goal.
        assertEquals(5, toRun.getIntExtra("pkgl", 0));
        assertEquals(5.0, toRun.getDoubleExtra("sygl", 0), 1e-9);
        // The flag is set as soon as the run starts, so a run cut off later can be found and
        // resumed.
        assertTrue((Boolean) SharePreUtil.getMessage(app(), "unfinishrunning", false));
        assertEquals(1, sounds); // girl_run_start
        assertFalse(prepare.isFinishing());
    }

    @Test
    public void prepareAsksForGpsAndGoesOnWithoutAFix() {
        StartRunActivity prepare = prepare();
        gpsOn(false);
        assertEquals("GPS关闭", lastToast());
        click(prepare, R.id.startrun_startBt);
        tapText(prepare, "确定");
        // Confirming the dialog opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(prepare).getAction());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(prepare); // back from the settings: one toast
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(prepare);
        // The count is taken after the resume, so the next assert proves that turning GPS on shows
        // its toast once and not once per registration.
        int toasts = ShadowToast.shownToastCount();
        gpsOn(true);
        assertEquals("GPS打开", lastToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // No fix yet: 正在搜索GPS; 继续运动 runs without a position and this screen closes.
        click(prepare, R.id.startrun_startBt);
        // With no fix, the start button opens a dialog that tells the user to go outdoors.
        assertTrue(shown(prepare).contains("请到户外或开阔的地段"));
        tapText(prepare, "继续运动");
        assertTrue(prepare.isFinishing());
        Intent toRun = nextStarted(prepare);
        // No PK was created in this test, so ispk arrives false.
        assertFalse(toRun.getBooleanExtra("ispk", true));
        RunningActivity running = start(RunningActivity.class, toRun);
        gpsAt(0); // the map's own one-shot fix places me at zoom 18
        AMap map = map(running, R.id.mapView);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(31.22, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(18, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void runIsTrackedEndedAndSaved() throws Exception {
        pk("2024-01-01 08:00", "2099-01-01 08:00");
        // The broadcast choice is read from preferences, so the 0.5 km voice report fires during
        // this run.
        SharePreUtil.putMessage(app(), "broadcast", "0.5公里");
        RunningActivity running = run(prepare(), -20).get();
        gpsAt(0);
        assertEquals("[0.00, 距离(公里), 00:00:01, 时长(秒), 0'00'', 配速(分钟/公里)]", slots(running).toString());
        // While the run goes on, its state is kept in the local database under id 1.
        RunMessageModel unfinished = new RunMessageDao().findbyid(1);
        assertEquals("0.00", unfinished.getDistance());
        later(60000);
        gpsAt(210);
        // 61 s over 0.21 km is 290.5 s per km, shown as 4 minutes 50 seconds per km.
        assertEquals("[0.21, 距离(公里), 00:01:01, 时长(秒), 4'50'', 配速(分钟/公里)]", slots(running).toString());
        // Turning GPS off and on in the middle of the run only shows toasts; the next fixes still
        // add to the distance.
        gpsOn(false);
        assertEquals("GPS关闭", lastToast());
        gpsOn(true);
        assertEquals("GPS打开", lastToast());
        later(60000);
        gpsAt(420);
        later(60000);
        gpsAt(630); // the 0.5 km broadcast: 你已经运动 0.63 公里 用时 3 分钟 1 秒
        later(2000);
        // 60 + 60 + 60 s of waiting, the 2 s after the last fix and the first second give 183 s,
        // shown as 00:03:03.
        assertEquals("[0.63, 距离(公里), 00:03:03, 时长(秒), 4'45'', 配速(分钟/公里)]", slots(running).toString());
        // The local record is updated with each new distance.
        assertEquals("0.63", new RunMessageDao().findbyid(1).getDistance());
        AMap map = map(running, R.id.mapView);
        List<Polyline> lines = map.getPolylines();
        assertEquals(4, lines.size()); // the restored track (none) and three segments, PK-wide
        assertEquals(25, lines.get(3).getWidth(), 0);
        // The camera follows the latest fix, 630 m north of the start point.
        assertEquals(31.22 + 630 / 111194.93, map.getCameraPosition().target.latitude, 1e-9);

        Intent toFinish = end(running);
        assertEquals(1 + 12 + 1, sounds); // start, the broadcast, end
        // Once the server took the run the local record and the unfinished flag are cleared.
        assertNull(new RunMessageDao().findbyid(1));
        assertFalse((Boolean) SharePreUtil.getMessage(app(), "unfinishrunning", true));
        RunFinishActivity finish = start(RunFinishActivity.class, toFinish);
        assertEquals("为爱奔跑", text(finish, R.id.tv_main_title));
        // The love values are cut to whole numbers: 1 + 0.63 × 2 = 2.26 gives 2 and 0.63 × 5 =
        // 3.15 gives 3, together 5.
        assertEquals("5", text(finish, R.id.runfinish_lovecount)); // 1 + 0.63 km * 2, PK 0.63 km * 5
        assertEquals("PK爱心值：3", text(finish, R.id.tv_pk));
        assertEquals("0.63", text(finish, R.id.runfinish_gl));
        assertEquals("00:03:03", text(finish, R.id.runfinish_time));
        // 183 s is 3.05 min, and 3.05 divided by 0.63 km gives 4.84 minutes per km.
        assertEquals("4.84", text(finish, R.id.runfinish_pace)); // min/km
        assertEquals(2, map(finish, R.id.runfinish_mapView).getMapScreenMarkers().size()); // start and end

        click(finish, R.id.runfinish_bottom);
        // 是 chooses to count the run as love data; the save and upload finish within the 500 ms
        // that follow.
        tapText(finish, "是");
        later(500);
        Map<String, Object> log = myLogs().get(0);
        RunMessageModel saved = new Gson().fromJson((String) log.get("RunResult"), RunMessageModel.class);
        assertEquals("0.63", saved.getDistance());
        assertEquals("4.84", saved.getDiffTime());
        assertEquals(183, saved.getRunTime());
        assertEquals("2", log.get("lovecount"));
        assertEquals("3", log.get("pkaixin"));
        // The map picture is uploaded and its server path stored with the log.
        assertTrue(((String) log.get("urlimg")).startsWith("upload/"));
        // After a save the finish screen opens the history and closes itself.
        assertEquals(HistoryActivity.class.getName(), nextStarted(finish).getComponent().getClassName());
        assertTrue(finish.isFinishing());
    }

    @Test
    public void finishChecksSpeedDailyLimitAndEndedPk() {
        // A PK whose end time has passed and whose pks is still 0.
        pk("2024-01-01 08:00", "2024-02-01 08:00"); // ended, not yet closed by the app
        RunningActivity running = run(prepare(), -20).get();
        // the third slot shows 时速: the speed limit of a run (25 km/h) applies
        running.findViewById(R.id.running_display3).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.display_gridview)).performItemClick(null, 4, 4);
        assertEquals("时速(公里/时)", text(running, R.id.running_display3_nameTv));
        gpsAt(0);
        click(running, R.id.running_pauseBt);
        later(10000);
        // While paused the new fix moves neither the distance nor the track.
        gpsAt(300); // ignored while paused
        assertEquals("0.00", text(running, R.id.running_display1_valueTv));
        click(running, R.id.running_continueBt);
        later(10000);
        gpsAt(210); // 210 m in 11 s
        // 210 m in 11 s is 19.09 m/s, times 3.6 gives 68.73 km/h, far above 25.
        assertEquals("68.73", text(running, R.id.running_display3_valueTv));
        Intent toFinish = end(running);
        assertTrue(toFinish.getBooleanExtra("limitspeed", false));

        // Counted as love data while over the limit: not saved.
        RunFinishActivity finish = start(RunFinishActivity.class, toFinish);
        click(finish, R.id.runfinish_bottom);
        tapText(finish, "是");
        // Counting a run that broke the limit is refused with a toast, the screen closes and
        // nothing reaches the server.
        assertTrue(lastToast().startsWith("我们提倡参与第一，公平竞技"));
        assertTrue(finish.isFinishing());
        assertTrue(myLogs().isEmpty());
        // Not counted: saved without love; the ended PK is closed.
        finish = start(RunFinishActivity.class, toFinish);
        click(finish, R.id.runfinish_bottom);
        tapText(finish, "否");
        later(500);
        assertEquals("0", myLogs().get(0).get("lovecount"));
        // pks turns from 0 to 1, which closes the ended PK.
        assertEquals(1, backend.rows("pks").stream().filter(p -> ("五公里PK" + uid()).equals(p.get("Pname"))).findFirst().get().get("pks"));
        assertEquals(HistoryActivity.class.getName(), nextStarted(finish).getComponent().getClassName());
        // Today's 2 counted hours are used up: saved, told so, no love.
        savedRun("20.00", 7200, "1");
        // Clearing the flag makes the daily limit, not the speed limit, decide this save.
        finish = start(RunFinishActivity.class, toFinish.putExtra("limitspeed", false));
        click(finish, R.id.runfinish_bottom);
        tapText(finish, "是");
        later(500);
        assertEquals("您今天运动已达到限时时间，之后的运动将不产生爱心值", lastToast());
        assertEquals(3, myLogs().size());
        // The third log, from this save, carries no love although 是 was chosen.
        assertEquals("0", myLogs().get(2).get("lovecount"));
        assertEquals(HistoryActivity.class.getName(), nextStarted(finish).getComponent().getClassName());
    }

    @Test
    public void runWithoutSpeedLimitsShowsSpeedAndTheWholeClimb() throws Exception {
        // With the speed handler offline no limit is loaded and the speed shows without being
        // checked.
        offline("speedHandler");
        RunningActivity running = run(prepare(), -20).get();
        running.findViewById(R.id.running_display3).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.display_gridview)).performItemClick(null, 4, 4);
        running.findViewById(R.id.running_display2).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.display_gridview)).performItemClick(null, 8, 8);
        gpsAt(0, 10);
        later(10000);
        gpsAt(100, 16);
        later(10000);
        gpsAt(200, 12);
        later(10000);
        gpsAt(300, 20);
        // 100 m every 10 s is 10 m/s, shown as 36.00 km/h.
        assertEquals("36.00", text(running, R.id.running_display3_valueTv));
        // The 4 m drop from 16 to 12 m is not subtracted, so only the rises of 6 and 8 m add up.
        assertEquals("14", text(running, R.id.running_display2_valueTv)); // 6 + 8 m up
        Intent toFinish = end(running);
        // The finish intent carries the climb as the run's added height.
        assertEquals("14", ((RunMessageModel) toFinish.getSerializableExtra("data")).getAddHeight());
    }

    @Test
    public void endedRunStaysOnTheDeviceUntilTheServerTakesIt() throws Exception {
        StartRunActivity prepare = prepare();
        // The run log handler is offline only after the preparation, so the run starts but cannot
        // be saved.
        offline("UserRunLogHandler");
        RunningActivity running = run(prepare, -20).get();
        gpsAt(0);
        later(60000);
        gpsAt(500);
        click(running, R.id.running_endBt);
        tapText(running, "确定");
        // A failed save leaves the run in the local database with its last distance and the screen
        // open.
        assertEquals("0.50", new RunMessageDao().findbyid(1).getDistance());
        assertTrue((Boolean) SharePreUtil.getMessage(app(), "unfinishrunning", false));
        assertFalse(running.isFinishing());
        // After offline() is called with no names, the second attempt reaches the finish screen
        // and clears the local copy.
        offline();
        click(running, R.id.running_endBt);
        tapText(running, "确定");
        assertEquals(RunFinishActivity.class.getName(), nextStarted(running).getComponent().getClassName());
        assertNull(new RunMessageDao().findbyid(1));
        assertFalse((Boolean) SharePreUtil.getMessage(app(), "unfinishrunning", true));
    }

    @Test
    public void finishScreenIsFreedWhenTheRunCannotBeSaved() throws Exception {
        RunningActivity running = run(prepare(), -20).get();
        gpsAt(0);
        Intent toFinish = end(running);
        RunFinishActivity finish = start(RunFinishActivity.class, toFinish);
        // Without a writable card no picture of the map is made, and the loading dialog must not
        // stay open.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/unmounted/sdcard")); // no picture of the map
        click(finish, R.id.runfinish_bottom);
        tapText(finish, "是");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        // Deleting the user's row makes the server refuse the log, so the save fails with 上传失败.
        backend.rows("users").removeIf(u -> uid().equals(String.valueOf(u.get("id")))); // the server lost my account
        click(finish, R.id.runfinish_bottom);
        tapText(finish, "是");
        later(500);
        assertEquals("上传失败", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Neither attempt left a log on the server.
        assertTrue(myLogs().isEmpty());
    }

    @Test
    public void gpsServiceShowsItsIconKeepsFixesInTheAppAndRelocks() throws Exception {
        prepare();
        assertEquals(R.mipmap.ic_aixinpao, shadowOf(gps.get()).getLastForegroundNotification().icon);
        gpsAt(0);
        // Takes the last locationmessage broadcast, which carries the fix just given.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent fix = sent.stream().filter(i -> "locationmessage".equals(i.getAction())).reduce((a, b) -> b).get();
        // The broadcast is limited to the app's own package.
        assertEquals(app().getPackageName(), fix.getPackage());
        // keyguardLock is private, so reflection reads it and Shadow.extract gives its shadow.
        Field lock = GpsService.class.getDeclaredField("keyguardLock");
        lock.setAccessible(true);
        ShadowKeyguardManager.ShadowKeyguardLock keyguard = Shadow.extract(lock.get(gps.get()));
        assertFalse(keyguard.isEnabled());
        gps.destroy();
        // Destroying the service enables the keyguard again.
        assertTrue(keyguard.isEnabled());
    }

    @Test
    public void broadcastChoiceArrivesAfterTheScreensWereRecreated() {
        Intent chosen = new Intent().putExtra("result", "5分钟");
        StartRunActivity prepare = prepare();
        // Request code 1001 with no sheet open stores the choice on the application.
        shadowOf(prepare).callOnActivityResult(1001, Activity.RESULT_OK, chosen); // no settings sheet yet
        assertEquals("5分钟", app().broadcast);
        RunningActivity running = run(prepare, -20).get();
        shadowOf(running).callOnActivityResult(1001, Activity.RESULT_OK, chosen.putExtra("result", "10分钟"));
        // On the running screen the choice is written to preferences instead.
        assertEquals("10分钟", SharePreUtil.getMessage(app(), "broadcast", ""));
    }

    @Test
    public void settingsApplyAndSurviveARestart() throws Exception {
        RunningActivity running = run(prepare(), -20).get();
        click(running, R.id.running_set);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1公里", ((TextView) sheet.findViewById(R.id.setting_broadcastTv)).getText().toString());
        sheet.findViewById(R.id.setting_darkmode).performClick();
        // Dark mode paints the slot row black, alpha ff.
        assertEquals(0xff000000, ((ColorDrawable) running.findViewById(R.id.running_display_ll).getBackground()).getColor());
        sheet.findViewById(R.id.setting_screenlight).performClick();
        // Screen light keeps the window on while the run is shown.
        assertTrue((running.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        sheet.findViewById(R.id.setting_voice).performClick();
        sheet.findViewById(R.id.setting_broadcastRl).performClick();
        Intent toChoose = shadowOf(running).getNextStartedActivityForResult().intent;
        // The chooser is opened with the current choice, 1公里.
        assertEquals("1公里", toChoose.getStringExtra("data"));
        BroadCastActivity choose = start(BroadCastActivity.class, toChoose);
        click(choose, R.id.fl_broadcast_min1);
        assertTrue(choose.isFinishing());
        // The chooser's result is handed back to the running screen, which updates the open sheet.
        shadowOf(running).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("5分钟", ((TextView) sheet.findViewById(R.id.setting_broadcastTv)).getText().toString());

        // A new start of the app reads the choices back.
        DDBApplication restarted = new DDBApplication();
        // attachBaseContext is protected on ContextWrapper, so reflection attaches the live base
        // context to the new application before onCreate().
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app().getBaseContext());
        restarted.onCreate();
        assertEquals("5分钟", restarted.broadcast);
        assertEquals("5分钟", SharePreUtil.getMessage(restarted, "broadcast", ""));
        assertTrue(restarted.isdarkmode);
        assertTrue(restarted.isscreenlight);
        // Voice was on at the start, so one tap turned it off.
        assertFalse(restarted.isvoice);
    }

    @Test
    public void shareRunResult() {
        savedRun("2.50", 900, "1");
        HistoryActivity history = start(HistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.history_listView);
        // Position 2 opens the only saved run.
        list.performItemClick(null, 2, 0);
        RunFinishActivity result = start(RunFinishActivity.class, nextStarted(history));
        int uploads = backend.rows("uploads").size();
        click(result, R.id.iv_hint_dot);
        // Tapping the dot uploads one picture before the share choices open.
        assertEquals(uploads + 1, backend.rows("uploads").size());
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信", share.getListView().getAdapter().getItem(0));
        shadowOf(share).clickOnItem(0);
        settle();
        // Choosing 微信 ends with the 分享成功 toast.
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void historyGroupsByMonthAndReopensARun() {
        savedRun("2.50", 900, "1");
        savedRun("1.25", 450, "0");
        HistoryActivity history = start(HistoryActivity.class);
        assertEquals("我的", text(history, R.id.tv_main_title));
        // Characters 5 and 6 of the createTime are the month; parseInt drops a leading zero, so
        // "07" gives "7月".
        String month = Integer.parseInt(((String) myLogs().get(0).get("createTime")).substring(5, 7)) + "月";
        List<String> rows = shown(history);
        // The month total is 2.50 + 1.25 = 3.75 km; 900 s shows as 00:15:00 and 450 s as 00:07:30.
        assertTrue(rows.toString(), rows.containsAll(List.of(month, "3.75公里", "2.50", "00:15:00", "1.25", "00:07:30")));
        // Only the run saved with lovecount "1" adds love: 1 + 2.50 × 2 = 6.
        assertTrue(rows.contains("爱心值: 6")); // the counted run only
        ((PullToRefreshSwipeMenuListView) history.findViewById(R.id.history_listView)).pullRefresh();
        await(2);
        // A refresh reloads the same rows, with no run doubled or lost.
        assertEquals(rows, shown(history));

        // The newest run first: its record with the route from the server.
        ((ListView) history.findViewById(R.id.history_listView)).performItemClick(null, 2, 0);
        Intent toResult = nextStarted(history);
        // type 2 opens the finish screen to show a saved run, with the save button hidden.
        assertEquals(2, toResult.getIntExtra("type", 0));
        RunFinishActivity result = start(RunFinishActivity.class, toResult);
        assertEquals("为爱奔跑", text(result, R.id.tv_main_title));
        assertEquals("1.25", text(result, R.id.runfinish_gl));
        assertEquals("00:07:30", text(result, R.id.runfinish_time));
        assertEquals(View.GONE, result.findViewById(R.id.runfinish_bottom).getVisibility());
        assertEquals(1, map(result, R.id.runfinish_mapView).getPolylines().size()); // the route from WhereID
    }

    @Test
    public void deleteRunRecord() {
        savedRun("2.50", 900, "1");
        savedRun("1.25", 450, "1");
        HistoryActivity history = start(HistoryActivity.class);
        PullToRefreshSwipeMenuListView list = (PullToRefreshSwipeMenuListView) history.findViewById(R.id.history_listView);
        // The month row has no swipe menu, so the click does nothing and returns false.
        assertFalse(list.clickMenuItem(0, 0)); // the month row has no menu
        assertTrue(list.clickMenuItem(1, 0));
        settle();
        // Of the two runs only the 900 s one is left.
        assertEquals(1, myLogs().size());
        assertEquals(900, myLogs().get(0).get("seconds"));
        assertFalse(shown(history).contains("1.25"));
        assertTrue(shown(history).contains("2.50"));
    }

    @Test
    public void unfinishedRunResumes() throws Exception {
        ActivityController<RunningActivity> first = run(prepare(), -20);
        gpsAt(0);
        later(60000);
        gpsAt(1000);
        // The screen goes through pause, stop and destroy without 结束, so the local record and flag
        // are kept.
        first.pause().stop().destroy(); // the app is closed in the middle of the run
        gps.destroy();
        // The next prepare() must create a new service, as after a restart of the app.
        gps = null;

        StartRunActivity prepare = prepare();
        assertEquals("1.00 公里", text(prepare, R.id.startrun_distance));
        // The unfinished 1.00 km already counts on the preparation screen: 1 + 1 × 2 = 3.
        assertEquals("3", text(prepare, R.id.startrun_loveValue)); // 1 + 1 km * 2
        RunningActivity running = run(prepare, 990).get();
        assertEquals("[1.00, 距离(公里), 00:01:02, 时长(秒), 1'01'', 配速(分钟/公里)]", slots(running).toString());
        // The restored track is drawn first, as one polyline with two points.
        assertEquals(2, map(running, R.id.mapView).getPolylines().get(0).getPoints().size());
        gpsAt(1000);
        later(60000);
        gpsAt(1500);
        // 1000 m restored plus the 500 m run after the resume give 1.50 km.
        assertEquals("1.50", text(running, R.id.running_display1_valueTv));
        Intent toFinish = end(running);
        assertEquals("1.50", ((RunMessageModel) toFinish.getSerializableExtra("data")).getDistance());
        // The resumed run, once saved, clears the local record like any other.
        assertNull(new RunMessageDao().findbyid(1));
    }
}

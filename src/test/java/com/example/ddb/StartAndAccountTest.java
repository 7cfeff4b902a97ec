/*
 * Drives the app's launch, web page, login, register and password-reset screens under Robolectric,
 * and checks each screen's routing, messages and the rows left in the backend's tables. Each test
 * starts an activity, types into and clicks its views, and lets the main looper and pending
 * replies run with later or settle. It then checks the next started intent with open, which also
 * starts that activity, so one flow can go on screen by screen. Messages are read as the last
 * toast or, after a login, from the android.R.id.message view inside the activity. Phone numbers
 * come from a static counter, so each test registers its own user, and user() fails if a value is
 * held by more than one row.
 */
package com.example.ddb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ddb.dialog.LoadingDialog;
import com.example.ddb.model.UserModel;
import com.example.ddb.ui.GuideActivity;
import com.example.ddb.ui.MainActivity;
import com.example.ddb.ui.SplashActivity;
import com.example.ddb.ui.active.HomeBannerAty;
import com.example.ddb.ui.login.ForgetActivity;
import com.example.ddb.ui.login.LoginActivity;
import com.example.ddb.ui.login.RegisterActivity;
import com.example.ddb.util.SharePreUtil;
import com.example.ddb.util.Utils;
import com.example.ddb.view.ViewFlow;
import com.example.ddb.view.wheelview.WheelView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and routing, the in-app web page, phone/password and third-party login, register, reset. */
public class StartAndAccountTest extends AppTestBase {

    /**
     * Static, so the counter is shared by all tests in the JVM and no two calls in one run return
     * the same number.
     */
    private static int next = 1;

    /** A fresh phone number for this run, e.g. 13912000001. */
    private static String phone() {
        // %08d pads to eight digits; with next at 1 this gives "139" + "12000001", that is
        // 13912000001. The result keeps 11 digits while 12000000 + next stays below 100000000.
        return "139" + String.format("%08d", 12000000 + next++);
    }

    /** Lets the app's timers run for ms, then delivers the replies of the requests they made. */
    private static void later(long ms) {
        // idleFor moves the Robolectric main looper's clock forward and runs every task posted for
        // that span. This is how the splash delays fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Taps a view of LoginActivity's: its xUtils @Event handler drops a tap within 300 ms (wall clock) of the last. */
    private static void tap(Activity a, int id) {
        // sleep is real wall-clock time, so each tap costs 300 ms. Without it, repeated taps on
        // the same button, as in the validation loop, would be dropped.
        sleep(300);
        click(a, id);
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        // Checks the target class before starting it. A wrong route then fails here, naming both
        // classes, instead of starting the wrong activity.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return start(type, started);
    }

    private static String appMsg(Activity a) {
        // Looks only inside this activity's views for the framework id android.R.id.message. Gives
        // null when no such view exists.
        TextView strip = (TextView) a.findViewById(android.R.id.message);
        return strip == null ? null : strip.getText().toString();
    }

    /** Taps the visible text view that reads text (AlertView items). */
    private static void tapText(View root, String text) {
        // Searches depth-first and takes the first view whose whole text matches. Text that only
        // contains the wanted string does not match.
        View v = find(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        // The root itself is checked before its children, so passing a TextView as root works.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

    private static Map<String, Object> user(String field, String value) {
        // Stays null when no row matches. Callers that need a row assert non-null or read a field,
        // which then fails.
        Map<String, Object> found = null;
        for (Map<String, Object> u : backend.rows("users")) {
            // Compares with String.equals, so only a stored value that is a String equal to the
            // given value matches.
            if (value.equals(u.get(field))) {
                // Fails on a second match, so a duplicate user for one phone or one QQ id is
                // caught here, not hidden by taking the first.
                assertNull("two users with " + field + "=" + value, found);
                found = u;
            }
        }
        return found;
    }

    @Test
    public void launchRoutesThroughGuideAdAndLogin() {
        // First start, signed out: the guide, told to go on to login; its last page stores "first".
        SplashActivity splash = start(SplashActivity.class);
        // After one simulated second the splash has routed to the guide. islogin true here means
        // the user is signed out.
        later(1000);
        Intent toGuide = nextStarted(splash);
        assertTrue(toGuide.getBooleanExtra("islogin", false));
        GuideActivity guide = open(GuideActivity.class, toGuide);
        ((ViewFlow) guide.findViewById(R.id.guide_viewflow)).setSelection(2);
        settle();
        tapText(guide.findViewById(R.id.guide_viewflow), "立即体验");
        open(LoginActivity.class, nextStarted(guide));
        // The guide saves the app's version name under "first". A later start compares against it
        // and skips the guide.
        assertEquals(Utils.getVersionName(app()), SharePreUtil.getMessage(app(), "first", ""));

        // Signed out, not the first start: the splash ad fades in, shows for 3 s, then login.
        splash = start(SplashActivity.class);
        later(1000);
        ImageView ad = (ImageView) splash.findViewById(R.id.iv_gg);
        // After one second the ad's fade-in has reached full opacity.
        assertEquals(1f, ad.getAlpha(), 0f);
        waitFor(() -> ad.getDrawable() != null);
        // The ad is showing but nothing has been started yet; only the later(3000) below moves on
        // to login.
        assertNull(shadowOf(splash).getNextStartedActivity());
        later(3000);
        open(LoginActivity.class, nextStarted(splash));

        // Signed in: main after the ad; tapping the ad opens the page, whose back goes on to main.
        signIn(phone(), "路由");
        splash = start(SplashActivity.class);
        // Signed in, five seconds covers the ad and the jump, which now goes to main.
        later(5000);
        open(MainActivity.class, nextStarted(splash));
        splash = start(SplashActivity.class);
        later(2000);
        splash.findViewById(R.id.iv_gg).performClick();
        Intent toPage = nextStarted(splash);
        assertEquals(1, toPage.getIntExtra("type", 0));
        // Another three seconds pass with no further start, so tapping the ad stopped the timed
        // jump to main.
        later(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        HomeBannerAty page = open(HomeBannerAty.class, toPage);
        click(page, R.id.ib_back);
        open(MainActivity.class, nextStarted(page));

        // Signed in, first start of this version: the guide goes on to main.
        SharePreUtil.remove(app(), "first");
        splash = start(SplashActivity.class);
        later(1000);
        toGuide = nextStarted(splash);
        // The default passed is true, so assertFalse proves the extra is present and false for a
        // signed-in user.
        assertFalse(toGuide.getBooleanExtra("islogin", true));
        guide = open(GuideActivity.class, toGuide);
        ((ViewFlow) guide.findViewById(R.id.guide_viewflow)).setSelection(2);
        settle();
        tapText(guide.findViewById(R.id.guide_viewflow), "立即体验");
        open(MainActivity.class, nextStarted(guide));
    }

    @Test
    public void webPageShowsTitleAndLoadsLink() {
        // linkurl is loaded into the WebView, and title becomes the screen title.
        HomeBannerAty page = start(HomeBannerAty.class, new Intent().putExtra("linkurl", "http://app.example/page/pkgz.html")
                .putExtra("title", "PK规则"));
        assertEquals("PK规则", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals("http://app.example/page/pkgz.html", shadowOf(web).getLastLoadedUrl());
        click(page, R.id.ib_back);
        assertTrue(page.isFinishing());

        // No title extra is given, so the screen shows its default "详情".
        page = start(HomeBannerAty.class, new Intent().putExtra("linkurl", "http://app.example/news/1.html"));
        assertEquals("详情", ((TextView) page.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals("http://app.example/news/1.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void loginWithPhoneAndPassword() {
        String phone = phone();
        // Registers with password 123456; resetForgottenPassword checks that value in the users
        // row.
        register(phone, "跑者");
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEt, phone);
        type(login, R.id.login_passwordEt, "123456");
        tap(login, R.id.login_loginBt);
        open(MainActivity.class, nextStarted(login));
        // The login activity still holds the result message after it has started main.
        assertEquals("登录成功", appMsg(login));
        assertTrue(app().isLogin);
        // The signed-in user is kept as Gson JSON under "user". Parsing it back checks that name
        // and nickname were saved.
        UserModel saved = new Gson().fromJson((String) SharePreUtil.getMessage(app(), "user", ""), UserModel.class);
        assertEquals(phone, saved.getUname());
        assertEquals("跑者", saved.getUnic());
    }

    @Test
    public void loginChecksPhoneAndPassword() {
        String phone = phone();
        register(phone, "校验");
        LoginActivity login = start(LoginActivity.class);
        // In order: empty phone, a rejected 11-digit number, empty password, and a 5-character
        // password. Each is checked against the toast text.
        String[][] cases = {{"", "123456", "手机号不能为空"}, {"12345678901", "123456", "手机号格式不正确"},
                {phone, "", "密码不能为空"}, {phone, "12345", "密码长度小于6位"}};
        for (String[] c : cases) {
            type(login, R.id.login_phoneEt, c[0]);
            type(login, R.id.login_passwordEt, c[1]);
            // tap keeps the 300 ms gap, so each pass of the loop is a new, accepted click.
            tap(login, R.id.login_loginBt);
            assertEquals(c[2], lastToast());
        }
        type(login, R.id.login_phoneEt, phone);
        type(login, R.id.login_passwordEt, "654321");
        tap(login, R.id.login_loginBt);
        // A registered phone with the wrong password reaches the server and is refused. Nothing is
        // started and the app stays signed out.
        assertEquals("登录失败", appMsg(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(app().isLogin);
    }

    @Test
    public void loadingDialogShowsALaterMessage() {
        LoginActivity login = start(LoginActivity.class);
        // Message set before show and, below, after show. Both must end up in tipTextView and be
        // visible.
        LoadingDialog early = new LoadingDialog(login, "");
        early.setMessage("正在登陆....");
        early.show();
        assertEquals("正在登陆....", ((TextView) early.findViewById(R.id.tipTextView)).getText().toString());
        LoadingDialog later = new LoadingDialog(login, "");
        later.show();
        later.setMessage("正在上传");
        TextView tip = (TextView) later.findViewById(R.id.tipTextView);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("正在上传", tip.getText().toString());
    }

    @Test
    public void loginThroughQqCreatesThenFindsTheUser() throws Exception {
        // Clears any stored QQ authorisation, so the first tap goes through authorising and
        // creating the user.
        cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.tencent.qq.QQ.NAME).removeAccount(true);
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.login_qqImg);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // After starting main, the login activity finishes itself.
        assertTrue(login.isFinishing());
        Map<String, Object> row = user("uqq", "QQ-id");
        assertNotNull(row);
        assertEquals("QQ-user", row.get("unic"));
        assertEquals(row.get("uname"), app().mUser.getUname());
        // The stored user JSON holds the uname the backend made for the QQ user.
        assertTrue(((String) SharePreUtil.getMessage(app(), "user", "")).contains((String) row.get("uname")));

        // Signed out again, the authorisation still stored: one tap signs in as the same user.
        app().isLogin = false;
        login = start(LoginActivity.class);
        tap(login, R.id.login_qqImg);
        open(MainActivity.class, nextStarted(login));
        // Same row id, and user() found exactly one row, so the second QQ login reused the user
        // instead of adding one.
        assertEquals(row.get("id"), user("uqq", "QQ-id").get("id"));

        // Offline: the login says it failed and closes its loading dialog.
        app().isLogin = false;
        login = start(LoginActivity.class);
        offline("UserInfoHandler");
        tap(login, R.id.login_qqImg);
        offline();
        assertEquals("登录失败", lastToast());
        // The latest dialog is the loading dialog shown for the tap. It must have been dismissed
        // after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerThreeStepsWithAvatarUpload() throws Exception {
        String phone = phone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.login_registerTv);
        RegisterActivity reg = open(RegisterActivity.class, nextStarted(login));
        type(reg, R.id.register_phone_et, phone);
        type(reg, R.id.register_password_et, "abcdef");
        // Asks for a code; smsCode below reads the code the backend holds for this phone.
        click(reg, R.id.register_yanzhengma_tv);
        type(reg, R.id.register_yanzhengma_et, smsCode(phone));
        click(reg, R.id.register_submit_bt);
        assertEquals("注册成功", lastToast());
        // The backend stores the password exactly as typed.
        assertEquals("abcdef", user("uname", phone).get("upass"));
        // Step 2 opens in the same activity, shown by the new title.
        assertEquals("完善资料", ((TextView) reg.findViewById(R.id.tv_main_title)).getText().toString());

        // Step 2: the avatar from the album, uploaded, and a nickname.
        click(reg, R.id.fillinfo_frameLayout);
        tapText(reg.getWindow().getDecorView(), "从相册选择");
        // The album choice asks for a result with an ACTION_PICK intent. The test answers it
        // itself below.
        Intent pick = shadowOf(reg).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(reg.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 4x4 PNG into the cache directory. The file Uri returned as the pick
            // result then points at an image the app can read and upload.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        type(reg, R.id.fillinfo_nickEt, "新人");
        // The title bar's right text is the step-2 "下一步" button.
        TextView nextStep = (TextView) reg.findViewById(R.id.tv_right);
        assertEquals("下一步", nextStep.getText().toString());
        nextStep.performClick();
        settle();

        // Step 3: body data from the wheels, then submit signs in.
        reg.findViewById(R.id.fillinfo_women).performClick();
        int[] fields = {R.id.fillinfo_age, R.id.fillinfo_hight, R.id.fillinfo_weight};
        for (int i = 0; i < 3; i++) {
            click(reg, fields[i]);
            Dialog wheel = ShadowDialog.getLatestDialog();
            ((WheelView) wheel.findViewById(R.id.wheelView)).setCurrentItem(16);
            wheel.findViewById(R.id.wheel_ok).performClick();
        }
        click(reg, R.id.fillinfo_submit);
        open(MainActivity.class, nextStarted(reg));
        assertEquals("登录成功", appMsg(reg));

        Map<String, Object> row = user("uname", phone);
        List<Map<String, Object>> uploads = backend.rows("uploads");
        // The newest upload row is the avatar, and its path was saved as the user's uimg.
        assertEquals(uploads.get(uploads.size() - 1).get("path"), row.get("uimg"));
        assertEquals("新人", row.get("unic"));
        assertEquals("女", row.get("uxingb"));
        // Age, height and weight are stored as strings.
        assertEquals("20", row.get("unianl"));
        assertEquals("66", row.get("usheng"));
        assertEquals("36", row.get("utiz"));
        assertEquals(phone, app().mUser.getUname());
    }

    @Test
    public void registerRejectsWrongCodeTakenPhoneAndEmptyFields() {
        String taken = phone();
        register(taken, "已有");
        RegisterActivity reg = start(RegisterActivity.class);
        // Too short, so the code request is refused before anything is sent.
        type(reg, R.id.register_phone_et, "1391234");
        click(reg, R.id.register_yanzhengma_tv);
        assertEquals("手机号不正确", lastToast());
        type(reg, R.id.register_phone_et, taken);
        type(reg, R.id.register_password_et, "abcdef");
        click(reg, R.id.register_yanzhengma_tv);
        // The code field is still empty, so submit stops with "验证码错误" before any request.
        click(reg, R.id.register_submit_bt);
        assertEquals("验证码错误", lastToast());
        // the server checks the code: a wrong one is refused
        type(reg, R.id.register_yanzhengma_et, "000000".equals(smsCode(taken)) ? "111111" : "000000");
        click(reg, R.id.register_submit_bt);
        assertEquals("注册失败", lastToast());
        type(reg, R.id.register_yanzhengma_et, smsCode(taken));
        click(reg, R.id.register_submit_bt);
        // With the right code, the phone already registered above is refused as an existing user.
        assertEquals("用户已存在", lastToast());

        // A fresh phone gets to step 2, where 下一步 needs an avatar first.
        String phone = phone();
        type(reg, R.id.register_phone_et, phone);
        // Moves the looper clock on 60 s before the code button is tapped again for the new phone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        click(reg, R.id.register_yanzhengma_tv);
        type(reg, R.id.register_yanzhengma_et, smsCode(phone));
        click(reg, R.id.register_submit_bt);
        type(reg, R.id.fillinfo_nickEt, "新人");
        click(reg, R.id.tv_right);
        assertEquals("头像不能为空", lastToast());
        // Step 1 created the row with an empty nickname. The refused step 2 saved nothing.
        assertEquals("", user("uname", phone).get("unic"));
    }

    @Test
    public void resetForgottenPassword() {
        String phone = phone();
        register(phone, "忘记");
        ForgetActivity forget = start(ForgetActivity.class);
        type(forget, R.id.forget_phone_et, phone);
        click(forget, R.id.forget_yanzhengma_tv);
        type(forget, R.id.forget_password_et, "newpass");
        click(forget, R.id.forget_submit_bt);
        // The code field is still empty, so the reset stops before any request.
        assertEquals("验证码错误", lastToast());
        type(forget, R.id.forget_yanzhengma_et, "000000".equals(smsCode(phone)) ? "111111" : "000000");
        click(forget, R.id.forget_submit_bt);
        assertEquals("密码修改失败!", lastToast());
        // The refused reset left the password register() set.
        assertEquals("123456", user("uname", phone).get("upass"));
        type(forget, R.id.forget_yanzhengma_et, smsCode(phone));
        click(forget, R.id.forget_submit_bt);
        assertEquals("密码修改成功!", lastToast());
        // A successful reset finishes the screen, and the new password then logs in below.
        assertTrue(forget.isFinishing());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_phoneEt, phone);
        type(login, R.id.login_passwordEt, "newpass");
        tap(login, R.id.login_loginBt);
        open(MainActivity.class, nextStarted(login));
    }
}

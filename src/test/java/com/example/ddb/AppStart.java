package com.example.ddb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.example.ddb.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): boots the replacement server, grants the permissions a user would, launches
 * SplashActivity and lets the app's own timers and routing run. Each screen reached prints its visible
 * texts and is saved as target/screens/NN-Name.png. On a first start the guide is tapped through to the
 * login screen, where a demo account signs in and the main screen opens.
 * Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    private int shot;

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        register("13800000000", "演示用户");
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int step = 0; step < 8 && screen != null; step++) {
            Intent next = null;
            for (int second = 0; second < 10 && next == null; second++) {
                settle();
                show(screen);
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    next = userStep(screen);
                }
                if (next == null) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }
            }
            screen = next == null ? null : open(next);
        }
    }

    /** What a user does on a screen that waits for input: taps through the guide, signs in. */
    private Intent userStep(Activity screen) {
        String name = screen.getClass().getSimpleName();
        if (name.equals("GuideActivity")) {
            View flow = screen.findViewById(R.id.guide_viewflow);
            ((com.example.ddb.view.ViewFlow) flow).setSelection(2);
            settle();
            for (View v : flow.getTouchables()) {
                if (v instanceof Button && v.isShown()) {
                    v.performClick();
                }
            }
        } else if (name.equals("LoginActivity")) {
            type(screen, R.id.login_phoneEt, "13800000000");
            type(screen, R.id.login_passwordEt, "123456");
            click(screen, R.id.login_loginBt);
        } else {
            return null;
        }
        settle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String lastShown;

    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        String text = texts(root).toString();
        String key = screen.getClass().getSimpleName() + text;
        if (key.equals(lastShown)) {
            return;
        }
        lastShown = key;
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + text);
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d-%s.png", ++shot, screen.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

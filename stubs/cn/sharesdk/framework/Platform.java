/* Stand-in for ShareSDK's Platform. The sign-in and share services can't be reached: showUser signs
 * in at once as an account named after the platform (user id "<NAME>-id", name "<NAME>-user", no
 * icon) and share succeeds. The listener is called afterwards on the main thread (posted to the main
 * looper), with ACTION_USER_INFOR for showUser and ACTION_SHARE for share. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null);
    }

    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        db.set(getName() + "-id", getName() + "-user", "");
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What to share; the stand-in keeps it and sends it nowhere. */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private Bitmap imageData;
        private String imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}

/* Stand-in for the Hyphenate SDK's PathUtil: the folder where chat images are kept, under the app's
 * external files folder (set up by EMClient.init). */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;
    private File imagePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(Context context) {
        imagePath = new File(context.getExternalFilesDir(null), "image");
        imagePath.mkdirs();
    }

    public File getImagePath() {
        return imagePath;
    }
}

/*
 * Loads local image files into ImageViews through one shared instance. loadImage shows a
 * memory-cache hit at once; otherwise it queues a task, and a fixed set of daemon threads takes
 * tasks from the deque. Each task decodes the file scaled toward the view's size, caches it by
 * path and posts it to the main thread. That step shows the bitmap only if the view's tag still
 * holds the same path.
 */
package com.example.ddb.view.multiplechoice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片加载：后台线程按ImageView大小压缩解码，内存缓存，解码完成后回到主线程显示。
 * ImageView的tag记录它当前要显示的路径，列表复用时旧的结果不会显示到新的位置上。
 */
public class ImageLoader {

    /**
     * Which end of the queue the workers take tasks from.
     */
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    /**
     * One unbounded queue: loadImage adds at the tail and workers take from the head or the tail
     * by mType, waiting while it is empty.
     */
    private final LinkedBlockingDeque<Runnable> mTaskQueue = new LinkedBlockingDeque<Runnable>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 第一次调用时的线程数和队列方式生效
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a loader and its threads.
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        // The budget is one eighth of the heap limit in bytes, and sizeOf counts each bitmap in
        // bytes too; a 256 MB limit gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Workers loop for the life of the process; with a count of 0 none start and queued tasks
        // are never taken.
        for (int i = 0; i < threadCount; i++) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // LIFO先加载最后加入的（当前屏幕上的）图片
                            Runnable task = mType == Type.FIFO ? mTaskQueue.takeFirst() : mTaskQueue.takeLast();
                            task.run();
                        } catch (InterruptedException e) {
                            // An interrupt is the only way out of the loop and ends that worker.
                            return;
                        }
                    }
                }
            }, "ImageLoader-" + i);
            // Daemon threads do not keep the process alive on their own.
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set before the cache check, so any older pending result for this view no
        // longer matches.
        imageView.setTag(path);
        Bitmap bitmap = mLruCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The size is read now, on the calling thread, and captured for the worker.
        final int[] size = getImageViewSize(imageView);
        mTaskQueue.add(new Runnable() {
            @Override
            public void run() {
                // Checks the cache again: an earlier task for the same path may have finished
                // while this one waited, which saves a second decode.
                Bitmap bm = mLruCache.get(path);
                if (bm == null) {
                    bm = decodeSampledBitmap(path, size[0], size[1]);
                    if (bm == null) {
                        // A failed decode caches nothing and leaves the view as it was.
                        return;
                    }
                    mLruCache.put(path, bm);
                }
                final Bitmap result = bm;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * 按目标宽高计算inSampleSize后解码
     */
    private Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image's width and height, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Ratio to the target, rounded: a 4000x3000 file for a 400x300 view gives ratios 10 and
        // 10, so inSampleSize 10; images within the target stay at 1.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
            int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * ImageView的显示大小：实际宽高，其次布局参数、最大宽高，最后屏幕的三分之一
     */
    private int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // Layout sizes such as MATCH_PARENT or WRAP_CONTENT are negative, so they fall through to
        // the next source.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = imageView.getMaxWidth();
        }
        // Integer.MAX_VALUE is what getMaxWidth returns when no maximum is set, so it also falls
        // back to a third of the screen.
        if (width <= 0 || width == Integer.MAX_VALUE) {
            width = metrics.widthPixels / 3;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = imageView.getMaxHeight();
        }
        if (height <= 0 || height == Integer.MAX_VALUE) {
            height = metrics.heightPixels / 3;
        }
        return new int[]{width, height};
    }
}

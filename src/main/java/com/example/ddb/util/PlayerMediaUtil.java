/*
 * Plays a raw sound once; each call makes its own MediaPlayer, which releases itself when playback
 * ends.
 */
package com.example.ddb.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放raw目录下的提示音
 */
public class PlayerMediaUtil {

    /**
     * 播放一段raw音频，播完释放
     */
    public void PlayRawMusic(Context context, int rawRes) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, rawRes);
        // create returns null when the resource can't be prepared, and then nothing plays.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}

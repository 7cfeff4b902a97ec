/*
 * Holds one picked media file's path and whether it is video.
 */
package com.example.ddb.view.multiplechoice;

/**
 * 选中的一张图片（或视频）
 */
public class PhotoInfo {

    /** 本地文件的绝对路径 */
    public String path_absolute;

    public boolean isVideo;

    public PhotoInfo() {
    }
}

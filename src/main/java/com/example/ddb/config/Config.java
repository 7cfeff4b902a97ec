/*
 * String and int constants shared across the app: two photo request codes, the server base URLs,
 * the handler and page file names of the server endpoints, and the key names used with
 * SharePreUtil. DDBApplication reads the user key and the setting keys from preferences at
 * startup.
 */
package com.example.ddb.config;

import android.os.Environment;

/**
 * 常量
 */

public class Config {
    /**
     * Request codes that tell picking a photo (2) from taking one (1); they only need to differ
     * from each other.
     */
    public static final int SELECT_PICK_PHOTO = 2;
    public static final int SELECT_TACK_PHOTO = 1;

    /**
     * BASEURL ends in the ashx folder, while PHOTOURL stops at the site root.
     */
    public static final String BASEURL = "http://api.example/ashx/";
    public static final String PHOTOURL = "http://api.example/";
    /**
     * Built once when the class loads, by appending "/AXP" to the external storage directory's
     * path string.
     */
    public static final String PHOTOPATH = Environment.getExternalStorageDirectory() + "/AXP";


    /**
     * 用户信息
     */
    public static final String USERINFO = "UserInfoHandler.ashx";
    /**
     * Handler and page names are plain file names with no host part.
     */
    public static final String sports = "sportsHandler.ashx";
    public static final String fenxiang = "fenxiang.aspx";
    public static final String ydfx = "ydfx.aspx";



    /**
     * 用户
     */
    public static final String USER = "user";
    /**
     * Preference key names; USER holds the logged-in user as JSON, which initUser parses with
     * Gson.
     */
    public static final String UNFINISHRUNNING = "unfinishrunning";
    public static final String TIMEUSEDINSEC = "timeUsedInsec";
    public static final String LOVECOUNT = "lovecount";
    public static final String BROADCAST = "broadcast";
    public static final String SELECTDISTANCE = "selectdistance";
    /**
     * 设置
     */
    public static final String ISSCREENLIGHT = "isscreenlight";
    public static final String ISAUTOLOCK = "isautolock";
    public static final String ISAUTOPAUSE = "isautopause";
    public static final String ISDARKMODE = "isDARKMODE";
    public static final String ISVOICE = "isvoice";
    /**
     * Same value as USERINFO, so either name reaches the same handler.
     */
    public static final String UserInfo = "UserInfoHandler.ashx";
    public static final String PkList = "PkListHandler.ashx";
    public static final String PkListJoin = "PkListJoinHandler.ashx";
    public static final String ImgUpload = "ImgUploadHandler.ashx";
    public static final String UserRunLog = "UserRunLogHandler.ashx";
    public static final String ActiveList = "ActiveListHandler.ashx";
    public static final String ActiveBMList = "ActiveBMListHandler.ashx";
    public static final String hmd = "hmdsHandler.ashx";
    public static final String feedback = "feedbackHandler.ashx";
    /**
     * Everything from here down names a handler for one server feature.
     */
    public static final String advert = "advertHandler.ashx";
    //互动列表
    public static final String focus = "focusHandler.ashx";
    //群组
    public static final String group = "groupsHandler.ashx";
    //群组成员
    public static final String groupmember = "groupmemberHandler.ashx";
    //群组验证
    public static final String groupsh = "groupshHandler.ashx";
    //打赏
    public static final String exceptional = "exceptionalHandler.ashx";
    public static final String exerciselyb = "exerciselybHandler.ashx";
    public static final String activeLyb = "activeLybHandler.ashx";
    public static final String pkLyb = "pkLybHandler.ashx";
    public static final String pkType = "pkTypeHandler.ashx";
    public static final String speedHandler = "speedHandler.ashx";



}

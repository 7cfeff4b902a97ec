/*
 * Shared constants with no behaviour: two base web addresses, two request codes for choosing a
 * photo source, string keys for stored settings and state, server handler and page file names, and
 * a local folder path for photos.
 */
package com.hyphenate.easeui.utils;

import android.os.Environment;

public class Config {
    /**
     * Ends in a slash, so appending a bare file name such as advert gives a full address with no
     * extra separator.
     */
    public static final String BASEURL = "http://api.example/ashx/";
    public static final String PHOTOURL = "http://api.example/";
    /**
     * Values 1 and 2 only need to differ, so a caller can tell the two photo selection paths
     * apart.
     */
    public static final int SELECT_TACK_PHOTO = 1;
    public static final int SELECT_PICK_PHOTO = 2;


    /**
     * These are key strings, not values; renaming one leaves anything saved under the old string
     * unreachable.
     */
    public static final String ISVOICE = "isvoice";
    public static final String ISAUTOPAUSE = "isautopause";
    public static final String ISAUTOLOCK = "isautolock";
    public static final String ISSCREENLIGHT = "isscreenlight";
    public static final String ISDARKMODE = "isDARKMODE";
    public static final String BROADCAST = "broadcast";

    public static final String SELECTDISTANCE = "selectdistance";
    public static final String LOVECOUNT = "lovecount";
    public static final String UNFINISHRUNNING = "unfinishrunning";

    public static final String USER = "user";
    public static final String TIMEUSEDINSEC = "timeUsedInsec";


    public static final String advert = "advertHandler.ashx";
    public static final String exceptional = "exceptionalHandler.ashx";

    public static final String fenxiang = "fenxiang.aspx";
    public static final String ydfx = "ydfx.aspx";

    public static final String group = "groupsHandler.ashx";
    public static final String groupsh = "groupshHandler.ashx";
    public static final String groupmember = "groupmemberHandler.ashx";//圈子成员
    public static final String hmd = "hmdsHandler.ashx";

    public final static String sports = "sportsHandler.ashx";
    public final static String focus = "focusHandler.ashx";
    /**
     * Holds the same string as UserInfo, so either constant names the same handler.
     */
    public final static String USERINFO = "UserInfoHandler.ashx";
    public final static String UserRunLog = "UserRunLogHandler.ashx";//用户运动记录
    public final static String PkList="PkListHandler.ashx";
    public final static String PkListJoin="PkListJoinHandler.ashx";
    public final static String ActiveBMList="ActiveBMListHandler.ashx";
    public final static String ActiveList="ActiveListHandler.ashx";
    public final static String ImgUpload="ImgUploadHandler.ashx";
    public final static String UserInfo="UserInfoHandler.ashx";


    public final static String pkType = "pkTypeHandler.ashx";
    public final static String pkLyb = "pkLybHandler.ashx";

    public final static String activeLyb = "activeLybHandler.ashx";//活动留言板
    public final static String feedback = "feedbackHandler.ashx";
    public final static String speedHandler = "speedHandler.ashx";//运动速度
    public final static String exerciselyb = "exerciselybHandler.ashx";//运动圈子专用留言板
    /**
     * Unlike the others this is not a compile-time constant: it is built at class load by joining
     * the external storage directory's path with /AXP.
     */
    public static final String PHOTOPATH = Environment.getExternalStorageDirectory() + "/AXP";
}

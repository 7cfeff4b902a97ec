/*
 * Extends EaseConstant so callers reach the EaseUI constants and these app-level ones through a
 * single class. Adds chat list item names, account-state values and broadcast action names.
 */
package com.example.ddb.config;

import com.hyphenate.easeui.EaseConstant;
public class Constant extends EaseConstant{

    public static final String CHAT_ROBOT = "item_robots";

    /**
     * 账号在别处登录
     */
    public static final String ACCOUNT_CONFLICT = "conflict";

    /**
     * 账号被移除
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * 群组
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 新朋友
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * Message attribute name that marks a robot message's type.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";


    /**
     * Action names, each a distinct string, for group and contact change broadcasts.
     */
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
}

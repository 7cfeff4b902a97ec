package com.example.ddb.ui.login;

/**
 * 第三方登录得到的用户资料，传给OnLoginListener.onRegister
 */
public class UserInfo {
    private String userIcon;// 头像
    private String userName;// 昵称
    private String userGender;// 性别
    private String userNote;// 简介

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }
}

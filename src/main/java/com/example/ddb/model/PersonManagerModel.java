/*
 * Holds one PK member: the participation record id, the member's user id, avatar and nickname, all
 * as strings with getters only.
 */
package com.example.ddb.model;

/**
 * PK成员：id是参与记录的id，userID是成员的用户id（都是字符串）
 */
public class PersonManagerModel {
    private String id;
    private String userID;
    private String uimg;// 头像
    private String unic;// 昵称

    public String getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getUimg() {
        return uimg;
    }

    public String getUnic() {
        return unic;
    }
}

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

    public void setId(String id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    public String getUnic() {
        return unic;
    }

    public void setUnic(String unic) {
        this.unic = unic;
    }
}

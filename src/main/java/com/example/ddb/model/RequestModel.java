/*
 * Extends the Serializable UserModel, so it carries every user profile field plus seven extra
 * values: five groupmember_ fields and two groupsh_ fields. As a subclass it is serialized
 * together with its inherited state, and it declares no serialVersionUID either. The extra fields
 * are plain getter and setter pairs with no validation. Ints default to 0 and strings to null, so
 * a group or user id of 0 cannot be told apart from one that was never set.
 */
package com.example.ddb.model;

public class RequestModel extends  UserModel {
    private String groupmember_time;
    private int groupmember_hmd;
    private String groupmember_tnc;
    private int groupmember_group;
    private int groupmember_userID;
    private int groupsh_group;
    private int groupsh_userID;
    public String getGroupmember_time() {
        return groupmember_time;
    }

    public void setGroupmember_time(String groupmember_time) {
        this.groupmember_time = groupmember_time;
    }

    public int getGroupmember_hmd() {
        return groupmember_hmd;
    }

    public void setGroupmember_hmd(int groupmember_hmd) {
        this.groupmember_hmd = groupmember_hmd;
    }

    public String getGroupmember_tnc() {
        return groupmember_tnc;
    }

    public void setGroupmember_tnc(String groupmember_tnc) {
        this.groupmember_tnc = groupmember_tnc;
    }

    public int getGroupmember_group() {
        return groupmember_group;
    }

    public void setGroupmember_group(int groupmember_group) {
        this.groupmember_group = groupmember_group;
    }

    public int getGroupmember_userID() {
        return groupmember_userID;
    }

    public void setGroupmember_userID(int groupmember_userID) {
        this.groupmember_userID = groupmember_userID;
    }

    public int getGroupsh_group() {
        return groupsh_group;
    }

    public void setGroupsh_group(int groupsh_group) {
        this.groupsh_group = groupsh_group;
    }

    public int getGroupsh_userID() {
        return groupsh_userID;
    }

    public void setGroupsh_userID(int groupsh_userID) {
        this.groupsh_userID = groupsh_userID;
    }

}

/*
 * Record that extends UserModel and adds sportID, ctime, userID and usercontent. Its private
 * userID is a separate field from the inherited id, so the two can hold different values, and
 * callers must choose the one they mean.
 */
package com.example.ddb.model;

public class SportComModel extends UserModel {
    public int getSportID() {
        return sportID;
    }

    public void setSportID(int sportID) {
        this.sportID = sportID;
    }

    private int sportID;
    private String  ctime;
    private int userID;
    private String usercontent;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUsercontent() {
        return usercontent;
    }

    public void setUsercontent(String usercontent) {
        this.usercontent = usercontent;
    }
}

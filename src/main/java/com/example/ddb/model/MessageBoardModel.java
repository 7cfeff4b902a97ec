/*
 * Plain holder for one board entry: numeric id, activeID and userID keys, a Ctime string, the
 * posted usercontent, and the poster's uname, unic and uimg. Setters store values as given with no
 * checks, so unset ints read 0 and unset strings read null. It does not extend UserModel and is
 * not Serializable, so its user fields are copies independent of any UserModel instance.
 */
package com.example.ddb.model;

public class MessageBoardModel {

    private int id;
    private int activeID;
    private int userID;
    private String Ctime;
    private String usercontent;
    private String uimg;
    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActiveID() {
        return activeID;
    }

    public void setActiveID(int activeID) {
        this.activeID = activeID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getCtime() {
        return Ctime;
    }

    public void setCtime(String ctime) {
        Ctime = ctime;
    }

    public String getUsercontent() {
        return usercontent;
    }

    public void setUsercontent(String usercontent) {
        this.usercontent = usercontent;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUnic() {
        return unic;
    }

    public void setUnic(String unic) {
        this.unic = unic;
    }

    private String uname ;
    private String unic;
}

/*
 * Plain, non-serializable holder for one user's row: userID, unic and uimg, plus the aixin and
 * pkaixin int counts. It does not extend UserModel, and every setter stores its value unchecked,
 * so unset ints read 0 and unset strings read null.
 */
package com.example.ddb.model;

public class SaiKuangModel {
    public int getPkaixin() {
        return pkaixin;
    }

    public void setPkaixin(int pkaixin) {
        this.pkaixin = pkaixin;
    }

    private int pkaixin;
    private int aixin;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    private int userID;
    private String unic;

    public int getAixin() {
        return aixin;
    }

    public void setAixin(int aixin) {
        this.aixin = aixin;
    }

    public String getUnic() {
        return unic;
    }

    public void setUnic(String unic) {
        this.unic = unic;
    }

    public String getUimg() {
        return uimg;
    }

    public void setUimg(String uimg) {
        this.uimg = uimg;
    }

    private String uimg;
}

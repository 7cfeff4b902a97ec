/*
 * Serializable record for one PK entry. It carries its id, activeID and owner userID, a name,
 * start and end time strings, a type and counters, a second userID1/Pname1 pair, and several int
 * and double tallies. Every member is a bare field with a getter and setter and no validation, so
 * values arrive exactly as the caller or mapper supplies them. No serialVersionUID is declared, so
 * the JVM derives one from the class shape, and adding or removing a field stops objects
 * serialized before the change from being read back.
 */
package com.example.ddb.model;

import java.io.Serializable;

public class PkListModel implements Serializable{

    /**
     * The numeric id is held apart from the String pkID further down; setting one never changes
     * the other.
     */
    private int id;
    private int activeID;
    private int userID;
    private String Pname;
    /**
     * Start and end times are kept as raw strings; nothing checks their format or that Pstime
     * comes before Petime.
     */
    private String Pstime;
    private String Petime;
    private String Ctime;
    /**
     * Any int is accepted; the class defines no set of allowed type values.
     */
    private int Pktype;
    private int pkglCount;
    private String pkDesc;
    private int pktime;
    public int getZhongaixin() {
        return zhongaixin;
    }

    public void setZhongaixin(int zhongaixin) {
        this.zhongaixin = zhongaixin;
    }
    private int zhongaixin;
    public int getPktime() {
        return pktime;
    }

    public void setPktime(int pktime) {
        this.pktime = pktime;
    }
    public double getSygl() {
        return sygl;
    }

    public void setSygl(double sygl) {
        this.sygl = sygl;
    }
    /**
     * This is the only fractional field in the class, and it reads 0.0 until set.
     */
    private  double sygl;
    public int getUserID1() {
        return userID1;
    }

    public void setUserID1(int userID1) {
        this.userID1 = userID1;
    }

    public String getPname1() {
        return Pname1;
    }

    public void setPname1(String pname1) {
        Pname1 = pname1;
    }

    /**
     * This second user id and name are independent of userID and Pname, and both pairs default to
     * 0 and null.
     */
    private int userID1;
    private String Pname1;
    public int getPkaixin() {
        return pkaixin;
    }

    public void setPkaixin(int pkaixin) {
        this.pkaixin = pkaixin;
    }

    private int pkaixin;
    public int getPks() {
        return pks;
    }

    public void setPks(int pks) {
        this.pks = pks;
    }
    private int pks;
    public String getPkID() {
        return pkID;
    }

    public void setPkID(String pkID) {
        this.pkID = pkID;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private String pkID;
    private String userType;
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

    public String getPname() {
        return Pname;
    }

    public void setPname(String pname) {
        Pname = pname;
    }

    public String getPstime() {
        return Pstime;
    }

    public void setPstime(String pstime) {
        Pstime = pstime;
    }

    public String getPetime() {
        return Petime;
    }

    public void setPetime(String petime) {
        Petime = petime;
    }

    public int getPktype() {
        return Pktype;
    }

    public void setPktype(int pktype) {
        Pktype = pktype;
    }

    public int getPkglCount() {
        return pkglCount;
    }

    public void setPkglCount(int pkglCount) {
        this.pkglCount = pkglCount;
    }

    public String getPkDesc() {
        return pkDesc;
    }

    public void setPkDesc(String pkDesc) {
        this.pkDesc = pkDesc;
    }

    public String getCtime() {
        return Ctime;
    }

    public void setCtime(String ctime) {
        Ctime = ctime;
    }
}

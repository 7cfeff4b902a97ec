/*
 * Carries the fields of one activity entry: names, times, address, description, per-kind counts
 * and prices, four photo strings and two ids. It is a plain holder, and every setter stores its
 * argument unchanged, with no checks or derived values. Implementing Serializable lets instances
 * travel in a Bundle or Intent extra, and every field type is a String or an int, which serialize
 * directly.
 */
package com.example.ddb.model;

import java.io.Serializable;

public class ActiveModel implements Serializable{
    /**
     * Both this id and activeID below are kept as separate strings, and nothing here ties one to
     * the other.
     */
    private String id;
    private String Acname;//活动名称
    private int Gzcount;//关注人数
    /**
     * Start and end times are stored as raw strings and never parsed, so their format is whatever
     * the source supplies.
     */
    private String Stime;//开始时间
    private String Etime;//结束时间
    private String Acaddress;//活动地址
    private String acDesc;//活动描述
    /**
     * The comment lists 1 and 2, but any int is accepted.
     */
    private int Acxz;//1创建/2共享

    /**
     * The comment lists 1, 2 and 4; the value is stored as given.
     */
    private int acTimeC;//创建时间1/2/4/
    /**
     * The three price fields are plain ints that default to 0 when unset.
     */
    private int axPrice;//爱心
    private int glPrice;//关联
    private int pkPrice;//pk
    private int acType;//1动态2自动
    private int acRunType;//1分享 camera 2 手动

    /**
     * Four fixed slots rather than a list; an unused slot stays null.
     */
    private String Photo1;//用户头像1
    private String Photo2;//..2
    private String Photo3;//..3
    private String Photo4;//..4

    private String userID;//用户id
    private String activeID;//活动id

    private String Atname;//活动类型
    /**
     * Signup count is an int, while aixinchi and syaixinchi below are strings, so no arithmetic
     * between them happens here.
     */
    private int bmrs;//已报名人数
    private String aixinchi;//爱心池
    private String syaixinchi;//剩余爱心
    /**
     * This is a second address field besides Acaddress, and the class keeps the two independent.
     */
    private String acwyadd;//活动地址

    public String getAcwyadd() {
        return acwyadd;
    }

    public void setAcwyadd(String acwyadd) {
        this.acwyadd = acwyadd;
    }

    public String getAixinchi() {
        return aixinchi;
    }

    public void setAixinchi(String aixinchi) {
        this.aixinchi = aixinchi;
    }

    public String getSyaixinchi() {
        return syaixinchi;
    }

    public void setSyaixinchi(String syaixinchi) {
        this.syaixinchi = syaixinchi;
    }

    public String getAtname() {
        return Atname;
    }

    public void setAtname(String atname) {
        // The field name starts with a capital letter, so the assignment needs no "this.".
        Atname = atname;
    }

    public int getBmrs() {
        return bmrs;
    }

    public void setBmrs(int bmrs) {
        this.bmrs = bmrs;
    }

    public String getActiveID() {
        return activeID;
    }

    public void setActiveID(String activeID) {
        this.activeID = activeID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcname() {
        return Acname;
    }

    public void setAcname(String acname) {
        Acname = acname;
    }

    public int getGzcount() {
        return Gzcount;
    }

    public void setGzcount(int gzcount) {
        Gzcount = gzcount;
    }

    public String getStime() {
        return Stime;
    }

    public void setStime(String stime) {
        Stime = stime;
    }

    public String getEtime() {
        return Etime;
    }

    public void setEtime(String etime) {
        Etime = etime;
    }

    public String getAcaddress() {
        return Acaddress;
    }

    public void setAcaddress(String acaddress) {
        Acaddress = acaddress;
    }

    public String getAcDesc() {
        return acDesc;
    }

    public void setAcDesc(String acDesc) {
        this.acDesc = acDesc;
    }

    public int getAcxz() {
        return Acxz;
    }

    public void setAcxz(int acxz) {
        Acxz = acxz;
    }

    public int getAcTimeC() {
        return acTimeC;
    }

    public void setAcTimeC(int acTimeC) {
        this.acTimeC = acTimeC;
    }

    public int getAxPrice() {
        return axPrice;
    }

    public void setAxPrice(int axPrice) {
        this.axPrice = axPrice;
    }

    public int getGlPrice() {
        return glPrice;
    }

    public void setGlPrice(int glPrice) {
        this.glPrice = glPrice;
    }

    public int getPkPrice() {
        return pkPrice;
    }

    public void setPkPrice(int pkPrice) {
        this.pkPrice = pkPrice;
    }

    public int getAcType() {
        return acType;
    }

    public void setAcType(int acType) {
        this.acType = acType;
    }

    public int getAcRunType() {
        return acRunType;
    }

    public void setAcRunType(int acRunType) {
        this.acRunType = acRunType;
    }

    public String getPhoto1() {
        return Photo1;
    }

    public void setPhoto1(String photo1) {
        Photo1 = photo1;
    }

    public String getPhoto2() {
        return Photo2;
    }

    public void setPhoto2(String photo2) {
        Photo2 = photo2;
    }

    public String getPhoto3() {
        return Photo3;
    }

    public void setPhoto3(String photo3) {
        Photo3 = photo3;
    }

    public String getPhoto4() {
        return Photo4;
    }

    public void setPhoto4(String photo4) {
        Photo4 = photo4;
    }
}

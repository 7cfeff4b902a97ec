/*
 * Serializable base record for a user profile, extended by RequestModel, SportComModel,
 * SportsModel and WeekModel, so every field here also travels in those objects. It holds identity
 * values (id, uname, upass, unic, uimg), contact handles, a set of text profile fields, and int
 * counters and flags. Every member is a private field with a pass-through getter and setter, and
 * none of them validate, trim or convert. Text fields therefore stay as Strings, and ints default
 * to 0. No serialVersionUID is declared, so adding or renaming a field changes the derived id and
 * stops earlier serialized data from being read.
 */
package com.example.ddb.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    private String uimg;
    private int id;
    /**
     * loveCount is an int, unlike most profile values here, so it defaults to 0 rather than null.
     */
    private int loveCount; //爱心币数
    private String unic;
    private String uname;
    /**
     * upass is an ordinary String field, so it is written out with the rest of the object by Java
     * serialization and returned unchanged by getUpass.
     */
    private String upass;
    private String uxingb;
    private String uphone ; //手机号
    private String unianl;
    private String uqianm ; //签名
    private String usheng;
    private String utiz;
    private String ujif;
    private String uadd;
    private String uxingq;
    /**
     * ujd and uwd are separate String fields; nothing parses them or checks that they are set
     * together.
     */
    private String ujd;
    private String uwd;
    private String uyhsj;
    private String uqq;//QQ号码
    private String uweixin ;//微信号
    private String uweibo ;//微博号
    private String uemail ;//邮箱
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type and position are ints with no enforced range, and both default to 0 when never set.
     */
    private int type;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public String getUqq() {
        return uqq;
    }

    public void setUqq(String uqq) {
        this.uqq = uqq;
    }

    public String getUweixin() {
        return uweixin;
    }

    public void setUweixin(String uweixin) {
        this.uweixin = uweixin;
    }

    public String getUweibo() {
        return uweibo;
    }

    public void setUweibo(String uweibo) {
        this.uweibo = uweibo;
    }

    public String getUemail() {
        return uemail;
    }

    public void setUemail(String uemail) {
        this.uemail = uemail;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * count is a String, distinct from the int fensi further down; updating one never updates the
     * other, so readers must agree on which one to use.
     */
    private String count ; //粉丝
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public String getUpass() {
        return upass;
    }

    public void setUpass(String upass) {
        this.upass = upass;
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

    public String getUxingb() {
        return uxingb;
    }

    public void setUxingb(String uxingb) {
        this.uxingb = uxingb;
    }

    public String getUnianl() {
        return unianl;
    }

    public void setUnianl(String unianl) {
        this.unianl = unianl;
    }

    public String getUqianm() {
        return uqianm;
    }

    public void setUqianm(String uqianm) {
        this.uqianm = uqianm;
    }

    public String getUsheng() {
        return usheng;
    }

    public void setUsheng(String usheng) {
        this.usheng = usheng;
    }

    public String getUtiz() {
        return utiz;
    }

    public void setUtiz(String utiz) {
        this.utiz = utiz;
    }

    public String getUjif() {
        return ujif;
    }

    public void setUjif(String ujif) {
        this.ujif = ujif;
    }

    public String getUadd() {
        return uadd;
    }

    public void setUadd(String uadd) {
        this.uadd = uadd;
    }

    public String getUxingq() {
        return uxingq;
    }

    public void setUxingq(String uxingq) {
        this.uxingq = uxingq;
    }

    public String getUjd() {
        return ujd;
    }

    public void setUjd(String ujd) {
        this.ujd = ujd;
    }

    public String getUwd() {
        return uwd;
    }

    public void setUwd(String uwd) {
        this.uwd = uwd;
    }

    public String getUyhsj() {
        return uyhsj;
    }

    public void setUyhsj(String uyhsj) {
        this.uyhsj = uyhsj;
    }

    /**
     * date_cout, userlevel, fensi and guanzhu are ints that default to 0 and accept any value,
     * including negatives.
     */
    public int getDate_cout() {
        return date_cout;
    }

    public void setDate_cout(int date_cout) {
        this.date_cout = date_cout;
    }

    private int date_cout;//约会次数

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    private int userlevel;//用户等级

    public int getFensi() {
        return fensi;
    }

    public void setFensi(int fensi) {
        this.fensi = fensi;
    }

    private int fensi; //粉丝
    public int getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(int guanzhu) {
        this.guanzhu = guanzhu;
    }

    private int guanzhu ; //关注

    private String ugex;

    public String getUgex() {
        return ugex;
    }

    public void setUgex(String ugex) {
        this.ugex = ugex;
    }

}

/*
 * Holds one user record as mutable fields, each with a plain getter and setter and no other logic.
 * Nothing is parsed, checked or converted: a setter stores its argument as given, so a String
 * getter returns the value last set, or null if none was set, and an int getter returns 0 until it
 * is set. Any rule about allowed values, such as the member codes listed for type, depends on the
 * code that fills or reads the object, not on this class.
 */
package com.hyphenate.easeui.domain;

public class EaseUserFormDdb {

    /**
     * id : 6
     * uname : 新昵称
     * upass : 12345
     * unic :
     * uimg :
     * uxingb : 男
     * unianl : 2017-11-11
     * uqianm : 我爱编程
     * usheng : 上海
     * utiz : 150
     * ujif : 11069129
     * uadd : 123456789
     * uxingq : 白羊座
     * ujd : 5555
     * uwd : 9999
     * uyhsj : 2017-11-27 18:41:55
     * count : 3
     * uqq :
     * uweixin :
     * uweibo :
     * uemail :
     * uphone :
     */

    private int id;
    /**
     * Most fields are String even where the example block shows a number, such as utiz, ujif, ujd
     * and uwd, so callers must convert them before doing arithmetic; Integer.parseInt throws on
     * null or empty text.
     */
    private String uname;
    private String upass;
    private String unic;
    private String uimg;
    private String uxingb;
    private String unianl;
    private String uqianm;
    private String usheng;
    private String utiz;
    private String ujif;
    private String uadd;
    private String uxingq;
    private String ujd;
    private String uwd;
    private String uyhsj;
    /**
     * count stays a String while guanzhu, fensi and the other counters below are int, so code that
     * compares or adds them must convert count first, for example turning "3" into 3.
     */
    private String count;
    private String uqq;
    private String uweixin;
    private String uweibo;
    private String uemail;
    private String uphone;
    /**
     * No setter limits type to the three listed codes, so any int is stored, and an instance whose
     * type was never set reads 0.
     */
    private int type;   //成员类型:   0=成员   1=创建者  2=群管理
    private int position;
    private int guanzhu;  //关注数
    private int fensi;  //粉丝数
    private int date_cout;  //约聊次数
    private int userlevel;  //会员等级
    /**
     * ugex and uxingb are separate fields, and setting one leaves the other as it was, so a reader
     * has to use the same field that the writer filled.
     */
    private String ugex;   //性别

    /**
     * id is an int, so a record that was never given an id reads 0, and that cannot be told apart
     * from a real id of 0.
     */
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

    /**
     * loveCount is declared below its accessors; because it has no initializer, its position has
     * no effect, and it reads 0 until setLoveCount is called.
     */
    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    private int loveCount;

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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(int guanzhu) {
        this.guanzhu = guanzhu;
    }

    public int getFensi() {
        return fensi;
    }

    public void setFensi(int fensi) {
        this.fensi = fensi;
    }

    public int getDate_cout() {
        return date_cout;
    }

    public void setDate_cout(int date_cout) {
        this.date_cout = date_cout;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public String getUgex() {
        return ugex;
    }

    public void setUgex(String ugex) {
        this.ugex = ugex;
    }
}

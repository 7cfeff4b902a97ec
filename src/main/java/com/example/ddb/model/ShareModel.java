/*
 * Plain holder for a group of settings: the ints id, limit, qxlimit, jbcs and gfhy, and the text
 * fields rjfx, yhtk, pkgz, cjwt and pkgn. Each field has a getter and setter that pass the value
 * straight through, so ints read 0 and strings null until set, and no range or length is enforced.
 * Unlike UserModel and PkListModel, it is not Serializable.
 */
package com.example.ddb.model;

public class ShareModel {
    private int id;
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * limit and qxlimit are separate ints; setting one has no effect on the other.
     */
    private int limit;

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    private String rjfx;
    private int qxlimit;

    public void setQxlimit(int qxlimit) {
        this.qxlimit = qxlimit;
    }

    public int getQxlimit() {
        return qxlimit;
    }

    private int jbcs ;

    public void setJbcs(int jbcs) {
        this.jbcs = jbcs;
    }

    public int getJbcs() {
        return jbcs;
    }

    private int gfhy;

    public void setGfhy(int gfhy) {
        this.gfhy = gfhy;
    }

    public int getGfhy() {
        return gfhy;
    }

    public void setRjfx(String rjfx) {
        this.rjfx = rjfx;
    }

    public String getRjfx() {
        return rjfx;
    }
    private String yhtk;

    public String getPkgz() {
        return pkgz;
    }

    public void setPkgz(String pkgz) {
        this.pkgz = pkgz;
    }

    private String pkgz;//pk规则

    public String getCjwt() {
        return cjwt;
    }

    public void setCjwt(String cjwt) {
        this.cjwt = cjwt;
    }

    private String cjwt;
    public String getYhtk() {
        return yhtk;
    }

    public void setYhtk(String yhtk) {
        this.yhtk = yhtk;
    }

    public String getPkgn() {
        return pkgn;
    }

    public void setPkgn(String pkgn) {
        this.pkgn = pkgn;
    }

    private String pkgn;
}

/*
 * Holds one group record as mutable fields with a plain getter and setter for each, and implements
 * Serializable so that an instance can go wherever Serializable is required. No method parses or
 * validates anything: String getters return exactly what was set, or null, and id, groups_rs and
 * groups_csr read 0 until they are set.
 */
package com.hyphenate.easeui.model;

import java.io.Serializable;

//环信内群组Model

public class GroupModel implements Serializable{

    /**
     * id : 7
     * groups_hxid :
     * groups_mc : c
     * groups_img :
     * groups_add : d
     * groups_jd : a
     * groups_wd : b
     * groups_jj :
     * groups_yz : 否
     * groups_rs : 0
     * groups_csr : 3
     * groups_gg : e
     * groups_th :
     * groups_time : 2017-11-28 18:31:02
     */

    private int id;
    /**
     * groups_hxid has no default, so a record created without it returns null rather than empty
     * text, and callers that build lookups from it must check for null first.
     */
    private String groups_hxid;
    private String groups_mc;
    private String groups_img;
    private String groups_add;
    private String groups_jd;
    private String groups_wd;
    private String groups_jj;
    private String groups_yz;
    /**
     * groups_rs and groups_csr are ints, so a missing count and a real count of 0 both read as 0,
     * while groups_jd and groups_wd remain Strings and need conversion before any numeric use.
     */
    private int groups_rs;
    private int groups_csr;
    private String groups_gg;

    public String getGroups_hxid() {
        return groups_hxid;
    }

    public void setGroups_hxid(String groups_hxid) {
        this.groups_hxid = groups_hxid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroups_gg() {
        return groups_gg;
    }

    public void setGroups_gg(String groups_gg) {
        this.groups_gg = groups_gg;
    }

    public String getGroups_jj() {
        return groups_jj;
    }

    public void setGroups_jj(String groups_jj) {
        this.groups_jj = groups_jj;
    }

    public String getGroups_mc() {
        return groups_mc;
    }

    public void setGroups_mc(String groups_mc) {
        this.groups_mc = groups_mc;
    }

    public String getGroups_img() {
        return groups_img;
    }

    public void setGroups_img(String groups_img) {
        this.groups_img = groups_img;
    }

    public String getGroups_add() {
        return groups_add;
    }

    public void setGroups_add(String groups_add) {
        this.groups_add = groups_add;
    }

    public String getGroups_th() {
        return groups_th;
    }

    public void setGroups_th(String groups_th) {
        this.groups_th = groups_th;
    }

    public int getGroups_rs() {
        return groups_rs;
    }

    public void setGroups_rs(int groups_rs) {
        this.groups_rs = groups_rs;
    }

    public int getGroups_csr() {
        return groups_csr;
    }

    public void setGroups_csr(int groups_csr) {
        this.groups_csr = groups_csr;
    }

    public String getGroups_time() {
        return groups_time;
    }

    public void setGroups_time(String groups_time) {
        this.groups_time = groups_time;
    }

    /**
     * groups_th and groups_time are declared after their accessors; this has no effect on access,
     * and because neither is transient, both are serialized like the fields above.
     */
    private String groups_th;
    private String groups_time;

    public String getGroups_jd() {
        return groups_jd;
    }

    public void setGroups_jd(String groups_jd) {
        this.groups_jd = groups_jd;
    }

    public String getGroups_wd() {
        return groups_wd;
    }

    public void setGroups_wd(String groups_wd) {
        this.groups_wd = groups_wd;
    }

    public String getGroups_yz() {
        return groups_yz;
    }

    public void setGroups_yz(String groups_yz) {
        this.groups_yz = groups_yz;
    }
}

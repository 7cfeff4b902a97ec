/*
 * Extends UserModel with weekly tallies: week_run_aixin and week_pk_aixin as ints, week_aixin as a
 * boxed Integer, and a groupmember_tnc string. Because week_aixin is an Integer, it reads null
 * when unset. Unboxing that null into an int throws NullPointerException, whereas the int fields
 * simply read 0.
 */
package com.example.ddb.model;

public class WeekModel  extends UserModel {
    private int week_run_aixin;
    private Integer week_aixin;
    public Integer getWeek_aixin() {
        return week_aixin;
    }

    public void setWeek_aixin(Integer week_aixin) {
        this.week_aixin = week_aixin;
    }


    public String getGroupmember_tnc() {
        return groupmember_tnc;
    }

    public void setGroupmember_tnc(String groupmember_tnc) {
        this.groupmember_tnc = groupmember_tnc;
    }

    private String groupmember_tnc;
    public int getWeek_run_aixin() {
        return week_run_aixin;
    }

    public void setWeek_run_aixin(int week_run_aixin) {
        this.week_run_aixin = week_run_aixin;
    }

    public int getWeek_pk_aixin() {
        return week_pk_aixin;
    }

    public void setWeek_pk_aixin(int week_pk_aixin) {
        this.week_pk_aixin = week_pk_aixin;
    }

    private int week_pk_aixin;

}

/*
 * Holds the running and cycling speed limits as strings and exposes only getters.
 */
package com.example.ddb.model;

/**
 * 限速值（公里/时）：limit跑步，qxlimit骑行
 */
public class LimitSpeed {
    private String limit;
    private String qxlimit;

    public String getLimit() {
        return limit;
    }

    public String getQxlimit() {
        return qxlimit;
    }
}

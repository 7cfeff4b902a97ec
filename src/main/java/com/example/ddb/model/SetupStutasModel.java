/*
 * Holds an activity signup status code, read through a single getter.
 */
package com.example.ddb.model;

/**
 * 活动报名状态：userType 0审核中 1已通过
 */
public class SetupStutasModel {
    private int userType;

    public int getUserType() {
        return userType;
    }
}

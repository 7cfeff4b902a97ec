/*
 * Holds one PK type's numeric id and name, with getters only.
 */
package com.example.ddb.model;

/**
 * PK类型：限时跑、限公里、限时限公里
 */
public class PkTypeModel {
    private int id;
    private String Pname;// 类型名称

    public int getId() {
        return id;
    }

    public String getPname() {
        return Pname;
    }
}

package com.example.ddb.model;

import com.google.gson.annotations.SerializedName;

/**
 * PK类型：限时跑、限公里、限时限公里
 */
public class PkTypeModel {
    private int id;
    @SerializedName(value = "Pname", alternate = {"pname"})
    private String pname;// 类型名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}

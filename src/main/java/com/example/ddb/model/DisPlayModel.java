/*
 * Plain holder for one selectable display item: an icon resource id, a name and default value
 * text, which DisPlayAdapter reads to fill a row.
 */
package com.example.ddb.model;

/**
 * 跑步界面可选的显示项（图标、名称、默认值）
 */
public class DisPlayModel {
    private int id;// 图标资源
    private String name;// 名称
    private String defultStr;// 默认值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefultStr() {
        return defultStr;
    }

    public void setDefultStr(String defultStr) {
        this.defultStr = defultStr;
    }
}
